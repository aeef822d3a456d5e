/*
 * Pairs the dynamic card view with an abstract presenter that is bound to it and starts the ad
 * request through refresh or doRequest. The view receives either an ad list together with its
 * position and position key, or a failure, and the result of the request decides which of the two
 * callbacks runs.
 */
package com.elveza.android.gubainfo.fragment.home.card;

import com.elveza.android.mvp.BasePresenter;
import com.elveza.android.mvp.MvpView;
import com.elveza.sdk.home.bean.old.MarketAdResponse;

import java.util.List;

public class HomeDynamicCardContract {

    public interface IHomeDynamicCardView extends MvpView {

        /**
         * 请求成功
         */
        void showSuccess(String adKey, MarketAdResponse.AdPosition position, List<MarketAdResponse.AdItem> list);

        /**
         * 请求失败
         */
        void showFailed();
    }

    public static abstract class IHomeDynamicCardPresenter extends BasePresenter<IHomeDynamicCardView> {

        public IHomeDynamicCardPresenter(IHomeDynamicCardView view) {
            super(view);
        }

        /**
         * 刷新
         */
        public abstract void refresh();

        /**
         * 发起请求
         */
        public abstract void doRequest();

    }

}
