/*
 * Submits a repost with empty content as soon as it is created, without any editor, and closes
 * once the result arrives. getIntentData reads the target id and type using the same extra keys as
 * the dialog screen, and sendReply submits them. onHandleGubaEvent reacts only to type 97 events:
 * it shows a toast with the outcome and finishes on success or failure alike.
 */
package com.elveza.android.gubainfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.gubalib.R;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.guba.api2.GubaApiImpl;
import com.elveza.service.guba.event.NetworkEvent;

public class RepostTransparentActivity extends HttpListenerActivity {
    public final static String TAG_TTYPE = "intent_t_type";
    public final static String TAG_ID = "intent_id";
    public final static String TAG_PRE_TEXT = "intent_pre_text";
    private int mType = 0;
    private String mId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guba_activity_repost_transparent);
        getIntentData();
        sendReply();
    }

    /**
     * 获取Intent传值
     */
    private void getIntentData() {
        final Intent intent = getIntent();
        if (intent != null) {
            mId = intent.getStringExtra(TAG_ID);
            mType = intent.getIntExtra(TAG_TTYPE, 0);
        }
    }

    protected void sendReply() {
        // The content argument is always empty here, so only the id and type describe the repost.
        GubaApiImpl.getInstance().submitReply("", mId, mType);
    }

    @Override
    public void onHandleGubaEvent(NetworkEvent event) {
        if (event.type == 97) {
            if (event.success) {
                Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
            } else {
                // Error code -1 shows a fixed localized message instead of event.msg.
                if (event.errorCode == -1) {
                    Toast.makeText(this, LocaleResources.getString(""),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
                }
            }
            if (!isFinishing()) {
                finish();
            }
        }
    }

    @Override
    public boolean isTranslucentSupport() {
        return false;
    }
}
