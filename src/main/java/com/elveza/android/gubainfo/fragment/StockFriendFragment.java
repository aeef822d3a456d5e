/*
 * Shows the stock-friend screen: a pull-to-refresh list whose header holds a three-tab corner
 * control, a loading view, a hidden hint area and a search row. onCreateView inflates the layout
 * and builds the header. onActivityCreated then binds the parent fragment and calls the
 * initChildView hook. A tab change does not switch any content here; it passes a 1-based position
 * to the parent StockFriendParentFragment, which swaps the child content. Pull-to-refresh is
 * enabled on each custom resume only while the user is logged in.
 */
package com.elveza.android.gubainfo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.gubainfo.activity.FollowEachSearchActivity;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.list.GListView;
import com.elveza.android.gubainfo.ui.LoginLayout;
import com.elveza.android.gubalib.R;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.CornerTabView;
import com.elveza.emis.lib.ui.ptrlayout.EMPtrLayout;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class StockFriendFragment extends ParentFragment implements
        CornerTabView.OnTabSelectedListener {

    protected EMPtrLayout mPtrLayout;
    protected View mView;
    protected GListView mGListView;

    protected LoginLayout mLoginLayout;

    protected LinearLayout mLoading;
    protected LinearLayout mHintLayout;
    protected RelativeLayout mSearchLayout;
    protected TextView mHint;
    protected View mLine;
    /**
     * Kept so that addHeadView, which initView runs later, can inflate the header with the same
     * inflater onCreateView received.
     */
    private LayoutInflater inflater;
    private CornerTabView mCornerTabView;

    /**
     * Set in onActivityCreated; onTabChanged calls it, so a tab change needs this reference to be
     * non-null.
     */
    private StockFriendParentFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Must be stored before initView runs, because addHeadView reads this field rather than a
        // parameter.
        this.inflater = inflater;
        mView = inflater.inflate(R.layout.activity_gubainfo_stock_friend, container, false);
        initView();
        return mView;
    }

    private void initView() {

        mLoginLayout = (LoginLayout) mView.findViewById(R.id.gubainfo_login_layout);
        mLoginLayout.setActivity(mActivity);

        //下拉刷新
        mPtrLayout = (EMPtrLayout) mView.findViewById(R.id.ptr_frame_layout);
        mPtrLayout.setLastUpdateTimeRelateObject(this);

        //关注列表
        mGListView = (GListView) mView.findViewById(R.id.follow_each_listview);

        // Runs after mGListView is looked up, since the header is attached to that list.
        addHeadView();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast throws ClassCastException if this fragment sits under any other parent fragment
        // type.
        fragment = (StockFriendParentFragment) getParentFragment();
        initChildView();
    }

    /**
     * Empty hook, called only after the parent reference is set, so an override can use it.
     */
    protected void initChildView() {

    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();

        // Checked on every custom resume, so a login or logout made elsewhere takes effect when
        // the screen comes back.
        if (isLogin()) {
            mPtrLayout.setRefreshEnabled(true);
        } else {
            mPtrLayout.setRefreshEnabled(false);
        }

    }

    private void addHeadView() {
        LinearLayout headView = (LinearLayout) inflater.inflate(R.layout.item_gubainfo_stock_friend_headview, null);

        mCornerTabView = (CornerTabView) headView.findViewById(R.id.v_corner_tab);
        mCornerTabView.createTabs(new String[]{LocaleResources.getString(""), LocaleResources.getString(""), LocaleResources.getString("")});
        mCornerTabView.setOnTabSelectedListener(this);

        mLoading = (LinearLayout) headView.findViewById(R.id.loading);
        mHintLayout = (LinearLayout) headView.findViewById(R.id.hint_layout);
        mHintLayout.setVisibility(View.GONE);
        mHint = (TextView) headView.findViewById(R.id.hint);

        mLine = headView.findViewById(R.id.line);
        mSearchLayout = (RelativeLayout) headView.findViewById(R.id.rlSearchLayout);
        mSearchLayout.setOnClickListener(new SearchClickListener());

        // The header colour is read once from the current skin; reSkin below repaints only
        // mPtrLayout.
        headView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_6_1));

        mGListView.addHeaderView(headView);

    }

    /**
     * Maps the parent's 1-based position to the 0-based corner tab and shows the search row only
     * for position 1. For example, 3 selects tab index 2 and hides search. Values outside 1 to 3
     * change nothing.
     */
    protected void initTabPosition(int position) {
        switch (position) {
            case 1:
                mSearchLayout.setVisibility(View.VISIBLE);
                mCornerTabView.setTabStateSelected(0);
                break;
            case 2:
                mSearchLayout.setVisibility(View.GONE);
                mCornerTabView.setTabStateSelected(1);
                break;
            case 3:
                mSearchLayout.setVisibility(View.GONE);
                mCornerTabView.setTabStateSelected(2);
                break;
        }


    }

    @Override
    public void onTabReselected(View v, int position) {

    }

    @Override
    public void onTabChanged(View v, int newPosition) {
        // Converts the 0-based tab index to the parent's 1-based position: 0 gives 1, 1 gives 2,
        // and any other index gives 3.
        if (newPosition == 0) {
            EMLogEvent.w(mActivity, "");
            fragment.setTabPosition(1);
        } else if (newPosition == 1) {
            EMLogEvent.w(mActivity, "");
            fragment.setTabPosition(2);
        } else {
            EMLogEvent.w(mActivity, "");
            fragment.setTabPosition(3);
        }

    }

    private class SearchClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            EMLogEvent.w(mActivity, "");
            Intent intent = new Intent();
            intent.setClass(mActivity, FollowEachSearchActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        mPtrLayout.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_6_1));

    }
}
