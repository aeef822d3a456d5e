/*
 * Polls the music stream volume every 300 ms while the dialog is started and shows it in a
 * horizontal progress bar. The dialog dismisses itself once the share of maximum volume reaches
 * VideoConfig's threshold. Dismissal by the OK button or by the poll both end in onDismiss, which
 * calls the callback once. setCallback must be called before the dialog closes, or the end is not
 * reported.
 */
package com.elveza.lkvideo.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.elveza.lkvideo.VideoConfig;

/**
 * Shows the media volume while it is too low for the spoken tip; it closes by itself once the
 * volume is turned up past the threshold, or when the user confirms, and then tells its callback.
 */
public class EMProgressDialogFragment extends DialogFragment {

    /** Told when the dialog has closed. */
    public interface Callback {
        void onProgressFinished();
    }

    private static final long POLL_MS = 300;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Callback callback;
    private ProgressBar progressBar;
    private AudioManager audioManager;
    /**
     * Guards the callback so it runs at most once per instance, even if onDismiss runs again.
     */
    private boolean finished;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            // Both fields are set in onCreateDialog. Until then the poll stops without
            // rescheduling itself.
            if (audioManager == null || progressBar == null) {
                return;
            }
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            progressBar.setMax(max);
            progressBar.setProgress(volume);
            // max > 0 avoids dividing by zero. With max 15 and the default threshold 0.3, volume 5
            // gives 0.33 and dismisses, while volume 4 gives 0.27 and polls again.
            if (max > 0 && (float) volume / max >= VideoConfig.getInstance().getDimAlpha()) {
                // Allows state loss so the dismissal does not throw if the host's state has
                // already been saved.
                dismissAllowingStateLoss();
                return;
            }
            handler.postDelayed(this, POLL_MS);
        }
    };

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        progressBar.setPadding(padding, padding, padding, padding);
        // The OK button has no listener, so the AlertDialog's default dismissal on click leads to
        // onDismiss and the callback.
        return new AlertDialog.Builder(context)
                .setView(progressBar)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Polling runs only between onStart and onStop. Its first check happens at once, so an
        // already loud enough volume closes the dialog right away.
        handler.post(poll);
    }

    @Override
    public void onStop() {
        handler.removeCallbacks(poll);
        super.onStop();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        handler.removeCallbacks(poll);
        if (!finished && callback != null) {
            finished = true;
            callback.onProgressFinished();
        }
    }
}
