/*
 * Shows a small popup tip above an anchor view for an account key, unless it was already dismissed
 * for that key or any HK trade user exists. show() dismisses the caller's previous window and
 * stores the key in a static field. It then checks the preference flag and the HK user map, and
 * reuses or creates the window before binding a listener. Tapping the tip forwards a click to the
 * anchor. Tapping close writes the "shown" flag. Positioning waits for the anchor's first real
 * layout and is then computed from its screen location.
 */
package com.elveza.android.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

import java.util.LinkedHashMap;

public class FirstTradeTipWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Callbacks fired by onClick before the popup dismisses itself; bindAndShow installs the only
     * implementation.
     */
    private interface TipListener {
        void onTipClicked();

        void onCloseClicked();
    }

    /**
     * Static, so it is shared by every instance: markShown on any window writes the flag for the
     * key passed to the most recent show call.
     */
    private static String accountKey = "";
    private TipListener listener;

    private TextView tipView;

    /**
     * Private, so instances come only from show(); the close icon and the tip text both route taps
     * to onClick.
     */
    private FirstTradeTipWindow(Context context) {
        super(context);

        View view = View.inflate(context, R.layout.mkt_stock_item_first_trade_window, null);
        ImageView iv = view.findViewById(R.id.iv_close);
        iv.setOnClickListener(this);
        tipView = view.findViewById(R.id.tv_tip);
        tipView.setOnClickListener(this);
        setContentView(view);

        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));

        // Wrap-content sizing makes the popup exactly as large as the inflated layout.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        // Close tap: the bound listener records the tip as shown, so it won't appear again for
        // this key. Tip tap only dismisses and clicks the anchor, so the tip can reappear on a
        // later show.
        if (v.getId() == R.id.iv_close) {
            if (listener != null) {
                listener.onCloseClicked();
            }

            dismiss();
        } else if (v.getId() == R.id.tv_tip) {
            if (listener != null) {
                listener.onTipClicked();
            }

            dismiss();
        }
    }

    /**
     * Positions the popup's top-left at the anchor's horizontal centre minus 25dp and 38dp above
     * its top. Example at density 2 with an anchor at screen (100, 500) and width 200: x = 100 +
     * 100 − 50 = 150, y = 500 − 76 = 424.
     */
    @SuppressLint("RtlHardcoded")
    public void showAt(final View anchor) {
        anchor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A zero width means the anchor is not laid out yet; the listener stays registered
                // until a later layout pass reports a real width.
                if (anchor.getWidth() > 0) {
                    // only  call one time
                    anchor.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    int[] location = new int[2];
                    anchor.getLocationOnScreen(location);
                    int y = location[1] - DensityUtil.dpToPx(38);
                    int x = location[0] + anchor.getWidth() / 2 - DensityUtil.dpToPx(25);
                    showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, x, y);
                }
            }
        });
    }

    private void setListener(TipListener listener) {
        this.listener = listener;
    }

    private void markShown() {
        PreferenceUtil.putBoolean("hasShownStockItemOpenAccountTip" + accountKey, true);
    }

    /**
     * After this, show() with the same account key returns early without displaying anything.
     */
    public void dismissWithMark() {
        dismiss();
        markShown();
    }

    /**
     * Returns the passed-in window unchanged, possibly null and already dismissed, when the tip
     * was marked shown or any HK user exists. Callers should keep the returned reference and pass
     * it back on the next call.
     */
    public static FirstTradeTipWindow show(View anchor, String sAccountKey, FirstTradeTipWindow form) {
        // The old window is dismissed before any check, so even a suppressed call hides a
        // previously visible tip.
        if (form != null) {
            form.dismiss();
        }

        accountKey = sAccountKey;
        if (PreferenceUtil.getBoolean("hasShownStockItemOpenAccountTip" + accountKey, false)) {
            return form;
        }

        LinkedHashMap<String, HkUser> userHashMap = HkTradeAccountManager.getInstance().getUserHashMap();
        // Any logged-in HK trade user suppresses the tip; only a null or empty map lets it show.
        if (userHashMap != null && !userHashMap.isEmpty()) {
            return form;
        }

        if (form == null) {
            form = new FirstTradeTipWindow(anchor.getContext());
        }
        bindAndShow(anchor, form);
        return form;
    }

    /**
     * Rebinds the listener on every call. Posting defers showAt until the current UI message
     * finishes, so the anchor can be attached before its tree observer is used.
     */
    private static void bindAndShow(final View anchor, final FirstTradeTipWindow window) {
        window.setListener(new TipListener() {
            @Override
            public void onTipClicked() {
                anchor.performClick();
            }

            @Override
            public void onCloseClicked() {
                window.markShown();
            }
        });
        anchor.post(new Runnable() {
            @Override
            public void run() {
                window.showAt(anchor);
            }
        });
    }
}
