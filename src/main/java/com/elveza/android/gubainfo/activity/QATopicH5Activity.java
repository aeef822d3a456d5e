/*
 * Hosts a web page in a WebView through H5AttachView, loading the url extra, or an empty string
 * when it is missing or empty. Lifecycle events, new intents, activity results and the back button
 * are all passed on to the attach view.
 */
package com.elveza.android.gubainfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.gubalib.R;
import com.elveza.android.h5.base.H5AttachView;
import com.elveza.android.util.StatusBarUtil;

public class QATopicH5Activity extends BaseActivity {
    private String url;
    private ImageView leftBtn;
    private H5AttachView emH5AttachView;
    /**
     * -1 equals WebSettings.LOAD_DEFAULT, so the WebView keeps its default cache behaviour unless
     * the intent gives a mode.
     */
    private int DEAFAUT_CACHEMODLE = -1;
    private int mCacheModle = DEAFAUT_CACHEMODLE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qa_topic_h5);

        Intent intent = getIntent();
        if (intent != null) {
            if (!TextUtils.isEmpty(intent.getStringExtra("url")))
                url = intent.getStringExtra("url");
            else
                url = "";
            mCacheModle = intent.getIntExtra("", DEAFAUT_CACHEMODLE);
        }
        // initView must come first because it creates emH5AttachView and applies the cache mode
        // before the page loads.
        initView();
        emH5AttachView.loadUrl(url);
    }

    @Override
    protected void onSetStatusBar(Activity mActivity) {
        if (isTranslucentSupport()) {
            StatusBarUtil.setStatusBarColor(this, 0, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null checks cover lifecycle calls arriving before initView has created the attach
        // view.
        if (emH5AttachView != null)
            emH5AttachView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (emH5AttachView != null)
            emH5AttachView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (emH5AttachView != null)
            emH5AttachView.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (emH5AttachView != null)
            emH5AttachView.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (emH5AttachView != null)
            emH5AttachView.onActivityResult(requestCode, resultCode, data);
    }

    private void initView() {
        leftBtn = (ImageView) findViewById(R.id.left_btn);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back handling is left to the attach view.
                emH5AttachView.onBackPressed();
            }
        });
        final WebView mWebView = (WebView) findViewById(R.id.h5view);
        Bundle bundle = new Bundle();
        // Built with an empty Bundle and this activity as root; setTitleBarBtn does nothing, so
        // page requests for title bar buttons have no effect here.
        emH5AttachView = new H5AttachView(mWebView, bundle) {
            @Override
            public Activity getRootActivity() {
                return QATopicH5Activity.this;
            }

            @Override
            public void setTitleBarBtn(int location, String icon, String titleName, int titleColor, int rightMargin, View.OnClickListener onClickListener) {

            }

        };
        mWebView.getSettings().setCacheMode(mCacheModle);
    }

}
