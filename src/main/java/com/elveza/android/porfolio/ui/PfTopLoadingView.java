package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.porfolio.R;

/**
 * The loading view at the top of the virtual trade lists; tells whether it is loading.
 */
public class PfTopLoadingView extends PfLoadingView {

    public PfTopLoadingView(Context context) {
        super(context);
    }

    public PfTopLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PfTopLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isLoading() {
        View progress = findViewById(R.id.pb_loading);
        return getVisibility() == VISIBLE && progress != null && progress.getVisibility() == VISIBLE;
    }
}
