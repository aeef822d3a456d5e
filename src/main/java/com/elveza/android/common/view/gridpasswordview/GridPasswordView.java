/*
 * Six-cell password box. A hidden number edit text holds the real input; KeyboardManager's custom
 * keyboard fills it when the view is clicked. Every text change redraws the cells as dots and
 * reports to the listener. setShowCumtomKeyboard should be called before the first click, since
 * the keyboard type (-1 until then) and the container to keep uncovered are read when the keyboard
 * opens.
 */
package com.elveza.android.common.view.gridpasswordview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elveza.android.common.keyboard.KeyboardManager;
import com.elveza.android.common.view.gridpasswordview.imebugfixer.ImeDelBugFixedEditText;

/**
 * 六格密码输入框：每格显示一个圆点，输入由交易密码键盘完成；输入变化与输满六位时通知监听。
 */
public class GridPasswordView extends LinearLayout {

    private static final int PASSWORD_LENGTH = 6;

    /** 密码输入监听 */
    public interface OnPasswordChangedListener {
        void onTextChanged(String psw);

        /** 输满六位；error 表示含非数字字符 */
        void onInputFinish(String psw, boolean error);
    }

    private final ImeDelBugFixedEditText input;
    private final TextView[] cells = new TextView[PASSWORD_LENGTH];
    private OnPasswordChangedListener listener;
    private LinearLayout keyboardContainer;
    private int keyboardType = -1;

    /** 键盘的“完成”等功能键：收起键盘 */
    private final Handler keyHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            dismissKeyboardView();
        }
    };

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        input = new ImeDelBugFixedEditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter caps the text at six characters, so typing past six changes nothing
        // and the finish check sees at most six.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        // GONE keeps the edit text out of the layout, so only the six cells take space, each an
        // equal share through weight 1.
        input.setVisibility(GONE);
        addView(input);
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            cells[i] = new TextView(context);
            cells[i].setGravity(Gravity.CENTER);
            addView(cells[i], new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onPasswordChanged(s.toString());
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboardView();
            }
        });
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    /** 用交易密码键盘（keyboardType）输入，键盘显示时不遮挡 container */
    public void setShowCumtomKeyboard(LinearLayout container, int keyboardType) {
        this.keyboardContainer = container;
        this.keyboardType = keyboardType;
    }

    private void showKeyboardView() {
        KeyboardManager.getInstance().newBuilder()
                .setKeyboardType(keyboardType)
                .setEditText(input)
                .setHandler(keyHandler)
                .setNoCoverView(keyboardContainer)
                .show(getContext());
    }

    public boolean isKeyboardShow() {
        // True only while a keyboard is up and bound to this box's edit text, not to another
        // field's.
        return KeyboardManager.getInstance().isShowing() && KeyboardManager.getInstance().getEditText() == input;
    }

    public void dismissKeyboardView() {
        // Hides every keyboard the manager shows, not only this box's.
        KeyboardManager.getInstance().hideAll();
    }

    public void clearPassword() {
        // Goes through the text watcher, so the cells empty and the listener gets onTextChanged
        // with an empty string.
        input.setText("");
    }

    private void onPasswordChanged(String psw) {
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            // For "123", cells 0 to 2 show a dot and cells 3 to 5 stay blank.
            cells[i].setText(i < psw.length() ? "\u25CF" : "");
        }
        // Cells are redrawn even with no listener; only the callbacks are skipped.
        if (listener == null) {
            return;
        }
        listener.onTextChanged(psw);
        if (psw.length() == PASSWORD_LENGTH) {
            // Fires only at exactly six characters; error is true when any of them is not a digit,
            // so "12a456" gives true.
            listener.onInputFinish(psw, !psw.matches("\\d+"));
        }
    }
}
