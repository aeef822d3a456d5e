/*
 * Draws up to three side-by-side blocks from an array of DataBundle entries. Each block is either
 * one line of text or a three-line layout: a title, a value with an optional arrow, and a bottom
 * line split into two halves, followed by a divider. It can also draw an underline beneath one
 * chosen block. setData stores the bundles and requests a redraw; onDraw first lays out and
 * outlines the block rectangles in drawBlockBorders, then fills each block. All draw steps share
 * one Paint and one textRect, so each helper resets the paint and the three-line helpers must run
 * in a fixed order. Touches are mapped to a block index using the rectangles computed by the last
 * draw.
 */
package com.elveza.android.stocktable.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataBundle;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.StringUtils;

public class IndexBlockView extends View {

    /**
     * Keys read from each block's bundle; a missing value falls back to a built-in default color,
     * size or placeholder text at draw time. Only $oneLineTextColorId holds a color resource id;
     * the other color keys hold resolved color ints.
     */
    public static final DataKey<DrawType> $drawType = DataKey.create("drawType");

    public static final DataKey<String> $firstLineText = DataKey.create("firstLineText");
    public static final DataKey<Integer> $firstLineTextColor = DataKey.create("firstLineTextColor");
    public static final DataKey<Integer> $firstLineTextSize = DataKey.create("firstLineTextSize");

    public static final DataKey<String> $secondLineText = DataKey.create("secondLineText");
    public static final DataKey<Integer> $secondLineTextColor = DataKey.create("secondLineTextColor");
    public static final DataKey<Integer> $secondLineTextSize = DataKey.create("secondLineTextSize");

    public static final DataKey<String> $thirdLineLeftText = DataKey.create("thirdLineLeftText");
    public static final DataKey<Integer> $thirdLineLeftTextColor = DataKey.create("thirdLineLeftTextColor");
    public static final DataKey<Integer> $thirdLineLeftTextSize = DataKey.create("thirdLineLeftTextSize");
    public static final DataKey<String> $thirdLineRightText = DataKey.create("thirdLineRightText");
    public static final DataKey<Integer> $thirdLineRightTextColor = DataKey.create("thirdLineRightTextColor");
    public static final DataKey<Integer> $thirdLineRightTextSize = DataKey.create("thirdLineRightTextSize");


    public static final DataKey<String> $oneLineText = DataKey.create("oneLineText");
    public static final DataKey<Integer> $oneLineTextColorId = DataKey.create("oneLineTextColorId");
    public static final DataKey<Integer> $oneLineTextSize = DataKey.create("oneLineTextSize");

    /**
     * Drawable resource id; absent or 0 draws no arrow, and the arrow is drawn only after
     * setArrowShow(true).
     */
    public static final DataKey<Integer> $arrowDrawableId = DataKey.create("arrowDrawableId");

    /**
     * When present for a block, its border is drawn as a dashed outline in this color instead of
     * the default solid rectangle.
     */
    public static final DataKey<Integer> $dashedColor = DataKey.create("dashedColor");

    /**
     * Bounds of the three blocks, recomputed by drawBlockBorders on every draw; getBlockIndexAt
     * reads them, so they stay empty until the first draw.
     */
    private Rect firstBlockRect;
    private Rect secondBlockRect;
    private Rect thirdBlockRect;

    /**
     * Scratch rectangle reused by each line drawer; drawArrow reads the value left in it by
     * drawSecondLine.
     */
    private Rect textRect;
    /**
     * blockCount mirrors mapDatas.length (0 when null) and is set only in setData.
     */
    private DataBundle[] mapDatas;
    private int blockCount;
    private Paint paint;

    private boolean notCanOnClick;

    /**
     * 1-based number of the block to underline; honoured only while isDrawSelectedNo is true and
     * the number lies in 1..blockCount.
     */
    private int drawSelectedNo;
    private boolean isDrawSelectedNo;

    private boolean arrowShow = false;

    public enum DrawType {
        ONE_LINE, THREE_LINE;
    }

    /**
     * Inset in pixels (5dp) around each block, and the divider's offset from a block's right edge.
     */
    private int padding;

    public IndexBlockView(Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        init(context);
    }

    public IndexBlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        init(context);
    }

    public IndexBlockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        init(context);
    }

    private void init(Context context) {
        firstBlockRect = new Rect();
        secondBlockRect = new Rect();
        thirdBlockRect = new Rect();
        textRect = new Rect();

        padding = DensityUtil.dpToPx(5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is laid out or drawn until setData supplies at least one bundle.
        if (mapDatas == null || blockCount <= 0) {
            return;
        }

        paint.reset();
        paint.setAntiAlias(true);

        drawBlockBorders(canvas);
        // Bundles past the third get a null rect from getBlockRect, so the line drawers return
        // early and at most three blocks get text.
        for (int i = 0; i < blockCount; i++) {
            DataBundle oneBlockData = mapDatas[i];
            DrawType drawType = oneBlockData.get($drawType);
            // A bundle without $drawType leaves its block with only its border.
            if (drawType != null) {
                if (drawType == DrawType.ONE_LINE) {
                    drawOneLine(canvas, oneBlockData, getBlockRect(i));
                } else if (drawType == DrawType.THREE_LINE) {
                    drawThreeLines(canvas, oneBlockData, getBlockRect(i));
                }
            }
        }
        // Example: a block spanning 0..300 with 25dp = 75px gives centerX 150 and halfWidth
        // min(150, 75) = 75, so a 150px-wide bar 2dp thick sits just above the view's bottom edge.
        if (isDrawSelectedNo && drawSelectedNo > 0 && drawSelectedNo <= blockCount) {
            Rect currentBlockRect = getBlockRect(drawSelectedNo - 1);
            if (currentBlockRect != null) {
                int left = currentBlockRect.left;
                int right = currentBlockRect.right;
                int color = ResourceUtil.getColor(R.color.em_skin_color_119);
                paint.setColor(color);
                int thickness = DensityUtil.dpToPx(2f);
                int centerX = (right + left) / 2;
                int halfWidth = Math.min((right - left) / 2, DensityUtil.dpToPx(25));
                RectF rectF = new RectF(centerX - halfWidth, getHeight() - 1 - thickness, centerX + halfWidth, getHeight() - 1);
                canvas.drawRoundRect(rectF, 0f, 0f, paint);
            }
        }
    }

    // 0, 1, 2
    private Rect getBlockRect(int blockIndex) {
        // Any index outside 0..2 returns null, which each draw helper checks before use.
        switch (blockIndex) {
            case 0:
                return firstBlockRect;
            case 1:
                return secondBlockRect;
            case 2:
                return thirdBlockRect;
            default:
                return null;
        }
    }

    // 根据触摸事件的坐标判断点击是在哪个位置上 -1不在3个范围内
    private int getBlockIndexAt(int x, int y) {
        // Checked in block order; before the first draw every rect is empty, so every touch yields
        // -1.
        if (firstBlockRect.contains(x, y)) {
            return 0;
        } else if (secondBlockRect.contains(x, y)) {
            return 1;
        } else if (thirdBlockRect.contains(x, y)) {
            return 2;
        } else {
            return -1;
        }
    }

    /**
     * Draws one string with center alignment over the whole block; the color comes from a resource
     * id (default tableview_name_color), the size defaults to 16sp and the text defaults to the
     * price placeholder.
     */
    private void drawOneLine(Canvas canvas, DataBundle blockData, Rect blockRect) {
        if (blockRect == null) return;
        paint.reset();
        paint.setAntiAlias(true);

        // 获得颜色ID对应的实际颜色
        int colorId = blockData.get($oneLineTextColorId) == null ? R.color.tableview_name_color :
                blockData.get($oneLineTextColorId);
        int color = ResourceUtil.getColor(colorId);
        paint.setColor(color);

        paint.setTextAlign(Paint.Align.CENTER);

        float textSize = blockData.get($oneLineTextSize) == null ? DensityUtil.sp2px(16f) :
                blockData.get($oneLineTextSize);
        paint.setTextSize(textSize);

        String oneLineText = blockData.get($oneLineText) == null ? PriceFormatter.PLACEHOLDER :
                blockData.get($oneLineText);

        ChartView.drawTextWithRect(canvas, blockRect, oneLineText, paint, 0, 0, 0);
    }

    private void drawThreeLines(Canvas canvas, DataBundle blockData, Rect blockRect) {
        if (blockRect == null) return;

        // Order matters: drawSecondLine leaves textRect, textHeight and secondLineWidth describing
        // the value line, which drawArrow reads next; drawThirdLine then overwrites textRect.
        drawFirstLine(canvas, blockRect, blockData);
        drawSecondLine(canvas, blockRect, blockData);
        drawArrow(canvas, blockData);
        drawThirdLine(canvas, blockRect, blockData);
        drawDivider(canvas, blockRect);
    }

    /**
     * Splits the bottom third of the block at its center: the left text ends 5dp left of center
     * and the right text starts 5dp right of it, each inside a rect whose bottom is the padded
     * block bottom minus 9px.
     */
    private void drawThirdLine(Canvas canvas, Rect blockRect, DataBundle blockData) {
        paint.reset();
        paint.setAntiAlias(true);
        float textSize = blockData.get($thirdLineLeftTextSize) == null ? DensityUtil.sp2px(12f) :
                blockData.get($thirdLineLeftTextSize);
        paint.setTextSize(textSize);
        int textColor = blockData.get($thirdLineLeftTextColor) == null ? ResourceUtil.getColor(R.color.em_skin_color_60) :
                blockData.get($thirdLineLeftTextColor);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.CENTER);

        // 左边绘制
        String thirdLineLeftText = blockData.get($thirdLineLeftText) == null ? PriceFormatter.PLACEHOLDER :
                blockData.get($thirdLineLeftText);
        float textLeftWidth = paint.measureText(thirdLineLeftText);
        // Example: block left 0, width 300, left text 60px wide, 5dp = 15px: xLeft = 150 - 60 = 90
        // and left = 75, giving a rect 75..150; drawn from 75, the text ends at 135, 15px short of
        // the center.
        float xLeft = blockRect.width() / 2f - textLeftWidth;
        int left = (int) (blockRect.left + xLeft - DensityUtil.dpToPx(5));
        textRect.set(left, (blockRect.height() - getPaddingTop() - getPaddingBottom()) * 2 / 3 + blockRect.top + getPaddingTop(), blockRect.width() / 2 + blockRect.left, blockRect.bottom - getPaddingBottom() - 9);
        // centerX false draws from textRect.left, so the text sits at the inner end near the block
        // center.
        drawTextForSplitWithRectInCenter(canvas, textRect, thirdLineLeftText, paint, 0, 0, false);

        // 右边绘制
        textSize = blockData.get($thirdLineRightTextSize) == null ? DensityUtil.sp2px(12f) :
                blockData.get($thirdLineRightTextSize);
        paint.setTextSize(textSize);
        textColor = blockData.get($thirdLineRightTextColor) == null ? ResourceUtil.getColor(R.color.em_skin_color_60) :
                blockData.get($thirdLineRightTextColor);
        paint.setColor(textColor);
        String thirdLineRightText = blockData.get($thirdLineRightText) == null ? PriceFormatter.PLACEHOLDER :
                blockData.get($thirdLineRightText);
        // The right text's rect runs from 5dp past the block center to the block's right edge, and
        // the text starts at its left edge.
        int right = (int) (blockRect.left + blockRect.width() / 2f + DensityUtil.dpToPx(5));
        textRect.set(right, (blockRect.height() - getPaddingTop() - getPaddingBottom()) * 2 / 3 + blockRect.top + getPaddingTop(), blockRect.right, blockRect.bottom - getPaddingBottom() - 9);

        drawTextForSplitWithRectInCenter(canvas, textRect, thirdLineRightText, paint, 0, 0, false);
    }

    /**
     * Places the arrow just left of the centered value text, using the textRect, textHeight and
     * secondLineWidth that drawSecondLine set for this same block.
     */
    private void drawArrow(Canvas canvas, DataBundle blockData) {
        if (!arrowShow || blockData.get($arrowDrawableId) == null) {
            return;
        }
        int rightDrawableId = blockData.get($arrowDrawableId);
        int rightDrawablePadding = secondLineWidth / 2;//距离文字的距离
        // Example: textRect centerX 150, secondLineWidth 80, textHeight 40 give right = 110, left
        // = 90, and top/bottom = centerY ∓ 10, a 20×20 box.
        int right = textRect.centerX() - rightDrawablePadding;//距离X轴最右边距离
        int left = right - textHeight / 2;//距离X轴右边的最左边距离
        // left < 1 means the arrow would start at or past the view's left edge, so it is skipped.
        if (left < 1) {
            return;
        }
        int top = textRect.centerY() - textHeight / 4;//距离文字顶部距离
        int bottom = textRect.centerY() + textHeight / 4;//距离文字底部距离
        Drawable rightDrawable = null;
        //根据ID获取图片
        rightDrawable = rightDrawableId == 0 ? null : ResourceUtil.getDrawable(rightDrawableId);
        if (rightDrawable != null) {
            rightDrawable.setBounds(left, top, right, bottom);
            rightDrawable.draw(canvas);
            rightDrawable.setCallback(null);
        }
    }


    /**
     * Written by drawSecondLine and read by drawArrow: the value line's height from font metrics
     * (descent - ascent) and the pixel width actually drawn for the value text.
     */
    private int textHeight;
    private int secondLineWidth;

    /**
     * The line sits at blockRect.right + padding, which equals averageWidth × (index + 1), the
     * boundary where the next block begins; it is inset 6dp at top and bottom.
     */
    private void drawDivider(Canvas canvas, Rect blockRect) {
        int left = blockRect.right + padding;
        int top = blockRect.top + DensityUtil.dpToPx(6);
        int stopY = blockRect.bottom - DensityUtil.dpToPx(6);

        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_401));
        canvas.drawLine(left, top, left + 1, stopY, paint);
    }

    /**
     * The value text goes in the middle third of the padded block height, centered by
     * drawTextForSplitWithRectInCenter.
     */
    private void drawSecondLine(Canvas canvas, Rect blockRect, DataBundle blockData) {
        if (blockRect == null) return;

        paint.reset();
        paint.setAntiAlias(true);

        // 二级颜色ID
        int textColor = blockData.get($secondLineTextColor) == null ? ResourceUtil.getColor(R.color.em_skin_color_60) :
                blockData.get($secondLineTextColor);
        paint.setColor(textColor);

        float textSize = blockData.get($secondLineTextSize) == null ? DensityUtil.sp2px(14f) :
                blockData.get($secondLineTextSize);
        paint.setTextSize(textSize);

        textRect.set(blockRect.left, (blockRect.height() - getPaddingTop() - getPaddingBottom()) / 3 + blockRect.top + getPaddingTop(), blockRect.right, (blockRect.height() - getPaddingTop() - getPaddingBottom()) * 2 / 3 + blockRect.top + getPaddingTop());

        String secondLineText = blockData.get($secondLineText) == null ? PriceFormatter.PLACEHOLDER :
                blockData.get($secondLineText);
        // Measured at the requested size, before drawTextForSplitWithRectInCenter shrinks the
        // paint to fit.
        textHeight = (int) (paint.getFontMetrics().descent - paint.getFontMetrics().ascent);
        secondLineWidth = (int) (drawTextForSplitWithRectInCenter(canvas, textRect, secondLineText, paint, 0, 0));
    }

    /**
     * Overload that centers the text horizontally.
     */
    public static float drawTextForSplitWithRectInCenter(Canvas canvas, Rect r, String text,
                                                         Paint paint, int bgColor, float bgRoundRadius) {
        return drawTextForSplitWithRectInCenter(canvas, r, text, paint, bgColor, bgRoundRadius, true);
    }

    /**
     * Shrinks the paint's text size one pixel at a time until the text fits r's width, draws it,
     * and returns the fitted width in pixels, or 0 for empty text. A non-zero bgColor first fills
     * r with a rounded rectangle and then restores the paint color.
     */
    public static float drawTextForSplitWithRectInCenter(Canvas canvas, Rect r, String text, Paint paint, int bgColor,
                                                         float bgRoundRadius, boolean centerX) {
        if (bgColor != 0) {
            int preColor = paint.getColor();
            paint.setColor(bgColor);
            paint.setAntiAlias(true);
            canvas.drawRoundRect(new RectF(r), bgRoundRadius, bgRoundRadius, paint);
            paint.setColor(preColor);
        }

        if (StringUtils.isEmpty(text))
            return 0;
        paint.setTextAlign(Paint.Align.LEFT);

        int width = r.width();// 顶多填满屏
        float fontTotalWidth = 0L;// 2个字体加在一起的总长度
        float textSize = paint.getTextSize();
        // Example: size 40, width 100, text measuring 120 at size 40 and 98 at size 39: the loop
        // sets 40 (too wide), then 39 (fits), so fontTotalWidth = 98 and the local textSize ends
        // at 38.
        do {
            paint.setTextSize(textSize--);
        } while ((fontTotalWidth = paint.measureText(text)) > width);
        float bodyFontLength = fontTotalWidth;
        int height = r.height();// 顶多填满屏
        // top is negative and bottom positive; with top -30, bottom 8 and height 60 the sum is
        // -22, so the baseline is r.top + 41 and the glyph box spans 11..49, centered at 30.
        float textHeight = paint.getFontMetrics().top + paint.getFontMetrics().bottom;
        float yFloat = r.top + (height - textHeight) / 2;
        if (StringUtils.isEmpty(null)) {
            canvas.drawText(text, centerX ? r.left + (width - bodyFontLength) / 2 : r.left, yFloat, paint);
            return fontTotalWidth;
        }

        float smallTextSize = textSize * 0.75f;
        paint.setTextSize(smallTextSize);
        float unitLength = paint.measureText(null);
        fontTotalWidth += unitLength;

        paint.setTextSize(textSize);

        float xFloat = r.left + (width - bodyFontLength - unitLength) / 2;
        canvas.drawText(text, xFloat, yFloat, paint);

        paint.setTextSize(smallTextSize);
        xFloat += bodyFontLength;
        canvas.drawText(null, xFloat, yFloat, paint);

        return fontTotalWidth;
    }

    /**
     * The title goes in the top third of the padded block; its default size is 15dp converted with
     * dpToPx rather than sp, and its default color is em_skin_color_66_1.
     */
    private void drawFirstLine(Canvas canvas, Rect blockRect, DataBundle blockData) {
        if (blockRect == null) return;

        paint.reset();
        paint.setAntiAlias(true);

        // 一级颜色ID
        int textColor = blockData.get($firstLineTextColor) == null ? ResourceUtil.getColor(R.color.em_skin_color_66_1) :
                blockData.get($firstLineTextColor);
        paint.setColor(textColor);

        int textSize = blockData.get($firstLineTextSize) == null ? DensityUtil.dpToPx(15f) :
                blockData.get($firstLineTextSize);
        paint.setTextSize(textSize);

        paint.setTextAlign(Paint.Align.CENTER);
        textRect.set(blockRect.left, blockRect.top + getPaddingTop(), blockRect.right, (blockRect.height() - getPaddingTop() - getPaddingBottom()) / 3 + blockRect.top + getPaddingTop());

        String firstLineText = blockData.get($firstLineText) == null ? PriceFormatter.PLACEHOLDER :
                blockData.get($firstLineText);

        ChartView.drawTextWithRect(canvas, textRect, firstLineText, paint, 0, 0, 0);
    }

    /**
     * Splits the view width equally by blockCount, insets each block by padding and outlines it: a
     * dashed stroke when its bundle has $dashedColor, otherwise a filled rect in em_skin_color_67.
     */
    private void drawBlockBorders(Canvas canvas) {
        if (blockCount <= 0) return;
        int width = getWidth();
        // Example: width 900, three blocks, padding 15px: first 15..285, second 300..585, third
        // 600..885; only the first block gets a left inset, and vertically each spans
        // padding..canvas height - padding.
        int averageWidth = width / blockCount;
        int blockViewHeight = canvas.getHeight();

        firstBlockRect.set(padding, padding, averageWidth - padding, blockViewHeight - padding);
        Integer firstDashedColor = null;
        if (mapDatas.length > 0) {
            firstDashedColor = mapDatas[0].get($dashedColor);
        }
        if (firstDashedColor != null) {
            paint.setColor(firstDashedColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);

            // A 15px dash and a 13px gap, with the pattern shifted by 12px; the path traces the
            // rect clockwise back to its start.
            DashPathEffect effect = new DashPathEffect(new float[]{15, 13}, 12);
            Path mpath = new Path();
            mpath.moveTo(firstBlockRect.left, firstBlockRect.top);
            mpath.lineTo(firstBlockRect.right, firstBlockRect.top);
            mpath.lineTo(firstBlockRect.right, firstBlockRect.bottom);
            mpath.lineTo(firstBlockRect.left, firstBlockRect.bottom);
            mpath.lineTo(firstBlockRect.left, firstBlockRect.top);
            paint.setPathEffect(effect);
            canvas.drawPath(mpath, paint);
        } else {
            paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_67));
            canvas.drawRect(firstBlockRect, paint);
        }

        if (blockCount >= 2) {
            secondBlockRect.set(averageWidth, padding, averageWidth * 2 - padding, blockViewHeight - padding);
            Integer secondDashedColor = null;
            if (mapDatas.length > 1) {
                secondDashedColor = mapDatas[1].get($dashedColor);
            }
            if (secondDashedColor != null) {
                paint.setColor(secondDashedColor);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2);

                DashPathEffect effect = new DashPathEffect(new float[]{15, 13}, 12);
                Path path = new Path();
                path.moveTo(secondBlockRect.left, secondBlockRect.top);
                path.lineTo(secondBlockRect.right, secondBlockRect.top);
                path.lineTo(secondBlockRect.right, secondBlockRect.bottom);
                path.lineTo(secondBlockRect.left, secondBlockRect.bottom);
                path.lineTo(secondBlockRect.left, secondBlockRect.top);
                paint.setPathEffect(effect);
                canvas.drawPath(path, paint);
            } else {
                paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_67));
                canvas.drawRect(secondBlockRect, paint);
            }
        }

        if (blockCount >= 3) {
            thirdBlockRect.set(averageWidth * 2, padding, averageWidth * 3 - padding, blockViewHeight - padding);
            Integer thirdDashedColor = null;
            if (mapDatas.length > 2) {
                thirdDashedColor = mapDatas[2].get($dashedColor);
            }
            if (thirdDashedColor != null) {
                paint.setColor(thirdDashedColor);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2);

                DashPathEffect effect = new DashPathEffect(new float[]{15, 13}, 12);
                Path path = new Path();
                path.moveTo(thirdBlockRect.left, thirdBlockRect.top);
                path.lineTo(thirdBlockRect.right, thirdBlockRect.top);
                path.lineTo(thirdBlockRect.right, thirdBlockRect.bottom);
                path.lineTo(thirdBlockRect.left, thirdBlockRect.bottom);
                path.lineTo(thirdBlockRect.left, thirdBlockRect.top);
                paint.setPathEffect(effect);
                canvas.drawPath(path, paint);
            } else {
                paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_67));
                canvas.drawRect(thirdBlockRect, paint);
            }
        }

    }

    /**
     * Replaces all blocks and redraws; a null or empty call clears the view. The passed array
     * itself is kept, so later changes to it appear on the next draw.
     */
    public void setData(DataBundle... bundles) {
        this.mapDatas = bundles;
        if (mapDatas != null) {
            blockCount = mapDatas.length;
        } else {
            blockCount = 0;
        }
        invalidate();
    }

    public DataBundle[] getMapDatas() {
        return mapDatas;
    }

    // 不可以点击（只能显示）
    public void setNotCanOnClick(boolean notCanOnClick) {
        this.notCanOnClick = notCanOnClick;
    }

    public boolean isNotCanOnClick() {
        return notCanOnClick;
    }


    /**
     * Sets the 1-based block number to underline and whether to show it, then redraws.
     */
    public void setDrawSelectedNo(int drawSelectedNo, boolean isDrawSelectedNo) {
        this.drawSelectedNo = drawSelectedNo;
        this.isDrawSelectedNo = isDrawSelectedNo;
        invalidate();
    }

    public void setIsDrawSelectedNo(boolean isDrawSelectedNo) {
        this.isDrawSelectedNo = isDrawSelectedNo;
        invalidate();
    }

    public int getDrawSelectedNo() {
        return drawSelectedNo;
    }

    /**
     * Takes effect on the next draw, because no invalidate is issued here.
     */
    public void setArrowShow(boolean arrowShow) {
        this.arrowShow = arrowShow;
    }

    /**
     * Index (0..2) of the block under the last ACTION_DOWN, or -1. It survives the finger lifting
     * and is cleared only by a cancel, a move outside the view, or reSetWhichBlockPressedIndex.
     */
    private int whichBlockPressedIndex = -1;

    public int getWhichBlockPressedIndex() {
        return whichBlockPressedIndex;
    }

    public void reSetWhichBlockPressedIndex() {
        whichBlockPressedIndex = -1;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 自己本地实现事件的监控，重置whichBlockPressedIndex和更新UI
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                whichBlockPressedIndex = getBlockIndexAt((int) event.getX(), (int) event.getY());
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (whichBlockPressedIndex != -1) {
                    reSetWhichBlockPressedIndex();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isOutside((int) event.getX(), (int) event.getY())) {
                    reSetWhichBlockPressedIndex();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private boolean isOutside(int x, int y) {
        // Edges count as inside: x equal to getWidth() is not outside.
        return x < 0 || x > getWidth() || y < 0 || y > getHeight();
    }
}
