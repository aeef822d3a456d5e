/*
 * Shows a news topic named by the launching Intent's "topicName" extra, with a header of banner
 * image and guidance text above a list of the topic's articles, plus pull-to-refresh and a share
 * button. onCreate requests the topic summary through NewsApiImpl and remembers the request id.
 * The reply arrives as a NewsEvents on the EventBus, and onEvent accepts only the reply whose id
 * matches the latest request. On success the data is bound to the header and a new
 * NewsTopicAdapter on the UI thread. On failure the screen shows the loading view's error state
 * or, if data is already shown, a toast. NewsFilter is set up for the topic and reloaded on
 * resume, and the adapter asks it about each item.
 */
package com.elveza.android.news.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.news.R;
import com.elveza.android.news.adapter.NewsTopicAdapter;
import com.elveza.android.news.content.NewsChannelHelper;
import com.elveza.android.news.content.NewsImageLoader;
import com.elveza.android.news.language.LocalLanguageTips;
import com.elveza.android.news.ui.NewsFilter;
import com.elveza.android.news.ui.NewsTopicHeadView;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.util.StringUtils;
import com.elveza.config.NewsConfig;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.loading.LoadingView;
import com.elveza.emis.lib.ui.loading.ReloadCallbacks;
import com.elveza.emis.lib.ui.ptrlayout.AbstractRefreshChecker;
import com.elveza.emis.lib.ui.ptrlayout.EMPtrLayout;
import com.elveza.emis.lib.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.elveza.service.news.api.NewsApiImpl;
import com.elveza.service.news.bean.TopicInfo;
import com.elveza.service.news.events.NewsEvents;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主题新闻
 * 
 */
public class NewsTopicActivity extends BaseActivity {

	/** 专题名称 **/
	private String topicName;

	private EMPtrLayout ptrLayout;

	private ListView topicListView;

	private NewsTopicAdapter adapter;
	// 头部View
	private NewsTopicHeadView headView;
	// 默认加载布局
	private LoadingView loadingView;

	private EMTitleBar titleBar;

	private TopicInfo topicInfo;

	private int topicId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_topic);
		// Without a topic name the activity is already finishing, so nothing is registered or
		// requested.
		if (!hasTopicName()) {
			return;
		}
		// Registering before loadData means the reply to the first request cannot arrive before
		// this activity listens.
		EventBus.getDefault().register(this);
		this.initTitleBar();
		this.initLoadingView();
		this.initPtrLayout();

		this.loadData();

		NewsFilter.init(topicName);
		NewsFilter.reload();
	}

	@Override
	public void onResume() {
		super.onResume();
		LocalLanguageTips.getInstance().showTip(this);
		// adapter stays null until the first successful bind. After that, reloading NewsFilter and
		// redrawing refreshes what isFiltered reports for each row.
		if (adapter != null) {
			NewsFilter.reload();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends any pull-to-refresh still running when the screen is left.
		if (topicListView != null)
			ptrLayout.refreshComplete();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * POSTING runs this handler on whatever thread posts the event, which is why both load
	 * callbacks hop to the UI thread.
	 */
	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onEvent(NewsEvents events) {
		// Every new request overwrites topicId, so replies to older requests, or to requests made
		// elsewhere, are dropped.
		if (events.requestId != topicId) {
			return;
		}

		// 204: 专题数据
		if (events.type == 204) {
			if (events.success) {
				topicInfo = (TopicInfo) events.data;
				onLoadSucceeded();
			} else {
				onLoadFailed();
			}
		}
	}

	/**
	 * 检测Intent是否包含专题名称
	 */
	private boolean hasTopicName() {
		Intent intent = getIntent();
		if (intent != null) {
			topicName = intent.getStringExtra("topicName");
		}

		if (topicName == null) {
			Toast.makeText(this, LocaleResources.getString(""),
					Toast.LENGTH_SHORT).show();
			finish();
			return false;
		}
		return true;
	}

	private void initTitleBar() {
		titleBar = (EMTitleBar) findViewById(R.id.title_bar);
		titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		titleBar.setTitleText(LocaleResources.getString(""));
		titleBar.setRightText(LocaleResources.getString(""));
		titleBar.setRightCtvOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// topicInfo is set by now, because this button is shown only after a successful
				// bind in onLoadSucceeded.
				String topicCallBackShare = topicInfo.getTopic_wap_url();

				Bitmap bitmap = NewsChannelHelper
						.getShareBitmap(NewsTopicActivity.this);
				// The same bitmap is passed for both image arguments and is recycled once the user
				// picks a platform.
				ShareHelper.showShareDialog(
						new int[] {},
						NewsTopicActivity.this,
						topicCallBackShare,
						topicInfo.getTopic_title(),
						topicInfo.getTopic_intro(),
						bitmap,
						bitmap,
						NewsConfig.URL_NEWS_SHARE_IMAGE,
						new ShareHelper.ItemSharedListener() {
							@Override
							public void onItemShared(int platform) {

								// Logs a usage event for each listed platform code; any other code
								// logs nothing but still recycles the bitmap.
								switch (platform) {
								case 1:
									EMLogEvent.w(NewsTopicActivity.this,
											"share.zx.weixin");
									break;
								case 2:
									EMLogEvent.w(NewsTopicActivity.this,
											"share.zx.pengyouquan");
									break;
								case 3:
									EMLogEvent.w(NewsTopicActivity.this,
											"share.zx.sina");
									break;
								case 7:
									EMLogEvent.w(NewsTopicActivity.this,
											"share.zx.message");
									break;
								case 5:
									EMLogEvent.w(NewsTopicActivity.this, "");
									break;
								}
								bitmap.recycle();
							}
						});
			}
		});
		// The button stays hidden until topic data is bound, so sharing cannot start without
		// topicInfo.
		titleBar.hiddenRightCtv();
	}

	/** 初始化默认加载布局 */
	private void initLoadingView() {
		loadingView = (LoadingView) findViewById(R.id.news_loading_layout);
		loadingView.setOnReloadListener(new ReloadCallbacks.OnReloadListener() {
			@Override
			public void onReload() {
				// A retry from the error state repeats the full load, loading view included.
				loadData();
			}
		});
	}

	/** 初始化下拉刷新容器 */
	private void initPtrLayout() {
		ptrLayout = (EMPtrLayout) findViewById(R.id.ptr_frame_layout);
		topicListView = (ListView) findViewById(R.id.topicListView);
		ptrLayout.setLastUpdateTimeRelateObject(this);
		ptrLayout.setRefreshHandler(new AbstractRefreshChecker() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// A pull restarts the request without the loading view, and its new id replaces
				// topicId so that only this reply is accepted.
				topicId = NewsApiImpl.getInstance().requestNewsSummary(
						topicName).requestId;
			}

		});
		// 头部的View
		headView = new NewsTopicHeadView(this);
		headView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		// The header is attached now, before bindTopicInfo sets any adapter.
		topicListView.addHeaderView(headView);
		topicListView.setDivider(null);
	}

	/** 加载数据 */
	private void loadData() {
		loadingView.load();
		// The request id is stored so onEvent can match the reply to this request.
		topicId = NewsApiImpl.getInstance().requestNewsSummary(topicName).requestId;
	}

	/** 数据加载失败 */
	private void onLoadFailed() {
		runOnUiThread(new Runnable() {
			public void run() {
				// With no list to show yet, the loading view switches to its error state and
				// sharing stays hidden. With a list already shown, only the refresh is ended and a
				// toast reports the failure, so the old content remains.
				if (topicInfo == null || topicInfo.getTopLists() == null
						|| topicInfo.getTopLists().size() == 0) {
					loadingView.hint();
					titleBar.hiddenRightCtv();
				} else {
					ptrLayout.refreshComplete(false);
					Toast.makeText(NewsTopicActivity.this,
							LocaleResources.getString(""),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/** 数据加载完成 */
	private void onLoadSucceeded() {
		runOnUiThread(new Runnable() {
			public void run() {
				// The refresh indicator is stopped before binding, so it stops even if binding
				// throws. A failed bind falls back to the loading view's error state and leaves
				// the share button hidden.
				ptrLayout.refreshComplete();
				try {
					NewsTopicActivity.this.bindTopicInfo(topicInfo);
					titleBar.showRightCtv();
					loadingView.hide();
				} catch (Exception e) {
					e.printStackTrace();
					loadingView.hint();
				}
			}

		});

	}

	/**
	 * 绑定数据
	 */
	private void bindTopicInfo(TopicInfo topicInfo) {
		// 动态加载图片
		String imageUrl = topicInfo.getTopic_title_Image_path();
		// With no banner URL the image view is removed from the layout rather than left empty.
		if (StringUtils.isEmpty(imageUrl)) {
			headView.getTopicImg().setVisibility(View.GONE);
		} else {
			
			headView.getTopicImg().setVisibility(View.VISIBLE);
			// The default banner drawable is passed for both fallback arguments of the loader.
			NewsImageLoader.displayImage(imageUrl,
					headView.getTopicImg(),
					LocaleResources
							.getResourceId(R.drawable.news_topic_banner_default),
					LocaleResources
							.getResourceId(R.drawable.news_topic_banner_default));
		}
		if (StringUtils.isEmpty(topicInfo.getTopic_guidance())) {
			headView.getTopicGuide().setVisibility(View.GONE);
		} else {
			headView.getTopicGuide().setVisibility(View.VISIBLE);
			// 两个全角空格作为首行缩进
			headView.getTopicGuide().setText(
					"\u3000\u3000" + topicInfo.getTopic_guidance());
		}
		// Each successful load builds a new adapter that replaces the previous one; the adapter's
		// filtered check asks NewsFilter.isRead for each item id.
		adapter = new NewsTopicAdapter(this, topicInfo.getTopLists(),
				topicInfo.getTopic_module_count()) {

			@Override
			public boolean isFiltered(String id) {
				return NewsFilter.isRead(id);
			}
		};
		topicListView.setAdapter(adapter);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		// Before the first successful load there is no adapter to pass the change to.
		if (adapter != null)
			adapter.onConfigurationChanged(newConfig);
	}
}
