/*
 * Shows the user's questions in rows whose answer sits in an ExpandableLayout, and expands at most
 * the one row whose position equals selectedItem. Callers change that row through setSelectedItem
 * and must then trigger a rebind, because the setter does not notify. A tap on a row's expand
 * button goes through MyQAViewHolder.onClick, which passes that row's MyQA to the click listener.
 * refreshData swaps in a new list and redraws all rows.
 */
package ws.e2m.main.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLayout;

import ws.e2m.main.R;
import ws.e2m.main.models.MyQA;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;

public class MyQARecycleViewAdapter extends RecyclerView.Adapter {

    /**
     * -1 means no row is open: no valid position is negative, so every row binds collapsed.
     */
    int selectedItem = -1;

    ArrayList<MyQA> objectList;
    RecycleViewAdapterExpandItemListener expandItemListener;
    RecycleViewAdapterItemClickListener clickListener;


    public MyQARecycleViewAdapter(ArrayList<MyQA> myNotes, RecycleViewAdapterItemClickListener clickListener, RecycleViewAdapterExpandItemListener expandItemListener) {
        this.objectList = myNotes;
        this.clickListener = clickListener;
        this.expandItemListener = expandItemListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.row_item_myqa, parent, false);

        return new MyQAViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyQAViewHolder) {
            final MyQAViewHolder holderView = (MyQAViewHolder) holder;

            Object object = objectList.get(position);

            if (object instanceof MyQA) {
                MyQA mQA = (MyQA) object;

                holderView.tv_question.setText(mQA.question);
                holderView.tv_answer.setText(mQA.answers);

                // The state is applied without animation because the row is being bound, not
                // toggled. The arrow points up for the open row and down for every other row.
                final boolean isSelected = position == selectedItem;
                holderView.expandableLayout.setExpanded(isSelected, false);

                if (isSelected) {
                    holderView.iv_dn_arrow.setImageResource(R.drawable.menu_arrow_up);
                } else {
                    holderView.iv_dn_arrow.setImageResource(R.drawable.menu_arrow_down);
                }
            }
            // A holder marked non-recyclable is not reused for other positions, so each row keeps
            // its own views and expansion state.
            holder.setIsRecyclable(false);
        }
    }

    @Override
    public int getItemCount() {
        return objectList != null ? objectList.size() : 0;
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(int selectedItem) {
        // Only stores the index. The view changes after a later rebind, such as
        // notifyDataSetChanged or refreshData.
        this.selectedItem = selectedItem;
    }

    public class MyQAViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ExpandableLayout.OnExpansionUpdateListener {
        TextView tv_question, tv_answer;
        public ExpandableLayout expandableLayout;
        public ImageView iv_dn_arrow;
        RelativeLayout expand_button;

        public MyQAViewHolder(View v) {
            super(v);

            expandableLayout = v.findViewById(R.id.expandable_layout);
            expandableLayout.setInterpolator(new OvershootInterpolator());
            expandableLayout.setOnExpansionUpdateListener(this);

            expand_button = v.findViewById(R.id.expand_button);
            expand_button.setOnClickListener(this);

            tv_question = (TextView) v.findViewById(R.id.tv_question);
            tv_answer = (TextView) v.findViewById(R.id.tv_answer);
            iv_dn_arrow = v.findViewById(R.id.iv_dn_arrow);

        }

        @Override
        public void onClick(View v) {

            int pos = this.getAdapterPosition();
            // NO_POSITION occurs while a holder is being removed or right after the data was
            // replaced; such taps are ignored.
            if (pos == RecyclerView.NO_POSITION) return;

            final MyQA item = objectList.get(pos);

            // The row's MyQA goes to the listener. This method neither changes selectedItem nor
            // expands the row itself.
            clickListener.onItemClick(v, pos, item);

        }

        @Override
        public void onExpansionUpdate(float expansionFraction, int state) {
        }
    }


    public void refreshData(ArrayList<MyQA> mMyQAListData) {

        // The new list is kept by reference and selectedItem is left as is, so the same index
        // stays expanded even if it now holds a different question.
        this.objectList = mMyQAListData;

        this.notifyDataSetChanged();

    }


    public interface RecycleViewAdapterExpandItemListener {
        void onExpansionUpdate(int position);
    }
}
