/*
 * Answers container-level queries and actions from hybrid script code. Each method fills a
 * response object and passes it to the caller's callback. Application, device, security and
 * environment data come from static helpers and a routed service at call time. close and
 * takeSnapshot act on the activity and view reached through the held HybridContext. takeSnapshot
 * hands its work to ThreadHelper.post and finds the view through getCurrentContainer, so its
 * callback can fire after the method has returned.
 */
package com.elveza.android.hybrid.internal.api.app.modules2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.View;

import com.elveza.android.device.DeviceInfo;
import com.elveza.android.hybrid.internal.api.app.contract.module.ContainerHybridModule;
import com.elveza.android.lib.hybrid.core.HybridContainer;
import com.elveza.android.lib.hybrid.core.HybridContext;
import com.elveza.android.lib.hybrid.core.api.NavigationApi;
import com.elveza.android.lib.hybrid.core.util.ThreadHelper;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.logevent.helper.PhoneInfoHelper;
import com.elveza.android.module.hybrid.internal.R;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.DeviceUtil;
import com.elveza.android.util.IOUtil;
import com.elveza.android.util.ResourceUtils;
import com.elveza.config.RnConfig;
import com.elveza.intl.LocaleManager;
import com.elveza.security.service.SecurityInfoService;

import java.io.ByteArrayOutputStream;

/**
 * RN宿主作用域
 */
public class ContainerModule extends ContainerHybridModule {
	/**
	 * Container context; close, takeSnapshot and getCurrentContainer read the activity and the
	 * navigation module from it.
	 */
	private final HybridContext host;

	public ContainerModule(HybridContext host) {
		this.host = host;
	}

	/**
	 * 获取App包名、版本等信息
	 */
	@Override
	public void getApplicationInfo(Callback<ContainerHybridModule.GetApplicationInfoResponse> callback) {
		// The version code is sent as a string and bankocr is reported as true on every call; all
		// other fields are read from app-level helpers each time.
		ContainerHybridModule.GetApplicationInfoResponse response = new ContainerHybridModule.GetApplicationInfoResponse();
		response.appId = AppInfo.getAppId();
		response.appName = ResourceUtils.getString(R.string.app_name);
		response.appType = AppInfo.getAppType();
		response.appVersionName = AppInfo.getVersionName();
		response.appVersionCode = String.valueOf(AppInfo.getVersionCode());
		response.channel = AppInfo.getChannelId();
		response.bankocr = true;
		response.locale = LocaleManager.currentLocaleCode();
		callback.onSuccess(response);
	}

	/**
	 * 获取设备识别码等信息
	 */
	@Override
	public void getDeviceInfo(Callback<ContainerHybridModule.GetDeviceInfoResponse> callback) {
		ContainerHybridModule.GetDeviceInfoResponse response = new ContainerHybridModule.GetDeviceInfoResponse();
		// The identifiers are read through the application context from AppContextHolder rather
		// than the host, so no activity is needed; uniqueId and euid are filled by the same
		// getDeviceId call.
		response.uniqueId = DeviceInfo.getDeviceId(AppContextHolder.getContext());
		response.imei = DeviceInfo.getImei(AppContextHolder.getContext());
		response.macAddress = DeviceUtil.getMacAddress();
		response.phoneNumber = DeviceUtil.getPhoneNumber();
		response.network = PhoneInfoHelper.getNetworkType(AppContextHolder.getContext());
		response.androidosv = DeviceUtil.getOsVersion();
		response.emAndroidId = DeviceInfo.getEmAndroidId(AppContextHolder.getContext());
		response.instanceId = DeviceInfo.getInstanceId(AppContextHolder.getContext());
		response.euid = DeviceInfo.getDeviceId(AppContextHolder.getContext());
		response.imsi = DeviceUtil.getImsi();

		callback.onSuccess(response);
	}

	/**
	 * 获取安全信息
	 */
	@Override
	public void getSecurityInfo(Callback<ContainerHybridModule.GetSecurityInfoResponse> callback) {
		// The service is looked up on each call rather than cached in a field.
		final SecurityInfoService securityService = ModuleRouter.getService(SecurityInfoService.class);

		ContainerHybridModule.GetSecurityInfoResponse response = new GetSecurityInfoResponse();
		response.gToken = securityService.getGToken();
		response.envContent = securityService.getEnvContent();

		callback.onSuccess(response);
	}

	/**
	 * 获取样例配置信息
	 */
	@Override
	public void getSamples(Callback<ContainerHybridModule.GetSamplesResponse> callback) {
		ContainerHybridModule.GetSamplesResponse response = new ContainerHybridModule.GetSamplesResponse();
		// The samples are returned as the raw text of a bundled asset file, with no parsing here.
		response.samples = IOUtil.readAssetText("hybrid/hybrid_samples.json");
		callback.onSuccess(response);
	}

	@Override
	public void close(CloseRequest request, Callback<Void> callback) {
		// With no activity nothing is closed, but the caller is still told success.
		final Activity activity = host.getActivity();
		if (activity != null) {
			// A result is handed back with RESULT_OK under the __emRnResult extra only when one
			// was given; otherwise finish runs without calling setResult.
			if (request.result != null) {
				final Intent intent = new Intent();
				intent.putExtra("__emRnResult", request.result);
				activity.setResult(Activity.RESULT_OK, intent);
			}

			activity.finish();
		}

		callback.onSuccess(null);
	}

	@Override
	public void setSwipeBackEnabled(SetSwipeBackEnabledRequest request, Callback<Void> callback) {
		// Always rejects with ERR_UNSUPPORTED_OPERATION; the request is ignored.
		callback.onError("ERR_UNSUPPORTED_OPERATION", "不支持该操作");
	}

	@Override
	public void takeSnapshot(Callback<TakeSnapshotResponse> callback) {
		// The capture runs inside the posted Runnable, so the response arrives asynchronously, and
		// any Throwable raised during capture or encoding is passed to onException.
		ThreadHelper.post(new Runnable() {
			@Override
			public void run() {
				try {
					final HybridContainer container = getCurrentContainer();
					// A missing container and a container without a view report the same message,
					// so the caller cannot tell them apart.
					if (container == null) {
						callback.onError("ERR_UNSPECIFIED", "获取当前容器失败");
						return;
					}

					final View view = container.getView();
					if (view == null) {
						callback.onError("ERR_UNSPECIFIED", "获取当前容器失败");
						return;
					}

					// The drawing cache is built, copied with createBitmap and then destroyed; the
					// copy keeps the pixels usable after destroyDrawingCache releases the cached
					// bitmap.
					view.setDrawingCacheEnabled(true);
					view.buildDrawingCache();

					Bitmap drawBmp = view.getDrawingCache(true);
					drawBmp = Bitmap.createBitmap(drawBmp);

					view.destroyDrawingCache();

					final ByteArrayOutputStream bos = new ByteArrayOutputStream();
					// PNG is lossless, so the quality value 100 has no effect; Base64.DEFAULT
					// wraps the encoded text with a line break every 76 characters.
					drawBmp.compress(Bitmap.CompressFormat.PNG, 100, bos);

					final TakeSnapshotResponse response = new TakeSnapshotResponse();
					response.result = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
					callback.onSuccess(response);
				} catch (Throwable e) {
					callback.onException(e);
				}
			}
		});
	}

	/**
	 * Returns null when the host has no NavigationApi module; otherwise returns whatever view that
	 * module reports as current, which can itself be null.
	 */
	private HybridContainer getCurrentContainer() {
		final NavigationApi navigationApi = host.getModule(NavigationApi.class);
		if (navigationApi == null) {
			return null;
		}

		return navigationApi.getCurrentView();
	}

	@Override
	public void getEnv(Callback<GetEnvResponse> callback) {
		GetEnvResponse response = new GetEnvResponse();
		// Reads the current value of the environment setting on each call.
		response.env = RnConfig.env.get();
		callback.onSuccess(response);
	}

}
