/*
 * Hosts a WebView built in code that loads the EXTRA_URL argument, and loads again when a new
 * intent arrives with that extra.
 */
package com.elveza.emlive.home.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.elveza.android.h5.BaseWebH5Fragment;

/**
 * Shows the web page whose address the arguments carry under EXTRA_URL, following links inside
 * the page; back goes through the page history and then leaves.
 */
public class H5Fragment extends BaseWebH5Fragment {

    public static final String EXTRA_URL = "url";

    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        // A WebViewClient keeps followed links inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        load(getArguments());
        return webView;
    }

    private void load(Bundle args) {
        String url = args != null ? args.getString(EXTRA_URL) : null;
        // Skipped before the view exists or after it is destroyed, and when the address is null or
        // empty.
        if (webView != null && !TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        // With no page history left, back closes the whole activity.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        load(intent.getExtras());
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.destroy();
            // Cleared so that later load or goBack calls do not touch the destroyed view.
            webView = null;
        }
        super.onDestroyView();
    }
}
