/*
 * Loads two rank lists from the million service and shows them on a MillionRankView. The two load
 * methods differ only in the first argument to getRank. Replies arrive as MillionEvent type 3, and
 * the event's ext picks which display method receives the winners, the user entry and the winner
 * count. Registration happens in the constructor and release undoes it.
 */
package com.elveza.emlive.million.presenter2;

import com.elveza.emlive.sdk.SdkServices;
import com.elveza.emlive.sdk.million.MillionEvent;
import com.elveza.emlive.sdk.million.model.MillionRank;
import com.elveza.emlive.sdk.million.model.MillionRankResp;
import com.elveza.emlive.million.view.contract.MillionRankView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 百万富翁榜逻辑处理
 */
public class MillionRankPresenter {

    private SoftReference<MillionRankView> viewRef;

    public MillionRankPresenter(MillionRankView viewImpl) {
        viewRef = new SoftReference<>(viewImpl);
        EventBus.getDefault().register(this);
    }

    public void loadRankType0() {
        SdkServices.getMillionService().getRank(0, 100);
    }

    public void loadRankType1() {
        SdkServices.getMillionService().getRank(1, 100);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMillionEvent(MillionEvent event) {
        MillionRankView view = viewRef.get();
        if (view == null) {
            return;
        }
        switch (event.type) {
            case 3:
                // A failed request and a missing ext both count as errors; checking ext for null
                // first keeps the Integer cast below from failing on null.
                if (!event.success || event.ext == null) {
                    view.onRankError();
                } else {
                    MillionRankResp resp = (MillionRankResp) event.data;
                    // Success here means a result of exactly 1; any other result shows the server
                    // message.
                    if (resp.getResult() == 1) {
                        MillionRank data = resp.getData();
                        // Any ext other than 0, not just 1, goes to the type-1 display.
                        if (((Integer) event.ext) == 0) {
                            view.showRankType0(data.getWinners(), data.getUser(),
                                    data.getWinnerCount());
                        } else {
                            view.showRankType1(data.getWinners(), data.getUser(),
                                    data.getWinnerCount());
                        }
                    } else {
                        view.onRankFailed(resp.getMessage());
                    }
                }
                break;
            default:
                break;
        }
    }

    public void release() {
        viewRef = null;
        EventBus.getDefault().unregister(this);
    }
}
