/*
 * Hosts a web page inside a fragment with its own title bar, refresh spinner and dismissible tip
 * strip. Arguments are read and copied in onCreate, views and the FragmentWebController around the
 * WebView are built in onCreateView, and onActivityCreated then applies title, zoom, cache, theme
 * and button settings, writes any cookie and finally opens the URL, so these three lifecycle steps
 * must run in that order. The controller calls back into the fragment for title changes, button
 * setup, tips, permissions and close checks, while page start and finish events swap the refresh
 * button for a spinner and back. Lifecycle, result and permission events are forwarded to the
 * controller.
 */
package com.elveza.android.berlin.h5;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.h5.api.H5TitleBarHost;
import com.elveza.android.h5.base.BackPressHandler;
import com.elveza.android.h5.base.EastmoenyBaseH5Fragment;
import com.elveza.android.h5.base.H5AttachView;
import com.elveza.android.h5.base.WebViewLogger;
import com.elveza.android.lib.h5.H5JsPresenter;
import com.elveza.android.lib.h5.util.H5Log;
import com.elveza.android.module.h5.R;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;

import skin.lib.SkinManager;

public class H5Fragment extends EastmoenyBaseH5Fragment implements H5TitleBarHost {
    /**
     * Created in initViews, so it is null until onCreateView has run; the lifecycle forwarders
     * below check for that.
     */
    protected H5AttachView h5Page;
    private String cookie;
    private boolean supportZoom = false;
    private boolean showTitleBar = true;
    protected int defaultCacheMode = WebSettings.LOAD_DEFAULT;
    /**
     * Starts from defaultCacheMode; readArguments replaces it with "webview_cachemode", falling
     * back to defaultCacheMode when that key is absent.
     */
    private int cacheMode = defaultCacheMode;
    /**
     * 当前页的url
     */
    protected String url = "";

    protected String leftTitleText;
    protected String leftButtonText;
    protected String rightButtonText;
    private boolean refreshEnabled = true;

    private View rootView;
    /**
     * Copy of the arguments with the nested "bundle" extras merged in; handed to the web
     * controller and returned by getPageArguments, and null when the fragment received no
     * arguments.
     */
    private Bundle fragmentArguments;

    /* 标题title栏 */
    private RelativeLayout rootLayout;
    private View titleBarView;
    private TextView titleView;
    private TextView titleCodeView;
    private TextView leftTitleView;
    private ImageView backKeyView;
    /**左侧按钮*/
    protected TextView leftButtonView;
    /**右侧按钮*/
    protected TextView rightButtonView;
    private ProgressBar refreshProgressBar;
    private RelativeLayout leftPartView;
    protected LinearLayout titleContainer;
    /**
     * When true, onActivityCreated switches the WebView to a software layer.
     */
    private boolean softwareLayer = false;

    /**提示条*/
    private RelativeLayout tipsLayout;
    private TextView tipsTextView;
    private ImageView tipsCloseView;
    //皮肤类型，黑色或白色皮肤
    private String themeType = "d";

    /**
     * 页面首次加载结束前为true,结束后才执行分享按钮的隐藏与显示
     */
    private boolean pageFinished = true;

    /*透明标题栏*/
    private View transTitleBarView;
    protected TextView transRightButtonView;
    /**
     * The value "trans" selects the transparent title bar and its own right button; any other
     * value uses the default bar.
     */
    private String titleBarType = "default";

    /**
     * Set by setBackPressHandler and consulted by shouldInterceptClose, so the web layer can ask
     * whether a close should be held back.
     */
    private BackPressHandler titleBarCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, because initViews passes fragmentArguments to the web
        // controller.
        readArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the framework attaches the returned view to the container.
        rootView = inflater.inflate(R.layout.fragment_h5_em, null);
        initViews();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = fragmentArguments;
        // The title is read from the merged arguments, so a "title" inside the nested "bundle"
        // overrides an outer one; the empty code hides the code view.
        updateTitleBar(bundle != null ? bundle.getString("title", "") : "", "");

        // At most one of the two bars is visible after this block, and with showTitleBar false
        // both are hidden.
        if ("trans".equals(titleBarType)) {
            titleBarView.setVisibility(View.GONE);
            transTitleBarView.setVisibility(showTitleBar ? View.VISIBLE : View.GONE);
        } else {
            titleBarView.setVisibility(showTitleBar ? View.VISIBLE : View.GONE);
            transTitleBarView.setVisibility(View.GONE);
        }

        if (softwareLayer) {
            h5Page.getWebview().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        h5Page.getWebview().getSettings().setSupportZoom(supportZoom);
        h5Page.getWebview().getSettings().setCacheMode(cacheMode);

        // The spinner replaces whichever right button getRightButton picks, which depends on
        // titleBarType already set by readArguments; onPageFinished also clears pageFinished,
        // which lets setShareButtonVisible act from then on.
        h5Page.setWebCallBack(new WebViewLogger() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showRefreshProgress(getRightButton());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pageFinished = false;
                hideRefreshProgress(getRightButton());
            }
        });

        // Only the "b" theme recolours the page background and error text; "d", the default, and
        // "w" leave the controller as it is.
        if (!themeType.equals("d")) {
            if (themeType.equals("b")) {
                h5Page.initBgColor(
                        SkinManager.getInstance().getId(R.color.page_bg),
                        getResources().getColor(R.color.em_h5_text_error)
                                          );
            }
        }

        if(!TextUtils.isEmpty(leftTitleText)){
            leftTitleView.setVisibility(View.VISIBLE);
            leftTitleView.setText(leftTitleText);
        }else {
            leftTitleView.setVisibility(View.GONE);
        }
        // The button argument strings are passed as tags, not as text, so the default "关闭" makes
        // the left button a close button; an empty string goes through the untagged branch and,
        // being GONE, ends tagged "null".
        configTitleBarButton(0,leftButtonText,"", -1,
                TextUtils.isEmpty(leftButtonText) ? View.GONE : View.VISIBLE,null);
        configTitleBarButton(1,rightButtonText,"", -1,
                TextUtils.isEmpty(rightButtonText) ? View.GONE : View.VISIBLE,null);
        // The cookie is stored before the first load so the initial request to this URL can carry
        // it.
        syncCookies(url, cookie);
        openUrl(url);

        // Gives the host activity result code 4096 with an empty Intent up front, so the caller
        // receives that code unless it is later replaced.
        getHostActivity().setResult(4096, new Intent());
    }

    /**
     * URLs that CustomURL can handle are dispatched to it and the host activity is closed instead
     * of loading anything; all others load in the WebView once it exists.
     */
    public void openUrl(String url) {
        H5Log.log("url:" + url);
        if (!CustomURL.canHandle(url)) {
            if(h5Page != null){
                h5Page.loadUrl(url);
            }
        } else {
            // BaseActivity hosts are closed through superFinish, any other host through finish.
            CustomURL.handle(url);
            //表示启动Activity是个BaseActivity类
            if(getActivity() instanceof BaseActivity){
                ((BaseActivity)getHostActivity()).superFinish();
            }else {
                getHostActivity().finish();
            }

        }
    }

    //读取getArguments()数据
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }

        // Copied so that merging the nested bundle below does not alter the bundle returned by
        // getArguments.
        fragmentArguments = new Bundle(bundle);

        url = bundle.getString("url", "");
        leftTitleText = bundle.getString("lefttitle", "");
        leftButtonText = bundle.getString("leftbtn", "关闭");
        rightButtonText = bundle.getString("rightbtn", "");
        supportZoom = bundle.getBoolean("supportzoom", false);
        showTitleBar = bundle.getBoolean("isShowTitle", true);
        cookie = bundle.getString("cookie", "");
        cacheMode = bundle.getInt("webview_cachemode", defaultCacheMode);

        // Nested extras are merged over the copy, so a key present in both keeps the nested value
        // in fragmentArguments, while the fields above were read from the outer bundle only.
        if (bundle.getBundle("bundle") != null) {
            fragmentArguments.putAll(bundle.getBundle("bundle"));
        }
        softwareLayer = bundle.getBoolean("is_layer_type_software", false);
        // An explicit "supportThemeType" wins; otherwise "isCFH" true gives "w" and false gives
        // "d", so with no theme key and isCFH true the theme is "w".
        themeType = bundle.getString("supportThemeType", bundle.getBoolean("isCFH", false) ? "w" : "d");
        titleBarType = bundle.getString("titlebartype", "default");
    }

    //初始化控件
    private void initViews() {
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.rl_root);
        titleBarView = rootView.findViewById(R.id.titlebar);
        titleView = (TextView) rootView.findViewById(R.id.title);
        titleCodeView = (TextView)rootView.findViewById(R.id.title_code);
        leftTitleView = (TextView)rootView.findViewById(R.id.left_title);
        backKeyView = (ImageView) rootView.findViewById(R.id.backKey);
        backKeyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackPressed();
            }
        });
        leftButtonView = (TextView) rootView.findViewById(R.id.left_btn);
        rightButtonView = (TextView) rootView.findViewById(R.id.right_btn);
        leftPartView = (RelativeLayout) rootView.findViewById(R.id.left_part);
        titleContainer = (LinearLayout) rootView.findViewById(R.id.ll_title);
        // 兼容透明标题栏
        transTitleBarView = rootView.findViewById(R.id.fl_trans_titlebar);
        transRightButtonView = rootView.findViewById(R.id.right_btn_transtitlebar);
        View transBackButton = rootView.findViewById(R.id.back_btn_transtitlebar);
        transBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackPressed();
            }
        });
        WebView webView = (WebView) rootView.findViewById(R.id.webview);
        // Built with fragmentArguments as filled in onCreate, which is null if no arguments were
        // supplied.
        h5Page = new FragmentWebController(webView, fragmentArguments);

        tipsLayout = rootView.findViewById(R.id.h5_tips);
        tipsTextView = tipsLayout.findViewById(R.id.tv_tips);
        tipsCloseView = tipsLayout.findViewById(R.id.iv_close);
        tipsLayout.setId(R.id.h5_tips);
        tipsCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipsLayout.setVisibility(View.GONE);
            }
        });
        // The tip strip starts hidden until showTips asks for it.
        tipsLayout.setVisibility(View.GONE);
    }

    private TextView getLeftButton() {
        return leftButtonView;
    }

    /**
     * The right button that button setup, the refresh spinner and share visibility act on; it
     * follows titleBarType.
     */
    private TextView getRightButton() {
        if ("trans".equals(titleBarType)) {
            return transRightButtonView;
        } else {
            return rightButtonView;
        }
    }

    /**
     * Does nothing when either the URL or the cookie is empty. On Lollipop and later the cookie
     * store is flushed directly; older releases need a CookieSyncManager instance before sync can
     * be called.
     */
    private void syncCookies(String targetUrl, String tempCookie) {
        if (TextUtils.isEmpty(targetUrl) || TextUtils.isEmpty(tempCookie)) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        cookieManager.setCookie(targetUrl, tempCookie);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        } else {
            CookieSyncManager.createInstance(getActivity());
            CookieSyncManager.getInstance().sync();
        }
    }

    private void showRefreshProgress(View v) {
        // Only a view tagged as the refresh button is swapped out; a null view, a missing or other
        // tag, or refreshEnabled false leaves the bar untouched.
        if (!refreshEnabled || v == null || v.getTag() == null) {
            return;
        }

        if (v.getTag().equals("刷新")) {
            final ViewGroup parent = (ViewGroup) v.getParent();

            // A single ProgressBar is reused; if it is still attached from an earlier load it is
            // detached first, since a view cannot have two parents.
            if (refreshProgressBar == null) {
                refreshProgressBar = new ProgressBar(getContext());
            } else {
                if (refreshProgressBar.getParent() != null) {
                    ((ViewGroup) refreshProgressBar.getParent()).removeView(refreshProgressBar);
                }
            }

            // The button's own layout params are resized in place to 30 dp square and passed to
            // the spinner, so the spinner takes the button's slot; hideRefreshProgress resets the
            // same object to WRAP_CONTENT.
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            layoutParams.width = DensityUtil.dpToPx(30);
            layoutParams.height = DensityUtil.dpToPx(30);
            v.setVisibility(View.GONE);
            parent.addView(refreshProgressBar, layoutParams);
        }
    }

    /**
     * Detaches the spinner from wherever it sits, resets v to wrap its content and shows v again
     * only if it still carries the refresh tag, so a button retagged while loading keeps its new
     * state.
     */
    private void hideRefreshProgress(View v) {
        if (v == null) {
            return;
        }
        if (refreshProgressBar != null && refreshProgressBar.getParent() != null) {
            ((ViewGroup) refreshProgressBar.getParent()).removeView(refreshProgressBar);
        }
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        if ("刷新".equals(v.getTag())) {
            v.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (h5Page != null) {
            h5Page.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (h5Page != null) {
            h5Page.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (h5Page != null) {
            h5Page.onDestroy();
        }
    }

    /**
     * Shows or hides the tip strip with the given text; tapping it routes jumpUrl through
     * CustomURL only when CustomURL can handle it, otherwise the tap does nothing. The listener is
     * replaced on every call, so only the latest jumpUrl is used.
     */
    @Override
    public void showTips(boolean show, String content, final String jumpUrl) {
        tipsLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        tipsTextView.setText(content);
        tipsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CustomURL.canHandle(jumpUrl)) {
                    CustomURL.handle(jumpUrl);
                }
            }
        });
    }

    /*对外暴露的方法*/

    @Override
    public View getTitleBarView() {
        return this.titleBarView;
    }

    /**
     * Sets both margins of the title container to the left part's width plus that part's own left
     * margin, keeping the title centred clear of the left buttons; a 120 px left part with a 16 px
     * margin gives 136 px on each side.
     */
    public void updateTitleBar(String title, String code) {
        //动态改变一下标题的边距
        int left = leftPartView.getWidth();
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleContainer.getLayoutParams();
        titleParams.rightMargin = titleParams.leftMargin = left + ((RelativeLayout.LayoutParams) leftPartView.getLayoutParams()).leftMargin;
        titleContainer.setLayoutParams(titleParams);

        // A non-empty code shows at 12 sp beside the title; an empty or null code hides that view.
        if (!TextUtils.isEmpty(code)) {
            titleCodeView.setVisibility(View.VISIBLE);
            titleCodeView.setTextSize(12);
            titleCodeView.setText(code);
        } else {
            titleCodeView.setVisibility(View.GONE);
        }

        // Titles of up to 14 characters use 17 sp and longer ones 12 sp; an empty or null title
        // clears the text.
        if (!TextUtils.isEmpty(title)) {
            if (title.length() <= 14) {
                titleView.setTextSize(17);
                titleView.setText(title);
            } else if (title.length() <= 18) {
                titleView.setTextSize(12);
                titleView.setText(title);
            } else {
                titleView.setTextSize(12);
                titleView.setText(title);
            }
        } else {
            titleView.setText("");
        }
    }

    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public void reload() {
        if (h5Page != null) {
            h5Page.reload();
        }
    }

    public Bundle getPageArguments() {
        return fragmentArguments;
    }

    /**
     * 接受新的数据Intent
     *
     * @param intent
     */
    public void handleNewIntent(Intent intent) {
        // Relies on h5Page, which exists only after onCreateView.
        h5Page.onNewIntent(intent);
    }

    /**
     * Without a registered handler, closes are never intercepted.
     */
    public boolean shouldInterceptClose() {
        if (titleBarCallback != null) {
            return titleBarCallback.isBackPressHandled();
        }
        return false;
    }

    /**
     * 是否显示分享按钮
     *
     * @param show
     */
    public void setShareButtonVisible(boolean show) {
        // Calls are ignored until the first page load finishes and onPageFinished clears the flag;
        // after that the right button is shown or hidden only while it carries the share tag.
        if (pageFinished) {
            return;
        }

        if (getRightButton().getTag() != null && "分享".equals(getRightButton().getTag())) {
            getRightButton().setVisibility(show ? View.VISIBLE : View.GONE);
        }

        pageFinished = false;
    }


    /**
     * 标题栏的按钮配置
     *
     * @param direction 左边0,右边1
     * @param tag       说明是哪一种按钮,分享、关闭、刷新等
     * @param text      文字
     * @param listener
     */
    public void configTitleBarButton(int direction, String tag, String text, int idRes, int visiable,
            View.OnClickListener listener) {
        // Direction 0 is the left button and 1 the right; any other value leaves view null and the
        // call does nothing.
        TextView view = null;
        if (direction == 0) {
            //左边
            view = getLeftButton();
        } else if (direction == 1) {
            //右边
            view = getRightButton();
        }

        if (view != null) {
            if (!TextUtils.isEmpty(tag)) {
                // On the transparent bar the share button shows only an icon, on the default bar
                // only localized text; a null listener falls back to shareListener, and likewise
                // to closeListener and refreshListener below.
                if (tag.equals("分享")) {
                    //分享
                    view.setTag(tag);
                    if ("trans".equals(titleBarType)) {
                        view.setCompoundDrawablesWithIntrinsicBounds(
                                null, null, SkinManager.getInstance().getDrawable(R.drawable.h5_share), null);
                    } else {
                        view.setText(LocaleResources.getString("odillb"));
                        view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }
                    view.setOnClickListener(listener == null ? shareListener : listener);
                    view.setVisibility(visiable);
                } else if (tag.equals("关闭")) {
                    //关闭
                    view.setTag(tag);
                    view.setVisibility(visiable);
                    view.setText(LocaleResources.getString("xuffmk"));
                    view.setOnClickListener(listener == null ? closeListener : listener);
                    view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    view.setVisibility(visiable);
                } else if (tag.equals("刷新")) {
                    //刷新
                    view.setTag("刷新");
                    view.setVisibility(visiable);
                    view.setText("");
                    // An idRes of -1 picks the skin's refresh icon; any other value is used
                    // directly as the drawable resource.
                    view.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            idRes==-1 ? SkinManager.getInstance().getId(R.drawable.selector_ic_refresh) : idRes,
                            0);
                    view.setOnClickListener(listener == null ? refreshListener : listener);
                } else if ("search".equals((tag))) {
                    //搜索
                    view.setTag(tag);
                    view.setVisibility(visiable);
                    view.setText("");
                    // Search uses idRes and listener exactly as given, with no fallback icon or
                    // listener.
                    view.setCompoundDrawablesWithIntrinsicBounds(0, 0, idRes, 0);
                    view.setOnClickListener(listener);
                } else if ("null".equals(tag)) {
                    // The "null" tag hides the button and removes its icon; any other unmatched
                    // non-empty tag changes nothing here.
                    view.setVisibility(View.GONE);
                    view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            } else {
                // An empty tag builds a plain button from text, idRes (-1 meaning no icon) and
                // listener, and clears the tag.
                view.setVisibility(visiable);
                if (idRes != -1) {
                    view.setCompoundDrawablesWithIntrinsicBounds(0, 0, idRes, 0);
                } else {
                    view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                view.setText(text);
                view.setOnClickListener(listener);
                view.setTag(null);
            }
            // Any button set to GONE ends tagged "null", so showRefreshProgress and
            // setShareButtonVisible then ignore it.
            if (View.GONE == visiable) {
                view.setTag("null");
            }
        }
    }

    /**
     * Returns the built-in listener for the refresh, close or share tag and null for any other; a
     * null tag throws NullPointerException, as a switch on a null String does.
     */
    public View.OnClickListener getTitleBarListener(String tag) {
        switch (tag) {
            case "刷新":
                return refreshListener;
            case "关闭":
                return closeListener;
            case "分享":
                return  shareListener;
            default:
                break;
        }
        return null;
    }

    /**
     * Default click actions used by configTitleBarButton when no listener is given; each reaches
     * h5Page only when clicked.
     */
    protected View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            h5Page.closeActivity();
        }
    };

    protected View.OnClickListener shareListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            h5Page.getmWebH5JSPresenter().getJsBridge().share();
        }
    };

    protected View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            reload();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        h5Page.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        h5Page.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /************FragmentWebController*************/
    class FragmentWebController extends H5AttachView implements H5TitleBarHost {

        /**
         * Every callback below delegates to the enclosing fragment, letting the web layer drive
         * permissions, tips, the title bar, button setup and close checks through it.
         */
        public FragmentWebController(WebView webView, Bundle bundle) {
            super(webView, bundle);
        }

        @Override
        public void requestPermissions(@NonNull String[] permissions, int requestCode) {
            H5Fragment.this.requestPermissions(permissions, requestCode);
        }

        @Override
        public Activity getRootActivity() {
            return H5Fragment.this.getHostActivity();
        }

        @Override
        public Bundle getFragmentArguments() {
            return H5Fragment.this.getPageArguments();
        }

        @Override
        public void showTips(boolean show, String content, final String jumpUrl) {
            H5Fragment.this.showTips(show, content, jumpUrl);
        }

        @Override
        public View getTitleBarView() {
            return H5Fragment.this.getTitleBarView();
        }

        @Override
        public boolean isInterceptClose() {
            return H5Fragment.this.shouldInterceptClose();
        }

        @Override
        public void showTitleBarShareButton(boolean show) {
            H5Fragment.this.setShareButtonVisible(show);
        }

        @Override
        public View.OnClickListener getOnClickListener(String tag) {
            return H5Fragment.this.getTitleBarListener(tag);
        }

        @Override
        public void setTitleBarBtn(int direction, String tag, String text, int idRes, int visiable,
                View.OnClickListener listener) {
            H5Fragment.this.configTitleBarButton(direction, tag, text, idRes, visiable, listener);
        }

        @Override
        public void setTitleBar(String title, String code) {
            // Lets the controller record the title first, then redraws the fragment's own title
            // bar.
            super.setTitleBar(title, code);
            H5Fragment.this.updateTitleBar(title, code);
        }
    }

    @Override
    public H5JsPresenter getJsPresenter() {
        return h5Page.getmWebH5JSPresenter();
    }

    /**
     * Back presses, including taps on both title-bar back buttons, are handed to the controller.
     */
    @Override
    public void handleBackPressed() {
        h5Page.onBackPressed();
    }


    @Override
    public void setBackPressHandler(BackPressHandler callback) {
        this.titleBarCallback = callback;
    }
}
