/*
 * Builds a scrolling discovery screen: a pull-to-refresh list whose only content is one header
 * holding a banner carousel, a search entry and five sections of rows, each with a "more" text and
 * a row container. On activity creation it shows a one-item banner, fills every section from the
 * ShareManager cache or a loading view, then calls mPtrLayout.initList(). The refresh handler is
 * the only caller of sendDiscover, which issues six requests and keeps each ConnectRequest handle.
 * onHandleGubaEvent matches each result by event type and request id, caches good lists and posts
 * a Message to handler. On the main thread, handler fills the section, or falls back to the cache
 * or a failure view with a retry button.
 */
package com.elveza.android.gubainfo.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.constants.ModuleNames;
import com.elveza.android.gubainfo.activity.HotGuBaActivity;
import com.elveza.android.gubainfo.activity.HotPostActivity;
import com.elveza.android.gubainfo.activity.HotTopicActivity;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.list.GListView;
import com.elveza.android.gubainfo.network.bean.BannerList;
import com.elveza.android.gubainfo.network.bean.BaseDTO;
import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.gubainfo.network.bean.GubaListData;
import com.elveza.android.gubainfo.network.bean.GubaUserDataList;
import com.elveza.android.gubainfo.network.bean.TopPostTitleData;
import com.elveza.android.gubainfo.network.resp.RespBannerList;
import com.elveza.android.gubainfo.network.resp.RespGubaListData;
import com.elveza.android.gubainfo.network.resp.RespTopPostTitleData;
import com.elveza.android.gubainfo.network.resp.RespUserDataList;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubainfo.util.db.ShareManager;
import com.elveza.android.gubalib.R;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.android.ui.view.sliding.AbSlidingPlayView;
import com.elveza.android.ui.view.sliding.OnPageScrolledListener;
import com.elveza.android.ui.view.sliding.OnSlidingItemClickListener;
import com.elveza.android.util.AvatarLoader;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.ptrlayout.AbstractRefreshChecker;
import com.elveza.emis.lib.ui.ptrlayout.EMPtrLayout;
import com.elveza.emis.lib.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.service.guba.api2.GubaApiImpl;
import com.elveza.service.guba.event.NetworkEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment whose mActivity, uiThreadHandler, isLogin, getBaseActivity and the
 * onCustomResumed/onCustomPaused/onHandleGubaEvent hooks come from its superclass chain, since
 * none of them is declared here.
 */
public class DiscoverFragment extends ParentFragment {

    /**
     * Stored in onCreateView and used by every inflate call below, so no header or row can be
     * built before onCreateView has run.
     */
    private LayoutInflater mInflater;

    /**
     * Root view inflated in onCreateView; initView looks up the pull-to-refresh layout, list and
     * login bar inside it.
     */
    private View mView;

    /**
     * 下拉刷新的listview
     */
    private EMPtrLayout mPtrLayout;

    /**
     * Tapping it opens the account module with no extra bundle.
     */
    private Button mLoginBtn;

    /**
     * 未登录状态 view
     */
    private RelativeLayout mLoginLayout;

    /**
     * Tapping it opens the same account module as mLoginBtn, but passes a bundle with "register"
     * set to true.
     */
    private TextView mLogonTv;

    /**
     * listview 展示服务端的数据
     */
    private GListView mListView;

    /**
     * listview 在线搜索
     */
    private RelativeLayout rlSearchLayout;

    /**
     * listview 滑动轮播
     */
    private LinearLayout mPagerLayout;

    /**
     * Built in code in initHeadView and added to mPagerLayout; playback is stopped in
     * onCustomPaused and onDestroy and restarted through startBulletinPlay after each rebuild.
     */
    private AbSlidingPlayView mSlidingPlayView;

    /**
     * listview 热门股吧文章数据
     */
    private TextView mHotGubaArticleMoreTv;

    /**
     * Holds one of three things at a time: the loading view, the failure view with a retry button,
     * or the article rows. Each writer clears it with removeAllViews before adding new content.
     */
    private LinearLayout mHotGubaArticleListLayout;

    /**
     * listview 热门股吧数据
     */
    private TextView mHotGubaMoreTv;

    /**
     * Holds the loading view, the failure view or the hot bar rows; cleared before each refill.
     */
    private LinearLayout mHotGubaListLayout;

    /**
     * listview 热门主题数据
     */
    private TextView mHotTopicMoreTv;

    /**
     * Holds the loading view, the failure view or the topic rows; cleared before each refill.
     */
    private LinearLayout mHotTopicListLayout;

    /**
     * listview 活跃用户数据
     */
    private TextView mHotUserMoreTv;

    /**
     * Holds the loading view, the failure view or the active user rows; cleared before each
     * refill.
     */
    private LinearLayout mHotUserListLayout;

    /**
     * listview 知名认证用户数据
     */
    private TextView mFavUserMoreTv;

    /**
     * Holds the loading view, the failure view or the rows from the request stored in
     * mFavUserRequest; cleared before each refill.
     */
    private LinearLayout mFavUserListLayout;

    /**
     * Handed to the carousel through setParentScrollView in initSlidingPlayView.
     */
    private ScrollView mScrollView;

    /**
     * 本地缓存数据
     */
    private ShareManager sessionManager;

    // 是否全部结束
    public static final String COMPLETEDACTIOM = "COMPLETEDACTIOM";

    /**
     * One params object reused on every resume: only its bottomMargin changes, and it is then
     * applied to mListView again.
     */
    private RelativeLayout.LayoutParams mLayoutParams;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The order matters: mInflater and sessionManager must be set before initView, because
     * initHeadView inflates through mInflater and the load methods called later from
     * onActivityCreated read sessionManager.
     */
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        mInflater = inflater;
        mView = inflater.inflate(R.layout.activity_scroll_listview, container, false);
        mLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        sessionManager = ShareManager.getInstance(mActivity);
        initView();
        return mView;
    }

    /**
     * Broadcasts COMPLETEDACTIOM with iscomplete 1, shows or hides the login bar by login state
     * and registers the refresh receiver. The registration runs on every resume and is undone in
     * onCustomPaused, so the receiver only acts while the fragment is resumed.
     */
    @Override
    public void onCustomResumed() {
        Intent intent = new Intent(COMPLETEDACTIOM);
        intent.putExtra("iscomplete", 1);
        LocalBroadcastUtil.sendBroadcast(mActivity, intent);
        super.onCustomResumed();
        if ( !isLogin() ) {
            // While the login bar is visible, the list keeps a 50dp bottom margin. Once logged in,
            // the margin drops to 0.
            mLayoutParams.bottomMargin = DensityUtil.dpToPx(50.0F);
            mLoginLayout.setVisibility(View.VISIBLE);
        } else {
            mLayoutParams.bottomMargin = DensityUtil.dpToPx(0.0F);
            mLoginLayout.setVisibility(View.GONE);
        }
        // Needed because the margin was changed on the shared params object; setting it again
        // makes the list lay out with the new margin.
        mListView.setLayoutParams(mLayoutParams);

        IntentFilter intentFilter = new IntentFilter(REFRESH_ACTION);
        LocalBroadcastUtil.registerReceiver(mActivity, receiver, intentFilter);
    }

    /**
     * Stops the carousel, ends any refresh still shown on mPtrLayout, and unregisters the receiver
     * that onCustomResumed registered.
     */
    @Override
    public void onCustomPaused() {
        super.onCustomPaused();
        if ( mSlidingPlayView != null ) {
            mSlidingPlayView.stopPlay();
        }
        if ( mListView != null ) {
            mPtrLayout.refreshComplete();
        }
        LocalBroadcastUtil.unregisterReceiver(mActivity, receiver);
    }

    /**
     * The banner is shown before the sections so the carousel already has a size and listeners
     * when sendLoadDiscover calls mPtrLayout.initList().
     */
    @Override
    public void onActivityCreated( Bundle savedInstanceState ) {
        super.onActivityCreated(savedInstanceState);
        sendModelBulletinBoard();
        sendLoadDiscover();
    }

    /**
     * Looks up the root views, installs the refresh handler, builds the header through
     * initHeadView and wires the two login entry points. initHeadView must come after mListView is
     * found, because it adds the header to it.
     */
    private void initView() {
        mPtrLayout = (EMPtrLayout) mView.findViewById(R.id.ptr_frame_layout);
        mListView = (GListView) mView.findViewById(R.id.listview);
        mLoginLayout = (RelativeLayout) mView.findViewById(R.id.tab_main_no_login);
        mLoginBtn = (Button) mView.findViewById(R.id.tab_main_login_btn);
        mLogonTv = (TextView) mView.findViewById(R.id.tab_main_logon);
        mPtrLayout.setLastUpdateTimeRelateObject(this);
        // The only path that sends network requests for all six parts of the screen.
        mPtrLayout.setRefreshHandler(new AbstractRefreshChecker() {

            @Override
            public void onRefreshBegin( PtrFrameLayout frame ) {
                // Broadcasts iscomplete 0 when a refresh begins; handler broadcasts iscomplete 1
                // as soon as any result message arrives.
                Intent intent = new Intent(COMPLETEDACTIOM);
                intent.putExtra("iscomplete", 0);
                LocalBroadcastUtil.sendBroadcast(mActivity, intent);
                // The refresh indicator is closed after 200 ms whatever the network does. The
                // requests go out after 500 ms, so the indicator is already gone when they start.
                uiThreadHandler.postDelayed(new Runnable() {
                    public void run() {
                        mPtrLayout.refreshComplete();
                    }
                }, 200);

                uiThreadHandler.postDelayed(new Runnable() {
                    public void run() {
                        sendDiscover();
                    }
                }, 500);
            }
        });
        initHeadView();
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                ModuleRouter.open(mActivity, ModuleNames.accountModule, "");
            }
        });

        mLogonTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("register", true);
                ModuleRouter.open(mActivity, ModuleNames.accountModule, "", bundle);
            }
        });
    }

    /**
     * Inflates the header layout with no parent, collects the banner container, search entry and
     * the five section views, and wires their clicks. It then adds this header to mListView, so
     * the header is the list's whole content.
     */
    private void initHeadView() {
        View headerView = mInflater.inflate(R.layout.activity_gubainfo_hots, null);
        mScrollView = (ScrollView) headerView.findViewById(R.id.hots_scroll_view);
        rlSearchLayout = (RelativeLayout) headerView.findViewById(R.id.rlSearchLayout);
        mPagerLayout = (LinearLayout) headerView.findViewById(R.id.hots_viewpager_content);
        mHotGubaArticleMoreTv = (TextView) headerView.findViewById(R.id.hots_rmtz_more);
        mHotGubaArticleListLayout = (LinearLayout) headerView.findViewById(R.id.hots_rmtz_list_layout);
        mHotGubaMoreTv = (TextView) headerView.findViewById(R.id.hots_rmg_more);
        mHotGubaListLayout = (LinearLayout) headerView.findViewById(R.id.hots_rmg_list_layout);
        mHotTopicMoreTv = (TextView) headerView.findViewById(R.id.hots_rmztb_more);
        mHotTopicListLayout = (LinearLayout) headerView.findViewById(R.id.hots_rmztb_list_layout);
        mHotUserMoreTv = (TextView) headerView.findViewById(R.id.hots_hyyh_more);
        mHotUserListLayout = (LinearLayout) headerView.findViewById(R.id.hots_hyyh_list_layout);
        mFavUserMoreTv = (TextView) headerView.findViewById(R.id.hots_zmrzyh_more);
        mFavUserListLayout = (LinearLayout) headerView.findViewById(R.id.hots_zmrzyh_list_layout);
        // The carousel is created in code rather than from the layout and added into mPagerLayout.
        mSlidingPlayView = new AbSlidingPlayView(getBaseActivity());
        mPagerLayout.addView(mSlidingPlayView);
        rlSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                Intent intent = new Intent();
                // The search screen is started by class name, so it is resolved only at run time;
                // if no such activity exists, startActivity throws ActivityNotFoundException.
                intent.setClassName(getBaseActivity(), "com.elveza.android.berlin.activity.SearchActivity");
                getBaseActivity().startActivity(intent);
            }
        });

        mHotGubaArticleMoreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // Each "more" tap first logs an event tag and then opens its full-list screen.
                EMLogEvent.w(v, "gb.find.hottie");
                Intent intent = new Intent(getBaseActivity(), HotPostActivity.class);
                getBaseActivity().startActivity(intent);
            }
        });

        mHotGubaMoreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                EMLogEvent.w(v, "gb.find.hotba");
                Intent intent = new Intent(getBaseActivity(), HotGuBaActivity.class);
                getBaseActivity().startActivity(intent);
            }
        });

        mHotTopicMoreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                EMLogEvent.w(v, "gb.find.hotzhuti");
                Intent intent = new Intent(getBaseActivity(), HotTopicActivity.class);
                getBaseActivity().startActivity(intent);
            }
        });

        // Unlike the three "more" views above, this one opens no screen: after logging, it sends
        // the active-user request again.
        mHotUserMoreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                EMLogEvent.w(v, "gb.find.active");
                sendHotUser();
            }
        });

        // Also opens no screen: after logging, it sends the request stored in mFavUserRequest
        // again.
        mFavUserMoreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                EMLogEvent.w(v, "gb.find.famous");
                sendFavUser();
            }
        });
        // The header is added before the adapter is set, and the adapter is null.
        mListView.addHeaderView(headerView);
        mListView.setAdapter(null);
    }

    /**
     * Stops carousel playback when the fragment is destroyed, in addition to the stop in
     * onCustomPaused.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if ( mSlidingPlayView != null ) {
            mSlidingPlayView.stopPlay();
        }
    }

    /**
     * Handles a network result in two switches, one for failures and one for successes, keyed by
     * event.type. Each case acts only when the stored handle's requestId matches the event. Every
     * send replaces its handle, so a response to an older request of the same kind is ignored.
     */
    @Override
    public void onHandleGubaEvent( NetworkEvent event ) {
        // On failure, the section id goes into msg.obj; it is autoboxed to an Integer, which the
        // EXCEPTION branch of handler unboxes.
        if ( !event.success ) {
            switch ( event.type ) {
                case 23:
                    if ( mHotGubaArticlesRequest != null && mHotGubaArticlesRequest.requestId == event.requestId ) {
                        sendHandlerMsg(EXCEPTION, SHOW_HOT_GUBA_ARTICLE_ID);
                    }
                    break;

                case 45:
                    if ( mHotGubaRequest != null && mHotGubaRequest.requestId == event.requestId ) {
                        sendHandlerMsg(EXCEPTION, GUBA_HOT_ID);
                    }
                    break;
                case 46:
                    if ( mHotTopicsRequest != null && mHotTopicsRequest.requestId == event.requestId ) {
                        sendHandlerMsg(EXCEPTION, HOT_TOPIC_ID);
                    }
                    break;
                case 58:
                    if ( mHotUserRequest != null && mHotUserRequest.requestId == event.requestId ) {
                        sendHandlerMsg(EXCEPTION, HOT_USER_ID);
                    }
                    break;
                case 59:
                    if ( mFavUserRequest != null && mFavUserRequest.requestId == event.requestId ) {
                        sendHandlerMsg(EXCEPTION, FAV_USER_ID);
                    }
                    break;

                default:
                    break;
            }
        } else {
            // On success, event.data is parsed as a String. A null parse posts ERROR with an empty
            // hint. Code "1" with a non-empty list caches the list and posts it. Anything else
            // posts ERROR with the server's resultHint.
            BaseDTO respBaseData;
            switch ( event.type ) {
                case 23:
                    if ( mHotGubaArticlesRequest != null && mHotGubaArticlesRequest.requestId == event.requestId ) {
                        respBaseData = RespTopPostTitleData.getRespData((String) event.data);
                        if ( respBaseData == null ) {
                            sendHandlerMsg(ERROR, SHOW_HOT_GUBA_ARTICLE_ID, "");
                        } else if ( "1".equals(respBaseData.code) && respBaseData.topPostTitleDataList != null && respBaseData.topPostTitleDataList.size() > 0 ) {
                            // The cache key must match the literal read by loadShowHotGubaArticle
                            // and by handler's fallback; changing one without the others breaks
                            // the cached display.
                            sessionManager.insert("SHOW_HOT_GUBA_ARTICLE_ID", respBaseData.topPostTitleDataList);
                            sendHandlerMsg(RMTZ_ID, respBaseData.topPostTitleDataList);
                        } else {
                            sendHandlerMsg(ERROR, SHOW_HOT_GUBA_ARTICLE_ID, respBaseData.resultHint);
                        }
                    }
                    break;

                case 45:
                    if ( mHotGubaRequest != null && mHotGubaRequest.requestId == event.requestId ) {
                        // Event type 45 and event type 46 both parse through RespGubaListData and
                        // use gubaListDataList; they differ only in the handle checked, the cache
                        // key and the message posted.
                        respBaseData = RespGubaListData.getRespData((String) event.data);
                        if ( respBaseData == null ) {
                            sendHandlerMsg(ERROR, GUBA_HOT_ID, "");
                        } else if ( "1".equals(respBaseData.code) && respBaseData.gubaListDataList != null && respBaseData.gubaListDataList.size() > 0 ) {
                            sessionManager.insert("GUBA_HOT_ID", respBaseData.gubaListDataList);
                            sendHandlerMsg(RMG_ID, respBaseData.gubaListDataList);
                        } else {
                            sendHandlerMsg(ERROR, GUBA_HOT_ID, respBaseData.resultHint);
                        }
                    }
                    break;
                case 46:
                    if ( mHotTopicsRequest != null && mHotTopicsRequest.requestId == event.requestId ) {
                        respBaseData = RespGubaListData.getRespData((String) event.data);
                        if ( respBaseData == null ) {
                            sendHandlerMsg(ERROR, HOT_TOPIC_ID, "");
                        } else if ( "1".equals(respBaseData.code) && respBaseData.gubaListDataList != null && respBaseData.gubaListDataList.size() > 0 ) {
                            sessionManager.insert("HOT_TOPIC_ID", respBaseData.gubaListDataList);
                            sendHandlerMsg(RMZTB_ID, respBaseData.gubaListDataList);
                        } else {
                            sendHandlerMsg(ERROR, HOT_TOPIC_ID, respBaseData.resultHint);
                        }
                    }
                    break;
                case 58:
                    if ( mHotUserRequest != null && mHotUserRequest.requestId == event.requestId ) {
                        respBaseData = RespUserDataList.getRespData((String) event.data);
                        if ( respBaseData == null ) {
                            sendHandlerMsg(ERROR, HOT_USER_ID, "");
                        } else if ( "1".equals(respBaseData.code) && respBaseData.gubaUserDataList != null && respBaseData.gubaUserDataList.size() > 0 ) {
                            sessionManager.insert("HOT_USER_ID", respBaseData.gubaUserDataList);
                            sendHandlerMsg(HYYH_ID, respBaseData.gubaUserDataList);
                        } else {
                            sendHandlerMsg(ERROR, HOT_USER_ID, respBaseData.resultHint);
                        }
                    }
                    break;
                case 59:
                    if ( mFavUserRequest != null && mFavUserRequest.requestId == event.requestId ) {
                        respBaseData = RespUserDataList.getRespData((String) event.data);
                        if ( respBaseData == null ) {
                            sendHandlerMsg(ERROR, FAV_USER_ID, "");
                        } else if ( "1".equals(respBaseData.code) && respBaseData.gubaUserDataList != null && respBaseData.gubaUserDataList.size() > 0 ) {
                            // This key literal is the same one read in loadFavUser and in
                            // handler's two FAV_USER_ID fallbacks; all of them must be changed
                            // together.
                            sessionManager.insert("", respBaseData.gubaUserDataList);
                            sendHandlerMsg(ZMRZYH_ID, respBaseData.gubaUserDataList);
                        } else {
                            sendHandlerMsg(ERROR, FAV_USER_ID, respBaseData.resultHint);
                        }
                    }
                    break;
                // The banner case appears only in the success switch, so a failed banner request
                // posts nothing and the current carousel stays. A successful but unusable response
                // posts an empty list, which hides the carousel.
                case 66:
                    if ( mBannerListRequest != null && mBannerListRequest.requestId == event.requestId ) {
                        respBaseData = RespBannerList.getRespData((String) event.data);
                        if ( respBaseData != null && "1".equals(respBaseData.code) && respBaseData.bannerList != null && respBaseData.bannerList.size() > 0 ) {
                            sendHandlerMsg(SHOW_ID, respBaseData.bannerList);
                        } else {
                            sendHandlerMsg(SHOW_ID, new ArrayList<BannerList>());
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Posts to handler, which was created with the looper of the thread that built the fragment,
     * so the view updates in handler run there and not on the thread that delivered the event.
     */
    private void sendHandlerMsg( int what, Object obj ) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    /**
     * arg1 carries the section id (0–4) and obj carries the error text; only ERROR messages use
     * this form.
     */
    private void sendHandlerMsg( int what, int FIELD_id, Object obj ) {
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = FIELD_id;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    /**
     * Shows the loading view in a section and disables its "more" view; the -1 type is never read,
     * because the loading view has no retry button.
     */
    private void loading( LinearLayout linearLayout, TextView TextView ) {
        inflateLoadOrFailView(true, -1, "", linearLayout, TextView);
    }

    // ////////////////////////////////////////头部数据///////////////////////////////////////////////////////////

    private void loadError( final int type, String error ) {
        // A missing server hint is replaced by a LocaleResources lookup, so the failure view never
        // shows blank text.
        if ( TextUtils.isEmpty(error) ) {
            error = LocaleResources.getString("");
        }
        loadEnd(type, error);
    }

    /**
     * Exceptions ignore any server text and always use the same LocaleResources lookup.
     */
    private void loadException( final int type ) {
        loadEnd(type, LocaleResources.getString(""));
    }

    /**
     * Maps a section id to its row container and "more" view and shows the failure view there; an
     * id outside 0–4 does nothing.
     */
    private void loadEnd( final int type, String error ) {
        switch ( type ) {
            case SHOW_HOT_GUBA_ARTICLE_ID:
                inflateLoadOrFailView(false, SHOW_HOT_GUBA_ARTICLE_ID, error, mHotGubaArticleListLayout, mHotGubaArticleMoreTv);
                break;
            case GUBA_HOT_ID:
                inflateLoadOrFailView(false, GUBA_HOT_ID, error, mHotGubaListLayout, mHotGubaMoreTv);
                break;
            case HOT_TOPIC_ID:
                inflateLoadOrFailView(false, HOT_TOPIC_ID, error, mHotTopicListLayout, mHotTopicMoreTv);
                break;
            case HOT_USER_ID:
                inflateLoadOrFailView(false, HOT_USER_ID, error, mHotUserListLayout, mHotUserMoreTv);
                break;
            case FAV_USER_ID:
                inflateLoadOrFailView(false, FAV_USER_ID, error, mFavUserListLayout, mFavUserMoreTv);
                break;

            default:
                break;
        }
    }

    /**
     * Disables the "more" view, clears the container and adds either the loading view or the
     * failure view. The failure view shows the error text, and its button resends the request for
     * the given type. The "more" view is only enabled again when an inflate*View method gets a
     * non-empty list.
     */
    private void inflateLoadOrFailView( boolean isLoad, final int type, String error, final LinearLayout layout, final TextView TextView ) {
        TextView.setEnabled(false);
        layout.removeAllViews();
        View view = null;
        if ( isLoad ) {
            view = mInflater.inflate(R.layout.item_gubainfo_load, null);
        } else {
            view = mInflater.inflate(R.layout.item_gubainfo_load_fail, null);
            TextView textView = (TextView) view.findViewById(R.id.gubainfo_textView);
            Button button = (Button) view.findViewById(R.id.gubainfo_button);
            textView.setText(error);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    // The loading view replaces the failure view before the request is sent again,
                    // so the retry button is removed and cannot be tapped twice for one failure.
                    loading(layout, TextView);
                    switch ( type ) {
                        case SHOW_HOT_GUBA_ARTICLE_ID:
                            sendShowHotGubaArticle();
                            break;
                        case GUBA_HOT_ID:
                            sendGubaHot();
                            break;
                        case HOT_TOPIC_ID:
                            sendHotTopic();
                            break;
                        case HOT_USER_ID:
                            sendHotUser();
                            break;
                        case FAV_USER_ID:
                            sendFavUser();
                            break;

                        default:
                            break;
                    }
                }
            });
        }
        layout.addView(view);
    }

    // /////////////////////////////////////////////////滚动banner////////////////////////////////////////////////////////
    private boolean isFirstPlay = true;

    // 初始化轮播效果
    private void initSlidingPlayView( final List<BannerList> dicts ) {
        // Rebuilds every carousel page from the list. A null or empty list hides the carousel.
        // Otherwise each item gets a page with an optional title, an image and a click that opens
        // the post. The carousel is then sized, its listeners are set and playback is restarted.
        mSlidingPlayView.removeAllViews();
        if ( dicts != null && dicts.size() > 0 ) {
            mSlidingPlayView.setVisibility(View.VISIBLE);
            for ( int i = 0; i < dicts.size(); i++ ) {
                final BannerList data = dicts.get(i);
                View view = mInflater.inflate(R.layout.item_gubainfo_hots_viewpager, null);
                TextView mTextView = (TextView) view.findViewById(R.id.list_item_viewpager_tv);
                ImageView mImageView = (ImageView) view.findViewById(R.id.list_item_viewpager_img);
                mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // A page with no title hides its title view instead of showing an empty label.
                if ( TextUtils.isEmpty(data.bannerTitile) ) {
                    mTextView.setVisibility(View.GONE);
                } else {
                    mTextView.setVisibility(View.VISIBLE);
                    mTextView.setText(data.bannerTitile);
                }

                // Loads the banner image into the page, with bulletin_board_defaults as the
                // drawable passed for the placeholder.
                ImageLoader.load(data.bannerPicUrl, mImageView, R.drawable.bulletin_board_defaults);
                mSlidingPlayView.addView(view);
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick( View v ) {
                        // The click opens the banner's post through its bannerPostId; the "0"
                        // argument is the same one used for post rows below.
                        StartActivityUtils.startGubaContent(mActivity, data.bannerPostId, "0");
                    }
                });
            }
            mSlidingPlayView.setPageLineHorizontalGravity(Gravity.RIGHT);
            DisplayMetrics dm = new DisplayMetrics();
            getBaseActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The carousel takes the full screen width and a third of the screen height; for a
            // 1080×1920 display that is 1080×640 pixels (1920 / 3 = 640).
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dm.widthPixels, dm.heightPixels / 3);
            mSlidingPlayView.setLayoutParams(layoutParams);
            mSlidingPlayView.setParentScrollView(mScrollView);
            mSlidingPlayView.hidePoint();
            // This item listener does nothing; page clicks are handled by the listener set on each
            // page view above.
            mSlidingPlayView.setOnItemClickListener(new OnSlidingItemClickListener() {
                @Override
                public void onClick( int position ) {
                }
            });
            mSlidingPlayView.setOnPageScrolledListener(new OnPageScrolledListener() {

                public void onScrollToRight() {
                }

                public void onScrollToLeft() {
                }

                // Playback resumes whenever scrolling stops.
                @Override
                public void onScrollStoped() {
                    mSlidingPlayView.startPlay();
                }

                // isFirstPlay is a field that is never reset, so only the very first onScroll
                // after the fragment is created starts playback. Every later onScroll, even after
                // a rebuild, stops playback until onScrollStoped starts it again.
                @Override
                public void onScroll( int firstVisiblePosition ) {
                    if ( isFirstPlay ) {
                        mSlidingPlayView.startPlay();
                        isFirstPlay = false;
                    } else {
                        mSlidingPlayView.stopPlay();
                    }

                }
            });
            // Called here because each rebuild installs new pages and playback must restart over
            // them.
            startBulletinPlay();
        } else {
            mSlidingPlayView.setVisibility(View.GONE);
        }
    }

    /**
     * Public and null-safe; stopping before starting restarts playback instead of stacking a
     * second start on a running carousel.
     */
    public void startBulletinPlay() {
        // 先停止播放
        if ( mSlidingPlayView != null ) {
            mSlidingPlayView.stopPlay();
            // 开始播放
            mSlidingPlayView.startPlay();
        }
    }

    /**
     * Fills the hot article section. A null or empty list only disables "more" and leaves the
     * container as it was, so a loading or failure view stays visible. Each row shows the title, a
     * click count, the bar name and opens the post on click. Like the other inflate methods, it
     * locks on the fragment instance.
     */
    private void inflateRMTZView( List<TopPostTitleData> topPostTitleDatas ) {
        synchronized ( this ) {
            if ( topPostTitleDatas == null || topPostTitleDatas.size() <= 0 ) {
                mHotGubaArticleMoreTv.setEnabled(false);
                return;
            }
            mHotGubaArticleMoreTv.setEnabled(true);
            mHotGubaArticleListLayout.removeAllViews();
            for ( int i = 0; i < topPostTitleDatas.size(); i++ ) {
                final TopPostTitleData data = topPostTitleDatas.get(i);
                View view = mInflater.inflate(R.layout.item_gubainfo_rmtz_layout, null);
                TextView txtTitle = (TextView) view.findViewById(R.id.list_item_tv);
                TextView txtClickCount = (TextView) view.findViewById(R.id.list_item_clik_num);
                TextView txtFrom = (TextView) view.findViewById(R.id.list_item_from);
                txtTitle.setText(data.postTitle);
                // An empty click count is written back as "0" into the data object itself, so the
                // list the caller holds is changed too.
                if ( TextUtils.isEmpty(data.postClickCount) ) {
                    data.postClickCount = "0";
                }
                int num = Integer.parseInt(data.postClickCount);
                // Counts above 9999 are shown in units of ten thousand with integer division:
                // 123456 becomes 12 and 10000 becomes 1, while 9999 is shown as 9999.
                if ( num > 9999 ) {
                    num = num / 10000;
                    txtClickCount.setText(LocaleResources.getString("") + " " + num + LocaleResources.getString(""));
                } else {
                    txtClickCount.setText(LocaleResources.getString("") + " " + data.postClickCount);
                }
                txtFrom.setText(LocaleResources.getString("") + " " + data.stockBarName);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick( View v ) {
                        EMLogEvent.wGuBaNews(v, "gb.list.hottie", data.postId, 0);
                        StartActivityUtils.startGubaContent(mActivity, data.postId, "0");
                    }
                });
                mHotGubaArticleListLayout.addView(view);
            }
        }

    }

    /**
     * Fills the hot bar section. Instead of an image, each row shows a text badge with stockCode,
     * plus the name and description. A tap builds a Guba from the row's fields and opens the stock
     * home screen.
     */
    private void inflateGubaHotView( List<GubaListData> infos ) {
        synchronized ( this ) {
            if ( infos == null || infos.size() <= 0 ) {
                mHotGubaMoreTv.setEnabled(false);
                return;
            }
            mHotGubaMoreTv.setEnabled(true);
            mHotGubaListLayout.removeAllViews();
            for ( int i = 0; i < infos.size(); i++ ) {
                View view = mInflater.inflate(R.layout.item_gubainfo_hots, null);
                ImageView listItemImage = (ImageView) view.findViewById(R.id.list_item_hots_pic);
                TextView listTitle = (TextView) view.findViewById(R.id.list_item_hots_title);
                TextView listContent = (TextView) view.findViewById(R.id.list_item_hots_content);
                RelativeLayout view_layout = (RelativeLayout) view.findViewById(R.id.list_view_layout);
                final GubaListData data = infos.get(i);
                TextView txtPic = (TextView) view.findViewById(R.id.txt_guba_pic);
                txtPic.setVisibility(View.VISIBLE);
                listItemImage.setVisibility(View.GONE);
                txtPic.setText(data.stockCode);
                listTitle.setText(data.stockName);
                listContent.setText(data.soDescription);

                view_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick( View v ) {
                        EMLogEvent.wGuBaNews(v, "gb.list.hotba", data.stockCode, 0);
                        // stockbarQuote and stockbarExchange are turned into strings by
                        // concatenation with an empty string before being passed to the Guba
                        // constructor.
                        Guba guba = new Guba(data.stockType, data.stockCode, data.stockName, data.stockMarket, "" + data.stockbarQuote, "" + data.stockbarExchange);
                        StartActivityUtils.startStockHome(mActivity, guba);
                    }
                });
                mHotGubaListLayout.addView(view);
            }

        }

    }

    /**
     * Uses the same row layout, fields and stock home navigation as inflateGubaHotView; only the
     * target container, the "more" view and the log tag differ.
     */
    private void inflateHotTopicView( List<GubaListData> infos ) {
        synchronized ( this ) {
            if ( infos == null || infos.size() <= 0 ) {
                mHotTopicMoreTv.setEnabled(false);
                return;
            }
            mHotTopicMoreTv.setEnabled(true);
            mHotTopicListLayout.removeAllViews();
            for ( int i = 0; i < infos.size(); i++ ) {
                View view = mInflater.inflate(R.layout.item_gubainfo_hots, null);
                ImageView listItemImage = (ImageView) view.findViewById(R.id.list_item_hots_pic);
                TextView listTitle = (TextView) view.findViewById(R.id.list_item_hots_title);
                TextView listContent = (TextView) view.findViewById(R.id.list_item_hots_content);
                RelativeLayout view_layout = (RelativeLayout) view.findViewById(R.id.list_view_layout);
                final GubaListData data = infos.get(i);

                TextView txtPic = (TextView) view.findViewById(R.id.txt_guba_pic);
                txtPic.setVisibility(View.VISIBLE);
                listItemImage.setVisibility(View.GONE);
                txtPic.setText(data.stockCode);
                listTitle.setText(data.stockName);
                listContent.setText(data.soDescription);

                view_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick( View v ) {
                        EMLogEvent.wGuBaNews(v, "gb.list.zhuti", data.stockCode, 0);
                        Guba guba = new Guba(data.stockType, data.stockCode, data.stockName, data.stockMarket, "" + data.stockbarQuote, "" + data.stockbarExchange);
                        StartActivityUtils.startStockHome(mActivity, guba);
                    }
                });
                mHotTopicListLayout.addView(view);
            }
        }
    }

    /**
     * Fills the active user section with an avatar, nickname and description per row; a tap opens
     * that user's home by uId.
     */
    private void inflateHotUserView( List<GubaUserDataList> infos ) {
        synchronized ( this ) {
            if ( infos == null || infos.size() <= 0 ) {
                mHotUserMoreTv.setEnabled(false);
                return;
            }
            mHotUserMoreTv.setEnabled(true);
            mHotUserListLayout.removeAllViews();
            for ( int i = 0; i < infos.size(); i++ ) {
                View view = mInflater.inflate(R.layout.item_gubainfo_hots, null);
                ImageView listItemImage = (ImageView) view.findViewById(R.id.list_item_hots_pic);
                TextView listTitle = (TextView) view.findViewById(R.id.list_item_hots_title);
                TextView listContent = (TextView) view.findViewById(R.id.list_item_hots_content);
                RelativeLayout view_layout = (RelativeLayout) view.findViewById(R.id.list_view_layout);
                final GubaUserDataList data = infos.get(i);
                // Passes the picture URL, 10, a default head drawable and the level that
                // GubaUtils.getVLevel derives from uV.
                AvatarLoader.loadAvatar(data.picUrl, listItemImage, 10, R.drawable.guba_icon_default_head, GubaUtils.getVLevel(data.uV));
                listTitle.setText(data.uNickName);
                listContent.setText(data.userDescription);
                view_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick( View v ) {
                        EMLogEvent.wGuBaNews(v, "gb.list.active", data.uId, 0);
                        StartActivityUtils.startUserHome(mActivity, data.uId);
                    }
                });
                mHotUserListLayout.addView(view);
            }
        }
    }

    /**
     * Same rows and user home navigation as inflateHotUserView, written into the fav user
     * container under its own log tag.
     */
    private void inflateFavUserView( List<GubaUserDataList> infos ) {
        synchronized ( this ) {
            if ( infos == null || infos.size() <= 0 ) {
                mFavUserMoreTv.setEnabled(false);
                return;
            }
            mFavUserMoreTv.setEnabled(true);
            mFavUserListLayout.removeAllViews();
            for ( int i = 0; i < infos.size(); i++ ) {
                View view = mInflater.inflate(R.layout.item_gubainfo_hots, null);
                ImageView listItemImage = (ImageView) view.findViewById(R.id.list_item_hots_pic);
                TextView listTitle = (TextView) view.findViewById(R.id.list_item_hots_title);
                TextView listContent = (TextView) view.findViewById(R.id.list_item_hots_content);
                RelativeLayout view_layout = (RelativeLayout) view.findViewById(R.id.list_view_layout);
                final GubaUserDataList data = infos.get(i);
                AvatarLoader.loadAvatar(data.picUrl, listItemImage, 10, R.drawable.guba_icon_default_head, GubaUtils.getVLevel(data.uV));
                listTitle.setText(data.uNickName);
                listContent.setText(data.userDescription);
                view_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick( View v ) {
                        EMLogEvent.wGuBaNews(v, "gb.list.famous", data.uId, 0);
                        StartActivityUtils.startUserHome(mActivity, data.uId);
                    }
                });
                mFavUserListLayout.addView(view);
            }

        }

    }

    /**
     * Broadcast action that the receiver below listens for while the fragment is resumed.
     */
    public static final String REFRESH_ACTION = "com.elveza.android.selfstock.REFRESHINGACTION";
    
    /**
     * Calls mPtrLayout.initList() only when a REFRESH_ACTION broadcast carries isRefresh true; a
     * missing extra counts as false.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive( Context context, Intent intent ) {
            if ( intent != null && intent.getAction().equals(REFRESH_ACTION) ) {
                boolean isRefreshing = intent.getBooleanExtra("isRefresh", false);
                if ( isRefreshing ) {
                    mPtrLayout.initList();
                }
            }
        }
    };

    /**
     * Shows each section from its cache key, or a loading view if that cache is empty, before
     * calling initList; sections therefore have content before any new result arrives.
     */
    private void sendLoadDiscover() {
        // 取出上一次结果
        loadShowHotGubaArticle();
        loadGubaHot();
        loadHotTopic();
        loadHotUser();
        loadFavUser();
        mPtrLayout.initList();
    }

    /**
     * Sends all six requests in one go; each send replaces its handle, so responses still pending
     * from an earlier refresh are dropped by onHandleGubaEvent.
     */
    private void sendDiscover() {
        // 发送网络请求
        sendBulletinBoard();
        sendShowHotGubaArticle();
        sendGubaHot();
        sendHotTopic();
        sendHotUser();
        sendFavUser();
    }

    /**
     * The cached value is read back as a raw List; its elements are only cast to TopPostTitleData
     * when inflateRMTZView reads them.
     */
    private void loadShowHotGubaArticle() {
        List<TopPostTitleData> topPostTitleDatas = sessionManager.select("SHOW_HOT_GUBA_ARTICLE_ID", List.class);
        if ( topPostTitleDatas != null && topPostTitleDatas.size() > 0 ) {
            inflateRMTZView(topPostTitleDatas);
        } else {
            loading(mHotGubaArticleListLayout, mHotGubaArticleMoreTv);
        }

    }

    /**
     * Reads the "GUBA_HOT_ID" cache; with no cached rows, the section shows the loading view until
     * its result arrives.
     */
    private void loadGubaHot() {
        List<GubaListData> gubaListDatas = sessionManager.select("GUBA_HOT_ID", List.class);
        if ( gubaListDatas != null && gubaListDatas.size() > 0 ) {
            inflateGubaHotView(gubaListDatas);
        } else {
            loading(mHotGubaListLayout, mHotGubaMoreTv);
        }

    }

    /**
     * Reads the "HOT_TOPIC_ID" cache, falling back to the loading view the same way.
     */
    private void loadHotTopic() {
        List<GubaListData> gubaListDatas = sessionManager.select("HOT_TOPIC_ID", List.class);
        if ( gubaListDatas != null && gubaListDatas.size() > 0 ) {
            inflateHotTopicView(gubaListDatas);
        } else {
            loading(mHotTopicListLayout, mHotTopicMoreTv);
        }
    }

    /**
     * Reads the "HOT_USER_ID" cache, falling back to the loading view the same way.
     */
    private void loadHotUser() {
        List<GubaUserDataList> gubaUserDataListInfos = sessionManager.select("HOT_USER_ID", List.class);
        if ( gubaUserDataListInfos != null && gubaUserDataListInfos.size() > 0 ) {
            inflateHotUserView(gubaUserDataListInfos);
        } else {
            loading(mHotUserListLayout, mHotUserMoreTv);
        }

    }

    /**
     * Reads with the same key literal that case 59 of onHandleGubaEvent writes with.
     */
    private void loadFavUser() {
        List<GubaUserDataList> gubaUserDataListInfos = sessionManager.select("", List.class);
        if ( gubaUserDataListInfos != null && gubaUserDataListInfos.size() > 0 ) {
            inflateFavUserView(gubaUserDataListInfos);
        } else {
            loading(mFavUserListLayout, mFavUserMoreTv);
        }
    }

    /**
     * The returned handle is matched against event type 66 in onHandleGubaEvent.
     */
    private void sendBulletinBoard() {
        mBannerListRequest = GubaApiImpl.getInstance().update();
    }

    /**
     * Builds a one-item banner list whose fields are all empty and passes it to
     * initSlidingPlayView, so the carousel is visible, sized and wired before any banner request
     * is made. The banner response later rebuilds it through SHOW_ID.
     */
    private void sendModelBulletinBoard() {
        List<BannerList> bannerLists = new ArrayList<>();
        BannerList bannerList = new BannerList();
        bannerList.bannerPicUrl = "";
        bannerList.bannerTitile = "";
        bannerList.bannerPostId = "";
        bannerLists.add(bannerList);
        initSlidingPlayView(bannerLists);
    }

    /**
     * Stores the handle that event type 23 is matched against; the 5 is passed straight to the API
     * call.
     */
    private void sendShowHotGubaArticle() {
        mHotGubaArticlesRequest = GubaApiImpl.getInstance().update(5);
    }

    /**
     * Stores the handle that event type 45 is matched against.
     */
    private void sendGubaHot() {
        /* 请求股吧热门活动客户端接口 */
        mHotGubaRequest = GubaApiImpl.getInstance().query(5);
    }

    /**
     * Stores the handle that event type 46 is matched against.
     */
    private void sendHotTopic() {
        /* 请求热门主题客户端接口 */
        mHotTopicsRequest = GubaApiImpl.getInstance().remove(5);
    }

    /**
     * Stores the handle that event type 58 is matched against; this method also runs from the
     * "more" tap and the retry button.
     */
    private void sendHotUser() {
        /* 请求活跃用户客户端接口 */
        mHotUserRequest = GubaApiImpl.getInstance().query("", 5);
    }

    /**
     * Stores the handle that event type 59 is matched against; this method also runs from the
     * "more" tap and the retry button.
     */
    private void sendFavUser() {
        /* 请求名人关注客户端接口 */
        mFavUserRequest = GubaApiImpl.getInstance().load(5);
    }

    /**
     * Section ids 0–4 travel in msg.arg1 or msg.obj and select cases in loadEnd, the retry button
     * and handler, so they must stay distinct.
     */
    private static final int SHOW_HOT_GUBA_ARTICLE_ID = 0;

    private static final int GUBA_HOT_ID = 1;

    private static final int HOT_TOPIC_ID = 2;

    private static final int HOT_USER_ID = 3;

    private static final int FAV_USER_ID = 4;

    /**
     * ERROR and EXCEPTION are message codes in the same msg.what space as the 2001–2005 and 2018
     * codes below, so none of them may share a value.
     */
    private final int ERROR = 404;

    private final int EXCEPTION = 202;

    /**
     * Message code for a rebuilt banner list; obj is a List of BannerList, which may be empty.
     */
    private static final int SHOW_ID = 2018;

    /**
     * Message codes for a non-empty list of rows, one per section; obj is the parsed list.
     */
    private static final int RMTZ_ID = 2001;

    private static final int RMG_ID = 2002;

    private static final int RMZTB_ID = 2003;

    private static final int HYYH_ID = 2004;

    private static final int ZMRZYH_ID = 2005;

    /**
     * Every message first broadcasts iscomplete 1, whatever its code, so the first result of any
     * kind already reports completion. It then fills a section, rebuilds the carousel, or for
     * ERROR and EXCEPTION tries the cached list before showing a failure view.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings( "unchecked" )
        @Override
        public void handleMessage( Message msg ) {
            super.handleMessage(msg);
            Intent intent = new Intent(COMPLETEDACTIOM);
            intent.putExtra("iscomplete", 1);
            LocalBroadcastUtil.sendBroadcast(mActivity, intent);
            switch ( msg.what ) {
                case RMTZ_ID:
                    inflateRMTZView((List<TopPostTitleData>) msg.obj);
                    break;
                case RMG_ID:
                    inflateGubaHotView((List<GubaListData>) msg.obj);
                    break;
                case RMZTB_ID:
                    inflateHotTopicView((List<GubaListData>) msg.obj);
                    break;
                case HYYH_ID:
                    inflateHotUserView((List<GubaUserDataList>) msg.obj);
                    break;
                case ZMRZYH_ID:
                    List<GubaUserDataList> infos = (List<GubaUserDataList>) msg.obj;
                    inflateFavUserView(infos);
                    break;
                case SHOW_ID:
                    List<BannerList> dicts = (List<BannerList>) msg.obj;
                    initSlidingPlayView(dicts);
                    break;
                // For ERROR, the section id is in arg1 and the text in obj. A cached non-empty
                // list is shown again instead of an error, so the failure view appears only when
                // there is nothing cached.
                case ERROR:
                    String error = (String) msg.obj;
                    switch ( msg.arg1 ) {
                        case SHOW_HOT_GUBA_ARTICLE_ID:
                            List<TopPostTitleData> topPostTitleDatas = sessionManager.select("SHOW_HOT_GUBA_ARTICLE_ID", List.class);
                            if ( topPostTitleDatas != null && topPostTitleDatas.size() > 0 ) {
                                inflateRMTZView(topPostTitleDatas);
                            } else {
                                loadError(SHOW_HOT_GUBA_ARTICLE_ID, error);
                            }
                            break;
                        case GUBA_HOT_ID:
                            List<GubaListData> gubaListDatas = sessionManager.select("GUBA_HOT_ID", List.class);
                            if ( gubaListDatas != null && gubaListDatas.size() > 0 ) {
                                inflateGubaHotView(gubaListDatas);
                            } else {
                                loadError(GUBA_HOT_ID, error);
                            }
                            break;

                        case HOT_TOPIC_ID:
                            gubaListDatas = sessionManager.select("HOT_TOPIC_ID", List.class);
                            if ( gubaListDatas != null && gubaListDatas.size() > 0 ) {
                                inflateHotTopicView(gubaListDatas);
                            } else {
                                loadError(HOT_TOPIC_ID, error);
                            }
                            break;
                        case HOT_USER_ID:
                            List<GubaUserDataList> gubaUserDataListInfos = sessionManager.select("HOT_USER_ID", List.class);
                            if ( gubaUserDataListInfos != null && gubaUserDataListInfos.size() > 0 ) {
                                inflateHotUserView(gubaUserDataListInfos);
                            } else {
                                loadError(HOT_USER_ID, error);
                            }
                            break;
                        case FAV_USER_ID:
                            gubaUserDataListInfos = sessionManager.select("", List.class);
                            if ( gubaUserDataListInfos != null && gubaUserDataListInfos.size() > 0 ) {
                                inflateFavUserView(gubaUserDataListInfos);
                            } else {
                                loadError(FAV_USER_ID, error);
                            }
                            break;

                        default:
                            break;
                    }
                    break;
                // For EXCEPTION, the section id is in obj as an Integer. The same cache-first
                // fallback applies, and the failure text comes from loadException.
                case EXCEPTION:
                    int type = (Integer) msg.obj;
                    switch ( type ) {
                        case SHOW_HOT_GUBA_ARTICLE_ID:
                            List<TopPostTitleData> topPostTitleDatas = sessionManager.select("SHOW_HOT_GUBA_ARTICLE_ID", List.class);
                            if ( topPostTitleDatas != null && topPostTitleDatas.size() > 0 ) {
                                inflateRMTZView(topPostTitleDatas);
                            } else {
                                loadException(type);
                            }
                            break;
                        case GUBA_HOT_ID:
                            List<GubaListData> gubaListDatas = sessionManager.select("GUBA_HOT_ID", List.class);
                            if ( gubaListDatas != null && gubaListDatas.size() > 0 ) {
                                inflateGubaHotView(gubaListDatas);
                            } else {
                                loadException(type);
                            }
                            break;

                        case HOT_TOPIC_ID:
                            gubaListDatas = sessionManager.select("HOT_TOPIC_ID", List.class);
                            if ( gubaListDatas != null && gubaListDatas.size() > 0 ) {
                                inflateHotTopicView(gubaListDatas);
                            } else {
                                loadException(type);
                            }
                            break;
                        case HOT_USER_ID:
                            List<GubaUserDataList> gubaUserDataListInfos = sessionManager.select("HOT_USER_ID", List.class);
                            if ( gubaUserDataListInfos != null && gubaUserDataListInfos.size() > 0 ) {
                                inflateHotUserView(gubaUserDataListInfos);
                            } else {
                                loadException(type);
                            }
                            break;
                        case FAV_USER_ID:
                            gubaUserDataListInfos = sessionManager.select("", List.class);
                            if ( gubaUserDataListInfos != null && gubaUserDataListInfos.size() > 0 ) {
                                inflateFavUserView(gubaUserDataListInfos);
                            } else {
                                loadException(type);
                            }
                            break;

                        default:
                            break;
                    }
                    break;

                default:
                    break;
            }

        }

    };

    // 请求句柄
    private ConnectRequest mBannerListRequest;

    /**
     * Request handles stay null until their first send, so any event arriving before that is
     * ignored by the null checks in onHandleGubaEvent.
     */
    private ConnectRequest mHotGubaArticlesRequest;

    private ConnectRequest mHotGubaRequest;

    private ConnectRequest mHotTopicsRequest;

    private ConnectRequest mHotUserRequest;

    private ConnectRequest mFavUserRequest;
}
