/*
 * Builds one intent to the attachment screen and starts it from whatever context is given.
 */
package com.elveza.android.lib.attachment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elveza.android.lib.attachment.activity.AttachmentActivity;

/**
 * Opens an attachment address in {@link AttachmentActivity}, which downloads and shows it.
 */
public class AttachmentViewer {

    public static void open(Context context, String url) {
        // A null context or a null or empty address quietly does nothing.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, AttachmentActivity.class);
        intent.putExtra("arg_download_url", url);
        // Starting an activity from a context that is not an activity needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
