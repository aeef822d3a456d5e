/*
 * Shows a stock bar's home screen: a title bar with post and refresh buttons, a header with the
 * bar's code, name, post count and follow button, and three tabbed lists inside a scroll view. In
 * onAttach, the Guba passed in the arguments supplies the bar code and name. onActivityCreated
 * binds the tab manager to the child fragment manager and selects tab 0. It then calls loadData,
 * which shows any cached GubaInfo first and then sends a query. The matching NetworkEvent updates
 * both the header and the cache. mListFragment and mListFriendFragment track the created lists so
 * the refresh button can reload the current tab.
 */
package com.elveza.android.gubainfo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.elveza.android.gubainfo.activity.GubaInfoProjPostActivity;
import com.elveza.android.gubainfo.db.manager.GubaSessionManager;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.manager.ChangeFragmentManager;
import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.gubainfo.network.bean.GubaInfo;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.android.gubainfo.ui.GubaTabBar;
import com.elveza.android.gubainfo.ui.GubaTabBarBase;
import com.elveza.android.gubalib.R;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.ui.LKHScrollView;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.format.NumberFormatter;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.guba.api2.GubaApiImpl;
import com.elveza.service.guba.event.NetworkEvent;

/**
 * 名称：StockHomeFragment
 * 功能:  股吧首页
 */
public class StockHomeFragment extends ParentFragment {

    public final static String TAG_GUBA = "guba";

    public final static String TAG_LIST_CODE = "list_code";

    public final static String TAG_LIST_TYPE = "list_type";

    /**
     * Evaluated per instance from the runtime class, so a subclass gets its own cache keys.
     */
    private final String KEY_HEAD = getClass().getSimpleName();

    /**
     * getKey appends the bar code to this. For example, code X in this class gives the key
     * StockHomeFragment_gubainfoX, so each bar is cached separately.
     */
    private final String KEY_GUBAINFO = KEY_HEAD + "_gubainfo";

    private View mRoot;

    /**
     * Id of the latest query. Replies carrying another id are ignored, so an older reply that
     * arrives after a refresh cannot overwrite the header.
     */
    private int mReqId;

    private GubaInfo mGubaInfo;

    private TextView mTxtTopicHead;

    private TextView mTxtTopicName;

    private TextView mTxtTopicCollect;

    private TextView mTxtTopicPostCount;

    private GTitleBar mTitleBar;

    private String sName;

    private String mCode = "";

    private Guba mGuba;

    private GubaTabBar tabBar;

    private String[] tabThemeNames;

    /**
     * Index of the selected tab: 0 and 1 are post lists held in mListFragment, and 2 is the friend
     * list.
     */
    private int mCurrentPosition = 0;

    private PostBaseListFragment mListFragment;

    private StockHomeFriendListFragment mListFriendFragment;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without a Guba argument, mCode keeps its default and sName stays null.
            mGuba = (Guba) bundle.getSerializable(TAG_GUBA);
            if (mGuba != null) {
                mCode = mGuba.getStockbar_code();
                sName = mGuba.getStockbar_name();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate, before any view exists, because initTabBar and the tab manager set-up
        // in onActivityCreated both read these labels.
        tabThemeNames = new String[]{LocaleResources.getString(""), LocaleResources.getString(""), LocaleResources.getString("")};
    }

    Toast mToast;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // The root is built once and reused when the view is recreated. It is first detached from
        // any previous parent, since a view cannot be added to a second parent.
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.fragment_gubainfo_stock_home, container, false);
            initView();
        }
        ViewGroup parent = (ViewGroup) mRoot.getParent();
        if (parent != null) {
            parent.removeView(mRoot);
        }
        return mRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // init runs before setItemClicked(0), so the manager is ready if selecting the tab fires
        // the listener set in initTabBar.
        fragmentManager.init(getChildFragmentManager(), tabThemeNames,
                R.id.frag_content);
        tabBar.setItemClicked(0);
        loadData();
    }

    @Override
    public void onCustomPaused() {
        super.onCustomPaused();
        // Stops the title spinner on pause, so it is not left running if the query never answers.
        closeTitleProgress();
    }

    private void loadData() {
        // The cached record is shown at once, before any network reply, and the DAO is closed
        // before send(). send runs whether or not a cache entry exists.
        GubaSessionManager manager = new GubaSessionManager(mActivity);
        mGubaInfo = manager.select(getKey(KEY_GUBAINFO), GubaInfo.class);
        if (mGubaInfo != null) {
            handleData();
        }

        manager.close(manager.getGubaDao());
        send();
    }

    private String getKey(String key) {
        return key + mCode;
    }

    private void initView() {
        initTitleBar();
        initHeadView();
        initTabBar();
        initScrollView();
    }

    private void initTitleBar() {
        mTitleBar = (GTitleBar) mRoot.findViewById(R.id.titlebar);
        mTitleBar.setActivity(mActivity);
        mTitleBar.setRightButtonVisibility(View.VISIBLE);
        mTitleBar
                .setCustomRightButton(R.drawable.gubainfo_title_post_selected,
                        "", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                EMLogEvent.w(mActivity,  "");
                                if (openAuthDialog()) {
                                    return;
                                }

                                Intent intent = new Intent(mActivity,
                                        GubaInfoProjPostActivity.class);
                                // Passes the bar code so the post screen knows which bar the post
                                // belongs to. It is reached only when openAuthDialog returned
                                // false.
                                intent.putExtra("intent_guba_code",
                                        mCode);
                                startActivity(intent);
                            }
                        });
        initTopicTitle();
    }

    private void initScrollView() {
        final LKHScrollView scrollView = (LKHScrollView) mRoot
                .findViewById(R.id.sv);
        // Called on layout passes where the scroll view's height is positive. The tab content area
        // is sized to that height minus 50 dp in pixels; for example, a 1200 px view with 50 dp
        // equal to 100 px gives 1100.
        observerViewHeight(scrollView, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // observerViewHeight carries the measured height in msg.what.
                int height = msg.what;
                ViewGroup layoutContainer = (ViewGroup) mRoot
                        .findViewById(R.id.frag_content);
                scrollView.initBottomContent(layoutContainer, height
                        - DensityUtil.dpToPx(50f));
            }
        });
    }

    private void initTopicTitle() {
        mTitleBar.setTitleName(sName);
        mTitleBar.setProgressBarInTitle(false);
        mTitleBar
                .setSecondToRightButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Refresh reloads both the header query and the list on the current tab:
                        // position 2 refreshes the friend list, any other position refreshes the
                        // post list in mListFragment.
                        mTitleBar.startTitleProgress();

                        send();

                        if (mCurrentPosition == 2) {
                            if (mListFriendFragment != null) {
                                mListFriendFragment.doRefresh();
                            }
                        } else {
                            if (mListFragment != null) {
                                mListFragment.doRefresh();
                            }
                        }
                    }
                });
    }

    /**
     * Public so the spinner can also be stopped from outside this class; handleData,
     * handleException and onCustomPaused all end here.
     */
    public void closeTitleProgress() {
        mTitleBar.closeTitleProgress();
    }

    private void initHeadView() {
        mRoot.findViewById(R.id.head_topic).setVisibility(View.VISIBLE);
        initHeadTopic();
    }

    private void initHeadTopic() {
        View head = mRoot.findViewById(R.id.head_topic);
        mTxtTopicHead = (TextView) head
                .findViewById(R.id.txt_guba_headportrait);
        mTxtTopicName = (TextView) head.findViewById(R.id.tv_guba_titlename);
        mTxtTopicCollect = (TextView) head.findViewById(R.id.tv_guba_collect);
        mTxtTopicPostCount = (TextView) head.findViewById(R.id.txt_tiezi_count);
    }

    /**
     * Cancels the previous toast first, so quick successive messages replace one another instead
     * of queueing.
     */
    public void showToast(String msg) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT);
        mToast.show();
    }

    private void initTabBar() {
        tabBar = (GubaTabBar) mRoot.findViewById(R.id.guba_tab_bar);
        tabBar.initTabs(tabThemeNames);
        tabBar.setOnCheckedChangedListener(
                new GubaTabBarBase.CheckedChangedListener() {
                    @Override
                    public void onCheckedChanged(View childView, int position) {
                        mCurrentPosition = position;
                        // Only positions 0 and 1 update mListFragment here. The friend list is
                        // tracked through mListFriendFragment when getFragment creates it.
                        if (mCurrentPosition == 0 || mCurrentPosition == 1) {
                            mListFragment = (PostBaseListFragment)
                                    fragmentManager.getFragmentHasAdd(position);
                        }
                        fragmentManager.changeFragment(position);
                    }
                });
    }

    private void send() {
        mReqId = GubaApiImpl.getInstance().query(mCode).requestId;
    }

    @Override
    public void onHandleGubaEvent(NetworkEvent event) {
        int type = event.type;
        boolean success = event.success;
        // Reacts only to event type 44 whose requestId matches the last send(); every other event
        // is left alone.
        if (type == 44) {
            if (mReqId == event.requestId) {
                if (success && event.data instanceof String) {
                    // A non-null parse is cached under this bar's key, with 7 passed to insert,
                    // and then shown. A failed parse still reaches handleData, which then only
                    // closes the spinner.
                    mGubaInfo = GubaInfo.parseData((String) event.data);
                    if (mGubaInfo != null) {
                        GubaSessionManager
                                manager = new GubaSessionManager(mActivity);
                        manager.insert(getKey(KEY_GUBAINFO), mGubaInfo, 7);
                        manager.close(manager.getGubaDao());
                    }
                    handleData();
                } else {
                    handleException();
                }
            }
        }
    }

    private void handleData() {
        // Closes the spinner before the null check, so both the cache path and the network path
        // end it even when there is no data.
        closeTitleProgress();
        if (mGubaInfo == null) {
            return;
        }
        mTxtTopicHead.setText(mCode);
        mTxtTopicName.setText(mGubaInfo.getStockbar_name());
        mTxtTopicPostCount.setText(NumberFormatter.formatCountString(mGubaInfo.getStockbar_post_count()));
        setAdd();
    }

    private void handleException() {
        closeTitleProgress();
    }

    private void setAdd() {
        if (mGubaInfo == null) {
            return;
        }

        // A following bar gets the uncollect background; a bar not followed gets the collect
        // background.
        if (mGubaInfo.getStockBarIsFollowingFormat()) {
            mTxtTopicCollect.setText(LocaleResources
                    .getString(""));
            mTxtTopicCollect
                    .setBackgroundResource(R.drawable.gubainfo_detail_uncollect_bg);
        } else {
            mTxtTopicCollect.setText(LocaleResources
                    .getString(""));
            mTxtTopicCollect
                    .setBackgroundResource(R.drawable.gubainfo_detail_collect_bg);
        }
    }

    /**
     * Creates each tab's fragment on demand, in the same order as tabThemeNames. The post lists
     * receive the bar code under "code"; the friend list receives it under TAG_LIST_CODE with
     * TAG_LIST_TYPE -1. Any other index returns null.
     */
    private ChangeFragmentManager fragmentManager = new ChangeFragmentManager() {

        @Override
        public Fragment getFragment(int index) {
            switch (index) {
                case 0: {
                    // 普通帖子列表
                    Bundle bundle = new Bundle();
                    bundle.putString("code", mCode);
                    mListFragment = new ThemePostListFragment();
                    mListFragment.setArguments(bundle);
                    return mListFragment;
                }
                case 1: {
                    // 热帖列表
                    Bundle bundle = new Bundle();
                    bundle.putString("code", mCode);
                    mListFragment = new ThemePostHotListFragment();
                    mListFragment.setArguments(bundle);
                    return mListFragment;
                }
                case 2: {
                    // 好友列表
                    mListFriendFragment = new StockHomeFriendListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString(TAG_LIST_CODE, mCode);
                    bundle.putInt(TAG_LIST_TYPE, -1);
                    mListFriendFragment.setArguments(bundle);
                    return mListFriendFragment;
                }
            }
            return null;
        }
    };

    /**
     * Adds a global-layout listener that is not removed afterwards, so each later layout pass with
     * a positive height posts another message. A null view, a null handler or a zero height sends
     * nothing.
     */
    public static void observerViewHeight(final View view, final Handler handler) {
        if (view == null) {
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int tempHeight = view.getHeight();
                        if (handler != null) {
                            if (tempHeight > 0) {
                                handler.sendEmptyMessage(tempHeight);
                            }
                        }
                    }
                });
    }
}
