/*
 * Hosts a landscape chart view of one stock that the user can page through a list of related
 * stocks, kept in a NearStockManager taken from the intent or rebuilt from saved state. A pager
 * cycles over at most three reusable HorizontalStockItem views, and bindPage binds the selected
 * stock to the current one and its neighbours to the other two. A shared PriceBoardFragment
 * follows whichever item is current and takes that item's chart configuration. Chart type is
 * chosen from the IndexBar and pushed to every item. The stock can be shared as text or as a
 * screenshot with a QR strip, and the portrait StockActivity receives the current stock, list and
 * chart on exit.
 */
package com.elveza.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.elveza.android.adapter.StockNavigationAdapter;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.base.stock.StockConstantsManager;
import com.elveza.android.chart.ChartConfigHolder;
import com.elveza.android.display2.ScreenKeeper;
import com.elveza.android.drawing.DrawingBoard;
import com.elveza.android.i.OnShareItemListener;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.share.ShareTextBuilder;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.android.stockdetail.fragment.chart.KLineChartFragment;
import com.elveza.android.stockdetail.fragment.chart.PriceBoardFragment;
import com.elveza.android.stockdetail.fragment.chart.StockChartGroupFragment;
import com.elveza.android.stockdetail.fragment.chart.StockChartGroupHorizontalFragment;
import com.elveza.android.ui.CycleViewPager;
import com.elveza.android.ui.DialogHelper;
import com.elveza.android.ui.HorizontalStockItem;
import com.elveza.android.ui.IndexBar;
import com.elveza.android.ui.PeriodSelectWindow;
import com.elveza.android.util.ClickFeedback;
import com.elveza.android.util.FragmentUtils;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.TextViewUtil;
import com.elveza.android.util.TimeManager;
import com.elveza.android.util.ToastUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.manager.RecentlyViewedStockManager;
import com.elveza.stock.selfstock.display.SelfStockManager;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.ui.StockGroupAdder;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import java.io.Serializable;
import java.util.ArrayList;

import skin.lib.SkinManager;

/**
 * Callbacks from the pager drive stock binding, and callbacks from the index bar drive chart
 * switching; both rely on fields set up in onCreate and initViews.
 */
public class HorizontalStockActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        IndexBar.OnIndexClickListener {

    private View rootLayout;
    private TextView stockNameText;
    private TextView stockCodeText;
    private TextView favorText; // 添加/删除自选
    private IndexBar indexBar;
    private PriceBoardFragment priceBoardFragment;
    private DrawingBoard drawingBoard;
    private Stock stock;
    /**
     * Pooled page views, either one or three, reused by position modulo 3 rather than one view per
     * stock.
     */
    private ArrayList<HorizontalStockItem> stockItems = new ArrayList<>();
    private CycleViewPager viewPager;
    /**
     * Item bound to the selected page; activated on resume and page selection, inactivated on
     * pause and before switching to another page.
     */
    private HorizontalStockItem currentItem;
    /**
     * Number of stocks in the pager, from the intent extra "count" (default 1); it also decides
     * whether one or three item views are created.
     */
    private int count;
    /**
     * True until the first bindPage; onResume uses it to jump to the starting stock once, and
     * bindPage uses it to apply defaultChart once.
     */
    private boolean needsInit = true;
    /**
     * Chart requested by the caller via "KEY_STOCK_CHART_DEFAULT"; stays null when the extra is
     * missing or of another type.
     */
    private StockChartGroupFragment.StockChart defaultChart;
    /**
     * When true, the near-stock list is shifted by the static NearStockHelper on every page change
     * instead of being passed along to the portrait screen.
     */
    private boolean pagingByStockCode;
    /**
     * Ordered list of pageable stocks; its index plus one is the pager position used by
     * setCurrentItem.
     */
    private NearStockManager nearStockManager = NearStockManager.newInstance();
    private ListView stockListView;
    private ImageView navigateImage;
    /**
     * Whether the side list of stocks is shown at all; its open or closed state is stored
     * separately in preferences.
     */
    private boolean showNavigation = false;

    private Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before anything else because loadIntentData dereferences the stock without a
        // null check; a stock missing either code closes the screen after a toast.
        if (hasInvalidStock()) {
            Toast.makeText(this, LocaleResources.getString(""), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // Must run before initViews, which builds the navigation adapter and pager from
        // nearStockManager and count.
        loadIntentData(savedInstanceState);
        setContentView(R.layout.activity_horizontal_stock_activity);
        context = this;
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the stock list so loadIntentData can restore it when the recreated activity has an
        // empty manager; any exception from the superclass save is caught and dropped.
        outState.putParcelableArrayList("list", nearStockManager.getCopyArrayList());
        try {
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStop() {
        // Exceptions thrown by the superclass stop are caught and ignored.
        try {
            super.onStop();
        } catch (Exception e) {
        }
    }

    private boolean hasInvalidStock() {
        // Reads the same "stock" extra that loadIntentData uses, so both checks agree on which
        // stock is shown.
        Stock stock = (Stock) getIntent().getSerializableExtra("stock");
        return stock == null || TextUtils.isEmpty(stock.getStockCodeWithMarket()) || TextUtils.isEmpty(stock.getCode());
    }

    /**
     * Fills the stock, near-stock list, page count, default chart and paging and navigation flags
     * from the intent, in that order.
     */
    private void loadIntentData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        stock = (Stock) intent.getSerializableExtra("stock");
        NearStockManager manager = (NearStockManager) intent.getSerializableExtra("KEY_NEAR_STOCK_MANAGER");
        // Without a list from the caller, the fresh manager holds just the current stock, so a
        // lone stock still has index 0.
        if (manager == null) {
            nearStockManager.add(stock.getStockCodeWithMarket(), stock.getStockName());
        } else {
            nearStockManager = manager;
        }
        Logger.debug("HorizontalStockActivity", "getIntentData mStock is==>>>>" + stock);

        count = intent.getIntExtra("count", 1);
        Serializable serializable = intent.getSerializableExtra("KEY_STOCK_CHART_DEFAULT");
        // The instanceof check also rejects null, so a wrong or missing extra simply leaves
        // defaultChart unset.
        if (serializable != null && serializable instanceof StockChartGroupFragment.StockChart) {
            defaultChart = (StockChartGroupFragment.StockChart) serializable;
        }
        pagingByStockCode = intent.getBooleanExtra("KEY_PAGING_BY_STOCK_CODE", false);

        // The class loader is set before reading so the Parcelable StockInfo entries can be
        // unmarshalled; restoring happens only when the intent gave nothing usable.
        if (nearStockManager.isNull() && savedInstanceState != null) {
            savedInstanceState.setClassLoader(NearStockManager.StockInfo.class.getClassLoader());
            nearStockManager.copy(savedInstanceState.getParcelableArrayList("list"));
        }
        showNavigation = intent.getBooleanExtra("key_is_show_stock_navigation", false);
    }

    /**
     * Navigation list, title views, pager buttons, price board, drawing board, item pool, pager
     * adapter and favourite button are wired here; onResume depends on all of them being in place.
     */
    private void initViews() {
        initNavigationList();
        rootLayout = findViewById(R.id.rl_root);
        // titlebar title
        stockNameText = (TextView) findViewById(R.id.txt_stockname);
        stockCodeText = (TextView) findViewById(R.id.txt_stockcode);
        favorText = (TextView) findViewById(R.id.tv_add_or_delete_favor);
        indexBar = (IndexBar) findViewById(R.id.indexLayout);
        // Marks the minute-chart button with a triangle, as it opens a popup of minute charts
        // instead of a chart directly.
        indexBar.setDrawTriangle(StockChartGroupFragment.minuteIndex, true);
        TextView btTitleToolbarPortrait = (TextView) findViewById(R.id.button_portrait);
        btTitleToolbarPortrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //竖屏
                EMLogEvent.logEvent(context, "");
                openPortraitActivity();
            }
        });

        TextView btTitleToolbarPrev = (TextView) findViewById(R.id.button_previous);
        btTitleToolbarPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//上一只
                ClickFeedback.disableTemporarily(v, 300);
                EMLogEvent.logEvent(context, "");
                // Previous and next move the pager one page with animation; the 300 ms disable
                // stops rapid taps from queuing several moves.
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
            }
        });
        TextView btTitleToolbatNext = (TextView) findViewById(R.id.button_next);
        btTitleToolbatNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//下一只
                ClickFeedback.disableTemporarily(v, 300);
                EMLogEvent.logEvent(context, "");
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }
        });
        // Reuses or adds the price board fragment by tag and tells it to use the landscape layout.
        priceBoardFragment = (PriceBoardFragment) getFragment(R.id.price_board_container, PriceBoardFragment.class, "PriceBoardFragment");
        priceBoardFragment.setParameter("KEY_CHART_ORIENTATION_TYPE", "CHART_ORIENTATION_LANDSCAPE");
        drawingBoard = (DrawingBoard) findViewById(R.id.drawing_board);
        //HOME NEXT PRE
        int len = count > 1 ? 3 : 1;
        // 生成控件
        for (int i = 0; i < len; i++) {
            // Every item shares the same drawing board, and the board's share listener is set
            // again on each pass of this loop, all to shareStock.
            HorizontalStockItem item = new HorizontalStockItem(this);
            item.setOnToFullScreenButtClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPortraitActivity();
                }
            });
            //注册分享回调事件
            drawingBoard.setOnShareClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareStock();
                }
            });
            item.setDrawingBoard(drawingBoard);
            stockItems.add(item);
        }

        // The adapter hands out pooled views by position modulo 3 and reports count as the real
        // page count.
        viewPager = (CycleViewPager) findViewById(R.id.viewPager);
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(new CycleViewPager.CyclePagerAdapter() {
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                viewPager.requestLayout();
            }

            @Override
            public View getRealView(int position) {
                return stockItems.get(position % 3);
            }

            @Override
            public int getRealCount() {
                return count;
            }
        });
        indexBar.setOnIndexClickListener(this);
        favorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is set only by updateFavorButton, so a click before the first bindPage
                // does nothing.
                if (v.getTag() == null || stock == null) {
                    return;
                }
                // The tag holds whether the stock is already a self-selected stock; the negation
                // is passed on so a click flips the current state.
                boolean hasStock = (Boolean) v.getTag();
                StockGroupAdder stockGroupAdder = new StockGroupAdder(HorizontalStockActivity.this, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (msg.what == StockGroupAdder.MSG_STOCK_ADDED
                                || msg.what == StockGroupAdder.MSG_GROUP_CREATED) {
                            // After a stock is added or a group is created, the label is refreshed
                            // from SelfStockManager rather than assumed.
                            updateFavorButton(SelfStockManager.getInstance().hasStock(stock.getStockCodeWithMarket(), true));
                        }
                    }
                });
                stockGroupAdder.addSingleStock(stock.getStockCodeWithMarket(), stock.getStockType(), stock.getStockName(), !hasStock, true);
            }
        });
    }

    /**
     * Does nothing unless the intent asked for navigation, which is why later uses of
     * stockListView and navigateImage are all guarded by showNavigation.
     */
    private void initNavigationList() {
        if (showNavigation) {
            stockListView = (ListView) findViewById(R.id.lv_stock);
            navigateImage = (ImageView) findViewById(R.id.iv_navigate);
            stockListView.setVisibility(View.VISIBLE);
            navigateImage.setVisibility(View.VISIBLE);
            stockListView.setAdapter(new StockNavigationAdapter(nearStockManager.getCopyList()));
            stockListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping the row that is already selected is ignored; any other row moves the
                    // pager with the same +1 offset onResume uses.
                    if (position == ((StockNavigationAdapter) stockListView.getAdapter()).getSelectedIndex()) {
                        return;
                    }
                    viewPager.setCurrentItem(position + 1, false);
                }
            });
            navigateImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null tag counts as open, since the list starts visible; each click stores
                    // the flipped state and hides or shows the list with the matching icon.
                    boolean opened = v.getTag() == null ? true : (boolean) v.getTag();
                    v.setTag(!opened);
                    stockListView.setVisibility(opened ? View.GONE : View.VISIBLE);
                    navigateImage.setImageResource(opened ? SkinManager.getInstance().getId(R.drawable.horizontal_stock_expand_list) : SkinManager.getInstance().getId(R.drawable.horizontal_stock_fold_list));
                }
            });
        }
    }

    public Fragment getFragment(int containerId, Class<? extends Fragment> clz, String tag) {
        return FragmentUtils.showFragment(getSupportFragmentManager(), containerId, clz, tag);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only on the first resume is the pager moved to the starting stock; an unknown stock
        // (negative position) falls back to the first entry.
        if (needsInit) {//如果是第一次显示直接定位到stock对象对应的偏移量
            int position = nearStockManager.getPosition(stock.getStockCodeWithMarket());
            if (position < 0) {
                position = 0;
            }
            viewPager.setCurrentItem(position + 1, false); //interaction with viewPager
            // With a single stock the page is bound directly by calling onPageSelected(0), rather
            // than through the pager callback.
            if (count == 1) {
                onPageSelected(0);
            }

            if (showNavigation) {
                syncNavigationSelection(position);
                // The list starts visible with a null tag, so one performClick hides it when the
                // saved preference says closed.
                if (!isNavigationOpen()) {
                    navigateImage.performClick();
                }
            }
        }

        // On first resume bindPage has already activated the item, so this call applies again; on
        // later resumes it undoes the inactivate from onPause.
        if (null != currentItem) {
            currentItem.activate();
        }
        if (null != priceBoardFragment) {
            priceBoardFragment.activate();
        }
        if (ScreenKeeper.getInstance().isKeepScreenOn()) {
            ScreenKeeper.getInstance().keepActivityAwake(this);
        }
        // A layout pass is requested 200 ms after resume, if the root view exists.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rootLayout != null) {
                    rootLayout.requestLayout();
                }
            }
        }, 200);
    }

    /**
     * Marks the row as selected and scrolls only when it lies outside the visible rows; the scroll
     * is posted to the main looper rather than run inline.
     */
    private void syncNavigationSelection(final int position) {
        ((StockNavigationAdapter) stockListView.getAdapter()).setSelectedIndex(position);
        if (position < stockListView.getFirstVisiblePosition() || position > stockListView.getLastVisiblePosition()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    stockListView.setSelection(position);
                }
            });
        }
    }


    /**
     * Items and price board are inactivated before the superclass pause, and the visible state of
     * the list is saved so the next onResume can restore it.
     */
    @Override
    protected void onPause() {
        if (null != currentItem) {
            currentItem.inactivate();
        }
        if (null != priceBoardFragment) {
            priceBoardFragment.inactivate();
        }
        super.onPause();

        if (showNavigation) {
            saveNavigationOpen(stockListView.getVisibility() == View.VISIBLE);
        }

        ScreenKeeper.getInstance().releaseActivity(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Treats the position as an index into the stock list; the old item is inactivated first so
     * only one item is active at a time.
     */
    @Override
    public void onPageSelected(int position) {
        logInfo("onPageSelected:" + position);

        if (null != currentItem) {
            currentItem.inactivate();
        }
        // The near-stock list is seeded from the current stock when empty, then shifted for the
        // new position before bindPage reads from it.
        if (pagingByStockCode) {
            if (nearStockManager.getCount() == 0) {
                StockActivity.NearStockHelper.initNearStocks(nearStockManager, stock);
            }
            StockActivity.NearStockHelper.shiftNearStock(nearStockManager, position);
        }
        bindPage(position);

        if (showNavigation) {
            syncNavigationSelection(position);
        }
    }


    /**
     * @param hasFavor true 有则显示删除自选
     */
    private void updateFavorButton(boolean hasFavor) {
        // The tag written here is what the favourite click handler reads to decide between adding
        // and removing.
        if (hasFavor) {
            favorText.setTag(true);// 用tag记录是否收藏
            favorText.setText(LocaleResources.getString(""));
        } else {
            favorText.setTag(false);
            favorText.setText(LocaleResources.getString(""));
        }
    }


    /**
     * 根据viewPager偏移量来绑定股票数据到头部以及对应的HorizontalStockItem对象
     *
     * @param position Item相对viewpager的偏移量
     */
    private void bindPage(int position) {
        // Example with count 5 at position 4: the current item is stockItems[1] and the stock is
        // entry 4 % 5 = 4.
        currentItem = stockItems.get(position % 3);
        if (count > 1) {
            // A null lookup keeps the previous stock, so a short list never clears the header.
            Stock stockAt = nearStockManager.getStockAt(position % count);
            if (null != stockAt) {
                stock = stockAt;
            }
        }
        // Reached with null only when the intent stock was null and the lookup gave nothing.
        if (stock == null) {
            return;
        }

        // Refreshes the favourite label, clears any cached screenshot, then fills the title with
        // the name and code.
        updateFavorButton(SelfStockManager.getInstance().hasStock(stock.getStockCodeWithMarket(), true));
        StockActivity.releaseScreenshot();
        stockNameText.setText(stock.getStockName());

        // Fits the stock name into the title with a limit of 6 and a suffix string.
        TextViewUtil.fitText(stockNameText, 6, LocaleResources.getString(""));
        stockCodeText.setText(stock.getCode());

        if (count > 1) {
            HorizontalStockItem preItem = null, nextItem = null;
            Stock preStock = null, nextStock = null;

            // The neighbours wrap at both ends. With count 5 at position 0, stockItems[2] gets
            // stock 4 and stockItems[1] gets stock 1; at position 4, stockItems[0] gets stock 3
            // and stockItems[2] gets stock 0.
            if (position == 0) {
                preItem = stockItems.get(2);
                preStock = nearStockManager.getStockAt(count - 1);
            } else {
                preItem = stockItems.get(((position - 1)) % 3);
                preStock = nearStockManager.getStockAt(position - 1);
            }

            if (position == count - 1) {
                nextItem = stockItems.get((position + 1) % 3);
                nextStock = nearStockManager.getStockAt(0);
            } else {
                nextItem = stockItems.get((position + 1) % 3);
                nextStock = nearStockManager.getStockAt((position + 1) % count);
            }

            preItem.bindStock(preStock);
            nextItem.bindStock(nextStock);
        }

        // On the first bind only, the caller's chart is applied to the current item and the chart
        // it ends up with is then pushed to the buttons and to every item.
        if (needsInit) {//需要执行一次初始化
            needsInit = false;
            StockChartGroupHorizontalFragment fragment = currentItem.getStockChartGroupFragment();
            fragment.setSelectedChart(defaultChart);//设置默认激活的chart
            StockChartGroupFragment.StockChart chart = fragment.getSelectedChart();
            updateChartButtons(chart);
            bindChartToItems(chart);
        }


        //绑定stock数据到当前item
        currentItem.bindStock(stock);
        currentItem.activate();

        // The price board switches to the current item's chart config, first removing its listener
        // from the old config so it stops getting that item's updates.
        if (null != currentItem && null != currentItem.getStockChartGroupFragment()) {
            ChartConfigHolder oldChartConfig = currentItem.getStockChartGroupFragment().getChartConfig();
            if (null != oldChartConfig) {
                if (priceBoardFragment.getChartConfig() != null) {
                    priceBoardFragment.getChartConfig().removeListener(priceBoardFragment.getChartConfigListener());
                }
                priceBoardFragment.setChartConfig(oldChartConfig);
            }
        }

        // The active flag is cleared before activate(), so activation starts from an inactive
        // state even if the board was already active.
        priceBoardFragment.bindStock(stock);
        priceBoardFragment.setActive(false);
        priceBoardFragment.activate();

        //更新最近浏览的stock数据
        RecentlyViewedStockManager.getInstance().addRecentStock(stock.getStockCodeWithMarket(), stock.getStockName());
    }

    /**
     * Hands the current state to StockActivity in portrait mode and finishes this screen; the
     * near-stock list travels only when paging is not by stock code, because in that mode the list
     * is rebuilt from the stock.
     */
    private void openPortraitActivity() {
        Intent intent = new Intent(HorizontalStockActivity.this, StockActivity.class);
        intent.putExtra("isPortrait", true);
        intent.putExtra("fromGuba", getIntent().getBooleanExtra("fromGuba", false));
        intent.putExtra("noclearcache", getIntent().getBooleanExtra("noclearcache", false));
        intent.putExtra("KEY_PAGING_BY_STOCK_CODE", pagingByStockCode);
        if (!pagingByStockCode) { //如果不是通过stockCode翻页，就需要传递nearStockManager
            intent.putExtra("KEY_NEAR_STOCK_MANAGER", nearStockManager);
        }
        intent.putExtra("stock", stock);
        intent.putExtra("key_is_show_stock_navigation", showNavigation);
        if (null != currentItem) {
            //将当前的chart设置到intent中
            StockChartGroupFragment.StockChart chart = currentItem.getStockChartGroupFragment().getActiveChart();
            // The chart now active in the current item becomes the portrait screen's default, as
            // defaultChart did here.
            intent.putExtra("KEY_STOCK_CHART_DEFAULT", chart);
        }
        // Sets a static default on KLineChartFragment before the portrait screen starts.
        KLineChartFragment.DEFAULT_INDEX_COUNT = 12;
        startActivity(intent);
        superFinish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//重写返回按钮
        // A first press of back opens the portrait screen; held repeats skip that, and the event
        // is still passed to the superclass in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Logger.debug("HorizontalStockActivity", "onKeyDown KEYCODE_BACK getRepeatCount: " + event.getRepeatCount() + "  getEventTime: " + event.getEventTime());
            openPortraitActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    public static void logInfo(String logInfo) {
        Logger.info("!StockActivity_Activity_H", logInfo);
    }

    /**
     * Analytics event ids, looked up by index-bar button index in onIndexClicked.
     */
    public static final String[] indexLogIds = {
            "",
            "",
            "",
            "",
            "",
            ""
    };

    /**
     * Analytics event ids, looked up by the row picked in the minute-chart popup.
     */
    public static final String[] popupLogIds = {
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
    };

    @Override
    public void onIndexClicked(int index) {
        // Buttons past the end of the id array are simply not logged.
        if (index < indexLogIds.length) {
            EMLogEvent.logEvent(this, indexLogIds[index]);
        }
        if (index == StockChartGroupFragment.minuteIndex) {//点击分时
            // The previously pressed button stays highlighted while the popup is open, so the bar
            // does not show the minute button as chosen before a pick.
            indexBar.setPressed(indexBar.getLastIndex());
            PeriodSelectWindow window = new PeriodSelectWindow(this);
            // Picking a minute chart applies it to all items, updates the buttons and then
            // reactivates the current item's active fragment.
            window.setItems(StockChartGroupFragment.minuteChartNames).setOnItemClickListener(new PeriodSelectWindow.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View anchor) {
                    EMLogEvent.logEvent(HorizontalStockActivity.this, popupLogIds[position]);
                    bindChartToItems(StockChartGroupFragment.minuteCharts[position]);
                    updateChartButtons(StockChartGroupFragment.minuteCharts[position]);
                    activateItem(currentItem);
                }
            }).showNearBar(indexBar, false);
        } else {//k线
            // Any other button picks the K-line chart at the same index in indexCharts.
            bindChartToItems(StockChartGroupFragment.indexCharts[index]);
            updateChartButtons(StockChartGroupFragment.indexCharts[index]);
            activateItem(currentItem);
        }
    }


    /**
     * Activates only the fragment now shown inside the item's chart group; a missing item or group
     * is skipped.
     */
    private void activateItem(HorizontalStockItem item) {
        if (null == item) return;

        StockChartGroupHorizontalFragment groupFragment = item.getStockChartGroupFragment();
        if (null == groupFragment) {
            return;
        }
        StockItemBaseFragment activeFrag = groupFragment.getActiveFragment();
        if (null != activeFrag) {
            activeFrag.activate();
        }
    }

    /**
     * 根据chart设置按钮的显示文字及菜单栏pressed状态
     */
    public void updateChartButtons(StockChartGroupFragment.StockChart chart) {
        // A chart not found in indexCharts (-1) is treated as a minute chart, which always lives
        // on the minute button.
        int index = StockChartGroupFragment.indexOfChart(StockChartGroupFragment.indexCharts, chart);
        boolean isMinuteChart = index == -1;
        if (isMinuteChart) {
            // Names longer than three characters lose their last character, so a four-character
            // name keeps its first three; names of three or fewer stay whole.
            String chartName = chart.name.length() <= 3 ? chart.name : chart.name.substring(0, chart.name.length() - 1);
            indexBar.setButtonText(StockChartGroupFragment.minuteIndex, chartName);
            indexBar.setPressed(StockChartGroupFragment.minuteIndex);
        } else {
            indexBar.setButtonText(StockChartGroupFragment.minuteIndex, StockChartGroupFragment.StockChart.KLINE_MINUTE.name);
            indexBar.setButtonText(index, chart.name);
            indexBar.setPressed(index);
        }
    }


    /**
     * 切换item的chart类型
     */
    private void bindChartToItems(StockChartGroupFragment.StockChart chart) {
        //遍历所有item，设置chart。
        if (stockItems != null && stockItems.size() > 0) {
            for (HorizontalStockItem item : stockItems) {
                if (item == currentItem) {
                    // Only the current item is given the stock as pending before the chart switch;
                    // the others get it later through bindStock.
                    item.getStockChartGroupFragment().setPendingStock(stock);
                }
                item.getStockChartGroupFragment().showChart(chart);
            }
        }
    }

    /**
     * Open or closed state of the side list, kept in preferences so it survives across screens; it
     * defaults to closed.
     */
    private boolean isNavigationOpen() {
        return PreferenceUtil.getBoolean("sp_key_is_open_stock_navigation", false);
    }

    private void saveNavigationOpen(boolean open) {
        PreferenceUtil.putBoolean("sp_key_is_open_stock_navigation", open);
    }


    /**
     * 分享功能
     */
    private void shareStock() {
        // Data for every share option is built when an option is picked, not when the dialog
        // opens, so it reflects the board at that moment.
        DialogHelper.showShareDialog(this, new int[]{}, new OnShareItemListener() {
            @Override
            public void onShareItemClick(final int id) {
                // Builds the text from the board's low, bid and ask prices plus the current time.
                PriceBoardData data = priceBoardFragment.getBoardData();
                final StringBuilder text = new StringBuilder();
                text.append(LocaleResources.getString("")).append(data.lowPrice).append("\n");
                text.append(LocaleResources.getString("")).append(data.bidPrice).append("\n");
                text.append(LocaleResources.getString("")).append(data.askPrice).append("\n");
                // Drops the first nine characters of the time string and joins the rest in groups
                // of two, two and the remainder with colons; "143005" becomes "14:30:05".
                String time = TimeManager.getTimeNow().substring(9);
                text.append(LocaleResources.getString("")).append(time.substring(0, 2) + ":" + time.substring(2, 4) + ":" + time.substring(4));
                // Falls back to a Stock built from code and name when the database has no entry.
                Stock stockTemp = StockDataBaseHelper.getInstance().queryStockUseCode(stock.getStockCodeWithMarket());
                if (stockTemp == null) {
                    stockTemp = new Stock(stock.getStockCodeWithMarket(), stock.getStockName());
                }
                // Option 3 shares a screenshot with built text to Weibo, 0 sends plain text
                // through a chooser, and 1 and 2 share the screenshot with the board text or a
                // short price line, differing in the last flag passed.
                switch (id) {
                    case 3://新浪微博
                        logInfo("sinaWeibo ");
                        ToastUtil
                                .show(LocaleResources.getString(""));
                        takeScreenShot();
                        if (StockActivity.screenshot != null) {
                            StockConstantsManager.setCachedBitmap(StockActivity.screenshot);
                            String content = ShareTextBuilder.buildShareContent(
                                    stock.getStockName() + "" + stock.getCode() + "", "",
                                    LocaleResources.getString(""));
                            SocialShareScene scene = new SocialShareScene(HorizontalStockActivity.this.hashCode(), content, StockActivity.screenshot);
                            com.vellebex.android.socialsdk.SocialEntry.shareToWeibo(HorizontalStockActivity.this, scene, false);
                        }
                        break;
                    // The text share needs no screenshot, so it works even when the capture fails.
                    case 0:
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, stock.getStockName()
                                + "" + stock.getCode() + "" + text.toString()
                                + LocaleResources.getString("") + LocaleResources.getString(""));
                        startActivity(Intent.createChooser(intent,
                                LocaleResources.getString("")));
                        break;
                    // Each image option takes a new capture first and goes on only when the static
                    // screenshot is not null.
                    case 1:
                        takeScreenShot();
                        if (StockActivity.screenshot != null) {
                            ShareHelper.shareStockImage(HorizontalStockActivity.this,
                                    StockActivity.screenshot, text.toString(), stockTemp,
                                    false);
                        }
                        break;
                    // This option uses its own shorter content built from the low and ask prices
                    // instead of the full text.
                    case 2:
                        String content = LocaleResources.getString("") + data.lowPrice + LocaleResources.getString("") + data.askPrice;
                        takeScreenShot();
                        if (StockActivity.screenshot != null) {
                            ShareHelper.shareStockImage(HorizontalStockActivity.this, StockActivity.screenshot,
                                    content, stockTemp, true);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Draws the root layout into a new bitmap stored in StockActivity.screenshot, with a strip
     * below it holding the QR image.
     */
    private void takeScreenShot() {
        try {
            // The QR image's height sets the strip height: its height plus 14, giving a 7 px
            // margin above and below where it is drawn.
            Bitmap smallPic = BitmapFactory.decodeResource(getResources(),
                    com.elveza.android.base.R.drawable.qr_code_new);
            // RGB_565 uses two bytes per pixel, half of ARGB_8888, with no alpha channel.
            StockActivity.screenshot = Bitmap.createBitmap(rootLayout.getWidth(),
                    (rootLayout.getHeight() + smallPic.getHeight() + 14),
                    Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(StockActivity.screenshot);
            rootLayout.draw(canvas);
            // Moves the origin to just below the captured layout so the strip and QR image are
            // drawn under it.
            canvas.translate(0, rootLayout.getHeight());
            Paint p = new Paint();
            p.setColor(SkinManager.getInstance().getColor(
                    com.elveza.android.base.R.color.stockmoreactivity_title_bg));
            // Fills the whole strip with the skin's title colour before the QR image goes on top.
            canvas.drawRect(0, 0, rootLayout.getWidth(),
                    smallPic.getHeight() + 14, p);
            // 画二维码
            canvas.drawBitmap(smallPic, 7.0F, 7.0F, new Paint());
        } catch (Exception e) {
            Logger.error("HorizontalStockActivity", "horizon stock activity takeScreenShot error", e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The screenshot is a static field shared with StockActivity, so it is released here as
        // well as on each page bind.
        StockActivity.releaseScreenshot();
    }

}
