/*
 * Turns a received trade push message into an Activity launch. handleMessage casts the message to
 * TradeMessage and passes it to showTradeMessage, which packs the title, account and text into
 * extras. For trade types from 500000 to 999999 it targets TradeHKEntryActivity with either the
 * message center or a detail fragment. Other types leave the intent without a component, so
 * nothing starts.
 */
package com.elveza.android.common.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elveza.android.common.activity.TradeHKEntryActivity;
import com.elveza.android.message.messagecenetr.contents.cons.MessageConst;
import com.elveza.android.message.messagecenetr.fragments.TradeMessageCenterFragment;
import com.elveza.android.message.messagecenetr.fragments.TradeMessageDetailFragment;
import com.elveza.android.push.IPushMessage;
import com.elveza.android.push.handler.PushMessageHandler;
import com.elveza.android.push.messages.TradeMessage;

/**
 * 描述：收到推送信息后，界面跳转过程
 */
public class TradeMessageHandler implements PushMessageHandler {

    @Override
    public void handleMessage(Context context, IPushMessage message) {
        // The cast throws ClassCastException for any other IPushMessage type.
        TradeMessage tradeMessage = (TradeMessage) message;
        showTradeMessage(context,tradeMessage);
    }

    public void showTradeMessage(Context context, TradeMessage message) {
        //点击通知后，调用推送映射用页面
        Intent intent = new Intent();
        // The package name plus the current milliseconds gives each intent its own action string.
        intent.setAction(context.getPackageName() + System.currentTimeMillis());
        // Lets startActivity work when context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Bundle bundle = new Bundle();
        bundle.putString("islogin", "1"); //固定传
        bundle.putString("title", message.getTitle());
        bundle.putString("funcid", message.getAccount());
        bundle.putString("message", message.getMsg());
        int tradeType = message.getTradeType();
        //港股
        if (tradeType / 500000 == 1) {
            bundle.putSerializable("mark_type", MessageConst.MessageMarketType.HK);
            intent.setClassName(context, TradeHKEntryActivity.class.getName());
            // Only 500999 opens the message center; every other type in the range opens the detail
            // fragment with the type passed along.
            if (tradeType == 500999) {
                bundle.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME",
                        TradeMessageCenterFragment.class.getCanonicalName());
            } else {
                // 请注意这里的消息类型，是用来判断消息的类型的
                bundle.putInt("messagecentertype", tradeType);
                bundle.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", TradeMessageDetailFragment.class.getCanonicalName());
            }

        }
        bundle.putBoolean("LOGIN_TO_FRAME_PAGE", true);  //交易app登录之后跳到哪
        intent.putExtras(bundle);
        if (intent.getComponent() != null) {
            context.startActivity(intent);
        }
    }
}
