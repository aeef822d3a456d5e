package com.elveza.emlive.live.presenter.impl;

import android.app.Activity;
import android.content.Intent;

import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.sdk.ApiUrl;

/**
 * Whether the viewer has passed the real-name certification that speaking in a room needs. The
 * certification runs in its web page; a positive result marks the viewer certified.
 */
public class RealNameChecker {

    public static final int REQUEST_CERTIFY = 10105;

    private boolean certified;

    public boolean isCertified() {
        return certified;
    }

    public void markCertified() {
        certified = true;
    }

    public void startCertify(Activity activity) {
        Navigator.startForResult(activity, ApiUrl.baseUrl + "/h5/certify", REQUEST_CERTIFY);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CERTIFY && resultCode == Activity.RESULT_OK) {
            markCertified();
        }
    }
}
