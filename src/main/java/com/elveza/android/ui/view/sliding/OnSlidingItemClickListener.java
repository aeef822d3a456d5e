/*
 * Callback from AbSlidingPlayView with the index of the tapped page.
 */
package com.elveza.android.ui.view.sliding;

/**
 * 轮播视图某一页被点击的通知，参数为页的下标。
 */
public interface OnSlidingItemClickListener {

    void onClick(int position);
}
