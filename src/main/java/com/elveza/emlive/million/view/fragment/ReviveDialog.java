/*
 * Shows a dialog built from the dialog_relive layout that, once initView runs, creates a
 * SoundManager, loads its extra-life sound and schedules its own dismissal 3000 ms later.
 * onDestroy releases the SoundManager and removes the pending dismissal, so the timer cannot fire
 * into a destroyed dialog.
 */
package com.elveza.emlive.million.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.elveza.emlive.R;
import com.elveza.emlive.million.util.SoundManager;
import com.elribex.android.util.DelayedTaskHandler;

public class ReviveDialog extends BaseMillionDialog {
    private SoundManager reviveCountdown;
    private DelayedTaskHandler delayHandler = new DelayedTaskHandler();

    public static ReviveDialog newInstance() {
        Bundle args = new Bundle();
        ReviveDialog dialog = new ReviveDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override protected int getResId() {
        return R.layout.dialog_relive;
    }

    @Override protected void findView(View parentView) {

    }

    @Override protected void initView() {
        reviveCountdown = new SoundManager(getContext());
        reviveCountdown.loadExtraLifeSound();
        scheduleDismiss();
    }

    /**
     * dismissAllowingStateLoss lets the timed close go through even if the host's state has
     * already been saved.
     */
    private void scheduleDismiss() {
        delayHandler.postDelayed(new Runnable() {
            @Override public void run() {
                dismissAllowingStateLoss();
            }
        }, 3000L);

    }

    @Override public void onDestroy() {
        super.onDestroy();
        if (reviveCountdown != null) {
            reviveCountdown.release();
        }

        delayHandler.removeCallbacksAndMessages(null);
    }
}
