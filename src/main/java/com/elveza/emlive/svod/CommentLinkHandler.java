package com.elveza.emlive.svod;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Runs the tapped link of a comment (the replied-to user's name).
 */
public class CommentLinkHandler {

    /** @return true when the tap was taken */
    public boolean onLinkClicked(ClickableSpan span, View widget) {
        span.onClick(widget);
        return true;
    }
}
