/*
 * Shows a dimmed picture with a wheel while a video loads, and lets one delayed Runnable reveal
 * the hint. showLoadingView shows the view and schedules showHint TOO_SLOW_MS later;
 * hiddenLoadingView, setWaitViewStatusLivePlaying and detaching cancel it, so the hint appears
 * only when loading lasts the whole delay and a text was set.
 */
package com.elveza.emlive.live.widget;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * What a room page shows while its video is not playing yet: the anchor's picture, dimmed, a
 * spinning wheel and, when loading takes long, a hint.
 */
public class WaitView extends FrameLayout {

    private static final long TOO_SLOW_MS = 8000;

    private final SimpleDraweeView background;
    private final ProgressBar progress;
    private final TextView hint;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable showHint = new Runnable() {
        @Override
        public void run() {
            // With no text set the hint stays hidden even after the delay.
            if (!TextUtils.isEmpty(hint.getText())) {
                hint.setVisibility(VISIBLE);
            }
        }
    };

    public WaitView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        background = new SimpleDraweeView(context);
        // At 0.4 alpha over the black background the picture is dimmed.
        background.setAlpha(0.4f);
        addView(background, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progress = new ProgressBar(context);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        hint = new TextView(context);
        hint.setTextColor(Color.WHITE);
        hint.setVisibility(GONE);
        LayoutParams hintParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // Centred, then pushed 48 dp down so it sits below the wheel.
        hintParams.topMargin = (int) (48 * getResources().getDisplayMetrics().density);
        addView(hint, hintParams);
    }

    public void setBlurBackground(String url) {
        // An empty or null url clears the picture.
        background.setImageURI(TextUtils.isEmpty(url) ? null : Uri.parse(url));
    }

    public void showLoadingView() {
        setVisibility(VISIBLE);
        progress.setVisibility(VISIBLE);
        hint.setVisibility(GONE);
        // Removing first keeps a single pending hint; a second call restarts the 8000 ms wait.
        handler.removeCallbacks(showHint);
        handler.postDelayed(showHint, TOO_SLOW_MS);
    }

    /** The hint shown when loading takes long. */
    public void setLoadingTooSlowView(String text) {
        hint.setText(text);
    }

    public void hiddenLoadingView() {
        handler.removeCallbacks(showHint);
        progress.setVisibility(GONE);
        hint.setVisibility(GONE);
    }

    /** The video plays: the whole view goes away. */
    public void setWaitViewStatusLivePlaying() {
        hiddenLoadingView();
        setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A post still pending would otherwise run after the view left the window.
        handler.removeCallbacks(showHint);
        super.onDetachedFromWindow();
    }
}
