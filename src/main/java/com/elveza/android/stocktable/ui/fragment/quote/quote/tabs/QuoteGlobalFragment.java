/*
 * Shows a pull-to-refresh list of global market quotes grouped into numbered sections, fetched
 * over socket jobs and merged only once every section has answered. When the fragment becomes
 * active, or the user pulls down, requestAllData starts seven independent requests. Each success
 * callback hands its rows and a section number to handleIndexResponse, which rebuilds that
 * section's list. Once all seven lists are non-empty, it concatenates them in a fixed order and
 * posts a copy to a main-looper handler, which swaps it into the adapter's backing list. While
 * scrolling, a floating DividerBar copies the section header of the topmost row, and tapping a row
 * opens a stock screen whose neighbour list is limited to that row's section.
 */
package com.elveza.android.stocktable.ui.fragment.quote.quote.tabs;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elveza.android.callback.FragmentLife;
import com.elveza.android.data.DataBundle;
import com.elveza.android.display2.ScreenKeeper;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.builder.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.p5068.NeipanRankRequest;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.sdk.net.socket.protocol.p5501.P5501Request;
import com.elveza.android.sdk.net.socket.protocol.p5502.StockSortCodec;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.QuoteListActivity;
import com.elveza.android.stocktable.adapter2.GlobalIndexAdapter;
import com.elveza.android.stocktable.listener.ItemClickListener;
import com.elveza.android.stocktable.category.IndexCategories;
import com.elveza.android.stocktable.category.PriceFormatter;
import com.elveza.android.stocktable.category.StockTableLogger;
import com.elveza.android.stocktable.ui.fragment.quote.QuoteTabBaseFragment;
import com.elveza.android.ui.DividerBar;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.SkinColorPairs;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.ptrlayout.AbstractRefreshChecker;
import com.elveza.emis.lib.ui.ptrlayout.EMPtrLayout;
import com.elveza.emis.lib.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.IndexCodeFilter;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinTheme;

/**
 * 行情-全球指数
 */
public class QuoteGlobalFragment extends QuoteTabBaseFragment {

    public static String TAG = "QuoteGlobalFragment";

    /**
     * Floating header laid over the list. The scroll listener sets its title, right icon, top
     * margin and tag to match the section at the top of the list, and its click handler forwards
     * the tag to itemClickListener as a section number.
     */
    private DividerBar tabBar;
    /**
     * Pull-to-refresh container. refreshComplete is only called from dataHandler, so a pull
     * refresh finishes only after a merged list covering all seven sections has been posted.
     */
    private EMPtrLayout ptrLayout;
    /**
     * Created in onActivityCreated. Until then it is null, which is why reSkin checks it.
     */
    private GlobalIndexAdapter adapter;

    /**
     * Result of buildCombinedList from the latest merge; it forms the first block of the full
     * list.
     */
    private List<GlobalIndexAdapter.StockItem> combinedItems;
    /**
     * commonIndexItems is filled by section 6 (the P5068 reply from requestMainIndex), and
     * mainIndexItems by section 0 (the P5502 reply from requestCommonIndex); buildCombinedList
     * merges the two.
     */
    private List<GlobalIndexAdapter.StockItem> commonIndexItems, mainIndexItems;
    /**
     * Section 1 rows from requestWesternIndex. This stays null until the first reply arrives, and
     * while it is null handleIndexResponse never merges.
     */
    private List<GlobalIndexAdapter.StockItem> westernIndexItems;
    /**
     * Section 2 rows from requestAsianIndex, replaced as a whole on every non-empty reply.
     */
    private List<GlobalIndexAdapter.StockItem> asianIndexItems;
    /**
     * Section 3 rows from requestBulkCommodity. Unlike sections 0 to 2, no codes are filtered out
     * when it is built.
     */
    private List<GlobalIndexAdapter.StockItem> bulkItems;
    /**
     * Section 4 rows from requestExchangeMarket, which asks for at most 5 rows.
     */
    private List<GlobalIndexAdapter.StockItem> exchangeItems;
    /**
     * Section 5 rows from requestRmbMiddlePrice, the only request that uses the market request
     * type rather than the board request type.
     */
    private List<GlobalIndexAdapter.StockItem> rmbPriceItems;

    /**
     * Section titles indexed by section number 0 to 5. The scroll listener reads tabTitles[type],
     * and the adapter receives the same array. Section 6 rows are stored with type 0, so these six
     * entries cover every row type that reaches the list.
     */
    public String[] tabTitles = new String[]{LocaleResources.getString(""),
            LocaleResources.getString(""),
            LocaleResources.getString(""),
            LocaleResources.getString(""),
            LocaleResources.getString(""),
            LocaleResources.getString(""),
    };

    /**
     * Backing list shared with the adapter by reference. It is only cleared and refilled in place,
     * never reassigned, so the adapter, the row click handler and buildNearStockManager all see
     * the same rows in the same order.
     */
    private final List<GlobalIndexAdapter.StockItem> items = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_quote_global_layout, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Clearing before the adapter is built drops any rows left from an earlier view of this
        // fragment instance, since the list field is final and outlives the view.
        items.clear();
        // The adapter must exist before initViews, because initViews attaches it to the ListView
        // and pull-to-refresh.
        adapter = new GlobalIndexAdapter(getActivity(), items, tabTitles);
        // Clicks reported by the adapter are forwarded unchanged to itemClickListener, whose
        // switch reads the number as a section.
        adapter.setClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                itemClickListener.onItemClick(view, position);
            }
        });
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the fragment was already active and is visible to the user, coming back re-runs
        // setActive(true). That fetches all sections again and takes back the wake hold that
        // onStop released.
        if (isActive() && getUserVisibleHint()) {
            this.setActive(true);
        }
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        // isAdded keeps jobs from starting, and getView from being read, before the fragment is
        // attached. Deactivating does nothing here beyond the superclass call.
        if (active && isAdded()) {
            requestAllData();
            // Keeps the screen on while this view is shown; the matching release is in onStop.
            ScreenKeeper.getInstance().keepViewAwake(getView());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releases the wake hold taken in setActive, so a stopped fragment no longer keeps the
        // screen on.
        ScreenKeeper.getInstance().releaseView(getView());
    }

    @Override
    public void reSkin(SkinTheme theme) {
        super.reSkin(theme);
        // Redraws the rows under the new theme. The adapter is null if reSkin runs before
        // onActivityCreated.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    private void initViews() {

        // getView is non-null here only because initViews is called from onActivityCreated, which
        // runs after onCreateView has returned the layout.
        tabBar = (DividerBar) getView().findViewById(R.id.global_index_type);
        tabBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is null until the scroll listener first sets it, and the instanceof
                // check skips that case. A tag of -1, set for sections 0 and 3, is still passed
                // on, but itemClickListener has no case for it, so nothing opens.
                if (tabBar.getTag() instanceof Integer) {
                    itemClickListener.onItemClick(tabBar, (Integer) tabBar.getTag());
                }
            }
        });

        ptrLayout = (EMPtrLayout) getView().findViewById(R.id.ptr_frame_layout);
        ListView listView = (ListView) getView().findViewById(R.id.global_index_listview);

        // The loading indicator shows while the adapter is empty. dataHandler ignores empty lists,
        // and nothing is posted until all seven sections have data, so the indicator stays up
        // until the first full merge.
        listView.setEmptyView(getView().findViewById(R.id.pb_loading));
        listView.setFocusable(true);
        listView.requestFocus();
        listView.setAdapter(adapter);
        ptrLayout.setLastUpdateTimeRelateObject(this);
        // A pull-down starts the same seven requests as activation. The spinner is stopped by
        // dataHandler, not here.
        ptrLayout.setRefreshHandler(new AbstractRefreshChecker() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestAllData();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The neighbour manager holds only the rows of the clicked row's section, with
                    // its current position set to the clicked row. Reading the stock back through
                    // it therefore yields the tapped entry.
                    NearStockManager nsm = buildNearStockManager(items, position);
                    Stock stock = nsm.getStockAt(nsm.getCurrentPosition());

                    // Rows without a code or a name are ignored, so tapping them opens nothing.
                    if (stock == null || TextUtils.isEmpty(stock.getStockCodeWithMarket()) || TextUtils.isEmpty(stock.getStockName())) {
                        return;
                    }

                    Intent intent = new Intent();
                    // The stock screen is addressed by its fully qualified class name rather than
                    // by a class reference. Any failure while building or starting the intent is
                    // caught below and only printed.
                    intent.setClassName(getActivity().getApplicationContext(), "com.elveza.android.activity.StockActivity");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("stock", stock);
                    bundle.putSerializable("KEY_NEAR_STOCK_MANAGER", nsm);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // Implements a sticky section header. The second visible row pushes the floating bar
            // up as its own header approaches, and the first visible row decides which section the
            // bar shows.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                /* 对第一个和第二个条目做判断 */
                // 第二个条目的头部
                View secondView = view.getChildAt(1);
                if (secondView != null) {
                    // The bar's current height, used as the distance at which the next header
                    // starts pushing it.
                    final int childTypeLayHeight = tabBar.getBottom() - tabBar.getTop();
                    View firstViewHead = secondView.findViewById(R.id.txt_child_type);
                    if (firstViewHead != null) {
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tabBar.getLayoutParams();
                        int marginTop = 0;
                        if (firstViewHead.getVisibility() == View.VISIBLE) {
                            // Only a visible header on the second row moves the bar; otherwise
                            // marginTop stays 0. Example: with a bar height of 40 px and the
                            // second row's top at 25 px, marginTop becomes 25 - 40 = -15, so the
                            // bar slides up by 15 px. Once that row's top is 40 px or more, the
                            // margin returns to 0.
                            if (secondView.getTop() < childTypeLayHeight) {
                                marginTop = secondView.getTop() - childTypeLayHeight;
                            }
                        }

                        // Setting layout params forces a new layout pass, so it is skipped when
                        // the margin has not changed between scroll callbacks.
                        if (marginTop != lp.topMargin) {
                            lp.topMargin = marginTop;
                            tabBar.setLayoutParams(lp);
                        }
                    }
                }

                // 第一个条目的头部
                View firstView = view.getChildAt(0);
                // Without a first child the list is empty, and the bar keeps whatever state it
                // had.
                if (firstView == null) {
                    return;
                }

                DividerBar headLayout = (DividerBar) firstView.findViewById(R.id.txt_child_type);

                // When the list cannot scroll further up, the first row's own header is on screen,
                // so the floating copy is hidden to avoid showing it twice. It is also hidden when
                // the first row has no header view.
                if (headLayout == null || !view.canScrollVertically(-1)) { // 头部为null或不可以向上滑
                    tabBar.setVisibility(View.GONE);
                    return;
                }

                if (headLayout.getTag() == null) {
                    return;
                }

                // The header's tag is read as the section number and used to index tabTitles. A
                // missing tag, or -1, returns early and leaves the bar as it was.
                int type = (int) headLayout.getTag();

                if (type == -1) {
                    return;
                }

                tabBar.setVisibility(View.VISIBLE);
                tabBar.getTitleTV().setText(tabTitles[type]);

                // Sections 1, 2, 4 and 5 show the right icon and keep their number as the bar's
                // tag; each of these has a case in itemClickListener. Sections 0 and 3 hide the
                // icon and store -1, so tapping the bar does nothing for them.
                if (type != 0 && type != 3) {
                    tabBar.getRightIV().setVisibility(View.VISIBLE);
                    tabBar.setTag(type);
                } else { // 类型0和3不显示右侧图标
                    tabBar.getRightIV().setVisibility(View.GONE);
                    tabBar.setTag(-1);
                }
            }
        });
    }

    private void requestAllData() {
        // The seven jobs run independently and may answer in any order. The section lists are not
        // cleared here, so during a refresh the first new reply already triggers a merge that
        // mixes fresh rows with rows kept from the previous round.
        requestMainIndex();
        requestCommonIndex();
        requestWesternIndex();
        requestAsianIndex();
        requestBulkCommodity();
        requestExchangeMarket();
        requestRmbMiddlePrice();
    }

    /**
     * Requests quotes for the three codes from IndexCategories with the P5068 ranking protocol.
     * The reply goes to section 6, which fills commonIndexItems.
     */
    private void requestMainIndex() {
        NeipanRankRequest neipanRankRequest = new NeipanRankRequest();
        DataBundle neipanRankDataBundle = new DataBundle();
        neipanRankDataBundle.put(NeipanRankRequest.startPosition, 0);
        neipanRankDataBundle.put(NeipanRankRequest.endPosition, 0);
        neipanRankDataBundle.put(NeipanRankRequest.STOCK_TYPE, StockType.T0_ZI_XUAN);
        neipanRankDataBundle.put(NeipanRankRequest.marketType, (short) 0);
        neipanRankDataBundle.put(NeipanRankRequest.SORT_TYPE, SortType.DESC);
        neipanRankDataBundle.put(NeipanRankRequest.FIELDS, new SocketField[]{
                NeipanRankRequest.stockCode,
                NeipanRankRequest.stockName,
                NeipanRankRequest.PRICE,
                NeipanRankRequest.CHANGE_PERCENT,
                NeipanRankRequest.CHANGE
        });


        //请求数据
        String[] requestData = new String[]{
                IndexCategories.category1.getCodeWithMarket(),
                IndexCategories.category2.getCodeWithMarket(),
                IndexCategories.category3.getCodeWithMarket(),

        };

        // The count is taken from the array's length, so adding or removing a code keeps the two
        // fields in step.
        neipanRankDataBundle.put(NeipanRankRequest.TYPE, (short) 0);
        neipanRankDataBundle.put(NeipanRankRequest.requestDataCount, (short) requestData.length);
        neipanRankDataBundle.put(NeipanRankRequest.requestData, requestData);

        // Only this job also attaches the usMarket market-hours life; the six P5502 jobs are tied
        // to the fragment's lifecycle alone.
        Job job = SocketJobBuilder.create(neipanRankRequest, "P5068-CommonIndex")
                // 参数
                .request(neipanRankDataBundle)
                // 任务优先级
                .build()
                .bindTo(this)
                // 任务生命周期控制
                .life(new FragmentLife(this))
                .life(MarketHoursLife.usMarket)
                // 任务回调
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        //task完成后会回调此方法
                        DataBundle respose = job.getResponse();
                        // RESULT_LIST is handled as section 6, which types its rows 0 so they join
                        // the first block.
                        handleIndexResponse(respose.get(NeipanRankRequest.RESULT_LIST), 6);
                    }
                })
                .build();

        // 提交任务到job系统。
        job.start();
    }

    /**
     * Board-type P5502 request for up to 100 rows, sorted descending on sort id 0. Its reply is
     * handled as section 0 and fills mainIndexItems, which is the list that codes passing
     * IndexCodeFilter.isIndexCode are dropped from.
     */
    private void requestCommonIndex() {
        // 构建请求参数
        DataBundle dataBundle = new DataBundle();
        dataBundle.put(StockSortCodec.protocolFlag, (short) 0);
        dataBundle.put(StockSortCodec.sortId, 0);
        dataBundle.put(StockSortCodec.sortType, com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC);
        dataBundle.put(StockSortCodec.startPosition, 0);
        dataBundle.put(StockSortCodec.requestCount, 100);
        dataBundle.put(StockSortCodec.fieldIdList, new SocketField[]{
                P5501Request.CODE,
                P5501Request.STOCK_NAME,
                P5501Request.category1,
                P5501Request.category2,
                P5501Request.category3,
                P5501Request.PRICE,
                P5501Request.CHANGE_PERCENT,
                P5501Request.CHANGE,
                P5501Request.PRICE_DECIMALS,
                P5501Request.volumeDecimals,
        });

        dataBundle.put(StockSortCodec.requestType, RequestType.T2_BAN_KUAI);
        dataBundle.put(StockSortCodec.requestData, new String[]{""});


        Job job = SocketJobBuilder.create(new StockSortCodec(), "P5502-CommonIndex")
                // 参数
                .request(dataBundle)
                // 任务优先级
                .build()
                .bindTo(this)
                // 任务生命周期控制
                .life(new FragmentLife(this))
                // 任务回调
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        //task完成后会回调此方法
                        DataBundle respose = job.getResponse();
                        // tableData is handled as section 0.
                        handleIndexResponse(respose.get(StockSortCodec.tableData), 0);
                    }
                })
                .build();

        // 提交任务到job系统。
        job.start();
    }

    /**
     * Same board-type P5502 request as requestCommonIndex, but capped at 6 rows. Its reply is
     * handled as section 1.
     */
    private void requestWesternIndex() {
        // 构建请求参数
        DataBundle dataBundle = new DataBundle();
        dataBundle.put(StockSortCodec.protocolFlag, (short) 0);
        dataBundle.put(StockSortCodec.sortId, 0);
        dataBundle.put(StockSortCodec.sortType, com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC);
        dataBundle.put(StockSortCodec.startPosition, 0);
        dataBundle.put(StockSortCodec.requestCount, 6);
        dataBundle.put(StockSortCodec.fieldIdList, new SocketField[]{
                P5501Request.CODE,
                P5501Request.STOCK_NAME,
                P5501Request.category1,
                P5501Request.category2,
                P5501Request.category3,
                P5501Request.PRICE,
                P5501Request.CHANGE_PERCENT,
                P5501Request.CHANGE,
                P5501Request.PRICE_DECIMALS,
                P5501Request.volumeDecimals,
        });

        dataBundle.put(StockSortCodec.requestType, RequestType.T2_BAN_KUAI);

        dataBundle.put(StockSortCodec.requestData, new String[]{""});


        Job job = SocketJobBuilder.create(new StockSortCodec(), "P5502-WesternIndex")
                // 参数
                .request(dataBundle)
                // 任务优先级
                .build()
                .bindTo(this)
                // 任务生命周期控制
                .life(new FragmentLife(this))
                // 任务回调
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        //task完成后会回调此方法
                        DataBundle respose = job.getResponse();
                        handleIndexResponse(respose.get(StockSortCodec.tableData), 1);
                    }
                })
                .build();

        // 提交任务到job系统。
        job.start();
    }

    /**
     * Board-type P5502 request capped at 6 rows. Its reply is handled as section 2.
     */
    private void requestAsianIndex() {
        // 构建请求参数
        DataBundle dataBundle = new DataBundle();
        dataBundle.put(StockSortCodec.protocolFlag, (short) 0);
        dataBundle.put(StockSortCodec.sortId, 0);
        dataBundle.put(StockSortCodec.sortType, com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC);
        dataBundle.put(StockSortCodec.startPosition, 0);
        dataBundle.put(StockSortCodec.requestCount, 6);
        dataBundle.put(StockSortCodec.fieldIdList, new SocketField[]{
                P5501Request.CODE,
                P5501Request.STOCK_NAME,
                P5501Request.category1,
                P5501Request.category2,
                P5501Request.category3,
                P5501Request.PRICE,
                P5501Request.CHANGE_PERCENT,
                P5501Request.CHANGE,
                P5501Request.PRICE_DECIMALS,
                P5501Request.volumeDecimals,
        });

        dataBundle.put(StockSortCodec.requestType, RequestType.T2_BAN_KUAI);

        dataBundle.put(StockSortCodec.requestData, new String[]{""});


        Job job = SocketJobBuilder.create(new StockSortCodec(), "P5502-AsianIndex")
                // 参数
                .request(dataBundle)
                // 任务优先级
                .build()
                .bindTo(this)
                // 任务生命周期控制
                .life(new FragmentLife(this))
                // 任务回调
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        //task完成后会回调此方法
                        DataBundle respose = job.getResponse();
                        handleIndexResponse(respose.get(StockSortCodec.tableData), 2);
                    }
                })
                .build();

        // 提交任务到job系统。
        job.start();
    }

    /**
     * Board-type P5502 request for up to 100 rows. Its reply is handled as section 3, where no
     * rows are filtered.
     */
    private void requestBulkCommodity() {
        // 构建请求参数
        DataBundle dataBundle = new DataBundle();
        dataBundle.put(StockSortCodec.protocolFlag, (short) 0);
        dataBundle.put(StockSortCodec.sortId, 0);
        dataBundle.put(StockSortCodec.sortType, com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC);
        dataBundle.put(StockSortCodec.startPosition, 0);
        dataBundle.put(StockSortCodec.requestCount, 100);

        dataBundle.put(StockSortCodec.fieldIdList, new SocketField[]{
                P5501Request.CODE,
                P5501Request.STOCK_NAME,
                P5501Request.category1,
                P5501Request.category2,
                P5501Request.category3,
                P5501Request.PRICE,
                P5501Request.CHANGE_PERCENT,
                P5501Request.CHANGE,
                P5501Request.PRICE_DECIMALS,
                P5501Request.volumeDecimals,
        });

        dataBundle.put(StockSortCodec.requestType, RequestType.T2_BAN_KUAI);

        dataBundle.put(StockSortCodec.requestData, new String[]{""});


        Job job = SocketJobBuilder.create(new StockSortCodec(), "P5502-BulkCommodity")
                // 参数
                .request(dataBundle)
                // 任务优先级
                .build()
                .bindTo(this)
                // 任务生命周期控制
                .life(new FragmentLife(this))
                // 任务回调
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        //task完成后会回调此方法
                        DataBundle respose = job.getResponse();
                        handleIndexResponse(respose.get(StockSortCodec.tableData), 3);
                    }
                })
                .build();

        // 提交任务到job系统。
        job.start();
    }

    /**
     * Board-type P5502 request capped at 5 rows. Its reply is handled as section 4.
     */
    private void requestExchangeMarket() {

        // 构建请求参数
        DataBundle dataBundle = new DataBundle();
        dataBundle.put(StockSortCodec.protocolFlag, (short) 0);
        dataBundle.put(StockSortCodec.sortId, 0);
        dataBundle.put(StockSortCodec.sortType, com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC);
        dataBundle.put(StockSortCodec.startPosition, 0);
        dataBundle.put(StockSortCodec.requestCount, 5);
        dataBundle.put(StockSortCodec.fieldIdList, new SocketField[]{
                P5501Request.CODE,
                P5501Request.STOCK_NAME,
                P5501Request.category1,
                P5501Request.category2,
                P5501Request.category3,
                P5501Request.PRICE,
                P5501Request.CHANGE_PERCENT,
                P5501Request.CHANGE,
                P5501Request.PRICE_DECIMALS,
                P5501Request.volumeDecimals,
        });

        dataBundle.put(StockSortCodec.requestType, RequestType.T2_BAN_KUAI);

        dataBundle.put(StockSortCodec.requestData, new String[]{""});


        Job job = SocketJobBuilder.create(new StockSortCodec(), "P5502-ExchangeMarket")
                // 参数
                .request(dataBundle)
                // 任务优先级
                .build()
                .bindTo(this)
                // 任务生命周期控制
                .life(new FragmentLife(this))
                // 任务回调
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        //task完成后会回调此方法
                        DataBundle respose = job.getResponse();
                        handleIndexResponse(respose.get(StockSortCodec.tableData), 4);
                    }
                })
                .build();

        // 提交任务到job系统。
        job.start();
    }

    /**
     * P5502 request capped at 5 rows, using the market request type with "120" as its request data
     * instead of the board request type. Its reply is handled as section 5.
     */
    private void requestRmbMiddlePrice() {
        // 构建请求参数
        DataBundle dataBundle = new DataBundle();
        dataBundle.put(StockSortCodec.protocolFlag, (short) 0);
        dataBundle.put(StockSortCodec.sortId, 0);
        dataBundle.put(StockSortCodec.sortType, com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC);
        dataBundle.put(StockSortCodec.startPosition, 0);
        dataBundle.put(StockSortCodec.requestCount, 5);
        dataBundle.put(StockSortCodec.fieldIdList, new SocketField[]{
                P5501Request.CODE,
                P5501Request.STOCK_NAME,
                P5501Request.category1,
                P5501Request.category2,
                P5501Request.category3,
                P5501Request.PRICE,
                P5501Request.CHANGE_PERCENT,
                P5501Request.CHANGE,
                P5501Request.PRICE_DECIMALS,
                P5501Request.volumeDecimals,
        });
        dataBundle.put(StockSortCodec.requestType, RequestType.T0_SHI_CHANG);

        dataBundle.put(StockSortCodec.requestData, new String[]{"120"});


        Job job = SocketJobBuilder.create(new StockSortCodec(), "P5502-RMBMiddlePrice")
                // 参数
                .request(dataBundle)
                // 任务优先级
                .build()
                .bindTo(this)
                // 任务生命周期控制
                .life(new FragmentLife(this))
                // 任务回调
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        //task完成后会回调此方法
                        DataBundle respose = job.getResponse();
                        handleIndexResponse(respose.get(StockSortCodec.tableData), 5);
                    }
                })
                .build();

        // 提交任务到job系统。
        job.start();
    }

    /**
     * @param dataBundleList 行情数据
     * @param type           0:常用指数 1:西方指数 2:亚太指数 3:大宗商品 4:汇率 5:人民币中间价 6:常用指数(P5068)
     */
    private synchronized void handleIndexResponse(List<DataBundle> dataBundleList, int type) {
        // A null or empty reply returns before the switch. The section's previous list is kept, so
        // a section that comes back empty on refresh keeps its old rows in the merged view.
        if (dataBundleList == null || dataBundleList.size() == 0) {
            return;
        }

        // Each case builds a fresh list and assigns it to the section field instead of editing the
        // old one. A list already merged into an earlier posted copy is therefore never changed
        // afterwards.
        switch (type) {
            case 0:
                mainIndexItems = new ArrayList<>();
                for (DataBundle bundle : dataBundleList) {
                    String stockCodeWithMarket = bundle.get(P5501Request.CODE);

                    // Sections 0 to 2 skip rows whose code IndexCodeFilter.isIndexCode accepts;
                    // sections 3 to 6 keep every row.
                    if (IndexCodeFilter.isIndexCode(stockCodeWithMarket)) {
                        continue;
                    }

                    GlobalIndexAdapter.StockItem stockItem = new GlobalIndexAdapter.StockItem();
                    stockItem.setType(0);
                    String stockName = bundle.get(P5501Request.STOCK_NAME);
                    Integer changeNum = bundle.get(P5501Request.CHANGE);
                    Integer percent = bundle.get(P5501Request.CHANGE_PERCENT);
                    Long closePrice = bundle.get(P5501Request.PRICE);
                    Short priceDecimals = bundle.get(P5501Request.PRICE_DECIMALS);
                    Short volumeDecimals = bundle.get(P5501Request.volumeDecimals);


                    stockItem.setCodeWithMarket(stockCodeWithMarket);
                    stockItem.setName(stockName);
                    stockItem.setPrice(closePrice);
                    // A price of 0 or below shows the placeholder for both change and rate.
                    // Otherwise the change text is the price formatted with the row's price and
                    // volume decimals, and the rate is the percent formatted with 2 and 2.
                    stockItem.setChange(closePrice <= 0 ? com.elveza.android.data.PriceFormatter.PLACEHOLDER : com.elveza.android.data.PriceFormatter.formatPrice(closePrice, priceDecimals, volumeDecimals));
                    stockItem.setRate(closePrice <= 0 ? com.elveza.android.data.PriceFormatter.PLACEHOLDER : PriceFormatter.formatPercentWithSign(percent, 2, 2));
                    // The colour follows the sign of the CHANGE field. A price of 0 or below, or a
                    // change of 0, gives em_skin_color_12; a positive change gives the rise colour
                    // and a negative change the fall colour. Example: price 1200 with change -35
                    // is shown in the fall colour.
                    stockItem.setColor(closePrice <= 0 || changeNum == 0 ? ResourceUtil.getColor(R.color.em_skin_color_12) : (changeNum > 0 ? ResourceUtil.getColor(SkinColorPairs.ColorSlots.riseColor()) : ResourceUtil.getColor(SkinColorPairs.ColorSlots.fallColor())));

                    //重新构建list
                    mainIndexItems.add(stockItem);
                }
                break;


            case 1:
                // Built exactly like section 0, except that rows are typed 1.
                westernIndexItems = new ArrayList<>();
                for (DataBundle bundle : dataBundleList) {
                    String stockCodeWithMarket = bundle.get(P5501Request.CODE);

                    if (IndexCodeFilter.isIndexCode(stockCodeWithMarket)) {
                        continue;
                    }

                    GlobalIndexAdapter.StockItem stockItem = new GlobalIndexAdapter.StockItem();
                    stockItem.setType(1);
                    String stockName = bundle.get(P5501Request.STOCK_NAME);
                    Integer changeNum = bundle.get(P5501Request.CHANGE);
                    Integer percent = bundle.get(P5501Request.CHANGE_PERCENT);
                    Long closePrice = bundle.get(P5501Request.PRICE);
                    Short priceDecimals = bundle.get(P5501Request.PRICE_DECIMALS);
                    Short volumeDecimals = bundle.get(P5501Request.volumeDecimals);


                    stockItem.setCodeWithMarket(stockCodeWithMarket);
                    stockItem.setName(stockName);
                    stockItem.setPrice(closePrice);
                    stockItem.setChange(closePrice <= 0 ? com.elveza.android.data.PriceFormatter.PLACEHOLDER : com.elveza.android.data.PriceFormatter.formatPrice(closePrice, priceDecimals, volumeDecimals));
                    stockItem.setRate(closePrice <= 0 ? com.elveza.android.data.PriceFormatter.PLACEHOLDER : PriceFormatter.formatPercentWithSign(percent, 2, 2));
                    stockItem.setColor(closePrice <= 0 || changeNum == 0 ? ResourceUtil.getColor(R.color.em_skin_color_12) : (changeNum > 0 ? ResourceUtil.getColor(SkinColorPairs.ColorSlots.riseColor()) : ResourceUtil.getColor(SkinColorPairs.ColorSlots.fallColor())));

                    //重新构建list
                    westernIndexItems.add(stockItem);
                }

                break;
            case 2:
                // Built exactly like section 0, except that rows are typed 2.
                asianIndexItems = new ArrayList<>();
                for (DataBundle bundle : dataBundleList) {
                    String stockCodeWithMarket = bundle.get(P5501Request.CODE);

                    if (IndexCodeFilter.isIndexCode(stockCodeWithMarket)) {
                        continue;
                    }

                    GlobalIndexAdapter.StockItem stockItem = new GlobalIndexAdapter.StockItem();
                    stockItem.setType(2);
                    String stockName = bundle.get(P5501Request.STOCK_NAME);
                    Integer changeNum = bundle.get(P5501Request.CHANGE);
                    Integer percent = bundle.get(P5501Request.CHANGE_PERCENT);
                    Long closePrice = bundle.get(P5501Request.PRICE);
                    Short priceDecimals = bundle.get(P5501Request.PRICE_DECIMALS);
                    Short volumeDecimals = bundle.get(P5501Request.volumeDecimals);


                    stockItem.setCodeWithMarket(stockCodeWithMarket);
                    stockItem.setName(stockName);
                    stockItem.setPrice(closePrice);
                    stockItem.setChange(closePrice <= 0 ? com.elveza.android.data.PriceFormatter.PLACEHOLDER : com.elveza.android.data.PriceFormatter.formatPrice(closePrice, priceDecimals, volumeDecimals));
                    stockItem.setRate(closePrice <= 0 ? com.elveza.android.data.PriceFormatter.PLACEHOLDER : PriceFormatter.formatPercentWithSign(percent, 2, 2));
                    stockItem.setColor(closePrice <= 0 || changeNum == 0 ? ResourceUtil.getColor(R.color.em_skin_color_12) : (changeNum > 0 ? ResourceUtil.getColor(SkinColorPairs.ColorSlots.riseColor()) : ResourceUtil.getColor(SkinColorPairs.ColorSlots.fallColor())));

                    //重新构建list
                    asianIndexItems.add(stockItem);
                }

                break;
            case 3:

                // Unlike sections 0 to 2, every row is kept, with no code filter; rows are typed
                // 3.
                bulkItems = new ArrayList<>();
                for (DataBundle bundle : dataBundleList) {
                    GlobalIndexAdapter.StockItem stockItem = new GlobalIndexAdapter.StockItem();
                    stockItem.setType(3);
                    String stockCodeWithMarket = bundle.get(P5501Request.CODE);
                    String stockName = bundle.get(P5501Request.STOCK_NAME);
                    Integer changeNum = bundle.get(P5501Request.CHANGE);
                    Integer percent = bundle.get(P5501Request.CHANGE_PERCENT);
                    Long closePrice = bundle.get(P5501Request.PRICE);
                    Short priceDecimals = bundle.get(P5501Request.PRICE_DECIMALS);
                    Short volumeDecimals = bundle.get(P5501Request.volumeDecimals);


                    stockItem.setCodeWithMarket(stockCodeWithMarket);
                    stockItem.setName(stockName);
                    stockItem.setPrice(closePrice);
                    stockItem.setChange(closePrice <= 0 ? com.elveza.android.data.PriceFormatter.PLACEHOLDER : com.elveza.android.data.PriceFormatter.formatPrice(closePrice, priceDecimals, volumeDecimals));
                    stockItem.setRate(closePrice <= 0 ? com.elveza.android.data.PriceFormatter.PLACEHOLDER : PriceFormatter.formatPercentWithSign(percent, 2, 2));
                    stockItem.setColor(closePrice <= 0 || changeNum == 0 ? ResourceUtil.getColor(R.color.em_skin_color_12) : (changeNum > 0 ? ResourceUtil.getColor(SkinColorPairs.ColorSlots.riseColor()) : ResourceUtil.getColor(SkinColorPairs.ColorSlots.fallColor())));

                    bulkItems.add(stockItem);

                }
                break;
            case 4:

                // Rows are typed 4 and kept unfiltered, with the same price, rate and colour
                // rules.
                exchangeItems = new ArrayList<>();
                for (DataBundle bundle : dataBundleList) {
                    GlobalIndexAdapter.StockItem stockItem = new GlobalIndexAdapter.StockItem();
                    stockItem.setType(4);
                    String stockCodeWithMarket = bundle.get(P5501Request.CODE);
                    String stockName = bundle.get(P5501Request.STOCK_NAME);
                    Integer changeNum = bundle.get(P5501Request.CHANGE);
                    Integer percent = bundle.get(P5501Request.CHANGE_PERCENT);
                    Long closePrice = bundle.get(P5501Request.PRICE);
                    Short priceDecimals = bundle.get(P5501Request.PRICE_DECIMALS);
                    Short volumeDecimals = bundle.get(P5501Request.volumeDecimals);


                    stockItem.setCodeWithMarket(stockCodeWithMarket);
                    stockItem.setName(stockName);
                    stockItem.setPrice(closePrice);
                    stockItem.setChange(closePrice <= 0 ? com.elveza.android.data.PriceFormatter.PLACEHOLDER : com.elveza.android.data.PriceFormatter.formatPrice(closePrice, priceDecimals, volumeDecimals));
                    stockItem.setRate(closePrice <= 0 ? com.elveza.android.data.PriceFormatter.PLACEHOLDER : PriceFormatter.formatPercentWithSign(percent, 2, 2));
                    stockItem.setColor(closePrice <= 0 || changeNum == 0 ? ResourceUtil.getColor(R.color.em_skin_color_12) : (changeNum > 0 ? ResourceUtil.getColor(SkinColorPairs.ColorSlots.riseColor()) : ResourceUtil.getColor(SkinColorPairs.ColorSlots.fallColor())));

                    exchangeItems.add(stockItem);

                }
                break;
            case 5:
                // Rows are typed 5 and kept unfiltered, with the same price, rate and colour
                // rules.
                rmbPriceItems = new ArrayList<>();
                for (DataBundle bundle : dataBundleList) {
                    GlobalIndexAdapter.StockItem stockItem = new GlobalIndexAdapter.StockItem();
                    stockItem.setType(5);
                    String stockCodeWithMarket = bundle.get(P5501Request.CODE);
                    String stockName = bundle.get(P5501Request.STOCK_NAME);
                    Integer changeNum = bundle.get(P5501Request.CHANGE);
                    Integer percent = bundle.get(P5501Request.CHANGE_PERCENT);
                    Long closePrice = bundle.get(P5501Request.PRICE);
                    Short priceDecimals = bundle.get(P5501Request.PRICE_DECIMALS);
                    Short volumeDecimals = bundle.get(P5501Request.volumeDecimals);


                    stockItem.setCodeWithMarket(stockCodeWithMarket);
                    stockItem.setName(stockName);
                    stockItem.setPrice(closePrice);
                    stockItem.setChange(closePrice <= 0 ? com.elveza.android.data.PriceFormatter.PLACEHOLDER : com.elveza.android.data.PriceFormatter.formatPrice(closePrice, priceDecimals, volumeDecimals));
                    stockItem.setRate(closePrice <= 0 ? com.elveza.android.data.PriceFormatter.PLACEHOLDER : PriceFormatter.formatPercentWithSign(percent, 2, 2));
                    stockItem.setColor(closePrice <= 0 || changeNum == 0 ? ResourceUtil.getColor(R.color.em_skin_color_12) : (changeNum > 0 ? ResourceUtil.getColor(SkinColorPairs.ColorSlots.riseColor()) : ResourceUtil.getColor(SkinColorPairs.ColorSlots.fallColor())));


                    rmbPriceItems.add(stockItem);

                }
                break;
            case 6:
                // Reads the P5068 field keys instead of the P5501 ones. The price comes as an
                // Integer, and the single decimals field is passed for both formatting arguments.
                commonIndexItems = new ArrayList<>();
                for (DataBundle bundle : dataBundleList) {
                    GlobalIndexAdapter.StockItem stockItem = new GlobalIndexAdapter.StockItem();
                    // Typed 0, not 6, so these rows form one contiguous section with the section 0
                    // rows after buildCombinedList. A tap on either therefore offers the whole
                    // block as neighbours.
                    stockItem.setType(0);
                    String stockCodeWithMarket = bundle.get(NeipanRankRequest.stockCode);
                    String stockName = bundle.get(NeipanRankRequest.stockName);
                    Integer changeNum = bundle.get(NeipanRankRequest.CHANGE);
                    Integer percent = bundle.get(NeipanRankRequest.CHANGE_PERCENT);
                    Integer closePrice = bundle.get(NeipanRankRequest.PRICE);
                    Short priceDecimals = bundle.get(NeipanRankRequest.decimals);


                    stockItem.setCodeWithMarket(stockCodeWithMarket);
                    stockItem.setName(stockName);
                    stockItem.setPrice(closePrice);
                    stockItem.setChange(closePrice <= 0 ? com.elveza.android.data.PriceFormatter.PLACEHOLDER : com.elveza.android.data.PriceFormatter.formatPrice(closePrice, priceDecimals, priceDecimals));
                    stockItem.setRate(closePrice <= 0 ? com.elveza.android.data.PriceFormatter.PLACEHOLDER : PriceFormatter.formatPercentWithSign(percent, 2, 2));
                    stockItem.setColor(closePrice <= 0 || changeNum == 0 ? ResourceUtil.getColor(R.color.em_skin_color_12) : (changeNum > 0 ? ResourceUtil.getColor(SkinColorPairs.ColorSlots.riseColor()) : ResourceUtil.getColor(SkinColorPairs.ColorSlots.fallColor())));

                    commonIndexItems.add(stockItem);

                }
                break;
            default:
                break;
        }

        // Nothing is shown until all seven lists are non-empty, so the first render waits for the
        // slowest section. After that, every non-empty reply rebuilds and reposts the full list.
        if (mainIndexItems == null || mainIndexItems.isEmpty()) {
            return;
        }

        if (commonIndexItems == null || commonIndexItems.isEmpty()) {
            return;
        }

        if (westernIndexItems == null || westernIndexItems.isEmpty()) {
            return;
        }

        if (asianIndexItems == null || asianIndexItems.isEmpty()) {
            return;
        }

        if (bulkItems == null || bulkItems.isEmpty()) {
            return;
        }

        if (exchangeItems == null || exchangeItems.isEmpty()) {
            return;
        }

        if (rmbPriceItems == null || rmbPriceItems.isEmpty()) {
            return;
        }

        ArrayList<GlobalIndexAdapter.StockItem> fullList = new ArrayList<>();

        // The display order is the combined block (type 0), then sections 1 to 5. This order
        // matches the tabTitles indices and keeps each type in one contiguous run, which
        // buildNearStockManager depends on.
        combinedItems = buildCombinedList();

        fullList.addAll(combinedItems);
        fullList.addAll(westernIndexItems);
        fullList.addAll(asianIndexItems);
        fullList.addAll(bulkItems);
        fullList.addAll(exchangeItems);
        fullList.addAll(rmbPriceItems);

        Message msg = dataHandler.obtainMessage();
        // ArrayList.clone gives the handler its own shallow copy of the list, while the item
        // objects stay shared. The what value is set, but dataHandler does not check it.
        msg.obj = fullList.clone();
        msg.what = 0;
        msg.sendToTarget();


        // Each merge cancels any pending redraw and schedules one for 3000 ms later. A burst of
        // replies within three seconds therefore leads to a single delayed redraw after the last
        // one.
        refreshHandler.removeMessages(0);
        refreshHandler.sendEmptyMessageDelayed(0, 3000);
    }

    @NonNull
    private List<GlobalIndexAdapter.StockItem> buildCombinedList() {
        // Section 6 rows are inserted after at most six section 0 rows. Example: with 10 main rows
        // and 3 common rows, the result is main 0-5, common 0-2, main 6-9. With only 4 main rows,
        // insertPos is 4 and the common rows are appended at the end.
        List<GlobalIndexAdapter.StockItem> combinedList = new ArrayList<>(mainIndexItems);
        int insertPos = Math.min(6, combinedList.size());
        combinedList.addAll(insertPos, commonIndexItems);
        return combinedList;
    }


    /**
     * Runs on the main looper so the adapter list is changed only on the UI thread. It overrides
     * dispatchMessage, so every message is handled whatever its what value. An empty payload is
     * ignored, which leaves the current rows and the refresh spinner as they were.
     */
    private Handler dataHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void dispatchMessage(Message msg) {
            try {
                List<GlobalIndexAdapter.StockItem> sis = (ArrayList<GlobalIndexAdapter.StockItem>) msg.obj;
                if (sis == null || sis.size() == 0) return;
                items.clear();
                items.addAll(sis);
                adapter.notifyDataSetChanged();
                ptrLayout.refreshComplete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Carries no data and only redraws the current rows, three seconds after the latest merge.
     */
    private Handler refreshHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void dispatchMessage(Message msg) {
            try {
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Treats its position argument as a section number. Sections 1, 2, 4 and 5 open
     * QuoteListActivity with a target_path extra, and any other number does nothing. The click is
     * logged only when an activity is actually started.
     */
    private final ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            Intent intent = null;
            switch (position) {
                case 1:// 西方指数
                    intent = new Intent(AppContextHolder.getContext(), QuoteListActivity.class);
                    intent.putExtra("target_path", "/oumeizhishu");
                    break;
                case 2:// 亚太指数
                    intent = new Intent(AppContextHolder.getContext(), QuoteListActivity.class);
                    intent.putExtra("target_path", "/yataizhishu");
                    break;
                case 4: //外汇市场行情
                    intent = new Intent(AppContextHolder.getContext(), QuoteListActivity.class);
                    intent.putExtra("target_path", "");
                    break;
                case 5:
                    intent = new Intent(AppContextHolder.getContext(), QuoteListActivity.class);
                    intent.putExtra("target_path", "");
                    break;
            }
            if (intent != null) {
                startActivity(intent);
                StockTableLogger.logQqMoreClick(v, position);
            }
        }
    };

    /**
     * Collects the contiguous run of rows that share the clicked row's type. It relies on
     * handleIndexResponse laying each type out as one block.
     */
    private NearStockManager buildNearStockManager(List<GlobalIndexAdapter.StockItem> stockListData, int clickPosition) {
        NearStockManager mNearStockManager = NearStockManager.newInstance();
        try {
            // Example: with types [0,0,0,1,1,1,2] and a click at 4, clickType is 1. The backward
            // walk stops at index 2, so startPosition becomes 3. The forward walk stops at index
            // 6, so endPosition becomes 5.
            int clickType = stockListData.get(clickPosition).getType();
            //查找包含该type的起始位置
            int startPosition = clickPosition;
            // Walks left until the list runs out (index -1) or the type changes. The loop always
            // overshoots by one, which the increment below undoes.
            while (startPosition >= 0) {
                if (stockListData.get(startPosition).getType() != clickType) {
                    break;
                }
                startPosition--;
            }
            startPosition++;

            //查找包含该type的结束位置
            int endPosition = clickPosition;
            // Walks right until the list size is reached or the type changes, again stopping one
            // past the run.
            while (endPosition < stockListData.size()) {
                if (stockListData.get(endPosition).getType() != clickType) {
                    break;
                }
                endPosition++;
            }
            endPosition--;
            //根据开始位置和结束位置，构建新的NearStockManager


            for (int i = startPosition; i <= endPosition; i++) {
                GlobalIndexAdapter.StockItem si = stockListData.get(i);
                String stockCodeWithMarket = si.getCodeWithMarket();
                String stockName = si.getName();
                mNearStockManager.add(stockCodeWithMarket, stockName);
            }

            // The position is relative to the run; in the example, 4 - 3 = 1.
            mNearStockManager.setCurrentPosition(clickPosition - startPosition);
        } catch (Exception e) {
            // An out-of-range click position or another failure is only printed, and the manager
            // is returned as far as it was filled.
            e.printStackTrace();
        }

        return mNearStockManager;
    }
}
