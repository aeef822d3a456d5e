/*
 * Full-screen overlay that wraps a ProgressView and a text line and shows one of two states. It
 * shows a percent readout on white while downloading, or a looping fill with a loading message on
 * translucent black while content renders. Callers show it, set its state and feed progress.
 * Dismissing it also resets and stops the ProgressView.
 */
package com.elveza.android.lib.attachment.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elveza.android.lib.attachment.R;

public class LoadingView extends FrameLayout {

  /**
   * Both state values must equal ProgressView's, since setState compares against ProgressView's
   * constants and forwards them.
   */
  public static final int STATE_LOAD = 0;

  public static final int STATE_LOOP = 1;

  private ProgressView progressView;

  private TextView progressText;

  private int state = STATE_LOAD;

  public LoadingView(@NonNull Context context) {
    super(context);
    initView();
  }

  public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  public void updateProgress(int progress) {
    // Progress is ignored in the looping state and outside 0 to 100, so 101 or -1 leaves the
    // display unchanged.
    if (state == STATE_LOAD && isValidProgress(progress)) {
      progressView.updateProgress(progress);
      progressText.setText(String.valueOf(progress).concat("%"));
    }
  }

  public void setState(int state) {
    if (state == ProgressView.STATE_LOAD) {
      this.state = STATE_LOAD;
      progressView.setState(ProgressView.STATE_LOAD);
      progressText.setText("0%");
      setBackgroundColor(getResources().getColor(R.color.white_ffffff));
    } else if (state == ProgressView.STATE_LOOP) {
      this.state = STATE_LOOP;
      progressView.setState(ProgressView.STATE_LOOP);
      progressText.setText("正在加载...");
      setBackgroundColor(getResources().getColor(R.color.translucent_black));
    }
  }

  public void show() {
    if (getVisibility() != View.VISIBLE) {
      setVisibility(View.VISIBLE);
    }
  }

  public void dismiss() {
    if (getVisibility() == View.VISIBLE) {
      setVisibility(View.GONE);
    }
    // Dismissing also returns the ProgressView to an empty, stopped fill, so the next show starts
    // from zero.
    progressView.setState(ProgressView.STATE_LOAD);
    progressView.stopAnimation();
  }

  private void initView() {
    View.inflate(getContext(), R.layout.attachment_layout_loading, this);
    bindViews();

    // Prevent click event through
    setClickable(true);
  }

  private void bindViews() {
    progressView = (ProgressView) findViewById(R.id.v_progress);
    progressText = (TextView) findViewById(R.id.tv_progress);
  }

  private boolean isValidProgress(int progress) {
    return progress >= 0 && progress <= 100;
  }
}
