/*
 * Builds its own background from GradientDrawables: one for the normal state and, once selector
 * mode is on, pressed and selected ones combined in a StateListDrawable. The constructor reads
 * fill colours, stroke and corner radii from XML, turning on selector mode when any pressed or
 * selected value differs from the normal one, then applies colours, stroke and corners in turn.
 * Resource-id colours are resolved through SkinManager, and the view registers with a
 * BaseSkinActivity while attached so reSkin can reapply them after a theme change. The colour,
 * stroke and radius setters each store one value and reapply only their group.
 */
package com.elveza.emis.lib.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import com.elveza.core.intl.ui.EmTextView;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinCustomView;
import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 带有Shape特性的TextView
 **/
public class ShapeTextView extends EmTextView implements SkinCustomView {

    /**
     * Colour resource ids default to transparent, and the pressed and selected ones fall back to
     * the normal id when their attribute is absent.
     */
    private int solidColorResId = R.color.transparent;
    private int solidColor;
    private int solidPressedColorResId = R.color.transparent;
    private int solidPressedColor;
    private int solidSelectedColorResId = R.color.transparent;
    private int solidSelectedColor;
    private int strokeWidth;
    private int strokeColorResId = R.color.transparent;
    private int strokePressedColorResId = R.color.transparent;
    private int strokeSelectedColorResId = R.color.transparent;
    private int cornersRadius;
    /**
     * Per-corner radii in GradientDrawable order; non-null only when at least one corner differs
     * from cornersRadius, and then it takes precedence over it.
     */
    private float[] cornerRadii;

    private GradientDrawable solidDrawable;
    private GradientDrawable pressedDrawable;
    private GradientDrawable selectedDrawable;
    private StateListDrawable stateDrawable;
    // {pressed},{selected},{}
    private int[][] stateSets;
    private boolean hasSelector;

    public ShapeTextView(Context context) {
        this(context, null);
    }

    public ShapeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // stateSets must exist before setHasSelector, which may build the StateListDrawable from
        // it; this first call runs with hasSelector false and only creates and installs
        // solidDrawable.
        initStateSets();
        setHasSelector(hasSelector);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShapeTextView);
        readSolidColors(a);
        readStroke(a);
        readCorners(a);
        a.recycle();

        // Applying runs after all attributes are read, since each step needs the final hasSelector
        // to know whether the pressed and selected drawables exist.
        applyAll();
        applyHint();
        markLocaleChanged();
    }

    private void readSolidColors(TypedArray a) {
        solidColorResId = a.getResourceId(R.styleable.ShapeTextView_solid_color, solidColorResId);
        // Defaulting to the normal id means an unset pressed or selected colour leaves the ids
        // equal and selector mode off; solid_pressed_color set alone makes only the pressed id
        // differ, which is enough to turn it on.
        solidPressedColorResId = a.getResourceId(R.styleable.ShapeTextView_solid_pressed_color, solidColorResId);
        solidSelectedColorResId = a.getResourceId(R.styleable.ShapeTextView_solid_selected_color, solidColorResId);
        if (solidPressedColorResId != solidColorResId || solidSelectedColorResId != solidColorResId) {
            setHasSelector(true);
        }
    }

    private void readStroke(TypedArray a) {
        // Width stays 0 when no stroke_width is given.
        strokeWidth = a.getDimensionPixelSize(R.styleable.ShapeTextView_stroke_width, strokeWidth);
        strokeColorResId = a.getResourceId(R.styleable.ShapeTextView_stroke_color, strokeColorResId);
        strokePressedColorResId = a.getResourceId(R.styleable.ShapeTextView_stroke_pressed_color, strokeColorResId);
        strokeSelectedColorResId = a.getResourceId(R.styleable.ShapeTextView_stroke_selected_color, strokeColorResId);
        if (strokePressedColorResId != strokeColorResId || strokeSelectedColorResId != strokeColorResId) {
            setHasSelector(true);
        }
    }

    private void readCorners(TypedArray a) {
        // Each corner defaults to corners_radius; e.g. radius 8 with topLeft 0 yields
        // {0,0,8,8,8,8,8,8}, an x and y radius per corner in the order top-left, top-right,
        // bottom-right, bottom-left.
        cornersRadius = a.getDimensionPixelSize(R.styleable.ShapeTextView_corners_radius, cornersRadius);
        int topLeft = a.getDimensionPixelSize(R.styleable.ShapeTextView_corners_topLeftRadius, cornersRadius);
        int topRight = a.getDimensionPixelSize(R.styleable.ShapeTextView_corners_topRightRadius, cornersRadius);
        int bottomLeft = a.getDimensionPixelSize(R.styleable.ShapeTextView_corners_bottomLeftRadius, cornersRadius);
        int bottomRight = a.getDimensionPixelSize(R.styleable.ShapeTextView_corners_bottomRightRadius, cornersRadius);
        if (topLeft != cornersRadius || topRight != cornersRadius || bottomLeft != cornersRadius || bottomRight != cornersRadius) {
            float[] cornerRadii = new float[8];
            cornerRadii[0] = cornerRadii[1] = topLeft;
            cornerRadii[2] = cornerRadii[3] = topRight;
            cornerRadii[4] = cornerRadii[5] = bottomRight;
            cornerRadii[6] = cornerRadii[7] = bottomLeft;
            this.cornerRadii = cornerRadii;
        }
    }

    private void applyAll() {
        // A non-zero solidColor overrides the resource ids, and pressed/selected then take the
        // solidPressedColor and solidSelectedColor fields, or solidColor while those are 0. A value of 0 means unset, so a fully
        // transparent literal color falls back to the resources.
        if (solidColor != 0) {
            solidDrawable.setColor(solidColor);
            if (hasSelector) {
                pressedDrawable.setColor(solidPressedColor != 0 ? solidPressedColor : solidColor);
                selectedDrawable.setColor(solidSelectedColor != 0 ? solidSelectedColor : solidColor);
            }
        } else {
            // Resource ids are resolved through SkinManager on each call, which is why reSkin
            // reruns this method.
            solidDrawable.setColor(SkinManager.getInstance().getColor(solidColorResId));
            if (hasSelector) {
                pressedDrawable.setColor(SkinManager.getInstance().getColor(solidPressedColorResId));
                selectedDrawable.setColor(SkinManager.getInstance().getColor(solidSelectedColorResId));
            }
        }
    }

    private void applyHint() {
        // Applies the stroke to the existing drawables; stroke colours always come from resource
        // ids through SkinManager, with no literal-colour override.
        solidDrawable.setStroke(strokeWidth, SkinManager.getInstance().getColor(strokeColorResId));
        if (hasSelector) {
            pressedDrawable.setStroke(strokeWidth, SkinManager.getInstance().getColor(strokePressedColorResId));
            selectedDrawable.setStroke(strokeWidth, SkinManager.getInstance().getColor(strokeSelectedColorResId));
        }
    }

    private void markLocaleChanged() {
        // Applies corners; once cornerRadii is set, setCornersRadius changes the field but this
        // branch still uses the array.
        if (cornerRadii != null) {
            solidDrawable.setCornerRadii(cornerRadii);
            if (hasSelector) {
                pressedDrawable.setCornerRadii(cornerRadii);
                selectedDrawable.setCornerRadii(cornerRadii);
            }
        } else {
            solidDrawable.setCornerRadius(cornersRadius);
            if (hasSelector) {
                pressedDrawable.setCornerRadius(cornersRadius);
                selectedDrawable.setCornerRadius(cornersRadius);
            }
        }
    }

    /**
     * setSelected等标志是否要被应用
     *
     * @param hasSelector
     */
    public void setHasSelector(boolean hasSelector) {
        this.hasSelector = hasSelector;
        if (this.hasSelector) {
            // The pressed and selected drawables are created once and reused when selector mode is
            // switched off and on again; new ones have no colour, stroke or corners until
            // applyAll, applyHint and markLocaleChanged next run.
            if (stateDrawable == null) {
                if (solidDrawable == null) {
                    solidDrawable = new GradientDrawable();
                }
                pressedDrawable = new GradientDrawable();
                selectedDrawable = new GradientDrawable();

                stateDrawable = new StateListDrawable();
                stateDrawable.addState(stateSets[0], pressedDrawable);
                stateDrawable.addState(stateSets[1], selectedDrawable);
                stateDrawable.addState(stateSets[2], solidDrawable);
            }
            setBackgroundDrawable(stateDrawable);
        } else {
            // With selector mode off only the normal drawable is shown, so press and select states
            // do not change the background.
            if (solidDrawable == null) {
                solidDrawable = new GradientDrawable();
            }
            setBackgroundDrawable(solidDrawable);
        }
    }

    private void initStateSets() {
        stateSets = new int[3][];
        stateSets[0] = new int[]{android.R.attr.state_pressed};
        stateSets[1] = new int[]{android.R.attr.state_selected};
        stateSets[2] = new int[]{};
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        // Only colour-bearing parts are reapplied; corner radii do not depend on the skin.
        applyAll();
        applyHint();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers with the activity only while attached, paired with removeCustomView on detach;
        // views in other contexts are not registered.
        if (getContext() instanceof BaseSkinActivity) {
            ((BaseSkinActivity) getContext()).addCustomView(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getContext() instanceof BaseSkinActivity) {
            ((BaseSkinActivity) getContext()).removeCustomView(this);
        }
    }

    /**
     * 填充颜色资源id
     *
     * @param solidColorResId
     */
    public void setSolidColorResId(int solidColorResId) {
        // Has no visible effect while a non-zero solidColor is set, since applyAll prefers the
        // literal colour.
        this.solidColorResId = solidColorResId;
        applyAll();
    }

    /**
     * 设置填充颜色
     *
     * @param solidColor
     */
    public void setSolidColor(int solidColor) {
        // Passing 0 clears the literal colour and returns to the resource ids.
        this.solidColor = solidColor;
        applyAll();
    }

    /**
     * 填充颜色，按压态，资源id
     *
     * @param solidPressedColorResId
     */
    public void setSolidPressedColorResId(int solidPressedColorResId) {
        // Unlike the XML attribute, this does not turn on selector mode; setHasSelector(true) is
        // needed for the pressed colour to show.
        this.solidPressedColorResId = solidPressedColorResId;
        applyAll();
    }

    /**
     * 填充颜色，选择态，资源id
     *
     * @param solidSelectedColorResId
     */
    public void setSolidSelectedColorResId(int solidSelectedColorResId) {
        this.solidSelectedColorResId = solidSelectedColorResId;
        applyAll();
    }

    /**
     * 描边宽度
     *
     * @param strokeWidth
     */
    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        applyHint();
    }

    /**
     * 描边颜色资源id
     *
     * @param strokeColorResId
     */
    public void setStrokeColorResId(int strokeColorResId) {
        this.strokeColorResId = strokeColorResId;
        applyHint();
    }

    /**
     * 描边 按压颜色资源id
     *
     * @param strokePressedColorResId
     */
    public void setStrokePressedColorResId(int strokePressedColorResId) {
        this.strokePressedColorResId = strokePressedColorResId;
        applyHint();
    }

    /**
     * 描边 选择颜色资源id
     *
     * @param strokeSelectedColorResId
     */
    public void setStrokeSelectedColorResId(int strokeSelectedColorResId) {
        this.strokeSelectedColorResId = strokeSelectedColorResId;
        applyHint();
    }

    /**
     * 圆角大小
     *
     * @param cornersRadius
     */
    public void setCornersRadius(int cornersRadius) {
        // Ignored for drawing when per-corner radii were given in XML.
        this.cornersRadius = cornersRadius;
        markLocaleChanged();
    }
}
