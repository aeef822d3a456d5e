/*
 * Builds a column of switches in code from the key and label pairs in SWITCHES. Each switch shows
 * the status PushMessageRouter holds for its key and writes any change back under that same key.
 */
package com.elveza.android.activity.settingactivity;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.push.setting.PushMessageRouter;

/**
 * The push switches: all notifications, forum messages, stock alerts, portfolio news and new
 * share subscriptions; each change is kept at once.
 */
public class NoficationSettingActivity extends BaseActivity {

    /**
     * Each entry is {status key, label}, and the rows appear in this order.
     */
    private static final String[][] SWITCHES = {
            {"notification_all_status", "All notifications"},
            {"notification_gubamessage_status", "Forum messages"},
            {"notification_warning_status", "Stock alerts"},
            {"push_combination_on", "Portfolio news"},
            {"push_cixingu_on", "New share subscriptions"},
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for (final String[] item : SWITCHES) {
            Switch row = new Switch(this);
            row.setText(item[1]);
            // The stored state is set before the listener is attached, so filling in the switch
            // does not write its own value back.
            row.setChecked(PushMessageRouter.getStatus(item[0]));
            row.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    // Each listener captures its own item, so a switch writes only its own key.
                    PushMessageRouter.setStatus(item[0], isChecked);
                }
            });
            list.addView(row);
        }
        setContentView(list);
    }
}
