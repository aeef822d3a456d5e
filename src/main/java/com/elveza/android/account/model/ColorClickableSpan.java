/*
 * A clickable text span that draws its text in a fixed color with no underline and passes taps to
 * an optional listener.
 */
package com.elveza.android.account.model;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

public class ColorClickableSpan extends ClickableSpan {
    private final int color;
    private final View.OnClickListener clickListener;

    public ColorClickableSpan(int color, View.OnClickListener clickListener) {
        this.color = color;
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(@NonNull View view) {
        // With a null listener a tap does nothing.
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // Replaces ClickableSpan's default link color and underline with the given color and plain
        // text.
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
