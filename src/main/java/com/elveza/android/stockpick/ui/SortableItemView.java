/*
 * Draws a column-header label with a sort indicator at its right: a neutral icon in the normal
 * color when unsorted, an up or down arrow in the active color otherwise. Callers configure it
 * with setDrawParams and optionally setPadding, then drive the state with changeState,
 * setSpecifyState or resetState, each of which redraws. While attached it registers with a hosting
 * skin activity so a theme change calls reSkin, and colors and drawables are looked up on every
 * draw.
 */
package com.elveza.android.stockpick.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.elveza.android.stock.R;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.display.DensityUtil;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinTheme;
import skin.lib.Skinnable;

public class SortableItemView extends View implements Skinnable {
    
    /**
     * Stored in sortState; drawContent treats any value other than NO as active and draws the up
     * arrow only for UP.
     */
    public static final int CLICK_STATE_NO = 0;
    public static final int CLICK_STATE_UP = 1;
    public static final int CLICK_STATE_DOWN = 2;
    
    private Paint paint;
    private String text;
    /**
     * normalColor and activeColor are passed through ResourceUtil.getColor on each draw rather
     * than used directly.
     */
    private int normalColor;
    private int activeColor;
    /**
     * Separate from the View's own padding: paddingLeft only shifts left-aligned text and icon,
     * paddingRight moves the icon's right edge.
     */
    private int paddingLeft;
    private int paddingRight;
    private int gravity;
    private int sortState = CLICK_STATE_NO;
    
    public SortableItemView(Context context) {
        this(context, null);
    }
    
    public SortableItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public SortableItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }
    
    /**
     * 设置 <code>SortableItemView</code> 的绘制样式
     * @param text 文本标题
     * @param textSize 文本标题字号
     * @param normalColor 正常色
     * @param activeColor 点击态色
     * @param gravity 对齐方式
     */
    public void setDrawParams(String text, float textSize,
                              int normalColor, int activeColor, int gravity) {
        // Does not invalidate; the new values show on the next draw.
        this.text = text;
        this.normalColor = normalColor;
        this.activeColor = activeColor;
        this.gravity = gravity;
        paint.setTextSize(textSize);
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    /**
     * 设置左右padding
     */
    public void setPadding(int left, int right) {
        // This two-argument overload does not touch View padding and does not invalidate.
        paddingLeft = left;
        paddingRight = right;
    }
    
    /**
     * 设置指定点击状态
     * @param state <code>SortableItemView</code> 点击状态
     *              {@link #CLICK_STATE_NO}, {@link #CLICK_STATE_UP}, {@link #CLICK_STATE_DOWN}
     */
    public void setSpecifyState(int state) {
        // No range check: an unknown state draws like DOWN.
        sortState = state;
        invalidate();
    }
    
    /**
     * 设置点击状态
     * 设置规则：
     * 正常->降序->升序->降序...
     */
    public void changeState() {
        // Any state outside the three constants is left as it is, though the view still redraws.
        if (sortState == CLICK_STATE_NO) {
            sortState = CLICK_STATE_DOWN;
        } else if (sortState == CLICK_STATE_DOWN) {
            sortState = CLICK_STATE_UP;
        } else if (sortState == CLICK_STATE_UP) {
            sortState = CLICK_STATE_DOWN;
        }
        invalidate();
    }
    
    /**
     * 重置该点击状态位 {@link #CLICK_STATE_NO}
     */
    public void resetState() {
        sortState = CLICK_STATE_NO;
        invalidate();
    }
    
    /**
     * 获取当前点击状态位
     * @return state
     */
    public int getCurState() {
        return sortState;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration happens only when the context is itself a BaseSkinActivity; a view inflated
        // with a wrapped context is not registered.
        if (getContext() instanceof BaseSkinActivity) {
            ((BaseSkinActivity) getContext()).addCustomView(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getContext() instanceof BaseSkinActivity) {
            ((BaseSkinActivity) getContext()).removeCustomView(this);
        }
    }

    @Override
    public void reSkin(SkinTheme theme) {
        // A redraw is enough because drawContent looks up colors and drawables on every pass.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawContent(canvas);
    }
    
    /**
     * 绘制控件内容
     */
    private void drawContent(final Canvas canvas) {
        final int w = getWidth();
        final int h = getHeight();

        // Skips drawing before layout and for null or empty text.
        if (h <= 0 || w <= 0 || TextUtils.isEmpty(text)) {
            return;
        }

        final int basePadding = DensityUtil.dpToPx(1f);
        final int iconPadding = DensityUtil.dpToPx(5f);
        
        // 垂直位置计算
        final float topDiff = paint.getFontMetrics().top;
        final float ascentDiff = paint.getFontMetrics().ascent;
        final float bottomDiff = paint.getFontMetrics().bottom;
        final float descentDiff = paint.getFontMetrics().descent;
        
        // Centers the font's top-to-bottom box: height 40 with top -30 and bottom 8 gives a
        // baseline of 31, leaving 1 px above and below.
        float textY = (h + (bottomDiff - topDiff)) * 0.5f - bottomDiff;
        
        // 水平位置以及icon计算
        final float DEFAULT_ICON_RIGHT = w - paddingRight;
        // Arrow height is 3/4 of the ascent-to-descent span and width keeps a 23:35 ratio, capped
        // at 8 dp; a 28 px span gives 21 x 13.8 px, under the 16 px cap at density 2.
        final float iconHeight = (descentDiff - ascentDiff) * 0.75f;
        float iconWidth = iconHeight * 23f / 35f;
        final float defIconWidth = DensityUtil.dpToPx(8f);
        if (iconWidth > defIconWidth) {
            iconWidth = defIconWidth;
        }
        // Reserves the full 8 dp cap plus 1 dp for the icon, whatever the actual icon width.
        final float textMaxWidth = DEFAULT_ICON_RIGHT - defIconWidth - basePadding;
        
        final float textX;
        final float textWidth = paint.measureText(text);
        final float padding;
        Drawable iconDrawable;
        float iconLeft;
        float iconTop;
        float iconRight;
        float iconBottom = textY + basePadding;

        // Spare width left of the icon area; 0 when the text is wider.
        padding = textWidth > textMaxWidth ? 0f : textMaxWidth - textWidth;
        // Horizontal part only: CENTER carries a vertical bit, START and END follow the layout direction
        final int gravity = Gravity.getAbsoluteGravity(this.gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        // With w 100, no right padding, 8 dp = 16 px and 1 dp = 2 px, textMaxWidth is 82; a 50 px
        // text gets padding 32, so RIGHT draws at 32, CENTER at 16 and LEFT at paddingLeft.
        if (gravity == Gravity.RIGHT) {
            textX = padding;
        } else if (gravity == Gravity.CENTER_HORIZONTAL) {
            textX = padding / 2f;
        } else if (gravity == Gravity.LEFT) {
            textX = paddingLeft;
        } else { // 默认 左对齐
            textX = 0f;
        }

        // Active: the arrow is right-aligned at the icon edge with its bottom two base paddings
        // below the baseline; with LEFT gravity it follows the text instead.
        if (sortState != CLICK_STATE_NO) {
            paint.setColor(ResourceUtil.getColor(activeColor));
            iconDrawable = sortState == CLICK_STATE_UP
                ? ResourceUtil.getDrawable(R.drawable.sortuparrow)
                : ResourceUtil.getDrawable(R.drawable.sortdownarrow);
            iconLeft = DEFAULT_ICON_RIGHT - iconWidth;
            iconBottom += basePadding;
            iconTop = iconBottom - iconHeight;
            iconRight = DEFAULT_ICON_RIGHT;

            if (gravity == Gravity.LEFT) {
                iconLeft = paddingLeft + textWidth + basePadding;
                iconRight = iconLeft + iconWidth;
            }
        } else {
            paint.setColor(ResourceUtil.getColor(normalColor));
            iconDrawable = ResourceUtil.getDrawable(R.drawable.mkt_ic_delta_sort);
            // The neutral icon is an iconPadding-sized square whose bottom sits one base padding
            // below the baseline.
            iconLeft = DEFAULT_ICON_RIGHT - iconPadding;
            iconTop = iconBottom - iconPadding;
            iconRight = DEFAULT_ICON_RIGHT;

            if (gravity == Gravity.LEFT) {
                // With LEFT gravity the neutral icon follows the text, 3 dp after it.
                iconLeft = paddingLeft + textWidth + DensityUtil.dpToPx(3f);
                iconRight = iconLeft + iconPadding;
            }
        }
        
        canvas.drawText(text, textX, textY, paint);
        
        // Without a drawable only the text is drawn.
        if (iconDrawable == null) { return; }
        
        iconDrawable.setBounds((int) iconLeft, (int) iconTop, (int) iconRight, (int) iconBottom);
        iconDrawable.draw(canvas);
        iconDrawable.setCallback(null);
    }
}
