/*
 * Draws one table row as a horizontal LinearLayout with two custom-drawn CellsView children. The
 * left child holds one cell and stays put; the right child holds a list of cells side by side and
 * scrolls horizontally through scrollTo. makeItemView must run before drawing, because it hands
 * each CellsView its cells and the width it treats as visible. Each CellsView then asks every Cell
 * to paint itself, and cells outside the visible window skip themselves. setLinearGradientColor
 * can lay a diagonal gradient over the whole row and fade its alpha in and out with a
 * ValueAnimator.
 */
package com.elveza.android.stocktable.ui.view.table;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.display.DensityUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 表格行 Item：左侧固定列 + 右侧可横向滚动的列
 */
public class TableItemView extends LinearLayout implements RecyclerViewHTouchHelper.ScrollableView {

    /**
     * A column drawn straight onto its host view's canvas. left is its x offset inside that view's
     * content, and width is its column width. The span actually used for content is width minus
     * padding, so padding stays empty at the right end of the column.
     */
    public abstract static class Cell {

        public boolean fixed;
        public int align;
        public int left;
        public int width;
        public int padding;
        /**
         * Base gap unit in pixels, computed per instance. It sets the gap between runs, the extra
         * width of background pills, tag insets and corner radii.
         */
        public float spacing = DensityUtil.dpToPx(2f);

        public Cell(int width, int left, int padding, int align, boolean fixed) {
            super();
            this.width = width;
            this.left = left;
            this.padding = padding;
            this.align = align;
            this.fixed = fixed;
        }

        // 对齐方式：1 左对齐，2 右对齐，其他值按 1 处理
        public int getAlign() {
            return align > 2 || align < 1 ? 1 : align;
        }

        /**
         * x is the host view's current horizontal scroll and width the visible width, so a cell
         * skips itself when its [left, left + this.width] span misses [x, x + width]. height is
         * the host view's height.
         */
        public abstract void draw(Canvas canvas, Paint paint, int x, int width, int height);

        /**
         * Shrinks the text size by step until the whole string fits in maxWidth or the size drops
         * below miniSize; if it still does not fit, the string is cut and "..." is appended. The
         * paint is left at the final size, and callers rely on that when they measure and draw the
         * returned string. Example: textSize 30, step 2, miniSize 15: tries 28, 26, … and stops at
         * the first size where every char fits, or at 14.
         */
        public static String ellipsize(Paint paint, String text, float maxWidth, float textSize,
                                       float miniSize, float step) {
            String t = text;
            paint.setTextSize(textSize);
            float length = paint.measureText(t);
            if (maxWidth < length) {
                // breakText returns how many UTF-16 chars fit, so a result equal to this count
                // means the whole string fits.
                int utf16Count = t.length();
                int breakCount;
                // The body runs at least once, because the width at the starting size already
                // exceeded maxWidth. The last size tried can be one step under miniSize.
                while (true) {
                    textSize -= step;
                    paint.setTextSize(textSize);
                    breakCount = paint.breakText(t, true, maxWidth, null);
                    if (breakCount == utf16Count || textSize < miniSize) {
                        break;
                    }
                }
                if (breakCount < utf16Count) {
                    // Measures the room left for "..." at the reduced size, then drops one more
                    // char. Example: 10 chars fit before "...", so 9 are kept and "..." is added.
                    // A count of 0 stays 0 and yields just "...".
                    breakCount = paint.breakText(t, true,
                            maxWidth - paint.measureText("..."), null);
                    if (breakCount > 0) {
                        breakCount--;
                    }
                    t = t.substring(0, breakCount) + "...";
                }
            }
            // Text that fits at the starting size comes back unchanged, with the paint set to that
            // size.
            return t;
        }
    }

    /**
     * Draws one item in its column, either an icon or a single line of text; a nonzero iconRes
     * wins over text.
     */
    public static class SingleCell extends Cell {

        /**
         * Created once and reused; setText goes through CellContent.setContent, which clears any
         * icon or background left from an earlier row.
         */
        public CellContent content = new CellContent();

        public SingleCell(int width, int left, int padding, int align, boolean fixed) {
            super(width, left, padding, align, fixed);
        }

        public void setText(String text, int textColor, float textSize) {
            content.setText(text, textColor, textSize);
        }

        @Override
        public void draw(Canvas canvas, Paint paint, int x, int width, int height) {
            // Visibility test. Example: left 300, width 100, visible window 0..250: left is
            // greater than x + width, so nothing is drawn.
            if (height <= 0
                    || width <= 0
                    || content == null
                    || this.width <= 0
                    || left + this.width < x || left > x + width) {
                return;
            }
            if (content.iconRes == 0 && TextUtils.isEmpty(content.text)) {
                return;
            }
            float maxWidth = this.width - this.padding;
            if (content.iconRes != 0) {
                Drawable drawable = ResourceUtil.getDrawable(content.iconRes);
                if (drawable == null) {
                    return;
                }
                // height / 2 is integer division before widening to float, so a height of 45 gives
                // 22. The square is then capped at the usable width.
                float imgSize = height / 2;
                if (imgSize > maxWidth) {
                    imgSize = maxWidth;
                }
                // Only a band from 0.7 to 1.2 of imgSize is covered vertically. Example: imgSize
                // 22 gives top 15 and bottom 26 after the int casts, so the bounds are 22 wide but
                // 11 tall.
                float top = imgSize * 0.7f;
                float bottom = imgSize * 1.2f;
                float drawX = 0f;
                if (getAlign() == 2) {
                    drawX += maxWidth - imgSize;
                }
                drawX += left;
                drawable.setBounds((int) drawX, (int) top, (int) (drawX + imgSize), (int) bottom);
                drawable.draw(canvas);
                // Clears the drawable's callback after drawing, so the drawable keeps no reference
                // back to a host.
                drawable.setCallback(null);
            } else {
                String text = content.text;
                if (TextUtils.isEmpty(text)) {
                    return;
                }

                // 根据宽度截断
                text = ellipsize(paint, text, maxWidth - spacing, content.textSize,
                        content.minTextSize, DensityUtil.dpToPx(1f));

                // 获取长度、baseLine
                float textWidth = paint.measureText(text);
                // Must follow ellipsize, which left the paint at the reduced size. FontMetrics.top
                // is negative, so the top..bottom glyph box is centred vertically. Example: height
                // 60, top -30, bottom 8 gives (60 + 30 - 8) / 2 = 41.
                float baseLine = (height - paint.getFontMetrics().top - paint.getFontMetrics().bottom) / 2f;

                float drawX = 0f;

                if (getAlign() == 2) {
                    drawX += maxWidth - textWidth;
                }

                // 绘制背景色
                if (content.bgColor != Color.TRANSPARENT) {
                    paint.setColor(content.bgColor);
                    float bgWidth = textWidth + spacing * 1.5f;
                    float bgHeight = paint.getFontMetrics().descent - paint.getFontMetrics().ascent;
                    float top = baseLine + paint.getFontMetrics().ascent;
                    float bottom = top + bgHeight;
                    canvas.drawRoundRect(new RectF(left + drawX, top, left + drawX + bgWidth,
                            bottom), spacing, spacing, paint);
                    drawX += spacing * 1.5f * 0.5f;
                }
                // The paint is shared by every cell of the CellsView, so the text colour must be
                // set again after the background colour.
                paint.setColor(content.textColor);
                canvas.drawText(text, left + drawX, baseLine, paint);
            }
        }
    }


    public static class MultiCell extends Cell {

        public Map<Integer, List<CellContent>> lineCache;
        public Map<Integer, List<CellContent>> activeLines;

        public MultiCell(int width, int left, int padding, int align,
                         boolean fixed) {
            super(width, left, padding, align, fixed);
        }

        /**
         * Must be called with a non-null array before obtainLine, because obtainLine writes into
         * both maps. It pre-builds one list of blank contents for each index. activeLines starts
         * empty, so nothing draws until obtainLine registers a line.
         */
        public MultiCell setLineCounts(int... counts) {

            if (counts == null) {
                return this;
            }

            int size = counts.length;
            lineCache = new LinkedHashMap<>(size);
            activeLines = new LinkedHashMap<>(size);

            for (int i = 0; i < size; i++) {
                int ccont = counts[i];
                List<CellContent> cells = new ArrayList<>(ccont);
                for (int j = 0; j < ccont; j++) {
                    CellContent obj = new CellContent();
                    cells.add(obj);
                }
                lineCache.put(i, cells);
            }

            return this;
        }

        /**
         * Returns the content list for a line, ready to be filled in place by the caller. A cached
         * list of the right size is reused as is; otherwise the list is cleared, or created, and
         * filled with cellCount fresh contents. The list is then registered as active.
         */
        public List<CellContent> obtainLine(int lineIndex, int cellCount) {

            List<CellContent> cells = getCellsFrom(lineIndex, lineCache);
            if (cells == null || cells.size() != cellCount) {
                if (cells == null) {
                    cells = new ArrayList<>(cellCount);
                } else {
                    cells.clear();
                }
                for (int i = 0; i < cellCount; i++) {
                    cells.add(new CellContent());
                }
                lineCache.put(lineIndex, cells);
            }
            if (activeLines.size() > 1 && lineIndex == 0) {
                // 从第一行重新填充时清除其余行
                activeLines.clear();
            }
            activeLines.put(lineIndex, cells);
            return cells;
        }

        private List<CellContent> getCellsFrom(int lineIndex, Map<Integer,
                List<CellContent>> lines) {
            if (lines == null || lines.size() == 0) {
                return null;
            }
            return lines.get(lineIndex);
        }

        @Override
        public void draw(Canvas canvas, Paint paint, int x, int width, int height) {

            if (height <= 0 || activeLines == null) {
                return;
            }
            if (left + this.width < x || left > x + width) {
                return;
            }
            // Usable width for every line. The second-line reduction below changes this same
            // variable, so it carries over to any line drawn after it.
            int textWidth = this.width - this.padding;
            if (textWidth <= 0) {
                return;
            }
            int lineCount = activeLines.size();
            if (lineCount <= 0) {
                return;
            }

            float startDrawY = 0;
            float startDrawX;

            for (Map.Entry<Integer, List<CellContent>> item : activeLines.entrySet()) {

                List<CellContent> cells = item.getValue();
                int lineIndex = item.getKey();
                float lineHeight = height / lineCount;
                int cellCount = cells.size();
                if (lineCount == 2) {
                    if (lineIndex == 0) {
                        lineHeight = height * 0.6f;
                    } else {
                        lineHeight = height * 0.4f;
                        if (cellCount > 1) {
                            textWidth -= (spacing * 2f);
                        }
                    }
                }

                // continue here also skips the startDrawY step at the end of the loop, so an empty
                // line takes no vertical space.
                if (cellCount < 1) {
                    continue;
                }

                // startDrawX is the width used so far from the starting edge. For right alignment,
                // runs are taken from last to first, and each ends at textWidth minus the width
                // used, so they pack leftwards.
                startDrawX = 0f;
                float textSizeRatio = 0.63f;
                // The default icon and line size: 0.63 of the line height.
                float imgSize = lineHeight * textSizeRatio;
                // 偏移因子
                float yOffsetFactor = 0f;

                // 适当保留前面绘制的图标字体的高
                float upSignGuideHeight = 0f;

                // The index is stepped before any skip check, so each continue in this loop still
                // moves to the next cell.
                int indexStart = getAlign() == 2 ? cellCount - 1 : 0;
                for (int i = indexStart; align == 2 ? i >= 0 : i < cellCount;) {

                    CellContent cell = cells.get(i);
                    if (getAlign() == 2) {
                        i--;
                    } else {
                        i++;
                    }

                    if (cell == null) {
                        continue;
                    }

                    if (cell.iconRes == 0) {
                        String text = cell.text;
                        if (TextUtils.isEmpty(text)) {
                            continue;
                        }
                        // A gap of spacing goes only between runs, not before the first.
                        if (startDrawX > 0) {
                            startDrawX += spacing;
                        }

                        float maxWidth = textWidth - startDrawX;
                        if (maxWidth <= 0) {
                            continue;
                        }

                        // 根据宽度截断
                        text = ellipsize(paint, text, maxWidth - spacing, cell.textSize,
                                cell.minTextSize, DensityUtil.dpToPx(1f));

                        // 获取长度、baseLine
                        float length = paint.measureText(text);

                        // 两行时按行号调整文字及其后图标的纵向偏移
                        if (lineCount == 2) {
                            // 行间距在整个item高度的占比
                            float lineSpacingRatio = 0.03f;
                            float guideHeight = height * lineSpacingRatio;
                            yOffsetFactor = 2f * guideHeight;

                            if (lineIndex == 0) {
                                yOffsetFactor = 0f + 2f * guideHeight;
                            } else if (lineIndex == 1) {
                                yOffsetFactor = 0f - guideHeight;
                            } else {
                                yOffsetFactor = 0f;
                            }
                        }

                        // Centres the ascent..descent box within the line's slot. Example:
                        // lineHeight 60, ascent -22, descent 6 gives (60 + 22 - 6) / 2 = 38, plus
                        // the slot's top.
                        float baseLine = (lineHeight - paint.getFontMetrics().ascent -
                                paint.getFontMetrics().descent) / 2f + startDrawY + yOffsetFactor;

                        float drawX = 0f;

                        if (getAlign() == 2) {
                            drawX += maxWidth - length;
                        } else {
                            drawX += startDrawX;
                        }

                        // 绘制tag
                        if (cell.tagColor != Color.TRANSPARENT) {
                            paint.setColor(cell.tagColor);
                            float tagLeft = left + spacing * 3f;
                            maxWidth -= spacing * 2f;
                            float tagRight = left + maxWidth;
                            float tagCenterY = baseLine + (paint.getFontMetrics().ascent +
                                    paint.getFontMetrics().descent) / 2f;
                            float tagTopY = tagCenterY - spacing * 6f;
                            float tagBottomY = tagCenterY + spacing * 6f;
                            canvas.drawRoundRect(new RectF(tagLeft, tagTopY, tagRight,
                                    tagBottomY), spacing, spacing, paint);
                        }

                        // Gravity overrides the alignment position and ignores the width used so
                        // far. Gravity 1 pins the text 3 × spacing from the column's left edge;
                        // gravity 3 centres it. Example: spacing 4, maxWidth 100, length 40 gives
                        // 8 + 30 = 38.
                        if (cell.gravity != 0) {
                            if (cell.gravity == 1) {
                                drawX = spacing * 3f;
                            }
                            if (cell.gravity == 3) {
                                drawX = spacing * 2 + (maxWidth - length) / 2;
                            }
                        }
                        // 绘制背景色
                        if (cell.bgColor != Color.TRANSPARENT) {
                            paint.setColor(cell.bgColor);
                            float bgWidth = length + spacing * 1.5f;
                            float bgHeight = paint.getFontMetrics().descent - paint
                                    .getFontMetrics().ascent;
                            float top = baseLine + paint.getFontMetrics().ascent;
                            float bottom = top + bgHeight;
                            canvas.drawRoundRect(new RectF(left + drawX, top, left + drawX +
                                    bgWidth, bottom), spacing, spacing, paint);
                            drawX += spacing * 1.5f * 0.5f;
                            length += spacing * 1.5f;
                        } else if (cell.prefixIconRes != 0) {
                            Drawable drawable = ResourceUtil.getDrawable(cell.prefixIconRes);
                            if (drawable == null) {
                                continue;
                            }
                            float iconWidth = length + spacing * 1.5f;
                            float iconHeight = paint.getFontMetrics().descent - paint
                                    .getFontMetrics().ascent + 2;
                            float top = baseLine + paint.getFontMetrics().ascent;
                            float bottom = top + iconHeight;
                            drawable.setBounds((int) (left + drawX - spacing),
                                    (int) (top),
                                    (int) (left + drawX + iconWidth),
                                    (int) bottom);
                            drawable.draw(canvas);
                            drawX += spacing;
                            length += 2 * spacing;
                        }

                        paint.setColor(cell.textColor);
                        canvas.drawText(text, left + drawX, baseLine, paint);
                        // Advances by the drawn width, including any pill or prefix decoration.
                        startDrawX += length;
                    } else {
                        Drawable drawable = ResourceUtil.getDrawable(cell.iconRes);
                        if (drawable == null) {
                            continue;
                        }
                        if (startDrawX > 0) {
                            startDrawX += spacing;
                        }

                        float maxWidth = textWidth - startDrawX;
                        if (maxWidth <= 0) {
                            continue;
                        }

                        // 参考本行第一个图标的尺寸
                        if (upSignGuideHeight > 0) {
                            imgSize = upSignGuideHeight * 0.75f;
                            if (imgSize < lineHeight && imgSize > lineHeight * textSizeRatio) {
                                // only in the range
                            } else {
                                imgSize = lineHeight * textSizeRatio;
                            }
                        }

                        if (upSignGuideHeight <= 0f) {
                            // The first icon on the line sets the reference size that later icons
                            // are compared against.
                            upSignGuideHeight = imgSize = lineHeight * textSizeRatio;
                        }

                        if (imgSize > maxWidth) {
                            imgSize = maxWidth;
                        }

                        float drawY = (lineHeight - imgSize) / 2f + startDrawY + yOffsetFactor;
                        float drawX = 0f;

                        if (getAlign() == 2) {
                            drawX += maxWidth - imgSize;
                        } else {
                            drawX += startDrawX;
                        }
                        drawX += left;
                        float drawXEnd = drawX + imgSize;
                        float drawYEnd = drawY + imgSize;

                        // bottom 边界检测
                        if (drawYEnd > startDrawY + lineHeight) {
                            // 图表高度超出绘制边界
                            drawYEnd = startDrawY + lineHeight - 1;
                            drawXEnd = drawX + drawYEnd - drawY;
                        }
                        drawable.setBounds((int) drawX, (int) drawY,
                                (int) drawXEnd, (int) drawYEnd);
                        drawable.draw(canvas);
                        drawable.setCallback(null);

                        // Advances by imgSize, even when the bottom clamp drew the icon narrower.
                        startDrawX += imgSize;
                    }
                }

                startDrawY += lineHeight;
            }
        }
    }

    /**
     * Mutable description of one run, reused across binds. setText and setContent reset the icon,
     * background, prefix icon, tag and gravity, so those must be set after the text. tagColor and
     * gravity have no setter and are written directly.
     */
    public static class CellContent {
        public String text;
        public float textSize;
        public float minTextSize;
        public int textColor;
        public int iconRes;
        public int bgColor;
        public int tagColor;
        public int prefixIconRes;
        public int gravity;

        public void setText(String text, int textColor, float textSize) {
            // The minimum size is half the requested size, so 28 may shrink down to 14 before
            // truncation.
            setContent(text, textColor, textSize, textSize * 0.5f);
        }

        public void setContent(String text, int textColor, float textSize,
                               float minTextSize) {
            this.text = text;
            this.textColor = textColor;
            this.textSize = textSize;
            this.minTextSize = minTextSize;

            this.iconRes = 0;
            this.bgColor = Color.TRANSPARENT;
            this.prefixIconRes = 0;
            this.tagColor = Color.TRANSPARENT;
            this.gravity = 0;
        }

        public void setIconRes(int iconRes) {
            this.iconRes = iconRes;
            // The icon branch is chosen by iconRes alone; clearing text also stops a later-cleared
            // icon from bringing back old text.
            this.text = null;
        }

        public void setBgColor(int bgColor) {
            this.bgColor = bgColor;
        }

        public void setPrefixIconRes(int prefixIconRes) {
            this.prefixIconRes = prefixIconRes;
        }
    }

    /**
     * Custom View that paints a list of cells. Its size comes from the layout params set in
     * makeItemView. Its own scrollX is passed to the cells as the start of the visible window, and
     * columnWidth as the visible width.
     */
    public static class CellsView extends View {

        private int columnWidth;
        private List<Cell> cells;
        private Paint paint;

        public CellsView(Context context) {
            this(context, null);
        }

        public CellsView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public CellsView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            // One paint is shared by all cells of this view; each cell sets size and colour before
            // it draws.
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
        }

        public void setCells(List<Cell> cells, int columnWidth) {
            this.cells = cells;
            this.columnWidth = columnWidth;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (cells == null) {
                return;
            }
            // An exception from any cell ends this frame's pass silently, and the cells after it
            // are not drawn.
            try {
                int scrollX = getScrollX();
                int height = getHeight();
                for (int i = 0, size = cells.size(); i < size; i++) {
                    Cell cell = cells.get(i);
                    if (cell != null) {
                        cell.draw(canvas, paint, scrollX, columnWidth, height);
                    }
                }
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Created on the first flash and reused for later ones.
     */
    private ValueAnimator flashAnimator;

    /**
     * normalGradient caches the drawable between calls; activeGradient is the one drawn over the
     * row, and null means no overlay.
     */
    private GradientDrawable normalGradient;
    private GradientDrawable activeGradient;

    /**
     * After makeItemView, leftCells holds exactly one cell.
     */
    private List<Cell> leftCells, rightCells;
    private CellsView leftView, rightView;
    private int screenWidth;

    private int rightCellCount;

    public TableItemView(Context context) {
        this(context, null);
    }

    public TableItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TableItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Adds the children left then right, laid out side by side in a horizontal row.
     */
    private void initViews(Context context) {
        setOrientation(HORIZONTAL);

        leftCells = new ArrayList<>();
        rightCells = new ArrayList<>();
        leftView = new CellsView(context);
        rightView = new CellsView(context);
        addView(leftView);
        addView(rightView);
    }

    /**
     * Cancels any running flash first. A colour of 0 clears the overlay, and startFlash then just
     * redraws. From API 16 the cached drawable is reused with new colours; below that, a new one
     * is built on each call.
     */
    public void setLinearGradientColor(int linearColor) {
        if (flashAnimator != null) {
            flashAnimator.cancel();
        }
        activeGradient = null;
        if (linearColor != 0) {
            // The gradient runs from transparent at the top-left to the given colour at the
            // bottom-right.
            int[] colors = new int[]{Color.TRANSPARENT, linearColor};
            // 颜色缓存
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                activeGradient = normalGradient;
                if (activeGradient == null) {
                    activeGradient = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                            colors);
                    activeGradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                    normalGradient = activeGradient;
                } else {
                    activeGradient.setColors(colors);
                }
            } else if (linearColor != Color.TRANSPARENT) {
                activeGradient = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                        colors);
                activeGradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            }
        }
        startFlash();
    }

    private void startFlash() {
        if (activeGradient == null) {
            invalidate();
            return;
        }
        if (flashAnimator == null) {
            // Keyframes split the animated fraction into four equal parts: alpha rises 0→255,
            // holds for two parts, then falls back to 0. The total duration is 3000 ms.
            flashAnimator = ValueAnimator.ofInt(0, 255, 255, 255, 0);
            flashAnimator.setDuration(3000);
            flashAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Skips updates once the overlay has been cleared, leaving the drawable's
                    // alpha untouched.
                    if (activeGradient == null) {
                        return;
                    }
                    int value = (Integer) animation.getAnimatedValue();
                    activeGradient.setAlpha(value);
                    invalidate();
                }
            });
        }
        flashAnimator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the gradient lands on top of the cell content. Both
        // children are invalidated on every pass of this view, so a row redraw, such as one driven
        // by the flash, also repaints them.
        super.dispatchDraw(canvas);
        if (leftView != null) {
            leftView.invalidate();
        }
        if (rightView != null) {
            rightView.invalidate();
        }

        if (activeGradient != null) {
            // Bounds are set on each draw, so the overlay follows the row's current size.
            activeGradient.setBounds(0, 0, getWidth(), getHeight());
            activeGradient.draw(canvas);
        }
    }

    /**
     * The right view's width is the sum of the right cells' widths, while its visible width is
     * screenWidth minus the left column. Cell.left values are not computed here and come from the
     * caller. Example: left 120, five right cells of 100, screen 360: the right view is 500 wide
     * with a 240 px window, and the maximum scroll is 500 + 120 - 360 = 260.
     */
    public void makeItemView(Cell leftCell, List<Cell> rightCells,
                      int singleHeight, int screenWidth) {
        this.screenWidth = screenWidth;

        rightCellCount = rightCells.size();
        int rWidth = 0;

        for (int i = 0; i < rightCellCount; i++) {
            Cell cell = rightCells.get(i);
            rWidth += cell.width;
        }

        this.leftCells.clear();
        this.leftCells.add(leftCell);

        this.rightCells.clear();
        // The list is copied, but the `Cell` objects stay shared with the caller, so later edits
        // to them show on the next draw.
        this.rightCells.addAll(rightCells);


        leftView.setCells(this.leftCells, leftCell.width);
        rightView.setCells(this.rightCells, this.screenWidth - leftCell.width);

        leftView.setLayoutParams(new LayoutParams(leftCell.width, singleHeight));
        rightView.setLayoutParams(new LayoutParams(rWidth, singleHeight));
    }

    public Cell getLeftCell(int index) {
        return getCell(leftCells, index);
    }

    public Cell getRightCell(int index) {
        return getCell(rightCells, index);
    }

    private Cell getCell(List<Cell> cells, int index) {
        // An index past the end returns null instead of throwing.
        if (cells == null || cells.size() <= index) {
            return null;
        }
        return cells.get(index);
    }

    @Override
    public void scrollTo(int x, int y) {
        rightView.scrollTo(x, y);
    }

    @Override
    public int getScrollXMaxOffset() {
        // How far the right content can move before its end reaches the screen edge; 0 when
        // everything fits.
        int offset = rightView.getWidth() + leftView.getWidth() - screenWidth;
        if (offset <= 0) {
            offset = 0;
        }
        return offset;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        int scrollX = rightView.getScrollX();
        int maxOffset = getScrollXMaxOffset();
        if (maxOffset == 0) {
            return false;
        }
        if (direction < 0) {
            return scrollX > 0;
        }
        return scrollX < maxOffset - 1;
    }

    public int getScreenWidth() {
        return screenWidth;
    }
}
