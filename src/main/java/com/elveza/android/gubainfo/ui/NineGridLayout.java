/*
 * Shows up to nine images as square cells in a three-column grid with a 4dp gap, and hides itself
 * when there are none. setImages sets the shared imageCount, creates ImageViews only when more are
 * needed, loads each URL and binds a click that reports the cell's index. onMeasure and onLayout
 * then read imageCount to give each active child the same square size and place it row by row.
 * setImages must therefore run before the cells are measured.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elveza.android.gubalib.R;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.display.DensityUtil;

/**
 * Up to nine pictures of a post in a grid of three columns of square cells; hidden when there are
 * none. A tap reports the picture's index.
 */
public class NineGridLayout extends ViewGroup {

    private static final int MAX_COUNT = 9;
    private static final int COLUMNS = 3;

    /**
     * Told the tapped picture view and its index.
     */
    public interface OnItemClickListerner {
        void onItemClick(View view, int position);
    }

    private final int gap = DensityUtil.dpToPx(4f);
    private OnItemClickListerner onItemClickListerner;
    /**
     * Number of active cells, from 0 to MAX_COUNT; children past it stay attached but are GONE,
     * and measure and layout skip them.
     */
    private int imageCount;

    public NineGridLayout(Context context) {
        super(context);
    }

    public NineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListerner(OnItemClickListerner listener) {
        onItemClickListerner = listener;
    }

    public void setImages(String[] urls) {
        // URLs past the ninth are dropped; null or empty input gives 0, so the whole view becomes
        // GONE.
        imageCount = urls == null ? 0 : Math.min(urls.length, MAX_COUNT);
        setVisibility(imageCount == 0 ? GONE : VISIBLE);
        // Children are only added, never removed, so a later call with fewer images reuses the
        // first views and hides the rest.
        while (getChildCount() < imageCount) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(image);
        }
        for (int i = 0; i < getChildCount(); i++) {
            ImageView image = (ImageView) getChildAt(i);
            if (i < imageCount) {
                image.setVisibility(VISIBLE);
                ImageLoader.load(urls[i], image, R.drawable.gb_nine_grid_item_default_bg);
                // The index is copied into a final local so each listener reports its own cell.
                final int position = i;
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListerner != null) {
                            onItemClickListerner.onItemClick(v, position);
                        }
                    }
                });
            } else {
                image.setVisibility(GONE);
            }
        }
        requestLayout();
    }

    private int cellSize(int width) {
        // Example: with a width of 308px and a 4px gap, (308 - 8) / 3 = 100px per cell; integer
        // division leaves any remainder unused at the right edge.
        return (width - gap * (COLUMNS - 1)) / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int cell = cellSize(width);
        // Ceiling division: 4 images give (4 + 2) / 3 = 2 rows, and 0 images give 0 rows.
        int rows = (imageCount + COLUMNS - 1) / COLUMNS;
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < imageCount; i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * gap;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(r - l - getPaddingLeft() - getPaddingRight());
        for (int i = 0; i < imageCount; i++) {
            int left = getPaddingLeft() + (i % COLUMNS) * (cell + gap);
            int top = getPaddingTop() + (i / COLUMNS) * (cell + gap);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }
}
