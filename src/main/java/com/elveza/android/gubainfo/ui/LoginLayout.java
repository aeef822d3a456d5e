/*
 * Lays out a vertical, centered container holding a single button at least 120dp wide. A tap on
 * the button opens the account module through ModuleRouter, with an empty path string and an empty
 * Bundle. The host can pass an Activity with setActivity, and the click then starts from that
 * Activity instead of the view's own context.
 */
package com.elveza.android.gubainfo.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elveza.android.constants.ModuleNames;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.util.display.DensityUtil;

/**
 * Shown instead of a list that needs a signed-in user: a button that opens the sign-in page.
 */
public class LoginLayout extends LinearLayout {

    /**
     * Stays null until setActivity is called; while it is null, clicks start from getContext().
     */
    private Activity activity;

    public LoginLayout(Context context) {
        this(context, null);
    }

    public LoginLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        Button btnLogin = new Button(context);
        btnLogin.setMinWidth(DensityUtil.dpToPx(120f));
        btnLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context from = activity != null ? activity : getContext();
                ModuleRouter.open(from, ModuleNames.accountModule, "", new Bundle());
            }
        });
        addView(btnLogin, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
