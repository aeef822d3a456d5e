package com.elveza.android.dialog;

import android.content.Context;

/**
 * The app's waiting dialog: a platform progress dialog with a message.
 */
public class ProgressDialog extends android.app.ProgressDialog {

    public ProgressDialog(Context context) {
        super(context);
    }
}
