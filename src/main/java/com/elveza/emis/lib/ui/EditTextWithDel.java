/*
 * Text field that shows a clear icon as its right compound drawable and empties the text when that
 * area is tapped. Text changes and focus changes both call setDeleteIconVisibility, which swaps
 * only the right drawable and records the state in deleteIconVisible. onTouchEvent tests the tap
 * position against the right padding area, and reSkin reloads the icon and reapplies it if shown.
 * The view registers with a hosting BaseSkinActivity only while attached to a window.
 */
package com.elveza.emis.lib.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinAware;
import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class EditTextWithDel extends AppCompatEditText implements SkinAware {

    /**
     * Resource id from the deleteIcon attribute; 0 means none was given and the built-in
     * ic_et_delete drawable is used.
     */
    private int deleteIconResId;

    private Drawable deleteIcon;
    /**
     * Tracks whether deleteIcon is currently set as the right drawable; starts false.
     */
    private boolean deleteIconVisible;

    public EditTextWithDel(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public EditTextWithDel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.EditTextWithDel);
            deleteIconResId = t.getResourceId(R.styleable.EditTextWithDel_deleteIcon, 0);
            t.recycle();
        }

        if (deleteIconResId == 0) {
            deleteIcon = SkinManager.getInstance().getDrawable(R.drawable.ic_et_delete);
        } else {
            deleteIcon = SkinManager.getInstance().getDrawable(deleteIconResId);
        }

        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the icon whenever the text is non-empty, regardless of focus; only the
                // focus listener hides it once focus leaves.
                setDeleteIconVisibility(length() > 0);
            }
        });

        this.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setDeleteIconVisibility(hasFocus && length() > 0);
            }
        });
    }

    private void setDeleteIconVisibility(boolean visible) {
        // Returning early when nothing changed avoids resetting the drawables on every keystroke.
        if (deleteIconVisible == visible)
            return;

        // The left, top and bottom drawables (indexes 0, 1 and 3) are kept so that only the right
        // slot changes. Intrinsic bounds give deleteIcon the size that onTouchEvent later reads.
        Drawable[] drawables = getCompoundDrawables();
        if (visible) {
            setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], deleteIcon, drawables[3]);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], null, drawables[3]);
        }

        deleteIconVisible = visible;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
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

    @Override
    public void reSkin(SkinTheme theme) {
        if (deleteIconResId == 0) {
            deleteIcon = SkinManager.getInstance().getDrawable(R.drawable.ic_et_delete);
        } else {
            deleteIcon = SkinManager.getInstance().getDrawable(deleteIconResId);
        }
        if (deleteIconVisible) {
            // 显示中的删除图标需重新设置才会换肤
            Drawable[] drawables = getCompoundDrawables();
            setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], deleteIcon, drawables[3]);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (deleteIcon != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    int eventX = (int) event.getX();
                    // The tappable band runs from where the right compound drawable area starts to
                    // the inner edge of the right padding. For example, width 300, paddingRight 10
                    // and totalPaddingRight 50 give x in 250..290.
                    int startX = getWidth() - getTotalPaddingRight();
                    int endX = getWidth() - getPaddingRight();
                    boolean horizontalOnArea = eventX >= startX && eventX <= endX;

                    int eventY = (int) event.getY();
                    int deleteIconHeight = deleteIcon.getBounds().height();
                    // The icon is taken as vertically centred: a height of 100 and an icon height
                    // of 40 give y in 30..70.
                    int startY = (getHeight() - deleteIconHeight) / 2;
                    int endY = startY + deleteIconHeight;
                    boolean verticalOnArea = eventY >= startY && eventY <= endY;

                    if (horizontalOnArea && verticalOnArea) {
                        // The text is cleared, and the event still goes to super so the base class
                        // handles the same touch.
                        setText("");
                    }
                    break;
            }
        }
        return super.onTouchEvent(event);
    }
}
