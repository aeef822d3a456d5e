/*
 * Builds one scrollable stock page: a chart fragment on top, banner and text ad slots, a
 * fluctuation bar, an index bar of bottom tabs, and a container whose fragment is swapped per tab.
 * bindStock picks the tab set from the kind of stock. performClickOnBottomIndexBarButton shows
 * that tab's fragment under contentId, tagged "fname" plus the enum name, and activate and
 * inactivate pass lifecycle on to the chart and bottom fragments. Touch dispatch hands a gesture
 * between this outer scroll and the first shown scrollable view in the bottom container once the
 * outer view has reached its bottom. A polling runnable detects scroll end and snaps near-bottom
 * positions on group tabs. Subclasses supply the pending anchor and say whether this item is the
 * one on screen.
 */
package com.elveza.android.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.advertisement.ADManager;
import com.elveza.android.advertisement.bean.ADItem;
import com.elveza.android.advertisement.bean.ADPosition;
import com.elveza.android.advertisement.bean.net.ADRequest;
import com.elveza.android.advertisement.bean.position.ADBeanStockActivity;
import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.base.stock.StockConstantsManager;
import com.elveza.android.fallground.FallGroundManager;
import com.elveza.android.fallground.FallGroundModuleInfo;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.TrackManager;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.FluctuationActivity;
import com.elveza.android.stocktable.category.PkydQuoteStore;
import com.elveza.android.stocktable.category.StockTablePrefs;
import com.elveza.android.stockdetail.fragment.chart.StockChartGroupFragment;
import com.elveza.android.stocktable.ui.fragment.market.WinBKConstituentStockFragment;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.BrowserUtil;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.FragmentUtils;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.logging.log;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.guba.provider.FeatureProvider;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.manager.RelatedStockBondManager;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class StockItem extends NestedScrollView {
    /**
     * Pixel sizes derived from resources and display metrics, filled once by getConstants during
     * class initialization and shared by every instance.
     */
    static public int SCREEN_WIDTH;
    static public int INDEX_HEIGHT;
    public static int INDEX_MARGIN;
    static public int DEALINFO_ITEM_HEIGHT;
    private static int GUBA_ITEM_HEIGHT;
    private static int INFO_LISTVIEW_HEIGHT;
    public static int DIVIDER_HEIGHT;
    private static int CONTENT_AREA_HEIGHT;
    /**
     * Static initializers run in textual order, so getConstants runs here while isInited still
     * holds its default false, and its guarded body runs once. The fields declared below without
     * initializers keep the values it writes.
     */
    private static boolean isInited = getConstants();
    private static int QUOTATION_AREA_HEIGHT;
    private static int STOCK_TEXT_HEIGHT;

    /**
     * Extra key carrying the stock code with market to the post page opened by postGubaArticle.
     */
    public static final String INTENT_GUBA_CODE = "intent_guba_code";


    /**
     * Read from the application context when the class loads. mTouchSlop is compared with vertical
     * travel on ACTION_UP to decide whether a handed-over gesture should end as a cancel instead
     * of a tap.
     */
    private static ViewConfiguration mViewConfig = ViewConfiguration.get(AppContextHolder.getContext());
    private static int mTouchSlop = mViewConfig.getScaledTouchSlop();
    /**
     * Polling interval of scrollEndChecker; the checker separately requires more than 100 ms
     * without a scroll change before it reports an end.
     */
    private long mAutoCheckPeriodMillis = 100;
    /**
     * -1 means no scroll session is running. onScrollChanged uses it to detect a start, and
     * scrollEndChecker resets it when the session ends.
     */
    private long mLastScrollTime = -1;

    /**
     * Optional listener told about every scroll change, including changes made by the snap
     * animation.
     */
    private OnStockItemScrollListener scrollListener;

    private ImageView bannerAdView;

    private View textUrlAdView;

    private TextView adTextView;

    private ImageView adCloseView;

    private Context context;
    private Stock stock;

    private LinearLayout bottomContainer;

    private LinearLayout rootLayout;

    /**
     * Found in findChartGroupFragment during construction; the constructor throws instead of
     * leaving it null.
     */
    private StockChartGroupFragment chartGroupFragment;// 由当前页面托管

    /**
     * Becomes the id of bottomContainer, and every bottom tab fragment is added and looked up
     * under it, so items in one activity need distinct values. The AttributeSet constructor leaves
     * it at 0.
     */
    private int contentId;// 底部fragment容器id

    private IndexBar indexBar;

    /**
     * True while the snap animator runs, so its scroll changes neither start nor extend a scroll
     * session.
     */
    private boolean mIsAnimating = false;

    /**
     * Raw screen Y of the previous touch event; innerDispatchTouchEvent takes its drag delta
     * against it.
     */
    private float mLastY;

    private float mLastX;

    /**
     * Shown only for A or B shares while the stored preference allows it; see
     * updateFluctuationBar.
     */
    private StockFluctuationBar fluctuationBar;

    /**
     * Inflation constructor: contentId stays 0, so the bottom container gets id 0.
     */
    public StockItem(final Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * contentId is assigned before initViews because initViews gives that id to the bottom
     * container.
     */
    public StockItem(final Context context, int contentId) {
        super(context);
        this.contentId = contentId;
        initViews(context);
    }

    public View getBottomView() {
        return bottomContainer;
    }

    public View getBanner() {
        return bannerAdView;
    }

    public IndexBar getIndexBar() {
        return indexBar;
    }

    /**
     * The order matters: the chart layout must be inflated before findChartGroupFragment searches
     * for its fragment, and the context must be a StockActivity or the search fails with a
     * ClassCastException.
     */
    private void initViews(Context context) {
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.stock_item, this);
        rootLayout = (LinearLayout) findViewById(R.id.root);
        indexBar = (IndexBar) findViewById(R.id.bottom_tab_radio_group);
        bottomContainer = (LinearLayout) findViewById(R.id.bottom_tab_content_container);
        // From here on the fragment manager addresses this container by contentId only.
        bottomContainer.setId(contentId);
        TrackManager.bindTrackId(bottomContainer, "bottom_tab_content_container");
        setVerticalScrollBarEnabled(false);

        // The activity gets the index bar clicks only when it implements the listener; otherwise
        // no click listener is set here.
        if (context instanceof IndexBar.OnIndexClickListener) {
            indexBar.setOnIndexClickListener((IndexBar.OnIndexClickListener) context);
        }
        // The chart fragment is declared under a container with an id of this item's own, so that
        // several items in one activity don't declare the same <fragment> id.
        ViewGroup chartContainer = (ViewGroup) findViewById(R.id.stock_chart_group_container);
        chartContainer.setId(View.generateViewId());
        LayoutInflater.from(this.context).inflate(R.layout.stock_item_chart, chartContainer);
        // Throws a RuntimeException when no chart fragment lies under rootLayout.
        findChartGroupFragment(rootLayout);
        initAdViews();
        setupFluctuationBar();
    }

    private void setupFluctuationBar() {
        // The bar is hidden or shown later by updateFluctuationBar, depending on the stock and the
        // stored preference.
        fluctuationBar = (StockFluctuationBar) findViewById(R.id.stock_fluctuation_bar);
        fluctuationBar.setOnBarClickListener(new StockFluctuationBar.OnBarClickListener() {
            @Override
            public void onBarClick(View barView) {
                // The first close asks for confirmation: the positive button hides the bar, and
                // the negative button does nothing, so the bar stays.
                if (StockTablePrefs.isFirstCloseFluctuationBar()) {
                    DialogUtil.showDialog((Activity)getContext(), LocaleResources.getString("inzual"), LocaleResources.getString("qmovxk"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                hideFluctuationBar();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        });
                } else {
                    hideFluctuationBar();
                }
            }

            @Override
            public void onStockClick(View stockView, Stock stock) {
                // A click that carries no stock is ignored.
                if (stock != null) {
                    Intent intent = new Intent(getContext(), StockActivity.class);
                    intent.putExtra("stock", stock);
                    intent.putExtra("fromGuba", true);
                    getContext().startActivity(intent);
                }
            }

            @Override
            public void onFluctuationClick(View fluctuationView) {
                // Opens the fluctuation screen with target_tab set to 1.
                Intent intent = new Intent(getContext(), FluctuationActivity.class);
                intent.putExtra("target_tab", 1);
                getContext().startActivity(intent);
            }

            // Hiding is persisted: it marks the first close as done, stores the off state so later
            // activations keep the bar hidden, and stops the shared quote store.
            private void hideFluctuationBar() {
                if (fluctuationBar == null) {
                    return;
                }
                fluctuationBar.setVisibility(GONE);
                StockTablePrefs.markFirstFluctuationBarClosed();
                StockTablePrefs.setFluctuationBarState(false);
                PkydQuoteStore.getInstance().stop();
            }
        });
    }

    /**
     * Scans the activity's fragments and keeps the first chart group fragment whose view lies
     * under rootLayout, so each item picks its own chart even when several items share the
     * activity.
     */
    private void findChartGroupFragment(ViewGroup rootLayout) {
        FragmentManager fragmentManager = ((StockActivity) getContext()).getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment f : fragments) {
            if (f instanceof StockChartGroupFragment && isDescendantOf(rootLayout, f.getView())) {
                chartGroupFragment = (StockChartGroupFragment) f;
                return;
            }
        }
        throw new RuntimeException("StockChartGroupFragment not found!");
    }

    /**
     * Walks up the parent chain from childView. It returns false for a null argument, and false
     * when childView is rootLayout itself, because only parents are compared.
     */
    private boolean isDescendantOf(ViewGroup rootLayout, View childView) {
        if (rootLayout == null || childView == null) {
            return false;
        }
        ViewParent parent = childView.getParent();
        while (parent != null) {
            if (parent == rootLayout) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }

    public StockChartGroupFragment getStockChartGroupFragment() {
        return chartGroupFragment;
    }

    /**
     * Collects the chart fragment of every item in the list, this one included if listed, and
     * hands the array to this item's chart fragment as its linked groups.
     */
    public void setSiblings(ArrayList<StockItem> stockItems) {
        StockChartGroupFragment[] chartGroups = new StockChartGroupFragment[stockItems.size()];
        for (int i = 0; i < stockItems.size(); i++) {
            chartGroups[i] = stockItems.get(i).chartGroupFragment;
        }
        chartGroupFragment.setLinkedGroups(chartGroups);
    }

    /**
     * The flag is true when no stock is stored, the stored code is null, or the codes differ.
     * Binding a stock with the same code as the current one returns at once, so a repeat bind
     * keeps the scroll position and the tabs.
     */
    public void bindStock(Stock stock) {
        boolean duplicate = this.stock == null
            || this.stock.getStockCodeWithMarket() == null
            || !this.stock.getStockCodeWithMarket().equals(stock.getStockCodeWithMarket());
        if (!duplicate) return;

        logScroll("StockItem bindStock: " + stock);

        // A new stock starts at the top, both for the outer scroll and for the scrollables inside
        // the bottom container.
        goTop();
        this.stock = stock;

        chartGroupFragment.bindStock(stock);

        // Rebuilds the tabs for the new stock, keeping the pressed index when it still fits.
        setBottomIndexBarStyle(stock);
    }

    /**
     * Relies on a stock bound earlier: with none, loadAds returns at once and the fluctuation bar
     * is hidden.
     */
    public void activate() {
        chartGroupFragment.activate();
        loadAds();
        updateFluctuationBar();

    }

    private void updateFluctuationBar() {
        if (fluctuationBar == null) {
            return;
        }
        // Only A or B shares with the preference on show the bar and refresh the quote store;
        // every other case hides the bar and stops the store, which is a shared singleton.
        if (stock != null && (stock.isAShare() || stock.isBShare()) && StockTablePrefs.isFluctuationBarShown()) {
            fluctuationBar.setVisibility(VISIBLE);
            PkydQuoteStore.getInstance().refresh();
        } else {
            fluctuationBar.setVisibility(GONE);
            PkydQuoteStore.getInstance().stop();
        }
    }

    /**
     * Only the current item reactivates its bottom fragment on resume; other items leave theirs
     * inactive.
     */
    public void activateBottomFragmentFromOnResume() {
        if (isCurrentStockItem()) {
            StockItemBaseFragment bottomFragment = getCurrentBottomFragment();
            if (bottomFragment != null) {
                bottomFragment.activate();
            }
        }
    }

    /**
     * Unlike activateBottomFragmentFromOnResume, this does not check isCurrentStockItem.
     */
    public void inactivate() {
        chartGroupFragment.inactivate();

        StockItemBaseFragment bottomFragment = getCurrentBottomFragment();
        if (bottomFragment != null) {
            bottomFragment.inactivate();
        }
    }

    /**
     * The close icon is hidden, so the text ad has no dismiss control here.
     */
    private void initAdViews() {
        bannerAdView = (ImageView) findViewById(R.id.banner_ad);
        textUrlAdView = findViewById(R.id.text_url_ad);
        adTextView = (TextView) textUrlAdView.findViewById(R.id.ad_text);
        adCloseView = (ImageView) textUrlAdView.findViewById(R.id.ad_close);
        adCloseView.setVisibility(GONE);
    }

    /**
     * Ads come from cached positions keyed by the code, market and type in the local stock record.
     * With no stock or no record it returns and leaves both slots as they were. A non-numeric
     * market string throws NumberFormatException, which the catch below logs like any other
     * failure.
     */
    private void loadAds() {
        try {
            if (stock == null)
                return;
            String stockCode = stock.getStockCodeWithMarket();
            StockDataBaseHelper.StockRecord r = StockDataBaseHelper.getInstance().queryStockByCode(stockCode);
            if (r == null)
                return;
            int market = Integer.valueOf(r.market);
            int stockType = r.type;
            ADBeanStockActivity.Args args =
                new ADBeanStockActivity.Args(stockCode, market, stockType);
            ADPosition[] positions = ADManager.getCachedPositions(ADRequest.make(args));
            // Two slots are drawn from the same positions, one random item per position key: an
            // image banner and a text link.
            final ADItem item = ADManager.pickRandomItem(positions, "stockbarup");
            final ADItem textItem = ADManager.pickRandomItem(positions, "klinebelow");
            // The banner shows only when the item has both an image URL and a jump URL; otherwise
            // it is hidden.
            if (item == null || TextUtils.isEmpty(item.imageurl) || TextUtils.isEmpty(item.jumpurl)) {
                bannerAdView.setVisibility(GONE);
            } else {
                bannerAdView.setVisibility(VISIBLE);
                ImageLoader.load(
                    Uri.parse(item.imageurl),
                    bannerAdView);
                bannerAdView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tracking event is written only when the item carries a buriedpoint
                        // value, and the URL opens either way.
                        if (!TextUtils.isEmpty(item.buriedpoint)){
                            EMLogEvent.w(v, item.buriedpoint);
                        }
                        BrowserUtil.openUrl(getContext(), item.jumpurl);
                    }
                });
            }
            // The text slot needs both a jump URL and a title.
            if (textItem == null || TextUtils.isEmpty(textItem.jumpurl) || TextUtils.isEmpty(textItem.title)) {
                textUrlAdView.setVisibility(GONE);
            } else {
                textUrlAdView.setVisibility(VISIBLE);
                adTextView.setText(textItem.title);
                adTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(textItem.buriedpoint)){
                            EMLogEvent.w(v, textItem.buriedpoint);
                        }
                        BrowserUtil.openUrl(getContext(), textItem.jumpurl);
                    }
                });
            }

        } catch (Exception e) {
            log.error("tryShowADs()", e.getMessage(), e);
        }
    }

    /**
     * Takes one of the View over-scroll mode constants; below API level 9 the call does nothing.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void setStockItemScrollMode(int overscrollModeNEVER) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            setOverScrollMode(overscrollModeNEVER);
        }
    }

    /**
     * A strength of zero draws no fading edge at the bottom, and the override below does the same
     * at the top.
     */
    @Override
    protected float getBottomFadingEdgeStrength() {
        return 0.f;
    }

    @Override
    protected float getTopFadingEdgeStrength() {
        return 0.f;
    }

    /**
     * Re-posts itself every mAutoCheckPeriodMillis until more than 100 ms have passed since the
     * last scroll change and the finger is up. For example, last change at t=1000 with the finger
     * lifted, a check at t=1150 ends the session, while a check at t=1080 posts again.
     */
    private Runnable scrollEndChecker = new Runnable() {

        public void run() {
            if (System.currentTimeMillis() - mLastScrollTime > 100L&&touchEnded) {
                mLastScrollTime = -1L;
                onScrollEnd();
            } else
                postDelayed(this, mAutoCheckPeriodMillis);
        }
    };

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // During the snap animation scroll changes are not timed, but the listener and the
        // constituent notification still run.
        if (!mIsAnimating) {
            // Only the first change after idle posts the checker, so one checker is pending per
            // session and later changes just refresh the timestamp.
            if (mLastScrollTime == -1) {
                onScrollStart();
                postDelayed(scrollEndChecker, mAutoCheckPeriodMillis);// 开始轮询滚动是否结束
            }
            mLastScrollTime = System.currentTimeMillis();
        }
        if (this.scrollListener != null) {
            this.scrollListener.onScrolled(l, t, oldl, oldt);
        }
        // Runs on every scroll change and looks up the current bottom fragment each time.
        notifyConstituentFragment();

        super.onScrollChanged(l, t, oldl, oldt);
    }

    private void onScrollStart() {
        logScroll("onScrollStart");
        setSmoothScrollingEnabled(true);
    }

    /**
     * Snaps to the bottom when scrollY lies within 60 dp of the maximum. For example, with a child
     * 3000 px tall, a view 1000 px tall and 60 dp = 180 px, maxY is 2000, so scrollY 1900 > 1820
     * animates to 2000 over 200 ms.
     */
    private void onScrollEnd() {
        logScroll("onScrollEnd");

        try {
            // Because && binds tighter than ||, this reads (not at bottom and WIN_GROUP tab) or
            // GROUP tab. With no current bottom fragment the NullPointerException is swallowed by
            // the catch.
            if (!isOnBottom() && getCurrentBottomFragment().getClass() == BottomTabButton.WIN_GROUP.contentFragmentClass
                    || getCurrentBottomFragment().getClass() == BottomTabButton.GROUP.contentFragmentClass) {
                int scrollY = getScrollY();
                int maxY = getChildAt(0).getMeasuredHeight() - getMeasuredHeight();
                if (scrollY > (maxY - DensityUtil.dpToPx(60.0F))) {
                    ValueAnimator animator = ValueAnimator.ofInt(getScrollY(), maxY);
                    animator.setDuration(200);
                    animator.setInterpolator(new AccelerateInterpolator());
                    // Each animation frame calls smoothScrollTo with the interpolated value.
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int value = (int) animation.getAnimatedValue();
                            smoothScrollTo(0, value);
                        }
                    });
                    // The start and end callbacks set mIsAnimating, which onScrollChanged checks.
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mIsAnimating = false;
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            mIsAnimating = true;
                        }
                    });
                    logScroll("animator start");
                    animator.start();
                }
            }
        } catch (NullPointerException e) {
        }
    }

    /**
     * Passes the click listener to the chart fragment; it does nothing when there is no chart
     * fragment.
     */
    public void setOnToFullScreenButtClickListener(OnClickListener l) {
        if (chartGroupFragment != null) {
            chartGroupFragment.setChartClickListener(l);
        }
    }

    /**
     * Resets the outer scroll and every scrollable view found inside the bottom container.
     */
    public void goTop() {
        scrollTo(0, 0);
        scrollInnerViewsToTop();
    }

    /**
     * Every layout pass checks whether the content or the view height changed.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        onHeightCheck();
    }

    private int lastChildHeight = 0;
    private int lastViewHeight = 0;

    /**
     * On a height change, a runnable on the main thread waits 200 ms, then resizes the bottom
     * container and restores any anchor. Several changes in a row post several runnables.
     */
    private void onHeightCheck() {
        if (hasHeightChanged()) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    adjustBottomHeight(bottomContainer, indexBar);
                    restoreAnchor();
                }
            }, 200);
        }
    }

    /**
     * Sizes the bottom container to this view's visible height, minus the index bar when it is
     * visible, so that at the bottom the bar and the container fill the view. For example, 1800 px
     * visible with INDEX_HEIGHT 120 gives 1680.
     */
    private void adjustBottomHeight(LinearLayout bottom, IndexBar indexBar) {
        if (bottom == null || indexBar == null)
            return;

        try {
            Rect rect = new Rect();
            getGlobalVisibleRect(rect);
            // An off-screen view has an empty visible rect, so nothing is resized.
            if (rect.height() <= 0)
                return;
            int correctHeight = rect.height() - (indexBar.getVisibility() == VISIBLE ? INDEX_HEIGHT : 0);
            ViewGroup.LayoutParams lp = bottom.getLayoutParams();
            // The layout params are written only when the value changes and is positive, which
            // avoids a relayout on every pass.
            if (lp.height != correctHeight && correctHeight > 0) {
                lp.height = correctHeight;
                bottom.setLayoutParams(lp);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the new heights when they differ, so it returns true once per change. The first
     * layout returns true unless both heights are 0. It needs a child at index 0.
     */
    private boolean hasHeightChanged() {
        int currentChildHeight = getChildAt(0).getMeasuredHeight();
        int currentHeight = getMeasuredHeight();
        if ((currentChildHeight != lastChildHeight) || (currentHeight != lastViewHeight)) {
            lastChildHeight = currentChildHeight;
            lastViewHeight = currentHeight;
            return true;
        }
        return false;
    }

    /**
     * The subclass consumes the anchor, and only a BOTTOM anchor acts: after a further 200 ms the
     * view scrolls to its maximum, and the anchor goes to the bottom fragment under
     * STOCK_ACTIVITY_ANCHOR_KEY. Any other anchor is consumed and dropped.
     */
    private void restoreAnchor() {
        Object anchor = getAndConsumeAnchor();
        if (anchor!=null && anchor instanceof StockConstantsManager.Anchor.BOTTOM) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The maximum offset is content height minus view height; any failure here
                        // is ignored.
                        StockItem.super.scrollTo(0, getChildAt(0).getMeasuredHeight() - getMeasuredHeight());
                    } catch (Exception ignore) { }
                }
            }, 200);

            StockItemBaseFragment bottomFragment = getCurrentBottomFragment();
            if (bottomFragment != null) {
                bottomFragment.setParameter("STOCK_ACTIVITY_ANCHOR_KEY", anchor);
            }
        }
    }

    /**
     * Returns the pending anchor and clears it, so each anchor is acted on only once.
     */
    public abstract Object getAndConsumeAnchor();

    public int getBottomPressedButtonIndex() {
        return indexBar.getPressedIndex();
    }

    public String getBottomButtonTextByIndex(int index) {
        return indexBar.getButtonTextByIndex(index);
    }

    /**
     * Picks the tab set by stock kind, and the first matching branch wins, so the non-standard
     * check comes before every other kind. For example, a non-standard futures code gets only
     * STOCK_BAR, and the index bar is shown only when more than one tab results.
     */
    private void setBottomIndexBarStyle(Stock stock) {
        if (stock == null)
            return;

        BottomTabButton buttons[];

        if (StockMarketUtil.isNonStandardCode(stock.getStockCodeWithMarket())) {
            if (!StockMarketUtil.isFuturesCode(stock.getStockCodeWithMarket())) {
                buttons = new BottomTabButton[]{
                    BottomTabButton.STOCK_BAR,
                    BottomTabButton.F10
                };
            } else {
                buttons = new BottomTabButton[]{
                    BottomTabButton.STOCK_BAR};
            }
        } else {
            if (stock.isStockOptions() || stock.isUSA()) {
                buttons = new BottomTabButton[]{
                    BottomTabButton.STOCK_BAR,
                    BottomTabButton.INFO_NEWS,
                    BottomTabButton.INFO_NOTICE,
                    BottomTabButton.INFO_REPORT,
                    BottomTabButton.F10};
            } else if (stock.isGangGu()) {
                buttons = new BottomTabButton[]{
                    BottomTabButton.STOCK_BAR,
                    BottomTabButton.QUOTEHK,
                    BottomTabButton.INFO_NEWS,
                    BottomTabButton.INFO_NOTICE,
                    BottomTabButton.INFO_REPORT,
                    BottomTabButton.F10};
            } else if (stock.isDaPan()) {
                String stockCodeWithMarket = stock.getStockCodeWithMarket();
                // These two codes get the contribution tab, and SH000001 also gets FLUCTUATION;
                // other stocks where isDaPan() is true get three tabs.
                if (stockCodeWithMarket.equals("SZ399001")) {
                    buttons = new BottomTabButton[]{
                        BottomTabButton.STOCK_BAR,
                        BottomTabButton.CONTRIBUTE_POINTS,
                        BottomTabButton.INFO_NEWS,
                        BottomTabButton.INFO_NOTICE
                    };
                }
                else if (stockCodeWithMarket.equals("SH000001")){
                    buttons = new BottomTabButton[]{
                        BottomTabButton.STOCK_BAR,
                        BottomTabButton.CONTRIBUTE_POINTS,
                        BottomTabButton.FLUCTUATION,
                        BottomTabButton.INFO_NEWS,
                        BottomTabButton.INFO_NOTICE
                    };
                }else {
                    buttons = new BottomTabButton[]{
                        BottomTabButton.STOCK_BAR,
                        BottomTabButton.INFO_NEWS,
                        BottomTabButton.INFO_NOTICE
                    };
                }
            } else if (stock.isSBStock()) {
                // 新三板
                buttons = new BottomTabButton[]{
                    BottomTabButton.STOCK_BAR,
                    BottomTabButton.DEAL,
                    BottomTabButton.INFO_NEWS,
                    BottomTabButton.INFO_NOTICE,
                    BottomTabButton.INFO_REPORT,
                    BottomTabButton.F10};
            } else if (stock.isAShare() || stock.isBShare()) {
                // 个股
                buttons = new BottomTabButton[]{
                    BottomTabButton.STOCK_BAR,
                    BottomTabButton.QUOTE,
                    BottomTabButton.INFO_NEWS,
                    BottomTabButton.INFO_NOTICE,
                    BottomTabButton.INFO_REPORT,
                    BottomTabButton.F10};

            } else if (stock.isZhaiQuan() || stock.isJiJin()) {
                // 债券、基金
                buttons = new BottomTabButton[]{
                    BottomTabButton.STOCK_BAR,
                    BottomTabButton.INFO_NEWS,
                    BottomTabButton.INFO_NOTICE,
                    BottomTabButton.INFO_REPORT,
                    BottomTabButton.F10};
            } else if (stock.isBankuai()) {
                // These four board codes add the QUOTEHSGT tab after GROUP and STOCK_BAR.
                if (stock.getStockCodeWithMarket().equals("BI0707")
                    || stock.getStockCodeWithMarket().equals("BI0804")
                    || stock.getStockCodeWithMarket().equals("BK0707")
                    || stock.getStockCodeWithMarket().equals("BK0804")) {
                    buttons = new BottomTabButton[]{
                        BottomTabButton.GROUP,
                        BottomTabButton.STOCK_BAR,
                        BottomTabButton.QUOTEHSGT,
                        BottomTabButton.INFO_NEWS,
                        BottomTabButton.INFO_NOTICE,
                        BottomTabButton.INFO_REPORT
                    };
                } else {
                    buttons = new BottomTabButton[]{
                        BottomTabButton.GROUP,
                        BottomTabButton.STOCK_BAR,
                        BottomTabButton.INFO_NEWS,
                        BottomTabButton.INFO_NOTICE,
                        BottomTabButton.INFO_REPORT
                    };
                }

            } else if(StockMarketUtil.isHkBlockCode(stock.getStockCodeWithMarket()) || StockMarketUtil.isUsBlockCode(stock.getStockCodeWithMarket())){
                // These two codes add QUOTEHSGT; other HK or US block codes get WIN_GROUP and
                // STOCK_BAR only.
                if(stock.getStockCodeWithMarket().equals("HKBLOCK|HK32") || stock.getStockCodeWithMarket().equals("HKBLOCK|HK31")) {
                    buttons = new BottomTabButton[]{
                        BottomTabButton.WIN_GROUP,
                        BottomTabButton.STOCK_BAR,
                        BottomTabButton.QUOTEHSGT
                    };
                } else {
                buttons = new BottomTabButton[]{
                    BottomTabButton.WIN_GROUP,
                    BottomTabButton.STOCK_BAR
                };
                }
            } else {
                buttons = new BottomTabButton[]{
                    BottomTabButton.STOCK_BAR
                };
            }
        }

        // The pressed index is kept across stocks while it fits the new set, otherwise it resets
        // to 0. For example, index 4 of six tabs becomes 0 when the new stock has three tabs.
        int index = this.indexBar.getPressedIndex();

        this.indexBar.setButtons(getButtonLabels(buttons));
        if (index >= indexBar.getButtonCount())
            index = 0;
        this.indexBar.setPressed(index);

        // When the bar's visibility flips, the height is recomputed at once, because the bar
        // height is subtracted from the container height.
        int visible = indexBar.getVisibility();
        indexBar.setVisibility(buttons.length > 1 ? VISIBLE : GONE);
        if (visible != indexBar.getVisibility()) {
            adjustBottomHeight(bottomContainer, indexBar);
        }
    }

    /**
     * QUOTEHK and QUOTEHSGT share a label key, so fromLabel returns QUOTEHK, which comes first in
     * the enum, for both. For a stock where isGangGu() is false this maps it to QUOTEHSGT. Unknown
     * labels give null.
     */
    private BottomTabButton buttonFromLabel(String label) {
        BottomTabButton btn = BottomTabButton.fromLabel(label);
        if (btn == BottomTabButton.QUOTEHK && stock != null && !stock.isGangGu()) {
            return BottomTabButton.QUOTEHSGT;
        }
        return btn;
    }

    /**
     * Labels are resolved through LocaleResources at call time and keep the order of the buttons.
     */
    private String[] getButtonLabels(BottomTabButton... buttons) {
        String[] result = new String[buttons.length];
        for (int i = 0; i < buttons.length; i++) {
            result[i] = buttons[i].getLabel();
        }
        return result;
    }

    /**
     * Gates tab activation, the F10 preload and bottom fragment reactivation, so only the item on
     * screen drives fragment work.
     */
    public abstract boolean isCurrentStockItem();

    /**
     * Refreshes only the current bottom fragment, if one exists; the chart is not touched.
     */
    public void refresh() {
        refreshBottomFragment();
    }

    /**
     * 点击底部某个按钮
     */
    public void performClickOnBottomIndexBarButton(String label) {

        // The tab is chosen in this order: with a null label, the first tab after an F10 preload
        // check; a label the bar has; the currently pressed tab; and finally STOCK_BAR.
        String currBtnName = this.indexBar.getPressedButtonText();
        boolean hasBtn = this.indexBar.hasButton(label);

        //检查是否需要预加载f10
        if (label == null) {
            checkFallGroundModules();
            String defaultText = this.indexBar.getButtonTextByIndex(0);
            this.indexBar.setPressedByButtonText(defaultText);
            showBottomTab(buttonFromLabel(defaultText));
        } else if (hasBtn) {
            this.indexBar.setPressedByButtonText(label);
            showBottomTab(buttonFromLabel(label));
        } else if (!TextUtils.isEmpty(currBtnName)) {
            this.indexBar.setPressedByButtonText(currBtnName);
            showBottomTab(buttonFromLabel(currBtnName));
        } else {
            this.indexBar.setPressedByButtonText(BottomTabButton.STOCK_BAR.getLabel());
            showBottomTab(BottomTabButton.STOCK_BAR);
        }
    }

    /**
     * 仅在未指定底部tab时调用
     */
    private void checkFallGroundModules() {
        // Preloads the F10 tab when an offline module matching this stock's market is ready.
        // Non-current items and API levels below 23 skip it, and any exception is ignored, so a
        // failure leaves only the normal tab display.
        try {
            if (!isCurrentStockItem())
                return;

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return;
            }
            FallGroundModuleInfo hsModule = FallGroundManager.getModuleInfo(FallGroundManager.hsf10Module);
            // Each flag needs the module present, reported ready, and the stock of the matching
            // kind.
            boolean isHsF10Ready = (hsModule != null && hsModule.isFallGroundReady() && stock.isHuShenGeGu());

            FallGroundModuleInfo hkModule = FallGroundManager.getModuleInfo(FallGroundManager.hkf10Module);
            boolean isHkF10Ready = (hkModule != null && hkModule.isFallGroundReady()
                && StockMarketUtil.isHkStockCode(stock.getStockCodeWithMarket()));

            FallGroundModuleInfo usmodule = FallGroundManager.getModuleInfo(FallGroundManager.usf10Module);
            boolean isUsF10Ready = (usmodule != null && usmodule.isFallGroundReady()
                && (StockMarketUtil.isAmexCode(stock.getStockCodeWithMarket())
                || StockMarketUtil.isNasdaqCode(stock.getStockCodeWithMarket())
                || StockMarketUtil.isNyseCode(stock.getStockCodeWithMarket())));

            FallGroundModuleInfo kzzmodule = FallGroundManager.getModuleInfo(FallGroundManager.kzzf10Module);
            boolean isKzzF10Ready = (kzzmodule != null && kzzmodule.isFallGroundReady() && stock.isZhaiQuan()
                && RelatedStockBondManager.isKeZhuanZhai(stock.getStockCodeWithMarket()));

            FallGroundModuleInfo qhModule = FallGroundManager.getModuleInfo(FallGroundManager.qhf10Module);
            boolean isQhF10Ready = (qhModule != null && qhModule.isFallGroundReady()
                && StockMarketUtil.isNonStandardCode(stock.getStockCodeWithMarket()));

            boolean isF10Ready = isHsF10Ready || isHkF10Ready || isUsF10Ready || isKzzF10Ready || isQhF10Ready;
            if (stock != null && isF10Ready) {
                int count = indexBar.getButtonCount();
                int findIndex = -1;
                // Searches the tabs from the last one backward for the F10 label.
                for (int i = count - 1; i >= 0; i--) {
                    String buttonText = indexBar.getButtonTextByIndex(i);
                    if (buttonText.equals(BottomTabButton.F10.getLabel())) {
                        findIndex = i;
                        break;
                    }
                }

                if (findIndex >= 0) {
                    // Preload mode: the fragment is added with isCheckFallGround true, so it only
                    // gets preLoadStock and is not activated.
                    showBottomTab(BottomTabButton.F10, true);
                }

                ((StockActivity) getContext()).getSupportFragmentManager().executePendingTransactions();
            }
        } catch (Exception e) {
        }
    }

    private void showBottomTab(BottomTabButton btn) {
        showBottomTab(btn, false);
    }

    /**
     * Shows the tab's fragment class in contentId under its tag and sets the news type parameter.
     * Non-current items stop there. Otherwise the fragment loads, binds and activates, and every
     * other tab fragment in this container is inactivated, so only one bottom fragment is active
     * at a time. Preload mode calls only preLoadStock.
     */
    private void showBottomTab(BottomTabButton btn, boolean isCheckFallGround) {
        Context context = getContext();
        if (context == null || !(context instanceof StockActivity) || btn == null)
            return;

        // The cast holds because every contentFragmentClass is typed as a StockItemBaseFragment
        // subclass.
        StockItemBaseFragment frg = (StockItemBaseFragment) FragmentUtils.showFragment(((StockActivity) context)
            .getSupportFragmentManager(), contentId, btn.contentFragmentClass, getFragmentTag(btn));
        setButtonParameter(frg, btn);

        if (!this.isCurrentStockItem())
            return;

        if (!isCheckFallGround) {
            frg.load(stock);
            frg.bindStock(stock);
            frg.activate();

            for (BottomTabButton btn2 : BottomTabButton.values()) {
                StockItemBaseFragment f = getFragmentByButton(btn2);
                if (f != null && f != frg)
                    f.inactivate();
            }
        } else {
            frg.preLoadStock(stock);
        }
    }

    /**
     * News, notice and report share the NEWS_TYPE key with values 1, 2 and 3; every other tab gets
     * no parameter.
     */
    private void setButtonParameter(StockItemBaseFragment frg, BottomTabButton btn) {
        switch (btn) {
            case INFO_NEWS:
                frg.setParameter("NEWS_TYPE", 1);
                break;
            case INFO_NOTICE:
                frg.setParameter("NEWS_TYPE", 2);
                break;
            case INFO_REPORT:
                frg.setParameter("NEWS_TYPE", 3);
                break;
        }
    }

    private void refreshBottomFragment() {
        StockItemBaseFragment bottomFragment = getCurrentBottomFragment();
        if (bottomFragment != null)
            bottomFragment.refresh();
    }

    /**
     * Maps the pressed text back to a button and asks FragmentUtils for that tab's fragment in
     * this container. It returns null when the context is not a StockActivity or the label is
     * unknown.
     */
    public StockItemBaseFragment getCurrentBottomFragment() {
        Context context = getContext();
        if (context == null || !(context instanceof StockActivity))
            return null;
        String buttonText = indexBar.getPressedButtonText();
        BottomTabButton btn = buttonFromLabel(buttonText);
        if (btn == null)
            return null;
        return (StockItemBaseFragment) FragmentUtils.showExistingFragment(
            ((StockActivity) context).getSupportFragmentManager(),
            contentId,
            getFragmentTag(btn));
    }

    /**
     * For example F10 gives "fnameF10". Tags repeat across items, so contentId is what keeps the
     * items apart.
     */
    private String getFragmentTag(BottomTabButton btn) {
        return "fname" + btn;
    }

    /**
     * Looks the fragment up by container and tag, and returns null for a null button or a context
     * that is not a StockActivity.
     */
    public StockItemBaseFragment getFragmentByButton(BottomTabButton btn) {
        Context context = getContext();
        if (context == null || !(context instanceof StockActivity) || btn == null)
            return null;
        return (StockItemBaseFragment) FragmentUtils.findFragmentInContainer(
            ((StockActivity) context).getSupportFragmentManager(),
            contentId,
            getFragmentTag(btn));
    }

    public interface OnStockItemScrollListener {
        void onScrolled(int l, int t, int oldl, int oldt);
    }

    /**
     * Replaces any earlier listener; null stops notifications.
     */
    public void setStockItemOnScrollListner(OnStockItemScrollListener l) {
        this.scrollListener = l;
    }

    private static void logScroll(String msg) {
        log.debug("!StockActivity_StockItem", msg);
    }

    /**
     * Needs AppContextHolder to hold a context before the class loads. CONTENT_AREA_HEIGHT is the
     * screen height minus the status bar, title bar, index bar, two margins and bottom bar; for
     * example 2000 - 60 - 150 - 120 - 2*10 - 130 = 1520.
     */
    private static boolean getConstants() {
        if (!isInited) {
            Resources res = AppContextHolder.getContext().getResources();
            SCREEN_WIDTH = getScreenWidth(res);
            INDEX_HEIGHT = getIndexHeight(res);
            INDEX_MARGIN = getDetailBarPadTop(res);
            DEALINFO_ITEM_HEIGHT = getDealinfoItemHeight(res);
            GUBA_ITEM_HEIGHT = getGubaItemHeight(res);
            INFO_LISTVIEW_HEIGHT = getInfoListViewHeight(res);
            DIVIDER_HEIGHT = getDividerHeight(res);
            QUOTATION_AREA_HEIGHT = getQuotationAreaHeight(res);
            STOCK_TEXT_HEIGHT = getStockTextHeight(res);

            int bottom_height = res.getDimensionPixelSize(R.dimen.stock_activity_bottom_height);
            CONTENT_AREA_HEIGHT = getScreenHeight(res) - StatusBarUtil.getStatusBarHeight() - getTitleBarHeight(res)
                - INDEX_HEIGHT - INDEX_MARGIN * 2 - bottom_height;
        }
        return true;
    }

    public static int getTitleBarHeight(Resources res) {
        return res.getDimensionPixelSize(R.dimen.titlebar_height);
    }

    public static int getGubaItemHeight(Resources res) {

        return res.getDimensionPixelSize(R.dimen.listitem2_title_txt_height)
            + res.getDimensionPixelSize(R.dimen.listitem2_info_height);
    }

    public static int getDealinfoItemHeight(Resources res) {
        return res.getDimensionPixelSize(R.dimen.listrow_height);

    }

    private static int getInfoListViewHeight(Resources res) {
        return res.getDimensionPixelSize(R.dimen.info_listview_height);
    }

    public static int getDividerHeight(Resources res) {
        return res.getDimensionPixelSize(R.dimen.stock_activity_divider_height);
    }

    public static int getScreenHeight(Resources res) {
        return res.getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Resources res) {
        return res.getDisplayMetrics().widthPixels;
    }

    /**
     * Screens 800 px tall or less scale the board height by 0.8. For example, height 800 with a
     * board of 300 px gives 240 + 320 + the navigation bar height.
     */
    private static int getQuotationAreaHeight(Resources res) {
        double scale = 1.0;
        if (getScreenHeight(res) <= 800)
            scale = 0.8;

        return (int) (scale * res.getDimensionPixelSize(R.dimen.quotation_board_height)) + getScreenHeight(res) * 2 / 5 + res.getDimensionPixelSize(R.dimen.stockgroup_navigation_bar_height);
    }

    /**
     * Screen height minus the status bar, title bar, index bar, bottom bar and item text heights.
     */
    private static int getStockTextHeight(Resources res) {
        return getScreenHeight(res) - StatusBarUtil.getStatusBarHeight()
            - res.getDimensionPixelSize(R.dimen.titlebar_height) - res.getDimensionPixelSize(R.dimen.stock_activity_index_height)
            - res.getDimensionPixelSize(R.dimen.stock_activity_bottom_height)
            - res.getDimensionPixelSize(R.dimen.stock_item_text_height);
    }

    public static int getIndexHeight(Resources res) {
        return res.getDimensionPixelSize(R.dimen.stock_activity_index_height);
    }

    private static int getDetailBarPadTop(Resources res) {
        return res.getDimensionPixelSize(R.dimen.stock_detail_bar_pad_top);
    }

    /**
     * True when the content height is at most the scroll offset plus the view height; for example
     * child 3000, view 1000 and scrollY 2000 gives true.
     */
    public boolean isOnBottom() {
        View child = getChildAt(0);
        int height = child.getMeasuredHeight();
        return height <= getScrollY() + getHeight();
    }

    /**
     * Touch routing state that persists between the events of one gesture.
     */
    private boolean cancalEventSent = false;
    private boolean isiwebviewOrScrollview = false;
    /**
     * True while events go to bottomContainer instead of to this scroll view.
     */
    private boolean mChildDrivingTouch = false;
    private View mChildView;
    /**
     * Synthetic DOWN saved at a handover; its raw Y is compared with the UP position to decide
     * whether to cancel.
     */
    private MotionEvent pendingParentDownEvent;

    /**
     * An exception during dispatch is logged, and the event is reported as not handled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            return innerDispatchTouchEvent(ev);
        }
        catch (Exception e) {
            e.printStackTrace();
            log.logException(e);
        }
        return false;
    }

    private boolean innerDispatchTouchEvent(MotionEvent ev) {
        StockActivity stockActivity = null;
        if (getContext() instanceof StockActivity) {
            stockActivity = (StockActivity) getContext();
        }
        // The cached scrollable child is searched again when it is missing or hidden. With no
        // shown scrollable, this behaves as a plain scroll view and drops child driving.
        if (mChildView == null || !mChildView.isShown()) {
            mChildView = findShownScrollableView(bottomContainer);
            if (mChildView == null || !mChildView.isShown()) {
                mChildDrivingTouch = false;
                return super.dispatchTouchEvent(ev);
            }
        }

        // Deltas are taken from the previous event's raw coordinates, which are 0 before the first
        // event.
        boolean isDragDown;
        float mDeltaY = ev.getRawY() - mLastY;
        float mDeltaX = ev.getRawX() - mLastX;
        isDragDown = mDeltaY > 0.0f;//手指向下滑动则是正值

        mLastY = ev.getRawY();
        mLastX = ev.getRawX();

        final int action = ev.getActionMasked();
        // scrollEndChecker reads this flag, so no scroll end is reported while a finger is down.
        touchEnded = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        switch (action) {
            case MotionEvent.ACTION_DOWN:

                // A DOWN inside the child's visible screen rect marks the gesture as aimed at the
                // child.
                if (mChildView != null) {
                    cancalEventSent = false;
                    Rect visiableRect = new Rect();
                    if (mChildView.getGlobalVisibleRect(visiableRect) && visiableRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                        isiwebviewOrScrollview = true;
                    } else {
                        isiwebviewOrScrollview = false;
                    }
                    // Lets rootLayout intercept again at the start of each gesture.
                    rootLayout.requestDisallowInterceptTouchEvent(false);
                }
                break;

            // Releases the pull-to-refresh layout's intercept lock at the end of a gesture.
            case MotionEvent.ACTION_UP:
                if (stockActivity != null) {
                    stockActivity.getPtrLayout().setDisallowInterceptTouchEvent(false);
                }
                // After a handover, an UP within touch slop of the synthetic DOWN becomes a
                // CANCEL, so the view that just got the DOWN does not register a click. For
                // example, with slop 24 px, a DOWN at y=500 and an UP at 510 is cancelled.
                if (cancalEventSent) {
                    if (pendingParentDownEvent != null
                        && Math.abs(pendingParentDownEvent.getRawY() - ev.getRawY()) < mTouchSlop) {
                        // 移动距离未超过触摸阈值，按取消处理
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                    }
                    cancalEventSent = false;
                }
                 // For a child-aimed gesture, UP goes to the final routing; otherwise it falls
                 // through to the CANCEL handling.
                 if(isiwebviewOrScrollview){
                     break;
                 }

            case MotionEvent.ACTION_CANCEL:
                if (stockActivity != null) {
                    stockActivity.getPtrLayout().setDisallowInterceptTouchEvent(false);
                }

                cancalEventSent = false;
                isiwebviewOrScrollview = false;
                // An end event that reaches here goes to the child if it was driving, otherwise to
                // the final routing.
                if (mChildDrivingTouch) {
                    return bottomContainer.dispatchTouchEvent(offsetEventToView(ev, bottomContainer));
                } else {
                    break;
                }

            case MotionEvent.ACTION_MOVE:

                // 水平滑动距离大于垂直滑动距离
                if (isiwebviewOrScrollview && Math.abs(mDeltaX) > Math.abs(mDeltaY)) {
                    // A mostly horizontal move goes to the child when it is a TableView that can
                    // scroll in that direction, or any WebView, and the parent is told not to
                    // intercept.
                    if ((mChildView instanceof TableView && mChildView.canScrollHorizontally(mDeltaX > 0 ? -1 : 1))
                        ||(mChildView instanceof WebView)){
                        getParent().requestDisallowInterceptTouchEvent(true);
                        return bottomContainer.dispatchTouchEvent(offsetEventToView(ev, bottomContainer));
                    }
                }

                // In the child region with the outer view at its bottom, the child takes the
                // gesture unless the drag is downward with the child already at its top, which
                // returns control to the outer scroll.
                if (isiwebviewOrScrollview && isOnBottom()) {
                    // 触点在底部子View内且已滚动到底部时，需要判断子View是否在顶部，并且是否是下滑手势
                    if (!isDragDown || !isAtTop(mChildView)) {
                        // 此时由子View处理
                        if (!mChildDrivingTouch) {
                            // 首次发送cancel，便于子View重新建立起拖拽
                            MotionEvent downEvent = MotionEvent.obtain(ev);
                            // First handover: the outer scroll gets a CANCEL to end its drag, then
                            // the child gets a DOWN copied from this move, so it starts a fresh
                            // drag from here.
                            downEvent.setAction(MotionEvent.ACTION_CANCEL);
                            super.dispatchTouchEvent(downEvent);
                            downEvent.setAction(MotionEvent.ACTION_DOWN);
                            this.pendingParentDownEvent = MotionEvent.obtain(downEvent);
                            mChildDrivingTouch = true;
                            cancalEventSent = true;
                            bottomContainer.dispatchTouchEvent(offsetEventToView(downEvent, bottomContainer));
                        }
                        return bottomContainer.dispatchTouchEvent(offsetEventToView(ev, bottomContainer));
                    } else {
                        // 子View已在顶部且为下滑手势，调用自己的拖拽函数
                        if (mChildDrivingTouch) {
                            // Reverse handover: the child gets a CANCEL, and the outer scroll gets
                            // a DOWN at this point and takes over.
                            MotionEvent cancelEvent = MotionEvent.obtain(ev);
                            cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                            bottomContainer.dispatchTouchEvent(cancelEvent);
                            cancelEvent.setAction(MotionEvent.ACTION_DOWN);
                            this.pendingParentDownEvent = MotionEvent.obtain(cancelEvent);
                            mChildDrivingTouch = false;
                            cancalEventSent = true;
                            super.dispatchTouchEvent(cancelEvent);
                        }
                        return super.dispatchTouchEvent(ev);
                    }
                }
                break;
        }

        // Events not returned above go to the child when the outer view is at its bottom and the
        // gesture began in the child; otherwise they go to the outer scroll.
        if (isOnBottom() && isiwebviewOrScrollview) {
            mChildDrivingTouch = true;

            return bottomContainer.dispatchTouchEvent(offsetEventToView(ev, bottomContainer));


        } else {
            mChildDrivingTouch = false;
            return super.dispatchTouchEvent(ev);
        }

    }

    /**
     * Starts true so scroll-end polling can finish before any touch arrives.
     */
    private boolean touchEnded = true;//all of the touch event has been consumed. no unknown loose motion event.

    /**
     * Converts this view's coordinates into the child's by adding the scroll offset and
     * subtracting the child position. For example, y 300 with scrollY 2000 and child top 1500
     * gives 800. The copy is obtained and is not recycled here.
     */
    private MotionEvent offsetEventToView(MotionEvent ev, View child) {
        MotionEvent cev = MotionEvent.obtain(ev);
        cev.offsetLocation(getScrollX() - child.getLeft(), getScrollY() - child.getTop());
        return cev;

    }

    /**
     * A null child counts as at top, and an unlisted view type never does, so downward drags stay
     * with such a child.
     */
    private boolean isAtTop(View child) {
        if (child == null) {
            return true;
        }
        if (child instanceof ListView) {
            ListView c1 = (ListView) child;
            View firstV = c1.getChildAt(0);
            if (firstV == null) {
                return true;
            }
            // A ListView is at top only when its first visible position is 0 and its first child
            // has not moved above the top padding.
            boolean childAtTop = firstV.getTop() - c1.getPaddingTop() >= 0;
            return !(c1.getFirstVisiblePosition() > 0 || !childAtTop);
        } else if (child instanceof ScrollView) {
            return ((ScrollView) child).getScrollY() <= 0;
        } else if (child instanceof WebView) {
            return ((WebView) child).getScrollY() <= 0;
        } else if (child instanceof TableView) {
            return ((TableView) child).isReachTop();
        } else if (child instanceof RecyclerView) {
            return !((RecyclerView) child).canScrollVertically(-1);
        }
        return false;
    }

    /**
     * Depth-first in child order, it returns the first shown match and does not descend into a
     * matched view.
     */
    public View findShownScrollableView(View target) {
        if (target == null)
            return null;

        if (!target.isShown()) {
            return null;
        }

        if ((target instanceof ScrollView)
            || (target instanceof ListView)
            || (target instanceof WebView)
            || (target instanceof TableView)
            || (target instanceof RecyclerView)) {
            return target;
        }

        if (target instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target;
            int count = parent.getChildCount();

            for (int i = 0; i < count; i++) {
                View child = parent.getChildAt(i);
                View childResult = findShownScrollableView(child);
                if (childResult != null)
                    return childResult;
            }
        }

        return null;
    }

    /**
     * RecyclerView is not collected by findScrollableView, so it is not reset here.
     */
    private void scrollInnerViewsToTop() {
        try {
            List<View> listItemList = findAllScrollableView(bottomContainer);
            if (listItemList == null)
                return;

            for (View v : listItemList) {
                if (v instanceof WebView) {
                    v.scrollTo(0, 0);
                } else if (v instanceof ScrollView) {
                    v.scrollTo(0, 0);
                } else if (v instanceof ListView) {
                    if (((ListView) v).getCount() > 0)
                        ((ListView) v).setSelection(0);
                } else if (v instanceof TableView) {
                    v.scrollTo(0, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 滚动时通知底部成分股页面
     */
    private void notifyConstituentFragment() {
        // Only a constituent fragment gets scroll notifications; other tab fragments are not
        // called.
        StockItemBaseFragment bottomFragment = getCurrentBottomFragment();
        if (bottomFragment instanceof WinBKConstituentStockFragment) {
            ((WinBKConstituentStockFragment) bottomFragment).onStockItemChanged(this);
        }
    }

    public List<View> findAllScrollableView(View target) {
        List<View> result = new ArrayList<View>();
        return findScrollableView(result, target);
    }

    /**
     * Collects matches into result without checking visibility, and excludes RecyclerView. It
     * returns the list, or null when target is null.
     */
    public List<View> findScrollableView(List<View> result, View target) {
        if (target == null)
            return null;

        // A matched view is not searched further, so scrollables nested inside a match are not
        // collected.
        if (  (target instanceof ScrollView)
            || (target instanceof ListView)
            || (target instanceof WebView)
            || (target instanceof TableView)) {
            result.add(target);
            return result;
        } else if (target instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target;
            int count = parent.getChildCount();

            for (int i = 0; i < count; i++) {
                View child = parent.getChildAt(i);
                findScrollableView(result, child);
            }
        }

        return result;
    }

    /**
     * Opens the post page by class name with the stock code; a missing stock or activity is caught
     * and printed.
     */
    public void postGubaArticle() {
        try {
            Intent intent = new Intent();
            intent.setClassName(context, "com.elveza.android.gubainfo.activity.GubaInfoProjPostActivity");
            intent.putExtra(INTENT_GUBA_CODE, stock.getStockCodeWithMarket());
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showPostPopWindow() {
        try {
            // Requires the context to be an Activity; a failed cast or missing stock is caught and
            // printed.
            ModuleRouter.getService(FeatureProvider.class).showStockPostPopWindow((Activity) context, stock.getStockCodeWithMarket(), stock.getStockName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void postQAQuestion() {
        try {
            Intent intent = new Intent();
            intent.setClassName(context, "com.elveza.android.gubainfo.activity.WenDaAddQuestionActivity");
            // the question page reads its type and the stock flag as the stock post window sends them
            intent.putExtra("QuestionType", "0");
            // Sends the stock flag, code and name so the question page can tie the question to
            // this stock.
            intent.putExtra("QA_IS_FROM_STOCK", true);
            intent.putExtra("QA_STOCK_CODE", stock.getStockCodeWithMarket());
            intent.putExtra("QA_STOCK_NAME", stock.getStockName());
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each tab pairs a label key, resolved through LocaleResources on each getLabel call, with a
     * fragment class loaded by name in the constructor. A class that cannot be loaded fails enum
     * initialization with a RuntimeException.
     */
    public enum  BottomTabButton{
        STOCK_BAR("lnjujl", "com.elveza.android.gubainfo.fragment.StockBarFragment"),
        F10("opidng", "com.elveza.android.stockdetail.fragment.F10Fragment"),
        DEAL("rneauf", "com.elveza.android.stockdetail.fragment.DealSanBanFragment"),
        INFO_NEWS("cfiuaj", "com.elveza.android.news.fragment.StockItemNewsListFragment"),
        INFO_NOTICE("jsbxga", "com.elveza.android.news.fragment.StockItemNoticeListFragment"),
        INFO_REPORT("leykos", "com.elveza.android.news.fragment.StockItemReportListFragment"),
        FONDS("bhbapl", "com.elveza.android.stockdetail.fragment.MoneyFlowHSFragment"),
        /**
         * FONDS and QUOTE share a fragment class, but their tags differ by constant name, so each
         * gets its own instance.
         */
        QUOTE("covbhj", "com.elveza.android.stockdetail.fragment.MoneyFlowHSFragment"),
        CONTRIBUTE_POINTS("cdriuu", "com.elveza.android.stockdetail.fragment.ContributePointsFragment"),
        QUOTEHK("ngrnnw", "com.elveza.android.stockdetail.fragment.MoneyFlowHKFragment"),
        /**
         * This label key repeats QUOTEHK's, so only buttonFromLabel can reach this constant from a
         * label.
         */
        QUOTEHSGT("ngrnnw", "com.elveza.android.stockdetail.fragment.MoneyFlowHSGTFragment"),
        FLUCTUATION("bvxfkq", "com.elveza.android.stocktable.ui.fragment.decision.IndexFluctuationOSAFragment"),
        GROUP("chyysa","com.elveza.android.stocktable.ui.fragment.market.BKDetailListFragment"),
        WIN_GROUP("nlvdna","com.elveza.android.stocktable.ui.fragment.market.WinBKConstituentStockFragment"),
        RELATIVES("iicpav", "com.elveza.android.porfolio.app.fragment.CorrelationFragment");



        private  final String mLabelKey;
        public final Class<? extends StockItemBaseFragment> contentFragmentClass;

        public String getLabel(){
            return LocaleResources.getString(mLabelKey);
        }

        BottomTabButton(String labelKey, String contentFragmentClassName){
            try{
                this.mLabelKey = labelKey;
                //noinspection unchecked
                this.contentFragmentClass = (Class<? extends  StockItemBaseFragment>) Class.forName(contentFragmentClassName);
            }catch (Exception e){
                throw new RuntimeException(e);
            }
        }

        /**
         * Returns the first constant, in declaration order, whose resolved label equals the given
         * one; a null label matches none and gives null.
         */
        public static BottomTabButton fromLabel(String label){
            for(BottomTabButton btn : values()){
                if(btn.getLabel().equals(label)) {
                    return btn;
                }
            }
            return null;
        }

    }

    public View getRootLayout() {
        return rootLayout;
    }
}
