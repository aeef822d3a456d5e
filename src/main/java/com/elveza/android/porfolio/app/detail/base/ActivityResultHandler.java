package com.elveza.android.porfolio.app.detail.base;

import android.content.Intent;

/**
 * A detail page presenter as its host fragment drives it: reload on demand, and the results of
 * the pages it opened.
 */
public interface ActivityResultHandler {

    void reload();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
