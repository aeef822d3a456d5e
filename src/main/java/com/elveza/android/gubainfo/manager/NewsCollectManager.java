/*
 * Collects or uncollects an article and opens its report page, behind the ArticleCollectPresenter
 * interface. init stores the callback and registers on the default EventBus. setNewsId and
 * setGubaType must run before doCollect or cancelCollect, which start GubaApiImpl requests and
 * remember their request ids. onEvent sends NetworkEvents of type 67 (cancel) and 68 (collect) to
 * the callback when the ids match, and destroy unregisters.
 */
package com.elveza.android.gubainfo.manager;

import android.os.Bundle;

import com.elveza.android.constants.ModuleNames;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.android.util.AppContextHolder;
import com.elveza.config.GubaConfig;
import com.elveza.guba.provider.ArticleCollectPresenter;
import com.elveza.service.guba.api2.GubaApiImpl;
import com.elveza.service.guba.event.NetworkEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsCollectManager implements ArticleCollectPresenter {

    /* 收藏文章id */
    private String mNewsId;
    /* 收藏文章类型 */
    private String mGubaType;
    /* 收藏回调接口 */
    private ArticleCollectCallback mCollectListener;
    /**
     * Only the latest id of each kind is kept, so replies to an earlier collect or cancel are
     * ignored once a newer request starts.
     */
    private int mCancelCollectRequestId;
    private int mCollectRequestId;

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(final NetworkEvent event) {
        if (event == null) {
            return;
        }
        final int type = event.type;
        final boolean success = event.success;
        final String message = event.msg;
        // Events of any other type fall through the switch unhandled.
        switch (type) {
            // 取消收藏
            case 67:
                if (mCancelCollectRequestId != event.requestId) {
                    return;
                }
                // A code of -1 is reported only as finished, with no flag or message; any other
                // code passes success and the server message to the result callback. For example,
                // on type 68 code -1 calls onCollectFinished, while code 0 calls
                // onCollectResult(success, msg).
                if (event.code == -1) {
                    if (mCollectListener != null) {
                        mCollectListener.onCancelFinished();
                    }
                    return;
                } else {
                    if (mCollectListener != null) {
                        mCollectListener.onReportResult(success, message);
                    }
                }
                break;
            // 收藏
            case 68:
                if (mCollectRequestId != event.requestId ) {
                    return;
                }

                if (event.code == -1) {
                    if (mCollectListener != null) {
                        mCollectListener.onCollectFinished();
                    }
                    return;
                } else {
                    if (mCollectListener != null) {
                        mCollectListener.onCollectResult(success, message);
                    }
                }

                break;
        }
    }

    @Override
    public void init(ArticleCollectCallback listener) {
        mCollectListener = listener;
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {

        }
    }

    @Override
    public void setNewsId(String newsId) {
        mNewsId = newsId;
    }

    @Override
    public void setGubaType(String gubaType) {
        mGubaType = gubaType;
    }

    @Override
    public void doCollect() {
        // requestId is read at once, so collect must return a non-null request.
        ConnectRequest request = GubaApiImpl.getInstance().collect(mNewsId, mGubaType);
        mCollectRequestId = request.requestId;
    }

    @Override
    public void cancelCollect() {
        ConnectRequest request = GubaApiImpl.getInstance().cancelCollect(mNewsId, mGubaType);
        mCancelCollectRequestId = request.requestId;
    }

    @Override
    public void doReport() {
        // The article id goes into the uid query parameter and the guba type into news_type,
        // appended as they are to the configured report page address.
        String url = GubaConfig.reportH5Url.get() +"?report_type=article&uid=" + mNewsId + "&news_type=" + mGubaType;
        Bundle bundle = new Bundle();
        bundle.putString("url",url);
        // The h5 module receives the page address under the "url" key.
        ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.h5Module, bundle);
    }

    @Override
    public void destroy() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {

        }
    }
}
