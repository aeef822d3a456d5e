/*
 * Static entry points that open portfolio pages. Most methods build an Intent for PfShellActivity
 * with a "fragment_class" extra naming the page to host, plus the title, ids and names that page
 * needs. Others go through ModuleRouter, CustomURL or the H5 activity. Methods that take a
 * Fragment use startActivityForResult with fixed request codes (1000, 1001, 3001 to 3003), so the
 * caller's onActivityResult can tell which page returned. Detail pages are chosen by a type
 * number: openPortfolio parses a flag into it, and openPfDetailByType maps 0, 1 and 2 to the
 * default, compact and full detail.
 */
package com.elveza.android.porfolio.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.elveza.android.constants.ModuleNames;
import com.elveza.android.h5.api.H5Activity2;
import com.elveza.android.intents.ZuheStockIntents;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.porfolio.app.activity.PfShellActivity;
import com.elveza.android.porfolio.app.activity.VPfTradeActivity;
import com.elveza.android.porfolio.app.fragment.CPfAdjustDayDetailFragment;
import com.elveza.android.porfolio.app.fragment.CPfAdjustDetailFragment;
import com.elveza.android.porfolio.app.fragment.CPfHoldDetailFragment;
import com.elveza.android.porfolio.app.fragment.CreatePfFragment;
import com.elveza.android.porfolio.app.fragment.CreateRPfFragment;
import com.elveza.android.porfolio.app.fragment.CreateVPfFragment;
import com.elveza.android.porfolio.app.fragment.MyCPfSettingsFragment;
import com.elveza.android.porfolio.app.fragment.MyRPfSettingsFragment;
import com.elveza.android.porfolio.app.fragment.MyVPfSettingsFragment;
import com.elveza.android.porfolio.app.fragment.OthersPfSettingsFragment;
import com.elveza.android.porfolio.app.fragment.PfAddIntroFragment;
import com.elveza.android.porfolio.app.fragment.PfChartsListFragment;
import com.elveza.android.porfolio.app.fragment.PfDetailFragment;
import com.elveza.android.porfolio.app.fragment.PfExchangeFragment;
import com.elveza.android.porfolio.app.fragment.PfFollowFansListFragment;
import com.elveza.android.porfolio.app.fragment.PfHomeFragment;
import com.elveza.android.porfolio.app.fragment.PfMarketHotFragment;
import com.elveza.android.porfolio.app.fragment.PfMarketHotListAllFragment;
import com.elveza.android.porfolio.app.fragment.PfMasterOperateListFragment;
import com.elveza.android.porfolio.app.fragment.PfModifyIntroFragment;
import com.elveza.android.porfolio.app.fragment.PfRankListFragment;
import com.elveza.android.porfolio.app.fragment.PfRenameFragment;
import com.elveza.android.porfolio.app.fragment.RPfAdjustDayDetailFragment;
import com.elveza.android.porfolio.app.fragment.RPfAdjustDetailFragment;
import com.elveza.android.porfolio.app.fragment.RPfHoldDetailFragment;
import com.elveza.android.porfolio.app.fragment.VPfAdjustListFragment;
import com.elveza.android.porfolio.app.fragment.VPfHistoryDealFragment;
import com.elveza.android.porfolio.app.fragment.VPfHistoryEntrustFragment;
import com.elveza.android.porfolio.app.fragment.VPfHoldFragment;
import com.elveza.android.porfolio.app.fragment.VPfMonthAdjustListFragment;
import com.elveza.android.porfolio.app.fragment.VPfTradeSettingsFragment;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.StringUtils;
import com.elveza.config.ContestPfConfig;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.home.bean.HomePageData;
import com.elveza.service.portfolio.bean.CPfDetailInfo;
import com.elveza.service.portfolio.bean.PfAdjustItem;
import com.elveza.service.portfolio.bean.PfRankType;
import com.elveza.service.portfolio.bean.RPfNewDetailInfo;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;

/**
 * Navigation of the portfolio pages; for the detail pages also follow-trading a portfolio's
 * holdings, the yearly rate, and the last real portfolio detail shown (read by its settings and
 * hold pages).
 */
public final class PfNavigator {
    /**
     * Shared static state. Only cacheDetail writes it and getCachedDetail reads it. It stays set
     * until it is replaced, and it is null if it was never set.
     */
    private static RPfNewDetailInfo cachedDetail;

    private PfNavigator() {
    }

    /** Keeps the detail of the real portfolio on show. */
    public static void cacheDetail(RPfNewDetailInfo detail) {
        cachedDetail = detail;
    }

    public static RPfNewDetailInfo getCachedDetail() {
        return cachedDetail;
    }

    /** Follow-trading a contest portfolio opens its holdings, from which stocks are bought. */
    public static void openFollowTrade(Activity activity, CPfDetailInfo info) {
        // A null activity or info does nothing; otherwise the contest portfolio's account id and
        // user id open CPfHoldDetailFragment.
        if (activity != null && info != null) {
            openCPfHoldDetail(activity, info.getZjzh(), info.getUserid());
        }
    }

    /** Follow-trading a real portfolio opens its holdings, from which stocks are bought. */
    public static void openFollowTrade(Activity activity, RPfNewDetailInfo info) {
        // Works like the contest overload, but the real portfolio's ids open
        // RPfHoldDetailFragment.
        if (activity != null && info != null) {
            openRPfHoldDetail(activity, info.getZjzh(), info.getUserid());
        }
    }

    /** Shows the portfolio's rate over the last 250 trading days. */
    public static void openWithRate(Activity activity, String pfId, String rate250Day) {
        // A null or empty rate shows nothing; otherwise the rate text itself becomes the dialog
        // message.
        if (activity != null && rate250Day != null && rate250Day.length() > 0) {
            PortfolioDialog.showMessage(activity, rate250Day);
        }
    }

    /**
     * An empty target does nothing. A URL that CustomURL can handle is handled in the app; any
     * other URL opens in the H5 page.
     */
    public static void openUrlOrWeb(final Context context, String targetUrl) {
        if (StringUtils.isNotEmpty(targetUrl)) {
            if (CustomURL.canHandle(targetUrl)) {
                CustomURL.handle(targetUrl, new CustomURL.UrlHandleListener() {

                    @Override
                    public boolean onHandle(CustomURL customURL, String key, CustomURL.UrlParams params) {
                        // Puts the caller's context into the URL params under
                        // CONTEXT_KEY_ACTIVITY_INSTANCE before the URL is handled.
                        params.put("CONTEXT_KEY_ACTIVITY_INSTANCE", context);
                        return false;
                    }
                });
            } else {
                openH5Page(context, targetUrl);
            }
        }
    }

    public static void openH5Page(Context context, String targetUrl) {
        // The intent comes from the module router's H5Activity2 service, and the address travels
        // in the "url" extra.
        context.startActivity(ModuleRouter.getService(H5Activity2.class).createIntent(context).putExtra("url", targetUrl));
    }

    public static void openH5PageForResult(Fragment fragment, String targetUrl, int requestCode) {
        // A fragment that is no longer attached has no context, so nothing is started.
        if (fragment.getContext() != null) {
            fragment.startActivityForResult(ModuleRouter.getService(H5Activity2.class).createIntent(fragment.getContext()).putExtra("url", targetUrl), requestCode);
        }
    }

    public static void openMessageCenter(Context context) {
        // Starts the message activity by class name rather than by class reference, and passes 1
        // as the tab to jump to.
        context.startActivity(new Intent()
                .setClassName(context, "com.elveza.android.berlin.activity.MyMessageActivity")
                .putExtra("com.elveza.android.berlin.activity.KEY_WHICH_TAB_TO_JUMP", 1));
    }

    public static void openExchange(Context context, String pfId, String pfName) {
        context.startActivity(new Intent().setClass(context, PfShellActivity.class)
                .putExtra("fragment_class", PfExchangeFragment.class).putExtra("", pfId)
                .putExtra("pf_name", pfName));
    }

    /**
     * The three create openers differ only in the fragment class they host.
     */
    public static void openCreatePf(Context context) {
        context.startActivity(new Intent().setClass(context, PfShellActivity.class)
                .putExtra("fragment_class", CreatePfFragment.class));
    }

    public static void openCreateVPf(Context context) {
        context.startActivity(new Intent().setClass(context, PfShellActivity.class)
                .putExtra("fragment_class", CreateVPfFragment.class));
    }

    public static void openCreateRPf(Context context) {
        context.startActivity(new Intent().setClass(context, PfShellActivity.class)
                .putExtra("fragment_class", CreateRPfFragment.class));
    }

    public static void openPfModule(Context context) {
        // Opens the account module through ModuleRouter with no bundle.
        ModuleRouter.open(context, ModuleNames.accountModule, "", null);
    }

    public static void openPfModuleForResult(Fragment fragment, int requestCode) {
        // Opens the same module, but with EXTRA_URI set to "portfolio" and a request code for the
        // fragment's activity.
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_URI", "portfolio");
        ModuleRouter.open(fragment.getActivity(), ModuleNames.accountModule, "", bundle, requestCode);
    }

    public static void openPfHome(Context context) {
        context.startActivity(new Intent().setClass(context, PfShellActivity.class)
                .putExtra("fragment_class", PfHomeFragment.class));
    }

    /**
     * 打开排行榜
     */
    public static void openRankList(Context context, PfRankType rankType) {
        // The PfRankType travels whole as an extra, so it must be a Parcelable or Serializable
        // type for this overload to compile.
        context.startActivity(new Intent().setClass(context, PfShellActivity.class)
                .putExtra("fragment_class", PfRankListFragment.class)
                .putExtra("pf_rank_data", rankType));
    }

    public static void openChartsList(Context context, PfRankType rankType) {
        // Takes the same extra as openRankList; only the hosted fragment differs.
        context.startActivity(new Intent().setClass(context, PfShellActivity.class)
                .putExtra("fragment_class", PfChartsListFragment.class)
                .putExtra("pf_rank_data", rankType));
    }

    public static void openMasterOperateList(Context context) {
        context.startActivity(new Intent().setClass(context, PfShellActivity.class)
                .putExtra("fragment_class", PfMasterOperateListFragment.class));
    }

    /**
     * 模拟组合交易
     *
     * @param context
     * @param pfName
     * @param pfId
     * @param stockCode
     * @param operateIndex
     */
    public static void openVPfTrade(Context context, String pfName, String pfId, String stockCode, byte operateIndex) {
        // operateIndex travels as a byte extra, so the trade page has to read it as a byte.
        context.startActivity(new Intent().setClass(context, VPfTradeActivity.class)
                .putExtra("pf_name", pfName)
                .putExtra("", pfId)
                .putExtra("stock_with_market", stockCode)
                .putExtra("trade_operate_index", operateIndex));

    }

    /**
     * 历史成交明细
     *
     * @param context
     * @param pfId
     * @param pfName
     */
    public static void openVPfHistoryDeal(Context context, String pfId, String pfName) {
        // The history deal and history entrust openers pass the same id and name extras; only the
        // fragment differs.
        context.startActivity(new Intent().setClass(context, PfShellActivity.class)
                .putExtra("title_name", LocaleResources.getString("", ""))
                .putExtra("", pfId)
                .putExtra("pf_name", pfName)
                .putExtra("fragment_class", VPfHistoryDealFragment.class));
    }

    /**
     * 历史委托明细
     *
     * @param context
     * @param pfId
     * @param pfName
     */
    public static void openVPfHistoryEntrust(Context context, String pfId, String pfName) {
        context.startActivity(new Intent().setClass(context, PfShellActivity.class)
                .putExtra("title_name", LocaleResources.getString("", ""))
                .putExtra("", pfId)
                .putExtra("pf_name", pfName)
                .putExtra("fragment_class", VPfHistoryEntrustFragment.class));
    }

    /**
     * 打开跟投设置页面
     *
     * @param fragment
     */
    public static void openRPfSettings(Fragment fragment, RPfNewDetailInfo info) {
        if (fragment.getContext() != null) {
            // Passes the whole detail info as "arg_data_portfolio". Request code 1001 is also used
            // by openCPfSettings.
            fragment.startActivityForResult(new Intent().setClass(fragment.getContext(), PfShellActivity.class)
                    .putExtra("title_name", LocaleResources.getString("", ""))
                    .putExtra("fragment_class", MyRPfSettingsFragment.class)
                    .putExtra("arg_data_portfolio", info), 1001);
        }
    }

    //定投
    public static void openCPfSettings(Fragment fragment, String pfName, String pfId) {
        if (fragment.getContext() != null) {
            fragment.startActivityForResult(new Intent().setClass(fragment.getContext(), PfShellActivity.class)
                    .putExtra("title_name", LocaleResources.getString("", ""))
                    .putExtra("fragment_class", MyCPfSettingsFragment.class)
                    .putExtra("pf_name", pfName)
                    .putExtra("", pfId), 1001);
        }
    }

    //模拟
    public static void openVPfSettings(Fragment fragment, String pfName, String pfId) {
        // Uses request code 1000, and here pfId travels under "uid".
        fragment.startActivityForResult(new Intent().setClass(fragment.getContext(), PfShellActivity.class)
                .putExtra("title_name", LocaleResources.getString("", ""))
                .putExtra("", pfName)
                .putExtra("uid", pfId)
                .putExtra("fragment_class", MyVPfSettingsFragment.class), 1000);
    }

    public static void openStockPage(Context context, String stockWithMarket, String stockName) {
        // Wraps the code and name in a Stock and starts the stock activity by class name with
        // fromGuba set to true.
        Stock targetStock = new Stock(stockWithMarket, stockName);
        context.startActivity(new Intent().setClassName(context, "com.elveza.android.activity.StockActivity")
                .putExtra("stock", targetStock).putExtra("fromGuba", true));
    }

    /**
     * 打开模拟组合调仓列表
     *
     * @param context
     * @param pfId
     * @param pfName
     * @param uid
     */
    public static void openVPfAdjustList(Context context, String pfId, String pfName, String uid) {
        // Casts context to Activity so the event can be logged against its decor view. This opener
        // therefore needs an Activity context, or the cast throws.
        EMLogEvent.w(((Activity) context).getWindow().getDecorView(), "", pfId);
        context.startActivity(new Intent().setClass(context, PfShellActivity.class)
                .putExtra("title_name", LocaleResources.getString("", ""))
                .putExtra("", pfId)
                .putExtra("pf_name", pfName)
                .putExtra("uid", uid)
                .putExtra("fragment_class", VPfAdjustListFragment.class));

    }

    /**
     * 打开模拟组合月调仓列表
     */
    public static void openVPfMonthAdjustList(Context context, String pfId, String pfName, String uid,
                                              String updateSecond, ArrayList<PfAdjustItem> data) {
        // Passes the month value and that month's adjustment items as a parcelable list beside the
        // usual id, name and uid extras.
        context.startActivity(new Intent().setClass(context, PfShellActivity.class)
                .putExtra("title_name", LocaleResources.getString("", ""))
                .putExtra("", pfId)
                .putExtra("pf_name", pfName)
                .putExtra("uid", uid)
                .putExtra("arg_pf_month", updateSecond)
                .putParcelableArrayListExtra("arg_pf_list", data)
                .putExtra("fragment_class", VPfMonthAdjustListFragment.class));

    }

    /**
     * 打开模拟组合持仓信息列表
     *
     * @param context
     * @param pfId
     * @param pfName
     * @param uid
     */
    public static void openVPfHold(Context context, String pfId, String pfName, String uid) {
        context.startActivity(new Intent().setClass(context, PfShellActivity.class)
                .putExtra("title_name", LocaleResources.getString("", ""))
                .putExtra("", pfId)
                .putExtra("pf_name", pfName)
                .putExtra("uid", uid)
                .putExtra("fragment_class", VPfHoldFragment.class));
    }

    /**
     * 打开跟投组合持仓列表
     *
     * @param context
     * @param pfId
     * @param uid
     */
    public static void openRPfHoldDetail(Context context, String pfId, String uid) {
        context.startActivity(new Intent().setClass(context, PfShellActivity.class)
                .putExtra("title_name", LocaleResources.getString("", ""))
                .putExtra("", pfId)
                .putExtra("uid", uid)
                .putExtra("fragment_class", RPfHoldDetailFragment.class));
    }

    /**
     * 打开定投组合持仓列表
     *
     * @param context
     * @param pfId
     * @param uid
     */
    public static void openCPfHoldDetail(Context context, String pfId, String uid) {
        context.startActivity(new Intent().setClass(context, PfShellActivity.class)
                .putExtra("title_name", LocaleResources.getString("", ""))
                .putExtra("", pfId)
                .putExtra("uid", uid)
                .putExtra("fragment_class", CPfHoldDetailFragment.class));
    }

    /**
     * 他人主页名称提醒设置
     *
     * @param context
     * @param uid
     */
    public static void openOthersPfSettings(Context context, String uid) {
        // The uid is packed by OthersPfSettingsFragment.createArguments, so its argument keys stay
        // defined by that fragment.
        context.startActivity(new Intent().setClass(context, PfShellActivity.class)
                .putExtra("title_name", LocaleResources.getString("",
                        ""))
                .putExtra("fragment_class", OthersPfSettingsFragment.class)
                .putExtras(OthersPfSettingsFragment.createArguments(uid)));
    }

    /**
     * 模拟交易设置
     *
     * @param context
     */
    public static void openVPfTradeSettings(Context context) {
        context.startActivity(new Intent().setClass(context, PfShellActivity.class)
                .putExtra("title_name", LocaleResources.getString("",
                        ""))
                .putExtra("fragment_class", VPfTradeSettingsFragment.class));
    }

    /**
     * 更多热门列表
     *
     * @param context
     * @param type
     */
    public static void openMarketHotListAll(Context context, String type) {
        // The hot-list type travels under "pf_rank_code".
        context.startActivity(new Intent().setClass(context, PfShellActivity.class)
                .putExtra("title_name", LocaleResources.getString("",
                        ""))
                .putExtra("fragment_class", PfMarketHotListAllFragment.class)
                .putExtra("pf_rank_code", type));
    }

    /**
     * 打开热门列表
     *
     * @param context
     */
    public static void openMarketHot(Context context) {
        context.startActivity(new Intent().setClass(context, PfShellActivity.class)
                .putExtra("title_name", LocaleResources.getString("",
                        ""))
                .putExtra("fragment_class", PfMarketHotFragment.class));
    }

    /**
     * 修改简介
     */
    public static void openModifyIntro(Fragment fragment, String pfId, String introCtx, int pfType) {
        if (fragment.getContext() != null) {
            // Request code 3001 marks this page's result; 3002 marks the add-intro page and 3003
            // the rename page.
            fragment.startActivityForResult(new Intent().setClass(fragment.getContext(), PfShellActivity.class)
                    .putExtra("fragment_class", PfModifyIntroFragment.class)
                    .putExtra("", pfId)
                    .putExtra("introduce_content", introCtx)
                    .putExtra("pf_type", pfType), 3001);
        }
    }

    /**
     * 新增简介
     */
    public static void openAddIntro(Fragment fragment, String introCtx) {
        if (fragment.getContext() != null) {
            fragment.startActivityForResult(new Intent().setClass(fragment.getContext(), PfShellActivity.class)
                    .putExtra("fragment_class", PfAddIntroFragment.class)
                    .putExtra("introduce_content", introCtx), 3002);
        }
    }

    /**
     * 打开快速交易
     *
     * @param context
     * @param buy
     * @param stockCode
     * @param stockName
     */
    public static void openQuickTrade(final Context context, boolean buy, String stockCode, String stockName) {
        String targetUrl = "dfcft://quicktrade"
                + "?" + "stock_code" + "=" + stockCode
                + "&" + "stock_name" + "=" + stockName
                + "&" + "tab_position" + "=" + (buy ? "0" : "1")
                + "&" + "is_trade_shortcut" + "=" + "true";
        // If CustomURL cannot handle the URL, nothing happens.
        if (CustomURL.canHandle(targetUrl)) {
            CustomURL.handle(targetUrl);
        }
    }

    //未确认时先弹出提示框，两个按钮都会继续打开快速交易
    public static void openQuickTradeWithLogin(final Context context, final boolean buy, final String stockCode, final String stockName) {
        // Once the notice has been confirmed, trades open directly with no dialog.
        if (LoginHelper.isConfirmed(context)) {
            openQuickTrade(context, buy, stockCode, stockName);
        } else {
            // Confirm button: stores the confirmation so the notice is skipped next time, then
            // opens the trade.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginHelper.setConfirmed(context);
                    openQuickTrade(context, buy, stockCode, stockName);
                }
            };

            // Other button: opens the trade without storing anything, so the notice appears again
            // on the next quick trade.
            View.OnClickListener clickListenerFour = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openQuickTrade(context, buy, stockCode, stockName);

                }
            };
            // Title, message and both button labels come from LocaleResources.
            PortfolioDialog.showTwoButtons(context, LocaleResources.getString("", ""),
                    false, LocaleResources.getString("", ""), clickListener,
                    LocaleResources.getString("", ""), clickListenerFour);
        }
    }

    /**
     * 打开修改组合名称
     *
     * @param pfName
     */
    public static void openRenamePf(Fragment fragment, String pfName, String pflist) {
        if (fragment.getContext() != null) {
            // Request code 3003; pflist travels beside the current name.
            fragment.startActivityForResult(new Intent().setClass(fragment.getContext(), PfShellActivity.class)
                    .putExtra("fragment_class", PfRenameFragment.class)
                    .putExtra("pf_name", pfName)
                    .putExtra("", pflist), 3003);
        }
    }

    /**
     * 首页数据跳转：优先处理应用内链接，否则打开网页链接
     */
    public static void openHomePageItem(final Context context, View view, HomePageData data) {
        // Null data does nothing, not even logging.
        if (data == null) {
            return;
        }
        // The click is logged only when the item carries a log event string.
        if (!TextUtils.isEmpty(data.getLogeventStr())) {
            EMLogEvent.w(view, data.getLogeventStr());
        }
        String jumpAppUrl = data.getJumpAppUrl();
        // An in-app URL takes precedence: once CustomURL can handle it, the web URL is never read.
        if (StringUtils.isNotEmpty(jumpAppUrl) && CustomURL.canHandle(jumpAppUrl)) {
            CustomURL.handle(jumpAppUrl, new CustomURL.UrlHandleListener() {

                @Override
                public boolean onHandle(CustomURL customURL, String key, CustomURL.UrlParams params) {
                    params.put("CONTEXT_KEY_ACTIVITY_INSTANCE", context);
                    return false;
                }
            });
            return;
        }
        String jumpWebUrl = data.getJumpWebUrl();
        // If neither URL is usable, a short toast is shown instead.
        if (StringUtils.isNotEmpty(jumpWebUrl)) {
            openH5Page(context, jumpWebUrl);
        } else {
            Toast.makeText(context, LocaleResources.getString("", ""), Toast.LENGTH_SHORT).show();
        }
    }

    public static void openSearch(Context context) {
        Intent it = new Intent();
        it.setClassName(context, "com.elveza.android.berlin.activity.SearchActivity");
        it.putExtra("selectIndex", 1);
        context.startActivity(it);
    }

    public static void openFollowFans(Context context, String uid) {
        context.startActivity(new Intent().setClass(context, PfShellActivity.class)
                .putExtra("title_name", LocaleResources.getString("",
                        ""))
                .putExtra("fragment_class", PfFollowFansListFragment.class)
                .putExtra("", uid));
    }

    /** Opens a portfolio by its portfolio flag; a contest portfolio opens its contest detail. */
    public static void openPortfolio(Context context, String zuheflag, String pfId, boolean match) {
        // The type defaults to 0, so a null or non-numeric flag opens the default detail. For
        // example, "2" parses to 2 and opens the full detail, while "x" leaves 0.
        int type = 0;
        try {
            type = Integer.parseInt(zuheflag);
        } catch (NumberFormatException e) {
            // an unknown flag opens the default detail
        }
        openPfDetailByFlag(context, type, pfId, match);
    }

    public static void openPfDetailByFlag(Context context, int pfDetailType, String pfId, boolean flag) {
        // A true flag opens the full detail whatever the type number is.
        if (flag) {
            openPfDetailFull(context, pfId);
        } else {
            openPfDetailByType(context, pfDetailType, pfId);
        }
    }

    public static void openPfDetailByType(Context context, int pfDetailType, String pfId) {
        // 0 opens the default detail, 1 the compact and 2 the full; any other number falls back to
        // the default, as 0 does.
        switch (pfDetailType) {
            case 0:
                openPfDetail(context, pfId);
                break;
            case 1:
                openPfDetailCompact(context, pfId);
                break;
            case 2:
                openPfDetailFull(context, pfId);
                break;
            default:
                openPfDetail(context, pfId);
                break;
        }

    }

    /**
     * 组合详情
     */
    public static void openPfDetail(Context context, String pfId) {
        // FLAG_ACTIVITY_NEW_TASK lets these detail openers start from a non-Activity context. The
        // three differ only in the pf_type extra, which is 0, 1 or 2.
        context.startActivity(new Intent().setClass(context, PfShellActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("title_name", LocaleResources.getString("",
                        ""))
                .putExtra("fragment_class", PfDetailFragment.class)
                .putExtra("", pfId)
                .putExtra("pf_type", 0));
    }

    /**
     * 组合详情
     */
    public static void openPfDetailCompact(Context context, String pfId) {
        // pf_type 1, the compact detail.
        context.startActivity(new Intent().setClass(context, PfShellActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("title_name", LocaleResources.getString("",
                        ""))
                .putExtra("fragment_class", PfDetailFragment.class)
                .putExtra("", pfId)
                .putExtra("pf_type", 1));
    }

    /**
     * 组合详情
     */
    public static void openPfDetailFull(Context context, String pfId) {
        // pf_type 2, the full detail, which is also where the match flag and contest portfolios
        // lead.
        context.startActivity(new Intent().setClass(context, PfShellActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("title_name", LocaleResources.getString("",
                        ""))
                .putExtra("fragment_class", PfDetailFragment.class)
                .putExtra("", pfId)
                .putExtra("pf_type", 2));
    }

    /**
     * 定投详情
     *
     * @param uid
     */
    public static void openCPfAdjustDetail(Context context, String uid) {
        context.startActivity(new Intent().setClass(context, PfShellActivity.class)
                .putExtra("title_name", LocaleResources.getString("",
                        ""))
                .putExtra("fragment_class", CPfAdjustDetailFragment.class)
                .putExtra("uid", uid));
    }

    /**
     * 跟投调仓详情
     */
    public static void openRPfAdjustDetail(Context context, String uid, String pfId) {
        context.startActivity(new Intent().setClass(context, PfShellActivity.class)
                .putExtra("title_name", LocaleResources.getString("",
                        ""))
                .putExtra("fragment_class", RPfAdjustDetailFragment.class)
                .putExtra("uid", uid)
                .putExtra("", pfId));
    }

    /**
     * 定投调仓详情单日
     */
    public static void openCPfAdjustDayDetail(Context context, String name, String code, String date) {
        // Identifies the day by name, full code and date; the real-portfolio variant below also
        // passes a uid.
        context.startActivity(new Intent().setClass(context, PfShellActivity.class)
                .putExtra("title_name", LocaleResources.getString("",
                        ""))
                .putExtra("fragment_class", CPfAdjustDayDetailFragment.class)
                .putExtra("arg_zh", name)
                .putExtra("arg_full_code", code)
                .putExtra("arg_date", date));
    }

    /**
     * 跟投调仓详情单日
     */
    public static void openRPfAdjustDayDetail(Context context, String parId, String name, String code, String date) {
        context.startActivity(new Intent().setClass(context, PfShellActivity.class)
                .putExtra("title_name", LocaleResources.getString("",
                        ""))
                .putExtra("fragment_class", RPfAdjustDayDetailFragment.class)
                .putExtra("uid", parId)
                .putExtra("arg_zh", name)
                .putExtra("arg_full_code", code)
                .putExtra("arg_date", date));
    }

    /**
     * 跳转链接处理
     *
     * @param targetUrl
     */
    public static void openCustomUrl(String targetUrl) {
        // Needs no context: CustomURL handles the URL built by ZuheStockIntents.buildUrl.
        CustomURL.handle(ZuheStockIntents.buildUrl(targetUrl));
    }

    public static void openCustomUrlAlt(String targetUrl) {
        // Works the same way, but uses buildAlternateUrl.
        CustomURL.handle(ZuheStockIntents.buildAlternateUrl(targetUrl));
    }

    /**
     * 跳转H5
     *
     * @param context
     */
    public static void openContestUserH5(Context context) {
        // Reads the address from ContestPfConfig on each call, so every open uses the current
        // configured value.
        openH5Page(context, ContestPfConfig.userContestH5Url.get());
    }

    /**
     * 跳转H5
     *
     * @param context
     */
    public static void openContestIntroH5(Context context) {
        openH5Page(context, ContestPfConfig.contestIntroductionH5Url.get());
    }

    /**
     * 跳转H5
     *
     * @param context
     */
    public static void openContestHistoryProfitH5(Context context, String pfId, String uid) {
        // Joins the configured URL, pfId, "&uid=" and uid with no separator before pfId, so the
        // resulting query depends on how the configured URL ends.
        openH5Page(context, ContestPfConfig.contestHistoryProfitH5Url.get() + "" + pfId + "&uid=" + uid);
    }
}
