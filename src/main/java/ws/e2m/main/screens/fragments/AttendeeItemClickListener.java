/*
 * Forwards AttendeePaginationAdapter callbacks to an AttendeeFragment, reading and writing that
 * fragment's package-visible fields. A row tap marks a detail click, saves the scroll position on
 * tablets and opens the attendee detail. A bookmark tap bookmarks and rebinds the row. A video
 * call tap passes the attendee to the activity's util.
 */
package ws.e2m.main.screens.fragments;

import android.view.View;

import com.caverock.androidsvg.SVGImageView;

import ws.e2m.main.adapters.AttendeePaginationAdapter;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.screens.MainHome_Activity;

class AttendeeItemClickListener implements AttendeePaginationAdapter.onRecyclerViewItemClickListener {
    final AttendeeFragment fragment;

    AttendeeItemClickListener(AttendeeFragment fragment) {
        this.fragment = fragment;
    }

    @Override // ws.e2m.main.adapters.AttendeePaginationAdapter.onRecyclerViewItemClickListener
    public void onItemClick(Attendee attendee) {
        this.fragment.isDetailClick = true;
        if (((MainHome_Activity) this.fragment.m_activity).util.isTablet) {
            // The first visible index and pixel offset are saved so the list can be scrolled back
            // to the same spot.
            this.fragment.scrollindex = this.fragment.layoutManager.findFirstVisibleItemPosition();
            View v = this.fragment.layoutManager.getChildAt(0);
            AttendeeFragment attendeeFragment = this.fragment;
            // The offset excludes the top padding, e.g. a child top of 40 with padding 16 gives
            // 24, and it is 0 when there is no child.
            attendeeFragment.top = v != null ? v.getTop() - this.fragment.layoutManager.getPaddingTop() : 0;
        }
        this.fragment.callAttendeeDetailView(attendee, "0");
    }

    @Override // ws.e2m.main.adapters.AttendeePaginationAdapter.onRecyclerViewItemClickListener
    public void onBookmarkClick(Attendee attendee, SVGImageView svgImageView, int position) {
        // Bookmarking is skipped entirely when no bookmark settings are loaded.
        if (this.fragment.mBookmarkAppSettings != null) {
            this.fragment.bookmarking(attendee, svgImageView);
            AttendeeFragment attendeeFragment = this.fragment;
            AttendeePaginationAdapter attendeePaginationAdapter = attendeeFragment.mAttendeesAdapter;
            // Rebinding only this position refreshes the bookmark icon without redrawing the whole
            // list.
            attendeePaginationAdapter.notifyItemChanged(position);
        }
    }

    @Override // ws.e2m.main.adapters.AttendeePaginationAdapter.onRecyclerViewItemClickListener
    public void onVideoCallClick(Attendee attendee, SVGImageView svgImageView, int position) {
        this.fragment.mActivity.util.joinOneToOneAttendeeVideoCall(attendee, this.fragment);
    }
}
