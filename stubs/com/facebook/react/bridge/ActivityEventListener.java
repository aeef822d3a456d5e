package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for React Native's ActivityEventListener: told of activity results and new intents of
 * the activity hosting a React context.
 */
public interface ActivityEventListener {

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);
}
