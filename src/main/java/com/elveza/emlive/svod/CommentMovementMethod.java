package com.elveza.emlive.svod;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Lets the links of a comment text be tapped: a tap released on a clickable span goes to the
 * CommentLinkHandler; other touches go on to the text view's parent as usual.
 */
public class CommentMovementMethod extends LinkMovementMethod {

    private final CommentLinkHandler handler;

    public CommentMovementMethod(CommentLinkHandler handler) {
        this.handler = handler;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return false;
        }
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return false;
        }
        int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
        if (spans.length == 0) {
            return false;
        }
        return action == MotionEvent.ACTION_DOWN || handler.onLinkClicked(spans[0], widget);
    }
}
