/*
 * Shows a stock's F10 web page in a WebView wrapped by H5AttachView, and builds the page URL from
 * the stock's market and type. buildStockUrl picks a config URL or a FallGroundManager module, and
 * resolveUrl decides between an overriding current config, a local module path and an online URL.
 * Preloading runs in two steps: onPreLoadStock loads the URL with preload=1, the web callback sets
 * preloadSuccess when that page finishes, and onBindStock then calls loadPage() in JavaScript
 * instead of reloading. Load errors swap between the error view and the web container, and tapping
 * the error view reloads.
 */
package com.elveza.android.stockdetail.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.fallground.FallGroundManager;
import com.elveza.android.fallground.FallGroundModuleInfo;
import com.elveza.android.h5.base.H5AttachView;
import com.elveza.android.h5.base.WebViewLogger;
import com.elveza.android.stock.R;
import com.elveza.android.util.log.Logger;
import com.elveza.config.F10Config;
import com.elveza.config.base.ConfigurableItem;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.manager.HkIpoStockManager;
import com.elveza.stock.manager.RelatedStockBondManager;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockMarketUtil;

import java.net.URLEncoder;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 功能介绍：f10 fragment
 */
@SuppressWarnings("all")
public class F10Fragment extends StockItemBaseFragment implements View.OnClickListener {
    /**
     * Kept so initWebView and later calls can reach the inflated layout.
     */
    private ViewGroup rootView;
    private FrameLayout errorView;
    private TextView loadingText;
    private FrameLayout frameLayout;
    private H5AttachView h5AttachView;
    /**
     * Shared between the web callback and onBindStock. It goes false when a preload page starts
     * and true only when that same page finishes.
     */
    private boolean preloadSuccess = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_f10, container, false);
        errorView = rootView.findViewById(R.id.fl_h5_f10_error);
        loadingText = errorView.findViewById(R.id.loading_text);
        initWebView(rootView);
        return rootView;
    }

    @SuppressWarnings("all")
    private void initWebView(ViewGroup rootView) {
        frameLayout = rootView.findViewById(R.id.fl_h5_f10_container);
        WebView webView = rootView.findViewById(R.id.webview);
        // Anonymous subclass. getRootActivity returns null while the fragment is detached.
        h5AttachView = new H5AttachView(webView, null) {
            @Override
            public Activity getRootActivity() {
                return F10Fragment.this.getActivity();
            }

            @Override
            public void showProgress(int progress) {
            }

            @Override
            protected void showErrorView(int errorcode) {
                // Only http(s) pages change the layout; other URLs leave it as is. Error code 0
                // shows the error view, and any other code shows the content.
                String currentUrl = h5AttachView.getCurrentUrl();
                if (!TextUtils.isEmpty(currentUrl) && currentUrl.startsWith("http")) {
                    if (errorcode == 0) {
                        showErrorView2();
                    } else {
                        showContentView();
                    }
                }
            }
        };

        // Background and text colours come from the current skin's resource ids.
        h5AttachView.initBgColor(SkinManager.getInstance().getId(R.color.page_bg),
                SkinManager.getInstance().getId(R.color.title_bar_text));
        h5AttachView.setWebCallBack(new WebViewLogger() {
            // Records whether the page now loading is a preload page, judged by "preload" in its
            // URL, so onPageFinished sets preloadSuccess only for that page.
            private boolean isPreload = false;
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if(!TextUtils.isEmpty(url) && url.contains("preload")){
                    isPreload = true;
                    preloadSuccess = false;
                }else{
                    isPreload = false;
                }


            }

            @Override
            public boolean onProgressChanged(int newProgress) {
                return true;
            }

            @Override
            public boolean isHandleShowErrorLayout(int errorcode) {
                // Uses the same branching as showErrorView above, and returns true in every case.
                String currentUrl = h5AttachView.getCurrentUrl();
                if (!TextUtils.isEmpty(currentUrl) && currentUrl.startsWith("http")) {
                    if (errorcode == 0) {
                        showErrorView2();
                    } else {
                        showContentView();
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A normal page finishing leaves preloadSuccess as it was.
                if(isPreload){
                    preloadSuccess = true;
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void onBindStock(Stock stock) {
        // Reuse needs all four conditions: the current URL is a preload URL, it contains this
        // stock's code, it contains FallGroundManager.baseDir, and the preload finished. Otherwise
        // the full URL is loaded again.
        if (getStock() != null && h5AttachView != null) {
            String currentUrl = h5AttachView.getCurrentUrl();
            if(!TextUtils.isEmpty(currentUrl) && currentUrl.contains("preload") && currentUrl.contains(getStock().getCode())
                    && currentUrl.contains(FallGroundManager.baseDir) && preloadSuccess){
                h5AttachView.executeJS("loadPage()");
            }else {
                loadStockUrl();
            }
        }
    }

    @Override
    public void refresh() {
        // Reloads the normal URL, without the preload flag.
        loadStockUrl();
    }

    @Override
    protected void onPreLoadStock(Stock stock) {
        Logger.log("F10Fragment", "onPreLoadStock");
        // SB stocks get the bare URL. Other stocks also get the platform and colour parameters
        // plus preload=1, giving a URL that ends in "...&platform=android&color=w&preload=1".
        if(stock != null && !TextUtils.isEmpty(stock.getCode())) {
            String url = "";
            if (stock.isSBStock()) {
                url = buildStockUrl(stock);
            } else {
                url = buildStockUrl(stock) + "&" + buildCommonParams() + "&preload=1" ;
            }
            Logger.log("F10Fragment", "onPreLoadStock url:" + url);
            if (h5AttachView != null) {
                h5AttachView.loadUrl(url);
            }
        }
    }

    private void loadStockUrl() {
        // Same as the preload URL but without preload=1, so the callback treats this page as a
        // normal load.
        if (getStock() != null) {
            String url = "";
            if (getStock().isSBStock()) {
                url = buildStockUrl(getStock());
            } else {
                url = buildStockUrl(getStock()) + "&" + buildCommonParams();
            }
            Logger.log("F10Fragment", url);
            if (h5AttachView != null) {
                h5AttachView.loadUrl(url);
            }
        }
    }

    /**
     * 根据个股类型动态获取地址
     */
    private String buildStockUrl(Stock stock) {
        // Branches are tried in order: Hong Kong, US, options, SB, bonds, non-standard codes, A/B
        // shares. The final hushenURL covers every other stock.
        StockDataBaseHelper.StockRecord mStockTypeIRecord = null;
        String smIDStr = "";
        String smMarketIDStr = "";

        // When the database has no record, market and type stay as empty strings in the query.
        mStockTypeIRecord = StockDataBaseHelper.getInstance()
                .queryStockByCode(stock.getStockCodeWithMarket());
        if (mStockTypeIRecord != null) {
            smMarketIDStr = mStockTypeIRecord.market;
            smIDStr = mStockTypeIRecord.type + "";
        }

        String fnStr = "";
        // If encoding fails, the fn parameter is left empty.
        try {
            fnStr = URLEncoder.encode(stock.getStockName(), "UTF-8");
        } catch (Exception ex) {
        }
        // Example: market "1", type "2" and encoded name N give
        // "stockMarketID=1&stockTypeID=2&fn=N".
        String commonParams = "stockMarketID=" + smMarketIDStr + "&stockTypeID=" + smIDStr + "&fn=" + fnStr;

        if(StockMarketUtil.isHongKongCode(stock.getStockCodeWithMarket())) {
            String commonRequest = commonParams + "&fc="+ stock.getCode()+ "&code="+stock.getCode();
            boolean isHkIpoStock = isHkIpoStock(stock);
            commonRequest += "&isIPO=" + (isHkIpoStock ? "1" : "0");
            try {
                // A RuntimeException from the module lookup is printed, and the code falls back to
                // the plain config URL below.
                FallGroundModuleInfo moudleInfo = FallGroundManager
                        .getModuleInfo(FallGroundManager.otherModule);
                if (moudleInfo != null) {
                    return resolveUrl(moudleInfo,commonRequest,F10Config.gangguURL);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            return F10Config.gangguURL.get() + "?" + commonRequest;
        }

        //如果是美股市场
        String marketCodeWithMarketStr = stock.getStockCodeWithMarket();
        if (StockMarketUtil.isUsExchangeCode(marketCodeWithMarketStr)) {
            // The exchange suffix is appended right after fc=code, so it becomes part of the code,
            // e.g. "fc=XYZ.O".
            String commonRequest = commonParams + "&fc="+stock.getCode() ;

            try{
                FallGroundModuleInfo moudleInfo = FallGroundManager
                        .getModuleInfo(FallGroundManager.usf10Module);
                // The suffix is added before the module check, so the fallback URL carries it too.
                if (StockMarketUtil.isAmexCode(marketCodeWithMarketStr)){
                    commonRequest += ".A";
                }else if(StockMarketUtil.isNasdaqCode(marketCodeWithMarketStr)){
                    commonRequest += ".O";
                }else if (StockMarketUtil.isNyseCode(marketCodeWithMarketStr)){
                    commonRequest += ".N";
                } else if (StockMarketUtil.isPinkSheetCode(marketCodeWithMarketStr)) {
                    commonRequest += ".F";
                }

                if (moudleInfo != null) {
                    // Pink-sheet stocks use fendanURL directly when module info exists; without
                    // module info they fall through to meiguURL.
                    if(StockMarketUtil.isPinkSheetCode(marketCodeWithMarketStr)){
                        return F10Config.fendanURL.get() + "?" + commonRequest;
                    }
                    return resolveUrl(moudleInfo,commonRequest,F10Config.meiguURL);
                }
            }catch (RuntimeException e){
                e.printStackTrace();

            }
            return F10Config.meiguURL.get() + "?" + commonRequest;
        }
        if (stock.isStockOptions()) {
            // The code and market value are concatenated onto the config value with no "?" added
            // here.
            String optionUrl = F10Config.qiquanURL.get() + stock.getCode() +
                    stock.getMarketValue() +  "&" + commonParams ;
            return optionUrl;
        }
        if (stock.isSBStock()) {
            String dark = "b";
            if (SkinManager.getInstance().equals(SkinTheme.BLACK)) {
                dark = "b";
            } else {
                dark = "w";
            }
            String optionUrl = F10Config.guzhuanURL.get()
                    + String.format("%s.OC&platform=android&color=%s#/cpbd",stock.getCode(),dark);
            return optionUrl;
        }

        String catalogIDStr = "";
        // A code with market prefix "SH" gets "01", and any other gets "02". The catalog is
        // appended to the code, e.g. "600000" gives fc=60000001.
        if (stock.getStockCodeWithMarket().startsWith("SH")) {
            catalogIDStr = "01";
        } else {
            catalogIDStr = "02";
        }

        String paramsStr = "fc=" + stock.getCode() + catalogIDStr + "&" + commonParams ;
        //对可转债的处理
        if (stock.isZhaiQuan()) {
            // Only convertible bonds try the module. Other bonds go straight to zhaiquanURL.
            if (RelatedStockBondManager.isKeZhuanZhai(stock.getStockCodeWithMarket())) {
                try {
                    FallGroundModuleInfo moudleInfo = FallGroundManager.getModuleInfo(FallGroundManager.kzzf10Module);
                    if (moudleInfo != null) {
                        return resolveUrl(moudleInfo,paramsStr,F10Config.zhaiquanURL);
                    }
                }catch (RuntimeException e){
                    e.printStackTrace();
                }
            }
            return F10Config.zhaiquanURL.get() + "?" + paramsStr;
        }else if (StockMarketUtil.isNonStandardCode(stock.getStockCodeWithMarket())) {
            // For these codes, fc holds a market-qualified code from buildMarketCode instead of
            // code plus catalog.
            String fisrtNode = "fc=" + buildMarketCode(stock, smMarketIDStr) + "&" + commonParams ;
            try{
                FallGroundModuleInfo moudleInfo = FallGroundManager.getModuleInfo(FallGroundManager.qhf10Module);
                if (moudleInfo != null) {
                    return resolveUrl(moudleInfo,fisrtNode,F10Config.qhURL);
                }
            }catch (RuntimeException e){
                e.printStackTrace();
            }
            return  F10Config.qhURL.get() + "?" + fisrtNode;
        }

        // A and B shares try the hsf10 module. Stocks of other types use hushenURL directly.
        if(stock.isAShare() || stock.isBShare()){
            try{
                FallGroundModuleInfo moudleInfo = FallGroundManager.getModuleInfo(FallGroundManager.hsf10Module);
                if (moudleInfo != null) {
                    return resolveUrl(moudleInfo,paramsStr,F10Config.hushenURL);
                }
            }catch (RuntimeException e){
                e.printStackTrace();
            }
        }

        return F10Config.hushenURL.get() + "?" + paramsStr;
    }

    private String resolveUrl(FallGroundModuleInfo moudleInfo,String commonParams,ConfigurableItem configurableItem) {

        // Hybrid mode applies when the default config is non-empty and differs from the current
        // one. The current config URL then wins over any module.
        boolean isUseAutoHybridMode =
                TextUtils.isEmpty(configurableItem.getDefaultConfig().toString())
                        || configurableItem.getDefaultConfig().toString().equals(configurableItem.getCurrentConfig().toString())
                        ? false : true;
        if (isUseAutoHybridMode) {
            return configurableItem.getCurrentConfig().toString() + "?" + commonParams;
        }
        // A ready module serves from its local path. Example: with query params "v=2" the result
        // is "path?v=2&" + params, and with empty params it is "path?" + params.
        if (moudleInfo.isFallGroundReady()) {
            String fallGroundPath = moudleInfo.getFallGroundPath();
            String paramStr = moudleInfo.getOnlineUrlQueryParams();
            paramStr = !TextUtils.isEmpty(paramStr) ? "?" + paramStr + "&" : "?";
            return fallGroundPath + paramStr + commonParams;
        }
        // Otherwise the module's online URL is used, or the config value when the online URL is
        // empty.
        return (TextUtils.isEmpty(moudleInfo.getOnlineUrl()) ? configurableItem.get().toString() : moudleInfo.getOnlineUrl())
                + "?"
                + commonParams;
    }
    private String buildCommonParams() {
        // The result is "platform=android&color=w" for WHITE and "color=o" for BLACK; any other
        // skin keeps "color=d".
        StringBuilder params = new StringBuilder();
        params.append("platform=android&");
        String dark = "color=d";
        switch (SkinManager.getInstance()) {
            case WHITE:
                dark = "color=w";
                break;
            case BLACK:
                dark = "color=o";
                break;
        }
        params.append(dark).toString();
        return params.toString();
    }

    /**
     * 构造非标准代码
     */
    private String buildMarketCode(Stock stock, String marketId) {
        String fc = "";
        // A plain substring test against this pipe-joined list decides whether the full market
        // code is used as it stands.
        String marketCode = "SF060120|SF060121|SF060122|SF060123|SF061103|SF061104|SF061106|SF061109|SF040120|SF040121|SF040122|SF040123|SF041103|SF041104|SF041106|SF041109|SF070120|SF070121|SF070122|SF070123|SF071103|SF071104|SF071106|SF071109|SF110120|SF110121|SF110122|SF111103|SF111106|SF111109|SF050120|SF050121|SF050122|SF051103|SF051106|SF051109|";
        if (marketCode.contains(stock.getStockCodeWithMarket())) {
            fc = stock.getStockCodeWithMarket();
        } else {
            // Otherwise the result is the code, a dot, and the prefix for the database market id,
            // which may be empty when the lookup found no record.
            fc = stock.getCode() + "." + StockMarketUtil.getMarketPrefixByCode(marketId, false);
        }
        return fc;
    }

    @Override
    public void onClick(View v) {
        // Clicking the error view, the only listener registered here, triggers a full reload.
        refresh();
    }

    private void showErrorView2() {
        // Hides the web container, shows the localized message and makes the error view clickable
        // to retry.
        frameLayout.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.VISIBLE);
        loadingText.setText(LocaleResources.getString("kinonz"));
        errorView.setOnClickListener(this);
    }

    // 显示网页内容
    private void showContentView() {
        // Hides the error view so the web container is visible again.
        errorView.setVisibility(View.GONE);
        frameLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the fragment's lifecycle to the web wrapper, which may be null before the view
        // exists.
        if (h5AttachView != null) {
            h5AttachView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The wrapper is null before onCreateView has run.
        if (h5AttachView != null) {
            h5AttachView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the wrapper together with the fragment.
        if (h5AttachView != null) {
            h5AttachView.onDestroy();
        }
    }

    private boolean isHkIpoStock(Stock stock) {
        // Needs a non-empty code for which HkIpoStockManager holds IPO info.
        return stock != null && !TextUtils.isEmpty(stock.getCode()) && HkIpoStockManager.getIpoInfo(stock.getCode()) != null;
    }
}
