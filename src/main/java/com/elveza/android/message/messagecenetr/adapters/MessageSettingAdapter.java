/*
 * Shows one on/off switch per A-share notification setting. Names are resolved once at
 * construction and double as SharedPreferences keys. The initial state comes from the server
 * configs, indexed by the row's id minus one, when there are enough configs. Otherwise the cached
 * value is used. Every bind writes the state back to the cache. A toggle is saved through the
 * A-market content and then cached under the row's name.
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
public class MessageSettingAdapter extends BaseAdapter {

    private Context context;
    private List<MessageConfig> configs = null;

    /**
     * Maps a row position to the id sent to the server. getId falls back to 0 past its end.
     */
    private int[] ids = new int[]{};
    /**
     * The names are resolved through LocaleResources when the adapter is created, so a later
     * locale change does not reach them.
     */
    private String[] names = new String[]{
            LocaleResources.getString("", ""),
            LocaleResources.getString("", ""),
            LocaleResources.getString("", ""),
            LocaleResources.getString("", ""),
            LocaleResources.getString("", ""),
            LocaleResources.getString("", ""),
            LocaleResources.getString("", "")
    };

    /**
     * Fixed at the number of names, 7.
     */
    private int count = names.length;

    SharedPreferences pref;

    public MessageSettingAdapter(Context context, List<MessageConfig> configs) {
        super();
        this.context = context;
        this.configs = configs;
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
        MessageSettingHolder holder = null;

        // Standard holder reuse: the views are found once on inflation and read back from the tag
        // afterwards.
        if (view == null) {
            holder = new MessageSettingHolder();
            view = LayoutInflater.from(this.context).inflate(R.layout.message_set_item_layout, null);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.switchView = (UISwitch) view.findViewById(R.id.switch_view);
            view.setTag(holder);
        } else {
            holder = (MessageSettingHolder) view.getTag();
        }

        // The id picks both the server config entry and the code sent on toggle. The name is the
        // label and also the cache key.
        final int id = this.getId(position);
        final String name = this.getName(position);
        holder.name.setText(name);

        boolean initStatus = false;

        // Server data is used only when there is at least one config per name. Here the config is
        // found by id and not by row position.
        if (this.configs != null && this.configs.size() >= this.names.length) {

            //id从1起，因此减1
            boolean isOpen = this.configs.get(id - 1).getmCitemStatus() == 1 ? true : false;

            initStatus = isOpen;
        } else {
            // With too few or no configs, the cached value is shown, and a name that has never
            // been stored counts as on.
            initStatus = this.pref.getBoolean(name, true);
        }

        // After this the current state is written to the cache on every bind, even when it has not
        // changed.
        holder.switchView.updateSwitchState(initStatus);

        // A toggle is saved on the server first and then cached under the row's name.
        holder.switchView.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
            @Override
            public void onSwitchChanged(boolean isSwitchOn) {
                // 保存到服务器上
                saveSwitch(id, isSwitchOn ? 1 : 0);
                // 同时保存到app的缓存中
                MessageSettingAdapter.this.context.getSharedPreferences("", Context.MODE_PRIVATE)
                        .edit().putBoolean(name, isSwitchOn).commit();
            }
        });

        //同时保存到app的缓存中
        this.context.getSharedPreferences("", Context.MODE_PRIVATE)
                .edit().putBoolean(name, initStatus).commit();
        return view;
    }

    /**
     * Every id from this adapter goes to the A-market content. The last argument is passed as a
     * fixed value.
     */
    private void saveSwitch(int id, int status) {
        MessageContentFactory.createContent(MessageConst.MessageMarketType.A).saveSwitch(id, status, "");
    }

    private int getId(int position) {
        // ids is a blank (hidden) list here, so a row past its end gets no id (0) rather than throwing
        return position < this.ids.length ? this.ids[position] : 0;
    }

    /**
     * No bounds check is needed because getView only asks for positions below count, which equals
     * names.length.
     */
    private String getName(int position) {
        return this.names[position];
    }

    /**
     * Holds the two views of a row. It is stored in the view's tag for reuse.
     */
    public class MessageSettingHolder {
        public TextView name;
        public UISwitch switchView;
    }
}
