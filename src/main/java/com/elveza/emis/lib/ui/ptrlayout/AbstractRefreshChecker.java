/*
 * Provides a default refresh test. Pulling to refresh is allowed only when the content view cannot
 * scroll any further up, that is, when canScrollVertically(-1) is false; the container argument is
 * not used.
 */
package com.elveza.emis.lib.ui.ptrlayout;

import android.view.View;

import com.elveza.emis.lib.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.emis.lib.ui.ptrlayout.base.RefreshChecker;

/**
 * {@link RefreshChecker}抽象类
 * 用户可以直接继承此类实现刷新判断逻辑
 */
public abstract class AbstractRefreshChecker implements RefreshChecker {
    /**
     * 默认实现,直接判断内容view能不能下拉
     * @param frame 外部的框架
     * @param content 里面的内容,RecyclerView之类的
     */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View container) {
        return !content.canScrollVertically(-1);
    }
}
