/*
 * Draws a full-width banner with a hint text built from the total count of registered messages,
 * plus a drawn 'x' close mark near the right edge. notifyView reads the total from MessageRegistry
 * and formats it through the replaceable TextFormatter. It then shows or hides the bar, optionally
 * through the in and out Animators. drawOverlay records the close-mark tap area in closeRect, and
 * onTapAt reads it to tell a close tap from a click that is forwarded to the target view. Paint
 * colors come from the current skin and follow reSkin while customStyle is true.
 */
package com.elveza.android.message.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.ColorRes;

import com.elveza.android.base.R;
import com.elveza.android.message.MessageRegistry;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinManager;
import skin.lib.SkinTheme;
import skin.lib.SkinnableView;

public class MessageBarView extends OverlayBaseView implements SkinnableView {
    private Paint linePaint = new Paint();
    private Paint bgPaint = new Paint();
    private Paint textPaint = new Paint();
    private int strokeWidth = DensityUtil.dpToPx(1.0f);
    private int iconSize = DensityUtil.dpToPx(15.0f);
    private String hintText = "";
    private TextFormatter textFormatter = new TextFormatter();
    private boolean hintShown = false;
    /**
     * Filled in by drawOverlay. Until the first draw it is empty, and Rect.contains returns false
     * for an empty rect, so early taps all take the non-close branch.
     */
    private Rect closeRect = new Rect();

    /**
     * True by default, so the skin colors set in init are refreshed on each reSkin until
     * setCustomStyle(false, ...) pins plain resource colors.
     */
    private boolean customStyle = true;
    private @ColorRes int bgColorRes = R.color.em_skin_color_114;
    private @ColorRes int lineColorRes = R.color.em_skin_color_117; //关闭'x'颜色
    private @ColorRes int textColorRes = R.color.em_skin_color_117;

    //动画
    private Animator outAnimator;
    private Animator inAnimator;

    public MessageBarView(Context context) {
        super(context);
        init();
    }

    public MessageBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 背景色，文本颜色，关闭'x'颜色
     *
     * @param custom       为 true 时颜色取自当前皮肤并随换肤更新
     * @param bgColorRes   背景色
     * @param textColorRes 文本颜色
     * @param lineColorRes 关闭'x'颜色
     */
    public void setCustomStyle(boolean custom, @ColorRes int bgColorRes, @ColorRes int textColorRes, @ColorRes int lineColorRes) {
        // The ids are stored in both branches, but reSkin only re-resolves them when custom is
        // true; otherwise the colors read here stay fixed.
        this.customStyle = custom;
        this.lineColorRes = lineColorRes;
        this.bgColorRes = bgColorRes;
        this.textColorRes = textColorRes;
        if (!custom) {
            bgPaint.setColor(getResources().getColor(bgColorRes));
            linePaint.setColor(getResources().getColor(lineColorRes));
            textPaint.setColor(getResources().getColor(textColorRes));
        } else {
            bgPaint.setColor(SkinManager.getInstance().getColor(bgColorRes));
            linePaint.setColor(SkinManager.getInstance().getColor(lineColorRes));
            textPaint.setColor(SkinManager.getInstance().getColor(textColorRes));
        }
        postInvalidate();
    }

    /**
     * 消息格式化文字类，子类实现后调用setTextFormatter
     */
    public static class TextFormatter {
        /**
         * Subclasses override this to build the bar text. notifyView calls it with every total,
         * including zero, though only a positive total is displayed.
         */
        public String formatCount(int count) {
            return String.format("", count, LocaleResources.getString("", ""));
        }
    }

    private void init() {
        bgPaint.setColor(SkinManager.getInstance().getColor(bgColorRes));
        linePaint.setAntiAlias(true);
        linePaint.setColor(SkinManager.getInstance().getColor(lineColorRes));
        linePaint.setStrokeWidth(strokeWidth);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(iconSize);
        textPaint.setColor(SkinManager.getInstance().getColor(textColorRes));
        setVisibility(View.GONE);
    }

    /**
     * Null is ignored, so textFormatter is never null and notifyView can call it unconditionally.
     */
    public void setTextFormatter(TextFormatter textFormatter) {
        if (textFormatter != null) {
            this.textFormatter = textFormatter;
        }
    }

    public TextFormatter getTextFormatter() {
        return textFormatter;
    }

    public void drawOverlay(Canvas canvas) {

        Rect bounds = new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight());
        canvas.drawRect(bounds, bgPaint);

        float textWidth = textPaint.measureText(hintText);
        float x = (bounds.right - textWidth) / 2f;
        // x centers the text horizontally. ascent() is negative, so subtracting it puts the
        // baseline below the top of an iconSize-tall box centered vertically, then 2 px higher.
        // With iconSize 30 the bar is 81 tall and the box starts at 25.5.
        float y = (bounds.bottom - iconSize) / 2f - textPaint.ascent() - 2;
        canvas.drawText(hintText, (int) x, (int) y, textPaint);

        // The 'x' is centered 1.5 * iconSize from the right edge at half height. Each stroke spans
        // ±0.3 * iconSize, but closeRect spans ±iconSize, so the tap area is larger than the mark.
        // With iconSize 30 and width 1080 the center is (1035, 40.5), the mark runs 1026..1044 and
        // closeRect is (1005, 10, 1065, 70).
        x = bounds.right - iconSize * 1.5f;
        y = bounds.bottom / 2f;
        canvas.drawLine(x - iconSize * 0.3f, y - iconSize * 0.3f, x + iconSize * 0.3f, y + iconSize * 0.3f, linePaint);
        canvas.drawLine(x - iconSize * 0.3f, y + iconSize * 0.3f, x + iconSize * 0.3f, y - iconSize * 0.3f, linePaint);
        closeRect.set((int) (x - iconSize), (int) (y - iconSize), (int) (x + iconSize), (int) (y + iconSize));
    }

    public void notifyView() {
        int count = MessageRegistry.getTotalCount(getMessageTypes());
        String newHintText = textFormatter.formatCount(count);
        // A positive total updates hintText before showHint, so the next draw shows it. A total of
        // zero or less hides the bar.
        if (count > 0) {
            if (!hintShown || !newHintText.equals(hintText)) {
                hintText = newHintText;
                showHint();
            }
        } else {
            hideHint();
        }
    }

    public void showHint() {

        // With an in animator and a hidden bar, the animation starts and the bar becomes visible
        // at once; a call while that animator is running is ignored. Without an animator, or when
        // the bar is already visible, it is made visible directly.
        if (inAnimator != null && getVisibility() == View.GONE) {
            if (!(inAnimator.isRunning())) {
                inAnimator.start();
                hintShown = false;
                setVisibility(View.VISIBLE);
                super.showHint();
            } else {
                //比如动画正常执行，继续操作，正忙
            }
        } else {
            hintShown = false;
            setVisibility(View.VISIBLE);
            super.showHint();
        }

    }

    private Animator.AnimatorListener hideListener;

    public void hideHint() {
        if (outAnimator != null && getVisibility() == View.VISIBLE) {
            if (!(outAnimator.isRunning())) {
                // The end listener is created and added once, so repeated hides don't stack
                // listeners. GONE and the base hideHint only happen when the animation ends.
                if (hideListener == null) {
                    hideListener = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            setVisibility(View.GONE);
                            MessageBarView.super.hideHint();
                        }
                    };
                    outAnimator.addListener(hideListener);
                }

                outAnimator.start();
            } else {
                //比如动画正常执行，继续操作，正忙
            }
        } else {
            setVisibility(View.GONE);
            super.hideHint();
        }


    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to iconSize * 2.7 whatever the parent offers (iconSize 30 gives 81).
        // The width spec passes through unchanged.
        int height = (int) (iconSize * 2.7);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onTapAt(float x, float y) {
        View targetView = getTargetView();
        // A close tap hides the bar without the out animation, clears clearTypes and sends a
        // KEYCODE_CLEAR up event to the target. Any other tap clears only when getClearOnclick()
        // is true, then clicks the target.
        if (closeRect.contains((int) x, (int) y)) {
            setVisibility(View.GONE);
            hintShown = false;
            MessageRegistry.clear(clearTypes);
            if (targetView != null) {
                targetView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CLEAR));
            }
        } else {
            if (getClearOnclick())
                MessageRegistry.clear(clearTypes);
            if (targetView != null) {
                targetView.performClick();
            }
        }
    }

    protected void setTargerView(View targetView) {
        super.setTargerView(targetView);
        if (targetView != null) {
            // The target is hidden so this bar shows in its place; taps still reach it through
            // onTapAt.
            targetView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering with the skin activity is what delivers reSkin calls; onDetachedFromWindow
        // removes it again.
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
    public void reSkin(SkinTheme skinTheme) {
        if (customStyle) {
            bgPaint.setColor(skinTheme.getColor(bgColorRes));
            linePaint.setColor(skinTheme.getColor(lineColorRes));
            textPaint.setColor(skinTheme.getColor(textColorRes));
            invalidate();
        }
    }

    public void setOutAnimator(Animator outAnimator) {
        this.outAnimator = outAnimator;
    }

    public void setInAnimator(Animator inAnimator) {
        this.inAnimator = inAnimator;
    }
}
