package com.elveza.android.stockpick.util;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

/**
 * RecyclerView 动画工具类（禁用变化闪烁动画）
 * <p>
 * 禁用 RecyclerView item 的 change 动画，
 * 解决数据更新时 item 出现闪烁的问题
 *
 */
public class RecyclerAnimationUtil {

    /**
     * 禁用 RecyclerView 的 change 动画（防止数据更新时 item 闪烁）
     * <p>
     * 关闭后 item 数据更新时不会出现闪烁动画
     *
     * @param mRecyclerView 待处理的 RecyclerView 实例
     */
    public static void disableChangeAnimations(RecyclerView mRecyclerView) {
        RecyclerView.ItemAnimator mAnimator = mRecyclerView.getItemAnimator();
        if (mAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) mAnimator).setSupportsChangeAnimations(false);
        }
    }
}
