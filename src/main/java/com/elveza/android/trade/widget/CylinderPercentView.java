/*
 * Draws one vertical bar split into stacked colored segments, one per percent, and highlights the
 * segment under the finger. Percents are fractions of the content height and are stacked from the
 * bottom, starting with the last list entry, so the first entry ends up on top. onTouchEvent maps
 * a touch height back to a segment in the same bottom-up order, marks it as touched and notifies
 * the OnTouchChangedListener, and onDraw then draws that segment last with a shadow. Releasing the
 * finger does not clear the highlight; the caller ends it with setUnTouch. status and touchedIndex
 * are the state shared between these paths.
 */
package com.elveza.android.trade.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 圆柱状百分比
 */
public class CylinderPercentView extends View {

    private List<Float> percents = new ArrayList<>();
    /**
     * Holds the caller's list by reference from setColors, so later changes to that list show up
     * on the next draw.
     */
    private List<Integer> colors = new ArrayList<>();
    private Paint paint;
    private OnTouchChangedListener listener;
    /**
     * Index of the highlighted segment, or -1 when there is none. It is reset whenever status
     * becomes STATUS_IDLE.
     */
    private int touchedIndex = -1;
    private int status = STATUS_IDLE;
    private static String TAG = RingPercentView.class.getName();
    private static int STATUS_IDLE = 0x01;
    private static int STATUS_TOUCH = 0x02;
    private static int DEFAULT_HEIGHT = DensityUtil.dpToPx(100);
    private static int DEFAULT_WIDTH = DensityUtil.dpToPx(23);

    public CylinderPercentView(Context context) {
        this(context, null);
    }

    public CylinderPercentView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CylinderPercentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // Shadow layers on shapes are only rendered in software on older Android versions, so the
        // view draws in a software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int bitmapWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int bitmapHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (percents != null) {
            int curTop = top + bitmapHeight;
            RectF shadowRect = null;
            int shadowColor = 0;
            // Clears the shadow that the previous draw left on the shared paint, so only the
            // touched segment gets one.
            paint.clearShadowLayer();
            // Stacks from the bottom in reverse index order. For example, with height 100 and
            // percents 0.2, 0.3, 0.5, index 2 fills 50–100, index 1 fills 20–50 and index 0 fills
            // 0–20, measured from the top.
            for (int i = percents.size() - 1; i >= 0; i--) {
                Float percent = getIndex(percents, i);
                Integer color = getIndex(colors, i);
                // A segment missing its percent or its color is skipped and takes no height.
                if (percent != null && color != null) {
                    paint.setColor(color);
                    float temp = bitmapHeight * percent;
                    int curBottom = curTop;
                    float rectTop = curBottom - temp;
                    RectF rect = new RectF(left, rectTop, left + bitmapWidth, curBottom);

                    // The touched segment is held back and drawn after the loop, so its shadow
                    // lies over its neighbours instead of under them.
                    if(status==STATUS_TOUCH&&touchedIndex==i){
                        shadowRect = rect;
                        shadowColor = color;
                    }else{
                        canvas.drawRect(rect, paint);
                    }
                    curTop = (int) rectTop;

                }
            }

            if(shadowRect!=null){
                paint.setShadowLayer(DensityUtil.dpToPx(3), 0, 0, Color.parseColor("#0A0A0A"));
                paint.setColor(shadowColor);
                canvas.drawRect(shadowRect, paint);
            }
        }
    }

    /**
     * Copies the list and redraws; null is ignored. setColors does not redraw, so set the colors
     * before or together with the percents.
     */
    public void setPercents(List<Float> percents) {
        if (percents == null) {
            return;
        }
        this.percents.clear();
        this.percents.addAll(percents);
        invalidate();
    }

    public void setColors(List<Integer> colors) {
        if (colors == null) {
            return;
        }
        this.colors = colors;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content or an unbounded spec gets the default 23dp by 100dp plus padding; an exact
        // spec is used as given.
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * 测量View的宽度
     *
     * @param measureSpec
     * @return
     */
    private int measureWidth(int measureSpec) {

        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.UNSPECIFIED) {
            return DEFAULT_WIDTH + getPaddingLeft() + getPaddingRight();
        } else {
            return size;
        }
    }

    /**
     * 测量View的高度
     *
     * @param measureSpec
     * @return
     */
    private int measureHeight(int measureSpec) {

        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.UNSPECIFIED) {
            return DEFAULT_HEIGHT + getPaddingTop() + getPaddingBottom();
        } else {
            return size;
        }
    }

    /**
     * 取列表元素，越界或列表为空时返回 null
     *
     * @param list  list
     * @param index index
     */
    public static <T> T getIndex(List<T> list, int index) {
        // Returns null for a null list or an out-of-range index instead of throwing.
        if (list == null || index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch(action){
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int bitmapWidth = getWidth() - getPaddingLeft() - getPaddingRight();
                int bitmapHeight = getHeight() - getPaddingTop() - getPaddingBottom();
                int left = getPaddingLeft();
                int top = getPaddingTop();
                float x = event.getX();
                float y = event.getY();
                RectF touchRect = new RectF(left, top, left + bitmapWidth, top + bitmapHeight);
                // A touch outside the content area returns false; on ACTION_DOWN this means the
                // rest of the gesture is not sent to this view.
                if(touchRect.contains(x,y)){
                    setStatus(STATUS_TOUCH);
                    // Keeps the parent from taking over the gesture while the finger moves over
                    // the bar.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    float dist = y-top;

                    float total = 0;
                    float dotY = (float) bitmapHeight;

                    // Turns the touch into a fraction of the height measured from the bottom. For
                    // example, with height 100 and a touch 30 px below the top, nY is 0.7.
                    float nY = (dotY-dist)/dotY;       //convert to full cylinder Y position

                    if (percents != null) {
                        // Adds up percents in the same bottom-up order as onDraw until the total
                        // reaches nY. For example, with 0.2, 0.3, 0.5 and nY 0.7, index 2 gives
                        // 0.5 and index 1 gives 0.8, so segment 1 is picked, matching its drawn
                        // span.
                        for(int i = percents.size()-1;i>=0;i--) {
                            // Segments without a color are not drawn and take no height.
                            if(getIndex(colors,i)==null){
                                continue;
                            }
                            total += percents.get(i);
                            if(nY<=total){
                                // The listener fires only when the touched segment changes, and it
                                // gets the touch y in view coordinates.
                                if(touchedIndex!=i){
                                    touchedIndex = i;
                                    invalidate();

                                    if(listener!=null){
                                        Logger.log(TAG, "onTouchChanged  true " + touchedIndex);
                                        listener.onTouchChanged(true,touchedIndex,y);
                                    }
                                }
                                break;
                            }
                        }
                    }

                    return true;
                }
                return false;

        }
        // Other actions, including ACTION_UP, land here and leave the highlight in place.
        return false;
    }

    /**
     * 若当前按下的正是该段，则恢复未触摸状态并通知监听
     * @param x 段索引
     */
    public void setUnTouch(int x){
        // Only the highlighted segment's index ends the touch. Any other index, or an already idle
        // view, does nothing. On success the listener gets false with index -1.
        if(status!=STATUS_IDLE){
            if(touchedIndex==x){
                setStatus(STATUS_IDLE);
                invalidate();

                if(listener!=null){
                    Logger.log(TAG, "onTouchChanged  false -1");
                    listener.onTouchChanged(false,-1,0);
                }
            }
        }
    }

    public void setStatus(int status) {
        this.status = status;
        // Going idle also clears touchedIndex, so the next touch on any segment counts as a
        // change.
        if(status==STATUS_IDLE){
            resetTouchedIndex();
        }

    }

    private void resetTouchedIndex(){
        touchedIndex = -1;
    }

    public void setOnTouchChangedListener(OnTouchChangedListener listener) {
        this.listener = listener;
    }

    public interface OnTouchChangedListener {
        void onTouchChanged(boolean touchDown,int index,float y);
    }

}
