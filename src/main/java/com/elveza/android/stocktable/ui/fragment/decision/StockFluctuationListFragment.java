/*
 * Shows a pull-to-refresh list of stock fluctuation messages fetched over the P5078 socket
 * protocol, limited to the message types enabled in StockTablePrefs. A refresh, started by a pull
 * or by setActive, requests the newest 20 entries and keeps a push subscription whose later pushes
 * are prepended to the list. Scrolling onto the footer while it shows LOADING calls loadMore,
 * which asks for more entries starting from the last shown row and appends them. The adapter's
 * footer status and hasMore flag are the shared state that decides when paging may run, and every
 * adapter change is posted to the main thread.
 */
package com.elveza.android.stocktable.ui.fragment.decision;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.callback.FragmentLife;
import com.elveza.android.data.DataBundle;
import com.elveza.android.display2.ScreenKeeper;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.extra.ExtraField;
import com.elveza.android.sdk.net.socket.protocol.nature.CommonProtocolFields;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5078.P5078;
import com.elveza.android.sdk.net.socket.protocol.p5078.dto.RequestFlag;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.WrapLinearLayoutManager;
import com.elveza.android.stocktable.adapter.ListDividerDecoration;
import com.elveza.android.stocktable.adapter.PKYDListAdapter;
import com.elveza.android.stocktable.adapter.PKYDListAdapter.FooterStatus;
import com.elveza.android.stocktable.bean.PKYDQuoteData;
import com.elveza.android.stocktable.bean.PKYDSettingItem;
import com.elveza.android.stocktable.category.StockTablePrefs;
import com.elveza.android.stocktable.ui.fragment.quote.QuoteTabBaseFragment;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.ResourceUtil;
import com.elveza.emis.lib.ui.ptrlayout.AbstractRefreshChecker;
import com.elveza.emis.lib.ui.ptrlayout.EMPtrLayout;
import com.elveza.emis.lib.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.stock.selfstock.display.SelfStockManager;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinTheme;

public class StockFluctuationListFragment extends QuoteTabBaseFragment {
    private EMPtrLayout ptrLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    /**
     * Socket callbacks hand their results through this handler, so adapter changes and
     * notifications run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PKYDListAdapter adapter = new PKYDListAdapter();
    /**
     * Enabled fluctuation settings: getEnabledMsgTypes reads them to build request types, and
     * toQuoteDataList reads them to filter pushes. onResume refills this same list object in
     * place.
     */
    private final List<PKYDSettingItem> settingItems = StockTablePrefs.getEnabledSettingItems();
    private ListDividerDecoration dividerDecoration;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is registered with ScreenKeeper here and released in onDestroyView, so
        // the two calls must stay paired.
        View view = inflater.inflate(R.layout.fragment_stock_fluctuation_list, container, false);
        ScreenKeeper.getInstance().keepViewAwake(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ScreenKeeper.getInstance().releaseView(getView());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View rootView = getView();
        // Views are wired only when a root view exists; otherwise ptrLayout, recyclerView and
        // layoutManager stay null.
        if (rootView == null) {
            return;
        }

        initViews(rootView);
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        // The decoration is created in initViews, so a reSkin before that finds it null and only
        // rebinds rows.
        if (dividerDecoration != null) {
            dividerDecoration.setDividerColor(ResourceUtil.getColor(R.color.unitarytableview_divider));
        }
        // Binds the rows again so they are drawn under the new theme.
        adapter.notifyDataSetChanged();
    }

    private void initViews(View rooView) {
        ptrLayout = rooView.findViewById(R.id.ptr_layout);
        ptrLayout.setLastUpdateTimeRelateObject(this);
        // Every pull-to-refresh reruns the initial request, including one started by autoRefresh
        // in setActive.
        ptrLayout.setRefreshHandler(new AbstractRefreshChecker() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestFluctuations();
            }
        });

        recyclerView = rooView.findViewById(R.id.recycler_view);
        // layoutManager is kept in a field so the scroll listener can read the last visible
        // position.
        recyclerView.setLayoutManager(layoutManager = new WrapLinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(dividerDecoration = new ListDividerDecoration(ResourceUtil.getColor(R.color.unitarytableview_divider),
                1));
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Starts paging once scrolling settles on the final adapter position. All four conditions must
     * hold. The state must be idle. The footer must be LOADING, which is set only after a reply of
     * at least 20 rows. hasMore must be false; loadMore sets it true until its reply arrives, so a
     * second page request cannot start. The last visible position must equal getItemCount() - 1,
     * the footer row.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // layoutManager is assigned only in initViews.
            if (layoutManager == null) {
                return;
            }

            int lastPosition = layoutManager.findLastVisibleItemPosition();
            if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && adapter.getFooterStatus() == FooterStatus.LOADING
                    && !adapter.getHasMore()
                    && lastPosition == (adapter.getItemCount() - 1)) {
                loadMore();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Settings may have changed on another screen, so the enabled items are reloaded into the
        // same list the other methods read.
        settingItems.clear();
        settingItems.addAll(StockTablePrefs.getEnabledSettingItems());
        // Calling setActive(true) again for an already active tab refreshes the list with the
        // reloaded settings.
        if (isActive()) {
            setActive(true);
        }
    }

    @Override
    public void setActive(boolean isActive) {
        super.setActive(isActive);
        // The views exist only after the fragment is added, so a detached fragment stops here.
        if (!isAdded()) {
            return;
        }
        if(isActive) {
            // Jumps to the top before refreshing, because a refresh reply replaces the whole list.
            recyclerView.scrollToPosition(0);
            // autoRefresh is posted, not called directly, so it runs on a later main-loop pass
            // after the current call returns.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ptrLayout.autoRefresh();
                }
            });
        }
    }

    private void requestFluctuations() {
        List<Short> msgTypes = getEnabledMsgTypes();

        // With no enabled types nothing is requested. The list is cleared, the refresh indicator
        // stops, and the footer shows NO_MORE.
        if (msgTypes.isEmpty()) {
            ptrLayout.refreshComplete();
            adapter.getItems().clear();
            adapter.setFooterStatus(FooterStatus.NO_MORE);
            adapter.notifyDataSetChanged();
            return;
        }

        DataBundle requestData = new DataBundle();
        requestData.put(P5078.REQUEST_FIELDS, new SocketField[] {P5078.TIMESTAMP,
                P5078.NO,
                P5078.MSG_TYPE,
                P5078.CODE, P5078.MSG_CONTENT});
        requestData.put(P5078.MSG_TYPES, msgTypes.toArray(new Short[]{}));
        // COUNT mode with start timestamp and number 0 asks for the first 20 entries. The same 20
        // is later compared against the reply size.
        requestData.put(P5078.REQUEST_FLAG, RequestFlag.COUNT);
        requestData.put(P5078.START_TIMESTAMP, 0L);
        requestData.put(P5078.START_NO, 0L);
        requestData.put(P5078.COUNT, (short) 20);

        // push() keeps the job subscribed, so onSuccess runs for the first reply and again for
        // each push. The two life conditions tie the job to this fragment and to US market hours.
        SocketJobBuilder.create(new P5078(), "StockFluctuationListFragment-P5078")
                .request(requestData)
                .bindTo(this)
                .push()
                .life(new FragmentLife(this))
                .life(MarketHoursLife.usMarket)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle data = job.getResponse();
                        List<DataBundle> lstBundle = data.get(P5078.ITEMS);
                        // Only a non-push reply counts as a refresh. Pushes are filtered by the
                        // enabled settings in toQuoteDataList and prepended instead of replacing
                        // the list.
                        boolean isRefresh = !data.get(ExtraField.PUSH_FLAG).isPush();
                        final List<PKYDQuoteData> resultList = toQuoteDataList(lstBundle, !isRefresh);

                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (isRefresh) {
                                        adapter.setItems(resultList);
                                    } else {
                                        adapter.prependItems(resultList);
                                    }
                                    // 在通知列表刷新前记录是否处于列表顶部
                                    boolean isFirstPage = !recyclerView.canScrollVertically(-1);

                                    // 组织加载数据或下拉刷新时
                                    if (isRefresh) {
                                        // 下拉刷新后，若服务端返回数据量小于请求的20条时，应该显示"没有更多"样式
                                        if (resultList.size() < 20) {
                                            adapter.setFooterStatus(FooterStatus.NO_MORE);
                                        } else {
                                            // Exactly 20 rows leave the footer at LOADING, which
                                            // is what lets the scroll listener start loadMore; for
                                            // example, 12 rows give NO_MORE instead.
                                            adapter.setFooterStatus(FooterStatus.LOADING);
                                        }
                                        // Clears any paging guard left by an earlier loadMore,
                                        // since the list has just been replaced.
                                        adapter.setHasMore(false);
                                        adapter.notifyDataSetChanged();
                                        // The pull-to-refresh indicator is stopped only on the
                                        // refresh path; push updates never start one.
                                        ptrLayout.refreshComplete();
                                    } else {
                                        // After prependItems the new rows occupy positions 0 to
                                        // size - 1, so only that range is announced.
                                        adapter.notifyItemRangeInserted(0, resultList.size());
                                        // 处于列表顶部时滚动到首条，使新增的近期异动可见
                                        if (isFirstPage) {
                                            layoutManager.scrollToPosition(0);
                                        }
                                    }
                                    // Applies to both paths: an empty list ends with the footer
                                    // set to EMPTY, overriding NO_MORE from just above.
                                    if (CollectionUtils.isEmpty(adapter.getItems())) {
                                        adapter.setFooterStatus(FooterStatus.EMPTY);
                                    }
                                } catch (Exception e) {
                                    // An exception during the update is printed and the update is
                                    // dropped.
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                })
                .build()
                .start();
    }

    private void loadMore() {
        // Marks a page request as in flight so the scroll listener will not start another; the
        // success callback clears it.
        adapter.setHasMore(true);
        // The last adapter position is treated as the footer, so getItemCount() - 2 is the last
        // data row. For example, 20 rows plus the footer give a count of 21 and index 19. Paging
        // stops if no item is found there.
        final PKYDQuoteData lastData = adapter.getItem(adapter.getItemCount() - 2);
        if (lastData == null) {
            return;
        }

        DataBundle requestData = new DataBundle();
        // The REQUEST push type, with no push() on the builder, makes this a single reply instead
        // of a subscription.
        requestData.put(CommonProtocolFields.PUSH_TYPE, PushType.REQUEST);
        requestData.put(P5078.REQUEST_FIELDS, new SocketField[] {P5078.TIMESTAMP,
                P5078.CODE,
                P5078.MSG_TYPE,
                P5078.NO, P5078.MSG_CONTENT});
        requestData.put(P5078.MSG_TYPES, getEnabledMsgTypes().toArray(new Short[] {}));
        // TIME mode starts from the last row's timestamp and number and uses a count of -20,
        // unlike the 20 used on refresh. The reply size is still compared with 20.
        requestData.put(P5078.REQUEST_FLAG, RequestFlag.TIME);
        requestData.put(P5078.START_TIMESTAMP, lastData.getTimestamp());
        requestData.put(P5078.START_NO, lastData.getNo());
        requestData.put(P5078.COUNT, (short) -20);

        SocketJobBuilder.create(new P5078(), "StockFluctuationListFragment-P5078-loadMore")
                .request(requestData)
                .bindTo(this)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle data = job.getResponse();
                        List<DataBundle> lstBundle = data.get(P5078.ITEMS);
                        // Paged rows are not filtered by settings; only the message types sent in
                        // the request limit them.
                        final List<PKYDQuoteData> resultList = toQuoteDataList(lstBundle,false);

                        // Items are appended on the main thread, together with the UI update.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The old size is read before appending so the insert range is
                                    // exact. For example, 20 rows plus 15 returned notify
                                    // positions 20 to 34 and set NO_MORE.
                                    int insertStart = adapter.getItems().size();
                                    adapter.appendItems(resultList);
                                    adapter.notifyItemRangeInserted(insertStart, resultList.size());
                                    // Reopens paging for the next scroll once this page is in the
                                    // list.
                                    adapter.setHasMore(false);
                                    // 返回列表大小小于20 说明没有更多了，应该显示没有更多了的样式
                                    if (resultList.size() < 20) {
                                        adapter.setFooterStatus(FooterStatus.NO_MORE);
                                    }
                                    // 大于20条，则应该显示加载更多
                                    else {
                                        adapter.setFooterStatus(FooterStatus.LOADING);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                })
                .build()
                .start();
    }

    /**
     * 从服务器返回的数据转换为UI展示使用的数据集合
     * @param lstBundle 服务器返回数据
     * @param needsFilterBySetting 是否需要过滤掉没打开的设置
     */
    private List<PKYDQuoteData> toQuoteDataList(List<DataBundle> lstBundle, boolean needsFilterBySetting) {
        // A null or empty reply yields a new empty list, which callers treat as zero rows.
        if (lstBundle == null || lstBundle.size() == 0) {
            return new ArrayList<>();
        }

        List<PKYDQuoteData> resultList = new ArrayList<>();
        for (DataBundle bundle : lstBundle) {
            PKYDQuoteData data = new PKYDQuoteData();

            Long timestamp = bundle.get(P5078.TIMESTAMP);
            Long no = bundle.get(P5078.NO);
            String code = bundle.get(P5078.CODE);
            Long msgType = bundle.get(P5078.MSG_TYPE);
            String msgContent = bundle.get(P5078.MSG_CONTENT);

            // Each row records whether its code is in the self-stock list at the moment of
            // conversion.
            data.setSelfStock(SelfStockManager.getInstance().containsStockCode(code));
            data.setTimestamp(timestamp);
            data.setNo(no);
            data.setCode(code);
            data.setMsgType(msgType);
            data.setMsgContent(msgContent);
            // Without filtering every row is kept. With filtering a row stays only when
            // settingItems.contains reports a match, so an empty settings list drops every row.
            if (!needsFilterBySetting) {
                resultList.add(data);
            } else if (settingItems.contains(data)) {
                resultList.add(data);
            }
        }

        return resultList;
    }

    /**
     * 获取所有打开的异动种类
     */
    private List<Short> getEnabledMsgTypes() {
        List<Short> msgTypes = new ArrayList<>();
        // An empty result makes requestFluctuations skip the request and clear the list.
        if (settingItems.isEmpty()) {
            return msgTypes;
        }

        for (PKYDSettingItem itemIem : settingItems) {
            // Each setting contributes its message type narrowed to short, in settings order;
            // duplicates are not removed.
            msgTypes.add((short) itemIem.getMsgType());
        }

        return msgTypes;
    }
}
