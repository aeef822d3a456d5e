/*
 * Backs an abstract pull-to-refresh post list: it fills the list from a disk cache and from
 * network answers delivered on an event bus, and turns taps on list items into detail screens,
 * replies, likes, shares and follow actions. loadData reads the cached PostList on a new thread
 * and posts MSG_CACHE. onEventBackgroundThread checks a matching NetworkEvent, caches the first
 * page, drops repeated posts on later pages and posts MSG_NETWORK. Both messages reach the
 * main-thread handler, which merges them through mainCompleted and then rebuilds or extends the
 * adapter. mList and mGInfoDataList are kept index-aligned, so every add, removal or replacement
 * touches both at the same position.
 */
package com.elveza.android.gubainfo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Toast;

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.gubainfo.activity.GubaWebViewAcitivity;
import com.elveza.android.gubainfo.adapter.PostListAdapter;
import com.elveza.android.gubainfo.fragment.base.ListBaseFragment;
import com.elveza.android.gubainfo.list.GInfoData;
import com.elveza.android.gubainfo.list.GListAdapter;
import com.elveza.android.gubainfo.list.GListView;
import com.elveza.android.gubainfo.list.PostDataAdapter;
import com.elveza.android.gubainfo.list.viewholer.NormalViewHolder;
import com.elveza.android.gubainfo.manager.BannerManager;
import com.elveza.android.gubainfo.manager.GubaFavUserManager;
import com.elveza.android.gubainfo.manager.GubaFollowPersonManager;
import com.elveza.android.gubainfo.network.bean.BannerRe;
import com.elveza.android.gubainfo.network.bean.BannerRePic;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.gubainfo.network.bean.GubaUserDataList;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.PostList;
import com.elveza.android.gubainfo.network.bean.SelectPost;
import com.elveza.android.gubainfo.network.util.PostArticleUtils;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.login.LoginCallback;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AvatarLoader;
import com.elveza.android.util.ClickFeedback;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.TextContentUtils;
import com.elveza.android.util.log.DebugLog;
import com.elveza.android.util.log.Logger;
import com.elveza.config.GubaConfig;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.ptrlayout.AbstractLoadMoreChecker;
import com.elveza.emis.lib.ui.ptrlayout.AbstractRefreshChecker;
import com.elveza.emis.lib.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.library.cache.db.CacheDatabase;
import com.elveza.service.guba.api2.GubaApiImpl;
import com.elveza.service.guba.event.NetworkEvent;
import com.elveza.threadpool.EMThreadFactory;
import com.vellebex.android.socialsdk.otto.ShareBusEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class PostBaseListFragment extends ListBaseFragment{

    /**
     * Message codes for the main-thread handler; any other code, such as the empty message 0 sent
     * from onCustomResumed, skips the merge and only runs the adapter refresh part.
     */
    private static final int MSG_NETWORK = 200;
    private static final int MSG_CACHE = 300;

    //cache
    private static final int CACHE_VERSION = 1;
    /**
     * Cache key per subclass, built from KEY_HEAD, so lists with different heads do not share
     * cached pages.
     */
    private final String KEY_POST_LIST = KEY_HEAD + "_postlist";
    /**
     * Written on the event bus background thread and read in the main-thread handler, hence
     * volatile; once true, any cache message still queued is dropped.
     */
    private volatile boolean hasNetData;

    /**
     * The most recently merged response; lastRequestHasData, getErrorTxtText and the new-posts
     * popup in onCompleted all read it.
     */
    protected PostList mPostList;
    /**
     * Post id that headed the previous first page; onCompleted counts how many new posts now sit
     * above it.
     */
    protected String mFirstId;
    protected PostDataAdapter mDataAdapter;
    protected PostListAdapter mAdapter;
    /**
     * mList and mGInfoDataList are parallel: entry i of the second is the display form of entry i
     * of the first, made by mDataAdapter.
     */
    protected ArrayList<PostArticle> mList = new ArrayList<>();
    protected ArrayList<GInfoData> mGInfoDataList = new ArrayList<>();
    /**
     * Decoded lazily on the first share and reused for later shares; onDestroy recycles it.
     */
    protected Bitmap share_bitmap;

    protected int mInsertCount, mInsertPosition;
    private boolean isLoaded;
    private CacheKeyListener cacheKeyListener;

    /**
     * Runs on the main looper so adapter and view changes happen on the UI thread, whichever
     * thread posted the message.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A detached fragment has no views to update, so the message is dropped.
            if (getActivity() == null) {
                return;
            }
            int action = msg.what;
            Object object = msg.obj;
            // A cache page that arrives after a network page would replace fresher data, so it is
            // ignored.
            if (action == MSG_CACHE && hasNetData) {
                Logger.info(TAG, "hasNetData,cache removed");
                return;
            }

            // mainCompleted merges the data into the lists and returns false in every case, so
            // control goes on to refresh the view; an exception during the merge aborts the whole
            // update for this message.
            if ((action == MSG_NETWORK || action == MSG_CACHE) && object != null && object instanceof WrapData) {
                try {
                    if (mainCompleted((WrapData) object)) return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }

            // The refresh-end broadcast is sent for every message that gets past the merge,
            // including the empty resend message, tagged with mRefreshId so receivers can match
            // it.
            Intent intent = new Intent("com.action.gubainfo.refresh.end");
            intent.putExtra("refreshId", mRefreshId);
            LocalBroadcastUtil.sendBroadcast(mActivity, intent);

            //子类发现数据无法一次展示, 所以设置了无法展示的标识
            if (!canPassHandlerListView()) {
                // Remembering the skip makes onCustomResumed resend an empty message later, which
                // reruns this refresh with the lists as they stand then.
                isNotPassedHandlerListView = true;
                return;
            } else {
                isNotPassedHandlerListView = false;
            }

            if (mListView == null) {
                return;
            }

            // A zero mPageChangeFlag is handled as a first-page load: the pull-to-refresh
            // animation ends. Any other value re-enables load-more for the next page.
            if (mPageChangeFlag == 0) {
                mPtrLayout.refreshComplete();
            } else {
                mPtrLayout.setLoadMoreEnabled(true);
            }

            // On a first-page load the lists were just cleared, so a fresh adapter is bound; on
            // later pages the existing adapter is told to show the appended rows.
            if (mAdapter == null || mPageChangeFlag == 0) {
                mAdapter = new PostListAdapter(mList, mGInfoDataList);
                mAdapter.setListType(getListType());
                mAdapter.setStyleType(getStyleType());
                mListView.setDataAdapter(mAdapter);
            } else {
                mAdapter.notifyDataAddAll();
            }

            if (action == MSG_NETWORK && mPageChangeFlag == 0) {
                // Only a first network page that is non-empty but short triggers an immediate
                // next-page fetch: 6 posts fetch more, while 0 or 10 posts do not.
                if (mPtrLayout.isAutoLoadMore() && mList != null && mList.size() > 0 && mList.size() < 10) {
                    //如果数量不够,自动加载部分
                    doGetDown();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The data adapter converts PostArticle items to GInfoData for both the cache and the
        // network paths; it gets the same list and style type as the view adapter so their output
        // matches.
        mDataAdapter = new PostDataAdapter();
        mDataAdapter.setListType(getListType());
        mDataAdapter.setStyleType(getStyleType());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the shared default bitmap; the null check and isRecycled check keep a second
        // destroy from touching it.
        if (share_bitmap != null && !share_bitmap.isRecycled()) {
            share_bitmap.recycle();
            share_bitmap = null;
        }
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        // Replays the view refresh that the handler skipped while canPassHandlerListView was
        // false.
        if (isNotPassedHandlerListView) {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getTopBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The top button hands off to the pull-to-refresh layout's initList.
                mPtrLayout.initList();
            }
        });

    }

    @Override
    public void initListView() {

        // Wires pull-down to doRefresh and load-more to doGetDown; both are inherited and their
        // answers come back through onEventBackgroundThread.
        mListView.setListType(getListType());
        mListView.setStyleType(getStyleType());
        mPtrLayout.setRefreshHandler(new AbstractRefreshChecker() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                doRefresh();
            }
        });

        mPtrLayout.setLoadMoreHandler(new AbstractLoadMoreChecker() {
            @Override
            public void onLoadMoreBegin() {
                doGetDown();
            }
        });

        mListView.setOnItemContentClickListener(new GListAdapter.OnItemContentClickListener() {
            @Override
            public void onClick(final int position, final View view, int postItemClick) {
                // Each row tags its view with its PostArticle under the item layout id; a view
                // without such a tag is ignored.
                Object object = view.getTag(R.layout.item_gubainfo_listview);
                final PostArticle data = (object != null && object instanceof PostArticle) ? (PostArticle) object : null;
                if ( data == null) {
                    return;
                }

                // Subclass hook called for every content click that carries a post, before the
                // built-in handling; it cannot cancel that handling.
                onItemContentClick(position, view, postItemClick, data);

                String clickThreadClass = mActivity != null ? mActivity.getClass().getSimpleName() : "None";
                final String postId = data.getPost_id();
                // postItemClick says which part of the row was tapped; each case below handles one
                // part, and codes without a case do nothing.
                switch (postItemClick) {
                // Opens the post. With the fragment attached it starts for a result and remembers
                // the row in mDeletePosition, so onActivityResult can drop the row if the post was
                // deleted there.
                case 3:
                    if (getActivity() != null) {
                        mDeletePosition = position;
                        StartActivityUtils.startGubaContentForResult(PostBaseListFragment.this, data.getPost_id(), data.getPost_type(), false, data.isFackeData());
                    } else {
                        StartActivityUtils.startGubaContent(mActivity, data.getPost_id(), data.getPost_type(), false, data.isFackeData());
                    }
                    break;
                case 4:
                    // Repeated taps within 500 ms are ignored, and posts marked as fake data only
                    // show a toast.
                    if (ClickFeedback.isFastClick(view, 500))  {
                        return;
                    }
                    if (data.isFackeData()) {
                        Toast.makeText(AppContextHolder.getContext(), LocaleResources.getString("armogp"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    
                    EMLogEvent.wGuBaNews(view, "gb.cell.pinglun", postId, 0);

                    if (getListType() == 4) {
                        EMLogEvent.w(mActivity, "fx.tiezi.pinglun");
                    }

                    if (data instanceof SelectPost) {
                        SelectPost selectPost = (SelectPost) data;
                        EMLogEvent.w(view, "fx.btn.guba.rmgd.pl", selectPost.getSelectedPostCode(),
                                selectPost.getPost_id());
                    }
                    
                    // A post with a comment count other than empty or "0" opens its detail screen
                    // with the comments flag set; for example "12" opens detail, while "0" falls
                    // through to the reply dialog.
                    if (!StringUtils.isEmpty(data.getPost_comment_count()) && !data.getPost_comment_count().equals("0")) {
                        if (getActivity() != null) {
                            mDeletePosition = position;
                            StartActivityUtils.startGubaContentForResult(PostBaseListFragment.this, data.getPost_id(), data.getPost_type(), true);
                        } else {
                            StartActivityUtils.startGubaContent(mActivity, data.getPost_id(), data.getPost_type(), true);
                        }
                        break;
                    }
                    // When openAuthDialog returns true the reply is not started; otherwise the
                    // reply dialog opens with a draft prefilled from this post.
                    if (openAuthDialog()) {
                        return;
                    } else {
                        DraftsData draftsData = getDraftsData(data);

                        StartActivityUtils.startReplyDialog(mActivity, data.getPost_id(), "", PostArticleUtils.getNameFormat(data), draftsData);
                    }
                    break;
                case 2:
                    if (data.isFackeData()) {
                        Toast.makeText(AppContextHolder.getContext(), LocaleResources.getString("armogp"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Disables the view for 500 ms so one tap cannot open two share dialogs.
                    ClickFeedback.disableTemporarily(view, 500);
                    EMLogEvent.wGuBaNews(view, "gb.cell.share", postId, 0);
                    if (getListType() == 4) {
                        EMLogEvent.w(mActivity, "fx.tiezi.share");
                    }
                    // 显示分享框、传入相应指定参数
                    if (share_bitmap == null) {
                        // Loaded only once; later shares reuse the same bitmap until onDestroy
                        // recycles it.
                        share_bitmap = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(),
                                LocaleResources.getResourceId(R.drawable.wx_default_image));
                    }

                    int[] shareIds_Except_QQ_LINK = new int[] {9, 1, 2, 3, 0};
                    String webUrl = GubaConfig.createShareUrl(data.getPost_id());
                    String content = TextContentUtils.toPlainText(data.getPost_content());
                    String title = GubaUtils.getShareTitle_WX_PYQ(PostArticleUtils.getPostUserNameFormat(data), data.getStockBarNameFormat(), content,
                            data.getPost_title(),
                            data.getSource_post_id());

                    // Kept so doShareReport can report the share when the ShareBusEvent arrives
                    // later, since that event carries no post.
                    mCurrentShareContent = content;
                    mCurrentShareId = postId;

                    // The callback holds weak references, so the dialog does not keep the activity
                    // or root view alive.
                    ShareHelper.showShareDialog(shareIds_Except_QQ_LINK, mActivity, webUrl, title, content, share_bitmap, null, null, new MyShareCallback(getBaseActivity(), mRoot, data));

                    break;
                case 6:
                    EMLogEvent.wGuBaNews(view, "gb.cell.gb", postId, 0);
                    // Opens the stock bar page. List types 1 and 4 and posts with a gray stock
                    // name do nothing; for a referring post the source post's bar is used instead.
                    Guba guba = data.getPost_guba();
                    if (guba == null)  {
                        return;
                    }

                    if (getListType() == 1 || getListType() == 4
                            || data.getStockNameGray()) {
                        return;
                    } else {
                        if (guba.isRefer()) {
                            guba = data.getSource_post_guba();
                        }
                        if (guba == null) {
                            return;
                        }
                        StartActivityUtils.startStockHome(mActivity, guba);
                    }
                    break;
                case 7:
                    // Toggles the like. The login dialog runs first, and the callback checks login
                    // again because the user may close the dialog without logging in.
                    if (data.isFackeData()) {
                        Toast.makeText(AppContextHolder.getContext(), LocaleResources.getString("armogp"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    EMLogEvent.wGuBaNews(view, "gb.cell.zan", postId, 0);
                    if (getListType() == 4) {
                        EMLogEvent.w(mActivity, "fx.tiezi.zan");
                    }
                    final PostArticle pData = data;
                    openLoginDialog(new LoginCallback() {
                        @Override
                        public void onFinish() {
                            if (!isLogin()) {
                                return;
                            }
                            // The row view keeps its NormalViewHolder as the plain tag and its
                            // GInfoData under the ll_look_all id.
                            NormalViewHolder viewHolder = (NormalViewHolder) view.getTag();
                            GInfoData gInfoData = (GInfoData)view.getTag(R.id.ll_look_all);
                            if (pData.getIsLikedFormat()) {
                                sendCancelLike(pData, position, viewHolder, gInfoData);
                            } else {
                                sendLike(pData, position, viewHolder, gInfoData);
                            }
                        }
                    });
                    break;
                case 12:
                    // 广告
                    EMLogEvent.w(mActivity, "guba.banner");
                    // Banner tap: the view tag holds the picture bean, and a web view opens only
                    // when its link URL is non-empty.
                    BannerRePic bannerRePic = (BannerRePic) view.getTag();
                    int position2 = (Integer) view.getTag(R.layout.item_gubainfo_hots_viewpager);
                    if (bannerRePic != null && !TextUtils.isEmpty(bannerRePic.getBanner_link_url())) {
                        Intent intent = new Intent(mActivity, GubaWebViewAcitivity.class);
                        intent.putExtra("url", bannerRePic.getBanner_link_url());
                        mActivity.startActivity(intent);
                    }
                    break;
                case 9:
                    // Follow tap, after login. The add_attention tag holds the index of the user
                    // inside the banner's user list; indexes 0 to 2 each log their own event.
                    final PostArticle mydata = data;
                    openLoginDialog(new LoginCallback() {
                        @Override
                        public void onFinish() {
                            if (!isLogin()) {
                                return;
                            }
                            int removePosition = (int)view.getTag(R.id.add_attention);
                            if (removePosition == 0) {
                                EMLogEvent.w(mActivity, "guba.interested.guanzhu1");
                            } else if (removePosition == 1) {
                                EMLogEvent.w(mActivity, "guba.interested.guanzhu2");
                            } else if (removePosition == 2) {
                                EMLogEvent.w(mActivity, "guba.interested.guanzhu3");
                            }
                            // Failures in the follow request setup are caught and printed so a bad
                            // banner does not crash the click handler.
                            try {
                                sendFollowPerson(view, position, mydata, removePosition);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
                case 10:
                    // Asks for a different set of recommended users for the banner row; failures
                    // are caught and printed.
                    EMLogEvent.w(mActivity, "guba.interested.change");
                    try {
                        sendFavUser(view, position, data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 11:
                    // Avatar tap inside the banner: the view tag holds the user and the
                    // add_attention tag its index, logged like the follow case, then the user's
                    // home page opens.
                    GubaUserDataList gubaUserDataList = (GubaUserDataList) view.getTag();
                    int removePosition2 = (int)view.getTag(R.id.add_attention);
                    if (removePosition2 == 0) {
                        EMLogEvent.w(mActivity, "guba.interested.touxiang1");
                    } else if (removePosition2 == 1) {
                        EMLogEvent.w(mActivity, "guba.interested.touxiang2");
                    } else if (removePosition2 == 2) {
                        EMLogEvent.w(mActivity, "guba.interested.touxiang3");
                    }
                    StartActivityUtils.startUserHome(mActivity, gubaUserDataList.uId);
                    break;

                case 13:
                    // Removes the row from both parallel lists at the same index before notifying
                    // the adapter, keeping them aligned.
                    mList.remove(position);
                    mGInfoDataList.remove(position);
                    mAdapter.notifyDataDelete2Index(position);
                    break;

                default:

                    break;
                }
            }
        });

        mListView.setOnDataSetCompletedListener(new GListView.DataSetCompleted() {
            @Override
            public void preSetAdapter() {
                // Passes the subclass choice to the list adapter before it is set on the list, so
                // the first layout already uses it.
                getAdapter().getListAdapter().setCanShowTopSimpleView(canShowTopSimpleView());
            }

            @Override
            public void onCompleted(int listSize) {
                // The new-posts popup is shown only when a non-empty response exists, popups are
                // enabled, listSize is 0 and the network is up. It counts the posts before the
                // previous first id: with mFirstId "p3" and new posts [p9, p8, p3], i is 2 and the
                // count message shows 2. If "p3" is absent, i equals the page size.
                if (!isLoaded && mPostList != null && mPostList.getRe() != null && mRefreshPopEnable && listSize == 0
                        && mPostList.getRe().size() > 0 && NetworkUtil.isNetworkAvailable()) {
                    int i = 0;
                    for (; i < mPostList.getRe().size(); i++) {
                        if (mPostList.getRe().get(i).getPost_id().equals(mFirstId)) {
                            break;
                        }
                    }
                    // A zero count means the first post is unchanged, so the no-new-posts text is
                    // shown instead of a count.
                    if (i == 0) {
                        showListRefreshPopResult(LocaleResources.getString("wjkmji"));
                    } else {
                        showListRefreshPopResult(LocaleResources.getString("zuyzoq") + i + LocaleResources.getString("alqmtz"));
                    }
                }

                // Runs after the comparison above so the count uses the previous first id; the
                // current first id is then kept for the next refresh.
                if (mPostList != null && mPostList.getRe() != null && mRefreshPopEnable && listSize == 0 && mPostList.getRe().size() > 0) {
                    mFirstId = mPostList.getRe().get(0).getPost_id();
                }

                // List type 3 skips the normal tip and the load-complete listener.
                if (getListType() != 3) {
                    handTip(ErrorType.NORMAL);

                    if (mListener != null) {
                        mListener.onMoreDataLoadComplete(listSize);
                    }
                }

                isLoaded = false;
            }
        });

        // 【事件1】当点击个人信息的时候
        mListView.setOnImageProfileClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Avatar tap on a post row; rows without a PostArticle tag or without a user are
                // ignored.
                Object object = v.getTag(R.layout.item_gubainfo_listview);
                PostArticle data = (object != null && object instanceof PostArticle) ? (PostArticle) object : null;
                if (data == null || data.getPost_user() == null) {
                    return;
                }

                String clickThreadClass = mActivity != null ? mActivity.getClass().getSimpleName() : "None";
                EMLogEvent.wGuBaNews(v, "gb.cell.touxiang", data.getPost_id(), 0);

                // For a majia user the stock bar page opens instead of a profile, except on list
                // types 1 and 4. On list type 2 a profile opens only for the logged-in user's own
                // posts.
                if (data.getPost_user().getUserIsMajia()) {
                    if (getListType() != 1 && getListType() != 4 && data.getPost_guba() != null) {
                        StartActivityUtils.startStockHome(mActivity, data.getPost_guba());
                    }
                } else {
                    String user_id = data.getPost_user().getUser_id();
                    if (getListType() != 2 || (user_id != null && user_id.equals(AccountManager.AccountSession.getUID()))) {
                        StartActivityUtils.startUserHome(mActivity, data.getPost_user().getUser_id());
                    }
                }
            }
        });

        mListView.setOnItemClickListener2(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A subclass onItemClick returning true consumes the tap and skips the default
                // detail screen.
                if (PostBaseListFragment.this.onItemClick(parent, view, position, id)) {
                    return;
                }

                Object object = view.getTag(R.layout.item_gubainfo_listview);
                PostArticle data = (object != null && object instanceof PostArticle) ? (PostArticle) object : null;
                if (data == null) {
                    return;
                }

                if (data instanceof SelectPost) {
                    SelectPost selectData = (SelectPost) data;
                    
                    EMLogEvent.w(view, "fx.btn.guba.rmgd.tz", selectData.getSelectedPostCode(), data.getPost_id());

                }

                // Same opening rule as the content tap: for a result when attached, so a deletion
                // made there can remove this row.
                if (getActivity() != null) {
                    mDeletePosition = position;
                    StartActivityUtils.startGubaContentForResult(PostBaseListFragment.this, data.getPost_id(), data.getPost_type(), false, data.isFackeData());
                } else {
                    StartActivityUtils.startGubaContent(mActivity, data.getPost_id(), data.getPost_type(), false, data.isFackeData());
                }
            }
        });

        // The list starts with no adapter; the handler binds one through setDataAdapter when the
        // first data arrives.
        mListView.setAdapter(null);
    }

    /**
     * Empty by default; subclasses override it to add their own handling for content clicks.
     */
    protected void onItemContentClick(int position, View view, int postItemClick, PostArticle data) {
    }

    /**
     * 列表是否展示吸顶KTV
     * @return
     */
    protected boolean canShowTopSimpleView() {
        // Default is no pinned top view; subclasses return true to have the list adapter show one.
        return false;
    }

    /**
     * Default is no banner; subclasses override to report that they have one.
     */
    protected boolean hasBanner() {
        return false;
    }

    /**
     * 发送喜欢
     * @param data
     * @param position
     * @param viewTag
     * @param gInfoData
     */
    private void sendLike(PostArticle data, int position, NormalViewHolder viewTag, GInfoData gInfoData) {
        // The like is applied locally before the request is sent: the flag is set and the count
        // incremented, so "5" becomes "6" and an unparsable count becomes "1". Then the row's
        // GInfoData at position is rebuilt and the holder's text is updated and animated right
        // away. position must be a valid index into mGInfoDataList.
        if (data == null || data.getPost_guba() == null) {
            return;
        }
        data.setPost_is_like("true");

        int count = 0;
        try {
            count = Integer.parseInt(data.getPost_like_count());
        } catch (Exception e) {
            e.printStackTrace();
        }

        data.setPost_like_count("" + (count + 1));

        mGInfoDataList.set(position, mDataAdapter.changeDataType(data));
        mAdapter.notifyDataChangedIndex(position);

        if (getListType() == 4) {
            viewTag.txtLookAll.setText(PostArticleUtils.getLikeCountFormatBlack(data));
        } else {
            viewTag.txtLookAll.setText(PostArticleUtils.getLikeCountFormat(data));
        }
        GubaUtils.setLikeView(true, viewTag.txtLookAll);
        Animation scaleAnimation = AnimationUtils.loadAnimation(AppContextHolder.getContext(), R.anim.scale_animation);
        viewTag.txtLookAll.startAnimation(scaleAnimation);
        // 发送请求
        GubaApiImpl.getInstance().likePost(data.getPost_id(), 0);
    }

    /**
     * 发送取消喜欢
     * @param data
     * @param position
     * @param viewTag
     * @param gInfoData
     */
    private void sendCancelLike(PostArticle data, int position, NormalViewHolder viewTag, GInfoData gInfoData) {
        // Mirror of sendLike: the count starts at 1 so an unparsable value becomes "0", and "5"
        // becomes "4". The row and the holder are updated before the cancel request is sent.
        if (data == null || data.getPost_guba() == null) {
            return;
        }
        data.setPost_is_like("false");

        int count = 1;
        try {
            count = Integer.parseInt(data.getPost_like_count());
        } catch (Exception e) {
            e.printStackTrace();
        }

        data.setPost_like_count("" + (count - 1));

        mGInfoDataList.set(position, mDataAdapter.changeDataType(data));
        mAdapter.notifyDataChangedIndex(position);

        if (getListType() == 4) {
            viewTag.txtLookAll.setText(PostArticleUtils.getLikeCountFormatBlack(data));
        } else {
            viewTag.txtLookAll.setText(PostArticleUtils.getLikeCountFormat(data));
        }
        GubaUtils.setLikeView(false, viewTag.txtLookAll);
        Animation scaleAnimation = AnimationUtils.loadAnimation(AppContextHolder.getContext(), R.anim.scale_animation);
        viewTag.txtLookAll.startAnimation(scaleAnimation);
        // 发送请求
        GubaApiImpl.getInstance().cancelLikePost(data.getPost_id(), 0);
    }

    // ---------------------------------------main----------开始------------------------------
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public synchronized void onEventBackgroundThread(NetworkEvent event) {
        // Ignores responses for any request other than the current one, for example a superseded
        // refresh. The lock of send() makes an answer wait until its request is the current one.
        if (mRequest == null || event.requestId != mRequest.requestId) {
            return;
        }
        // Failed requests and unparsable bodies both go to exceptionHandler; a parsed body whose
        // rc is not "1" goes to dataErrorHandler.
        if (!event.success) {
            exceptionHandler.sendEmptyMessage(0);
            return;
        }

        // The event may carry a parsed PostList or a raw string body that still needs parsing.
        PostList data = event.data instanceof PostList ? (PostList) event.data : PostList.parseData((String) event.data);

        if (data == null) {
            exceptionHandler.sendEmptyMessage(0);
            return;
        } else if (!"1".equals(data.getRc())) {
            dataErrorHandler.sendEmptyMessage(0);
            return;
        }
        // Set before the message is posted, so a cache message still waiting in the queue is
        // dropped by the handler.
        hasNetData = true;
        WrapData wrapData = new WrapData();
        wrapData.isFirstRequest = event.requestId == mFirstRequestId;
        wrapData.postList = data;
        if (data.getRe() != null) {
            // Only the first page is cached and offered to insertData; later pages are filtered
            // against posts already shown.
            if (mRequest.requestId == mFirstRequestId) {
                CacheDatabase.with(getKey(KEY_POST_LIST)).version(CACHE_VERSION).put(data);
                wrapData.postArticles = data.getRe();
                insertData(wrapData, data);
            } else {
                // removeRepeatedPostId
                wrapData.postArticles = removeRepeated(data.getRe());
            }
            // Conversion to display items happens here on the background thread, after insertData,
            // so anything insertData changes in postArticles is converted too.
            wrapData.gInfoDatas = mDataAdapter.changeDataTypeList(wrapData.postArticles);
        }
        Message msg = handler.obtainMessage(MSG_NETWORK, wrapData);
        handler.sendMessage(msg);
    }

    /**
     * Hook for the first network page, called after caching and before conversion; subclasses may
     * change wrapData.postArticles to add items.
     */
    protected void insertData(WrapData wrapData, PostList data) {
    }

    /**
     * Runs on the main thread. A first request replaces both lists, and other requests append to
     * them. It locks mList because removeRepeated copies it from the background thread. mLastGetId
     * then holds the id of the last post shown.
     */
    private boolean mainCompleted(WrapData wrapData) {
        if (wrapData == null) {
            return false;
        }
        mPostList = wrapData.postList;
        synchronized (mList) {
            if (wrapData.isFirstRequest) {
                mList.clear();
                mGInfoDataList.clear();
            }
            if (wrapData.postArticles != null) {
                mList.addAll(wrapData.postArticles);
                mGInfoDataList.addAll(wrapData.gInfoDatas);
            }
        }
        if (mList.size() > 0) {
            mLastGetId = mList.get(mList.size() - 1).getPost_id();
        }
        return false;
    }

    /**
     * Drops incoming posts whose id matches one of the last 30 posts already in the list, compared
     * on a snapshot taken under the mList lock. With 50 posts shown, indexes 49 down to 20 are
     * checked. Posts with a null id are always kept, and the result keeps the incoming order.
     */
    private ArrayList<PostArticle> removeRepeated(ArrayList<PostArticle> postArticles) {
        if (postArticles == null) {
            return null;
        }
        ArrayList<PostArticle> gci = new ArrayList<>();
        ArrayList<PostArticle> mmList = new ArrayList<>();
        synchronized (mList) {
            mmList.addAll(mList);
        }
        int fetchSize = mmList.size();
        if (fetchSize > 30) {
            fetchSize = 30;
        }
        boolean isRepeated = false;
        for (PostArticle postArticle : postArticles) {
            for (int i = 0; i < fetchSize; i++) {
                if (postArticle.getPost_id() != null &&
                        postArticle.getPost_id().equals(mmList.get(mmList.size() - i - 1).getPost_id())) {
                    DebugLog.info(TAG, "removeRepeatedPostId:" + postArticle.getPost_id());
                    isRepeated = true;
                    break;
                }
            }
            if (isRepeated) {
                isRepeated = false;
            } else {
                gci.add(postArticle);
            }
        }
        return gci;
    }

    /**
     * Carries one page from a worker thread to the handler: the raw response, its posts, their
     * display forms and whether it replaces the list.
     */
    static class WrapData {
        boolean isFirstRequest;
        PostList postList;
        ArrayList<GInfoData> gInfoDatas;
        ArrayList<PostArticle> postArticles;
    }

    // ---------------------------------------main----------结束-------------------------------

    @Override
    public void loadData() {
        // Reads the cached first page off the main thread. The cache tag, or "" when there is no
        // cache, is reported to the listener even when nothing is shown. The page is posted as
        // MSG_CACHE and marked as a first request so it replaces the lists.
        EMThreadFactory.newThread().start(new Runnable() {

            @Override
            public void run() {

                PostList postList = CacheDatabase.with(getKey(KEY_POST_LIST)).version(CACHE_VERSION).get(PostList.class);
                if(cacheKeyListener != null) {
                    cacheKeyListener.getCacheTag(postList == null ? "" : postList.getCacheTag());
                }
                if (postList == null || postList.getRe() == null) {
                    return;
                }
                WrapData wrapData = new WrapData();
                wrapData.isFirstRequest = true;
                wrapData.postList = postList;
                if (postList.getRe() != null) {
                    wrapData.postArticles = postList.getRe();
                    wrapData.gInfoDatas = mDataAdapter.changeDataTypeList(wrapData.postArticles);
                }
                Message message = handler.obtainMessage(MSG_CACHE, wrapData);
                handler.sendMessage(message);
            }
        });
    }

    @Override
    public boolean isListEmpty() {
        // A null or empty list both count as empty.
        return mList == null || mList.size() <= 0;
    }

    @Override
    protected boolean lastRequestHasData() {
        // True only when the last merged response had at least one post.
        return mPostList != null && mPostList.getRe() != null && mPostList.getRe().size() > 0;
    }

    @Override
    public String getErrorTxtText() {
        // The server's error text is shown whenever a response exists, and the inherited text
        // otherwise.
        if (mPostList != null) {
            return mPostList.getMe();
        }
        return super.getErrorTxtText();
    }

    protected void showTopBtn(int visibility) {
        getTopBtn().setVisibility(visibility);
    }

    public PostListAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * The reply draft carries the post's stock bar code when it has one, the formatted name used
     * as the @ text, and its title and content.
     */
    private DraftsData getDraftsData(PostArticle postArticle) {
        DraftsData draftsData = new DraftsData();
        Guba guba = postArticle.getPost_guba();
        if (guba != null) {
            draftsData.setCode(guba.getStockbar_code());
        }
        draftsData.setAtText(PostArticleUtils.getNameFormat(postArticle));
        draftsData.setPostTitle(postArticle.getPost_title());
        draftsData.setPostText(postArticle.getPost_content());
        return draftsData;
    }

    // 用于移除已删除的帖子
    private int mDeletePosition = -1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The row is removed only when the screen returns OK with isSuccess true. The bounds check
        // covers a list that changed or was refreshed while the screen was open.
        if (requestCode == 888) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                boolean isSuccess = data.getBooleanExtra("isSuccess", false);
                if (isSuccess && mDeletePosition >= 0 && mDeletePosition < mList.size()) {
                    mList.remove(mDeletePosition);
                    mGInfoDataList.remove(mDeletePosition);
                    mAdapter.notifyDataDelete2Index(mDeletePosition);
                }
            }
        }
    }

    /**
     * 关注/取消关注用户
     * @param view
     * @param location
     * @param userIndex
     */
    protected void sendFollowPerson(final View view, final int location, final PostArticle postArticle, final int userIndex) {
        // The button stays disabled until the answer arrives. userIndex selects the user inside
        // the post's banner user list.
        view.setEnabled(false);
        final GubaUserDataList user = postArticle.getBanner().getBanner_re().getReUsers().get(userIndex);

        final GubaFollowPersonManager followPersonManager = GubaFollowPersonManager.getInatance(user.uId, user.isFollow);

        followPersonManager.send(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                view.setEnabled(true);
                Bundle b = (Bundle) msg.obj;
                if (b!=null && b.getBoolean("isSuccess")) {
                    // On success the follow flag flips locally. The row is found again with
                    // indexOf rather than by location, because the list may have changed while the
                    // request was running.
                    user.isFollow = !user.isFollow;

                    //修改列表
                    int index = mList.indexOf(postArticle);
                    if (index >= 0) {
                        //转换
                        mGInfoDataList.set(index, mDataAdapter.changeDataType(postArticle));
                        mAdapter.notifyDataChangedIndex(index);
                    }
                }
                super.handleMessage(msg);
            }
        });
    }

    /**
     * 修改关注用户
     * @param view
     * @param location
     */
    private void sendFavUser(final View view, final int location, final PostArticle postArticle) {
        // Replaces the banner's recommended users with the list returned in "UserData", saves the
        // banner through BannerManager, then rebuilds the row if the post is still in the list;
        // the view is re-enabled whatever the result.
        view.setEnabled(false);

        final BannerRe bannerRe = postArticle.getBanner().getBanner_re();
        final GubaFavUserManager favUserManager = GubaFavUserManager.getInatance();
        favUserManager.send(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                view.setEnabled(true);
                Bundle b = (Bundle) msg.obj;
                if (b!=null && b.getBoolean("isSuccess")) {
                    ArrayList<GubaUserDataList> list = (ArrayList<GubaUserDataList>) b.getSerializable("UserData");
                    bannerRe.setReUsers(list);

                    BannerManager.getInstance(mActivity).saveData(postArticle.getBanner());
                    //修改列表
                    int index = mList.indexOf(postArticle);
                    if (index >= 0) {
                        //转换
                        mGInfoDataList.set(index, mDataAdapter.changeDataType(postArticle));
                        mAdapter.notifyDataChangedIndex(index);
                    }
                }
                super.handleMessage(msg);
            }
        });
    }

    /**
     * The listener is called from loadData's worker thread, not the main thread.
     */
    public void setCacheKeyListener(CacheKeyListener cacheKeyListener){
        this.cacheKeyListener = cacheKeyListener;
    }

    public interface CacheKeyListener{
        void getCacheTag(String tag);
    }


    /**
     * Content and id of the post last passed to the share dialog; doShareReport reports them.
     */
    private String mCurrentShareContent;
    
    private String mCurrentShareId;

    
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(ShareBusEvent event){
        if (event == null) {
            return;
        }
        // Only type 0 events are handled. An id of 0 is accepted from anywhere, while any other id
        // must equal the hash code of this fragment's activity.
        if (event.getType() == 0 ) {
            if (event.getId() != 0) {
              if (event.getId() != mActivity.hashCode()) {//不是自己的事件
                  return;
              }
            }
            int shareItemId = event.getPlatform();
            Logger.info("EMShare", "EMShareEvent accepted !");

            // Maps the platform of the finished share to the report type: 1 to 3, 2 to 2, 3 to 41
            // and 4 to 15; other platforms are not reported.
            switch (shareItemId) {
            case 1:
                doShareReport(3);
                break;
            case 2:
                doShareReport(2);
                break;
            case 3:
                doShareReport(41);
                break;
            case 4:
                doShareReport(15);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Reports the share of the post last passed to the share dialog, using the stored id and
     * content.
     */
    private void doShareReport(int shareType) {
        GubaApiImpl.getInstance().reportShare(mCurrentShareId, "0", mCurrentShareContent, shareType);
    }

    /**
     * Static, and holds the activity and root view only weakly, so a pending share dialog does not
     * keep them alive; the post itself is held strongly.
     */
    public static class MyShareCallback implements ShareHelper.ItemSharedListener {

        private final WeakReference<Activity> activity;
        
        private final WeakReference<View> rootView;

        private final PostArticle data;
        
        public MyShareCallback(Activity activity, View root_view, PostArticle data) {
            this.activity = new WeakReference<>(activity);
            this.rootView = new WeakReference<>(root_view);
            this.data = data;
        }
        
        @Override
        public void onItemShared(int shareItem) {

            // Logs an event for the share item chosen; item 0 logs three events and items 1, 2 and
            // 3 log one each with the post id.
            if (data == null) {
                return;
            }
            String postId = data.getPost_id();
            switch (shareItem) {
            case 0:
                EMLogEvent.w(rootView.get(), "gb.share.zhw.qzone");
                EMLogEvent.w(rootView.get(), "gb.share.zhw.mail");
                EMLogEvent.w(rootView.get(), "gb.share.zhw.message");
                break;
            case 1:
                EMLogEvent.w(rootView.get(), "fx.wxhy", postId);
                break;
            case 2:
                EMLogEvent.w(rootView.get(), "fx.wxpyq", postId);
                break;
            case 3:
                EMLogEvent.w(rootView.get(), "fx.wb", postId);
                break;
            // Item 9 also needs the post's stock bar. After login it opens the refer screen; if
            // the activity reference was cleared, the activity is looked up from the root view
            // instead.
            case 9:
                EMLogEvent.w(rootView.get(), "fx.wdtl", postId);
                if (data.getPost_guba() == null) {
                    return;
                }
                if(activity.get() instanceof BaseActivity) {
                    ((BaseActivity) activity.get()).openLoginDialog(new LoginCallback() {

                        @Override
                        public void onFinish() {
                            if (BaseActivity.isLogin()) {
                                StartActivityUtils.startRefer(activity.get() != null ? activity.get() : ClickFeedback.getActivity(rootView
                                                .get()),
                                                data.getPost_guba().getStockbar_code(),
                                                data.getPost_id(),
                                                 PostArticleUtils.getNameFormat(data), data.getPost_title(),
                                                data.getPost_content(),
                                                AvatarLoader.getAvatarUrl(data.getPost_user().getUser_id()));
                            }
                        }
                    });
                }
                break;
            default:
                break;
            }
        }

    }
}
