/*
 * Wraps HomeCardService calls for the home page as Observables. Popup cards are unwrapped by the
 * business-result transformer and then filtered locally by CardValidityChecker. Special data
 * arrives as a raw string and is parsed by SpecialResp.parse. The Hong Kong opening status is
 * requested only when a current fund account id exists.
 */
package com.elveza.sdk.home;

import com.elveza.emis.lib.rx.result.BusinessResultTransformers;
import com.elveza.sdk.home.bean.card.CardResp;
import com.elveza.sdk.home.bean.special.HKOpenWithoutGoldenStatus;
import com.elveza.sdk.home.bean.special.SpecialResp;
import com.elveza.sdk.home.cardapi.HomeCardService;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * 首页接口封装类
 */
public class HomeRepository {

    private HomeRepository() {
    }

    public static class InstanceHolder {
        /**
         * The holder class creates the instance on the first getInstance call.
         */
        private static HomeRepository INSTANCE = new HomeRepository();
    }

    public static HomeRepository getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 首页弹窗卡片
     */
    public Observable<CardResp> getCards() {
        return HomeCardService.getInstance().getPopupCard()
                .compose(BusinessResultTransformers.create())
                .flatMap(new Function<CardResp, ObservableSource<CardResp>>() {
                    // filterCard returns null for a closed, unidentified or out-of-window card, so
                    // the emitted CardResp then carries null data. Subscribers have to treat that
                    // as "no popup".
                    @Override
                    public ObservableSource<CardResp> apply(CardResp cardResp) throws Exception {
                        //本地过滤开始时间/结束时间
                        cardResp.setData(CardValidityChecker.filterCard(cardResp.getData()));
                        return Observable.just(cardResp);
                    }
                });
    }

    /**
     * 特殊逻辑
     */
    public Observable<SpecialResp> getSpecial() {
        return HomeCardService.getInstance().getSpecial()
                .flatMap(new Function<String, ObservableSource<SpecialResp>>() {
                    @Override
                    public ObservableSource<SpecialResp> apply(String rawResp) throws Exception {
                        return Observable.just(SpecialResp.parse(rawResp));
                    }
                });
    }

    /**
     * 港股通是否已开通
     */
    public Observable<HKOpenWithoutGoldenStatus> getHkOpenStatus() {
        // With no current fund id, no request is made, and a default-constructed status is
        // emitted.
        if (HkTradeAccountManager.getInstance().getCurrentFundId() != null) {
            return HomeCardService.getInstance()
                    .getHkOpenWithoutGoldenStatus()
                    .compose(BusinessResultTransformers.create());
        } else {
            return Observable.just(new HKOpenWithoutGoldenStatus());
        }
    }
}
