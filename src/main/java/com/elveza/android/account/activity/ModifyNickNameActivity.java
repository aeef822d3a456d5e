/*
 * Builds a plain form with a title, a text field pre-filled with the current value and an OK
 * button, then sends the edited text to the account API as either a nickname or an introduction,
 * chosen by the "modifyType" extra. submit records the request id and the exact text it sent. The
 * EventBus subscriber matches the reply by that id and passes it to AccountEventHandler, which
 * either stores the text on the current user and finishes with it as the result, or shows a toast.
 * Registering in onCreate and unregistering in onDestroy bound the time during which replies are
 * received.
 */
package com.elveza.android.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.account.callback.AccountResultCallback;
import com.elveza.account.event.AccountEvent;
import com.elveza.account.login.AccountLoginApi;
import com.elveza.account.util.AccountEventHandler;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Edits the nickname ("modifyType" 1) or the introduction (2) of the signed-in user at the
 * passport; returns the new text as "nickname" or "intro".
 */
public class ModifyNickNameActivity extends BaseActivity {
    private int modifyType;
    private EditText input;
    /**
     * -1 means no request is waiting, so events carrying other ids, such as replies to other
     * screens' requests, are ignored.
     */
    private int requestId = -1;
    /**
     * Kept apart from the field so that the stored and returned value is the text actually sent,
     * even if the field is edited while the request is in flight.
     */
    private String submittedText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any value other than 1 is handled as the introduction in submit and in the reply.
        modifyType = getIntent().getIntExtra("modifyType", 1);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("titleName"));
        input = new EditText(this);
        input.setText(getIntent().getStringExtra("modifyContent"));
        if (modifyType == 1) {
            input.setSingleLine(true);
        }
        Button save = new Button(this);
        save.setText(android.R.string.ok);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        root.addView(title);
        root.addView(input);
        root.addView(save);
        setContentView(root);
        EventBus.getDefault().register(this);
    }

    private void submit() {
        String text = input.getText().toString().trim();
        // An empty nickname is not sent, but an empty introduction is, so the introduction can be
        // cleared.
        if (modifyType == 1 && TextUtils.isEmpty(text)) {
            return;
        }
        submittedText = text;
        String cToken = AccountManager.currentUser.getCToken();
        String uToken = AccountManager.currentUser.getUToken();
        // A second tap before the reply overwrites the id, so only the reply to the latest
        // submission is handled.
        requestId = modifyType == 1
                ? AccountLoginApi.getInstance().updateAlias(cToken, uToken, text).requestId
                : AccountLoginApi.getInstance().updateIntroduction(cToken, uToken, text).requestId;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountEvent event) {
        if (event.getRequestId() != requestId) {
            return;
        }
        // Reset before handling, so a repeated event with the same id is not handled twice.
        requestId = -1;
        final String text = submittedText;
        AccountEventHandler.handle(event, new AccountResultCallback() {
            @Override
            public void success() {
                if (modifyType == 1) {
                    AccountManager.currentUser.setNickName(text);
                } else {
                    AccountManager.currentUser.setIntro(text);
                }
                AccountManager.save();
                setResult(RESULT_OK, new Intent().putExtra(modifyType == 1 ? "nickname" : "intro", text));
                finish();
            }

            @Override
            public void fail(String message, String code) {
                if (!TextUtils.isEmpty(message)) {
                    ToastUtil.show(message);
                }
            }

            @Override
            public void dealNetworkError() {
                ToastUtil.show("The network is not available.");
            }
        });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
