/*
 * Two createDialog overloads take the dialog type. The one with a message ignores type and session
 * and gives a plain dialog with an OK button. The one with a user id shows the session's peer name
 * and sets its buttons by type.
 */
package com.soltetra.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.util.SessionHelper;

/**
 * Builds the queue screen's dialogs: 9 shows a notice (the appointment), 2 an agent's call that
 * can be taken or refused, 1 the wait for the agent to answer.
 */
public class DialogFactory {

    public static final int TYPE_WAITING = 1;
    public static final int TYPE_INCOMING_CALL = 2;
    public static final int TYPE_NOTICE = 9;

    /** Video-call control codes of the SDK: reply to a call. */
    private static final int CALL_REPLY = 2;
    /**
     * Sent as the error code of a call reply; 0 in its place accepts the call.
     */
    private static final int ERROR_REFUSED = 100104;

    public static Dialog createDialog(int type, String message, Activity activity, SessionHelper session) {
        return new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    public static Dialog createDialog(int type, final int userId, final Activity activity, SessionHelper session) {
        // The dialog cannot be cancelled by back or an outside tap, so it closes only through its
        // buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(session.getPeerName())
                .setCancelable(false);
        if (type == TYPE_INCOMING_CALL) {
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Replies to the caller with error code 0, taking the call; either button also
                    // closes the dialog.
                    AnyChatCoreSDK.getInstance(activity).VideoCallControl(CALL_REPLY, userId, 0, 0, 0, "");
                }
            }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AnyChatCoreSDK.getInstance(activity).VideoCallControl(CALL_REPLY, userId, ERROR_REFUSED, 0, 0, "");
                }
            });
        } else {
            // Any other type, such as waiting, only gets a Cancel button that closes the dialog
            // without telling the SDK.
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        return builder.create();
    }
}
