/*
 * Shows one article from a category in a WebView and lets the user change its text size and share
 * it. onCreate reads the category and article item from the launching Intent and finishes if
 * either is missing. requestArticle then uses the repository cache when it has the article, or
 * starts a network request whose id is kept in requestId. onEvent takes the matching response,
 * caches the article in the background and displays it. displayArticle stores the article for
 * sharing and shows the share bar and font button, so sharing only works after an article has
 * loaded.
 */
package com.elveza.android.news.activity.school;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.news.R;
import com.elveza.android.news.content.NewsContentFormatter;
import com.elveza.android.news.ui.FontSetDialog;
import com.elveza.android.news.ui.FontSetLayout;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.config.ShareConfig;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.loading.LoadingView;
import com.elveza.emis.lib.ui.loading.ReloadCallbacks;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.elveza.service.gmxx.bean.GmxxArticle;
import com.elveza.service.gmxx.bean.GmxxArticleList;
import com.elveza.service.gmxx.bean.GmxxMenu;
import com.elveza.service.gmxx.event.GmxxEvent;
import com.elveza.service.gmxx.repository.GmxxRepository;
import com.elveza.threadpool.EMThreadFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class ArticleContentActivity extends BaseActivity {

	/**
	 * Application context, used for the error toast in showError.
	 */
	private Context context = AppContextHolder.getContext();

	private WebView webView;
	private LoadingView loadingView;
	private EMTitleBar titleBar;

	private LinearLayout shareLayout;
	private GmxxMenu.GmxxMenuItem menuItem;
	private GmxxArticleList.GmxxArticleItem articleItem;
	private GmxxArticle article;

	/**
	 * Id of the latest network request from the repository; onEvent ignores events that carry any
	 * other id.
	 */
	private int requestId;

	/**
	 * Decoded on the first share, reused for later shares and recycled in onDestroy.
	 */
	private Bitmap shareBitmap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before super.onCreate and setContentView, because window features can't be
		// requested once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_article_content);

		Intent intent = getIntent();
		if (intent == null) {
			finish();
			return;
		}

		menuItem = (GmxxMenu.GmxxMenuItem) intent.getSerializableExtra("ARTICLE_CATEGORY_DATA");
		if (menuItem == null) {
			finish();
			return;
		}

		// Lets onEvent receive repository responses; onDestroy unregisters it.
		EventBus.getDefault().register(this);

		articleItem = (GmxxArticleList.GmxxArticleItem) intent.getSerializableExtra("ARTICLE_LIST_DATA");
		if (articleItem == null) {
			finish();
			return;
		}

		// Views must exist before requestArticle, which changes the loading view, share bar and
		// WebView.
		initViews();
		requestArticle();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// The WebView is taken out of its parent before destroy so the layout no longer holds it.
		if (webView != null) {
			((ViewGroup) webView.getParent()).removeView(webView);
			webView.removeAllViews();
			webView.destroy();
		}
		if (shareBitmap != null) {
			shareBitmap.recycle();
		}
	}

	/**
	 * POSTING runs on the thread that posted the event, which is why the display and error helpers
	 * go through runOnUiThread.
	 */
	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onEvent(GmxxEvent event) {
		// A response for an earlier or unrelated request is dropped here.
		if (event.requestId != requestId) {
			return;
		}
		// 909 is the event type that carries a single article; other types are ignored.
		if (event.type == 909) {
			if (event.success) {
				GmxxArticle article = (GmxxArticle) event.data;
				// Caching runs on its own thread, so displaying does not wait for the write.
				cacheArticle(article);
				displayArticle(article);
			} else {
				showError(LocaleResources.getString(""));
			}
		}
	}

	@Override
	protected void onSetStatusBar(Activity activity) {
		// When the check against the BLACK theme passes, the base status bar handling is used;
		// otherwise a fixed light colour is set, but only where translucent bars are supported.
		if (SkinManager.getInstance().equals(SkinTheme.BLACK)) {
			super.onSetStatusBar(activity);
		} else {
			if (isTranslucentSupport()) {
				StatusBarUtil.setStatusBarColor(activity, ContextCompat.getColor(activity, R.color.color_f7f8fa));
			}
		}
	}

	private void initViews() {
		webView = (WebView) findViewById(R.id.web_view);
		loadingView = (LoadingView) findViewById(R.id.news_loading_layout);
		loadingView.load();
		titleBar = (EMTitleBar) findViewById(R.id.title_bar);
		shareLayout = (LinearLayout) findViewById(R.id.share_layout);

		WebSettings webSettings = webView.getSettings();
		// JavaScript is needed for the changeContentSize script that changeFontSize calls.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSavePassword(false);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// 移除系统默认注入的JS接口
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
			webView.removeJavascriptInterface("accessibilityTraversal");
			webView.removeJavascriptInterface("accessibility");
		}

		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebViewClient(new WebViewClient() {
			// 保证页面刚加载出来的时候是从头开始读
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				webView.scrollTo(0, 0);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				super.shouldOverrideUrlLoading(view, url);
				// Returning false lets the WebView load the link itself instead of handing it to
				// another app.
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}
		});

		titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

		titleBar.setLeftDrawable(SkinManager.getInstance().getId(
				LocaleResources.getResourceId(R.drawable.news_title_back)));
		titleBar.setDividerColor(R.color.em_skin_color_73);
		titleBar.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_5));
		titleBar.setRightDrawable(SkinManager.getInstance().getId(R.drawable.news_ic_font_set), 25, 25);
		// The font button opens a dialog, and each choice goes to changeFontSize, which changes
		// the page without reloading it.
		titleBar.setRightCtvOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FontSetDialog.show(ArticleContentActivity.this, new FontSetLayout.OnFontChangeListener() {
					@Override
					public void onFontChanged(int type) {
						changeFontSize(type);
					}
				});
			}
		});

		shareLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareArticle();
			}
		});

		// Retrying runs the same cache-first path as the first load.
		loadingView.setOnReloadListener(new ReloadCallbacks.OnReloadListener() {

			@Override
			public void onReload() {
				loadingView.load();
				requestArticle();
			}
		});
	}

	/**
	 * Posted to the UI thread because callers may run on the event thread; only Normal shows the
	 * share bar and the font button.
	 */
	private void updateUiState(final UIState state) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (state) {
				case Normal:
					loadingView.hide();
					shareLayout.setVisibility(View.VISIBLE);
					titleBar.showRightCtv();
					break;
				case Loading:
					loadingView.load();
					shareLayout.setVisibility(View.GONE);
					titleBar.hiddenRightCtv();
					break;
				case Fail:
				case NoData:
					loadingView.hint();
					shareLayout.setVisibility(View.GONE);
					titleBar.hiddenRightCtv();
					break;
				}
			}
		});
	}

	private String buildBodyHtml() {
		int newsBodyColor = SkinManager.getInstance().getColor(R.color.em_skin_color_5);
		// The mask drops the alpha byte, so 0xFFF7F8FA becomes "f7f8fa" for the page background.
		String newsBodyColorStr = Integer.toHexString(newsBodyColor & 0x00FFFFFF);
		return "<html><body bgcolor='" + newsBodyColorStr + "'> </body></html>";
	}

	private String buildArticleHtml(GmxxArticle article) {
		// The saved size defaults to 2, which getFontSizeName maps to mainContentMiddle.
		String fontClassName = getFontSizeName(PreferenceManager.getDefaultSharedPreferences(this).getInt("article_font_size", 2));
		int newsBodyColor = SkinManager.getInstance().getColor(R.color.em_skin_color_5);
		int newsContentColor = SkinManager.getInstance().getColor(R.color.em_skin_color_13);
		int shareColor = SkinManager.getInstance().getColor(R.color.em_skin_color_16);

		StringBuilder builder = new StringBuilder();
		builder.append("<html><head>")
				.append(" <script type='text/javascript'>")
				.append("  function goto(obj,url){obj.href = url; obj.target = __self;}")
				.append(" function changeContentSize(id,name){document.body.className=name;}")
				.append(" </script>")
				.append("<style type='text/css'>")
				.append("body{padding:15px 0;background:#")
				.append(Integer.toHexString(newsBodyColor & 0x00FFFFFF))
				.append(";color:#")
				.append(Integer.toHexString(newsContentColor & 0x00FFFFFF))
				.append(";}")
				.append(".div{background:#")
				.append(Integer.toHexString(newsBodyColor & 0x00FFFFFF))
				.append(";color:#")
				.append(Integer.toHexString(newsContentColor & 0x00FFFFFF))
				.append(";}")
				.append(".mainTitle {text-align:left;font-size:21px;color:#")
				.append(Integer.toHexString(newsContentColor & 0x00FFFFFF))
				.append(";font-weight:bold;}")
				.append(".pdfTitle {text-align:right;font-size:15px;}")
				.append(".subTitle {text-align:left;font-size:15px;color:#")
				.append(Integer.toHexString(shareColor & 0x00FFFFFF))
				.append(";margin-top:-12px;white-space:nowrap;overflow:hidden;text-overflow:ellipsis;}")
				.append(".mainContentLittle {font-size:14px;color:#")
				.append(Integer.toHexString(newsContentColor & 0x00FFFFFF))
				.append(";line-height:150%;margin:0px 6px;}")
				.append(".mainContentMiddle {font-size:17px;color:#")
				.append(Integer.toHexString(newsContentColor & 0x00FFFFFF))
				.append(";line-height:150%;margin:0px 6px;}")
				.append(".mainContentLarge  {font-size:20px;color:#")
				.append(Integer.toHexString(newsContentColor & 0x00FFFFFF))
				.append(";line-height:150%;margin:0px 6px;}")
				.append(".mainContentLarger {font-size:23px;color:#")
				.append(Integer.toHexString(newsContentColor & 0x00FFFFFF))
				.append(";line-height:150%;margin:0px 6px;}")
				.append("a:link { text-decoration:none;color:4773ae} ")
				.append("a:active { text-decoration:none;color:4773ae} ")
				.append("a:hover { text-decoration:none;color:4773ae} ")
				.append("a:visited { text-decoration:none;color:4773ae} ")
				.append("</style></head>")
				.append("<body class='").append(fontClassName).append("'><div>")
				.append(" <p class=\"mainTitle\">@1</p>")
				.append(" <p class=\"subTitle\">@2</p>")
				.append("<p>@3</p>")
				.append("</div></body></html>");

		// The template puts the title, subtitle and body in the @1, @2 and @3 placeholders.
		return builder.toString().replace("@1", article.getTitle())
				.replace("@2", LocaleResources.getString("", ""))
				.replace("@3", article.getContent().replaceAll("(?i)line-height", "line_height").replaceAll("(?i)font-size:", "font_size:").replace("\n", ""));
	}

	/**
	 * 改变书文字大小
	 *
	 * @param type
	 *            用来标识文字大小
	 */
	private void changeFontSize(int type) {
		// For type 3 this runs changeContentSize("newsContent","mainContentLarge"); the script
		// ignores the first argument and sets the body class.
		String javascript = "javascript:changeContentSize(\"newsContent\",\"" + getFontSizeName(type) + "\")";
		if (null != webView) {
			webView.loadUrl(javascript);
		}
	}

	private void showArticle(final GmxxArticle article) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Any exception while building or loading the HTML is dropped, which leaves
					// the WebView as it was.
					webView.loadDataWithBaseURL(null, buildArticleHtml(article), "text/html", "utf-8", buildBodyHtml());
				} catch (Exception e) {
					return;
				}
			}
		});
	}

	// 左侧补零到指定长度
	private String padLeft(String value, int length) {
		// Ten zeros are put in front and the last length characters kept: padLeft("42", 3) gives
		// "000000000042", then "042"; a longer value keeps only its last digits.
		String prefix = "0000000000";
		value = prefix + value;
		return value.substring(value.length() - length, value.length());
	}

	private String buildArticleCode() {
		return buildArticlePath(".");
	}

	/**
	 * Returns null without both items; otherwise category, subcategory and article id, padded to
	 * 3, 3 and 6 digits.
	 */
	private String buildArticlePath(String splitStr) {
		if (menuItem == null || articleItem == null) {
			return null;
		}
		String first;
		String second;
		// With no parent, category 7 and article 1234 give "007.000.001234"; with parent "5" and
		// id 7 they give "005.007.001234".
		if (menuItem.getParentCategoryId() == null) {
			first = padLeft("" + menuItem.getId(), 3);
			second = "000";
		} else {
			first = padLeft(menuItem.getParentCategoryId(), 3);
			second = padLeft("" + menuItem.getId(), 3);
		}
		String third = padLeft("" + articleItem.getId(), 6);

		return first + splitStr + second + splitStr + third;
	}

	private String buildShareUrl() {
		String shareHost = ShareConfig.gmxxShareUrl.get();
		// The same path with underscores, so the example above becomes host +
		// "007_000_001234.html".
		return shareHost + buildArticlePath("_") + ".html";
	}

	private void shareArticle() {
		String url = buildShareUrl();
		if (TextUtils.isEmpty(url)) {
			return;
		}
		int[] contents = new int[] {};

		String title = articleItem.getTitle();
		// article is set by displayArticle, and the share bar that calls this is only visible
		// after that.
		String content = title + "" + article.getContent();
		content = NewsContentFormatter.stripTags(content);
		content = content.replace("", "");
		// Text over 90 characters is cut: a 120-character text becomes its first 90 characters
		// plus "...", 93 in all.
		if (content.length() > 90) {
			content = content.substring(0, 90) + "...";
		}

		if (shareBitmap == null) {
			shareBitmap = BitmapFactory.decodeResource(getResources(), LocaleResources.getResourceId(R.drawable.wx_default_image));
		}

		ShareHelper.showShareDialog(contents, ArticleContentActivity.this, url, title, content, shareBitmap, null, null, new ShareHelper.ItemSharedListener() {

			@Override
			public void onItemShared(int type) {
				// Each share type logs its own event; other types log nothing.
				switch (type) {
				case 1:
					EMLogEvent.w(ArticleContentActivity.this, "share.xx.weixin");
					break;
				case 2:
					EMLogEvent.w(ArticleContentActivity.this, "share.xx.pengyouquan");
					break;
				case 3:
					EMLogEvent.w(ArticleContentActivity.this, "share.xx.sina");
					break;
				case 5:
					EMLogEvent.w(ArticleContentActivity.this, "");
					break;
				default:
					break;
				}
			}
		});
	}

	private enum UIState {
		Normal, Loading, Fail, NoData
	}

	private String buildCacheKey() {
		// The key depends only on the article id, so the same article shares one cache entry
		// across categories.
		return "-" + articleItem.getId();
	}

	private void cacheArticle(final GmxxArticle article) {
		// The repository write runs on a new thread, off the UI thread.
		EMThreadFactory.newThread().start(new Runnable() {

			@Override
			public void run() {
				GmxxRepository.getInstance().saveArticle(buildCacheKey(), article);
				Logger.debug("StockSchool", "get article content from cache ...");
			}
		});
	}

	private GmxxArticle loadCachedArticle() {
		return GmxxRepository.getInstance().getArticle(buildCacheKey());
	}

	private void requestArticle() {
		// A cached article is shown at once, with no network check and no change to requestId.
		GmxxArticle cachedArticle = loadCachedArticle();
		if (cachedArticle != null) {
			Logger.debug("StockSchool", "get article content from cache ...");
			displayArticle(cachedArticle);
			return;
		}
		// Without a network the fail state shows the reload hint, and the reload listener can
		// retry.
		if (!NetworkUtil.isNetworkAvailable()) {
			Toast.makeText(this, LocaleResources.getString(""), Toast.LENGTH_LONG).show();
			updateUiState(UIState.Fail);
			return;
		}
		updateUiState(UIState.Loading);
		// The returned id is kept so onEvent can match the response to this request.
		requestId = GmxxRepository.getInstance().loadArticle(articleItem.getId()).requestId;
		String articleCode = buildArticleCode();
		if (articleCode != null) {
			EMLogEvent.w(this, "" + articleCode);
		}
	}

	private void displayArticle(GmxxArticle article) {
		try {
			// Kept in the field so shareArticle can read its content.
			this.article = article;
			showArticle(this.article);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even if showing failed, so the loading view always gives way to the share bar and
		// font button.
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

	/**
	 * 通过字号来获取对应样式名称
	 *
	 * @param type
	 *            字号
	 * @return 样式名
	 */
	private String getFontSizeName(int type) {
		String sizeName;
		// Sizes 1 to 4 map to the four CSS classes in buildArticleHtml; any other value falls back
		// to the middle size.
		switch (type) {
		case 1:
			sizeName = "mainContentLittle";
			break;
		case 2:
			sizeName = "mainContentMiddle";
			break;
		case 3:
			sizeName = "mainContentLarge";
			break;
		case 4:
			sizeName = "mainContentLarger";
			break;
		default:
			sizeName = "mainContentMiddle";
			break;
		}
		return sizeName;
	}
}
