/*
 * Builds and shows a full-screen promotional dialog with two action links and a close button,
 * filled from ad config entries when they exist. The private constructor inflates the layout,
 * wires it in setupViews and sets it as content, so create() only builds the dialog and show()
 * must be called to display it. show() then stretches the window to full size over a transparent
 * background. showFollowHint picks the feedback by type: 1 opens this dialog, 2 and -1 show a
 * toast, and any other type does nothing.
 */
package com.elveza.android.stockpick.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.stockpick.util.StockPickNavigator;
import com.elveza.android.util.ImageLoader;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.home.bean.HomePageData;
import com.elveza.home.config.AdConfigManager;
import com.vellebex.android.socialsdk.a.SocialToast;

/**
 * 选股关注提示弹窗
 */
public final class FollowHintDialog {

    /**
     * The one dialog this wrapper owns; every click listener reads its context and dismisses it.
     */
    private Dialog dialog;

    private FollowHintDialog(Context context) {
        dialog = new Dialog(context, R.style.dialog_full_screen);

        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.invest_layout_follow_hint, null);

        // A minimum size of Integer.MAX_VALUE makes the root ask for as much room as the window
        // allows instead of wrapping its content, so the layout covers the full-screen dialog.
        rootView.setMinimumWidth(Integer.MAX_VALUE);
        rootView.setMinimumHeight(Integer.MAX_VALUE);

        setupViews(rootView);

        dialog.setContentView(rootView);
    }

    private void setupViews(View rootView) {
        final ImageView adImage = (ImageView) rootView.findViewById(R.id.iv_ad);

        final TextView bindFundView = (TextView) rootView.findViewById(R.id.tv_bind_fund);
        final TextView openFundView = (TextView) rootView.findViewById(R.id.tv_open_fund);

        ImageView deleteView = (ImageView) rootView.findViewById(R.id.iv_delete);

        String adTitleIdRes = LocaleResources.getString("");
        // The underline flag is OR'ed into the current paint flags so flags already set, such as
        // anti-aliasing, are kept.
        openFundView.setPaintFlags(openFundView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        openFundView.setText(adTitleIdRes);

        AdConfigManager am = AdConfigManager.getInstance();

        // When no entry is found, the image and bind view keep their layout defaults, and the
        // click listener below receives a null adData.
        final HomePageData adData = am.getZTTZ().get("");
        if (adData != null) {
            // The bundled drawable is passed to the loader along with the remote image URL.
            ImageLoader.load(adData.getImageUrl(), adImage, R.drawable.invest_follow_hint_3_gifts);

            bindFundView.setText(adData.getTitle());
        }

        // When found, its title replaces the localized text set above; otherwise that text stays
        // on the open link.
        final HomePageData fundData = am.getZTTZ().get("");
        if (fundData != null) {
            openFundView.setText(fundData.getTitle());
        }

        // 绑定基金
        bindFundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigator gets the clicked view and the captured entry, and the dialog
                // closes after the call returns.
                StockPickNavigator.handleAdClick(dialog.getContext(), v, adData);

                dialog.dismiss();
            }
        });

        // 开通基金
        openFundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StockPickNavigator.handleAdClick(dialog.getContext(), v, fundData);
                dialog.dismiss();
            }
        });

        // The close button only dismisses, with no navigation.
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The only way to obtain an instance; nothing is visible until show() is called.
     */
    public static FollowHintDialog create(Context context) {
        return new FollowHintDialog(context);
    }

    public void show() {
        // The window is adjusted after show(); if getWindow() returns null, the early return
        // leaves the dialog at its theme's size.
        dialog.show();

        Window window = dialog.getWindow();
        if (window == null) return;

        WindowManager.LayoutParams wmLayoutParams = window.getAttributes();
        wmLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wmLayoutParams);
        // A transparent window background lets only the inflated layout draw, so the dialog's
        // default frame does not show behind it.
        window.setBackgroundDrawable(new ColorDrawable(dialog.getContext().getResources().getColor(R.color.transparent)));

        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exists only from API 21, hence the version check
        // before adding it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    /**
     * type 1 opens the dialog; type 2 shows one toast text; type -1 shows a toast whose text
     * depends on followed; the followed flag is read only for type -1.
     */
    public static void showFollowHint(Context context, int type, boolean followed) {
        if (type == 1) {
            create(context).show();
        } else if (type == 2) {
            String adTitle = LocaleResources.getString("");
            SocialToast.show(adTitle);
        } else if (type == -1) {
            String adTitle;
            if (followed) {
                adTitle = LocaleResources.getString("");
            } else {
                adTitle = LocaleResources.getString("");
            }

            SocialToast.show(adTitle);
        }
    }
}
