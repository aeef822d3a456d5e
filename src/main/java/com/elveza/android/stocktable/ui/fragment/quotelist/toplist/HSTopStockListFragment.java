/*
 * Loads and shows a short ranked list of quotes over the socket protocol and opens a fuller list
 * screen when "more" is tapped. newInstance fills the inherited tab key, sort field and sort
 * direction. onActivityCreated attaches an HkStockListAdapter. onResume and setActive call
 * requestData, which builds a NeipanRankRequest from those three values and the inherited
 * pageSize, then starts a socket job whose success callback hands the result rows to renderList.
 * renderList turns each row into an HkStockQuote whose second column and colours depend on the
 * sort field, then posts the new list to the adapter through the inherited handler.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.toplist;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.callback.FragmentLife;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.p5068.NeipanRankRequest;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.BanKuaiType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.QuoteListActivity;
import com.elveza.android.stocktable.adapter.HkStockListAdapter;
import com.elveza.android.stocktable.category.PriceFormatter;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.util.SkinColorPairs;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.core.format.AmountFormat;
import com.elveza.core.intl.text.LocaleResources;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HSTopStockListFragment extends AbsTopListFragment {

    /**
     * The three values go straight into inherited fields rather than an arguments Bundle, so a
     * fragment built any other way has no tab key, sort field or sort direction.
     */
    public static HSTopStockListFragment newInstance(String tabKey, SocketField sortField, HeaderCell.SortType sortType) {
        HSTopStockListFragment fragment = new HSTopStockListFragment();
        fragment.tabKey = tabKey;
        fragment.sortField = sortField;
        fragment.sortType = sortType;
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // listView comes from the base class; when it is null the adapter is still created but is
        // not attached to any list.
        adapter = new HkStockListAdapter();
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    /**
     * Picks a destination by tabKey, and each branch starts QuoteListActivity with a "target_path"
     * extra. The final branch passes the A-share stock type, the protocol column id of the current
     * sort field, and the current sort direction in an "extra_params" map.
     */
    @Override
    protected void onMoreClick(View view) {
            if (!TextUtils.isEmpty(tabKey) && tabKey.equals("")) {
                Intent intent = new Intent(getContext(), QuoteListActivity.class);

                intent.putExtra("target_path", "/mfhushenagu");
                HashMap<String, Object> extras = new HashMap<>();
                // This branch fixes the sort column to NET_BUY_AMOUNT, whatever this fragment's
                // own sortField is.
                extras.put("sort_field_value", NeipanRankRequest.COLUMN_IDS.getSortValue(NeipanRankRequest.NET_BUY_AMOUNT));
                intent.putExtra("extra_params", extras);
                startActivity(intent);
            } else if (!TextUtils.isEmpty(tabKey) && tabKey.equals("")) {
                Intent intent = new Intent(getContext(), QuoteListActivity.class);
                intent.putExtra("target_path", "/mfhushenagu");
                HashMap<String, Object> extras = new HashMap<>();
                extras.put("sort_field_value", NeipanRankRequest.COLUMN_IDS.getSortValue(NeipanRankRequest.NET_INFLOW_AMOUNT));
                intent.putExtra("extra_params", extras);
                startActivity(intent);
            } else if (!TextUtils.isEmpty(tabKey) && tabKey.equals("")) {
                // 板块排名列表
                Intent intent = new Intent(getContext(), QuoteListActivity.class);
                Map<String, Object> extras = new HashMap<>(); // 列表参数
                extras.put("title_name", LocaleResources.getString("", ""));
                // Unlike the two branches above, this one forwards the fragment's own sortField
                // and sortType, so the opened list keeps the current ordering.
                extras.put("sort_field_value", NeipanRankRequest.COLUMN_IDS.getSortValue(sortField));
                extras.put("sort_type", sortType);
                intent.putExtra("target_path", "/bkall");
                // The cast makes putExtra resolve to its Serializable overload, because extras is
                // declared as Map here. The earlier branches declare it as HashMap and need no
                // cast.
                intent.putExtra("extra_params", (Serializable) extras);
                startActivity(intent);
            } else if (!TextUtils.isEmpty(tabKey) && tabKey.equals("")) {
                Intent intent = new Intent(getContext(), QuoteListActivity.class);
                // Branches like this pass only a target path and send no sort or title extras.
                intent.putExtra("target_path", "/hugutong");
                startActivity(intent);
            } else if (!TextUtils.isEmpty(tabKey) && tabKey.equals("")) {
                Intent intent = new Intent(getContext(), QuoteListActivity.class);
                intent.putExtra("target_path", "/shengutong");
                startActivity(intent);
            } else {
                Intent intent = new Intent(getContext(), QuoteListActivity.class);
                Map<String, Object> extras = new HashMap<>(); // 列表参数
                extras.put("title_name", LocaleResources.getString("", ""));
                extras.put("stock_type", StockType.T1_HU_SHEN_A);
                extras.put("sort_field_value", NeipanRankRequest.COLUMN_IDS.getSortValue(sortField));
                extras.put("sort_type", sortType);
                intent.putExtra("target_path", "");
                intent.putExtra("extra_params", (Serializable) extras);
                startActivity(intent);
            }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The request is repeated only when the base class reports this fragment active and it is
        // the user-visible page, so hidden tabs do not fetch on resume.
        if (isActive() && getUserVisibleHint()) {
            setActive(true);
        }
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        Logger.info("HSTopStockListFragment" + tabKey, "setActive " + active);
        // isAdded keeps a request from starting while the fragment is not attached to an activity.
        if (active && isAdded()) {
            requestData();
        }
    }

    /**
     * Builds one ranking request from tabKey, sortField, sortType and pageSize, and starts it as a
     * socket job whose success result goes to renderList.
     */
    private void requestData() {
        DataBundle requestArgs = new DataBundle();
        requestArgs.put(NeipanRankRequest.PACKET_COUNT, 1); // 返回包数量
        requestArgs.put(NeipanRankRequest.SUB_BUSINESS, 0); // 子业务号

        // tabKey selects the stock type. The two board-constituent branches also send a fixed
        // board code and set pageSize to 7, which stays in the field for every later request.
        if ("".equals(tabKey)) {
            requestArgs.put(NeipanRankRequest.STOCK_TYPE, StockType.T14_BAN_KUAI_ZHUI_ZONG);
            requestArgs.put(NeipanRankRequest.BAN_KUAI_TYPE, BanKuaiType.ALL);
        } else if ("".equals(tabKey)) {
            requestArgs.put(NeipanRankRequest.STOCK_TYPE, StockType.T10_BAN_KUAI_GE_GU);
            requestArgs.put(NeipanRankRequest.BAN_KUAI_CODE, (short) 707);
            pageSize = 7;
        } else if ("".equals(tabKey)) {
            requestArgs.put(NeipanRankRequest.STOCK_TYPE, StockType.T10_BAN_KUAI_GE_GU);
            requestArgs.put(NeipanRankRequest.BAN_KUAI_CODE, (short) 804);
            pageSize = 7;
        } else {
            requestArgs.put(NeipanRankRequest.STOCK_TYPE, StockType.T1_HU_SHEN_A);
        }
        // The value falls back to 0 when sortField is null or has no column id in COLUMN_IDS.
        // Example: sortField null leads to SORT_FIELD 0.
        Short sortFieldValue = 0;
        if (sortField != null) {
            Short fieldVal = NeipanRankRequest.COLUMN_IDS.getSortValue(sortField);
            if (fieldVal != null) {
                sortFieldValue = fieldVal;
            }
        }

        SortType sortType2;
        // Maps the table header's direction onto the protocol enum. A null or any other value
        // sends DESC together with sort field 0.
        if (sortType == HeaderCell.SortType.ASC) {
            sortType2 = SortType.ASC;
        } else if (sortType == HeaderCell.SortType.DESC) {
            sortType2 = SortType.DESC;
        } else {
            // 降序
            sortType2 = SortType.DESC;
            sortFieldValue = 0; // 不排序
        }

        requestArgs.put(NeipanRankRequest.SORT_FIELD, sortFieldValue); // 排序字段 [0-无/不排序]
        requestArgs.put(NeipanRankRequest.SORT_TYPE, sortType2); // 排序方式
        requestArgs.put(NeipanRankRequest.START_POSITION, (short) 0); // 起始位置
        requestArgs.put(NeipanRankRequest.IN_COUNT, (short) pageSize); // 一次请求个数
        // The four fixed columns are followed by sortField itself, so the reply carries the value
        // that renderList shows in its second column.
        requestArgs.put(NeipanRankRequest.FIELDS, new SocketField[]{
                NeipanRankRequest.CODE,
                NeipanRankRequest.NAME,
                NeipanRankRequest.PRICE,
                NeipanRankRequest.CHANGE,
                sortField,
        });

        // The job is tagged with the class name plus tabKey, bound to this fragment, and given a
        // FragmentLife and the default MarketHoursLife. Its success callback reads RESULT_LIST
        // from the response.
        SocketJobBuilder.create(new NeipanRankRequest(), "HSTopStockListFragment" + tabKey).request(requestArgs).bindTo(this).build().life(new FragmentLife(this))
                .life(MarketHoursLife.DEFAULT)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle respBody = job.getResponse();
                        // 股票数据列表
                        List<DataBundle> dataBundles = respBody.get(NeipanRankRequest.RESULT_LIST);
                        renderList(dataBundles);
                    }
                }).build().start();
    }

    private void renderList(@Nullable List<DataBundle> dataBundles) {
        // A null or empty reply returns early, so whatever the adapter already shows stays on
        // screen.
        if (dataBundles == null || dataBundles.size() == 0) {
            return;
        }

        final List<HkStockListAdapter.HkStockQuote> quotes = new ArrayList<>();
        for (DataBundle dataBundle : dataBundles) {
            HkStockListAdapter.HkStockQuote quote = new HkStockListAdapter.HkStockQuote();
            Integer changed = dataBundle.get(NeipanRankRequest.CHANGE); // 涨跌
            Integer pPrice = dataBundle.get(NeipanRankRequest.PRICE); // 最新价
            Short scale = dataBundle.get(NeipanRankRequest.decimal); // 小数位数
            quote.setName(dataBundle.get(NeipanRankRequest.NAME));
            quote.setCode(dataBundle.get(NeipanRankRequest.CODE));
            // The price colour follows the sign of CHANGE: positive uses the rise colour, negative
            // the fall colour, and zero the neutral skin colour.
            if (changed > 0) {
                quote.setPriceColor(ResourceUtil.getColor(SkinColorPairs.defaultTextColors.getRiseColor()));
            } else if (changed < 0) {
                quote.setPriceColor(ResourceUtil.getColor(SkinColorPairs.defaultTextColors.getFallColor()));
            } else {
                quote.setPriceColor(ResourceUtil.getColor(R.color.em_skin_color_60));
            }

            // The second column is chosen by comparing sortField by reference with the request's
            // field constants. Every branch also sets the latest price, or the placeholder when
            // the price is 0. If sortField matches none of them, the rate text and rate colour are
            // left unset.
            if (sortField == NeipanRankRequest.CHANGE_RATE) {
                // 涨跌幅
                quote.setLatestPrice(pPrice);
                // The price uses the row's own decimal count for both format arguments. Example:
                // 1234 with scale 2 is passed as formatPrice(1234, 2, 2).
                quote.setPrice(pPrice == 0 ? DataFormatter.PLACEHOLDER : DataFormatter.formatPrice(pPrice, scale, scale));
                quote.setRate(pPrice == 0 ? DataFormatter.PLACEHOLDER : PriceFormatter.formatRate(dataBundle.get(NeipanRankRequest.CHANGE_RATE), 2, 2));
                // For change rate the rate text reuses the price colour, because both follow the
                // same sign of change.
                quote.setRateColor(quote.getPriceColor());
            } else if (sortField == NeipanRankRequest.NET_BUY_AMOUNT) {
                Integer val = dataBundle.get(NeipanRankRequest.NET_BUY_AMOUNT);
                quote.setLatestPrice(pPrice);
                quote.setPrice(pPrice == 0 ? DataFormatter.PLACEHOLDER : DataFormatter.formatPrice(pPrice, scale, scale));
                quote.setRate(pPrice == 0 ? DataFormatter.PLACEHOLDER : AmountFormat.formatWanYiPrecise(val));
                // Signed amounts are coloured with the icon palette rather than the text palette
                // used for the price, and zero uses equal_white.
                if (val == 0) {
                    quote.setRateColor(ResourceUtil.getColor(R.color.equal_white));
                } else if (val > 0) {
                    quote.setRateColor(ResourceUtil.getColor(SkinColorPairs.iconColors.getRiseColor()));
                } else {
                    quote.setRateColor(ResourceUtil.getColor(SkinColorPairs.iconColors.getFallColor()));
                }
            } else if (sortField == NeipanRankRequest.AVERAGE_PRICE) {
                quote.setLatestPrice(pPrice);
                quote.setPrice(pPrice == 0 ? DataFormatter.PLACEHOLDER : DataFormatter.formatPrice(pPrice, scale, scale));
                quote.setRate(pPrice == 0 ? DataFormatter.PLACEHOLDER : PriceFormatter.formatPrice(dataBundle.get(NeipanRankRequest.AVERAGE_PRICE), scale, scale, false));
                quote.setRateColor(ResourceUtil.getColor(R.color.equal_white));
            } else if (sortField == NeipanRankRequest.AMPLITUDE) {
                quote.setLatestPrice(pPrice);
                quote.setPrice(pPrice == 0 ? DataFormatter.PLACEHOLDER : DataFormatter.formatPrice(pPrice, scale, scale));
                quote.setRate(pPrice == 0 ? DataFormatter.PLACEHOLDER : DataFormatter.formatDecimal(dataBundle.get(NeipanRankRequest.AMPLITUDE), scale));
                quote.setRateColor(ResourceUtil.getColor(R.color.equal_white));
            } else if (sortField == NeipanRankRequest.VOLUME) {
                quote.setLatestPrice(pPrice);
                quote.setPrice(pPrice == 0 ? DataFormatter.PLACEHOLDER : DataFormatter.formatPrice(pPrice, scale, scale));
                quote.setRate(pPrice == 0 ? DataFormatter.PLACEHOLDER : AmountFormat.formatIntCompact(dataBundle.get(NeipanRankRequest.VOLUME)));
                quote.setRateColor(ResourceUtil.getColor(R.color.equal_white));
            } else if (sortField == NeipanRankRequest.SPEED_RATE || sortField == NeipanRankRequest.PERIOD_CHANGE_RATE) {
                // One branch serves both fields: the value is read with whichever of the two is
                // the current sortField.
                Integer val = (Integer) dataBundle.get(sortField);
                quote.setLatestPrice(pPrice);
                quote.setPrice(pPrice == 0 ? DataFormatter.PLACEHOLDER : DataFormatter.formatPrice(pPrice, scale, scale));
                quote.setRate(pPrice == 0 ? DataFormatter.PLACEHOLDER : PriceFormatter.formatRate(val, 2, 2));
                if (val == 0) {
                    quote.setRateColor(ResourceUtil.getColor(R.color.equal_white));
                } else if (val > 0) {
                    quote.setRateColor(ResourceUtil.getColor(SkinColorPairs.iconColors.getRiseColor()));
                } else {
                    quote.setRateColor(ResourceUtil.getColor(SkinColorPairs.iconColors.getFallColor()));
                }
            } else if (sortField == NeipanRankRequest.NET_INFLOW_AMOUNT) {
                Integer val = dataBundle.get(NeipanRankRequest.NET_INFLOW_AMOUNT);
                quote.setLatestPrice(pPrice);
                quote.setPrice(pPrice == 0 ? DataFormatter.PLACEHOLDER : DataFormatter.formatPrice(pPrice, scale, scale));
                // Net inflow is formatted with formatIntScaled, while net buy amount above uses
                // formatWanYiPrecise.
                quote.setRate(pPrice == 0 ? DataFormatter.PLACEHOLDER : AmountFormat.formatIntScaled(val));
                if (val == 0) {
                    quote.setRateColor(ResourceUtil.getColor(R.color.equal_white));
                } else if (val > 0) {
                    quote.setRateColor(ResourceUtil.getColor(SkinColorPairs.iconColors.getRiseColor()));
                } else {
                    quote.setRateColor(ResourceUtil.getColor(SkinColorPairs.iconColors.getFallColor()));
                }
            }
            quotes.add(quote);
        }

        // The adapter swap runs inside a Runnable posted to the inherited handler. It replaces the
        // whole list, and any exception is printed and swallowed so the previous rows remain.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    adapter.setDataList(quotes);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
