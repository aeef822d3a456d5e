/*
 * Shows a paged, pull-to-refresh list of trade messages for one message centre type, with a button
 * to clear them and a button that opens the settings screen. The fragment arguments set the title,
 * centre type, function id and market type. The market type makes MessageContentFactory pick both
 * the list adapter and the content object that loads, marks read and clears messages. Pages come
 * back either directly from load() or later through onHandleTradeEvent, which appends them to the
 * shared messages list, using lastMessageNo as the paging cursor and canRequest to stop
 * overlapping loads. Every view update goes through sendHandlerMessage to a main-looper Handler,
 * where codes 1 to 4 mean refresh finished, data loaded, no more data or cleared, and login
 * timeout.
 */
package com.elveza.android.message.messagecenetr.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.constants.ModuleNames;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.message.messagecenetr.adapters.AbsTradeMessageDetailAdapter;
import com.elveza.android.message.messagecenetr.contents.cons.MessageConst;
import com.elveza.android.message.messagecenetr.contents.factory.MessageContentFactory;
import com.elveza.android.message.messagecenetr.contents.skip.MessageSkipConfig;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.widget.TradeTitleBar;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.ptrlayout.AbstractLoadMoreChecker;
import com.elveza.emis.lib.ui.ptrlayout.AbstractRefreshChecker;
import com.elveza.emis.lib.ui.ptrlayout.EMPtrLayout;
import com.elveza.emis.lib.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.emis.lib.ui.recyclerview.decoration.LinearLayoutItemDecoration;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.request.TradeRequest;

import java.util.ArrayList;
import java.util.List;

public class TradeMessageDetailFragment extends TradeBaseFragment {

    private RelativeLayout baseLayout; // 容器布局
    private TradeTitleBar titleBar; // 标题栏
    private String title; // 标题栏标题

    private LinearLayout clearLayout;//清除布局
    private RelativeLayout emptyHintLayout;//空提示
    private RecyclerView recyclerView;
    private EMPtrLayout ptrLayout;

    /**
     * The list is only changed in place (clear/add/addAll) and never reassigned, because this same
     * object is passed to the adapter factory in initViews.
     */
    private List<com.elveza.service.trade.bean.Message> messages = new ArrayList<>();//总数据源
    private LayoutInflater layoutInflater = null;
    private Activity activity;

    private String typeCode = "123";

    /**
     * "-1" asks for a first page. After each non-empty page it holds the mCno of that page's last
     * message, which load() receives as the cursor for the next page. A refresh puts it back to
     * "-1", and onHandleTradeEvent clears the list when it sees "-1".
     */
    private String lastMessageNo = "-1";
    private String userId;//用于缓存

    private String funcId = "";
    /**
     * It keeps 1 only when there are no arguments at all. If there are arguments without the key,
     * onCreate sets it to -1. It is also part of the cache key.
     */
    private int messageCenterType = 1;

    private AlertDialog clearDialog;

    private int pageSize = 20; // 分页加载大小

    private MessageConst.MessageMarketType marketType = MessageConst.MessageMarketType.A;//市场标识

    /**
     * Set to false when loadMessages starts a load, and set back to true only when
     * onHandleTradeEvent handles status 103 or 120. A resume, refresh or load-more that arrives
     * before then does nothing.
     */
    private boolean canRequest = true;

    private AbsTradeMessageDetailAdapter adapter;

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
            // -1 is the value when the key is missing.
            messageCenterType = bundle.getInt("messagecentertype", -1);
            funcId = bundle.getString("funcid");

            if (bundle.containsKey("mark_type")) {
                // Replaces the default market A only if the key is present, so a missing key keeps
                // A.
                marketType = (MessageConst.MessageMarketType) bundle.getSerializable("mark_type");
            }
        }

        UserInfo userInfo = UserInfo.getInstance();
        // The user id is cached here so that every writeData key in this fragment is specific to
        // the user.
        userId = userInfo.getUser().getUserId();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_trade_message_detail, null);
        layoutInflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        initViews(contentView);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 注册广播
        if (activity == null) {
            activity = getActivity();
        }
        // Registered here and unregistered in onDestroy, so the receiver is only active while the
        // fragment lives.
        IntentFilter intentFilter = new IntentFilter("message_login_timeout");
        getActivity().registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onResume() {
        Logger.debug("TradeMessageDetailFragment", "onResume");
        super.onResume();
        // Each resume starts a load using the current cursor. The canRequest guard inside
        // loadMessages drops it while an earlier request is still pending.
        loadMessages();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Logger.debug("TradeMessageDetailFragment", "onHiddenChanged");
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onHandleTradeEvent(TradeRequest request) {
        // Statuses 103 and 120 carry a message page, and 109 and 126 end loading with state 3. Any
        // other status is ignored.
        switch (request.status) {
            case 103:
            case 120:
                if (request != null) {
                    // -99 means the login timed out: state 4 sends the timeout broadcast, and
                    // canRequest is still reset further down.
                    if (request.errorCode == -99) {
                        sendHandlerMessage(4, null);
                    } else {
                        if (request.data != null) {
                            // A response to a "-1" request is a first page, so it replaces the old
                            // contents instead of being appended.
                            if ("-1".equals(lastMessageNo)) {
                                messages.clear();
                            }

                            com.elveza.service.trade.bean.Message[] msgs =
                                    (com.elveza.service.trade.bean.Message[]) request.data;
                            if (msgs != null && msgs.length != 0) {
                                for (int i = 0; i < msgs.length; i++) {
                                    messages.add(msgs[i]);
                                    // Only the last element moves the cursor. For example, a page
                                    // of 20 messages whose last mCno is "980" makes the next load
                                    // ask for messages after "980".
                                    if (i == msgs.length - 1) {
                                        lastMessageNo = msgs[i].getmCno();
                                    }
                                }
                                // 缓存到本地
                                writeData("KEY_DETAIL_MESSAGE_CACHE_" + userId + "_" + messageCenterType, messages);
                                // 标记已读
                                markRead();
                                // 更新列表
                                sendHandlerMessage(2, 0); // 请求数据成功
                            } else {
                                // An empty page turns off load-more (state 3). The list is still
                                // written, and on a first page it was already cleared, so an empty
                                // list is stored. canRequest must be reset before the return,
                                // because the return skips the reset below.
                                sendHandlerMessage(3, 0);
                                writeData("KEY_DETAIL_MESSAGE_CACHE_" + userId + "_" + messageCenterType, messages);
                                canRequest = true;
                                return;
                            }
                        } else {
                            // Null data only stops the refresh animation. The list and the
                            // load-more setting stay as they were.
                            sendHandlerMessage(1, 0);
                        }
                    }
                }
                canRequest = true;
                break;
            case 109:
            case 126:
                sendHandlerMessage(3, 0);
                break;
        }
    }

    /**
     * Bound to the main looper so that sendHandlerMessage can be called from any thread and the
     * view changes still run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    ptrLayout.refreshComplete();
                    break;
                case 2:// 数据加载成功
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    // This compares the size of the whole list with pageSize. A list of 13 turns
                    // load-more off, and a list of 20 or more leaves it on.
                    if (messages != null && messages.size() < pageSize) {
                        ptrLayout.setLoadMoreEnabled(false);
                    } else {
                        ptrLayout.setLoadMoreEnabled(true);
                    }
                    ptrLayout.refreshComplete();
                    if (messages != null && !messages.isEmpty()) {
                        emptyHintLayout.setVisibility(View.GONE);
                    } else {
                        emptyHintLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                // Both an empty page and a confirmed clear end here, so load-more is always turned
                // off.
                case 3:// 没有更多数据或已清空
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    ptrLayout.setLoadMoreEnabled(false);
                    ptrLayout.refreshComplete();
                    if (messages != null && !messages.isEmpty()) {
                        emptyHintLayout.setVisibility(View.GONE);
                    } else {
                        emptyHintLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case 4:
                    MessageSkipConfig.sendTimeoutBroadcast();
                    break;
            }
        }
    };

    /**
     * key becomes msg.what. value goes into msg.obj, which handleMessage never reads.
     */
    public void sendHandlerMessage(int key, Object value) {
        Message msg = new Message();
        msg.what = key;
        msg.obj = value;
        handler.sendMessage(msg);
    }

    protected void setListeners() {
        ptrLayout.setRefreshHandler(new AbstractRefreshChecker() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting the cursor first makes both loadMessages and onHandleTradeEvent treat
                // the result as a fresh first page.
                lastMessageNo = "-1";
                loadMessages();
            }
        });
        ptrLayout.setLoadMoreHandler(new AbstractLoadMoreChecker() {
            @Override
            public void onLoadMoreBegin() {
                Logger.debug("TradeMessageDetailFragment", "onGetMore");
                // Load-more keeps the current cursor, so the next page follows the last message
                // already shown.
                loadMessages();
            }
        });
    }

    private void initViews(View rootView) {
        baseLayout = (RelativeLayout) rootView.findViewById(R.id.basell);

        // 标题栏
        titleBar = (TradeTitleBar) rootView.findViewById(R.id.frame_titlebar_layout);
        if (!TextUtils.isEmpty(title)) {
            titleBar.updateTitle(title);
        } else {
            // Used when the arguments give no title.
            titleBar.updateTitle(LocaleResources.getString("", ""));
        }
        titleBar.setOnLeftClickedListener(new TradeTitleBar.OnLeftClickedListener() {
            @Override
            public void onLeftClicked() {
                Activity activity = getActivity();
                if (activity != null && !activity.isFinishing()) {
                    activity.onBackPressed();
                }
            }
        });

        //右侧按钮
        TextView rightTV = new TextView(getContext());
        rightTV.setText(LocaleResources.getString("", ""));
        rightTV.setTextColor(getResources().getColor(R.color.trade_setting_txt_color));
        rightTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        rightTV.setGravity(Gravity.CENTER);
        rightTV.setClickable(true);
        // Opens TradeMessageSetFragment through the module router and passes the current market
        // type, so the settings screen loads configs for the same market.
        rightTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME",
                        TradeMessageSetFragment.class.getCanonicalName());
                bundle.putString("title", LocaleResources.getString("", ""));
                bundle.putSerializable("mark_type", marketType);
                ModuleRouter.open(activity, ModuleNames.tradeModule, bundle);
            }
        });

        // The button is as wide as its text, and its height comes from the trade_message_setting_h
        // dimension.
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                getResources().getDimensionPixelSize(R.dimen.trade_message_setting_h));
        titleBar.showRightOtherMsgBtn(rightTV, rightParams);

        //清空
        clearLayout = (LinearLayout) rootView.findViewById(R.id.clear_lt);
        clearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation is shown only when there is something to clear. Otherwise a
                // dialog with a single button is shown.
                if (messages != null && !messages.isEmpty()) {
                    showClearConfirmDialog(LocaleResources.getString("", ""),
                            LocaleResources.getString("", ""));
                } else {
                    showErrorDialog(LocaleResources.getString("", ""), Gravity.CENTER);
                }
            }
        });

        //空提示
        emptyHintLayout = (RelativeLayout) rootView.findViewById(R.id.default_hint_value);

        // The refresh and load-more handlers for this layout are attached at the end of initViews
        // through setListeners.
        ptrLayout = (EMPtrLayout) rootView.findViewById(R.id.ptr_frame_layout);
        ptrLayout.setLastUpdateTimeRelateObject(this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        LinearLayoutItemDecoration linearLayoutItemDecoration = new LinearLayoutItemDecoration(LinearLayout.VERTICAL);
        linearLayoutItemDecoration.setDividerColor(R.color.page_divider);
        linearLayoutItemDecoration.setShowFirstDivider(false);
        linearLayoutItemDecoration.setShowLastDivider(false);
        linearLayoutItemDecoration.setDividerSize(DensityUtil.dpToPx(6f));
        recyclerView.addItemDecoration(linearLayoutItemDecoration);
        // Nested scrolling is off and the size is fixed, so the list scrolls on its own and
        // adapter changes do not resize it.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);

        // The adapter depends on the market and centre type. It receives the messages list, so
        // later changes show after notifyDataSetChanged.
        adapter = MessageContentFactory.createDetailAdapter(messages, marketType, messageCenterType);
        recyclerView.setAdapter(adapter);

        // Must run after ptrLayout has been found above, because the listeners are set on it.
        setListeners();
    }

    private void loadMessages() {
        if (canRequest) {
            canRequest = false;
            // If load() returns a non-empty list directly, that list replaces the current contents
            // and is shown at once. Any page delivered later arrives through onHandleTradeEvent.
            List<com.elveza.service.trade.bean.Message> messageList = MessageContentFactory.createContent(marketType)
                    .load(funcId, typeCode, lastMessageNo, messageCenterType, pageSize);
            // A null or empty result leaves the list unchanged, and canRequest stays false until a
            // trade event resets it.
            if (messageList != null && messageList.size() > 0) {
                messages.clear();
                messages.addAll(messageList);
                sendHandlerMessage(2, null);
            }
        }
    }

    private void markRead() {
        // Called after every non-empty page, using the same funcId and centre type that the load
        // used.
        MessageContentFactory.createContent(marketType).markRead(funcId, messageCenterType);
    }

    private void clearMessages() {
        MessageContentFactory.createContent(marketType).clear(funcId, messageCenterType);
    }

    /**
     * 确认清空弹框
     *
     * @param title   标题
     * @param message 信息
     */
    private void showClearConfirmDialog(String title, String message) {
        // showClearConfirmDialog and showErrorDialog share the clearDialog field, so any dialog
        // still open is dismissed before a new one takes its place.
        if (clearDialog != null) {
            clearDialog.dismiss();
        }

        clearDialog = DialogUtil.createDialog(activity, title, message,
                LocaleResources.getString("", ""),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // The content store is cleared first, then the in-memory list, and then
                        // the views. Finally the now empty list is written under the same cache
                        // key that onHandleTradeEvent uses.
                        clearMessages();
                        messages.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        ptrLayout.setLoadMoreEnabled(false);
                        sendHandlerMessage(3, 0);
                        writeData("KEY_DETAIL_MESSAGE_CACHE_" + userId + "_" + messageCenterType,
                                messages);
                    }
                }, LocaleResources.getString("", ""), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        // The dialog can only be closed with its two buttons, not with back or a tap outside it.
        clearDialog.setCancelable(false);

        if (!clearDialog.isShowing()) {
            clearDialog.show();
        }
    }

    /**
     * 模式对话框
     *
     * @param message String
     * @param gravity 显示的样式 Gravity.LEFT Gravity.CENTER Gravity.RIGHT
     */
    private void showErrorDialog(String message, int gravity) {
        if (clearDialog != null) {
            clearDialog.dismiss();
        }

        clearDialog = DialogUtil.createDialog(activity, LocaleResources.getString("", ""),
                message, gravity,
                LocaleResources.getString("", ""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        clearDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 反注册广播
        if (getActivity() != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }

}
