package com.elveza.android.berlin.activity;

import android.content.Intent;
import android.os.Bundle;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.support.SecurityTokenManager;
import com.elveza.android.device.DeviceConfig;
import com.elveza.android.privacy.PermissionRequester;
import com.elveza.android.privacy.PrivacyLevel;
import com.elveza.android.privacy.PrivacyManager;
import com.elveza.android.push.IPushMessage;
import com.elveza.android.push.router.PushMessageRouter;
import com.elveza.android.util.log.Logger;

/**
 * The launcher entry. It asks for the privacy agreement when the user has not given it yet, and
 * then opens {@link HomeActivity}, the five-tab shell, handing on the launch intent's data and
 * extras (widget launch, tab links, "jumpappurl"); a tapped push notification ("push_message")
 * then opens its page. Refusing the agreement closes the app.
 */
public class MainActivity extends BaseActivity {

    private static final String TAG = "MainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PrivacyManager.getInstance().isAgreed()) {
            openHome();
            return;
        }
        PermissionRequester.requestPrivacyAgreement(this, PrivacyLevel.PARTIAL_NORMAL_NONE, false,
                new PermissionRequester.PermissionResultCallback() {
                    @Override
                    public void onResult(boolean granted) {
                        if (PrivacyManager.getInstance().isAgreed()) {
                            onPrivacyAgreed();
                            openHome();
                        } else {
                            Logger.debug(TAG, "privacy agreement refused, closing");
                            finish();
                        }
                    }
                });
    }

    /**
     * LauncherApplication read the consent once at startup; tracking and the security token
     * follow the new answer from here on.
     */
    private void onPrivacyAgreed() {
        DeviceConfig.setAgreed(true);
        DeviceConfig.setTrackingEnabled(true);
        SecurityTokenManager.getInstance().reapplyEnabled();
    }

    private void openHome() {
        Intent home = new Intent(this, HomeActivity.class);
        Intent launch = getIntent();
        if (launch != null) {
            home.setData(launch.getData());
            if (launch.getExtras() != null) {
                home.putExtras(launch.getExtras());
            }
        }
        // A running home screen is brought back (onNewIntent) instead of a second one.
        home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(home);
        if (launch != null && launch.getSerializableExtra("push_message") instanceof IPushMessage) {
            PushMessageRouter.route(this, (IPushMessage) launch.getSerializableExtra("push_message"));
        }
        finish();
    }
}
