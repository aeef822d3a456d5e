/*
 * Batches chat messages: addData only appends to a queue, and a runnable started by initAdataper
 * flushes the queue into a DanmuAdapter every 500 ms, scrolls to the newest item and reposts
 * itself. Messages added before initAdataper wait for its first tick. Detaching cancels the loop
 * and drops the handler.
 */
package com.elveza.emlive.million.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.elveza.emlive.million.view.adapter.DanmuAdapter;
import com.elveza.emlive.sdk.im.model.ChatMessageItem;
import com.elveza.live.ui.LiveMessageLayout;
import com.elribex.android.util.DelayedTaskHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Queues incoming chat messages and flushes them to the adapter every 500 ms,
 * scrolling to the latest message.
 */

public class MillionMessageLayout extends LiveMessageLayout {
    /**
     * CopyOnWriteArrayList lets addData append while updateData copies the list without a
     * ConcurrentModificationException.
     */
    private List<ChatMessageItem> mQueue = new CopyOnWriteArrayList<>();
    private DelayedTaskHandler mHandler = new DelayedTaskHandler();

    private final int mDelayTime = 500;
    private DanmuAdapter mDanmuAdapter;

    public MillionMessageLayout(Context context) {
        super(context);
    }

    public MillionMessageLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MillionMessageLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initAdataper(FragmentManager fragmentManager) {
        mDanmuAdapter = new DanmuAdapter(fragmentManager);
        mRecyclerView.setAdapter(mDanmuAdapter);
        mHandler.postDelayed(mUpdateRunnable, mDelayTime);
    }

    public void addData(ChatMessageItem data) {
        mQueue.add(data);
    }

    private void updateData() {
        if (mQueue.size() > 0) {
            // Removes exactly as many items from the front as were copied, so messages appended
            // after the snapshot stay for the next tick: with 3 queued and 1 added meanwhile, 3
            // are removed and 1 remains.
            List<ChatMessageItem> batch = new ArrayList<>(mQueue);
            mDanmuAdapter.addData(batch);
            for (int i = 0; i < batch.size(); i++) {
                mQueue.remove(0);
            }
            if (mDanmuAdapter.getItemCount() >= 1) {
                smoothScrollToPosition(mDanmuAdapter.getItemCount() - 1);
            }
        }
    }

    @Override protected void onDetachedFromWindow() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDetachedFromWindow();
    }

    private Runnable mUpdateRunnable = new Runnable() {
        @Override public void run() {
            MillionMessageLayout.this.updateData();
            MillionMessageLayout.this.mHandler.postDelayed(MillionMessageLayout.this.mUpdateRunnable, mDelayTime);
        }
    };
}
