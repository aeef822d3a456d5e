/*
 * Load-more footer that inflates a progress bar and a button, then shows a state chosen by the
 * PtrFooterUIHandler callbacks. Loading shows the spinner next to a blank, unclickable button.
 * Failed shows text on a clickable button so the retry listener can fire. No-more and prepare show
 * text only. The loading, failed and no-more callbacks record their state for getFooterStatus,
 * while onUIPrepare changes only the views.
 */
package com.elveza.emis.lib.ui.ptrlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.elveza.emis.lib.ui.R;
import com.elveza.emis.lib.ui.ptrlayout.base.PtrFooterUIHandler;

public class PtrDefaultFooter extends RelativeLayout implements PtrFooterUIHandler
{
    public enum FooterStatus {
        RESET, LOADING, NO_MORE, FAILED
    };

    private Button retryButton;
    private ProgressBar progressBar;
    /**
     * Stays RESET until a loading, failed or no-more callback runs; onUIPrepare leaves it
     * unchanged.
     */
    private FooterStatus footerStatus = FooterStatus.RESET;

    public PtrDefaultFooter(Context context) {
        this(context, null);
    }

    public PtrDefaultFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrDefaultFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        // Inflating with this view as the root attaches the layout's children directly to the
        // footer.
        View view =
                LayoutInflater.from(getContext()).inflate(R.layout.ptr_default_footer, this);
        progressBar = (ProgressBar) view.findViewById(R.id.default_footer_progressbar);
        retryButton = (Button) view.findViewById(R.id.default_footer_btn);
    }

    @Override
    public void onUIPrepare(View mPtrLayout, String text) {
        retryButton.setVisibility(View.VISIBLE);
        retryButton.setText(text);
        // The button only carries the text here; clicks stay off until onUIFailed enables them.
        retryButton.setClickable(false);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onUILoading(View mPtrLayout) {
        /**
         * 这里显示loading
         */
        setVisibility(View.VISIBLE);
        footerStatus = FooterStatus.LOADING;
        progressBar.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.VISIBLE);
        retryButton.setText("");
        retryButton.setClickable(false);
    }

    @Override
    public void onUIFailed(View mPtrLayout, String text) {
        /**
         * 显示失败文字，按钮可点击重试
         */
        setVisibility(View.VISIBLE);
        footerStatus = FooterStatus.FAILED;
        retryButton.setVisibility(View.VISIBLE);
        // This is the only state in which a click reaches the retry listener.
        retryButton.setClickable(true);
        retryButton.setText(text);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onUINoMore(View mPtrLayout, String text) {
        setVisibility(View.VISIBLE);
        footerStatus = FooterStatus.NO_MORE;
        retryButton.setVisibility(View.VISIBLE);
        retryButton.setText(text);
        retryButton.setClickable(false);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void setOnRetryClickListener(OnClickListener listener) {
        // A listener passed while the button is not visible is dropped, not kept for later.
        if (retryButton.getVisibility() == View.VISIBLE) {
            retryButton.setOnClickListener(listener);
        }
    }

    public FooterStatus getFooterStatus() {
        return footerStatus;
    }

}
