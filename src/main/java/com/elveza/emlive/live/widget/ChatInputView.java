/*
 * An EditText that treats one inserted span, such as an @-mention or a label, as a single unit.
 * The span is located by searching the text for its string, and the first match counts.
 * setSelection, onTouchEvent and onSelectionChanged keep the caret and selection from landing
 * strictly inside the span, and a key press with the caret at its end removes it whole.
 * mStartIndex and mEndIndex mirror the last accepted selection and are shared by the key,
 * selection and setText handlers. The span is forgotten once its text is deleted or replaced, or
 * when removeSpannable is called.
 */
package com.elveza.emlive.live.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

public class ChatInputView extends EditText {

    public ChatInputView(Context context) {
        super(context);
    }

    public ChatInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ChatInputView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The span text currently treated as one unit; null when none is tracked.
     */
    private SpannableString mAtSpan;
    /**
     * Start and end of the last selection accepted by onSelectionChanged; they are clamped to the
     * text length before use.
     */
    private int mStartIndex, mEndIndex;


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Without a tracked span, keys behave normally.
        if (mAtSpan == null || TextUtils.isEmpty(mAtSpan)) {
            return super.onKeyDown(keyCode, event);
        } else {
            int index = getText().toString().indexOf(mAtSpan.toString());
            // The span text is no longer in the field, so the span is dropped and the key is
            // handled normally.
            if (index == -1) {
                mAtSpan = null;
                return super.onKeyDown(keyCode, event);
            } else {
                // Example: text "@bob hi", span "@bob " found at 0, caret at 5; the key is
                // consumed, characters 0 to 5 are deleted and the caret goes to 0.
                if (getSelectionStart() == getSelectionEnd() && getSelectionStart() == (mAtSpan.length() + index)) {
                    int end = mAtSpan.length() + index;
                    mAtSpan = null;
                    setText(getText().delete(index, end));
                    setSelection(index);
                    return true;
                } else {
                    // A tracked range that is negative or reversed consumes the key without
                    // editing.
                    if (mAtSpan != null && (mStartIndex < 0 || mEndIndex < 0 || mStartIndex > mEndIndex)) {
                        return true;
                    } else {
                        mStartIndex = Math.min(getText().length(), mStartIndex);
                        mEndIndex = Math.min(getText().length(), mEndIndex);
                        // If the tracked selection covers the span's text, the whole selection is
                        // deleted and the caret goes to its old start; otherwise the key goes to
                        // the normal handler.
                        CharSequence charSequence = getText().subSequence(mStartIndex, mEndIndex);
                        if (charSequence.toString().contains(mAtSpan)) {
                            mAtSpan = null;
                            int start = mStartIndex;
                            setText(getText().delete(mStartIndex, mEndIndex));
                            mStartIndex = getSelectionStart();
                            mEndIndex = getSelectionEnd();
                            setSelection(start);
                        } else {
                            return super.onKeyDown(keyCode, event);
                        }
                    }
                }
            }
            return true;
        }
    }

    /**
     * Replaces all text with the span through the setText override, then records the caret as an
     * empty tracked range.
     */
    public void setAtPersonSpannable(SpannableString span) {
        mAtSpan = span;
        setText(mAtSpan);
        mStartIndex = mEndIndex = getSelectionStart();
    }

    public void setLabelSpannable(SpannableString span) {
        mAtSpan = span;
        setText(mAtSpan);
        mStartIndex = mEndIndex = getSelectionStart();
    }

    /**
     * Inserts at the current selection end and keeps the existing text; the caret afterwards
     * becomes the tracked range.
     */
    public void appendLabelSpannable(SpannableString span) {
        mAtSpan = span;
        getText().insert(getSelectionEnd(), mAtSpan);
        mStartIndex = mEndIndex = getSelectionStart();
    }

    /**
     * pos must lie within the text for the insert to succeed.
     */
    public void insertLabelSpannable(int pos, SpannableString span) {
        mAtSpan = span;
        getText().insert(pos, mAtSpan);
        mStartIndex = mEndIndex = getSelectionStart();
    }

    public void removeSpannable() {
        mAtSpan = null;
    }

    @Override
    public void setSelection(int index) {
        if (mAtSpan == null || TextUtils.isEmpty(mAtSpan)) {
            super.setSelection(index);
        } else {
            // Positions strictly between the span's bounds are ignored, while its own start and
            // end are accepted; with the span at 0 and length 5, indices 1 to 4 are ignored and 0
            // or 5 apply.
            if (index > getText().toString().indexOf(mAtSpan.toString()) && index < (getText().toString().indexOf(mAtSpan.toString()) + mAtSpan.length())) {
            } else {
                super.setSelection(index);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The caret from before the touch is kept so it can be restored if the touch lands inside
        // the span.
        int start = getSelectionStart();
        boolean ret = super.onTouchEvent(event);

        int index = getSelectionStart();
        if (mAtSpan != null) {
            if (index > getText().toString().indexOf(mAtSpan.toString()) && index < (getText().toString().indexOf(mAtSpan.toString()) + mAtSpan.length())) {
                setSelection(start);
            }
        }
        return ret;
    }


    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // A negative or reversed tracked range skips all handling here, including the call to
        // super.
        if (mStartIndex < 0 || mEndIndex < 0 || mStartIndex > mEndIndex) return;
        if (mAtSpan != null) {
            mStartIndex = Math.min(getText().length(), mStartIndex);
            mEndIndex = Math.min(getText().length(), mEndIndex);
        }
        // If the start moved into the span, moving left snaps it to the span's start, and moving
        // right snaps it to the span's end only if that stays before the end. Example: span "@bob
        // " at 0, selection 5..5, start dragged to 3; since 5 > 3 the start becomes 0 and the
        // selection is set to 0..5. The two-argument setSelection re-enters this method, which
        // then falls to the last branch.
        if (mAtSpan != null && mStartIndex != selStart && isSelectionInSpannable(selStart)) {
            int spanStart = getText().toString().indexOf(mAtSpan.toString());
            int spanEnd = spanStart + mAtSpan.length();
            if (mStartIndex > selStart) {
                mStartIndex = spanStart;
            } else if (mStartIndex < selStart) {
                if (spanEnd < mEndIndex) {
                    mStartIndex = spanEnd;
                }
            }
            try {
                setSelection(mStartIndex, mEndIndex);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        } else if (mAtSpan != null && mEndIndex != selEnd && isSelectionInSpannable(selEnd)) {

            // The end follows the same rule: moving right goes to the span's end, and moving left
            // goes to its start only while the end stays after the start.
            int spanStart = getText().toString().indexOf(mAtSpan.toString());
            if (mEndIndex < selEnd) {
                mEndIndex = spanStart + mAtSpan.length();
            } else if (mEndIndex > selEnd) {
                if (spanStart > mStartIndex) {
                    mEndIndex = spanStart;
                }
            }
            try {
                setSelection(mStartIndex, mEndIndex);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        } else {
            // Any other change is accepted as it is and becomes the tracked range.
            mStartIndex = selStart;
            mEndIndex = selEnd;
            super.onSelectionChanged(selStart, selEnd);
        }
    }

    private boolean isSelectionInSpannable(int selectionIndex) {
        int index = -1;
        if (mAtSpan != null) {
            index = getText().toString().indexOf(mAtSpan.toString());
        }
        // The bounds are strict, so the span's own start and end do not count as inside.
        if (index != -1 && (selectionIndex > index && selectionIndex < (getText().toString().indexOf(mAtSpan.toString()) + mAtSpan.length()))) {
            return true;
        }
        return false;
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // While the tracked range is negative or reversed, the call returns before super.setText,
        // so the text stays unchanged.
        if (mStartIndex < 0 || mEndIndex < 0 || mStartIndex > mEndIndex) return;
        if (mAtSpan != null) {
            mStartIndex = Math.min(getText().length(), mStartIndex);
            mEndIndex = Math.min(getText().length(), mEndIndex);
        }
        // Replacing the text while the tracked selection covers the span removes the span, so it
        // stops being tracked.
        if (mAtSpan != null && getText().subSequence(mStartIndex, mEndIndex).toString().contains(mAtSpan)) {
            mAtSpan = null;
        }
        super.setText(text, type);
    }

}
