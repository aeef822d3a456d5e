/*
 * Shows the waiting screen for a queue: it shows the total queue count and this user's position,
 * and waits for an agent's video call. onCreate registers the activity as the AnyChat listener,
 * builds the views and reads the queue figures once. Later object events refresh the figures, and
 * video-call events drive a single tracked dialog. The activity ends with result type "0" when the
 * user confirms exit or the link closes, and it forwards results coming back from the next screen.
 * onDestroy leaves the queue and room, logs out and releases the SDK.
 */
package com.soltetra.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.soltetra.util.DebugLog;
import com.soltetra.util.SessionHelper;
import com.soltetra.anychat.AnyChatBaseEvent;
import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.AnyChatObjectEvent;
import com.soltetra.anychat.AnyChatVideoCallEvent;
import com.soltetra.anychat.R;
import com.soltetra.common.AppState;
import com.soltetra.common.DialogFactory;
import com.elveza.core.intl.text.LocaleResources;

/**
 * 对应UI：等待界面（排队）
 */
public class QueueActivity extends Activity implements AnyChatBaseEvent, AnyChatObjectEvent, AnyChatVideoCallEvent {

    /**
     * Obtained lazily in registerEvents; onDestroy calls Release on it as the last SDK step.
     */
    private AnyChatCoreSDK anyChat;// AnyChatCoreSDK对象，该类封装了AnyChatCoreSDK的所有API
    /**
     * Created in onCreate before initViews, because refreshQueueInfo and the click listeners read
     * its session id.
     */
    private SessionHelper sessionHelper;
    // 排队总人数、排队位置
    private TextView totalQueueText, positionText;
    // 预约按钮
    private Button appointmentButton;
    // 退出按钮
    private Button exitButton;
    // 弹出用户交互截面对象
    private Dialog currentDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_queue);
        // Published to shared static state before any SDK listener is registered.
        AppState.currentActivity = this;
        sessionHelper = SessionHelper.create(this);
        // 注册Anychat侦听事件
        registerEvents();
        // Must run after sessionHelper is created, since initViews ends by calling
        // refreshQueueInfo.
        initViews();

    }

    //注册AnyChat视频通讯相关侦听事件
    private void registerEvents() {
        // The instance is fetched only once, so calling this again just re-registers the
        // listeners.
        if (null == anyChat) {
            anyChat = AnyChatCoreSDK.getInstance(this);
        }
        // From here on, the SDK delivers base, video-call and object callbacks to this activity's
        // methods.
        anyChat.SetBaseEvent(this);
        anyChat.SetVideoCallEvent(this);
        anyChat.SetObjectEvent(this);
    }


    //初始化页面控件
    private void initViews() {
        totalQueueText = (TextView) findViewById(R.id.all_queue_num);// 排队总人数
        positionText = (TextView) findViewById(R.id.your_position);// 该对象在队列中的位置
        appointmentButton = (Button) findViewById(R.id.date_btn);// 预约Button
        exitButton = (Button) findViewById(R.id.btn_exit_queue);// 退出排队Button
        String twinkleText = LocaleResources.getString("");
        SpannableString spanText = new SpannableString(twinkleText);
        // The underline covers the whole text, from index 0 to its length.
        spanText.setSpan(new UnderlineSpan(), 0, twinkleText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        exitButton.setText(spanText);
        // The Handler is bound to the thread running onCreate, and the exit button is made visible
        // 30000 ms (30 seconds) after the views are initialised.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                exitButton.setVisibility(View.VISIBLE);
            }
        }, 30000);
        final String appointment = getIntent().getStringExtra("appointment");
        // The listener is attached only when the extra exists and is not "1". For example, a
        // missing extra or "1" hides the button, while "2" keeps it clickable.
        if (appointment != null && !"1".equals(appointment)) {
            // 预约按钮点击事件处理
            appointmentButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Only one dialog is tracked at a time, so any dialog still showing is
                    // dismissed before currentDialog is replaced.
                    if (null != currentDialog && currentDialog.isShowing()) {
                        currentDialog.dismiss();
                    }
                    String appointmentStr = String.format(LocaleResources.getString(""),appointment);
                    currentDialog = DialogFactory.createDialog(9,
                            appointmentStr, QueueActivity.this,sessionHelper);
                    currentDialog.show();
                }
            });
        } else {
            appointmentButton.setVisibility(View.GONE);
        }

        // 退出按钮点击事件处理
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the positive button ends the activity. The negative button has no listener
                // and just closes the confirmation.
                new AlertDialog.Builder(QueueActivity.this)
                        .setTitle(LocaleResources.getString(""))
                        .setMessage(LocaleResources.getString(""))
                        .setPositiveButton(LocaleResources.getString(""),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent();
                                        // The type "0" result matches the one
                                        // OnAnyChatLinkCloseMessage returns, so the caller gets
                                        // the same result for a confirmed exit and for a closed
                                        // link.
                                        intent.putExtra("type", "0");
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }
                                }).setNegativeButton(LocaleResources.getString(""), null).show();

            }
        });

        // Fills the counters once at startup. After that, only OnAnyChatObjectEvent refreshes
        // them.
        refreshQueueInfo();
    }


    // 刷新排队数据信息
    private void refreshQueueInfo() {
        // 拿到排队总数，并刷新
        int queueCount = AnyChatCoreSDK.ObjectGetIntValue(5, sessionHelper.getSessionId(), 504);
        // 拿到自己的排队位置，并刷新
        int userIdQueue = AnyChatCoreSDK.ObjectGetIntValue(5, sessionHelper.getSessionId(), 502);
        totalQueueText.setText(String.format(LocaleResources.getString(""), queueCount));
        // One is added before display, so a returned position of 0 is shown as 1.
        positionText.setText(String.format(LocaleResources.getString(""), userIdQueue + 1));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Shared state is released first. Then the two object controls, room exit and logout are
        // sent, and Release comes last because no SDK call follows it here.
        AppState.getInstance().release();
        // 退出排队
        AnyChatCoreSDK.ObjectControl(5, sessionHelper.getSessionId(), 502,
                0, 0, 0, 0, null);
        AnyChatCoreSDK.ObjectControl(4, sessionHelper.getSessionId(), 402, 0, 0, 0, 0, null);
        // 离开房间
        anyChat.LeaveRoom(-1);
        // 注销终端
        anyChat.Logout();
        // 释放anychat相应的资源
        anyChat.Release();
    }

    @Override
    public void OnAnyChatConnectMessage(boolean bSuccess) {

    }

    @Override
    public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {

    }

    @Override
    public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {

    }

    @Override
    public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {

    }

    @Override
    public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {

    }

    @Override
    public void OnAnyChatLinkCloseMessage(int dwErrorCode) {
        // A closed link ends the waiting screen with the same result as a confirmed exit.
        Intent intent = new Intent();
        intent.putExtra("type", "0");
        setResult(RESULT_OK, intent);
        this.finish();
    }

    //此处只监听到排队状态信息就进行刷新
    @Override
    public void OnAnyChatObjectEvent(int dwObjectType, int dwObjectId,
                                     int dwEventType, int dwParam1, int dwParam2, int dwParam3,
                                     int dwParam4, String strParam) {
        // 排队状态信息刷新
        if (501 == dwEventType && dwObjectId == sessionHelper.getSessionId()) {
            // Only this event type for this session's object causes a re-read. Every other object
            // event is ignored.
            refreshQueueInfo();
        }

    }

    @Override
    public void OnAnyChatVideoCallEvent(int dwEventType, int dwUserId, int dwErrorCode, int dwFlags, int dwParam, String userStr) {
        switch (dwEventType) {
            case 1://请求呼叫事件
                // AppState records the incoming call before any dialog is built.
                AppState.getInstance().startCall(dwUserId, dwFlags, dwParam, userStr);
                if (null != currentDialog && currentDialog.isShowing()) {
                    currentDialog.dismiss();
                }
                // The peer name is stored in sessionHelper before the dialog is created, because
                // the dialog receives the same helper.
                sessionHelper.setPeerName(anyChat.GetUserName(dwUserId));
                currentDialog = DialogFactory.createDialog(2, dwUserId, QueueActivity.this,sessionHelper);
                currentDialog.show();
                break;
            case 2://呼叫成功等待对方反应的回调
                Log.e("queueactivity","呼叫成功等待对方反应的回调");
                AppState.getInstance().onCallReply(dwUserId, dwErrorCode, dwFlags, dwParam, userStr);
                // With error code 0, a dialog of kind 1 is shown. Any other code only dismisses
                // the tracked dialog.
                if (dwErrorCode == 0) {
                    currentDialog = DialogFactory.createDialog(1, dwUserId, QueueActivity.this,sessionHelper);
                    currentDialog.show();
                } else {
                    if (null != currentDialog && currentDialog.isShowing()) {
                        currentDialog.dismiss();
                    }
                }
                break;
            case 3://会话开始回调
                Log.e("queueactivity","会话开始回调");
                // 关闭当前的对话框
                if (null != currentDialog && currentDialog.isShowing()) {
                    currentDialog.dismiss();
                }
                AppState.getInstance().onSessionStart(dwUserId, dwFlags, dwParam, userStr, sessionHelper);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from request 1 is passed unchanged to this activity's caller, which then
        // finishes.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String closetype = data.getStringExtra("type");
            DebugLog.log("VideoCloseType2:" + closetype);
            setResult(RESULT_OK, data);
            this.finish();
        }
        // A cancelled result from any request also finishes this screen as cancelled.
        if (resultCode == RESULT_CANCELED) {
            setResult(RESULT_CANCELED);
            this.finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the exit button (or a closed link) is the only way out
        // through this class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
