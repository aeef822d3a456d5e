/*
 * Gives hybrid code a string key-value store backed by one SharedPreferences file, opened through
 * the host on first use by getPreferences. set, get and remove do nothing when the name is null.
 * Writes use apply, so success is reported before the data reaches disk.
 */
package com.elveza.android.hybrid.internal.api.app.modules2;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.hybrid.internal.api.app.contract.module.LocalStorageHybridModule;
import com.elveza.android.lib.hybrid.core.HybridContext;

/**
 * 本地数据存储
 */
public class LocalStorageModule extends LocalStorageHybridModule {
	private final HybridContext host;
	/**
	 * Cached after the first call; getPreferences is synchronized, so concurrent first calls
	 * assign it only once.
	 */
	private SharedPreferences preferences;

	public LocalStorageModule(HybridContext host) {
		this.host = host;
	}

	@Override
	public void set(SetRequest request, Callback<Void> callback) {
		if (request.name != null) {
			// A null value removes the key, so set with null data behaves like remove.
			if (request.data != null) {
				getPreferences().edit().putString(request.name, request.data).apply();
			} else {
				getPreferences().edit().remove(request.name).apply();
			}
		}

		callback.onSuccess(null);
	}

	@Override
	public void get(GetRequest request, Callback<GetResponse> callback) {
		final GetResponse response = new GetResponse();
		// A missing key and a null name both yield null data.
		response.data = request.name != null ? getPreferences().getString(request.name, null) : null;
		callback.onSuccess(response);
	}

	@Override
	public void remove(RemoveRequest request, Callback<Void> callback) {
		if (request.name != null) {
			getPreferences().edit().remove(request.name).apply();
		}

		callback.onSuccess(null);
	}

	private synchronized SharedPreferences getPreferences() {
		if (preferences == null) {
			// The file name is fixed and MODE_PRIVATE restricts the file to this app.
			this.preferences = this.host.getSharedPreferences("eastmoney_hybrid", Context.MODE_PRIVATE);
		}

		return this.preferences;
	}

}
