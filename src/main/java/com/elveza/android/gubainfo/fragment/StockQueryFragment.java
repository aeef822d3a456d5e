/*
 * Runs a stock search screen. With an empty query on a normal page it lists recent searches from
 * SearchHistory, which is loaded once from recent_search.xml, and it can add a collapsible header
 * of hot stocks. Otherwise it queries the local stock database on a single-thread executor and
 * posts the records to setDataHandler. That handler runs on the thread that built the fragment; it
 * rebuilds searchList, filters out index stocks into the adapter, and toggles the empty hint and
 * the footers. A tapped result is either sent back to the calling activity as its result
 * (FROM_STOCK_PAGE) or opens the stock page and is saved to history. onCreateView must build the
 * views and adapter before onActivityCreated sets the adapter type and runs the first search, and
 * setEditText must supply the input box before the keyboard helpers do anything.
 */
package com.elveza.android.gubainfo.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elveza.android.base.fragment.AbsFragment;
import com.elveza.android.display2.SearchHistory;
import com.elveza.android.gubainfo.adapter.StockQueryAdapter;
import com.elveza.android.gubainfo.fragment.util.HotStockHelper;
import com.elveza.android.gubalib.R;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.network.connect.ResponseEvent;
import com.elveza.android.ui.SearchListView;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.RecentSearchSaver;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.SingleThreadExecutor;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.ViewHolderUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.config.SearchConfig;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.core.intl.ui.EmTextView;
import com.elveza.guba.provider.StockQueryView;
import com.elveza.plus.popup.PlusIntentFactory;
import com.elveza.service.search.api.SearchEventHandler;
import com.elveza.service.search.bean.SearchResponse;
import com.elveza.service.search.bean.StockItem;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.IndexCodeFilter;
import com.elveza.stock.util.StockMarketUtil;
import com.elveza.stock.util.xml.StockXmlHandler;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Implements StockQueryView so a host can drive the search through search() and reach the fragment
 * through getFragment().
 */
public class StockQueryFragment extends AbsFragment implements StockQueryView {
    private static final String TAG = "StockQueryFragment";
    /**
     * Argument keys; onActivityCreated reads each one only if it is present, so an absent key
     * keeps the field's initial value.
     */
    public static final String ARG_FROM_PAGE = "arg_from_page";
    public static final String ARG_SEARCH_TEXT = "arg_search_text";
    public static final String NOT_ADD_HINT = "not_add_hint";
    public static final String QUERY_RANGE_FLAG = "query_range_flag";
    /**
     * Values for mFromPage: FROM_STOCK_PAGE turns the screen into a picker that returns the chosen
     * stock, and any other value opens the stock page.
     */
    public static final int FROM_NORMAL_PAGE = 0;
    public static final int FROM_STOCK_PAGE = 1;
    /**
     * Row limit used when the "more" footer is tapped, in place of the default limit of 50 used by
     * search().
     */
    private static final int ALL_LIMIT_COUNT = 5000;

    /**
     * 来源页面标记
     */
    private int mFromPage = 0;
    /**
     * 搜索输入框
     */
    private EditText searchEditView;
    /**
     * 搜索列表ListView
     */
    private SearchListView searchListView;
    private String notAddHint;
    /**
     * 搜索列表Adapter
     */
    private StockQueryAdapter stockQueryAdapter;
    /**
     * 搜索列表数据
     */
    private List<Stock> searchList = new ArrayList<Stock>();
    /**
     * 当前是否显示最近搜索列表
     */
    private boolean isShowRecentList;
    /**
     * Runs database queries one at a time off the UI thread; sendQueryListReq replaces it if it
     * has been terminated.
     */
    private SingleThreadExecutor singleThreadPool;
    /**
     * 用户输入搜索的code
     */
    private String searchKey;
    /**
     * Footer that clears the search history; inflated lazily by showCleanView the first time it
     * must be shown.
     */
    private View cleanView;
    /**
     * 更多 view
     */
    private View getMoreView;
    /**
     * Passed unchanged to queryStockList as its range argument; set from QUERY_RANGE_FLAG, default
     * 0.
     */
    private int queryRangeFlag = 0;
    /**
     * 空页面提示
     */
    private TextView mEmptyView;

    /**
     * 热点股票
     */
    private GridView mHotStockGV;

    /**
     * Adapter for the hot-stock grid; created only together with hotStockHeader in initView.
     */
    private HotStockAdapter mHotStockAdapter;

    private LinearLayout mHotStockLayout;

    /**
     * Cached root view, so later onCreateView calls reuse the same hierarchy and listeners.
     */
    private View mRootView;

    /**
     * Hot-stock header view; it stays null when initView skips the hot-stock section, and onResume
     * and showHotStockView check it for null.
     */
    private View hotStockHeader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates and wires everything, so initView and initRecentSearch run once
        // per fragment instance.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_stock_query, container, false);
            initView(mRootView);
            initRecentSearch();
        }
        // 由于是引用的同一个mRootView，上面要把mRootView从他的parent中移除
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        // A View can have only one parent; re-adding the cached root while it is still attached to
        // an old container would throw IllegalStateException.
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 获取参数
        Bundle arg = getArguments();
        if (arg != null) {
            if (arg.containsKey(ARG_FROM_PAGE)) {
                mFromPage = arg.getInt(ARG_FROM_PAGE, FROM_NORMAL_PAGE);
            }
            if (arg.containsKey(ARG_SEARCH_TEXT)) {
                searchKey = arg.getString(ARG_SEARCH_TEXT);
            }
            if (arg.containsKey(QUERY_RANGE_FLAG)) {
                queryRangeFlag = arg.getInt(QUERY_RANGE_FLAG, 0);
            }
            if (arg.containsKey(NOT_ADD_HINT)) {
                notAddHint = arg.getString(NOT_ADD_HINT);
            }
        }
        // 创建单线程查询执行器
        singleThreadPool = new SingleThreadExecutor();

        // 设置来源页面类型
        stockQueryAdapter.setType(mFromPage);

        // 执行搜索并显示键盘
        this.search(searchKey, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the cached hot stocks at once, then refreshes them from the server only when the
        // cache is stale. The config value is read as seconds: with a value of 300, a request goes
        // out once more than 300000 ms have passed since the last one.
        if (hotStockHeader != null && SearchConfig.isHotStockOn.get()) {
            mHotStockAdapter.setData(HotStockHelper.get());
            // 如果当前时间与上次请求时间之间的差大于阈值，则去请求一次
            long lastRequestTime = HotStockHelper.getLastRequestTime();
            int interval = Integer.parseInt(SearchConfig.sHotStockExpireTime.get());
            if ((System.currentTimeMillis() - lastRequestTime) > interval * 1000) {
                HotStockHelper.sendHotStockRequest(new SearchEventHandler() {
                    @Override
                    public boolean handleEvent(ResponseEvent event) {
                        // Returns false on both paths. On success it replaces the grid data and
                        // caches it; setData ignores a null or empty list, so an empty reply keeps
                        // the old items on screen.
                        if (!event.isSuccess()) return false; // a failed request carries no data
                        List<StockItem> internationalStock = ((SearchResponse.ResultData) event.data).getInternationalStock();
                        StockQueryFragment.this.mHotStockAdapter.setData(internationalStock);
                        HotStockHelper.save(internationalStock);
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Builds the hot-stock header but does not attach it; showHotStockView adds or removes it as
     * the mode changes. It then sets up the result list, the adapter, the keyboard-hiding
     * listeners and the empty hint.
     */
    public void initView(View parent) {
        // 热点股票区域只在个股app中显示
        if (mFromPage != FROM_STOCK_PAGE) {
            // 热点股票区域
            hotStockHeader = View.inflate(getContext(), R.layout.layout_hot_stock, null);
            // 热点股票所在布局
            mHotStockLayout = (LinearLayout) hotStockHeader.findViewById(R.id.ll_hot_stock);
            // 热点股票
            mHotStockGV = (GridView) hotStockHeader.findViewById(R.id.gv_hot_stock);
            // 状态栏
            final EmTextView actionView = (EmTextView) hotStockHeader.findViewById(R.id.tv_state);
            // The starting fold state comes from the preference that onPause writes, so the grid
            // reopens the way the user left it.
            if (isOpenDisplayIndex()) {
                mHotStockGV.setVisibility(View.VISIBLE);
                actionView.setText(LocaleResources.getString(""));
                actionView.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourceUtil.getDrawable(R.drawable.ic_fold_group), null);
            } else {
                mHotStockGV.setVisibility(View.GONE);
                actionView.setText(LocaleResources.getString(""));
                actionView.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourceUtil.getDrawable(R.drawable.ic_unfold_group), null);
            }
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears any slide that is still running so that two toggles cannot overlap on
                    // the grid.
                    mHotStockGV.clearAnimation();
                    // The current label decides the direction: a label matching the expanded-state
                    // text collapses the grid, any other label expands it.
                    if (actionView.getText().equals(LocaleResources.getString(""))) {
                        // Collapse slides the grid up by 1.1 of its own height over 300 ms. The
                        // grid stays VISIBLE until onAnimationEnd hides it and swaps the label and
                        // icon.
                        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                                -1.1f);
                        animation.setDuration(300);
                        mHotStockGV.setAnimation(animation);
                        animation.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                mHotStockGV.clearAnimation();
                                mHotStockGV.setVisibility(View.GONE);
                                actionView.setText(LocaleResources.getString(""));
                                actionView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                        ResourceUtil.getDrawable(R.drawable.ic_unfold_group), null);
                            }
                        });
                    } else {
                        // Expand makes the grid visible first, so the slide from one height above
                        // (-1.0) down to its place can be seen.
                        actionView.setText(LocaleResources.getString(""));
                        actionView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                ResourceUtil.getDrawable(R.drawable.ic_fold_group), null);
                        mHotStockGV.setVisibility(View.VISIBLE);
                        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0);
                        animation.setDuration(300);
                        mHotStockGV.setAnimation(animation);
                    }
                }
            });
            mHotStockAdapter = new HotStockAdapter(getContext());
            mHotStockGV.setAdapter(mHotStockAdapter);
        }
        searchListView = (SearchListView) parent.findViewById(R.id.lv_search_list);
        // The adapter is handed searchList here; each refresh later pushes a filtered copy through
        // setDatas in updateQueryResultAdapter.
        stockQueryAdapter = new StockQueryAdapter(mActivity, getFragmentManager(), searchList);

        // 添加不可见的头部
        View header = new View(getContext());
        header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        searchListView.addHeaderView(header);

        searchListView.setAdapter(stockQueryAdapter);
        stockQueryAdapter.setOnStockQueryItemClickListener(new StockQueryAdapter.OnStockQueryItemClickListener() {
            @Override
            public void onItemClick(int position, StockQueryAdapter adapter) {
                StockQueryFragment.this.queryResultClick(position, adapter);
            }

            @Override
            public void onAddStock() {
                hideSystemKeyBoard();
            }
        });

        searchListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 列表滑动时隐藏键盘
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                        || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    hideSystemKeyBoard();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        searchListView.setOnClickNoDateAreaListener(new SearchListView.NoDataAreaListener() {

            @Override
            public void onClickNoDateArea() {
                hideSystemKeyBoard();
            }
        });
        // Shown by setDataHandler only when a non-empty query produced no rows.
        mEmptyView = (TextView) parent.findViewById(R.id.tv_empty_hint);
    }

    /**
     * 清空搜索历史
     */
    private void clearRecentStock() {
        // Clears the saved file and the in-memory history together, so the next initRecentSearch
        // finds nothing to reload.
        RecentSearchSaver saver = new RecentSearchSaver(mActivity);
        saver.save("recent_search.xml", "");
        SearchHistory.getInstance().clear();
    }

    /**
     * 将保存在 app/xxx/files/recent_search.xml 的股票列表读取出来
     */
    private void initRecentSearch() {
        // Loads only while the in-memory history is empty, so items added this session are not
        // duplicated from the file. A missing files directory or a missing file just returns.
        if (SearchHistory.getInstance().size() == 0) {
            File parent = AppContextHolder.getContext().getFilesDir();    //文件的目录
            if (parent == null || !parent.exists())
                return;
            File file = new File(parent.getPath(), "recent_search.xml");    //需要的文件
            if (!file.exists())
                return;
            readRecentXml();
        }
    }

    private void readRecentXml() {
        try {
            InputStream is = mActivity.openFileInput("recent_search.xml");
            InputSource inputSource = new InputSource(is);
            SAXParserFactory sf = SAXParserFactory.newInstance();
            XMLReader xr = sf.newSAXParser().getXMLReader();
            StockXmlHandler handler = new StockXmlHandler();
            xr.setContentHandler(handler);
            xr.parse(inputSource);
            ArrayList<Stock> stocks = handler.getStocks();
            if (stocks == null)
                return;
            // Adds the parsed stocks in reverse of their file order, from the last record to the
            // first.
            int startIndex = stocks.size() - 1;
            for (int i = startIndex; i >= 0; i--) {
                Stock stock = stocks.get(i);
                SearchHistory.getInstance().add(stock.getStockCodeWithMarket(), stock.getStockName(), stock.getStockType(), stock.getMarketValue());
            }
            is.close();
        } catch (Exception e) {
            // Any parse or I/O error stops loading; stocks added before the failure stay in the
            // history.
            Logger.error(TAG, "readRecentXml", e);
        }
    }

    /**
     * 点击查询结果后触发逻辑
     *
     * @param position：查询结果list的索引
     * @param adapter：查询结果list的Adapter
     */
    private void queryResultClick(int position, Adapter adapter) {
        try {
            // A null item is ignored, and any exception, such as a bad cast or position, is only
            // logged.
            Stock stock = (Stock) adapter.getItem(position);
            if (stock == null)
                return;
            String code = stock.getStockCodeWithMarket();
            // The event tag marks whether the tap came from the recent list or from live results.
            EMLogEvent.w(searchListView, isShowRecentList ? "search.gp.ls" : "", code);
            // Picker mode returns the stock and does not record it in history; the normal path
            // opens the stock page and then records it.
            if (mFromPage == FROM_STOCK_PAGE)// 股票选择页面，点击某个列表项后向上一页面返回结果
            {
                returnForResult(stock);
            } else {
                goToStockActivity(stock);
                addRecentSearchStock(stock);
            }
        } catch (Exception e) {
            Logger.error(TAG, "queryResultClick", e);
        }
    }

    /***
     * 跳转到个股页面并关闭当前页面
     *
     * @param stock:选择的股票
     */
    private void goToStockActivity(Stock stock) {
        if (stock == null)
            return;
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        // The target activity is named by a string and resolved at runtime; the search activity is
        // finished right after starting it.
        intent.setClassName(mActivity, "com.elveza.android.activity.StockActivity");
        bundle.putSerializable("stock", stock);
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
        mActivity.finish();
    }

    /***
     * 设置Activity的Result并销毁当前页面
     *
     * @param stock:选择的股票
     */
    private void returnForResult(Stock stock) {
        Bundle bundle = new Bundle();
        Intent intent1 = new Intent();
        bundle.putSerializable("stock", stock);
        intent1.putExtras(bundle);
        // The caller receives RESULT_OK with the Stock stored as a serializable extra under
        // "stock".
        mActivity.setResult(Activity.RESULT_OK, intent1);
        mActivity.finish();
    }

    /**
     * 将选择的股票加入最近搜索并保存
     */
    private void addRecentSearchStock(Stock stock) {
        // The in-memory history is updated at once, and writing it to disk runs on a new thread so
        // the UI thread does not wait.
        SearchHistory.getInstance().add(stock.getStockCodeWithMarket(), stock.getStockName(), stock.getStockType(), stock.getMarketValue());
        new Thread(new RecentSearchSaver(mActivity)).start();
    }

    /**
     * 搜索主函数
     *
     * @param query            搜索关键词
     * @param showInputKeyBoad 是否显示键盘
     */
    @Override
    public void search(String query, boolean showInputKeyBoad) {
        // The keyboard request comes before every early return, so an empty query or a special
        // keyword still brings up the keyboard.
        if (showInputKeyBoad)
            //如果需要显示键盘，显示并准备EditText输入
            showStockQueryKeyBoard();
        // Null becomes empty and input is trimmed, so "  " is treated as empty and shows the
        // recent list instead of querying.
        searchKey = query == null ? "" : query.trim();
        // 如果输入的字符串为空，直接显示最近搜索
        if (searchKey.equals("")) {
            setSearchData(null);
            return;
        }
        // 特殊测试口令，用于跳转测试页面
        if (SearchConfig.enableTestPage.get() && searchKey.equalsIgnoreCase("pppppp")) {
            DialogUtil.showDialog(mActivity, "", "",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = ModuleRouter.getService(PlusIntentFactory.class).createLoginIntent(mActivity);
                            mActivity.startActivity(intent);
                        }
                    },
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            return;
        } else if (searchKey.equalsIgnoreCase("tttttt")) {
            DialogUtil.showDialog(mActivity, "",
                    "",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = ModuleRouter.getService(PlusIntentFactory.class).createDetailIntent(mActivity);
                            mActivity.startActivity(intent);
                        }
                    },
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            return;
        }

        // Default limit of 50; showGetMoreView compares the returned record count with this same
        // 50 to decide whether "more" is offered.
        sendQueryListReq(50);
    }

    /**
     * 异步查询股票列表
     *
     * @param limit 查询限制条数
     */
    private synchronized void sendQueryListReq(final int limit) {
        // Synchronized on the fragment so the executor cannot be replaced twice at once; an empty
        // key posts a null result instead.
        if (null == searchKey || searchKey.equals("")) {
            setSearchData(null);
            return;
        }
        // A terminated executor cannot accept tasks, for example after onDestroy shut it down, so
        // a new one is created here.
        if (singleThreadPool.isTerminated()) {
            singleThreadPool = new SingleThreadExecutor();
        }
        singleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The task reads the searchKey field when it runs, not when it was submitted,
                    // so a key that changed or was cleared in between is the one used or skipped.
                    if (StringUtils.isEmpty(searchKey))
                        return;

                    // Results go through setSearchData to the UI thread. On an exception nothing
                    // is posted, so the list keeps its previous rows.
                    List<StockDataBaseHelper.StockRecord> list = StockDataBaseHelper.getInstance().queryStockList(searchKey, limit, queryRangeFlag, true);
                    setSearchData(list);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 将查询到的结果显示在界面上
     */
    private void setSearchData(List<StockDataBaseHelper.StockRecord> searchListRaw) {
        // A message with null obj means the recent list should be shown, or there were no results.
        Message msg = setDataHandler.obtainMessage();
        if (searchListRaw != null)
            msg.obj = searchListRaw;
        msg.sendToTarget();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * results posted from the executor are applied there.
     */
    private final Handler setDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops results that arrive after the activity is finishing or before the list view
            // exists.
            if (mActivity == null || mActivity.isFinishing() || searchListView == null)
                return;
            int requestListCount;
            // Recent mode needs both a normal page and an empty key. In picker mode an empty key
            // takes the else branch, which empties the list and keeps the empty hint hidden.
            boolean showRecent = mFromPage == FROM_NORMAL_PAGE && StringUtils.isEmpty(searchKey);
            if (showRecent) {
                // 显示热门股票-隐藏更多条目-显示最近搜索-显示清空历史-隐藏空页面提示
                showHotStockView(true);
                showGetMoreView(false, 0);
                showRecentList();
                // The clear-history footer appears only when the history produced at least one
                // stock.
                showCleanView(searchList != null && searchList.size() != 0);
                mEmptyView.setVisibility(View.GONE);
                isShowRecentList = true;
            } else {
                // 请求的query结果数量
                requestListCount = 0;
                // 清空列表原有数据
                searchList.clear();
                if (StringUtils.isNotEmpty(searchKey)) {
                    if (msg.obj != null) {
                        List<StockDataBaseHelper.StockRecord> searchList = (List<StockDataBaseHelper.StockRecord>) msg.obj;
                        if (searchList != null) {
                            // Counts raw records, including any later dropped or filtered out, so
                            // the "more" decision follows the database count and not the displayed
                            // count.
                            requestListCount = searchList.size();
                            for (int i = 0; i < requestListCount; i++) {
                                StockDataBaseHelper.StockRecord stockRecord = searchList.get(i);
                                Stock stock = StockDataBaseHelper.getStockUseQueryResult(stockRecord);
                                if (stock != null) {
                                    stock.setPinyin(stockRecord.pinyin);
                                    StockQueryFragment.this.searchList.add(stock);
                                }
                            }
                        } else
                            Logger.info(TAG, "query no data searchKey:" + searchKey);
                    }
                }
                // 隐藏热门股票-隐藏清空历史-更新结果填充Adapter-计算结果总数
                showHotStockView(false);
                showCleanView(false);
                updateQueryResultAdapter();
                // Counted after index stocks are filtered out and possibly after the header and
                // footers change.
                int totalListCount = stockQueryAdapter.getCount();
                // 有结果时传入请求到的条数，等于50时显示更多条目
                showGetMoreView(true, totalListCount <= 0 ? totalListCount : requestListCount);
                // 将list跳转到开始的位置
                searchListView.setSelection(totalListCount <= 50 ? 0 : 50);
                // 未输入关键字或已查询到数据时隐藏空提示
                mEmptyView.setVisibility((StringUtils.isEmpty(searchKey) || totalListCount > 0) ? View.GONE : View.VISIBLE);
                isShowRecentList = false;
            }
        }
    };

    /**
     * 隐藏和显示热点股票区域
     */
    private void showHotStockView(boolean shouldShow) {
        // Without a hot-stock header there is nothing to attach or detach.
        if (hotStockHeader == null)
            return;
        if (shouldShow) {
            // A count of exactly 1 (only the spacer) means the header is absent, so it is added
            // only once. Its inner layout shows only on a normal page with the hot-stock switch
            // on.
            if (searchListView.getHeaderViewsCount() == 1) {
                searchListView.addHeaderView(hotStockHeader);
                if (!(mFromPage == FROM_NORMAL_PAGE && SearchConfig.isHotStockOn.get())) {
                    mHotStockLayout.setVisibility(View.GONE);
                } else {
                    mHotStockLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // More than one header means the hot-stock header is attached.
            if (searchListView.getHeaderViewsCount() > 1) {
                searchListView.removeHeaderView(hotStockHeader);
            }
        }
    }

    /**
     * 显示最近搜索
     */
    private void showRecentList() {
        // Rebuilds the list from history by looking up each entry's code (element 0) in the local
        // database; codes the database no longer knows are skipped.
        searchList.clear();
        Vector<String[]> vector = SearchHistory.getInstance().getItems();
        if (null != vector && vector.size() > 0) {
            for (String[] item : vector) {
                StockDataBaseHelper.StockRecord stockRecord = StockDataBaseHelper.getInstance().queryStockByCode(item[0]);
                Stock stock = StockDataBaseHelper.getStockUseQueryResult(stockRecord);
                if (stock != null)
                    searchList.add(stock);
            }
        }
        updateQueryResultAdapter();
    }

    /**
     * 更新查询结果数据
     */
    private void updateQueryResultAdapter() {
        // Index stocks are left out of what the adapter shows, but searchList keeps them.
        stockQueryAdapter.setDatas(IndexCodeFilter.filterOutIndexStocks(searchList));
    }

    /**
     * 隐藏和显示清空搜索历史条目
     */
    private void showCleanView(boolean shouldShow) {
        // Nothing to hide when the footer was never created, so it is inflated only the first time
        // it must be shown.
        if (searchListView == null || (cleanView == null && !shouldShow))
            return;
        if (cleanView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            cleanView = layoutInflater.inflate(R.layout.view_clean_query_history, null);
            cleanView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirms only when history exists; on confirm it clears history, shows the
                    // now-empty recent list and drops this footer.
                    Vector<String[]> histories = SearchHistory.getInstance().getItems();
                    if (histories == null || histories.size() == 0)
                        return;
                    DialogUtil.showDialog(mActivity, null, LocaleResources.getString("", ""),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    clearRecentStock();
                                    showRecentList();
                                    if (searchListView.getFooterViewsCount() > 0) {
                                        searchListView.removeFooterView(cleanView);
                                    }
                                }
                            },
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });

                }
            });
        }
        // The count covers every footer, this one and the "more" footer alike, so this one is
        // added only when the list has no footer at all.
        int count = searchListView.getFooterViewsCount();
        if (shouldShow) {
            if (count == 0)
                searchListView.addFooterView(cleanView);
        } else {
            if (count > 0)
                searchListView.removeFooterView(cleanView);
        }
    }

    /**
     * 显示和隐藏更多按钮条目
     */
    private void showGetMoreView(boolean shouldShow, int requestCount) {
        if (searchListView == null)
            return;
        // Inflated once and reused; its click listener is attached on add and removed on detach.
        if (getMoreView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            getMoreView = layoutInflater.inflate(R.layout.view_get_more, null);
        }
        int count = searchListView.getFooterViewsCount();
        if (shouldShow) {
            // 只有当请求的limit和request数量相等的时候才显示更多
            if (count == 0 && requestCount == 50) {
                setGetMoreViewEnable(true);
                searchListView.addFooterView(getMoreView);
                getMoreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Re-runs the same key with the 5000-row limit and shows the spinner; the
                        // handler then updates the footer from the new record count.
                        sendQueryListReq(ALL_LIMIT_COUNT);
                        setGetMoreViewEnable(false);
                    }
                });
            } else if (requestCount != 50 && count > 0) {
                searchListView.removeFooterView(getMoreView);
                getMoreView.setOnClickListener(null);
            }
        } else {
            if (count > 0) {
                searchListView.removeFooterView(getMoreView);
                getMoreView.setOnClickListener(null);
            }
        }
    }

    /**
     * 设置更多视图
     */
    private void setGetMoreViewEnable(boolean isNormal) {
        if (getMoreView == null)
            return;
        // true shows the action hint, false swaps it for the progress bar while the larger query
        // runs.
        if (isNormal) {
            getMoreView.findViewById(R.id.tv_action_hint).setVisibility(View.VISIBLE);
            getMoreView.findViewById(R.id.progressBar).setVisibility(View.GONE);
        } else {
            getMoreView.findViewById(R.id.tv_action_hint).setVisibility(View.GONE);
            getMoreView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 强制隐藏输入法键盘
     */
    public void hideSystemKeyBoard() {
        // Does nothing without a context or an input box, acts only when the input method manager
        // reports active, and swallows any exception.
        try {
            Context context = getContext();
            if (context != null && searchEditView != null) {
                InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (im != null && im.isActive())
                    im.hideSoftInputFromWindow(searchEditView.getWindowToken(), 0); // 强制隐藏键盘
            }
        } catch (Exception e) {
        }
    }

    /**
     * 强制激活输入法键盘并聚焦
     */
    public void showStockQueryKeyBoard() {
        try {
            Context context = getContext();
            if (context != null && searchEditView != null) {
                InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_FORCED keeps the keyboard open until it is hidden explicitly, for example
                // by hideSystemKeyBoard.
                if (im != null && im.isActive())
                    im.showSoftInput(searchEditView, InputMethodManager.SHOW_FORCED); // 强制显示键盘
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mHotStockGV != null) {
            // Saves whether the grid is expanded; initView reads it through isOpenDisplayIndex on
            // the next creation.
            StockQueryFragment.setOpenDisplayIndex(mHotStockGV.getVisibility() == View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        // Stops the executor on teardown; sendQueryListReq creates a new one if a search runs
        // again.
        if (!singleThreadPool.isTerminated()) {
            singleThreadPool.shutdown();
        }
        super.onDestroy();
    }

    public void setEditText(EditText inputEditText) {
        this.searchEditView = inputEditText;
    }

    public static boolean isOpenDisplayIndex() {
        // Defaults to false, so the hot-stock grid starts collapsed until the user has expanded it
        // once.
        SharedPreferences preferences = AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
        return preferences.getBoolean("hot_stock_open_display", false);
    }

    public static void setOpenDisplayIndex(boolean isOpen) {
        SharedPreferences preferences = AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
        // commit() writes synchronously and blocks the calling thread until the preference is
        // stored.
        preferences.edit().putBoolean("hot_stock_open_display", isOpen).commit();
    }

    /**
     * Grid adapter for the hot stocks; it wraps each server StockItem so the code with market is
     * computed once per item.
     */
    private class HotStockAdapter extends BaseAdapter {
        private List<LocaleHotStockItem> mHotStockItems = new ArrayList<>();
        private LayoutInflater mInflater;

        HotStockAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        public void setData(List<StockItem> data) {
            // A null or empty list is ignored and the current items stay, so a failed or empty
            // refresh never blanks the grid.
            if (data == null || data.size() == 0) {
                return;
            }
            mHotStockItems.clear();
            for (int i = 0; i < data.size(); i++) {
                mHotStockItems.add(new LocaleHotStockItem(data.get(i)));
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mHotStockItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions give null instead of throwing.
            if (mHotStockItems != null && position >= 0 && position < mHotStockItems.size()) {
                return mHotStockItems.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Reuses convertView when given; ViewHolderUtil caches the text view lookup on it.
                convertView = mInflater.inflate(R.layout.item_stock_query_hot_stock, null);
            }
            TextView tvStock = (TextView) ViewHolderUtil.get(convertView, R.id.tv_hot_stock);
            final LocaleHotStockItem stockItem = mHotStockItems.get(position);
            tvStock.setText(stockItem.getDisplayName());
            tvStock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A code the local database cannot resolve, including a null code from a
                    // missing market prefix, makes the tap do nothing.
                    Stock stock = StockDataBaseHelper.getInstance().queryStockUseCode(stockItem.getCodeWithMarket());
                    if (stock == null) {
                        return;
                    }
                    // Always opens the stock page and records history, the same as a normal-page
                    // result tap, whatever mFromPage is.
                    EMLogEvent.w(v, "search.gp.rm", stock.getStockCodeWithMarket());
                    goToStockActivity(stock);
                    addRecentSearchStock(stock);
                }
            });
            return convertView;
        }
    }

    /**
     * Pairs a server hot-stock item with its code-with-market, which is built once in the
     * constructor.
     */
    private class LocaleHotStockItem {
        // 服务器返回的热点股票
        private final StockItem mHotStockItem;
        // 带市场的股票code如（sz002703）
        private final String mCodeWithMarket;

        public LocaleHotStockItem(StockItem stockItem) {
            mHotStockItem = stockItem;
            mCodeWithMarket = createCodeWithMarket(stockItem);
        }

        public String getDisplayName() {
            return mHotStockItem.getShortName();
        }

        public String getCodeWithMarket() {
            return mCodeWithMarket;
        }

        private String createCodeWithMarket(StockItem stockItem) {
            String code = stockItem.getCode();
            // Without a market prefix the code cannot be qualified, so null is stored and taps on
            // this item do nothing.
            String marketPrefix = StockMarketUtil.getMarketPrefix(stockItem.getMarket(), true);
            if (StringUtils.isEmpty(marketPrefix)) {
                return null;
            }
            return StockMarketUtil.joinMarketAndCode(marketPrefix, code);
        }
    }

    @Override
    public Fragment getFragment() {
        return this;
    }
}
