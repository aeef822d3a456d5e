/*
 * Compound view that inflates one layout into itself and switches between a folded text line and
 * an unfolded panel. The setters fill the title, description, login and fold texts and attach
 * click handlers, and each returns this so calls can be chained. setExpandStatus shows exactly one
 * of the two parts, and the close icon folds the panel by default.
 */
package com.elveza.android.stockdetail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elveza.android.stock.R;

public class BMPOpenPermissionView extends FrameLayout {
    public BMPOpenPermissionView(Context context) {
        this(context,null);
    }

    public BMPOpenPermissionView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BMPOpenPermissionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The inflated layout is attached to this view, so every later findViewById call here can
        // reach its children.
        inflate(getContext(), R.layout.mkt_hk_bmp_login_expand_view,this);
        // This makes close fold the panel by default; a later setCloseListener call replaces the
        // handler, and the panel then no longer folds itself.
        setCloseListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setExpandStatus(false);
            }
        });
    }

    public BMPOpenPermissionView setTitle(String title) {
        TextView titleView = findViewById(R.id.tv_bmp_lv2);
        titleView.setText(title);
        return this;
    }

    public BMPOpenPermissionView setDesc(String desc) {
        TextView titleView = findViewById(R.id.tv_bmp_desc);
        titleView.setText(desc);
        return this;
    }

    public BMPOpenPermissionView setLoginText(String text) {
        TextView titleView = findViewById(R.id.tv_bmp_login);
        titleView.setText(text);
        return this;
    }

    public BMPOpenPermissionView setWholeClickListener(OnClickListener listener) {
        findViewById(R.id.cl_bmp_unfold).setOnClickListener(listener);
        return this;
    }

    public BMPOpenPermissionView setCloseListener(OnClickListener listener) {
        findViewById(R.id.iv_bmp_close).setOnClickListener(listener);
        return this;
    }

    /**
     * Only the fold text gets this handler, and nothing in this class expands the panel, so this
     * listener is where a caller can call setExpandStatus(true).
     */
    public BMPOpenPermissionView setFoldText(String text,OnClickListener listener) {
        TextView tv = findViewById(R.id.tv_bmp_fold);
        tv.setText(text);
        tv.setOnClickListener(listener);
        return this;
    }

    public BMPOpenPermissionView setExpandStatus(boolean isExpand) {
        View foldTextContainer = findViewById(R.id.tv_bmp_fold);
        View unfoldContainer = findViewById(R.id.cl_bmp_unfold);
        foldTextContainer.setVisibility(isExpand ? GONE : VISIBLE);
        unfoldContainer.setVisibility(isExpand ? VISIBLE : GONE);
        return this;
    }
}
