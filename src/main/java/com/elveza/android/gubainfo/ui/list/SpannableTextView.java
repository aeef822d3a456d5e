/*
 * For each down and up touch, looks up the character under the finger. If a ClickableSpan covers
 * that character, the view consumes the event and fires the link on the up. Otherwise the event
 * goes to the standard TextView handling.
 */
package com.elveza.android.gubainfo.ui.list;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text of a post or reply whose links (@ users, stocks, topics) can be tapped, while a tap on the
 * plain text still reaches the row.
 */
public class SpannableTextView extends AppCompatTextView {

    public SpannableTextView(Context context) {
        super(context);
    }

    public SpannableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpannableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CharSequence text = getText();
        Layout layout = getLayout();
        if (text instanceof Spannable && layout != null) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                // Touch coordinates are moved into the layout's space by removing the total
                // padding, which includes any compound drawables, and adding the scroll offset.
                int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
                int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
                int line = layout.getLineForVertical(y);
                int offset = layout.getOffsetForHorizontal(line, x);
                // A zero-length range returns the spans that cover or touch this position; only
                // the first one is used.
                ClickableSpan[] links = ((Spannable) text).getSpans(offset, offset, ClickableSpan.class);
                if (links.length > 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        links[0].onClick(this);
                    }
                    // DOWN is consumed too, so the view keeps the gesture and receives its UP; the
                    // link fires only on UP.
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }
}
