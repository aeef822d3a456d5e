/*
 * Registers typefaces requested by hybrid code with the host's FontApi. Local fonts are read at
 * once from assets or files, while http and https fonts are fetched through FontDownloadManager.
 * load checks each source in order, registers local ones immediately and collects remote ones for
 * loadRemoteFonts, which downloads the distinct URIs and registers the fonts when the listener
 * reports back. A validation error stops the loop part-way, so fonts earlier in the list may
 * already be registered when the error is returned.
 */
package com.elveza.android.hybrid.internal.api.app.modules2;

import android.graphics.Typeface;
import android.net.Uri;

import com.elveza.android.hybrid.internal.api.app.contract.module.FontHybridModule;
import com.elveza.android.hybrid.resource.download.FontDownloadManager;
import com.elveza.android.lib.hybrid.core.HybridContext;
import com.elveza.android.lib.hybrid.core.api.FontApi;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 字体加载
 */
public class FontLoadModule extends FontHybridModule {
	private final HybridContext host;

	public FontLoadModule(HybridContext host) {
		this.host = host;
	}

	@Override
	public void load(LoadRequest request, Callback<Void> callback) {
		// An empty or missing list succeeds without looking up the font manager.
		if (request.sources == null || request.sources.isEmpty()) {
			callback.onSuccess(null);
			return;
		}

		final FontApi fontApi = host.getModule(FontApi.class);
		if (fontApi == null) {
			callback.onError("ERR_UNSPECIFIED", "获取字体管理器失败");
			return;
		}

		List<LoadRequest.Source> loadRemoteSources = null;

		for (LoadRequest.Source source : request.sources) {
			if (source.name == null || source.name.length() == 0) {
				callback.onError("ERR_BAD_REQUEST", "字体名称不能为空");
				return;
			}

			if (source.uri == null || source.uri.length() == 0) {
				callback.onError("ERR_BAD_REQUEST", "字体路径不能为空");
				return;
			}

			// Remote sources are only collected here; they are registered after all local ones,
			// and the callback waits for their download.
			if (source.uri.startsWith("http://") || source.uri.startsWith("https://")) {
				if (loadRemoteSources == null) {
					loadRemoteSources = new ArrayList<>(request.sources.size());
				}

				loadRemoteSources.add(source);
				continue;
			}

			Typeface typeface;

			if (source.uri.startsWith("asset://")) {
				final String fileName = source.uri.substring(9);
				typeface = Typeface.createFromAsset(host.getAssets(), fileName);
			} else {
				final Uri uri = Uri.parse(source.uri);
				final String path = uri.getPath();
				if (path == null) {
					callback.onError("ERR_BAD_REQUEST", "字体路径不合法");
					return;
				}

				typeface = Typeface.createFromFile(new File(path));
			}

			// Every font, local or remote, is registered under the NORMAL style.
			fontApi.registerTypeface(source.name, Typeface.NORMAL, typeface);
		}

		// With no remote fonts the call completes synchronously.
		if (loadRemoteSources == null || loadRemoteSources.isEmpty()) {
			callback.onSuccess(null);
			return;
		}

		loadRemoteFonts(fontApi, loadRemoteSources, callback);
	}

	private void loadRemoteFonts(final FontApi fontApi, final List<LoadRequest.Source> sources,
	                             final Callback<Void> callback) {
		// The set removes duplicate URIs so each file is downloaded once, while the loop over
		// sources still registers every name, letting two names share one file.
		final Set<String> uriSet = new HashSet<>(sources.size());

		for (LoadRequest.Source source : sources) {
			uriSet.add(source.uri);
		}

		FontDownloadManager.getInstance().download(host, uriSet, new FontDownloadManager.DownloadListener() {
			@Override
			public void onSuccess(Map<String, File> fileMap) {
				try {
					for (LoadRequest.Source source : sources) {
						final File file = fileMap.get(source.uri);
						// A URI missing from the returned map fails the whole request, although
						// sources before it have already been registered.
						if (file == null) {
							callback.onError("ERR_UNSPECIFIED", "下载字体失败");
							return;
						}

						Typeface typeface = Typeface.createFromFile(file);
						fontApi.registerTypeface(source.name, Typeface.NORMAL, typeface);
					}

					callback.onSuccess(null);
				} catch (Throwable e) {
					callback.onException(e);
				}
			}

			@Override
			public void onFailure() {
				callback.onError("ERR_UNSPECIFIED", "下载字体失败");
			}
		});
	}

}
