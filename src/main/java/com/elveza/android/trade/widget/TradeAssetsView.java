/*
 * Shows a trading account's asset card: a headline total, daily and position profit, and a grid of
 * asset items three per row, with rows from the third onward collapsible behind a toggle strip.
 * Data enters through setAssetsData (a TotalFundInfo) and setAssetType (a currency label).
 * buildAssetItems turns these into AssetItem records in assetItems, and updateDisplay/renderItems
 * rebuild the views from that list. The hiddenStatus and eyesInvisible flags make every figure
 * render blank. The coverExpanded flag is shared between the toggle built in addCoverToggle and
 * animateConverLayout. Changes of data, currency and hidden state are forwarded to an
 * AssetChangedListener, which bindFragment sets to the tab segment.
 */
package com.elveza.android.trade.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.elveza.android.base.BaseFragment;
import com.elveza.android.common.trade.SkinColors;
import com.elveza.android.trade.R;
import com.elveza.android.trade.controller.TradeQrqmAdController;
import com.elveza.android.trade.fragment.TradeHKUSAEntryFragment;
import com.elveza.android.trade.index.segment.TradeIndexAssetsTabSegment;
import com.elveza.android.trade.ui.BottomPopDialog;
import com.elveza.android.trade.util.NumberUtils;
import com.elveza.android.router.api.web.action.ActionLauncher;
import com.elveza.android.router.api.web.action.EntryBuilder;
import com.elveza.android.hk.trade.order.PriceTickHelper;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.CustomToast;
import com.elveza.emis.lib.ui.ShapeTextView;
import com.elveza.home.config.TradeHkUsaConfigManager;
import com.elveza.service.hk.trade.bean.TotalFundInfo;
import com.elveza.service.hk.trade.common.HkTradeRule;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.manager.HkTradeLocalManager;
import com.elveza.trade.listener.TradeRefreshListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import skin.lib.BaseSkinActivity;
import skin.lib.ILifecycleSafeCustomView;
import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class TradeAssetsView extends LinearLayout implements View.OnClickListener, TradeRefreshListener, ILifecycleSafeCustomView {

    /**
     * Rebuilt from scratch by each buildAssetItems call; renderItems reads it by position, and the
     * status setters address entries by fixed index.
     */
    private List<AssetItem> assetItems;
    private TextView allAssetValueView;
    private TextView hkAssetTitleView;
    private TextView allAssetTitleView;
    private TextView fundTipsView;
    private View fundInTips;
    /**
     * Raw total taken from getZzc in setAssetsData; it is formatted only when displayed, and while
     * it is empty the headline shows blank.
     */
    private String totalAssetValue = "";
    private TotalFundInfo fundInfo;
    private RelativeLayout bottomAssetLayout;
    private ImageView seeAssetsView, coverIconView;
    /**
     * When true, figures are blanked and the see-assets toggle is hidden, so the user cannot
     * reveal them from this view.
     */
    private boolean eyesInvisible = false;
    /**
     * User-controlled masking flag, flipped by the see-assets button; unlike eyesInvisible it
     * leaves the toggle visible.
     */
    private boolean hiddenStatus = false;
    /**
     * Static, so it is shared by every instance; updateHiddenStatus writes it on each call, even
     * when this instance's own flag does not change.
     */
    public static boolean sCommonHiddenStatus = false;
    private TextView dailyProfitView;
    private TextView positionProfitView;
    private ImageView currencyIconView;
    private String assetType;
    private TradeQrqmAdController.AdResponse adData;
    private BottomPopDialog.ItemClickListener bottomPopupListener;

    private View.OnClickListener helpClickListener;
    private View.OnClickListener upgradeRzClickListener;
    private View.OnClickListener riskClickListener;

    private TradeIndexAssetsTabSegment tabSegment;
    private RelativeLayout coverContainer;
    private TradeAdView tradeAdView;
    /**
     * Reused while it is anchored to the same label view; a tap on a different label creates a new
     * one.
     */
    private CustomToast popTip;
    // custom asset changed listener
    private AssetChangedListener assetChangedListener;
    private Context context;
    private View rootView;
    /**
     * Whether rows beyond the second are shown; addCoverToggle applies it on each render, and
     * animateConverLayout is the only place that changes it.
     */
    private boolean coverExpanded = false;
    /**
     * Most recently created row; addCoverToggle places the toggle strip below it, so it must point
     * at the final row before that call.
     */
    private LinearLayout lastRowLayout;
    /**
     * Row layouts created for item index 6 and above, i.e. from the third row on; these are the
     * rows that collapse.
     */
    private List<LinearLayout> extraRowLayouts;

    public TradeAssetsView(Context context) {
        super(context);
        this.context = context;
        // Inflates the card and renders an initial state; fundInfo and assetType are still null
        // here, so every value is blank.
        initView(context);
    }

    public TradeAssetsView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        this.context = context;
        initView(context);
    }

    public boolean ismIsHiddenStatus() {
        return hiddenStatus;
    }

    /**
     * Persists the choice through HkTradeLocalManager (true means visible) and re-renders only
     * when the flag actually changes; the static flag is written regardless.
     */
    public void updateHiddenStatus(boolean hidden) {
        sCommonHiddenStatus = hidden;
        if (hiddenStatus != hidden) {
            hiddenStatus = hidden;
            if (hiddenStatus) {
                seeAssetsView.setImageResource(SkinManager.getInstance().getId(R.drawable.td_ic_asset_refuse_see));
                HkTradeLocalManager.setDefaultTradeHomeAssetsVisibilty(context, false);
            } else {
                seeAssetsView.setImageResource(SkinManager.getInstance().getId(R.drawable.td_ic_asset_allow_see));
                HkTradeLocalManager.setDefaultTradeHomeAssetsVisibilty(context, true);
            }

            updateDisplay();
        }
    }

    public boolean ismCoverExpanded() {
        return coverExpanded;
    }

    /**
     * 更新卡片层级浮层图标的展开或折叠
     *
     * @param coverExpanded：是否展开
     */
    public void updateCoverExpanded(boolean coverExpanded) {
        // Passes the current fields through, so this does nothing before the first render with
        // items has created coverIconView and extraRowLayouts.
        animateConverLayout(coverExpanded, coverIconView, extraRowLayouts);
    }

    public String getAssetsType() {
        return assetType;
    }

    /**
     * Only turning the flag on refreshes the view; turning it off leaves blanks until the next
     * updateDisplay, which setAssetsData or a hidden-state change triggers.
     */
    public void setmEyesInvisible(boolean eyesInvisible) {
        this.eyesInvisible = eyesInvisible;
        if (eyesInvisible) {
            updateDisplay();
        }
    }

    public void setmBottomPopupWindowListener(BottomPopDialog.ItemClickListener bottomPopupListener) {
        this.bottomPopupListener = bottomPopupListener;
    }

    private void initView(Context context) {
        // Inflating with this as the root attaches the layout's children directly under this
        // LinearLayout.
        rootView = inflate(context, R.layout.ui_hk_account_assets_view_smooth, this);
        allAssetTitleView = rootView.findViewById(R.id.title_all_asset);
        hkAssetTitleView = rootView.findViewById(R.id.title_hk_asset);
        allAssetValueView = rootView.findViewById(R.id.value_all_asset);
        fundTipsView = rootView.findViewById(R.id.tv_fund_tips);
        fundTipsView.setOnClickListener(this);

        fundInTips = rootView.findViewById(R.id.fund_in_tips);
        fundInTips.setOnClickListener(this);

        bottomAssetLayout = rootView.findViewById(R.id.bottom_asset_layout);
        seeAssetsView = rootView.findViewById(R.id.see_assets);
        seeAssetsView.setOnClickListener(this);

        dailyProfitView = rootView.findViewById(R.id.value_reference_daily_profit);
        positionProfitView = rootView.findViewById(R.id.value_reference_position_profit);
        currencyIconView = rootView.findViewById(R.id.iv_icon_hk);
        ImageView assetHelpView = rootView.findViewById(R.id.asset_help);
        assetHelpView.setOnClickListener(this);
        tradeAdView = rootView.findViewById(R.id.ad_trade_top);
        // Ad height is (screen width minus 2 x 12dp) x 0.18518518; for example a 1080px screen at
        // 3x density gives (1080 - 72) x 0.18518518 ≈ 186.7, truncated to 186px.
        int expectedHeight = (int) ((float) (DensityUtil.getScreenWidth(getContext()) - DensityUtil.dpToPx(12.0f) * 2)
                * 0.18518518f);
        tradeAdView.setmTopMarginForViewPager(0);
        tradeAdView.setmHeightForViewPager(expectedHeight);


        // Start blank so no placeholder text from the layout shows before data arrives.
        dailyProfitView.setText("");
        positionProfitView.setText("");
        allAssetValueView.setText("");
        refreshAll();
    }


    /**
     * Must be called for the tab segment to exist; until then refreshBlocked and the
     * expand/collapse visibility of the segment do nothing.
     */
    public void bindFragment(BaseFragment baseFragment) {
        setupTabSegment(baseFragment);
    }

    // 集成Segment
    private void setupTabSegment(BaseFragment baseFragment) {
        // The segment observes the fragment's lifecycle and becomes the asset listener, replacing
        // any listener set earlier through setOnAssetChangedListener.
        tabSegment = new TradeIndexAssetsTabSegment(baseFragment, findViewById(R.id.seg_assets_tab));
        baseFragment.getCustomLifecycle().addObserver(tabSegment);
        setOnAssetChangedListener(tabSegment);
    }

    private void refreshAll() {
        // Items must be built before updateDisplay, because renderItems returns early when
        // assetItems is empty or null.
        buildAssetItems();
        updateDisplay();
    }

    private void buildAssetItems() {
        List<String> titleList = new ArrayList<>();
        List<String> valueList = new ArrayList<>();
        // A null or unknown assetType makes all three flags false, and the titles then fall to the
        // last else branch of each chain below.
        boolean currencyIsHk = HkTradeRule.BZ.HKD.getLabel().equals(assetType);
        boolean currencyIsUsd = HkTradeRule.BZ.USD.getLabel().equals(assetType);
        boolean currencyIsRmb = HkTradeRule.BZ.RMB.getLabel().equals(assetType);
        String bottomLeftFirstTitle = "";
        if (currencyIsHk) {
            bottomLeftFirstTitle = LocaleResources.getString("", "");
        } else if (currencyIsRmb) {
            bottomLeftFirstTitle = LocaleResources.getString("", "");
        } else {
            bottomLeftFirstTitle = LocaleResources.getString("", "");
        }
        String bottomLeftSecondTitle = "";
        if (currencyIsHk) {
            bottomLeftSecondTitle = LocaleResources.getString("", "");
        } else if (currencyIsRmb) {
            bottomLeftSecondTitle = LocaleResources.getString("", "");
        } else {
            bottomLeftSecondTitle = LocaleResources.getString("", "");
        }
        String bottomLeftThirdTitle = "";
        if (currencyIsHk) {
            bottomLeftThirdTitle = LocaleResources.getString("", "");
        } else if (currencyIsRmb) {
            bottomLeftThirdTitle = LocaleResources.getString("", "");
        } else {
            bottomLeftThirdTitle = LocaleResources.getString("", "");
        }

        // titleList and valueList are parallel: fillAssetItems reads valueList at every title
        // index, so valueList must be at least as long as titleList. The nine-entry blank lists
        // cover the largest title list, which has nine titles.
        if (isRzrqAccount()) {
            titleList = new ArrayList<>(Arrays.asList(new String[] {
                    bottomLeftFirstTitle,
                    LocaleResources.getString("", ""),
                    LocaleResources.getString("", ""),
                    bottomLeftSecondTitle,
                    LocaleResources.getString("", ""),
                    bottomLeftThirdTitle,
                    LocaleResources.getString("", ""),
                    LocaleResources.getString("", "")
            }));
            // Value order must match the title order above, because the status setters below
            // address items by these positions.
            if (fundInfo != null) {
                valueList = new ArrayList<>(Arrays.asList(
                        new String[] {
                                formatAmount(fundInfo.getSz()),
                                formatAmount(fundInfo.getZhgml()),
                                fundInfo.getFxxswz(),
                                formatAmount(fundInfo.getZjkq()),
                                formatAmount(fundInfo.getJckyje()),
                                formatAmount(fundInfo.getFz()),
                                formatAmount(fundInfo.getDjje()),
                                formatAmount(fundInfo.getZtzj())
                        }));
            } else {
                valueList = new ArrayList<>(Arrays.asList(new String[] {
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        ""
                }));
            }

            // HKD and USD margin accounts get a ninth title. Its value is appended only when
            // fundInfo exists; otherwise the ninth blank entry supplies it.
            if (currencyIsHk || currencyIsUsd) {
                titleList.add(LocaleResources.getString("", ""));
                if (fundInfo != null) {
                    valueList.add(formatAmount(fundInfo.getQyjjhj()));
                }
            }

            fillAssetItems(titleList, valueList);
            // Fixed indexes into the eight- or nine-item margin list: 2 is the getFxxswz slot, 5
            // the getFz slot, 6 getDjje and 7 getZtzj.
            if (fundInfo != null) {
                setRiskStatus(2);
                setInterestStatus(5);
                setFreezeStatus(6);
                setWayStatus(7);
            }
        } else {
            titleList = new ArrayList<>(Arrays.asList(new String[] {
                    bottomLeftFirstTitle,
                    LocaleResources.getString("", ""),
                    bottomLeftSecondTitle,
                    LocaleResources.getString("", "")
            }));
            // HKD/USD add three titles (7 in total) and RMB adds one (5); any other currency keeps
            // 4 titles, while its value list has 5 entries.
            if (currencyIsHk || currencyIsUsd) {
                titleList.add(LocaleResources.getString("", ""));
                titleList.add(LocaleResources.getString("", ""));
                titleList.add(bottomLeftThirdTitle);
            } else if (currencyIsRmb) {
                titleList.add(bottomLeftThirdTitle);
            }

            if (fundInfo != null) {
                valueList = new ArrayList<>(Arrays.asList(
                        new String[] {
                                formatAmount(fundInfo.getSz()),
                                formatAmount(fundInfo.getJckyje()),
                                formatAmount(fundInfo.getZjkq()),
                                formatAmount(fundInfo.getDjje())
                        }));
                // The appended values mirror the appended titles: getZtzj, getQyjjhj and getFz for
                // HKD/USD, otherwise only getFz.
                if (currencyIsHk || currencyIsUsd) {
                    valueList.add(formatAmount(fundInfo.getZtzj()));
                    valueList.add(formatAmount(fundInfo.getQyjjhj()));
                    valueList.add(formatAmount(fundInfo.getFz()));
                } else {
                    valueList.add(formatAmount(fundInfo.getFz()));
                }
            } else {
                valueList = new ArrayList<>(Arrays.asList(new String[] {
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        ""
                }));
            }

            fillAssetItems(titleList, valueList);

            if (fundInfo != null) {
                // The buy-power badge goes on index 1, the getJckyje slot, only when the user's
                // getSfzbmdn flag is set.
                if (HkTradeAccountManager.getInstance().getUser().getSfzbmdn()) {
                    setBuyPowerStatus(1);
                }
                // Indexes follow where getFz lands: position 6 for HKD/USD and 4 for the shorter
                // list. getZtzj sits at 4 only in the HKD/USD list, and getDjje is always at 3.
                if (currencyIsHk || currencyIsUsd) {
                    setInterestStatus(6);
                    setWayStatus(4);
                } else {
                    setInterestStatus(4);
                }
                setFreezeStatus(3);
            }
        }

        // Runs for both account types: when the CA status matches the compared value, the deposit
        // tip replaces the ad; otherwise the ad is assembled from whatever adData setAdData last
        // stored.
        if (TextUtils.equals(HkTradeAccountManager.getInstance().getUser().getCAStatus(), "")) {
            fundInTips.setVisibility(View.VISIBLE);
            tradeAdView.setVisibility(View.GONE);
        } else {
            fundInTips.setVisibility(View.GONE);
            tradeAdView.assembleQRQMAdView(false, null, adData, TradeHKUSAEntryFragment.sCommonHiddenStatusText, "", "");
        }
    }

    /**
     * Rounds to scale 2 with NumberUtils.roundScale, then passes the result through
     * addThousandsSeparators.
     */
    private String formatAmount(String amount) {
        return NumberUtils.addThousandsSeparators(NumberUtils.roundScale(amount, 2));
    }

    /**
     * Attaches a badge whose tap pops a tip with the getRzlx amount; fundInfo is read at tap time,
     * not when the badge is set.
     */
    private void setInterestStatus(int index) {
        assetItems.get(index).labelText = LocaleResources.getString("", "");
        assetItems.get(index).labelColorRes = R.color.em_skin_color_314_1;
        assetItems.get(index).labelClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = LocaleResources.getString("", "") + formatAmount(fundInfo.getRzlx());
                // Recreate the tip only when the anchor changed, because renderItems inflates new
                // label views on each render and the old tip stays tied to its old anchor.
                if (popTip == null || popTip.getAnchorView() != v) {
                    popTip = CustomToast.make(v, message, 3000, 2);
                }
                final TextView popView = popTip.getTextView();
                // Measuring with unspecified specs (0, 0) gives the popup's natural size before it
                // is shown, which the offsets below need.
                popView.measure(0, 0);
                final int width = popView.getMeasuredWidth();
                final int triangle = DensityUtil.dpToPx(4.0f);
                int[] locations = new int[2];
                v.getLocationOnScreen(locations);

                // The anchor counts as "top" when its screen Y is within the status bar + title
                // bar + popup height + arrow height; then position 16 and a downward offset are
                // used, otherwise 8 and an upward offset.
                boolean top = locations[1] <= StatusBarUtil.getStatusBarHeight()
                        + getContext().getResources().getDimensionPixelSize(R.dimen.titlebar_height)
                        + popView.getMeasuredHeight() + triangle;
                int position = top ? 16 : 8;
                int offsetY = top ? triangle : -triangle;

                // index % 3 == 2 is the third column of a row; the popup is shifted left by its
                // own measured width there, and the other columns use no horizontal shift.
                if (index % 3 == 2) {
                    popTip.showAt(position, -width, offsetY);
                } else {
                    popTip.showAt(position, 0, offsetY);
                }
            }
        };

    }

    /**
     * Sets the sizes first so both branches share them. Then either the risk text goes in the
     * value with the click on the value, or the risk text becomes the label, with getZjbzj as the
     * value and the click on the label.
     */
    private void setRiskStatus(int index) {

        assetItems.get(index).valueTextSize = 16;
        assetItems.get(index).labelTextSize = 7;

        if (!TextUtils.equals(fundInfo.getFxxs(), "") && !TextUtils.equals(fundInfo.getFxxs(), "") && !TextUtils.equals(fundInfo.getFxxs(), "")) {
            assetItems.get(index).value = fundInfo.getFxxswz();
            // valueColorRes is set here, so renderItems recolours this value instead of keeping
            // the layout's default.
            assetItems.get(index).valueColorRes = PriceTickHelper.getFxztTextColor(fundInfo.getFxxs());
            assetItems.get(index).labelClickListener = null;
            assetItems.get(index).valueClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (riskClickListener != null) {
                        riskClickListener.onClick(v);
                    }
                }
            };
        } else {
            assetItems.get(index).labelText = fundInfo.getFxxswz();
            assetItems.get(index).labelColorRes = PriceTickHelper.getFxztTextColor(fundInfo.getFxxs());
            assetItems.get(index).value = LocaleResources.getString("", "") + formatAmount(fundInfo.getZjbzj());
            assetItems.get(index).labelClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (riskClickListener != null) {
                        riskClickListener.onClick(v);
                    }
                }
            };
            assetItems.get(index).valueClickListener = null;
        }
    }

    /**
     * The label is the count plus a suffix. A count that parses to 0 clears the label. The 12sp
     * size is applied only when the count parses; for a non-numeric or null count the exception is
     * caught and the size stays 0, which renderItems treats as "keep default".
     */
    private void setFreezeStatus(int index) {
        String freeze = fundInfo.getDjsl();
        assetItems.get(index).labelText = TextUtils.isEmpty(freeze) ? "" : freeze + LocaleResources.getString("", "");
        try {
            if (Integer.parseInt(freeze) == 0) {
                assetItems.get(index).labelText = "";
            }
            assetItems.get(index).labelTextSize = 12;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rule as setFreezeStatus, using getZtsl: 0 clears the label, an unparsable count keeps
     * the text and leaves the size unset.
     */
    private void setWayStatus(int index) {
        String way = fundInfo.getZtsl();
        assetItems.get(index).labelText = TextUtils.isEmpty(way) ? "" : way + LocaleResources.getString("", "");
        try {
            if (Integer.parseInt(way) == 0) {
                assetItems.get(index).labelText = "";
            }
            assetItems.get(index).labelTextSize = 12;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Badge tap is forwarded to upgradeRzClickListener; it is ignored when none is set.
     */
    private void setBuyPowerStatus(int index) {
        assetItems.get(index).labelText = LocaleResources.getString("", "");
        assetItems.get(index).labelColorRes = R.color.em_skin_color_314_1;
        assetItems.get(index).labelTextSize = 8;
        assetItems.get(index).labelClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (upgradeRzClickListener != null) {
                    upgradeRzClickListener.onClick(v);
                }
            }
        };
    }

    /**
     * Replaces the list rather than appending; any label or listener set before this call is lost,
     * which is why the status setters run after it.
     */
    private void fillAssetItems(List<String> titleList, List<String> valueList) {
        assetItems = new ArrayList<>();
        AssetItem item;
        for (int i = 0; i < titleList.size(); i++) {
            item = new AssetItem();
            item.title = titleList.get(i);
            item.value = valueList.get(i);
            item.itemClickListener = null;
            assetItems.add(item);
        }
    }

    /**
     * Parses the figure: above zero uses the rise colour, below zero the fall colour; zero or an
     * unparsable string keeps em_skin_color_304. For example "-12.50" parses to -12.5 and gets the
     * fall colour.
     */
    private int getGainColor(String value) {
        int color = SkinManager.getInstance().getColor(R.color.em_skin_color_304);
        try {
            float floatD = Float.parseFloat(value);
            if (floatD > 0F) {
                color = ResourceUtil.getColor(SkinColors.colorPairSkin316.rise());
            } else if (floatD < 0F) {
                color = ResourceUtil.getColor(SkinColors.colorPairSkin316.fall());
            }
        } catch (Exception ignore) {
        }
        return color;
    }

    // 是否为融资融券账户
    private boolean isRzrqAccount() {
        return HkTradeAccountManager.getInstance().isHkRzrqAccount();
    }

    // 渲染资产数据
    private void renderItems(boolean hidden) {
        // An empty list returns before removeAllViews, so the previously rendered grid stays on
        // screen.
        if (assetItems == null || assetItems.size() == 0) {
            return;
        }

        // Dismiss any open tip first, since its anchor view is about to be removed.
        if (popTip != null) {
            popTip.dismiss();
        }

        // removeAllViews also removes the old toggle strip; a new one is built at the end by
        // addCoverToggle.
        this.bottomAssetLayout.removeAllViews();
        View itemView;
        ShapeTextView labelValueTxt;
        ShapeTextView valueView;
        TextView titleView;
        LinearLayout currentLinearLayout;
        LinearLayout.LayoutParams currentLayoutParams;

        if (extraRowLayouts == null) {
            extraRowLayouts = new ArrayList<>();
        }

        for (int i = 0; i < assetItems.size(); i++) {
            // 当前行布局的id
            int firstId = 0;
            // Item i belongs to row i / 3, so a row is created on the first item of each row and
            // fetched on the next two. Rows get ids 0x100000 + row, and each row is placed below
            // the previous id; row 0 is placed below id 10.
            if (bottomAssetLayout.getChildAt(i / 3) == null) {
                currentLinearLayout = new LinearLayout(getContext());
                firstId = 0x100000 + i / 3;
                currentLinearLayout.setId(firstId);
                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                relativeParams.topMargin = DensityUtil.dpToPx(10.0f);
                if (i / 3 >= 1) {
                    relativeParams.addRule(RelativeLayout.BELOW, firstId - 1);
                } else {
                    relativeParams.addRule(RelativeLayout.BELOW, 10);
                }
                bottomAssetLayout.addView(currentLinearLayout, relativeParams);
                lastRowLayout = currentLinearLayout;
                // i / 6 != 0 holds for i >= 6, so rows 2 and up are collapsible. For example 9
                // margin items fill rows 0–2, and only row 2 collapses.
                if (i / 6 != 0) {
                    extraRowLayouts.add(currentLinearLayout);
                }
            } else {
                currentLinearLayout = (LinearLayout) bottomAssetLayout.getChildAt(i / 3);
            }
            itemView = inflate(getContext(), R.layout.view_hk_asset_item, null);
            titleView = itemView.findViewById(R.id.title);
            valueView = itemView.findViewById(R.id.value);
            labelValueTxt = itemView.findViewById(R.id.label_value);
            titleView.setText(assetItems.get(i).title);
            // A label is shown only when it has text; size 0 and colour 0 mean keep the layout's
            // defaults.
            if (!TextUtils.isEmpty(assetItems.get(i).labelText)) {
                labelValueTxt.setText(assetItems.get(i).labelText);
                if (assetItems.get(i).labelTextSize != 0) {
                    labelValueTxt.setTextSize(assetItems.get(i).labelTextSize);
                }
                if (assetItems.get(i).labelColorRes != 0) {
                    labelValueTxt.setTextColor(SkinManager.getInstance().getColor(assetItems.get(i).labelColorRes));
                    labelValueTxt.setStrokeColorResId(assetItems.get(i).labelColorRes);
                }
                final OnClickListener labelClick = assetItems.get(i).labelClickListener;
                if (labelClick != null) {
                    labelValueTxt.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            labelClick.onClick(view);
                        }
                    });
                }

                labelValueTxt.setVisibility(View.VISIBLE);
            } else {
                labelValueTxt.setVisibility(View.GONE);
            }
            // When hidden, only the text is blanked; the item keeps its title and label.
            if (hidden) {
                valueView.setText("");
            } else {
                valueView.setText(nonNullString(assetItems.get(i).value));
            }

            // Size comes from the text actually shown: more than 13 characters gives 14, exactly
            // 13 gives 15, otherwise 16. A blank hidden value therefore gets 16. A non-zero
            // valueTextSize below overrides this.
            valueView.setTextSize(getValueTextSize(valueView.getText()));
            titleView.setPadding(assetItems.get(i).titlePadding, 0, 0, 0);

            if (assetItems.get(i).titleDrawableRes != 0) {
                Drawable imgDrawable = getResources().getDrawable(assetItems.get(i).titleDrawableRes);
                imgDrawable.setBounds(0, 0, imgDrawable.getIntrinsicWidth(), imgDrawable.getIntrinsicHeight());
                titleView.setCompoundDrawables(null, null, imgDrawable, null);
                titleView.setCompoundDrawablePadding(assetItems.get(i).titleDrawablePadding);
            }

            if (assetItems.get(i).valueDrawableRes != 0) {
                Drawable imgDrawable = getResources().getDrawable(assetItems.get(i).valueDrawableRes);
                imgDrawable.setBounds(0, 0, imgDrawable.getIntrinsicWidth(), imgDrawable.getIntrinsicHeight());
                valueView.setCompoundDrawables(null, null, imgDrawable, null);
                valueView.setCompoundDrawablePadding(assetItems.get(i).valueDrawablePadding);
            }

            if (assetItems.get(i).titleClickListener != null) {
                titleView.setOnClickListener(assetItems.get(i).titleClickListener);
            }
            if (assetItems.get(i).valueClickListener != null) {
                valueView.setOnClickListener(assetItems.get(i).valueClickListener);
            }

            if (assetItems.get(i).itemClickListener != null) {
                itemView.setOnClickListener(assetItems.get(i).itemClickListener);
            }

            // -1 is the sentinel for "keep the layout colour"; only setRiskStatus sets a real
            // resource.
            if (assetItems.get(i).valueColorRes != -1) {
                valueView.setTextColor(SkinManager.getInstance().getColor(assetItems.get(i).valueColorRes));
            }
            if (assetItems.get(i).strokeEnabled) {
                valueView.setText(nonNullString(assetItems.get(i).value));
                valueView.setStrokeWidth(1);
                valueView.setStrokeColorResId(assetItems.get(i).valueColorRes);
                valueView.setCornersRadius(DensityUtil.dpToPx(7f));
                valueView.getLayoutParams().height = DensityUtil.dpToPx(14f);
            }
            if (assetItems.get(i).valueTextSize != 0) {
                valueView.setTextSize(assetItems.get(i).valueTextSize);
            }

            // Zero width with weight 1 splits each row into equal columns, regardless of text
            // length.
            currentLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            currentLayoutParams.weight = 1;
            currentLinearLayout.setClipChildren(false);

            currentLinearLayout.addView(itemView, currentLayoutParams);

            // 如果资金项的数量不是3的整数倍，则需要填充一些空的资金项（最后一行）
            if (i == assetItems.size() - 1 && (assetItems.size() % 3) != 0) {
                // The final row is padded with weighted empty views to three columns, so its items
                // keep the same widths. For example 7 items gives 7 % 3 = 1, so 2 spacers are
                // added.
                for (int j = 0; j < 3 - (assetItems.size() % 3); j++) {
                    View emptyItemView = new View(getContext());
                    LinearLayout.LayoutParams emptyItemParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
                    emptyItemParams.weight = 1;
                    currentLinearLayout.addView(emptyItemView, emptyItemParams);
                }
            }
        }

        // Must run after all rows exist so lastRowLayout is the final row. The grid area, the
        // toggle strip and the arrow then each get a listener that flips the expansion state.
        addCoverToggle(bottomAssetLayout, lastRowLayout);
        // 给RelativeLayout设置点击监听
        bottomAssetLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                animateConverLayout(!coverExpanded, coverIconView, extraRowLayouts);
            }
        });
        coverContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                animateConverLayout(!coverExpanded, coverIconView, extraRowLayouts);
            }
        });
        View arrowIconView = findViewById(R.id.iv_asset_arrow);
        arrowIconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                animateConverLayout(!coverExpanded, coverIconView, extraRowLayouts);
            }
        });

    }

    /**
     * Thresholds by character count, for example "12,345,678.90" (13 chars) gives 15 and anything
     * of 14 or more chars gives 14.
     */
    private int getValueTextSize(CharSequence text) {
        if (text.length() > 13) {
            return 14;
        } else if (text.length() > 12) {
            return 15;
        } else {
            return 16;
        }

    }

    private void addCoverToggle(RelativeLayout parentLayout, LinearLayout bottomLinearLayout) {
        // With no rows there is nothing to attach below, so no toggle strip is created, and
        // coverContainer keeps whatever earlier instance it held.
        if (parentLayout == null || bottomLinearLayout == null) {
            return;
        }
        // A fresh strip and icon are created on each render, replacing the fields that
        // animateConverLayout and reSkin use.
        coverContainer = new RelativeLayout(getContext());
        coverIconView = new ImageView(getContext());
        coverContainer.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_501));
        coverContainer.addView(coverIconView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT) {{
            int px6 = DensityUtil.dpToPx(AppContextHolder.getContext(), 6);
            topMargin = px6;
            bottomMargin = px6;
            addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
            addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
        }});

        // 将coverContainer添加到父布局中
        RelativeLayout.LayoutParams coverParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Anchored below the last row, so the strip sits beneath the visible rows when collapsed
        // and beneath all rows when expanded.
        coverParams.addRule(RelativeLayout.BELOW, bottomLinearLayout.getId());

        // Applies the stored coverExpanded state to the newly built rows, so a re-render keeps the
        // user's expand/collapse choice.
        if (extraRowLayouts != null) {
            for (int i = 0; i < extraRowLayouts.size(); i++) {
                LinearLayout extraRowLayout = extraRowLayouts.get(i);
                if (extraRowLayout != null) {
                    if (coverExpanded) {
                        extraRowLayout.setVisibility(View.VISIBLE);
                    } else {
                        extraRowLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
        // The icon is only visible while collapsed, so collapsing relies on the grid, strip or
        // arrow click listeners.
        if (coverExpanded) {
            coverIconView.setVisibility(View.GONE);
            coverIconView.setImageResource(R.drawable.ic_trade_assets_hide);
        } else {
            coverIconView.setVisibility(View.VISIBLE);
            coverIconView.setImageResource(R.drawable.ic_trade_assets_show);
        }
        parentLayout.addView(coverContainer, coverParams);
    }

    /**
     * Returns early when nothing has been built or the state is unchanged, so repeated calls with
     * the same value are no-ops. Otherwise it shows or hides the extra rows and the icon, and
     * shows the tab segment only while expanded.
     */
    public void animateConverLayout(boolean expanded, ImageView coverIconView, List<LinearLayout> extraRowLayouts) {
        if (coverIconView == null || extraRowLayouts == null || coverExpanded == expanded) {
            return;
        }

        for (int i = 0; i < extraRowLayouts.size(); i++) {
            LinearLayout extraRowLayout = extraRowLayouts.get(i);
            if (extraRowLayout != null) {
                if (expanded) {
                    extraRowLayout.setVisibility(View.VISIBLE);
                } else {
                    extraRowLayout.setVisibility(View.GONE);
                }
            }
        }
        if (expanded) {
            coverIconView.setVisibility(View.GONE);
            coverIconView.setImageResource(R.drawable.ic_trade_assets_hide);
        } else {
            coverIconView.setVisibility(View.VISIBLE);
            coverIconView.setImageResource(R.drawable.ic_trade_assets_show);
        }
        if (tabSegment != null && tabSegment.getView() != null) {
            tabSegment.getView().setVisibility(expanded ? VISIBLE : GONE);
        }
        // Stored last, after the views change, so the equality guard above compares against the
        // state actually on screen.
        coverExpanded = expanded;
    }

    /**
     * Maps null to "" so TextView never receives null from an item's value.
     */
    private String nonNullString(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }

    /**
     * Dispatches by view id. Both tip views open the same web page, built from a
     * TradeHkUsaConfigManager link lookup; a null launcher is skipped.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.see_assets) {
            updateHiddenStatus(!hiddenStatus);
        } else if (v.getId() == R.id.asset_help) {
            if (helpClickListener != null) {
                helpClickListener.onClick(v);
            }
        } else if (v.getId() == R.id.fund_in_tips) {
            ActionLauncher launcher = (new EntryBuilder()).setCheckLogin(false).setShowTitleBar(true).setUrl(TradeHkUsaConfigManager.getInstance().lookUpLinkUrl(""))
                    .asWebPage().build();
            if (launcher != null) {
                launcher.launch(context);
            }
        } else if (v.getId() == R.id.tv_fund_tips) {
            ActionLauncher launcher = (new EntryBuilder()).setCheckLogin(false).setShowTitleBar(true).setUrl(TradeHkUsaConfigManager.getInstance().lookUpLinkUrl(""))
                    .asWebPage().build();
            if (launcher != null) {
                launcher.launch(context);
            }
        }
    }


    /**
     * Only stored: the ad reads it during the next buildAssetItems, so set it before setAssetsData
     * for it to take effect.
     */
    public void setAdData(TradeQrqmAdController.AdResponse adData) {
        this.adData = adData;
    }

    /**
     * Delegates to the tab segment; does nothing before bindFragment.
     */
    @Override
    public void refreshBlocked() {
        if (tabSegment != null) {
            tabSegment.refreshBlocked();
        }
    }

    /**
     * Updates the two titles and the currency icon for a known label; an unknown label leaves them
     * unchanged but is still stored.
     */
    public void setAssetType(String assetType) {
        if (HkTradeRule.BZ.HKD.getLabel().equals(assetType)) {
            this.hkAssetTitleView.setText(String.format(LocaleResources.getString("", ""), HkTradeRule.BZ.HKD.getLabel()));
            this.allAssetTitleView.setText(String.format(LocaleResources.getString("", ""), HkTradeRule.BZ.HKD.getLabel()));
            currencyIconView.setImageResource(SkinManager.getInstance().getId(R.drawable.td_ic_hk));
        } else if (HkTradeRule.BZ.USD.getLabel().equals(assetType)) {
            this.hkAssetTitleView.setText(String.format(LocaleResources.getString("", ""), HkTradeRule.BZ.USD.getLabel()));
            this.allAssetTitleView.setText(String.format(LocaleResources.getString("", ""), HkTradeRule.BZ.USD.getLabel()));
            currencyIconView.setImageResource(SkinManager.getInstance().getId(R.drawable.td_ic_usa));
        } else if (HkTradeRule.BZ.RMB.getLabel().equals(assetType)) {
            this.hkAssetTitleView.setText(String.format(LocaleResources.getString("", ""), HkTradeRule.BZ.RMB.getLabel()));
            this.allAssetTitleView.setText(String.format(LocaleResources.getString("", ""), HkTradeRule.BZ.RMB.getLabel()));
            currencyIconView.setImageResource(SkinManager.getInstance().getId(R.drawable.td_ic_agt));
        }

        // The listener hears only real changes; this compares against the previous value, so the
        // assignment must stay after it.
        if (assetChangedListener != null && !TextUtils.equals(this.assetType, assetType)) {
            assetChangedListener.onAssetTypeChanged(assetType);
        }

        // Does not rebuild the grid; currency-dependent item titles change only on the next
        // buildAssetItems, for example through setAssetsData.
        this.assetType = assetType;
    }

    /**
     * Either branch re-renders the whole grid and then tells the listener whether figures are
     * hidden, on every call, even if the state did not change.
     */
    private void updateDisplay() {
        if (eyesInvisible || hiddenStatus) {
            allAssetValueView.setText("");
            dailyProfitView.setText("");
            positionProfitView.setText("");
            renderItems(true);
            if (eyesInvisible) {
                seeAssetsView.setVisibility(View.GONE);
            } else {
                seeAssetsView.setVisibility(View.VISIBLE);
            }

            if (assetChangedListener != null) {
                assetChangedListener.onHiddenChanged(true);
            }
        } else {
            seeAssetsView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(totalAssetValue)) {
                allAssetValueView.setText("");
            } else {
                allAssetValueView.setText(getHandledAssetTotalValue());
            }
            // Both profit figures are blank when fundInfo is missing or getDryk is empty; getCcyk
            // is not checked on its own.
            if (fundInfo == null || TextUtils.isEmpty(fundInfo.getDryk())) {
                dailyProfitView.setText("");
                positionProfitView.setText("");
            } else {
                // Each profit gets a sign prefix from NumberUtils.prefixPlusSign and the
                // rise/fall/neutral colour of its raw value.
                dailyProfitView.setText(NumberUtils.prefixPlusSign(formatAmount(fundInfo.getDryk())));
                dailyProfitView.setTextColor(getGainColor(fundInfo.getDryk()));
                positionProfitView.setText(NumberUtils.prefixPlusSign(formatAmount(fundInfo.getCcyk())));
                positionProfitView.setTextColor(getGainColor(fundInfo.getCcyk()));
            }
            renderItems(false);

            if (assetChangedListener != null) {
                assetChangedListener.onHiddenChanged(false);
            }
        }
    }

    /**
     * When moneyUnitIndex is positive, the text before it is sized 20dip and the rest 14dip;
     * otherwise the formatted text is returned without spans.
     */
    private SpannableString getHandledAssetTotalValue() {
        String value = formatAmount(totalAssetValue);
        if (value != null) {
            StringBuilder valueBuilder = new StringBuilder(value);
            SpannableString sb = new SpannableString(valueBuilder);
            int moneyUnitIndex = valueBuilder.indexOf("");
            if (moneyUnitIndex > 0) {
                AbsoluteSizeSpan textSpan0 = new AbsoluteSizeSpan(20, true);
                sb.setSpan(textSpan0, 0, moneyUnitIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                AbsoluteSizeSpan textSpan1 = new AbsoluteSizeSpan(14, true);
                sb.setSpan(textSpan1, moneyUnitIndex, valueBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            return sb;
        }

        return new SpannableString("");
    }

    /**
     * A null argument is ignored and the previous data stays on screen. The order is fixed:
     * rebuild items, render, then notify the listener.
     */
    public void setAssetsData(TotalFundInfo fundInfo) {
        this.fundInfo = fundInfo;
        if (fundInfo != null) {
            this.totalAssetValue = fundInfo.getZzc();

            buildAssetItems();
            updateDisplay();

            if (assetChangedListener != null) {
                assetChangedListener.onFundInfoChanged(fundInfo);
            }
        }
    }

    /**
     * Returns this so the three click setters can be chained; listeners are read at tap time, so
     * setting them after render still takes effect.
     */
    public TradeAssetsView setHelpClickListener(OnClickListener helpClickListener) {
        this.helpClickListener = helpClickListener;
        return this;
    }

    public TradeAssetsView setUpgradeRzClickListener(OnClickListener upgradeRzClickListener) {
        this.upgradeRzClickListener = upgradeRzClickListener;
        return this;
    }

    public TradeAssetsView setRiskClickListener(OnClickListener riskClickListener) {
        this.riskClickListener = riskClickListener;
        return this;
    }

    /**
     * Only the runtime-built toggle strip needs manual recolouring here.
     */
    @Override
    public void reSkin(SkinTheme skinTheme) {
        if (coverContainer != null) {
            coverContainer.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_501));
        }
    }

    /**
     * Registers with a skin-aware host activity so reSkin is called on theme changes; other
     * contexts are skipped.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getContext() instanceof BaseSkinActivity) {
            BaseSkinActivity activity = (BaseSkinActivity) getContext();
            activity.addCustomView(this);
        }
    }

    /**
     * Unregisters to match onAttachedToWindow and dismisses a tip still anchored to this view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getContext() instanceof BaseSkinActivity) {
            BaseSkinActivity activity = (BaseSkinActivity) getContext();
            activity.removeCustomView(this);
        }
        if (popTip != null) {
            popTip.dismiss();
        }
    }

    /**
     * Implementors supply only the three setters; the on* methods this view calls forward to them
     * by default.
     */
    public interface AssetChangedListener {
        void setFundInfo(TotalFundInfo totalFundInfo);

        void setCurrency(String newAssetType);

        void setHidden(boolean isHidden);

        default void onFundInfoChanged(TotalFundInfo totalFundInfo) {
            setFundInfo(totalFundInfo);
        }

        default void onAssetTypeChanged(String newAssetType) {
            setCurrency(newAssetType);
        }

        default void onHiddenChanged(boolean isHidden) {
            setHidden(isHidden);
        }
    }

    public void setOnAssetChangedListener(AssetChangedListener listener) {
        this.assetChangedListener = listener;
    }

    /**
     * One grid cell's content. Zero sizes, zero label colour and zero drawables mean "keep the
     * layout default", while valueColorRes uses -1 for that.
     */
    private static class AssetItem {
        String title;
        String value;
        String labelText;
        OnClickListener titleClickListener;
        OnClickListener labelClickListener;
        OnClickListener itemClickListener;
        OnClickListener valueClickListener;
        boolean strokeEnabled;
        int valueTextSize;
        int labelTextSize;
        int valueColorRes = -1;
        int labelColorRes;
        @DrawableRes
        int titleDrawableRes = 0;
        @DrawableRes
        int valueDrawableRes = 0;
        int titleDrawablePadding;
        int valueDrawablePadding;
        int titlePadding = 0;
        int spacing = 0;
    }

}
