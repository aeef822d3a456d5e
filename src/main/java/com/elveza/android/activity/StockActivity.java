/*
 * Shows the detail screen for one stock inside a horizontal ViewPager. Three reused StockItem
 * pages are bound to the current stock and its neighbours, taken from a NearStockManager list that
 * comes from the launch intent, the saved state or the stock database. Selecting a page rebinds
 * the stock and moves the PriceBoardListener onto that page's chart config. It also starts looping
 * socket jobs that fill market flags, warrant counts and index data, and refreshes the title bar
 * and the bottom dock. Dock buttons lead to trading through deep links, the trade module for
 * login, or a trade fragment on a back-stack entry whose commit id is kept across state saving.
 * Fields such as latestPrice, limitUp, hguTongType and anchor carry state between these paths,
 * while EventBus events, a local broadcast and a weak-reference Handler feed IPO stages, ads,
 * permission changes and self-stock readiness back into the screen.
 */
package com.elveza.android.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.UiThread;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.gridlayout.widget.GridLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elveza.account.AccountManager;
import com.elveza.account.AccountSync;
import com.elveza.account.util.PasswordCrypto;
import com.elveza.android.adapter.WarnADAdapter;
import com.elveza.android.advertisement.WarnADManager;
import com.elveza.android.advertisement.bean.AdEvent;
import com.elveza.android.advertisement.bean.WarnADItem;
import com.elveza.android.advertisement.bean.position.CodeFilters;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.stock.BackPressHandler;
import com.elveza.android.base.stock.StockConstantsManager;
import com.elveza.android.base.stock.StockPageView;
import com.elveza.android.berlin.SessionManager;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.DataObservable;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.data.DataBundle;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.device.DeviceInfo;
import com.elveza.android.display2.ScreenKeeper;
import com.elveza.android.fallground.FallGroundManager;
import com.elveza.android.fallground.FallGroundModuleInfo;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.listener.OnShareItemListener;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.sdk.net.socket.PermissionManager2;
import com.elveza.android.sdk.net.socket.helper.SocketJobHelper;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.nature.CommonProtocolFields;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5008.P5008Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5056.BasicInfoProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.HuGuTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.HuGangTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.ShenGuTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.TradeFlag;
import com.elveza.android.sdk.net.socket.protocol.p5512.P5512Protocol;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.share.ShareTextBuilder;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.activity.RemarkActivity;
import com.elveza.android.stockdetail.chart.RemarkTagHelper;
import com.elveza.android.stockdetail.chart.StockCategories;
import com.elveza.android.stockdetail.fragment.IndexPopupDialogFragment;
import com.elveza.android.stockdetail.fragment.chart.PriceBoardFragment;
import com.elveza.android.stockdetail.fragment.chart.StockChartGroupFragment;
import com.elveza.android.stockdetail.fragment.chart.StockTitleChartFragment;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.HKBMPDealFragment;
import com.elveza.android.stocktable.activity.FluctuationSettingActivity;
import com.elveza.android.stocktable.activity.QuoteListActivity;
import com.elveza.android.stocktable.manager.QuoteRefreshManager;
import com.elveza.android.trade.callback.TradeHelper;
import com.elveza.android.ui.DialogHelper;
import com.elveza.android.ui.FirstTradeTipWindow;
import com.elveza.android.ui.HKIPOStageBar;
import com.elveza.android.ui.IndexBar;
import com.elveza.android.ui.StockItem;
import com.elveza.android.ui.WarnADLayout;
import com.elveza.android.ui.view.AutofitTextView;
import com.elveza.android.util.ActionEvent;
import com.elveza.android.util.ActivityStack;
import com.elveza.android.util.ActivityStack2;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.BrowserUtil;
import com.elveza.android.util.ClickFeedback;
import com.elveza.android.util.ColorSpan;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.FragmentUtils;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.ShortcutUtil;
import com.elveza.android.util.SkinColorPairs;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.TimeManager;
import com.elveza.android.util.ToastUtil;
import com.elveza.android.util.TradeNavigator;
import com.elveza.android.util.TradePointCostLineHelper;
import com.elveza.android.util.codec.CodecHolder;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.config.GubaConfig;
import com.elveza.config.IpoConfig;
import com.elveza.config.QAConfig;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.ptrlayout.EMPtrLayout;
import com.elveza.emis.lib.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.emis.lib.ui.ptrlayout.base.PtrHandler;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.home.config.TradeHkUsaGlobalConfigManager;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.stock.bean.HkIpoResp;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.manager.HkIpoStockManager;
import com.elveza.stock.manager.RecentlyViewedStockManager;
import com.elveza.stock.manager.StockSocketHelper;
import com.elveza.stock.selfstock.SelfStockConfig;
import com.elveza.stock.selfstock.display.SelfStockManager;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.ui.AddSelfStockToastDialog;
import com.elveza.stock.ui.SelfStockToast;
import com.elveza.stock.ui.StockDialogs;
import com.elveza.stock.ui.StockGroupAdder;
import com.elveza.stock.util.SelfStockCodec;
import com.elveza.stock.util.StockMarketUtil;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.vellebex.android.socialsdk.otto.ShareBusEvent;
import skin.lib.SkinManager;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * The activity is its own click, page-change, index-popup and index-bar listener, so the title
 * buttons, the pager, the index dialog and the bottom bar all call back into this one instance.
 * onCreate must get a stock from parseIntent and build the views before onResume binds the first
 * page.
 */
public class StockActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, IndexPopupDialogFragment.IndexPopupListener, IndexBar.OnIndexClickListener {
   /**
    * Shared by all instances. onResume reads it, and the widget branch of parseIntent reads it to
    * decide whether to sync the account while logged in, after which it is cleared.
    */
   private static boolean accountSyncPending;
   /**
    * Last captured share image. It is static so share callbacks can read it after takeScreenShot
    * fills it. releaseScreenshot recycles it whenever a page is bound and when the activity is
    * destroyed.
    */
   public static Bitmap screenshot;
   /**
    * Scales a change-rate fraction to percent in PriceBoardListener, e.g. 0.0123 times 100 gives
    * 1.23.
    */
   private static final BigDecimal HUNDRED = new BigDecimal(100);
   private Fragment tradeFragment;
   private Fragment detailFragment;
   /**
    * Chooses the branch taken by two trade entries in showPopupMenu. Values 3, 4 and 5 open deep
    * links or trade pages; any other value goes to performTradeAction or tradeByType.
    */
   private int popupTradeType;
   /**
    * Quote texts written by PriceBoardListener, which may run off the UI thread, and read by the
    * title bar, the trade flows and the share text. clearShareFields nulls them when another stock
    * is bound.
    */
   private String latestPrice;
   private String changePercent;
   private String amount;
   /**
    * Rise, fall or flat colour chosen from the sign of the change rate in PriceBoardListener; the
    * title price text is drawn with it.
    */
   private int priceColor;
   private AlertDialog addDialog;
   /**
    * Pager position of the previous selection. It stays 0 until the first selection is stored, so
    * direction logging and the IPO-scroll reset in onPageSelected skip the very first bind.
    */
   private int lastPageIndex;
   private Toast toast;
   private TextView addButton;
   private AutofitTextView openAccountButton;
   private AutofitTextView dealButton;
   private AutofitTextView dealDarkButton;
   private AutofitTextView ipoButton;
   private TextView warrantsButton;
   private TextView moreButton;
   private View normalDockBar;
   private RelativeLayout hkBmpTip;
   private FirstTradeTipWindow tipPopup;
   private Dialog moreDialog;
   private IndexPopupDialogFragment indexDialog;
   /**
    * Set by the trade panel through tradeCallback. dispatchTouchEvent gives it every touch before
    * normal dispatch.
    */
   private StockPageView.TouchListener touchHandler;
   private PopupWindow popupMenu;
   private Stock indexStock;
   private StockTitleChartFragment titleChart;
   private WarnADLayout warnAdLayout;
   private View warnAdContainer;
   /**
    * Serial id of the latest ad request. AdEvent replies carrying another id are dropped as stale.
    */
   private long warnAdId;
   private ValueAnimator warnAdAnimator;
   private List<WarnADItem> warnAdItems;
   private AlertDialog tipDialog;
   private boolean hkBmpDealt;
   /**
    * Set by a permission change and consumed by ActivityHandler message 1, so the chart refresh
    * runs once per change.
    */
   private boolean refreshPending;
   /**
    * Optional bottom-tab target from the intent or a link. The first StockItem that calls
    * getAndConsumeAnchor takes it and clears it. While it is still set, onIndexClicked uses it to
    * pick the tab label. It is volatile because it is read and cleared from page callbacks.
    */
   private volatile Object anchor;
   /**
    * Number of stocks the pager cycles through: 1 for a single stock or a fromGuba launch,
    * otherwise the neighbour list size. A value of 0 makes onCreate finish.
    */
   private int stockCount;
   private EMPtrLayout ptrLayout;
   private ViewPager viewPager;
   private TitleBar titleBar;
   private ViewGroup titleBarRoot;
   private Stock stock;
   /**
    * Page of the current selection, chosen from stockItems by position modulo 3 in
    * bindStockToPage.
    */
   private StockItem currentItem;
   /**
    * Last stage event from EventBus. scrollToIpoIfNeeded matches its code against the current
    * stock.
    */
   private HKIPOStageBar.DockEvent ipoStage;
   /**
    * Created once and reused, so cancelIpoScroll can remove the same runnable that
    * scheduleIpoScroll posted.
    */
   private Runnable ipoScrollTask;
   /**
    * Label of the bottom tab to show on every page. It is applied when the pager instantiates a
    * page and whenever the index bar is clicked.
    */
   private String bottomTab;
   /**
    * True when the neighbour list was built from the stock database around one stock. In that mode
    * each page change asks the database for the next or previous stock and writes it into the
    * three-slot window instead of using a fixed list.
    */
   private boolean pagingByCode;
   /**
    * Set when a share item is chosen, so the dialog's dismiss listener leaves the title alone;
    * each share branch restores it itself. The listener then clears the flag.
    */
   private boolean shareDone = false;
   /**
    * Result of the warrant-count job. It is reset to false for each bound stock before the job
    * reports.
    */
   private boolean hasWarrants = false;
   /**
    * At most three reused pages. The one at position % 3 is current, and the two around it hold
    * the previous and next stocks.
    */
   private ArrayList<StockItem> stockItems = new ArrayList<>();
   /**
    * Reapplies the title price on every page scroll, so the title switches between code and price
    * as the page scrolls past half the title height.
    */
   private StockItem.OnStockItemScrollListener stockItemScrollListener = new StockItem.OnStockItemScrollListener() {
      @Override
      public void onScrolled(int dx, int dy, int x, int y) {
         StockActivity.this.updateTitlePrice(StockActivity.this.stock, StockActivity.this.latestPrice, StockActivity.this.changePercent, StockActivity.this.priceColor);
      }
   };
   /**
    * Chart each bound page selects. It can come from the intent, and the DDE-list flag forces the
    * day K-line.
    */
   private StockChartGroupFragment.StockChart chartType = StockChartGroupFragment.StockChart.ONE_DAY;
   /**
    * True until the first onResume has moved the pager to the starting page.
    */
   private boolean firstLoad = true;
   /**
    * True until the IPO stage scroll has run once, or the user has swiped to another page.
    */
   private boolean ipoScrollPending = true;
   /**
    * Set when a non-null stage event arrives and cleared after the scroll runs. Both this and
    * windowFocused must hold before the IPO scroll goes ahead.
    */
   private boolean ipoStageReady = false;
   /**
    * Focus state tracked so the IPO scroll only starts once the window can be measured on screen.
    */
   private boolean windowFocused = false;
   /**
    * When true, only the launched stock is shown (stockCount 1). A matching link turns it on
    * unless a hybrid link brings a list of stocks.
    */
   private boolean fromGuba = false;
   /**
    * Ordered neighbour list the pager cycles through. It may be replaced by one from the intent,
    * restored from the saved bundle, rebuilt from the database or rewritten from widget arrays.
    */
   private NearStockManager nearStocks = NearStockManager.newInstance();
   /**
    * Back-stack commit id of the open trade fragment, or -1. onSaveInstanceState saves it so
    * onRestoreInstanceState can pop that exact entry.
    */
   private int pendingCommitId = -1;
   /**
    * Request body for the basic-info loop job. requestQuoteSubscription refills it and must run
    * before requestP5056Data hands it to the job.
    */
   private DataBundle requestData = new DataBundle();
   /**
    * Flag set from the HGT and SGT replies. It is 0 until known; 1 or 2 is set when an
    * isHuShenGeGu stock reports one of the flags; 3 is set when another stock reports one. Only 1
    * and 2 give a non-isUSA, non-isGangGu stock an account-based dock.
    */
   private int hguTongType = 0;
   /**
    * Limit prices from the last quote board, passed to the trade panel. They keep their previous
    * value when a board lacks them, until clearShareFields empties them.
    */
   private String limitUp = "";
   private String limitDown = "";
   /**
    * Controller given to the trade fragment. Through it the fragment closes its own panel, reads
    * the latest quote board and registers a touch listener.
    */
   private StockPageView.StockController tradeCallback = new StockPageView.StockController() {
      @Override
      public void onAction() {
         // Pops only when a back-stack entry exists. It then forgets the fragment and its commit
         // id and restores the default dock labels. Failures during the pop are printed and
         // ignored.
         try {
            if (StockActivity.this.getSupportFragmentManager().getBackStackEntryCount() > 0) {
               StockActivity.this.getSupportFragmentManager().popBackStackImmediate();
               StockActivity.this.tradeFragment = null;
               StockActivity.this.pendingCommitId = -1;
               StockActivity.this.resetDockTexts();
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      @Override
      public DataBundle getDataSource() {
         // Returns the last cloned quote board, which is null until a board has arrived.
         return StockActivity.this.priceBoardListener.getBoardData();
      }

      @Override
      public void setTouchListener(StockPageView.TouchListener listener) {
         StockActivity.this.touchHandler = listener;
      }

      @Override
      public void release() {
         StockActivity.this.performTradeAction(0);
      }
   };
   /**
    * Refreshes the add button when the self-stock list broadcasts INIT_SUCCESS. It is registered
    * in onResume and unregistered in onPause.
    */
   final BroadcastReceiver stockReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
         StockActivity.this.updateAddButton(SelfStockManager.getInstance().isInitialized(), SelfStockManager.getInstance().hasStock(StockActivity.this.stock.getStockCodeWithMarket(), true));
      }
   };
   private boolean progressShowing = false;
   /**
    * One listener instance shared by all pages. bindStockToPage keeps it attached only to the
    * current page's chart config.
    */
   private PriceBoardListener priceBoardListener = new PriceBoardListener();
   private final String hkBmpTipKey;
   /**
    * Main-looper handler for the dark-trade refresh and the stop of the title refresh animation.
    * onDestroy clears it.
    */
   private final Handler delayHandler;
   /**
    * Request codes for the search screen: 120 returns a stock to add as a compare line, 121
    * returns a stock that replaces the one-day chart stock.
    */
   int stockSearchCode;
   int stockReplaceCode;
   /**
    * Holds the activity weakly. Message 1 runs the permission-driven chart refresh and the
    * tip-dialog check.
    */
   private Handler eventHandler;

   /**
    * Handlers are bound to the main looper here, so runnables posted to them run on the UI thread.
    */
   public StockActivity() {
      this.hkBmpTipKey = "stock_bottom_hk_bmp_tips_click_status";
      this.delayHandler = new Handler(Looper.getMainLooper());
      this.stockSearchCode = 120;
      this.stockReplaceCode = 121;
      this.eventHandler = new ActivityHandler(this);
   }

   /**
    * Finishes without any view setup, EventBus registration or activity-stack entry when parsing
    * throws or yields no usable stock. The order matters: parseIntent fills stock and stockCount,
    * which initViews reads for the page count, and loadIndexStock needs the titleChart that
    * initDock creates.
    */
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      logDebug("onCreate");

      try {
         if (!this.parseIntent(savedInstanceState)) {
            this.finish();
            return;
         }

         if (this.isStockMissing()) {
            Toast.makeText(this, LocaleResources.getString(""), Toast.LENGTH_LONG).show();
            this.finish();
            return;
         }
      } catch (Exception e) {
         this.finish();
         return;
      }

      // Registers this screen under a per-stock key with a limit of 3 in ActivityStack2; onDestroy
      // removes it again.
      ActivityStack2.getInstance().pushActivityLimited("StockActivity-" + this.stock.getStockCodeWithMarket(), this, 3);
      this.setContentView(R.layout.activity_stock_activity);
      TradePointCostLineHelper.openTradePointAndCostLine();
      this.initViews();
      Logger.info("StockCode", "StockCode=" + this.stock);
      EMLogEvent.w(this.titleBarRoot, "view.gegu", this.stock.getStockCodeWithMarket());
      // Balanced by the unregister in onDestroy. From here on, the share, IPO-stage, ad,
      // permission and BMP-stock subscribers receive events.
      EventBus.getDefault().register(this);
      // Keeps the screen awake only when the global keeper setting asks for it; onDestroy releases
      // the hold.
      if (ScreenKeeper.getInstance().isKeepScreenOn()) {
         ScreenKeeper.getInstance().keepActivityAwake(this);
      }

      this.loadIndexStock();
   }

   /**
    * A stock counts as missing when it is null, lacks a code with market or a plain code, or when
    * the neighbour count is zero.
    */
   private boolean isStockMissing() {
      return this.stock == null || TextUtils.isEmpty(this.stock.getStockCodeWithMarket()) || TextUtils.isEmpty(this.stock.getCode()) || this.stockCount == 0;
   }

   /**
    * Pops the trade fragment's back-stack entry recorded before the save, including that entry, so
    * the trade panel is not brought back with the restored fragments. The dock labels then return
    * to their default texts.
    */
   @Override
   protected void onRestoreInstanceState(Bundle savedInstanceState) {
      super.onRestoreInstanceState(savedInstanceState);
      if (savedInstanceState != null) {
         // -1 is the default when no trade panel was open, and it skips the pop below.
         this.pendingCommitId = savedInstanceState.getInt("mBuySellCommitId", -1);

         try {
            if (this.getSupportFragmentManager().getBackStackEntryCount() > 0 && this.pendingCommitId >= 0) {
               this.getSupportFragmentManager().popBackStackImmediate(this.pendingCommitId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
               this.pendingCommitId = -1;
               this.resetDockTexts();
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

   /**
    * Routes one buy or sell request. When the global config does not allow native trade for this
    * device, it opens the quick-trade link with tab 1 for type 1 and tab 0 otherwise, adding the
    * stock code and market. Otherwise, if a trade account exists but no trade user is available,
    * it opens the trade module for a result.
    */
   public void openTrade(int type, Stock stock, String price, String limitUp, String limitDown) {
      String currentMarket = stock.getStockMarketStr();
      String currentCode = stock.getCode();
      stock.getStockCodeWithMarket();
      stock.getStockType();
      stock.getStockName();
      TradeGlobalConfigManager configManager = TradeGlobalConfigManager.getInstance();
      // The config lookup is keyed on a digest of the device id bytes rather than the raw id.
      String current = CodecHolder.Digester.digest(DeviceInfo.getDeviceId(AppContextHolder.getContext()).getBytes());
      if (!configManager.isNativeTrade(current)) {
         String url = Uri.parse("dfcft://quicktrade").buildUpon().appendQueryParameter("tab_position", type == 1 ? "1" : "0").appendQueryParameter("stock_code", currentCode).appendQueryParameter("stock_market", currentMarket).build().toString();
         // The link is handled only when CustomURL reports it can; otherwise the method returns
         // with no action.
         if (CustomURL.canHandle(url)) {
            CustomURL.handle(url);
         }
         return;
      }

      // Request code 101 is used for type 1 and 100 for any other type; onActivityResult maps
      // these codes back to a trade action.
      if (this.hasAnyTradeAccount() && !this.isTradeUserAvailable()) {
         Bundle bundleArgs = new Bundle();
         bundleArgs.putBoolean("isFromTradeAccount", true);
         int requestCode = type == 1 ? 101 : 100;
         ModuleRouter.open(this, ModuleNames.tradeModule, "", bundleArgs, requestCode);
      }
   }

   /**
    * Handles three groups of results: trade logins (codes 100 to 103), stocks picked in the search
    * screen (120 and 121), and the remark editor (105).
    */
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      Logger.info("StockActivity", resultCode + ">>>>>>>>>" + requestCode + ">>>" + data);
      boolean loginSucceeded = false;
      // 102 and 103 come from requestTradeLogin. A cancelled login while the user's CA status is
      // "1" and the trade panel is visible closes the panel through tradeCallback.
      if (102 == requestCode || 103 == requestCode) {
         if (resultCode == RESULT_OK) {
            loginSucceeded = true;
         }

         if (resultCode == RESULT_CANCELED && "1".equals(HkTradeAccountManager.getInstance().getUser().getCAStatus()) && this.isTradeFragmentVisible()) {
            StockPageView.StockController controller = this.tradeCallback;
            if (controller != null) {
               controller.onAction();
            }
         }
      }

      // Only a RESULT_OK for 102 or 103 sets loginSucceeded. After that, 102 opens the trade panel
      // on tab 0 and 103 on tab 1, using the current stock and the last quote and limit prices.
      if (loginSucceeded) {
         switch (requestCode) {
            case 100:
               this.performTradeAction(2);
               break;
            case 101:
               this.performTradeAction(1);
               break;
            case 102:
               this.showTradeFragment(0, this.stock.getCode(), this.stock.getStockName(), this.stock.getStockMarketStr(), this.latestPrice, this.limitUp, this.limitDown);
               break;
            case 103:
               this.showTradeFragment(1, this.stock.getCode(), this.stock.getStockName(), this.stock.getStockMarketStr(), this.latestPrice, this.limitUp, this.limitDown);
               break;
            default:
               break;
         }
      }

      // A returned Intent marks a search pick. Code 120 adds the stock as a compare line and 121
      // replaces the one-day stock; both scroll the page to the top first.
      if (data != null) {
         if (requestCode == this.stockSearchCode) {
            this.currentItem.goTop();
            Stock selected = (Stock) data.getSerializableExtra("stock");
            this.currentItem.getStockChartGroupFragment().showCompareStock(selected);
         } else if (requestCode == this.stockReplaceCode) {
            this.currentItem.goTop();
            Stock selected = (Stock) data.getSerializableExtra("stock");
            this.currentItem.getStockChartGroupFragment().updateOneDayStock(selected);
         }
      } else if (requestCode == 105 && resultCode == RESULT_OK) {
         this.titleBar.updateRemarkTag(this.stock.getStockCodeWithMarket());
      }
   }

   /**
    * Opens trading for one side. Without international native trade it opens the web trade page.
    * With it, a logged-in trade user gets the in-page trade fragment, and anyone else is sent to
    * login with code 102 or 103, which onActivityResult turns back into the fragment.
    */
   public void openTradeFlow(int tabPosition, String stockMarket, String stockCode, String stockName, String latestPrice, String limitUp, String limitDown) {
      if (!TradeHkUsaGlobalConfigManager.getInstance().isInternationalNativeTrade()) {
         TradeNavigator.openTradeWebPage(this, this.stock.isUSA(), tabPosition, stockMarket, stockCode, stockName);
         return;
      }

      if (HkTradeAccountManager.getInstance().isCurrentHasLoginUser()) {
         this.showTradeFragment(tabPosition, stockCode, stockName, stockMarket, latestPrice, limitUp, limitDown);
      } else {
         this.requestTradeLogin(tabPosition);
      }
   }

   /**
    * Builds the login extras for the trade module. The validateAgt flag is added only for
    * isHuShenGeGu stocks, and the function id only when the trade helper reports the USA market.
    * Tab 1 maps to request code 103 and any other tab to 102.
    */
   private void requestTradeLogin(int tabPosition) {
      Bundle bundle = new Bundle();
      bundle.putBoolean("isFromTradeAccount", true);
      bundle.putString("islogin", "1");
      bundle.putString("requestSessionLogin", "1");
      bundle.putString("requestCA", "1");
      if (this.stock.isHuShenGeGu()) {
         bundle.putString("validateAgt", "1");
      }

      if (ModuleRouter.getService(TradeHelper.class).isUsaMarket()) {
         bundle.putString("login_funcid", ModuleRouter.getService(TradeHelper.class).getTitle());
      }

      int requestCode = tabPosition == 1 ? 103 : 102;
      ModuleRouter.open(this, ModuleNames.tradeModule, "", bundle, requestCode);
   }

   /**
    * Adds the trade panel to the bottom container as a new back-stack entry. It returns early
    * while a panel is already showing, so repeated clicks do not stack panels.
    */
   private void showTradeFragment(int tabPosition, String stockCode, String stockName, String stockMarket, String latestPrice, String limitUp, String limitDown) {
      Fragment fragment = this.tradeFragment;
      if (fragment != null && !fragment.isHidden()) {
         return;
      }

      try {
         // The fragment class comes from the TradeHelper service and is created by reflection. It
         // must implement StockPageView, which receives the controller and the stock before the
         // arguments are set.
         this.tradeFragment = (Fragment) ModuleRouter.getService(TradeHelper.class).getEntryClass().newInstance();
         ((StockPageView) this.tradeFragment).setCallback(this.tradeCallback);
         ((StockPageView) this.tradeFragment).setStock(this.stock);
      } catch (Exception e) {
         e.printStackTrace();
      }

      Bundle bundle = new Bundle();
      bundle.putInt("KEY_TRADE_TYPE", tabPosition);
      bundle.putString("stock_code", stockCode);
      bundle.putString("stock_name", stockName);
      bundle.putString("stock_market", stockMarket);
      // Trade flag taken from the last HK quote board; it is null until such a board has arrived.
      bundle.putSerializable("trade_flag", this.priceBoardListener.getTradeFlag());
      bundle.putString("KEY_STOCK_LATEST_PRICE", latestPrice);
      bundle.putString("KEY_STOCK_LIMIT_UP_PRICE", limitUp);
      bundle.putString("KEY_STOCK_LIMIT_DOWN_PRICE", limitDown);
      this.tradeFragment.setArguments(bundle);
      FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
      ft.add(R.id.layout_bottom_thunder_sell_buy, this.tradeFragment);
      ft.addToBackStack(null);
      // commitAllowingStateLoss lets the panel open even after state has been saved. The returned
      // id is kept so a later save and restore can pop exactly this entry.
      this.pendingCommitId = ft.commitAllowingStateLoss();
      // Switches the dock labels to their trading texts; tradeCallback.onAction and
      // onRestoreInstanceState switch them back.
      this.showTradingDockTexts();
   }

   /**
    * True only while a trade panel exists and is visible; a hidden or not-yet-attached panel
    * counts as not visible.
    */
   public boolean isTradeFragmentVisible() {
      Fragment fragment = this.tradeFragment;
      return fragment != null && fragment.isVisible();
   }

   /**
    * Forwards the keyword to any existing panel, whether visible or not; without a panel nothing
    * happens.
    */
   public void updateTradeFragment(String keyword) {
      Fragment fragment = this.tradeFragment;
      if (fragment != null) {
         ((StockPageView) fragment).setKeyword(keyword);
      }
   }

   /**
    * Saves the stock, the neighbour list and the trade commit id for parseIntent and
    * onRestoreInstanceState. It also stores the stock in the static NearStockManager.mStock, the
    * last fallback parseIntent uses when neither the intent nor the bundle holds a stock.
    */
   @Override
   protected void onSaveInstanceState(Bundle outState) {
      logDebug("onSaveInstanceState" + this.stock);
      outState.putSerializable("stock", this.stock);
      NearStockManager.mStock = this.stock;
      if (!this.nearStocks.isEmpty()) {
         outState.putParcelableArrayList("list", this.nearStocks.getCopyArrayList());
      }

      if (this.pendingCommitId >= 0) {
         outState.putInt("mBuySellCommitId", this.pendingCommitId);
      }

      // Exceptions from the superclass save are swallowed, so a failure there does not crash the
      // activity while it goes to the background.
      try {
         super.onSaveInstanceState(outState);
      } catch (Exception e) {
         // state saving failures are ignored
      }
   }

   /**
    * Picks the stock and neighbour list from, in order, a notification, a launcher shortcut, a
    * matching link, or a serialized stock extra, then falls back to the saved bundle and the
    * static last stock. It returns false only when a link yields neither code nor name; other gaps
    * leave stock null for isStockMissing to catch.
    */
   private boolean parseIntent(Bundle savedInstanceState) {
      Intent startIntent = this.getIntent();
      this.anchor = startIntent.getSerializableExtra("STOCK_ACTIVITY_ANCHOR_KEY");
      NearStockManager nearStockManager = (NearStockManager) startIntent.getSerializableExtra("KEY_NEAR_STOCK_MANAGER");
      // A neighbour list passed in the intent, e.g. by the full-screen activity, replaces the
      // default empty one.
      if (nearStockManager != null) {
         this.nearStocks = nearStockManager;
      }

      this.fromGuba = startIntent.getBooleanExtra("fromGuba", false);
      String from = startIntent.getStringExtra("from");
      // Notification and shortcut launches both reduce the list to the single given stock, with a
      // null name turned into an empty one.
      if (from != null && from.equals("notification")) {
         String stockCode = startIntent.getStringExtra("stockcode");
         String stockName = startIntent.getStringExtra("stockname");
         this.stock = new Stock(stockCode, stockName == null ? "" : stockName);
         this.nearStocks.clean();
         this.nearStocks.add(stockCode, stockName == null ? "" : stockName);
      } else if (from != null && from.equals("shortcut")) {
         String stockCode = startIntent.getStringExtra("stockcode");
         String stockName = startIntent.getStringExtra("stockname");
         if (stockName == null) {
            stockName = "";
         }

         this.stock = new Stock(stockCode, stockName);
         this.nearStocks.clean();
         this.nearStocks.add(stockCode, stockName);
      } else if (startIntent.getDataString() != null && startIntent.getDataString().startsWith("")) {
         this.fromGuba = true;
         Uri uri = startIntent.getData();
         String stockCode = uri.getQueryParameter("stockcode");
         String stockName = "";

         // URLDecoder throws on a null name as well as on bad escapes; in both cases the name
         // stays empty.
         try {
            stockName = URLDecoder.decode(uri.getQueryParameter("stockname"), "UTF-8");
         } catch (Exception e) {
            // missing or malformed name stays empty
         }

         String source = uri.getQueryParameter("from");
         // For hybrid links every JSON entry is converted to a local code and appended with an
         // empty name. The current position is the last index whose raw entry equals the converted
         // stock code, or 0 when none matches. A JSON error is printed and leaves the list as it
         // was.
         if (source != null && source.equals("hybrid")) {
            stockCode = SelfStockCodec.dealStockToLocal(stockCode);
            String data = uri.getQueryParameter("data");

            try {
               JSONArray array = new JSONArray(data);
               if (array.length() > 0) {
                  this.fromGuba = false;
                  this.nearStocks.clean();
                  int length = array.length();
                  int position = 0;

                  for (int i = 0; i < length; ++i) {
                     String item = array.optString(i);
                     String code = SelfStockCodec.dealStockToLocal(item);
                     this.nearStocks.add(code, "");
                     if (StringUtils.isNotEmpty(item) && item.equals(stockCode)) {
                        position = i;
                     }
                  }

                  this.nearStocks.setCurrentPosition(position);
               }
            } catch (JSONException e) {
               e.printStackTrace();
            }
         }

         // Without a stock code, the link may give a plain code and market. The database record
         // then supplies the market prefix, which is joined to the record's code.
         if (TextUtils.isEmpty(stockCode)) {
            String code = uri.getQueryParameter("code");
            String market = uri.getQueryParameter("market");
            StockDataBaseHelper.StockRecord record = StockDataBaseHelper.getInstance().queryStockByCodeAndMarket(code, market, true);
            if (record != null) {
               stockCode = StockMarketUtil.getMarketPrefix(record.market, true).concat(record.code);
            }
         }

         // Both code and name are empty, so there is nothing to show; onCreate finishes on this
         // false.
         if (TextUtils.isEmpty(stockName) && TextUtils.isEmpty(stockCode)) {
            return false;
         }

         this.stock = new Stock(stockCode, stockName);

         // An anchor from the intent takes priority. Otherwise link values 0 to 3 map to the
         // stock-bar, news, notice and report tabs. A missing or non-numeric value makes parseInt
         // throw, and the anchor stays null; other numbers leave it null as well.
         try {
            if (this.anchor == null) {
               switch (Integer.parseInt(uri.getQueryParameter("anchor"))) {
                  case 0:
                     this.anchor = StockConstantsManager.Anchor.BOTTOM.STOCK_BAR;
                     break;
                  case 1:
                     this.anchor = StockConstantsManager.Anchor.BOTTOM.INFO_NEWS;
                     break;
                  case 2:
                     this.anchor = StockConstantsManager.Anchor.BOTTOM.INFO_NOTICE;
                     break;
                  case 3:
                     this.anchor = StockConstantsManager.Anchor.BOTTOM.INFO_REPORT;
                     break;
                  default:
                     break;
               }
            }
         } catch (Exception e) {
            this.anchor = null;
         }
      } else {
         this.stock = (Stock) startIntent.getSerializableExtra("stock");
      }

      // When no branch produced a stock, the stock saved in onSaveInstanceState is used.
      if (this.stock == null && savedInstanceState != null) {
         this.stock = (Stock) savedInstanceState.getSerializable("stock");
      }

      if (this.stock == null) {
         this.stock = NearStockManager.mStock;
      }

      // Normalizes the code-with-market form before it is logged and used as a key for lookups.
      if (this.stock != null) {
         this.stock.tryFixStockCodeWithMarket();
         logDebug("stock:" + this.stock.getStockCodeWithMarket() + "," + this.stock.getStockName());
      }

      // fromGuba launches always show one page. Otherwise, an empty list is first restored from
      // the bundle and then built from the database around the stock if it is still empty. The
      // database build also turns on pagingByCode.
      if (this.fromGuba) {
         this.stockCount = 1;
      } else {
         if (this.nearStocks.isNull() && savedInstanceState != null) {
            logDebug("restore NearStockManager");
            // The class loader is set so the bundle can unparcel NearStockManager.StockInfo
            // entries.
            savedInstanceState.setClassLoader(NearStockManager.StockInfo.class.getClassLoader());
            ArrayList<NearStockManager.StockInfo> list = savedInstanceState.getParcelableArrayList("list");
            if (list != null) {
               this.nearStocks.copy(list);
            }
         }

         if (this.nearStocks.getCount() == 0) {
            NearStockHelper.initNearStocks(this.nearStocks, this.stock);
            this.pagingByCode = true;
         }

         this.stockCount = this.nearStocks.getCount();
      }

      logDebug("STOCK_COUNT:" + this.stockCount);
      if (startIntent.getBooleanExtra("FromMoneyFlowList", false)) {
         logDebug("");
      }

      // The instanceof check ignores extras of any other type. The DDE-list flag below is applied
      // afterwards and overrides the chart chosen here.
      Serializable defaultChart = startIntent.getSerializableExtra("KEY_STOCK_CHART_DEFAULT");
      if (defaultChart != null && defaultChart instanceof StockChartGroupFragment.StockChart) {
         this.chartType = (StockChartGroupFragment.StockChart) defaultChart;
      }

      if (startIntent.getBooleanExtra("FromDDEList", false)) {
         logDebug("");
         this.chartType = StockChartGroupFragment.StockChart.KLINE_DAY;
      }

      // A VIEW launch from the widget replaces the list with the widget's code and name arrays,
      // which must have the same length, selects the given position and turns off code paging. It
      // also initializes crypto and session state and updates the stock table before the
      // account-sync check.
      String action = startIntent.getAction();
      if (action != null && action.equals("android.intent.action.VIEW")) {
         Bundle extras = startIntent.getExtras();
         if (extras != null) {
            String source = extras.getString("from");
            String[] codes = extras.getStringArray("stockCodes");
            String[] names = extras.getStringArray("stockNames");
            int position = extras.getInt("position");
            if (source != null && source.equals("widget")) {
               PasswordCrypto.initialize();
               SessionManager.setLoggedIn(true);
               this.nearStocks.clean();

               for (int i = 0; i < codes.length; ++i) {
                  this.nearStocks.add(codes[i], names[i]);
               }

               this.nearStocks.setCurrentPosition(position);
               this.stock = this.nearStocks.getStockAt(position);
               this.stockCount = this.nearStocks.getCount();
               this.pagingByCode = false;
               StockDataBaseHelper.getInstance().updateStockTable();
               if (accountSyncPending && AccountManager.isLoggedIn()) {
                  AccountSync.getInstance().syncAccount();
               }

               accountSyncPending = false;
            }
         }
      }

      return true;
   }

   /**
    * Builds the title bar, up to three pages, the pull-to-refresh handler and a pager adapter. For
    * more than one stock the adapter reports Integer.MAX_VALUE pages, so swiping wraps around
    * without end. The dock and warning ads are set up last because initDock binds the dock to the
    * parsed stock.
    */
   private void initViews() {
      this.ptrLayout = (EMPtrLayout) this.findViewById(R.id.ptr_frame_layout);
      this.viewPager = (ViewPager) this.findViewById(R.id.viewPager);
      this.titleBarRoot = (ViewGroup) this.findViewById(R.id.titlebar_root);
      this.titleBar = new TitleBar(this.titleBarRoot);
      this.titleBar.setRightButtonListener(this);
      this.titleBar.setLeftButtonListener(this);
      this.titleBar.setCenterTouchListener(new ChartTouchListener());
      // Three pages let the current stock and both neighbours stay bound at once; a single stock
      // needs only one page.
      final int count = this.stockCount > 1 ? 3 : 1;
      int[] ids = new int[]{R.id.stock_item_bottom_container_id_0, R.id.stock_item_bottom_container_id_1, R.id.stock_item_bottom_container_id_2};

      for (int i = 0; i < count; ++i) {
         StockItem stockItem = new StockItem(this, ids[i]) {
            @Override
            public Object getAndConsumeAnchor() {
               Object o = StockActivity.this.anchor;
               StockActivity.this.anchor = null;
               return o;
            }

            @Override
            public boolean isCurrentStockItem() {
               // A page counts as current only while it is the instance bindStockToPage stored in
               // currentItem.
               return StockActivity.this.currentItem == this;
            }
         };
         stockItem.setOnToFullScreenButtClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               StockActivity.this.openFullScreen();
            }
         });
         stockItem.setStockItemScrollMode(2);
         this.stockItems.add(stockItem);
      }

      // Every page gets the full list of pages and the shared scroll listener that keeps the title
      // price in step.
      for (StockItem item : this.stockItems) {
         item.setSiblings(this.stockItems);
         item.setStockItemOnScrollListner(this.stockItemScrollListener);
      }

      this.ptrLayout.setLastUpdateTimeRelateObject(this);
      this.ptrLayout.disableWhenHorizontalMove(true);
      this.ptrLayout.setRefreshHandler(new PtrHandler() {
         @Override
         public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            return !StockActivity.this.currentItem.canScrollVertically(-1);
         }

         @Override
         public void onRefreshBegin(PtrFrameLayout frame) {
            EMLogEvent.w(StockActivity.this, "fx.pullrefresh");
            StockActivity.this.refreshStock();
         }
      });
      this.viewPager.setOnPageChangeListener(this);
      this.viewPager.setAdapter(new PagerAdapter() {
         @Override
         public int getCount() {
            // count is 1 only for a single stock, so the adapter then has exactly one page and no
            // wrap-around.
            return count != 1 ? Integer.MAX_VALUE : 1;
         }

         @Override
         public Object instantiateItem(ViewGroup container, int position) {
            // Position modulo 3 maps any virtual page onto one of the three reused views. The view
            // is added only when it has no parent, because destroyItem below just requests a
            // layout and keeps the view attached.
            StockItem item = StockActivity.this.stockItems.get(position % 3);
            if (item.getParent() == null) {
               container.addView(item, 0);
            }

            // Applies the remembered bottom tab each time a page is instantiated, so neighbours
            // show the same tab as the current page.
            item.performClickOnBottomIndexBarButton(StockActivity.this.bottomTab);
            return item;
         }

         @Override
         public void destroyItem(ViewGroup container, int position, Object object) {
            container.requestLayout();
         }

         @Override
         public boolean isViewFromObject(View view, Object object) {
            return view == object;
         }
      });
      this.initDock();
      this.initWarnAd();
   }

   /**
    * Ends the pull-to-refresh indicator once per refresh: progressShowing guards against a second
    * call, and refreshComplete is posted to the UI thread. It always returns true.
    */
   @Override
   public boolean closeProgress() {
      try {
         if (this.currentItem != null && this.progressShowing) {
            this.progressShowing = false;
            this.runOnUiThread(new Runnable() {
               @Override
               public void run() {
                  StockActivity.this.ptrLayout.refreshComplete();
               }
            });
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return true;
   }

   /**
    * Reactivates the current page. On the first resume only, it moves the pager to the starting
    * page; later resumes refresh the dock with the last known market flags.
    */
   @Override
   protected void onResume() {
      super.onResume();
      if (!this.firstLoad) {
         this.updateDockForStock(this.stock);
      }

      if (this.currentItem != null) {
         this.currentItem.activate();
         this.currentItem.activateBottomFragmentFromOnResume();
      }

      boolean pageSelected = false;
      if (this.firstLoad && this.stock != null) {
         this.firstLoad = false;
         logDebug("StockActivity_FirstNet_Request_Start");
         this.bottomTab = null;
         int position = this.nearStocks.getPosition(this.stock.getStockCodeWithMarket());
         if (position < 0) {
            position = 0;
         }

         // Jumps into the middle of the endless pager at a multiple of stockCount, so the modulo
         // lookups land on the right stock. With Integer.MAX_VALUE pages and 3 stocks: 2147483647
         // / 3 / 2 * 3 = 1073741823, plus the list position. For a single page it gives 0 +
         // position.
         int count = this.viewPager.getAdapter().getCount();
         int total = this.stockCount;
         this.viewPager.setCurrentItem(count / total / 2 * total + position, false);
         // With one page the pager is already at page 0 and fires no selection, so onPageSelected
         // is called by hand.
         if (this.stockCount == 1) {
            this.onPageSelected(0);
            pageSelected = true;
         }
      }

      if (this.stock != null) {
         this.updateAddButton(SelfStockManager.getInstance().isInitialized(), SelfStockManager.getInstance().hasStock(this.stock.getStockCodeWithMarket(), true));
      }

      // A neighbour list of one or no entries forces single-page mode. onPageSelected(0) runs here
      // unless the first-load branch above already ran it.
      if (this.nearStocks.getCount() <= 1) {
         this.stockCount = 1;
         if (!pageSelected) {
            this.onPageSelected(0);
         }
      }

      this.registerStockReceiver();
      // Restarts the dock index chart after a pause, first marking it inactive so activate takes
      // effect.
      if (this.titleChart != null && this.titleChart.getStock() != null) {
         this.titleChart.setActive(false);
         this.titleChart.activate();
      }

      if (this.warnAdLayout != null) {
         this.warnAdLayout.start();
      }

      // A logged-out user loses the dealt mark, so ActivityHandler will not show the tip dialog
      // for an earlier login attempt.
      if (!AccountManager.isLoggedIn()) {
         this.hkBmpDealt = false;
      }

      // The permission refresh, the dock tip and the ActivityHandler message below apply only to
      // isGangGu stocks.
      if (!this.stock.isGangGu()) {
         return;
      }

      if (!accountSyncPending && AccountManager.isLoggedIn()) {
         SocketJobHelper.refreshPermission();
      }

      this.updateDockTip();
      // Message 1 does work only if a permission change has set refreshPending.
      this.eventHandler.sendEmptyMessage(1);
   }

   /**
    * Stops the ad marquee, quote refresh, the current page, the self-stock receiver and the title
    * chart. It also closes the index popup so it is not left over a paused screen.
    */
   @Override
   protected void onPause() {
      if (this.warnAdLayout != null) {
         this.warnAdLayout.stop();
      }

      QuoteRefreshManager.getInstance().stop();
      if (this.currentItem != null) {
         this.currentItem.inactivate();
      }

      try {
         // The receiver may not be registered when onResume has not run, so a failed unregister is
         // ignored.
         LocalBroadcastUtil.unregisterReceiver(this, this.stockReceiver);
      } catch (Exception e) {
         // receiver may not be registered
      }

      if (this.titleChart != null) {
         this.titleChart.inactivate();
      }

      if (this.indexDialog != null && this.indexDialog.isVisible()) {
         this.indexDialog.dismiss();
      }

      super.onPause();
   }

   @Override
   protected void onStop() {
      try {
         super.onStop();
      } catch (Exception e) {
         // ignored
      }
   }

   /**
    * Local broadcast only; the action name must match the one the self-stock manager sends.
    */
   private void registerStockReceiver() {
      IntentFilter filter = new IntentFilter();
      filter.addAction("INIT_SUCCESS");
      LocalBroadcastUtil.registerReceiver(this, this.stockReceiver, filter);
   }

   /**
    * Releases the shared screenshot, the event subscription, the screen-awake hold and the
    * activity-stack entry. It also removes the pending IPO scroll and delayed runnables so none of
    * them run against a destroyed screen.
    */
   @Override
   protected void onDestroy() {
      releaseScreenshot();
      EventBus.getDefault().unregister(this);
      ScreenKeeper.getInstance().releaseActivity(this);
      ActivityStack2.getInstance().removeActivity(this);
      this.cancelIpoScroll();
      this.delayHandler.removeCallbacksAndMessages(null);
      this.dismissTipPopup();
      super.onDestroy();
   }

   /**
    * Recycles the shared bitmap unless it is already recycled, then clears both the static
    * reference and the cached copy in StockConstantsManager. With no bitmap it only clears the
    * references.
    */
   public static void releaseScreenshot() {
      Bitmap bitmap = screenshot;
      if (bitmap != null && !bitmap.isRecycled()) {
         screenshot.recycle();
      }

      screenshot = null;
      StockConstantsManager.clearCachedBitmap();
   }

   /**
    * Handles only the first back-key event (repeat count 0) and always consumes it. The popup
    * menu, then the trade panel, then the detail fragment may each absorb it; otherwise the
    * activity finishes. Other keys go to the superclass.
    */
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
         Logger.debug("StockActivity", "onKeyDown KEYCODE_BACK getRepeatCount: " + event.getRepeatCount() + "  getEventTime: " + event.getEventTime());
         if (this.popupMenu != null && this.popupMenu.isShowing()) {
            this.popupMenu.dismiss();
            return true;
         } else if (this.tradeFragment != null && ((StockPageView) this.tradeFragment).onBackPressed2()) {
            return true;
         } else if (this.detailFragment != null && ((BackPressHandler) this.detailFragment).onBackPressed2()) {
            return true;
         } else {
            this.finish();
            return true;
         }
      } else {
         return super.onKeyDown(keyCode, event);
      }
   }

   /**
    * Logs a share-success event for type 0 results from platform 2; every other event is ignored.
    */
   @Subscribe(threadMode = ThreadMode.POSTING)
   public void onEvent(ShareBusEvent event) {
      if (event == null) {
         return;
      }

      if (event.getType() == 0) {
         Logger.debug("StockActivity", "platform==>>>" + event.getPlatform());
         if (2 == event.getPlatform()) {
            EMLogEvent.w(this, "share.gg.weixin.succeed");
         }
      }
   }

   /**
    * A null event clears the ready flag. A non-null one marks the stage ready and tries the IPO
    * dock update and scroll, which still waits for window focus.
    */
   @Subscribe(threadMode = ThreadMode.POSTING)
   public void onEvent(HKIPOStageBar.DockEvent event) {
      this.ipoStage = event;
      if (this.ipoStage == null) {
         this.ipoStageReady = false;
         return;
      }

      this.ipoStageReady = true;
      this.scrollToIpoIfNeeded();
   }

   /**
    * Focus can arrive after the stage event, so gaining focus retries the IPO handling.
    */
   @Override
   public void onWindowFocusChanged(boolean hasFocus) {
      super.onWindowFocusChanged(hasFocus);
      this.windowFocused = hasFocus;
      if (this.windowFocused) {
         this.scrollToIpoIfNeeded();
      }
   }

   /**
    * Acts only on a stage whose code matches the current stock, and only once window focus and a
    * ready stage are both present, since either one can trigger it. The dock follows the stage
    * every time. The F10 tab click and the scroll to the stage bar happen only while
    * ipoScrollPending is true.
    */
   private void scrollToIpoIfNeeded() {
      if (this.stock != null && this.ipoStage != null && this.stock.getCode().equals(this.ipoStage.code)) {
         if (!this.windowFocused || !this.ipoStageReady) {
            return;
         }

         this.updateDockStage(this.ipoStage.dockStage);
         if (this.ipoScrollPending) {
            this.uiHandler.post(new Runnable() {
               @Override
               public void run() {
                  StockActivity.this.clickF10Tab();
               }
            });
            if (HkIpoStockManager.needSmoothToIpoStageBar(this.stock.getCode())) {
               this.scheduleIpoScroll();
            }
         }
      }
   }

   /**
    * Removes the pending scroll if one was posted; the task object itself is kept for reuse.
    */
   private void cancelIpoScroll() {
      if (this.ipoScrollTask != null) {
         this.uiHandler.removeCallbacks(this.ipoScrollTask);
      }
   }

   /**
    * Posts the scroll one second later so the stage bar has been laid out. The task measures the
    * gap between the title bar's bottom and the stage bar's top on screen, clamped at zero: a
    * title bar at y 50 with height 100 and a bar at y 900 give 750. It smooth-scrolls the page to
    * that offset, then clears both flags so the scroll runs once.
    */
   private void scheduleIpoScroll() {
      if (this.currentItem != null) {
         if (this.ipoScrollTask == null) {
            this.ipoScrollTask = new Runnable() {
               @Override
               public void run() {
                  if (StockActivity.this.ipoScrollPending && StockActivity.this.ipoStageReady) {
                     int[] loc1 = new int[2];
                     StockActivity.this.titleBarRoot.getLocationOnScreen(loc1);
                     int y1 = loc1[1] + StockActivity.this.titleBarRoot.getMeasuredHeight();
                     HKIPOStageBar bar = (HKIPOStageBar) StockActivity.this.currentItem.findViewById(R.id.ipo_stage_bar);
                     int[] loc2 = new int[2];
                     bar.getLocationOnScreen(loc2);
                     StockActivity.this.currentItem.smoothScrollTo(0, Math.max(0, loc2[1] - y1));
                     StockActivity.this.ipoScrollPending = false;
                     StockActivity.this.ipoStageReady = false;
                  }
               }
            };
         }

         this.uiHandler.postDelayed(this.ipoScrollTask, 1000L);
      }
   }

   /**
    * Selects the F10 bottom tab on the current page by its label; without a page it does nothing.
    */
   private void clickF10Tab() {
      if (this.currentItem != null) {
         this.currentItem.performClickOnBottomIndexBarButton(StockItem.BottomTabButton.F10.getLabel());
      }
   }

   /**
    * Title-bar clicks: the right button opens search by class name, the left button finishes, and
    * the full-screen button opens the landscape screen.
    */
   @Override
   public void onClick(View view) {
      int id = view.getId();
      if (id == R.id.right_button) {
         EMLogEvent.w(this, "fx.nav.search");
         Intent intent = new Intent();
         intent.setClassName(this, "com.elveza.android.berlin.activity.SearchActivity");
         this.startActivity(intent);
      } else if (id == R.id.left_button) {
         this.finish();
      } else if (id == R.id.btn_full_screen) {
         this.openFullScreen();
      }
   }

   /**
    * Captures the title bar and the current chart view together inside a background Job. It tries
    * up to three times with 100 ms pauses and calls onReady right after the first capture that
    * succeeds; if all three fail, onReady is not called. The shared busy flag makes overlapping
    * requests return without capturing, and it is cleared after the loop or when starting the job
    * throws.
    */
   private void takeScreenShot(final ScreenshotCallback callback) {
      try {
         if (ScreenshotCallback.busy.compareAndSet(false, true)) {
            new Job() {
               @Override
               protected Job.State onExecute() {
                  for (int i = 0; i < 3; ++i) {
                     try {
                        StockActivity.screenshot = ShareHelper.captureTwoViews(StockActivity.this.titleBarRoot, StockActivity.this.currentItem.getStockChartGroupFragment().getView());
                        callback.onReady();
                        break;
                     } catch (Exception e) {
                        Logger.error("StockActivity", "takeScreenShot error", e);
                        SystemClock.sleep(100L);
                     }
                  }

                  ScreenshotCallback.busy.set(false);
                  return Job.State.success();
               }
            }.start();
         }
      } catch (Exception e) {
         Logger.error("StockActivity", "takeScreenShot error", e);
         ScreenshotCallback.busy.set(false);
      }
   }

   /**
    * Type 2 opens the buy side and type 1 the sell side through openTrade. Before any quote has
    * arrived, the price and both limits are passed as empty strings.
    */
   private void performTradeAction(int type) {
      String price = this.latestPrice;
      String up;
      String down;
      if (price != null) {
         up = this.limitUp;
         down = this.limitDown;
      } else {
         price = "";
         up = "";
         down = "";
      }

      if (type == 2) {
         this.openTrade(0, this.stock, price, up, down);
         EMLogEvent.w(this, "fx.btn.buy");
      } else if (type == 1) {
         this.openTrade(1, this.stock, price, up, down);
         EMLogEvent.w(this, "fx.btn.sell");
      }
   }

   /**
    * With international native trade on, type 1, type 2 and any other value each use their own
    * history link. The link that is handled adds a login flag to the one that was checked. Without
    * native trade, the generic trade entry opens, split by isUSA.
    */
   private void openHistoryTrade(int type) {
      TradeHkUsaGlobalConfigManager instance = TradeHkUsaGlobalConfigManager.getInstance();
      if (instance.isInternationalNativeTrade()) {
         if (type == 1) {
            String url = "dfcft://hktrade?tradeflag=historyhk&tab_position=3&sub_tab_position=0";
            if (CustomURL.canHandle(url)) {
               url = "dfcft://hktrade?tradeflag=historyhk&tab_position=3&sub_tab_position=0&islogin=1";
               CustomURL.handle(url);
            }
         } else if (type == 2) {
            String url = "dfcft://usatrade?tradeflag=historyusa&tab_position=3&sub_tab_position=0";
            if (CustomURL.canHandle(url)) {
               url = "dfcft://usatrade?tradeflag=historyusa&tab_position=3&sub_tab_position=0&islogin=1";
               CustomURL.handle(url);
            }
         } else {
            String url = "dfcft://agttrade?tradeflag=historyagt&tab_position=3&sub_tab_position=0";
            if (CustomURL.canHandle(url)) {
               url = "dfcft://agttrade?tradeflag=historyagt&tab_position=3&sub_tab_position=0&islogin=1";
               CustomURL.handle(url);
            }
         }
      } else {
         TradeNavigator.openTradeEntry(this, this.stock.isUSA());
      }
   }

   /**
    * Same routing as openHistoryTrade, but the handled link also carries the stock code with
    * market and the stock name.
    */
   private void openTradeApp(int type) {
      TradeHkUsaGlobalConfigManager instance = TradeHkUsaGlobalConfigManager.getInstance();
      if (instance.isInternationalNativeTrade()) {
         if (type == 1) {
            String url = "dfcft://hktrade?tab_position=0&sub_tab_position=0";
            if (CustomURL.canHandle(url)) {
               url = "dfcft://hktrade?tab_position=0&sub_tab_position=0&islogin=1&stock_code=" + this.stock.getStockCodeWithMarket() + "&stock_name=" + this.stock.getStockName();
               CustomURL.handle(url);
            }
         } else if (type == 2) {
            String url = "dfcft://usatrade?tab_position=0&sub_tab_position=0";
            if (CustomURL.canHandle(url)) {
               url = "dfcft://usatrade?tab_position=0&sub_tab_position=0&islogin=1&stock_code=" + this.stock.getStockCodeWithMarket() + "&stock_name=" + this.stock.getStockName();
               CustomURL.handle(url);
            }
         } else {
            String url = "dfcft://agttrade?tab_position=0&sub_tab_position=0";
            if (CustomURL.canHandle(url)) {
               url = "dfcft://agttrade?tab_position=0&sub_tab_position=0&islogin=1&stock_code=" + this.stock.getStockCodeWithMarket() + "&stock_name=" + this.stock.getStockName();
               CustomURL.handle(url);
            }
         }
      } else {
         TradeNavigator.openTradeEntry(this, this.stock.isUSA());
      }
   }

   /**
    * Type 2 opens tab 0 and type 1 opens tab 1 of openTradeFlow, each logged under its own event;
    * other types do nothing.
    */
   private void tradeByType(int type) {
      if (type == 2) {
         EMLogEvent.w(this, "fx.btn.buy");
         this.openTradeFlow(0, this.stock.getStockMarketStr(), this.stock.getCode(), this.stock.getStockName(), this.latestPrice, this.limitUp, this.limitDown);
      } else if (type == 1) {
         EMLogEvent.w(this, "fx.btn.sell");
         this.openTradeFlow(1, this.stock.getStockMarketStr(), this.stock.getCode(), this.stock.getStockName(), this.latestPrice, this.limitUp, this.limitDown);
      }
   }

   /**
    * Stocks for which isGangGu, isUSA or isHuShenGeGu holds can use the in-page trade flow;
    * handleHKUSAccountDealItemClick uses a web page for the rest.
    */
   private boolean isTradableMarket() {
      return this.stock.isGangGu() || this.stock.isUSA() || this.stock.isHuShenGeGu();
   }

   /**
    * Leaves the old page cleanly: it ends the refresh indicator, deactivates the page, resets the
    * chart height and closes a compare chart. It closes an open trade panel when more than one
    * stock is paged, shifts the neighbour window in code-paging mode, then binds the new page.
    * Direction logging and the IPO-scroll cancel run only once lastPageIndex is non-zero.
    */
   @Override
   public void onPageSelected(int position) {
      logDebug("onPageSelected:" + position);
      if (this.currentItem != null) {
         this.closeProgress();
         this.currentItem.inactivate();
         this.currentItem.getStockChartGroupFragment().resetChartHeight();
         if (this.currentItem.getStockChartGroupFragment().isCompareActive()) {
            this.currentItem.getStockChartGroupFragment().closeCompareChart();
         }
      }

      if (this.stockCount != 1 && this.tradeFragment != null) {
         StockPageView.StockController controller = this.tradeCallback;
         if (controller != null) {
            controller.onAction();
         }
      }

      if (this.pagingByCode) {
         if (this.nearStocks.getCount() == 0) {
            NearStockHelper.initNearStocks(this.nearStocks, this.stock);
         }

         // Rewrites the slot beyond the new position with the next or previous database stock, so
         // the following swipe already has a stock there.
         NearStockHelper.shiftNearStock(this.nearStocks, position);
      }

      this.bindStockToPage(position);
      // Passes true as the initialized flag, so the add button is enabled on every page change.
      this.updateAddButton(true, SelfStockManager.getInstance().hasStock(this.stock.getStockCodeWithMarket(), true));
      int lastIndex = this.lastPageIndex;
      if (lastIndex != 0) {
         this.ipoScrollPending = false;
         // A smaller position than before is logged as a right move and a larger one as a left
         // move; equal positions log nothing.
         if (position < lastIndex) {
            Logger.debug("", "move to right");
            EMLogEvent.w(this, "fx.rightscroll");
            EMLogEvent.w(this.titleBarRoot, "view.gegu", this.stock.getStockCodeWithMarket());
         } else if (position > lastIndex) {
            Logger.debug("", "move to left");
            EMLogEvent.w(this, "fx.leftscroll");
            EMLogEvent.w(this.titleBarRoot, "view.gegu", this.stock.getStockCodeWithMarket());
         }
      }

      this.lastPageIndex = position;
   }

   /**
    * Makes the page at position current. It takes the stock from the neighbour list by position
    * modulo stockCount and moves priceBoardListener from the other pages' chart configs to this
    * one, so only the visible page feeds title prices. It then rebinds both neighbours, starts the
    * data requests and applies the chosen chart and bottom tab.
    */
   private void bindStockToPage(int position) {
      // With a single stock the stock field stays as parsed, and only the page binding below runs.
      if (this.stockCount > 1) {
         Stock cs = this.nearStocks.getStockAt(position % this.stockCount);
         if (cs != null) {
            cs.tryFixStockCodeWithMarket();
            this.stock = cs;
            this.updateDockForStock(cs);
            // Clears the previous stock's prices so the share text and trade panel do not show
            // them for the new stock.
            this.clearShareFields();
            this.loadIndexStock();
         }
      }

      if (this.currentItem != null && this.currentItem.getStockChartGroupFragment() != null && this.currentItem.getStockChartGroupFragment().getChartConfig() != null) {
         this.currentItem.getStockChartGroupFragment().getChartConfig().removeListener(this.priceBoardListener);
      }

      // currentItem switches here, before the title, dock tip and data calls below, which read it.
      this.currentItem = this.stockItems.get(position % 3);
      releaseScreenshot();
      this.titleBar.setTitle(this.stock.getStockName());
      this.titleBar.hidePriceText();
      this.titleBar.setStockCode(this.stock.getCode());
      this.titleBar.updateRemarkTag(this.stock.getStockCodeWithMarket());
      this.titleBar.initRefreshButton();
      this.updateDockTip();
      this.loadStockData();
      this.requestRelevantWarrants();
      this.onStockSwitched();
      RecentlyViewedStockManager.getInstance().addRecentStock(this.stock.getStockCodeWithMarket(), this.stock.getStockName());
      if (this.stockCount > 1) {
         // Positions in the endless pager are large, so position - 1 stays non-negative and both
         // results are valid indexes. With 3 stocks and position 1073741823 the current slot is 0,
         // the previous is 2 and the next is 1.
         StockItem previousItem = this.stockItems.get((position - 1) % 3);
         StockItem nextItem = this.stockItems.get((position + 1) % 3);
         Stock previousStock = this.nearStocks.getStockAt((position - 1) % this.stockCount);
         Stock nextStock = this.nearStocks.getStockAt((position + 1) % this.stockCount);
         if (previousItem.getStockChartGroupFragment() != null && previousItem.getStockChartGroupFragment().getChartConfig() != null) {
            previousItem.getStockChartGroupFragment().getChartConfig().removeListener(this.priceBoardListener);
         }

         if (nextItem.getStockChartGroupFragment() != null && nextItem.getStockChartGroupFragment().getChartConfig() != null) {
            nextItem.getStockChartGroupFragment().getChartConfig().removeListener(this.priceBoardListener);
         }

         previousItem.bindStock(previousStock);
         nextItem.bindStock(nextStock);
      }

      if (this.currentItem.getStockChartGroupFragment() != null && this.currentItem.getStockChartGroupFragment().getChartConfig() != null) {
         this.currentItem.getStockChartGroupFragment().getChartConfig().addListener(this.priceBoardListener);
      }

      this.currentItem.bindStock(this.stock);
      this.currentItem.getStockChartGroupFragment().setSelectedChart(this.chartType);
      this.currentItem.activate();
      // Reapplies the new page's pressed bottom tab, or -1 when none is pressed, so bottomTab
      // stays in step with the page.
      int idx = this.currentItem.getBottomPressedButtonIndex();
      this.onIndexClicked(idx < 0 ? -1 : idx);
      // Requests warning ads for the new stock; the reply is matched by warnAdId in
      // onEvent(AdEvent).
      this.loadWarnAd(this.stock.getStockCodeWithMarket());
   }

   public StockItem getCurrentItem() {
      return this.currentItem;
   }

   public EMPtrLayout getPtrLayout() {
      return this.ptrLayout;
   }

   /**
    * Skips empty messages so no blank debug lines are written.
    */
   public static void logDebug(String message) {
      if (!TextUtils.isEmpty(message)) {
         Logger.debug("StockActivity", message);
      }
   }

   /**
    * Called by pull-to-refresh. It marks the indicator as shown, refreshes the current page, and
    * ends the indicator 400 ms later through closeProgress.
    */
   private void refreshStock() {
      this.progressShowing = true;
      this.refreshCurrentItem();
      new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
         @Override
         public void run() {
            StockActivity.this.closeProgress();
         }
      }, 400L);
   }

   /**
    * Refreshes the page and restarts its chart group with inactivate followed by activate. The
    * restart is skipped when stock is null or the page has no chart group.
    */
   private void refreshCurrentItem() {
      if (this.currentItem == null) {
         return;
      }

      this.currentItem.refresh();
      StockChartGroupFragment current = this.currentItem.getStockChartGroupFragment();
      if (this.stock != null && current != null) {
         current.inactivate();
         current.activate();
      }
   }

   /**
    * A real click (index not -1) records the tab label and logs its event. A pending bottom anchor
    * then overrides the label, and the label is applied to every attached page, so neighbours show
    * the same tab.
    */
   @Override
   public void onIndexClicked(int index) {
      if (index != -1) {
         this.bottomTab = this.currentItem.getBottomButtonTextByIndex(index);
         EMLogEvent.w(this, this.getTabEventId(this.bottomTab));
      }

      if (this.anchor != null && this.anchor instanceof StockConstantsManager.Anchor.BOTTOM) {
         this.bottomTab = this.getBottomTabLabel((StockConstantsManager.Anchor.BOTTOM) this.anchor);
      }

      this.performBottomTab(this.bottomTab);
   }

   /**
    * Unknown labels fall back to the stock-bar event. Several tabs take their event ids from fixed
    * positions in ActionEvent.BOTTOM_TAB_EVENTS, so that array must hold at least six entries.
    */
   private String getTabEventId(String bottomTab) {
      StockItem.BottomTabButton label = StockItem.BottomTabButton.fromLabel(bottomTab);
      if (label == null) {
         label = StockItem.BottomTabButton.STOCK_BAR;
      }

      switch (label) {
         case STOCK_BAR:
            return ActionEvent.BOTTOM_TAB_EVENTS[0];
         case INFO_NEWS:
            return "fx.btn.news";
         case INFO_NOTICE:
            return "fx.btn.gonggao";
         case INFO_REPORT:
            return "";
         case QUOTE:
            return ActionEvent.BOTTOM_TAB_EVENTS[2];
         case RELATIVES:
            return ActionEvent.BOTTOM_TAB_EVENTS[4];
         case F10:
            return ActionEvent.BOTTOM_TAB_EVENTS[3];
         case GROUP:
            return ActionEvent.BOTTOM_TAB_EVENTS[5];
         default:
            return ActionEvent.BOTTOM_TAB_EVENTS[0];
      }
   }

   /**
    * Maps the four bottom anchors to tab labels; any other anchor gives null.
    */
   private String getBottomTabLabel(StockConstantsManager.Anchor.BOTTOM anchor) {
      switch (anchor) {
         case STOCK_BAR:
            return StockItem.BottomTabButton.STOCK_BAR.getLabel();
         case INFO_NEWS:
            return StockItem.BottomTabButton.INFO_NEWS.getLabel();
         case INFO_NOTICE:
            return StockItem.BottomTabButton.INFO_NOTICE.getLabel();
         case INFO_REPORT:
            return StockItem.BottomTabButton.INFO_REPORT.getLabel();
         default:
            return null;
      }
   }

   /**
    * Only pages already attached to the pager are clicked; a page instantiated later gets the same
    * label from instantiateItem.
    */
   private void performBottomTab(String bottomTab) {
      for (int i = 0; i < this.viewPager.getChildCount(); ++i) {
         StockItem item = (StockItem) this.viewPager.getChildAt(i);
         if (item != null) {
            item.performClickOnBottomIndexBarButton(bottomTab);
         }
      }
   }

   /**
    * Hands the stock, count, neighbour list, paging mode and current chart to
    * HorizontalStockActivity, then finishes this screen through superFinish, so back from
    * landscape does not return here.
    */
   public void openFullScreen() {
      Intent intent = new Intent(this, HorizontalStockActivity.class);
      intent.putExtra("stock", this.stock);
      intent.putExtra("count", this.stockCount);
      intent.putExtra("fromGuba", this.fromGuba);
      intent.putExtra("fromGuba", this.getIntent().getBooleanExtra("fromGuba", false));
      intent.putExtra("noclearcache", this.getIntent().getBooleanExtra("noclearcache", false));
      intent.putExtra("KEY_NEAR_STOCK_MANAGER", this.nearStocks);
      intent.putExtra("KEY_PAGING_BY_STOCK_CODE", this.pagingByCode);
      intent.putExtra("key_is_show_stock_navigation", this.getIntent().getBooleanExtra("key_is_show_stock_navigation", false));
      if (this.currentItem != null) {
         intent.putExtra("KEY_STOCK_CHART_DEFAULT", this.currentItem.getStockChartGroupFragment().getCurrentChart());
      }

      this.startActivity(intent);
      this.superFinish();
   }

   /**
    * Toggles the hold mark of the current stock. When the mark is added for a logged-in user and a
    * supported stock, a long toast shows once per user id, which is saved so it does not repeat.
    */
   private void toggleSelfStock() {
      if (SelfStockManager.getInstance().isHold(this.stock.getStockCodeWithMarket())) {
         EMLogEvent.w(this, "fx.btn.delete.cc");
         SelfStockManager.getInstance().setHold(this.stock.getStockCodeWithMarket(), false);
      } else {
         EMLogEvent.w(this, "fx.btn.add.cc");
         SelfStockManager.getInstance().setHold(this.stock.getStockCodeWithMarket(), true);
         if (AccountManager.isLoggedIn() && SelfStockConfig.isSupportedStock(this.stock.getStockCodeWithMarket(), this.stock.getStockType()) && !SelfStockConfig.isToastUid(AccountManager.currentUser.getUID())) {
            this.showToast(this, LocaleResources.getString(""), Toast.LENGTH_LONG);
            SelfStockConfig.saveToastUid(AccountManager.currentUser.getUID());
         }
      }
   }

   /**
    * openLoginDialog returning true means a login prompt was shown instead, so the settings screen
    * is not opened.
    */
   private void openWarningSetting() {
      EMLogEvent.w(this, "fx.btn.tianjia");
      if (this.openLoginDialog(this, LocaleResources.getString(""), LocaleResources.getString(""), 1)) {
         return;
      }

      this.startActivity(new Intent(this, WarningSettingActivity.class).putExtra("KEY_STOCK", this.stock));
   }

   /**
    * Does nothing when a shortcut with this stock name exists. The shortcut intent carries the
    * shortcut source plus the code with market and the name, which the shortcut branch of
    * parseIntent reads back. A pinned shortcut is tried first; the older addShortcut path runs
    * only when pinning returns false.
    */
   private void createShortcut() {
      if (ShortcutUtil.hasShortcut(this, this.stock.getStockName())) {
         Toast.makeText(this.getApplicationContext(), LocaleResources.getString(""), Toast.LENGTH_SHORT).show();
         return;
      }

      Intent intent = new Intent("android.intent.action.MAIN");
      intent.setClass(this, this.getClass());
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("from", "shortcut");
      intent.putExtra("stockcode", this.stock.getStockCodeWithMarket());
      intent.putExtra("stockname", this.stock.getStockName());
      intent.addCategory("android.intent.category.LAUNCHER");
      String shortcutId = "" + this.stock.getStockCodeWithMarket();
      this.showShortcutTip();
      if (ShortcutUtil.addPinnedShortcut(this, shortcutId, this.stock.getStockName(), LocaleResources.getResourceId(R.drawable.icon), intent)) {
         return;
      }

      ShortcutUtil.addShortcut(this, this.stock.getStockName(), intent, LocaleResources.getResourceId(R.drawable.icon));
   }

   /**
    * Shows the tip dialog until the user confirms it with the no-more-reminder mark visible.
    * Tapping the container toggles that mark; the confirm button stores the preference and
    * finishes the dialog's host activity.
    */
   private void showShortcutTip() {
      if (!PreferenceUtil.getBoolean("hasInstallShortcutTipsShown", false)) {
         DialogUtil.showLayoutDialog(R.layout.dialog_add_shortcut, new DialogUtil.ViewInitializer<Activity>() {
            @Override
            public void onBind(View view, final Activity activity) {
               if (view != null) {
                  final View noMore = view.findViewById(R.id.no_more_reminder);
                  view.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                        if (noMore.getVisibility() == View.VISIBLE) {
                           PreferenceUtil.putBoolean("hasInstallShortcutTipsShown", true);
                        }

                        try {
                           activity.finish();
                        } catch (Exception e) {
                           Logger.error("StockActivity", "[showDialogOnTryAddShortCut]When dialog close", e);
                        }
                     }
                  });
                  view.findViewById(R.id.no_more_reminder_container).setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                        if (noMore.getVisibility() == View.VISIBLE) {
                           noMore.setVisibility(View.GONE);
                        } else {
                           noMore.setVisibility(View.VISIBLE);
                        }
                     }
                  });
               }
            }
         });
      }
   }

   /**
    * Reuses one Toast, so rapid calls replace its text instead of queuing new toasts. The context
    * of the first call is kept for later ones.
    */
   public void showToast(Context context, String message, int duration) {
      Toast current = this.toast;
      if (current == null) {
         this.toast = Toast.makeText(context, message, duration);
      } else {
         current.setText(message);
      }

      this.toast.show();
   }

   /**
    * Resets hguTongType and picks the requests by server type. isToWindowsServer stocks use the
    * looping P5512 job, and isGangGu ones also schedule the dark-trade refresh. All other stocks
    * fill requestData and start the P5056 loop.
    */
   private void loadStockData() {
      this.hguTongType = 0;
      if (this.stock.isToWindowsServer()) {
         if (this.stock.isGangGu()) {
            this.requestP5512Data();
            this.scheduleDarkRefresh();
         } else if (this.stock.isUSA()) {
            this.requestP5512Data();
         }
      } else {
         this.requestQuoteSubscription();
         this.requestP5056Data();
      }
   }

   /**
    * Drops all earlier runnables on delayHandler. Then, when the dark-trade info reports dark mode
    * and show time, it reloads the code text and restarts the chart one second after the show
    * window ends.
    */
   private void scheduleDarkRefresh() {
      this.delayHandler.removeCallbacksAndMessages(null);
      HkIpoResp.DarkInfo info = HkIpoStockManager.getDarkInfo(this.stock.getCode());
      if (info != null && info.isDarkMode() && info.isShowTime()) {
         this.delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
               StockActivity.this.titleBar.setStockCode(StockActivity.this.stock.getCode());
               if (StockActivity.this.currentItem != null) {
                  StockChartGroupFragment chart = StockActivity.this.currentItem.getStockChartGroupFragment();
                  if (chart != null) {
                     chart.inactivate();
                     chart.activate();
                  }
               }
            }
         }, info.getShowEndTimeLeft() + 1000L);
      }
   }

   /**
    * Hides the warrants button first, so a stock without warrants never shows the previous stock's
    * button. The count is then requested only for isGangGu stocks with a code.
    */
   private void requestRelevantWarrants() {
      this.hasWarrants = false;
      this.setWarrantsVisible(this.hasWarrants);
      if (this.stock != null && !TextUtils.isEmpty(this.stock.getStockCodeWithMarket()) && this.stock.isGangGu()) {
         DataBundle request = new DataBundle();
         request.put(CommonProtocolFields.PUSH_TYPE, PushType.REQUEST);
         request.put(P5512Protocol.CODE, this.stock.getStockCodeWithMarket());
         request.put(P5512Protocol.FIELDS, new SocketField[]{P5512Protocol.WARRANT_COUNT});
         // The job loops while the activity lives. Each reply sets hasWarrants from the count,
         // where null or zero hides the button, and applies it on the UI thread.
         SocketJobBuilder.create(new P5512Protocol(), "HasRelevantWarrants-P5512").request(request).loop().life(LoopJob.ALWAYS_ALIVE).bindTo(this).onSuccess(new JobCallback() {
            @Override
            public void run(Job job) {
               DataBundle response = job.getResponse();
               if (response != null) {
                  DataBundle result = response.get(P5512Protocol.BODY);
                  if (result != null) {
                     Integer count = result.get(P5512Protocol.WARRANT_COUNT);
                     StockActivity.this.hasWarrants = count != null && count.intValue() > 0;
                     StockActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                           StockActivity.this.setWarrantsVisible(StockActivity.this.hasWarrants);
                        }
                     });
                  }
               }
            }
         }).build().start();
      }
   }

   /**
    * Only fills requestData; no request is sent here. isSBStock and OTC-board stocks ask for
    * transfer mode and layer type; all others ask for the SGT and HGT flags plus security and
    * trading status.
    */
   private void requestQuoteSubscription() {
      this.requestData.clear();
      SocketField[] fields = !this.stock.isSBStock() && !StockMarketUtil.isOtcBoardCode(this.stock.getStockCodeWithMarket())
            ? new SocketField[]{BasicInfoProtocol.SHEN_GU_TONG_FLAG, BasicInfoProtocol.HU_GU_TONG_FLAG, BasicInfoProtocol.SECURITY_STATUS, BasicInfoProtocol.TRADING_STATUS}
            : new SocketField[]{BasicInfoProtocol.TRANSFER_MODE, BasicInfoProtocol.LAYER_TYPE};
      this.requestData.put(BasicInfoProtocol.stockCodeKey, this.stock.getStockCodeWithMarket()).put(BasicInfoProtocol.PUSH_TYPE, PushType.REQUEST).put(BasicInfoProtocol.fieldListKey, fields);
   }

   /**
    * Loops for the activity's life and reads the security type, SGT, HGT and extra flags; each
    * reply goes to parseHkFlags.
    */
   private void requestP5512Data() {
      DataBundle request = new DataBundle();
      request.put(CommonProtocolFields.PUSH_TYPE, PushType.REQUEST);
      request.put(P5512Protocol.CODE, this.stock.getStockCodeWithMarket());
      request.put(P5512Protocol.FIELDS, new SocketField[]{P5512Protocol.SECURITY_TYPE, P5512Protocol.SHEN_GU_TONG_FLAG, P5512Protocol.HU_GANG_TONG_FLAG, P5512Protocol.EXTRA_FLAG});
      SocketJobBuilder.create(new P5512Protocol(), "StockActivity-P5512").request(request).loop().life(LoopJob.ALWAYS_ALIVE).bindTo(this).onSuccess(new JobCallback() {
         @Override
         public void run(Job job) {
            DataBundle response = job.getResponse();
            StockActivity.this.parseHkFlags(response.get(P5512Protocol.BODY));
         }
      }).build().start();
   }

   /**
    * Reuses requestData, so it must follow requestQuoteSubscription. Replies are parsed for HGT
    * and SGT only for stocks that asked for those fields.
    */
   private void requestP5056Data() {
      SocketJobBuilder.create(new BasicInfoProtocol(), "StockActivityp5056").request(this.requestData).onSuccess(new JobCallback() {
         @Override
         public void run(Job job) {
            if (!StockActivity.this.stock.isSBStock() && !StockMarketUtil.isOtcBoardCode(StockActivity.this.stock.getStockCodeWithMarket())) {
               StockActivity.this.parseHuGuFlags(job.getResponse());
            }
         }
      }).loop().life(LoopJob.ALWAYS_ALIVE).bindTo(this).build().start();
   }

   /**
    * HGT is checked first, so a stock reporting both flags gets the HGT value. Either flag gives 1
    * or 2 for isHuShenGeGu stocks and 3 for others; neither flag leaves the 0 set by
    * loadStockData. No dock refresh follows here.
    */
   private void parseHkFlags(DataBundle bundle) {
      HuGangTongFlag hgtFlag = bundle.get(P5512Protocol.HU_GANG_TONG_FLAG);
      ShenGuTongFlag sgtFlag = bundle.get(P5512Protocol.SHEN_GU_TONG_FLAG);
      if (hgtFlag == HuGangTongFlag.HGT) {
         this.hguTongType = this.stock.isHuShenGeGu() ? 1 : 3;
      } else if (sgtFlag == ShenGuTongFlag.SGT) {
         this.hguTongType = this.stock.isHuShenGeGu() ? 2 : 3;
      }
   }

   /**
    * Both flags are read from the ORDER_QUEUE bundle, and SGT is applied last, so a stock with
    * both ends at 2. The dock is refreshed on the UI thread after every non-null reply, and only 1
    * or 2 change it.
    */
   private void parseHuGuFlags(DataBundle bundle) {
      if (bundle != null) {
         HuGuTongFlag hgtFlag = bundle.get(BasicInfoProtocol.ORDER_QUEUE).get(BasicInfoProtocol.HU_GU_TONG_FLAG);
         com.elveza.android.sdk.net.socket.protocol.p5056.dto.ShenGuTongFlag sgtFlag = bundle.get(BasicInfoProtocol.ORDER_QUEUE).get(BasicInfoProtocol.SHEN_GU_TONG_FLAG);
         if (hgtFlag == HuGuTongFlag.HGT) {
            this.hguTongType = 1;
         }

         if (sgtFlag == com.elveza.android.sdk.net.socket.protocol.p5056.dto.ShenGuTongFlag.SGT) {
            this.hguTongType = 2;
         }

         this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               StockActivity.this.refreshDockTrade();
            }
         });
      }
   }

   /**
    * Ignores updates for a stock other than the current one, so a late board from a neighbour page
    * cannot overwrite the title. With price and change present, it sets the text, adding "%"
    * unless the change is the placeholder, and showTitleOnScroll picks which text is visible.
    * Otherwise the title falls back to the code.
    */
   private void updateTitlePrice(Stock stock, String latestPrice, String changePercent, int priceColor) {
      if (stock != null && TextUtils.equals(this.stock.getStockCodeWithMarket(), stock.getStockCodeWithMarket())) {
         if (!TextUtils.isEmpty(latestPrice) && !TextUtils.isEmpty(changePercent)) {
            String change = !changePercent.equals(PriceFormatter.PLACEHOLDER) ? changePercent + "%" : changePercent;
            this.titleBar.setPrice(latestPrice + "" + change, priceColor);
            this.showTitleOnScroll();
         } else {
            this.resetTitleBar();
         }
      }
   }

   /**
    * Sets only the price text, leaving code and price visibility as they are; it is called from
    * the board listener on the UI thread.
    */
   private void updateTitlePriceOnly(Stock stock, String latestPrice, String changePercent, int color) {
      if (latestPrice != null && changePercent != null) {
         if (stock != null && TextUtils.equals(this.stock.getStockCodeWithMarket(), stock.getStockCodeWithMarket())) {
            String change = !changePercent.equals(PriceFormatter.PLACEHOLDER) ? changePercent + "%" : changePercent;
            this.titleBar.setPrice(latestPrice + "" + change, color);
         }
      }
   }

   private void resetTitleBar() {
      this.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            StockActivity.this.titleBar.hidePriceText();
            StockActivity.this.titleBar.showCodeText();
         }
      });
   }

   /**
    * Shows the price instead of the code once the page has scrolled at least half the title
    * height, e.g. 60 px for a 120 px title bar; below that the code shows again.
    */
   private void showTitleOnScroll() {
      this.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            if (StockActivity.this.currentItem.getScrollY() >= StockItem.getTitleBarHeight(AppContextHolder.getContext().getResources()) / 2) {
               StockActivity.this.titleBar.hideCodeText();
               StockActivity.this.titleBar.showPriceText();
            } else {
               StockActivity.this.resetTitleBar();
            }
         }
      });
   }

   /**
    * Limits reset to empty strings rather than null, because they are passed straight into trade
    * arguments.
    */
   private void clearShareFields() {
      this.changePercent = null;
      this.latestPrice = null;
      this.amount = null;
      this.limitUp = "";
      this.limitDown = "";
   }

   /**
    * Finds the dock views, creates or reuses the title chart fragment in mode 3, and applies the
    * dock for the parsed stock. titleChart must exist before loadIndexStock runs in onCreate.
    */
   private void initDock() {
      this.addButton = (TextView) this.findViewById(R.id.dock_add);
      this.openAccountButton = (AutofitTextView) this.findViewById(R.id.dock_open_account);
      this.dealButton = (AutofitTextView) this.findViewById(R.id.dock_deal);
      this.dealDarkButton = (AutofitTextView) this.findViewById(R.id.dock_deal_dark);
      this.ipoButton = (AutofitTextView) this.findViewById(R.id.dock_ipo);
      this.warrantsButton = (TextView) this.findViewById(R.id.dock_warrants);
      this.moreButton = (TextView) this.findViewById(R.id.dock_more);
      this.normalDockBar = this.findViewById(R.id.dock_bar_normal);
      this.hkBmpTip = (RelativeLayout) this.findViewById(R.id.rl_dock_tip_hk_bmp);
      this.titleChart = (StockTitleChartFragment) this.findOrCreateFragment(R.id.dock_index_chart, StockTitleChartFragment.class, "StockTitleChartFragment");
      this.titleChart.setMode(3);
      this.updateDockForStock(this.stock);
   }

   /**
    * Hides the HK BMP login tip for logged-in users, in landscape, and while the page shows the
    * COMPARE_CHART_NO2 chart mode. Otherwise it stays hidden once closed (the stored preference),
    * and shows only for isGangGu stocks without HK or land IP permission.
    */
   public void updateDockTip() {
      if (this.hkBmpTip != null) {
         if (AccountManager.isLoggedIn() || this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE || this.getCurrentItem() != null
               && this.getCurrentItem().getStockChartGroupFragment() instanceof StockChartGroupFragment
               && this.getCurrentItem().getStockChartGroupFragment().getChartMode() == ChartFragment.ChartMode.COMPARE_CHART_NO2) {
            this.hkBmpTip.setVisibility(View.GONE);
            return;
         }

         if (PreferenceUtil.getBoolean("stock_bottom_hk_bmp_tips_click_status", false)) {
            this.hkBmpTip.setVisibility(View.GONE);
         } else if (this.stock.isGangGu() && !PermissionManager2.hasHKOrLandIPPermission()) {
            this.hkBmpTip.setVisibility(View.VISIBLE);
         } else {
            this.hkBmpTip.setVisibility(View.GONE);
         }
      }
   }

   /**
    * Each dock variant shows the normal bar and exactly one of the open-account, deal, dark-deal
    * and IPO buttons, except showNoDock, which hides all four. Only this open-account variant
    * shows the first-trade tip popup; the others dismiss it.
    */
   private void showOpenAccountDock() {
      this.showNormalDockBar();
      this.openAccountButton.setVisibility(View.VISIBLE);
      this.dealButton.setVisibility(View.GONE);
      this.dealDarkButton.setVisibility(View.GONE);
      this.ipoButton.setVisibility(View.GONE);
      this.showTipPopup(this.openAccountButton);
   }

   /**
    * Closes any open trade panel first, because the IPO button replaces the deal buttons that
    * would toggle it.
    */
   private void showIpoDock() {
      this.tradeCallback.onAction();
      this.showNormalDockBar();
      this.openAccountButton.setVisibility(View.GONE);
      this.dealButton.setVisibility(View.GONE);
      this.dealDarkButton.setVisibility(View.GONE);
      this.ipoButton.setVisibility(View.VISIBLE);
      this.dismissTipPopup();
   }

   private void showDealDock() {
      this.showNormalDockBar();
      this.openAccountButton.setVisibility(View.GONE);
      this.dealButton.setVisibility(View.VISIBLE);
      this.dealDarkButton.setVisibility(View.GONE);
      this.ipoButton.setVisibility(View.GONE);
      this.dismissTipPopup();
   }

   private void showDealDarkDock() {
      this.showNormalDockBar();
      this.openAccountButton.setVisibility(View.GONE);
      this.dealButton.setVisibility(View.GONE);
      this.dealDarkButton.setVisibility(View.VISIBLE);
      this.ipoButton.setVisibility(View.GONE);
      this.dismissTipPopup();
   }

   /**
    * Called on the UI thread from requestRelevantWarrants and its job reply.
    */
   private void setWarrantsVisible(boolean visible) {
      this.warrantsButton.setVisibility(visible ? View.VISIBLE : View.GONE);
   }

   private void showNoDock() {
      this.showNormalDockBar();
      this.openAccountButton.setVisibility(View.GONE);
      this.dealButton.setVisibility(View.GONE);
      this.dealDarkButton.setVisibility(View.GONE);
      this.ipoButton.setVisibility(View.GONE);
      this.dismissTipPopup();
   }

   /**
    * With at least one HK trade user on record, a subscribe stage gives the IPO button, a
    * dark-trade stage the dark-deal button and anything else the deal button; startSubscribe wins
    * over darkTrade. With no user, the open-account button shows.
    */
   private void updateDockByAccount(boolean startSubscribe, boolean darkTrade) {
      LinkedHashMap<String, HkUser> userMap = HkTradeAccountManager.getInstance().getUserHashMap();
      boolean hasAccount = userMap != null && !userMap.isEmpty();
      if (hasAccount) {
         if (startSubscribe) {
            this.showIpoDock();
         } else if (darkTrade) {
            this.showDealDarkDock();
         } else {
            this.showDealDock();
         }
      } else {
         this.showOpenAccountDock();
      }
   }

   private void showNormalDockBar() {
      this.normalDockBar.setVisibility(View.VISIBLE);
   }

   /**
    * A null stage leaves the dock as it is.
    */
   private void updateDockStage(HkIpoResp.DockStage stage) {
      if (stage != null) {
         this.updateDockByAccount(stage == HkIpoResp.DockStage.START_SUBSCRIBE, stage == HkIpoResp.DockStage.DARK_TRADE);
      }
   }

   /**
    * isUSA and isGangGu stocks always get the account-based dock. Other stocks get it only when
    * hguTongType is 1 or 2, and otherwise no trade button.
    */
   private void updateDockForStock(Stock stock) {
      if (stock == null) {
         return;
      }

      if (!stock.isUSA() && !stock.isGangGu()) {
         if (this.hguTongType != 1 && this.hguTongType != 2) {
            this.showNoDock();
         } else {
            this.updateDockByAccount(false, false);
         }
      } else {
         this.updateDockByAccount(false, false);
      }
   }

   /**
    * Passes the previous popup in, so FirstTradeTipWindow can reuse or replace it; the popup is
    * placed against the given anchor and labelled with the stock's market string.
    */
   private void showTipPopup(View anchor) {
      this.tipPopup = FirstTradeTipWindow.show(anchor, StockMarketUtil.getMarketStr(this.stock.getStockCodeWithMarket()), this.tipPopup);
   }

   private void dismissTipPopup() {
      if (this.tipPopup != null) {
         this.tipPopup.dismiss();
         this.tipPopup = null;
      }
   }

   /**
    * Dismisses the tip through dismissWithMark but keeps the reference, unlike dismissTipPopup,
    * which also clears it.
    */
   protected void hideTipPopup() {
      if (this.tipPopup != null) {
         this.tipPopup.dismissWithMark();
      }
   }

   /**
    * Only upgrades the dock when a link flag is known; it never switches back to showNoDock.
    */
   private void refreshDockTrade() {
      if (this.hguTongType == 1 || this.hguTongType == 2) {
         this.updateDockByAccount(false, false);
      }
   }

   /**
    * Shows or creates the fragment by tag in the given container, so an existing instance is
    * reused after recreation.
    */
   public Fragment findOrCreateFragment(int layoutId, Class<? extends Fragment> clazz, String tag) {
      return FragmentUtils.showFragmentWithOptions(this.getSupportFragmentManager(), layoutId, clazz, tag, -1, -1, false, false);
   }

   /**
    * Builds the bottom "more" sheet. The cover entry stays only for the one-day chart on stocks
    * that are neither isToWindowsServer nor isTreasuryGZQH. The setting entry is removed for the
    * five-day chart. The research entry stays only for isAShare stocks.
    */
   private void showMoreDialog() {
      this.moreDialog = new Dialog(this, R.style.MMTheme_DataSheet);
      View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_dock_more, null);
      View cancelButton = contentView.findViewById(R.id.dock_dialog_cancel);
      GridLayout grid = (GridLayout) contentView.findViewById(R.id.grid_layout);
      if (this.currentItem.getStockChartGroupFragment().getCurrentChart() != StockChartGroupFragment.StockChart.ONE_DAY || this.stock.isToWindowsServer() || this.stock.isTreasuryGZQH()) {
         grid.removeView(contentView.findViewById(R.id.more_cover));
      }

      TextView settingButton = (TextView) contentView.findViewById(R.id.more_setting);
      if (this.currentItem.getStockChartGroupFragment().getCurrentChart() == StockChartGroupFragment.StockChart.ONE_DAY) {
         settingButton.setText(LocaleResources.getString(""));
      } else if (this.currentItem.getStockChartGroupFragment().getCurrentChart() == StockChartGroupFragment.StockChart.FIVE_DAY) {
         grid.removeView(settingButton);
      } else {
         settingButton.setText(LocaleResources.getString(""));
      }

      if (this.stock == null || !this.stock.isAShare()) {
         grid.removeView(contentView.findViewById(R.id.more_research));
      }

      // The large minimum width stretches the content to the full dialog width, and bottom gravity
      // places the sheet at the screen bottom.
      contentView.setMinimumWidth(10000);
      WindowManager.LayoutParams dialogParams = this.moreDialog.getWindow().getAttributes();
      dialogParams.x = 0;
      dialogParams.y = -1000;
      dialogParams.gravity = Gravity.BOTTOM;
      this.moreDialog.onWindowAttributesChanged(dialogParams);
      this.moreDialog.setCanceledOnTouchOutside(true);
      this.moreDialog.setContentView(contentView);
      cancelButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            EMLogEvent.w(v, "");
            StockActivity.this.moreDialog.dismiss();
         }
      });
      this.moreDialog.show();
   }

   /**
    * Restores the default labels when the trade panel closes; showTradingDockTexts sets the labels
    * used while it is open.
    */
   private void resetDockTexts() {
      this.openAccountButton.setText(LocaleResources.getString(""));
      this.dealButton.setText(LocaleResources.getString(""));
      this.dealDarkButton.setText(LocaleResources.getString(""));
   }

   private void showTradingDockTexts() {
      this.openAccountButton.setText(LocaleResources.getString(""));
      this.dealButton.setText(LocaleResources.getString(""));
      this.dealDarkButton.setText(LocaleResources.getString(""));
   }

   /**
    * Toggles the trade panel: it opens the deal flow when no panel is showing and closes the panel
    * through tradeCallback otherwise.
    */
   private void onDealClick() {
      Fragment fragment = this.tradeFragment;
      boolean isTradeShowing = fragment != null && !fragment.isHidden();
      if (!isTradeShowing) {
         this.handleHKUSAccountDealItemClick(null);
      } else {
         this.tradeCallback.onAction();
      }
   }

   /**
    * Same markets as isTradableMarket, but a null stock gives false instead of throwing.
    */
   private static boolean isCrossMarket(Stock stock) {
      if (stock == null) {
         return false;
      }

      return stock.isHuShenGeGu() || stock.isUSA() || stock.isGangGu();
   }

   /**
    * Lists the category's stocks plus a trailing search entry. The stocks array is one longer than
    * the map, so its last slot stays null and lines up with the search entry. tradeType 0 adds a
    * compare line and 1 replaces the one-day stock, both for direct picks and for search results
    * (codes 120 and 121).
    */
   public void showTradeTypeDialog(final int tradeType) {
      final LinkedHashMap<String, Stock> stockMap = StockCategories.getStockMap(StockCategories.getStockCategory(this.stock));
      AlertDialog.Builder builder = new AlertDialog.Builder(this, com.elveza.android.lib_dialog.R.style.EMDialogListTheme);
      if (tradeType == 0) {
         builder.setTitle(LocaleResources.getString(""));
      } else if (tradeType == 1) {
         builder.setTitle(LocaleResources.getString(""));
      }

      String[] keys = new String[stockMap.size() + 1];
      stockMap.keySet().toArray(keys);
      final Stock[] stocks = new Stock[stockMap.size() + 1];
      stockMap.values().toArray(stocks);
      keys[keys.length - 1] = LocaleResources.getString("");
      if (keys.length >= 4 && keys[3].equals(LocaleResources.getString(""))) {
         keys[3] = stocks[3].getStockName();
      }

      builder.setItems(keys, new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            // An index past the last map entry is the trailing search entry.
            if (which > stockMap.size() - 1) {
               Intent intent = new Intent();
               intent.setClassName(StockActivity.this, "com.elveza.android.berlin.activity.SearchStockActivity");
               switch (tradeType) {
                  case 0:
                     EMLogEvent.w(StockActivity.this, "");
                     StockActivity.this.startActivityForResult(intent, StockActivity.this.stockSearchCode);
                     break;
                  case 1:
                     intent.putExtra("query_range_flag", 5);
                     intent.putExtra("not_add_hint", LocaleResources.getString(""));
                     EMLogEvent.w(StockActivity.this, "");
                     StockActivity.this.startActivityForResult(intent, StockActivity.this.stockReplaceCode);
                     break;
                  default:
                     break;
               }
            } else {
               Stock selected = stocks[which];
               StockActivity.this.currentItem.goTop();
               switch (tradeType) {
                  case 0:
                     StockActivity.this.currentItem.getStockChartGroupFragment().showCompareStock(selected);
                     break;
                  case 1:
                     StockActivity.this.currentItem.getStockChartGroupFragment().updateOneDayStock(selected);
                     break;
                  default:
                     break;
               }

               // The event id depends on the picked stock's name and the dialog type.
               String stockName = selected.getStockName();
               if (stockName.equals(LocaleResources.getString(""))) {
                  EMLogEvent.w(StockActivity.this, tradeType == 0 ? "fx.db.more.lttl.shangzheng" : "fx.db.more.dj.shangzheng");
               } else if (stockName.equals(LocaleResources.getString(""))) {
                  EMLogEvent.w(StockActivity.this, tradeType == 0 ? "fx.db.more.lttl.shenzheng" : "fx.db.more.dj.shenzheng");
               } else if (stockName.equals("")) {
                  EMLogEvent.w(StockActivity.this, tradeType == 0 ? "" : "");
               } else {
                  EMLogEvent.w(StockActivity.this, tradeType == 0 ? "" : "");
               }
            }
         }
      });
      // Closes the dialog after logging a close event for the dialog type.
      builder.setPositiveButton(LocaleResources.getString(""), new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            EMLogEvent.w(StockActivity.this, tradeType == 0 ? "" : "fx.db.more.dj.close");
            dialog.dismiss();
         }
      });
      builder.create().show();
   }

   public void handleTitleChartClickEvent(View view) {
      this.currentItem.getStockChartGroupFragment().handleTitleChartClickEvent(view);
   }

   /**
    * Disables the clicked view for 500 ms, so a double tap does not switch the history chart
    * twice.
    */
   public void handleHistoryChartClickEvent(View view) {
      ClickFeedback.disableTemporarily(view, 500);
      this.currentItem.getStockChartGroupFragment().handleHistoryChartClickEvent(view);
   }

   /**
    * Dispatches dock clicks by view id. The deal and dark-deal buttons share the final branch and
    * go to onDealDark. Buttons that open screens or dialogs are disabled briefly through
    * ClickFeedback to absorb double taps.
    */
   public void handleDockNormalModeClickEvent(View view) {
      int id = view.getId();
      if (id == R.id.tv_dock_tip_hk_bmp_login) {
         TradeNavigator.openLoginPage(view.getContext());
         // The posted StockEvent comes back to onEventMainThread below and marks hkBmpDealt for
         // this stock; ActivityHandler later uses that mark to decide on the tip dialog.
         EventBus.getDefault().post(new HKBMPDealFragment.StockEvent(this.stock));
      } else if (id == R.id.tv_dock_tip_hk_bmp_close) {
         // Stores the closed state, after which updateDockTip keeps the tip hidden for every
         // stock.
         PreferenceUtil.putBoolean("stock_bottom_hk_bmp_tips_click_status", true);
         this.updateDockTip();
      } else if (id == R.id.dock_index_chart) {
         EMLogEvent.w(view, "");
         this.showIndexDialog();
      } else if (id == R.id.dock_open_account) {
         ClickFeedback.disableTemporarily(view, 300);
         this.onOpenAccountClick();
      } else if (id != R.id.dock_deal && id != R.id.dock_deal_dark) {
         if (id == R.id.dock_ipo) {
            Stock current = this.stock;
            if (current != null) {
               if (current.isGangGu()) {
                  // Opens the IPO page: the configured base URL with the stock code appended, with
                  // separate bases for isGangGu and isUSA stocks.
                  BrowserUtil.openUrl(this, IpoConfig.xgrgHKUrl.get().concat(this.stock.getCode()));
               } else if (this.stock.isUSA()) {
                  BrowserUtil.openUrl(this, IpoConfig.xgrgUSUrl.get().concat(this.stock.getCode()));
               }
            }
         } else if (id == R.id.dock_warrants) {
            EMLogEvent.w(view, "");
            HashMap<String, Object> args = new HashMap<>();
            args.put("stock", this.stock);
            // Opens the warrants filter list with the current stock as a parameter.
            Intent intent = new Intent(this, QuoteListActivity.class);
            intent.putExtra("target_path", "/hkwarrantsfilter");
            intent.putExtra("extra_params", args);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);
         } else if (id == R.id.dock_post) {
            EMLogEvent.w(view, "");
            this.showPostMenu(view);
         } else if (id == R.id.dock_share) {
            EMLogEvent.w(view, "fx.db.more.fenxiang");
            this.showShareDialog();
         } else if (id == R.id.dock_more) {
            EMLogEvent.w(view, "");
            ClickFeedback.disableTemporarily(view, 300);
            this.showMoreDialog();
         } else if (id == R.id.dock_add) {
            this.showAddMenu(view);
         }
      } else {
         EMLogEvent.w(view, "");
         ClickFeedback.disableTemporarily(view, 300);
         this.onDealDark();
      }
   }

   /**
    * Tradable markets go to the buy flow. Other stocks that support trade open the web buy page
    * with their code, but only when the link can be handled.
    */
   public void handleHKUSAccountDealItemClick(View view) {
      EMLogEvent.w(view, "");
      if (this.isTradableMarket()) {
         this.tradeByType(2);
      } else if (this.stock.isSupportTrade() && CustomURL.canHandle("dfcft://hktrade?tradeflag=webh5&is_trade_shortcut=true&url=%2FHSGT%2FBuy")) {
         CustomURL.handle("dfcft://hktrade?tradeflag=webh5&is_trade_shortcut=true&url=%2FHSGT%2FBuy%3Fstockcode%3D" + this.stock.getCode());
      }
   }

   /**
    * Keeps the dialog in indexDialog, so onPause can dismiss it and the P5008 reply can refresh
    * it.
    */
   private void showIndexDialog() {
      this.indexDialog = new IndexPopupDialogFragment();
      this.indexDialog.setStock(this.indexStock, StockCategories.getStockCategory(this.stock));
      this.indexDialog.show(this.getSupportFragmentManager(), "IndexPopupDialogFragment");
   }

   /**
    * Closes the first-trade tip with its mark, then toggles the trade panel.
    */
   private void onOpenAccountClick() {
      this.hideTipPopup();
      this.onDealClick();
   }

   /**
    * Stocks that are neither isGangGu nor isUSA reach trading only if they are isHuShenGeGu. A
    * logged-in AGT account toggles the panel, another logged-in account opens the trade entry, and
    * a logged-out user goes to the trade module with CA and validateAgt flags. isGangGu and isUSA
    * stocks toggle the panel when logged in and otherwise open the module with the CA flag only.
    */
   private void onDealDark() {
      if (!this.stock.isGangGu() && !this.stock.isUSA()) {
         if (this.stock.isHuShenGeGu()) {
            if (this.isAccountLoggedIn()) {
               if (HkTradeAccountManager.getInstance().isAGTAccount()) {
                  this.onDealClick();
               } else {
                  ModuleRouter.getService(TradeHelper.class).openTradeEntry(this);
               }
            } else {
               Bundle bundle = new Bundle();
               bundle.putBoolean("isFromTradeAccount", true);
               bundle.putString("requestCA", "1");
               bundle.putString("validateAgt", "1");
               ModuleRouter.open(this, ModuleNames.tradeModule, "", bundle);
            }
         }
      } else if (this.isAccountLoggedIn()) {
         this.onDealClick();
      } else {
         Bundle bundle = new Bundle();
         bundle.putBoolean("isFromTradeAccount", true);
         bundle.putString("requestCA", "1");
         ModuleRouter.open(this, ModuleNames.tradeModule, "", bundle);
      }
   }

   /**
    * Closes an open popup first. Then it uses the first enabled config in order: the page's own
    * post popup, a type 2 menu with its post and question items, or a direct post.
    */
   private void showPostMenu(View anchor) {
      if (this.popupMenu != null && this.popupMenu.isShowing()) {
         this.popupMenu.dismiss();
      }

      if (GubaConfig.isStockPostOn.get().booleanValue()) {
         this.currentItem.showPostPopWindow();
      } else if (QAConfig.isQAStockOn.get().booleanValue()) {
         this.showPopupMenu(2, new ArrayList<String>(), anchor);
      } else {
         EMLogEvent.w(this, "fx.btn.tiezi");
         this.currentItem.postGubaArticle();
      }
   }

   /**
    * Stocks already in the self list get a type 3 menu; other stocks are added right away.
    */
   private void showAddMenu(View anchor) {
      if (SelfStockManager.getInstance().hasStock(this.stock.getStockCodeWithMarket(), true)) {
         EMLogEvent.w(anchor, "");
         List<String> items = new ArrayList<>();
         // Menu keys are built in order: one depending on the hold state, one more for
         // isCrossMarket stocks, one for logged-in users and a final fixed one. Type 3 adds
         // nothing further in showPopupMenu.
         items.add(SelfStockManager.getInstance().isHold(this.stock.getStockCodeWithMarket()) ? "dryufs" : "");
         if (isCrossMarket(this.stock)) {
            items.add("kiaboj");
         }

         if (AccountManager.isLoggedIn()) {
            items.add("");
         }

         items.add("");
         this.showPopupMenu(3, items, anchor);
      } else {
         EMLogEvent.w(anchor, "");
         // The handler refreshes the add button only for the stock-added and group-created
         // messages.
         new StockGroupAdder(this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
               super.handleMessage(msg);
               if (msg.what != StockGroupAdder.MSG_STOCK_ADDED && msg.what != StockGroupAdder.MSG_GROUP_CREATED) {
                  return;
               }

               StockActivity.this.updateAddButton(true, SelfStockManager.getInstance().hasStock(StockActivity.this.stock.getStockCodeWithMarket(), true));
            }
         }).addSingleStock(this.stock.getStockCodeWithMarket(), this.stock.getStockType(), this.stock.getStockName(), true, true);
         // Logged-in users get the toast dialog that can open the group picker; others get the
         // icon toast.
         if (AccountManager.isLoggedIn()) {
            this.showAddSelfStockToast();
         } else {
            SelfStockToast.showIconToast();
         }
      }
   }

   /**
    * Checks the trade login of the account type named by the TradeHelper service title.
    */
   private boolean isAccountLoggedIn() {
      return HkTradeAccountManager.getInstance().isLogin(ModuleRouter.getService(TradeHelper.class).getTitle());
   }

   /**
    * Every touch goes to the trade panel's listener first, and is then dispatched normally; the
    * listener cannot consume it.
    */
   @Override
   public boolean dispatchTouchEvent(MotionEvent ev) {
      StockPageView.TouchListener listener = this.touchHandler;
      if (listener != null) {
         listener.onTouchEvent(ev);
      }

      return super.dispatchTouchEvent(ev);
   }

   /**
    * Builds a dropdown of localized keys under the anchor. Types other than 3 use the second
    * background. Type 2 and type 1 each append two more items to the given list.
    */
   private void showPopupMenu(final int type, List<String> items, final View anchor) {
      if (items == null) {
         items = new ArrayList<>();
      }

      View contentView = LayoutInflater.from(this).inflate(R.layout.pop_window, null, false);
      if (type != 3) {
         contentView.findViewById(R.id.pop_window_bg).setBackgroundResource(SkinManager.getInstance().getId(R.drawable.pop_window_bg2));
         if (type == 2) {
            items.add("");
            items.add("iicern");
         } else if (type == 1) {
            items.add("");
            items.add("");
         }
      }

      ListView lv = (ListView) contentView.findViewById(R.id.pop_window_layout_list);
      PopupListAdapter adapter = new PopupListAdapter(this);
      adapter.setItems(items);
      lv.setAdapter(adapter);
      double width;
      if (type == 3) {
         // Width comes from SessionManager.useCount with integer division before scaling: 1080
         // gives 270, then 324 px for type 3 and 405 px for other types.
         width = (double) (SessionManager.useCount / 4) * 1.2D;
      } else {
         width = (double) (SessionManager.useCount / 4) * 1.5D;
      }

      // Height is 35 dp per item plus 40 px. At a density of 3, four items give 4 × 105 + 40 = 460
      // px.
      int listHeight = DensityUtil.dpToPx(35.0F) * adapter.getCount();
      this.popupMenu = new PopupWindow(contentView, (int) width, listHeight + 40, true);
      this.popupMenu.setOutsideTouchable(true);
      this.popupMenu.setTouchable(true);
      // A background drawable together with outside-touchable lets a touch outside the window
      // dismiss it.
      this.popupMenu.setBackgroundDrawable(new BitmapDrawable());
      lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Items are matched by their raw keys, the same keys the adapter localizes for
            // display. The window is dismissed after every click, matched or not.
            switch ((String) parent.getAdapter().getItem(position)) {
               case "ilcrih":
                  // popupTradeType 3, 4 and 5 open quick-trade links, where 4 also carries the
                  // stock code and name; any other value goes to performTradeAction.
                  if (StockActivity.this.popupTradeType == 3) {
                     if (CustomURL.canHandle("dfcft://quicktrade?tradeflag=ggt&tab_position=2&is_trade_shortcut=true")) {
                        CustomURL.handle("dfcft://quicktrade?tradeflag=ggt&tab_position=2&is_trade_shortcut=true");
                     }
                  } else if (StockActivity.this.popupTradeType == 4) {
                     if (CustomURL.canHandle("dfcft://quicktrade?tab_position=0")) {
                        CustomURL.handle("dfcft://quicktrade?tab_position=0&is_trade_shortcut=true&stock_code=" + StockActivity.this.stock.getStockCodeWithMarket() + "&stock_name=" + StockActivity.this.stock.getStockName());
                     }
                  } else if (StockActivity.this.popupTradeType == 5) {
                     if (CustomURL.canHandle("dfcft://quicktrade?tradeflag=webh5&is_trade_shortcut=true&url=%2fGGT%2fOrders_App")) {
                        CustomURL.handle("dfcft://quicktrade?tradeflag=webh5&is_trade_shortcut=true&url=%2fGGT%2fOrders_App");
                     }
                  } else {
                     StockActivity.this.performTradeAction(StockActivity.this.popupTradeType);
                  }
                  break;
               case "smmpvm":
                  if (StockActivity.this.popupTradeType == 5) {
                     StockActivity.this.openHistoryTrade(1);
                  } else if (StockActivity.this.popupTradeType == 4) {
                     StockActivity.this.openTradeApp(1);
                  } else {
                     StockActivity.this.tradeByType(StockActivity.this.popupTradeType);
                  }
                  break;
               case "rjzigo":
                  // In the type 2 menu this item posts directly; in the type 3 menu it opens the
                  // post menu under the same anchor.
                  if (type == 2) {
                     EMLogEvent.w(StockActivity.this, "fx.btn.tiezi");
                     StockActivity.this.currentItem.postGubaArticle();
                  } else if (type == 3) {
                     EMLogEvent.w(view, "fx.db.jy.more.fatie");
                     StockActivity.this.showPostMenu(anchor);
                  }
                  break;
               case "iicern":
                  StockActivity.this.currentItem.postQAQuestion();
                  break;
               case "odillb":
                  EMLogEvent.w(view, "fx.db.jy.more.fenxiang");
                  StockActivity.this.showShareDialog();
                  break;
               case "vypyvn":
                  EMLogEvent.w(view, "");
                  StockActivity.this.onDesktopMenu();
                  break;
               case "kiaboj":
                  EMLogEvent.w(view, "");
                  StockActivity.this.onWarningMenu();
                  break;
               case "qboqdq":
                  EMLogEvent.w(view, "");
                  StockActivity.this.showSelfStockDialog(true, false);
                  break;
               case "cwrxrf":
                  EMLogEvent.w(view, "");
                  StockActivity.this.showSelfStockDialog(true, true);
                  break;
               case "vqejil":
                  EMLogEvent.w(view, "");
                  StockActivity.this.toggleSelfStockDialog();
                  break;
               case "qfzjss":
                  EMLogEvent.w(view, "");
                  StockActivity.this.onSelfStockMenu();
                  break;
               case "dryufs":
                  EMLogEvent.w(view, "");
                  StockActivity.this.onSelfStockMenu();
                  break;
               default:
                  break;
            }

            StockActivity.this.popupMenu.dismiss();
         }
      });
      this.popupMenu.showAsDropDown(anchor);
   }

   /**
    * Passes the login and dark flags through to StockGroupAdder; the add button is refreshed when
    * a stock is added or a group is created.
    */
   private void showSelfStockDialog(boolean login, boolean dark) {
      new StockGroupAdder(this, new Handler() {
         @Override
         public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what != StockGroupAdder.MSG_STOCK_ADDED && msg.what != StockGroupAdder.MSG_GROUP_CREATED) {
               return;
            }

            StockActivity.this.updateAddButton(true, SelfStockManager.getInstance().hasStock(StockActivity.this.stock.getStockCodeWithMarket(), true));
         }
      }).addSingleStock(this.stock.getStockCodeWithMarket(), this.stock.getStockType(), this.stock.getStockName(), login, dark);
   }

   /**
    * A stock in a single group goes straight to addSingleStock. Otherwise a two-choice dialog
    * calls addSingleStock with the fourth argument false or true, and closes the dialog first.
    */
   private void toggleSelfStockDialog() {
      final StockGroupAdder adder = new StockGroupAdder(this, new Handler() {
         @Override
         public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what != StockGroupAdder.MSG_STOCK_ADDED && msg.what != StockGroupAdder.MSG_GROUP_CREATED) {
               return;
            }

            StockActivity.this.updateAddButton(true, SelfStockManager.getInstance().hasStock(StockActivity.this.stock.getStockCodeWithMarket(), true));
         }
      });
      if (SelfStockManager.getInstance().isSingleGroupStock(this.stock.getStockCodeWithMarket())) {
         adder.addSingleStock(this.stock.getStockCodeWithMarket(), this.stock.getStockType(), this.stock.getStockName(), false, true);
      } else {
         this.addDialog = StockDialogs.showMessageDialog(this, false, LocaleResources.getString(""), LocaleResources.getString(""), LocaleResources.getString(""), LocaleResources.getString(""), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               StockActivity.this.dismissAddDialog();
               adder.addSingleStock(StockActivity.this.stock.getStockCodeWithMarket(), StockActivity.this.stock.getStockType(), StockActivity.this.stock.getStockName(), false, false);
            }
         }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               StockActivity.this.dismissAddDialog();
               adder.addSingleStock(StockActivity.this.stock.getStockCodeWithMarket(), StockActivity.this.stock.getStockType(), StockActivity.this.stock.getStockName(), true, false);
            }
         });
      }
   }

   /**
    * Clears the reference even when the dialog was already gone.
    */
   private void dismissAddDialog() {
      if (this.addDialog != null) {
         this.addDialog.dismiss();
      }

      this.addDialog = null;
   }

   /**
    * Tapping the toast opens the group picker and closes the toast. Nothing is shown while the
    * activity is finishing, since the fragment manager may no longer accept it.
    */
   private void showAddSelfStockToast() {
      final AddSelfStockToastDialog toastDialog = new AddSelfStockToastDialog(this.getSupportFragmentManager());
      toastDialog.setClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            StockActivity.this.showSelfStockDialog(true, false);
            toastDialog.dismiss();
         }
      });
      if (!this.isFinishing()) {
         toastDialog.showToast("StockActivity");
      }
   }

   /**
    * Dispatches "more" sheet clicks by id, then closes the sheet if it is still showing, whichever
    * item was tapped.
    */
   public void handleMoreItemClick(View view) {
      int id = view.getId();
      if (id == R.id.more_desktop) {
         EMLogEvent.w(view, "");
         this.onDesktopMenu();
      } else if (id == R.id.more_remark) {
         EMLogEvent.w(view, "");
         this.openRemark();
      } else if (id == R.id.more_align) {
         EMLogEvent.w(view, "");
         this.showTradeTypeDialog(0);
      } else if (id == R.id.more_cover) {
         EMLogEvent.w(view, "");
         this.showTradeTypeDialog(1);
      } else if (id == R.id.more_setting) {
         // The one-day chart opens the minute settings with the stock; every other chart opens the
         // K-line settings without it.
         Intent intent;
         if (this.currentItem.getStockChartGroupFragment().getCurrentChart() == StockChartGroupFragment.StockChart.ONE_DAY) {
            EMLogEvent.w(view, "");
            intent = new Intent(this, MinuteConfigActivity.class);
            intent.putExtra("stock", this.stock);
         } else {
            EMLogEvent.w(view, "");
            intent = new Intent(this, KLineConfigActivity.class);
         }

         this.startActivity(intent);
      } else if (id == R.id.more_fluctuation) {
         Intent intent = new Intent(this, FluctuationSettingActivity.class);
         intent.putExtra("target_tab", 1);
         this.startActivity(intent);
      } else if (id == R.id.more_research) {
         this.openFallGround(this.stock);
      }

      Dialog md = this.moreDialog;
      if (md != null && md.isShowing()) {
         this.moreDialog.dismiss();
      }
   }

   /**
    * Logged-out users get the login dialog. Otherwise the remark editor opens for code 105, whose
    * OK result reloads the remark tag.
    */
   private void openRemark() {
      if (!AccountManager.isLoggedIn()) {
         this.openLoginDialog();
      } else {
         Intent intent = new Intent(this, RemarkActivity.class);
         intent.putExtra("stock", this.stock);
         this.startActivityForResult(intent, 105);
      }
   }

   private void onSelfStockMenu() {
      this.toggleSelfStock();
   }

   private void onDesktopMenu() {
      EMLogEvent.w(this, "fx.btn.desktop");
      this.createShortcut();
   }

   private void onWarningMenu() {
      EMLogEvent.w(this, "fx.btn.tixing");
      this.openWarningSetting();
   }

   /**
    * Shows the share sheet with the title reset to the code, so the captured image shows the code.
    * Index 0 shares plain text through the system chooser. Indexes 1 and 2 share a screenshot with
    * different captions and share flags. Index 3 caches the screenshot and passes it to the social
    * SDK share entry.
    */
   private void showShareDialog() {
      this.resetTitleBar();
      Dialog dialog = DialogHelper.showShareDialog(this, new int[]{}, new OnShareItemListener() {
         @Override
         public void onShareItemClick(int index) {
            StockActivity.this.shareDone = true;
            final StringBuilder sb = new StringBuilder();
            sb.append(LocaleResources.getString(""));
            sb.append(StockActivity.this.latestPrice);
            sb.append("\n");
            sb.append(LocaleResources.getString(""));
            sb.append(StockActivity.this.amount);
            sb.append("\n");
            sb.append(LocaleResources.getString(""));
            sb.append(TextUtils.equals(StockActivity.this.changePercent, PriceFormatter.PLACEHOLDER) ? StockActivity.this.changePercent : StockActivity.this.changePercent + "%");
            sb.append("\n");
            sb.append(LocaleResources.getString(""));
            // Takes the clock text from index 9 on and splits it as two, two and the rest, joined
            // by colons; a tail "143015" becomes "14:30:15".
            String time = TimeManager.getTimeNow().substring(9);
            sb.append(time.substring(0, 2) + ":" + time.substring(2, 4) + ":" + time.substring(4));
            // The database copy of the stock is preferred for sharing; a new Stock from the
            // current code and name is the fallback.
            Stock shareStock = StockDataBaseHelper.getInstance().queryStockUseCode(StockActivity.this.stock.getStockCodeWithMarket());
            if (shareStock == null) {
               shareStock = new Stock(StockActivity.this.stock.getStockCodeWithMarket(), StockActivity.this.stock.getStockName());
            }

            switch (index) {
               case 0: {
                  EMLogEvent.w(StockActivity.this, "fx.db.more.fenxiang.more");
                  Intent intent = new Intent();
                  intent.setAction("android.intent.action.SEND");
                  intent.setType("text/plain");
                  intent.putExtra("android.intent.extra.TEXT", StockActivity.this.stock.getStockName() + "" + StockActivity.this.stock.getCode() + "" + sb.toString() + LocaleResources.getString("") + LocaleResources.getString(""));
                  StockActivity.this.startActivity(Intent.createChooser(intent, LocaleResources.getString("")));
                  StockActivity.this.showTitleOnScroll();
                  break;
               }
               case 1: {
                  EMLogEvent.w(StockActivity.this, "fx.db.more.fenxiang.wx");
                  final Stock typedStock = shareStock;
                  StockActivity.this.takeScreenShot(new ScreenshotCallback() {
                     @Override
                     public void onReady() {
                        if (StockActivity.screenshot != null) {
                           ShareHelper.shareStockImage(StockActivity.this, StockActivity.screenshot, sb.toString(), typedStock, false);
                           StockActivity.this.showTitleOnScroll();
                        }
                     }
                  });
                  break;
               }
               case 2: {
                  EMLogEvent.w(StockActivity.this, "fx.db.more.fenxiang.pyq");
                  final String content = new StringBuilder().append(LocaleResources.getString("")).append(StockActivity.this.latestPrice).append(LocaleResources.getString("")).append(TextUtils.equals(StockActivity.this.changePercent, PriceFormatter.PLACEHOLDER) ? StockActivity.this.changePercent : StockActivity.this.changePercent + "%").toString();
                  final Stock typedStock = shareStock;
                  StockActivity.this.takeScreenShot(new ScreenshotCallback() {
                     @Override
                     public void onReady() {
                        if (StockActivity.screenshot != null) {
                           ShareHelper.shareStockImage(StockActivity.this, StockActivity.screenshot, content, typedStock, true);
                           StockActivity.this.showTitleOnScroll();
                        }
                     }
                  });
                  break;
               }
               case 3:
                  EMLogEvent.w(StockActivity.this, "fx.db.more.fenxiang.sina");
                  StockActivity.logDebug("sinaWeibo ");
                  ToastUtil.show(LocaleResources.getString(""));
                  StockActivity.this.takeScreenShot(new ScreenshotCallback() {
                     @Override
                     public void onReady() {
                        if (StockActivity.screenshot != null) {
                           StockConstantsManager.setCachedBitmap(StockActivity.screenshot);
                           String content = ShareTextBuilder.buildShareContent(StockActivity.this.stock.getStockName() + "" + StockActivity.this.stock.getCode() + "", "", LocaleResources.getString(""));
                           // The activity's hash code is used as the share scene id.
                           SocialShareScene scene = new SocialShareScene(StockActivity.this.hashCode(), content, StockActivity.screenshot);
                           com.vellebex.android.socialsdk.SocialEntry.shareToWeibo(StockActivity.this, scene, false);
                           StockActivity.this.showTitleOnScroll();
                        }
                     }
                  });
                  break;
               default:
                  StockActivity.this.showTitleOnScroll();
                  break;
            }
         }
      });
      if (dialog == null) {
         return;
      }

      // If no share item ran, dismissing the sheet restores the title text. Otherwise the flag is
      // cleared for the next share, because the share branch restores the title itself.
      dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
         @Override
         public void onDismiss(DialogInterface di) {
            if (!StockActivity.this.shareDone) {
               StockActivity.this.showTitleOnScroll();
            } else {
               StockActivity.this.shareDone = false;
            }
         }
      });
   }

   /**
    * Member stocks get the settings icon and label, others the add icon and label. The button
    * stays disabled until the self-stock list reports it is initialized.
    */
   private void updateAddButton(boolean initialized, boolean hasStock) {
      if (hasStock) {
         this.addButton.setText(LocaleResources.getString("", ""));
         this.addButton.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_16_1));
         this.addButton.setCompoundDrawablesWithIntrinsicBounds(null, ResourceUtil.getDrawable(R.drawable.dock_setting), null, null);
      } else {
         this.addButton.setText(LocaleResources.getString("", ""));
         this.addButton.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_21_1));
         this.addButton.setCompoundDrawablesWithIntrinsicBounds(null, ResourceUtil.getDrawable(R.drawable.dock_add), null, null);
      }

      if (initialized) {
         this.addButton.setEnabled(true);
      } else {
         this.addButton.setEnabled(false);
      }
   }

   /**
    * Builds, without starting, a looping P5008 job for the stock's index. Each reply makes the
    * index the primary stock for its category and refreshes a visible index dialog.
    */
   private Job requestStockInfo(Stock stock) {
      DataBundle request = new DataBundle();
      request.put(P5008Protocol.REQUEST_CODE, stock.getStockCodeWithMarket());
      // The job is bound to this activity and loops; its life is also tied to
      // MarketHoursLife.usMarket.
      return SocketJobBuilder.create(new P5008Protocol(), "StockActivity-Dock-P5008").request(request).loop().life(LoopJob.ALWAYS_ALIVE).bindTo(this).life(MarketHoursLife.usMarket).onSuccess(new JobCallback() {
         @Override
         public void run(Job job) {
            DataBundle response = job.getResponse();
            String code = response.get(P5008Protocol.INDEX_CODE);
            String name = response.get(P5008Protocol.INDEX_NAME);
            Stock found = new Stock(code, name);
            StockCategories.setPrimaryStock(found);
            if (StockActivity.this.indexDialog != null && StockActivity.this.indexDialog.isVisible()) {
               StockActivity.this.indexDialog.refreshIfHidden();
            }

            // The title chart is bound only when no index stock is set yet, so a stock the user
            // picked in the index popup is not replaced by the reply.
            if (StockActivity.this.indexStock == null) {
               StockActivity.this.indexStock = found;
               StockActivity.this.titleChart.bindStock(StockActivity.this.indexStock);
               StockActivity.this.titleChart.setActive(false);
               StockActivity.this.titleChart.activate();
            }
         }
      }).build();
   }

   /**
    * Binds the title chart to the stock selected for this stock's category, if there is one.
    * Category 0 also starts the P5008 job, which can supply the index.
    */
   private void loadIndexStock() {
      if (this.stock == null) {
         return;
      }

      int type = StockCategories.getStockCategory(this.stock);
      this.indexStock = StockCategories.getSelectedStock(type);
      if (this.indexStock != null) {
         this.titleChart.bindStock(this.indexStock);
         this.titleChart.setActive(false);
         this.titleChart.activate();
      }

      if (type == 0) {
         this.requestStockInfo(this.stock).start();
      }
   }

   /**
    * Called by the index popup; it rebinds and restarts the title chart and remembers the picked
    * stock for the next popup.
    */
   @Override
   public void onStockSelected(Stock stock) {
      this.titleChart.bindStock(stock);
      this.titleChart.setActive(false);
      this.titleChart.activate();
      this.indexStock = stock;
   }

   @Override
   public void onPopupDismissed() {
      EMLogEvent.w(this, "");
   }

   /**
    * Opens the research page in the H5 module. The URL is the local path when the module is ready,
    * otherwise the online URL. The query holds the database market and type ids, the URL-encoded
    * name, the code, a "01" or "02" flag from the code prefix, and the skin parameters.
    */
   private void openFallGround(Stock stock) {
      FallGroundModuleInfo fallGroundModuleInfo = FallGroundManager.getModuleInfo(FallGroundManager.MODULE_RESEARCH);
      if (stock != null && fallGroundModuleInfo != null) {
         String url = fallGroundModuleInfo.isFallGroundReady() ? fallGroundModuleInfo.getFallGroundPath() : fallGroundModuleInfo.getOnlineUrl();
         String stockTypeID = "";
         String stockMarketID = "";
         StockDataBaseHelper.StockRecord recordBean = StockDataBaseHelper.getInstance().queryStockByCode(stock.getStockCodeWithMarket());
         if (recordBean != null) {
            stockMarketID = recordBean.market;
            stockTypeID = "" + recordBean.type;
         }

         String stockName = "";

         // A name that cannot be encoded leaves the name parameter empty; the rest of the URL is
         // still built.
         try {
            stockName = URLEncoder.encode(stock.getStockName(), "UTF-8");
         } catch (Exception e) {
            // name stays empty when it cannot be encoded
         }

         String result = url + "?stockMarketID=" + stockMarketID + "&stockTypeID=" + stockTypeID + "" + stockName + "" + stock.getCode() + (stock.getStockCodeWithMarket().startsWith("") ? "01" : "02") + "&" + this.buildSkinParams();
         Bundle bundle = new Bundle();
         bundle.putString("url", result);
         bundle.putString("supportThemeType", "");
         ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.h5Module, bundle);
      }
   }

   /**
    * Adds the platform parameter and a skin value chosen by the current skin; other skins add only
    * the platform.
    */
   private String buildSkinParams() {
      String skinName = "";
      switch (SkinManager.getInstance()) {
         case WHITE:
            skinName = "";
            break;
         case BLACK:
            skinName = "";
            break;
         default:
            break;
      }

      return "platform=android&" + skinName;
   }

   /**
    * Wires the warning-ad marquee. Tapping it shows a dialog listing every ad. The close button
    * stops the marquee, hides the container and hands all shown items to processSelectedItems.
    * Each finished marquee cycle requests ads again.
    */
   private void initWarnAd() {
      this.warnAdContainer = this.findViewById(R.id.warnad_layout_container);
      this.warnAdLayout = (WarnADLayout) this.findViewById(R.id.warnad_layout);
      this.warnAdLayout.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            try {
               WarnADAdapter adapter = (WarnADAdapter) StockActivity.this.warnAdLayout.getAdapter();
               List<String> contents = new ArrayList<>();
               int size = adapter.getCount();

               for (int i = 0; i < size; ++i) {
                  WarnADItem item = adapter.getItem(i);
                  // Entries are numbered from 1 only when there is more than one ad.
                  if (size > 1) {
                     contents.add(String.format("", Integer.valueOf(i + 1), item.getDialogContent()));
                  } else {
                     contents.add(item.getDialogContent());
                  }
               }

               WarnADManager.WarnADDialog.showDialog(contents);
               EMLogEvent.w(AppContextHolder.getContext(), "fx.notice");
            } catch (Exception e) {
               Logger.error("StockActivity", "MarqueeLayout onClick", e);
            }
         }
      });
      this.findViewById(R.id.warnad_layout_close).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            try {
               StockActivity.this.warnAdLayout.stop();
               WarnADAdapter adapter = (WarnADAdapter) StockActivity.this.warnAdLayout.getAdapter();
               List<WarnADItem> adList = new ArrayList<>();

               for (int i = 0; i < adapter.getCount(); ++i) {
                  adList.add(adapter.getItem(i));
               }

               StockActivity.this.warnAdContainer.setVisibility(View.GONE);
               // warnAdId is replaced by the id processSelectedItems returns, so any late reply to
               // the earlier request is dropped.
               StockActivity.this.warnAdId = WarnADManager.processSelectedItems(adList);
            } catch (Exception e) {
               Logger.error("StockActivity", "when close warnAD", e);
            }
         }
      });
      this.warnAdLayout.setOnMarqueeStateChangeListener(new WarnADLayout.MarqueeListener() {
         @Override
         public void onCycleComplete() {
            StockActivity.this.loadWarnAd(StockActivity.this.stock.getStockCodeWithMarket());
         }
      });
   }

   /**
    * Passes the previously shown items into the filter and records its serial id; onEvent(AdEvent)
    * accepts only the reply carrying that id.
    */
   private void loadWarnAd(String code) {
      CodeFilters.CodeFilter filter = new CodeFilters.CodeFilter(code);
      filter.setItems(this.warnAdItems);
      this.warnAdId = filter.getSerialId();
      WarnADManager.loadWarnAD(filter);
   }

   /**
    * Expands the container and starts the marquee for a non-empty list, and collapses it and stops
    * the marquee otherwise. A running height animation is cancelled first, so two animations do
    * not fight over the container height.
    */
   @UiThread
   private void showWarnAd(List<WarnADItem> ads) {
      WarnADLayout layout = this.warnAdLayout;
      if (layout == null) {
         return;
      }

      if (ads != null && ads.size() > 0) {
         layout.reset();
         layout.setAdapter(new WarnADAdapter(ads));
         if (this.warnAdAnimator != null) {
            this.warnAdAnimator.cancel();
         }

         View container = this.warnAdContainer;
         // The animation starts from the container's current height, so a half-open container
         // continues smoothly.
         this.warnAdAnimator = WarnADManager.WarnADDialog.createHeightAnimator(this, container, container.getHeight(), true);
         if (this.warnAdAnimator != null) {
            this.warnAdAnimator.start();
         }

         layout.start();
      } else {
         if (this.warnAdAnimator != null) {
            this.warnAdAnimator.cancel();
         }

         View container = this.warnAdContainer;
         this.warnAdAnimator = WarnADManager.WarnADDialog.createHeightAnimator(this, container, container.getHeight(), false);
         if (this.warnAdAnimator != null) {
            this.warnAdAnimator.start();
         }

         layout.stop();
      }
   }

   /**
    * Runs on the main thread. Type 0 carries ads for the request whose serial id matches warnAdId;
    * type 1000 asks for a reload for the current stock. Failures, including a bad data cast, are
    * logged.
    */
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onEvent(AdEvent event) {
      if (event == null) {
         return;
      }

      try {
         if (event.type == 0) {
            if (event.serialId == this.warnAdId) {
               this.warnAdItems = (List<WarnADItem>) event.data;
               this.showWarnAd(this.warnAdItems);
            }
         } else if (event.type == 1000) {
            this.loadWarnAd(this.stock.getStockCodeWithMarket());
         }
      } catch (Exception e) {
         Logger.error(e);
      }
   }

   /**
    * refreshPending and hkBmpDealt are exposed for ActivityHandler, which reads and clears them
    * through these accessors.
    */
   public boolean isRefreshPending() {
      return this.refreshPending;
   }

   public void setRefreshPending(boolean refreshPending) {
      this.refreshPending = refreshPending;
   }

   public boolean isHkBmpDealt() {
      return this.hkBmpDealt;
   }

   public void setHkBmpDealt(boolean hkBmpDealt) {
      this.hkBmpDealt = hkBmpDealt;
   }

   /**
    * A permission change marks the chart for refresh and sends message 1, which ActivityHandler
    * handles on the main thread.
    */
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onEventMainThread(PermissionManager2.PermissionChangedEvent event) {
      if (event == null) {
         return;
      }

      this.refreshPending = true;
      this.eventHandler.sendEmptyMessage(1);
   }

   /**
    * Marks hkBmpDealt only when the event is for the stock shown now.
    */
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onEventMainThread(HKBMPDealFragment.StockEvent event) {
      if (event != null && event.stock != null && this.stock != null) {
         if (TextUtils.equals(event.stock.getStockCodeWithMarket(), this.stock.getStockCodeWithMarket())) {
            this.hkBmpDealt = true;
         }
      }
   }

   /**
    * Shows the tip dialog 1200 ms later on the main thread. It is created once and reused, and it
    * is not shown again while already showing.
    */
   public void showTipDialog() {
      AppInfo.postToMainThreadDelayed(new Runnable() {
         @Override
         public void run() {
            if (StockActivity.this.tipDialog == null) {
               StockActivity.this.tipDialog = DialogUtil.createDialog(StockActivity.this, LocaleResources.getString(""), LocaleResources.getString(""), 3, LocaleResources.getString(""), new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                     dialog.dismiss();
                  }
               });
            }

            if (StockActivity.this.tipDialog.isShowing()) {
               return;
            }

            StockActivity.this.tipDialog.show();
         }
      }, 1200L);
   }

   /**
    * Resets and restarts the current page's chart only when HK or land IP permission is present.
    */
   public void refreshChartIfConnected() {
      if (this.currentItem != null && PermissionManager2.hasHKOrLandIPPermission()) {
         if (this.currentItem.getStockChartGroupFragment() != null) {
            this.currentItem.getStockChartGroupFragment().reset();
         }

         this.currentItem.inactivate();
         this.currentItem.activate();
      }
   }

   private void onStockSwitched() {
   }

   @Override
   public void onPageScrollStateChanged(int state) {
   }

   @Override
   public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
   }

   @Override
   public void startProgress() {
   }

   /**
    * Static and holding only a weak reference, so pending messages do not keep a finished activity
    * alive.
    */
   public static class ActivityHandler extends Handler {
      private WeakReference<StockActivity> activityRef;

      public ActivityHandler(StockActivity activity) {
         this.activityRef = new WeakReference<>(activity);
      }

      @Override
      public void handleMessage(Message msg) {
         WeakReference<StockActivity> ref = this.activityRef;
         if (ref == null) {
            return;
         }

         StockActivity activity = ref.get();
         if (activity == null) {
            return;
         }

         // Message 1 acts only while a StockActivity is in the activity stack and a refresh is
         // pending, and it clears the pending flag first, so one permission change leads to one
         // refresh.
         if (msg.what == 1 && ActivityStack.getActivityNames().contains(StockActivity.class.getSimpleName()) && activity.isRefreshPending()) {
            activity.setRefreshPending(false);
            activity.refreshChartIfConnected();
            // Once permission is granted, the dealt mark is cleared and no tip follows.
            if (PermissionManager2.hasHKOrLandIPPermission()) {
               activity.setHkBmpDealt(false);
            }

            // A logged-in user still without permission after going through the BMP login gets the
            // tip dialog once; the mark is cleared before it is shown.
            if (AccountManager.isLoggedIn() && !PermissionManager2.hasHKOrLandIPPermission() && activity.isHkBmpDealt()) {
               activity.setHkBmpDealt(false);
               activity.showTipDialog();
            }
         }
      }
   }

   /**
    * Wraps the title-bar views: name, code with tags, price, remark tag and refresh button. It
    * shows either the code or the price line as bindStockToPage and the title methods decide.
    */
   private class TitleBar {
      /**
       * Tag texts appended after the code. setStockCode clears them, and setCodeWithTags skips
       * duplicates.
       */
      private List<String> tags = new ArrayList<>();
      private TextView titleName;
      private ImageView backButton;
      private ImageView rightButton;
      private ViewGroup centerPart;
      private TextView codeText;
      private TextView priceText;
      private TextView remarkTag;
      private ImageView refreshButton;

      private TitleBar(ViewGroup titlebar) {
         this.titleName = (TextView) titlebar.findViewById(R.id.title_name);
         // Leaves 130 dp of the screen width for the side buttons around the name.
         this.titleName.setMaxWidth(DensityUtil.getScreenWidth(StockActivity.this) - DensityUtil.dpToPx(130.0F));
         this.backButton = (ImageView) titlebar.findViewById(R.id.left_button);
         this.rightButton = (ImageView) titlebar.findViewById(R.id.right_button);
         this.centerPart = (ViewGroup) titlebar.findViewById(R.id.center_part);
         this.codeText = (TextView) titlebar.findViewById(R.id.code_text);
         this.priceText = (TextView) titlebar.findViewById(R.id.price_text);
         this.remarkTag = (TextView) titlebar.findViewById(R.id.tv_remark_tag);
         this.remarkTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               StockActivity.this.openRemark();
            }
         });
         this.refreshButton = (ImageView) titlebar.findViewById(R.id.refresh_btn);
         this.initRefreshButton();
      }

      /**
       * Shows the refresh button only for stocks that support manual refresh. A click is ignored
       * while the spin animation is still running. INVISIBLE keeps the button's space in the
       * layout.
       */
      private void initRefreshButton() {
         if (StockSocketHelper.supportsManualRefresh(StockActivity.this.stock)) {
            this.refreshButton.setVisibility(View.VISIBLE);
            this.refreshButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  Animation anim = TitleBar.this.refreshButton.getAnimation();
                  if (anim == null || anim.hasEnded()) {
                     TitleBar.this.startRefreshAnimation();
                  }
               }
            });
         } else {
            this.refreshButton.setVisibility(View.INVISIBLE);
         }
      }

      /**
       * Starts a repeating one-turn spin, refreshes the current page, and stops the spin after
       * 1200 ms, the length of one turn.
       */
      private void startRefreshAnimation() {
         if (this.refreshButton == null) {
            return;
         }

         RotateAnimation animation = new RotateAnimation(0.0F, 359.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
         animation.setDuration(1200L);
         animation.setRepeatCount(Animation.INFINITE);
         animation.setRepeatMode(Animation.RESTART);
         animation.setInterpolator(new LinearInterpolator());
         this.refreshButton.startAnimation(animation);
         StockActivity.this.refreshCurrentItem();
         StockActivity.this.delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
               TitleBar.this.stopRefreshAnimation();
            }
         }, 1200L);
      }

      private void stopRefreshAnimation() {
         try {
            this.refreshButton.clearAnimation();
         } catch (Exception e) {
            // ignored
         }
      }

      /**
       * Clears earlier tags before setting the code and keeps the code line visible.
       */
      private void setStockCode(CharSequence stockCode) {
         this.tags.clear();
         this.setCodeWithTags(stockCode, new CharSequence[]{""});
         this.codeText.setVisibility(View.VISIBLE);
      }

      /**
       * Ignores a null code, the literal text "null" and an empty code. New tags are added once
       * each, and all stored tags are appended after the code text.
       */
      private void setCodeWithTags(CharSequence code, CharSequence... extraTags) {
         if (code != null && !code.equals("null") && !code.equals("")) {
            this.codeText.setGravity(Gravity.CENTER);
            this.codeText.setText(code);

            for (CharSequence tag : extraTags) {
               if (!TextUtils.isEmpty(tag) && !this.tags.contains(tag.toString())) {
                  this.tags.add(tag.toString());
               }
            }

            for (CharSequence tag : this.tags) {
               this.addTag(tag);
            }
         }
      }

      /**
       * Appends a space and the padded tag, then colours only the padded tag. For code "00700"
       * (length 5) and tag "HK" (padded " HK ", length 4) the span runs from 6 to 10.
       */
      private void addTag(CharSequence tag) {
         if (TextUtils.isEmpty(tag)) {
            return;
         }

         CharSequence padded = " " + tag + " ";
         CharSequence text = this.codeText.getText();
         int start = text.length() + 1;
         int end = padded.length() + start;
         SpannableStringBuilder builder = new SpannableStringBuilder(text);
         builder.append(" ").append(padded);
         builder.setSpan(new ColorSpan(ResourceUtil.getColor(R.color.em_skin_color_HK_13), ResourceUtil.getColor(R.color.em_skin_color_16_3), false), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
         this.codeText.setText(builder);
      }

      /**
       * Ignores null, "null" and empty text. A colour of -1 falls back to the default skin colour.
       */
      private void setPrice(CharSequence price, int color) {
         if (price != null && !price.equals("null") && !price.equals("")) {
            int textColor = color == -1 ? ResourceUtil.getColor(R.color.em_skin_color_HK_12) : color;
            this.priceText.setGravity(Gravity.CENTER);
            this.priceText.setText(price);
            this.priceText.setTextColor(textColor);
         }
      }

      private void showPriceText() {
         this.priceText.setVisibility(View.VISIBLE);
      }

      private void hidePriceText() {
         this.priceText.setVisibility(View.GONE);
      }

      private void showCodeText() {
         this.codeText.setVisibility(View.VISIBLE);
      }

      private void hideCodeText() {
         this.codeText.setVisibility(View.GONE);
      }

      private void setCenterTouchListener(View.OnTouchListener listener) {
         this.centerPart.setOnTouchListener(listener);
      }

      public void setLeftButtonListener(View.OnClickListener listener) {
         this.backButton.setOnClickListener(listener);
      }

      /**
       * Trims the name; a null name is passed through unchanged.
       */
      public void setTitle(String stockName) {
         String title = stockName != null ? stockName.trim() : stockName;
         this.titleName.setText(title);
      }

      private void setRightButtonListener(View.OnClickListener listener) {
         this.rightButton.setOnClickListener(listener);
      }

      /**
       * With a remark, the tag shows and tapping the name opens the editor. Without one, the tag
       * becomes INVISIBLE and the name's click listener is removed.
       */
      private void updateRemarkTag(String code) {
         if (RemarkTagHelper.hasRemark(code)) {
            this.remarkTag.setVisibility(View.VISIBLE);
            this.titleName.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  StockActivity.this.openRemark();
               }
            });
            RemarkTagHelper.bindRemarkTag(StockActivity.this, this.remarkTag);
         } else {
            this.remarkTag.setVisibility(View.INVISIBLE);
            this.titleName.setOnClickListener(null);
         }
      }
   }

   /**
    * Listens to the current page's chart config, since bindStockToPage keeps it attached there
    * only. It turns each board update into the activity's price text, colour and limits, and keeps
    * a cloned quote board and trade flag for the trade panel. It may run off the UI thread, so the
    * title update is posted with runOnUiThread.
    */
   public class PriceBoardListener extends DataObservable.DataListener {
      private DataBundle boardData;
      private TradeFlag tradeFlag;

      @Override
      public void onDataChanged(DataBundle data) {
         if (data != null) {
            DataBundle fundBundle = data.get(PriceBoardFragment.KEY_BOARD_DATA);
            if (fundBundle != null) {
               final Stock boardStock = fundBundle.get(PriceBoardFragment.KEY_STOCK);
               BigDecimal latestPrice = fundBundle.get(PriceBoardFragment.KEY_LATEST_PRICE);
               BigDecimal closePrice = fundBundle.get(PriceBoardFragment.KEY_PRE_CLOSE_PRICE);
               BigDecimal changePercent = fundBundle.get(PriceBoardFragment.KEY_CHANGE_RATE);
               BigDecimal amount = fundBundle.get(PriceBoardFragment.KEY_AMOUNT);
               // Prices are set only when the board has a stock, a latest price and a change rate;
               // the quote-board copies below are kept either way.
               if (boardStock != null && latestPrice != null && changePercent != null) {
                  // Flat uses the neutral colour; a positive change uses the rise colour and a
                  // negative one the fall colour.
                  StockActivity.this.priceColor = ResourceUtil.getColor(R.color.em_skin_color_66_1);
                  if (changePercent.doubleValue() > 0.0D) {
                     StockActivity.this.priceColor = ResourceUtil.getColor(SkinColorPairs.defaultTextColors.getRiseColorRes());
                  } else if (changePercent.doubleValue() < 0.0D) {
                     StockActivity.this.priceColor = ResourceUtil.getColor(SkinColorPairs.defaultTextColors.getFallColorRes());
                  }

                  // A zero latest price shows the previous close with "0.00", or placeholders when
                  // the close is also zero.
                  if (latestPrice.doubleValue() == 0.0D) {
                     if (closePrice.doubleValue() == 0.0D) {
                        StockActivity.this.latestPrice = PriceFormatter.PLACEHOLDER;
                        StockActivity.this.changePercent = PriceFormatter.PLACEHOLDER;
                     } else {
                        StockActivity.this.latestPrice = closePrice.toString();
                        StockActivity.this.changePercent = "0.00";
                     }
                  } else {
                     StockActivity.this.latestPrice = latestPrice.toString();
                     // The rate is multiplied by 100 and rounded toward negative infinity to 2
                     // places: 0.01234 gives "+1.23" and -0.01234 gives "-1.24". Only positive
                     // values get the "+" sign.
                     StockActivity.this.changePercent = changePercent.multiply(StockActivity.HUNDRED).setScale(2, BigDecimal.ROUND_FLOOR).toString();
                     if (changePercent.doubleValue() > 0.0D) {
                        StockActivity.this.changePercent = "+" + StockActivity.this.changePercent;
                     }
                  }

                  // Limits are overwritten only when present, so earlier values stay until
                  // clearShareFields.
                  BigDecimal limitUpPrice = fundBundle.get(PriceBoardFragment.KEY_LIMIT_UP);
                  BigDecimal limitDownPrice = fundBundle.get(PriceBoardFragment.KEY_LIMIT_DOWN);
                  if (limitUpPrice != null) {
                     StockActivity.this.limitUp = limitUpPrice.toString();
                  }

                  if (limitDownPrice != null) {
                     StockActivity.this.limitDown = limitDownPrice.toString();
                  }

                  // The amount shows the placeholder when it is missing or the latest price is
                  // zero.
                  if (amount != null && latestPrice.doubleValue() != 0.0D) {
                     StockActivity.this.amount = amount.toString();
                  } else {
                     StockActivity.this.amount = PriceFormatter.PLACEHOLDER;
                  }

                  StockActivity.this.runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                        StockActivity.this.updateTitlePriceOnly(boardStock, StockActivity.this.latestPrice, StockActivity.this.changePercent, StockActivity.this.priceColor);
                     }
                  });
               }

               // The HK board is handled after this one, so when both are present the HK clone is
               // what getBoardData returns. An open trade panel is told to refresh after each new
               // board.
               DataBundle stockQuotesBoard = fundBundle.get(PriceBoardFragment.KEY_QUOTE_BOARD);
               if (stockQuotesBoard != null) {
                  this.boardData = (DataBundle) stockQuotesBoard.clone();
                  if (StockActivity.this.tradeFragment != null) {
                     ((StockPageView) StockActivity.this.tradeFragment).onRefresh();
                  }
               }

               DataBundle hkStockQuotesBoard = fundBundle.get(PriceBoardFragment.KEY_HK_QUOTE_BOARD);
               if (hkStockQuotesBoard != null) {
                  this.boardData = (DataBundle) hkStockQuotesBoard.clone();
                  DataBundle result = this.boardData.get(P5512Protocol.BODY);
                  if (result != null) {
                     // The trade flag is read only from the HK board's P5512 body and keeps its
                     // last value otherwise.
                     this.tradeFlag = result.get(P5512Protocol.TRADE_FLAG);
                  }

                  if (StockActivity.this.tradeFragment != null) {
                     ((StockPageView) StockActivity.this.tradeFragment).onRefresh();
                  }
               }
            }
         }
      }

      public TradeFlag getTradeFlag() {
         return this.tradeFlag;
      }

      public DataBundle getBoardData() {
         return this.boardData;
      }
   }

   /**
    * Detects a double tap on the title's centre part: two presses within 500 ms scroll the current
    * page to the top. It consumes every touch it gets.
    */
   class ChartTouchListener implements View.OnTouchListener {
      private int tapCount = 0;
      private long firstTapTime = 0L;
      private long secondTapTime = 0L;

      @Override
      public boolean onTouch(View v, MotionEvent event) {
         if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // More than 500 ms since the first press starts a new count, so a slow second press
            // counts as a first press.
            if (this.firstTapTime != 0L && System.currentTimeMillis() - this.firstTapTime > 500L) {
               this.tapCount = 0;
            }

            ++this.tapCount;
            if (this.tapCount == 1) {
               this.firstTapTime = System.currentTimeMillis();
            } else if (this.tapCount == 2) {
               this.secondTapTime = System.currentTimeMillis();
               if (this.secondTapTime - this.firstTapTime < 500L) {
                  StockActivity.this.getCurrentItem().goTop();
               }

               this.resetTapState();
            }
         }

         return true;
      }

      private void resetTapState() {
         this.tapCount = 0;
         this.firstTapTime = 0L;
         this.secondTapTime = 0L;
      }
   }

   /**
    * Builds and shifts the three-slot neighbour window used when the pager pages through database
    * order.
    */
   public static class NearStockHelper {
      /**
       * Fills previous, current and next with the current stock at slot 1 when both neighbours
       * exist and the previous one differs from the current stock. It falls back to the current
       * stock alone at slot 0. If either neighbour is missing, the list is left unchanged.
       */
      public static void initNearStocks(NearStockManager nearStocks, Stock stock) {
         if (stock == null) {
            return;
         }

         if (stock == null) {
            return;
         }

         Stock previous = StockDataBaseHelper.getInstance().queryPreviousStock(stock.getStockCodeWithMarket());
         Stock next = StockDataBaseHelper.getInstance().queryNextStock(stock.getStockCodeWithMarket());
         if (previous != null && next != null) {
            if (previous.getStockCodeWithMarket() != null && !previous.getStockCodeWithMarket().equals(stock.getStockCodeWithMarket())) {
               nearStocks.clean();
               nearStocks.add(previous.getStockCodeWithMarket(), previous.getStockName());
               nearStocks.add(stock.getStockCodeWithMarket(), stock.getStockName());
               nearStocks.add(next.getStockCodeWithMarket(), next.getStockName());
               nearStocks.setCurrentPosition(1);
            } else {
               nearStocks.clean();
               nearStocks.add(stock.getStockCodeWithMarket(), stock.getStockName());
               nearStocks.setCurrentPosition(0);
            }
         }
      }

      /**
       * Moving to the slot after the current one replaces the slot beyond it with the database's
       * next stock. Any other move replaces the slot before it with the previous stock, wrapping
       * to the end. With 3 slots and current 1: index 2 fills slot 0 with the next stock, and
       * index 0 fills slot 2 with the previous one. The current position becomes index.
       */
      public static void shiftNearStock(NearStockManager nearStocks, int position) {
         int currentPosition = nearStocks.getCurrentPosition();
         int index = position % nearStocks.getCount();
         boolean right = (currentPosition + 1) % nearStocks.getCount() == index;
         Stock baseStock = nearStocks.getStockAt(index);
         Stock newStock;
         int newPosition;
         if (right) {
            newStock = StockDataBaseHelper.getInstance().queryNextStock(baseStock.getStockCodeWithMarket());
            newPosition = (index + 1) % nearStocks.getCount();
         } else {
            newStock = StockDataBaseHelper.getInstance().queryPreviousStock(baseStock.getStockCodeWithMarket());
            newPosition = index - 1;
            if (newPosition < 0) {
               newPosition = nearStocks.getCount() - 1;
            }
         }

         if (newPosition != -1 && newStock != null) {
            nearStocks.replaceStockAt(newPosition, newStock.getStockCodeWithMarket(), newStock.getStockName());
            nearStocks.setCurrentPosition(index);
         }
      }
   }

   /**
    * Shows each key through LocaleResources, while getItem returns the raw key that the popup's
    * click switch matches.
    */
   private class PopupListAdapter extends BaseAdapter {
      private List<String> items = new ArrayList<>();
      private Activity activity;

      PopupListAdapter(Activity activity) {
         this.activity = activity;
      }

      public void setItems(List<String> items) {
         this.items = items;
      }

      @Override
      public int getCount() {
         return this.items.size();
      }

      @Override
      public Object getItem(int position) {
         return this.items.get(position);
      }

      @Override
      public View getView(int position, View view, ViewGroup parent) {
         if (view == null) {
            view = this.activity.getLayoutInflater().inflate(R.layout.pop_window_listview, parent, false);
         }

         ((TextView) view.findViewById(R.id.text)).setText(LocaleResources.getString(this.items.get(position)));
         return view;
      }

      @Override
      public long getItemId(int position) {
         return position;
      }
   }

   /**
    * onReady is called from inside the screenshot job, right after a capture succeeds.
    */
   private interface ScreenshotCallback {
      // guards against running several screenshot jobs at once
      AtomicBoolean busy = new AtomicBoolean(false);

      void onReady();
   }
}
