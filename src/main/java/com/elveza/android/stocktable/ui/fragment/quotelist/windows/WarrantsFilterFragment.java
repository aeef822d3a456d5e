/*
 * Shows a paged, sortable table of warrants, optionally narrowed to one underlying stock whose
 * live quote appears in a header above the table. Filter tabs open popups, and the choices made
 * there collect in mSelectedFilterItems, one item per filter type. buildRequestParams combines
 * those filters with the sort field, the sort direction and the page offset mStart into each list
 * request. List responses pass through requestWarrantList and onWarrantListResult into a new
 * TableData on the adapter, while the stock quote comes back through requestStockInfo and is drawn
 * by mHandler. Setup must run in order: onActivityCreated calls initLayouts, then initTabFilters,
 * then initViews, and resume and most user actions end in refresh or requestWarrantList.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elveza.android.base.BaseFragment;
import com.elveza.android.data.DataBundle;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.display2.ScreenKeeper;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.PermissionManager2;
import com.elveza.android.sdk.net.socket.symbol.DelayedSymbols;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.nature.CommonProtocolFields;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5512.P5512Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5530.P5530Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5530.dto.FilterCondition;
import com.elveza.android.sdk.net.socket.protocol.p5530.dto.FilterItem;
import com.elveza.android.sdk.net.socket.protocol.p5530.dto.FilterRule;
import com.elveza.android.sdk.net.socket.protocol.p5530.dto.FilterType;
import com.elveza.android.sdk.net.socket.protocol.p5530.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5530.dto.WarrantsType;
import com.elveza.android.sdk.net.socket.protocol.p5532.dto.WarrantIssuer;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.bean.WarrantsFilterTabItemData;
import com.elveza.android.stocktable.category.StockTableFormatter;
import com.elveza.android.stocktable.category.WarrantWarningPrefs;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.CellStyle;
import com.elveza.android.ui.tableview.ColumnSpecBuilder;
import com.elveza.android.ui.tableview.HeaderBuilder;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableData;
import com.elveza.android.ui.tableview.TableStyles;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TableViewCallback;
import com.elveza.android.ui.tableview.TextCell;
import com.elveza.android.ui.tableview.TwoLineCell;
import com.elveza.android.util.BrowserUtil;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.SkinColorPairs;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.ToastUtil;
import com.elveza.android.util.log.LogUtil;
import com.elveza.core.format.AmountFormat;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.elveza.home.config.TradeHkUsaGlobalConfigManager;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.manager.WarrantIssuerManager;
import com.elveza.stock.selfstock.display.SelfStockManager;
import com.elveza.stock.util.StockMarketUtil;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.lib.SkinTheme;

/**
 * Acts as the click listener for every filter tab header and for the all-warrants button; onClick
 * tells them apart by view id.
 */
public class WarrantsFilterFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "WarrantsFilterFragment";

    /**
     * 价格小数点位数
     */
    private int mPriceScale = 0;
    /**
     * 比率小数点位数
     */
    private int mRatioScale = 0;
    /**
     * 最新价
     */
    private long mLastPrice = 0;
    /**
     * 涨跌幅
     */
    private long mRate = 0;
    /**
     * 价格位数
     */
    private int mPriceDigit = 0;
    /**
     * 金额位数
     */
    private int mAmountDigit = 0;

    /**
     * 排序字段
     */
    private SocketField mSortField = P5530Protocol.RATE;

    /**
     * 分页数量
     */
    private int mPageSize = 30;

    /**
     * 表格样式配置
     */
    private TableStyles mColumnConfig = new TableStyles();
    /**
     * 排序方向
     */
    private HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
    /**
     * 表格列定义：标题、字段
     */
    private ColumnSpecBuilder mColumnSpecs = ColumnSpecBuilder.builder()
            .addColumn(LocaleResources.getString(""), P5530Protocol.STOCK_NAME, P5530Protocol.STOCK_CODE, P5530Protocol.ROW_PRICE_SCALE, P5530Protocol.ROW_RATIO_SCALE, P5530Protocol.WARRANTS_TYPE)
            .addColumn(LocaleResources.getString(""), P5530Protocol.PRICE)
            .addColumn(LocaleResources.getString(""), P5530Protocol.RATE)
            .addColumn(LocaleResources.getString(""), P5530Protocol.CHANGE)
            .addColumn(LocaleResources.getString(""), P5530Protocol.AMOUNT)
            .addColumn(LocaleResources.getString(""), P5530Protocol.TOTAL_VALUE)
            .addColumn(LocaleResources.getString(""), P5530Protocol.HIGH)
            .addColumn(LocaleResources.getString(""), P5530Protocol.LOW)
            .addColumn(LocaleResources.getString(""), P5530Protocol.EXPIRE_DATE)
            .addColumn(LocaleResources.getString(""), P5530Protocol.STRIKE_PRICE)
            .addColumn(LocaleResources.getString(""), P5530Protocol.RATIO)
            .addColumn(LocaleResources.getString(""), P5530Protocol.STREET_VOLUME)
            .addColumn(LocaleResources.getString(""), P5530Protocol.GEARING)
            .addColumn(LocaleResources.getString(""), P5530Protocol.IMPLIED_VOLATILITY)
            .addColumn(LocaleResources.getString(""), P5530Protocol.PREMIUM)
            .addColumn(LocaleResources.getString(""), P5530Protocol.EQUITY_PRICE)
            .addColumn(LocaleResources.getString(""), P5530Protocol.EQUITY_RATIO)
            .addColumn(LocaleResources.getString(""), P5530Protocol.INFLUENCE)
            .addColumn(LocaleResources.getString(""), P5530Protocol.EARN_PER_HAND);
    /**
     * 屏幕宽度
     */
    private int mScreenWidth = -1;
    /**
     * 屏幕高度
     */
    private int mScreenHeight = -1;

    /**
     * title bar
     */
    private EMTitleBar mTitleBar;
    /**
     * 数据表格
     */
    private TableView mTableView;
    /**
     * 表格适配器
     */
    private TableAdapter mTableAdapter;
    /**
     * 股票
     */
    private Stock mStock;
    /**
     * 股票动态头部
     */
    private View mHeader;
    /**
     * 分隔符
     */
    private View mDivider;

    /**
     * 股票动态头部：股票名称、代码、最新价、涨跌幅
     */
    private TextView mStockName, mStockCode, mPrice, mRate2;
    /**
     * 已选中的筛选项
     */
    List<FilterItem> mSelectedFilterItems = new ArrayList<>();
    /**
     * 当前选定tab
     */
    private int mSelectedTab;
    /**
     * tab筛选
     */
    private SparseArray<FilterTab> mFilterTabs = new SparseArray<>();

    /**
     * 筛选界面布局
     */
    private SparseArray<TabCallback> mLayouts = new SparseArray<>();

    /**
     * 布局加载器
     */
    private LayoutInflater mInflater;

    /**
     * 表格偏移量，默认0开始
     */
    private int mStart = 0;

    /**
     * 数据加载更新UI
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        // requestStockInfo's callback only stores the quote in fields and sends an empty message,
        // so every header view update happens here on the main looper; the message's what value is
        // ignored and each message redraws the whole header from the current fields.
        @Override
        public void handleMessage(Message msg) {
            // With no stock chosen nothing is redrawn; in that state setHeaderVisible has hidden
            // the header anyway.
            Stock stock = mStock;
            if (stock != null) {
                long price = mLastPrice, rate = mRate;
                int priceScale = mPriceScale, ratioScale = mRatioScale;
                mStockName.setText(stock.getStockName());
                mStockCode.setText(stock.getCode());
                // A price of zero or below counts as no quote: both texts show the placeholder in
                // the default colour, whatever the rate is.
                int visible = price > 0 ? View.VISIBLE : View.INVISIBLE;
                // The rise colour is used for a positive rate and the fall colour for a negative
                // one; a zero rate or a missing quote gets the default colour. Example: price 1230
                // and rate -50 colour both views with the fall colour, while price 0 and rate 150
                // give placeholders in the default colour.
                if (rate != 0 && visible == View.VISIBLE) {
                    if (rate > 0)
                    {
                        mPrice.setTextColor(ResourceUtil.getColor(SkinColorPairs.dividerColors.getRiseColor()));
                        mRate2.setTextColor(ResourceUtil.getColor(SkinColorPairs.dividerColors.getRiseColor()));
                    }
                    else if (rate < 0)
                    {
                        mPrice.setTextColor(ResourceUtil.getColor(SkinColorPairs.dividerColors.getFallColor()));
                        mRate2.setTextColor(ResourceUtil.getColor(SkinColorPairs.dividerColors.getFallColor()));
                    }
                } else {
                    mPrice.setTextColor(ResourceUtil.getColor(R.color.tableview_listitem_textcolor1));
                    mRate2.setTextColor(ResourceUtil.getColor(R.color.tableview_listitem_textcolor1));
                }
                // The price is formatted with the stock's own scales from the P5512 response, and
                // the rate always with two decimals.
                mPrice.setText(visible == View.INVISIBLE ? PriceFormatter.PLACEHOLDER : PriceFormatter.formatPrice(price, priceScale, ratioScale));
                mRate2.setText(visible == View.INVISIBLE ? PriceFormatter.PLACEHOLDER : PriceFormatter.formatPrice(rate, 2) + "");
            }
        }
    };

    /**
     * 港股BMP行情提示
     * */
    private HkBmpNoticeSegment mNoticeSegment;

    /**
     * Holds one filter tab header: the ids of its label and optional arrow, the views found lazily
     * for them, its option list, and a popup inflated from mLayout on first show and kept for
     * later shows unless the tab is toggleable.
     */
    static class FilterTab {
        /**
         * 文本控件id
         */
        private int mTextId;
        /**
         * 箭头控件id
         */
        private int mArrowId;
        /**
         * 文本控件
         */
        private View mSelectedView;
        /**
         * 箭头控件
         */
        private View mArrowView;
        /**
         * 弹出内容布局
         */
        private View mAnchorView;
        /**
         * 弹出筛选
         */
        private PopupWindow mPopupWindow;
        /**
         * 筛选项
         */
        private List<WarrantsFilterTabItemData> mFilterItems = new ArrayList<>();
        /**
         * 弹出布局
         */
        private int mLayout;
        /**
         * 弹出界面创建、显示回调
         */
        private TabCallback mTabCallback;
        /**
         * 是否每次重新创建弹出界面，默认false
         */
        private boolean mIsToggleable = false;

        /**
         * textId and arrowId are looked up under the parent passed to setSelectedState, and an
         * arrowId of -1 means the tab has no arrow. layout is the popup layout resource, and
         * tabCallback, which may be null, receives the popup lifecycle calls. A null items array
         * leaves the option list empty.
         */
        FilterTab(int textId, int arrowId, int layout, TabCallback tabCallback,
                  WarrantsFilterTabItemData... items) {
            this.mTextId = textId;
            this.mArrowId = arrowId;
            this.mLayout = layout;
            this.mTabCallback = tabCallback;
            if (items != null) {
                Collections.addAll(mFilterItems, items);
            }
        }

        /**
         * Form for a tab that opens no popup: layout -1 and no callback. The zhenggu tab uses it
         * and overrides onClick to start a stock search instead.
         */
        FilterTab(int textId, int arrowId, WarrantsFilterTabItemData... items) {
            this(textId, arrowId, -1, null, items);
        }

        /**
         * Does nothing by default; every tab built in initTabFilters overrides it, either to show
         * its popup or to open the stock search. The fragment's onClick calls it only after the
         * selected states have been updated.
         */
        void onClick(View v) {}

        /**
         * The views are found on the first call and cached, so the first parent passed in must
         * contain mTextId, and mArrowId when it is set; later calls use the cached views whatever
         * parent they pass.
         */
        void setSelectedState(View parent, boolean selected) {
            if (mSelectedView == null) {
                mSelectedView = parent.findViewById(mTextId);
            }
            mSelectedView.setSelected(selected);

            if (mArrowId != -1) {
                if (mArrowView == null) {
                    mArrowView = parent.findViewById(mArrowId);
                }
                mArrowView.setSelected(selected);
                // The arrow is turned 180 degrees while the tab is selected and back to 0 when it
                // is deselected.
                mArrowView.setRotation(!selected ? 0 : 180);
            }
        }

        PopupWindow getPopupWindow() {
            return mPopupWindow;
        }

        void setPopupWindow(PopupWindow popupWindow) {
            this.mPopupWindow = popupWindow;
        }

        View getAnchorView() {
            return mAnchorView;
        }

        void setAnchorView(View anchorView) {
            this.mAnchorView = anchorView;
        }

        /**
         * On the first show, or on every show for a toggleable tab, this inflates mLayout, calls
         * onPopupCreating so the callback can bind the content, builds a focusable full-screen
         * PopupWindow and calls onPopupShowing before showing it. Otherwise it reuses the cached
         * window and calls onPopupReshow and then onPopupShowing. Dismissing the popup calls
         * onPopupHiding.
         */
        void showPopup(LayoutInflater inflater, ViewGroup parent, View triggeredLayout, int width, int height) {
            // Dropping the cached window and content forces the create branch below, so a
            // toggleable tab such as the issuer tab rebuilds its content and gets a fresh
            // onPopupCreating each time it opens.
            if (isToggleable()) {
                setPopupWindow((PopupWindow) null);
                setAnchorView((View) null);
            }
            // The cache is cleared before these guards, so a toggleable tab loses its old popup
            // even when the inflater or trigger view is missing and nothing is shown.
            if (inflater == null) {
                return;
            }
            if (triggeredLayout == null) {
                return;
            }

            PopupWindow popupWindow = getPopupWindow();
            View contentView;
            if (popupWindow == null) {
                int[] location = new int[2];
                triggeredLayout.getLocationInWindow(location);
                //设置布局文件
                contentView = inflater.inflate(mLayout, null);
                // The anchor field holds the inflated content and is set before onPopupCreating,
                // so the callback can reach the content through getAnchorView or getContentView.
                setAnchorView(contentView);
                if (mTabCallback != null) {
                    mTabCallback.onPopupCreating(this);
                }
                // Measuring with a zero spec, which is MeasureSpec.UNSPECIFIED, lays the content
                // out at its natural size before the window is built.
                contentView.measure(0, 0);
                // MATCH_PARENT on both sides with focusable set to true makes the popup cover the
                // window and take key and touch input, which lets the EditText fields inside it
                // receive text.
                popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                setPopupWindow(popupWindow);
                if (mTabCallback != null) {
                    // The hiding hook is attached only when a callback exists, and it then runs on
                    // every dismissal, whether from an outside touch, the back key or a dismiss
                    // call.
                    popupWindow.setOnDismissListener(() -> mTabCallback.onPopupHiding(this));
                }
                popupWindow.setOutsideTouchable(true);
                popupWindow.setTouchable(true);
                // The background drawable, together with outside-touchable, lets a touch outside
                // the content close the popup; animation style 0 turns off the show and hide
                // animation.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                // The popup asks for the input method and resizes when the soft keyboard opens, so
                // the range inputs stay reachable.
                popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                popupWindow.setAnimationStyle(0);
                if (mTabCallback != null) {
                    mTabCallback.onPopupShowing(this);
                }
                try {
                    // From API 24 on, with an Activity context, the popup is placed on the decor
                    // view at x 0, just below the trigger. Example: a trigger whose top is at
                    // window y 300 with height 120 puts the popup top at 420. Other contexts and
                    // older platforms use showAsDropDown, and any exception from showing is logged
                    // and dropped.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        int[] location2 = new int[2];
                        triggeredLayout.getLocationInWindow(location2);
                        Context context = triggeredLayout.getContext();
                        if (context instanceof Activity) {
                            popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, location2[1] + triggeredLayout.getHeight());
                        } else {
                            popupWindow.showAsDropDown(triggeredLayout);
                        }
                    } else {
                        popupWindow.showAsDropDown(triggeredLayout);
                    }
                } catch (Exception e) {
                    LogUtil.error(TAG, "when popwindow show", e);
                }
            } else {
                // Reuse path: the cached content keeps whatever the user left in it, and
                // onPopupReshow lets the callback sync it again before onPopupShowing.
                if (mTabCallback != null) {
                    mTabCallback.onPopupReshow(this);
                    mTabCallback.onPopupShowing(this);
                }
                try {
                    popupWindow.showAsDropDown(triggeredLayout);
                } catch (Exception e) {
                    LogUtil.error(TAG, "when popwindow show", e);
                }
            }
        }

        /**
         * True makes showPopup rebuild the popup on every show; initTabFilters sets it only for
         * the issuer tab.
         */
        boolean isToggleable() {
            return mIsToggleable;
        }

        /** The popup's content, as the tab popups (OptionsTabCallback, MoreTabCallback) read it. */
        View getContentView() {
            // Returns the same object as getAnchorView, the content inflated in showPopup; it is
            // null before the first show and briefly after a toggleable tab clears its cache.
            return getAnchorView();
        }

        /**
         * Hands out the tab's own option list, not a copy, so any change a caller makes is what
         * refreshTabTitles and findIssuerFilterIndex see next.
         */
        static List<WarrantsFilterTabItemData> filterItemsOf(FilterTab tab) {
            return tab.mFilterItems;
        }

        /**
         * Returns this so the call can be chained onto the anonymous tab built in initTabFilters.
         */
        FilterTab setToggleable(boolean toggleable) {
            this.mIsToggleable = toggleable;
            return this;
        }
    }

    /**
     * Popup lifecycle hooks driven by FilterTab.showPopup: onPopupCreating runs once for each
     * newly built content, onPopupShowing runs before each show, onPopupReshow comes before it
     * when a cached popup is reused, and onPopupHiding runs on dismiss. Only onPopupCreating has
     * to be implemented.
     */
    abstract class TabCallback {
        abstract void onPopupCreating(FilterTab tab);

        void onPopupReshow(FilterTab tab){}

        void onPopupShowing(FilterTab tab){}

        void onPopupHiding(FilterTab tab){}
    }

    /**
     * 选项筛选界面监听器
     * */
    private class TabRangeListener extends TabCallback {

        /**
         * Rebuilds the issuer options before the popup content is bound. The index that
         * findIssuerFilterIndex returns is dropped here, and the call leaves every tab other than
         * the toggleable issuer tab unchanged.
         */
        @Override
        void onPopupCreating(final FilterTab tab) {
            // 重新加载发行人筛选项
            findIssuerFilterIndex(tab);
        }
    }

    /**
     * 全部筛选项监听器
     * */
    private class TabMoreListener extends TabCallback {

        /**
         * Binds the more-filters popup: the four gearing options act as one radio group, and each
         * min and max EditText pair gets a limit on decimal places.
         */
        @Override
        void onPopupCreating(final FilterTab tab) {
            View layout = tab.getAnchorView();

            final View yiBei = layout.findViewById(R.id.yibei),
                    wuBei = layout.findViewById(R.id.wubei),
                    siBei = layout.findViewById(R.id.shibei),
                    dayushibei = layout.findViewById(R.id.dayushibei);

            // 杠杆比率选项单选
            View.OnClickListener radioClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All four options are cleared and the tapped one is then set to the opposite
                    // of its old state, so at most one stays selected and tapping the selected one
                    // clears the group. Example: with wuBei selected, tapping siBei leaves only
                    // siBei selected, and tapping siBei again leaves none.
                    boolean selected = !v.isSelected();
                    yiBei.setSelected(false);
                    wuBei.setSelected(false);
                    siBei.setSelected(false);
                    dayushibei.setSelected(false);
                    v.setSelected(selected);
                }
            };
            yiBei.setOnClickListener(radioClickListener);
            wuBei.setOnClickListener(radioClickListener);
            siBei.setOnClickListener(radioClickListener);
            dayushibei.setOnClickListener(radioClickListener);

            // Each call passes the min field id, then the max field id, then the number of decimal
            // places allowed; only 2 and 3 have a watcher in bindDecimalListener.
            bindDecimalListener(layout, R.id.xingshijia_min, R.id.xingshijia_max, 3);
            bindDecimalListener(layout, R.id.jiehuobi_min, R.id.jiehuobi_max, 3);
            bindDecimalListener(layout, R.id.huangubilv_min, R.id.huangubilv_max, 2);
            bindDecimalListener(layout, R.id.yijia_min, R.id.yijia_max, 2);
            bindDecimalListener(layout, R.id.shouhuijia_min, R.id.shouhuijia_max, 3);
            bindDecimalListener(layout, R.id.jushouhuijia_min, R.id.jushouhuijia_max, 3);
            bindDecimalListener(layout, R.id.yinshenbofu_min, R.id.yinshenbofu_max, 2);
        }
    }

    /**
     * @param data 传入数据，为 Map 时读取其中 "stock" 对应的股票
     * */
    public static WarrantsFilterFragment newInstance(Object data){
        // A Stock stored under the key "stock" in a Map becomes the underlying for the first
        // requests. Any other data leaves mStock null, which lists warrants for all underlyings
        // with the header hidden. The stock is held only in this field, not in the fragment's
        // arguments.
        WarrantsFilterFragment fragment = new WarrantsFilterFragment();
        if(data != null && data instanceof Map){
            Object obj = ((Map<String, Object>)data).get("stock");
            if(obj != null && obj instanceof Stock){
                fragment.mStock = (Stock)obj;
            }
        }
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflater built from the Activity is cached once for the fragment and later handed to
        // FilterTab.showPopup.
        View view = inflater.inflate(R.layout.fragment_warrants_filter, container, false);
        if (mInflater == null) {
            mInflater = LayoutInflater.from(getActivity());
        }
        // The view is registered with ScreenKeeper here and released in onDestroyView, keeping the
        // two calls paired.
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
        View root = getView();
        if (root == null) {
            return;
        }
        // The order is required: initLayouts fills mLayouts, which initTabFilters reads to give
        // each tab its callback, and initViews then sets click listeners on the ids that
        // initTabFilters put into mFilterTabs.
        initLayouts();
        initTabFilters();
        initViews(root);
    }

    /**
     * Each resume restarts both the quote request and the list request, so data is fetched again
     * after returning from the search or stock screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * Registering here pairs with unregistering in onDestroy, so permission change events reach
     * onEventMainThread for the fragment's whole life.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        // A fresh style holder replaces the old one so that cells built afterwards take styles
        // under the new skin; refreshing the adapter then redraws the table with it.
        mColumnConfig = new TableStyles();
        if (mTableAdapter != null) {
            mTableAdapter.refresh();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        FilterTab newTab = mFilterTabs.get(id);
        FilterTab oldTab = null;
        // The screen size is read before the tab's onClick runs, because showPopup is passed
        // mScreenWidth and mScreenHeight. Clicking the tab that is already selected deselects
        // nothing; clicking another tab deselects the previous one. mSelectedTab is 0 before the
        // first click and -1 after the all-warrants reset, and neither value is a key of
        // mFilterTabs, so in those cases no old tab is found.
        if (newTab != null) {
            ensureScreenSize();

            boolean isToggled = id == mSelectedTab;
            if (!isToggled) {
                oldTab = mFilterTabs.get(mSelectedTab);
            }
            mSelectedTab = id;
            newTab.setSelectedState(getView(), true);
            if (oldTab != null) {
                oldTab.setSelectedState(getView(), false);
            }
            newTab.onClick(v);
        } else if (id == R.id.quanbuwolun) {
            /**
             * 全部窝轮
             * **/
            setHeaderVisible(false);
            // 重置第一个tab为未选中状态
            if(mSelectedTab == R.id.zhenggu) {
                // Only the underlying-stock tab is reset. The other tabs and the chosen filters
                // stay, so the new list covers all warrants under the same filters.
                mFilterTabs.get(R.id.zhenggu).setSelectedState(getView(), false);
                mSelectedTab = -1;
            }
            // With mStock cleared, buildRequestParams sends no underlying code and
            // requestStockInfo skips the quote request.
            mStock = null;
            resetScroll();
            refresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Result of the stock search that the zhenggu tab starts with request code 1001. A
            // Stock extra becomes the new underlying, shows its header and reloads the list from
            // the first row; any other result is ignored.
            case 1001:
                if (resultCode == Activity.RESULT_OK) {
                    Serializable stock = data.getSerializableExtra("stock");
                    if(stock instanceof Stock){
                        mStock = (Stock) stock;
                        setHeaderVisible(true);
                        resetScroll();
                        refresh();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 权限变化，重新刷新数据
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PermissionManager2.PermissionChangedEvent result){
        // Runs on the main thread. Refreshing runs encodeText again under the new permission
        // state, so the codes sent switch between their plain and delayed forms.
        if(result == null) { return; }
        refresh();
    }

    private void initViews(View root){
        initTitleBar(root);
        initHeader(root);
        // Every key in mFilterTabs must be a view id in this layout; a key with no matching view
        // would make findViewById return null here.
        for(int i = 0; i < mFilterTabs.size(); i++){
            root.findViewById(mFilterTabs.keyAt(i)).setOnClickListener(this);
        }
        initTableView(root);
    }

    private void initTitleBar(View root){
        // The same help URL serves both the title tap and the warning text below.
        String url = TradeHkUsaGlobalConfigManager.TR_HK + "/Trade/OtherCategory?type=3";
        mTitleBar = root.findViewById(R.id.TitleBar);
        mTitleBar.setTitleText(LocaleResources.getString("", ""))
                .setTitleDrawable(ResourceUtil.getDrawable(R.drawable.title_question_mark))
                .setTitleCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BrowserUtil.openUrl(getContext(), url);
                    }
                })
                .setLeftCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            getActivity().onBackPressed();
                        } catch (Exception e) {
                            try {
                                getActivity().finish();
                            } catch (Exception ee) {
                                ee.printStackTrace();
                            }
                        }
                    }
                })
                .setRightDrawable(ResourceUtil.getDrawable(R.drawable.selector_ic_search))
                .setRightCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClassName(getContext(),
                                "com.elveza.android.berlin.activity.SearchActivity");
                        startActivity(intent);
                    }
                })
                .setRightSecondaryDrawable(ResourceUtil.getDrawable(R.drawable.selector_ic_refresh))
                .getRightSecondaryCtv().setOnClickListener(onRefreshClick());

        // The risk banner is shown only when WarrantWarningPrefs allows it. Closing it hides the
        // banner for this view and records the time through saveHkWarrantWarningTime.
        if (!WarrantWarningPrefs.shouldShowHkWarrantWarning()) return;

        // 显示风险提示栏
        final View warningView = root.findViewById(R.id.ll_warning);
        warningView.setVisibility(View.VISIBLE);
        root.findViewById(R.id.tv_warning).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrowserUtil.openUrl(getContext(), url);
            }
        });
        root.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                warningView.setVisibility(View.GONE);
                WarrantWarningPrefs.saveHkWarrantWarningTime();
            }
        });
    }

    /**
     * 刷新按钮
     * */
    private View.OnClickListener onRefreshClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        };
    }

    /**
     * 初始化股票动态头部
     * */
    private void initHeader(View root){
        // The click reads mStock when it happens, so it follows any later change made by the
        // search result or the all-warrants reset; with no stock or no Activity the click does
        // nothing.
        mHeader = root.findViewById(R.id.header);
        root.findViewById(R.id.header_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Stock stock = mStock;
                if (stock != null && getActivity() != null) {
                    Intent intent = new Intent();
                    intent.setClassName(getActivity(), "com.elveza.android.activity.StockActivity");
                    intent.putExtra("stock", stock);
                    startActivity(intent);
                }
            }
        });
        mDivider = root.findViewById(R.id.divider);
        mStockName = root.findViewById(R.id.stockName);
        mStockCode = root.findViewById(R.id.stockCode);
        mPrice = root.findViewById(R.id.price);
        mRate2 = root.findViewById(R.id.rate);
        //取消正股筛选
        ((TextView) root.findViewById(R.id.quanbuwolun)).setOnClickListener(WarrantsFilterFragment.this);

        // This must run after mHeader and mDivider are assigned, because setHeaderVisible uses
        // both. A stock passed to newInstance shows the header from the start.
        setHeaderVisible(mStock != null);

        initNoticeSegment(root);
    }

    /**
     * 初始化港股BMP行情提示
     * */
    private void initNoticeSegment(View root){
        // The segment and its lifecycle observer are created only once per fragment instance; a
        // later call leaves the existing segment in place.
        if(mNoticeSegment == null){
            mNoticeSegment = new HkBmpNoticeSegment(WarrantsFilterFragment.this,
                                                    root.findViewById(R.id.hk_bmp_notice_segment));
            getCustomLifecycle().addObserver(mNoticeSegment);
        }
    }

    /**
     * 初始化表格：单元格事件监听等
     * */
    private void initTableView(View root) {
        // The table is made visible and its first column, the name column, stays fixed while the
        // other columns scroll sideways.
        mTableView = root.findViewById(R.id.table_view);
        mTableView.setVisibility(View.VISIBLE);

        // 设置静止第一列
        mTableView.setFirstColumnPositionFixed();

        mTableView.setOnTableItemClickListener(new TableView.OnTableItemClickListener() {

            @Override
            public void onItemClick(int absoluteIndex) {
                // Builds the browsing list from every row of the current TableData, with the
                // tapped absolute index as the current position. The detail screen receives both
                // the tapped stock and this list.
                TableData data = mTableAdapter.getData();
                NearStockManager stockManager = buildNearStockManager(data, absoluteIndex);
                Stock stock = stockManager.getStockAt(absoluteIndex);
                if (stock != null && getActivity()!=null) {
                    Intent intent = new Intent();
                    intent.setClassName(getActivity(), "com.elveza.android.activity.StockActivity");
                    intent.putExtra("stock", stock);
                    intent.putExtra("KEY_NEAR_STOCK_MANAGER", stockManager);
                    startActivity(intent);
                }
            }
        });

        mTableView.setTableListener(new TableViewCallback() {

            @Override
            public void onAttached(TableView tableView) {

            }

            // Receives the first and last row indices in view. When either one falls outside the
            // loaded page, from mStart up to mStart + mPageSize, the offset moves so that the
            // first visible row sits about half a screen into the new page. Example: with mStart
            // 0, a page of 30, rows 25 to 40 in view and 16 rows shown, 40 is at least 30, so
            // mStart becomes 25 - 8 = 17 and the list is requested again.
            @Override
            public void onCellClick(TableView tableView, int firstIndex, int lastIndex) {
                // 显示范围超出已加载的分页时重新请求
                if (firstIndex < mStart || lastIndex >= mStart + mPageSize) {
                    mStart = Math.max(firstIndex - mTableView.getRowCountInDisplay() / 2, 0);
                    requestWarrantList();
                }
            }
        });

        // getTemplate supplies the header row, and populateRow turns one DataBundle into 19 cells
        // in the same order as the columns in mColumnSpecs, so adding or moving a column means
        // changing both.
        mTableAdapter = new TableAdapter() {

            @Override
            public CellRow getTemplate() {
                return buildHeaderRow();
            }

            @Override
            public CellRow populateRow(int position, CellRow row) {
                DataBundle bundle = getData().getItem(position);
                // 展示的名称
                String cName = bundle.get(P5530Protocol.STOCK_NAME);
                // 股票编码
                String cShareCode = bundle.get(P5530Protocol.STOCK_CODE);

                // 展示的代码
                String cShareCodeWithMarket = cShareCode == null ? "" : StockMarketUtil.getDisplayCodeDefault(cShareCode);

                // 窝轮类型
                boolean isCall = false, isPut = false;
                // The warrant type decides the conditional columns: premium is filled only when
                // isPut, and equity price and equity ratio only when isCall. A missing type leaves
                // all three as placeholders.
                WarrantsType type = bundle.get(P5530Protocol.WARRANTS_TYPE);
                if (type != null) {
                    isCall = (type == WarrantsType.NIU_ZHENG || type == WarrantsType.XIONG_ZHENG); // 牛证、熊证
                    isPut = (type == WarrantsType.REN_GOU || type == WarrantsType.REN_GU); // 认购、认沽
                }

                // 最新价
                Long price = bundle.get(P5530Protocol.PRICE);
                // 涨跌幅
                Integer rate = bundle.get(P5530Protocol.RATE);
                // 涨跌额
                Integer change = bundle.get(P5530Protocol.CHANGE);
                Long amount = bundle.get(P5530Protocol.AMOUNT);
                Long amount2 = bundle.get(P5530Protocol.TOTAL_VALUE);
                // 最高
                Long high = bundle.get(P5530Protocol.HIGH);
                // 最低
                Long low = bundle.get(P5530Protocol.LOW);
                // 到期日
                Long deadline = bundle.get(P5530Protocol.EXPIRE_DATE);
                Long trice = bundle.get(P5530Protocol.STRIKE_PRICE);
                Integer ratio = bundle.get(P5530Protocol.RATIO);
                Integer streetVolume = bundle.get(P5530Protocol.STREET_VOLUME);
                Integer gearing = bundle.get(P5530Protocol.GEARING);
                Integer extendedAmplitude = bundle.get(P5530Protocol.IMPLIED_VOLATILITY);
                Integer premium = bundle.get(P5530Protocol.PREMIUM);
                Long equityPrice = bundle.get(P5530Protocol.EQUITY_PRICE);
                Integer equityRatio = bundle.get(P5530Protocol.EQUITY_RATIO);
                Integer influence = bundle.get(P5530Protocol.INFLUENCE);
                Integer earnPerHand = bundle.get(P5530Protocol.EARN_PER_HAND);

                // Per-row scales from the response, 3 when absent, format the strike and the
                // equity price. Price, change, high and low use the list-wide digits that
                // requestWarrantList caches.
                byte priceScale = bundle.get(P5530Protocol.ROW_PRICE_SCALE) == null ? 3 : bundle.get(P5530Protocol.ROW_PRICE_SCALE).byteValue(),
                        ratioScale = bundle.get(P5530Protocol.ROW_RATIO_SCALE) == null ? 3 : bundle.get(P5530Protocol.ROW_RATIO_SCALE).byteValue();

                // Rows whose code is already in the self-stock list get the secondary name style;
                // all other rows get the bold style.
                boolean hasZiXuan = SelfStockManager.getInstance().hasStock(cShareCode, true);

                // 最新价减涨跌额
                long diff = (price != null && change != null) ? (price - change) : 0;

                // 无最新价时不显示行情
                boolean isSuspension = price == null || price <= 0;

                // With no price, or a price of zero or below, the price, rate, change, amount,
                // total value, high and low cells show the placeholder and the trend base is 0.
                // The contract columns from expiry onward are still shown. Total value is also a
                // placeholder when it is zero or below.
                String priceFormatted = isSuspension ? PriceFormatter.PLACEHOLDER : PriceFormatter.formatPrice(price, mPriceDigit, mAmountDigit);
                String rateFormatted = isSuspension || rate == null ? PriceFormatter.PLACEHOLDER : StockTableFormatter.formatPercentWithSign(rate, 2, 2);
                // 手动设置单元格数值前的正负号
                String changeFormatted = isSuspension || change == null ? PriceFormatter.PLACEHOLDER : StockTableFormatter.formatPriceWithSign(change, mPriceDigit, mAmountDigit, true);
                String amountFormatted = isSuspension || amount == null ? PriceFormatter.PLACEHOLDER : AmountFormat.formatDefault(amount);
                String amount2Formatted = isSuspension || amount2 == null || amount2 <= 0 ? PriceFormatter.PLACEHOLDER : AmountFormat.formatCompact(amount2);
                String highFormatted = isSuspension || high == null ? PriceFormatter.PLACEHOLDER : PriceFormatter.formatPrice(high, mPriceDigit, mAmountDigit);
                String lowFormatted = isSuspension || low == null ? PriceFormatter.PLACEHOLDER : PriceFormatter.formatPrice(low, mPriceDigit, mAmountDigit);
                // Expiry is shown only for a nonzero value whose decimal text has exactly eight
                // digits; that text is parsed to an int for formatDateInt, and any other length
                // shows the placeholder.
                String deadlineFormatted = deadline == null || deadline == 0 || deadline.toString().length() != 8 ? PriceFormatter.PLACEHOLDER : PriceFormatter.formatDateInt(Integer.parseInt(deadline.toString()));
                String triceFormatted = (trice == null ? PriceFormatter.PLACEHOLDER : PriceFormatter.formatPrice(trice, priceScale, ratioScale));
                String ratioFormatted = (ratio == null ? PriceFormatter.PLACEHOLDER : (PriceFormatter.formatPrice(ratio, 2) + ""));
                String streetVolumeFormatted = (streetVolume == null ? PriceFormatter.PLACEHOLDER : (PriceFormatter.formatPrice(streetVolume, 2) + ""));
                String gearingFormatted = (gearing == null ? PriceFormatter.PLACEHOLDER : PriceFormatter.formatPrice(gearing, 2));

                String extendedAmplitudeFormatted = (extendedAmplitude == null ? PriceFormatter.PLACEHOLDER : PriceFormatter.formatPrice(extendedAmplitude, 3, 3));
                // 仅认购、认沽证显示
                String premiumFormatted = (isPut && premium != null ? PriceFormatter.formatPrice(premium, 3, 3) : PriceFormatter.PLACEHOLDER);
                // 仅牛证、熊证显示
                String equityPriceFormatted = isCall && equityPrice != null ? PriceFormatter.formatPrice(equityPrice, priceScale, ratioScale) : PriceFormatter.PLACEHOLDER;
                String equityRatioFormatted = isCall && equityRatio != null ? PriceFormatter.formatPrice(equityRatio, 2) + "" : PriceFormatter.PLACEHOLDER;
                String influenceFormatted = influence == null ? PriceFormatter.PLACEHOLDER : PriceFormatter.formatPrice(influence, 2);
                String earnPerHandFormatted = earnPerHand == null ? PriceFormatter.PLACEHOLDER : PriceFormatter.formatPrice(earnPerHand, 2, 2);

                {
                    CellRowBuilder builder = CellRowBuilder.create(row);
                    CellStyle secondaryStyle = mColumnConfig.getSecondaryStyle();
                    CellStyle boldStyle = mColumnConfig.getBoldStyle();
                    // 第1列：名称、代码
                    builder.addCell(new TwoLineCell(cName, cShareCodeWithMarket, hasZiXuan ? secondaryStyle : boldStyle, mColumnConfig.getSmallStyle(), Cell.Gravity.LEFT));
                    // 用于计算涨跌色的基数
                    int rateColor, priceColor;
                    // Price, rate and change are all coloured by the value of change, and with no
                    // quote the base is 0.
                    rateColor = priceColor = isSuspension ? 0 : change;
                    builder.addCell(new TextCell(priceFormatted, mColumnConfig.getTrendTextStyle(priceColor)));
                    builder.addCell(new TextCell(rateFormatted, mColumnConfig.getTrendTextStyle(rateColor)));
                    builder.addCell(new TextCell(changeFormatted, mColumnConfig.getTrendTextStyle(priceColor)));
                    builder.addCell(new TextCell(amountFormatted, mColumnConfig.getFlatTextStyle()));
                    builder.addCell(new TextCell(amount2Formatted, mColumnConfig.getFlatTextStyle()));
                    // 最高、最低相对于最新价减涨跌额的涨跌色
                    int highColor = (high == null || high == 0 || change == null || isSuspension) ? 0 : (int) (high - diff);
                    // High and low are coloured against price minus change. Example: price 1050
                    // and change 50 give a base of 1000, so high 1080 passes 80 and low 990 passes
                    // -10 to getTrendStyle. A zero or missing high or low, a missing change, or no
                    // quote passes 0.
                    builder.addCell(new TextCell(highFormatted, mColumnConfig.getTrendStyle(highColor)));
                    int lowColor = (low == null || low == 0 || change == null || isSuspension) ? 0 : (int) (low - diff);
                    builder.addCell(new TextCell(lowFormatted, mColumnConfig.getTrendStyle(lowColor)));
                    builder.addCell(new TextCell(deadlineFormatted, mColumnConfig.getFlatTextStyle()));
                    builder.addCell(new TextCell(triceFormatted, mColumnConfig.getFlatTextStyle()));
                    builder.addCell(new TextCell(ratioFormatted, mColumnConfig.getFlatTextStyle()));
                    builder.addCell(new TextCell(streetVolumeFormatted, mColumnConfig.getFlatTextStyle()));
                    builder.addCell(new TextCell(gearingFormatted, mColumnConfig.getFlatTextStyle()));
                    builder.addCell(new TextCell(extendedAmplitudeFormatted, mColumnConfig.getFlatTextStyle()));
                    builder.addCell(new TextCell(premiumFormatted, mColumnConfig.getFlatTextStyle()));
                    builder.addCell(new TextCell(equityPriceFormatted, mColumnConfig.getFlatTextStyle()));
                    builder.addCell(new TextCell(equityRatioFormatted, mColumnConfig.getFlatTextStyle()));
                    builder.addCell(new TextCell(influenceFormatted, mColumnConfig.getFlatTextStyle()));
                    builder.addCell(new TextCell(earnPerHandFormatted, mColumnConfig.getFlatTextStyle()));

                    return builder.build();
                }
            }
        };
        mTableView.setTableAdapter(mTableAdapter);
    }

    /**
     * 构建表格表头行
     */
    protected final CellRow buildHeaderRow() {
        // The sort arrow is drawn on the column that holds mSortField. The name column is wide,
        // left-aligned and not selectable, and it has its own click rule.
        return HeaderBuilder.create(mColumnSpecs.getTitles())
                .setSortType(mColumnSpecs.indexOf(mSortField), sortType)
                .setDefaultStyle(mColumnConfig.getTitleStyle())
                .setSelectable(0, false)
                .setBackground(0, mColumnConfig.getTitleStyle())
                .setDefaultBackground(mColumnConfig.getDimTextStyle()).setWidth(0, Cell.getWideColumnWidth())
                .setDefaultWidth(Cell.getNarrowColumnWidth()).setGravity(0, Cell.Gravity.LEFT)
                .setClickListener(0, new Cell.CellClickListener() {
                    @Override
                    public void onClick(Cell cell, int row, int col) {
                        // Tapping the name header clears sorting: sortType NONE with no field,
                        // which buildRequestParams sends as field code 0 with DESC, and the list
                        // restarts at row 0.
                        mStart = 0;
                        sortType = HeaderCell.SortType.NONE;
                        mSortField = null;
                        requestWarrantList();
                    }
                })
                .setDefaultClickListener(new Cell.CellClickListener() {
                    @Override
                    public void onClick(Cell cell, int row, int col) {
                        SocketField[] fields = mColumnSpecs.getFields(col);
                        // Sorting works on each column's first field. A new column starts at DESC,
                        // and the current column goes from DESC to ASC; from ASC the check fails
                        // and the else branch returns it to DESC. Example: starting from rate
                        // DESC, tapping price three times gives price DESC, then ASC, then DESC.
                        // After the name-header reset, sortType is NONE and mSortField is null, so
                        // any column then starts at DESC.
                        if (mSortField == fields[0] && sortType != HeaderCell.SortType.ASC) {
                            if (sortType == HeaderCell.SortType.DESC) {
                                sortType = HeaderCell.SortType.ASC;
                            }
                        } else {
                            sortType = HeaderCell.SortType.DESC;
                        }
                        mSortField = fields[0];
                        mStart = 0;

                        requestWarrantList();
                    }
                }).build();
    }

    /****************************************筛选工具***************************************************/
    /**
     * 初始化弹出布局
     * */
    private void initLayouts() {
        // The keys are the same layout resources passed to each FilterTab in initTabFilters, which
        // looks up its callback here; each callback is built around this fragment.
        mLayouts.put(R.layout.pop_window_warrants_tab_options, new OptionsTabCallback(this));
        mLayouts.put(R.layout.pop_window_layout_warrants_tab_more, new MoreTabCallback(this));
    }

    // The members the tab popups (OptionsTabCallback, MoreTabCallback and their listeners) reach.

    /** The chosen filters, read as rules. */
    final List<FilterRule> selectedFilters = new AbstractList<FilterRule>() {
        // selectedFilters is a read-only live view: each get builds a new FilterRule from the item
        // at that index, and size follows mSelectedFilterItems, so the view never goes stale. add
        // and set throw, as AbstractList's defaults do.
        @Override
        public FilterRule get(int index) {
            FilterItem item = mSelectedFilterItems.get(index);
            return new FilterRule(item.getFilterType(), item.getCondition(), item.getContents());
        }

        @Override
        public int size() {
            return mSelectedFilterItems.size();
        }
    };

    /**
     * Static bridges through which the popup callbacks reach this fragment's private methods; each
     * passes its arguments on unchanged.
     */
    static int reloadIssuerItems(WarrantsFilterFragment fragment, FilterTab tab) {
        return fragment.findIssuerFilterIndex(tab);
    }

    static void bindDecimalInputs(WarrantsFilterFragment fragment, View v, int idMin, int idMax, int limit) {
        fragment.bindDecimalListener(v, idMin, idMax, limit);
    }

    static void updateSelectedFilter(WarrantsFilterFragment fragment, FilterItem filterItem) {
        fragment.updateFilter(filterItem);
    }

    void resetFilterViews(View v) {
        clearFilterInputs(v);
    }

    boolean applyInputFilters(View v) {
        return applyFilters(v);
    }

    /** Loads the list again from its first row with the chosen filters. */
    void requestData() {
        // resetScroll runs first so that the request starts from offset 0 and the table's sort
        // display is reset.
        resetScroll();
        requestWarrantList();
    }

    /**
     * Shows on each option tab the name of its chosen option, and marks the tab selected unless
     * the first option (no filter) is chosen.
     */
    void refreshTabTitles() {
        View root = getView();
        if (root == null) {
            return;
        }
        for (int i = 0; i < mFilterTabs.size(); i++) {
            FilterTab tab = mFilterTabs.valueAt(i);
            if (tab.mFilterItems.isEmpty()) {
                continue;
            }
            int chosen = 0;
            // findFilter matches by type alone, so current is whatever filter is stored for this
            // tab's type. Option 0 is kept when nothing is stored, or when no later option has the
            // same condition and contents, for example an issuer code that is no longer in the
            // list.
            FilterItem current = findFilter(tab.mFilterItems.get(0).createSelector());
            for (int j = 1; current != null && j < tab.mFilterItems.size(); j++) {
                FilterItem option = tab.mFilterItems.get(j).createSelector();
                if (option.getCondition() == current.getCondition()
                        && Arrays.equals(option.getContents(), current.getContents())) {
                    chosen = j;
                    break;
                }
            }
            // The label shows the chosen option's name, and the tab is marked selected only for
            // options after the first. Tabs with no options, such as the underlying-stock tab, are
            // skipped above.
            View text = root.findViewById(tab.mTextId);
            if (text instanceof TextView) {
                ((TextView) text).setText(tab.mFilterItems.get(chosen).getItemName());
            }
            tab.setSelectedState(root, chosen > 0);
        }
    }

    private void initTabFilters() {
        // The search is opened with query_range_flag 4, and its answer comes back in
        // onActivityResult under request code 1001.
        mFilterTabs.put(R.id.zhenggu, new FilterTab(R.id.zhenggu_text, -1) {
            @Override
            void onClick(View v) {
                Intent intent = new Intent();
                intent.setClassName(getActivity(),
                        "com.elveza.android.berlin.activity.SearchStockActivity");
                intent.putExtra("query_range_flag", 4);
                intent.putExtra("search_hint",
                        LocaleResources.getString("", ""));
                startActivityForResult(intent, 1001);
            }
        });

        // Option 0 is the issuer item with no contents, which buildRequestParams leaves out, so
        // choosing it means no issuer filter; options 1 to n each carry one issuer's code.
        // Example: three cached issuers give four options, and with no cache or no list only
        // option 0 exists.
        WarrantIssuerManager.WarrantIssuerCache cache = WarrantIssuerManager.getCache();
        List<WarrantIssuer> warrantIssuerList = null;
        WarrantsFilterTabItemData[] warrantIssuers = null;
        if (cache != null) {
            warrantIssuerList = cache.getWarrantIssuerList();
            if (warrantIssuerList != null) {
                warrantIssuers = new WarrantsFilterTabItemData[warrantIssuerList.size() + 1];
                warrantIssuers[0] = new WarrantsFilterTabItemData(LocaleResources.getString(""), FilterType.FA_XING_REN, FilterCondition.EXACTLY_MATCH);
                for (int i = 0; i < warrantIssuerList.size(); i++) {
                    WarrantIssuer issuer = warrantIssuerList.get(i);
                    warrantIssuers[i + 1] = new WarrantsFilterTabItemData(issuer.shortName, FilterType.FA_XING_REN, FilterCondition.EXACTLY_MATCH, String.valueOf(issuer.issuerCode));
                }
            }
        }
        if (warrantIssuers == null) {
            warrantIssuers = new WarrantsFilterTabItemData[] {
                    new WarrantsFilterTabItemData(LocaleResources.getString(""), FilterType.FA_XING_REN, FilterCondition.EXACTLY_MATCH)};
        }
        // Toggleable, so every open rebuilds the popup and onPopupCreating reloads the issuers
        // from the cache, which picks up issuers that were loaded after this setup.
        mFilterTabs.put(R.id.faxingren, new FilterTab(R.id.faxingren_text, R.id.faxingren_arrow, R.layout.pop_window_warrants_tab_options, mLayouts.get(R.layout.pop_window_warrants_tab_options),
                warrantIssuers) {
            @Override
            void onClick(View v) {
                showPopup(mInflater, (ViewGroup) getView(), v, mScreenWidth, mScreenHeight);
            }
        }.setToggleable(true));

        // The first expiry option has no contents and so clears the filter; the others use
        // LESS_THAN, BETWEEN and GREATER_THAN with their bounds as contents.
        mFilterTabs.put(R.id.daoqiri, new FilterTab(R.id.daoqiri_text, R.id.daoqiri_arrow, R.layout.pop_window_warrants_tab_options, mLayouts.get(R.layout.pop_window_warrants_tab_options),
                new WarrantsFilterTabItemData(LocaleResources.getString(""), FilterType.DAO_QI_RI, FilterCondition.EXACTLY_MATCH),
                new WarrantsFilterTabItemData(LocaleResources.getString(""), FilterType.DAO_QI_RI, FilterCondition.LESS_THAN, ""),
                new WarrantsFilterTabItemData(LocaleResources.getString(""), FilterType.DAO_QI_RI, FilterCondition.BETWEEN, "", ""),
                new WarrantsFilterTabItemData(LocaleResources.getString(""), FilterType.DAO_QI_RI, FilterCondition.BETWEEN, "", ""),
                new WarrantsFilterTabItemData(LocaleResources.getString(""), FilterType.DAO_QI_RI, FilterCondition.GREATER_THAN, "")
        ) {
            @Override
            void onClick(View v) {
                showPopup(mInflater, (ViewGroup) getView(), v, mScreenWidth, mScreenHeight);
            }
        });

        // The first type option clears the filter, and each of the others matches exactly on a
        // WarrantsType value string.
        mFilterTabs.put(R.id.leixing, new FilterTab(R.id.leixing_text, R.id.leixing_arrow, R.layout.pop_window_warrants_tab_options, mLayouts.get(R.layout.pop_window_warrants_tab_options),
                new WarrantsFilterTabItemData(LocaleResources.getString(""), FilterType.LEI_XING, FilterCondition.EXACTLY_MATCH),
                new WarrantsFilterTabItemData(LocaleResources.getString(""), FilterType.LEI_XING, FilterCondition.EXACTLY_MATCH, WarrantsType.REN_GOU.toValueStr()),
                new WarrantsFilterTabItemData(LocaleResources.getString(""), FilterType.LEI_XING, FilterCondition.EXACTLY_MATCH, WarrantsType.REN_GU.toValueStr()),
                new WarrantsFilterTabItemData(LocaleResources.getString(""), FilterType.LEI_XING, FilterCondition.EXACTLY_MATCH, WarrantsType.NIU_ZHENG.toValueStr()),
                new WarrantsFilterTabItemData(LocaleResources.getString(""), FilterType.LEI_XING, FilterCondition.EXACTLY_MATCH, WarrantsType.XIONG_ZHENG.toValueStr())
        ) {
            @Override
            void onClick(View v) {
                showPopup(mInflater, (ViewGroup) getView(), v, mScreenWidth, mScreenHeight);
            }
        });

        // The more tab has no option list; its popup holds the range inputs and the gearing
        // options, which applyFilters turns into filters.
        mFilterTabs.put(R.id.gengduo, new FilterTab(R.id.gengduo_text, R.id.gengduo_arrow, R.layout.pop_window_layout_warrants_tab_more, mLayouts.get(R.layout.pop_window_layout_warrants_tab_more)) {
            @Override
            void onClick(View v) {
                showPopup(mInflater, (ViewGroup) getView(), v, mScreenWidth, mScreenHeight);
            }
        });
    }

    private DataBundle buildRequestParams() {
        DataBundle param = new DataBundle();

        Short fieldCode;
        // The assignment inside the condition runs only when mSortField is non-null, and a field
        // with no code in FIELD_CODES also falls back to code 0.
        if (mSortField == null || (fieldCode = P5530Protocol.FIELD_CODES.getCode(mSortField)) == null) {
            fieldCode = (short) 0;
        }
        SortType fieldType;
        // sortType NONE overrides any field with code 0 and DESC.
        if (sortType == HeaderCell.SortType.ASC) {
            fieldType = SortType.ASC;
        } else if (sortType == HeaderCell.SortType.DESC) {
            fieldType = SortType.DESC;
        } else {
            fieldCode = (short) 0;
            fieldType = SortType.DESC;
        }

        // The underlying code goes through encodeText, so both the chosen stock and the current
        // permission decide what is sent.
        param.put(P5530Protocol.PUSH_TYPE, PushType.REQUEST);
        param.put(P5530Protocol.UNDERLYING_CODE, encodeText(mStock == null ? "" : mStock.getStockCodeWithMarket()));
        // 筛选字段
        List<FilterItem> filterItems = new ArrayList<>();
        // Only complete filters are sent: each needs a type, a condition and at least one content
        // string. Stored items with a null condition or no contents, such as a first-option
        // choice, stay out of the request.
        if (mSelectedFilterItems != null && mSelectedFilterItems.size() > 0) {
            for (FilterItem filterItem : mSelectedFilterItems) {
                if (filterItem.getFilterType() != null
                        && filterItem.getCondition() != null
                        && filterItem.getContents() != null
                        && filterItem.getContents().length > 0) {
                    filterItems.add(filterItem);
                }
            }
        }
        // Offset and page size come from mStart and mPageSize, and the requested columns come from
        // mColumnSpecs.
        param.put(P5530Protocol.FILTER_ITEMS, filterItems);
        // 排序字段
        param.put(P5530Protocol.SORT_FIELD, fieldCode)
                // 排序类型
                .put(P5530Protocol.SORT_TYPE, fieldType)
                // 偏移量
                .put(P5530Protocol.START, Integer.valueOf(mStart))
                // 分页数量
                .put(P5530Protocol.COUNT, Integer.valueOf(mPageSize))
                // 表格列字段
                .put(P5530Protocol.COLUMN_FIELDS, mColumnSpecs.getSortTypes());

        return param;
    }

    /**
     * Requests only the price, rate and both scales that mHandler needs to draw the header.
     */
    private DataBundle buildStockRequest(Stock stock) {
        SocketField[] fields = new SocketField[]{
                P5512Protocol.PRICE,
                P5512Protocol.RATE,
                P5512Protocol.RATIO_SCALE,
                P5512Protocol.PRICE_SCALE};
        DataBundle param = new DataBundle();
        param.put(P5512Protocol.CODE, encodeText(stock == null ? "" : stock.getStockCodeWithMarket()))
                .put(CommonProtocolFields.PUSH_TYPE, PushType.REQUEST)
                .put(P5512Protocol.FIELDS, fields);
        return param;
    }

    /**
     * Both requests read the current state, so changes to mStock, the filters, the sort or mStart
     * take effect only when this or requestWarrantList runs again.
     */
    final void refresh(){
        requestStockInfo();
        requestWarrantList();
    }

    private void requestStockInfo() {
        final Stock stock = this.mStock;
        // With no underlying, no quote request is made and the header keeps its last drawn values.
        if (stock != null) {
            DataBundle params = buildStockRequest(stock);
            // The job repeats as long as the HK market-hours life allows, bound to this fragment
            // and to the header view.
            SocketJobBuilder.create(new P5512Protocol(),
                    String.format("", TAG))
                    .request(params)
                    .onSuccess(new JobCallback() {

                        @Override
                        public void run(Job job) {
                            DataBundle data = job.getResponse();
                            if (data == null) {
                                return;
                            }
                            DataBundle bundle;
                            if ((bundle = data.get(P5512Protocol.BODY)) == null) {
                                return;
                            }

                            // A field missing from the response keeps its previous value, so a
                            // partial response updates only what it carries; the empty message
                            // then redraws the header on the main thread.
                            mLastPrice = bundle.get(P5512Protocol.PRICE) == null ? mLastPrice : bundle.get(P5512Protocol.PRICE).longValue();
                            mRate = bundle.get(P5512Protocol.RATE) == null ? mRate : bundle.get(P5512Protocol.RATE).intValue();

                            mRatioScale = bundle.get(P5512Protocol.RATIO_SCALE) == null ? mRatioScale : (int) bundle.get(P5512Protocol.RATIO_SCALE).shortValue();
                            mPriceScale = bundle.get(P5512Protocol.PRICE_SCALE) == null ? mPriceScale : (int) bundle.get(P5512Protocol.PRICE_SCALE).shortValue();

                            mHandler.sendEmptyMessage(0);
                        }
                    })
                    .bindTo(this)
                    .bindTo(mHeader)
                    .life(MarketHoursLife.hk).loop().build().start();
        }
    }

    /**
     * The parameters are built once when this runs, so the looping job carries the state of that
     * moment; any later change needs another call.
     */
    final void requestWarrantList() {
        startRefreshAnimation();
        SocketJobBuilder.create(new P5530Protocol(),
                String.format("", TAG))
                .request(buildRequestParams())
                .loop().bindTo(this)
                .life(MarketHoursLife.hk)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        // The list-wide digits are cached before onWarrantListResult so that
                        // populateRow formats with them; digits missing from the response keep
                        // their previous values.
                        DataBundle rs = job.getResponse();
                        // 缓存小数位数，排序需要
                        mPriceDigit = rs.get(P5530Protocol.PRICE_DIGIT) == null ? mPriceDigit : (int) rs.get(P5530Protocol.PRICE_DIGIT).shortValue();
                        mAmountDigit = rs.get(P5530Protocol.AMOUNT_DIGIT) == null ? mAmountDigit : (int) rs.get(P5530Protocol.AMOUNT_DIGIT).shortValue();

                        onWarrantListResult(rs);
                    }
                }).build().start();
    }

    private void onWarrantListResult(final DataBundle rs) {
        // Nothing is shown until initTableView has created the table.
        if (mTableView == null) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    stopRefreshAnimation();
                    // Each response replaces the adapter's data completely. mStart becomes the
                    // selected index and FIRST_INDEX the first index; any exception while building
                    // the data is printed and the old data stays.
                    TableData data = new TableData(rs.get(P5530Protocol.ROWS));
                    data.setSelectedIndex(mStart);
                    data.setFirstIndex(rs.get(P5530Protocol.FIRST_INDEX).intValue());
                    data.setDataSource(P5530Protocol.STOCK_CODE);
                    if (mTableAdapter != null) {
                        mTableAdapter.setData(data);
                        mTableAdapter.refresh();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 设置股票动态头部
     *
     * @param flag 显示、隐藏标记
     */
    private void setHeaderVisible(boolean flag) {
        // 单股动态头部的隐藏
        mHeader.setVisibility(flag ? View.VISIBLE : View.GONE);
        mDivider.setVisibility(flag ? View.VISIBLE : View.GONE);
        // Showing the header triggers an immediate redraw from the cached quote values, before any
        // new quote arrives.
        if (flag) {
            // 更新界面
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Adds rows in loaded order and marks showingPostion as current; null data gives an empty
     * manager.
     */
    private NearStockManager buildNearStockManager(TableData data, int showingPostion){
        NearStockManager nearStockManager = NearStockManager.newInstance();
        if (data != null) {
            for (int i = 0; i < data.getCount(); i++) {
                DataBundle dataBundle = data.getItem(i);
                nearStockManager.add(dataBundle.get(P5530Protocol.STOCK_CODE), dataBundle.get(P5530Protocol.STOCK_NAME));
            }
            nearStockManager.setCurrentPosition(showingPostion);
        }
        return nearStockManager;
    }

    /**
     * 重置排序状态和表格偏移量
     * */
    final void resetScroll(){
        // Resets the table's own sort display as well as the offset; the fragment's sortType and
        // mSortField are left as they are.
        if(mTableView != null){
            mTableView.resetSortState();
        }
        mStart = 0;
    }

    /**
     * -1 marks a size that is not yet known; each size is read once from the default display and
     * then kept.
     */
    private void ensureScreenSize() {
        if (mScreenWidth == -1 || mScreenHeight == -1) {
            Point p = new Point();
            WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            manager.getDefaultDisplay().getSize(p);
            if (mScreenWidth == -1) {
                mScreenWidth = p.x;
            }
            if (mScreenHeight == -1) {
                mScreenHeight = p.y;
            }
        }
    }

    /**
     * Keeps one item per filter type. Example: a BETWEEN item for a type with nothing stored is
     * added; a second one with new bounds rewrites the stored item in place; an item with a null
     * condition or no contents removes it. A null or empty item for a type with nothing stored is
     * still added, and buildRequestParams skips it.
     */
    private void updateFilter(FilterItem filterItem) {
        if (filterItem == null) {
            return;
        }
        FilterItem oldItem = findFilter(filterItem);
        if (oldItem == null) {
            mSelectedFilterItems.add(filterItem);
        } else {
            if (filterItem.getCondition() == null // 清空筛选
                    || filterItem.getContents() == null
                    || filterItem.getContents().length == 0) {
                mSelectedFilterItems.remove(oldItem);
            } else {
                oldItem.setCondition(filterItem.getCondition());
                oldItem.setContents(filterItem.getContents());
            }
        }
    }

    /**
     * Returns the first stored item of the same type; condition and contents are not compared.
     */
    private FilterItem findFilter(FilterItem filterItem) {
        for (FilterItem next : mSelectedFilterItems) {
            if (next.getFilterType() == filterItem.getFilterType()) {
                return next;
            }
        }
        return null;
    }

    /**
     * 重新加载发行人筛选项
     *
     * @param filterTab 标签控件
     * @return 0，非发行人标签或未指定发行人，第一项选中；
     * >0，指定发行人的索引值
     */
    private int findIssuerFilterIndex(FilterTab filterTab) {
        // Only the toggleable tab whose label is faxingren_text is handled; any other tab returns
        // 0 and is left unchanged.
        if (filterTab == null || !filterTab.isToggleable() || filterTab.mTextId != R.id.faxingren_text) {
            return 0;
        }
        WarrantIssuerManager.WarrantIssuerCache cache = WarrantIssuerManager.getCache();
        List<WarrantIssuer> warrantIssuerList = null;
        WarrantsFilterTabItemData[] warrantIssuers = null;
        if (cache != null) {
            warrantIssuerList = cache.getWarrantIssuerList();
            if (warrantIssuerList != null) {
                warrantIssuers = new WarrantsFilterTabItemData[warrantIssuerList.size() + 1];
                warrantIssuers[0] = new WarrantsFilterTabItemData(LocaleResources.getString(""), FilterType.FA_XING_REN, FilterCondition.EXACTLY_MATCH);
                for (int i = 0; i < warrantIssuerList.size(); i++) {
                    WarrantIssuer issuer = warrantIssuerList.get(i);
                    warrantIssuers[i + 1] = new WarrantsFilterTabItemData(issuer.shortName, FilterType.FA_XING_REN, FilterCondition.EXACTLY_MATCH, String.valueOf(issuer.issuerCode));
                }
            }
        }
        if (warrantIssuers == null) {
            warrantIssuers = new WarrantsFilterTabItemData[]{
                    new WarrantsFilterTabItemData(LocaleResources.getString(""), FilterType.FA_XING_REN, FilterCondition.EXACTLY_MATCH)};
        }
        // Replaces the tab's options in place with a list built from the cache in the same way as
        // initTabFilters.
        List<WarrantsFilterTabItemData> items = filterTab.mFilterItems;
        items.clear();
        Collections.addAll(items, warrantIssuers);
        // Looks for the first issuer option whose first content equals the stored filter's first
        // content. Example: a stored content of 123 with options none, issuer 100 and issuer 123
        // returns 2; with nothing stored it returns 0.
        FilterItem issuerFilterItem = findFilter(new FilterItem(FilterType.FA_XING_REN, FilterCondition.EXACTLY_MATCH));
        String[] contents;
        if (issuerFilterItem != null
                && (contents = issuerFilterItem.getContents()) != null
                && contents.length > 0) {
            for (int i = 1; i < warrantIssuers.length; i++) {
                String[] fnames = warrantIssuers[i].getFilterContents();
                if (fnames != null && fnames.length > 0 && fnames[0].equals(contents[0])) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * 限制小数位数的输入监听器
     */
    private class DecimalTextWatcher implements TextWatcher {

        /**
         * Largest number of characters allowed after the marker position found in
         * afterTextChanged.
         */
        private int mLimit;

        DecimalTextWatcher(int limit) {
            this.mLimit = limit;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Trims the text after each edit. The text is captured once before any deletion, and at
         * most one character past the limit is removed. Example: with limit 2 and the marker at
         * index 1 of a five-character text, three characters follow it, 3 is more than 2, and the
         * character at index 4 is deleted.
         */
        @Override
        public void afterTextChanged(Editable s) {
            String temp = s.toString();
            // 超出小数位数时删除多余字符
            int index = temp.indexOf("");
            if (index >= 0) {
                if (temp.length() - index - 1 > mLimit) {
                    s.delete(index + mLimit + 1, index + mLimit + 2);
                }
            }
            if (temp.startsWith("")) {
                s.delete(0, 1);
            }
        }
    }

    /**
     * 设置EditText文本监听器
     */
    private void bindDecimalListener(View v, int idMin, int idMax, int limit) {
        // One watcher per limit is shared by every field, because it keeps no state besides its
        // limit. A limit other than 2 or 3 attaches nothing, and both ids must exist in v.
        EditText minEditText = v.findViewById(idMin);
        EditText maxEditText = v.findViewById(idMax);
        TextWatcher watcher = null;
        switch (limit) {
            case 2: {
                if (mListener_2 == null) {
                    mListener_2 = new DecimalTextWatcher(2);
                }
                watcher = mListener_2;
                break;
            }
            case 3: {
                if (mListener_3 == null) {
                    mListener_3 = new DecimalTextWatcher(3);
                }
                watcher = mListener_3;
                break;
            }
        }
        if (watcher != null) {
            minEditText.addTextChangedListener(watcher);
            maxEditText.addTextChangedListener(watcher);
        }
    }

    /**
     * Created on first use in bindDecimalListener and reused for every later binding.
     */
    private DecimalTextWatcher mListener_2, mListener_3;

    /**
     * 清除筛选项
     * @param v 筛选界面
     * */
    final void clearFilterInputs(View v){
        // Only the inputs are cleared. The stored filters stay until applyFilters reads the
        // cleared inputs, which then removes each range and gearing filter; a null view does
        // nothing.
        if(v != null){
            ((EditText) v.findViewById(R.id.xingshijia_min)).setText("");
            ((EditText) v.findViewById(R.id.xingshijia_max)).setText("");

            ((EditText) v.findViewById(R.id.jiehuobi_min)).setText("");
            ((EditText) v.findViewById(R.id.jiehuobi_max)).setText("");

            ((EditText) v.findViewById(R.id.huangubilv_min)).setText("");
            ((EditText) v.findViewById(R.id.huangubilv_max)).setText("");

            ((EditText) v.findViewById(R.id.yijia_min)).setText("");
            ((EditText) v.findViewById(R.id.yijia_max)).setText("");

            ((EditText) v.findViewById(R.id.shouhuijia_min)).setText("");
            ((EditText) v.findViewById(R.id.shouhuijia_max)).setText("");

            ((EditText) v.findViewById(R.id.jushouhuijia_min)).setText("");
            ((EditText) v.findViewById(R.id.jushouhuijia_max)).setText("");

            ((EditText) v.findViewById(R.id.yinshenbofu_min)).setText("");
            ((EditText) v.findViewById(R.id.yinshenbofu_max)).setText("");

            v.findViewById(R.id.yibei).setSelected(false);
            v.findViewById(R.id.wubei).setSelected(false);
            v.findViewById(R.id.shibei).setSelected(false);
            v.findViewById(R.id.dayushibei).setSelected(false);
        }
    }

    /**
     *  提交全部筛选项
     *  @param v 筛选界面
     *  @return 是否成功提交
     */
    final boolean applyFilters(View v){
        try {
            if (v != null) {
                // Each gearing option maps to a condition; with none selected, an item with a null
                // condition is built, and updateFilter uses it to remove any stored gearing
                // filter.
                FilterItem gangGanBi = null;
                if (v.findViewById(R.id.yibei).isSelected()) {
                    //小于
                    gangGanBi = new FilterItem(FilterType.GANG_GAN_BI_LV, FilterCondition.LESS_THAN, "");
                } else if (v.findViewById(R.id.wubei).isSelected()) {
                    gangGanBi = new FilterItem(FilterType.GANG_GAN_BI_LV, FilterCondition.BETWEEN, "", "");
                } else if (v.findViewById(R.id.shibei).isSelected()) {
                    gangGanBi = new FilterItem(FilterType.GANG_GAN_BI_LV, FilterCondition.BETWEEN, "", "");
                } else if (v.findViewById(R.id.dayushibei).isSelected()) {
                    //大于
                    gangGanBi = new FilterItem(FilterType.GANG_GAN_BI_LV, FilterCondition.GREATER_THAN, "");
                } else {
                    gangGanBi = new FilterItem(FilterType.GANG_GAN_BI_LV, null);
                }

                // All items are built before any update, so a bad number or an inverted range in
                // any pair throws before mSelectedFilterItems changes, and the filters are applied
                // all together or not at all.
                FilterItem xingShiJiaTiaoJian = buildRangeFilter(v, FilterType.XING_SHI_JIA, R.id.xingshijia_min, R.id.xingshijia_max);
                FilterItem jieHuoBiTiaoJian = buildRangeFilter(v, FilterType.JIE_HUO_BI, R.id.jiehuobi_min, R.id.jiehuobi_max);
                FilterItem huanGuBiLiTiaoJian = buildRangeFilter(v, FilterType.HUAN_GU_BI_LI, R.id.huangubilv_min, R.id.huangubilv_max);
                FilterItem yiJiaTiaoJian = buildRangeFilter(v, FilterType.YI_JIA, R.id.yijia_min, R.id.yijia_max);
                FilterItem shouHuiJiaTiaoJian = buildRangeFilter(v, FilterType.SHOU_HUI_JIA, R.id.shouhuijia_min, R.id.shouhuijia_max);
                FilterItem juShouHuiJiaTiaoJian = buildRangeFilter(v, FilterType.JU_SHOU_HUI_JIA, R.id.jushouhuijia_min, R.id.jushouhuijia_max);
                FilterItem yinBoFuTiaoJian = buildRangeFilter(v, FilterType.YIN_SHEN_BO_FU, R.id.yinshenbofu_min, R.id.yinshenbofu_max);

                updateFilter(gangGanBi);
                updateFilter(xingShiJiaTiaoJian);
                updateFilter(jieHuoBiTiaoJian);
                updateFilter(huanGuBiLiTiaoJian);
                updateFilter(yiJiaTiaoJian);
                updateFilter(shouHuiJiaTiaoJian);
                updateFilter(juShouHuiJiaTiaoJian);
                updateFilter(yinBoFuTiaoJian);
            }
            // The list reloads from the first row even when v is null.
            resetScroll();
            requestWarrantList();
            return true;
        }catch (Exception e){
            // NumberFormatException is a subclass of IllegalArgumentException, so it is checked
            // first; each case shows its own toast, and every failure returns false.
            if(e instanceof NumberFormatException){
                ToastUtil.show(LocaleResources.getString(""));
            }else if(e instanceof IllegalArgumentException){
                ToastUtil.show(LocaleResources.getString(""));
            }
            LogUtil.error(TAG, "when click more,", e);
            return false;
        }
    }

    /**
     * Empty fields count as absent. Only a max gives LESS_THAN max, only a min gives GREATER_THAN
     * min, and both give BETWEEN after checking min against max; neither gives a null-condition
     * item that clears the filter. The parseDouble calls only check the input, and the text itself
     * is sent. Example: a max of 1.5 alone gives LESS_THAN 1.5, and min 2 with max 1 throws.
     */
    private FilterItem buildRangeFilter(View v, FilterType filterType, int mId, int maId) {
        // 转换为字符串进行处理
        Editable etMin = ((EditText) v.findViewById(mId)).getText();
        Editable etMax = ((EditText) v.findViewById(maId)).getText();
        String min = etMin == null ? null : etMin.toString(), max = etMax == null ? null : etMax.toString();
        if (TextUtils.isEmpty(min)) {
            min = null;
        }
        if (TextUtils.isEmpty(max)) {
            max = null;
        }
        if (min == null && max != null) {
            Double.parseDouble(max);
            return new FilterItem(filterType, FilterCondition.LESS_THAN, max);
        } else if (min != null && max == null) {
            Double.parseDouble(min);
            return new FilterItem(filterType, FilterCondition.GREATER_THAN, min);
        } else if (min != null) {
            // Because the test is negated, a NaN bound fails the comparison and is rejected too.
            if (!(Double.parseDouble(min) <= Double.parseDouble(max))) {
                throw new IllegalArgumentException("range is invalid!");
            }
            return new FilterItem(filterType, FilterCondition.BETWEEN, min, max);
        }
        return new FilterItem(filterType, null);
    }

    /** =========================StartUtils===================================================*/
    // 刷新
    protected void startRefreshAnimation() {
        if (mTitleBar == null) {
            return;
        }
        final View clock = mTitleBar.getRightSecondaryCtv();
        // Starts the animation directly on the main thread and otherwise posts it there, since the
        // request path may call this from another thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            startRotateAnimation(clock);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startRotateAnimation(clock);
                }
            });

        }
    }

    protected void stopRefreshAnimation() {
        if (mTitleBar == null) {
            return;
        }
        final View clock = mTitleBar.getRightSecondaryCtv();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            stopRotateAnimation(clock);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stopRotateAnimation(clock);
                }
            });
        }
    }

    protected void startRotateAnimation(View image) {
        if (image == null) {
            return;
        }
        // Reuses an existing animation through startNow. Otherwise it builds a full turn around
        // the view's centre, 700 ms per turn, linear, repeating until stopRotateAnimation cancels
        // it.
        Animation rotate = image.getAnimation();
        if (rotate != null) {
            rotate.startNow();
        } else {
            rotate = new RotateAnimation(0, 360,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setRepeatMode(Animation.RESTART);
            rotate.setInterpolator(new LinearInterpolator());
            rotate.setDuration(700);
            image.startAnimation(rotate);
        }
    }

    protected void stopRotateAnimation(View image) {
        if (image == null) {
            return;
        }
        Animation rotate = image.getAnimation();
        if (rotate != null) {
            // Cancelling leaves the animation attached to the view, so the next start reuses it.
            rotate.cancel();
        }
    }
    /** =========================EndUtils===================================================*/

    /**
     * 请求用的股票代码：无港股行情权限时转为延时代码
     */
    public String encodeText(String text) {
        // With the HK or land permission, codes are sent as they are; without it, non-blank codes
        // go through DelayedSymbols.toDelayed. In both branches blank input is replaced with the
        // same fixed literal.
        if (PermissionManager2.hasHKOrLandIPPermission()) {
            if (StringUtils.isBlank(text)) {
                text = "";
            }
        } else {
            if (StringUtils.isBlank(text)) {
                text = "";
            } else {
                text = DelayedSymbols.toDelayed(text);
            }
        }
        return text;
    }

}
