/*
 * JavaScript interface that lets an H5 page call native hybrid modules. The page calls
 * callHybridMethod with a JSON envelope naming the module, the method, the request and a global JS
 * callback function; the HybridDispatcher runs the call, and a JsCallback replies by evaluating a
 * script that calls that function. Page lifecycle events go to the superclass first and then
 * through ListenerDispatcher to every registered listener, among them the H5HybridContext built in
 * the constructor.
 */
package com.elveza.android.hybrid.internal.h5;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elveza.android.hybrid.internal.api.app.modules.AppHybridModuleFactory;
import com.elveza.android.lib.h5.action.ParamsMethodProcessor;
import com.elveza.android.lib.h5.listener.H5LifecycleListener;
import com.elveza.android.lib.h5.log.H5Logger;
import com.elveza.android.lib.h5.view.H5WebView;
import com.elveza.android.lib.hybrid.core.HybridCall;
import com.elveza.android.lib.hybrid.core.HybridDispatcher;
import com.elveza.android.lib.hybrid.core.HybridModuleFactory;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H5HybridHandler extends ParamsMethodProcessor implements IWebHybridH5Methods {

    /**
     * Owns the lifecycle listener set; the H5HybridContext created in the constructor subscribes
     * to it.
     */
    private ListenerDispatcher bridge;

    /**
     * Built once per handler; module factories are fixed at construction.
     */
    private HybridDispatcher dispatcher;

    public H5HybridHandler(H5WebView webView) {
        super(webView, IWebHybridH5Methods.class);

        this.bridge = new ListenerDispatcher(webView);
        List<HybridModuleFactory> modules = new ArrayList<>();
        modules.add(new AppHybridModuleFactory());
        dispatcher = new HybridDispatcher(new H5HybridContext(bridge), modules);
    }

    @Override
    @JavascriptInterface
    public void callHybridMethod(String json) {
        try {
            H5Logger.log("callHybridMethod json:" + json);
            JSONObject jsonObject = new JSONObject(json);
            // optString turns missing fields into empty strings rather than null.
            String moduleName = jsonObject.optString("moduleName");
            String methodName = jsonObject.optString("methodName");
            String requestJson = jsonObject.optString("requestJson");
            String callbackName = jsonObject.optString("callbackName");
            // Each call gets its own callback bound to the name the page supplied and to this
            // page's view.
            dispatcher.call(moduleName, methodName, requestJson, JsCallback.create(callbackName, mH5WebView));
        } catch (JSONException e) {
            // Malformed JSON is only logged; no script is run, so the page gets no reply.
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // The superclass handles each lifecycle event before the hybrid listeners do.
        super.onResume();
        if (bridge != null) {
            bridge.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bridge != null) {
            bridge.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bridge != null) {
            bridge.onDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (bridge != null) {
            bridge.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Fans lifecycle events out to the listeners and gives them the view and its root activity.
     */
    static class ListenerDispatcher implements H5LifecycleListener {

        /**
         * Copy-on-write set: a listener added during a dispatch does not disturb the running loop,
         * and the same listener added twice is kept once.
         */
        private final CopyOnWriteArraySet<H5LifecycleListener> listeners
                = new CopyOnWriteArraySet<>();

        private H5WebView view;

        ListenerDispatcher(H5WebView view) {
            this.view = view;
        }

        public Activity getActivity() {
            return view.getRootActivity();
        }

        public H5WebView getView() {
            return view;
        }

        public void addListener(H5LifecycleListener listener) {
            listeners.add(listener);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            for (H5LifecycleListener listener : listeners) {
                try {
                    listener.onActivityResult(requestCode, resultCode, data);
                } catch (RuntimeException ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onResume() {
            for (H5LifecycleListener listener : listeners) {
                try {
                    listener.onResume();
                } catch (RuntimeException ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onPause() {
            for (H5LifecycleListener listener : listeners) {
                try {
                    listener.onPause();
                } catch (RuntimeException ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onDestroy() {
            for (H5LifecycleListener listener : listeners) {
                try {
                    listener.onDestroy();
                } catch (RuntimeException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Callback that turns a dispatcher result into a call of the page's JS function; serialize
     * decides how the result becomes text.
     */
    abstract static class JsCallback<T> extends HybridCall.Callback<T> {

        abstract String serialize(T value);

        /**
         * Raw type: any result value is converted with JsonUtil.toJson.
         */
        static JsCallback create(String mCallbackName, H5WebView webView) {
            return new JsCallback(mCallbackName, webView) {
                @Override
                String serialize(Object value) {
                    return JsonUtil.toJson(value);
                }
            };
        }

        private H5WebView view;

        private String callbackName;

        JsCallback(String mCallbackName, H5WebView mWebView) {
            view = mWebView;
            callbackName = mCallbackName;
        }

        /**
         * Replies with code "1". Example: serialized text {"a":1} goes in as a JSON object, [1,2]
         * as an array, and other text as a plain string; empty or null text leaves the data field
         * out.
         */
        @Override
        public void onSuccess(T value) {
            try {
                JSONObject object = new JSONObject();
                String jsonD = serialize(value);
                object.put("code", "1");
                if (!TextUtils.isEmpty(jsonD)) {
                    try {
                        if (isJsonObject(jsonD)) {
                            object.put("data", new JSONObject(jsonD));
                        } else if (isJsonArray(jsonD)) {
                            object.put("data", new JSONArray(jsonD));
                        } else {
                            object.put("data", jsonD);
                        }

                    } catch (Exception e) {
                        // A parse failure here drops the data field but the reply is still sent.
                        e.printStackTrace();
                    }
                }

                // The typeof guard skips the call when the page has not defined the function.
                runJs("if(typeof(" + callbackName + ") != \"undefined\"){" + callbackName + "(" + object.toString() + ")}");
            } catch (Throwable err) {
                err.printStackTrace();
                // The fallback passes the JSON as a quoted string, not as an object.
                runJs("if(typeof(" + callbackName + ") != \"undefined\"){" + callbackName + "('{\"code\":\"0\"}')}");
            }
        }

        @Override
        public void onError(@NonNull String code, @NonNull String msg, @Nullable Throwable throwable) {
            JSONObject object = new JSONObject();
            try {
                object.put("code", code);
                object.put("msg", msg);

                // The throwable's message, or an empty string when there is no throwable.
                object.put("data", throwable == null ? "" : throwable.getMessage());

                runJs("if(typeof(" + callbackName + ") != \"undefined\"){" + callbackName + "(" + object.toString() + ")}");
            } catch (Exception e) {
                e.printStackTrace();
                runJs("if(typeof(" + callbackName + ") != \"undefined\"){" + callbackName + "('{\"code\":\"0\"}')}");
            }
        }

        private void runJs(final String js) {
            // WebView scripts must be run on the main thread, so evaluation is posted there.
            AppInfo.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    // The view may be null, in which case the reply is dropped.
                    if (view != null) {
                        view.executeJS(js);
                    }
                }
            });
        }

        /**
         * Parses only to test; the caller parses the text again when this succeeds, and each
         * non-object input logs a stack trace.
         */
        private static boolean isJsonObject(String date) {
            try {
                new JSONObject(date);
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        private static boolean isJsonArray(String date) {
            try {
                new JSONArray(date);
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
    }

}
