/*
 * Shows a web page built from a configured base URL plus the current date formatted by
 * SimpleDateFormat. Its right title-bar button opens a share dialog. The H5AttachView subclass
 * copies any title the page sets into pageTitle, which the text and Weibo shares include. The web
 * view stays hidden until a page finishes loading. Activity results and the resume, pause and
 * destroy events are forwarded to webController.
 */
package com.elveza.android.stockpick.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.elveza.android.callback.OnShareItemListener;
import com.elveza.android.h5.base.H5AttachView;
import com.elveza.android.h5.base.WebViewLogger;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.activity.base.StockPickSimpleActivity;
import com.elveza.android.stockpick.util.StockPickTitleBarHelper;
import com.elveza.android.ui.DialogHelper;
import com.elveza.android.util.TimeUtil;
import com.elveza.config.LimitUpConfig;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class LimitUpExposeActivity extends StockPickSimpleActivity {

	private EMTitleBar titleBar;
	/**
	 * Null until the page calls setTitleBar, so a share made before that includes null in its
	 * text.
	 */
	String pageTitle;
	private H5AttachView webController;

	public static Intent createIntent(Context context) {
		return new Intent(context, LimitUpExposeActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stkpick_activity_limit_up_expose);
		initViews();
	}

	private void initViews() {
		titleBar = (EMTitleBar) findViewById(R.id.tb_limit_up_expose);
		titleBar.setTitleText(LocaleResources.getString(""));
		StockPickTitleBarHelper.init(this, titleBar);
		titleBar.setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });

		SimpleDateFormat sdf = new SimpleDateFormat("", Locale.getDefault());
		// The formatted current date is appended directly to the configured URL at the end of
		// initViews.
		String dateStr = sdf.format(Calendar.getInstance().getTime());

		final WebView webview = (WebView) findViewById(R.id.wv_limit_up_expose);
		webview.getSettings().setSupportZoom(false);
		// getRootActivity hands this activity to the web controller. setTitleBar keeps the default
		// behaviour and also records the title for sharing.
		webController = new H5AttachView(webview, null) {
			@Override
			public Activity getRootActivity() {
				return LimitUpExposeActivity.this;
			}

			@Override
			public void setTitleBar(String iconUrl, String title) {
				super.setTitleBar(iconUrl, title);
				pageTitle = title;
			}
		};
		webController.initBgColor(0, getResources().getColor(R.color.invest_loading_hint_text));
		// INVISIBLE hides the page while still keeping its space in the layout. onPageFinished
		// below reveals it.
		webController.getWebview().setVisibility(View.INVISIBLE);
		webController.setWebCallBack(new WebViewLogger() {
			@Override
			public void onPageFinished(WebView webView, String webUrl) {
				super.onPageFinished(webView, webUrl);
				if (webController.getWebview().getVisibility() != View.VISIBLE) {
					webController.getWebview().setVisibility(View.VISIBLE);
				}
			}
		});
		webview.loadUrl(LimitUpConfig.limitUpExposeH5Url.get() + dateStr);
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // webController is assigned in initViews during onCreate. Each forwarding step checks it
        // for null first.
        if (webController != null) {
            webController.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webController != null) {
            webController.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webController != null) {
            webController.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webController != null) {
            webController.onDestroy();
        }
    }

    private void showShareDialog(){
        DialogHelper.showShareDialog(this, new int[]{}, new OnShareItemListener() {
            @Override
            public void onShareItemClick(int item) {
				// The title bar and page are captured for every choice. Only the image and Weibo
				// cases use the bitmap.
				Bitmap bmp = captureWebView();
                switch (item) {
                    // Choice 0 shares text through the system chooser. Choices 1 and 2 share the
                    // image, differing only in the last flag. Choice 3 posts text and image to
                    // Weibo. Any other value does nothing.
                    case 0:
                        // share as plain text through the system chooser
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, pageTitle + LocaleResources.getString("") + TimeUtil.getCurrentDate()
                                + LocaleResources.getString("") + LocaleResources.getString(""));
                        LimitUpExposeActivity.this.startActivity(Intent.createChooser(intent, LocaleResources.getString("")));
                        break;
                    case 1:
                        ShareHelper.shareStockImage(LimitUpExposeActivity.this, bmp, "", null, false);
                        break;
                    case 2:
                        ShareHelper.shareStockImage(LimitUpExposeActivity.this, bmp, "", null, true);
                        break;
                    case 3:
                        String weiboContent = ""
							+ LocaleResources.getString("")
							+ LocaleResources.getString("", "")
							+ pageTitle;

                        Toast.makeText(LimitUpExposeActivity.this, LocaleResources.getString(""),
                                Toast.LENGTH_SHORT).show();
                        // The scene is keyed by this activity's hashCode and carries the Weibo
                        // text and the captured bitmap.
                        SocialShareScene scene = new SocialShareScene(LimitUpExposeActivity.this.hashCode(), weiboContent, bmp);
                        com.vellebex.android.socialsdk.SocialEntry.shareToWeibo(LimitUpExposeActivity.this, scene, false);
                        break;
                    default:
                        break;
                }
            }
        });
    }

	private Bitmap captureWebView() {
		// Passes the title bar and the web view to ShareHelper.captureViewPair to build the shared
		// image.
		return ShareHelper.captureViewPair(this, titleBar, webController.getWebview());
	}
}
