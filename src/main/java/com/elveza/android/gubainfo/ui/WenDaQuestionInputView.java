/*
 * Builds in code, from top to bottom, the normal tool bar, the private tool bar, a bounty-amount
 * line, a face panel and a blank area; only the normal bar starts visible. setQANormalShow and
 * setQAPrivateShow switch between the two bars. showFace, showKeyBoardBack and hideBottom switch
 * the lower area and keep at most one of the face panel and the blank area visible. Both bars
 * share the stock and face listeners, while the @ and bounty buttons exist only on the normal bar.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.util.display.DensityUtil;

/**
 * Tool bar under the question editor. The normal form has stock, @, face and bounty buttons; the
 * private form (a question to one answerer) has stock and face buttons and shows its fixed
 * bounty. Below the bar one of the face panel, a blank keyboard-sized area or the bounty amount
 * is shown.
 */
public class WenDaQuestionInputView extends LinearLayout {

    /**
     * After either set*Show call exactly one of the two bars is visible; the constructor starts
     * with the normal one.
     */
    private final LinearLayout normalLayout;
    private final LinearLayout privateLayout;
    private final TextView btnStock;
    private final TextView btnAt;
    private final TextView btnFace;
    private final TextView btnBounty;
    private final TextView btnPrivateStock;
    private final TextView btnPrivateFace;
    private final TextView txtPrivateBounty;
    private final TextView txtBountyAmount;
    private final FaceView faceView;
    /**
     * An empty view that only reserves height; like the face panel, it starts at 220dp.
     */
    private final View keyboardBack;

    public WenDaQuestionInputView(Context context) {
        this(context, null);
    }

    public WenDaQuestionInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        normalLayout = bar(context);
        btnStock = button(context, normalLayout, "$");
        btnAt = button(context, normalLayout, "@");
        btnFace = button(context, normalLayout, ":)");
        // Starts with only the currency sign; showBountyAmount later appends the amount.
        btnBounty = button(context, normalLayout, "\u00A5");
        addView(normalLayout);

        privateLayout = bar(context);
        btnPrivateStock = button(context, privateLayout, "$");
        btnPrivateFace = button(context, privateLayout, ":)");
        // Built with the button helper but never given a listener; it only shows the text set by
        // showPrivateBountyAmount.
        txtPrivateBounty = button(context, privateLayout, "");
        privateLayout.setVisibility(GONE);
        addView(privateLayout);

        txtBountyAmount = new TextView(context);
        txtBountyAmount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        txtBountyAmount.setTextColor(0xFFE8380D);
        txtBountyAmount.setGravity(Gravity.CENTER);
        txtBountyAmount.setVisibility(GONE);
        addView(txtBountyAmount, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(36f)));

        faceView = new FaceView(context);
        faceView.setVisibility(GONE);
        addView(faceView, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(220f)));

        keyboardBack = new View(context);
        keyboardBack.setVisibility(GONE);
        addView(keyboardBack, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(220f)));
    }

    private static LinearLayout bar(Context context) {
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(44f)));
        return bar;
    }

    /**
     * Zero width with weight 1 makes the buttons split their bar evenly: four ways on the normal
     * bar and three on the private one.
     */
    private static TextView button(Context context, LinearLayout bar, String label) {
        TextView button = new TextView(context);
        button.setText(label);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(0xFF333333);
        bar.addView(button, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return button;
    }

    /**
     * One listener serves both stock buttons, so it fires from whichever bar is visible.
     */
    public void setOnBtnStockClickListener(OnClickListener listener) {
        btnStock.setOnClickListener(listener);
        btnPrivateStock.setOnClickListener(listener);
    }

    public void setOnBtnAtClickListener(OnClickListener listener) {
        btnAt.setOnClickListener(listener);
    }

    public void setOnBtnFaceClickListener(OnClickListener listener) {
        btnFace.setOnClickListener(listener);
        btnPrivateFace.setOnClickListener(listener);
    }

    public void setOnBtnBountyClickListener(OnClickListener listener) {
        btnBounty.setOnClickListener(listener);
    }

    public void setOnItemFaceClickListener(FaceView.OnItemFaceClickListener listener) {
        faceView.setOnItemFaceClickListener(listener);
    }

    /**
     * Covers only the four normal-bar buttons; the private bar has its own setter.
     */
    public void setNormalLayoutBtnEnable(boolean enable) {
        btnStock.setEnabled(enable);
        btnAt.setEnabled(enable);
        btnFace.setEnabled(enable);
        btnBounty.setEnabled(enable);
    }

    public void setPrivateLayoutBtnEnable(boolean enable) {
        btnPrivateStock.setEnabled(enable);
        btnPrivateFace.setEnabled(enable);
    }

    public void setQANormalShow() {
        normalLayout.setVisibility(VISIBLE);
        privateLayout.setVisibility(GONE);
    }

    public void setQAPrivateShow() {
        normalLayout.setVisibility(GONE);
        privateLayout.setVisibility(VISIBLE);
    }

    /**
     * Writes the same text to the bounty button and to the amount line, and null money gives just
     * the currency sign; whether the amount line is visible is controlled separately by showBounty
     * and hideBounty.
     */
    public void showBountyAmount(String money) {
        btnBounty.setText("\u00A5" + (money == null ? "" : money));
        txtBountyAmount.setText("\u00A5" + (money == null ? "" : money));
    }

    public void showPrivateBountyAmount(String money) {
        txtPrivateBounty.setText("\u00A5" + (money == null ? "" : money));
    }

    public void showBounty() {
        txtBountyAmount.setVisibility(VISIBLE);
    }

    public void hideBounty() {
        txtBountyAmount.setVisibility(GONE);
    }

    public void setFaceViewHeight(int height) {
        setHeight(faceView, height);
    }

    public void setKeyboardBackHeight(int height) {
        setHeight(keyboardBack, height);
    }

    /**
     * Heights of 0 or less are ignored and leave the previous height (220dp at first); the params
     * reused here are the ones given when the view was added in the constructor.
     */
    private static void setHeight(View view, int height) {
        if (height <= 0) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = height;
        view.setLayoutParams(lp);
    }

    public void showFace() {
        keyboardBack.setVisibility(GONE);
        faceView.setVisibility(VISIBLE);
    }

    public void showKeyBoardBack() {
        faceView.setVisibility(GONE);
        keyboardBack.setVisibility(VISIBLE);
    }

    public void hideBottom() {
        faceView.setVisibility(GONE);
        keyboardBack.setVisibility(GONE);
    }

    /**
     * True only for the face panel; isBottomShowing also counts the blank area.
     */
    public boolean isFaceShowing() {
        return faceView.getVisibility() == VISIBLE;
    }

    public boolean isBottomShowing() {
        return faceView.getVisibility() == VISIBLE || keyboardBack.getVisibility() == VISIBLE;
    }
}
