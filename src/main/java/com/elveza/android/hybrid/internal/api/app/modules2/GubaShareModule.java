/*
 * Bridges two sharing actions from hybrid code to a FeatureProvider service found through
 * ModuleRouter; both need the host's current activity to show a dialog. shareToGuba reports
 * success as soon as it has asked for the dialog. sharePersonalInfo replies only when the dialog's
 * callback fires with the chosen status.
 */
package com.elveza.android.hybrid.internal.api.app.modules2;

import android.app.Activity;

import com.elveza.android.hybrid.internal.api.app.contract.module.GubaHybridModule;
import com.elveza.android.lib.hybrid.core.HybridContext;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.guba.provider.FeatureProvider;
import com.elveza.guba.provider.HeadMoreDialogCallback;

// 股吧分享
public class GubaShareModule extends GubaHybridModule {
	/**
	 * Supplies the activity that both dialogs are shown on.
	 */
	private HybridContext host;

	public GubaShareModule(HybridContext host) {
		this.host = host;
	}

	@Override
	public void shareToGuba(ShareToGubaRequest request, Callback<Void> callback) {
		final Activity activity = host.getActivity();

		// Both checks run before any dialog is shown, and a failure in either returns
		// ERR_BAD_REQUEST.
		if (activity == null) {
			callback.onError("ERR_BAD_REQUEST", "该方法必须执行在一个Activity中!");
			return;
		}
		FeatureProvider provider = ModuleRouter.getService(FeatureProvider.class);
		if (provider == null) {
			callback.onError("ERR_BAD_REQUEST", "没有找到分享方法!");
			return;
		}
		provider.gubaShareDialog(request.shareData, activity);
		// Success here means the dialog was requested, not that anything was shared.
		callback.onSuccess(null);
	}

	@Override
	public void sharePersonalInfo(SharePersonalInfoRequest request, Callback<SharePersonalInfoResponse> callback) {
		final Activity activity = host.getActivity();
		if (activity == null) {
			callback.onError("ERR_BAD_REQUEST", "该方法必须执行在一个Activity中!");
			return;
		}
		FeatureProvider provider = ModuleRouter.getService(FeatureProvider.class);
		if (provider == null) {
			callback.onError("ERR_BAD_REQUEST", "没有找到分享方法!");
			return;
		}
		// The caller's callback is completed only from onMoreOptionSelected, with isBlack set to
		// the status it receives.
		provider.headMoreDialog(activity, request.uid, request.isBlack, new HeadMoreDialogCallback() {
			@Override
			public void onMoreOptionSelected(boolean status) {
				SharePersonalInfoResponse response = new SharePersonalInfoResponse();
				response.isBlack = status;
				callback.onSuccess(response);
			}
		});
	}
}
