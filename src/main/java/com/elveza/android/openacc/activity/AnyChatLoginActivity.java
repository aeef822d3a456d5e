package com.elveza.android.openacc.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.openacc.anychat.AnyChatManager;

/**
 * Stand-in for the one-way video-verification screen of the account-opening flow, which logs in to
 * a third-party video service (not public) and records the user's video. This screen shows the
 * user whose login the H5 page handed over and says that video verification is not available;
 * closing it reports a cancelled video ("12") through {@link AnyChatManager}, which the page reads
 * when it resumes.
 */
public class AnyChatLoginActivity extends BaseActivity {

    /** The result type the H5 page reads as "no video was recorded". */
    private static final String RESULT_CANCELLED = "12";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra("mStrName");
        String hint = getIntent().getStringExtra("mHint");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        StringBuilder message = new StringBuilder("Video verification is not available in this build.");
        if (name != null && !name.isEmpty()) {
            message.append("\nUser: ").append(name);
        }
        if (hint != null && !hint.isEmpty()) {
            message.append("\n").append(hint);
        }
        text.setText(message);
        root.addView(text);

        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(close);
        setContentView(root);
    }

    @Override
    public void finish() {
        AnyChatManager.getInstance().finish("", RESULT_CANCELLED);
        super.finish();
    }
}
