/*
 * Custom view that splits a string into up to maxLines lines and draws it with a trailing suffix.
 * During measuring, layoutLines breaks the text to the padded width. It truncates the last allowed
 * line with an end ellipsis so the suffix still fits, and it sets lineCount, from which the
 * content height and then the view height follow. onDraw only paints the cached lines, centred
 * vertically in the padded area. The text color is kept as a resource id and resolved again
 * through SkinManager on reSkin.
 */
package com.elveza.emis.lib.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import com.elveza.android.util.display.DensityUtil;

import skin.lib.BaseSkinActivity;
import skin.lib.Reskinnable;
import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 拆成多行，文单行省略中部
 * 该控件不支持 lineSpacingMultiplier( xml布局引用不到) android:lineSpacingExtra可以
 */

public class MiddleEllipsizeTextView extends View implements Reskinnable {

    private final int defaultTextSize = DensityUtil.dpToPx(16.0F);

    private int measuredWidth;
    private int measuredHeight;

    private String suffix = "";
    private float textSize = defaultTextSize;
    private int textColorRes = R.color.em_skin_color_66_1;
    private TextPaint paint = new TextPaint();
    private String text = "";
    private int maxLines = Integer.MAX_VALUE;
    private int minLines = 0;
    private float lineSpacing = 0;

    //实际控件文本内容高度（不算内边距）
    private int contentHeight;
    //实际布局按照真实高度文字行数
    private int lineCount = 1;

    //实际布局文字
    private String[] lines;

    public MiddleEllipsizeTextView(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public MiddleEllipsizeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public MiddleEllipsizeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, @Nullable AttributeSet attrs){
        // The indices read below follow this array's order: 0 size, 1 color, 2 maxLines, 3
        // minLines, 4 lineSpacingExtra.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textSize, android.R.attr.textColor, android.R.attr.maxLines, android.R.attr.minLines, android.R.attr.lineSpacingExtra});
        textSize = a.getDimensionPixelSize(0, defaultTextSize);
        // The color is kept as its resource id rather than a resolved value, so reSkin and
        // setTextColor can resolve it again through SkinManager.
        TypedValue v = a.peekValue(1);
        if(v != null) textColorRes = v.resourceId;
        maxLines = a.getInt(2, Integer.MAX_VALUE);
        minLines = a.getInt(3, 0);
        lineSpacing = a.getDimensionPixelSize(4, 0);
        a.recycle();
        paint.setColor(SkinManager.getInstance().getColor(textColorRes));
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        // Clamped because a maxLines of 0 or below would leave layoutLines with an empty list when
        // it reads the last line.
        if(maxLines < 1) maxLines = 1;
        // Lines must be laid out before measureHeight, since the height comes from the lineCount
        // set here.
        layoutLines();
        setMeasuredDimension(widthMeasureSpec, measureHeight(heightMeasureSpec));
        measuredHeight = getMeasuredHeight();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getContext() instanceof BaseSkinActivity) ((BaseSkinActivity) getContext()).addCustomView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getContext() instanceof BaseSkinActivity) ((BaseSkinActivity) getContext()).removeCustomView(this);
    }

    private int measureHeight(int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int measureHeight = MeasureSpec.getSize(heightMeasureSpec);
        switch (mode){
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
                // For wrap-style specs, the height is the text block plus vertical padding; the
                // AT_MOST size is not applied as a cap.
                contentHeight = getTextContentHeight();
                measureHeight = contentHeight + getPaddingTop() + getPaddingBottom();
                break;
            case MeasureSpec.EXACTLY:
                // An exact height is kept as given, but contentHeight is still needed by onDraw to
                // centre the text.
                contentHeight = getTextContentHeight();
                break;
        }
        return measureHeight;
    }

    public void setText(String text, String suffix){
        if(text == null) text = "";
        if(suffix == null) suffix = "";
        // Unchanged text and suffix return early and skip a relayout, which would otherwise redo
        // the line split.
        if(text.equals(this.text) && suffix.equals(this.suffix)) return;
        this.suffix = suffix;
        this.text = text;
        requestLayout();
        postInvalidate();
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        requestLayout();
        postInvalidate();
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        paint.setTextSize(this.textSize);
        requestLayout();
        postInvalidate();
    }

    public void setTextSize(int unit, int textSize){
        // Converts to pixels first; for example, 14 in COMPLEX_UNIT_SP at a scaled density of 2
        // gives 28px.
        setTextSize(TypedValue.applyDimension(unit, textSize, getResources().getDisplayMetrics()));
    }

    public void setTextColor(int textColor) {
        // Takes a color resource id, not a color value, and only redraws because color does not
        // change the line breaks.
        this.textColorRes = textColor;
        paint.setColor(SkinManager.getInstance().getColor(this.textColorRes));
        postInvalidate();
    }

    public String getText(){
        return text;
    }

    public TextPaint getPaint() {
        return paint;
    }

    private void layoutLines(){
        int textWidth = getTextWidth();
        String remainingText = text;
        List<String> textList = new ArrayList<>();
        int breakCount = 0;
        // Each pass except the last cuts off as many characters as fit the text width. The last
        // allowed line takes all the remaining text, which is truncated below.
        for(int i=0; i < maxLines; i++){
            if(i == maxLines - 1){
                textList.add(remainingText);
                break;
            }
            breakCount = paint.breakText(remainingText, true, textWidth, null);
            // Zero means not even one character fits, as with a zero width, so the rest is put on
            // this line and splitting stops.
            if(breakCount == 0){
                textList.add(remainingText);
                break;
            }
            textList.add(remainingText.substring(0, breakCount));
            // Stops once all the text is placed, so short text yields fewer lines than maxLines.
            if(breakCount == remainingText.length()) break;
            remainingText = remainingText.substring(breakCount);
        }
        int size = textList.size();
        String lastLine = textList.get(size - 1);
        float prettyDotsWidth = paint.measureText(suffix);
        boolean equal = false;
        // Example with maxLines 2 and room for four characters: "ABCDEFGHIJ" gives "ABCD" and
        // "EFGHIJ". If the second line plus the suffix is too wide, it is cut at the end with an
        // ellipsis to the width left after the suffix, and then the suffix is appended.
        if(size == maxLines){
            lineCount = maxLines;
            equal = paint.measureText(lastLine) > textWidth - prettyDotsWidth;
            if(equal){
                String ellipsizeLastLine = TextUtils.ellipsize(lastLine, paint, getEllipsizeWidth(prettyDotsWidth), TextUtils.TruncateAt.END).toString();
                textList.set(size - 1, ellipsizeLastLine + suffix);
            }else{
                textList.set(size - 1, lastLine + suffix);
            }
        }else {
            // With spare lines, a last line too full for the suffix gets the suffix on a line of
            // its own. That extra line still stays within maxLines, since size is below it here.
            equal = paint.measureText(lastLine) > textWidth - prettyDotsWidth;
            if(equal){
                lineCount = size + 1;
                textList.add(suffix);
            }else{
                lineCount = size;
                textList.set(size - 1, lastLine + suffix);
            }
        }
        lines = new String[lineCount];
        lines = textList.toArray(lines);
        // minLines raises only the count used for the height; the drawn lines stay as laid out.
        lineCount = Math.max(lineCount, minLines);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(lines == null) return;
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        int oneLineHeight = fontMetricsInt.bottom - fontMetricsInt.top;
        // Centres the text block inside the padded height; integer division drops any half pixel.
        float top = getPaddingTop() + (measuredHeight - getPaddingTop() - getPaddingBottom() - contentHeight) / 2;
        int length = lines.length;
        int lineNum;
        for(int i=0; i < length; i++){
            float startX = getPaddingLeft();
            lineNum = i + 1;
            float startY = top + oneLineHeight * lineNum + lineSpacing * i - fontMetricsInt.bottom;
            canvas.drawText(lines[i], startX, startY, paint);
        }
    }

    // 文本宽度
    public int getTextWidth(){
        // Valid only after onMeasure has stored measuredWidth.
        return measuredWidth - getPaddingLeft() - getPaddingRight();
    }

    private float getEllipsizeWidth(float prettyDotsWidth){
        return measuredWidth - getPaddingLeft() - getPaddingRight() - prettyDotsWidth;
    }

    // 正文高度（不算内边距）
    public int getTextContentHeight(){
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // Example: 3 lines of 50px with 8px spacing give 3*50 + 2*8 = 166px.
        return (int) (lineCount * (fontMetricsInt.bottom - fontMetricsInt.top) + (lineCount - 1) * lineSpacing);
    }

    @Override
    public void reSkin(SkinTheme resAdapter) {
        // Resolves the stored resource id against the current skin; layout is unaffected.
        paint.setColor(SkinManager.getInstance().getColor(textColorRes));
        postInvalidate();
    }
}
