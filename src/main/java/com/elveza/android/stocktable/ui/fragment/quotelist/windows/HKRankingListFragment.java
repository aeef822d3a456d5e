/*
 * Shows a ranking table whose request is chosen from its title: a market, a set of sector codes,
 * or a market-type code. newInstance and every refreshData call resolve the title through
 * resolveRequest. refreshData writes the result into dataLoader and starts a socket job bound to
 * the fragment and to HK market hours, then passes its response to onDataReceived.
 * initContentViews adds the notice segment and a bottom info show type. For two help titles it
 * also adds a title-bar help icon and an optional warning banner, both of which open a URL built
 * from TradeHkUsaGlobalConfigManager.TR_HK.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.elveza.android.data.DataBundle;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.callback.FragmentLife;
import com.elveza.android.sdk.net.socket.PermissionManager2;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.p5502.StockSortCodec;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.category.WarrantWarningPrefs;
import com.elveza.android.stocktable.ui.view.BottomInfo;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.util.BrowserUtil;
import com.elveza.android.util.ResourceUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.home.config.TradeHkUsaGlobalConfigManager;

public class HKRankingListFragment extends OuterRankingListFragment {

    /**
     * Unlike a title-only factory, this also records the preselected sort field so the header can
     * mark it. An unrecognised title throws here, via resolveRequest.
     */
    public static HKRankingListFragment newInstance(@NonNull String title, SocketField preSelectedSortField,
                                                    HeaderCell.SortType sortType) {
        HKRankingListFragment f = new HKRankingListFragment();
        f.defaultTitle = title;
        Pair<RequestType, String[]> pair = f.resolveRequest(title);
        f.requestType = pair.first;
        f.stockCodes = pair.second;
        f.sortField = preSelectedSortField;
        f.sortType = sortType;
        f.isActiveTab = true;
        return f;
    }

    @Override
    protected void initContentViews(View rootView) {
        super.initContentViews(rootView);

        initNoticeSegment(rootView);

        // The bottom info view is used without a null check, so the inflated layout must contain
        // bottominfo.
        BottomInfo bottomInfo = rootView.findViewById(R.id.bottominfo);
        bottomInfo.setShowType(BottomInfo.ShowType.HS_GQ);

        // title here holds the URL later passed to BrowserUtil.openUrl. It stays null unless one
        // of the two help titles matches, and null skips both the help icon and the banner.
        String title;
        if (isPrimaryHelpTitle())
            title = TradeHkUsaGlobalConfigManager.TR_HK + "";
        else if (isSecondaryHelpTitle())
            title = TradeHkUsaGlobalConfigManager.TR_HK + "";
        else
            title = null;
        if (null != title) {
            // The help icon and its click handler are set only when the base class provided a
            // title bar.
            if (titleBar != null)
                titleBar.setTitleDrawable(ResourceUtil.getDrawable(R.drawable.title_question_mark))
                        .setTitleCtvOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                BrowserUtil.openUrl(getContext(), title);
                            }
                        });

            // The banner appears only when WarrantWarningPrefs allows it. Its text opens the same
            // URL. Its close button hides the banner for this view and records the dismissal time
            // through saveHkWarrantWarningTime.
            if (WarrantWarningPrefs.shouldShowHkWarrantWarning()){
                final View llWarning = rootView.findViewById(R.id.ll_warning);
                llWarning.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.tv_warning).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BrowserUtil.openUrl(getContext(), title);
                    }
                });
                rootView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        llWarning.setVisibility(View.GONE);
                        WarrantWarningPrefs.saveHkWarrantWarningTime();
                    }
                });
            }

        }
    }

    @Override
    protected void refreshData() {
        // The request is re-resolved on every refresh, so a change in the permission behind
        // isAlternateServer takes effect on the next load.
        Pair<RequestType, String[]> pair = resolveRequest(defaultTitle);
        requestType = pair.first;
        stockCodes = pair.second;
        dataLoader.put(StockSortCodec.requestType, requestType);
        dataLoader.put(StockSortCodec.requestData, stockCodes);
        startRefreshAnimation();
        // Both lives are attached before the success callback and build, so the job is tied to the
        // fragment lifecycle and to HK market hours.
        SocketJobBuilder.create(new StockSortCodec(), "" + defaultTitle)
                .request(dataLoader).build().bindTo(this)
                .life(new FragmentLife(this))
                .life(MarketHoursLife.hk)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle out = job.getResponse();
                        onDataReceived(out);
                    }
                }).build().start();
    }

    /**
     * Each branch sets a request type and picks one of two code arrays by isAlternateServer.
     * T0_SHI_CHANG and T4_SHI_CHANG_JIA_LEI_XING send a single numeric code as a string; for
     * example, the T0 branch sends {"116"} with the permission and {"128"} without it. T2_BAN_KUAI
     * sends sector code strings, two of them in one branch.
     */
    private Pair<RequestType, String[]> resolveRequest(@NonNull String title) {
        RequestType requestType;
        String[] stockCodes;
        if (title.equals(LocaleResources.getString(""))) {
            requestType = RequestType.T0_SHI_CHANG;
            stockCodes = isAlternateServer() ? new String[]{String.valueOf(116)} : new String[]{String.valueOf(128)};
        } else if (title.equals(LocaleResources.getString(""))) {
            requestType = RequestType.T2_BAN_KUAI;
            stockCodes = isAlternateServer() ? new String[]{""} : new String[]{""};
        } else if (title.equals(LocaleResources.getString(""))) {
            requestType = RequestType.T2_BAN_KUAI;
            stockCodes = isAlternateServer() ? new String[]{""} : new String[]{""};
        } else if (title.equals(LocaleResources.getString(""))) {
            requestType = RequestType.T2_BAN_KUAI;
            stockCodes = isAlternateServer() ? new String[]{""} : new String[]{""};
        } else if (title.equals(LocaleResources.getString(""))) {
            requestType = RequestType.T2_BAN_KUAI;
            stockCodes = isAlternateServer() ? new String[]{"", ""} : new String[]{"", ""};
        } else if (title.equals(LocaleResources.getString(""))) {
            requestType = RequestType.T2_BAN_KUAI;
            stockCodes = isAlternateServer() ? new String[]{""} : new String[]{""};
        } else if (title.equals(LocaleResources.getString(""))) {
            requestType = RequestType.T2_BAN_KUAI;
            stockCodes = isAlternateServer() ? new String[]{""} : new String[]{""};
        } else if (title.equals(LocaleResources.getString(""))) {
            requestType = RequestType.T4_SHI_CHANG_JIA_LEI_XING;
            stockCodes = isAlternateServer() ? new String[]{String.valueOf(7602179)} : new String[]{String.valueOf(8388611)};
        } else if (title.equals(LocaleResources.getString(""))) {
            requestType = RequestType.T4_SHI_CHANG_JIA_LEI_XING;
            stockCodes = isAlternateServer() ? new String[]{String.valueOf(7602180)} : new String[]{String.valueOf(8388612)};
        } else if (title.equals(LocaleResources.getString(""))) {
            requestType = RequestType.T2_BAN_KUAI;
            stockCodes = isAlternateServer() ? new String[]{""} : new String[]{""};
        } else if (title.equals(LocaleResources.getString(""))) {
            requestType = RequestType.T2_BAN_KUAI;
            stockCodes = isAlternateServer() ? new String[]{""} : new String[]{""};
        } else if (title.equals(LocaleResources.getString(""))) {
            requestType = RequestType.T2_BAN_KUAI;
            stockCodes = isAlternateServer() ? new String[]{""} : new String[]{""};
        } else if (title.equals(LocaleResources.getString(""))) {
            requestType = RequestType.T4_SHI_CHANG_JIA_LEI_XING;
            stockCodes = isAlternateServer() ? new String[]{String.valueOf(7602182)} : new String[]{String.valueOf(8388614)};
        } else {
            // The last title is checked inside the else, so any title matching no branch throws
            // IllegalArgumentException instead of falling through to the final request type.
            if (!title.equals(LocaleResources.getString(""))) {
                throw new java.lang.IllegalArgumentException("");
            }
            requestType = RequestType.T4_SHI_CHANG_JIA_LEI_XING;
            stockCodes = isAlternateServer() ? new String[]{String.valueOf(7602181)} : new String[]{String.valueOf(8388613)};
        }
        return new Pair<>(requestType, stockCodes);
    }

    /**
     * Returns PermissionManager2's HK-or-land IP permission flag, which chooses between the two
     * code arrays in every branch of resolveRequest.
     */
    private boolean isAlternateServer() {
        return PermissionManager2.hasHKOrLandIPPermission();
    }

    /**
     * Compares with the localized string as the receiver, so a null defaultTitle yields false
     * rather than throwing.
     */
    private boolean isPrimaryHelpTitle() {
        return LocaleResources.getString("").equals(defaultTitle);
    }

    private boolean isSecondaryHelpTitle() {
        return LocaleResources.getString("").equals(defaultTitle);
    }
}
