/*
 * Shows the message settings items for one market in a list. The market argument makes
 * MessageContentFactory pick both the adapter and the content object. onActivityCreated asks that
 * content object to load configs, and the result arrives in onHandleTradeEvent. There the configs
 * are filtered into configList, in the order of HkMessageSettingAdapter.extraIds, before the list
 * is redrawn on the UI thread. configList and the adapter are created in initViews, which runs
 * from onCreateView before onActivityCreated starts the load.
 */
package com.elveza.android.message.messagecenetr.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.elveza.android.message.messagecenetr.adapters.HkMessageSettingAdapter;
import com.elveza.android.message.messagecenetr.contents.cons.MessageConst;
import com.elveza.android.message.messagecenetr.contents.factory.MessageContentFactory;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.widget.TradeTitleBar;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.trade.bean.MessageConfig;
import com.elveza.service.trade.request.TradeRequest;

import java.util.ArrayList;
import java.util.List;

public class TradeMessageSetFragment extends TradeBaseFragment {

    private Activity activity;

    private ListView listView; // 消息设置列表

    private TradeTitleBar titleBar; // 标题栏
    private String title; // 标题栏标题

    private List<MessageConfig> configList;// list列表
    private MessageConfig[] configs;
    private BaseAdapter adapter;//适配器

    /**
     * Group key passed to loadConfigs.
     */
    private String groupKey = "123";

    private MessageConst.MessageMarketType marketType = MessageConst.MessageMarketType.A;//市场标识

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString("title");
        }

        // The arguments are read a second time here for the market type, which keeps the default A
        // when the key is missing.
        bundle = getArguments();
        if (bundle != null && bundle.containsKey("mark_type")) {
            marketType = (MessageConst.MessageMarketType) bundle.getSerializable("mark_type");
        }
        // onAttach normally sets this field. getActivity is the fallback.
        if (activity == null) {
            activity = getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_trade_message_set, null);
        initViews(contentView);
        return contentView;
    }

    private void initViews(View rootView) {
        titleBar = (TradeTitleBar) rootView.findViewById(R.id.frame_titlebar_layout);
        if (!TextUtils.isEmpty(title)) {
            titleBar.updateTitle(title);
        } else {
            titleBar.updateTitle(LocaleResources.getString("", ""));
        }
        // Unlike the detail screen, this screen has no right-hand button.
        titleBar.hideRightLayout();
        titleBar.setOnLeftClickedListener(new TradeTitleBar.OnLeftClickedListener() {
            @Override
            public void onLeftClicked() {
                Activity activity = getActivity();
                if (activity != null && !activity.isFinishing()) {
                    activity.onBackPressed();
                }
            }
        });
        // Created here and then only changed in place, because the same list object is passed to
        // the adapter.
        configList = new ArrayList<>();
        adapter = MessageContentFactory.createConfigAdapter(getActivity(), configList, marketType);
        listView = (ListView) rootView.findViewById(R.id.message_set_list);
        listView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so configList and the adapter already exist when a response
        // arrives.
        loadConfigs();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Logger.debug("TradeMessageSetFragment", "onHiddenChanged");
        super.onHiddenChanged(hidden);
    }

    private void loadConfigs() {
        MessageContentFactory.createContent(marketType).loadConfigs(groupKey);
    }

    @Override
    public void onHandleTradeEvent(TradeRequest request) {
        switch (request.status) {
            // Statuses 104 and 122 carry configs. Any other status is ignored.
            case 104:
            case 122:
                if (request.data != null) {
                    if (configList != null) {
                        configList.clear();
                    }
                    configs = (MessageConfig[]) request.data;
                    // For each id in extraIds, the first config whose mCitem matches is added, and
                    // continue outer moves on to the next id. Ids with no match are skipped, and
                    // configs whose item is not listed are dropped. For example, extraIds {5, 2}
                    // with config items 2, 5 and 7 gives [5, 2].
                    outer:
                    for (int i = 0; i < HkMessageSettingAdapter.extraIds.length; i++) {
                        for (int j = 0; j < configs.length; j++) {
                            if (HkMessageSettingAdapter.extraIds[i] == configs[j].getmCitem()) {
                                configList.add(configs[j]);
                                continue outer;
                            }
                        }
                    }
                    // The list and adapter updates are posted to the UI thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listView.requestLayout();
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
                break;
        }
    }

}
