/*
 * Draws a row of equal-width text buttons across the view's width and marks the selected one with
 * bold text and a short rounded bar near the bottom; a small triangle can also follow any button's
 * label. dispatchTouchEvent turns the x positions of touch down and touch up into button indices,
 * and onClick compares them to decide whether the selection moves and the listener fires. Titles
 * and triangle flags are parallel arrays that setButtons and setButtonText keep at the same
 * length, and the button width is recomputed from the measured width whenever either changes.
 * Colors come from skin resources and are reloaded when the hosting BaseSkinActivity changes skin.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elveza.android.stock.R;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinChangeable;
import skin.lib.SkinTheme;

/**
 * 描述：指标切换的指标条
 * 使用方法：
 * <p/>
 * 1.在XML中使用, 设置 app:text 属性
 * <com.elveza.android.ui.IndexBar
 * android:id="@+id/index_bar"
 * app:text="范围,业务"
 * android:layout_width="match_parent"
 * android:layout_height="@dimen/dp36"/>
 * <p/>
 * 2.添加Listener接口 setOnIndexClickListener(new OnIndexClickListener() {
 * public void onIndexClicked(int index) {
 * }
 * });
 * <p/>
 * 3.设置按钮 setButtons(new String[] {"最新价", "涨跌幅", ""});
 * <p/>
 * 4.设置默认选择哪个按钮 setPressed(int index)
 */
public class IndexBar extends View implements View.OnClickListener, SkinChangeable {

    /**
     * 顶部指标条按钮事件监听接口
     */
    public interface OnIndexClickListener {

        /**
         * 当点击顶部指标条按钮时会调用此方法
         *
         * @param index 点击的是哪个按钮
         */
        void onIndexClicked(int index);
    }

    private final String TAG = "IndexBar";

    /**
     * Fallback for the textSize attribute, passed to getDimension, so it is a pixel value.
     */
    private final float defaultTextSize = 20;

    /**
     * Default thickness of the selection bar, 2 dp converted to pixels.
     */
    private final float defaultLineHeight = DensityUtil.dpToPx(2);

    /**
     * Used only as the starting width of the selection bar (mLineWidth), not of the buttons.
     */
    private final float defaultButtonWidth = DensityUtil.dpToPx(27);
    /**
     * Gap between the selection bar and the bottom edge of the view.
     */
    private final float bottomMargin = DensityUtil.dpToPx(2);
    // 字体大小
    private float mTextSize = defaultTextSize;

    // 指标线高度
    private float mLineHeight = defaultLineHeight;
    // 指标线宽度
    private float mLineWidth = defaultButtonWidth;

    // 是否画上边界线，默认情况下画
    private boolean mDrawTopBorderLine = true;
    // 是否画下边界线，默认情况下画
    private boolean mDrawBottomBorderLine = true;

    // 指标按钮的宽度
    private float mButtonWidth;
    // 记录上一次选中的顶部指标按钮的index
    private int mLast;
    // 当前选中的按钮的index
    private int mPressedIndex = -999;

    /**
     * Starts at -1; the attribute constructor sets it to the screen width and onMeasure sets it to
     * the measured width.
     */
    private int mWidth = -1;
    private int mHeight;

    private CharSequence[] mIndexButtonTitles;

    private Paint mPaint;

    private OnIndexClickListener mIndexClickListener;

    /**
     * Bound to the main looper of the application context and used only to re-enable the view
     * after the click cooldown.
     */
    private Handler mHandler = new Handler(AppContextHolder.getContext().getMainLooper());

    // 控件的触摸事件
    private int mDownIndex;
    private int mUpIndex;

    // 是否需要绘制三角指标
    private boolean[] mNeedDrawTriangles;

    /**
     * These colors and triangleSize are filled by loadSkinColors, both at init and on every skin
     * change.
     */
    private int normalTextColor;
    private int selectedTextColor;
    private int triangleColor;
    // 按钮背景色
    private int backgroundColor;
    // 边框线颜色
    private int lineColor;

    /** 默认的三角形大小 */
    private int triangleSize = 0;

    public IndexBar(Context context) {
        super(context);
        init(context);
    }

    /**
     * Reads the styled attributes, builds the titles, sizes the triangle flags to match and takes
     * the screen width plus the index-height dimension as a provisional size until onMeasure runs.
     */
    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.IndexBar);
        mTextSize = ta.getDimension(R.styleable.IndexBar_textSize, defaultTextSize);
        mIndexButtonTitles = ta.getTextArray(R.styleable.IndexBar_text);
        CharSequence[] chKey = ta.getTextArray(R.styleable.IndexBar_em_text_key_array);
        // A non-empty key array takes precedence over the text attribute; each key is resolved to
        // a localized string through LocaleResources.
        if (chKey != null && chKey.length > 0) {
            mIndexButtonTitles = new CharSequence[chKey.length];
            for (int i = 0; i < chKey.length; i++) {
                mIndexButtonTitles[i] = LocaleResources.getString(chKey[i].toString());
            }
        }
        mLineHeight = ta.getDimension(R.styleable.IndexBar_lineHeight, defaultLineHeight);

        mDrawTopBorderLine = ta.getBoolean(R.styleable.IndexBar_drawTopBorderLine, mDrawTopBorderLine);
        mDrawBottomBorderLine = ta.getBoolean(R.styleable.IndexBar_drawBottomBorderLine, mDrawBottomBorderLine);

        // Every attribute has been read at this point; the TypedArray must not be touched after
        // recycling.
        ta.recycle();

        // Keeps the triangle flags the same length as the titles, or empty when no titles were
        // given.
        if (mIndexButtonTitles != null) {
            mNeedDrawTriangles = new boolean[mIndexButtonTitles.length];
        } else {
            mNeedDrawTriangles = new boolean[0];
        }

        mWidth = getResources().getDisplayMetrics().widthPixels;
        mHeight = getResources().getDimensionPixelSize(R.dimen.stock_activity_index_height);

        init(context);
    }

    /**
     * Returns the selection held before the latest accepted click; this is -999 if nothing had
     * been selected, because mPressedIndex starts at -999.
     */
    public int getLastIndex() {
        return mLast;
    }

    /**
     * The setPressed(-1) call at the end is out of range, so it leaves mPressedIndex at -999 and
     * no button shows as selected.
     */
    private void init(Context context) {
        setBackgroundColor(Color.BLACK);

        setOnClickListener(this);

        loadSkinColors();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(mTextSize);
        // 默认情况下不选中任何一个按钮
        setPressed(-1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        updateButtonWidth();
    }

    /**
     * Divides in float, e.g. a width of 1080 px with 3 titles gives 360 px per button; with zero
     * titles the result is Infinity rather than an exception.
     */
    private void updateButtonWidth() {
        // 计算出每个按钮的宽度
        mButtonWidth = (float) mWidth / mIndexButtonTitles.length;
    }

    /**
     * Buttons are painted first so the 2 px border lines are drawn over their backgrounds.
     */
    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制顶部指标条按钮
        for (int i = 0; i < mIndexButtonTitles.length; i++) {
            drawButton(i, canvas);
        }

        // 绘制顶部指标条的边框
        mPaint.setStrokeWidth(2);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(lineColor);

        if (mDrawTopBorderLine) {
            canvas.drawLine(0, 0, mWidth, 0, mPaint);
        }

        if (mDrawBottomBorderLine) {
            canvas.drawLine(0, mHeight, mWidth, mHeight, mPaint);
        }

    }

    private void drawButton(int index, Canvas canvas) {
        boolean pressed = (index == mPressedIndex);

        // 按钮区域左右各多出 1 像素
        float itemWidth = mButtonWidth;
        // Each background spans one pixel to the left of its slot and ends on the slot's right
        // edge, so neighbours overlap by a pixel; e.g. width 360, index 1 gives left 359 and right
        // 720.
        float left = (float) index * itemWidth - 1;
        float right = left + itemWidth + 1;

        // 绘制按钮背景
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(backgroundColor);

        RectF rectF = new RectF(left, 0, right, mHeight);
        canvas.drawRect(rectF, mPaint);


        // 绘制长线段
        if (pressed) {
            mPaint.setColor(triangleColor);
            float lineWidth = mLineWidth;
            // Centres the bar by insetting both sides by half the spare width; with a 360 px slot
            // and an 81 px bar the inset is 139.5 px, and the bar's bottom sits bottomMargin above
            // the view's bottom.
            rectF.set(left + (itemWidth - lineWidth) / 2, mHeight - mLineHeight - bottomMargin,
                    right - (itemWidth - lineWidth) / 2, mHeight - bottomMargin);

            canvas.drawRoundRect(rectF, DensityUtil.dpToPx(1), DensityUtil.dpToPx(1), mPaint);
        }


        mPaint.setStyle(Paint.Style.FILL);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // mHeight / 2 is integer division; adding half the font box height and later subtracting
        // fm.bottom puts the text baseline where the font box is vertically centred.
        float baseWriteY = mHeight / 2 + (fm.bottom - fm.top) / 2;

        float x1 = 0;
        float writeWidth = 0;
        if (mIndexButtonTitles == null || index >= mIndexButtonTitles.length) {
        } else {
            String buttonText = mIndexButtonTitles[index].toString();
            writeWidth = mPaint.measureText(buttonText);
            // Centres the measured text between left and right.
            x1 = left + (right - left - writeWidth) / 2;
            if (pressed) {
                mPaint.setColor(selectedTextColor);
                // The typeface stays on the shared paint, so both branches set it explicitly for
                // each button.
                mPaint.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                mPaint.setColor(normalTextColor);
                mPaint.setTypeface(Typeface.DEFAULT);
            }
            canvas.drawText(buttonText, x1, baseWriteY - fm.bottom, mPaint);
        }

        // The triangle takes the same color as this button's text state.
        mPaint.setColor(pressed ? selectedTextColor : normalTextColor);
        // 绘制三角形
        if (index >= 0 && index < mNeedDrawTriangles.length && mNeedDrawTriangles[index]) {
            // Starts 3 dp after the text; with no title x1 and writeWidth stay 0, so it lands 3 dp
            // from the view's left edge. The path is a right triangle whose base lies on
            // baseWriteY and whose vertical side rises triangleSize at its right end.
            float triangleX1 = x1 + writeWidth + DensityUtil.dpToPx(3);

            Path path = new Path();
            path.moveTo(triangleX1, baseWriteY);
            path.lineTo(triangleX1 + triangleSize, baseWriteY);
            path.lineTo(triangleX1 + triangleSize, baseWriteY - triangleSize);
            path.close();

            canvas.drawPath(path, mPaint);
        }

    }

    /**
     * Records which button was under the finger at down and at up before normal dispatch, so
     * onClick can read both; e.g. x = 500 with 360 px buttons gives index 1.
     */
    @Override public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownIndex = (int) (event.getX() / mButtonWidth);
            Logger.log(TAG, "ACTION_DOWN index : " + mDownIndex);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            mUpIndex = (int) (event.getX() / mButtonWidth);
            Logger.log(TAG, "ACTION_UP index : " + mUpIndex);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        Logger.log(TAG, "onClick method invoked , iLastIndex : " + mLast
                + " ,mDownIndex : " + mDownIndex
                + " ,mUpIndex : " + mUpIndex);

        // Accepts the click only when down and up hit the same button and that button is either
        // not already selected or has its triangle enabled, so a triangle button can be clicked
        // again while selected.
        if (mDownIndex == mUpIndex && (mPressedIndex != mUpIndex || (mNeedDrawTriangles != null && (mUpIndex < mNeedDrawTriangles.length && mNeedDrawTriangles[mUpIndex])))) {

            // The old selection is saved before mPressedIndex moves to the clicked index and the
            // view is redrawn.
            mLast = mPressedIndex;
            mPressedIndex = mDownIndex;
            setPressed(mPressedIndex);

            if (mIndexClickListener != null) {
                mIndexClickListener.onIndexClicked(mPressedIndex);
            }

        }

        // 为了防止按钮的快速点击，这边设置为不可用，300ms后再可用
        setEnabled(false);
        // The view is disabled for 300 ms so rapid clicks are dropped; the runnable re-enables it
        // on the main looper.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                IndexBar.this.setEnabled(true);
            }
        }, 300);
    }

    /**
     * 设置处于选中状态的按钮
     *
     * @param index 选中第index个按钮
     */
    public void setPressed(int index) {
        // Out-of-range indices, including -1, are ignored and do not clear the current selection;
        // postInvalidate lets this be called off the UI thread.
        if (index >= 0 && index < mIndexButtonTitles.length) {
            mPressedIndex = index;
            postInvalidate();
        }
    }

    public int getPressedIndex() {
        return mPressedIndex;
    }

    /**
     * 设置处于选中状态的按钮
     *
     * @param buttonText 按钮文字
     */
    public void setPressedByButtonText(String buttonText) {
        // The first title whose text equals buttonText is selected; no match leaves the selection
        // unchanged.
        if (mIndexButtonTitles == null) {
            return;
        }
        for (int i = 0; i < mIndexButtonTitles.length; i++) {
            if (mIndexButtonTitles[i] != null && mIndexButtonTitles[i].toString().equals(buttonText)) {
                setPressed(i);
                return;
            }
        }
    }

    public String getPressedButtonText() {
        return getButtonTextByIndex(mPressedIndex);
    }

    /**
     * <p>
     * 每个选项 (按钮中的text) 旁边的三角形是否显示
     * </p>
     *
     * @param index 顶部指标条的index
     * @param needDraw 是否需要绘制三角指标
     */
    public void setDrawTriangle(int index, boolean needDraw) {
        // An out-of-range index only skips the flag update; the redraw is still requested.
        if (index >= 0 && index < mNeedDrawTriangles.length) {
            mNeedDrawTriangles[index] = needDraw;
        }
        this.postInvalidate();
    }

    /**
     * 设置顶部指标条的按钮文字，每个按钮的显示文字
     *
     * @param index 按钮的index
     * @param text 顶部指标条的按钮文字
     */
    public void setButtonText(int index, CharSequence text) {
        // Grows both parallel arrays to index + 1, copying old entries so existing flags survive;
        // any slots skipped over stay null.
        if (mIndexButtonTitles == null) {
            mIndexButtonTitles = new CharSequence[index + 1];
            mNeedDrawTriangles = new boolean[index + 1];
        } else if (mIndexButtonTitles.length <= index) {
            CharSequence[] temp = new CharSequence[index + 1];
            boolean[] temp1 = new boolean[index + 1];
            for (int i = 0; i < mIndexButtonTitles.length; i++) {
                temp[i] = mIndexButtonTitles[i];
                temp1[i] = mNeedDrawTriangles[i];
            }
            mIndexButtonTitles = temp;
            mNeedDrawTriangles = temp1;
        }
        mIndexButtonTitles[index] = text;
        // The count may have changed, e.g. 2 titles grown to 4 by setButtonText(3, ...) divides
        // the width by 4.
        updateButtonWidth();

        postInvalidate();
    }

    public String getButtonTextByIndex(int index) {
        if (mIndexButtonTitles == null || index < 0 || index >= mIndexButtonTitles.length) {
            return null;
        }
        return mIndexButtonTitles[index] != null ? mIndexButtonTitles[index].toString() : null;
    }

    /**
     * 判断是否存在名称为 buttonText 的按钮
     * @param buttonText 按钮名称
     * @return 是否存在该按钮
     */
    public boolean hasButton(String buttonText) {
        if (mIndexButtonTitles == null || mIndexButtonTitles.length == 0) {
            return false;
        }
        for (CharSequence title : mIndexButtonTitles) {
            if (title != null && title.toString().equals(buttonText)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 添加Listener接口
     *
     * <pre>
     *     setOnIndexClickListener(new OnIndexClickListener() {
     *
     *             @Override
     *             public void onIndexClicked(int index) {
     *             }
     *     });
     * </pre>
     *
     * @param listener {@link OnIndexClickListener}
     */
    public void setOnIndexClickListener(OnIndexClickListener listener) {
        this.mIndexClickListener = listener;
    }

    /**
     * 设置顶部指标条按钮。
     *
     * @param indexButtonTexts 顶部指标条的每个按钮显示文字
     */
    public void setButtons(String... indexButtonTexts) {
        if (indexButtonTexts == null) {
            return;
        }
        // Replaces both arrays, so every triangle flag is reset to false.
        mIndexButtonTitles = new CharSequence[indexButtonTexts.length];
        mNeedDrawTriangles = new boolean[indexButtonTexts.length];
        for (int i = 0; i < indexButtonTexts.length; i++) {
            mIndexButtonTitles[i] = indexButtonTexts[i];
        }
        updateButtonWidth();
        // This out-of-range call leaves the previous mPressedIndex unchanged.
        setPressed(-1);
    }

    /**
     * <p>
     * 获取顶部指标条按钮的个数
     * </p>
     *
     * @return 顶部指标条按钮的个数
     */
    public int getButtonCount() {
        return mIndexButtonTitles.length;
    }

    /**
     * Registers with the activity so reSkin is called on skin changes; the cast requires the
     * context to be a BaseSkinActivity.
     */
    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ((BaseSkinActivity) getContext()).addCustomView(this);
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A NullPointerException during unregistration is caught and printed rather than
        // propagated.
        try {
            ((BaseSkinActivity) getContext()).removeCustomView(this);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the skin colors, then requests a redraw so they take effect.
     */
    @Override public void reSkin(SkinTheme skinTheme) {
        loadSkinColors();
        invalidate();
    }

    /**
     * triangleSize is set here as well, to 5 dp in pixels.
     */
    private void loadSkinColors() {
        normalTextColor = ResourceUtil.getColor(R.color.em_skin_color_303);
        selectedTextColor = ResourceUtil.getColor(R.color.em_skin_color_302);
        triangleColor = ResourceUtil.getColor(R.color.em_skin_color_100_2);
        backgroundColor = ResourceUtil.getColor(R.color.em_skin_color_67);
        lineColor = ResourceUtil.getColor(R.color.em_skin_color_73);

        triangleSize = DensityUtil.dpToPx(5);
    }
}
