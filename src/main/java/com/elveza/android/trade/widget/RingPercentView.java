/*
 * Draws concentric pie charts around the view's centre and turns touches into slice selections.
 * Callers supply radii, per-ring lists of colour resource ids, and slice values that setRingDatas
 * turns into shares of the full circle. onDraw paints each radius in list order, first as a disc
 * in the background colour and then as clockwise wedges starting at twelve o'clock. onTouchEvent
 * maps a touch lying between the outermost radius and the first radius without a colour list to a
 * slice index and stores it with a touching status. onDraw then draws that slice of the first ring
 * at touchRadius, and the listener hears only changes of selection and the return to idle.
 */
package com.elveza.android.trade.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.elveza.android.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

public class RingPercentView extends View {
    private static String logTag = "com.elveza.android.trade.widget.RingPercentView";

    /**
     * Indexed like the outer list of colorResIds; the entry at index colorResIds.size() is the
     * inner edge of the touch area, and entry 0 is the outer edge and the base of the measured
     * size.
     */
    private List<Float> radii = new ArrayList<>();
    /**
     * Shares of the circle, each from 0 to 1 and summing to 1 after setRingDatas.
     */
    private List<Float> ratios = new ArrayList<>();
    /**
     * Outer index picks the ring (same index as radii); inner index picks the slice (same index as
     * ratios).
     */
    private List<List<Integer>> colorResIds = new ArrayList<>();
    /**
     * Radius of the selected slice of ring 0; zero or less turns off touch handling.
     */
    private float touchRadius;

    private Paint paint;

    private static int STATUS_IDLE = 1;
    private static int STATUS_TOUCHING = 2;

    private int status = STATUS_IDLE;
    /**
     * Index into ratios of the selected slice, or -1 when idle.
     */
    private int selectedIndex = -1;
    private OnRingTouchChangedListener touchChangedListener;

    public RingPercentView(Context context) {
        this(context, null);
    }

    public RingPercentView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RingPercentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setRadius(List<Float> radius) {
        if (radius == null) {
            return;
        }
        radii = radius;
        // Radius 0 sets the measured size, so a new list needs a new measure pass.
        requestLayout();
    }

    public void setColorResIds(List<List<Integer>> colorResIds) {
        if (colorResIds == null) {
            return;
        }
        this.colorResIds = colorResIds;
    }

    public void setRingDatas(List<Float> datas) {
        if (datas == null) {
            return;
        }

        // Negative values count by their size: [30, -10] sums to 40 and gives ratios 0.75 and
        // 0.25.
        float sum = 0;
        for (float data : datas) {
            sum += Math.abs(data);
        }
        // When every value is zero the old ratios stay, which also avoids dividing by zero.
        if (sum == 0) {
            return;
        }

        ratios.clear();
        for (float data : datas) {
            ratios.add(Math.abs(data) / sum);
        }
    }

    public void setTouchRadius(float touchRadius) {
        this.touchRadius = touchRadius;
    }

    /**
     * Bounds-checked lookup that returns null for a null list or an out-of-range index, so calls
     * can be nested for the two-level colour lists.
     */
    public static <T> T getIndex(List<T> list, int index) {
        if (list == null || index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        // Each radius is painted over the one before it, so with radii falling in size each
        // smaller disc covers the centre of the larger one and leaves a ring; a radius with no
        // colour list draws only the background disc, which forms the hole.
        for (int i = 0; i < radii.size(); i++) {
            Float radius = getIndex(radii, i);
            if (radius == null) {
                continue;
            }

            //画大背景圆
            Drawable background = getBackground();
            // The background disc is drawn only when the view background is a plain colour.
            if (background instanceof ColorDrawable) {
                int color = ((ColorDrawable) background).getColor();
                paint.setColor(color);
                canvas.drawCircle(width * 0.5f, height * 0.5f, radius, paint);
            }

            // drawArc puts 0 degrees at three o'clock and goes clockwise, so -90 starts the first
            // slice at twelve o'clock, matching getAngle.
            int currentAngle = -90;
            for (int j = 0; j < ratios.size(); j++) {
                Float ratio = getIndex(ratios, j);

                // A ring without its own colour list gets null here and draws no slices.
                Integer colorResId = getIndex(getIndex(colorResIds, i), j);
                if (ratio == null || colorResId == null) {
                    continue;
                }

                int color = SkinManager.getInstance().getColor(colorResId);
                paint.setColor(color);
                // Truncation to whole degrees can leave a gap before twelve o'clock: ratios 0.505
                // and 0.495 give 181 and 178, 359 degrees in all.
                int angle = (int) (ratio * 360);

                float targetRadius = radius;
                // Only ring 0 grows its selected slice, to touchRadius.
                if (status == STATUS_TOUCHING && i == 0) {
                    if (selectedIndex == j) {
                        targetRadius = touchRadius;
                    }
                }

                RectF rectF = new RectF(
                        width * 0.5f - targetRadius,
                        height * 0.5f - targetRadius,
                        width * 0.5f + targetRadius,
                        height * 0.5f + targetRadius
                );
                // useCenter true fills a wedge back to the centre instead of stroking an arc.
                canvas.drawArc(rectF, currentAngle, angle, true, paint);
                currentAngle += angle;
            }
        }
    }

    //获得角度,0-360
    public double getAngle(double px, double py, double mx, double my) {
        // Gives the clockwise angle from straight up around (px, py) to (mx, my); y is negated
        // because screen y grows downward. A point directly right gives cos 0 and 90 degrees, and
        // one directly left gives 270.
        double x = mx - px;
        double y = my - py;
        y = -y;
        double z = Math.sqrt(x * x + y * y);
        // At the centre itself z is 0, so cos and the result are NaN.
        double cos = y / z;
        double radian = Math.acos(cos);  //用反三角函数求弧度

        if (x < 0) {
            radian = Math.PI * 2 - radian;  //触点在圆心左侧时取 2π 减去该弧度
        }

        return 180 * radian / Math.PI;  //将弧度转换成角度
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchRadius <= 0) {
            return false;
        }
        int outerCount = colorResIds == null ? 0 : colorResIds.size();
        if (outerCount == 0) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_DOWN:
                // The inner edge is the radius just after the last coloured ring, or 0 when there
                // is none, so touches in the hole are not taken.
                float inner = getIndex(radii, outerCount) == null ? 0 : getIndex(radii, outerCount);
                float outer = getIndex(radii, 0) == null ? 0 : getIndex(radii, 0);

                float eventX = event.getX();
                float eventY = event.getY();
                float centerX = getWidth() * .5f;
                float centerY = getHeight() * .5f;
                float x = eventX - centerX;
                float y = eventY - centerY;
                double xyDis = Math.sqrt(x * x + y * y);
                // With inner 40 and outer 100, a touch 70 px from the centre selects, while one at
                // 30 px or 120 px clears.
                if (Math.abs(inner) <= xyDis && xyDis <= Math.abs(outer)) {
                    setStatus(STATUS_TOUCHING);

                    //计算是哪个扇形区域
                    double angle = getAngle(centerX, centerY, eventX, eventY);
                    // Walks cumulative shares: with ratios 0.25 and 0.75, 90 degrees gives 0.25
                    // and picks slice 0, and 180 degrees gives 0.5 and picks slice 1. A NaN angle
                    // picks none. Boundaries use the exact ratios, not the truncated drawn angles.
                    float ratio = 0;
                    for (int i = 0; i < ratios.size(); i++) {
                        ratio += ratios.get(i);
                        if (angle / 360 <= ratio) {
                            //选中状态改变，重绘
                            if (selectedIndex != i) {

                                selectedIndex = i;
                                invalidate();

                                if (touchChangedListener != null) {
                                    Logger.log(logTag, "onTouchChanged  true " + selectedIndex);
                                    touchChangedListener.onTouchChanged(true, selectedIndex);
                                }
                            }
                            break;
                        }
                    }
                    getParent().requestDisallowInterceptTouchEvent(true);//子控件处理事件，父控件（viewPage）不进行事件拦截
                    return true;
                } else {
                    // Leaving the ring mid-gesture clears the selection once and tells the
                    // listener (false, -1).
                    if (status != STATUS_IDLE) {
                        setStatus(STATUS_IDLE);
                        invalidate();

                        if (touchChangedListener != null) {
                            Logger.log(logTag, "onTouchChanged  false -1");
                            touchChangedListener.onTouchChanged(false, -1);
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (status != STATUS_IDLE) {
                    setStatus(STATUS_IDLE);
                    invalidate();

                    if (touchChangedListener != null) {
                        Logger.log(logTag, "onTouchChanged  false -1");
                        touchChangedListener.onTouchChanged(false, -1);
                    }
                }
                break;
        }

        // Touches outside the ring, and up or cancel, fall through to the default View handling.
        return super.onTouchEvent(event);
    }

    public void setStatus(int status) {
        this.status = status;
        // Going idle always drops the selection, so onDraw shows no enlarged slice.
        if (status == STATUS_IDLE) {
            resetSelection();
        }
    }

    private void resetSelection() {
        selectedIndex = -1;
    }

    public void setOnRingTouchChangedListener(OnRingTouchChangedListener listener) {
        this.touchChangedListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs from the parent are ignored.
        Float firstRadius = getIndex(radii, 0);
        float radius = firstRadius == null ? 0 : firstRadius;
        // The size fits the larger of radius 0 and touchRadius so the enlarged slice isn't
        // clipped; radius 100 and touch radius 110 measure 220 by 220.
        radius = radius < touchRadius ? touchRadius : radius;

        int widthSize = (int) (radius * 2);
        int heightSize = widthSize;

        setMeasuredDimension(widthSize, heightSize);
    }

    public interface OnRingTouchChangedListener {
        void onTouchChanged(boolean selection, int selectedIndex);
    }
}
