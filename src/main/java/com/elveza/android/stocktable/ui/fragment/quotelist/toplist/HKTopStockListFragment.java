/*
 * Shows a top-N list of HK stocks for one tab key, sorted by a given field and direction. Each
 * time the fragment becomes active while added, requestData sends a sort request built from the
 * key. That request is bound to the fragment's lifetime and the hk market-hours life. A successful
 * response goes to onDataReceived, which turns each row into an HkStockQuote with a formatted
 * price, colours and a rate column chosen by sortField. It then posts the list to the adapter on
 * the main thread. The "more" row maps the same key to a target path for QuoteListActivity.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.toplist;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.elveza.android.callback.FragmentLife;
import com.elveza.android.data.DataBundle;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.PermissionManager2;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.p5501.P5501Request;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.RongZiRongQuanFlag;
import com.elveza.android.sdk.net.socket.protocol.p5502.StockSortCodec;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.QuoteListActivity;
import com.elveza.android.stocktable.adapter.HkStockListAdapter;
import com.elveza.android.stocktable.category.QuoteFormatter;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.SkinColorPairs;
import com.elveza.core.format.AmountFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 港股榜单列表Fragment
 */

public class HKTopStockListFragment extends AbsTopListFragment {

    /**
     * The factory sets fields directly instead of using an arguments Bundle; pageSize 7 replaces
     * the base default of 8.
     */
    public static HKTopStockListFragment newInstance(String tabKey, SocketField sortField, HeaderCell.SortType sortType) {
        HKTopStockListFragment fragment = new HKTopStockListFragment();
        fragment.tabKey = tabKey;
        fragment.sortField = sortField;
        fragment.sortType = sortType;
        fragment.pageSize = 7;
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here, after onCreateView, so listView normally already exists; the null check
        // covers a fragment without a view.
        adapter = new HkStockListAdapter();
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    @Override
    protected void onMoreClick(View v) {
        openQuoteList(tabKey);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume, the request is repeated only when the fragment is both active and visible to
        // the user.
        if (isActive() && getUserVisibleHint()) {
            setActive(true);
        }
    }

    @Override
    public void setActive(boolean isActive) {
        super.setActive(isActive);
        // isAdded is required because requestData binds the job to this fragment and later starts
        // activities from its context.
        if (isActive && isAdded()) {
            requestData();
        }
    }

    private void requestData() {
        DataBundle dataBundle = new DataBundle();
        // Stays 0 when sortField is null or has no id in SortFieldMapper.
        Short sortFieldId = 0;
        if (sortField != null) {
            Short value = P5501Request.SortFieldMapper.getId(sortField);
            if (null != value) {
                sortFieldId = value;
            }
        }
        // Maps the table header sort type to the protocol sort type. Any value other than ASC or
        // DESC also clears the sort field id to 0 and falls back to DESC.
        SortType dto_sortType = SortType.DESC;
        if (sortType == HeaderCell.SortType.ASC) {
            dto_sortType = SortType.ASC;
        } else if (sortType == HeaderCell.SortType.DESC) {
            dto_sortType = SortType.DESC;
        } else {
            sortFieldId = 0;
            dto_sortType = SortType.DESC;
        }

        dataBundle.put(StockSortCodec.protocolFlag, (short) 0);
        dataBundle.put(StockSortCodec.sortId, (int) sortFieldId);
        dataBundle.put(StockSortCodec.sortType, dto_sortType);
        // Always requests the first pageSize rows, starting at position 0.
        dataBundle.put(StockSortCodec.startPosition, 0);
        dataBundle.put(StockSortCodec.requestCount, pageSize);
        // sortField is requested along with the display fields, so onDataReceived can read the
        // ranking column for the rate cell.
        dataBundle.put(StockSortCodec.fieldIdList, new SocketField[]{P5501Request.CODE, P5501Request.NAME, P5501Request.MARKET, P5501Request.RZRQ_FLAG,
                P5501Request.PRICE, P5501Request.CHANGE, P5501Request.PRICE_DECIMAL, P5501Request.DISPLAY_DECIMAL, sortField});
        // Both the request type and the request data come from tabKey: the six ranking keys ask
        // for one numeric market code, while the board keys ask for board codes.
        dataBundle.put(StockSortCodec.requestType, getRequestType(tabKey));
        dataBundle.put(StockSortCodec.requestData, getMarketCodes(tabKey));
        // The job name combines the class name with tabKey. The job is bound to both this fragment
        // and a FragmentLife, and it runs under the hk market-hours life.
        SocketJobBuilder.create(new StockSortCodec(), "HKTopStockListFragment" + tabKey)
                .request(dataBundle).build().bindTo(this)
                .bindTo(new FragmentLife(this)).onSuccess(new JobCallback() {
            @Override
            public void run(Job job) {
                DataBundle bundle = job.getResponse();
                List<DataBundle> quotes = bundle.get(StockSortCodec.tableData);
                onDataReceived(quotes);
            }
        }).life(MarketHoursLife.hk).build().start();
    }

    private void onDataReceived(List<DataBundle> dataBundleList) {
        // A null or empty response leaves the current list as it is.
        if (dataBundleList == null || dataBundleList.isEmpty()) {
            return;
        }
        final List<HkStockListAdapter.HkStockQuote> quotes = new ArrayList<>();
        for (DataBundle dataBundle : dataBundleList) {
            HkStockListAdapter.HkStockQuote stockQuote = new HkStockListAdapter.HkStockQuote();
            stockQuote.setCode(dataBundle.get(P5501Request.CODE));
            stockQuote.setName(dataBundle.get(P5501Request.NAME));
            Long latest = dataBundle.get(P5501Request.PRICE);
            Short precision = dataBundle.get(P5501Request.PRICE_DECIMAL);
            Short scale = dataBundle.get(P5501Request.DISPLAY_DECIMAL);
            RongZiRongQuanFlag rongQuanFlag = dataBundle.get(P5501Request.RZRQ_FLAG);
            // The flag is true only for RZRQ; any other value, including null, gives false.
            stockQuote.setRongFlag(rongQuanFlag == RongZiRongQuanFlag.RZRQ);
            stockQuote.setLatestPrice(latest);
            // A zero latest price shows the placeholder instead of a formatted price.
            stockQuote.setPrice(latest == 0 ? PriceFormatter.PLACEHOLDER : PriceFormatter.formatPrice(latest, precision, scale));
            int chg = dataBundle.get(P5501Request.CHANGE);
            stockQuote.setPriceColor(getChangeColor(chg));
            // sortField is compared by identity, so for any other field the rate text and rate
            // colour stay unset. Net inflow and rise speed show signed percentages coloured by
            // sign, and rise speed turns neutral when the price is 0. Turnover shows an unsigned
            // percentage that is always neutral. Amount is always shown compact, even when the
            // price is 0.
            if (sortField == P5501Request.NET_INFLOW) {
                int fundInFlow = dataBundle.get(P5501Request.NET_INFLOW);
                stockQuote.setRate(latest == 0 ? PriceFormatter.PLACEHOLDER : QuoteFormatter.formatPercentWithSign(fundInFlow, 2, 2));
                stockQuote.setRateColor(getChangeColor(fundInFlow));
            } else if (sortField == P5501Request.RISE_SPEED) {
                int fastPBZ = dataBundle.get(P5501Request.RISE_SPEED);
                stockQuote.setRate(latest == 0 ? PriceFormatter.PLACEHOLDER : QuoteFormatter.formatPercentWithSign(fastPBZ, 2, 2));
                stockQuote.setRateColor(getChangeColor(latest == 0 ? 0 : fastPBZ));
            } else if (sortField == P5501Request.TURNOVER_RATE) {
                int hsl = dataBundle.get(P5501Request.TURNOVER_RATE);
                stockQuote.setRate(latest == 0 ? PriceFormatter.PLACEHOLDER : QuoteFormatter.formatPercent(hsl, 4, 2, false));
                stockQuote.setRateColor(getChangeColor(0));
            } else if (sortField == P5501Request.AMOUNT) {
                long amount = dataBundle.get(P5501Request.AMOUNT);
                stockQuote.setRate(AmountFormat.formatCompact(amount));
                stockQuote.setRateColor(getChangeColor(0));
            }
            quotes.add(stockQuote);
        }
        // Posting to the main-looper handler makes the adapter update run on the UI thread,
        // whatever thread the job callback runs on. The instanceof check means only an
        // HkStockListAdapter receives HkStockQuote rows.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (adapter instanceof HkStockListAdapter) {
                        adapter.setDataList(quotes);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns the neutral colour for 0, the rise colour for positive values and the fall colour
     * for negative ones; for example, 15 gives the rise colour and -3 gives the fall colour.
     */
    private int getChangeColor(int chg) {
        if (chg == 0) {
            return ResourceUtil.getColor(R.color.em_skin_color_60);
        } else if (chg > 0) {
            return ResourceUtil.getColor(SkinColorPairs.defaultTextColors.getRiseColor());
        } else {
            return ResourceUtil.getColor(SkinColorPairs.defaultTextColors.getFallColor());
        }
    }

    /**
     * typeName must be non-null, because a switch on a null String throws NullPointerException.
     * Any key other than the six ranking keys, including the board keys, gets T2_BAN_KUAI.
     */
    private RequestType getRequestType(String typeName) {
        switch (typeName) {
            case "涨幅榜":
            case "跌幅榜":
            case "涨速榜":
            case "换手率":
            case "成交额":
            case "净流入":
                return RequestType.T4_SHI_CHANG_JIA_LEI_XING;
            default:
                return RequestType.T2_BAN_KUAI;
        }
    }

    /**
     * Without HK-or-land permission, board codes get the "DL" prefix and the market id becomes 128
     * instead of 116. Board keys give one code, except 香港ETF, which gives three. An empty or
     * unknown key gives an empty array.
     */
    private String[] getMarketCodes(String typeName) {
        if (TextUtils.isEmpty(typeName)) {
            return new String[0];
        }
        boolean useDelay = !PermissionManager2.hasHKOrLandIPPermission();
        String delayMarkPrefix = useDelay ? "DL" : "";
        int marketId = useDelay ? 128 : 116;

        switch (typeName) {
            case "港股通(沪)":
                return new String[]{delayMarkPrefix + "MK0144"};
            case "港股通(深)":
                return new String[]{delayMarkPrefix + "MK0146"};
            case "知名港股":
                return new String[]{delayMarkPrefix + "MK0106"};
            case "红筹股":
                return new String[]{delayMarkPrefix + "MK0102"};
            case "国企股":
                return new String[]{delayMarkPrefix + "MK0103"};
            case "蓝筹股":
                return new String[]{delayMarkPrefix + "MK0105"};
            case "香港ETF": {
                return new String[]{delayMarkPrefix + "MK0777", delayMarkPrefix + "MK0778", delayMarkPrefix + "MK0779"};
            }
            case "涨幅榜":
            case "跌幅榜":
            case "涨速榜":
            case "换手率":
            case "成交额":
            case "净流入":
                // The shift binds tighter than the OR, so the value is (marketId << 16) | 3. That
                // gives 116 * 65536 + 3 = "7602179" with permission, or 128 * 65536 + 3 =
                // "8388611" without it.
                return new String[]{String.valueOf(marketId << 16 | 3)};
            default:
                return new String[0];
        }
    }

    /**
     * All six ranking keys open the same "/hkzhuban" path and differ only in extra_params. 涨幅榜
     * sends none, 跌幅榜 sends an ASC sort type, and the other four send the SortFieldMapper id of
     * their field. Each board key opens its own path with no params, and an empty or unknown key
     * opens nothing.
     */
    private void openQuoteList(String typeName) {
        if (TextUtils.isEmpty(typeName)) {
            return;
        }
        Intent intent = new Intent(getContext(), QuoteListActivity.class);
        switch (typeName) {
            case "涨幅榜":
                intent.putExtra("target_path", "/hkzhuban");
                startActivity(intent);
                break;
            case "跌幅榜":
                intent.putExtra("target_path", "/hkzhuban");
                HashMap<String,Object> params = new HashMap<>();
                params.put("sort_type", HeaderCell.SortType.ASC);
                intent.putExtra("extra_params", params);
                startActivity(intent);
                break;
            case "涨速榜": {
                intent.putExtra("target_path", "/hkzhuban");
                HashMap<String,Object> params2 = new HashMap<>();
                params2.put("sort_field_value", P5501Request.SortFieldMapper.getId(P5501Request.RISE_SPEED));
                intent.putExtra("extra_params", params2);
                startActivity(intent);
                break;
            }
            case "换手率": {
                intent.putExtra("target_path", "/hkzhuban");
                HashMap<String,Object> params2 = new HashMap<>();
                params2.put("sort_field_value", P5501Request.SortFieldMapper.getId(P5501Request.TURNOVER_RATE));
                intent.putExtra("extra_params", params2);
                startActivity(intent);
                break;
            }
            case "成交额": {
                intent.putExtra("target_path", "/hkzhuban");
                HashMap<String,Object> params2 = new HashMap<>();
                params2.put("sort_field_value", P5501Request.SortFieldMapper.getId(P5501Request.AMOUNT));
                intent.putExtra("extra_params", params2);
                startActivity(intent);
            }
            // This break sits after the block's closing brace but still ends the 成交额 case, so it
            // does not fall through into 净流入.
            break;
            case "净流入": {
                intent.putExtra("target_path", "/hkzhuban");
                HashMap<String,Object> params2 = new HashMap<>();
                params2.put("sort_field_value", P5501Request.SortFieldMapper.getId(P5501Request.NET_INFLOW));
                intent.putExtra("extra_params", params2);
                startActivity(intent);
                break;
            }
            case "港股通(沪)":
                intent.putExtra("target_path", "/ganggutonghu");
                startActivity(intent);
                break;
            case "港股通(深)":
                intent.putExtra("target_path", "/ganggutongshen");
                startActivity(intent);
                break;
            case "知名港股":
                intent.putExtra("target_path", "/hkzhiming");
                startActivity(intent);
                break;
            case "红筹股":
                intent.putExtra("target_path", "/hkhongchougu");
                startActivity(intent);
                break;
            case "国企股":
                intent.putExtra("target_path", "/hkguoqigu");
                startActivity(intent);
                break;
            case "蓝筹股":
                intent.putExtra("target_path", "/hklanchougu");
                startActivity(intent);
                break;
            case "香港ETF":
                intent.putExtra("target_path", "/hketf");
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
