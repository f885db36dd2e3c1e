package com.huawei.uikit.hwsubheader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

/**
 * Stand-in for the vendor UI kit's HwSubHeader: a plain FrameLayout holding a list (an
 * HwRecyclerView) with sticky sub-headers. The adapter tells which rows are headers; while the
 * list scrolls, a copy of the header of the section at the top is pinned over the list.
 */
public class HwSubHeader extends FrameLayout {
    /** Item type of a header row. */
    public static final int ITEM_TYPE_HEADER = 1;
    /** Item type of a plain row. */
    public static final int ITEM_TYPE_ITEM = 0;

    private final HwRecyclerView mRecyclerView;
    private final FrameLayout headerContainer;
    private SubHeaderRecyclerAdapter adapter;
    private int pinnedHeaderPosition = RecyclerView.NO_POSITION;

    public HwSubHeader(Context context) {
        this(context, null);
    }

    public HwSubHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwSubHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRecyclerView = new HwRecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(mRecyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        headerContainer = new FrameLayout(context);
        headerContainer.setVisibility(GONE);
        addView(headerContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                updateHeaderView();
            }
        });
    }

    /**
     * The list inside this view.
     */
    public HwRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setAdapter(SubHeaderRecyclerAdapter adapter) {
        this.adapter = adapter;
        mRecyclerView.setAdapter(adapter);
        pinnedHeaderPosition = RecyclerView.NO_POSITION;
        updateHeaderView();
    }

    public SubHeaderRecyclerAdapter getAdapter() {
        return adapter;
    }

    /**
     * Pins the header of the section at the top of the list, or hides the pinned header when the
     * top row is itself a header at rest or there is none.
     */
    public void updateHeaderView() {
        RecyclerView.LayoutManager manager = mRecyclerView.getLayoutManager();
        if (adapter == null || !(manager instanceof LinearLayoutManager) || adapter.getItemCount() == 0) {
            hidePinnedHeader();
            return;
        }
        int first = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
        if (first == RecyclerView.NO_POSITION) {
            hidePinnedHeader();
            return;
        }
        int headerPosition = RecyclerView.NO_POSITION;
        for (int position = first; position >= 0; position--) {
            if (adapter.getItemType(position) == ITEM_TYPE_HEADER) {
                headerPosition = position;
                break;
            }
        }
        View firstView = manager.findViewByPosition(first);
        boolean headerAtRest = headerPosition == first && firstView != null && firstView.getTop() >= 0;
        if (headerPosition == RecyclerView.NO_POSITION || headerAtRest) {
            hidePinnedHeader();
            return;
        }
        if (headerPosition != pinnedHeaderPosition || headerContainer.getChildCount() == 0) {
            headerContainer.removeAllViews();
            View header = adapter.getHeaderViewAsPos(headerPosition, getContext());
            if (header == null) {
                hidePinnedHeader();
                return;
            }
            headerContainer.addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            pinnedHeaderPosition = headerPosition;
        }
        headerContainer.setVisibility(VISIBLE);
    }

    private void hidePinnedHeader() {
        headerContainer.setVisibility(GONE);
    }

    /**
     * An adapter that marks its header rows (type 1) and builds a detached copy of a header to
     * pin. The row's view type is its item type.
     */
    public abstract static class SubHeaderRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Type of the row at this position: 1 for a header, 0 for a plain row.
         */
        public abstract int getItemType(int position);

        /**
         * A new, detached view of the header at this position.
         */
        public abstract View getHeaderViewAsPos(int headerPosition, Context context);

        @Override
        public int getItemViewType(int position) {
            int type = getItemType(position);
            return type < 0 ? ITEM_TYPE_ITEM : type;
        }
    }
}
