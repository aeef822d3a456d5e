package com.elveza.android.porfolio.app.detail.base;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.elveza.android.display.model.EventDispatcher;
import com.elveza.emis.lib.ui.loading.LoadingView;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;

/**
 * 详情页面-宿主
 */
public interface DetailHost {

    /**
     * 获取 title bar
     */
    EMTitleBar getTitleBar();

    /**
     * 获取 fragment
     */
    Fragment getFragment();

    /**
     * 获取 view
     */
    View getView();

    /**
     * 获取 loadingView
     */
    LoadingView getLoadingView();

    /**
     * 获取 event dispatcher
     */
    EventDispatcher getDisplay();

    /**
     * 获取 code
     */
    String getCode();

    /**
     * 请求切换 id/code
     */
    void requestChange(String portfolioId, String code, boolean local);
}
