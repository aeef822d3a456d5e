/*
 * Supplies a ViewPager with IndexBlockView pages, one per row of the DataBundle grid. The pages
 * are built once in the constructor and reused rather than destroyed. In infinite mode getCount is
 * Integer.MAX_VALUE, and toRealPosition folds any pager position onto the fixed view array.
 * setPrimaryItem records which view is on screen so notifyDataSetChanged can redraw only that one.
 * A tap on a page asks the view which block was pressed and reports the page's data index and
 * block index to the listener.
 */
package com.elveza.android.stocktable.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.elveza.android.data.DataBundle;
import com.elveza.android.stocktable.ui.view.IndexBlockView;

/**
 * 指数界面的数据显示，一个ViewPager里有多个View，每个View里有多个块。
 */
public class IndexViewPagerAdapter extends PagerAdapter {

    private DataBundle[][] blockData;
    private IndexBlockView[] blockViews;
    private int currentPosition;
    private Context context;
    private boolean infinite = false;
    private boolean hideArrow = false;
    private OnBlockClickListener blockClickListener;

    public IndexViewPagerAdapter(Context context, DataBundle[][] data, boolean infinite, boolean hideArrow) {
        this.hideArrow = hideArrow;
        this.context = context;
        blockData = new DataBundle[data.length][];
        for (int i = 0; i < data.length; i++) {
            blockData[i] = new DataBundle[data[i].length];
            blockData[i] = data[i];
        }
        // Infinite scrolling is enabled only when it is requested and there are at least two
        // pages.
        this.infinite = infinite && (blockData != null && blockData.length > 1);
        if (blockData != null) {
            // With exactly two pages in infinite mode, four views are made with data indices 0, 1,
            // 0, 1, so the pages on both sides of the current one are different view objects.
            blockViews = new IndexBlockView[blockData.length * ((infinite && blockData.length == 2) ? 2 : 1)];
            for (int i = 0; i < blockViews.length; i++) {
                final int dataIndex = i % blockData.length;
                final int viewIndex = i;
                blockViews[i] = new IndexBlockView(this.context);
                blockViews[i].setData(data[dataIndex]);
                blockViews[i].setArrowShow(!hideArrow);
                blockViews[i].setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The view records the pressed block on touch, and -1 means no block. The
                        // index is reset after each click so a later tap starts fresh.
                        int whichBlockPressedIndex = blockViews[viewIndex].getWhichBlockPressedIndex();
                        if (blockClickListener != null && whichBlockPressedIndex != -1) {
                            blockClickListener.onBlockClick(dataIndex, whichBlockPressedIndex);
                        }
                        blockViews[viewIndex].reSetWhichBlockPressedIndex();
                    }
                });
            }
        }
    }

    public IndexViewPagerAdapter(Context context, DataBundle[][] data, boolean infinite) {
        this(context, data, infinite, false);
    }

    @Override
    public int getCount() {
        return infinite ? Integer.MAX_VALUE : (blockViews == null ? 0 : blockViews.length);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int realPosition = toRealPosition(position);
        // A view still attached from an earlier position is detached first, since a view can have
        // only one parent.
        if (blockViews[realPosition].getParent() != null) {
            container.removeView(blockViews[realPosition]);
        }
        container.addView(blockViews[realPosition], 0);
        return blockViews[realPosition];
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        this.currentPosition = toRealPosition(position);
    }

    /**
     * Views are kept for reuse and detached in instantiateItem instead, so nothing is removed
     * here.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * 只重绘当前显示的页面
     */
    @Override
    public void notifyDataSetChanged() {
        blockViews[this.currentPosition].invalidate();
    }

    /**
     * 无限制滚动时大于一页内容数量也要滚,所以把内容等比映射到适量的位置上
     */
    private int toRealPosition(int position) {
        int realPosition;
        if (position >= 0) {
            // Example with 4 views: position 7 maps to 3, and position -1 maps to -1 + 4 = 3.
            realPosition = position % blockViews.length;
        } else {
            realPosition = (position % blockViews.length) + blockViews.length;
        }
        return realPosition;
    }

    public interface OnBlockClickListener {
        void onBlockClick(int screenIndex, int blockIndex);
    }

    public void setOnBlockClickListener(OnBlockClickListener listener) {
        this.blockClickListener = listener;
    }
}
