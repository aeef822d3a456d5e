/*
 * Gives a web page app actions through the base class's JS bridge. Each method parses the page's
 * JSON string with parse, which turns empty or broken input into an empty object, so the opt
 * getters fall back to their defaults instead of throwing. Results go back through answer, which
 * calls back only when the request names a callback. The methods act through mH5WebView and its
 * root activity, open screens through ModuleRouter or BrowserUtil, or ask AccountSync to refresh
 * the account while logged in.
 */
package com.elveza.android.berlin.h5.jsmethods;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.elveza.account.AccountManager;
import com.elveza.account.AccountSync;
import com.elveza.android.berlin.h5.integral.IntegralManagerImpl;
import com.elveza.android.berlin.h5.model.IWebAppH5Methods;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.h5.base.IH5IntegralManager;
import com.elveza.android.lib.h5.jsmethods.BaseH5JsMethods;
import com.elveza.android.lib.h5.view.H5WebView;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.BrowserUtil;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.permission.PermissionManager2;
import com.elveza.security.api.SecurityEnvService;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app methods of an H5 page (see {@link IWebAppH5Methods}). Arguments are JSON objects; a
 * method that answers calls back the page's function named by "callback" with a JSON string.
 * Pages open native pages, the login, the bind-phone guide, the image viewer and stock search,
 * read the network state, the security environment, the trade permissions and the day's points,
 * and report bind results, account changes and log events.
 */
public class WebAppH5MethodsImpl extends BaseH5JsMethods implements IWebAppH5Methods {

    private static final String TAG = "WebAppH5MethodsImpl";

    public WebAppH5MethodsImpl(H5WebView view) {
        super(view, IWebAppH5Methods.class);
    }

    /**
     * Never returns null; a bad string is logged and treated like an empty request.
     */
    private static JSONObject parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return new JSONObject();
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            Logger.error(TAG, "bad argument: " + json, e);
            return new JSONObject();
        }
    }

    /**
     * For example {"callback":"onNet"} with a result of {"connected":true} calls onNet with the
     * string {"connected":true}; a request without a callback gets no answer.
     */
    private void answer(JSONObject request, Object result) {
        String callback = request.optString("callback");
        if (!TextUtils.isEmpty(callback)) {
            executeCallBack(callback, String.valueOf(result));
        }
    }

    private Activity activity() {
        return mH5WebView.getRootActivity();
    }

    /**
     * An empty or missing url is ignored.
     */
    private void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            BrowserUtil.openUrl(activity(), url);
        }
    }

    @Override
    public void getUserPermissions() {
        // Maps each permission name to a boolean; a JSONException stops the loop, but whatever was
        // gathered is still sent.
        JSONObject states = new JSONObject();
        try {
            for (Map.Entry<String, Boolean> entry : PermissionManager2.getPermissionStates().entrySet()) {
                states.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            Logger.error(TAG, "permission states", e);
        }
        // Unlike answer, this calls a fixed function, and quote turns the JSON into a JS string
        // literal, so {"a":true} is sent as getUserPermissionsCallback("{\"a\":true}").
        mH5WebView.executeJS("getUserPermissionsCallback(" + JSONObject.quote(states.toString()) + ")");
    }

    @Override
    public void emToast(String jsonStr) {
        JSONObject request = parse(jsonStr);
        // "text" is used first, else "content"; {"content":"Saved"} shows Saved.
        String text = request.optString("text", request.optString("content"));
        if (!TextUtils.isEmpty(text)) {
            mH5WebView.showToast(text);
        }
    }

    /** Position 1 sets the left text, 2 the right one, 3 the title's note; "text" is shown. */
    @Override
    public void emSetTitleRightBtn(String jsonStr) {
        JSONObject request = parse(jsonStr);
        // Both values are passed as strings, and a missing one becomes "".
        mH5WebView.setTitleBar(request.optString("text"), request.optString("position"));
    }

    @Override
    public void emShareScreenShotImage(String jsonStr) {
        openUrl(parse(jsonStr).optString("url"));
    }

    @Override
    public void emH5doLogin(String jsonStr) {
        JSONObject request = parse(jsonStr);
        Bundle args = new Bundle();
        // Falls back to the current page's URL so that login can come back to it, or to "" when
        // there is no web view.
        String next = request.optString("url", mH5WebView.getWebview() == null ? "" : mH5WebView.getWebview().getUrl());
        args.putString("EXTRA_URI", next);
        ModuleRouter.open(activity(), ModuleNames.accountModule, "login", args);
    }

    @Override
    public void emH5ReloadData(String jsonStr) {
        if (mH5WebView.getWebview() != null) {
            mH5WebView.getWebview().reload();
        }
    }

    @Override
    public void emH5ToNativePage(String jsonStr) {
        JSONObject request = parse(jsonStr);
        // "url" is used over "appurl" when both are given.
        openUrl(request.optString("url", request.optString("appurl")));
    }

    @Override
    public void emOpenImages(String jsonStr) {
        JSONObject request = parse(jsonStr);
        JSONArray data = request.optJSONArray("data");
        if (data == null || data.length() == 0) {
            return;
        }
        // Both arrays have the same length as data, and an entry that is not an object becomes "",
        // so the indices stay in line with "pos".
        String[] urls = new String[data.length()];
        String[] titles = new String[data.length()];
        for (int i = 0; i < data.length(); i++) {
            JSONObject image = data.optJSONObject(i);
            urls[i] = image == null ? "" : image.optString("url");
            titles[i] = image == null ? "" : image.optString("title");
        }
        Intent intent = new Intent();
        intent.setClassName(activity(), "com.elveza.android.news.activity.NewsImageViewerActivity");
        intent.putExtra("pos", request.optInt("pos"));
        intent.putExtra("imageUrls", urls);
        intent.putExtra("titles", titles);
        String gubaData = request.optString("gubaData");
        if (!TextUtils.isEmpty(gubaData)) {
            // The type flag is set only when gubaData is present.
            intent.putExtra("type", 1);
            intent.putExtra("gubaData", gubaData);
        }
        activity().startActivity(intent);
    }

    @Override
    public void emGetNetStatus(String jsonStr) {
        JSONObject result = new JSONObject();
        try {
            // A failure here leaves a partial object, which is still answered.
            result.put("connected", NetworkUtil.isNetworkAvailable(activity()));
            result.put("type", NetworkUtil.getNetworkType(activity()));
        } catch (JSONException e) {
            Logger.error(TAG, "net status", e);
        }
        answer(parse(jsonStr), result);
    }

    @Override
    public void emH5bind(String jsonStr) {
        ModuleRouter.open(activity(), ModuleNames.accountModule, "bindPhoneGuide", new Bundle());
    }

    @Override
    public void emH5addV(String jsonStr) {
        openUrl(parse(jsonStr).optString("url"));
    }

    @Override
    public void emh5menu(String jsonStr) {
        openUrl(parse(jsonStr).optString("url"));
    }

    @Override
    public void emH5DisplayRemindBar(String jsonStr) {
        // Shown as a toast, like emToast, but only from "text".
        String text = parse(jsonStr).optString("text");
        if (!TextUtils.isEmpty(text)) {
            mH5WebView.showToast(text);
        }
    }

    @Override
    public void emGetSecurityEnvContent(String jsonStr) {
        SecurityEnvService service = ModuleRouter.getService(SecurityEnvService.class);
        // Answers "" when the service is not available.
        answer(parse(jsonStr), service == null ? "" : service.getSecurityEnvContent());
    }

    @Override
    public void tellAppBindResult(String param) {
        // Only a success while logged in changes the bound flag; a missing isSuccess reads as
        // false and is ignored.
        if (parse(param).optBoolean("isSuccess") && AccountManager.isLoggedIn()) {
            AccountManager.setAppBound(true);
        }
    }

    @Override
    public void tellAppUnBindResult(String param) {
        if (parse(param).optBoolean("isSuccess") && AccountManager.isLoggedIn()) {
            AccountManager.setAppBound(false);
        }
    }

    @Override
    public void ShowH5ErrorView(String param) {
        if (mH5WebView.getWebview() != null) {
            // "show" defaults to true, which hides the web view while keeping its space; false
            // makes it visible again.
            mH5WebView.getWebview().setVisibility(parse(param).optBoolean("show", true) ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public void updateinfoSuccess(String param) {
        // The account is refreshed only while logged in, as in the other account-change reports
        // below.
        if (AccountManager.isLoggedIn()) {
            AccountSync.getInstance().syncAccount();
        }
    }

    @Override
    public void stockSearch(String param) {
        JSONObject request = parse(param);
        // Searches the local stock database for "input" with no type filter and at most "limit"
        // results, 20 by default.
        List<StockDataBaseHelper.StockRecord> records = StockDataBaseHelper.getInstance()
                .queryStockList(request.optString("input"), null, request.optInt("limit", 20));
        JSONArray result = new JSONArray();
        if (records != null) {
            for (StockDataBaseHelper.StockRecord record : records) {
                JSONObject item = new JSONObject();
                try {
                    item.put("Name", record.name);
                    item.put("Code", record.code);
                    item.put("PinYin", record.pinyin);
                    // The market number is sent as a string.
                    item.put("MarketNum", String.valueOf(record.market));
                } catch (JSONException e) {
                    // A record that fails to fill is dropped rather than sent half-filled.
                    continue;
                }
                result.put(item);
            }
        }
        // Answers an empty array when there are no records.
        answer(request, result);
    }

    @Override
    public void logEvent(String param) {
        JSONObject request = parse(param);
        // "event" is used first, else "eventId"; nothing is logged when both are missing.
        String event = request.optString("event", request.optString("eventId"));
        if (!TextUtils.isEmpty(event)) {
            EMLogEvent.w(null, event);
        }
    }

    @Override
    public void onChangeL2Status(String jsonStr) {
        if (AccountManager.isLoggedIn()) {
            AccountSync.getInstance().syncAccount();
        }
    }

    /** Answers the day's count of the action named by "type" (-1 when logged out). */
    @Override
    public void emh5integral(String jsonStr) {
        JSONObject request = parse(jsonStr);
        try {
            // valueOf needs the exact constant name, so a missing "type" ("") or an unknown one
            // throws and is answered with -1.
            IH5IntegralManager.TYPE type = IH5IntegralManager.TYPE.valueOf(request.optString("type"));
            answer(request, IntegralManagerImpl.getInstance().getIntegral(type));
        } catch (IllegalArgumentException e) {
            answer(request, -1);
        }
    }

    @Override
    public void emactivation() {
        if (AccountManager.isLoggedIn()) {
            AccountSync.getInstance().syncAccount();
        }
    }

    @Override
    public void bindPhoneSuccess(String jsonStr) {
        if (AccountManager.isLoggedIn()) {
            AccountSync.getInstance().syncAccount();
        }
    }
}
