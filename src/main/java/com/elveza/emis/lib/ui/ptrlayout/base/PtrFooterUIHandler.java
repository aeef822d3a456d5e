package com.elveza.emis.lib.ui.ptrlayout.base;

import android.view.View;

/**
 * The load-more footer of a pull-to-refresh layout: waiting, loading, failed (tap to retry) and
 * no more data.
 */
public interface PtrFooterUIHandler {

    void onUIPrepare(View ptrLayout, String text);

    void onUILoading(View ptrLayout);

    void onUIFailed(View ptrLayout, String text);

    void onUINoMore(View ptrLayout, String text);

    void setOnRetryClickListener(View.OnClickListener listener);
}
