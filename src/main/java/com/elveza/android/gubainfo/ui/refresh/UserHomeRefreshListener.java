/*
 * Applies RefreshViewHelper offsets to a header layout: the scroll container and the header
 * content slide down by the offset while the header image grows. The refresh, pre-drag and
 * cannot-refresh callbacks do nothing.
 */
package com.elveza.android.gubainfo.ui.refresh;

import android.view.View;

import androidx.core.view.ViewCompat;

import com.elveza.android.util.log.Logger;

public class UserHomeRefreshListener implements RefreshViewHelper.OnRefreshListener {
    private View mHeadImg;
    private View mHeadContent;
    private View mScrollContainer;

    public UserHomeRefreshListener(View headImg, View headContent, View scrollContainer) {
        this.mHeadImg = headImg;
        this.mHeadContent = headContent;
        this.mScrollContainer = scrollContainer;
        // 初始化头像文字区域图片位置，目的是设置文字区域之下头像的初始显示状态
        ViewCompat.setTranslationY(this.mHeadImg, this.mHeadContent.getHeight() - this.mHeadImg.getHeight());
    }

    @Override
    public void onPreDrag() {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onCantRefresh() {
    }

    @Override
    public void onUpdatePosition(float curY) {
        Logger.debug("onUpdatePosition", "overScrollTop:" + curY);

        if (curY < 0) {
            // Negative offsets are clamped, so the views never move above their rest position.
            curY = 0;
        }

        // 调整 头像文字区域 和 scrollableView 的位置
        ViewCompat.setTranslationY(mScrollContainer, curY);
        ViewCompat.setTranslationY(mHeadContent, curY);

        // 调整头像区域的缩放比例
        float curHeight = mHeadImg.getHeight();
        // Example: an image 200px high with curY 50 gives (200 + 100) / 200 = 1.5, making it 300px
        // tall, 50px more on each side about the default centre pivot. Its bottom edge therefore
        // moves down by curY, like the content.
        float incRate = (curHeight + 2 * curY) / curHeight;

        ViewCompat.setScaleX(mHeadImg, incRate);
        ViewCompat.setScaleY(mHeadImg, incRate);
    }
}
