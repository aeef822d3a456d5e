/*
 * Drives the return-trend section of a portfolio detail screen. The constructor looks up every
 * view once and forwards tab changes, index-label taps and reload taps to the TabIndexListener and
 * ActionListener the host sets later. The host picks a layout with showNormalMode or
 * showContestInfo. Normal mode shows period tabs, section profit and a clickable index selector,
 * while contest mode hides these and shows capital, bonus, history and user-record entries; each
 * mode also picks the ad list for the middle banner. setTrendData then gives the points to the
 * chart and fills the date and section-profit text. Section profit is written only when the chosen
 * mode left it visible, so the mode call must come first.
 */
package com.elveza.android.porfolio.app.segment;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.elveza.account.AccountManager;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.display.segment.ModelSegment;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.helper.AdBannerHelper;
import com.elveza.android.porfolio.helper.PfNavigator;
import com.elveza.android.porfolio.helper.PriceColorHelper;
import com.elveza.android.porfolio.ui.PfDetailTrendTouchView;
import com.elveza.android.porfolio.ui.PfLoadingView;
import com.elveza.android.porfolio.ui.PfTrendSelectTabView;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.home.bean.HomePageData;
import com.elveza.home.config.AdConfigManager;
import com.elveza.service.portfolio.bean.PfTrendInfo;

import java.util.List;

import skin.lib.SkinManager;

/**
 * @name 组合详情-Trend
 */
public class PfDetailTrendSegment extends ModelSegment implements PfTrendSelectTabView.TabChangeListener {
    private PfTrendSelectTabView tabView;

    /**
     * 指数对比部分
     */
    private RelativeLayout indexLayout;
    private TextView indexIdentifier;// 标的指数

    //图表部分
    private PfDetailTrendTouchView trendTouchView;
    /**
     * Exposed through getLoadingView so the host drives loading and error states; its reload tap
     * reaches actionListener.onTrendReload.
     */
    private PfLoadingView loadingView;

    private TextView startDate;
    private TextView endDate;
    /**
     * Its visibility also acts as the mode flag that setTrendData checks before writing profit
     * text.
     */
    private TextView sectionProfit;//区间收益
    private TextView winLabel;

    private View contestCapitalDivider;
    private View contestCapitalInfo;
    private TextView contestCapital;
    private TextView contestDrawBonus;
    private View contestHistoryProfit;//历史战绩

    private ImageView midAd;

    //底部战绩
    private View myContestDivider;
    private View myContestLayout;
    private TextView myContest;

    private TabIndexListener tabListener;
    private ActionListener actionListener;

    /**
     * The casts assume the layout holds each id with these view types; tabView, indexIdentifier
     * and loadingView are configured at once, before any listener is set.
     */
    public PfDetailTrendSegment(Fragment fragment, @NonNull final View view) {
        super(fragment, view);

        tabView = (PfTrendSelectTabView) findView(R.id.cv_detail_trend_tab);
        tabView.set(LocaleResources.getString("", ""), LocaleResources.getString("", ""), LocaleResources.getString("", ""),
                LocaleResources.getString("", ""), LocaleResources.getString("", ""));
        tabView.setOnTabChangeListener(this);

        indexLayout = (RelativeLayout) findView(R.id.rl_index_layout);
        indexIdentifier = (TextView) findView(R.id.tv_index_identifier);
        indexIdentifier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listeners arrive after construction, so taps made before setActionListener are
                // dropped by this null check.
                if (actionListener != null) {
                    actionListener.onIndexClick(v);
                }
            }
        });

        trendTouchView = (PfDetailTrendTouchView) findView(R.id.cv_detail_trend_touch);

        loadingView = (PfLoadingView) findView(R.id.cv_trend_loading);
        loadingView.setOnReloadListener(new PfLoadingView.ReloadListener() {
            @Override
            public void onReload() {
                if (actionListener != null) {
                    actionListener.onTrendReload();
                }
            }
        });

        startDate = (TextView) findView(R.id.tv_start_date);
        endDate = (TextView) findView(R.id.tv_end_date);
        sectionProfit = (TextView) findView(R.id.tv_section_profit);
        winLabel = (TextView) findView(R.id.tv_detail_trend_win_label);

        contestCapitalDivider = findView(R.id.v_contest_capital_info_divider);
        contestCapitalInfo = findView(R.id.ll_contest_capital_info);
        contestCapital = (TextView) findView(R.id.tv_contest_capital);
        contestDrawBonus = (TextView) findView(R.id.tv_contest_draw_bonus);
        contestHistoryProfit = findView(R.id.tv_contest_history_profit);
        midAd = (ImageView) findView(R.id.iv_mid_ad);

        myContestDivider = findView(R.id.v_divider_my_contest);
        myContestLayout = findView(R.id.ll_my_contest);
        myContest = (TextView) findView(R.id.tv_my_contest);
    }

    @Override
    public void onTabChange(View v, int index) {
        // Tab changes are logged only when a tab listener is registered.
        if (tabListener != null) {
            tabListener.onTabSelected(index);
            logTabClick(v , index);
        }
    }

    /**
     * isVirtual picks the ad source: true passes 0, which falls to the virtual list, and false
     * passes 1 for the real list.
     */
    public void showNormalMode(boolean isVirtual) {
        //指数对比
        LinearLayout.LayoutParams  layoutParams = (LinearLayout.LayoutParams)indexLayout.getLayoutParams();
        // The cast assumes indexLayout sits in a LinearLayout; the margin is reset to 0 because
        // contest mode sets it to 10dp.
        if(layoutParams != null){
            layoutParams.topMargin = 0;
            indexLayout.setLayoutParams(layoutParams);
        }

        //时间tab
        tabView.setVisibility(View.VISIBLE);
        // Every switch into normal mode resets the selection to tab index 2.
        tabView.setSelect(2, false);

        // Index 0 is the start drawable, which is kept; only the end slot gets the down arrow,
        // which contest mode removes again.
        Drawable start = indexIdentifier.getCompoundDrawables()[0];
        indexIdentifier.setCompoundDrawablesWithIntrinsicBounds(start,
                null, SkinManager.getInstance().getDrawable(R.drawable.pf_ic_detail_trend_down_arrow), null);
        indexIdentifier.setClickable(true);

        //历史战绩
        contestHistoryProfit.setVisibility(View.GONE);
        // Drops the history listener that showContestInfo may have set, so a hidden view keeps no
        // stale target.
        contestHistoryProfit.setOnClickListener(null);

        // 区间收益
        setViewVisible(sectionProfit, true);

        // 基金规模/奖金池
        contestCapitalDivider.setVisibility(View.GONE);
        contestCapitalInfo.setVisibility(View.GONE);

        //广告位
        loadMidAd(isVirtual ? 0 : 1);

        //战绩
        setViewVisible(myContestDivider, false);
        setViewVisible(myContestLayout, false);
    }

    /**
     * uidUrl and uid are captured by the history click listener, so a later call replaces the
     * target.
     */
    public void showContestInfo(final String uidUrl, final String uid) {
        //指数对比
        LinearLayout.LayoutParams  layoutParams = (LinearLayout.LayoutParams)indexLayout.getLayoutParams();
        if(layoutParams != null){
            // dpToPx converts to pixels, so the gap scales with screen density.
            layoutParams.topMargin = DensityUtil.dpToPx(10.0F);
            indexLayout.setLayoutParams(layoutParams);
        }

        //时间tab
        tabView.setVisibility(View.GONE);

        Drawable start = indexIdentifier.getCompoundDrawables()[0];
        indexIdentifier.setCompoundDrawablesWithIntrinsicBounds(start,
                null, null, null);
        indexIdentifier.setClickable(false);

        //历史战绩
        contestHistoryProfit.setVisibility(View.VISIBLE);
        contestHistoryProfit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PfNavigator.openContestHistoryProfitH5(getViewContext(), uidUrl, uid);
            }
        });

        // 区间收益 ：隐藏
        setViewVisible(sectionProfit, false);

        // 基金规模/奖金池 显示
        contestCapitalDivider.setVisibility(View.VISIBLE);
        contestCapitalInfo.setVisibility(View.VISIBLE);

        //广告位
        loadMidAd(2);

        //战绩
        setViewVisible(myContestDivider, true);
        setViewVisible(myContestLayout, true);
        // isEmpty runs before equals, so a null or empty uid takes the else branch without a
        // NullPointerException.
        if (!TextUtils.isEmpty(uid) && uid.equals(AccountManager.currentUser.getUID())) {
            myContest.setText(LocaleResources.getString("", ""));
        }else {
            myContest.setText(LocaleResources.getString("", ""));
        }

        myContest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PfNavigator.openContestUserH5(v.getContext());
            }
        });
    }

    @SuppressLint("")
    public void setTrendData(PfTrendInfo[] trend) {
        // Null or fewer than two points are replaced by two zero points with empty dates, so the
        // chart always gets at least two points. Their empty dates fail formatDate's length check
        // and show PLACEHOLDER.
        int length = trend == null ? 2 : trend.length;
        if (trend == null || length < 2) {
            length = 2;
            trend = new PfTrendInfo[] { new PfTrendInfo("", 0f, 0f), new PfTrendInfo("", 0f, 0f) };
        }
        // Clears any tip left from the previous data before the new points are set.
        trendTouchView.hideTipAndDotView();
        trendTouchView.set(trend);

        PfTrendInfo first = trend[0];
        String startDateStr = first.getYk_date();
        endDate.setText(formatDate(startDateStr));
        startDate.setText(formatDate(trend[length - 1].getYk_date()));

        //区间收益
        if (sectionProfit.getVisibility() == View.VISIBLE) {
            sectionProfit.setText(LocaleResources.getString("", "") + first.getTotalRate() + "");
        }
    }

    /**
     * 将8位日期字符串按年、月、日拆分拼接，长度不符时返回占位符
     * @param time 时间字符串
     */
    private static String formatDate(String time) {
        // Only an 8-char string is split, at offsets 4 and 6, into year, month and day parts
        // joined with separator text; any other length returns PLACEHOLDER. Null is not checked.
        if (time.length() == 8) {
            return time.substring(0, 4) + "" + time.substring(4, 6) + "" + time.substring(6, 8);
        }
        return PriceFormatter.PLACEHOLDER;
    }

    public void setIndexIdentifier(String val) {
        indexIdentifier.setText(val);
    }

    /**
     * 设置胜率标签，rate 以高亮颜色显示
     * @param rate 收益率
     */
    public void setWinLabel(String rate) {
        // Prevents "null" from appearing, because rate + "" with a null rate yields that text.
        if (TextUtils.isEmpty(rate)) {
            rate = "";
        }
        SpannableString spannableString = new SpannableString(rate + "");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(PriceColorHelper.getRiseColor());
        // The rise color covers the whole rate part. The span survives append, so only the rate is
        // colored between the two localized texts.
        spannableString.setSpan(colorSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(LocaleResources.getString("", ""));
        builder.append(spannableString);
        builder.append(LocaleResources.getString("", ""));
        winLabel.setText(builder);
    }

    public void setContestCapitalAndBonus(String capital, String drawBonus) {
        contestCapital.setText(buildContestText(LocaleResources.getString("", ""), capital));
        contestDrawBonus.setText(buildContestText(LocaleResources.getString("", ""), drawBonus));
    }

    private static CharSequence buildContestText(String title, String value) {
        // An empty or null value shows PLACEHOLDER instead.
        if (TextUtils.isEmpty(value)) {
            value = PriceFormatter.PLACEHOLDER;
        }
        SpannableString spannableString = new SpannableString(title + "\n" + value + LocaleResources.getString("", ""));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(PriceColorHelper.getRiseColor());
        // As in the top segment, the color starts after the title and covers the newline, value
        // and unit suffix.
        spannableString.setSpan(colorSpan, title.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 广告位
     */
    private void loadMidAd(int type) {
        List<HomePageData> data;
        // 1 reads the real list and 2 the contest list; any other type, including 0, reads the
        // virtual list.
        switch (type) {
            case 1:
                data = AdConfigManager.getInstance().getRealPortfolioList();
                break;
            case 2:
                data = AdConfigManager.getInstance().getContestPortfolioList();
                break;
            default:
                data = AdConfigManager.getInstance().getVirtualPortfolioList();
        }

        // The banner uses the list's second entry (index 1), so a list of size 0 or 1 hides it.
        if(data != null && data.size() > 1){
            HomePageData pageData = data.get(1);
            AdBannerHelper.bindAdIfShown(midAd, pageData);
        } else {
            midAd.setVisibility(View.GONE);
        }
    }

    /** Clears the trend's tip before new data comes. */
    public void reset() {
        trendTouchView.hideTipAndDotView();
    }

    /** Whether the period tabs can be chosen. */
    public void setOptionEnabled(boolean enabled) {
        // Only visibility changes; the current selection is kept.
        tabView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public PfLoadingView getLoadingView() {
        return loadingView;
    }

    public void setTabListener(TabIndexListener tabListener) {
        this.tabListener = tabListener;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    private static void logTabClick(View v, int index) {
        String code;
        // Tab index 2 and any index outside 0 to 4 fall to the default code.
        switch (index) {
            case 0:
                code = "";
                break;
            case 1:
                code = "";
                break;
            case 3:
                code = "";
                break;
            case 4:
                code = "";
                break;
            default:
                code = "";
        }
        EMLogEvent.w(v, code);
    }

    public interface ActionListener {
        void onIndexClick(View v);

        void onTrendReload();
    }

    public interface TabIndexListener {
        void onTabSelected(int index);
    }

    /**
     * setVisibility runs only when the state differs. Hiding uses GONE, so an INVISIBLE view is
     * left as it is when toVisible is false, and becomes VISIBLE when it is true.
     */
    private static void setViewVisible(View view, boolean toVisible) {
        if (toVisible) {
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
        } else {
            if (view.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.GONE);
            }
        }
    }
}
