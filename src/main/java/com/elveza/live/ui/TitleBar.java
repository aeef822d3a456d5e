/*
 * Builds a bar out of views created in code inside a FrameLayout: a left row with two text
 * buttons, a centred column with a title of up to two lines and a subtitle hidden while empty, a
 * right row of action buttons, and a thin divider along the bottom. The three rows are barHeight
 * tall and pinned to the top, while onMeasure sets the bar's own height to barHeight plus vertical
 * padding, so immersive top padding pushes the rows below the status bar. Actions are TextViews
 * tagged with their Action object, which is how isActionExist finds them.
 */
package com.elveza.live.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * The title bar of the live pages: a back button and a second left button, a centred title with
 * an optional subtitle, a row of actions on the right and a divider at the bottom.
 */
public class TitleBar extends FrameLayout {

    /** A button on the right side of the bar: a text or an icon and what a click does. */
    public interface Action {
        /**
         * Shown only when it is neither null nor empty.
         */
        String getText();

        /**
         * Drawable resource id drawn left of the text; 0 means no icon.
         */
        int getDrawable();

        /**
         * Called with the clicked action view.
         */
        void performAction(View view);
    }

    private final TextView leftText;
    private final TextView subLeftText;
    private final TextView titleText;
    private final TextView subTitleText;
    private final LinearLayout actionLayout;
    private final View divider;
    /**
     * A resolved colour value, not a resource id; each action takes it when it is added.
     */
    private int actionTextColor = 0xFF333333;
    /**
     * 48 dp in pixels, for example 144 at density 3; the height of each row and the base of the
     * measured height.
     */
    private final int barHeight;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        barHeight = (int) (48 * density);
        int padding = (int) (12 * density);

        LinearLayout left = new LinearLayout(context);
        left.setGravity(Gravity.CENTER_VERTICAL);
        leftText = newText(context, 15, padding);
        // A third of the horizontal padding separates the back icon from its text: 12 px at
        // density 3.
        leftText.setCompoundDrawablePadding(padding / 3);
        subLeftText = newText(context, 15, padding);
        left.addView(leftText);
        left.addView(subLeftText);
        addView(left, new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight, Gravity.START | Gravity.TOP));

        LinearLayout center = new LinearLayout(context);
        center.setOrientation(LinearLayout.VERTICAL);
        center.setGravity(Gravity.CENTER);
        titleText = newText(context, 17, 0);
        // Overrides the single-line default from newText, so a long title wraps to a second line
        // and ends with an ellipsis after that.
        titleText.setSingleLine(false);
        titleText.setMaxLines(2);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        subTitleText = newText(context, 12, 0);
        subTitleText.setVisibility(GONE);
        center.addView(titleText);
        center.addView(subTitleText);
        addView(center, new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight, Gravity.CENTER_HORIZONTAL | Gravity.TOP));

        actionLayout = new LinearLayout(context);
        actionLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(actionLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight, Gravity.END | Gravity.TOP));

        divider = new View(context);
        // At least one pixel: at density 1.5 half a dp is 0.75, which truncates to 0 and becomes
        // 1.
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, (int) (0.5f * density)), Gravity.BOTTOM));
    }

    private static TextView newText(Context context, int sizeSp, int padding) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setPadding(padding, 0, padding, 0);
        return view;
    }

    /** Immersive bars reach under the status bar and pad their content below it. */
    public void setImmersive(boolean immersive) {
        int top = 0;
        if (immersive) {
            // The platform dimen for the status bar height, looked up by name; when it is missing,
            // the top padding stays 0.
            int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
            top = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        }
        // Only the top padding changes; left, right and bottom are kept.
        setPadding(getPaddingLeft(), top, getPaddingRight(), getPaddingBottom());
    }

    public void setDividerColor(int color) {
        divider.setBackgroundColor(color);
    }

    public void setLeftImageResource(int resId) {
        leftText.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    /** Shows the second image over the first with the given alpha (0..255), the first fading out. */
    public void setLeftLayerImage(int bottomRes, int topRes, int alpha) {
        Drawable bottom = ContextCompat.getDrawable(getContext(), bottomRes);
        Drawable top = ContextCompat.getDrawable(getContext(), topRes);
        if (bottom == null || top == null) {
            return;
        }
        // mutate gives each drawable its own state, so the alpha set here does not change other
        // uses of the same resources.
        bottom = bottom.mutate();
        top = top.mutate();
        // The two alphas always sum to 255: alpha 64 leaves the bottom image at 191.
        bottom.setAlpha(255 - alpha);
        top.setAlpha(alpha);
        // Later layers draw on top, so topRes covers bottomRes.
        LayerDrawable layers = new LayerDrawable(new Drawable[]{bottom, top});
        leftText.setCompoundDrawablesWithIntrinsicBounds(layers, null, null, null);
    }

    public void setLeftText(CharSequence text) {
        leftText.setText(text);
    }

    public void setLeftTextColor(int color) {
        leftText.setTextColor(color);
    }

    public void setLeftVisible(int visibility) {
        leftText.setVisibility(visibility);
    }

    public void setLeftClickListener(OnClickListener listener) {
        leftText.setOnClickListener(listener);
    }

    public void setSubLeftText(CharSequence text) {
        subLeftText.setText(text);
    }

    public void setSubLeftTextColor(int color) {
        subLeftText.setTextColor(color);
    }

    public void setSubLeftVisible(int visibility) {
        subLeftText.setVisibility(visibility);
    }

    public void setSubLeftClickListener(OnClickListener listener) {
        subLeftText.setOnClickListener(listener);
    }

    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }

    public void setTitle(int resId) {
        titleText.setText(resId);
    }

    public void setCenterTitle(CharSequence title) {
        titleText.setText(title);
    }

    public void setSubTitle(CharSequence subTitle) {
        subTitleText.setText(subTitle);
        // Null or empty hides the subtitle, leaving the title alone in the centre column.
        subTitleText.setVisibility(TextUtils.isEmpty(subTitle) ? GONE : VISIBLE);
    }

    public void setTitleColor(int color) {
        titleText.setTextColor(color);
    }

    public void setSubTitleColor(int color) {
        subTitleText.setTextColor(color);
    }

    public void setTitleTypeFace(Typeface typeface) {
        titleText.setTypeface(typeface);
    }

    /** Colour resource of the action texts, applied to the actions present and to later ones. */
    public void setActionTextColor(int colorRes) {
        actionTextColor = ContextCompat.getColor(getContext(), colorRes);
        for (int i = 0; i < actionLayout.getChildCount(); i++) {
            View child = actionLayout.getChildAt(i);
            // Only addAction adds to this row, so each child is an action view and all current
            // actions are recoloured.
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(actionTextColor);
            }
        }
    }

    public void addAction(Action action) {
        // Appends after the existing actions.
        addAction(action, actionLayout.getChildCount());
    }

    public void addAction(final Action action, int index) {
        TextView view = newText(getContext(), 15, (int) (12 * getResources().getDisplayMetrics().density));
        // The tag ties the view to its Action for isActionExist.
        view.setTag(action);
        view.setTextColor(actionTextColor);
        if (action.getDrawable() != 0) {
            view.setCompoundDrawablesWithIntrinsicBounds(action.getDrawable(), 0, 0, 0);
        }
        // With an empty text the view shows only the icon.
        if (!TextUtils.isEmpty(action.getText())) {
            view.setText(action.getText());
        }
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action.performAction(v);
            }
        });
        // The index counts the views already in the row; 0 puts the action first, and a value
        // above the count throws.
        actionLayout.addView(view, index, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public boolean isActionExist(Action action) {
        for (int i = 0; i < actionLayout.getChildCount(); i++) {
            // Compares by reference, so an equal but different Action object is not found.
            if (actionLayout.getChildAt(i).getTag() == action) {
                return true;
            }
        }
        return false;
    }

    public void removeAllActions() {
        actionLayout.removeAllViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's height request: with 48 dp at density 3 and 72 px of status bar
        // padding, the bar measures 216 px.
        int height = barHeight + getPaddingTop() + getPaddingBottom();
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
