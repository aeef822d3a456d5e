/*
 * Callbacks from AbSlidingPlayView on page selection, when scrolling settles, and when the first
 * or last page is reached.
 */
package com.elveza.android.ui.view.sliding;

/**
 * 轮播视图翻页的通知：正在滚动到某页、停止滚动、滚到最左页、滚到最右页。
 */
public interface OnPageScrolledListener {

    void onScroll(int position);

    void onScrollStoped();

    void onScrollToLeft();

    void onScrollToRight();
}
