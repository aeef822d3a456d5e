/*
 * Hosts one hidden-stock block for a SpecialApItem and keeps its prices live while the item is
 * trading. On activity creation it copies the item's securities into stocks, picks a layout type,
 * and either refreshes the block on screen or replaces it through the factory. While trading, a
 * looping socket job requests quotes for every stock by market-joined code. Each response is keyed
 * by code, merged into stocks on the UI thread and pushed to the block through refreshStockView.
 * The job starts on resume when trading and is cancelled on pause, on destroy and before every
 * restart.
 */
package com.elveza.android.berlin.fragment.special.hiddenstock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.fragment.special.HomeSpecialBaseFragment;
import com.elveza.android.berlin.util.SpecialStockUtil;
import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.builder.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.builder.callback.BundleCallback;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.p5501.P5501Request;
import com.elveza.android.sdk.net.socket.protocol.p5502.StockSortCodec;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.StringUtils;
import com.elveza.sdk.home.bean.special.SpecialApItem;
import com.elveza.sdk.home.bean.special.SpecialResp;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpecialHiddenStockFragment extends HomeSpecialBaseFragment {
    /**
     * Read from the fragment arguments; while it is null, no block is built and no quotes are
     * requested.
     */
    protected SpecialApItem apItem;
    protected FrameLayout container;
    /**
     * The block last shown; refreshStockView resets it to the container's first child.
     */
    protected View currentView;

    /*************************** hiddenStock ***************************/
    protected List<SpecialResp.HiddenStockItem> stocks = new ArrayList<>();
    /**
     * Layout type used for the last build, -1 until onActivityCreated stores one; a different type
     * on the next pass forces a new block view.
     */
    protected int stockSignature = -1;

    /*********************** socket ***********************/
    private Job loadJob;
    /**
     * Market-joined codes of the last request, rebuilt by startJob.
     */
    private List<String> codes = new ArrayList<String>();

    /**
     * 显示隐秘资金模块
     */
    public static SpecialHiddenStockFragment newInstance(SpecialApItem apItem, boolean rjMode, int headWidth) {
        SpecialHiddenStockFragment fragment = new SpecialHiddenStockFragment();
        Bundle bundle = createArgs(apItem, rjMode, headWidth);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments apItem stays null and the fragment shows nothing.
        if (args != null) {
            restoreState(args);
            apItem = args.getParcelable("KEY_DATA");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached here; the framework adds root to the parent.
        View root = inflater.inflate(R.layout.fragment_home_special_containter, container, false);
        bindViews(root);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (apItem != null) {
            // The field list is cleared and refilled rather than replaced, so every call to the
            // block views receives the same list instance.
            stocks.clear();
            // This local shadows the field, which is reached as this.stocks below.
            List<SpecialResp.HiddenStockItem> stocks = apItem.getSecurities();
            if (!CollectionUtils.isEmpty(stocks)) {
                this.stocks.addAll(stocks);
            }
            int countType = SpecialStockUtil.getHiddenStockLayoutType(this.stocks);
            // The same layout type with a block already in place means an in-place refresh.
            // Otherwise a new view is built, for example when the type moves from 210 to 290.
            if (this.stockSignature == countType && container.getChildAt(0) instanceof HiddenStockBlockView) {
                refreshStockView(apItem, this.stocks);
            } else {
                showStockView(apItem, this.stocks);
            }
            // Stored after the view choice, so the next pass compares against what is on screen.
            stockSignature = countType;
            //是否在交易
            if (apItem.isTrading()) {
                // Trading drives polling: start a fresh loop, or cancel any leftover one.
                startJob();
            } else {
                stopJob();
            }
        }
    }

    @Override
    protected void onCustomResumed() {
        super.onCustomResumed();
        // On resume, polling restarts only for a trading item; otherwise any job still held is
        // cancelled.
        if (apItem != null && apItem.isTrading()) {
            startJob();
        } else {
            stopJob();
        }
    }

    @Override
    protected void onCustomPaused() {
        super.onCustomPaused();
        // Polling stops on every custom pause and resumes through onCustomResumed.
        stopJob();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopJob();
    }

    public void bindViews(View rootView) {
        container = rootView.findViewById(R.id.container);
    }


    public void showStockView(SpecialApItem apItem, List<SpecialResp.HiddenStockItem> stocks) {
        // createStockView picks the type from the field stocks, not from this parameter; every
        // call here passes that same list.
        currentView = createStockView();
        // If the factory has no view for the type, the previous block stays in the container.
        if (currentView != null) {
            container.removeAllViews();
            container.addView(currentView);
            if (currentView instanceof HiddenStockBlockView) {
                ((HiddenStockBlockView) currentView).showDataView(rjMode, headWidth, apItem, stocks);
            }
        }
    }

    public void refreshStockView(SpecialApItem apItem, List<SpecialResp.HiddenStockItem> stocks) {
        // The container's first child is taken as the block, so quote updates that arrive before
        // any block exists are dropped.
        currentView = container.getChildAt(0);
        if (currentView == null) {
            return;
        }
        if (currentView instanceof HiddenStockBlockView) {
            ((HiddenStockBlockView) currentView).notifyViewDataChanged(rjMode, headWidth, apItem, stocks);
        }
    }

    public View createStockView() {
        // The factory knows types 210 and 290; any other type yields null, and no view is added.
        int type = SpecialStockUtil.getHiddenStockLayoutType(stocks);
        HiddenStockBlockView view = HiddenStockViewFactory.getInstance().createStockView(getActivity(), type);
        if (view instanceof View) {
            return (View) view;
        }
        return null;
    }

    public void stopJob() {
        if (loadJob != null) {
            // Only cancels; the reference is kept until requestQuotes assigns a new job.
            loadJob.cancel();
        }
    }

    /****************************** socket ********************************/
    private void startJob() {
        // The old job is cancelled first so it does not keep polling next to the new one.
        stopJob();
        //现价
        final int codeSize = stocks.size();
        String item;
        codes.clear();
        for (int i = 0; i < codeSize; i++) {
            SpecialResp.HiddenStockItem hiddenStockItem = stocks.get(i);
            // The joined code is written back onto each stock so applyQuotes can match response
            // rows through getCodeWithMarket.
            item = StockMarketUtil.joinMarketAndCode(hiddenStockItem.getMarketFlag(), hiddenStockItem.getCode());
            hiddenStockItem.setCodeWithMarket(item);
            codes.add(item);
        }
        requestQuotes(codes);
        // requestQuotes assigns loadJob only when codes is non-empty; start launches the loop.
        if (loadJob != null) {
            loadJob.start();
        }
    }

    private void requestQuotes(List<String> codes) {
        if (CollectionUtils.isEmpty(codes)) {
            return;
        }
        // The callback passes the parsed quote map straight to applyQuotes.
        loadJob = buildJob(this, codes, new SpecialHiddenStockFragment.DataCallback() {
            @Override
            public void onLoaded(Map<String, SpecialResp.HiddenStockItem> map) {
                applyQuotes(map);
            }
        });
    }

    private Job buildJob(Fragment tag, List<String> codes, final SpecialHiddenStockFragment.DataCallback callback) {
        if (CollectionUtils.isEmpty(codes)) {
            return null;
        }
        // The loop's lifetime policy is MarketHoursLife.hk for every stock in the list.
        final LoopJob.Life life = MarketHoursLife.hk;
        int size = codes.size();
        DataBundle param = new DataBundle();
        // Asks for one page starting at position 0 that holds exactly the requested codes, sorted
        // descending by sort id 0.
        param.put(StockSortCodec.protocolFlag, (short) 0);
        //RequestType:自选股
        param.put(StockSortCodec.requestType, RequestType.T1_ZI_XUAN);
        param.put(StockSortCodec.startPosition, 0);
        param.put(StockSortCodec.sortId, 0);
        param.put(StockSortCodec.sortType, SortType.DESC);
        //本次请求股票的个数
        param.put(StockSortCodec.requestCount, size);
        // Passing an array of the exact size lets toArray fill it in place, keeping the order of
        // codes.
        String[] codeArray = codes.toArray(new String[size]);
        param.put(StockSortCodec.requestData, codeArray);
        //需要的字段
        SocketField[] socketFields = new SocketField[]{P5501Request.CODE, P5501Request.NAME, P5501Request.CHANGE_RATE,
                P5501Request.LAST_PRICE, P5501Request.PRICE_SCALE, P5501Request.DISPLAY_DECIMAL};
        // Only these six fields come back in each row.
        param.put(StockSortCodec.fieldIdList, socketFields);
        // The fragment's class name tags the job, and bindTo ties the job to this fragment.
        String tagStr = tag.getClass().getCanonicalName();

        return SocketJobBuilder.create(new StockSortCodec(), tagStr + "")
                .request(param)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle dataBundle = job.getResponse();
                        List<DataBundle> list = dataBundle.get(StockSortCodec.tableData);
                        HashMap<String, SpecialResp.HiddenStockItem> map = new HashMap<>();
                        // Each tableData row becomes a new HiddenStockItem keyed by its returned
                        // code; a repeated code overwrites the earlier row.
                        for (DataBundle item : list) {
                            // readValue turns a failing lookup into null instead of throwing.
                            String code = readValue(item, P5501Request.CODE);
                            String name = readValue(item, P5501Request.NAME);
                            Integer rate = readValue(item, P5501Request.CHANGE_RATE);
                            Long zxjg = readValue(item, P5501Request.LAST_PRICE);//最新价
                            short pricePrecision = readValue(item, P5501Request.PRICE_SCALE);
                            // Display decimal is read directly, not through readValue.
                            short displayDecimal = item.get(P5501Request.DISPLAY_DECIMAL).shortValue();
                            SpecialResp.HiddenStockItem bean = new SpecialResp.HiddenStockItem();
                            bean.setCodeWithMarket(code);
                            bean.setName(name);
                            bean.setParentChg(rate);
                            bean.setLastPrice(zxjg);
                            bean.setPriceScale(pricePrecision);
                            bean.setDisplayDecimal(displayDecimal);

                            map.put(code, bean);
                        }
                        if (callback != null) {
                            callback.onLoaded(map);
                        }
                    }
                }).onBundle(new BundleCallback() {
                    @Override
                    public void onCallback(DataBundle tagBundle) {

                    }
                })
                .onFail(new JobCallback() {
                    @Override
                    public void run(Job job) {

                    }
                })
                .build()
                .bindTo(tag)
                .life(life)
                .build();
    }

    /**
     * Generic read that maps any exception thrown by DataBundle.get to null.
     */
    private <V> V readValue(DataBundle bundle, DataKey<V> key) {
        V v;
        try {
            v = bundle.get(key);
        } catch (Exception e) {
            v = null;
        }
        return v;
    }

    private void applyQuotes(final Map<String, SpecialResp.HiddenStockItem> map) {
        // Socket callbacks are moved to the UI thread before stocks and the views are touched.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String code;
                int size = stocks.size();
                //应用返回的数据
                for (int i = 0; i < size; i++) {
                    // Null entries are skipped.
                    SpecialResp.HiddenStockItem position = stocks.get(i);
                    if (position == null) {
                        continue;
                    }
                    //获取行情的code
                    code = position.getCodeWithMarket();
                    //应用返回
                    SpecialResp.HiddenStockItem socketBean = map.get(code);
                    // A stock with no matching row keeps its previous values; a blank name from
                    // the response does not replace the known name.
                    if (socketBean != null) {
                        //股票名称
                        String zqmc = socketBean.getName();
                        if (StringUtils.isNotEmpty(zqmc)) {
                            position.setName(zqmc);
                        }
                        //涨幅
                        position.setParentChg(socketBean.getParentChg());
                        position.setChangeLastSaleFlag(socketBean.getLastPrice());
                        //最新价
                        position.setLastPrice(socketBean.getLastPrice());
                        //最新价精度
                        position.setPriceScale(socketBean.getPriceScale());
                        //涨幅精度
                        position.setDisplayDecimal(socketBean.getDisplayDecimal());
                    }
                }
                // Redraws the current block in place with the merged list; the layout type is not
                // checked again here.
                refreshStockView(apItem, stocks);
            }
        });
    }

    /**
     * Receives quotes keyed by the code field of each response row and is invoked from the job's
     * success handler.
     */
    public interface DataCallback {
        void onLoaded(Map<String, SpecialResp.HiddenStockItem> map);
    }
}
