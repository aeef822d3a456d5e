package com.elveza.android.lib.hybrid.emtheme;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * The splash screen of a hybrid page: the logo given in the layout, a loading spinner, an error
 * mark and a back button, on a background that follows the skin (0 light, 1 dark). A tap on the
 * background is handed to the background listener (the page retries there).
 */
public class DefaultSplashScreenView extends FrameLayout {
    private static final int LIGHT_BACKGROUND = Color.WHITE;
    private static final int DARK_BACKGROUND = 0xFF1C1C1E;

    private final ProgressBar loadingView;
    private final ImageView errorView;
    private final ImageView backView;
    private int backgroundColor = LIGHT_BACKGROUND;

    public DefaultSplashScreenView(Context context) {
        this(context, null);
    }

    public DefaultSplashScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = (int) (40 * getResources().getDisplayMetrics().density);

        loadingView = new ProgressBar(context);
        LayoutParams centerBelow = new LayoutParams(size, size, Gravity.CENTER);
        centerBelow.topMargin = size * 2;
        addView(loadingView, centerBelow);

        errorView = new ImageView(context);
        errorView.setImageResource(android.R.drawable.ic_dialog_alert);
        errorView.setVisibility(GONE);
        addView(errorView, new LayoutParams(centerBelow));

        backView = new ImageView(context);
        backView.setImageResource(android.R.drawable.ic_menu_revert);
        addView(backView, new LayoutParams(size, size, Gravity.TOP | Gravity.START));

        setBackgroundColor(backgroundColor);
    }

    /**
     * The views the layout puts inside (the logo) are centred unless they name their own gravity.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            if (child != loadingView && child != errorView && child != backView
                    && params.gravity == LayoutParams.UNSPECIFIED_GRAVITY) {
                params.gravity = Gravity.CENTER;
                child.setLayoutParams(params);
            }
        }
    }

    /**
     * 0 gives the light background, 1 the dark one.
     */
    public void setSkin(int skin) {
        backgroundColor = skin == 1 ? DARK_BACKGROUND : LIGHT_BACKGROUND;
        setBackgroundColor(backgroundColor);
    }

    /**
     * The status bar colour that matches the splash background.
     */
    public int getSuggestStatusBarColor() {
        return backgroundColor;
    }

    public void setOnBackClickListener(View.OnClickListener listener) {
        backView.setOnClickListener(listener);
    }


    public void showLoading() {
        loadingView.setVisibility(VISIBLE);
        errorView.setVisibility(GONE);
    }

    public void showError() {
        loadingView.setVisibility(GONE);
        errorView.setVisibility(VISIBLE);
    }
}
