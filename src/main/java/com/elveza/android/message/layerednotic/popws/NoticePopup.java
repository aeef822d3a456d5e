package com.elveza.android.message.layerednotic.popws;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.elveza.android.message.layerednotic.base.NoticeQueue;
import com.elveza.service.trade.bean.NoticEntity;

/**
 * One trade notice in a dialog: its title and text. A notice that may not be closed
 * (canClose 0) can't be cancelled and has no close button. The queue is told when it goes.
 */
public class NoticePopup {

    protected final NoticEntity entity;
    private final AlertDialog dialog;

    public NoticePopup(Context context, NoticEntity entity, final NoticeQueue.DismissListener listener) {
        this.entity = entity;
        boolean closable = entity.getCanClose() != 0;
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(entity.getTitle())
                .setMessage(entity.getContent())
                .setCancelable(closable);
        if (closable) {
            builder.setPositiveButton(android.R.string.ok, null);
        }
        dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                onDismissed();
                listener.onDismissed(NoticePopup.this);
            }
        });
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * Called once the dialog is gone.
     */
    protected void onDismissed() {
    }
}
