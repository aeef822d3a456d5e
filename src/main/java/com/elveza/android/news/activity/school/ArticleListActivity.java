/*
 * Lists the articles of one category, taken from the launching Intent, and opens the chosen
 * article in ArticleContentActivity. The first load uses the repository cache when it holds a list
 * with data. Pull-to-refresh, a reload and a cache miss request the list from the network instead.
 * Responses come back through EventBus and are matched by requestId, then cached in the background
 * and put into the adapter. Each row keeps its article item as its view tag, so one shared click
 * listener can open the right article.
 */
package com.elveza.android.news.activity.school;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.adapter.BaseListAdapter;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.news.R;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.loading.LoadingView;
import com.elveza.emis.lib.ui.loading.ReloadCallbacks;
import com.elveza.emis.lib.ui.ptrlayout.AbstractRefreshChecker;
import com.elveza.emis.lib.ui.ptrlayout.EMPtrLayout;
import com.elveza.emis.lib.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.elveza.service.gmxx.bean.GmxxArticleList;
import com.elveza.service.gmxx.bean.GmxxMenu;
import com.elveza.service.gmxx.event.GmxxEvent;
import com.elveza.service.gmxx.repository.GmxxRepository;
import com.elveza.threadpool.EMThreadFactory;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.lib.SkinManager;

public class ArticleListActivity extends BaseActivity {

	private final String logTag = "StockSchool";
	/**
	 * Id of the latest list request; onEvent ignores events with any other id.
	 */
	private int requestId;

	Context context = AppContextHolder.getContext();

	private GmxxMenu.GmxxMenuItem menuItem;
	private LoadingView loadingView;
	private EMPtrLayout ptrLayout;
	private ListView listView;

	private BaseListAdapter<GmxxArticleList.GmxxArticleItem> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_article_list);
		Intent intent = getIntent();
		if (intent == null) {
			finish();
			return;
		}
		// Lets onEvent receive repository responses; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		menuItem = (GmxxMenu.GmxxMenuItem) intent.getSerializableExtra("ARTICLE_CATEGORY_DATA");
		if (menuItem == null) {
			finish();
			return;
		}
		initViews();
		loadArticleList(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onEvent(GmxxEvent event) {
		if (event.requestId != requestId) {
			return;
		}
		// 908 is the event type that carries an article list; other types are ignored.
		if (event.type == 908) {
			if (event.success) {
				GmxxArticleList articleList = (GmxxArticleList) event.data;
				cacheArticleList(articleList);
				showArticleList(articleList);
			} else {
				showError(LocaleResources.getString(""));
			}
		}
	}

	private enum UIState {
		Normal, Fail, NoData
	}

	/**
	 * Posted to the UI thread because events arrive on the posting thread; every state also ends
	 * any pull-to-refresh in progress.
	 */
	private void updateUiState(final UIState state) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				switch (state) {
					case Normal:
						loadingView.hide();
						ptrLayout.refreshComplete();
						break;
					case Fail:
						// If a refresh fails while 10 rows are showing, the rows stay and the
						// loading view hides; with no rows the reload hint appears.
						if (adapter != null && adapter.getCount() > 0) {
							loadingView.hide();
						} else {
							loadingView.hint();
						}
						ptrLayout.refreshComplete(false);
						break;
					case NoData:
						loadingView.hide();
						ptrLayout.refreshComplete();
						break;
				}
			}
		});
	}

	private void initViews() {
		EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.title_bar);
		ptrLayout = (EMPtrLayout) findViewById(R.id.ptr_frame_layout);
		listView = (ListView) findViewById(R.id.list_view);

		titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.setTitleText(menuItem.getName());

		loadingView = (LoadingView) findViewById(R.id.news_loading_layout);
		loadingView.load();
		loadingView.setOnReloadListener(new ReloadCallbacks.OnReloadListener() {
			@Override
			public void onReload() {
				loadingView.load();
				loadArticleList(true);
			}
		});

		// One shared click listener serves all rows, and reads the article from the clicked view's
		// tag.
		adapter = new BaseListAdapter<GmxxArticleList.GmxxArticleItem>(R.layout.item_school_article_list) {

			private View.OnClickListener itemClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GmxxArticleList.GmxxArticleItem articleItem = (GmxxArticleList.GmxxArticleItem) v.getTag();
					openArticle(articleItem);
				}
			};

			@Override
			public void bindView(View view, GmxxArticleList.GmxxArticleItem articleItem) {
				LinearLayout rootLayout = findView(view, R.id.root_layout);
				View line = findView(view, R.id.line);
				ImageView icon = findView(view, R.id.icon);
				TextView title = findView(view, R.id.title);
				ImageView rightArrow = findView(view, R.id.right_arrow);

				// The tag is how itemClickListener finds the article for this row.
				view.setTag(articleItem);

				rootLayout.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.news_list_selector));
				line.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_10));
				title.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_13));

				// The icon is fixed at 14 dp square whatever the layout file sets.
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) icon.getLayoutParams();
				layoutParams.width = DensityUtil.dpToPx(14.0F);
				layoutParams.height = DensityUtil.dpToPx(14.0F);
				icon.setLayoutParams(layoutParams);

				icon.setImageResource(SkinManager.getInstance().getId(R.drawable.school_ic_article_list_head));
				title.setText(articleItem.getTitle());

				rightArrow.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_setting_arrow));
				rightArrow.setVisibility(View.VISIBLE);

				view.setOnClickListener(itemClickListener);
			}
		};
		listView.setAdapter(adapter);

		ptrLayout.setLastUpdateTimeRelateObject(this);
		// Pull-to-refresh calls loadArticleList(true), so it always skips the cache.
		ptrLayout.setRefreshHandler(new AbstractRefreshChecker() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				loadArticleList(true);
			}
		});
	}

	private void openArticle(GmxxArticleList.GmxxArticleItem articleItem) {
		if (articleItem == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(this, ArticleContentActivity.class);
		// ArticleContentActivity finishes at once if either extra is missing, so both must be
		// sent.
		intent.putExtra("ARTICLE_CATEGORY_DATA", menuItem);
		intent.putExtra("ARTICLE_LIST_DATA", articleItem);
		startActivity(intent);
	}

	private String buildCacheKey() {
		// Category id 12 at level 2 gives the key "-12|2", so each id and level pair has its own
		// cache entry.
		return "-" + menuItem.getId() + "|" + menuItem.getLevel();
	}

	private void cacheArticleList(final GmxxArticleList articleList) {
		// The repository write runs on a new thread so the UI thread does not wait.
		EMThreadFactory.newThread().start(new Runnable() {

			@Override
			public void run() {
				GmxxRepository.getInstance().saveArticleList(buildCacheKey(), articleList);
				Logger.debug("StockSchool", "save article list to cache ...");
			}
		});
	}

	private GmxxArticleList loadCachedList() {
		String cacheKey = buildCacheKey();
		return GmxxRepository.getInstance().getArticleList(cacheKey);
	}

	private void loadArticleList(boolean isRefresh) {
		// Only the first load reads the cache; an entry without data counts as a miss and falls
		// through to the network.
		if (!isRefresh) {
			GmxxArticleList cacheArticleList = loadCachedList();
			if (cacheArticleList != null && cacheArticleList.getData() != null) {
				Logger.debug("StockSchool", "get article list from cache ...");
				showArticleList(cacheArticleList);
				return;
			}
		}
		if (!NetworkUtil.isNetworkAvailable()) {
			Toast.makeText(this, LocaleResources.getString(""), Toast.LENGTH_LONG).show();
			updateUiState(UIState.Fail);
			return;
		}
		// The returned id is kept so onEvent can match the response.
		requestId = GmxxRepository.getInstance().loadArticleList(menuItem.getId(), menuItem.getLevel()).requestId;
	}

	private void showArticleList(GmxxArticleList articleList) {
		updateAdapter(articleList.getData());
		updateUiState(UIState.Normal);
	}

	private void showError(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateUiState(UIState.Fail);
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			}
		});
	}

	private void updateAdapter(final List<GmxxArticleList.GmxxArticleItem> list) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Posted to the UI thread because showArticleList may be called from the event
				// thread.
				adapter.setItems(list);
			}
		});
	}
}
