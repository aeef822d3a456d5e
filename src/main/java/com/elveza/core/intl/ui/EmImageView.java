/*
 * Image view whose foreground and background drawables come from resource ids given by em_src_key
 * and em_bg_src_key. Each id is mapped through LocaleResources.getResourceId to a locale variant
 * and loaded through SkinManager. Every instance registers a locale listener that only sets a
 * flag; the drawables are resolved again the next time the window becomes visible. A drawable is
 * reapplied only when SkinManager returns a different object than the one held in srcDrawable or
 * bgDrawable.
 */
package com.elveza.core.intl.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.elveza.core.R;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.intl.LocaleManager;

import skin.lib.SkinManager;

public class EmImageView extends AppCompatImageView {

    /**
     * -1 marks "no key". It is the attribute default, the value the setters ignore, and the value
     * the apply methods skip.
     */
    private int srcKey = -1;
    private int bgSrcKey = -1;

    /**
     * Set by the locale listener, consumed and cleared in onWindowVisibilityChanged.
     */
    private boolean localeChanged = false;

    /**
     * The last drawables applied, compared by reference so an identical result skips
     * setImageDrawable or setBackground.
     */
    private Drawable srcDrawable;
    private Drawable bgDrawable;

    public EmImageView(Context context) {
        super(context);
        init(context, null);
    }

    public EmImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EmImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EmImageView);
            this.srcKey = ta.getResourceId(R.styleable.EmImageView_em_src_key, -1);
            this.bgSrcKey = ta.getResourceId(R.styleable.EmImageView_em_bg_src_key, -1);
            ta.recycle();
        }
        if (this.srcKey != -1) {
            applySrc();
        }
        if (this.bgSrcKey != -1) {
            applyBackground();
        }
        // Registered for every instance, whether or not a key was set. The bound method reference
        // keeps this view reachable from LocaleManager's listener list.
        LocaleManager.getInstance().addListener(this::markLocaleChanged);
    }

    private void markLocaleChanged() {
        this.localeChanged = true;
    }

    /**
     * -1 is ignored and the previous key stays. Any other id replaces the key and is applied at
     * once.
     */
    public void setSrcKey(int srcKey) {
        if (srcKey == -1) {
            return;
        }
        this.srcKey = srcKey;
        applySrc();
    }

    /**
     * Same contract as setSrcKey, applied to the background.
     */
    public void setBackgroundSrcKey(int bgSrcKey)
    {
        if (bgSrcKey == -1) {
            return;
        }
        this.bgSrcKey = bgSrcKey;
        applyBackground();
    }

    /**
     * Does work only when the window turns visible after a locale change; any other visibility
     * change leaves the drawables alone. Clearing the flag means later show events skip the lookup
     * until the next change.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        if (visibility == VISIBLE && localeChanged) {
            applySrc();
            applyBackground();
            localeChanged = false;
        }
    }

    /**
     * The -1 guard matters because onWindowVisibilityChanged calls this whether or not a key was
     * set. Example: a srcKey named logo resolves to logo_zhhant under the Traditional Chinese tag
     * if that drawable exists, and setImageDrawable runs only if SkinManager hands back a
     * different object than srcDrawable.
     */
    private void applySrc() {
        if (srcKey != -1) {
            Drawable drawable = SkinManager.getInstance().getDrawable(LocaleResources.getResourceId(srcKey));
            if (drawable != srcDrawable) {
                srcDrawable = drawable;
                setImageDrawable(srcDrawable);
            }
        }
    }

    /**
     * Mirrors applySrc for the background. bgDrawable is compared by reference so an unchanged
     * result is not set again.
     */
    private void applyBackground() {
        if (bgSrcKey != -1) {
            Drawable drawable = SkinManager.getInstance().getDrawable(LocaleResources.getResourceId(bgSrcKey));
            if (drawable != bgDrawable) {
                bgDrawable = drawable;
                setBackground(bgDrawable);
            }
        }
    }
}
