/*
 * Moves the cursor to the tapped spot in an auto-complete field without raising the system
 * keyboard, and asks a listener to show its own keyboard instead. setmTouchable can switch touch
 * handling off entirely.
 */
package com.elveza.android.trade.widget;

import android.content.Context;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import java.lang.reflect.Method;

public class QueryAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    private boolean touchable = true;

    public QueryAutoCompleteTextView(Context context) {
        super(context);
    }

    public QueryAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QueryAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setmTouchable(boolean touchable) {
        this.touchable = touchable;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false without consuming the event; otherwise every event is consumed and the
        // superclass touch handling never runs.
        if (!touchable) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int cursorPos = getOffsetForPosition(event.getX(), event.getY());
            Selection.setSelection(getText(), cursorPos);
            requestFocus();
            // The input type is saved here and reapplied after the listener runs.
            int inputType=getInputType();
            //设置不显示系统键盘
            try {
                // setShowSoftInputOnFocus is called by reflection with false; if that fails, the
                // stack trace is printed and the listener is still notified.
                Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(this, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (showKeyboardListener != null) {
                showKeyboardListener.onShowKeyboard();
            }
            setInputType(inputType);
        }
        return true;
    }

    public interface OnShowKeyboardListener {
        public void onShowKeyboard();
    }

    private OnShowKeyboardListener showKeyboardListener;

    public void setShowKeyboardViewListener(final OnShowKeyboardListener show) {
        this.showKeyboardListener = show;
    }
}
