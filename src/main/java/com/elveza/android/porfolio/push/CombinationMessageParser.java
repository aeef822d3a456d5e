package com.elveza.android.porfolio.push;

import android.content.Context;
import android.content.Intent;

import com.elveza.android.push.handler.PushMessageHandler;
import com.elveza.android.push.messages.CombinationMessage;

/**
 * Opens the portfolio tab of the message center when the user taps a portfolio push.
 */
public class CombinationMessageParser implements PushMessageHandler<CombinationMessage> {

    @Override
    public void handleMessage(Context context, CombinationMessage message) {
        // the same page as PfNavigator.openMessageCenter; the context here may not be an Activity
        context.startActivity(new Intent()
                .setClassName(context, "com.elveza.android.berlin.activity.MyMessageActivity")
                .putExtra("com.elveza.android.berlin.activity.KEY_WHICH_TAB_TO_JUMP", 1)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
