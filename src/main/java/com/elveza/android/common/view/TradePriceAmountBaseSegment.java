/*
 * Abstract trade-page segment that drives the price and quantity inputs, their plus/minus buttons,
 * the custom price and ratio popups, the usable-funds labels and the US entrust period view. User
 * taps and custom-keyboard keys go to TradePageContract.Presenter, and results come back through
 * the TradePageListener callbacks, which rewrite inputs, hints and enabled states. Two main-looper
 * handlers split the work: keyEventHandler takes keyboard key codes, and uiHandler takes internal
 * messages such as used-money display and delayed A-share price validation. Shared state includes
 * the price saved across dictionary switches, the price queued until login, lazily cached decimals
 * and five-level quote objects that are refilled in place. The constructor must run initPresenter
 * before bindViews, because binding already calls the presenter.
 */
package com.elveza.android.common.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.elveza.android.base.stock.StockPageView.StockController;
import com.elveza.android.base.stock.StockPageView.TouchListener;
import com.elveza.android.common.activity.HkUsaTradeBaseFrameActivity;
import com.elveza.android.common.activity.TradeBuySellPriceSettingActivity;
import com.elveza.android.common.activity.TradeHKEntryActivity;
import com.elveza.android.common.keyboard.KeyboardManager;
import com.elveza.android.common.keyboard.TouchOutsideChecker;
import com.elveza.android.common.model.DictLabelItem;
import com.elveza.android.common.model.KeyItem;
import com.elveza.android.common.trade.TradeConstants;
import com.elveza.android.common.trade.TradeDialogs;
import com.elveza.android.data.DataBundle;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.hk.trade.fragment.HkProtocolFragment;
import com.elveza.android.hk.trade.order.PriceTickHelper;
import com.elveza.android.hk.trade.widget.AmountChoosePopup;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.mvp.segment.Segment;
import com.elveza.android.router.action.link.builder.ActionLauncher;
import com.elveza.android.router.action.link.builder.EntryBuilder;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.TradeFlag;
import com.elveza.android.sdk.net.socket.protocol.p5512.P5512Protocol;
import com.elveza.android.trade.R;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.trade.ui.TradeMinusPlusButton;
import com.elveza.android.trade.util.CommonUtils;
import com.elveza.android.trade.util.NumberUtils;
import com.elveza.android.trade.util.TextSource;
import com.elveza.android.usa.trade.UsaTradeHelper;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.popup.PopupListWindow;
import com.elveza.home.config.TradeHkUsaConfigManager;
import com.elveza.service.hk.trade.bean.PriceSpread;
import com.elveza.service.hk.trade.bean.StockInfo;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.hk.trade.common.UsaEntrustPeriod;
import com.elveza.service.hk.trade.common.UsaEntrustSeatType;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.bean.quote.BuySellFiveRespData;
import com.elveza.service.trade.bean.quote.StockGroupPriceData;
import com.elveza.service.trade.minute.HqRespPackage5512Parser;
import com.elveza.service.trade.minute.Quote5056Parser;
import com.elveza.stock.util.StockMarketUtil;
import com.elveza.stock.util.TradePricePrefs;
import skin.lib.SkinManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 交易页面中的价格、数量、仓位、买五、卖五
 */
public abstract class TradePriceAmountBaseSegment extends Segment implements TradePageContract.TradePageListener,
        EditTextWithDel.KeyboardStateCallback {

    /**
     * Root view handed to the constructor; bindViews finds every input, button and label under it.
     */
    private View rootView;
    /**
     * Set by initPresenter before init runs. Almost every handler reads or writes order state
     * through it, and bindViews already uses it through refreshKeyboardKeys and refreshViewState.
     */
    protected TradePageContract.Presenter presenter;
    /**
     * Gets loadData after each amount edit, through refreshQuoteHelper, and when the keyboard
     * hides. It gets showMessage from onDismissDialog. Only refreshQuoteHelper checks it for null
     * first.
     */
    protected BuySellActions eventCallback;

    /**
     * Keeps the last dialog built by onShowDialog, so a repeat call can dismiss the one showing
     * before it builds another.
     */
    private AlertDialog mLoginWornDialog = null;

    /**
     * Shared by the plus/minus buttons, the custom price and ratio layouts, the order attribute
     * row, the trade type row and the funds link. Every click is first logged with the label from
     * getViewText, which is empty for ids missing from viewTextMap.
     */
    protected View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            EMLogEvent.logEvent(getContext(), getViewText(v.getId()));

            // Price minus first applies the code-100 KeyItem from createPriceSetting, the code
            // that applySelectedBsPrice and onCancelClick test on presenter.getBuyInfo(). It then
            // hands the trimmed price text and the price decimals to presenter.setOrderCount.
            // Keyboard key -23 makes the same setOrderCount call for a focused price field.
            if (v.getId() == R.id.button_price_minus) {//减一挡
                presenter.applyOrderInfo(createPriceSetting());
                presenter.setOrderCount(priceInput.getRealText().toString().trim(), getPriceDecimals());
            } else if (v.getId() == R.id.button_price_plus) {//加一挡
                presenter.applyOrderInfo(createPriceSetting());
                presenter.setStockPosition(priceInput.getRealText().toString().trim(), getPriceDecimals());
            } else if (v.getId() == R.id.button_amount_minus) {//减一份
                presenter.setExchangeCode(amountInput.getRealText().toString().trim());
            } else if (v.getId() == R.id.button_amount_plus) {//加一份
                presenter.setStockCode(amountInput.getRealText().toString().trim());
            } else if (v.getId() == R.id.order_attr_desc) {//订单属性
                presenter.showPopupWindow(getParentActivity(), v);
            } else if (v.getId() == R.id.trade_type_layout) {//设置交易类型
                // The trade type row does nothing unless isAmountEnabled holds, which by default
                // means presenter.isMarginEnabled().
                if (isAmountEnabled()) {
                    presenter.setStock(getStock());
                }
            } else if (v.getId() == R.id.ll_price_custom) {//自定义价格
                showPriceCustomPopup();
            } else if (v.getId() == R.id.ll_amount_custom) {//自定义比例
                showAmountCustomPopup();
            } else if (v.getId() == R.id.tv_rz_open) {

                openFundsLink();
            }
        }
    };

    //视图文本映射集合
    protected HashMap<Integer, TextSource> viewTextMap;

    protected LinearLayout tradeChoiceLayout;
    private ImageView tradeChoiceIcon;
    /**
     * onTradeDictChanged shows this with a clickable help icon under the sgd dictionary and with a
     * fixed tip under apxjp for matching stocks; it hides it for other dictionaries.
     */
    protected TextView secretTradeTipsText;
    /**
     * Installed as the left-key handler of both inputs in bindViews, so it gets key codes from
     * their custom keyboard. Most branches act only on whichever input has focus. Codes it does
     * not handle go to onKeyboardKeyPressed for subclasses.
     */
    private Handler keyEventHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Works like the minus button of the focused field. If neither input has focus,
                // nothing happens.
                case -23:
                    if (priceInput.hasFocus()) {
                        presenter.setOrderCount(priceInput.getRealText().toString().trim(), getPriceDecimals());
                    }
                    if (amountInput.hasFocus()) {
                        presenter.setExchangeCode(amountInput.getRealText().toString().trim());
                    }
                    break;
                // Works like the plus button of the focused field, using the same presenter calls
                // as clickListener.
                case -22:
                    if (priceInput.hasFocus()) {
                        presenter.setStockPosition(priceInput.getRealText().toString().trim(), getPriceDecimals());
                    }
                    if (amountInput.hasFocus()) {
                        presenter.setStockCode(amountInput.getRealText().toString().trim());
                    }
                    break;
                case -3:
                    KeyboardManager.getInstance().hideAll();
                    break;
                case -201://清除价格和数量的输入框
                    if (priceInput.hasFocus()) {
                        priceInput.setText("");
                    }
                    if (amountInput.hasFocus()) {
                        amountInput.setText("");
                    }
                    break;
                // In US mode this key submits with no input check. In other modes
                // presenter.isInputValid() must pass, or else a trade tip for the mode and page
                // index is shown. Submitting applies a KeyItem with code 200, the code
                // applySelectedBsPrice turns into the latest price string.
                case -33:
                    boolean isSubmit = false;
                    if (TradeConstants.usaCode.equals(getTradeMode())) {
                        isSubmit = true;
                    } else if (presenter.isInputValid()) {
                        isSubmit = true;
                    }
                    if (isSubmit) {
                        KeyItem keyItem = new KeyItem(200, LocaleResources.getString("", ""), isSubmit);
                        presenter.applyOrderInfo(keyItem);
                        //关闭键盘
                        KeyboardManager.getInstance().hideAll();
                    } else {
                        TradeDialogs.showTradeTipByType(getParentFragment(), getTradeMode(), presenter.getPageIndex());
                    }
                    break;
                // Keys -202 and -203 apply the presenter's sell-price and sell items, whose texts
                // refreshKeyboardKeys shows as these keys' labels. Both keys need valid input and
                // otherwise show the trade tip.
                case -202:
                    if (presenter.isInputValid()) {
                        presenter.applyOrderInfo(presenter.getSellPriceInfo());
                        //关闭键盘
                        KeyboardManager.getInstance().hideAll();
                    } else {
                        TradeDialogs.showTradeTipByType(getParentFragment(), getTradeMode(), presenter.getPageIndex());
                    }
                    break;
                case -203:
                    if (presenter.isInputValid()) {
                        presenter.applyOrderInfo(presenter.getSellInfo());
                        //关闭键盘
                        KeyboardManager.getInstance().hideAll();
                    } else {
                        TradeDialogs.showTradeTipByType(getParentFragment(), getTradeMode(), presenter.getPageIndex());
                    }
                    break;
                // Switches to the manual price setting and writes the trade type text, shown as
                // this key's subtitle, into the price input; onQuantityChanged targets priceInput.
                // It then hides the keyboard.
                case -204:
                    presenter.applyOrderInfo(createPriceSetting());
                    onQuantityChanged(getKeyboardSubText());
                    KeyboardManager.getInstance().hideAll();
                    break;
                default:
                    onKeyboardKeyPressed(msg.what);
                    break;
            }
        }
    };

    /**
     * 可子类实现，处理键盘输入
     */
    protected void onKeyboardKeyPressed(int eventKey) {
    }

    protected RelativeLayout tradeTypeLayout;
    protected TextView orderAttrText;
    /**
     * Created on first use by showOrderAttrPopup and reused after that.
     */
    protected PopupListWindow orderAttrPopup;

    //价格和数量所在的父布局
    protected LinearLayout amountLayout;
    //输入框左右的调整按钮
    private TradeMinusPlusButton priceMinusButton;
    /**
     * While either price button reports isClicking, priceWatcher skips its count refresh.
     * updateBuySellPrices sets the labels of both price buttons.
     */
    private TradeMinusPlusButton pricePlusButton;
    private TradeMinusPlusButton amountMinusButton;
    private TradeMinusPlusButton amountPlusButton;
    /**
     * Code reads both inputs through getRealText(), not getText(), wherever it needs their values.
     */
    protected EditTextWithDel priceInput;
    protected EditTextWithDel amountInput;
    protected TextView priceHintText;
    /**
     * Holds the amount-times-price total from updateTotalMoney, or the placeholder when that
     * computation throws or the price is locked.
     */
    private TextView moneyValueText;//交易金额
    /**
     * Visible only while presenter.isSubmitting() is true, as set in refreshViewState and
     * onOrderConfirmed.
     */
    protected TextView buyUsableMoneyRzText;
    private TextView rzOpenText;//融资开户

    /**
     * The custom price and ratio controls use states 0 to 3, handled by applyPriceCustomState and
     * setAmountCustomState.
     */
    private LinearLayout priceCustomLayout;
    private ImageView priceCustomIcon;
    private TextView priceCustomText;
    private LinearLayout amountCustomLayout;
    private ImageView amountCustomIcon;

    /**
     * Created on first use; its item click and dismiss listeners are set again on every show.
     */
    protected PopupListWindow priceSettingPopup;
    protected AmountChoosePopup amountSettingPopup;
    private TextView buyUsableMoneyText;//买入可用
    private TextView sellUsableAmountText;
    private TextView usedMoneyAmount;//已用资金数值
    private LinearLayout usedMoneyLayout;//已用资金布局

    /**
     * Either the VT or the IB period view, chosen by createEntrustPeriodView. It is rebuilt on
     * account change, and getTradeFlagPresenter returns its presenter.
     */
    private AbsUsaEntrustPeriodView entrustPeriodView;
    private View belowPeriodLine;

    /**
     * updateSeatVisibility shows this when the entered HK price lies more than 24 ticks outside
     * the best bid or ask.
     */
    private LinearLayout priceLimitTipLayout = null;

    /**
     * Zero means not yet known. getPriceDecimals and getAmountDecimals fill these lazily from the
     * quote, and onRefresh sets them back to zero for the next stock.
     */
    private int priceDecimals, amountDecimals;

    /**
     * When a call-auction dictionary is chosen, the decimal price typed before it is kept here.
     * onTradeDictChanged puts it back when that dictionary is left and then clears it; onRefresh
     * also clears it.
     */
    private String savedPrice;
    /**
     * Set by onOrderSubmitted under the sgd dictionary. onTradeDictChanged restores it into the
     * amount input once another dictionary is chosen.
     */
    private String savedAmount;

    /**
     * Used to hide the keyboard on outside touches only when the parent activity is not an
     * HkUsaTradeBaseFrameActivity.
     */
    private StockController touchDispatcher;
    /**
     * Set by onSubmitClick just before a quote-driven price fill, so priceWatcher calls
     * onLoadingChanged(false) for that change even while trading is open.
     */
    private boolean fromFiveDataUpdate;

    //最新的价格数据
    private BuySellFiveRespData buySellFiveData = new BuySellFiveRespData();
    /**
     * Both quote objects are allocated once and refilled in place by requestBuySellFiveData.
     * Callers get these same instances back.
     */
    private StockGroupPriceData stockGroupPriceData = new StockGroupPriceData();

    /**
     * Runs for every price change, including those made in code by setBsPrice, onTradeDictChanged
     * and refreshViewState.
     */
    private TextWatcher priceWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            Logger.info(TAG, priceInput.isFocused() + ">>>>>>>>afterTextChanged>>>>>>>>>");
            // The count refresh is skipped while a price button is mid-click, and also while the
            // price field is focused if isPriceFieldFocusLocked returns true. Otherwise
            // onLoadingChanged(false) runs when trading is not open, or when the change came from
            // onSubmitClick. A user edit during open trading does not trigger it.
            // fromFiveDataUpdate is cleared only on this path.
            if (!(isPriceFieldFocusLocked() && priceInput.isFocused())
                    && !priceMinusButton.isClicking()
                    && !pricePlusButton.isClicking()) {
                boolean realTimeFiveDataCommandSent = presenter.isTradingOpen() && !fromFiveDataUpdate;
                if (!realTimeFiveDataCommandSent) {
                    onLoadingChanged(false);
                }
                fromFiveDataUpdate = false;
            }

            updateKeyboardEnableKeys(priceInput);
            String priceStr = s != null ? s.toString() : "";
            updateBuySellPrices(priceStr);
            // A-share stocks that have stock info are checked against price limits through
            // uiHandler message 6 instead of updating the total at once. Each edit queues one such
            // message, and message 6 updates the total only when presenter.validateOrder passes.
            if (getStock() != null && getStock().isAShare() && getStockInfo() != null) {
                //延迟500ms再校验价格
                uiHandler.sendEmptyMessageDelayed(6, 500);
            } else {
                updateTotalMoney();
            }
            // Re-checks the far-from-market price tip after every price change.
            updateSeatVisibility();
        }
    };

    /**
     * An amount edit recomputes the total and the key enablement, then asks eventCallback to
     * reload data.
     */
    private TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateTotalMoney();
            updateKeyboardEnableKeys(amountInput);
            refreshQuoteHelper();
        }
    };

    /**
     * 更新键盘是否可用
     */
    protected void updateKeyboardEnableKeys(EditTextWithDel curEdt) {

        // Starts enabled and is switched off by the first failing check: empty price, then empty
        // amount, then no stock code with market. For example, a typed price with an empty amount
        // disables both keys.
        boolean keyEnable = true;

        //价格或数量为空时置为不可用
        if (priceInput != null && TextUtils.isEmpty(priceInput.getRealText().toString())) {
            keyEnable = false;
        }
        if (keyEnable) {
            if (amountInput != null && TextUtils.isEmpty(amountInput.getRealText().toString())) {
                keyEnable = false;
            }
        }
        //没有输入股票代码时置为不可用
        if (keyEnable) {
            String stockCode = getStock() != null ? getStock().getStockCodeWithMarket() : "";
            if (TextUtils.isEmpty(stockCode)) {
                keyEnable = false;
            }
        }

        // The price and amount key codes always get the same flag. The map is set on the input
        // passed in, which is the one whose text or keyboard just changed.
        HashMap<Integer, Boolean> keyMap = new HashMap<>();
        keyMap.put(getPriceKeyCode(), keyEnable);
        keyMap.put(getAmountKeyCode(), keyEnable);
        curEdt.setKeyboardEnableKeysMap(keyMap);
    }

    /**
     * Key codes whose enabled state updateKeyboardEnableKeys controls; subclasses can override
     * them to target other keys.
     */
    protected int getPriceKeyCode() {
        return -27;
    }

    protected int getAmountKeyCode() {
        return -28;
    }

    /**
     * 为true时，价格输入框有焦点时不刷新最大可买卖数量
     */
    protected boolean isPriceFieldFocusLocked() {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Reset here so the first requestWhenAccountChange after creation skips
        // onLoadingChanged(true). The preference listener added here is removed in onDestroy.
        accountRequested = false;
        TradePricePrefs.addListener(preferenceListener);
    }

    public TradePriceAmountBaseSegment(Fragment fragment, @NonNull View rootView) {
        // Field initializers such as the handlers and text watchers have run once super returns,
        // so bindViews can attach them. initPresenter must leave presenter set before init runs.
        super(fragment, rootView);
        this.rootView = rootView;

        initPresenter();
        initKeyMap();
        init();
    }

    protected void initKeyMap() {
        viewTextMap = new HashMap<>();
    }

    /**
     * Only binds views. It runs from the constructor, so a subclass override runs before the
     * subclass's own fields are initialized.
     */
    public void init() {
        bindViews();
    }


    /**
     * 绑定布局
     */
    private void bindViews() {
        // The subclass supplies the keyboard container, and both inputs share it.
        LinearLayout keyboardContainer = getKeyboardContainer();

        priceInput = rootView.findViewById(R.id.buy_sell_price);
        // When the price field gains focus, the price setting becomes manual and the key labels,
        // colors and subtitle are refreshed before the subclass hook onPriceFocusChanged runs.
        priceInput.setmListener(new EditTextWithDel.InputStateListener() {
            @Override
            public void onFocusChanged2(boolean hasFocus) {
                if (hasFocus) {
                    presenter.applyOrderInfo(createPriceSetting());
                    refreshKeyboardKeys();
                    refreshKeyboardSubData();
                }
                onPriceFocusChanged(hasFocus);
            }

            @Override
            public void onClear() {
                TradePriceAmountBaseSegment.this.onClear();
            }
        });
        // An InputFilter returning null keeps the typed text as it is; a non-null return replaces
        // the inserted slice.
        priceInput.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (TextUtils.isEmpty(source)) {
                    return null;
                } else {
                    String destStr = dest.toString();
                    String[] parts = destStr.split("");
                    if (parts.length > 1) {
                        int v = parts[1].length() + 1 - 4;
                        if (v > 0 && dstart > destStr.length() - 1 - 4) {
                            return source.subSequence(start, end - v);
                        }
                    }
                }
                return null;
            }
        }});
        priceInput.setupKeyboardViewContainer(keyboardContainer);

        amountInput = rootView.findViewById(R.id.buy_sell_amount);
        amountInput.setmListener(new EditTextWithDel.InputStateListener() {
            @Override
            public void onFocusChanged2(boolean hasFocus) {
                onAmountFocusChanged(hasFocus);
            }

            @Override
            public void onClear() {
            }
        });
        amountInput.setupKeyboardViewContainer(keyboardContainer);
        // Both inputs send their keyboard keys to keyEventHandler.
        amountInput.setLeftKeyHandler(keyEventHandler);

        // The watchers are added before refreshViewState runs below. Clearing the inputs there
        // therefore already goes through priceWatcher and amountWatcher and their presenter calls.
        priceInput.addTextChangedListener(priceWatcher);
        priceInput.setLeftKeyHandler(keyEventHandler);
        amountInput.addTextChangedListener(amountWatcher);

        // Keyboard show events from either input arrive at onKeyboardShow.
        priceInput.setKeyBoardStateCallback(this);
        amountInput.setKeyBoardStateCallback(this);

        priceHintText = rootView.findViewById(R.id.buy_sell_hint);

        buyUsableMoneyRzText = rootView.findViewById(R.id.buy_usable_money_rz);

        rzOpenText = rootView.findViewById(R.id.tv_rz_open);

        sellUsableAmountText = rootView.findViewById(R.id.sell_usable_amount);

        amountLayout = rootView.findViewById(R.id.buy_sell_amount_layout);

        //加减
        priceMinusButton = rootView.findViewById(R.id.button_price_minus);
        pricePlusButton = rootView.findViewById(R.id.button_price_plus);
        amountMinusButton = rootView.findViewById(R.id.button_amount_minus);
        amountPlusButton = rootView.findViewById(R.id.button_amount_plus);

        priceCustomLayout = rootView.findViewById(R.id.ll_price_custom);
        priceCustomIcon = rootView.findViewById(R.id.iv_price_custom);
        priceCustomText = rootView.findViewById(R.id.tv_price_custom);

        amountCustomLayout = rootView.findViewById(R.id.ll_amount_custom);
        amountCustomIcon = rootView.findViewById(R.id.iv_amount_custom);

        moneyValueText = rootView.findViewById(R.id.tv_money_value);
        buyUsableMoneyText = rootView.findViewById(R.id.buy_usable_money);

        usedMoneyLayout = rootView.findViewById(R.id.used_money_layout);
        usedMoneyAmount = rootView.findViewById(R.id.used_money_amount);

        rootView.findViewById(R.id.order_attr_desc).setOnClickListener(clickListener);
        tradeTypeLayout = rootView.findViewById(R.id.trade_type_layout);
        orderAttrText = rootView.findViewById(R.id.order_attr_text_view);

        tradeChoiceLayout = rootView.findViewById(R.id.trade_choice_layout);
        tradeChoiceIcon = rootView.findViewById(R.id.iv_trade_choice);

        secretTradeTipsText = rootView.findViewById(R.id.tv_trade_hk_secret_trade_tips_brs);

        // Picks and binds the US period view now; requestWhenAccountChange rebuilds it when the
        // account changes.
        entrustPeriodView = createEntrustPeriodView();

        belowPeriodLine = findViewById(R.id.line_below_period);
        priceLimitTipLayout = (LinearLayout) findViewById(R.id.ll_price_limit_tip);

        //加减侦听
        priceMinusButton.setOnClickListener(clickListener);
        pricePlusButton.setOnClickListener(clickListener);
        amountMinusButton.setOnClickListener(clickListener);
        amountPlusButton.setOnClickListener(clickListener);

        //自定义
        priceCustomLayout.setOnClickListener(clickListener);
        amountCustomLayout.setOnClickListener(clickListener);

        //融资开户
        rzOpenText.setOnClickListener(clickListener);

        tradeTypeLayout.setOnClickListener(clickListener);

        // Subclass views are set up after the shared views exist but before refreshViewState sets
        // the first enabled states.
        setupSubclassViews();

        refreshViewState();
        amountInput.setmKeyboardType(21);
        priceInput.setmKeyboardType(41);

        // Fills the keyboard labels, colors and subtitle before first use. Later calls come from
        // focus and keyboard-show events.
        refreshKeyboardKeys();
        refreshKeyboardSubData();

        // 键盘弹出时，点击输入框以外的区域隐藏键盘
        registerTouchViews();
    }

    protected abstract void setupSubclassViews();

    /**
     * Both branches hide every keyboard when a touch lands outside the two inputs while a keyboard
     * is showing. The activity route is used when available. Otherwise nothing is registered until
     * setTouchDispatcher supplies a dispatcher and calls this again.
     */
    public void registerTouchViews() {
        final ArrayList<View> touchViews = new ArrayList<>();
        touchViews.add(priceInput);
        touchViews.add(amountInput);
        // The subclass hook gets the same list the listeners keep, so views it adds count as
        // inside and touches on them do not hide the keyboard.
        registerOutsideTouchViews(touchViews);
        if (getParentActivity() instanceof HkUsaTradeBaseFrameActivity) {
            ((HkUsaTradeBaseFrameActivity) getParentActivity()).setTouchEventListener(new HkUsaTradeBaseFrameActivity.TouchEventListener() {
                @Override
                public void onTouchEvent(MotionEvent ev) {
                    if (KeyboardManager.getInstance().isShowing()) {
                        if (TouchOutsideChecker.isTouchOutside(ev, touchViews)) {
                            KeyboardManager.getInstance().hideAll();
                        }

                    }
                }
            });
        } else {
            if (touchDispatcher != null) {
                touchDispatcher.setTouchListener(new TouchListener() {
                    @Override
                    public void onTouchEvent(MotionEvent ev) {
                        if (KeyboardManager.getInstance().isShowing()) {
                            if (TouchOutsideChecker.isTouchOutside(ev, touchViews)) {
                                KeyboardManager.getInstance().hideAll();
                            }

                        }
                    }
                });
            }
        }
    }

    /**
     * Default adds nothing; see registerTouchViews for how added views are used.
     */
    protected void registerOutsideTouchViews(ArrayList<View> touchViews) {

    }

    /**
     * Keys -202 and -203 take labels from the presenter's sell-price and sell items. They are
     * dimmed when input is invalid, matching keyEventHandler, which refuses them then. Key -33
     * keeps the default color in US mode because it submits there without validation.
     */
    private void refreshKeyboardKeys() {
        if (priceInput == null) {
            return;
        }

        Map<Integer, String> keyboardMainData = new HashMap<>();
        keyboardMainData.put(-202, presenter.getSellPriceInfo().getText());
        keyboardMainData.put(-203, presenter.getSellInfo().getText());

        priceInput.setKeyboardMainData(keyboardMainData);

        HashMap<Integer, ColorStateList> colorMap = new HashMap<>();
        ColorStateList color;
        if (presenter.isInputValid()) {
            color = SkinManager.getInstance().getColorStateList(R.color.kb_default_text_color);
        } else {
            color = SkinManager.getInstance().getColorStateList(R.color.selector_normal_color66_p30_pressed_color66_p30);
        }
        colorMap.put(-202, color);
        colorMap.put(-203, color);

        if (TradeConstants.usaCode.equals(getTradeMode())) {
            ColorStateList rightColor = SkinManager.getInstance().getColorStateList(R.color.kb_default_text_color);

            colorMap.put(-33, rightColor);
        } else {
            colorMap.put(-33, color);
        }

        priceInput.setKeyTextColorMap(colorMap);
    }

    /**
     * 刷新键盘副标题数据
     */
    public void refreshKeyboardSubData() {
        if (priceInput == null) {
            return;
        }

        // Edits the keyboard's current subtitle map, so subtitles for other keys are kept. Only
        // -204 is added, or removed when the trade type text is empty.
        Map<Integer, String> subData = priceInput.getKeyboardSubData();
        String qText = getKeyboardSubText();
        if (TextUtils.isEmpty(qText)) {
            subData.remove(-204);
        } else {
            subData.put(-204, qText);
        }
        priceInput.setKeyboardSubData(subData);
    }

    private String getKeyboardSubText() {
        return presenter.getTradeTypeText();
    }

    /**
     * Re-labels the keyboard keys only when the stored buy or sell price setting changes; other
     * preference keys are ignored.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if ("trade_buy_sell_price_setting_buy".equals(key) || "trade_buy_sell_price_setting_sell".equals(key)) {
                refreshKeyboardKeys();
            }
        }
    };

    /**
     * Tells requestWhenAccountChange whether it has already run since onCreate.
     */
    private boolean accountRequested = false;


    protected boolean isAmountEnabled() {
        return presenter.isMarginEnabled();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides any keyboard, removes the preference listener added in onCreate, and clears
        // presenter inputs when a presenter exists.
        KeyboardManager.getInstance().hideAll();
        TradePricePrefs.removeListener(preferenceListener);
        if (presenter != null) {
            presenter.clearInputs();
        }
    }


    /**
     * Code 100 marks the manual price setting. applySelectedBsPrice leaves the price untouched
     * while it applies, and the custom price control shows a plain check icon rather than a label.
     */
    protected KeyItem createPriceSetting() {
        return new KeyItem(100, LocaleResources.getString("", ""), true);
    }


    private void openFundsLink() {
        ActionLauncher launcher;
        // Opens the deposit_funds link when presenter.isSubmitting() is true or the user's
        // getSfzbmdn flag is false, and the upgrade_margin_account link otherwise. Nothing opens
        // if the builder yields no launcher.
        if (presenter.isSubmitting() || !HkTradeAccountManager.getInstance().getUser().getSfzbmdn()) {
            launcher = new EntryBuilder()
                    .setUrl(TradeHkUsaConfigManager.getInstance().lookUpLinkUrl("deposit_funds"))
                    .setTitleVisible(true)
                    .setFullScreen(false)
                    .build().toLauncher();
        } else {
            launcher = new EntryBuilder()
                    .setUrl(TradeHkUsaConfigManager.getInstance().lookUpLinkUrl("upgrade_margin_account"))
                    .setTitleVisible(true)
                    .setFullScreen(false)
                    .build().toLauncher();
        }
        if (launcher != null) {
            launcher.launch(getContext());
        }
    }


    private void showAmountCustomPopup() {
        // The popup and its listeners are built once. Each show reloads ratio data from
        // presenter.getOrderPanel().
        if (amountSettingPopup == null) {
            amountSettingPopup = new AmountChoosePopup(getParentActivity());
            amountSettingPopup.setRatioListener(new AmountChoosePopup.RatioSelectListener() {
                @Override
                public void onRatioSelected(int ratioCode, String ratioText) {

                    // The ratio text goes to onPriceChanged, which writes it into the amount
                    // input, not the price input.
                    onPriceChanged(ratioText);
                }
            });
            amountSettingPopup.setDismissCallback(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setAmountCustomState(3);
                }
            });
        }

        amountSettingPopup.setRatioData(presenter.getOrderPanel());
        amountSettingPopup.showAt(amountCustomIcon);
        // The control is highlighted with state 2 while the popup shows; state 3 on dismiss
        // restores its enabled or disabled look.
        setAmountCustomState(2);
    }


    private void showPriceCustomPopup() {
        if (priceSettingPopup == null) {
            priceSettingPopup = new PopupListWindow<>(getParentActivity());
        }
        priceSettingPopup.setData(presenter.getTradeRecords());
        // The listener is replaced on every show, while the popup itself is reused.
        priceSettingPopup.setItemClickListener(new PopupListWindow.ItemClickListener<PopupListWindow.PopupItem>() {
            @Override
            public void onItemClick(int position, PopupListWindow.PopupItem popupItem) {
                priceSettingPopup.dismiss();
                // An enabled KeyItem becomes the presenter's price setting. A disabled one only
                // shows a tip, and only when input is invalid. Rows that are not KeyItems are
                // footer entries; only the one whose text matches the localized label opens
                // TradeBuySellPriceSettingActivity.
                if (popupItem instanceof KeyItem) {
                    KeyItem keyItem = (KeyItem) popupItem;
                    if (keyItem.isEnabled()) {
                        presenter.applyOrderInfo(keyItem);
                        priceSettingPopup.addItem(keyItem);
                    } else if (!presenter.isInputValid()) {
                        TradeDialogs.showTradeTipByType(getParentFragment(), getTradeMode(), presenter.getPageIndex());
                    }
                } else {//底部特殊item处理，价格设置
                    if (TextUtils.equals(popupItem.getText(), LocaleResources.getString("", ""))) {
                        getContext().startActivity(new Intent(getContext(), TradeBuySellPriceSettingActivity.class));
                    }
                }
            }
        });

        priceSettingPopup.addItem(presenter.getBuyInfo());
        priceSettingPopup.showAsDropDown(priceCustomLayout, DensityUtil.dpToPx(-94), DensityUtil.dpToPx(-5));

        // Under the manual setting (code 100) the check icon shows while the popup is open.
        if (presenter.getBuyInfo().getCode() == 100) {
            applyPriceCustomState(2, "");
        }

        priceSettingPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                onCancelClick();
            }
        });
    }


    @Override
    public void onCancelClick() {
        // On dismiss, the manual setting returns the control to its idle look with state 3. Any
        // other setting stays highlighted and shows the item text without its first character; a
        // five-character label shows its last four. Empty or null text passes through unchanged.
        if (presenter.getBuyInfo().getCode() == 100) {
            applyPriceCustomState(3, "");
        } else {
            String text = presenter.getBuyInfo().getText();
            applyPriceCustomState(2, text != null && text.length() > 0 ? text.substring(1) : text);
        }
        updateSeatVisibility();
    }


    protected void refreshViewState() {
        // Does nothing while the fragment is detached. Otherwise it resets hint, total and usable
        // texts to placeholders and clears both inputs, which runs the text watchers. It then sets
        // inputs, steppers and custom controls by login state; the steppers also need a stock
        // code.
        if (!getParentFragment().isAdded()) return;
        priceHintText.setVisibility(View.GONE);
        moneyValueText.setText(PriceFormatter.PLACEHOLDER);

        setHighlightText(buyUsableMoneyRzText, getBuyUsableMoneyText(), new String[]{PriceFormatter.PLACEHOLDER},
                ResourceUtil.getColor(R.color.em_skin_color_316));
        buyUsableMoneyRzText.setVisibility(presenter.isSubmitting() ? View.VISIBLE : View.GONE);

        setHighlightText(buyUsableMoneyText, getSellUsableAmountText(), new String[]{PriceFormatter.PLACEHOLDER},
                ResourceUtil.getColor(R.color.em_skin_color_316));
        sellUsableAmountText.setText(buildHighlightSpan(LocaleResources.getString("", "") + " " + PriceFormatter.PLACEHOLDER + LocaleResources.getString("", ""),
                new String[]{PriceFormatter.PLACEHOLDER},
                new int[]{SkinManager.getInstance().getColor(R.color.em_skin_color_413)}));


        // With no logged-in user, every input, stepper and custom control is disabled, so the
        // segment cannot take an order.
        if (!HkTradeAccountManager.getInstance().isCurrentHasLoginUser()) {
            pricePlusButton.setEnabled(false);
            priceMinusButton.setEnabled(false);
            priceInput.setHint(LocaleResources.getString("", ""));
            priceInput.setText("");
            priceInput.setEnabled(false);
            priceInput.setClickable(false);
            amountPlusButton.setEnabled(false);
            amountMinusButton.setEnabled(false);
            amountInput.setHint(LocaleResources.getString("", ""));
            amountInput.setText("");
            amountInput.setEnabled(false);
            amountInput.setClickable(false);
            setPriceCustomState(1);
            setAmountCustomState(1);
        } else {
            priceInput.setHint(LocaleResources.getString("", ""));
            priceInput.setText("");
            priceInput.setEnabled(true);
            priceInput.setClickable(true);
            amountInput.setHint(LocaleResources.getString("", ""));
            amountInput.setText("");
            amountInput.setEnabled(true);
            amountInput.setClickable(true);
            setPriceCustomState(0);
            setAmountCustomState(0);

            //没有股票代码时加减按钮不可用
            if (TextUtils.isEmpty(getStockCode())) {
                pricePlusButton.setEnabled(false);
                priceMinusButton.setEnabled(false);
                amountPlusButton.setEnabled(false);
                amountMinusButton.setEnabled(false);
            } else {
                pricePlusButton.setEnabled(true);
                priceMinusButton.setEnabled(true);
                amountPlusButton.setEnabled(true);
                amountMinusButton.setEnabled(true);
            }
        }
        // Ends by updating the entrust period visibility for the current mode and dictionary.
        refreshState();
    }


    /**
     * Subclass hooks. Both return null here, so requestBuySellFiveData yields data only when a
     * subclass overrides one of them.
     */
    public BuySellFiveRespData getCachedBuySellFive() {
        return null;
    }

    public DataBundle getQuoteData() {
        return null;
    }

    public BuySellFiveRespData requestBuySellFiveData() {

        try {

            // A cached five-level result from the subclass is returned as is, before any parsing.
            if (getCachedBuySellFive() != null) {
                return getCachedBuySellFive();
            }

            if (getQuoteData() == null || getStock() == null) {
                return null;
            }

            // HK and US stocks are parsed with HqRespPackage5512Parser, and US extended-hours
            // prices are then applied. Other markets go through Quote5056Parser. Both fill the
            // shared stockGroupPriceData and buySellFiveData in place.
            if (getStock().isGangGu() || getStock().isUSA()) {

                HqRespPackage5512Parser.parseMapData(getStock().getStockCodeWithMarket(), stockGroupPriceData, buySellFiveData, getQuoteData());
                applyPrePostPrice(getQuoteData());

            } else {
                Quote5056Parser.fillStockData(stockGroupPriceData, buySellFiveData, getQuoteData());
            }

            return buySellFiveData;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * These templates are also what the usable-amount click handlers in onOrderConfirmed compare
     * against, to tell the placeholder state from a real value.
     */
    public String getBuyUsableMoneyText() {
        return LocaleResources.getString("", "") + " " + PriceFormatter.PLACEHOLDER + LocaleResources.getString("", "");
    }

    public String getSellUsableAmountText() {
        return LocaleResources.getString("", "") + " " + PriceFormatter.PLACEHOLDER + LocaleResources.getString("", "");
    }

    private void applyPrePostPrice(DataBundle subBundle) {

        // US stocks only. Trade flags are recomputed from pre- and post-market volumes and passed
        // to the period view's presenter; without one the method stops there.
        if (!getStock().isUSA() || subBundle == null) return;

        DataBundle bundle = subBundle.get(P5512Protocol.BODY);
        TradeFlag[] tradeFlags = UsaTradeHelper.getInstance().getTradeFlags(StockGroupPriceData.getTradeFlag(),
                stockGroupPriceData.getUsaPreVolume(), stockGroupPriceData.getUsaPostVolume(), "", "");
        if (getTradeFlagPresenter() == null) return;
        getTradeFlagPresenter().updateTradeFlags(tradeFlags);

        TradeFlag newTradeFlag = UsaTradeHelper.getInstance().getQuoteTradeFlag(getTradeFlagPresenter().getTradeFlags());
        Logger.info(TAG, ">>>setPrePostPrice>>>quoteTradeFlag=" + newTradeFlag);

        // Before regular trading, the pre-trade price from the body is used, falling back to the
        // stored one. It becomes the new price only when above zero.
        if (bundle != null && TradeFlag.BeforeTrading.equals(newTradeFlag)) {
            Logger.info(TAG, ">>>setPrePostPrice>>>UsaPreTradePrice=" + stockGroupPriceData.getUsaPreTradePrice() + "NewPrice=" + stockGroupPriceData.getNewPrice());

            long tzz_zxjg = bundle.get(P5512Protocol.USA_PRE_TRADE_PRICE,
                    Long.valueOf(stockGroupPriceData.getUsaPreTradePrice())).longValue();

            long currentPrice = tzz_zxjg;
            if (currentPrice > 0) {
                Logger.info(TAG, ">>>setPrePostPrice>>>currentPrice=" + currentPrice);
                stockGroupPriceData.setNewPrice(currentPrice);
                stockGroupPriceData.setStrNewPrice(PriceFormatter.formatPrice((int) currentPrice, stockGroupPriceData.getDelLen(), stockGroupPriceData.getDelLen2()));
            }
            // In both extended sessions the best bid and ask and their counts are set to zero
            // after the price update.
            buySellFiveData.buy1 = 0;
            buySellFiveData.buy1_count = 0;
            buySellFiveData.sale1 = 0;
            buySellFiveData.sale1_count = 0;


        } else if (bundle != null && TradeFlag.AfterTrading.equals(newTradeFlag)) {
            Logger.info(TAG, ">>>setPrePostPrice>>>UsaPostTradePrice=" + stockGroupPriceData.getUsaPostTradePrice() + "NewPrice=" + stockGroupPriceData.getNewPrice());

            long tzz_zxjg = bundle.get(P5512Protocol.USA_POST_TRADE_PRICE,
                    Long.valueOf(stockGroupPriceData.getUsaPostTradePrice())).longValue();

            long currentPrice = tzz_zxjg;
            if (currentPrice > 0) {
                Logger.info(TAG, ">>>setPrePostPrice>>>currentPrice=" + currentPrice);
                stockGroupPriceData.setNewPrice(currentPrice);
                stockGroupPriceData.setStrNewPrice(PriceFormatter.formatPrice((int) currentPrice, stockGroupPriceData.getDelLen(), stockGroupPriceData.getDelLen2()));
            }
            buySellFiveData.buy1 = 0;
            buySellFiveData.buy1_count = 0;
            buySellFiveData.sale1 = 0;
            buySellFiveData.sale1_count = 0;

        }

    }

    /**
     * Last value passed to setBsPrice. It is stored even with no logged-in user, so
     * requestWhenAccountChange can apply it after login.
     */
    private String pendingPrice;

    /**
     * 交易输入五档对应的数据操作
     */
    public void setBsPrice(final String bsValue, boolean isCallBack) {
        Logger.error(TAG, "setBSPrice value=" + bsValue + ",shouldFetchPriceFromQuote()=" + shouldFetchPriceFromQuote2());

        // Stored before any check, so a blocked or logged-out call still leaves the value for a
        // later replay.
        pendingPrice = bsValue;

        if (!HkTradeAccountManager.getInstance().isCurrentHasLoginUser()) {
            return;
        }

        // Stops under the call-auction dictionaries, where onTradeDictChanged disables the price
        // input.
        if (presenter.getTradeDict() != null &&
                (HkTradeDict.wtsx_jjsjp.getValue().equals(presenter.getTradeDict().getValue())
                        || HkTradeDict.wtsx_usa_sjp.getValue().equals(presenter.getTradeDict().getValue()))) {
            return;
        }

        // An empty value clears the price input, because onQuantityChanged writes to priceInput.
        if (TextUtils.isEmpty(bsValue)) {
            onQuantityChanged("");
            return;
        }
        //触摸反馈
        if (isCallBack) {
            try {
                Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
            presenter.applyOrderInfo(createPriceSetting());
        }

        if (PriceFormatter.PLACEHOLDER.equals(bsValue)) {
            onQuantityChanged("");
            return;
        }

        // An unchanged value is skipped, which avoids a redundant setText and another priceWatcher
        // run.
        if (TextUtils.equals(priceInput.getRealText().toString().trim(), bsValue)) {
            return;
        }
        // Fills only when shouldFetchPriceFromQuote2 allows it. US exchange codes that pass the
        // NumberUtils comparison are truncated to two decimals. The cursor then moves to the end.
        if (shouldFetchPriceFromQuote2()) {
            if (getStock() != null && StockMarketUtil.isUsExchangeCode(getStock().getStockCodeWithMarket()) && NumberUtils.compare(bsValue, "") >= 0) {
                priceInput.setText(NumberUtils.truncateScale(bsValue, 2), true);
            } else {
                priceInput.setText(bsValue, true);
            }
            priceInput.setSelection(priceInput.length());
        }
    }

    /**
     * 是否应当自动填充报价五档的买卖五档价格到价格输入框
     */
    protected boolean shouldFetchPriceFromQuote2() {
        return true;
    }

    @Override
    public void onError(String message) {
        // Shows the message in a one-button dialog that just dismisses itself.
        DialogUtil.createDialog(getParentActivity(), "", message, LocaleResources.getString("", ""), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    protected abstract void setAmountValue(String amountValue);

    protected void showErrorDialog(String title, String message) {
        String btnMsg = LocaleResources.getString("", "");

        // Built in any case but shown only when a context exists and the parent activity is not
        // finishing.
        AlertDialog dialog = DialogUtil.createStyledAlert(getParentActivity(), btnMsg, title, 3, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        if (getContext() != null && !getParentActivity().isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void onPriceChanged(String newPrice) {
        amountInput.setText(newPrice);
        amountInput.setSelection(amountInput.length());
    }

    @Override
    public void onQuantityChanged(String newQuantity) {
        priceInput.setText(newQuantity);
        priceInput.setSelection(priceInput.length());
    }

    @Override
    public void onRefresh() {
        refreshKeyboardSubData();
        refreshViewState();
        sendUiMessage(4, null);
        priceDecimals = 0;
        amountDecimals = 0;
        savedAmount = "";
        savedPrice = "";
    }

    @Override
    public void onTradeDictChanged(HkTradeDict tradeDict) {
        // Period visibility and the default dictionary are settled first. onShowKeyboardDefault
        // may switch the presenter to apxjp, so later reads of presenter.getTradeDict() can differ
        // from the tradeDict argument.
        updateSeatVisibility2();

        onShowKeyboardDefault();
        HkTradeDict oldDict = presenter.getDefaultTradeDict();

        // Moving into sgd, or having sgd as the presenter's default dictionary, reloads the stock
        // price through the subclass's setStockPrice.
        if (HkTradeDict.wtsx_sgd.getValue().equals(tradeDict.getValue()) || (oldDict != null
                && HkTradeDict.wtsx_sgd.getValue().equals(oldDict.getValue()))) {
            setStockPrice(getTradeMode());
        }

        // Call-auction dictionaries lock the price. A decimal price is kept in savedPrice, the
        // input is cleared and disabled along with its steppers and custom control, and the total
        // and usable texts fall back to placeholders.
        if (HkTradeDict.wtsx_jjsjp.getValue().equals(tradeDict.getValue())
                || HkTradeDict.wtsx_usa_sjp.getValue().equals(tradeDict.getValue())
        ) {

            String curPrice = priceInput.getRealText().toString().trim();
            if (NumberUtils.isDecimal(curPrice)) {
                savedPrice = curPrice;
            }

            priceInput.setHint(LocaleResources.getString("", ""));
            priceInput.setText("");
            priceInput.setEnabled(false);
            priceInput.setClickable(false);
            priceMinusButton.setEnabled(false);
            pricePlusButton.setEnabled(false);
            setPriceCustomState(1);

            priceHintText.setVisibility(View.GONE);
            moneyValueText.setText(PriceFormatter.PLACEHOLDER);


            setHighlightText(buyUsableMoneyRzText, getBuyUsableMoneyText(), new String[]{PriceFormatter.PLACEHOLDER},
                    ResourceUtil.getColor(R.color.em_skin_color_316));
            setHighlightText(buyUsableMoneyText, getSellUsableAmountText(), new String[]{PriceFormatter.PLACEHOLDER},
                    ResourceUtil.getColor(R.color.em_skin_color_316));
        } else {
            priceInput.setHint(LocaleResources.getString("", ""));

            // Restores the price saved on entering call auction. Otherwise the input is cleared
            // only if it still holds the localized label text.
            if (!TextUtils.isEmpty(savedPrice)) {
                priceInput.setText(savedPrice);
            } else if (TextUtils.equals(priceInput.getRealText().toString().trim(), LocaleResources.getString("", ""))) {
                priceInput.setText("");
            }
            priceInput.setEnabled(true);
            priceInput.setClickable(true);
            // Steppers come back only for a logged-in user with a stock code, the same rule
            // refreshViewState uses.
            if (HkTradeAccountManager.getInstance().isCurrentHasLoginUser() && !TextUtils.isEmpty(getStockCode())) {
                priceMinusButton.setEnabled(true);
                pricePlusButton.setEnabled(true);
            }
            setPriceCustomState(0);

            savedPrice = "";
        }

        // sgd requests order detail with flag true for a logged-in user, shows the help tip and
        // disables the whole amount area.
        if (HkTradeDict.wtsx_sgd.getValue().equals(tradeDict.getValue())) {
            if (HkTradeAccountManager.getInstance().isCurrentHasLoginUser()) {
                presenter.setOrderDetailWithFlag(
                        "",
                        "",
                        getStockCode(),
                        "",
                        "",
                        true);
            }

            secretTradeTipsText.setVisibility(View.VISIBLE);

            // 提示语末尾的帮助图标点击事件
            String labelText = LocaleResources.getString("", "") + " ";

            SpannableString session = new SpannableString(labelText);

            // The help icon replaces the trailing space appended to the label, and the clickable
            // span covers that same last character.
            Drawable d = SkinManager.getInstance().getDrawable(R.drawable.td_ic_buysell_broken_help);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            ImageSpan span = new ImageSpan(d);
            session.setSpan(span, labelText.length() - 1, labelText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            session.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {

                    ActionLauncher launcher = new EntryBuilder()
                            .setUrl(TradeHkUsaConfigManager.getInstance().lookUpLinkUrl(""))
                            .setTitleVisible(true)
                            .setFullScreen(false)
                            .build().toLauncher();
                    if (launcher != null) {
                        launcher.launch(getContext());
                    }
                }
            }, labelText.length() - 1, labelText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            secretTradeTipsText.setText(session);
            secretTradeTipsText.setMovementMethod(LinkMovementMethod.getInstance());

            setAmountCustomState(1);
            amountInput.setEnabled(false);
            amountInput.setClickable(false);
            amountMinusButton.setEnabled(false);
            amountPlusButton.setEnabled(false);
        } else {
            secretTradeTipsText.setVisibility(View.GONE);
            setAmountCustomState(0);
            amountInput.setEnabled(true);
            amountInput.setClickable(true);
            if (HkTradeAccountManager.getInstance().isCurrentHasLoginUser() && !TextUtils.isEmpty(getStockCode())) {
                amountMinusButton.setEnabled(true);
                amountPlusButton.setEnabled(true);
            }
            // The amount hint is formatted with the stock info's getmMrdw value when stock info
            // exists.
            StockInfo stockInfo = getStockInfo();
            if (stockInfo != null) {
                amountInput.setHint(String.format(LocaleResources.getString("", ""), getStockInfo().getmMrdw()));
            } else {
                amountInput.setHint(LocaleResources.getString("", ""));
            }

            // A decimal savedAmount from onOrderSubmitted is used once and then cleared. Otherwise
            // the current amount is kept only if it is a decimal.
            if (NumberUtils.isDecimal(savedAmount)) {
                amountInput.setText(savedAmount);
                savedAmount = "";
            } else {
                amountInput.setText(NumberUtils.isDecimal(amountInput.getRealText().toString()) ? amountInput.getRealText().toString() : "");
            }
        }

        // With no logged-in user, refreshViewState runs last and overrides the enabled states set
        // above.
        if (!HkTradeAccountManager.getInstance().isCurrentHasLoginUser()) {
            refreshViewState();
        }

        // Focus moves to the amount input, with the cursor at the end, only when a default
        // dictionary exists.
        if (oldDict != null) {
            amountInput.requestFocus();
            //光标回到最后
            amountInput.setSelection(amountInput.getRealText().toString().length());
        }

        // Uses identity comparison with the apxjp constant; matching stocks then show one of two
        // fixed tips chosen by isSfbrs.
        boolean isApTrade = isCurrentStockSfap(getStockInfo()) && presenter.getTradeDict() == HkTradeDict.wtsx_apxjp;
        if (isApTrade) {
            secretTradeTipsText.setVisibility(View.VISIBLE);
            secretTradeTipsText.setText(isSfbrs(getStockInfo()) ? LocaleResources.getString("", "") : LocaleResources.getString("", ""));
        }

    }

    @Override
    public void onAccountChanged(String code) {
        // Hides keyboards before showing the order attribute list.
        KeyboardManager.getInstance().hideAll();
        showOrderAttrPopup(code);
    }

    protected void showOrderAttrPopup(String code) {
        // The popup is built once, but its data and click listener are set again on every show.
        if (orderAttrPopup == null) {
            orderAttrPopup = new PopupListWindow<DictLabelItem>(getParentActivity());
        }

        orderAttrPopup.setData(presenter.getEntrustItems());
        orderAttrPopup.setItemClickListener(new PopupListWindow.ItemClickListener<DictLabelItem>() {
            @Override
            public void onItemClick(int position, DictLabelItem item) {
                orderAttrPopup.dismiss();
                // A chosen item becomes the presenter's dictionary. It is then added to the popup,
                // as the current dictionary is before each show.
                presenter.setTradeDict(item.getDict());
                orderAttrPopup.addItem(item);
                KeyboardManager.getInstance().hideAll();
            }
        });
        orderAttrPopup.addItem(new DictLabelItem(presenter.getTradeDict()));
        orderAttrPopup.showAsDropDown(tradeChoiceIcon, DensityUtil.dpToPx(-90), DensityUtil.dpToPx(1));
    }

    public void showMessageDialog(String message, final DialogInterface.OnClickListener listener) {
        // Cannot be cancelled by back or outside taps. The button dismisses the dialog and then
        // forwards to the optional listener.
        AlertDialog dialog = DialogUtil.createDialog(getParentActivity(), "", message, LocaleResources.getString("", ""),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onClick(dialog, which);
                        }
                    }
                });
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onStockCodeChanged(String message) {
        // The subclass stores the value, then the presenter's default dictionary is applied again.
        setAmountValue(message);
        presenter.setTradeDict(presenter.getDefaultTradeDict());

        // For a logged-in user, both custom controls are set together: disabled (state 1) when the
        // user's getAgktzt check passes in HK or SA mode, and enabled otherwise.
        if (HkTradeAccountManager.getInstance().isCurrentHasLoginUser()) {
            boolean isHkOrSa = TradeConstants.hkCode.equals(getTradeMode()) || TradeConstants.saCode.equals(getTradeMode());
            boolean isReminded = "".equals(HkTradeAccountManager.getInstance().getUser().getAgktzt()) && isHkOrSa;
            int state = isReminded ? 1 : 0;
            setAmountCustomState(state);
            setPriceCustomState(state);
        }

    }

    @Override
    public void onSelectItem(String item) {
        refreshKeyboardSubData();
    }

    @Override
    public void onOrderSubmitted(String amount, String stockName, String type, String num) {
        // A null or empty amount is replaced before it is shown and highlighted.
        if (amount == null || amount.length() == 0) {
            amount = "";
        }
        String amountDesc = LocaleResources.getString("", "") + " " + amount + LocaleResources.getString("", "");
        int highlightColor = SkinManager.getInstance().getColor(R.color.em_skin_color_135);
        sellUsableAmountText.setText(buildHighlightSpan(amountDesc, new String[]{amount}, new int[]{highlightColor}));
        sellUsableAmountText.setVisibility(View.VISIBLE);
        final String finalAmount = amount;
        // Tapping the label copies a numeric amount into the amount input, except under sgd, where
        // that input is locked.
        sellUsableAmountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isNumber(finalAmount)
                        && !HkTradeDict.wtsx_sgd.getValue().equals(presenter.getTradeDict().getValue())) {
                    amountInput.setText(finalAmount);
                    amountInput.setSelection(amountInput.length());
                }
            }
        });
        // Under sgd the amount cannot be typed. An amount that passes the decimal and comparison
        // checks is shown as the hint and kept in savedAmount, for onTradeDictChanged to restore
        // when sgd is left. Any other value resets the hint.
        if (HkTradeDict.wtsx_sgd.getValue().equals(presenter.getTradeDict().getValue())) {
            if (NumberUtils.isDecimal(amount) && NumberUtils.compare(amount, "") > 0) {
                amountInput.setHint(amount);
                amountInput.setText("");
                savedAmount = amount;
            } else {
                amountInput.setHint(LocaleResources.getString("", ""));
                amountInput.setText("");
            }
        }
    }

    @Override
    public void onSearch(String message) {
        // Posts message 5, so the used-money label shows this text above the price input on the
        // main thread.
        sendUiMessage(5, message);
    }

    @Override
    public void onStockInfoChanged(StockInfo stockInfo) {
        // The stepper labels are refreshed before the sgd early return. The amount hint and
        // stepper values are updated only outside sgd.
        onShowKeyboardDefault();
        String priceStr = priceInput.getRealText().toString().trim();
        updateBuySellPrices(priceStr);
        if (HkTradeDict.wtsx_sgd.getValue().equals(presenter.getTradeDict().getValue())) {
            return;
        }
        if (HkTradeAccountManager.getInstance().isCurrentHasLoginUser()) {
            // The amount hint needs a logged-in user and a non-empty getmMrdw. A non-decimal
            // amount is cleared at the same time.
            if (stockInfo != null && !TextUtils.isEmpty(stockInfo.getmMrdw())) {
                amountInput.setHint(String.format(LocaleResources.getString("", ""), stockInfo.getmMrdw()));
                amountInput.setText(NumberUtils.isDecimal(amountInput.getRealText().toString()) ? amountInput.getRealText().toString() : "");
                amountInput.setSelection(amountInput.getRealText().toString().length());
            }
        }

        if (stockInfo != null) {
            amountMinusButton.setValue(LocaleResources.getString("", ""));
            amountPlusButton.setValue(LocaleResources.getString("", ""));
        }
        // Ends by updating the entrust period visibility.
        refreshState();
    }

    @Override
    public void onShowKeyboard() {
        sendUiMessage(4, null);
    }

    protected void onShowKeyboardDefault() {
        // Forces apxjp for matching stocks, then always refreshes the order attribute label from
        // the presenter's current dictionary.
        if (isCurrentStockSfap(getStockInfo())) {
            presenter.setTradeDict(HkTradeDict.wtsx_apxjp);
        }
        orderAttrText.setText(presenter.getTradeDict().getLabel());
    }

    private void updateSeatVisibility() {
        // Only HK stocks under the four limit-type dictionaries can show the price limit tip;
        // every other case hides it.
        if (getStock() != null && getStock().isGangGu()) {
            try {
                if (HkTradeDict.wtsx_xjp.getValue().equals(presenter.getTradeDict().getValue())
                        || HkTradeDict.wtsx_zqxjp.getValue().equals(presenter.getTradeDict().getValue())
                        || HkTradeDict.wtsx_jjxjp.getValue().equals(presenter.getTradeDict().getValue())
                        || HkTradeDict.wtsx_tbxjp.getValue().equals(presenter.getTradeDict().getValue())
                ) {

                    // Best bid and ask are read from a fresh requestBuySellFiveData call and
                    // formatted with the price decimals before being parsed as doubles.
                    String theOrderStock = priceInput.getRealText().toString();
                    BuySellFiveRespData buySellFiveRespData = requestBuySellFiveData();
                    double buy1_max = Double.parseDouble(PriceFormatter.formatPrice(buySellFiveRespData.buy1, getPriceDecimals()));
                    double sale1_max = Double.parseDouble(PriceFormatter.formatPrice(buySellFiveRespData.sale1, getPriceDecimals()));

                    //递增价格区间
                    PriceSpread priceSpread = PriceTickHelper.findSpreadInclusive(String.valueOf(sale1_max), getSpreadCode());
                    //递减价格区间
                    PriceSpread priceSpread_min = PriceTickHelper.findSpreadExclusive(String.valueOf(buy1_max), getSpreadCode());

                    BigDecimal theLastPrice_max = new BigDecimal(sale1_max);
                    BigDecimal theLastPrice_min = new BigDecimal(buy1_max);
                    //向上、向下各推24个价位
                    for (int i = 0; i < 24; i++) {

                        boolean temp1 = Double.parseDouble(priceSpread.getPriceFrom()) <= theLastPrice_max.doubleValue()
                                && theLastPrice_max.doubleValue() < Double.parseDouble(priceSpread.getPriceTo());

                        boolean temp2 = Double.parseDouble(priceSpread_min.getPriceFrom()) < theLastPrice_min.doubleValue()
                                && theLastPrice_min.doubleValue() <= Double.parseDouble(priceSpread_min.getPriceTo());

                        // When a running price leaves its current spread band, the band is looked
                        // up again, so the step size follows the tick table.
                        if (!temp1) {
                            priceSpread = PriceTickHelper.findSpreadInclusive(String.valueOf(theLastPrice_max), getSpreadCode());
                        }

                        if (!temp2) {
                            priceSpread_min = PriceTickHelper.findSpreadInclusive(String.valueOf(theLastPrice_min), getSpreadCode());
                        }

                        theLastPrice_max = theLastPrice_max.add(new BigDecimal(priceSpread.getSpreadValue()));
                        theLastPrice_min = theLastPrice_min.subtract(new BigDecimal(priceSpread_min.getSpreadValue()));
                    }

                    // With a constant spread of 0.02, a best ask of 10.00 ends at 10.48 and a best
                    // bid of 9.98 ends at 9.50, so a price above 10.48 or below 9.50 shows the
                    // tip.
                    boolean shouw = Double.parseDouble(theOrderStock) > theLastPrice_max.doubleValue();
                    boolean shouw2 = Double.parseDouble(theOrderStock) < theLastPrice_min.doubleValue();

                    priceLimitTipLayout.setVisibility(shouw || shouw2 ? View.VISIBLE : View.GONE);
                } else {
                    priceLimitTipLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                priceLimitTipLayout.setVisibility(View.GONE);

            }

        } else {
            priceLimitTipLayout.setVisibility(View.GONE);
        }
    }

    protected boolean isSfbrs(StockInfo info) {
        return info != null ? "".equals(info.getmSfbrs()) : false;
    }

    protected boolean isCurrentStockSfap(StockInfo info) {
        return info != null ? "".equals(info.getmSfap()) : false;
    }


    /**
     * The mode code is whatever presenter.getErrorMessage() returns, which requestWhenStockChange
     * sets from its roleCode through setErrorMessage. It is compared with TradeConstants codes
     * throughout this class.
     */
    protected String getTradeMode() {
        return presenter.getErrorMessage();
    }

    protected String getStockName() {
        return presenter.getStockName();
    }

    protected String getTradeAccountId() {
        return presenter.getTransferAccountText();
    }

    protected StockInfo getStockInfo() {
        return presenter.getStockInfo();
    }

    /**
     * Centers the used-money label above the anchor's text area. Text width is measured at 11dp
     * plus horizontal padding. With anchor width 300, total right padding 40, left padding 10,
     * left edge 20 and label width 60, the margin is 250/2 + 20 + 10 - 30 = 125.
     */
    private void alignUsedMoneyLayout(int anchorId, EditText anchorView) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) usedMoneyLayout.getLayoutParams();
        Paint paint = new Paint();
        paint.setTextSize(DensityUtil.dpToPx(11));
        int usedMoneyWidth = (int) paint.measureText(usedMoneyAmount.getText().toString()) +
                usedMoneyAmount.getPaddingRight() + usedMoneyAmount.getPaddingLeft();

        layoutParams.addRule(RelativeLayout.ABOVE, anchorId);
        layoutParams.leftMargin =
                ((anchorView.getWidth() - anchorView.getTotalPaddingRight() - anchorView.getPaddingLeft())
                        / 2 + anchorView.getLeft() + anchorView.getPaddingLeft() - usedMoneyWidth / 2);
    }

    /**
     * Routes work through uiHandler so it runs on the main looper.
     */
    private void sendUiMessage(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        uiHandler.sendMessage(msg);
    }

    /**
     * Main-looper handler for internal messages: 1 reports an error and resets the presenter, 4
     * hides the used-money label, 5 shows it with text, and 6 validates the price and updates the
     * total.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    onError(LocaleResources.getString("", ""));
                    presenter.resetState();
                    break;
                case 4:
                    usedMoneyLayout.setVisibility(View.GONE);
                    break;
                case 5:
                    // Cancels any queued hide, so the label just shown stays visible.
                    uiHandler.removeMessages(4);
                    usedMoneyAmount.setText((String) msg.obj);
                    usedMoneyLayout.setVisibility(View.VISIBLE);
                    alignUsedMoneyLayout(R.id.buy_sell_price, priceInput);
                    break;
                case 6:
                    StockInfo stockInfo = getStockInfo();
                    if (stockInfo == null) {
                        return;
                    }
                    // Validates the current price against the stock info's getmSxj and getmXxj
                    // values. The total is updated only when the check passes.
                    if (presenter.validateOrder(priceInput.getRealText().toString(),
                            getStockInfo().getmSxj(), getStockInfo().getmXxj())) {
                        updateTotalMoney();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void updateBuySellPrices(String price) {
        // Needs stock info and a decimal price; otherwise the stepper labels keep their old
        // values.
        if (getStockInfo() == null) {
            return;
        }
        if (!NumberUtils.isDecimal(price)) {
            return;
        }

        // The plus and minus buttons show the next prices built by the presenter helper from the
        // stock, the price, getmZxcj and the spread code.
        pricePlusButton.setValue(presenter.getHelper().buildOrderMessage(getStock(), price, getStockInfo().getmZxcj(), getStockInfo().getJcdm()));
        priceMinusButton.setValue(presenter.getHelper().buildOrderMessageAlt(getStock(), price, getStockInfo().getmZxcj(), getStockInfo().getJcdm()));
    }

    @Override
    public void onLoadingChanged(boolean loading) {
        Logger.info(TAG, "getMaxBuySellCount " + loading);
        // A count request needs either a non-zero price or a call-auction dictionary, plus a stock
        // code.
        boolean isCallAuction = presenter != null && presenter.getTradeDict() != null && isCallAuctionDict(presenter.getTradeDict().getValue());
        if ((priceInput != null && PriceTickHelper.hasNonZeroValue(priceInput)) || isCallAuction) {
            if (!TextUtils.isEmpty(getStockCode())) {
                String priceStr = priceInput.getRealText().toString().trim();
                String NewPriceStr = "";
                // For call-auction dictionaries no price is sent, and the latest price string is
                // passed in its place.
                if (isCallAuction) {
                    priceStr = "";
                    NewPriceStr = getStockGroupPriceData().getStrNewPrice();
                }
                presenter.setOrderDetailFull(getTradeMode(),
                        priceStr,
                        getStockCode(),
                        "",
                        presenter.getTradeDict().getValue(),
                        isTradeReady(),
                        NewPriceStr);
            }
        } else {
            //清空可用金额文本
            setHighlightText(buyUsableMoneyRzText, getBuyUsableMoneyText(), new String[]{PriceFormatter.PLACEHOLDER},
                    ResourceUtil.getColor(R.color.em_skin_color_316));
            // Without a usable price, both usable labels go back to their placeholder templates
            // and the presenter refreshes everything.
            setHighlightText(buyUsableMoneyText, getSellUsableAmountText(), new String[]{PriceFormatter.PLACEHOLDER},
                    ResourceUtil.getColor(R.color.em_skin_color_316));

            presenter.refreshAll();
        }
    }

    /**
     * The same two dictionaries that make onTradeDictChanged disable the price input and make
     * setBsPrice return early.
     */
    private Boolean isCallAuctionDict(String wtsx) {
        return TextUtils.equals(wtsx, HkTradeDict.wtsx_jjsjp.getValue()) ||
                TextUtils.equals(wtsx, HkTradeDict.wtsx_usa_sjp.getValue());
    }

    protected void refreshQuoteHelper() {
        // Copied to a local before the null check and the call.
        BuySellActions callback = eventCallback;
        if (callback != null) {
            callback.loadData();
        }
    }

    public void refreshState() {
        // Only updates the entrust period visibility.
        updateSeatVisibility2();
    }

    /**
     * 根据输入数量与可用数量更新提示文本
     */
    public void updatePriceRangeHint(String stockName, String staticBuyPrice, String specialPrice) {
        try {
            // The hint is built only when the amount input, specialPrice and stockName are
            // numbers, staticBuyPrice passes its comparison and the amount does not exceed
            // staticBuyPrice. Any other case hides the hint.
            String dpValue = amountInput.getRealText().toString().trim();
            if (CommonUtils.isNumber(dpValue)
                    && CommonUtils.isNumber(specialPrice)
                    && CommonUtils.isNumber(stockName)
                    && NumberUtils.compare(staticBuyPrice, "") > 0
                    && NumberUtils.compare(dpValue, staticBuyPrice) <= 0) {

                // True when both staticBuyPrice and the amount exceed stockName; the sell part of
                // the hint is added only then.
                boolean isStopState = NumberUtils.compare(staticBuyPrice, stockName) > 0
                        && NumberUtils.compare(dpValue, stockName) > 0;

                priceHintText.setVisibility(View.VISIBLE);
                String currencyText;
                // The currency word depends on the mode code: one for the ha mode, one for usa and
                // one for all others.
                if (TradeConstants.haCode.equals(getTradeMode())) {
                    currencyText = LocaleResources.getString("", "");
                } else if (TradeConstants.usaCode.equals(getTradeMode())) {
                    currencyText = LocaleResources.getString("", "");
                } else {
                    currencyText = LocaleResources.getString("", "");
                }

                // specialPrice is capped at stockName, and limitValue is the smaller of the amount
                // and that cap. Amount 500, specialPrice 800 and stockName 600 give a cap of 600
                // and a limit of 500.
                if (NumberUtils.compare(specialPrice, stockName) > 0) {
                    specialPrice = stockName;
                }
                String limitValue = NumberUtils.compare(dpValue, specialPrice) > 0 ? specialPrice : dpValue;

                String staticSellPriceText = NumberUtils.compare(dpValue, staticBuyPrice) > 0 ?
                        NumberUtils.subtract3(staticBuyPrice, stockName) :
                        NumberUtils.subtract3(dpValue, stockName);
                String staticBuyPriceText = NumberUtils.compare(dpValue, stockName) > 0 ?
                        NumberUtils.subtract3(stockName, specialPrice) :
                        NumberUtils.subtract3(dpValue, specialPrice);

                // When both differences fail the comparison there is nothing to report, so the
                // hint is hidden and nothing else is built.
                if (NumberUtils.compare(staticBuyPriceText, "") <= 0 && NumberUtils.compare(staticSellPriceText, "") <= 0) {
                    priceHintText.setText("");
                    priceHintText.setVisibility(View.GONE);
                    return;
                }

                String limitText = NumberUtils.compare(limitValue, "") > 0 ?
                        currencyText + LocaleResources.getString("", "") + limitValue + LocaleResources.getString("", "") :
                        "";

                StringBuilder eventBuilder = new StringBuilder().append(LocaleResources.getString("", ""));
                String channelTextKey;
                String channelTextDefault;
                if (TextUtils.equals(presenter.getStockTypeName(), "")) {
                    channelTextKey = "";
                    channelTextDefault = "";
                } else {
                    channelTextKey = "";
                    channelTextDefault = "";
                }
                String eventText = eventBuilder.append(LocaleResources.getString(channelTextKey, channelTextDefault)).toString();

                String buyText = NumberUtils.compare(staticBuyPriceText, "") > 0 ?
                        eventText + LocaleResources.getString("", "") + staticBuyPriceText + LocaleResources.getString("", "") :
                        "";
                String sellText = NumberUtils.compare(staticSellPriceText, "") > 0 && isStopState ?
                        LocaleResources.getString("", "") + staticSellPriceText + LocaleResources.getString("", "") :
                        "";

                // The non-empty parts are joined in this order: limit, buy, sell.
                String[] dataOne = {limitText, buyText, sellText};

                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < dataOne.length; i++) {
                    if (!TextUtils.isEmpty(dataOne[i])) {
                        builder.append(dataOne[i] + "");
                    }
                }

                boolean hasAppendEventText = (!TextUtils.isEmpty(buyText) &&
                        TextUtils.equals(presenter.getStockTypeName(), "")) ||
                        !TextUtils.isEmpty(sellText);

                String taiLiText = hasAppendEventText ? LocaleResources.getString("", "") : "";

                String msg = LocaleResources.getString("", "") +
                        builder.toString().substring(0, builder.toString().length() - 1) +
                        taiLiText + "";

                SpannableString spannableString = new SpannableString(msg);
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        ActionLauncher launcher = new EntryBuilder()
                                .setUrl(TradeHkUsaConfigManager.getInstance().lookUpLinkUrl(""))
                                .setTitleVisible(true)
                                .setFullScreen(false)
                                .build().toLauncher();
                        if (launcher != null) {
                            launcher.launch(getContext());
                        }
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(SkinManager.getInstance().getColor(R.color.em_skin_color_62_1));
                        ds.setUnderlineText(true);
                    }
                };
                // The link span is placed only if the event text is found in the final message.
                int startNum = msg.indexOf(eventText);
                if (startNum != -1) {
                    spannableString.setSpan(clickableSpan, startNum, startNum + eventText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                priceHintText.setText(spannableString);
                priceHintText.setMovementMethod(LinkMovementMethod.getInstance());
            } else {

                priceHintText.setText("");
                priceHintText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any failure while building the hint is only logged; the hint keeps its previous
            // state.
            e.printStackTrace();
        }
    }


    public void resetPresenterState() {
        presenter.resetState();
    }


    public void applySelectedBsPrice() {

        BuySellFiveRespData buySellFiveRespData = requestBuySellFiveData();
        // Does nothing without five-level data or under the manual setting (code 100).
        if (buySellFiveRespData == null) {
            return;
        }
        KeyItem priceSettingValue = presenter.getBuyInfo();
        if (priceSettingValue.getCode() == 100) {
            return;
        }
        String finalValue = "";
        int delLen = getPriceDecimals();
        // Codes 0 to 4 select bid levels 1 to 5, codes 5 to 9 select ask levels 1 to 5, and 200
        // selects the latest price string. Any other code leaves an empty value, which setBsPrice
        // treats as a clear.
        switch (priceSettingValue.getCode()) {
            case 0:
                finalValue = PriceFormatter.formatPrice(buySellFiveRespData.buy1, delLen);
                break;
            case 1:
                finalValue = PriceFormatter.formatPrice(buySellFiveRespData.buy2, delLen);
                break;
            case 2:
                finalValue = PriceFormatter.formatPrice(buySellFiveRespData.buy3, delLen);
                break;
            case 3:
                finalValue = PriceFormatter.formatPrice(buySellFiveRespData.buy4, delLen);
                break;
            case 4:
                finalValue = PriceFormatter.formatPrice(buySellFiveRespData.buy5, delLen);
                break;
            case 5:
                finalValue = PriceFormatter.formatPrice(buySellFiveRespData.sale1, delLen);
                break;
            case 6:
                finalValue = PriceFormatter.formatPrice(buySellFiveRespData.sale2, delLen);
                break;
            case 7:
                finalValue = PriceFormatter.formatPrice(buySellFiveRespData.sale3, delLen);
                break;
            case 8:
                finalValue = PriceFormatter.formatPrice(buySellFiveRespData.sale4, delLen);
                break;
            case 9:
                finalValue = PriceFormatter.formatPrice(buySellFiveRespData.sale5, delLen);
                break;
            case 200:
                finalValue = getStockGroupPriceData().getStrNewPrice();
                break;
            default:
                break;
        }

        final String finalValue1 = finalValue;
        if (getView() != null) {
            // Posted to the view so the price is applied on the main thread, as a non-tap call
            // that neither vibrates nor changes the setting.
            getView().post(new Runnable() {
                @Override
                public void run() {
                    Logger.debug(TAG, "onBSFiveDataRefreshed finalValue=" + finalValue1);
                    setBsPrice(finalValue1, false);
                }
            });
        }
    }


    /**
     * 高亮指定的字符
     */
    public SpannableString buildHighlightSpan(String message, String matcherSub[], int[] colorId) {
        // Colors each occurrence of every non-empty substring with the color at the same index, so
        // colorId needs at least as many entries as matcherSub. In "a 12 b 12" with "12", spans
        // cover 2..4 and 7..9. A failure returns whatever was spanned so far.
        SpannableString spannableStr = new SpannableString(message);
        try {
            if (TextUtils.isEmpty(message)) {
                return spannableStr;
            }
            if (matcherSub == null || matcherSub.length <= 0) {
                return spannableStr;
            }
            for (int j = 0; j < matcherSub.length; j++) {
                String m = matcherSub[j];
                if (!TextUtils.isEmpty(m)) {
                    int startIndex = -1;
                    while ((startIndex = message.indexOf(m, startIndex)) != -1) {
                        spannableStr
                                .setSpan(
                                        new ForegroundColorSpan(colorId[j]), startIndex,
                                        startIndex + m.length(),
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        startIndex = startIndex + m.length();
                    }
                }
            }
            return spannableStr;
        } catch (Exception e) {
            return spannableStr;
        }
    }

    public StockGroupPriceData getStockGroupPriceData() {
        // Returns the shared instance that requestBuySellFiveData fills.
        return stockGroupPriceData;
    }

    @Override
    public void onSubmitClick() {
        // The flag must be set before the fill so priceWatcher treats the resulting change as
        // quote-driven.
        fromFiveDataUpdate = true;
        applySelectedBsPrice();
    }

    public void setTouchDispatcher(StockController dispatcher) {
        // Registers again so the dispatcher route gets a touch listener once a dispatcher exists.
        touchDispatcher = dispatcher;
        registerTouchViews();
    }

    @Override
    public void onDismissDialog() {
        eventCallback.showMessage();
    }

    @Override
    public void onHideKeyboard() {
        eventCallback.loadData();
    }

    public void focusAmountInput() {
        // Requests focus both ways so the amount field gets it even from a non-touch call.
        amountInput.requestFocusFromTouch();
        amountInput.requestFocus();
    }

    public TradePageContract.Presenter getPresenter() {
        return presenter;
    }

    protected abstract String getStockCode();

    @Override
    public void onOrderConfirmed(String accountCode, String accountName, String availableAmount, String pledgeAmount) {
        // Nothing is updated unless all three checks pass. The amount layout is then shown.
        if (!"".equalsIgnoreCase(accountCode)
                && !"".equalsIgnoreCase(accountName)
                && !"".equalsIgnoreCase(availableAmount)) {

            amountLayout.setVisibility(View.VISIBLE);

            // A negative pledge amount is replaced before it reaches updatePriceRangeHint.
            if (CommonUtils.isNumber(pledgeAmount)) {
                double d = Double.parseDouble(pledgeAmount);
                pledgeAmount = d < 0 ? "" : pledgeAmount;
            }

            if (TextUtils.isEmpty(accountName)) {
                accountName = "";
            }

            String balanceDesc = String.format(LocaleResources.getString("", "")) + " " + accountName + LocaleResources.getString("", "");
            setHighlightText(buyUsableMoneyText, balanceDesc, new String[]{accountName},
                    ResourceUtil.getColor(R.color.em_skin_color_316));


            // The second usable label is shown only while presenter.isSubmitting() is true.
            if (!presenter.isSubmitting()) {
                buyUsableMoneyRzText.setVisibility(View.GONE);
            } else {
                if (availableAmount == null || availableAmount.length() == 0) {
                    availableAmount = "";
                }

                String dealBalanceDesc = LocaleResources.getString("", "") + " " + availableAmount + LocaleResources.getString("", "");


                setHighlightText(buyUsableMoneyRzText, dealBalanceDesc, new String[]{availableAmount},
                        ResourceUtil.getColor(R.color.em_skin_color_316));
                buyUsableMoneyRzText.setVisibility(View.VISIBLE);

                final String finalAmount = availableAmount;
                buyUsableMoneyRzText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // While the label still shows its placeholder template, a tap clears the
                        // amount. Otherwise a numeric value is copied into the amount input unless
                        // the sgd dictionary locks it.
                        if (getBuyUsableMoneyText().equalsIgnoreCase(buyUsableMoneyRzText.getText().toString())) {
                            onPriceChanged("");
                            return;
                        }
                        if (CommonUtils.isNumber(finalAmount)
                                && !HkTradeDict.wtsx_sgd.getValue().equals(presenter.getTradeDict().getValue())) {
                            amountInput.setText(finalAmount);
                            amountInput.setSelection(amountInput.length());
                        }
                    }
                });
            }

            final String finalShAmount = accountName;
            buyUsableMoneyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same rule as the other label, comparing against the getSellUsableAmountText
                    // template that refreshViewState sets on this view.
                    if (getSellUsableAmountText().equalsIgnoreCase(buyUsableMoneyText.getText().toString())) {
                        onPriceChanged("");
                        return;
                    }
                    if (CommonUtils.isNumber(finalShAmount)
                            && !HkTradeDict.wtsx_sgd.getValue().equals(presenter.getTradeDict().getValue())) {
                        amountInput.setText(finalShAmount);
                        amountInput.setSelection(amountInput.length());
                    }
                }
            });

            // Argument order matters: the account name goes in as stockName, the available amount
            // as staticBuyPrice and the pledge as specialPrice.
            updatePriceRangeHint(accountName, availableAmount, pledgeAmount);
        }
    }

    @Override
    public void onShowDialog() {
        // Only one such dialog is kept; one already showing is dismissed before a new,
        // non-cancelable one is built.
        AlertDialog dialog = mLoginWornDialog;
        if (dialog != null && dialog.isShowing()) {
            mLoginWornDialog.dismiss();
        }
        mLoginWornDialog = DialogUtil.createDialog(getParentActivity(),
                LocaleResources.getString("", ""),
                LocaleResources.getString("", ""),
                LocaleResources.getString("", ""),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Confirming opens TradeHKEntryActivity, with HkProtocolFragment as
                        // content, the frame-page flag and the current stock code and name.
                        Bundle bundle = new Bundle();
                        bundle.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", HkProtocolFragment.class.getName());
                        bundle.putBoolean("LOGIN_TO_FRAME_PAGE", true);
                        bundle.putString("stock_code", getStockCode());
                        bundle.putString("stock_name", getStockName());
                        Intent intent = new Intent(getParentActivity(), TradeHKEntryActivity.class);
                        intent.putExtras(bundle);
                        getParentActivity().startActivity(intent);
                    }
                }, LocaleResources.getString("", ""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        mLoginWornDialog.setCancelable(false);
        mLoginWornDialog.show();
    }

    @Override
    public void onKeyboardShow(EditTextWithDel editText) {
        // Refreshes key labels, colors, subtitle and enablement for the input whose keyboard
        // opened. The price keyboard also switches to the manual setting.
        refreshKeyboardKeys();
        refreshKeyboardSubData();
        updateKeyboardEnableKeys(editText);
        if (editText == priceInput) {
            presenter.applyOrderInfo(createPriceSetting());
        }
    }

    protected int getPriceDecimals() {
        // A non-zero subclass override wins. Otherwise a zero cache triggers
        // requestBuySellFiveData and reads getDelLen from the filled quote. A stock whose value is
        // zero is therefore looked up on every call.
        if (getPriceDecimalsOverride() != 0) {
            return getPriceDecimalsOverride();
        }
        if (priceDecimals == 0) {
            requestBuySellFiveData();
            StockGroupPriceData tmp = getStockGroupPriceData();
            if (tmp != null) {
                priceDecimals = tmp.getDelLen();
            }

        }
        return priceDecimals;
    }

    protected int getPriceDecimalsOverride() {
        return 0;
    }

    protected int getAmountDecimals() {
        // Same lazy pattern as getPriceDecimals but reads getDelLen2. updateTotalMoney uses it in
        // US mode.
        if (getAmountDecimalsOverride() != 0) {
            return getAmountDecimalsOverride();
        }
        if (amountDecimals == 0) {
            requestBuySellFiveData();
            StockGroupPriceData tmp = getStockGroupPriceData();
            if (tmp != null) {
                amountDecimals = tmp.getDelLen2();
            }
        }
        return amountDecimals;
    }

    protected int getAmountDecimalsOverride() {
        return 0;
    }

    public String getSpreadCode() {
        // Empty when there is no stock info; otherwise the stock info's getJcdm value, used in
        // tick lookups.
        return getStockInfo() == null ? "" : getStockInfo().getJcdm();
    }

    @Override
    public TradeFlagContract.TradeFlagPresenter getTradeFlagPresenter() {
        // Null until createEntrustPeriodView has assigned a view.
        if (entrustPeriodView != null) return entrustPeriodView.getUsaEntrustPeriodPresenter();
        return null;
    }

    public void requestWhenAccountChange() {
        Logger.info(TAG, "requestWhenAccountChange");

        // The period view is rebuilt first, since the seat type can change with the account.
        entrustPeriodView = createEntrustPeriodView();
        refreshState();

        if (!HkTradeAccountManager.getInstance().isCurrentHasLoginUser()) {
            return;
        }

        presenter.setOrderDetail("", getStockCode(), "", "", "");
        presenter.setStockCodeAndName(getTradeMode(), getStockCode());
        presenter.setOrderPriceText(getTradeMode(), getStockCode());
        presenter.setOrderDetailWithFlag(
                "",
                "",
                getStockCode(),
                "",
                "",
                true);

        // onLoadingChanged(true) runs only from the second call after onCreate onward.
        if (accountRequested) {
            onLoadingChanged(true);
        }
        accountRequested = true;
        // the hidden hints are blank alike, so the logged-out state is told by its disabled price input
        if (!priceInput.isEnabled() && TextUtils.equals(priceInput.getHint().toString(), LocaleResources.getString("", ""))) {
            // Runs only when coming back from the logged-out state. It re-enables the inputs and
            // replays the pendingPrice stored by setBsPrice. The steppers also need a stock code.
            priceInput.setHint(LocaleResources.getString("", ""));
            setBsPrice(pendingPrice, false);
            priceInput.setEnabled(true);
            priceInput.setClickable(true);
            amountInput.setEnabled(true);
            amountInput.setClickable(true);
            setAmountCustomState(0);
            setPriceCustomState(0);
            if (!TextUtils.isEmpty(getStockCode())) {
                pricePlusButton.setEnabled(true);
                priceMinusButton.setEnabled(true);
                amountPlusButton.setEnabled(true);
                amountMinusButton.setEnabled(true);
            }
            // Dictionary-specific locks are applied again last, so call auction or sgd can disable
            // parts just enabled.
            onTradeDictChanged(presenter.getTradeDict());
        }

    }


    public void requestWhenStockChange(String roleCode, String amount, String stockCode, String stockName) {
        // Steppers are enabled for any logged-in user here, before the stock is checked.
        if (HkTradeAccountManager.getInstance().isCurrentHasLoginUser()) {
            pricePlusButton.setEnabled(true);
            priceMinusButton.setEnabled(true);
            amountPlusButton.setEnabled(true);
            amountMinusButton.setEnabled(true);
        }


        // Stores the mode code that getTradeMode later reads, then the order parameters.
        presenter.setErrorMessage(roleCode);
        presenter.setOrderParams(amount, stockCode, stockName);
        Logger.info(TAG, "requestWhenStockChange " + stockCode);

        // The four detail requests are sent only for supported stocks with a logged-in user. They
        // match requestWhenAccountChange except for the flag, false here and true there.
        if (presenter.isStockSupported(stockCode) && HkTradeAccountManager.getInstance().isCurrentHasLoginUser()) {
            presenter.setOrderDetail("", stockCode, "", "", "");
            presenter.setStockCodeAndName(roleCode, stockCode);
            presenter.setOrderPriceText(roleCode, stockCode);
            presenter.setOrderDetailWithFlag(
                    "",
                    "",
                    stockCode,
                    "",
                    "",
                    false);
        }

    }

    private void updateTotalMoney() {
        // Multiplies amount by price and truncates to 2 decimals, or to the amount decimals in US
        // mode. Any failure, such as a blank input, shows the placeholder.
        String dpValue = amountInput.getRealText().toString(),
                bsValue = priceInput.getRealText().toString();
        int decimals = 2;
        try {

            decimals = TradeConstants.usaCode.equals(getTradeMode()) ? getAmountDecimals() : decimals;

            String total = NumberUtils.multiply3(dpValue, bsValue);

            total = NumberUtils.truncateScale(total, decimals);
            moneyValueText.setText(total);
        } catch (Exception e) {
            moneyValueText.setText(PriceFormatter.PLACEHOLDER);
        }
    }

    private void updateSeatVisibility2() {
        // In US mode the period view hides and its period is cleared for usa_sjp; for other
        // dictionaries it shows and its trade flags are reset. Non-US modes always hide it.
        if (TradeConstants.usaCode.equals(getTradeMode())) {
            if (presenter.getTradeDict().getValue().equals(HkTradeDict.wtsx_usa_sjp.getValue())) {
                setEntrustPeriodVisible(View.GONE);
                getTradeFlagPresenter().setPeriod((UsaEntrustPeriod) null);
            } else {
                setEntrustPeriodVisible(View.VISIBLE);
                getTradeFlagPresenter().resetTradeFlags(getTradeFlagPresenter().getTradeFlags());

            }
        } else {
            setEntrustPeriodVisible(View.GONE);
        }
    }

    private void setEntrustPeriodVisible(int visibility) {
        // The divider line follows the period view, and the view is initialized again each time it
        // becomes visible.
        entrustPeriodView.setVisibility(visibility);
        belowPeriodLine.setVisibility(visibility);

        if (visibility == View.VISIBLE) {
            entrustPeriodView.initializeView();
        }
    }

    private AbsUsaEntrustPeriodView createEntrustPeriodView() {
        // Both period views are hidden first. The VT seat type selects the VT view and any other
        // type the IB view, which is then shown and bound to this segment.
        UsaEntrustSeatType seatType = UsaTradeHelper.getInstance().getEntrustSeatType();
        UsaVtEntrustPeriodView vtView = (UsaVtEntrustPeriodView) findViewById(R.id.usa_vt_entrust_period_view);
        AbsUsaEntrustPeriodView seatView = vtView;
        UsaIbEntrustPeriodView ibView = (UsaIbEntrustPeriodView) findViewById(R.id.usa_ib_entrust_period_view);
        vtView.setVisibility(View.GONE);
        ibView.setVisibility(View.GONE);

        switch (seatType) {
            case VT:
                seatView = vtView;
                break;
            default:
                seatView = ibView;
        }
        seatView.setVisibility(View.VISIBLE);
        seatView.bindView(this);
        return seatView;
    }

    public abstract boolean isTradeReady();

    private void setHighlightText(TextView textView, String text, String[] highLightTexts, int colorId) {
        // Skips a null view; otherwise every occurrence of each highlight text gets the one color.
        if (textView == null) {
            return;
        }

        textView.setText(buildHighlightSpan(text, highLightTexts, new int[]{colorId}));
    }

    /**
     * States: 0 enabled with normal border, 1 disabled with muted border, 2 highlighted with check
     * icon while the popup shows, 3 back to 0 or 1 by the layout's current enabled state, with the
     * default icon.
     */
    private void setAmountCustomState(int customState) {

        switch (customState) {
            case 0:
                amountCustomIcon.setEnabled(true);
                amountCustomLayout.setEnabled(true);
                amountCustomLayout.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_bg_transp_border_1px_color140_corner_4dp));
                break;
            case 1:
                amountCustomIcon.setEnabled(false);
                amountCustomLayout.setEnabled(false);
                amountCustomLayout.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_bg_transp_border_1px_color143_corner_4dp));
                break;
            case 2:
                amountCustomLayout.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_bg_transp_border_1px_color100_corner_4dp));
                amountCustomIcon.setImageResource(SkinManager.getInstance().getId(R.drawable.td_ic_amout_custom_check));
                break;
            case 3:
                // State 3 reads the enabled flag that states 0 and 1 set, so it restores whatever
                // state came before the highlight.
                setAmountCustomState(amountCustomLayout.isEnabled() ? 0 : 1);
                amountCustomIcon.setImageResource(SkinManager.getInstance().getId(R.drawable.td_selector_amount_custom));
                break;
        }
    }


    private void setPriceCustomState(int customState) {
        applyPriceCustomState(customState, "");
    }

    /**
     * Same states as setAmountCustomState. In state 2 a non-empty customPrice shows as text in
     * place of the icon, and state 3 hides that text again.
     */
    private void applyPriceCustomState(int customState, String customPrice) {
        switch (customState) {
            case 0:
                priceCustomIcon.setEnabled(true);
                priceCustomLayout.setEnabled(true);
                priceCustomLayout.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_bg_transp_border_1px_color140_corner_4dp));
                break;
            case 1:
                priceCustomIcon.setEnabled(false);
                priceCustomLayout.setEnabled(false);
                priceCustomLayout.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_bg_transp_border_1px_color143_corner_4dp));
                break;
            case 2:
                priceCustomLayout.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_bg_transp_border_1px_color100_corner_4dp));
                if (TextUtils.isEmpty(customPrice)) {
                    priceCustomIcon.setImageResource(SkinManager.getInstance().getId(R.drawable.td_ic_price_custom_check));
                    priceCustomIcon.setVisibility(View.VISIBLE);
                    priceCustomText.setVisibility(View.GONE);
                } else {
                    priceCustomIcon.setVisibility(View.GONE);
                    priceCustomText.setText(customPrice);
                    priceCustomText.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                setPriceCustomState(priceCustomLayout.isEnabled() ? 0 : 1);
                priceCustomText.setVisibility(View.GONE);
                priceCustomIcon.setImageResource(SkinManager.getInstance().getId(R.drawable.td_selector_price_custom));
                priceCustomIcon.setVisibility(View.VISIBLE);
                break;
        }
    }

    protected abstract LinearLayout getKeyboardContainer();

    public abstract void setStockPrice(String roleCode);

    protected String getViewText(int viewId) {
        // Returns an empty label when the id is missing or mapped to null.
        if (viewTextMap.containsKey(viewId)) {
            TextSource textSource = viewTextMap.get(viewId);
            return textSource == null ? "" : textSource.getText();
        }
        return "";
    }

    /**
     * Empty hooks for subclasses: price clear, and focus changes on the price and amount inputs.
     */
    public void onClear() {
    }

    protected void onPriceFocusChanged(boolean hasFocus) {
    }

    protected void onAmountFocusChanged(boolean hasFocus) {
    }

    protected abstract String getDisplayName();

}
