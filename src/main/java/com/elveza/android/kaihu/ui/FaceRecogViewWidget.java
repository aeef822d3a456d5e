/*
 * Wraps the progress bar, an action button and a notice text in one FrameLayout and passes events
 * between them. startProgress starts the bar's worker and disables the button. setResult hands the
 * result to the bar, which ends its wait, and sets the button label. When the bar's worker later
 * calls completed, the notice text is set and the button is re-enabled through posts to the main
 * looper, because that call arrives on the worker thread. A button click reports to ResultCallback
 * whether the bar's result is RESULT_OK.
 */
package com.elveza.android.kaihu.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.core.intl.text.LocaleResources;
import com.elveza.kaihu.R;

public class FaceRecogViewWidget extends FrameLayout implements FaceRecogProgressBar.ProgressCompleteCallback {

    private FaceRecogProgressBar progressBar;

    private Button button;

    private TextView noticeView;

    private String buttonText = LocaleResources.getString("");

    private String roundText = LocaleResources.getString("");

    private View rootView = null;

    private ResultCallback callback;

    public FaceRecogViewWidget(Context context) {
        super(context);
        initViews(context);
    }

    public FaceRecogViewWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FaceRecogViewWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * 设置按钮的文本
     *
     * @param buttonText 按钮文本
     */
    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    /**
     * 设置进度条区域的文本
     *
     * @param roundText 进度文本
     */
    public void setRoudText(String roundText) {
        this.roundText = roundText;
    }

    /**
     * 初始化各式各样的控件
     *
     * @param context 上下文
     */
    private void initViews(Context context) {
        // Inflated without a parent and then added at index 0, so the inflated root's own XML
        // layout attributes are not applied.
        rootView = inflate(context, R.layout.cricle_progress_layout, null);
        progressBar = (FaceRecogProgressBar) rootView.findViewById(R.id.face_recog_progress);
        button = (Button) rootView.findViewById(R.id.face_recog_btn);
        noticeView = (TextView) rootView.findViewById(R.id.face_recog_tv);
        addView(rootView, 0);
        // Registers this widget so completed receives the bar's finish text.
        progressBar.setCompleteCallback(this);
        // The bar copies roundText as it is at construction; later setRoudText calls only affect
        // the texts built in startProgress and setResult.
        progressBar.setCenterText(roundText);
        // The click reports true only when the bar's result is RESULT_OK; setCallback must have
        // been called before the first click.
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                /*
                 * 根据结果来进行重新采集或提交
                 */
                callback.onResult(progressBar.getResult() == FaceRecogProgressBar.resultcode.RESULT_OK);
            }
        });
    }

    /**
     * 激活进度条执行任务
     */
    public void startProgress() {
        // Only the bar is null-checked; the button is used unguarded below, so initViews must have
        // found it.
        if (progressBar != null) {
            progressBar.progressStart();
        }
        // Uses a main-looper post, as completed does, so both notice updates are applied in the
        // order they were posted.
        setNoticText(LocaleResources.getString("") + roundText);
        setButtonEnabled(false);
        button.setText(buttonText);
    }


    /**
     * 设置回调函数
     *
     * @param callback
     */
    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * 完成进度条任务
     *
     * @param result
     */
    public void setResult(FaceRecogProgressBar.resultcode result) {
        // This also signals completion to the bar's worker, which then calls completed within
        // about a second; the button text here is set directly, so this call must come from the UI
        // thread.
        progressBar.setResult(result);
        if (result == FaceRecogProgressBar.resultcode.RESULT_FAIL) {
            button.setText(LocaleResources.getString("") + roundText);
        } else {
            button.setText(buttonText);
        }
    }

    @Override
    public void completed(String text) {
        // Called on the bar's worker thread; both helpers post to the main looper rather than
        // touching views here.
        setNoticText(text);
        setButtonEnabled(true);
    }

    /**
     * 设置进度条下的提示文本
     *
     * @param text
     */
    private void setNoticText(final String text) {
        // A fresh Handler on the main looper is made for each call, so this works from any thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (noticeView != null) {
                    noticeView.setText(text);
                }
            }
        });
    }

    /**
     * 设置进度按钮的状态
     *
     * @param enabled
     */
    @SuppressLint("NewApi")
    private void setButtonEnabled(final boolean enabled) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                if (enabled) {
                    // The background drawable follows the enabled state so the disabled button
                    // looks different.
                    button.setBackground(getResources().getDrawable(R.drawable.face_recog_redobtn_enable_shape));
                } else {
                    button.setBackground(getResources().getDrawable(R.drawable.face_recog_redobtn_unenable_shape));
                }
                button.setEnabled(enabled);
            }
        });
    }

    public interface ResultCallback {
        /**
         * 按钮点击回调
         *
         * @param ok
         */
        void onResult(boolean ok);
    }
}
