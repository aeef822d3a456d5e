/*
 * Hosts the reply list of one portfolio, identified through the fragment arguments, beneath a
 * two-tab header whose labels carry counts. onActivityCreated adds a
 * PostReplyList4PortfolioFragment child built from those arguments, and choosing tab 0 calls its
 * setLookAuthor(false) while any other tab calls setLookAuthor(true). GubaEventMessage events for
 * the same portfolio id set or increment the two counts and rewrite the tab labels. A local
 * broadcast receiver, registered with the view and unregistered when the view is destroyed, either
 * refreshes the child or passes an intent to its addFakeData.
 */
package com.elveza.android.gubainfo.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.replylist.PostReplyList4PortfolioFragment;
import com.elveza.android.gubalib.R;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.core.format.NumberFormatter;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.CornerTabView;
import com.elveza.holder.GubaEventMessage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 组合详情-评论
 */
public class ForPortfolioContentFragment extends ParentFragment implements CornerTabView.OnTabSelectedListener {

    /**
     * Argument keys read in onAttach; TAG_IS_PORTFOLIO_CONTENT is instead put into the child's
     * arguments.
     */
    public static final String TAG_COMBIEID = "bundle_combieid";
    public static final String TAG_UID = "bundle_uid";
    public static final String TAG_IS_REAL = "bundle_is_real";
    public static final String TAG_IS_PORTFOLIO_CONTENT = "is_portfolio_content";

    /**
     * The intent with this action is passed as it is to the child's addFakeData.
     */
    public static final String ACTION_ADD_FACK_DATA = "com.action.gubainfo.portfolio.addfackdata";

    /**
     * 父界面
     */
    private View mRoot;
    /**
     * 所有评论数量
     */
    private int mAllCount;
    /**
     * 看单数量
     */
    private int mManagerCount;
    /**
     * 组合id
     */
    private String mCombieId;
    /**
     * 用户id
     */
    private String mUid;
    /**
     * 回复展示界面
     */
    private PostReplyList4PortfolioFragment mReplyFragment;
    /**
     * 是否为真实组合
     */
    private boolean mIsReal;
    /**
     * Tab 0 label shows mAllCount and tab 1 shows mManagerCount.
     */
    private CornerTabView mCornerTabView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Read in onAttach so the ids exist before onCreateView and onActivityCreated use them;
        // without arguments they stay null and mIsReal stays false.
        Bundle bundle = getArguments();
        if (null != bundle) {
            mCombieId = bundle.getString(TAG_COMBIEID);
            mUid = bundle.getString(TAG_UID);
            mIsReal = bundle.getBoolean(TAG_IS_REAL, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_gubainfo_portfolio, container, false);
        initView();
        // Registered on the application context only when mActivity is set; onDestroyView
        // unregisters under the same check, pairing one registration with each view.
        if (mActivity != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.action.virtualtrade.refreshguba");
            intentFilter.addAction(ACTION_ADD_FACK_DATA);
            LocalBroadcastUtil.registerReceiver(mActivity.getApplicationContext(), mPortfolioReceiver, intentFilter);
        }
        return mRoot;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mActivity != null)
            LocalBroadcastUtil.unregisterReceiver(mActivity.getApplicationContext(), mPortfolioReceiver);
    }

    @Override
    public void onTabChanged(View v, int index) {
        onTabClicked(v,index);
    }

    @Override
    public void onTabReselected(View v, int index) {
        // Reselecting a tab reapplies the same mode as changing to it.
        onTabClicked(v,index);
    }

    private void initView() {
        mCornerTabView = mRoot.findViewById(R.id.v_corner_tab);
        // Creates exactly two tabs, so label index 0 and 1 in the setters must match this order.
        mCornerTabView.createTabs(new String[]{
                LocaleResources.getString(""),
                LocaleResources.getString(""),
        });
        mCornerTabView.setOnTabSelectedListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The child gets the portfolio id as mainpostid, the fixed type "9" and the real flag; the
        // uid goes through setUserId instead of the bundle.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        mReplyFragment = new PostReplyList4PortfolioFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mainpostid", mCombieId);
        bundle.putString("type", "9");
        bundle.putBoolean("is_real", mIsReal);
        bundle.putBoolean(TAG_IS_PORTFOLIO_CONTENT, true);
        mReplyFragment.setArguments(bundle);
        mReplyFragment.setUserId(mUid);
        transaction.add(R.id.fragContent, mReplyFragment);
        transaction.commit();
        if (mReplyFragment != null) {
            // Marks tab 0 as selected once the child has been added.
            mCornerTabView.setTabStateSelected(0);
        }
    }


    /**
     * POSTING delivers on the thread that posted the event, so the label updates run on that
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(GubaEventMessage obj) {
        int type = obj.getType();
        switch (type) {
            // Sets both counts. managerCount comes as a string, and if it does not parse the
            // previous count is kept. Example: allCount 12 and managerCount "3" give mManagerCount
            // 3 and mAllCount 12; the total label only changes when it is above zero.
            case 1:
                Bundle bundle = obj.getBundle();
                if (bundle != null) {
                    String combineId = bundle.getString("");
                    if (mCombieId != null && mCombieId.equals(combineId)) {
                        int allCount = bundle.getInt("allCount");
                        String managerCount = bundle.getString("managerCount", "0");
                        try {
                            mManagerCount = Integer.parseInt(managerCount);
                        } catch (Exception e) {
                        }
                        setHeadTxtManagerText(mManagerCount);

                        mAllCount = allCount;
                        if (mAllCount > 0) {
                            setHeadTxtSortText(mAllCount);
                        }
                    }
                }
                break;

            // Adds one to the manager count when is_manager is true, otherwise to the total count.
            case 4:
                bundle = obj.getBundle();
                if (bundle != null) {
                    String combineId = bundle.getString("");
                    if (mCombieId != null && mCombieId.equals(combineId)) {
                        boolean isTraders = bundle.getBoolean("is_manager");
                        if (isTraders) {
                            mManagerCount++;
                            setHeadTxtManagerText(mManagerCount);
                        } else {
                            mAllCount++;
                            setHeadTxtSortText(mAllCount);
                        }
                    }
                }
                break;
        }

    }


    private void setHeadTxtSortText(int value) {
        // Zero or negative counts show the plain localized label without a number.
        if (value > 0) {
            mCornerTabView.setText(0,String.format("",LocaleResources.getString(""), NumberFormatter.formatCount(value)));
        } else {
            mCornerTabView.setText(0,LocaleResources.getString(""));
        }
    }

    private void setHeadTxtManagerText(int value) {
        if (value > 0) {
            // The formatted count is appended to the localized label, followed by a closing
            // parenthesis.
            mCornerTabView.setText(1,LocaleResources.getString("")+NumberFormatter.formatCount(value)+")");
        } else {
            mCornerTabView.setText(1,LocaleResources.getString(""));
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands activity results on to the child; the superclass implementation is not called.
        if (mReplyFragment != null) {
            mReplyFragment.onActivityResult(requestCode, resultCode, data);
        }
    }


    private void onTabClicked(View v, int index) {
        // Nothing happens until the child fragment has been added.
        if (index == 0) {
            if (mReplyFragment != null && mReplyFragment.isAdded()) {
                EMLogEvent.w(AppContextHolder.getContext(), "");
                mReplyFragment.setLookAuthor(false);
            }
        } else {
            if (mReplyFragment != null && mReplyFragment.isAdded()) {
                EMLogEvent.w(AppContextHolder.getContext(), "");
                mReplyFragment.setLookAuthor(true);
            }
        }
    }


    BroadcastReceiver mPortfolioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A refresh switches back to tab 0 before reloading the child, so the header and child
            // mode stay in step.
            if (intent.getAction().equals("com.action.virtualtrade.refreshguba")) {
                if (mReplyFragment != null) {
                    mCornerTabView.setTabStateSelected(0);
                    mReplyFragment.refresh();
                }
            } else if (intent.getAction().equals(ACTION_ADD_FACK_DATA)) {
                if (mReplyFragment != null) {
                    mReplyFragment.addFakeData(intent);
                }
            }
        }
    };

}
