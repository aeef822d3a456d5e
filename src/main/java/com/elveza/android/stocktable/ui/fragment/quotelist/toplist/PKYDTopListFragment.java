/*
 * Shows a feed of order-book alert messages for the alert types the user has enabled.
 * selectedItems is reloaded from StockTablePrefs on resume and after returning from
 * FluctuationActivity, and getSelectedCodes turns it into the short message-type codes sent with
 * each FluctuationRequest. setActive first updates the empty view, then requestData sends nothing
 * when no type is enabled. A non-push reply replaces the list, and a push reply is filtered
 * against selectedItems and inserted into it. When the adapter ends up empty, a hint is shown and
 * the "more" row is hidden.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.toplist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elveza.android.data.DataBundle;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.callback.FragmentLife;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.common.ExtraField;
import com.elveza.android.sdk.net.socket.protocol.p5078.FluctuationRequest;
import com.elveza.android.sdk.net.socket.protocol.p5078.dto.RequestFlag;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.FluctuationActivity;
import com.elveza.android.stocktable.adapter.PKYDTopListAdapter;
import com.elveza.android.stocktable.bean.PKYDQuoteData;
import com.elveza.android.stocktable.bean.PKYDSettingItem;
import com.elveza.android.stocktable.category.StockTablePrefs;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.util.CollectionUtils;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.selfstock.display.SelfStockManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 盘口异动
 */
public class PKYDTopListFragment extends AbsTopListFragment {

    /**
     * Holds the enabled alert settings. It supplies the message-type codes for requests and acts
     * as the filter for pushed rows.
     */
    private final List<PKYDSettingItem> selectedItems = new ArrayList<>();

    public static PKYDTopListFragment newInstance(String tabKey, SocketField sortField, HeaderCell.SortType sortType) {
        PKYDTopListFragment fragment = new PKYDTopListFragment();
        fragment.tabKey = tabKey;
        fragment.sortField = sortField;
        fragment.sortType = sortType;
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new PKYDTopListAdapter();
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    @Override
    protected void onMoreClick(View view) {
        // Request code 1 is the value onActivityResult checks to reload the enabled alert types.
        Intent intent = new Intent(getContext(), FluctuationActivity.class);
        intent.putExtra("target_tab", 1);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked, so the settings are reloaded whatever resultCode the
        // settings screen returns.
        if (requestCode == 1) {
            // 异动设置页返回，重新读取选中项
            selectedItems.clear();
            selectedItems.addAll(StockTablePrefs.getEnabledPkydItems());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading before the active check means any request sent from here uses the current
        // settings.
        selectedItems.clear();
        selectedItems.addAll(StockTablePrefs.getEnabledPkydItems());
        if (isActive() && getUserVisibleHint()) {
            setActive(true);
        }
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        if (active && isAdded()) {
            // The empty view is set up first, so a spinner shows while loading, or the hint shows
            // at once when no type is enabled.
            updateEmptyView();
            requestData();
        }
    }

    private void requestData() {
        final List<Short> selectedCodes = getSelectedCodes();
        // With nothing enabled no request is sent; updateEmptyView has already cleared the list
        // and shown the hint.
        if (selectedCodes.isEmpty()) {
            return;
        }

        DataBundle requestArgs = new DataBundle();
        requestArgs.put(FluctuationRequest.REQUEST_FIELDS, new SocketField[]{
                FluctuationRequest.TIMESTAMP,
                FluctuationRequest.CODE,
                FluctuationRequest.MSG_TYPE,
                FluctuationRequest.MSG_CONTENT,
        });
        requestArgs.put(FluctuationRequest.MSG_TYPES, selectedCodes.toArray(new Short[0]));
        requestArgs.put(FluctuationRequest.REQUEST_FLAG, RequestFlag.COUNT);
        requestArgs.put(FluctuationRequest.RANGE_START, 0L);
        requestArgs.put(FluctuationRequest.RANGE_END, 0L);
        // Both range bounds are 0 and the count is pageSize narrowed to short.
        requestArgs.put(FluctuationRequest.REQUEST_COUNT, (short) pageSize); // 一次请求个数

        SocketJobBuilder.create(new FluctuationRequest(), "PKYDTopListFragment" + tabKey).request(requestArgs).bindTo(this).build().life(new FragmentLife(this))
                .life(MarketHoursLife.DEFAULT)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle respBody = job.getResponse();
                        // 股票数据列表
                        List<DataBundle> dataBundles = respBody.get(FluctuationRequest.RESULT_LIST);
                        // The push flag decides how the rows are merged. Pushed updates are
                        // appended to the list, and any other reply replaces it.
                        final boolean append = respBody.get(ExtraField.PUSH_FLAG).isPush();
                        renderList(dataBundles, !append);
                    }
                }).build().start();
    }

    /**
     * 渲染数据
     *
     * @param replace     是否替换原列表，否则添加到原列表
     */
    private void renderList(@Nullable List<DataBundle> dataBundles, final boolean replace) {
        // Only null is skipped. An empty non-push reply still goes through, replaces the list with
        // nothing and shows the empty hint.
        if (dataBundles == null) {
            return;
        }

        final boolean allItems = replace;
        final List<PKYDQuoteData> quotes = new ArrayList<>();
        for (DataBundle dataBundle : dataBundles) {
            PKYDQuoteData data = new PKYDQuoteData();
            Long timestamp = dataBundle.get(FluctuationRequest.TIMESTAMP); // 盘口异动时间
            Long msgType = dataBundle.get(FluctuationRequest.MSG_TYPE); // 信息类型
            String code = dataBundle.get(FluctuationRequest.CODE); // 证券代码
            String msgContent = dataBundle.get(FluctuationRequest.MSG_CONTENT); // 信息内容

            // The self-stock flag is looked up for each row when it is rendered, not when it is
            // received.
            data.setSelfStock(SelfStockManager.getInstance().containsStockCode(code));
            data.setTimestamp(timestamp);
            data.setCode(code);
            data.setMsgType(msgType);
            data.setMsgContent(msgContent);

            // A full reply keeps every row. Pushed rows are kept only when selectedItems.contains
            // reports a match for them.
            if (allItems) {
                quotes.add(data);
            } else {
                if (selectedItems.contains(data)) {
                    quotes.add(data);
                }
            }

        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The cast relies on the adapter being the PKYDTopListAdapter set in
                    // onActivityCreated.
                    if (replace) {
                        adapter.setDataList(quotes);
                    } else {
                        ((PKYDTopListAdapter) adapter).insertDataSet(quotes);
                    }
                    adapter.notifyDataSetChanged();
                    // After the update, an empty adapter list shows the localised hint in place of
                    // the spinner. The "more" row is visible only when rows exist.
                    if (CollectionUtils.isEmpty(adapter.getDataList())) {
                        View emptyView = listView.getEmptyView();
                        View pbLoading = emptyView.findViewById(R.id.pb_loading);
                        TextView tvEmptyHint = emptyView.findViewById(R.id.tv_empty_hint);
                        pbLoading.setVisibility(View.GONE);
                        tvEmptyHint.setVisibility(View.VISIBLE);
                        tvEmptyHint.setText(LocaleResources.getString(""));
                    }
                    // getView() returns null once the fragment's view is destroyed, and the
                    // resulting exception is caught below.
                    getView().findViewById(R.id.ll_more).setVisibility(CollectionUtils.isEmpty(adapter.getDataList()) ? View.GONE : View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * With no enabled types, clears the list the adapter returns and shows the hint; otherwise
     * shows the loading spinner. A null listView or a missing empty view ends in the catch.
     */
    private void updateEmptyView() {
        try {
            View emptyView = listView.getEmptyView();
            View pbLoading = emptyView.findViewById(R.id.pb_loading);
            View tvEmptyHint = emptyView.findViewById(R.id.tv_empty_hint);
            List<Short> selectedCodes = getSelectedCodes();
            if (selectedCodes.isEmpty()) {
                adapter.getDataList().clear();
                pbLoading.setVisibility(View.GONE);
                tvEmptyHint.setVisibility(View.VISIBLE);
            } else {
                pbLoading.setVisibility(View.VISIBLE);
                tvEmptyHint.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each setting's message type is narrowed to short through int. Example: 300 stays 300, while
     * 40000 wraps to -25536.
     */
    private List<Short> getSelectedCodes() {
        final List<Short> selectedCodes = new ArrayList<>();
        // A new list is returned on every call, so callers may change it freely.
        if (selectedItems.isEmpty()) {
            return selectedCodes;
        }

        for (PKYDSettingItem selectedItem : selectedItems) {
            selectedCodes.add((short) (int) selectedItem.getMsgType());
        }

        return selectedCodes;
    }
}
