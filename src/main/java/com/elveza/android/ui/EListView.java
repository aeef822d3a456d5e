/*
 * Keeps the header of the current group pinned at the top of an expandable list. On every scroll
 * it asks the ExpandableFlatAdapter for the header view of the group owning the first visible row
 * and measures it through onMeasure. It lays the header at the top, or pushes it up with the first
 * row's bottom when the adapter reports the last item of a group. dispatchDraw paints it after the
 * rows. The adapter must be an ExpandableFlatAdapter, and setAdapter registers this list as its
 * expand-state checker.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 可展开的listview
 */
public class EListView extends ExpandableListView implements
        ExpandableFlatAdapter.ExpandStateChecker {
    private View headerView;

    private int headerWidth;
    private int headerHeight;
    private int widthSpec;
    private int heightSpec;

    /**
     * Lets the anonymous listeners pass this list to the adapter.
     */
    private EListView self;

    public EListView(Context context) {
        super(context);
        init(context);
    }

    public EListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        self = this;
        // The cache hint, background and drawing-cache colours are all opaque black.
        setCacheColorHint(0xff000000);
        setFadingEdgeLength(0);
        setGroupIndicator(null);
        setBackgroundColor(0xff000000);
        setDrawingCacheBackgroundColor(0xff000000);

        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                ExpandableFlatAdapter adapter = (ExpandableFlatAdapter) getExpandableListAdapter();
                // With no adapter or no groups, the header is dropped so dispatchDraw draws
                // nothing.
                if (adapter == null || adapter.getGroupCount() <= 0) {
                    headerView = null;
                    return;
                }
                // 预加载header
                int groupPosition = adapter.getGroupForPosition(firstVisibleItem);// 获取当前可见位置对应的组
                // 需要先加载，因为layout所引用到的原因
                headerView = adapter.getHeaderView(groupPosition,
                        isGroupExpanded(groupPosition), headerView, self);

                // With no visible child there is nothing to position the header against, so it
                // keeps its previous layout.
                View firstVisibleItemView = getChildAt(0);// 获取当前可见的第一项.
                if (firstVisibleItemView == null) {
                    return;
                }
                // A width of 0 means the header was never measured; onMeasure is rerun with the
                // last stored specs to measure it.
                if (headerWidth == 0) {
                    onMeasure(widthSpec, heightSpec);
                }
                // Moves the header up with the last row of the group. For example, a first-row
                // bottom of 30 and a header height of 50 give top −20, so the header is shifted 20
                // pixels off the top.
                if (adapter.isLastInGroup()) {
                    int top = firstVisibleItemView.getBottom() - headerHeight;
                    headerView.layout(0, top, headerWidth, top + headerHeight);
                } else {
                    // Re-measured because the returned header may be a different view or have
                    // different content for the new group.
                    onMeasure(widthSpec, heightSpec);
                    headerView.layout(0, 0, headerWidth, headerHeight);
                }
            }
        });

        // Lets the adapter update its group ends before the default expand or collapse; returning
        // false keeps that default handling.
        setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                ((ExpandableFlatAdapter) getExpandableListAdapter()).updateGroupEnds(groupPosition);
                return false;
            }
        });
    }

    /**
     * Any adapter that is not an ExpandableFlatAdapter fails the cast right after the superclass
     * stores it.
     */
    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        ((ExpandableFlatAdapter) adapter).setExpandState(this);
    }

    /**
     * The specs are stored so the scroll listener can re-measure the header outside a layout pass.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.widthSpec = widthMeasureSpec;
        this.heightSpec = heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    /**
     * The header is drawn after the children, so it covers the rows beneath it.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerView != null) {
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

}
