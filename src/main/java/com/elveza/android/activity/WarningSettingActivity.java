/*
 * Shows and edits alert settings for one stock: an announcement switch, an upper price, a lower
 * price and a change range. onCreate reads the Stock, asks for a quote over a socket job and, for
 * a logged-in user, asks SelfStockWarnApi for the saved settings. The quote comes back through
 * messageHandler, which shows the price and then queries the position cost, and the settings come
 * back as an EventBus OperationResult. applyWarningInfo fills the fields and is run from the
 * settings event, the quote handler and the cost callback, so whichever reply lands last decides
 * what the fields show. Text watchers and focus changes check each entry against the last sale,
 * and the right title button cleans the entries, compares them with the saved settings and submits
 * only when something differs.
 */
package com.elveza.android.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.data.DataBundle;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.sdk.net.socket.builder.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.p5068.NeipanRankRequest;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.sdk.net.socket.protocol.p5501.P5501Request;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.DataType;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.dealinfo.response.PositionCostResponse;
import com.elveza.android.stockdetail.dealinfo.service.DealInfoService;
import com.elveza.android.trade.callback.TradeHelper;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.ToastUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.bean.StockInfo;
import com.elveza.stock.bean.WarningInfo;
import com.elveza.stock.selfstock.api.SelfStockWarnApi;
import com.elveza.stock.selfstock.display.SelfStockManager;
import com.elveza.stock.selfstock.model.OperationResult;
import com.elveza.stock.ui.StockGroupAdder;
import com.elveza.stock.util.StockMarketUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 股票提醒设置页面
 */
public class WarningSettingActivity extends BaseActivity implements View.OnFocusChangeListener,
        CompoundButton.OnCheckedChangeListener {
    private EMTitleBar titleBar;

    /**
     * Comes from the intent; onCreate stops early and the page finishes when it is null or has an
     * empty code, so every later use assumes it is set.
     */
    private Stock stock;
    /**
     * Settings parsed from the last successful load event; stays null until then, and hasChanges
     * treats null as "no saved alerts" (all zeros, switch off).
     */
    private WarningInfo warningInfo;
    /**
     * Latest quote; null until the socket reply is handled, in which case the price checks compare
     * against 0 and decimalDigits falls back to 2.
     */
    private StockInfo stockInfo;
    /**
     * Watchlist membership checked once in loadStock; it hides the tip view and decides whether
     * saving first adds the stock through StockGroupAdder.
     */
    private boolean inSelfStock;

    private TextView stockNameView;
    private TextView latestPriceView;
    private TextView latestRangeView;

    private EditText maxPriceEdit, minPriceEdit, rangeEdit;
    private CheckBox maxCheck, minCheck, rangeCheck, gonggaoCheck;

    /**
     * Intent extra key under which callers must put a serializable Stock.
     */
    private static final String KEY_STOCK = "KEY_STOCK";

    private TextView tipView;
    private PopupWindow tipPopup;
    private TextView tipText;
    private final String emptyString="";
    /**
     * Popup height in pixels; onCreate rescales the initial 35 by screen density, e.g. density 3.0
     * gives 105 px.
     */
    private int tipHeight = 35;

    /**
     * Status codes returned by the *Status methods and mapped to text by tipFor; zero means the
     * entry is acceptable and any shown tip is dismissed.
     */
    private final int noErrorCode = 0;
    private final int minErrorCode = -1;
    private final int maxErrorCode = -2;
    private final int rangeErrorCode = -3;

    private ProgressDialog progressDialog;
    /**
     * Position cost found by loadDividendInfo; stays 0 when there is none, and applyWarningInfo
     * only uses it when it is above 0.
     */
    private double defaultPrice;
    /**
     * Set from STATUS_FLAG in the NeipanRankRequest reply and later passed to
     * DealInfoService.getMarketFlag, so it must be set before loadDividendInfo runs.
     */
    private boolean warningEnabled;

    /**
     * Created on the main thread, so socket callbacks that call updateStockInfo have their quote
     * handled here on the main thread, where views may be touched.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                // Stores the quote before anything else, because applyWarningInfo and
                // decimalDigits read stockInfo; loadDividendInfo then runs once per quote and its
                // result reapplies the settings with defaultPrice.
                stockInfo = (StockInfo) msg.obj;
                // 更新现价和涨幅
                latestPriceView.setText(stockInfo.getDisplayLastSaleValue());
                latestRangeView.setText(stockInfo.getDisplayParentChg());

                applyWarningInfo();
                loadDividendInfo();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warning_setting);

        // loadStock may call finish(); returning here keeps the rest of onCreate from
        // dereferencing a null stock.
        loadStock();
        if (isFinishing()) {
            return;
        }
        // The quote request starts before initViews, but its reply is queued to the main looper,
        // so the handler cannot run until onCreate has assigned the views.
        requestStockData();
        initViews();
        // Registers before the settings request below so its result event is not missed; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        // Turns the 35 dp popup height into pixels for this screen.
        tipHeight = (int) (getResources().getDisplayMetrics().density * 35);

        if (AccountManager.isLoggedIn()) {
            //登陆状态，加载股票设置
            showProgress();
            SelfStockWarnApi.getInstance().getStockConfig(
                    AccountManager.currentUser.getUID(),
                    StockMarketUtil.getMarketTypeAndCode(stock
                            .getStockCodeWithMarket()));
        }

        // Listeners are attached only now, so nothing fires while initViews sets up the views.
        bindFocusListeners();
        // A logged-out user cannot focus the three fields, so focus never ticks a box; tapping
        // them goes through the click listener, which calls checkLoginState.
        if (AccountManager.isLoggedIn()) {
            maxPriceEdit.setFocusableInTouchMode(true);
            minPriceEdit.setFocusableInTouchMode(true);
            rangeEdit.setFocusableInTouchMode(true);
            maxPriceEdit.setFocusable(true);
            minPriceEdit.setFocusable(true);
            rangeEdit.setFocusable(true);
        } else {
            maxPriceEdit.setFocusableInTouchMode(false);
            minPriceEdit.setFocusableInTouchMode(false);
            rangeEdit.setFocusableInTouchMode(false);
            maxPriceEdit.setFocusable(false);
            minPriceEdit.setFocusable(false);
            rangeEdit.setFocusable(false);
        }
    }

    private void loadStock() {
        // Reads the Stock, shows a toast and finishes when it is missing or has no code, and
        // otherwise records whether it is already in the watchlist.
        stock = (Stock) getIntent()
                .getSerializableExtra(KEY_STOCK);
        if (stock == null
                || TextUtils.isEmpty(stock.getStockCodeWithMarket())) {
            ToastUtil.show(LocaleResources.getString(""));
            finish();
            return;
        }
        inSelfStock = SelfStockManager.getInstance().hasStock(stock.getStockCodeWithMarket(),true);
    }
    private void initViews() {
        // Binds views, decides whether the price rows are shown, installs input validation and
        // wires the title bar actions.
        gonggaoCheck = (CheckBox) findViewById(R.id.switch_gongGao);
        maxCheck = (CheckBox) findViewById(R.id.switch_max);
        minCheck = (CheckBox) findViewById(R.id.switch_min);
        rangeCheck = (CheckBox) findViewById(R.id.switch_range);

        stockNameView = (TextView) findViewById(R.id.textview_stock_name);
        latestPriceView = (TextView) findViewById(R.id.textview_latest_price);
        latestRangeView = (TextView) findViewById(R.id.textview_latest_range);

        maxPriceEdit = (EditText) findViewById(R.id.edittext_price_max);
        minPriceEdit = (EditText) findViewById(R.id.edittext_price_min);
        rangeEdit = (EditText) findViewById(R.id.edittext_range);
        tipView = (TextView) findViewById(R.id.textview_tip);
        tipView.setVisibility(inSelfStock ? View.GONE : View.VISIBLE);
        // The price rows are hidden unless at least one of the five StockMarketUtil checks matches
        // this code and type.
        if (!StockMarketUtil.isMarketTypeOther(stock.getStockCodeWithMarket(), stock.getStockType()) &&
                !StockMarketUtil.isLongOrType1Or5(stock.getStockCodeWithMarket(), stock.getStockType()) &&
                !StockMarketUtil.isPrefixedBasicCode(stock.getStockCodeWithMarket()) && !StockMarketUtil.isPrefixW(stock.getStockCodeWithMarket()) &&
                !StockMarketUtil.isUsExchangeCode(stock.getStockCodeWithMarket())) {
            findViewById(R.id.layout_price).setVisibility(View.GONE);
        } else {
            findViewById(R.id.layout_price).setVisibility(View.VISIBLE);
        }
        // The same unit label sits beside both price fields.
        String unit = StockMarketUtil.getStockTypeLabel(
                stock.getStockCodeWithMarket(), stock.getStockType());
        ((TextView) findViewById(R.id.textview_unit_max)).setText(unit);
        ((TextView) findViewById(R.id.textview_unit_min)).setText(unit);

        maxPriceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Each edit first trims excess decimals, then schedules a tip from the new status;
                // a trim changes s and re-enters this method, which stops once no trim is needed.
                limitDecimals(s, decimalDigits());
                showTip(maxPriceStatus(), maxPriceEdit);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });
        minPriceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The lower price uses the same decimal count as the upper one, taken from the
                // quote.
                limitDecimals(s, decimalDigits());
                showTip(minPriceStatus(), minPriceEdit);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });
        rangeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Range entries always allow two decimals, whatever the stock's price precision.
                limitDecimals(s, 2);
                showTip(rangeStatus(), rangeEdit);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });

        // The left action closes the page; the right action saves.
        titleBar = findViewById(R.id.titleBar);
        titleBar
                .setTitleText(LocaleResources.getString(""))
                .setRightText(LocaleResources.getString(""))
                .setLeftCtvOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        closeActivity();
                    }
                })
                .setRightCtvOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        EMLogEvent.wT(v, "", stock
                                .getStockCodeWithMarket());
                        // Logged out, the right action just closes; logged in, entries are cleaned
                        // first so hasChanges compares what would actually be sent.
                        if (AccountManager.isLoggedIn()) {
                            validateInputs();
                            // No request is made when nothing differs from the saved settings.
                            if (!hasChanges()) {
                                closeActivity();
                                return;
                            }
                            // inSelfStock is set before the add so a second tap does not add the
                            // stock again; the add's result message is not acted on.
                            if (!inSelfStock && buildWarningKey().equals("")) {
                                inSelfStock = true;
                                StockGroupAdder adder = new StockGroupAdder(WarningSettingActivity.this, new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        super.handleMessage(msg);
                                    }
                                });
                                adder.addSingleStock(stock.getStockCodeWithMarket(), stock.getStockType(), stock.getStockName(), true, true);
                            }
                            // Progress stays up until the save result event arrives.
                            submitWarning();
                        } else {
                            closeActivity();
                        }
                    }
                });
        // Lets the right action size to its text instead of the title bar's default size.
        titleBar.getRightCtv().getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
        titleBar.getRightCtv().getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;

        // Shared by all three fields: any tap runs checkLoginState.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                checkLoginState(WarningSettingActivity.this);
            }
        };
        maxPriceEdit.setOnClickListener(listener);
        minPriceEdit.setOnClickListener(listener);
        rangeEdit.setOnClickListener(listener);

        stockNameView.setText(stock.getStockName());
        // Placeholders stay until the quote handler replaces them.
        latestPriceView.setText(PriceFormatter.PLACEHOLDER);
        latestRangeView.setText(PriceFormatter.PLACEHOLDER);
    }

    /**
     * Runs 200 ms later on the main thread and checks the state at that moment: nothing happens if
     * the page is finishing or the field has lost focus, and code zero only dismisses. The popup
     * is created once and reused for all three fields, placed at the field's window x and at its y
     * minus tipHeight so it sits just above it; for a field at y 400 with tipHeight 105 the popup
     * is drawn at y 295.
     */
    private void showTip(final int tipCode, final View anchor) {

        AppInfo.postToMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                // 页面已关闭时不再弹出提示
                if (isFinishing()) {
                    return;
                }
                if(!anchor.isFocused()){
                    return;
                }
                if (tipCode == noErrorCode) {
                    if (tipPopup != null && tipPopup.isShowing()) {
                        tipPopup.dismiss();
                    }

                    return;
                }

                if (tipPopup == null) {
                    tipText = new TextView(WarningSettingActivity.this);
                    tipText.setGravity(Gravity.CENTER);
                    // Red text on a transparent background, centred in the popup.
                    tipText.setTextColor(0xFFFF0000);
                    tipText.setBackgroundColor(0x00000000);
                    tipPopup = new PopupWindow(tipText,
                            LinearLayout.LayoutParams.WRAP_CONTENT, tipHeight);
                }

                // Codes without text return null, and then the popup keeps whatever it showed
                // before.
                String tip = tipFor(tipCode);
                if (tip != null) {
                    tipText.setText(tip);
                    tipPopup.update();
                    int[] location = new int[2];
                    anchor.getLocationInWindow(location);
                    tipPopup.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1]-tipHeight);
                }

            }
        }, 200);


    }

    /**
     * Called on empty input and when a field loses focus, so a tip never outlives its field's
     * edit.
     */
    private void dismissTip() {
        if (tipPopup != null && tipPopup.isShowing()) {
            tipPopup.dismiss();
        }
    }

    private String tipFor(int tipCode) {
        // Maps the three error codes to localized messages; any other code, including zero, yields
        // null.
        switch (tipCode) {
            case minErrorCode: {
                return LocaleResources.getString("");
            }
            case maxErrorCode: {
                return LocaleResources.getString("");
            }
            case rangeErrorCode: {
                return LocaleResources.getString("");
            }
            default: {
                return null;
            }
        }
    }

    private int maxPriceStatus() {
        // Empty or unparseable text counts as 0. With a last sale of 10.00, entering 9.5 returns
        // minErrorCode and 10.5 returns noErrorCode.
        double maxPrice = parsePrice(maxPriceEdit);
        return maxPrice < (stockInfo != null ? stockInfo.getLastSale() : 0) ? minErrorCode
                : noErrorCode;
    }

    private int minPriceStatus() {
        // With a last sale of 10.00, entering 10.5 returns maxErrorCode and 9.5 returns
        // noErrorCode; with no quote yet, any positive entry returns maxErrorCode.
        double minPrice = parsePrice(minPriceEdit);
        return minPrice > (stockInfo != null ? stockInfo.getLastSale() : 0) ? maxErrorCode
                : noErrorCode;
    }

    private int rangeStatus() {
        // The range is not checked against the quote, so normalizeRange only drops text that is
        // not numeric.
        return noErrorCode;
    }

    private String buildWarningKey() {
        if (gonggaoCheck.isChecked() || maxCheck.isChecked()
                || minCheck.isChecked() || rangeCheck.isChecked()) {

            return "";
        }
        return "";
    }

    private void showProgress() {
        // Created once and reused; the back key cancels it but a touch outside does not, and the
        // cancel listener adds no extra action.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("");
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });

        }

        if (!progressDialog.isShowing()) {
            // show is posted to the UI thread so the method can be called from callbacks on other
            // threads.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    progressDialog.show();
                }
            });

        }

    }

    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tip text is set again on every resume, so returning after logging in shows the
        // matching message; logged out also forces it visible, while logged in keeps the
        // visibility chosen in initViews.
        if (!AccountManager.isLoggedIn()) {
            tipView.setText(LocaleResources.getString(""));
            tipView.setVisibility(View.VISIBLE);
        } else {
            tipView.setText(LocaleResources.getString(""));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through closeActivity like the title bar's left action.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 关闭视图
     */
    private void closeActivity() {
        finish();
    }

    private void requestStockData() {
        // Chooses the quote protocol by code: P5501 for codes that match isPrefixW or
        // isUsExchangeCode, NeipanRankRequest for all others. Both jobs are bound to this activity
        // and use MarketHoursLife.commMarket, and both send their result to updateStockInfo.
        if (TextUtils.isEmpty(stock.getStockCodeWithMarket())) {
            return;
        }
        if (StockMarketUtil.isPrefixW(stock.getStockCodeWithMarket())||StockMarketUtil.isUsExchangeCode(stock.getStockCodeWithMarket())) {
            DataBundle p5501Request = new DataBundle();
            // 代码
            p5501Request.put(P5501Request.CODE,
                    stock.getStockCodeWithMarket());
            // The field list asks for DECIMAL so decimalDigits can follow the stock's own
            // precision.
            p5501Request.put(P5501Request.DATA_TYPE, DataType.Nothing);
            SocketField[] fields = new SocketField[]{P5501Request.CODE,//代码
                    P5501Request.TYPE_NAME,
                    P5501Request.NAME,
                    P5501Request.LAST_PRICE,
                    P5501Request.STOCK_TYPE,//类型
                    P5501Request.DECIMAL,//决定小数位
                    P5501Request.MARKET,//市场标识
                    P5501Request.NUMBER_TYPE
            };
            p5501Request.put(P5501Request.FIELDS, fields);

            SocketJobBuilder.create(new P5501Request(), "WarningSettingActivity-P5501")
                    .request(p5501Request)
                    .onSuccess(new JobCallback() {
                        @Override
                        public void run(Job job) {
                            // A missing response, body or code ends the callback without touching
                            // the screen.
                            DataBundle resp = job.getResponse();
                            if (resp == null) {
                                return;
                            }
                            DataBundle respData = resp.get(P5501Request.BODY);
                            if(respData==null){
                                return;
                            }

                            String stockCode = respData.get(P5501Request.CODE);
                            if (StringUtils.isEmpty(stockCode)) {
                                return;
                            }
                            String stockName = respData.get(P5501Request.NAME);
                            String type = respData.get(P5501Request.TYPE_NAME);
                            Short marketType = respData.get(P5501Request.MARKET);
                            Short numberType = respData.get(P5501Request.NUMBER_TYPE);
                            Long lastPrice = respData.get(P5501Request.LAST_PRICE);
                            Integer stockType = respData.get(P5501Request.STOCK_TYPE);
                            int decimal = respData.get(P5501Request.DECIMAL).intValue();

                            // Only code, name, decimal count and last price are carried into the
                            // StockInfo here.
                            StockInfo stockInfoVo = new StockInfo(stockCode, stockName, decimal, lastPrice, 0L);
                            updateStockInfo(stockInfoVo);
                        }
                    })
                    .bindTo(this)
                    .life(MarketHoursLife.commMarket)
                    .build()
                    .start();

        }else {
            // A one-row ranking query: CODES holds only this stock, page 0 with page size 1, so
            // the first result entry is this stock.
            DataBundle my = new DataBundle();
            // 市场
            my.put(NeipanRankRequest.MARKET, 0);
            // 板块
            my.put(NeipanRankRequest.BLOCK, 0);
            my.put(NeipanRankRequest.STOCK_TYPE, StockType.T0_ZI_XUAN);
            // 代码
            my.put(NeipanRankRequest.CODES,
                    new String[]{stock.getStockCodeWithMarket()});
            // 页数
            my.put(NeipanRankRequest.PAGE, (short) 0);
            // 每一页的数据条数
            my.put(NeipanRankRequest.PAGE_SIZE, (short) 1);

            SocketField[] fields = new SocketField[]{NeipanRankRequest.CODE,
                    NeipanRankRequest.NAME,
                    NeipanRankRequest.PRICE,
                    NeipanRankRequest.CHANGE,
                    NeipanRankRequest.CHANGE_RATE,
                    NeipanRankRequest.STATUS_FLAG};

            my.put(NeipanRankRequest.FIELDS, fields);

            // 排序方式
            my.put(NeipanRankRequest.SORT_TYPE, SortType.DESC);
            // 排序字段
            my.put(NeipanRankRequest.SORT_FIELD, (short) 0);

            SocketJobBuilder.create(new NeipanRankRequest(), "WarningSettingActivity-P5068")
                    .request(my)
                    .onSuccess(new JobCallback() {
                        @Override
                        public void run(Job job) {
                            List<DataBundle> resps = job.getResponse().get(NeipanRankRequest.RESULT_LIST);
                            // An empty result list leaves the placeholders on screen.
                            if (resps == null || resps.size() == 0) {

                                return;
                            }
                            DataBundle respData = resps.get(0);
                            if (respData == null) {

                                return;
                            }
                            String stockCode = respData.get(NeipanRankRequest.CODE);
                            if (StringUtils.isEmpty(stockCode)) {

                                return;
                            }
                            String stockName = respData.get(NeipanRankRequest.NAME);
                            Short type = respData.get(NeipanRankRequest.TYPE);
                            Integer price = respData.get(NeipanRankRequest.PRICE);
                            Integer rangeValue = respData.get(NeipanRankRequest.CHANGE);
                            Integer rangePercent = respData.get(NeipanRankRequest.CHANGE_RATE);

                            Short gonggao = respData.get(NeipanRankRequest.STATUS_FLAG);
                            // Only a STATUS_FLAG of exactly 1 sets it true; a missing value gives
                            // false. It is set before updateStockInfo so loadDividendInfo, run
                            // from the handler afterwards, sees it.
                            warningEnabled = gonggao != null && gonggao == 1;

                            StockInfo stockInfoVo = new StockInfo(stockCode, stockName,type, price, rangeValue, rangePercent);
                            updateStockInfo(stockInfoVo);
                        }
                    })
                    .bindTo(this)
                    .life(MarketHoursLife.commMarket)
                    .build()
                    .start();
        }
    }



    private void updateStockInfo(StockInfo obj) {
        // Moves a quote from the socket callback to messageHandler on the main thread; null is
        // dropped.
        if (obj == null) {
            return;
        }
        Message message = messageHandler.obtainMessage();
        message.obj = obj;
        message.sendToTarget();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final OperationResult result) {
        if (result == null) {
            return;
        }
        // 901 carries the stored settings JSON in its extra and hides progress whether or not it
        // failed. 902 on error shows a toast and hides progress; on success it waits 500 ms, shows
        // a toast when the extra matches a literal, hides progress and closes the page.
        switch (result.getValue()) {
            case 901:
                if (!result.isError()) {
                    handleWarningJson((String) result.getExtra());
                }
                hideProgress();
                break;
            case 902:
                if (result.isError()) {
                    ToastUtil.show(LocaleResources.getString(""));
                    hideProgress();
                } else
                    AppInfo.postToMainThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (((String) result.getExtra())
                                    .equals("")) {
                                ToastUtil.show(LocaleResources.getString(""));
                            }
                            hideProgress();
                            closeActivity();
                        }
                    }, 500);
                break;
        }
    }

    /**
     * 解析服务器返回的StockWarningJson 更新界面
     *
     * @param json
     */
    private void handleWarningJson(String json) {
        // WarningInfo.getWarningInfo parses the server JSON; applyWarningInfo returns at once on a
        // null result.
        warningInfo = WarningInfo.getWarningInfo(json);

        applyWarningInfo();
    }

    private void applyWarningInfo() {
        // Two modes. When status matches its literal and the record belongs to the current user
        // and this market code, the saved switch and prices fill the fields. Otherwise, only empty
        // price fields are pre-filled from defaultPrice. Any exception is caught and progress is
        // hidden in every case.
        if (warningInfo == null) {
            return;
        }
        try {
            if (warningInfo.status.equals("")) {
                // marketCode is uppercased before the comparison, so its letter case in the JSON
                // does not matter.
                if (warningInfo.userUId.equals(AccountManager.currentUser.getUID())
                        && warningInfo.marketCode.toUpperCase().equals(
                        StockMarketUtil.getMarketTypeAndCode(stock
                                .getStockCodeWithMarket()))) {
                    // 重大公告提醒
                    if (warningInfo.isWarning() && warningInfo.flag
                            && warningInfo.gonggao.equals("")
                            && warningInfo.yanbao.equals("")
                            && warningInfo.jiaoyi.equals("")) {
                        setCheckedSafe(gonggaoCheck, true);
                    } else {
                        setCheckedSafe(gonggaoCheck, false);
                    }
                    if (isValidPrice(warningInfo.maxPrice)) {
                        String text = formatPrice(parseDoubleSafe(warningInfo.maxPrice));
                        maxPriceEdit.setText(text);
                        maxPriceEdit.setSelection(text.length());
                        // Ticking the box fires onCheckedChanged, which requests focus for this
                        // field; clearFocus right after undoes that, and the focus loss runs
                        // normalizeMaxPrice on the text just set.
                        setCheckedSafe(maxCheck, true);
                        maxPriceEdit.clearFocus();
                    } else {
                        maxPriceEdit.setText("");
                        setCheckedSafe(maxCheck, false);
                    }
                    if (isValidPrice(warningInfo.minPrice)) {
                        String text =formatPrice(parseDoubleSafe(warningInfo.minPrice
                                .replaceAll("", "")));
                        minPriceEdit.setText(text);
                        minPriceEdit.setSelection(text.length());
                        setCheckedSafe(minCheck, true);
                        minPriceEdit.clearFocus();
                    } else {
                        minPriceEdit.setText("");
                        setCheckedSafe(minCheck, false);
                    }
                    if (isValidPrice(warningInfo.range)) {
                        // The range is shown with a fixed two decimals, like the range input
                        // filter.
                        String text = formatFixedPrice(parseDoubleSafe(warningInfo.range
                                .replaceAll("", "")));
                        rangeEdit.setText(text);
                        rangeEdit.setSelection(text.length());
                        setCheckedSafe(rangeCheck, true);
                        rangeEdit.clearFocus();
                    } else {
                        rangeEdit.setText("");
                        setCheckedSafe(rangeCheck, false);
                    }
                }
            } else {
                // With a cost of 12 and a last sale of 10, the upper field gets 12 and is ticked;
                // with a last sale of 14 the lower field gets 12; when they are equal neither is
                // filled.
                double lastPrice = 0;
                if (stockInfo != null) {
                    lastPrice = stockInfo.getLastSale();
                }
                if (defaultPrice > 0 && lastPrice > 0) {
                    // Only empty fields are filled, so repeated calls never overwrite what the
                    // user typed.
                    if (lastPrice < defaultPrice && TextUtils.isEmpty(maxPriceEdit.getText())) {
                        String text = formatPrice(defaultPrice);
                        maxPriceEdit.setText(text);
                        maxPriceEdit.setSelection(text.length());
                        setCheckedSafe(maxCheck, true);
                        maxPriceEdit.clearFocus();
                    }
                    if (lastPrice > defaultPrice && TextUtils.isEmpty(minPriceEdit.getText())) {
                        String text = formatPrice(defaultPrice);
                        minPriceEdit.setText(text);
                        minPriceEdit.setSelection(text.length());
                        setCheckedSafe(minCheck, true);
                        minPriceEdit.clearFocus();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            hideProgress();
        }

    }

    private void submitWarning() {
        // An unticked entry is sent as null; ticked ones send the text that validateInputs just
        // reformatted.
        showProgress();
        String maxPrice = null;
        String minPrice = null;
        String range = null;
        if (maxCheck.isChecked()) {
            maxPrice = maxPriceEdit.getText().toString();
        }
        if (minCheck.isChecked()) {
            minPrice = minPriceEdit.getText().toString();
        }
        if (rangeCheck.isChecked()) {
            range = rangeEdit.getText().toString();
        }
        SelfStockWarnApi.getInstance().setStockConfig(
                AccountManager.currentUser.getUID(), StockMarketUtil
                        .getMarketTypeAndCode(stock.getStockCodeWithMarket()),
                gonggaoCheck.isChecked(), maxPrice, minPrice, range);
    }

    private void validateInputs() {
        // Cleans each entry so it is either a formatted valid number or empty with its box
        // unticked.
        normalizeMaxPrice();
        normalizeMinPrice();
        normalizeRange();
    }

    private void normalizeMaxPrice() {
        // A number not below the last sale is rewritten at decimalDigits precision, e.g. "10.5"
        // becomes "10.50" when the stock has two decimals; anything else is cleared and the box
        // unticked. setText fires the text watcher again.
        if (isNumeric(maxPriceEdit) && maxPriceStatus() == noErrorCode) {
            maxPriceEdit.setText(""
                    + formatPrice(parsePrice(maxPriceEdit)));
        } else {
            maxPriceEdit.setText("");
            setCheckedSafe(maxCheck, false);
        }
    }

    private void normalizeMinPrice() {
        // With a last sale of 10.00 and two decimals, "9" becomes "9.00" and "11" is cleared with
        // its box unticked.
        if (isNumeric(minPriceEdit) && minPriceStatus() == noErrorCode) {
            minPriceEdit.setText(""
                    + formatPrice(parsePrice(minPriceEdit)));
        } else {
            minPriceEdit.setText("");
            setCheckedSafe(minCheck, false);
        }
    }

    private void normalizeRange() {
        // Any number is rewritten with two decimals, e.g. "3" becomes "3.00".
        if (isNumeric(rangeEdit) && rangeStatus() == noErrorCode) {
            rangeEdit.setText(""
                    + formatFixedPrice(parsePrice(rangeEdit)));
        } else {
            rangeEdit.setText("");
            setCheckedSafe(rangeCheck, false);
        }
    }

    private void bindFocusListeners() {
        // The activity handles focus for the three fields and check changes for all four boxes.
        maxPriceEdit.setOnFocusChangeListener(this);
        minPriceEdit.setOnFocusChangeListener(this);
        rangeEdit.setOnFocusChangeListener(this);
        gonggaoCheck.setOnCheckedChangeListener(this);
        maxCheck.setOnCheckedChangeListener(this);
        minCheck.setOnCheckedChangeListener(this);
        rangeCheck.setOnCheckedChangeListener(this);
    }

    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
        // Gaining focus ticks the field's box, and onCheckedChanged then moves focus away from the
        // other fields. Losing focus dismisses the tip and normalizes the field, which may clear
        // it and untick the box.
        int id = v.getId();
        if (id == R.id.edittext_price_max) {
            if (hasFocus) {
                setCheckedSafe(maxCheck, true);
            } else {
                dismissTip();
                normalizeMaxPrice();
            }
        } else if (id == R.id.edittext_price_min) {
            if (hasFocus) {
                setCheckedSafe(minCheck, true);
            } else {
                dismissTip();
                normalizeMinPrice();
            }
        } else if (id == R.id.edittext_range) {
            if (hasFocus) {
                setCheckedSafe(rangeCheck, true);
            } else {
                dismissTip();
                normalizeRange();
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Runs checkLoginState on every change, including those caused in code by applyWarningInfo
        // and the normalize methods.
        checkLoginState(WarningSettingActivity.this);
        // Ticking focuses the matching field and clears the other two; unticking only clears its
        // own field, and the focus loss then normalizes it. The announcement box has no field, so
        // it only gets the login check.
        if (isChecked) {

            if (buttonView.getId() == R.id.switch_max) {
                maxPriceEdit.requestFocus();
                minPriceEdit.clearFocus();
                rangeEdit.clearFocus();
            } else if (buttonView.getId() == R.id.switch_min) {
                minPriceEdit.requestFocus();
                maxPriceEdit.clearFocus();
                rangeEdit.clearFocus();
            } else if (buttonView.getId() == R.id.switch_range) {
                rangeEdit.requestFocus();
                maxPriceEdit.clearFocus();
                minPriceEdit.clearFocus();
            }

        } else {

            if (buttonView.getId() == R.id.switch_max) {
                maxPriceEdit.clearFocus();
            } else if (buttonView.getId() == R.id.switch_min) {
                minPriceEdit.clearFocus();
            } else if (buttonView.getId() == R.id.switch_range) {
                rangeEdit.clearFocus();
            }
        }
    }

    private boolean isNumeric(EditText editText) {
        // Empty text is rejected first. Any text Double.parseDouble accepts passes, so "1e3"
        // counts as numeric and later parses to 1000.
        if (editText.getText()
                .length() == 0) {
            return false;
        }

        try {

            Double.parseDouble(editText.getText()
                    .toString());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private double parsePrice(EditText editText) {
        // A null field or unparseable text both give 0, so they cannot be told apart from an
        // entered 0.
        if (editText == null) {
            return 0;
        }

        return parseDoubleSafe(editText.getText()
                .toString());
    }

    private synchronized void setCheckedSafe(CheckBox checkBox, boolean status) {
        // Synchronized on the activity; setChecked calls onCheckedChanged only when the state
        // actually changes.
        checkBox.setChecked(status);
    }

    private String formatPrice(double value) {
        // Formats with the stock's decimal count from decimalDigits.
        return PriceFormatter.format(value, decimalDigits());
    }

    private int decimalDigits() {
        // Takes the quote's decimal count, or 2 before any quote arrives. Counts below 1 become 3
        // for the three StockMarketUtil checks and 2 otherwise; for example, a decimal count of 0
        // on a code matching isMarketType3Code gives 3.
        int decimalNum = stockInfo != null ? stockInfo.getDecimalNum() : 2;
        if (decimalNum < 1) {
            if (StockMarketUtil.isMarketType3Code(
                    stock.getStockCodeWithMarket(),
                    stock.getStockType())
                    || StockMarketUtil
                    .isMarketTypeGroupH(
                            stock.getStockCodeWithMarket(),
                            stock.getStockType())
                    || StockMarketUtil.isMarketType8Or4(
                    stock.getStockCodeWithMarket(),
                    stock.getStockType())) {
                decimalNum = 3;
            } else {
                decimalNum = 2;
            }
        }
        return decimalNum;
    }

    public String formatFixedPrice(double value) {
        // Always two decimals, whatever the stock's precision; used for the range.
        return PriceFormatter.format(value, 2);
    }

    private boolean isValidPrice(String price) {
        return price != null && !price.equals("") && !price.contains("");
    }

    private boolean hasChanges() {
        // Compares saved and current values in order: switch, upper, lower, range, and returns on
        // the first difference. A saved value counts as 0 when there are no settings or isWarning
        // is false; a current value counts as 0 when its box is unticked. Text is compared as
        // parsed doubles, so "12" and "12.00" match, while unticking a saved 12 gives 0 against 12
        // and counts as a change.
        String preGonggao = (warningInfo != null && warningInfo.isWarning() && warningInfo.flag
                && warningInfo.gonggao.equals("") && warningInfo.yanbao.equals("") && warningInfo.jiaoyi.equals("")) ? "isChecked"
                : "";
        String curGonggao = gonggaoCheck.isChecked() ? "isChecked" : "";

        if (!preGonggao.equals(curGonggao)) {
            return true;
        }

        double preMax = warningInfo != null && warningInfo.isWarning() ? parseDoubleSafe(warningInfo.maxPrice)
                : 0;
        double curMax = maxCheck.isChecked() ? parseDoubleSafe(maxPriceEdit
                .getText().toString()) : 0;

        if (preMax != curMax) {
            return true;
        }

        double preMin = warningInfo != null && warningInfo.isWarning() ? parseDoubleSafe(warningInfo.minPrice)
                : 0;
        double curMin = minCheck.isChecked() ? parseDoubleSafe(minPriceEdit
                .getText().toString()) : 0;

        if (preMin != curMin) {
            return true;
        }

        double preRange = warningInfo != null && warningInfo.isWarning() ? parseDoubleSafe(warningInfo.range)
                : 0;
        double curRange = rangeCheck.isChecked() ? parseDoubleSafe(rangeEdit
                .getText().toString()) : 0;

        if (preRange != curRange) {
            return true;
        }

        return false;
    }

    private static double parseDoubleSafe(String doubleString) {
        // Any exception, including the one Double.parseDouble throws on null, gives 0.
        try {
            return Double.parseDouble(doubleString);
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * 限制输入框输入的小数位数
     *
     * @param num
     */
    public void limitDecimals(Editable s, int num) {
        // Empty input dismisses the tip and stops. When more than num characters follow the index
        // found by indexOf, the last character of the text is deleted; that edit re-runs the
        // watcher, which trims again until the limit holds.
        if (s == null) {
            return;
        }

        int length = s.length();

        if (length == 0) {
            dismissTip();
            return;
        }

        String content = s.toString();

        if (content.startsWith("")) {
            s.insert(0, "");
        }

        int indexOfDot = content.indexOf("");

        if (indexOfDot >= 0
                && content.substring(indexOfDot + 1).length() > num) {
            s.delete(length - 1, length);
        }
    }

    /**
     * 查询持仓成本，作为默认提醒价格
     */
    private void loadDividendInfo() {
        // Needs a trade user id and a non-empty market flag; without either, no query is made. The
        // cost query runs once per quote. Only the first position's cost is used, and only when it
        // is above 0; it is set on the main thread and then applyWarningInfo runs again. Failed
        // responses, failures and exceptions are ignored, so defaultPrice just stays 0.
        if (TextUtils.isEmpty(ModuleRouter.getService(TradeHelper.class).getUserId())) return ;
        String marketFlag = DealInfoService.getMarketFlag(stock, warningEnabled, false);
        if (TextUtils.isEmpty(marketFlag)) return ;
        DealInfoService.queryCostLine(stock.getStockCodeWithMarket(),
                ModuleRouter.getService(TradeHelper.class).getTradeAccount(), marketFlag,
                ModuleRouter.getService(TradeHelper.class).getUserId(),
                ModuleRouter.getService(TradeHelper.class).getToken(),
                new Callback<PositionCostResponse>() {
                    @Override
                    public void onResponse(Call<PositionCostResponse> call, Response<PositionCostResponse> response) {
                        if (response == null) return;
                        try {
                            final PositionCostResponse body = response.body();
                            if (body == null || !body.isSuccess()) return;
                            if (body.getPositions() == null || body.getPositions().size() < 1) {
                                return;
                            }
                            final double price = parseDoubleSafe(body.getPositions()
                                    .get(0).getPositionCost());
                            if (price > 0) {
                                AppInfo.postToMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        defaultPrice = price;
                                        applyWarningInfo();
                                    }
                                });
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFailure(Call<PositionCostResponse> call, Throwable t) {
                    }
                });

    }
}
