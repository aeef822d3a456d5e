/*
 * Fills in the category tables for the A-share message detail list, using MessageCenterHelper's
 * "WithOthers" tables. Icons come from the table, except that row 3 picks between two icons based
 * on the title text. Buttons come from the message's own button fields when it names a first
 * button. Otherwise a single button is built from MessageSkipConfig using the message type and
 * time.
 */
package com.elveza.android.message.messagecenetr.adapters;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elveza.android.message.messagecenetr.contents.skip.MessageSkipConfig;
import com.elveza.android.navigation.skip.launch.action.SkipLauncher;
import com.elveza.android.navigation.skip.launch.builder.SkipLauncherBuilder;
import com.elveza.android.trade.R;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.trade.bean.Message;

/**
 * 交易系统 —— 消息中心 —— 点击某一条消息 —— 消息详情界面 list
 */
public class TradeAMessageDetailAdapter extends AbsTradeMessageDetailAdapter {

    /**
     * indexOfType searches this table, so an index into it also selects the title and icon at the
     * same position in the two tables below.
     */
    @Override
    int[] getTypeIds() {
        return MessageCenterHelper.emptyResIdsExtra;
    }

    @Override
    String[] getTypeNames() {
        return MessageCenterHelper.titlesWithOthers;
    }

    @Override
    int[] getTypeIcons() {
        return MessageCenterHelper.iconResIdsWithOthers;
    }

    @Override
    void setIcon(String title, ImageView ivIcon, Message message, int position) {
        // Indexes outside the title table, including the -1 returned for an unknown type, leave
        // the icon untouched.
        if (position >= 0 && position < MessageCenterHelper.titlesWithOthers.length) {
            // Index 3 chooses its icon by matching two localized strings against the title. An
            // empty title sets no icon here.
            if (position == 3) {
                if (!TextUtils.isEmpty(title)) {
                    if (title.contains(LocaleResources.getString("", ""))) {
                        ivIcon.setImageResource(MessageCenterHelper.iconResIdsWithOthers[position]);
                    } else if (title.contains(LocaleResources.getString("", ""))) {
                        ivIcon.setImageResource(R.drawable.ic_trade_message_detail_nbond_prompt);
                    } else {
                        ivIcon.setImageResource(MessageCenterHelper.iconResIdsWithOthers[position]);
                    }
                }
            } else {
                ivIcon.setImageResource(MessageCenterHelper.iconResIdsWithOthers[position]);
            }
        }
    }

    @Override
    void setButtons(LinearLayout llSkip, Button btnSkip1, Button btnSkip2, Message message) {
        String skipLabel1;
        String skipLabel2;
        SkipLauncher skipLaunch1;
        SkipLauncher skipLaunch2;

        // A non-empty first button name means the message carries its own button setup. bindView
        // only calls this for a non-null message, so the fields can be read directly.
        if (hasButtonName(message)) {
            // 使用消息自带的按钮配置
            skipLabel1 = message.getmButtonName();
            skipLabel2 = message.getmButtonName2();

            String ucid = message.getmUcid();

            String isH5String1 = message.getmIsH5();
            String link1 = message.getmButtonLinkH5();
            String androidLink1 = message.getmButtonLinkAndroid();

            String isH5String2 = message.getmIsH5_2();
            String link2 = message.getmButtonLinkH5_2();
            String androidLink2 = message.getmButtonLinkAndroid2();

            // Both launchers share the message's ucid and differ only in their H5 flag and links.
            skipLaunch1 = new SkipLauncherBuilder(
                    ucid,
                    isH5String1, link1, androidLink1)
                    .build();

            skipLaunch2 = new SkipLauncherBuilder(
                    ucid,
                    isH5String2, link2, androidLink2)
                    .build();

        } else {
            // 无按钮名称时按消息类型由本地配置生成按钮
            String messageTime = message.getmTime();
            // With no button name, the message type and time decide the label, link, login
            // requirement, page type and extras through MessageSkipConfig.
            int messageType = message.getmMtype();
            MessageSkipConfig config = new MessageSkipConfig(messageType, messageTime);

            skipLabel1 = config.skipLabel;
            String skipLink1 = config.skipUrl;
            int checkLogin1 = config.loginRequired;
            int pageTransfers = config.skipType;

            String isH5String1 = config.needsAuth ? "" : "";
            Bundle extras = config.getExtras();

            // 消息类型 64 使用单独的跳转参数
            if (messageType == 64) {
                // Type 64 uses its own argument list and does not pass config.skipUrl.
                skipLaunch1 = new SkipLauncherBuilder(
                        pageTransfers, isH5String1,
                        checkLogin1, "", extras).build();
            } else {
                skipLaunch1 = new SkipLauncherBuilder(
                        pageTransfers, skipLink1,
                        checkLogin1, isH5String1, extras).build();
            }
            // The local-config path always produces one button. The second label and launcher are
            // null.
            skipLabel2 = null;
            skipLaunch2 = null;
        }

        // Both paths end here, so the labels and launchers are always bound through the same
        // helper.
        MessageCenterHelper.bindActionButtons(llSkip, btnSkip1, btnSkip2,
                skipLabel1, skipLabel2,
                skipLaunch1, skipLaunch2);
    }

    private boolean hasButtonName(Message message) {
        return !TextUtils.isEmpty(message.getmButtonName());
    }

}
