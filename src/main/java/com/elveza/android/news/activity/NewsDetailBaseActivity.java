package com.elveza.android.news.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.display.model.EventDispatcher;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.news.R;
import com.elveza.android.news.article.ui.NewsScrollView;
import com.elveza.android.news.bean.NewsShare;
import com.elveza.android.news.content.NewsChannelHelper;
import com.elveza.android.news.listener.NewsCountListener;
import com.elveza.android.news.ui.NewsBottomView;
import com.elveza.android.share.ShareHelper;
import com.elveza.emis.lib.ui.loading.LoadingView;
import com.elveza.emis.lib.ui.loading.ReloadCallbacks;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.elveza.guba.provider.FeatureProvider;
import com.elveza.guba.provider.PostReplyListView;
import com.vellebex.android.socialsdk.otto.ShareBusEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Base of the news detail pages: title bar, the article (added to {@link #mWebViewContainer} by
 * the subclass) with related news and the comment list below it in one scroll view, a loading
 * page, and the bottom bar (comments, collect, share). UI states: 0 loading, 1 article shown,
 * 2 article shown with its bottom bar.
 */
public abstract class NewsDetailBaseActivity extends BaseActivity implements NewsCountListener {

    protected EMTitleBar mTitleBar;
    protected NewsScrollView mScrollView;
    protected ViewGroup mWebViewContainer;
    /** The related news; the subclass sets it up when there are any. */
    protected RecyclerView mRecyclerView;
    protected NewsBottomView mBottomView;
    protected LoadingView mNewsLoadingLayout;
    protected EventDispatcher mReqModelManager;

    protected NewsShare mNewsShare;
    protected String mNewsId;
    protected String mNewsType;
    protected int mCommentCount;
    protected boolean isOfflineRead;

    private ViewGroup commentContainer;
    private PostReplyListView commentFragment;
    private String postId;
    private String postType;
    /** Set when this page opened the share menu; only that page counts the finished share. */
    private boolean mShareStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReqModelManager = new EventDispatcher();
        getIntentData(getIntent());
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_news_detail);
        mTitleBar = findViewById(R.id.titleBar);
        mScrollView = findViewById(R.id.news_scroll_view);
        mWebViewContainer = findViewById(R.id.web_view_container);
        commentContainer = findViewById(R.id.screen_container);
        mNewsLoadingLayout = findViewById(R.id.news_loading_layout);
        mBottomView = findViewById(R.id.news_bottom_view);
        mNewsLoadingLayout.setOnReloadListener(new ReloadCallbacks.OnReloadListener() {
            @Override
            public void onReload() {
                reLoadData();
            }
        });
        initBottomView();
        initTitleBar();
        initBottomViewMoreBtn();
        setUIState(0);
        EventBus.getDefault().register(this);
        initWebFragment();
        initRVView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nothing was set up when the intent could not open the page.
        if (mTitleBar != null) {
            destroyViewAndData();
        }
    }

    /** Reads the news id, type and flags from the intent; finishes when the page can't open. */
    protected abstract void getIntentData(Intent intent);

    /** Adds the article view to {@link #mWebViewContainer}. */
    protected abstract void initWebFragment();

    /** Loads what is shown under the article; nothing by default. */
    protected void initRVView() {
    }

    protected void initTitleBar() {
        mTitleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initBottomView() {
        mBottomView.setListener(new NewsBottomView.Listener() {
            @Override
            public void onCommentClick() {
                scrollToReply();
            }

            @Override
            public void onCollectClick(boolean collected) {
                if (collected) {
                    cancelCollect();
                } else {
                    doCollect();
                }
            }

            @Override
            public void onShareClick() {
                if (mNewsShare != null) {
                    shareClick(mNewsShare);
                }
            }

            @Override
            public void onReportClick() {
                doReport();
            }
        });
    }

    /** Sets up the bottom bar's "more" button; pages without report leave it hidden. */
    protected void initBottomViewMoreBtn() {
    }

    /** 0 loading, 1 article shown, 2 article shown with the bottom bar. */
    public void setUIState(int state) {
        if (state == 0) {
            mNewsLoadingLayout.load();
        } else {
            mNewsLoadingLayout.hide();
        }
        mBottomView.setVisibility(state == 2 && !isOfflineRead ? View.VISIBLE : View.GONE);
    }

    /** The article could not be loaded: the loading page offers a reload. */
    public void showLoadFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mNewsLoadingLayout.hint();
            }
        });
    }

    /** The news does not exist (any more): the message is shown without reload. */
    public void notFoundNewsLoading(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mNewsLoadingLayout.hint(false, msg);
            }
        });
    }

    /** Loads the page again after a failure; subclasses reload their content. */
    protected void reLoadData() {
        setUIState(0);
    }

    /** Releases what the page holds; called when it is destroyed. */
    protected void destroyViewAndData() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mReqModelManager.unregisterFromBus();
        if (mBottomView != null) {
            mBottomView.dismissPopWindow();
        }
    }

    /** 1 when the page was opened to show the comments. */
    public int getJumpType() {
        return getIntent() == null ? 0 : getIntent().getIntExtra("jump_flag", 0);
    }

    /** The guba post that carries the article's comments. */
    public void setPostInfo(String postId, String postType) {
        this.postId = postId;
        this.postType = postType;
    }

    public String getPostId() {
        return postId;
    }

    public String getPostType() {
        return postType;
    }

    /** Shows the comment list under the article. */
    public void commitCommentListFragment(Bundle bundle) {
        if (isFinishing() || commentContainer == null) {
            return;
        }
        if (commentFragment == null) {
            FeatureProvider provider = ModuleRouter.getService(FeatureProvider.class);
            commentFragment = provider == null ? null : provider.newPostReplyList4NewsFragment();
        }
        if (commentFragment == null) {
            return;
        }
        Fragment fragment = commentFragment.getFragment();
        fragment.setArguments(bundle);
        commentContainer.setVisibility(View.VISIBLE);
        mBottomView.setCommentVisible(true);
        getSupportFragmentManager().beginTransaction()
                .replace(commentContainer.getId(), fragment)
                .commitAllowingStateLoss();
    }

    /** Comments are closed for this article. */
    public void hideCommentFragment() {
        if (commentContainer != null) {
            commentContainer.setVisibility(View.GONE);
        }
        mBottomView.setCommentVisible(false);
    }

    public void setCommentFragmentShareCount(int shareCount) {
        if (commentFragment != null) {
            commentFragment.setShareCount(shareCount);
        }
    }

    /** Scrolls to the comments. */
    public void scrollToReply() {
        mScrollView.scrollToBottom();
    }

    /** Scrolls back to the article's top. */
    public void scrollToArticle() {
        mScrollView.scrollToTop();
    }

    /** The share data of the article; also sets the share count shown. */
    public void setBottomViewParams(NewsShare share) {
        mNewsShare = share;
        if (share != null) {
            setBottomViewShareCount(share.getShareCount());
        }
    }

    public void setBottomViewCommentCount(final int count) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBottomView.setCommentCount(count);
            }
        });
    }

    public void setBottomViewShareCount(final int count) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBottomView.setShareCount(count);
            }
        });
    }

    public void showCollectLoading(final boolean loading) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBottomView.setCollectLoading(loading);
            }
        });
    }

    public void setCollected(final boolean collected) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBottomView.setCollected(collected);
            }
        });
    }

    protected void showCollectToast(String msg) {
        if (msg != null && msg.length() > 0) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /** Lets the article's scroll view take part in nested scrolling (off while a video plays). */
    protected void touchMoveDelete(boolean enabled) {
        mScrollView.setNestedScrollingEnabled(enabled);
    }

    /** Opens the share menu for the article. */
    protected void shareClick(NewsShare share) {
        mShareStarted = true;
        Bitmap bitmap = NewsChannelHelper.getShareBitmap(this);
        ShareHelper.showShareDialog(new int[]{}, this, share.getShareUrl(), share.getShareTitle(),
                share.getShareDigest() == null ? "" : share.getShareDigest(), bitmap, bitmap, null, null);
    }

    /** Collect tapped; the subclass runs the request. */
    protected void doCollect() {
        mBottomView.dismissPopWindow();
    }

    /** Cancel-collect tapped; the subclass runs the request. */
    protected void cancelCollect() {
        mBottomView.dismissPopWindow();
    }

    /** Report chosen in the "more" menu; the subclass runs the request. */
    protected void doReport() {
        mBottomView.dismissPopWindow();
    }

    /** A finished share adds one to the share count shown. */
    @Subscribe
    public void onEvent(ShareBusEvent event) {
        if (!mShareStarted) {
            return;
        }
        mShareStarted = false;
        if (event.getType() == ShareBusEvent.TYPE_OK && mNewsShare != null) {
            mNewsShare.setShareCount(mNewsShare.getShareCount() + 1);
            setBottomViewShareCount(mNewsShare.getShareCount());
        }
    }
}
