/*
 * Keeps one video tile per user, keyed by uid, and shows the tiles in a RecyclerView whose tile
 * size depends on how many users are present. mUidList holds the display order and mUserViewList
 * maps each uid to its prebuilt tile. addUserVideoSurface and removeUserVideo change both
 * together, and each binding reads a position through mUidList into mUserViewList. The local tile
 * is always inserted at the front, and uid 0 is the key used to find it when it is replaced or
 * removed; remote tiles are appended until MAX_USER is reached. createVideoView builds each tile
 * once around the given SurfaceView, and the tile is moved into whichever row binds it.
 */
package ws.e2m.main.adapters;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.BroadcastFragment1;

public class VideoGridRecyclerViewAdapter extends RecyclerView.Adapter<VideoGridRecyclerViewAdapter.ViewHolder> {

    /**
     * The text size is in sp; the margin is raw pixels of padding on both sides of each label.
     */
    private static final int STAT_TEXT_SIZE = 20;
    private static final int STAT_LEFT_MARGIN = 34;

    /**
     * Max user to show
     */
    private static final int MAX_USER = 15;
    BroadcastFragment1 context;
    MainHome_Activity mActivity;
    ws.e2m.main.models.RecycleViewAdapterItemClickListener itemClickListener;
    /**
     * The size given is only a capacity hint. Entries must stay matched one-to-one with mUidList,
     * since getItemCount counts this map while binding indexes the list.
     */
    private SparseArray<ViewGroup> mUserViewList = new SparseArray<>(MAX_USER);
    private LayoutInflater mInflater;

    private List<Integer> mUidList = new ArrayList<>(MAX_USER);

    //Adapter for video grid
    public VideoGridRecyclerViewAdapter(BroadcastFragment1 context, ws.e2m.main.models.RecycleViewAdapterItemClickListener itemClickListener) {
        this.context = context;
        // The fragment must already be attached to a MainHome_Activity when the adapter is built,
        // or the cast and the getActivity calls fail.
        this.mActivity = (MainHome_Activity) this.context.getActivity();
        this.mInflater = context.getActivity().getLayoutInflater();
        this.itemClickListener = itemClickListener;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.row_video_grid, parent, false);

        return new ViewHolder(view);
    }

    /**
     * With local set, the entry under uid 0 is removed whatever uid is passed; an unknown uid
     * changes nothing but still triggers a full redraw.
     */
    public void removeUserVideo(int uid, boolean local) {
        if (local && mUidList.contains(0)) {
            // The Integer cast selects remove(Object), so this deletes by value rather than at
            // index 0.
            mUidList.remove((Integer) 0);
            mUserViewList.remove(0);
        } else if (mUidList.contains(uid)) {
            mUidList.remove((Integer) uid);
            mUserViewList.remove(uid);
        }

        notifyDataSetChanged();
    }

    /**
     * A null surface is ignored. Below, position acts as a flag: 0 inserts at the front, -1 means
     * the grid is full and the surface is dropped, and any other value appends.
     */
    public void addUserVideoSurface(int uid, SurfaceView surface, boolean local) {
        if (surface == null) {
            return;
        }

        int position;

        if (local) {
            // An existing local tile is replaced rather than duplicated.
            if (mUidList.contains(0)) {
                mUidList.remove((Integer) 0);
                mUserViewList.remove(0);
            }

            if (mUidList.size() == MAX_USER) {
                // Here remove(0) takes the int overload, so the first uid in display order is
                // evicted and its tile dropped to make room for the local tile.
                mUserViewList.remove(mUidList.remove(0));
            }

            position = 0;
        } else {

            // A repeated remote uid replaces its old tile and moves to the end of the order.
            if (mUidList.contains(uid)) {
                mUidList.remove((Integer) uid);
                mUserViewList.remove(uid);
            }

            int size = mUidList.size();
            // The uid itself becomes the position, so a remote uid of 0 is also placed at the
            // front.
            position = size < MAX_USER ? uid : -1;
        }

        if (position == 0) {
            mUidList.add(0, uid);
        } else if (position != -1) {
            mUidList.add(uid);
        }

        if (position != -1) {
            // append is cheapest when keys arrive in increasing order and otherwise inserts in
            // sorted place; display order is unaffected because it comes from mUidList.
            mUserViewList.append(uid, createVideoView(surface));
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull VideoGridRecyclerViewAdapter.ViewHolder holder, int position) {
        // Tile size is derived from the tile count and the full display size, not from the
        // RecyclerView's own bounds.
        int itemCount = mUserViewList.size();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;
        int screenWidth = displayMetrics.widthPixels;

        // Clears the tile left in this row by its previous binding.
        holder.ll_video_layout.removeAllViews();
        ViewGroup tile = mUserViewList.get(mUidList.get(position));
        // A View can have only one parent, and addView throws if it already has one, so the tile
        // is first detached from whichever row showed it before.
        if (tile != null && tile.getParent() instanceof ViewGroup) {
            ((ViewGroup) tile.getParent()).removeView(tile);
        }

        // Above one tile, each tile gets half the screen width and a height that shrinks with the
        // count: 6 tiles on a 1080 by 1920 display get 540 by 640 px each.
        if (itemCount == 1) {
            ViewGroup viewGroup = mUserViewList.get(mUidList.get(position));
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(screenWidth, screenHeight);
            holder.ll_video_layout.addView(viewGroup, param);
        } else if (itemCount < 5) {
            ViewGroup viewGroup = mUserViewList.get(mUidList.get(position));
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(screenWidth/2, screenHeight/2);
            holder.ll_video_layout.addView(viewGroup, param);
        } else if (itemCount < 7) {
            ViewGroup viewGroup = mUserViewList.get(mUidList.get(position));
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(screenWidth/2, screenHeight/3);
            holder.ll_video_layout.addView(viewGroup, param);
        }  else if (itemCount < 9) {
            ViewGroup viewGroup = mUserViewList.get(mUidList.get(position));
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(screenWidth/2, screenHeight/4);
            holder.ll_video_layout.addView(viewGroup, param);
        }  else if (itemCount < 11) {
            ViewGroup viewGroup = mUserViewList.get(mUidList.get(position));
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(screenWidth/2, screenHeight/5);
            holder.ll_video_layout.addView(viewGroup, param);
        }  else if (itemCount < 13) {
            ViewGroup viewGroup = mUserViewList.get(mUidList.get(position));
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(screenWidth/2, screenHeight/6);
            holder.ll_video_layout.addView(viewGroup, param);
        }   else if (itemCount < 15) {
            ViewGroup viewGroup = mUserViewList.get(mUidList.get(position));
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(screenWidth/2, screenHeight/7);
            holder.ll_video_layout.addView(viewGroup, param);
        }  else if (itemCount < 17) {
            ViewGroup viewGroup = mUserViewList.get(mUidList.get(position));
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(screenWidth/2, screenHeight/9);
            holder.ll_video_layout.addView(viewGroup, param);
        }
    }


    /**
     * Wraps the surface in a full-size RelativeLayout and overlays a rounded box, coloured
     * black_trans, that holds three fixed text labels and is pinned to the bottom.
     */
    private ViewGroup createVideoView(SurfaceView surface) {
        RelativeLayout relativeView = new RelativeLayout(mActivity);
        relativeView.setId(surface.hashCode());
        relativeView.addView(surface, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView nameTextView = new TextView(mActivity);
        nameTextView.setId(relativeView.hashCode());

        RelativeLayout.LayoutParams nameTextViewParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        nameTextView.setPadding(STAT_LEFT_MARGIN, 0, STAT_LEFT_MARGIN, 0);
        nameTextView.setTextColor(Color.WHITE);
        nameTextView.setTextSize(STAT_TEXT_SIZE);
        nameTextView.setText("FirstName LastName");


        TextView companyTextView = new TextView(mActivity);
        companyTextView.setId(relativeView.hashCode());
        companyTextView.setPadding(STAT_LEFT_MARGIN, 0, STAT_LEFT_MARGIN, 0);
        companyTextView.setTextColor(Color.WHITE);
        companyTextView.setTextSize(15);
        companyTextView.setText("Company");

        TextView designationTextView = new TextView(mActivity);
        designationTextView.setId(relativeView.hashCode());
        designationTextView.setPadding(STAT_LEFT_MARGIN, 0, STAT_LEFT_MARGIN, 0);
        designationTextView.setTextColor(Color.WHITE);
        designationTextView.setTextSize(15);
        designationTextView.setText("Designation");

        RelativeLayout textRelativeLayout = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams buildingDescParam2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, which pins the label box to the tile's bottom edge; the
        // margins set below lift it 65 px from that edge and inset it 25 px from each side.
        buildingDescParam2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);

        LinearLayout textLinearLayout = new LinearLayout(mActivity);
        textLinearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams textLinearLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        buildingDescParam2.setMargins(25, 0, 25, 65);

        /*border drawable*/
        GradientDrawable drawable = new GradientDrawable();
        // This radius and the margins are raw pixels, unlike the dp conversions in
        // VideoChatTableAdapter.
        drawable.setCornerRadius(25);
        drawable.setColor(context.getActivity().getResources().getColor(R.color.black_trans));
        textRelativeLayout.setBackground(drawable);

        textLinearLayout.addView(nameTextView,nameTextViewParam);
        textLinearLayout.addView(companyTextView,nameTextViewParam);
        textLinearLayout.addView(designationTextView,nameTextViewParam);

        textRelativeLayout.addView(textLinearLayout, textLinearLayoutParam);

        relativeView.addView(textRelativeLayout, buildingDescParam2);

        return relativeView;
    }

    @Override
    public int getItemCount() {
        // Counts the tiles in the map, which matches mUidList as long as both are changed
        // together.
        return mUserViewList.size();
    }

    /**
     * Holds only the empty container that receives a tile on each bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout ll_video_layout;

        ViewHolder(@NonNull View itemView) {
            super(itemView);

            // Get a reference to the parent container
            this.ll_video_layout = itemView.findViewById(R.id.ll_video_layout);


        }
    }
}
