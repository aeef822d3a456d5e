/*
 * A popup that offers preset trade amount levels, four buy rows and four sell rows, and reports
 * the one the user taps. setRatioData stores a RatioData and calls refresh, which sets creditMode
 * from the data's margin flag and fills the rows, either through updateRatioViews or with
 * placeholders when the data is null. showAt measures the content, centres the popup horizontally,
 * places it below the anchor or above it when the space below is too small, and points the
 * matching arrow at the anchor's centre. onClick switches between the cash and credit value sets,
 * or dismisses and passes the chosen raw value to RatioSelectListener. The activity window is
 * dimmed to half alpha while the popup is shown, and the constructor's dismiss listener restores
 * it.
 */
package com.elveza.android.hk.trade.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.elveza.android.trade.R;
import com.elveza.android.router.entry.link.builder.ActionLauncher;
import com.elveza.android.router.entry.link.builder.EntryBuilder;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.ScreenUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.data.PriceFormatter;
import com.elveza.home.config.TradeHkUsaConfigManager;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

/**
 * 成交档位弹窗
 */
public class AmountChoosePopup extends PopupWindow implements View.OnClickListener {

    /**
     * 箭头区域
     */
    private ImageView arrowUp;
    /**
     * Shown and hidden together with arrowUp in showAt, so the arrow above the content only takes
     * space when the popup sits below the anchor.
     */
    private Space arrowUpMarginSpace;
    private ImageView arrowDown;
    private Space arrowDownMarginSpace;

    /**
     * 买入标题区域
     */
    private FrameLayout buyRzrqHead;
    /**
     * Tab that selects the cash value set; its selected state is the opposite of Btn2's in
     * updateRatioViews.
     */
    private TextView buyRzrqHeadBtn1;
    private TextView buyRzrqHeadBtn2;

    /**
     * Header shown instead of the tab header when the account is not a margin account or there is
     * no data; it holds the upgrade link.
     */
    private RelativeLayout buyHead;
    private TextView buyHeadUpgrade;

    /**
     * 买入区域
     */
    private LinearLayout llBuyRatio1;
    /**
     * Besides showing the value, this text decides clickability: onClick ignores the row while it
     * equals PriceFormatter.PLACEHOLDER.
     */
    private TextView tvBuyRatio1;

    private LinearLayout llBuyRatio2;
    private TextView tvBuyRatio2;

    private LinearLayout llBuyRatio3;
    private TextView tvBuyRatio3;

    private LinearLayout llBuyRatio4;
    private TextView tvBuyRatio4;

    /**
     * 卖出区域
     */
    private LinearLayout llSellRatio1;
    private TextView tvSellRatio1;

    private LinearLayout llSellRatio2;
    private TextView tvSellRatio2;

    private LinearLayout llSellRatio3;
    private TextView tvSellRatio3;

    private LinearLayout llSellRatio4;
    /**
     * Displays the fourth sell level; onClick checks it the same way as the other value TextViews.
     */
    private TextView sellRatio4Text;


    /**
     * 档位数据
     */
    protected RatioData ratioData;
    /**
     * 当前是否是融资融券档位
     */
    private boolean creditMode;

    /**
     * 回调接口
     */
    private RatioSelectListener ratioListener;
    /**
     * Caller's listener, called from the constructor's own dismiss listener. PopupWindow keeps
     * only one OnDismissListener, so a caller using setOnDismissListener directly would replace
     * the alpha reset, which is why setDismissCallback exists.
     */
    private PopupWindow.OnDismissListener dismissListener;

    /**
     * Used to inflate the layout, read the screen size, change the window alpha and launch the
     * upgrade or deposit page.
     */
    protected Activity activity;

    /**
     * Views are bound before setContentView so every click listener is attached before the popup
     * is first shown; the rows stay unfilled until setRatioData is called.
     */
    public AmountChoosePopup(Activity activity) {
        this.activity = activity;
        View view = LayoutInflater.from(this.activity).inflate(R.layout.td_hk_amount_choose_pop, null);
        bindViews(view);
        this.setContentView(view);
        this.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setTouchable(true);
        // Outside touches dismiss the popup, and that runs the dismiss listener below, which also
        // restores the window alpha.
        this.setOutsideTouchable(true);
        //设置快捷菜单popup的dismiss listener
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
                // Reverts the 0.5 dim applied in showAt, however the popup was closed: a row tap,
                // the upgrade link, an outside touch or back.
                setWindowAlpha(1.0f);
            }
        });
        this.update();
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    /**
     * 设置档位属性
     */
    public AmountChoosePopup setRatioData(RatioData ratioData) {
        // Each call replaces the data and runs refresh, which resets creditMode from the new data
        // and discards a tab the user switched to. It returns this so calls chain, e.g.
        // popup.setRatioData(data).showAt(anchor).
        this.ratioData = ratioData;
        refresh();
        return this;
    }

    /**
     * popup展示在View上方或下方
     */
    public void showAt(View anchorView) {
        // Gap between the anchor and the popup edge, used both for the fit check and as the
        // vertical offset.
        int margin = DensityUtil.dpToPx(2.0f);
        setWindowAlpha(0.5f);
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int screenWidth = ScreenUtil.getScreenWidth(activity);
        int screenHeight = ScreenUtil.getScreenHeight(activity);
        // Measures the content with no constraints so its natural size is known before showing;
        // the popup uses WRAP_CONTENT for both dimensions.
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int anchorHeight = anchorView.getHeight();
        int anchorWidth = anchorView.getWidth();
        int contentViewWidth = getContentView().getMeasuredWidth();
        int contentViewHeight = getContentView().getMeasuredHeight();
        // Left x that centres the popup on screen, e.g. screen 1080 px and content 900 px give
        // diffX 90.
        int diffX = (screenWidth - contentViewWidth) / 2;
        //锚点底部空间不够
        boolean awayFromBottom = screenHeight - location[1] - anchorHeight - margin < contentViewHeight;
        if (awayFromBottom) {
            arrowDown.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // Arrow left margin inside the popup, placing the arrow under the anchor's centre.
            // Example: anchor x 300, width 200, diffX 90, arrow width 40 gives 300-90+80 = 290, so
            // the arrow starts at 90+290 = 380 on screen, 20 px left of the anchor centre 400.
            int margin_left = location[0] - diffX + (anchorWidth - arrowDown.getMeasuredWidth()) / 2;
            arrowUp.setVisibility(View.GONE);
            arrowUpMarginSpace.setVisibility(View.GONE);
            arrowDown.setVisibility(View.VISIBLE);
            arrowDownMarginSpace.setVisibility(View.VISIBLE);
            ((ConstraintLayout.LayoutParams) arrowDown.getLayoutParams()).leftMargin = margin_left;
            // Absolute placement above the anchor: top y = anchor top - content height - margin,
            // e.g. 1500-500-4 = 996.
            showAtLocation(anchorView, Gravity.TOP | Gravity.START, diffX, location[1] - contentViewHeight - margin);
        } else {
            arrowUp.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int margin_left = location[0] - diffX + (anchorWidth - arrowUp.getMeasuredWidth()) / 2;
            arrowUp.setVisibility(View.VISIBLE);
            arrowUpMarginSpace.setVisibility(View.VISIBLE);
            arrowDown.setVisibility(View.GONE);
            arrowDownMarginSpace.setVisibility(View.GONE);
            ((ConstraintLayout.LayoutParams) arrowUp.getLayoutParams()).leftMargin = margin_left;
            // showAsDropDown offsets are relative to the anchor's left edge, so diffX -
            // location[0] puts the popup's left edge at diffX on screen, matching the centred
            // position used above.
            showAsDropDown(anchorView, diffX - location[0], margin);
        }
    }

    @Override
    public void onClick(View v) {
        // The two tab buttons are only visible when refresh or a tab click passed showTab true, so
        // ratioData is non-null whenever these branches run.
        if (v.getId() == R.id.buy_rzrq_head_btn1) {
            //切换为普通档位
            if (creditMode) {
                creditMode = false;
                updateRatioViews(true, creditMode);
            }

        } else if (v.getId() == R.id.buy_rzrq_head_btn2) {
            //切换为融资融券档位
            if (!creditMode) {
                creditMode = true;
                updateRatioViews(true, creditMode);
            }

        } else if (v.getId() == R.id.ll_buy_ratio1) {
            //买入档位
            if (isEmptyText(tvBuyRatio1)) {
                return;
            }
            // Dismisses before calling back, so the window alpha is already restored when the
            // listener acts.
            dismiss();
            if (ratioListener != null) {
                // Buy rows report flag 2, sell rows report flag 4. The value is the raw string
                // from ratioData for the current tab, not the formatted text, with "0" if
                // ratioData is null.
                ratioListener.onRatioSelected(2, ratioData == null ? "0"
                        : creditMode ? ratioData.getCreditRatio1() : ratioData.getCashRatio1());
            }

        } else if (v.getId() == R.id.ll_buy_ratio2) {
            //买入档位
            if (isEmptyText(tvBuyRatio2)) {
                return;
            }
            dismiss();
            if (ratioListener != null) {
                ratioListener.onRatioSelected(2, ratioData == null ? "0"
                        : creditMode ? ratioData.getCreditRatio2() : ratioData.getCashRatio2());
            }

        } else if (v.getId() == R.id.ll_buy_ratio3) {
            //买入档位
            if (isEmptyText(tvBuyRatio3)) {
                return;
            }
            dismiss();
            if (ratioListener != null) {
                ratioListener.onRatioSelected(2, ratioData == null ? "0"
                        : creditMode ? ratioData.getCreditRatio3() : ratioData.getCashRatio3());
            }

        } else if (v.getId() == R.id.ll_buy_ratio4) {
            //买入档位
            if (isEmptyText(tvBuyRatio4)) {
                return;
            }
            dismiss();
            if (ratioListener != null) {
                ratioListener.onRatioSelected(2, ratioData == null ? "0"
                        : creditMode ? ratioData.getCreditRatio4() : ratioData.getCashRatio4());
            }

        } else if (v.getId() == R.id.ll_sell_ratio1) {
            //卖出档位
            if (isEmptyText(tvSellRatio1)) {
                return;
            }
            dismiss();
            if (ratioListener != null) {
                // Sell rows use the same pattern as the buy rows, but with flag 4 and the
                // SellRatio getters.
                ratioListener.onRatioSelected(4, ratioData == null ? "0"
                        : creditMode ? ratioData.getCreditSellRatio1() : ratioData.getCashSellRatio1());
            }

        } else if (v.getId() == R.id.ll_sell_ratio2) {
            //卖出档位
            if (isEmptyText(tvSellRatio2)) {
                return;
            }
            dismiss();
            if (ratioListener != null) {
                ratioListener.onRatioSelected(4, ratioData == null ? "0"
                        : creditMode ? ratioData.getCreditSellRatio2() : ratioData.getCashSellRatio2());
            }

        } else if (v.getId() == R.id.ll_sell_ratio3) {
            //卖出档位
            if (isEmptyText(tvSellRatio3)) {
                return;
            }
            dismiss();
            if (ratioListener != null) {
                ratioListener.onRatioSelected(4, ratioData == null ? "0"
                        : creditMode ? ratioData.getCreditSellRatio3() : ratioData.getCashSellRatio3());
            }

        } else if (v.getId() == R.id.ll_sell_ratio4) {
            //卖出档位
            if (isEmptyText(sellRatio4Text)) {
                return;
            }
            dismiss();
            if (ratioListener != null) {
                ratioListener.onRatioSelected(4, ratioData == null ? "0"
                        : creditMode ? ratioData.getCreditSellRatio4() : ratioData.getCashSellRatio4());
            }

        } else if (v.getId() == R.id.buy_head_upgrade) {
            //升级融资融券
            dismiss();
            // Runs after dismiss so the popup is closed and the dim cleared before another page
            // opens.
            openUpgradePage();
        }
    }

    /**
     * 格式化传入的档位值
     */
    private String formatRatio(String ratio) {
        // Maps null, an empty string and exactly "0" to the placeholder and returns any other
        // string unchanged; for example "0.00" is not treated as zero and stays visible and
        // clickable.
        if (StringUtils.isEmpty(ratio)) {
            return PriceFormatter.PLACEHOLDER;
        } else if ("0".equals(ratio)) {
            return PriceFormatter.PLACEHOLDER;
        } else {
            return ratio;
        }
    }

    /**
     * check是否为空
     */
    private boolean isEmptyText(TextView textView) {
        // Compares the displayed text, so a row's emptiness always follows the last refresh or tab
        // switch, not ratioData directly.
        return PriceFormatter.PLACEHOLDER.equals(textView.getText().toString());
    }

    /**
     * 刷新界面
     */
    private void refresh() {
        if (ratioData == null) {
            showEmptyRatios();
        } else {
            // Margin accounts start on the credit tab with the tab header visible, and other
            // accounts see the upgrade header with cash values. Passing creditMode twice ties
            // header visibility to the starting tab.
            this.creditMode = ratioData.isMarginAccount();
            //判断默认显示哪个区域
            updateRatioViews(creditMode, creditMode);
        }
    }

    /**
     * 显示的档位都是空的
     */
    private void showEmptyRatios() {
        // Hiding the tab header keeps the tab clicks, which read ratioData, out of reach while
        // there is no data.
        buyRzrqHead.setVisibility(View.GONE);
        buyHead.setVisibility(View.VISIBLE);
        tvBuyRatio1.setText(PriceFormatter.PLACEHOLDER);
        tvBuyRatio2.setText(PriceFormatter.PLACEHOLDER);
        tvBuyRatio3.setText(PriceFormatter.PLACEHOLDER);
        tvBuyRatio4.setText(PriceFormatter.PLACEHOLDER);

        tvSellRatio1.setText(PriceFormatter.PLACEHOLDER);
        tvSellRatio2.setText(PriceFormatter.PLACEHOLDER);
        tvSellRatio3.setText(PriceFormatter.PLACEHOLDER);
        sellRatio4Text.setText(PriceFormatter.PLACEHOLDER);
    }

    /**
     * 根据参数更新界面
     */
    private void updateRatioViews(boolean showTab, boolean rzMode) {
        // showTab picks the header only, and rzMode picks the value set. A tab click passes true
        // so the header stays while the values switch.
        buyRzrqHead.setVisibility(showTab ? View.VISIBLE : View.GONE);
        buyHead.setVisibility(showTab ? View.GONE : View.VISIBLE);

        buyRzrqHeadBtn1.setSelected(!rzMode);
        buyRzrqHeadBtn2.setSelected(rzMode);

        // Every row is rewritten on each call, so switching tabs never leaves values from the
        // other set behind.
        tvBuyRatio1.setText(formatRatio(rzMode ? ratioData.getCreditRatio1() : ratioData.getCashRatio1()));
        tvBuyRatio2.setText(formatRatio(rzMode ? ratioData.getCreditRatio2() : ratioData.getCashRatio2()));
        tvBuyRatio3.setText(formatRatio(rzMode ? ratioData.getCreditRatio3() : ratioData.getCashRatio3()));
        tvBuyRatio4.setText(formatRatio(rzMode ? ratioData.getCreditRatio4() : ratioData.getCashRatio4()));

        tvSellRatio1.setText(formatRatio(rzMode ? ratioData.getCreditSellRatio1() : ratioData.getCashSellRatio1()));
        tvSellRatio2.setText(formatRatio(rzMode ? ratioData.getCreditSellRatio2() : ratioData.getCashSellRatio2()));
        tvSellRatio3.setText(formatRatio(rzMode ? ratioData.getCreditSellRatio3() : ratioData.getCashSellRatio3()));
        sellRatio4Text.setText(formatRatio(rzMode ? ratioData.getCreditSellRatio4() : ratioData.getCashSellRatio4()));
    }

    /**
     * 打开升级融资融券或入金页面
     */
    private void openUpgradePage() {
        // The upgrade link is used only when the account is not a margin account, or there is no
        // data, and the current user's getSfzbmdn() is true; every other case opens the deposit
        // link.
        if ((ratioData == null || !ratioData.isMarginAccount()) && HkTradeAccountManager.getInstance().getUser().getSfzbmdn()) {
            ActionLauncher actionLauncher = new EntryBuilder()
                    .setUrl(TradeHkUsaConfigManager.getInstance().lookUpLinkUrl("upgrade_margin_account"))
                    .setShowTitleBar(true)
                    .setFullScreen(false)
                    .create()
                    .getLauncher();
            // If no launcher is produced, the tap only closes the popup.
            if (actionLauncher != null) {
                actionLauncher.launch(activity);
            }
        } else {
            ActionLauncher actionLauncher = new EntryBuilder()
                    .setUrl(TradeHkUsaConfigManager.getInstance().lookUpLinkUrl("deposit_funds"))
                    .setShowTitleBar(true)
                    .setFullScreen(false)
                    .create()
                    .getLauncher();
            if (actionLauncher != null) {
                actionLauncher.launch(activity);
            }
        }
    }

    /**
     * Without a listener, tapping a filled row still dismisses the popup but reports nothing.
     */
    public void setRatioListener(RatioSelectListener ratioListener) {
        this.ratioListener = ratioListener;
    }

    /**
     * Use this instead of setOnDismissListener so the constructor's alpha reset stays in place.
     */
    public void setDismissCallback(PopupWindow.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * The ids bound here must match the ids that onClick compares; the casts require these view
     * types in td_hk_amount_choose_pop.
     */
    private void bindViews(View container) {
        arrowUp = (ImageView) container.findViewById(R.id.arrow_up);
        arrowUpMarginSpace = (Space) container.findViewById(R.id.arrow_up_margin_space);
        arrowDown = (ImageView) container.findViewById(R.id.arrow_down);
        arrowDownMarginSpace = (Space) container.findViewById(R.id.arrow_down_margin_space);
        buyRzrqHead = (FrameLayout) container.findViewById(R.id.buy_rzrq_head);
        buyRzrqHeadBtn1 = (TextView) container.findViewById(R.id.buy_rzrq_head_btn1);
        buyRzrqHeadBtn2 = (TextView) container.findViewById(R.id.buy_rzrq_head_btn2);
        buyHead = (RelativeLayout) container.findViewById(R.id.buy_head);
        buyHeadUpgrade = (TextView) container.findViewById(R.id.buy_head_upgrade);
        llBuyRatio1 = (LinearLayout) container.findViewById(R.id.ll_buy_ratio1);
        tvBuyRatio1 = (TextView) container.findViewById(R.id.tv_buy_ratio1);
        llBuyRatio2 = (LinearLayout) container.findViewById(R.id.ll_buy_ratio2);
        tvBuyRatio2 = (TextView) container.findViewById(R.id.tv_buy_ratio2);
        llBuyRatio3 = (LinearLayout) container.findViewById(R.id.ll_buy_ratio3);
        tvBuyRatio3 = (TextView) container.findViewById(R.id.tv_buy_ratio3);
        llBuyRatio4 = (LinearLayout) container.findViewById(R.id.ll_buy_ratio4);
        tvBuyRatio4 = (TextView) container.findViewById(R.id.tv_buy_ratio4);
        llSellRatio1 = (LinearLayout) container.findViewById(R.id.ll_sell_ratio1);
        tvSellRatio1 = (TextView) container.findViewById(R.id.tv_sell_ratio1);
        llSellRatio2 = (LinearLayout) container.findViewById(R.id.ll_sell_ratio2);
        tvSellRatio2 = (TextView) container.findViewById(R.id.tv_sell_ratio2);
        llSellRatio3 = (LinearLayout) container.findViewById(R.id.ll_sell_ratio3);
        tvSellRatio3 = (TextView) container.findViewById(R.id.tv_sell_ratio3);
        llSellRatio4 = (LinearLayout) container.findViewById(R.id.ll_sell_ratio4);
        sellRatio4Text = (TextView) container.findViewById(R.id.tv_sell_ratio4);

        //点击绑定
        buyRzrqHeadBtn1.setOnClickListener(this);
        buyRzrqHeadBtn2.setOnClickListener(this);
        buyHeadUpgrade.setOnClickListener(this);

        // Clicks are taken on the row containers, while onClick decides emptiness from the
        // TextView inside each row.
        llBuyRatio1.setOnClickListener(this);
        llBuyRatio2.setOnClickListener(this);
        llBuyRatio3.setOnClickListener(this);
        llBuyRatio4.setOnClickListener(this);

        llSellRatio1.setOnClickListener(this);
        llSellRatio2.setOnClickListener(this);
        llSellRatio3.setOnClickListener(this);
        llSellRatio4.setOnClickListener(this);

    }

    /**
     * 设置弹出背景透明度
     */
    private void setWindowAlpha(float value) {
        // The alpha applies to the whole activity window behind the popup; FLAG_DIM_BEHIND is
        // added on each call and is not cleared when alpha returns to 1.0.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = value;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(params);
    }

    /**
     * 8个档位的数据
     */
    public static class RatioData {

        /**
         * Read by refresh to choose the starting tab and header, and by openUpgradePage to choose
         * the link.
         */
        private boolean marginAccount;

        /**
         * Each level has a cash value and a credit value as strings; null, empty or "0" values
         * display as the placeholder and cannot be picked.
         */
        private String cashRatio1, creditRatio1;

        private String cashRatio2, creditRatio2;

        private String cashRatio3, creditRatio3;

        private String cashRatio4, creditRatio4;

        private String cashSellRatio1, creditSellRatio1;

        private String cashSellRatio2, creditSellRatio2;

        private String cashSellRatio3, creditSellRatio3;

        private String cashSellRatio4, creditSellRatio4;

        public boolean isMarginAccount() {
            return marginAccount;
        }

        public void setMarginAccount(boolean marginAccount) {
            this.marginAccount = marginAccount;
        }

        public String getCashRatio1() {
            return cashRatio1;
        }

        public void setCashRatio1(String cashRatio1) {
            this.cashRatio1 = cashRatio1;
        }

        public String getCreditRatio1() {
            return creditRatio1;
        }

        public void setCreditRatio1(String creditRatio1) {
            this.creditRatio1 = creditRatio1;
        }

        public String getCashRatio2() {
            return cashRatio2;
        }

        public void setCashRatio2(String cashRatio2) {
            this.cashRatio2 = cashRatio2;
        }

        public String getCreditRatio2() {
            return creditRatio2;
        }

        public void setCreditRatio2(String creditRatio2) {
            this.creditRatio2 = creditRatio2;
        }

        public String getCashRatio3() {
            return cashRatio3;
        }

        public void setCashRatio3(String cashRatio3) {
            this.cashRatio3 = cashRatio3;
        }

        public String getCreditRatio3() {
            return creditRatio3;
        }

        public void setCreditRatio3(String creditRatio3) {
            this.creditRatio3 = creditRatio3;
        }

        public String getCashRatio4() {
            return cashRatio4;
        }

        public void setCashRatio4(String cashRatio4) {
            this.cashRatio4 = cashRatio4;
        }

        public String getCreditRatio4() {
            return creditRatio4;
        }

        public void setCreditRatio4(String creditRatio4) {
            this.creditRatio4 = creditRatio4;
        }

        public void setCashSellRatio1(String cashSellRatio1) {
            this.cashSellRatio1 = cashSellRatio1;
        }

        public String getCashSellRatio1() {
            return cashSellRatio1;
        }

        public void setCreditSellRatio1(String creditSellRatio1) {
            this.creditSellRatio1 = creditSellRatio1;
        }

        public String getCreditSellRatio1() {
            return creditSellRatio1;
        }

        public void setCashSellRatio2(String cashSellRatio2) {
            this.cashSellRatio2 = cashSellRatio2;
        }

        public String getCashSellRatio2() {
            return cashSellRatio2;
        }

        public void setCreditSellRatio2(String creditSellRatio2) {
            this.creditSellRatio2 = creditSellRatio2;
        }

        public String getCreditSellRatio2() {
            return creditSellRatio2;
        }

        public void setCashSellRatio3(String cashSellRatio3) {
            this.cashSellRatio3 = cashSellRatio3;
        }

        public String getCashSellRatio3() {
            return cashSellRatio3;
        }

        public void setCreditSellRatio3(String creditSellRatio3) {
            this.creditSellRatio3 = creditSellRatio3;
        }

        public String getCreditSellRatio3() {
            return creditSellRatio3;
        }

        public void setCashSellRatio4(String cashSellRatio4) {
            this.cashSellRatio4 = cashSellRatio4;
        }

        public String getCashSellRatio4() {
            return cashSellRatio4;
        }

        public void setCreditSellRatio4(String creditSellRatio4) {
            this.creditSellRatio4 = creditSellRatio4;
        }

        public String getCreditSellRatio4() {
            return creditSellRatio4;
        }
    }

    /**
     * 回调接口
     */
    public interface RatioSelectListener {
        /**
         * 点击选择档位
         *
         * @param MB_BS   买卖标志
         * @param ratioMm 档位额度
         */
        void onRatioSelected(int MB_BS, String ratioMm);
    }
}
