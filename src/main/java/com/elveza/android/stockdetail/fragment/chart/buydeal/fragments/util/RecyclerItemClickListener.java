/*
 * Reports taps and long presses on RecyclerView rows by feeding intercepted touch events to a
 * GestureDetector. The single-tap-up override makes the detector's onTouchEvent return true when
 * the finger lifts after a tap, and the row under that point is then passed to onItemClick. A long
 * press arrives instead through the detector's onLongPress callback. Both report the child's
 * adapter position, which RecyclerView gives as NO_POSITION for a row not bound to the adapter.
 */
package com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 条目点击与长按监听
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector gestureDetector;
    private ItemClickCallback listener;

    public interface ItemClickCallback {
        void onItemClick(View view, int position);

        void onItemLongPress(View view, int position);
    }

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, ItemClickCallback listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && RecyclerItemClickListener.this.listener != null) {
                    RecyclerItemClickListener.this.listener.onItemLongPress(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View child = view.findChildViewUnder(e.getX(), e.getY());
        // The detector only sees events while a row is under the finger and a callback is set,
        // because the checks before it short-circuit.
        if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(child, view.getChildAdapterPosition(child));
            return true;
        }

        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }
}
