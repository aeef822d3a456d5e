/*
 * Base fragment for stock pages in which each request to bind, preload, load, reset, activate or
 * inactivate becomes a message on a main-looper handler and is handled in handleFragmentEvent.
 * Callers on any thread therefore have their events run one at a time on the main thread, in the
 * order sent, and the protected hooks are called from there. The activity flag here replaces the
 * visibility test of BaseFragment: it changes only when an activate or inactivate message is
 * handled. onDestroy drops all pending messages.
 */
package com.elveza.android.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.elveza.stock.bean.Stock;

/**
 * 与股票相关页面的基础Fragment，绑定、重置、激活等事件均通过主线程Handler分发
 */
public abstract class StockItemBaseFragment extends BaseFragment {
    public static final int EVENT_ID_BIND_STOCK = 1000;
    public static final int EVENT_ID_RESET = 2000;
    public static final int EVENT_ID_ACTIVATE = 3000;
    public static final int EVENT_ID_RESUME_ACTIVE = 3001;
    public static final int EVENT_ID_INACTIVATE = 4000;
    @Deprecated
    public static final int EVENT_ID_LOAD_STOCK = 9000;
    public static final int EVENT_ID_PRE_LOAD_STOCK = 7000;

    /**
     * Bound to the main looper, so handleFragmentEvent and the hooks it calls run on the UI thread
     * whichever thread sent the message.
     */
    protected final Handler fragmentHandler =
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    handleFragmentEvent(msg);
                }
            };

    @Deprecated
    private Stock currentLoadedStock;

    private Stock currentStock;

    /**
     * Starts false, so the first activate() runs onActivate; it is read through isActive() and
     * getUserVisibleHint(), possibly from other threads, hence volatile.
     */
    private volatile boolean isActive;

    @Nullable
    public Stock getStock() {
        // Falls back to the stock from the deprecated load path when no stock has been bound.
        if (currentStock == null) {
            return currentLoadedStock;
        }
        return currentStock;
    }


    /**
     * 请求Fragment加载股票（已废弃，同一股票不会重复加载）
     */
    @Deprecated
    public final void load(Stock stock) {
        Message msg = fragmentHandler.obtainMessage(EVENT_ID_LOAD_STOCK);
        msg.obj = stock;
        fragmentHandler.sendMessage(msg);
    }

    /**
     * 请求Fragment绑定另一股票（会先调用onReset，后调用onBindStock）
     */
    public final void bindStock(Stock stock) {
        // Because the request is sent rather than handled here, onReset and onBindStock run later,
        // even when this is called on the main thread.
        Message msg = fragmentHandler.obtainMessage(EVENT_ID_BIND_STOCK);
        msg.obj = stock;
        fragmentHandler.sendMessage(msg);
    }

    /**
     * 请求Fragment预加载股票
     */
    public final void preLoadStock(Stock stock) {
        Message msg = fragmentHandler.obtainMessage(EVENT_ID_PRE_LOAD_STOCK);
        msg.obj = stock;
        fragmentHandler.sendMessage(msg);
    }

    @Deprecated
    public View[] getGubaTopViewFroScreenShot() {
        return null;
    }

    /**
     * 返回用于截屏的views
     */
    @Deprecated
    public View[] getListItemForScreenshot(int layerNum) {
        return null;
    }

    /**
     * 用于内部跳转相应的fragment执行事件
     */
    public boolean invokeFragmentService(ServiceID id) {
        return false;
    }

    /**
     * 收到预加载的股票（非空）时调用
     */
    protected void onPreLoadStock(Stock stock) {
    }

    /**
     * 在此处完成相应的数据加载
     */
    @Deprecated
    protected void onLoad(Stock stock) {
    }

    /**
     * 在此处清空相应的数据，以便为新的数据做准备
     */
    protected void onReset() {
    }

    public void refresh() {}

    protected void onBindStock(Stock stock) {
    }

    protected void onActivate() {
    }

    protected void onInactivate() {
    }

    @CallSuper
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the messages after super means no bind, activate or reset event queued before
        // destruction is handled afterwards.
        fragmentHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public final boolean isActive() {
        // Final override: it reports only the flag set by handled activate and inactivate
        // messages, not BaseFragment's view and lifecycle checks.
        return isActive;
    }

    @Override
    public boolean getUserVisibleHint() {
        // Keeps the hint false while the fragment is inactive, even if the system marks it
        // visible.
        return super.getUserVisibleHint() && isActive;
    }

    @Override
    public final void setActive(boolean active) {
        // Both branches go through the handler, so isActive() shows the new value only after the
        // message is processed.
        if (active) {
            activate();
        } else {
            inactivate();
        }
    }

    /**
     * 请求Fragment进行提供服务
     */
    public final void activate() {
        fragmentHandler.sendEmptyMessage(EVENT_ID_ACTIVATE);
    }

    /**
     * 请求已激活的Fragment再次提供服务
     */
    public final void resumeActive() {
        fragmentHandler.sendEmptyMessage(EVENT_ID_RESUME_ACTIVE);
    }

    /**
     * 请求Fragment取消当前服务
     */
    public final void inactivate() {
        fragmentHandler.sendEmptyMessage(EVENT_ID_INACTIVATE);
    }

    /**
     * 请求Fragment重置数据
     */
    public final void reset() {
        fragmentHandler.sendEmptyMessage(EVENT_ID_RESET);
    }

    protected final void cleanMessage() {
        // Cancels any pending message with this code and queues one for 10000 ms later, so
        // repeated calls leave only the latest one pending.
        fragmentHandler.removeMessages(1234567890);
        fragmentHandler.sendEmptyMessageDelayed(1234567890, 10000);
    }

    private void handleFragmentEvent(Message msg) {
        switch (msg.what) {
            case EVENT_ID_ACTIVATE: {
                // Guarded so that repeated activate calls run onActivate only once until an
                // inactivate is handled.
                if (!isActive) {
                    isActive = true;
                    onActivate();
                }
                break;
            }
            case EVENT_ID_RESUME_ACTIVE: {
                // Unlike ACTIVATE, this reruns onActivate on a fragment that is already active and
                // does nothing when it is inactive.
                if (isActive) {
                    onActivate();
                }
                break;
            }
            case EVENT_ID_INACTIVATE: {
                if (isActive) {
                    isActive = false;
                    onInactivate();
                }
                break;
            }
            case EVENT_ID_RESET: {
                onReset();
                break;
            }
            case EVENT_ID_LOAD_STOCK: {
                Stock stock = (Stock) msg.obj;
                // 避免同一股票重复加载数据
                if (currentLoadedStock != null && stock != null) {
                    // A stock with the same market-qualified code as the loaded one ends the event
                    // without calling onLoad; a null incoming or current stock skips this check,
                    // so onLoad may receive null.
                    if (currentLoadedStock.getStockCodeWithMarket()
                            .equals(stock.getStockCodeWithMarket())) {
                        return;
                    }
                }
                currentLoadedStock = stock;
                onLoad(currentLoadedStock);
                break;
            }
            case EVENT_ID_BIND_STOCK: {
                Stock stock = (Stock) msg.obj;
                // Binds only a non-null stock that is either the first one or has a non-null
                // market-qualified code different from the current one. For example, binding A,
                // then A again, then B calls onReset and onBindStock for A and then for B only; a
                // null stock is ignored.
                if ((currentStock == null && stock != null)
                        || (currentStock != null
                        && stock != null
                        && stock.getStockCodeWithMarket() != null
                        && !stock.getStockCodeWithMarket()
                        .equals(currentStock.getStockCodeWithMarket()))) {
                    // The field is updated before the hooks run, so getStock() inside onReset or
                    // onBindStock already returns the new stock.
                    currentStock = stock;
                    onReset();
                    onBindStock(stock);
                }

                break;
            }
            case EVENT_ID_PRE_LOAD_STOCK: {
                Stock stock = (Stock) msg.obj;
                // Null preload requests are dropped, which keeps the non-null promise of
                // onPreLoadStock.
                if (stock != null) {
                    onPreLoadStock(stock);
                }
                break;
            }
            default:
                break;
        }
    }

    public enum ServiceID {
        /**
         * 股吧发帖
         */
        GUBA_NEW_POST,
    }
}
