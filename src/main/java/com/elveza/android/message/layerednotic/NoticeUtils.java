/*
 * Fetches notices by type, caches the responses and shows them as popup layers; a singleton holds
 * the current context, type and callback. When nothing is cached, show() requests data directly.
 * Otherwise it shows only the cached notices that cannot be closed, then may request again under a
 * five-minute throttle. requestNotices marks the type pending and registers on EventBus. A status
 * 116 response refills the cache, dispatches the records when their type is still current, and
 * unregisters once no type is pending. Dispatched records are split into an IPO layer and a normal
 * layer on the main thread; after the last layer closes, release clears state and confirms the
 * callback.
 */
package com.elveza.android.message.layerednotic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.Fragment;

import com.elveza.android.common.keyboard.KeyboardManager;
import com.elveza.android.message.layerednotic.base.IpoNoticeLayer;
import com.elveza.android.message.layerednotic.base.NoticeQueue;
import com.elveza.android.message.layerednotic.base.NormalNoticeLayer;
import com.elveza.android.message.layerednotic.popws.NoticePopup;
import com.elveza.android.trade.callback.ActionCallback;
import com.elveza.android.util.log.Logger;
import com.elveza.service.trade.bean.NoticEntity;
import com.elveza.service.trade.request.TradeRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <pre>
 * 数据管理类、包括消息请求，消息弹出管理等相关逻辑
 * 消息显示逻辑如下：
 * 1、优先显示全部不可关闭的消息
 * 2、如果消息可关闭，则最多同时显示两种类型的消息，优先级：打新消息 > 普通消息
 * </pre>
 */
public class NoticeUtils {
    private static NoticeUtils instance;

    private boolean isRequesting = false;
    /**
     * Type from the latest show() call; responses for any other type are cached but not displayed.
     */
    private volatile int currentType = -1;
    /**
     * Layers currently on screen; they are replaced on each dispatch and removed one by one as
     * each reports being dismissed.
     */
    private List<NoticeQueue> layers = new ArrayList<>();
    /**
     * Send time of the last request per type, read by shouldRequest for the five-minute throttle.
     */
    private volatile Map<Integer, Long> lastRequestTimes = new HashMap<>();
    /**
     * Last successful response per type; a type with no entry makes show() request at once.
     */
    private volatile Map<Integer, ArrayList<NoticEntity>> noticeCache = new HashMap<>();
    /** Types whose request was sent and whose status 116 response has not arrived yet. */
    private final Set<Integer> pendingTypes = new HashSet<>();

    /**
     * 市场类型
     * <ul>
     * <li>A：A股市场</li>
     * <li>HK：港股市场</li>
     * <li>CREDIT：融资融券</li>
     * </ul>
     */
    public enum MarketType {
        A, HK, CREDIT;
    }

    /**
     * Static, so the market set by the latest show() is also what NoticeRequests reads when
     * choosing the user id.
     */
    public static MarketType marketType = MarketType.A;
    private ActionCallback tradeCallback;
    private Context context = null;

    /**
     * Creates the single instance lazily; the second null check inside the lock stops two threads
     * that both saw null from each building one.
     */
    public static NoticeUtils getInstance() {
        if (instance == null) {
            synchronized (NoticeUtils.class) {
                if (instance == null) {
                    instance = new NoticeUtils();
                }
            }
        }

        return instance;
    }

    /**
     * <pre>
     * 弹出消息方法
     * 
     * @param context 上下文
     * @param type 服务器类型
     * @param forceRefresh 为true时仅在距上次请求超过5分钟后才重新请求数据，为false时总是请求
     * @param marketType 交易类型：A、HK、CREDIT
     * @param callback 弹窗回调
     * </pre>
     */
    public void show(final Context context, final int type, boolean forceRefresh, MarketType marketType, ActionCallback callback) {
        // All state updates and cache checks run under the instance lock. When isRequesting is
        // set, forceRefresh becomes false, which makes shouldRequest always return true.
        synchronized (this) {
            if (isRequesting) {
                forceRefresh = false;
            }
            this.context = context;
            this.marketType = marketType;
            this.currentType = type;
            tradeCallback = callback;
            ArrayList<NoticEntity> allData = getCachedNotices(type);
            if (allData == null) {
                // 无缓存数据时直接请求
                requestNotices(type);
            } else {
                // allNonClosable is true when every cached notice can be closed. So this branch
                // runs only if at least one has canClose 0, and only those notices are shown from
                // the cache. Closable notices appear only when onEvent dispatches a response.
                if (!allNonClosable(type)) { // 如果存在不可关闭消息，仅显示不可关闭的消息
                    ArrayList<NoticEntity> showMsgs = new ArrayList<NoticEntity>();
                    for (NoticEntity noticEntity : allData) {
                        boolean unclose = (noticEntity != null && noticEntity.getCanClose() == 0);
                        if (unclose) {
                            showMsgs.add(noticEntity);
                        }
                    }
                    dispatchNotices(showMsgs);
                }

                // A fresh request may follow the cached display; its response, if the type is
                // still current, replaces the layers on screen.
                if (shouldRequest(type, forceRefresh)) {
                    requestNotices(type);
                }
            }
        }
    }

    public synchronized void show(Context context, final int type, boolean forceRefresh, MarketType marketType) {
        show(context, type, forceRefresh, marketType, null);
    }

    /**
     * Fragment版本的弹出消息方法，参数同 {@link #show(Context, int, boolean, MarketType)}
     */
    public synchronized void show(Fragment frag, final int type, boolean forceRefresh, MarketType marketType) {
        if (frag != null) {
            Context context = frag.getContext();
            show(context, type, forceRefresh, marketType);
        }
    }

    /**
     * 返回缓存的消息是否全部可关闭，无缓存或缓存为空时也返回true
     */
    public boolean allNonClosable(int type) {
        boolean allClosable = true;
        synchronized (this) {
            if (noticeCache != null && noticeCache.containsKey(type)) {
                ArrayList<NoticEntity> cachedNotices = getCachedNotices(type);
                if (cachedNotices == null || cachedNotices.size() == 0) {
                    return allClosable;
                }

                for (NoticEntity cachedNotice : cachedNotices) {
                    boolean closable = (cachedNotice == null || cachedNotice.getCanClose() != 0);
                    allClosable = allClosable && closable;
                }
            }
        }

        return allClosable;
    }

    /** 清空所有消息 */
    public synchronized void dismiss(Fragment fragment) {
        if (fragment != null) {
            Context context = fragment.getContext();
            dismiss(context);
        }
    }

    /** 清空所有消息 */
    public synchronized void dismiss(Context context) {
        // Releases only when given the same context object the latest show() stored, so another
        // screen's dismiss does not close these popups.
        if (context == this.context) {
            NoticeUtils.this.release();
        }
    }

    /**
     * Layers are dismissed first, then the context and pending types are cleared and the instance
     * unregisters, so later responses no longer reach onEvent. The callback's onConfirm runs last,
     * and the callback is then dropped so a second release cannot call it again.
     */
    private void release() {
        if (layers != null && layers.size() > 0) {
            for (NoticeQueue item : layers) {
                item.dismissAll();
            }
        }

        context = null;
        pendingTypes.clear();

        // 总是执行这里unregister
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (tradeCallback != null) {
            tradeCallback.onConfirm();
            tradeCallback = null;
        }

        Logger.log("NoticeUtils", "NoticeUtils: mContext:" + NoticeUtils.this.context + ", EventBus isRegistered:" + EventBus.getDefault().isRegistered(this));
    }

    /**
     * When force is false the answer is always yes; when it is true a request goes out only if
     * more than five minutes have passed.
     */
    private boolean shouldRequest(int type, boolean force) {
        if (!force) {
            return true;
        }

        long lastDuration = 0;
        if (lastRequestTimes != null && lastRequestTimes.containsKey(type)) {
            lastDuration = lastRequestTimes.get(type);
        }

        // With no recorded time lastDuration stays 0, so the gap is the whole epoch time and the
        // request proceeds. A request 4 minutes ago gives 240000 ms, not above 300000, so none is
        // sent.
        long gap = System.currentTimeMillis() - lastDuration;

        // 设置为每5分钟刷一次
        return gap > 1000 * 60 * 5;
    }

    private ArrayList<NoticEntity> getCachedNotices(int type) {
        ArrayList<NoticEntity> cachedNotices = null;
        if (noticeCache.containsKey(type)) {
            cachedNotices = noticeCache.get(type);
        }

        return cachedNotices;
    }

    private void recordRequestTime(int type) {
        // The send time is recorded, not the reply time, so a request that gets no answer still
        // holds off the next forced refresh.
        lastRequestTimes.put(type, System.currentTimeMillis());
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(TradeRequest request) {
        if (request == null) {
            return;
        }

        switch (request.status) {
            case 116: {
                // The old entry is dropped before success is checked, so a failed response leaves
                // the type uncached and the next show() requests directly.
                if (noticeCache != null && noticeCache.containsKey(request.type)) {
                    noticeCache.remove(request.type);
                }

                if (request.success && request.data != null) {
                    ArrayList<NoticEntity> records = new ArrayList<>();
                    // For this status the data is cast to an array, which is then copied into an
                    // owned list before caching.
                    NoticEntity[] records1 = (NoticEntity[]) request.data;
                    for (int i = 0; records1 != null && i < records1.length; i++) {
                        records.add(records1[i]);
                    }
                    ArrayList<NoticEntity> notices = new ArrayList<>();
                    notices.addAll(records);
                    noticeCache.put(request.type, notices);

                    // Only the type from the latest show() is displayed; responses for other types
                    // just fill the cache.
                    if (currentType == request.type) {
                        dispatchNotices(records);
                    }
                }
                
                // Unregisters once no requested type is still waiting for its status 116 response;
                // requestNotices registers again before the next request.
                synchronized (this) {
                    pendingTypes.remove(request.type);
                    if (pendingTypes.isEmpty() && EventBus.getDefault().isRegistered(this)) {
                        EventBus.getDefault().unregister(this);
                    }
                }
            }
                break;
            default:
                break;
        }
    }

    /**
     * Layers report through this object: popup actions forward onDismiss to the trade callback,
     * and layer dismissals are counted down.
     */
    private NoticeCallback listener = new NoticeCallback() {
        @Override
        public void onPopupAction(NoticePopup noticePopup) {
            if (tradeCallback != null) {
                tradeCallback.onDismiss();
            }
        }

        @Override
        public void onLayerDismissed(NoticeQueue noticeLayer) {
            if (layers != null) {
                if (layers.contains(noticeLayer)) {
                    layers.remove(noticeLayer);
                }

                if (layers.size() == 0) {
                    // Once no layers remain, message 2 runs release() 200 ms later on the
                    // handler's thread.
                    handler.sendEmptyMessageDelayed(2, 200);
                }
            } else {
                handler.sendEmptyMessageDelayed(2, 200);
            }
        }
    };

    @SuppressWarnings("unchecked")
    private void dispatchNotices(ArrayList<NoticEntity> datas) {
        ArrayList<NoticEntity> ipoData = new ArrayList<>();
        ArrayList<NoticEntity> nomalData = new ArrayList<>();

        if (datas == null || datas.size() == 0) {
            return;
        }

        for (NoticEntity item : datas) {
            if (item.getShowType() == 3) {
                ipoData.add(item);
            } else {
                nomalData.add(item);
            }
        }

        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ipo_data", ipoData);
        bundle.putSerializable("nomal_data", nomalData);
        message.setData(bundle);

        message.what = 1;
        handler.sendMessage(message);
    }

    private void requestNotices(int type) {
        // The type is marked pending and the instance registers before the request goes out, so
        // the response finds it registered.
        synchronized (this) {
            pendingTypes.add(type);
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }

        NoticeRequests.getNotices(type);
        recordRequestTime(type);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    Bundle bundle = msg.getData();
                    @SuppressWarnings("unchecked")
                    final ArrayList<NoticEntity> ipoData = (ArrayList<NoticEntity>) bundle.get("ipo_data");
                    @SuppressWarnings("unchecked")
                    final ArrayList<NoticEntity> nomalData = (ArrayList<NoticEntity>) bundle.get("nomal_data");

                    // 添加弹出通知项前，先关闭已有的通知
                    Handler handler = new Handler(Looper.getMainLooper());
                    // The layer work is posted again to the main looper, so views are built on the
                    // UI thread. Existing layers are dismissed and cleared first so only the new
                    // batch is shown.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (layers != null) {
                                for (Iterator<NoticeQueue> it = layers.iterator(); it.hasNext();) {
                                    NoticeQueue layer = it.next();
                                    layer.dismissAll();
                                }
                                layers.clear();
                            } else {
                                layers = new ArrayList<NoticeQueue>();
                            }
                            
                            try {
                                if (context != null) {
                                    // The IPO layer is started and added before the normal layer;
                                    // both receive currentType as it is when this runnable runs.
                                    if (ipoData != null && ipoData.size() > 0) {
                                        IpoNoticeLayer ipoNoticeLayer = new IpoNoticeLayer(context, ipoData, currentType);
                                        ipoNoticeLayer.setListener(listener);
                                        ipoNoticeLayer.start();
                                        layers.add(ipoNoticeLayer);
                                    }
                                    
                                    if (context != null) {
                                        if (nomalData != null && nomalData.size() > 0) {
                                            NormalNoticeLayer normalNoticeLayer = new NormalNoticeLayer(context, nomalData, currentType);
                                            normalNoticeLayer.setListener(listener);
                                            normalNoticeLayer.start();
                                            layers.add(normalNoticeLayer);
                                        }
                                    }
                                }
                                // The keyboard is hidden after the layers start; any exception
                                // here is printed, not thrown.
                                KeyboardManager.getInstance().hideAll();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });

                }
                    break;
                case 2:
                    // Message 2 comes from onLayerDismissed after the last layer closes.
                    release();
                    break;
            }
        }
    };

    /**
     * The listener field implements this, and the IPO and normal layers call it through
     * setListener.
     */
    public interface NoticeCallback {
        // 通知层关闭后回调
        void onLayerDismissed(NoticeQueue noticeLayer);

        // 弹窗操作回调
        void onPopupAction(NoticePopup noticePopup);
    }
}
