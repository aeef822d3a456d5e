/*
 * Outside code: a stand-in for React Native (com.facebook.react), which no registry serves at a
 * version that fits this code, written from its callers in this project.
 */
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
