/*
 * Shows the trade message list for one market type and offers contact with customer service,
 * message settings, message detail and a "mark all read" action. The market type and function id
 * come from the fragment arguments and are read before the views are built, because the list
 * adapter, the detail titles and the service link all depend on them. One shared message list is
 * filled from the content source on every resume and from trade events, and all UI follow-up goes
 * through a main-looper handler. A broadcast receiver is registered in onActivityCreated and
 * unregistered in onDestroy.
 */
package com.elveza.android.message.messagecenetr.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elveza.android.constants.ModuleNames;
import com.elveza.android.h5.api.H5Activity2;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.message.messagecenetr.adapters.MessageCenterHelper;
import com.elveza.android.message.messagecenetr.contents.cons.MessageConst;
import com.elveza.android.message.messagecenetr.contents.factory.MessageContentFactory;
import com.elveza.android.message.messagecenetr.contents.skip.MessageSkipConfig;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.widget.TradeTitleBar;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.home.config.TradeHkUsaConfigManager;
import com.elveza.service.trade.bean.Message;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.request.TradeRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TradeMessageCenterFragment extends TradeBaseFragment implements View.OnClickListener {
    private Activity activity;
    private TradeTitleBar titleBar;
    private ViewGroup contactLayout;
    private ListView listView;
    private BaseAdapter adapter;

    /**
     * Read from the logged-in user in onCreateView and used only as the suffix of the local cache
     * key when trade events deliver messages.
     */
    private String userId;
    /**
     * Taken from the "funcid" argument and passed to markAllRead; it stays null when the argument
     * is absent.
     */
    private String funcId;

    private int currentPage = 1;
    private int totalCount = 0;
    private String keyword = "";
    /**
     * The list object is never reassigned, only cleared and refilled, so the reference handed to
     * the adapter in initViews stays the one being updated.
     */
    private List<Message> messages = new ArrayList();

    /**
     * Defaults to A when no "mark_type" argument is given. It picks the content source, the
     * adapter, the service link and the detail title arrays.
     */
    private MessageConst.MessageMarketType marketType = MessageConst.MessageMarketType.A;

    /**
     * Starts at 0, so the first confirmed "mark all read" always passes the check, since now minus
     * 0 exceeds 5000.
     */
    private long lastMarkReadTime = 0l;
    private final int markReadIntervalMs = 5000;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @androidx.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the returned view is attached by the fragment machinery.
        View contentView = inflater.inflate(R.layout.fragment_trade_message_center,null);
        // Must run before initViews, which builds the adapter from marketType.
        readArguments();
        initViews(contentView);
        userId = UserInfo.getInstance().getUser().getUserId();
        return contentView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Market A opens the global online service link; every other market type looks up the
        // "list_hk_online" link.
        if (id == R.id.contact_customer_layout) {
            Intent intent = ModuleRouter.getService(H5Activity2.class).createIntent(activity);
            if (marketType == MessageConst.MessageMarketType.A) {
                intent.putExtra("url", TradeGlobalConfigManager.getInstance().TRADE_ONLINE_SERVICE);
            } else {
                intent.putExtra("url", TradeHkUsaConfigManager.getInstance().lookUpLinkUrl("list_hk_online"));
            }
            intent.putExtra("TRADE_TITLE", LocaleResources.getString("", ""));
            intent.putExtra("isdisplayfuncid", false);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onActivityCreated(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Covers the case where onAttach(Activity) did not set the field, so the click handlers
        // still have an activity.
        if(activity == null){
            activity = getActivity();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("message_login_timeout");
        // Paired with the unregister call in onDestroy.
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onResume() {
        Logger.info("TradeMessageCenterFragment", "onResume");
        super.onResume();
        // Runs on every resume, so the list refreshes after returning from the detail or settings
        // screens.
        loadMessages();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Logger.info("TradeMessageCenterFragment", "onHiddenChanged");
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onHandleTradeEvent(TradeRequest tradeRequest) {
        // Types 121 and 107 both carry an array of messages; type 132 carries a JSON reply checked
        // for a "Result" flag.
        switch (tradeRequest.type) {
            case 121:
            case 107:
                if (tradeRequest != null) {
                    if (tradeRequest.errorCode == -99) {//登录超时
                        // Handled as code 3 so the timeout broadcast is sent from the main looper.
                        sendHandlerMessage(3, null);
                    } else if (tradeRequest.data != null) {
                        // The old contents are replaced with the array in its given order; an
                        // empty array leaves an empty list.
                        messages.clear();
                        Message[] dataList = (Message[]) tradeRequest.data;
                        for (int i = 0; i < dataList.length; i++) {
                            messages.add(dataList[i]);
                        }
                        // Posted rather than called directly, so the adapter is notified on the
                        // main thread whatever thread delivered the event.
                        sendHandlerMessage(2, null);
                        //保存到本地
                        writeData("KEY_CENTER_MESSAGE_CACHE_" + userId, messages);
                    }
                }

                break;
            case 132:
                if (tradeRequest != null && tradeRequest.content != null){
                    try {
                        // A missing or non-boolean "Result" throws JSONException, which is only
                        // printed; a false result does nothing.
                        JSONObject obj = new JSONObject(tradeRequest.content);
                        if (obj.getBoolean("Result")){
                            sendHandlerMessage(4, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void initViews(View contentView) {

        titleBar = (TradeTitleBar) contentView.findViewById(R.id.frame_titlebar_layout);
        titleBar.updateTitle(LocaleResources.getString("", ""));
        titleBar.setOnLeftClickedListener(new TradeTitleBar.OnLeftClickedListener() {
            @Override
            public void onLeftClicked() {
                Activity activity = getActivity();
                if (activity != null && !activity.isFinishing()) {
                    activity.onBackPressed();
                }
            }
        });

        // The settings button is built in code and opens TradeMessageSetFragment through the
        // router with the current market type.
        TextView messageSetBtn = new TextView(getContext());
        messageSetBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selector_ic_settings, 0);
        messageSetBtn.setGravity(Gravity.CENTER);
        messageSetBtn.setClickable(true);
        messageSetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                String name = TradeMessageSetFragment.class.getCanonicalName();
                args.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", name);
                args.putString("title", LocaleResources.getString("", ""));
                args.putSerializable("mark_type", marketType);
                ModuleRouter.open(activity, ModuleNames.tradeModule, args);
            }
        });
        titleBar.showRightOtherMsgBtn(messageSetBtn,
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        contactLayout = (ViewGroup) contentView.findViewById(R.id.contact_customer_layout);
        contactLayout.setOnClickListener(this);
        listView = ((ListView) contentView.findViewById(R.id.listview));
        // Uses the marketType already set by readArguments, so the adapter matches the market for
        // the fragment's lifetime.
        adapter = MessageContentFactory.createListAdapter(getActivity(), messages, marketType);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle args = new Bundle();
                String name = TradeMessageDetailFragment.class.getCanonicalName();
                args.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", name);
                if (marketType == MessageConst.MessageMarketType.HK){
                    args.putString("title", MessageCenterHelper.titles[position]);
                    args.putInt("messagecentertype", MessageCenterHelper.emptyResIds[position]);
                }else if (marketType == MessageConst.MessageMarketType.A){
                    args.putString("title", MessageCenterHelper.titlesWithOthers[position]);
                    args.putInt("messagecentertype", MessageCenterHelper.emptyResIdsExtra[position]);
                }
                args.putSerializable("mark_type", marketType);
                ModuleRouter.open(activity, ModuleNames.tradeModule, args);
            }
        });

        ImageView allReadTV = (ImageView) contentView.findViewById(R.id.all_read_tv);
        allReadTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.createDialog(TradeMessageCenterFragment.this.getActivity(), "",
                        LocaleResources.getString("", ""),
                        LocaleResources.getString("", ""),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Throttle repeated "mark all read" requests
                                long now = System.currentTimeMillis();
                                // Accepts a request only when more than 5000 ms passed since the
                                // last accepted one. Example: accepted at 10000, a confirm at
                                // 13000 gives 3000 and is ignored, one at 15001 gives 5001 and is
                                // sent.
                                if(now - lastMarkReadTime > markReadIntervalMs){
                                    // Updated before the request is made, so a request that fails
                                    // still blocks retries for the next 5 seconds.
                                    lastMarkReadTime = now;
                                    MessageContentFactory.createContent(marketType).markAllRead(funcId);
                                }
                            }
                        }, LocaleResources.getString("", ""), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        }).show();
            }
        });
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        // Both keys are optional; without them marketType stays A and funcId stays null.
        if (arguments != null && arguments.containsKey("mark_type")) {
            marketType = (MessageConst.MessageMarketType) arguments.getSerializable("mark_type");
        }
        if (arguments != null && arguments.containsKey("funcid")) {
            funcId = arguments.getString("funcid");
        }
    }

    private void loadMessages(){
        // A null or empty result leaves the current list untouched, so data shown earlier from a
        // trade event remains visible.
        List<Message> temp = MessageContentFactory.createContent(marketType).getMessageList();
        if (temp != null && temp.size() > 0){
            messages.clear();
            messages.addAll(temp);
            sendHandlerMessage(2, null);
        }
    }

    public void sendHandlerMessage(int what, Object obj) {
        // A new message object is built on each call; every shown caller passes null as obj.
        android.os.Message msg = new android.os.Message();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skipped when the fragment is already detached, because getActivity() then returns null.
        if(getActivity()!=null){
            getActivity().unregisterReceiver(receiver);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // refresh the list
                case 2:
                    if(adapter != null){
                        adapter.notifyDataSetChanged();
                    }
                    break;
                // login timed out
                case 3:
                    // Code 3 comes from a trade event whose errorCode is -99.
                    MessageSkipConfig.sendTimeoutBroadcast();
                    break;
                // reload after marking all as read
                case 4:
                    // Code 4 is posted when a type 132 reply has "Result" true, so the list is
                    // read again from the content source.
                    loadMessages();
                    break;
            }
        }
    };
}
