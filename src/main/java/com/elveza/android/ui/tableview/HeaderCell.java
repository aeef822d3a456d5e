/*
 * Draws the header cell of a table column and tracks its sort direction. setTitle stores the
 * title, or PriceFormatter.PLACEHOLDER when it is empty or null. onPreClick moves sortType through
 * the sort cycle when the cell is sortable. draw reads that same sortType to pick a style and to
 * draw a direction marker next to the title. The marker is a Path triangle with a stem for most
 * gravities, and a drawable icon for RIGHT. The title, sortType and the style2 reference are
 * shared state between the setters, the click handler and every draw call, so draw always shows
 * whatever the last setter or click left behind.
 */
package com.elveza.android.ui.tableview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.display.DensityUtil;

/**
 * Header variant of Cell that owns its own anti-aliased Paint, reconfigured on every draw. It
 * relies on inherited state it does not declare: getStyle, getGravity, leftPadding, rightPadding
 * and isEnabled.
 */
public class HeaderCell extends Cell {
    /**
     * Stays null until setTitle is called; after that it is never empty, because setTitle
     * substitutes the placeholder.
     */
    private String title;// 显示的内容
    /**
     * Defaults to 92 and is only read and written through getWidth and setWidth; draw takes its
     * geometry from cellRect instead.
     */
    private int width = 92;

    /**
     * NONE means unsorted. onPreClick never returns a cell to NONE, so only setSortType or
     * resetSort can clear a sort.
     */
    public enum SortType {
        NONE, ASC, DESC
    }


    /**
     * Style used while a sort is active, built from 16 and the selected header text and header
     * background colors. If set to null, resolveStyle falls back to the inherited style.
     */
    private CellStyle style2 = new CellStyle(16,
            ResourceUtil.getColor(R.color.tableview_header_textcolor_selected),
            ResourceUtil.getColor(R.color.tableview_header_bg_color));


    // 可排序性
    private boolean sortable = true;
    private SortType sortType = SortType.NONE;
    /**
     * One Paint reused by every draw call; its text size and color are overwritten at the start of
     * each draw, so no earlier call's settings carry over.
     */
    private Paint paint;

    /**
     * Package-private, so header cells are created only from this package; anti-aliasing smooths
     * both the text and the arrow paths.
     */
    HeaderCell() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Every branch of draw reads the text through this method, both to draw it and to measure it.
     * An override therefore changes the drawn text and the width-based positions together.
     */
    public String onPreLongClick() {
        return title;
    }

    /**
     * Only stores the value into the inherited field; draw adds it to the x of the left-aligned
     * gravities.
     */
    @Override
    public void setLeftPadding(int leftPadding) {
        this.leftPadding = leftPadding;
    }

    /**
     * Null and empty titles both become the placeholder, so draw never measures or draws an empty
     * string once a title has been set.
     */
    public void setTitle(String title) {
        this.title = TextUtils.isEmpty(title) ? PriceFormatter.PLACEHOLDER : title;
    }

    int getWidth() {
        return width;
    }

    void setWidth(int width) {
        this.width = width;
    }

    /**
     * Prefers style2 and uses the inherited style only when style2 is null.
     */
    private CellStyle resolveStyle() {
        return style2 == null ? super.getStyle() : style2;
    }

    /**
     * Passing null makes the next sorted draw fall back to the inherited style through
     * resolveStyle.
     */
    void setStyle2(CellStyle style2) {
        this.style2 = style2;
    }

    boolean isSortable() {
        return sortable;
    }

    void setSortable(boolean sortable) {
        this.sortable = sortable;
    }

    public SortType getSortType() {
        return sortType;
    }

    public void setSortType(SortType sortType) {
        this.sortType = sortType;
    }

    /**
     * Clears the sort so the next draw uses the base style and draws no arrow, except RIGHT, which
     * shows its neutral icon.
     */
    void resetSort() {
        setSortType(SortType.NONE);
    }

    /**
     * Click cycle: NONE goes to DESC, ASC goes to DESC, DESC goes to ASC. The first click on an
     * unsorted header therefore gives descending order, and later clicks alternate between the two
     * directions. Nothing happens when sortable is false.
     */
    @Override
    protected void onPreClick() {
        if (sortable) {
            switch (sortType) {
                case NONE:
                    sortType = SortType.DESC;
                    break;
                case ASC:
                    sortType = SortType.DESC;
                    break;
                case DESC:
                    sortType = SortType.ASC;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Chooses a style from the sort state, configures the paint, and fills the background. It then
     * places the title and a sort marker according to the inherited gravity. Marker sizes are
     * given in sp through DensityUtil.sp2px, except in the RIGHT branch, which uses dp.
     */
    @Override
    public void draw(Canvas canvas, Rect cellRect) {
        int textSize;
        int textColor;
        int backgroundColor;
        // Unsorted headers use the base style and sorted ones use style2. Because the resolved
        // style is written back into style2, a null style2 is replaced by the inherited style
        // object on the first sorted draw, and later draws keep that object.
        if (getSortType() == HeaderCell.SortType.NONE) {
            CellStyle style = getStyle();
            textSize = style.getTextSize();
            textColor = style.getTextColor();
            backgroundColor = style.getBackgroundColor();
        } else {
            style2 = resolveStyle();
            textSize = style2.getTextSize();
            textColor = style2.getTextColor();
            backgroundColor = style2.getBackgroundColor();
        }

        // Style sizes are in sp and are converted to pixels on every draw, so a change to the
        // style takes effect on the next frame.
        paint.setTextSize(DensityUtil.sp2px(textSize));
        paint.setColor(textColor);

        // Android font ascent is negative. Subtracting it makes top the baseline at which the
        // glyph tops touch cellRect.top, and subtracting descent makes bottom the baseline at
        // which the descenders touch cellRect.bottom. Example: for a cell spanning 0 to 100 with
        // ascent -30 and descent 8, top is 30 and bottom is 92.
        float ascent = paint.getFontMetrics().ascent;
        float descent = paint.getFontMetrics().descent;
        // A color of 0 skips the fill. drawColor paints the canvas's whole current clip rather
        // than just cellRect.
        if (backgroundColor != 0) {
            canvas.drawColor(backgroundColor);
        }

        int left = cellRect.left;
        int top = (int) (cellRect.top - ascent);

        // Text x at which the title ends exactly at the cell's right edge, given the Paint's
        // default left alignment. Example: with cellRect.right 200 and a 50-pixel title, right is
        // 150.
        int right = (int) (cellRect.right - paint.measureText(onPreLongClick()));
        int bottom = (int) (cellRect.bottom - descent);

        Path path;
        // Each case draws its text and then its marker with the same paint, so the marker takes
        // the text color. A gravity not listed in this switch draws only the background.
        switch (getGravity()) {
            case LEFT:
                String text = onPreLongClick();
                float x = left + leftPadding;
                // The average of the top-aligned and bottom-aligned baselines centers the text
                // vertically. With the numbers above, (30 + 92) / 2 gives 61.
                int y = (top + bottom) / 2;

                canvas.drawText(text, x, y, paint);
                //这是headercell的右边的可点击的箭头；
                switch (sortType) {
                    case NONE:
                        break;
                    // Ascending marker: a triangle with its base at y-7sp spanning 1sp to 8sp past
                    // the text width and its apex at y-12sp pointing up, followed by a 3sp-wide
                    // stem from y-7sp down to y+1sp.
                    case ASC:
                        path = new Path();
                        path.moveTo(left + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(1), y
                                - DensityUtil.sp2px(7));
                        path.lineTo(left + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(8), y
                                - DensityUtil.sp2px(7));
                        path.lineTo(left + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(4.5f), y
                                - DensityUtil.sp2px(12));
                        path.close();
                        canvas.drawPath(path, paint);
                        canvas.drawRect(
                                left + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(3),
                                y - DensityUtil.sp2px(7),
                                left + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(6),
                                y + DensityUtil.sp2px(1), paint);
                        break;
                    // Descending marker: a stem from y-12sp to y-4sp, then a triangle with its
                    // base at y-4sp pointing down to an apex at y+1sp. It is the ascending shape
                    // mirrored.
                    case DESC:
                        canvas.drawRect(
                                left + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(3),
                                y - DensityUtil.sp2px(12),
                                left + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(6),
                                y - DensityUtil.sp2px(4), paint);
                        path = new Path();
                        path.moveTo(left + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(1), y
                                - DensityUtil.sp2px(4));
                        path.lineTo(left + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(8), y
                                - DensityUtil.sp2px(4));
                        path.lineTo(left + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(4.5f), y
                                + DensityUtil.sp2px(1));
                        path.close();
                        canvas.drawPath(path, paint);
                        break;
                    default:
                        break;
                }
                break;
            // Same markers as LEFT, but with the baseline at top, so text and arrow sit against
            // the cell's top edge.
            case LEFT_TOP:
                canvas.drawText(onPreLongClick(), left + leftPadding, top, paint);

                switch (sortType) {
                    case NONE:
                        break;
                    case ASC:
                        path = new Path();
                        path.moveTo(left + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(1), top
                                - DensityUtil.sp2px(7));
                        path.lineTo(left + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(8), top
                                - DensityUtil.sp2px(7));
                        path.lineTo(left + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(4.5f),
                                top - DensityUtil.sp2px(12));
                        path.close();
                        canvas.drawPath(path, paint);
                        canvas.drawRect(
                                left + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(3),
                                top - DensityUtil.sp2px(7),
                                left + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(6), top
                                        + DensityUtil.sp2px(1), paint);
                        break;
                    case DESC:
                        canvas.drawRect(
                                left + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(3),
                                top - DensityUtil.sp2px(12),
                                left + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(6), top
                                        - DensityUtil.sp2px(4), paint);
                        path = new Path();
                        path.moveTo(left + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(1), top
                                - DensityUtil.sp2px(4));
                        path.lineTo(left + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(8), top
                                - DensityUtil.sp2px(4));
                        path.lineTo(left + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(4.5f),
                                top + DensityUtil.sp2px(1));
                        path.close();
                        canvas.drawPath(path, paint);
                        break;
                    default:
                        break;
                }
                break;
            // Same markers as LEFT, with the baseline at bottom so the descenders touch the cell's
            // bottom edge.
            case LEFT_BOTTOM:
                canvas.drawText(onPreLongClick(), left + leftPadding, bottom, paint);

                switch (sortType) {
                    case NONE:
                        break;
                    case ASC:
                        path = new Path();
                        path.moveTo(left + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(1),
                                bottom - DensityUtil.sp2px(7));
                        path.lineTo(left + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(8),
                                bottom - DensityUtil.sp2px(7));
                        path.lineTo(left + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(4.5f),
                                bottom - DensityUtil.sp2px(12));
                        path.close();
                        canvas.drawPath(path, paint);
                        canvas.drawRect(
                                left + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(3),
                                bottom - DensityUtil.sp2px(7),
                                left + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(6), bottom
                                        + DensityUtil.sp2px(1), paint);
                        break;
                    case DESC:
                        canvas.drawRect(
                                left + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(3),
                                bottom - DensityUtil.sp2px(12),
                                left + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(6), bottom
                                        - DensityUtil.sp2px(4), paint);
                        path = new Path();
                        path.moveTo(left + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(1), bottom
                                - DensityUtil.sp2px(4));
                        path.lineTo(left + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(8), bottom
                                - DensityUtil.sp2px(4));
                        path.lineTo(left + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(4.5f),
                                bottom + DensityUtil.sp2px(1));
                        path.close();
                        canvas.drawPath(path, paint);
                        break;
                    default:
                        break;
                }
                break;
            case CENTER:
                String c_text = onPreLongClick();
                // Halfway between the cell's left edge and right, which already has the text width
                // removed, so the text is centered horizontally. Example: for a cell spanning 0 to
                // 200 with a 50-pixel title, right is 150 and c_x is 75, so the text covers 75 to
                // 125. The sum is divided as an int, so an odd total loses half a pixel.
                float c_x = (left + right) / 2;
                int c_y = (top + bottom) / 2;

                canvas.drawText(c_text, c_x, c_y, paint);
                // Markers follow the end of the centered text, at c_x plus the text width, using
                // the same offsets as the left-aligned branches.
                switch (sortType) {
                    case NONE:
                        break;
                    case ASC:
                        path = new Path();
                        path.moveTo(c_x + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(1), c_y
                                - DensityUtil.sp2px(7));
                        path.lineTo(c_x + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(8), c_y
                                - DensityUtil.sp2px(7));
                        path.lineTo(c_x + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(4.5f),
                                c_y - DensityUtil.sp2px(12));
                        path.close();
                        canvas.drawPath(path, paint);
                        canvas.drawRect(
                                c_x + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(3),
                                c_y - DensityUtil.sp2px(7),
                                c_x + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(6), c_y
                                        + DensityUtil.sp2px(1), paint);
                        break;
                    case DESC:
                        canvas.drawRect(
                                c_x + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(3),
                                c_y - DensityUtil.sp2px(12),
                                c_x + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(6), c_y
                                        - DensityUtil.sp2px(4), paint);
                        path = new Path();
                        path.moveTo(c_x + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(1), c_y
                                - DensityUtil.sp2px(4));
                        path.lineTo(c_x + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(8), c_y
                                - DensityUtil.sp2px(4));
                        path.lineTo(c_x + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(4.5f),
                                c_y + DensityUtil.sp2px(1));
                        path.close();
                        canvas.drawPath(path, paint);
                        break;
                    default:
                        break;
                }
                break;
            // Horizontally centered like CENTER, with the top-aligned baseline.
            case CENTER_TOP:
                String ct_text = onPreLongClick();
                float ct_x = (left + right) / 2;

                canvas.drawText(ct_text, ct_x, top, paint);
                switch (sortType) {
                    case NONE:
                        break;
                    case ASC:
                        path = new Path();
                        path.moveTo(ct_x + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(1), top
                                - DensityUtil.sp2px(7));
                        path.lineTo(ct_x + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(8), top
                                - DensityUtil.sp2px(7));
                        path.lineTo(ct_x + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(4.5f), top
                                - DensityUtil.sp2px(12));
                        path.close();
                        canvas.drawPath(path, paint);
                        canvas.drawRect(ct_x + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(3), top
                                - DensityUtil.sp2px(7), ct_x + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(6),
                                top + DensityUtil.sp2px(1), paint);
                        break;
                    case DESC:
                        canvas.drawRect(ct_x + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(3), top
                                - DensityUtil.sp2px(12), ct_x + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(6),
                                top - DensityUtil.sp2px(4), paint);
                        path = new Path();
                        path.moveTo(ct_x + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(1), top
                                - DensityUtil.sp2px(4));
                        path.lineTo(ct_x + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(8), top
                                - DensityUtil.sp2px(4));
                        path.lineTo(ct_x + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(4.5f), top
                                + DensityUtil.sp2px(1));
                        path.close();
                        canvas.drawPath(path, paint);
                        break;
                    default:
                        break;
                }
                break;
            // Horizontally centered like CENTER, with the bottom-aligned baseline.
            case CENTER_BOTTOM:
                String cb_text = onPreLongClick();
                float cb_x = (left + right) / 2;

                canvas.drawText(cb_text, cb_x, bottom, paint);
                switch (sortType) {
                    case NONE:
                        break;
                    case ASC:
                        path = new Path();
                        path.moveTo(cb_x + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(1), bottom
                                - DensityUtil.sp2px(7));
                        path.lineTo(cb_x + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(8), bottom
                                - DensityUtil.sp2px(7));
                        path.lineTo(cb_x + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(4.5f), bottom
                                - DensityUtil.sp2px(12));
                        path.close();
                        canvas.drawPath(path, paint);
                        canvas.drawRect(cb_x + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(3), bottom
                                - DensityUtil.sp2px(7), cb_x + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(6),
                                bottom + DensityUtil.sp2px(1), paint);
                        break;
                    case DESC:
                        canvas.drawRect(cb_x + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(3), bottom
                                - DensityUtil.sp2px(12), cb_x + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(6),
                                bottom - DensityUtil.sp2px(4), paint);
                        path = new Path();
                        path.moveTo(cb_x + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(1), bottom
                                - DensityUtil.sp2px(4));
                        path.lineTo(cb_x + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(8), bottom
                                - DensityUtil.sp2px(4));
                        path.lineTo(cb_x + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(4.5f), bottom
                                + DensityUtil.sp2px(1));
                        path.close();
                        canvas.drawPath(path, paint);
                        break;
                    default:
                        break;
                }
                break;
            // Right-aligned headers draw a drawable icon instead of a Path marker. A neutral icon
            // stands for NONE and up or down arrows stand for the sort directions; sizes here are
            // in dp.
            case RIGHT:

                float fm_top = paint.getFontMetrics().top;
                float fm_ascent = paint.getFontMetrics().ascent;
                float fm_bottom = paint.getFontMetrics().bottom;
                float fm_descent = paint.getFontMetrics().descent;
                // Height of the text box from ascent to descent. Both the arrow icon height and
                // its width are derived from it.
                float fm_totalHeight = (fm_descent - fm_ascent);

                float bounds_center = (cellRect.top + cellRect.bottom) / 2;
                float bounds_hHalf = (fm_totalHeight) / 2;
                float fm_center = (fm_top + fm_bottom) / 2;
                // Moves the center of the font's top-bottom box onto the cell center. Example: for
                // a cell spanning 0 to 100 with metrics top -40 and bottom 10, fm_center is -15
                // and text_y is 65. bounds_center comes from int division, so an odd sum rounds
                // down.
                float text_y = bounds_center - fm_center;

                //delta
                Drawable drawable;
                // Width is three quarters of the text height, scaled by 23/35 and capped at 8dp.
                // Example: a height of 40px gives 30px, then about 19.7px. On a density-2 screen
                // the cap is 16px, so the width becomes 16px.
                float drawable_w = fm_totalHeight * .75f;

                drawable_w = 23 * drawable_w / 35;//按图片原始宽高比例修改

                float maxDrawableW = DensityUtil.dpToPx(8);
                if (drawable_w > maxDrawableW) {
                    drawable_w = maxDrawableW;
                }

                // right already removed the text width, so adding it back puts the icon's right
                // edge rightPadding inside the cell's right edge.
                float drawable_right = right - rightPadding + paint.measureText(onPreLongClick());
                float drawable_left;

                // The icon's bottom sits 1dp above the bottom of the text box, which is centered
                // in the cell, so the icon lines up with the text's lower edge.
                float drawable_bottom = (bounds_center + bounds_hHalf) - DensityUtil.dpToPx(1);

                float drawable_top;

                String rt_text = onPreLongClick();
                // The text reserves the full maximum icon width, plus 1dp and rightPadding,
                // whatever the sort state. The title therefore stays in the same place when the
                // icon changes.
                float rt_x = right - maxDrawableW - rightPadding - DensityUtil.dpToPx(1);

                switch (sortType) {
                    // Unsorted headers get a fixed 5dp by 5dp neutral icon anchored at the
                    // bottom-right corner. The sorted cases use an icon three quarters of the text
                    // height tall and drawable_w wide.
                    case NONE:
                        drawable = ResourceUtil.getDrawable(R.drawable.mkt_ic_delta_sort);
                        drawable_left = drawable_right - DensityUtil.dpToPx(5);
                        drawable_top = drawable_bottom - DensityUtil.dpToPx(5);
                        break;
                    case ASC:
                        drawable = ResourceUtil.getDrawable(R.drawable.sortuparrow);
                        drawable_top = drawable_bottom - fm_totalHeight * .75f;
                        drawable_left = drawable_right - drawable_w;
                        break;
                    case DESC:
                        drawable = ResourceUtil.getDrawable(R.drawable.sortdownarrow);
                        drawable_top = drawable_bottom - fm_totalHeight * .75f;
                        drawable_left = drawable_right - drawable_w;
                        break;
                    default:
                        drawable = ResourceUtil.getDrawable(R.drawable.mkt_ic_delta_sort);
                        drawable_left = drawable_right - DensityUtil.dpToPx(5);
                        drawable_top = drawable_bottom - DensityUtil.dpToPx(5);
                        break;
                }
                // The text is drawn before the icon, so the icon paints over the text wherever
                // they overlap.
                canvas.drawText(rt_text, rt_x, text_y, paint);

                // A disabled cell still draws its title but never its icon, whatever the sort
                // state.
                if (!isEnabled()) {
                    drawable = null;
                }
                if (drawable != null) {
                    drawable.setBounds((int) drawable_left, (int) drawable_top, (int) drawable_right,
                            (int) drawable_bottom);
                    drawable.draw(canvas);
                }


                break;
            // Unsorted text ends at the cell's right edge. When sorted, the text moves 9sp left
            // and the marker ends at right - 9sp + text width + 8sp, which works out to 1sp inside
            // cellRect.right.
            case RIGHT_TOP:

                switch (sortType) {
                    case NONE:
                        canvas.drawText(onPreLongClick(), right, top, paint);
                        break;
                    case ASC:
                        canvas.drawText(onPreLongClick(), right - DensityUtil.sp2px(9), top, paint);
                        path = new Path();
                        path.moveTo(
                                right - DensityUtil.sp2px(9) + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(1),
                                top - DensityUtil.sp2px(7));
                        path.lineTo(
                                right - DensityUtil.sp2px(9) + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(8),
                                top - DensityUtil.sp2px(7));
                        path.lineTo(
                                right - DensityUtil.sp2px(9) + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(4.5f),
                                top - DensityUtil.sp2px(12));
                        path.close();
                        canvas.drawPath(path, paint);

                        canvas.drawRect(
                                right - DensityUtil.sp2px(9) + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(3),
                                top - DensityUtil.sp2px(7),
                                right - DensityUtil.sp2px(9) + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(6),
                                top + DensityUtil.sp2px(1), paint);
                        break;
                    case DESC:
                        canvas.drawText(onPreLongClick(), right - DensityUtil.sp2px(9), top, paint);
                        canvas.drawRect(
                                right - DensityUtil.sp2px(9) + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(3),
                                top - DensityUtil.sp2px(12),
                                right - DensityUtil.sp2px(9) + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(6),
                                top - DensityUtil.sp2px(4), paint);
                        path = new Path();
                        path.moveTo(
                                right - DensityUtil.sp2px(9) + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(1),
                                top - DensityUtil.sp2px(4));
                        path.lineTo(
                                right - DensityUtil.sp2px(9) + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(8),
                                top - DensityUtil.sp2px(4));
                        path.lineTo(
                                right - DensityUtil.sp2px(9) + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(4.5f),
                                top + DensityUtil.sp2px(1));
                        path.close();
                        canvas.drawPath(path, paint);
                        break;
                    default:
                        break;
                }
                break;
            // Same layout as RIGHT_TOP, using the bottom-aligned baseline for the text and the
            // marker.
            case RIGHT_BOTTOM:

                switch (sortType) {
                    case NONE:
                        canvas.drawText(onPreLongClick(), right, bottom, paint);
                        break;
                    case ASC:
                        canvas.drawText(onPreLongClick(), right - DensityUtil.sp2px(9), bottom, paint);
                        path = new Path();
                        path.moveTo(
                                right - DensityUtil.sp2px(9) + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(1),
                                bottom - DensityUtil.sp2px(7));
                        path.lineTo(
                                right - DensityUtil.sp2px(9) + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(8),
                                bottom - DensityUtil.sp2px(7));
                        path.lineTo(
                                right - DensityUtil.sp2px(9) + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(4.5f),
                                bottom - DensityUtil.sp2px(12));
                        path.close();
                        canvas.drawPath(path, paint);

                        canvas.drawRect(
                                right - DensityUtil.sp2px(9) + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(3),
                                bottom - DensityUtil.sp2px(7),
                                right - DensityUtil.sp2px(9) + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(6),
                                bottom + DensityUtil.sp2px(1), paint);
                        break;
                    case DESC:
                        canvas.drawText(onPreLongClick(), right - DensityUtil.sp2px(9), bottom, paint);
                        canvas.drawRect(
                                right - DensityUtil.sp2px(9) + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(3),
                                bottom - DensityUtil.sp2px(12),
                                right - DensityUtil.sp2px(9) + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(6),
                                bottom - DensityUtil.sp2px(4), paint);
                        path = new Path();
                        path.moveTo(
                                right - DensityUtil.sp2px(9) + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(1),
                                bottom - DensityUtil.sp2px(4));
                        path.lineTo(
                                right - DensityUtil.sp2px(9) + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(8),
                                bottom - DensityUtil.sp2px(4));
                        path.lineTo(
                                right - DensityUtil.sp2px(9) + paint.measureText(onPreLongClick()) + DensityUtil.sp2px(4.5f),
                                bottom + DensityUtil.sp2px(1));
                        path.close();
                        canvas.drawPath(path, paint);
                        break;
                    default:
                        break;
                }
                break;
        }

    }

}
