/*
 * Lists the portfolios a given user has created, loaded through a UserCreatePfListModel with sort
 * type 0 and then re-sorted locally by the selected tab. The "uid" argument or a self-page flag
 * chooses whose list this is; without either, the activity closes. The title bar captured in
 * initTitleBar is retitled on each resume, depending on whether the uid is the logged-in user's.
 * refresh then re-points the model and requests data. onDataLoaded, onNoData2 and onLoadError turn
 * the outcome into sorted rows, a hint view or a message.
 */
package com.elveza.android.porfolio.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.elveza.account.AccountManager;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.PfDetailListAdapter;
import com.elveza.android.porfolio.app.base.PfListBaseFragment;
import com.elveza.android.porfolio.model.UserCreatePfListModel;
import com.elveza.android.porfolio.helper.PfDetailNavigator;
import com.elveza.android.porfolio.helper.PfNavigator;
import com.elveza.android.porfolio.helper.PfProfitComparator;
import com.elveza.android.porfolio.helper.PfRatioComparator;
import com.elveza.android.porfolio.ui.PfFindOrCreateView;
import com.elveza.android.porfolio.ui.PfFollowHintView;
import com.elveza.android.porfolio.ui.PfSortTabView;
import com.elveza.android.util.BindPhoneHelper;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.elveza.service.portfolio.bean.RPfDetailInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserCreatePfListFragment extends PfListBaseFragment<UserCreatePfListModel, PfDetailListAdapter> {

    public static final String DEFAULT_TITLE = LocaleResources.getString("", "");

    protected PfFindOrCreateView findOrCreateView;
    protected PfFollowHintView hintView;
    protected View rootView;
    private PfSortTabView sortTabView;
    /**
     * Stored so onCustomResumed can change the title; it is null until initTitleBar has run.
     */
    private EMTitleBar titleBar;
    private boolean isSelfPage;//是否是进入自己的创建投资组合界面
    private boolean scrollToTop;
    /**
     * Shared by the list and the sort bar, so taps and tab changes go through one object.
     */
    private ItemClickHandler itemClickHandler = new ItemClickHandler();
    private final PfSortTabView.SortTabItem defaultSortTab = new PfSortTabView.SortTabItem(
            LocaleResources.getString("", ""), false,
            7, 0);
    private final PfSortTabView.SortTabItem profitSortTab = new PfSortTabView.SortTabItem(
            LocaleResources.getString("", ""), true, 4,
            2);
    private final PfSortTabView.SortTabItem ratioSortTab = new PfSortTabView.SortTabItem(
            LocaleResources.getString("", ""), true, 5,
            2);

    @Override
    public void initTitleBar(EMTitleBar titleBar) {
        super.initTitleBar(titleBar);
        this.titleBar = titleBar;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and initViews happen only for the first call; later calls reuse the same root.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.pf_fragment_follow_pf_list, container, false);
            initViews(rootView);
        }
        // The reused root must leave its previous container first, because Android refuses to add
        // a view that already has a parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View root) {
        super.initViews(root);

        hintView = (PfFollowHintView) root.findViewById(R.id.v_hint);
        hintView.setFragment(this);
        sortTabView = (PfSortTabView) root.findViewById(R.id.tab);
        sortTabView.create(defaultSortTab, profitSortTab, ratioSortTab).setOnItemClickListener(itemClickHandler);

        listView.setOnItemClickListener(itemClickHandler);

        findOrCreateView = (PfFindOrCreateView) root.findViewById(R.id.v_find_or_create);

        String code = null;

        if (getArguments() != null) {
            code = getArguments().getString("uid");
            isSelfPage = getArguments().getBoolean("", false);
        }
        // Without the self flag, a uid is required; otherwise the activity finishes and initViews
        // stops before touching the model.
        if (!isSelfPage && TextUtils.isEmpty(code)) {
            getActivity().finish();
            return;
        }
        model2.setStockCode(code);
        // Only a page opened with the logged-in user's own uid shows the find-or-create view.
        if (!isSelfPage) {
            if (isCurrentUserPage()) {
                findOrCreateView.setVisibility(View.VISIBLE);
            } else {
                findOrCreateView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void setDataListener(DataListener listener) {
        model2 = new UserCreatePfListModel(listener);
        // The model is created with sort type 0 before any request; initViews and refresh depend
        // on model2 existing.
        model2.setSortType((short) 0);
    }

    @Override
    protected void createAdapter() {
        adapter = new PfDetailListAdapter(activity);
    }

    @Override
    protected void onCustomResumed() {
        super.onCustomResumed();
        // The title and the find-or-create view are reset on each resume, since the signed-in user
        // may have changed while the page was hidden.
        if (!isSelfPage) {
            if (isCurrentUserPage()) {
                findOrCreateView.setVisibility(View.VISIBLE);
                titleBar.setTitleText(LocaleResources.getString("", ""));
            } else {
                findOrCreateView.setVisibility(View.GONE);
                titleBar.setTitleText(LocaleResources.getString("", ""));
            }
        }
        // The refresh comes after the visibility and title updates.
        refresh();
    }

    private boolean isCurrentUserPage() {
        return AccountManager.currentUser.getUID().equals(model2.getStockCode());
    }

    @Override
    public void refresh() {
        //自己的界面：账户用户或登录状态变化时显示加载并回到顶部
        if (getView() != null) {
            if (isSelfPage) {
                if (AccountManager.isLoggedIn()) {
                    // True when the model still holds another uid; an account switch from A to B
                    // triggers the loading view and a scroll back to the top.
                    boolean differentContent = !isCurrentUserPage();
                    model2.setStockCode(AccountManager.currentUser.getUID());
                    if (differentContent || adapter.isEmpty()) {
                        loadingView.load();
                    }
                    scrollToTop = differentContent;
                    model2.request();
                } else {
                    // A non-null code left from a previous login marks the list as changing;
                    // unlike the all-portfolios page, no local ids are supplied here.
                    boolean differentContent = model2.getStockCode() != null;
                    model2.setStockCode(null); //clear self code
                    if (differentContent || adapter.isEmpty()) {
                        loadingView.load();
                    }
                    scrollToTop = differentContent;
                    model2.request();
                }
            } else {
                // Pages about other users show the loading view only while the list is empty.
                if (adapter.isEmpty()) {
                    loadingView.load();
                }
                if (model2 != null) {
                    model2.request();
                }
            }
        }
    }

    @Override
    protected void onNoData2() {
        adapter.clearItems();
        ptrLayout.refreshComplete();
        // An empty list of one's own shows the hint view in mode 1; for another user's list, the
        // loading view shows a text hint instead.
        if (isSelfPage || isCurrentUserPage()) {
            loadingView.hide();
            hintView.show(1);
        } else {
            loadingView.hint(LocaleResources.getString("", ""));
        }
    }

    @Override
    protected void onLoadError(String msg, boolean isLocal) {
        super.onLoadError(msg, isLocal);
        // Local errors also dismiss the hint view.
        if (isLocal && hintView.isVisible()) {
            hintView.hide();
        }
    }

    @Override
    protected void onDataLoaded(boolean success, boolean statusOk) {
        // A successful load always hides the hint view, whether or not this is the self page.
        hintView.hide();
        loadingView.hide();
        ptrLayout.refreshComplete();
        // Applies the selected tab again so freshly loaded rows keep the user's chosen order.
        sortByTab(sortTabView.getCurrentSort());
        if (scrollToTop) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(0);
                }
            });
        }
    }

    private void sortByTab(final PfSortTabView.SortTabItem item) {
        if (item != null) {
            String field = item.getSortKey();
            boolean needReverse = item.isReverse();
            // Sorting works on a copy, so the model's fetched order survives tab switches.
            List<RPfDetailInfo> infos = new ArrayList<>(model2.getDataList());
            // Only the profit and ratio keys trigger a sort, each honoring its tab's reverse flag;
            // any other key leaves the copy as fetched.
            if (this.profitSortTab.getSortKey().equals(field)) {
                Collections.sort(infos, new PfProfitComparator(needReverse));
            } else if (this.ratioSortTab.getSortKey().equals(field)) {
                Collections.sort(infos, new PfRatioComparator(needReverse));
            }
            adapter.setItems(infos);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Here the base class sees the result first, and the bind result then reaches the hint
        // view's create callback once views exist.
        if (hintView != null) {
            BindPhoneHelper.handleBindResult(requestCode, hintView.getOnCreateVPfCallback());
        }
    }

    private class ItemClickHandler implements AdapterView.OnItemClickListener, PfSortTabView.SortTabListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            EMLogEvent.w(view, "");
            // Subtracting the header count maps list positions to adapter indexes; with two
            // headers, position 2 is item 0.
            RPfDetailInfo pfDetailInfo = adapter.getItem(position - listView.getHeaderViewsCount());
            // Rows where isZuHe is true or isSelf is false open through PfNavigator with their
            // flag, zjzh and match values; other rows open their detail page.
            if (pfDetailInfo.isZuHe() || !pfDetailInfo.isSelf()) {
                PfNavigator.openPortfolio(activity, pfDetailInfo.getZuheflag(), pfDetailInfo.getZjzh(), pfDetailInfo.isMatch());
            } else {
                PfDetailNavigator.openDetail(activity, pfDetailInfo);
            }
        }

        @Override
        public void onSortSelected(PfSortTabView.SortTabItem tab) {
            sortByTab(tab);
        }
    }

}
