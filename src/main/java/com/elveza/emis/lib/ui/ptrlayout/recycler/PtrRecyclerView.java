/*
 * Sends vertical drags to the refresh header while that header is attached as a child, scaling the
 * finger movement by DRAG_RATE. While the header has height, move events skip RecyclerView's own
 * handling, so the list does not scroll. The header's start of refresh is passed on to the
 * OnRefreshListener. setAdapter and setNoMore keep a PtrRecyclerViewAdapter's refresh header and
 * footer visibility in step with this view.
 */
package com.elveza.emis.lib.ui.ptrlayout.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView with a pull-down refresh header ({@link ArrowRefreshHeader}) as its first item,
 * given through a {@link PtrRecyclerViewAdapter}. Pulled down at the top, the header opens and a
 * release past its height calls the {@link OnRefreshListener}.
 */
public class PtrRecyclerView extends RecyclerView {

    /**
     * The finger's movement is divided by this, so a 40 px drag grows the header by 20 px.
     */
    private static final float DRAG_RATE = 2f;

    private final ArrowRefreshHeader refreshHeader;
    private boolean pullRefreshEnabled = true;
    /**
     * Remembered so that an adapter set later starts with the same footer visibility.
     */
    private boolean noMore;
    /**
     * -1 means no reference y yet; it is reset after every gesture ends.
     */
    private float lastY = -1;
    private OnRefreshListener refreshListener;

    public PtrRecyclerView(Context context) {
        this(context, null);
    }

    public PtrRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshHeader = new ArrowRefreshHeader(context);
        // Looks up refreshListener when the refresh starts, so setOnRefreshListener works whether
        // it is called before or after this.
        refreshHeader.setOnScrollListener(() -> {
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        });
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // Only the wrapping adapter receives the header. Any other adapter is shown with no
        // refresh row.
        if (adapter instanceof PtrRecyclerViewAdapter) {
            ((PtrRecyclerViewAdapter) adapter).setRefreshHeader(refreshHeader);
            ((PtrRecyclerViewAdapter) adapter).setFootersShown(noMore);
        }
        super.setAdapter(adapter);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLastUpdateTimeKey(String key) {
        refreshHeader.setLastUpdateTimeKey(key);
    }

    /** With true the list has no more pages, and the adapter's footer views show its end. */
    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        if (getAdapter() instanceof PtrRecyclerViewAdapter) {
            ((PtrRecyclerViewAdapter) getAdapter()).setFootersShown(noMore);
        }
    }

    /** Ends the refresh after {@code delayMillis}. */
    public void refreshComplete(int delayMillis) {
        // Always reports success, so the last update time is stored whenever a key is set.
        postDelayed(() -> refreshHeader.refreshComplete(true), delayMillis);
    }

    private boolean isOnTop() {
        // The header is a child only while its row at position 0 is laid out, so this is true only
        // when the list shows its top.
        return refreshHeader.getParent() != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If the ACTION_DOWN never reached this view, the first event sets the reference, so the
        // first delta is 0 and not a jump.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE: {
                // Raw screen coordinates; a positive delta is a drag downward.
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (pullRefreshEnabled && isOnTop()) {
                    refreshHeader.onMove(deltaY / DRAG_RATE);
                    // While the header is open, returning false keeps the list from scrolling.
                    // Once the header closes, events fall through and the list scrolls normally.
                    if (refreshHeader.getVisibleHeight() > 0) {
                        return false;
                    }
                }
                break;
            }
            // Every action other than down and move ends the drag, including up, cancel and
            // pointer changes. It resets the reference y and releases the header.
            default:
                lastY = -1;
                if (pullRefreshEnabled && isOnTop()) {
                    refreshHeader.onRelease();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    public interface OnRefreshListener {

        void onRefresh();
    }
}
