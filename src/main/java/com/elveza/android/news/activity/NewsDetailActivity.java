/*
 * Shows one news article: it reads the article id, type and flags from the launching Intent, hosts
 * a NewsDetailFragment in the web container and forwards comment, share and font changes to it.
 * After the base setup it marks the article read, may request a floating market ad and sets up the
 * collect presenter. Similar-news and ad loaders are registered with mReqModelManager before they
 * start, and their callbacks fill the recycler view or the ad stub. Collect and cancel share the
 * collectLocked flag, which is set when a request goes out and cleared by the presenter's result
 * callbacks.
 */
package com.elveza.android.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.ad.AdFactory;
import com.elveza.android.ad.AdItem;
import com.elveza.android.ad.AdUtils;
import com.elveza.android.ad.ClosableLayout;
import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.login.LoginCallback;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.player.EMMediaDataSource;
import com.elveza.android.lib.player.PlayerListener;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.news.R;
import com.elveza.android.news.adapter.NewsSimilarListAdapter;
import com.elveza.android.news.article.ui.NewsScrollView;
import com.elveza.android.news.content.NewsListUtils;
import com.elveza.android.news.feed.MarketAdLoader;
import com.elveza.android.news.feed.SimilarNewsLoader;
import com.elveza.android.news.fragment.NewsDetailFragment;
import com.elveza.android.news.itemdecoration.NewsSimilarDecoration;
import com.elveza.android.news.language.LocalLanguageTips;
import com.elveza.android.news.ui.FontSetDialog;
import com.elveza.android.news.ui.FontSetLayout;
import com.elveza.android.news.ui.NewsFilter;
import com.elveza.android.util.BrowserUtil;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.guba.provider.ArticleCollectPresenter;
import com.elveza.guba.provider.FeatureProvider;
import com.elveza.sdk.home.bean.old.MarketAdResponse;
import com.elveza.service.news.bean.NewsSimilarResp;

public class NewsDetailActivity extends NewsDetailBaseActivity {

    public static final String TAG = "NewsDetailActivity";

    /**
     * The hosted article fragment, recovered by tag or created in initWebFragment; most methods
     * below call it without a null check.
     */
    private NewsDetailFragment fragment;
    /**
     * 是否显示广告
     */
    private boolean showAd = false;
    /**
     * The ad container and its image are looked up only when applyMarketAd has an ad to show, and
     * stay null otherwise.
     */
    protected ClosableLayout adLayout;
    protected ImageView adImageView;
    /**
     * Fetched once through ModuleRouter and may be null, so every use below is guarded.
     */
    private ArticleCollectPresenter collectPresenter;
    private MarketAdLoader marketAdLoader;

    /**
     * Created on the first non-empty similar-news result; onResume treats null as "no similar list
     * shown yet".
     */
    private NewsSimilarListAdapter similarAdapter;
    /**阻止收藏功能被增加*/
    private boolean collectLocked = false;

    /**
     * Read from the "jump_flag" extra with default 0 and only exposed through getJumpFlag.
     */
    private int jumpFlag = 0;

    /**
     * Lets other code set or clear the collect lock directly, bypassing the presenter callbacks
     * that normally clear it.
     */
    public void setCollectLocked(boolean collectLocked) {
        this.collectLocked = collectLocked;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Base setup runs first; showAd is only set in getIntentData, so loadAdIfNeeded requests
        // an ad only if that has already run.
        super.onCreate(savedInstanceState);
        // 标记已读
        NewsFilter.markRead(mNewsId);

        //是否加载广告
        loadAdIfNeeded();

        //初始化收藏功能
        initCollectPresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalLanguageTips.getInstance().showTip(this);
        // Reloads the read filter and redraws on return, so articles opened from the similar list
        // show their new read state; skipped until the list exists.
        if (similarAdapter != null) {
            NewsFilter.reload();
            similarAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 是否加载广告
     */
    protected void loadAdIfNeeded() {
        if (showAd) {
            loadMarketAd();
        }
    }

    @Override
    public void setCountFromGuBa(Bundle bundle, int what) {
        // Ignores null bundles and counts meant for another article.
        if (bundle == null || !mNewsId.equals(bundle.get(""))) {
            return;
        }
        // Code 1 replaces the count with "allCount", code 4 adds one locally (10 becomes 11), code
        // 6 updates shares; other codes are ignored.
        switch (what) {
            case 1:
                mCommentCount = bundle.getInt("allCount");
                Logger.e(TAG, "comment response,count is" + mCommentCount);
                fragment.updateCommentCount(mCommentCount, true);
                break;
            case 4:
                Logger.e(TAG, "fake comment added!");
                mCommentCount += 1;
                fragment.updateCommentCount(mCommentCount, true);
                break;
            case 6:
                // When "shareCount" is missing, the current model count is kept, or 0 if there is
                // no share model.
                updateShareCount(bundle.getInt("shareCount", mNewsShare != null ? mNewsShare.getShareCount() : 0));
                break;
            default:
                break;
        }
    }

    /**
     * Pushes one share count to the share model, the bottom bar and the fragment so all three
     * agree; the model and fragment are skipped when null.
     */
    private void updateShareCount(int count) {
        if (mNewsShare != null) {
            mNewsShare.setShareCount(count);
        }
        setBottomViewShareCount(count);

        if (fragment != null) {
            fragment.setShareCount(count);
        }
    }


    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Clears the back button padding before the drawable is set with its own size.
        mTitleBar.getLeftCtv().setPadding(0, 0, 0, 0);
        mTitleBar.setLeftDrawable(
                skin.lib.SkinManager.getInstance().getId(
                        LocaleResources.getResourceId(R.drawable.news_title_back)), 60, 45);
        mTitleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The font button opens the font dialog and forwards each chosen level to the fragment.
        mTitleBar.setRightDrawable(skin.lib.SkinManager.getInstance().getId(R.drawable.news_ic_font_set), 25, 25);
        mTitleBar.setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.w(NewsDetailActivity.this, "news.nav.ziti");
                FontSetDialog.show(NewsDetailActivity.this, new FontSetLayout.OnFontChangeListener() {
                    @Override
                    public void onFontChanged(int fontLevel) {
                        if (fragment != null) {
                            fragment.setFontLevel(fontLevel);
                        }
                    }
                });
            }
        });
        // The font button stays hidden until setUIState(2) shows it.
        mTitleBar.hiddenRightCtv();
    }

    @Override
    protected void initWebFragment() {
        // When the outer scroll offset t is between 0 and the view height, exclusive, the fragment
        // is scrolled to top: with height 1000, t = 300 triggers it, while t = 0 or t = 1200 does
        // not.
        mScrollView.setOnRootViewScrollListener(new NewsScrollView.RootViewScrollListener() {
            @Override
            public void onScrolled(int l, int t, int oldl, int oldt) {
                if (t > 0 && t < mScrollView.getHeight()) {
                    fragment.scrollToTop();
                }
            }
        });
        // Reusing the fragment by tag keeps a recreated activity from adding a second copy; only a
        // newly created fragment gets the arguments and player callback below.
        fragment = (NewsDetailFragment) getSupportFragmentManager().findFragmentByTag(NewsDetailFragment.TAG);
        if (fragment == null) {
            fragment = new NewsDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putString("news_id", mNewsId);
            bundle.putString("news_type", mNewsType);
            bundle.putBoolean("isOfflineRead", isOfflineRead);
            fragment.setArguments(bundle);
            fragment.addPlayerCallback(new PlayerListener.PlayerListenerAdapter() {
                @Override
                public void onDataSourceSet(EMMediaDataSource dataSource, boolean autoPlay) {
                    super.onDataSourceSet(dataSource, autoPlay);
                    // Each time the fragment's player receives a media data source,
                    // touchMoveDelete is called with false.
                    touchMoveDelete(false);
                }
            });
            // Committed synchronously, so the fragment is attached when this method returns, and
            // allowed even after state has been saved.
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(mWebViewContainer.getId(), fragment, NewsDetailFragment.TAG)
                    .commitNowAllowingStateLoss();
        }
    }


    @Override
    protected void initRVView() {
        // The loader is registered with mReqModelManager before it starts, and its result arrives
        // in similarCallback.
        SimilarNewsLoader loader = new SimilarNewsLoader(similarCallback);
        loader.setNewsId("" + mNewsId);
        mReqModelManager.addHandler(loader);
        loader.startRequest();
    }

    /**
     * 相关资讯回调
     */
    private final DataCallback similarCallback = new DataCallback() {
        @Override
        public void onSuccess(Object data) {
            showSimilarNews((NewsSimilarResp.DataBean) data);
        }

        @Override
        public void onError(int errorCode, String msg) {
            Logger.e(TAG, "news detail similar list error");
        }

        private void showSimilarNews(NewsSimilarResp.DataBean dataBean) {
            // A null result, a zero total or an empty item list returns early and leaves any list
            // already shown unchanged.
            if (dataBean == null || dataBean.getTotal() == 0 || NewsListUtils.isListEmpty(dataBean.getItems())) {
                return;
            }

            // The recycler view, decoration, layout manager and adapter are built only on the
            // first usable result; later results just swap the data.
            if (mRecyclerView == null) {
                mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
                NewsSimilarDecoration decoration = new NewsSimilarDecoration();
                mRecyclerView.addItemDecoration(decoration);
                mRecyclerView.setLayoutManager(new LinearLayoutManager(NewsDetailActivity.this));
                // Nested scrolling is turned off so the list moves with the surrounding scroll
                // view instead of scrolling by itself.
                mRecyclerView.setNestedScrollingEnabled(false);
                mRecyclerView.setHasFixedSize(true);
                similarAdapter = new NewsSimilarListAdapter() {
                    @Override
                    protected boolean isFiltered(final String newsId) {
                        return NewsFilter.isRead(newsId);
                    }
                };
                similarAdapter.setDataList(dataBean.getItems());
                mRecyclerView.setAdapter(similarAdapter);
            }
            similarAdapter.setDataList(dataBean.getItems());
            // Reloads the read filter before redrawing so the new items are checked against the
            // current read state.
            NewsFilter.reload();
            similarAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Sets up the presenter only once; each result callback clears collectLocked before the
     * isFinishing check, so the lock is released even while the screen closes, then updates the
     * bottom bar and shows a toast.
     */
    private void initCollectPresenter() {
        if (collectPresenter == null) {
            collectPresenter = ModuleRouter.getService(FeatureProvider.class).getGubaArticleCollect();

            if (collectPresenter != null) {
                collectPresenter.init(new ArticleCollectPresenter.ArticleCollectCallback() {
                    @Override
                    public void onCollectFinished() {
                        collectLocked = false;
                        if (!isFinishing()) {
                            mBottomView.setCollected(false);
                            showCollectToast(LocaleResources.getString(""));
                        }
                    }

                    @Override
                    public void onCancelFinished() {
                        collectLocked = false;
                        if (!isFinishing()) {
                            mBottomView.setCollected(true);
                            showCollectToast(LocaleResources.getString("", ""));
                        }
                    }

                    @Override
                    public void onCollectResult(boolean collect, String msg) {
                        collectLocked = false;
                        if (!isFinishing()) {
                            mBottomView.setCollected(collect);
                            showCollectToast(msg);
                        }
                    }

                    @Override
                    public void onReportResult(boolean report, String msg) {
                        collectLocked = false;
                        if (!isFinishing()) {
                            // A successful report marks the bottom bar as not collected, and a
                            // failed one as collected.
                            mBottomView.setCollected(!report);
                            showCollectToast(msg);
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void initBottomViewMoreBtn() {
        super.initBottomViewMoreBtn();
        mBottomView.initMoreBtn();
    }

    /**
     * 设置收藏状态
     *
     * @param collected 收藏状态
     */
    public void setCollectedState(boolean collected) {
        if (mBottomView != null) {
            mBottomView.setCollected(collected);
        }
    }

    /**
     * Has no effect when no collect presenter is available.
     */
    public void setCollectTarget(String gubaId, String gubaType) {
        if (collectPresenter != null) {
            collectPresenter.setNewsId(gubaId);
            collectPresenter.setGubaType(gubaType);
        }
    }

    @Override
    public void setUIState(int state) {
        super.setUIState(state);
        // State 2 is where the font button becomes visible.
        if (2 == state) {
            mTitleBar.showRightCtv();
        }
    }

    @Override
    protected void reLoadData() {
        super.reLoadData();
        requestContent(false);
    }

    @Override
    protected void destroyViewAndData() {
        super.destroyViewAndData();
        //关闭收藏模块
        if (collectPresenter != null) {
            collectPresenter.destroy();
        }
        // 释放Fragment中的资源
        fragment.releaseResources();
    }

    @Override
    protected void getIntentData(Intent intent) {
        // Missing boolean and int extras default to false and 0.
        mNewsId = intent.getStringExtra("news_id");
        mNewsType = intent.getStringExtra("news_type");
        isOfflineRead = intent.getBooleanExtra("isOfflineRead", false);
        showAd = intent.getBooleanExtra("show_ad", false);
        jumpFlag = intent.getIntExtra("jump_flag", 0);
        // An empty id or type shows a toast and finishes the screen; finish() does not return from
        // this method, so the caller's code after it still runs.
        if (TextUtils.isEmpty(mNewsId) || TextUtils.isEmpty(mNewsType)) {
            Toast.makeText(this, LocaleResources.getString(""), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    public int getJumpFlag() {
        return jumpFlag;
    }

    /**
     * May be called from any thread; it posts to the UI thread and switches to state 1 only while
     * the loading layout is still showing, so repeat calls do nothing.
     */
    public void showContent() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!mNewsLoadingLayout.isHidden()) {
                    setUIState(1);
                }
            }
        });
    }

    /**
     * The flag is passed unchanged to the fragment; reLoadData always sends false.
     */
    protected void requestContent(boolean checkModified) {
        fragment.requestNewsContent(checkModified);
    }

    /**
     * 加载广告
     */
    private void loadMarketAd() {
        // Registered with mReqModelManager like the similar-news loader, and its result arrives in
        // marketAdCallback.
        marketAdLoader = new MarketAdLoader(marketAdCallback);
        mReqModelManager.addHandler(marketAdLoader);
        marketAdLoader.startRequest();
    }

    private final DataCallback marketAdCallback = new DataCallback() {
        @Override
        public void onSuccess(Object data) {
            showMarketAd((MarketAdResponse) data);
        }

        @Override
        public void onError(int errorCode, String msg) {
            Logger.e(TAG, "news detail show float ad error");
        }

        //展示广告位
        private void showMarketAd(MarketAdResponse response) {
            // Takes the first ad of the "sn_activity_ad" position; a missing position or an empty
            // list leaves adItem null, and both are still handed to AdFactory.
            MarketAdResponse.AdPosition position = response.getAdPosition("sn_activity_ad");
            MarketAdResponse.AdItem adItem = null;

            if (position != null && !CollectionUtils.isEmpty(position.getAdlist())) {
                adItem = position.getAdlist().get(0);
            }

            applyMarketAd(position, AdFactory.createAd(position, adItem));
        }
    };

    @Override
    protected void doCollect() {
        super.doCollect();

        // Returns early when the login dialog was opened, or when a collect request is already
        // pending.
        if (shouldBlockCollect()) {
            return;
        }

        EMLogEvent.w(NewsDetailActivity.this, "news.tbar.shoucang");
        if (collectPresenter != null) {
            collectPresenter.doCollect();
        }
    }

    @Override
    protected void cancelCollect() {
        super.cancelCollect();

        if (shouldBlockCollect()) {
            return;
        }

        if (collectPresenter != null) {
            collectPresenter.cancelCollect();
        }
    }

    /**
     * Returns true when openLoginDialog returns true or the lock is held; otherwise it dismisses
     * the popup, sets the lock and returns false, so the lock stays set until a presenter callback
     * clears it.
     */
    private boolean shouldBlockCollect() {
        if (openLoginDialog()) {
            return true;
        }

        mBottomView.dismissPopWindow();

        if (collectLocked) {
            Logger.e(TAG, "NewsBottomView collect btn is lock");
            return true;
        }

        collectLocked = true;

        return false;
    }

    @Override
    protected void doReport() {
        super.doReport();
        // The report runs only from the login callback and does not check or set collectLocked.
        openLoginDialog(new LoginCallback() {
            @Override
            public void onFinish() {
                mBottomView.dismissPopWindow();
                if (collectPresenter != null) {
                    collectPresenter.doReport();
                }
            }
        });
    }

    /**
     * Shows the ad when the item exists and is not closed, otherwise hides any ad layout shown
     * earlier; any exception is caught and printed so a failed ad does not stop the screen.
     */
    private void applyMarketAd(@Nullable final MarketAdResponse.AdPosition position, @Nullable final AdItem adItem) {
        try {
            if (adItem != null && !adItem.isClosed()) {
                final ViewStub viewStub = (ViewStub) findViewById(R.id.ad_view_stub);
                // Making the ViewStub visible inflates its layout, which is why gif_group can be
                // found on the next line.
                viewStub.setVisibility(View.VISIBLE);
                adLayout = (ClosableLayout) findViewById(R.id.gif_group);
                adLayout.setVisibility(View.VISIBLE);
                adImageView = (ImageView) adLayout.findViewById(R.id.gif_view);

                // The closed state is reset only after the isClosed check above has let this item
                // through.
                adItem.resetClosed();

                ImageLoader.load(AdUtils.getThemeImageUrl(adItem), adImageView);
                if (position != null) {
                    // The close button's visibility follows the position's canClose; with no
                    // position it keeps its default.
                    adLayout.setCloseVisible(position.canClose());
                }
                adImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adItem != null) {
                            BrowserUtil.openUrl(NewsDetailActivity.this, adItem.getJumpUrl());
                        }
                    }
                });

                adLayout.setOnCloseListener(new ClosableLayout.OnCloseListener() {
                    @Override
                    public void onClose() {
                        if (position != null) {
                            // Marks the position closed before hiding the layout; the image click
                            // handler stays attached to the hidden view.
                            position.close();
                        }
                        adLayout.setVisibility(View.GONE);
                    }
                });
            } else if (adLayout != null) {
                adLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
