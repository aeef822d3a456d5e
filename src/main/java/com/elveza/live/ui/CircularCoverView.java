/*
 * Draws the cover color only into the four corner regions outside quarter circles of the
 * configured radii, so content beneath this view looks as if its corners were rounded. Both
 * bitmaps are built at the view's size in onSizeChanged, or in onAttachedToWindow when they are
 * missing but the size is known. onDraw composites them on every frame with SRC_OUT inside an
 * offscreen layer. The radius and color setters only change fields, so their values show after the
 * next rebuild. With shouldRecycleBitmap set, detaching recycles and drops both bitmaps.
 */
package com.elveza.live.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;

/**
 * 显示一个叠加的圆角框，用于遮挡其他View
 */
public class CircularCoverView extends View{

    /**
     * Full-size bitmap that holds the cover color in a radius-by-radius square at each corner and
     * is transparent elsewhere; it is the source in the SRC_OUT step of onDraw.
     */
    private Bitmap coverBitmap;

    /**
     * Full-size bitmap with an opaque quarter disc in each corner. Only its alpha matters, because
     * SRC_OUT keeps source pixels where this destination is transparent, so its own color never
     * reaches the screen.
     */
    private Bitmap roundMaskBitmap;

    /**
     * Shared by both drawBitmap calls in onDraw; its transfer mode is switched for the second call
     * and reset afterwards.
     */
    private Paint paint;
    /**
     * 左上圆角
     */
    private int leftTopRadius = 30;

    /**
     * 左下圆角
     */
    private int leftBottomRadius = 30;

    /**
     * 右上圆角
     */
    private int rightTopRadius = 30;

    /**
     * 右下圆角
     */
    private int rightBottomRadius = 30;

    /**
     * 覆盖层颜色
     */
    private int coverColor = 0xFFEAEAEA;

    /**
     * View detach的时候是否需要释放bitmap
     */
    private boolean shouldRecycleBitmap = false;

    /**
     * Values are pixels. They only show once the bitmaps are rebuilt.
     */
    public void setRadians(int leftTop, int rightTop, int leftBottom, int rightBottom) {
        leftTopRadius = leftTop;
        rightTopRadius = rightTop;
        leftBottomRadius = leftBottom;
        rightBottomRadius = rightBottom;
    }

    /**
     * Like the radii, this only takes effect when the cover bitmap is rebuilt.
     */
    public void setCoverColor(@ColorInt int color) {
        coverColor = color;
    }

    public void setShouldRecycleBitmap(boolean shouldRecycleBitmap) {
        this.shouldRecycleBitmap = shouldRecycleBitmap;
    }

    public CircularCoverView(Context context) {
        this(context, null);
    }

    public CircularCoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularCoverView);
        // Each lookup falls back to the current field value, so an attribute absent from the
        // layout keeps the default, for example 30 px for each radius.
        leftTopRadius = a.getDimensionPixelSize(R.styleable.CircularCoverView_left_top_radius, leftTopRadius);
        leftBottomRadius = a.getDimensionPixelSize(R.styleable.CircularCoverView_left_bottom_radius, leftBottomRadius);
        rightTopRadius = a.getDimensionPixelSize(R.styleable.CircularCoverView_right_top_radius, rightTopRadius);
        rightBottomRadius = a.getDimensionPixelSize(R.styleable.CircularCoverView_right_bottom_radius, rightBottomRadius);
        coverColor = a.getColor(R.styleable.CircularCoverView_cover_color, coverColor);
        a.recycle();
        paint = new Paint();
        // Both bitmaps match the view size and are drawn unscaled at the origin, so bitmap
        // filtering would not change them.
        paint.setFilterBitmap(false);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * 创建4个角的圆角Mask
     *
     * @param width 宽度
     * @param height 高度
     */
    private Bitmap createRoundMask(int width, int height) {
        // Each corner gets a pie slice of an oval whose diameter is twice that corner's radius,
        // tucked into the corner. For the top-left corner with radius 30, the oval is (0,0,60,60),
        // and the slice from 180 to 270 degrees covers the part of the 30 by 30 corner square
        // within 30 px of (30,30).
        roundMaskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundMaskBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFFFCC44);
        RectF rect = new RectF(0, 0, 2 * leftTopRadius, 2 * leftTopRadius);
        canvas.drawArc(rect, 180, 90, true, paint);
        rect = new RectF(0, getHeight() - 2 * leftBottomRadius, 2 * leftBottomRadius, getHeight());
        canvas.drawArc(rect, 90, 90, true, paint);
        rect = new RectF(getWidth() - 2 * rightTopRadius, 0, getWidth(),  2 * rightTopRadius);
        canvas.drawArc(rect, 270, 90, true, paint);
        rect = new RectF(getWidth() - 2 * rightBottomRadius, getHeight() - 2 * rightBottomRadius, getWidth(), getHeight());
        canvas.drawArc(rect, 0, 90, true, paint);
        return roundMaskBitmap;
    }

    /**
     * 创建填充的Cover
     * @param width 宽度
     * @param height 高度
     */
    private Bitmap createCoverBitmap(int width, int height){
        coverBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(coverBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(coverColor);
        // These squares are exactly the bounds of each mask slice, so after SRC_OUT only the
        // sliver between the corner and the arc keeps the cover color. With radius 30, the point
        // (0,0) is about 42 px from (30,30) and stays covered, while (20,20) lies inside the arc
        // and is cut away.
        RectF rect = new RectF(0, 0, leftTopRadius, leftTopRadius);
        canvas.drawRect(rect, paint);
        rect = new RectF(0, getHeight() - leftBottomRadius, leftBottomRadius, getHeight());
        canvas.drawRect(rect, paint);
        rect = new RectF(getWidth() - rightTopRadius, 0, getWidth(),  rightTopRadius);
        canvas.drawRect(rect, paint);
        rect = new RectF(getWidth() - rightBottomRadius, getHeight() - rightBottomRadius, getWidth(), getHeight());
        canvas.drawRect(rect, paint);
        return coverBitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bitmap.createBitmap rejects a zero width or height, so rebuilding waits for a real size
        // and any earlier bitmaps stay in place.
        if (w <= 0 || h <= 0) {
            return;
        }
        // Rebuilding here is also how new radii or a new cover color set through the setters
        // become visible.
        coverBitmap = createCoverBitmap(w,h);
        roundMaskBitmap = createRoundMask(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(coverBitmap == null || roundMaskBitmap == null || coverBitmap.isRecycled() || roundMaskBitmap.isRecycled()) {
            ToastUtil.show("circularcoverview bitmap null");
            return;
        }
        // The offscreen layer makes SRC_OUT blend against the mask alone rather than against what
        // is already drawn behind this view; restoreToCount then composites the result onto the
        // view.
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.drawBitmap(roundMaskBitmap, 0, 0, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        canvas.drawBitmap(coverBitmap, 0, 0, paint);
        // Reset so that the next frame draws the mask with the default mode on this shared paint.
        paint.setXfermode(null);
        canvas.restoreToCount(count);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Handles re-attaching after the bitmaps were recycled on detach: the size is unchanged,
        // so onSizeChanged would not run to rebuild them.
        if ((coverBitmap == null || roundMaskBitmap == null) && getWidth() > 0 && getHeight() > 0) {
            coverBitmap = createCoverBitmap(getWidth(), getHeight());
            roundMaskBitmap = createRoundMask(getWidth(), getHeight());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
      // Recycled bitmaps are set to null, so onDraw shows the toast and draws nothing until
      // onAttachedToWindow or onSizeChanged builds new ones.
      if(shouldRecycleBitmap && coverBitmap != null) {
          coverBitmap.recycle();
          coverBitmap = null;
      }
        if(shouldRecycleBitmap && roundMaskBitmap != null) {
            roundMaskBitmap.recycle();
            roundMaskBitmap = null;
        }
    }
}
