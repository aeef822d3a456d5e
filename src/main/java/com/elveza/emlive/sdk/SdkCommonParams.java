/*
 * Builds the parameter map shared by SDK requests: platform, product, device id, app version,
 * network type, device model, OS version and device tokens. Account tokens are added only while a
 * user is logged in. A new map is made on each call, so a caller can add its own request fields
 * without touching another request's map.
 */
package com.elveza.emlive.sdk;

import android.os.Build;

import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elribex.android.util.AppContext;
import com.elribex.android.util.AppUtil;
import com.elribex.android.util.DeviceModelUtil;
import com.elribex.android.util.NetworkUtil;
import com.elribex.android.util.device.DeviceUtil;
import com.elribex.android.util.device.TokenHolder;
import com.elribex.android.util.haitunutil.config.ProductConstants;
import com.elribex.connect.BaseConnectHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用参数
 */
public class SdkCommonParams extends BaseConnectHelper {
    protected static Map<String, Object> buildCommonParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("plat", "Android");
        params.put("product", ProductConstants.PRODUCT);
        params.put("device_id", DeviceUtil.getDeviceId());
        params.put("version", AppUtil.getVersionName());

        if (AccountManager.isLoggedIn()) {
            Account account = AccountManager.getAccount();
            // When logged out, the utoken and ctoken keys are left out entirely rather than sent
            // as nulls.
            params.put("utoken", account.getUtoken());
            params.put("ctoken", account.getCtoken());
        }

        params.put("network", NetworkUtil.getNetworkType(AppContext.getContext()));
        String model = DeviceModelUtil.getModel();
        // A model reported as "X" becomes "X|Simulator" when the device is detected as an
        // emulator.
        if (DeviceModelUtil.isEmulator(AppContext.getContext())) {
            model += "|Simulator";
        }
        params.put("model", model);
        params.put("osversion", Build.VERSION.RELEASE);
        params.put("Gtoken", TokenHolder.getGtoken());
        params.put("imei", DeviceUtil.getImei(AppContext.getContext()));

        return params;
    }
}
