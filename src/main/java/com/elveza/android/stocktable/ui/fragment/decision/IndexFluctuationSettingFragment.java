/*
 * Shows one notification switch for the signed-in user and keeps it in step with the server
 * through FluctuationApi. onResume chooses the path. A signed-out user sees the switch off, and
 * toggling it hands a link to CustomURL. A signed-in user gets the loading state and a request for
 * the current setting. The setting reply installs a delegate that sends each toggle as an update,
 * and the update reply shows a toast and, on failure, flips the switch back. Replies arrive as
 * EventBus events matched by the stored request ids, and the status views are changed on the main
 * thread.
 */
package com.elveza.android.stocktable.ui.fragment.decision;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.elveza.account.AccountManager;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.decision.data.api.FluctuationApi;
import com.elveza.android.stocktable.ui.fragment.decision.data.model.FluctuationEvent;
import com.elveza.android.stocktable.ui.fragment.decision.data.model.SwitchStateData;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.util.CustomURL;
import com.elveza.core.intl.text.LocaleResources;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.lib.BaseSkinFragment;

/**
 * 指数异动的通知设置
 */
public class IndexFluctuationSettingFragment extends BaseSkinFragment {

    /**
     * Row holding the switch; it is visible only in the normal state.
     */
    private View pushItemView;
    /**
     * 用户通知开关
     */
    private UISwitch switchView;

    /**
     * Container for the spinner and retry hint, hidden in the normal state.
     */
    private View statusView;

    private ProgressBar loadingBar;

    private TextView emptyHint;

    //回调id
    private int switchRequestId = Integer.MIN_VALUE;
    /**
     * Each id field holds the id of the latest request of its kind and stays at Integer.MIN_VALUE
     * until the first one. Replies with other ids are ignored.
     */
    private int settingRequestId = Integer.MIN_VALUE;

    /**
     * Main-looper handler that updateStatus uses to move view changes off the EventBus posting
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    //页面显示状态
    private enum Status {
        LOADING,/*数据加载中*/
        FAILED,/*加载失败*/
        NORMAL/*正常*/
    }

    /**
     * Registered for the whole fragment life and paired with onDestroy, so replies arriving while
     * paused are still handled.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //订阅EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //取消订阅EventBus
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //页面xml布局
        return inflater.inflate(R.layout.fragment_setting_index_fluctuation, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //绑定控件
        bindViews(getView());
    }

    /**
     * 绑定控件
     *
     * @param view root view
     */
    private void bindViews(View view) {
        if (view == null) {
            return;
        }
        pushItemView = view.findViewById(R.id.rl_push_item);
        switchView = (UISwitch) view.findViewById(R.id.switch_item);
        statusView = view.findViewById(R.id.rl_status);
        loadingBar = view.findViewById(R.id.pb_loading);
        emptyHint = view.findViewById(R.id.tv_empty_hint);
        //点击重试，显示Loading，重新请求
        emptyHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry shows loading again and requests the setting anew.
                showStatus(Status.LOADING);
                requestSetting();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so a user who has signed in meanwhile gets the loading path on
        // return.
        if (!AccountManager.isLoggedIn()) {
            //未登录时，点击开关跳转
            switchView.setSwitchState(false);
            switchView.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
                @Override
                public void onSwitchChanged(boolean isChecked) {
                    String url = "";
                    CustomURL.handle(url);
                }
            });
            showStatus(Status.NORMAL);
        } else {
            showStatus(Status.LOADING);
            requestSetting();
        }
    }

    /**
     * 数据结果回调
     *
     * @param event 事件
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(final FluctuationEvent event) {
        if (event == null) {
            return;
        }
        // Two independent checks; an event matching neither id is dropped.
        if (event.requestId == settingRequestId) {
            handleSettingEvent(event);
        }
        if (event.requestId == switchRequestId) {
            handleSwitchEvent(event);
        }
    }

    private void handleSettingEvent(FluctuationEvent event) {
        if (event.success) {
            Object object = event.data;
            // The delegate is installed only after a successful setting reply, so toggles send
            // updates only once the server state is known. A status of 1 turns the switch on, and
            // any other number leaves it off.
            if (object instanceof SwitchStateData) {
                showStatus(Status.NORMAL);
                switchView.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
                    @Override
                    public void onSwitchChanged(boolean isChecked) {
                        requestSwitch(isChecked);
                    }
                });
                SwitchStateData data = (SwitchStateData) object;
                switchView.setSwitchState(Integer.parseInt(data.getSwitchStatus()) == 1);
                switchView.postInvalidate();
            }
        } else {
            updateStatus(Status.FAILED, event.msg);
        }
    }

    private void handleSwitchEvent(FluctuationEvent event) {
        if (event.success) {
            Toast.makeText(getContext(), LocaleResources.getString(""), Toast.LENGTH_SHORT).show();
        } else {
            //设置失败，恢复开关状态
            switchView.setSwitchState(!switchView.getSwitchState());
            switchView.postInvalidate();
            Toast.makeText(getContext(), LocaleResources.getString(""), Toast.LENGTH_SHORT).show();
        }
    }

    private void showStatus(Status status) {
        updateStatus(status, null);
    }

    /**
     * 唯一个更改显示状态
     */
    private void updateStatus(final Status status, final String msg) {
        // The view changes are built once and run directly when on the main thread, or else posted
        // through the handler, because EventBus delivers on the posting thread.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                switch (status) {
                    case NORMAL: {
                        pushItemView.setVisibility(View.VISIBLE);
                        statusView.setVisibility(View.GONE);
                        break;
                    }
                    case LOADING: {
                        pushItemView.setVisibility(View.GONE);
                        statusView.setVisibility(View.VISIBLE);
                        loadingBar.setVisibility(View.VISIBLE);
                        emptyHint.setVisibility(View.GONE);
                        break;
                    }
                    case FAILED: {
                        pushItemView.setVisibility(View.GONE);
                        statusView.setVisibility(View.VISIBLE);
                        loadingBar.setVisibility(View.GONE);
                        emptyHint.setVisibility(View.VISIBLE);
                        // A non-empty server message goes through
                        // FluctuationEvent.toDisplayMessage; otherwise a default text is shown.
                        if (!TextUtils.isEmpty(msg)) {
                            emptyHint.setText(FluctuationEvent.toDisplayMessage(msg));
                        } else {
                            emptyHint.setText(LocaleResources.getString(""));
                        }
                        break;
                    }
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    private void requestSwitch(boolean isOn) {
        // Sends the new state for the current user; handleSwitchEvent replies are matched against
        // the returned id.
        String uid = AccountManager.currentUser.getUID();
        switchRequestId = FluctuationApi.getInstance().updatePushSwitch(uid, "", isOn).requestId;
    }

    private void requestSetting() {
        // The reply is matched by this id and handled in handleSettingEvent.
        String uid = AccountManager.currentUser.getUID();
        settingRequestId = FluctuationApi.getInstance().requestPushSwitch(uid, "").requestId;
    }
}
