/*
 * Renders each round table as a card whose action label shows whether seats remain, and whose
 * centre image is ringed by one seat icon per unit of capacity, built in code at bind time. The
 * constructor prepares three rounded GradientDrawables once, and every row shares them.
 * convertDPtoPixel scales their radius and all seat sizes to the screen density. onBindViewHolder
 * picks a label and background, then clears and rebuilds the ConstraintLayout: it centres the
 * table image first and then places each seat on a circle around it. Clicks go through the holder,
 * which looks up its current position in objectList and passes that position and its RoundTable to
 * the supplied listener.
 */
package ws.e2m.main.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.RoundTable;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;

public class VideoChatTableAdapter extends RecyclerView.Adapter {

    Context context;
    RecycleViewAdapterItemClickListener clickListener;
    ArrayList<RoundTable> objectList;
    /**
     * Shared by every row: grabSeatDrawable backs the label while seats remain, and
     * spectateDrawable backs both full-table labels.
     */
    GradientDrawable grabSeatDrawable,spectateDrawable;

    GradientDrawable tableDrawable;

    public VideoChatTableAdapter(Context context, ArrayList<RoundTable> objectList, RecycleViewAdapterItemClickListener recycleViewAdapterItemClickListener) {
        this.context = context;
        this.objectList = objectList;
        this.clickListener = recycleViewAdapterItemClickListener;

        /*border drawable*/
        tableDrawable = new GradientDrawable();
        // The conversion reads context, so context must be assigned before these calls; at a
        // density of 2.0 the 25 dp radius becomes 50 px.
        tableDrawable.setCornerRadius(convertDPtoPixel(25));
        tableDrawable.setColor(Color.parseColor("#003847"));

        grabSeatDrawable = new GradientDrawable();
        grabSeatDrawable.setCornerRadius(convertDPtoPixel(25));
        grabSeatDrawable.setColor(Color.parseColor("#0FA89D"));

        spectateDrawable = new GradientDrawable();
        spectateDrawable.setCornerRadius(convertDPtoPixel(25));
        spectateDrawable.setColor(Color.parseColor("#EB3460"));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        return new VideoChatTableViewHolder(inflater.inflate(R.layout.row_videocall_table, parent, false));


    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VideoChatTableViewHolder) {
            VideoChatTableViewHolder resourcesViewHolder = (VideoChatTableViewHolder) holder;
            Object obj = objectList.get(position);
            if (obj instanceof RoundTable) {
                RoundTable roundTable = (RoundTable) obj;
                // Only an exact match counts as full: capacity 6 with 6 occupied shows one of the
                // full labels, and any other count shows the grab button.
                if (roundTable.occupied == roundTable.capacity){

                    // A full table still offers SPECTATE when isSpecatorMode is "1" (case
                    // ignored); otherwise it reads SEAT FULL on the same background.
                    if (roundTable.isSpecatorMode.equalsIgnoreCase("1")) {
                        resourcesViewHolder.tv_grab_seat.setText("SPECTATE");
                        resourcesViewHolder.tv_grab_seat.setBackground(spectateDrawable);
                    }else {
                        resourcesViewHolder.tv_grab_seat.setText("SEAT FULL");
                        resourcesViewHolder.tv_grab_seat.setBackground(spectateDrawable);
                    }
                }else {
                    resourcesViewHolder.tv_grab_seat.setText("GRAB A SEAT");
                    resourcesViewHolder.tv_grab_seat.setBackground(grabSeatDrawable);
                }

                resourcesViewHolder.tv_table_name.setText(roundTable.name);

                // Rows are recycled, so seats left by the table previously bound to this holder
                // must be cleared before the rebuild.
                resourcesViewHolder.layoutConstraint.removeAllViews();
                ConstraintSet constraintSet = new ConstraintSet();

                // Create the center ImageView
                ImageView centerImageView = new ImageView(resourcesViewHolder.layoutConstraint.getContext());
                // Constraints refer to views by id, so every view created here needs its own
                // generated id.
                centerImageView.setId(View.generateViewId());
                centerImageView.setImageResource(R.drawable.round_table);

                // Add the center ImageView to the constraint layout
                resourcesViewHolder.layoutConstraint.addView(centerImageView);

                // Set up constraints for the center ImageView

                constraintSet.clone(resourcesViewHolder.layoutConstraint);
                constraintSet.constrainWidth(centerImageView.getId(), convertDPtoPixel(80));
                constraintSet.constrainHeight(centerImageView.getId(), convertDPtoPixel(80));
                // Tying all four edges to the parent centres the 80 dp table image both ways.
                constraintSet.connect(centerImageView.getId(), ConstraintSet.TOP, resourcesViewHolder.layoutConstraint.getId(), ConstraintSet.TOP);
                constraintSet.connect(centerImageView.getId(), ConstraintSet.BOTTOM, resourcesViewHolder.layoutConstraint.getId(), ConstraintSet.BOTTOM);
                constraintSet.connect(centerImageView.getId(), ConstraintSet.START, resourcesViewHolder.layoutConstraint.getId(), ConstraintSet.START);
                constraintSet.connect(centerImageView.getId(), ConstraintSet.END, resourcesViewHolder.layoutConstraint.getId(), ConstraintSet.END);

                // Apply the constraints
                constraintSet.applyTo(resourcesViewHolder.layoutConstraint);

                //Adding child views
                int childCount = roundTable.capacity; // Number of surrounding ImageViews
                // Float division: capacity 7 gives about 51.4 degrees, so the seats are evenly
                // spaced. A capacity of 0 draws no seats.
                float angleIncrement = 360f / childCount; // Angle between each ImageView

                // Seats fill from index 0 at the top, clockwise: capacity 4 with 2 occupied gives
                // red seats at 0° and 90° and green ones at 180° and 270°.
                for (int i = 0; i < childCount; i++) {
                    ImageView childImageView = new ImageView(resourcesViewHolder.layoutConstraint.getContext());
                    childImageView.setId(ImageView.generateViewId());

                    //occupied seats are red, vacant seats are green
                    if (i<roundTable.occupied) {
                        childImageView.setImageResource(R.drawable.sit_red);
                    } else {
                        childImageView.setImageResource(R.drawable.sit_green);
                    }
                    // Calculate the rotation angle for the current ImageView
                    float rotationAngle = angleIncrement * i;

                    // Each icon is turned by the same angle as its position on the circle, so
                    // every seat keeps the same orientation relative to the centre.
                    childImageView.setRotation(rotationAngle);

                    // Add the child ImageView to the constraint layout
                    resourcesViewHolder.layoutConstraint.addView(childImageView);

                    // Set up constraints for the child ImageView
                    constraintSet.clone(resourcesViewHolder.layoutConstraint);
                    // The set is cloned again after each addView, so it includes the new child and
                    // the constraints already applied before this seat's constraints are added.
                    constraintSet.constrainWidth(childImageView.getId(), convertDPtoPixel(30));
                    constraintSet.constrainHeight(childImageView.getId(), convertDPtoPixel(30));
                    // With a 60 dp radius, a 30 dp seat's inner edge sits 45 dp from the centre,
                    // clear of the 80 dp table's 40 dp half-width.
                    constraintSet.constrainCircle(childImageView.getId(), centerImageView.getId(), convertDPtoPixel(60), rotationAngle);

                    // Apply the constraints
                    constraintSet.applyTo(resourcesViewHolder.layoutConstraint);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports no rows instead of failing.
        if (objectList != null)
            return objectList.size();
        else
            return 0;
    }

    /**
     * Stores the given reference as is and redraws every row, since no changed range is known.
     */
    public void refreshData(ArrayList<RoundTable> objectList) {
        this.objectList = objectList;
        notifyDataSetChanged();
    }

    /**
     * Looks up its views once and makes the whole row the click target; it reads objectList from
     * the adapter at click time, so it sees lists swapped in by refreshData.
     */
    class VideoChatTableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        LinearLayout ll_table;
        TextView tv_table_name,tv_grab_seat;
        ConstraintLayout layoutConstraint;

        public VideoChatTableViewHolder(@NonNull View itemView) {

            super(itemView);
            this.ll_table = itemView.findViewById(R.id.ll_table);
            this.tv_table_name = itemView.findViewById(R.id.tv_table_name);
            this.layoutConstraint = (ConstraintLayout) itemView.findViewById(R.id.layoutConstraint);
            this.tv_grab_seat = itemView.findViewById(R.id.tv_grab_seat);

            // Every row gets the single tableDrawable instance created in the constructor.
            ll_table.setBackground(tableDrawable);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            // NO_POSITION is returned while the row is being removed or a data change awaits
            // layout, so such clicks are dropped.
            if (pos == RecyclerView.NO_POSITION) return;
            RoundTable obj = objectList.get(pos);
            clickListener.onItemClick(v, pos, obj);

        }
    }

    /**
     * applyDimension multiplies by the display density and the cast truncates: 25 dp at density
     * 2.75 gives 68.75, returned as 68.
     */
    private int convertDPtoPixel(int dpValue) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, metrics);
    }

    /**
     * For angles above zero it returns a new rotated copy and recycles the input, so callers may
     * use only the returned bitmap afterwards; zero or negative angles return the input unchanged.
     */
    Bitmap rotateBitmap(Bitmap input, float rotationAngleDegree) {
        Bitmap retVal;

        if (rotationAngleDegree > 0) {
            Matrix matrix = new Matrix();
            matrix.preRotate(rotationAngleDegree);
            retVal = Bitmap.createBitmap(input, 0, 0, input.getWidth(), input.getHeight(), matrix, true);
            input.recycle();
        } else
            retVal = input;

        return retVal;
    }
}
