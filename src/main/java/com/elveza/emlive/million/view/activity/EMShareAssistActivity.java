/*
 * Exists only to share. start packs content, type, rank and text into the intent, and onCreate
 * picks the card and hands it to ShareUtil with this activity as the listener. Either callback
 * opens the system chooser and then finishes the activity: with the image and the text on success,
 * with the text alone on failure.
 */
package com.elveza.emlive.million.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.emlive.million.MillionCodes;
import com.elveza.emlive.million.util.KeyboardUtils;
import com.elveza.emlive.million.util.ShareUtil;

import java.io.File;

/**
 * Builds the quiz share card (the rank card when a rank is given, the invite card otherwise) and
 * hands its image and text to the system share sheet, then closes.
 */
public class EMShareAssistActivity extends Activity implements KeyboardUtils.KeyboardListener {

    private static final String K_CONTENT = "share_content";
    private static final String K_TYPE = "share_type";
    private static final String K_RANK = "share_rank";
    private static final String K_TEXT = "share_text";

    /**
     * Used by both callbacks; falls back to the content when no text was passed.
     */
    private String text;

    public static void start(Context context, String content, int shareType, String text) {
        // Passes rank 0, which leads to the invite card.
        start(context, content, shareType, 0, text);
    }

    public static void start(Context context, String content, int shareType, int rank, String text) {
        Intent intent = new Intent(context, EMShareAssistActivity.class);
        intent.putExtra(K_CONTENT, content);
        intent.putExtra(K_TYPE, shareType);
        intent.putExtra(K_RANK, rank);
        intent.putExtra(K_TEXT, text);
        // Starting an activity from a context that is not an Activity needs a new task, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String content = intent.getStringExtra(K_CONTENT);
        int rank = intent.getIntExtra(K_RANK, 0);
        text = intent.getStringExtra(K_TEXT);
        if (TextUtils.isEmpty(text)) {
            text = content;
        }
        // A type that is not a quiz code skips the card and shares the text alone.
        if (!MillionCodes.isMillionCode(intent.getIntExtra(K_TYPE, 0))) {
            onShareImageFailed();
        } else if (rank > 0) {
            ShareUtil.shareRank(this, content, rank, text, this);
        } else {
            ShareUtil.shareInviteCode(this, content, this);
        }
    }

    @Override
    public void onShareImageReady(String path) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/png");
        send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        send.putExtra(Intent.EXTRA_TEXT, text);
        // A null title leaves the chooser with its default title.
        startActivity(Intent.createChooser(send, null));
        finish();
    }

    @Override
    public void onShareImageFailed() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(send, null));
        finish();
    }
}
