/*
 * Draws an answer-option button by hand on top of a text view. onDraw first paints a bordered
 * rounded background whose fill depends on an integer state, then draws the title text and, in
 * result states, a count on the right. In states 2, 3 and 6, a colored bar fills from the left in
 * proportion to mProgress over mMaxProgress and is clipped to the background shape. setResultState
 * sets the state, count text and maximum together and calls setProgress, whose ValueAnimator moves
 * mProgress toward mToProgress and redraws on every frame. The constructor reads attributes,
 * builds the paints, then creates the animator that setProgress drives.
 */
package com.elveza.emlive.live.widget.million;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.elveza.emlive.R;
import com.elveza.emlive.million.model.ResultStateModel;
import com.elribex.android.util.haitunutil.DensityUtil;

public class RatioButton extends AppCompatTextView {

    private Paint mBgPaint;
    private volatile Paint mTextPaint;
    private RectF mBgBounds;

    private int mBgColor;
    private int mBgSecColor;
    private float mButtonRadius;
    private float mBorderWidth;
    private int mTextColor;
    private int mTextCoverColor;
    private int mBorderColor;
    private int mAnswerRightColor;
    private int mAnswerWrongColor;
    private int mBgGrayColor;
    private int mBgDarkGrayColor;
    private int mAnswerGrayColor;

    private long mMaxProgress;
    private int mMinProgress;
    private int mShowRightTxt;
    /**
     * init resets this to 0 whenever the view is not in edit mode.
     */
    private float mProgress = -1;

    /**
     * Values 0 to 6 are handled by drawBackground and drawTextAbove; any other value draws only
     * the border and no text.
     */
    private int mState;
    private CharSequence mTitleText;
    /**
     * Shown as the count until setResultState or setResultCntText replaces it.
     */
    private CharSequence mResultCntText = "3122";

    /**
     * Target value that the animator eases mProgress toward.
     */
    private float mToProgress;

    private float mTextBottomBorder;
    private float mTextRightBorder;

    private LinearGradient mProgressTextGradient;
    /**
     * Share of the width covered by the result bar, recomputed on every result draw.
     */
    private float mProgressPercent;
    private boolean mIsTouchEnable = true; //标记是否可点击，为true时可以，为false时不可点击

    private ValueAnimator mProgressAnimation;

    public RatioButton(Context context) {
        this(context, null);
    }

    public RatioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Editor previews skip all setup, and onDraw also returns early in edit mode.
        if (!isInEditMode()) {
            initAttrs(context, attrs);
            init();
            setupAnimations();
        }
    }

    /**
     * 初始化属性值.
     *
     * @param context 上下文内容
     * @param attrs   属性集
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.RatioButton);
        // The finally block returns the TypedArray even if a color or dimension lookup throws.
        try {
            mBgColor = attr.getColor(R.styleable.RatioButton_progress_btn_background_color, ContextCompat.getColor(context, R.color.white));
            mBgSecColor = attr.getColor(R.styleable.RatioButton_progress_btn_background_second_color, ContextCompat.getColor(context, R.color.answer_click));
            mButtonRadius = attr.getDimension(R.styleable.RatioButton_progress_btn_radius, DensityUtil.dp2px(40));
            mTextColor = attr.getColor(R.styleable.RatioButton_progress_btn_text_color, ContextCompat.getColor(context, R.color.answer_text));
            mTextCoverColor = attr.getColor(R.styleable.RatioButton_progress_btn_text_cover_color, ContextCompat.getColor(context, R.color.darkgray));
            mBorderWidth = attr.getDimension(R.styleable.RatioButton_progress_btn_border_width, DensityUtil.dp2px(1));
            mBorderColor = attr.getColor(R.styleable.RatioButton_progress_btn_border_color, ContextCompat.getColor(context, R.color.home_gray));
            mAnswerRightColor = attr.getColor(R.styleable.RatioButton_progress_btn_answer_color, ContextCompat.getColor(context, R.color.answer_right));
            // These four colors come from fixed resources and cannot be overridden from XML.
            mBgGrayColor = ContextCompat.getColor(context, R.color.home_gray);
            mBgDarkGrayColor = ContextCompat.getColor(context, R.color.darkgray);
            mAnswerWrongColor = ContextCompat.getColor(context, R.color.answer_wrong);
            mAnswerGrayColor = ContextCompat.getColor(context, R.color.home_gray);
        } finally {
            attr.recycle();
        }
    }

    private void init() {
        // A maximum of 100 makes progress behave as a percentage until setResultState supplies a
        // real total.
        mMaxProgress = 100;
        mMinProgress = 0;
        mProgress = 0;
        mBgPaint = new Paint();
        mBgPaint.setAntiAlias(true);
        mBgPaint.setStyle(Paint.Style.FILL);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(DensityUtil.dp2px(16));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Rendering on a software layer lets the SRC_ATOP xfermode in drawResult composite
            // against this view's own pixels.
            setLayerType(LAYER_TYPE_SOFTWARE, mTextPaint);
        }
        //关闭GPU硬件加速
        mState = 0;
        invalidate();
    }

    /**
     * 准备展现比例的动画.
     */
    private void setupAnimations() {
        // Runs 0 to 1 over 500 ms; only the fraction is used, not absolute progress values.
        mProgressAnimation = ValueAnimator.ofFloat(0, 1).setDuration(500);
        mProgressAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (float) animation.getAnimatedValue();
                // Each frame moves mProgress by fraction t of the remaining gap. For example,
                // going from 0 toward 40, t=0.25 gives 10, t=0.5 then gives 10+30*0.5=25, and t=1
                // lands exactly on 40.
                mProgress += (mToProgress - mProgress) * t;
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isInEditMode()) {
            return;
        }
        // draw background and border
        drawBackground(canvas);

        drawTextAbove(canvas);
    }

    private void drawBackground(Canvas canvas) {
        // Inset by the full border width so the centered stroke stays inside the measured view.
        mBgBounds = new RectF();
        mBgBounds.top = mBgBounds.left = mBorderWidth;
        mBgBounds.right = getMeasuredWidth() - mBorderWidth;
        mBgBounds.bottom = getMeasuredHeight() - mBorderWidth;
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setColor(mBorderColor);
        mBgPaint.setStrokeWidth(mBorderWidth);

        // The border is stroked first; the fill drawn over the same rectangle then covers the
        // stroke's inner half.
        canvas.drawRoundRect(mBgBounds, mButtonRadius, mButtonRadius, mBgPaint);
        mBgPaint.setStyle(Paint.Style.FILL);
        switch (mState) {
            case 0: //初始化选项
                mBgPaint.setColor(mBgColor);
                canvas.drawRoundRect(mBgBounds, mButtonRadius, mButtonRadius, mBgPaint);
                break;
            case 1:  //选项变灰色
                mBgPaint.setColor(mBgGrayColor);
                canvas.drawRoundRect(mBgBounds, mButtonRadius, mButtonRadius, mBgPaint);
                break;
            case 2: //结果正确
                drawResult(canvas, mAnswerRightColor);
                break;
            case 3: //结果错误
                drawResult(canvas, mAnswerWrongColor);
                break;
            case 4:  //答案变暗灰
                mBgPaint.setColor(mBgDarkGrayColor);
                canvas.drawRoundRect(mBgBounds, mButtonRadius, mButtonRadius, mBgPaint);
                break;
            case 5: // 默认结果
                mBgPaint.setColor(mBgSecColor);
                canvas.drawRoundRect(mBgBounds, mButtonRadius, mButtonRadius, mBgPaint);
                break;
            case 6: //结果选项变成灰色
                drawResult(canvas, mAnswerGrayColor);
                break;
        }
    }

    private void drawResult(Canvas canvas, int color) {
        setupAnimations();
        // Adding 0.0f forces float division; for example, 25 over 100 gives 0.25.
        mProgressPercent = mProgress / (mMaxProgress + 0.0f);
        mBgPaint.setColor(mBgColor);
        canvas.save();
        // Paints the base color first, so the SRC_ATOP bar below only lands on these
        // rounded-background pixels.
        canvas.drawRoundRect(mBgBounds, mButtonRadius, mButtonRadius, mBgPaint);
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
        mBgPaint.setColor(color);
        mBgPaint.setXfermode(xfermode);
        // For example, with a width of 300 and a border of 1, right is 299, so 0.25 puts the bar's
        // edge at 74.75.
        float resultRight = mBgBounds.right * mProgressPercent;
        // The bar extends past the left, top and bottom by the border width; SRC_ATOP trims it
        // back to the rounded background.
        RectF resultBounds = new RectF(mBgBounds.left - mBorderWidth, mBgBounds.top - mBorderWidth, resultRight, mBgBounds.bottom + mBorderWidth);
        canvas.drawRoundRect(resultBounds, mButtonRadius, 0, mBgPaint);
        canvas.restore();
        // Cleared so the next border stroke draws normally instead of through SRC_ATOP.
        mBgPaint.setXfermode(null);
    }

    private void drawTextAbove(Canvas canvas) {
        // Centers the text vertically. ascent is negative, so with a height of 100, ascent -30 and
        // descent 8, the baseline is 50 - (4 - 15) = 61.
        float textBottom = (canvas.getHeight() / 2) - ((mTextPaint.descent() / 2) + (mTextPaint.ascent() / 2));
        // A null title becomes empty so the toString calls below do not fail.
        if (mTitleText == null) {
            mTitleText = "";
        }

        float textLeft = mTextPaint.measureText(mTitleText.toString());
        mTextBottomBorder = textBottom;
        mTextRightBorder = (getMeasuredWidth() + textLeft) / 2;

        float resultTxtLeft;
        switch (mState) {
            case 0: //默认选项字体
            case 1: //选项字体
                mTextPaint.setShader(null);
                mTextPaint.setColor(mTextColor);
                // The title is left-aligned 15dp from the edge in every state that draws text.
                canvas.drawText(mTitleText.toString(), DensityUtil.dp2px(15), textBottom, mTextPaint);
                break;
            case 2: //结果正确
            case 3: //结果错误
            case 6: //结果选项变成灰色
                mTextPaint.setShader(null);
                mTextPaint.setColor(mTextColor);
                resultTxtLeft = mTextPaint.measureText(mResultCntText.toString());
                canvas.drawText(mTitleText.toString(), DensityUtil.dp2px(15), textBottom, mTextPaint);
                if (mShowRightTxt == 0) {
                    // Right-aligns the count 15dp from the right edge; it is drawn only when
                    // mShowRightTxt is 0.
                    canvas.drawText(mResultCntText.toString(), (getMeasuredWidth() - DensityUtil.dp2px(15) - resultTxtLeft), textBottom, mTextPaint);
                }
                break;
            case 4: //答案字体变暗灰
            case 5:
                // States 4 and 5 recolor the title with the cover color.
                mTextPaint.setColor(mTextCoverColor);
                canvas.drawText(mTitleText.toString(), DensityUtil.dp2px(15), textBottom, mTextPaint);
                break;

        }
    }

    public int getState() {
        return mState;
    }

    public void setState(int mState) {
        // Redraws only when the state actually changes.
        if (this.mState != mState) {
            this.mState = mState;
            invalidate();
        }
    }

    public void setResultState(ResultStateModel stateModel, long maxProgress, int showRightTxt) {
        // When the state is unchanged, the whole update is skipped, including the count, maximum
        // and showRightTxt.
        if (mState != stateModel.getResultState()) {
            this.mShowRightTxt = showRightTxt;
            mState = stateModel.getResultState();
            mResultCntText = "" + stateModel.getResultNum();
            // When both values are zero, the target is 0 and the maximum is 100, so the bar
            // computes to an empty fraction.
            if (stateModel.getResultNum() == 0 && maxProgress == 0) {
                setProgress(0);
                mMaxProgress = 100;
            } else {
                // For example, a count of 30 with a maximum of 120 animates the bar toward a
                // quarter of the width.
                setProgress((float) stateModel.getResultNum());
                mMaxProgress = maxProgress;
            }
            invalidate();
        }
    }

    public boolean isTouchEnable() {
        return mIsTouchEnable;
    }

    public void setTouchEnable(boolean mIsTouchEnable) {
        this.mIsTouchEnable = mIsTouchEnable;
    }

    public void setTitleText(CharSequence mTitleText) {
        this.mTitleText = mTitleText;
        invalidate();
    }

    public void setResultCntText(CharSequence mResultCntText) {
        this.mResultCntText = mResultCntText;
        invalidate();
    }

    public float getBorderWidth() {
        return mBorderWidth;
    }

    public void setBorderWidth(int borderDp) {
        // Converts from dp; no redraw is requested, so the change shows on the next draw.
        this.mBorderWidth = DensityUtil.dp2px(borderDp);
    }

    public float getProgress() {
        return mProgress;
    }

    /**
     * 设置Progress进度.
     *
     * @param progress 进度
     */
    public void setProgress(float progress) {
        // If the animator is running, start restarts it from t=0, so the bar eases from its
        // current value toward the new target instead of jumping.
        mToProgress = progress;
        if (mProgressAnimation.isRunning()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Resumes a paused animator before restarting it; this runs only on KitKat and
                // above.
                mProgressAnimation.resume();
            }
            mProgressAnimation.start();
        } else {
            mProgressAnimation.start();
        }
    }

    public float getButtonRadius() {
        return mButtonRadius;
    }

    public void setButtonRadius(float mButtonRadius) {
        // Stored only; takes effect on the next draw.
        this.mButtonRadius = mButtonRadius;
    }

    public int getTextColor() {
        return mTextColor;
    }

    @Override
    public void setTextColor(int mTextColor) {
        this.mTextColor = mTextColor;
    }

    public int getTextCoverColor() {
        return mTextCoverColor;
    }

    public void setTextCoverColor(int mTextCoverColor) {
        this.mTextCoverColor = mTextCoverColor;
    }

    public int getMinProgress() {
        return mMinProgress;
    }

    public void setMinProgress(int mMinProgress) {
        this.mMinProgress = mMinProgress;
    }

    public long getMaxProgress() {
        return mMaxProgress;
    }

    public void setMaxProgress(long mMaxProgress) {
        // Used as the divisor for the result bar's width fraction in drawResult.
        this.mMaxProgress = mMaxProgress;
    }
}
