/*
 * Builds the intents the plus popup library asks for, mapping home, login and detail requests to
 * fixed activity classes in this app. Each call returns a new explicit Intent for the given
 * context, with no extras added.
 */
package com.elveza.android.berlin.impl;

import android.content.Context;
import android.content.Intent;

import com.elveza.android.activity.configactivity.EAInnerFeedBackActivity;
import com.elveza.android.activity.configactivity.TestActivity;
import com.elveza.android.update.NSMActivity;
import com.elveza.plus.popup.PlusIntentFactory;

public class ActivityIntentFactory implements PlusIntentFactory {
    @Override
    public Intent createHomeIntent(Context context) {
        return new Intent(context, TestActivity.class);
    }

    @Override
    public Intent createLoginIntent(Context context) {
        return new Intent(context, NSMActivity.class);
    }

    @Override
    public Intent createDetailIntent(Context context) {
        return new Intent(context, EAInnerFeedBackActivity.class);
    }
}
