/*
 * Loads the home special list from HomeRepository on an IO thread and delivers it on the main
 * thread. It then hands the list to the view, or shows the empty state. A refresh runs on every
 * resume. A non-empty response can also arm a delayed reload through DelayHandler, which calls
 * loadData again when its message fires. loadData first disposes the previous request and cancels
 * any pending message, so at most one request and one scheduled reload exist at a time; onDestroy
 * clears both.
 */
package com.elveza.android.berlin.fragment.special;

import android.os.Handler;
import android.os.Message;

import com.elveza.android.berlin.util.SpecialStockUtil;
import com.elveza.android.util.CollectionUtils;
import com.elveza.emis.lib.rx.result.ResultErrorDispatcher;
import com.elveza.emis.lib.rx.scheduler.RxDisposables;
import com.elveza.emis.lib.rx.scheduler.RxSchedulers;
import com.elveza.sdk.home.HomeRepository;
import com.elveza.sdk.home.bean.special.SpecialItem;
import com.elveza.sdk.home.bean.special.SpecialResp;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HomeSpecialPresenter extends HomeSpecialContract.ISpecialPresenter {

    /**
     * Subscription of the in-flight request; it is disposed before each new request and on
     * destroy, so a stale response is not delivered.
     */
    private Disposable requestDisposable;
    private DelayHandler delayHandler;
    /**
     * Reused list, cleared and refilled on each non-empty response and passed to the view as the
     * same instance; empty or failed responses leave it unchanged.
     */
    private List<SpecialItem> specialItems = new ArrayList<>();

    public HomeSpecialPresenter(HomeSpecialContract.SpecialView specialView) {
        super(specialView);
    }

    @Override
    public void onResume() {
        super.onResume();
        //每次可见时刷新
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxDisposables.dispose(requestDisposable);
        cancelScheduled();
    }

    public void loadData() {
        RxDisposables.dispose(requestDisposable);
        cancelScheduled();
        if (null == view) {
            return;
        }
        // The true flag on observeOn delays an error until already-queued items are delivered;
        // both callbacks run on the main scheduler.
        requestDisposable = HomeRepository.getInstance().getSpecial()
                .subscribeOn(RxSchedulers.getIoScheduler())
                .observeOn(RxSchedulers.getMainScheduler(), true)
                .subscribe(new Consumer<SpecialResp>() {
                    @Override
                    public void accept(SpecialResp specialResp) throws Exception {
                        handleResponse(specialResp);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleError(throwable);
                    }
                });
    }

    private void handleError(Throwable t) {
        if (null == view) {
            return;
        }
        // Business errors and other failures both end in the empty state.
        ResultErrorDispatcher.dispatchError(t, new ResultErrorDispatcher.ResultErrorCallback() {
            @Override
            public void onBusinessError(Object data, int code, String msg) {
                view.onEmpty();
            }

            @Override
            public void onError(Throwable throwable) {
                view.onEmpty();
            }
        });
    }

    private void handleResponse(SpecialResp response) {
        if (null == view) {
            return;
        }
        // Any missing level (response, data or list) shows the empty state and schedules no
        // refresh.
        if (null == response) {
            view.onEmpty();
            return;
        }
        SpecialResp.Result data = response.getData();
        if (null == data) {
            view.onEmpty();
            return;
        }
        List<SpecialItem> dataList = data.getDataList();
        if (CollectionUtils.isEmpty(dataList)) {
            view.onEmpty();
            return;
        }
        specialItems.clear();
        specialItems.addAll(dataList);

        view.onDataLoaded(SpecialStockUtil.loaded, specialItems);
        scheduleRefresh(data);
    }

    private void scheduleRefresh(SpecialResp.Result result) {
        if (null == result) {
            return;
        }
        SpecialResp.Schedule schedule = result.getSchedule();
        if (null == schedule) {
            return;
        }
        // nextTime is in seconds: "30" gives 30000 ms. A non-numeric value is swallowed and leaves
        // delay at 0, and a zero or negative delay schedules nothing.
        long delay = 0;
        try {
            delay = Integer.parseInt(schedule.getNextTime()) * 1000;
        } catch (NumberFormatException e) {
        }
        if (delay <= 0) {
            return;
        }
        // Replaces any pending reload, so only the newest schedule is kept.
        cancelScheduled();
        if (null == delayHandler) {
            // Created lazily on the first schedule from the main-thread callback, so the
            // no-argument Handler constructor binds it to that thread's Looper.
            delayHandler = new DelayHandler(this);
        }
        delayHandler.setAndroidInvoke(schedule.getAndroidInvoke());
        Message message = delayHandler.obtainMessage();
        message.what = 1;
        delayHandler.sendMessageDelayed(message, delay);
    }

    private void cancelScheduled() {
        if (null != delayHandler) {
            delayHandler.removeMessages(1);
        }
    }

    /**
     * Holds the presenter only weakly, so a pending delayed message does not keep it alive; once
     * it is collected, the message is ignored.
     */
    private static class DelayHandler extends Handler {


        public final WeakReference<HomeSpecialPresenter> presenterRef;
        private String androidInvoke;
        private final String url = "dfcft://homepage/homespecial/getdata";

        public DelayHandler(HomeSpecialPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            HomeSpecialPresenter presenter = presenterRef.get();
            if (null == presenter) {
                return;
            }
            // A reload happens only for what code 1 when the schedule's androidInvoke equals the
            // fixed url; the template type is cleared before loadData starts a new request.
            if (msg.what == 1 && url.equals(androidInvoke)) {
                SpecialStockUtil.clearTemplateType();
                presenter.loadData();
            }

        }


        public void setAndroidInvoke(String androidInvoke) {
            this.androidInvoke = androidInvoke;
        }


    }
}
