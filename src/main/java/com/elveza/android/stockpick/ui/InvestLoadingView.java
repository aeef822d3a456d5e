/*
 * Inflates an overlay whose state lives entirely in view visibilities: `load` shows the spinner,
 * `hint` shows a message instead, and `hide` hides the whole view. A tap on the view triggers the
 * reload listener only while the spinner is gone, so taps during loading are ignored.
 */
package com.elveza.android.stockpick.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.util.StringUtils;
import com.elveza.core.intl.text.LocaleResources;

/**
 * 加载页面 progress + 提示语
 */

public class InvestLoadingView extends FrameLayout {

    private ReloadListener reloadListener;
    private ProgressBar loadingBar;
    private TextView hintView;

    public InvestLoadingView(Context context) {
        super(context);
        initView(context);
    }

    public InvestLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public InvestLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setOnReloadListener(ReloadListener listener) {
        this.reloadListener = listener;
    }

    public void load() {
        this.setVisibility(VISIBLE);
        loadingBar.setVisibility(VISIBLE);
        hintView.setVisibility(GONE);
    }

    /**
     * Loading means both this view and the spinner are visible; a hidden overlay never counts as
     * loading.
     */
    public boolean isLoading() {
        return getVisibility() == VISIBLE && loadingBar.getVisibility() == VISIBLE;
    }

    public void hide() {
        if (this.getVisibility() != GONE) {
            this.setVisibility(GONE);
        }
        // The spinner is hidden as well, so isLoading reports false and a later tap can reload.
        loadingBar.setVisibility(GONE);
    }

    public void hint(String hint) {
        this.setVisibility(VISIBLE);
        loadingBar.setVisibility(GONE);
        hintView.setVisibility(VISIBLE);
        // A null or empty hint falls back to a localized default string.
        hintView.setText(StringUtils.isEmpty(hint) ? LocaleResources.getString("") : hint);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.invest_layout_loading, this, true);
        loadingBar = findViewById(R.id.pb_loading);
        hintView = findViewById(R.id.tv_hint);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires the spinner to be GONE, as it is in the hint state, so a tap while
                // loading cannot start a second load.
                if (null != reloadListener && loadingBar.getVisibility() == GONE) {
                    reloadListener.onReload();
                }
            }
        });
    }

    public interface ReloadListener {
        void onReload();
    }
}
