/*
 * Shows up to three index quotes as tabs and opens a stock detail screen when one is tapped. The
 * arguments supply an index item and an optional key code. Each onResume or onRefresh calls
 * loadIndexQuotes, which sends one of two socket requests depending on the item's bktype ("waipan"
 * or "neipan"). Each request's success callback writes names, codes and formatted values into the
 * tab views. Tapping a tab builds a NearStockManager from the filled quotes and starts the stock
 * activity with it.
 */
package com.elveza.android.subject.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elveza.android.base.BaseFragment;
import com.elveza.android.callback.FragmentLife;
import com.elveza.android.data.DataBundle;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.display.refresh.Refreshable;
import com.elveza.android.display.refresh.RefreshCompletedListener;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.protocol.p5068.NeipanRankRequest;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.sdk.net.socket.protocol.p5501.P5501Request;
import com.elveza.android.sdk.net.socket.protocol.p5502.StockSortCodec;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.view.HSIndexBlockView;
import com.elveza.android.util.log.Logger;
import com.elveza.home.bean.HomeSpecialSubject;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarketSpecialSubjectTripleIndexBarFragment extends BaseFragment implements Refreshable {

    /**
     * Read from the "bk_zhishu" argument in onCreate; while it is null, loadIndexQuotes sends
     * nothing.
     */
    private HomeSpecialSubject.IndexItem indexItem;
    /**
     * Kept so that onCreateView inflates the layout and builds the tabs only once, even when the
     * view is requested again.
     */
    private View rootView;
    private TabLayout indexTabLayout;
    /**
     * One data object per tab. initIndexBar hands them to the three views at setup, and tap
     * handling reads them back to collect codes and names.
     */
    private final HSIndexBlockView.IndexData[] indexDataArray = new HSIndexBlockView.IndexData[]{
            new HSIndexBlockView.IndexData(), new HSIndexBlockView.IndexData(), new HSIndexBlockView.IndexData()
    };

    /**
     * Taken from the "keycode" argument. When it is null, taps open the stock screen without
     * logging an event.
     */
    private String keyCode;

    @Override
    public void onRefresh() {
        // A pull-to-refresh re-sends the same request as onResume.
        loadIndexQuotes();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null) {
            indexItem = bundle.getParcelable("bk_zhishu");
            keyCode = bundle.getString("keycode");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        // When rootView is already set, the inflate and initIndexBar steps are skipped, so tabs
        // and listeners are never added twice.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_market_special_subject_triple_indexbar, container, false);
            initIndexBar(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads quotes on every resume, so values are fresh after returning from the stock
        // screen.
        loadIndexQuotes();
    }

    private void initIndexBar(@NonNull View view) {
        indexTabLayout = view.findViewById(R.id.area_index_bar);
        // The count of three must match indexDataArray and the three-row limits used by the
        // request and update methods.
        for(int i = 0;i < 3;i++){
            TabLayout.Tab tab = indexTabLayout.newTab();
            HSIndexBlockView child = new HSIndexBlockView(getContext());
            child.setIndexData(indexDataArray[i]);
            child.setMiddleAlignment(true);
            child.setForNews(true);
            tab.setCustomView(child);
            // Passing false keeps every tab unselected at first, so the first tap on any tab fires
            // onTabSelected.
            indexTabLayout.addTab(tab, false);
        }
        // The listener is added only after all tabs exist, so adding them triggers no navigation.
        indexTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                onIndexTabSelected(tab.getCustomView(), indexDataArray, tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselection is handled like selection, so tapping the already selected tab opens
                // the stock screen again.
                onIndexTabSelected(tab.getCustomView(), indexDataArray, tab.getPosition());
            }
        });
    }

    /**
     * Builds the swipe list from the three quotes and maps the tapped tab to its index in that
     * list. The event is logged before the activity starts.
     */
    private void onIndexTabSelected(View view, HSIndexBlockView.IndexData[] quotes, int position) {
        if(position >= 0 && position < 3 && quotes != null && quotes.length == 3){
            NearStockManager manager = NearStockManager.newInstance();
            // Starts at the tab position and is lowered once for each skipped quote before it.
            // Example: tapping tab 2 while quote 0 holds the placeholder gives a two-entry list,
            // and currentPos becomes 1.
            int currentPos = position;
            for(int i = 0;i < 3;i++){
                HSIndexBlockView.IndexData indexQuote = quotes[i];
                if(indexQuote != null){
                    // Quotes without data are skipped; the selected position shifts accordingly
                    if(indexQuote.getCode().equals(PriceFormatter.PLACEHOLDER)
                            || indexQuote.getName().equals(PriceFormatter.PLACEHOLDER)) {
                        // Skipping an earlier quote shifts the target down by one. If the tapped
                        // quote itself has no data, nothing is logged or opened.
                        if(i < position){currentPos--;}
                        else if(i == position){return;}
                        continue;
                    }
                    manager.add(indexQuote.getCode(), indexQuote.getName());
                }
            }
            manager.setCurrentPosition(currentPos);
            if(keyCode != null){
                Map<String, Object> params = new HashMap<>();
                // The logged location is 1-based and counts only the quotes in the list. The code
                // is read from the tapped tab's own quote.
                params.put("ZsLocation", currentPos + 1);
                params.put("ZsCode", quotes[position].getCode());
                EMLogEvent.wEventContent(view, String.format("%s.zsmk.zhishu", keyCode), params);
            }
            openStockActivity(manager, currentPos);
        }
    }

    /**
     * Opens the stock screen only when the manager returns a stock with a non-empty market code
     * for the given index.
     */
    private void openStockActivity(NearStockManager stockManager, int currentPos){
        Stock stock = stockManager.getStockAt(currentPos);
        if(stock != null && !TextUtils.isEmpty(stock.getStockCodeWithMarket())){
            Intent intent = new Intent();
            // The activity is addressed by class name instead of a class reference.
            intent.setClassName(getActivity().getApplicationContext(), "com.elveza.android.activity.StockActivity");
            Bundle bundle = new Bundle();
            bundle.putSerializable("stock", stock);
            // The manager is passed along with the stock so the detail screen gets the full
            // neighbour list and not only the tapped item.
            bundle.putSerializable("KEY_NEAR_STOCK_MANAGER", stockManager);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Does nothing without an index item or with a null type or code. Types other than "waipan"
     * and "neipan" are ignored.
     */
    private void loadIndexQuotes() {
        if(indexItem != null) {
            String bkType = indexItem.getBktype();
            String bkCode = indexItem.getCode();
            if (bkType == null || bkCode == null) {return;}
            if(bkType.equals("waipan")){//外盘
                StringBuilder codeBuilder = new StringBuilder();
                // Codes of three characters or fewer are left-padded with zeros to three
                // characters after an "MK0" prefix. For example, "5" becomes "MK0005" and "12"
                // becomes "MK0012". Longer codes are sent as they are.
                if(bkCode.length() <= 3) {
                    codeBuilder.append("MK0");
                    for (int i = 0; i < 3 - bkCode.length(); i++) {
                        codeBuilder.append("0");
                    }
                }
                codeBuilder.append(bkCode);
                requestWaipanIndexQuotes(new String[]{ codeBuilder.toString() });
            }
            else if(bkType.equals("neipan")){
                // A code that is not numeric or does not fit in a short, such as "40000", throws.
                // It is only logged, and no request is sent.
                try {
                    short code = Short.parseShort(bkCode);
                    requestNeipanIndexQuotes(StockType.T10_BAN_KUAI_GE_GU, code);
                }
                catch (Exception e){
                    Logger.error("ModuleZoneTripleIndexBarFragment", "数字转换:", e);
                }
            }
        }
    }

    /**
     * Asks for the first page of three rows, sorted descending, for the given index code. Only the
     * listed fields are requested.
     */
    private void requestNeipanIndexQuotes(StockType stockType, short code) {
        if(stockType == null){return;}
        DataBundle params = new DataBundle();
        params.put(NeipanRankRequest.MARKET, 1);
        params.put(NeipanRankRequest.category, 1);
        params.put(NeipanRankRequest.STOCK_TYPE, stockType);
        params.put(NeipanRankRequest.startPosition, (short)0);
        params.put(NeipanRankRequest.sortOrder, SortType.DESC.toValue());
        params.put(NeipanRankRequest.pageIndex, (short)0);
        params.put(NeipanRankRequest.PAGE_SIZE, (short)3);
        params.put(NeipanRankRequest.indexCode, code);
        params.put(NeipanRankRequest.FIELDS, new SocketField[]{
                NeipanRankRequest.stockCode, NeipanRankRequest.stockName, NeipanRankRequest.securityType,
                NeipanRankRequest.VOLUME, NeipanRankRequest.changeRatio, NeipanRankRequest.PRICE
        });
        // The job is bound to this fragment and to its lifecycle. The success callback hands the
        // result list to updateNeipanIndexViews.
        SocketJobBuilder.create(new NeipanRankRequest(), "ModuleZoneTripleIndexBarFragment")
                .request(params)
                .build()
                .bindTo(this)
                .bindTo(new FragmentLife(this))
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        List<DataBundle> dataBundleList = job.getResponse().get(NeipanRankRequest.RESULT_LIST);
                        updateNeipanIndexViews(dataBundleList);
                    }
                })
                .build()
                .execute();
    }

    /**
     * Fills at most three tabs, in row order. A row that throws, for example on a missing field,
     * is skipped without stopping the rows after it.
     */
    private void updateNeipanIndexViews(List<DataBundle> dataBundleList) {
        if(dataBundleList == null || dataBundleList.isEmpty()){return;}
        for(int i = 0;i < Math.min(dataBundleList.size(), 3);i++){
            try {
                DataBundle dataBundle = dataBundleList.get(i);
                String indexName = dataBundle.get(NeipanRankRequest.stockName);
                String indexCode = dataBundle.get(NeipanRankRequest.stockCode);
                short decimal = dataBundle.get(NeipanRankRequest.decimal);
                int price = dataBundle.get(NeipanRankRequest.PRICE);
                int rizhangfu = dataBundle.get(NeipanRankRequest.changeRatio);
                long chenjiao = dataBundle.get(NeipanRankRequest.VOLUME);

                // Rows with no name leave their tab unchanged, keeping earlier values.
                if (indexName != null) {
                    TabLayout.Tab tab = indexTabLayout.getTabAt(i);
                    if (tab != null) {
                        View child = tab.getCustomView();
                        if (child instanceof HSIndexBlockView) {
                            HSIndexBlockView blockView = (HSIndexBlockView) child;
                            HSIndexBlockView.IndexData indexData = blockView.getIndexData();
                            indexData.setTitle(indexName);
                            indexData.setSubtitle(indexCode);
                            // A volume of zero replaces price, volume and change text with the
                            // placeholder. The raw price still goes to setChange.
                            String text1 = chenjiao == 0 ? PriceFormatter.PLACEHOLDER : PriceFormatter.formatPrice(price, decimal, decimal);
                            String text2 = chenjiao == 0 ? PriceFormatter.PLACEHOLDER : PriceFormatter.formatPrice(chenjiao, decimal, decimal);
                            String text3 = chenjiao == 0 ? PriceFormatter.PLACEHOLDER : PriceFormatter.formatPrice(rizhangfu, 2, 2) + "%";
                            indexData.setChange(price);
                            // The top line shows volume and the bottom line shows price. The
                            // change ratio is always formatted with two decimals and a "%" suffix.
                            indexData.setTopValue(text2);
                            indexData.setBottomValue(text1);
                            indexData.setExtra(text3);
                            // postInvalidate schedules a redraw so the view shows the updated
                            // data.
                            child.postInvalidate();
                        }
                    }
                }
            }
            catch (Exception e){
                continue;
            }
        }
    }

    /**
     * Sends a single-element code array and asks for as many rows as there are tabs. An empty or
     * null array sends nothing.
     */
    private void requestWaipanIndexQuotes(String[] codeArray) {
        if(codeArray == null || codeArray.length == 0) {return;}
        DataBundle params = new DataBundle();
        params.put(StockSortCodec.protocolFlag, (short)0);
        params.put(StockSortCodec.sortId, 0);
        params.put(StockSortCodec.sortType, com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC);
        params.put(StockSortCodec.startPosition, 0);
        // Tied to the array length, so the row count follows the number of tabs.
        params.put(StockSortCodec.requestCount, indexDataArray.length);
        params.put(StockSortCodec.fieldIdList, new SocketField[]{
                P5501Request.STOCK_NAME,
                P5501Request.CODE,
                P5501Request.STOCK_TYPE,
                P5501Request.VOLUME,
                P5501Request.CHANGE_RATIO,
                P5501Request.PRICE,
                P5501Request.decimal2,
                P5501Request.DECIMAL
        });
        params.put(StockSortCodec.requestType, RequestType.T2_BAN_KUAI);
        params.put(StockSortCodec.requestData, codeArray);
        SocketJobBuilder.create(new StockSortCodec(), "ModuleZoneTripleIndexBarFragment")
                .request(params)
                .build()
                .bindTo(this)
                .bindTo(new FragmentLife(this))
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        // The rows come from the tableData entry, not from a result list as in the
                        // neipan request.
                        List<DataBundle> dataBundleList = job.getResponse().get(StockSortCodec.tableData);
                        updateWaipanIndexViews(dataBundleList);
                    }
                })
                .build()
                .execute();
    }

    /**
     * Mirrors updateNeipanIndexViews, except that the price is converted from the returned number
     * with intValue.
     */
    private void updateWaipanIndexViews(List<DataBundle> dataBundleList) {
        if(dataBundleList == null || dataBundleList.isEmpty()){return;}
        for(int i = 0;i < Math.min(dataBundleList.size(), 3);i++){
            try {
                DataBundle dataBundle = dataBundleList.get(i);
                String indexName = dataBundle.get(P5501Request.STOCK_NAME);
                String indexCode = dataBundle.get(P5501Request.CODE);
                short decimal = dataBundle.get(P5501Request.DECIMAL);
                short decimal2 = dataBundle.get(P5501Request.decimal2);
                int price = dataBundle.get(P5501Request.PRICE).intValue();
                int rizhangfu = dataBundle.get(P5501Request.CHANGE_RATIO);
                long chenjiao = dataBundle.get(P5501Request.VOLUME);

                if (indexName != null) {
                    TabLayout.Tab tab = indexTabLayout.getTabAt(i);
                    if (tab != null) {
                        View child = tab.getCustomView();
                        if (child instanceof HSIndexBlockView) {
                            HSIndexBlockView blockView = (HSIndexBlockView) child;
                            HSIndexBlockView.IndexData indexData = blockView.getIndexData();
                            indexData.setTitle(indexName);
                            indexData.setSubtitle(indexCode);
                            // Unlike the neipan path, decimal2 is passed as the first digit
                            // argument and DECIMAL as the second.
                            String text1 = chenjiao == 0 ? PriceFormatter.PLACEHOLDER : PriceFormatter.formatPrice(price, decimal2, decimal);
                            String text2 = chenjiao == 0 ? PriceFormatter.PLACEHOLDER : PriceFormatter.formatPrice(chenjiao, decimal2, decimal);
                            String text3 = chenjiao == 0 ? PriceFormatter.PLACEHOLDER : PriceFormatter.formatPrice(rizhangfu, 2, 2) + "%";
                            indexData.setChange(price);
                            indexData.setTopValue(text2);
                            indexData.setBottomValue(text1);
                            indexData.setExtra(text3);
                            child.postInvalidate();
                        }
                    }
                }
            }
            catch (Exception e){
                continue;
            }
        }
    }


    /**
     * Left empty, so no refresh-completed listener is stored or ever notified.
     */
    @Override
    public void onSetRefreshParent(RefreshCompletedListener refreshCompletedListener) {

    }

    @Override
    public Fragment getFragment() {
        // Lets the refresh container reach this fragment through the Refreshable interface.
        return this;
    }
}
