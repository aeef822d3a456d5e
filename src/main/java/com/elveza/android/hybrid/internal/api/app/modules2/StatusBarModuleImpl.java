/*
 * Handles status-bar requests from hybrid pages: it reports the bar height in dp, switches the
 * bar's light or dark mode and toggles window full-screen. Mode and full-screen changes need the
 * host's Activity and report ERR_BAD_REQUEST without one. A mode change first tries
 * StatusBarUtil.setLightMode; only when that returns false, and only for the dark variant, does it
 * fall back to colouring the bar from the skin.
 */
package com.elveza.android.hybrid.internal.api.app.modules2;

import android.app.Activity;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.elveza.android.hybrid.internal.api.app.contract.module.StatusBarHybridModule;
import com.elveza.android.lib.hybrid.core.HybridModule;
import com.elveza.android.lib.hybrid.core.HybridModuleBase;
import com.elveza.android.module.hybrid.internal.R;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.display.DensityUtil;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class StatusBarModuleImpl extends StatusBarHybridModule {
    private HybridModuleBase host;

    public StatusBarModuleImpl(HybridModuleBase host) {
        this.host = host;
    }

    @Override
    public void getHeight(HybridModule.Callback<GetHeightResponse> callback) {
        GetHeightResponse response = new GetHeightResponse();

        // StatusBarUtil gives pixels; converting with the host as context turns them into dp, the
        // unit the response carries.
        int statusBarHeight = StatusBarUtil.getStatusBarHeight();
        statusBarHeight = DensityUtil.pxToDp(this.host, statusBarHeight);

        response.height = statusBarHeight;
        callback.onSuccess(response);
    }

    @Override
    public void setStatusBarMode(SetStatusBarModeRequest request, HybridModule.Callback<Void> callback) {
        Activity activity = this.host.getActivity();
        if (activity == null) {
            callback.onError("ERR_BAD_REQUEST", "该方法必须执行在一个Activity中!");
            return;
        }

        // Comparing from the literal side keeps a null mode from throwing. An unknown or null mode
        // changes nothing yet still reports success, and "default" is handled exactly like "dark".
        if ("light".equals(request.mode)) {
            applyStatusBarMode(activity, false);
        } else if ("dark".equals(request.mode)) {
            applyStatusBarMode(activity, true);
        } else if ("default".equals(request.mode)) {
            applyStatusBarMode(activity, true);
        }

        callback.onSuccess(null);
    }

    @Override
    public void setFullScreen(SetFullScreenRequest request, HybridModule.Callback<Void> callback) {
        try {
            Activity activity = this.host.getActivity();
            if (activity == null) {
                callback.onError("ERR_BAD_REQUEST", "该方法必须执行在一个Activity中!");
                return;
            }

            Window window = activity.getWindow();
            if (window == null) {
                callback.onError("ERR_BAD_REQUEST", "全屏模式设置失败");
                return;
            }

            // Only the FLAG_FULLSCREEN bit changes: OR sets it, AND with its complement clears it,
            // and other flags are kept. The params must be written back with setAttributes for the
            // window to apply them.
            if (request.enable) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                window.setAttributes(params);
            } else {
                WindowManager.LayoutParams params = window.getAttributes();
                params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                window.setAttributes(params);
            }

            callback.onSuccess(null);
        } catch (Throwable e) {
            callback.onException(e);
        }
    }

    /**
     * For calls from setStatusBarMode the Activity check always passes, since it hands in the
     * host's Activity. When setLightMode returns true nothing else runs. Otherwise only darkMode
     * true goes on to the skin fallback, so a light request whose setLightMode call returns false
     * changes nothing further.
     */
    private static void applyStatusBarMode(Context context, boolean darkMode) {
        if (!(context instanceof Activity)) {
            return;
        }

        Activity activity = (Activity) context;
        if (StatusBarUtil.setLightMode(activity, darkMode)) {
            return;
        }

        if (darkMode) {
            applySkinStatusBar(activity);
        }
    }

    private static void applySkinStatusBar(Activity activity) {
        // Returns without changes on a device that StatusBarUtil reports as unsupported.
        if (!StatusBarUtil.isSupported(activity)) {
            return;
        }

        // The branch where this equals check holds sets the non-light mode and takes
        // em_skin_color_5 from the skin manager. The other branch tries light mode and, whatever
        // that returns, takes the same colour from the app resources.
        if (SkinManager.getInstance().equals(SkinTheme.BLACK)) {
            StatusBarUtil.setLightMode(activity, false);
            StatusBarUtil.setStatusBarColor(activity, SkinManager.getInstance().getColor(R.color.em_skin_color_5));
        } else {
            if (StatusBarUtil.setLightMode(activity, true)) {
                StatusBarUtil.setStatusBarColor(activity, ContextCompat.getColor(activity, R.color.em_skin_color_5));
            } else {
                StatusBarUtil.setStatusBarColor(activity, ContextCompat.getColor(activity, R.color.em_skin_color_5));
            }
        }
    }
}
