/* Stand-in for the codewaves sticky-header-grid library's StickyHeaderGridLayoutManager (not
 * served here): a vertical GridLayoutManager in which each section header of a
 * StickyHeaderGridAdapter takes a full row and items fill the spans below it. Headers scroll with
 * the content; they are not pinned to the top. */
package com.codewaves.stickyheadergrid;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class StickyHeaderGridLayoutManager extends GridLayoutManager {

    private RecyclerView.Adapter<?> adapter;
    private int headerBottomOverlapMargin;

    public StickyHeaderGridLayoutManager(int spanCount) {
        super(null, spanCount);
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                boolean header = adapter instanceof StickyHeaderGridAdapter
                        && position >= 0 && position < adapter.getItemCount()
                        && adapter.getItemViewType(position) == StickyHeaderGridAdapter.TYPE_HEADER;
                return header ? getSpanCount() : 1;
            }
        });
    }

    /**
     * How far a pinned header's shadow may overlap the content below it. Kept for the caller; as
     * this stand-in does not pin headers, it does not change the layout.
     */
    public void setHeaderBottomOverlapMargin(int margin) {
        if (margin < 0) throw new IllegalArgumentException("margin must be >= 0");
        headerBottomOverlapMargin = margin;
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        super.onAdapterChanged(oldAdapter, newAdapter);
        adapter = newAdapter;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        adapter = view.getAdapter();
    }

    @Override
    public void onItemsChanged(RecyclerView recyclerView) {
        super.onItemsChanged(recyclerView);
        adapter = recyclerView.getAdapter();
    }
}
