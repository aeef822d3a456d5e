package com.elveza.android.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

import com.elveza.android.util.AppContextHolder;

/**
 * ResponsiveScrollView is an enhanced ScrollView that provides additional
 * responsiveness control like Scroll End listening and scroll stop prediction.
 * The scroll stop prediction works by checking if the scroll position doesn't
 * change within 100 milliseconds.
 */
public class ResponsiveScrollView extends NestedScrollView {
    /**
     * The interface will be called when the scroll stops.
     */
    public interface EndScrollListener {
        void onEndScroll();
    }

    /**
     * check each x millisecond
     */
    private final int checkIntervalMs = 100;

    /**
     * The last scroll y.
     * The value is used to compare to the current y.
     */
    private int lastScrollY = 0;

    /**
     * The end scroll listener
     */
    private EndScrollListener endScrollListener;

    /**
     * A runnable to check scroll status.
     * It checks the scroll Y again and again to compare with the last Y.
     * If not change, the end scroll method is called.
     */
    private final Runnable scrollChecker = new Runnable() {
        public void run()
        {
            // if invisible, cancels the loop
            if(isShown() == false){
                handler.removeCallbacks(this);
                return;
            }
            int newScrollY = getScrollY();
            if(lastScrollY == newScrollY) {
                // fires the event when y has not changed within 100 milliseconds.
                if(endScrollListener != null) {
                    endScrollListener.onEndScroll();
                }
            }
            else{
                lastScrollY = newScrollY;
                handler.postDelayed(this, checkIntervalMs);
            }
        }
    };

    private Handler handler = new Handler(AppContextHolder.getContext().getMainLooper());

    public ResponsiveScrollView(Context context) {
        super(context);
    }

    public ResponsiveScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ResponsiveScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // when removed from the parent, removes the callback
        handler.removeCallbacks(scrollChecker);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // remove the checker when touching
                handler.removeCallbacks(scrollChecker);
                break;
            case MotionEvent.ACTION_UP:
                // post the checker when hands off.
                lastScrollY = getScrollY();// update the last Y
                handler.postDelayed(scrollChecker, checkIntervalMs);
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Sets the end scroll listener.
     * @param listener -- the end scroll listener
     */
    public void setOnEndScrollListener(EndScrollListener listener) {
        this.endScrollListener = listener;
    }

    // x difference.
    private float x = 0;
    // y difference.
    private float y = 0;
    private float lastX;
    private float lastY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                x = y = 0;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float nowX = event.getX();
                float nowY = event.getY();
                x += Math.abs(nowX - lastX);
                y += Math.abs(nowY - lastY);
                lastX = nowX;
                lastY = nowY;
                if(x>y){//如果x轴位移大于y轴位移，则不截获该事件，使其继续传递
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
