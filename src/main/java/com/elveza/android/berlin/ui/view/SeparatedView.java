/*
 * Draws a weighted list of items as a treemap of rectangles. setDatas sorts the items by the
 * absolute width of their metrics and splits the view's rectangle in two along its longer side,
 * recursing into each part. Each cell is coloured red or green by the sign of its metrics height.
 * onMeasure fixes the height at 45% of the width and re-runs the layout, so data given before the
 * first measure is stored raw until then. onDraw fills each cell with an alpha taken from its
 * height's magnitude and centres white label text shrunk to fit 80% of the cell. A GestureDetector
 * dims the pressed cell and reports taps to the ItemClickListener.
 */
package com.elveza.android.berlin.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.elveza.android.berlin.R;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import skin.lib.SkinManager;

public class SeparatedView extends View {

    private final double originX = 0;
    private final double originY = 0;
    /**
     * A partition splits after the first prefix of its items whose share of the partition's total
     * weight exceeds this. With weights 5, 3, 2 the split comes right after 5, because 5/10 = 0.5
     * > 0.3.
     */
    private final double splitRatio = 0.3;
    /**
     * Cells are inset by half of this on every side, so neighbouring cells show a gap of one full
     * stroke.
     */
    private final double strokeWidth = DensityUtil.dpToPx(1f);
    /**
     * Starting size in dp of a label's first line before scaleFor is applied; later lines start
     * from 13 dp.
     */
    private final float maxTextSize = 16;
    /**
     * Applied again and again to every line's size, offset and spacing until the label fits.
     */
    private final double shrinkRatio = 0.9;
    /**
     * Before the view has a size this holds the raw input. After setDatas runs with a size it
     * holds the laid-out cells sorted by weight, which is also the draw order that selectedIndex
     * refers to.
     */
    private List<Item> items = new ArrayList<>();
    private ItemClickListener itemClickListener;
    private Paint paint = new Paint();
    private GestureDetector gestureDetector;
    /**
     * Measured width times height in px, set in each onMeasure; scaleFor compares cell areas with
     * 30% of it.
     */
    private double contentArea;
    /**
     * setDatas clears this before each layout and appends it as an extra cell if layoutPartition
     * set it.
     */
    private Item pendingItem;
    private int redColor;
    private int greenColor;

    /**
     * Index into items of the pressed cell, which is drawn dimmer; -1 means no cell is pressed.
     */
    private int selectedIndex = -1;

    public SeparatedView(Context context) {
        super(context);
        initView();
    }

    public SeparatedView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SeparatedView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        paint.setAntiAlias(true);
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                float x = e.getX();
                float y = e.getY();
                for (Item item : items) {
                    if (x > item.left && x < item.right) {
                        if (y > item.top && y < item.bottom) {
                            selectedIndex = items.indexOf(item);
                            SeparatedView.this.postInvalidate();
                            break;
                        }
                    }
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                log("onSingleTapUp");
                float x = e.getX();
                float y = e.getY();
                for (Item item : items) {
                    if (x > item.left && x < item.right) {
                        if (y > item.top && y < item.bottom) {
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(item);
                            }
                            // The highlight set in onDown is removed once the tap has been
                            // reported.
                            clearSelection();
                            break;
                        }
                    }
                }
                return true;
            }

        });
        // Both colours are read once, at construction; nothing in this view reads them again.
        redColor = SkinManager.getInstance().getColor(R.color.em_skin_color_red_homepage);
        greenColor = SkinManager.getInstance().getColor(R.color.em_skin_color_green_homepage);
        setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int w = View.MeasureSpec.getSize(widthMeasureSpec);
        // Any width mode other than EXACTLY falls back to the full screen width, even when an
        // AT_MOST limit is smaller.
        if (View.MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            w = DensityUtil.getScreenWidth(getContext());
        }
        // The height is always 45% of the width, whatever the height spec says; a width of 1080 px
        // gives 486 px.
        int h = (int) (w * 0.45);
        setMeasuredDimension(w, h);
        contentArea = getMeasuredWidth() * getMeasuredHeight();
        log("onMeasure w:" + getMeasuredWidth() + " h:" + getMeasuredHeight());
        // Re-runs the layout for the new size. A copy is passed because setDatas clears this.items
        // before laying out the list it was given, so passing the field itself would lay out an
        // empty list.
        setDatas(new ArrayList<>(items));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        // An UP or CANCEL that the detector does not consume still clears the highlight, so a
        // cancelled press does not leave a dimmed cell.
        if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            clearSelection();
        }
        return super.onTouchEvent(event);
    }

    private final static String TAG = "SeparatedView";

    private void log(String message) {
        Logger.log(TAG, message);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    private int getScreenWidth() {
        return ((WindowManager) getContext().getSystemService("window")).getDefaultDisplay().getWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        log("onDraw");
        int color = 0;
        canvas.drawColor(color);
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            // The pressed cell is drawn at 80% of its usual alpha. Each label is drawn right after
            // its own rectangle.
            drawItem(canvas, item, i == selectedIndex ? 0.8 : 1.0);
            drawItemLabel(canvas, item);
        }

    }

    private void clearSelection() {
        selectedIndex = -1;
        SeparatedView.this.postInvalidate();
    }

    private void drawItem(Canvas canvas, Item item, double appearance) {
        paint.setColor(item.color);
        // A content height of 3.5 gives 0.95, so alpha is 242 normally and 193 when pressed (255 ×
        // 0.95 × 0.8, truncated).
        paint.setAlpha((int) (255 * alphaFor(item) * appearance));
        paint.setStyle(Paint.Style.FILL);
        // With a 3 px stroke, a cell spanning 0 to 100 is filled from 1.5 to 98.5.
        float l = (float) (item.left + strokeWidth * 0.5);
        float t = (float) (item.top + strokeWidth * 0.5);
        float r = (float) (item.right - strokeWidth * 0.5);
        float b = (float) (item.bottom - strokeWidth * 0.5);
        log("drawRect l:" + l + " t:" + t + " r:" + r + " b:" + b + " alpha:" + alphaFor(item));
        // 背景
        canvas.drawRect(l, t, r, b, paint);

    }

    private void drawItemLabel(Canvas canvas, Item item) {
        // Cells whose metrics return no lines get no text, as with items built with null metrics.
        String[] lines = item.getMetrics().getLines();
        if (lines == null || lines.length == 0) {
            return;
        }

        // 文字
        if (!item.textHidden) {
            // Colour and alpha must be reset here, because drawItem left the cell colour and a
            // reduced alpha on the shared paint.
            paint.setColor(Color.WHITE);
            paint.setAlpha(255);
            List<TextLine> textLines = layoutLines(lines, item.getWidth(), item.getHeight());
            drawTextLines(canvas, paint, textLines, (float) item.left, (float) item.top, (float) item.right, (float) item.bottom);
        }
    }

    // 所有文字在区域内水平、垂直居中
    private void drawTextLines(Canvas canvas, Paint paint, List<TextLine> textLines, float l, float t, float r, float b) {

        // The block height is the sum of each line's glyph height plus its offset and spacing. The
        // loop below advances y by the same sums, so the centring and the placement agree.
        float totalHeight = 0;
        float maxWidth = r - l;
        float maxHeight = b - t;
        for (TextLine textLine : textLines) {
            paint.setTextSize(DensityUtil.dpToPx(textLine.getSize()));
            totalHeight += measureTextHeight(paint, textLine.getText()) + textLine.getTotalHeight();
        }

        // Top of the text block, centred vertically; layoutLines has already shrunk the block to
        // at most 80% of the cell height.
        float y = t + (maxHeight - totalHeight) * 0.5f;
        for (TextLine textLine : textLines) {
            paint.setTextSize(DensityUtil.dpToPx(textLine.getSize()));
            float textWidth = paint.measureText(textLine.getText());
            float x = l + (maxWidth - textWidth) * 0.5f;
            // lineOffset moves this line down, and because it is part of getTotalHeight it also
            // pushes the following lines down.
            float baseline = textBaselineY(paint, textLine.getText(), y + textLine.getLineOffset());
            canvas.drawText(textLine.getText(), x, baseline, paint);
            y += measureTextHeight(paint, textLine.getText()) + textLine.getTotalHeight();
        }
    }

    // 基线Y坐标 = 行顶部 + 文字高度 - 文字底部偏移
    private float textBaselineY(Paint paint, String text, float y) {
        // getTextBounds measures relative to the baseline, so top is negative and bottom is the
        // descent. y + height − bottom equals y − top, which puts the top of the glyphs at y.
        Rect r = new Rect();
        paint.getTextBounds(text, 0, text.length(), r);
        return y + r.height() - r.bottom;

    }

    // 实际字符的高度
    private float measureTextHeight(Paint paint, String text) {
        // Tight bounds of the actual glyphs, so a line with descenders measures taller than one
        // without.
        Rect r = new Rect();
        paint.getTextBounds(text, 0, text.length(), r);
        return r.height();
    }

    /**
     * Buckets the absolute metrics height: 5 and up gives 1, 3 gives 0.95, 2 gives 0.85, 1 gives
     * 0.75, and anything below 1 gives 0.65. For example, 2.4 or −2.4 gives 0.85.
     */
    private double alphaFor(Item item) {
        double h = item.getContentHeight();
        double alpha = 0.65;
        if (h >= 5) {
            alpha = 1;
        } else if (h >= 3) {
            alpha = 0.95;
        } else if (h >= 2) {
            alpha = 0.85;
        } else if (h >= 1) {
            alpha = 0.75;
        }
        return alpha;
    }

    /**
     * Compares the cell area with 30% of the view area. In a 1080×486 view that is 157464, so a
     * 300×200 cell gives 60000/157464 ≈ 0.38 and a scale of 0.7.
     */
    private double scaleFor(double width, double height) {
        double area = width * height;
        double count = area / (this.contentArea * 0.3);
        double scale = 1.0;
        if (count >= 0.8) {
            scale = 1;
        } else if (count >= 0.5) {
            scale = 0.9;
        } else if (count >= 0.4) {
            scale = 0.8;
        } else if (count >= 0.3) {
            scale = 0.7;
        } else {
            scale = 0.6;
        }
        return scale;
    }

    /**
     * lines must be non-empty, because the widest line is read by index; drawItemLabel returns
     * before calling in that case. Sizes are kept in dp and spacing in px.
     */
    private List<TextLine> layoutLines(String[] lines, double w, double h) {
        // 判断最长文字当前大小
        List<TextLine> textLines = new ArrayList<>();

        float scale = (float) scaleFor(w, h);
        int textMaxLength = 0;
        float textMaxWidth = 0;
        for (int i = 0; i < lines.length; i++) {
            // A single line takes the i == 0 branch, so it still gets the 6 dp spacing below it.
            // In a three-line label the spacing is 6 dp, then 2 dp, then none after the last line.
            float textSize = i == 0 ? (maxTextSize * scale) : (13 * scale);
            int totalHeight = i == 0 ? DensityUtil.dpToPx(6f) : (i != lines.length - 1 ? DensityUtil.dpToPx(2f) : 0);
            int offset = 0;
            TextLine textLine = new TextLine(lines[i], textSize, offset, totalHeight);
            paint.setTextSize(textLine.getSize());
            float textWidth = paint.measureText(textLine.getText());
            // Remembers the widest line, which alone drives the width-fitting loop below.
            if (textWidth > textMaxWidth) {
                textMaxWidth = textWidth;
                textMaxLength = i;
            }
            textLines.add(textLine);
        }
        paint.setTextSize(DensityUtil.dpToPx(textLines.get(textMaxLength).getSize()));
        // All lines shrink together, so the widest line stays the widest. At scale 0.7 the first
        // line is 11.2 dp; if it measures 260 px in a 300 px cell (limit 240), one pass brings it
        // to about 234 px and the loop ends.
        while (paint.measureText(textLines.get(textMaxLength).getText()) > w * 0.8) {
            for (TextLine textLine : textLines) {
                textLine.setSize((float) (textLine.getSize() * shrinkRatio));
                textLine.setLineOffset((float) (textLine.getLineOffset() * shrinkRatio));
                textLine.setSpacing((float) (textLine.getSpacing() * shrinkRatio));
            }
            paint.setTextSize(DensityUtil.dpToPx(textLines.get(textMaxLength).getSize()));
        }
        float totalHeight = 0;
        for (TextLine textLine : textLines) {
            paint.setTextSize(DensityUtil.dpToPx(textLine.getSize()));
            totalHeight += measureTextHeight(paint, textLine.getText()) + textLine.getTotalHeight();
        }
        // After the width fits, every line keeps shrinking by 0.9 until the summed height, spacing
        // included, is at most 80% of the cell height.
        while (totalHeight > h * 0.8) {
            totalHeight = 0;
            for (TextLine textLine : textLines) {
                textLine.setSize((float) (textLine.getSize() * shrinkRatio));
                textLine.setLineOffset((float) (textLine.getLineOffset() * shrinkRatio));
                textLine.setSpacing((float) (textLine.getSpacing() * shrinkRatio));
                paint.setTextSize(DensityUtil.dpToPx(textLine.getSize()));
                totalHeight += measureTextHeight(paint, textLine.getText()) + textLine.getTotalHeight();
            }
        }
        return textLines;
    }

    /**
     * Sorts the caller's list in place. The list must not be this.items itself, because that field
     * is cleared before the layout reads the list. Without a measured size the items are stored as
     * given and laid out on the next onMeasure.
     */
    public void setDatas(List<Item> items) {
        if (getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {
            sortByValue(items);
            // The root partition covers the whole view, starting at (0, 0).
            Partition partition = new Partition(items);
            partition.right = getMeasuredWidth();
            partition.bottom = getMeasuredHeight();
            this.items.clear();
            pendingItem = null;
            layoutPartition(partition);
            if (pendingItem != null) {
                this.items.add(pendingItem);
            }
            // Sorted again because layoutPartition appends cells depth-first; drawing and
            // selectedIndex use this weight order.
            sortByValue(this.items);
            invalidate();
        } else {
            this.items.clear();
            this.items.addAll(items);
        }

    }

    // 从大到小
    private void sortByValue(List<Item> items) {

        // Sorts descending by absolute metrics width. Collections.sort is stable, so equal weights
        // keep their input order. layoutPartition relies on this descending order.
        Collections.sort(items, new Comparator() {
            @Override
            public int compare(Object obj1, Object obj2) {
                return compareItems((Item) obj1, (Item) obj2);
            }

            public int compareItems(Item item1, Item item2) {
                if (item1.getContentWidth() == item2.getContentWidth()) {
                    return 0;
                } else if (item1.getContentWidth() > item2.getContentWidth()) {
                    return -1;
                } else {
                    return 1;
                }

            }
        });
    }

    /**
     * An empty partition does nothing. If the total weight is 0, every ratio is NaN, no split
     * happens and those items are never placed.
     */
    private void layoutPartition(Partition partition) {
        List<Item> items = partition.items;
        double total = partition.totalWeight;

        // A lone item takes the partition's whole rectangle.
        if (partition.items.size() == 1) {
            Item item = partition.items.get(0);
            item.left = partition.left;
            item.top = partition.top;
            item.right = partition.right;
            item.bottom = partition.bottom;
            item.depth = partition.depth;
            // A positive metrics height gives red; zero or negative gives green.
            item.color = item.getMetrics().getHeight() > 0 ? redColor : greenColor;
            this.items.add(item);
            return;
        }
        double subTotal = 0;

        // With weights 5, 3, 2 in a 1080×486 view, 5 gets the left 540 px. The remaining 540×486
        // part (3, 2) is then cut at 540 + 0.6 × 540 = 864.
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            subTotal += item.getContentWidth();
            double curRatio = subTotal / total;

            // Because items are sorted descending, the last of two or more items is at most half
            // the total. The prefix share therefore passes 0.3 before the last item, so both
            // halves are non-empty and each is smaller than its parent.
            if (curRatio > splitRatio) {
                // Split
                Partition partition1 = new Partition(items.subList(0, i + 1));
                partition1.depth = partition.depth + 1;
                partition1.splitIndex = 1;
                Partition partition2 = new Partition(items.subList(i + 1, items.size()));
                partition2.depth = partition.depth + 1;
                partition2.splitIndex = partition.splitIndex != -1 ? partition.splitIndex : 0;

                // Vertical
                if (partition.getWidth() > partition.getHeight()) {

                    partition1.left = partition.left;
                    // The first part's width is its weight share; in the horizontal branch the
                    // same share sets its height.
                    partition1.right = partition1.left + partition.getWidth() * curRatio;
                    partition1.top = partition.top;
                    partition1.bottom = partition.bottom;

                    partition2.left = partition1.right;
                    partition2.right = partition.right;
                    partition2.top = partition.top;
                    partition2.bottom = partition.bottom;
                } else { // Horizontal
                    partition1.left = partition.left;
                    partition1.right = partition.right;
                    partition1.top = partition.top;
                    partition1.bottom = partition.top + partition.getHeight() * curRatio;

                    partition2.left = partition.left;
                    partition2.right = partition.right;
                    partition2.top = partition1.bottom;
                    partition2.bottom = partition.bottom;
                }

                partition.leftChild = partition1;

                if (partition2.getArea() < contentArea * 0 && partition2.splitIndex != 1) {
                    // 差集显示为灰色
                    if (partition2.getArea() > contentArea * 0) {
                        pendingItem = new Item<>(null, new Item.Metrics() {

                            @Override
                            public double getWidth() {
                                return 1.0;
                            }

                            @Override
                            public double getHeight() {
                                return 1.0;
                            }

                            @Override
                            public String[] getLines() {
                                return null;
                            }
                        });
                        pendingItem.left = partition2.left;
                        pendingItem.top = partition2.top;
                        pendingItem.right = partition2.right;
                        pendingItem.bottom = partition2.bottom;
                        pendingItem.color = SkinManager.getInstance().getColor(R.color.gray);
                        pendingItem.textHidden = true;
                    }
                } else {
                    partition.rightChild = partition2;
                }

                break;
            }

        }
        // The first half is laid out before the second, so cells are appended in depth-first
        // order.
        if (partition.leftChild != null) {
            layoutPartition(partition.leftChild);
        }
        if (partition.rightChild != null) {
            layoutPartition(partition.rightChild);
        }
    }

    public interface ItemClickListener {
        void onItemClick(Item item);
    }

    /**
     * One label line: size is in dp and converted when drawn, while lineOffset and spacing are in
     * px.
     */
    class TextLine {

        private String text;
        private float size;
        private float lineOffset;// 文字行位置
        private float spacing;// 文字行底部的间距

        public TextLine(String text, float size, float lineOffset, float spacing) {
            this.text = text;
            this.size = size;
            this.lineOffset = lineOffset;
            this.spacing = spacing;
        }

        public String getText() {
            return text;
        }

        public float getSize() {
            return size;
        }

        public void setSize(float size) {
            this.size = size;
        }

        public float getLineOffset() {
            return lineOffset;
        }

        public void setLineOffset(float lineOffset) {
            this.lineOffset = lineOffset;
        }

        public float getSpacing() {
            return spacing;
        }

        public void setSpacing(float spacing) {
            this.spacing = spacing;
        }

        /**
         * The extra height added below this line's glyphs when stacking lines.
         */
        public float getTotalHeight() {
            return getLineOffset() + getSpacing();
        }
    }

    /**
     * A treemap cell. The bounds are in view px and are set by layoutPartition, and the colour is
     * chosen there too.
     */
    public static class Item<T> implements Cloneable {

        int depth = 0;
        double left = 0, top = 0, right = 0, bottom = 0;
        private int color = -1;
        T data;
        boolean textHidden = false;
        Metrics metrics;

        public Item(T data, Metrics metrics) {
            this.data = data;
            this.metrics = metrics;
            // With null metrics an item weighs 1 and has height 0, so it is green, has alpha 0.65
            // and gets no label.
            if (this.metrics == null) {
                this.metrics = new Metrics() {

                    @Override
                    public double getWidth() {
                        return 1.0;
                    }

                    @Override
                    public double getHeight() {
                        return 0.0;
                    }

                    @Override
                    public String[] getLines() {
                        return null;
                    }
                };
            }
        }

        public double getWidth() {
            return right - left;
        }

        public double getHeight() {
            return bottom - top;
        }

        /**
         * Used as the weight for sorting and for the split shares; abs makes a negative value
         * weigh by its magnitude.
         */
        public double getContentWidth() {
            return Math.abs(metrics.getWidth());
        }

        public double getContentHeight() {
            return Math.abs(metrics.getHeight());
        }

        Metrics getMetrics() {
            return metrics;
        }

        public interface Metrics {
            double getWidth();

            double getHeight();

            String[] getLines();
        }
    }

    /**
     * A node of the binary split tree; left, top, right and bottom are px bounds inside the view.
     */
    class Partition {
        int depth = 0;
        double left = 0, top = 0, right = 0, bottom = 0;
        private Partition leftChild;
        private Partition rightChild;
        private List<Item> items;
        double totalWeight;
        /**
         * The first half of a split gets 1; the second half inherits its parent's value, or 0 if
         * the parent had none.
         */
        int splitIndex = -1;

        /**
         * totalWeight is summed once here, so the items must not change after construction.
         */
        public Partition(List<Item> items) {

            this.items = items;
            for (Item item : items) {
                totalWeight += item.getContentWidth();
            }

        }

        public double getWidth() {
            return right - left;
        }

        public double getHeight() {
            return bottom - top;
        }

        public double getArea() {
            return getWidth() * getHeight();
        }
    }

}
