/*
 * Builds a bar of fixed height entirely in code from the constructor. setupTitleBar adds three
 * buttons, a vertical title container holding the title text, and a divider. It then paints them
 * once from the SkinManager instance. Callers change the bar through chainable setters that return
 * the bar itself; setting right text or a right drawable also makes that button visible. While
 * attached to a BaseSkinActivity, the bar adds itself to that activity's custom views and removes
 * itself on detach. reSkin repaints from whatever theme it is given, re-reading dividerColorRes
 * and leftDrawableRes, so setters that change those keep the fields current.
 */
package com.elveza.emis.lib.ui.titlebar;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatCheckedTextView;

import com.elveza.emis.lib.ui.R;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinChangeable;
import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * Base of the app's title bars: a left button (back by default), a centred title container, a
 * right button and a second right button left of it, and a divider line at the bottom. The
 * colours follow the current skin.
 */
public abstract class EMBaseTitleBar extends RelativeLayout implements SkinChangeable {

    protected LinearLayout titleContainer;
    protected AppCompatCheckedTextView titleCtv;
    private AppCompatCheckedTextView leftCtv;
    private AppCompatCheckedTextView rightCtv;
    private AppCompatCheckedTextView rightSecondaryCtv;
    private View divider;
    @ColorRes
    private int dividerColorRes = R.color.em_skin_color_10;
    @DrawableRes
    private int leftDrawableRes = R.drawable.selector_title_bar_back;

    public EMBaseTitleBar(Context context) {
        this(context, null);
    }

    public EMBaseTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * setupTitleBar is called from here, so a subclass override runs before that subclass's own
     * field initialisers. Any field the override sets must have no initialiser, or the initialiser
     * would overwrite it afterwards.
     */
    public EMBaseTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupTitleBar();
    }

    /** Builds the bar's views; subclasses add theirs after calling super. */
    protected void setupTitleBar() {
        // The minimum height also becomes the bar's exact height in onMeasure when the parent
        // passes an AT_MOST spec.
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.titlebar_height));
        // At density 2.0 this is 24 px of horizontal padding on each side of a button.
        int padding = dp(12);

        leftCtv = newCtv();
        leftCtv.setPadding(padding, 0, padding, 0);
        LayoutParams leftLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftLp.addRule(ALIGN_PARENT_LEFT);
        addView(leftCtv, leftLp);

        rightCtv = newCtv();
        // The id is needed as the anchor of the LEFT_OF rule below, which places the second right
        // button next to this one.
        rightCtv.setId(R.id.ctv_em_titlebar_right);
        rightCtv.setPadding(padding, 0, padding, 0);
        // Both right buttons start hidden: setRightText and the setRightDrawable methods show this
        // one, and setRightSecondaryDrawable shows the second.
        rightCtv.setVisibility(GONE);
        LayoutParams rightLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightLp.addRule(ALIGN_PARENT_RIGHT);
        addView(rightCtv, rightLp);

        rightSecondaryCtv = newCtv();
        // There is no right padding, so the gap to the right button comes from that button's own
        // left padding; setRightSecondaryDrawablePaddingRight can add one.
        rightSecondaryCtv.setPadding(padding, 0, 0, 0);
        rightSecondaryCtv.setVisibility(GONE);
        LayoutParams secondLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        secondLp.addRule(LEFT_OF, R.id.ctv_em_titlebar_right);
        addView(rightSecondaryCtv, secondLp);

        // The container is added after the buttons, so it draws above them where they overlap. It
        // is centred in the whole bar, not between the buttons.
        titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.VERTICAL);
        titleContainer.setGravity(Gravity.CENTER);
        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        titleLp.addRule(CENTER_IN_PARENT);
        addView(titleContainer, titleLp);
        titleCtv = newCtv();
        titleCtv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleCtv.setSingleLine(true);
        // The title text is the container's first child; anything added later to this vertical
        // container goes below it.
        titleContainer.addView(titleCtv);

        divider = new View(getContext());
        // Height is 1 pixel, not 1 dp, so the line stays one pixel thick at every density.
        LayoutParams dividerLp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        dividerLp.addRule(ALIGN_PARENT_BOTTOM);
        addView(divider, dividerLp);

        // This runs last because reSkin touches every view built above; a subclass's reSkin
        // override also runs here, before its own setup code after super.
        reSkin(SkinManager.getInstance());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content: the bar's own height, not all the room its parent offers
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            // Example: inside a parent offering AT_MOST 800 px, the bar takes exactly its minimum
            // height instead. EXACTLY and UNSPECIFIED specs pass through unchanged.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(getMinimumHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private AppCompatCheckedTextView newCtv() {
        AppCompatCheckedTextView ctv = new AppCompatCheckedTextView(getContext());
        ctv.setGravity(Gravity.CENTER);
        ctv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        return ctv;
    }

    protected int dp(int value) {
        // Rounds to the nearest pixel: 12 dp at density 1.5 gives 18 px, and 15 dp at 0.75 gives
        // 11.25, rounded to 11.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    @Override
    public void reSkin(SkinTheme theme) {
        setBackgroundColor(theme.getColor(R.color.title_bar_bg));
        int textColor = theme.getColor(R.color.title_bar_text);
        titleCtv.setTextColor(textColor);
        leftCtv.setTextColor(textColor);
        rightCtv.setTextColor(textColor);
        rightSecondaryCtv.setTextColor(textColor);
        divider.setBackgroundColor(theme.getColor(dividerColorRes));
        // Skipped once a drawable was set directly, so a custom left icon is not replaced by the
        // theme's version of the default back icon.
        if (leftDrawableRes != 0) {
            setLeftCompound(theme.getDrawable(leftDrawableRes));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a BaseSkinActivity context is registered; in any other context, the bar keeps the
        // colours painted in setupTitleBar.
        if (getContext() instanceof BaseSkinActivity) {
            ((BaseSkinActivity) getContext()).addCustomView(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The removal comes before super, mirroring the add that follows super in
        // onAttachedToWindow.
        if (getContext() instanceof BaseSkinActivity) {
            ((BaseSkinActivity) getContext()).removeCustomView(this);
        }
        super.onDetachedFromWindow();
    }

    public AppCompatCheckedTextView getLeftCtv() {
        return leftCtv;
    }

    public AppCompatCheckedTextView getRightCtv() {
        return rightCtv;
    }

    public AppCompatCheckedTextView getRightSecondaryCtv() {
        return rightSecondaryCtv;
    }

    public AppCompatCheckedTextView getTitleCtv() {
        return titleCtv;
    }

    public EMBaseTitleBar setTitleText(CharSequence text) {
        // Makes the title visible again if addCustomTitleBarView hid it; any custom views stay in
        // the container below it.
        titleCtv.setVisibility(VISIBLE);
        titleCtv.setText(text);
        return this;
    }

    /** Shows {@code drawable} right of the title text. */
    public EMBaseTitleBar setTitleDrawable(Drawable drawable) {
        // Leaves a 4 dp gap between the text and the drawable.
        titleCtv.setCompoundDrawablePadding(dp(4));
        titleCtv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        return this;
    }

    public EMBaseTitleBar setTitleCtvOnClickListener(OnClickListener listener) {
        titleCtv.setOnClickListener(listener);
        return this;
    }

    public EMBaseTitleBar setTitleTextBold() {
        titleCtv.setTypeface(Typeface.DEFAULT_BOLD);
        return this;
    }

    /** Inflates {@code layoutRes} into the title container in place of the title text. */
    public View addCustomTitleBarView(int layoutRes) {
        // The title text is hidden, not removed, so setTitleText can bring it back. Repeated calls
        // stack further views below each other.
        titleCtv.setVisibility(GONE);
        // With attachToRoot false, the inflated root gets LayoutParams for the container from its
        // XML and is itself returned, then added explicitly.
        View view = LayoutInflater.from(getContext()).inflate(layoutRes, titleContainer, false);
        titleContainer.addView(view);
        return view;
    }

    public EMBaseTitleBar setLeftText(CharSequence text) {
        leftCtv.setText(text);
        return this;
    }

    public EMBaseTitleBar setLeftDrawable(Drawable drawable) {
        // Clears the resource so reSkin keeps this drawable instead of reloading the default back
        // icon.
        leftDrawableRes = 0;
        setLeftCompound(drawable);
        return this;
    }

    public EMBaseTitleBar setLeftDrawable(@DrawableRes int resId) {
        // A resId of 0 passes null, which removes the left icon.
        return setLeftDrawable(resId == 0 ? null : getResources().getDrawable(resId, null));
    }

    /** Shows the drawable {@code resId} on the left button at {@code widthDp} x {@code heightDp}. */
    public EMBaseTitleBar setLeftDrawable(@DrawableRes int resId, int widthDp, int heightDp) {
        Drawable drawable = getResources().getDrawable(resId, null);
        // setCompoundDrawables keeps these explicit bounds. For example, 24 x 24 dp at density 3
        // gives 72 x 72 px.
        drawable.setBounds(0, 0, dp(widthDp), dp(heightDp));
        // Set to 0 so reSkin does not replace this sized drawable with the themed one.
        leftDrawableRes = 0;
        leftCtv.setCompoundDrawables(drawable, null, null, null);
        return this;
    }

    private void setLeftCompound(Drawable drawable) {
        // Sizes the drawable to its intrinsic size; null removes the left icon.
        leftCtv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    public EMBaseTitleBar setLeftCtvOnClickListener(OnClickListener listener) {
        leftCtv.setOnClickListener(listener);
        return this;
    }

    public EMBaseTitleBar setRightText(CharSequence text) {
        rightCtv.setText(text);
        showRightCtv();
        return this;
    }

    public EMBaseTitleBar setRightDrawable(Drawable drawable) {
        rightCtv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        showRightCtv();
        return this;
    }

    public EMBaseTitleBar setRightDrawable(@DrawableRes int resId) {
        return setRightDrawable(getResources().getDrawable(resId, null));
    }

    /** Shows the drawable {@code resId} on the right button at {@code widthDp} x {@code heightDp}. */
    public EMBaseTitleBar setRightDrawable(@DrawableRes int resId, int widthDp, int heightDp) {
        return setRightDrawable(getResources().getDrawable(resId, null), widthDp, heightDp);
    }

    /** Shows {@code drawable} on the right button at {@code widthDp} x {@code heightDp}. */
    public EMBaseTitleBar setRightDrawable(Drawable drawable, int widthDp, int heightDp) {
        // The bounds are set on the passed drawable object itself before it is handed to the
        // button.
        drawable.setBounds(0, 0, dp(widthDp), dp(heightDp));
        rightCtv.setCompoundDrawables(drawable, null, null, null);
        showRightCtv();
        return this;
    }

    public EMBaseTitleBar setRightCtvOnClickListener(OnClickListener listener) {
        rightCtv.setOnClickListener(listener);
        return this;
    }

    public EMBaseTitleBar showRightCtv() {
        rightCtv.setVisibility(VISIBLE);
        return this;
    }

    public EMBaseTitleBar hiddenRightCtv() {
        rightCtv.setVisibility(GONE);
        return this;
    }

    public EMBaseTitleBar setRightSecondaryDrawable(Drawable drawable) {
        rightSecondaryCtv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        rightSecondaryCtv.setVisibility(VISIBLE);
        return this;
    }

    public EMBaseTitleBar setRightSecondaryDrawablePaddingRight(int paddingDp) {
        // Keeps the current left padding (12 dp from setup) and replaces only the right padding;
        // top and bottom become 0.
        rightSecondaryCtv.setPadding(rightSecondaryCtv.getPaddingLeft(), 0, dp(paddingDp), 0);
        return this;
    }

    public EMBaseTitleBar setRightSecondaryCtvOnClickListener(OnClickListener listener) {
        rightSecondaryCtv.setOnClickListener(listener);
        return this;
    }

    public EMBaseTitleBar hiddenRightSecondaryCtv() {
        rightSecondaryCtv.setVisibility(GONE);
        return this;
    }

    /** Colours the bottom divider with the current skin's variant of {@code colorRes}. */
    public EMBaseTitleBar setDividerColor(@ColorRes int colorRes) {
        // Stored so that the next reSkin repaints the divider with that theme's variant of the
        // colour.
        dividerColorRes = colorRes;
        divider.setBackgroundColor(SkinManager.getInstance().getColor(colorRes));
        return this;
    }
}
