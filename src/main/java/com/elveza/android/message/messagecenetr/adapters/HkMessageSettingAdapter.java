/*
 * Shows one on/off switch per HK notification setting. Each row's label pair is resolved through
 * LocaleResources, and its second element is also the row's preference key. The initial state
 * comes from the server configs when there are enough of them, and is mirrored into
 * SharedPreferences only when it differs from the cached value. Otherwise the cached value is
 * used. A toggle is sent to the HK message content through saveSwitch and then written to the same
 * preference key.
 */
package com.elveza.android.message.messagecenetr.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.message.messagecenetr.contents.cons.MessageConst;
import com.elveza.android.message.messagecenetr.contents.factory.MessageContentFactory;
import com.elveza.android.trade.R;
import com.elveza.android.ui.UISwitch;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.trade.bean.MessageConfig;

import java.util.List;

/**
 * 交易系统—— 消息中心 —— 消息设置
 */
public class HkMessageSettingAdapter extends BaseAdapter {
    public static int[] extraIds = new int[]{};
    public static final int[] switchCodes = new int[]{};

    private Context context;
    private List<MessageConfig> configs = null;

    /**
     * Six rows, each holding the two arguments passed to LocaleResources.getString. The second
     * element is reused as the SharedPreferences key.
     */
    private String[][] labels = new String[][]{
            {"", ""},
            {"", ""},
            {"", ""},
            {"", ""},
            {"", ""},
            {"", ""}
    };

    /**
     * Fixed at the number of label rows, 6, whatever the size of configs.
     */
    private int count = labels.length;
    SharedPreferences pref;

    public HkMessageSettingAdapter(Context context, List<MessageConfig> configs) {
        super();
        this.context = context;
        this.configs = configs;
        // Reads in getView go through this instance. The toggle handler opens the preferences
        // again by the same name.
        pref = context.getSharedPreferences("", Context.MODE_PRIVATE);
    }

    @Override
    public int getCount() {
        return this.count;
    }

    @Override
    public Object getItem(int index) {
        return null;
    }

    @Override
    public long getItemId(int index) {
        return 0;
    }

    @Override
    @SuppressWarnings("static-access")
    public View getView(final int position, View view, ViewGroup parent) {
        HkMessageSettingHolder holder = null;

        // Standard holder reuse: the views are found once on inflation and read back from the tag
        // afterwards.
        if (view == null) {
            holder = new HkMessageSettingHolder();
            view = LayoutInflater.from(this.context).inflate(R.layout.message_set_item_layout, null);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.switchView = (UISwitch) view.findViewById(R.id.switch_view);
            view.setTag(holder);
        } else {
            holder = (HkMessageSettingHolder) view.getTag();
        }

        //与MessageSettingAdapter区别
        holder.name.setText(LocaleResources.getString(labels[position][0], labels[position][1]));
        // Captured as final so the toggle handler writes to the same key that the initial state
        // was read from.
        final String key = labels[position][1] + "";
        //以上单独设置

        boolean initStatus = false;

        // Server data is used only when there is at least one config per row, with config i
        // describing row i. A status of 1 means on and anything else means off. For example,
        // status 0 against a cached true rewrites the cache to false, while a matching value
        // causes no write.
        if (this.configs != null && this.configs.size() >= labels.length) {
            boolean isOpen = this.configs.get(position).getmCitemStatus() == 1 ? true : false;
            initStatus = isOpen;

            //同时保存到app的缓存中
            boolean cached = pref.getBoolean(key, true);
            if (cached != initStatus) {
                pref.edit().putBoolean(key, initStatus).commit();
            }
        } else {
            // With too few or no configs, the cached value is shown, and a key that has never been
            // stored counts as on.
            initStatus = pref.getBoolean(key, true);
        }

        holder.switchView.updateSwitchState(initStatus);

        // Row position saved for the handler, which uses it to pick the switch code.
        final int id = position;
        // A toggle is saved on the server first and then in the local cache, so the cache matches
        // what the user last chose.
        holder.switchView.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
            @Override
            public void onSwitchChanged(boolean isSwitchOn) {
                //与MessageSettingAdapter区别
                // switchCodes is a blank (hidden) list here, so a row past its end is saved under no code (0) rather than throwing
                saveSwitch(id < switchCodes.length ? HkMessageSettingAdapter.switchCodes[id] : 0, isSwitchOn ? 1 : 0);
                //以上单独设置

                // 同时保存到app的缓存中
                context.getSharedPreferences("", Context.MODE_PRIVATE)
                        .edit().putBoolean(key, isSwitchOn).commit();
            }
        });

        return view;
    }

    /**
     * Every code from this adapter goes to the HK market content. The last argument is passed as a
     * fixed value.
     */
    private void saveSwitch(int switchCode, int status) {
        MessageContentFactory.createContent(MessageConst.MessageMarketType.HK).saveSwitch(switchCode, status, "");
    }

    /**
     * Holds the two views of a row. It is stored in the view's tag for reuse.
     */
    public class HkMessageSettingHolder {
        public TextView name;
        public UISwitch switchView;
    }
}
