/*
 * Shows a list of CFH feed items below a three-button header, where each button opens an H5 page
 * through the module router and two of the buttons require login. onCreate reads a config switch
 * into myCfhEnabled before setupViews runs, so the third button's label, icon, target URL and log
 * key all follow that one flag. setupViews inflates the header into the root RelativeLayout and
 * anchors both the refresh layout and the hint view below it. When the fragment resumes with an
 * empty model, it sets the key "cfh", clears the data and starts an automatic pull-to-refresh.
 */
package com.elveza.android.news.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.account.AccountManager;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.display.list.LoadMoreListener;
import com.elveza.android.display.list.PullToRefreshListener;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.news.R;
import com.elveza.android.news.adapter.CFHAdapter;
import com.elveza.android.news.feed.NewsCfhListModel;
import com.elveza.android.news.ui.NewsFilter;
import com.elveza.android.util.AppContextHolder;
import com.elveza.config.CFHConfig;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.ptrlayout.EMPtrLayout;
import com.elveza.emis.lib.ui.recyclerview.DataBaseRecyclerAdapter;

public class TabHomeCFHFragment extends TabHomeBaseFragment {

    private static final String TAG = "TabHomeCFHFragment";
    /**
     * Set only from the config switch in onCreate. Nothing resets it to false, so once true it
     * stays true for this instance. Both the header setup and the click listener read it.
     */
    private boolean myCfhEnabled;

    private RelativeLayout rootLayout;

    public TabHomeCFHFragment() {
        myCfhEnabled = false;
    }

    @Override
    public DataBaseRecyclerAdapter onCreateAdapter() {
        // Delegates to initListeners, which builds the CFH adapter with its read-state check.
        return initListeners();
    }

    @Override
    public PagedListModel onCreateAndRegisterModel(DataListener dataListener) {
        return createModel(dataListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate so the flag is settled before setupViews configures the third button
        // and before any click can read it.
        readMyCfhSwitch();
    }

    private void readMyCfhSwitch() {
        boolean enabled = CFHConfig.newsMyCFHSwitch.get();
        if (enabled) {
            myCfhEnabled = true;
        }
    }

    @Override
    protected void setupViews(View rootView) {
        super.setupViews(rootView);
        rootLayout = rootView.findViewById(R.id.root_layout);
        // Inflated with attachToRoot false so it can be added below with explicit MATCH_PARENT
        // width and WRAP_CONTENT height params.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_cfh_header, rootLayout, false);
        TextView tvRecommend = linearLayout.findViewById(R.id.tv_commend);
        tvRecommend.setOnClickListener(clickListener);
        linearLayout.findViewById(R.id.tv_my_subscribe).setOnClickListener(clickListener);

        TextView btnMyCF = linearLayout.findViewById(R.id.tv_my_collect);
        // With the switch on, the third button gets a localized label and a top compound drawable.
        // Otherwise it keeps the text and icon from the layout.
        if (myCfhEnabled) {
            btnMyCF.setText(LocaleResources.getString("wutdll"));
            Drawable drawable = ContextCompat.getDrawable(rootView.getContext(), R.drawable.news_ic_cfh_my_cfh);
            // setCompoundDrawables draws nothing without bounds, so the bounds are taken from the
            // drawable's minimum width and height.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            btnMyCF.setCompoundDrawables(null,drawable,null,null);
        }
        btnMyCF.setOnClickListener(clickListener);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rootLayout.addView(linearLayout, layoutParams);

        // The header's id from its layout is the BELOW anchor, so the refresh layout sits under
        // the header instead of behind it.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) homeListHelper.getRefreshLayout().getLayoutParams();
        params.addRule(RelativeLayout.BELOW, linearLayout.getId());
        homeListHelper.getRefreshLayout().setLayoutParams(params);

        // The hint view gets the same anchor so empty or error hints are not covered by the
        // header.
        TextView otView = homeListHelper.getHintView();
        RelativeLayout.LayoutParams otParams = (RelativeLayout.LayoutParams) otView.getLayoutParams();
        otParams.addRule(RelativeLayout.BELOW, linearLayout.getId());
        otView.setLayoutParams(otParams);
        // Both listeners only log events. The refresh and paging work itself stays with
        // homeListHelper.
        homeListHelper.setPullToRefreshListener(new PullToRefreshListener() {
            @Override
            public void onPullToRefresh(EMPtrLayout layout) {
                EMLogEvent.w(getView(), "cfh.index.refresh");
            }
        });
        homeListHelper.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore(RecyclerView recyclerView) {
                // 停止滚动并定位到列表最后一项
                recyclerView.stopScroll();
                // Stops any fling first and then jumps to the last item. For example, with 20
                // items in the layout manager it scrolls to position 19.
                recyclerView.scrollToPosition(recyclerView.getLayoutManager().getItemCount() - 1);
                EMLogEvent.w(getView(), "cfh.index.more");
            }
        });
    }

    @Override
    public void onCustomizeRecyclerView(RecyclerView rv) {
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setNestedScrollingEnabled(false);
        // hasFixedSize tells the RecyclerView that adapter changes do not change its own size,
        // which avoids re-measuring its parent on each update.
        rv.setHasFixedSize(true);
    }

    public NewsCfhListModel createModel(DataListener dataListener) {
        NewsCfhListModel mCfhListModel = new NewsCfhListModel(true, dataListener);
        // Registered with the request manager and then returned to the base class as the list
        // model. refreshData later casts it back to NewsCfhListModel.
        getReqModelManager().register(mCfhListModel);
        return mCfhListModel;
    }

    public CFHAdapter initListeners() {
        CFHAdapter hyAdapter = new CFHAdapter() {
            @Override
            protected boolean isAccepted(String url) {
                // The adapter's isAccepted check is answered by whether NewsFilter reports the URL
                // as read.
                return NewsFilter.isRead(url);
            }
        };
        return hyAdapter;
    }

    @Override
    protected void onCustomResumed() {
        super.onCustomResumed();
        // Reloads only when the model holds nothing, so coming back to the tab keeps an already
        // loaded list.
        if (homeListHelper.getModel().isEmpty()) {
            refreshData();
        }
    }

    private void refreshData() {
        ((NewsCfhListModel) homeListHelper.getModel()).setKey("cfh");
        homeListHelper.getModel().clearData();
        homeListHelper.getRefreshLayout().autoRefresh();
    }

    /**
     * Shared by the three header buttons and dispatched on the clicked view's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An unmatched id leaves url empty and needLogin false, so it still goes to the H5
            // module with an empty url.
            String url = "";
            boolean needLogin = false;
            if (R.id.tv_commend == v.getId()) {
                url = CFHConfig.getCFHRecommendH5Url();
                EMLogEvent.w(v, "cfh.func.recommend");
            } else if (R.id.tv_my_subscribe == v.getId()) {
                url = CFHConfig.getCFHTakeH5Url();
                needLogin = true;
                EMLogEvent.w(v, "cfh.func.myfollow");
            } else if (R.id.tv_my_collect == v.getId()) {
                // Uses the same flag as setupViews, so the button's label and its destination
                // always match.
                url = myCfhEnabled ? CFHConfig.getCFHMyCFHH5Url() : CFHConfig.getCFHCollectH5Url();
                needLogin = true;
                EMLogEvent.w(v, myCfhEnabled ? "cfh.func.mycfh" : "cfh.func.mycollect");
            }
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putBoolean("isCFH",true);
            // For login-gated targets while signed out, the account module's "login" route opens
            // instead, with the same bundle plus BACK_TO_FLAG. The H5 page is not opened in that
            // case.
            if (!needLogin || AccountManager.isLoggedIn()) {
                ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.h5Module, bundle);
            } else {
                bundle.putInt("BACK_TO_FLAG", 6);
                ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.accountModule, "login", bundle);
            }
        }
    };

    @Override
    public String onGetNoDateHint() {
        return null;
    }
}
