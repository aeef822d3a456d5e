/*
 * Fills in the category tables for the HK message detail list from MessageCenterHelper's base
 * tables. The icon is looked up by type index, and both action buttons always come from the
 * message's own button fields, with no local fallback.
 */
package com.elveza.android.message.messagecenetr.adapters;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elveza.android.navigation.skip.launch.action.SkipLauncher;
import com.elveza.android.navigation.skip.launch.builder.SkipLauncherBuilder;
import com.elveza.service.trade.bean.Message;

/**
 * 交易系统 —— 消息中心 —— 点击某一条消息 —— 消息详情界面 list
 */
public class TradeHkMessageDetailAdapter extends AbsTradeMessageDetailAdapter {

    @Override
    int[] getTypeIds() {
        // indexOfType searches this table, so an index into it also selects the title and icon at
        // the same position.
        return MessageCenterHelper.emptyResIds;
    }

    @Override
    String[] getTypeNames() {
        return MessageCenterHelper.titles;
    }

    @Override
    int[] getTypeIcons() {
        return MessageCenterHelper.iconResIds;
    }

    @Override
    void setIcon(String title, ImageView ivIcon, Message message, int position) {
        // A type that is not found gives -1 and sets no icon. Otherwise the icon at the same index
        // as the type id is used.
        if (position >= 0 && position < this.getTypeIcons().length) {
            ivIcon.setImageResource(this.getTypeIcons()[position]);
        }
    }

    @Override
    void setButtons(LinearLayout llSkip, Button btnSkip1, Button btnSkip2, Message message) {
        // Both buttons are always built from the message's own fields, even when their names are
        // empty. Handling of empty labels and null launchers is left to bindActionButtons.
        String skipLabel1 = message.getmButtonName();
        String skipLabel2 = message.getmButtonName2();

        String ucid = message.getmUcid();

        String isH5String1 = message.getmIsH5();
        String link1 = message.getmButtonLinkH5();
        String androidLink1 = message.getmButtonLinkAndroid();

        String isH5String2 = message.getmIsH5_2();
        String link2 = message.getmButtonLinkH5_2();
        String androidLink2 = message.getmButtonLinkAndroid2();

        SkipLauncher skipLaunch1 = new SkipLauncherBuilder(ucid, isH5String1, link1, androidLink1).build();
        SkipLauncher skipLaunch2 = new SkipLauncherBuilder(ucid, isH5String2, link2, androidLink2).build();

        MessageCenterHelper.bindActionButtons(llSkip, btnSkip1, btnSkip2,
                skipLabel1, skipLabel2,
                skipLaunch1, skipLaunch2);
    }
}
