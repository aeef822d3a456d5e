/*
 * Shows a centred row of inputCount square cells for a short password. The first cell is the only
 * real editor and holds at most one character; the others are TextViews that mirror the entered
 * characters. The values array is the model: one character per cell, null for empty, filled left
 * to right by the text watcher and cleared right to left by the DEL listener or the custom
 * keyboard handler. Each change ends in checkFull, which tells the listener once all slots are
 * set. A custom keyboard is used only after setUp, which hooks the editor created in init.
 */
package com.elveza.android.common.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elveza.android.common.keyboard.KeyboardManager;
import com.elveza.android.trade.R;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.display.DensityUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import skin.lib.SkinManager;

/**
 * 密码输入框组
 */
public class PasswordInputView extends RelativeLayout {

    private final String className = getClass().getSimpleName();
    private int inputCount = 6;
    private int inputStyle = InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_CLASS_NUMBER;
    private int textSize;
    private ColorStateList textColor;

    /**
     * Sized to inputCount in init. Filled entries always form a prefix, because filling takes the
     * first null slot and clearing takes the last non-null one.
     */
    private String[] values;

    /**
     * Index 0 is the editor itself, so clearing slot 0 through this list also empties the editor.
     */
    private List<TextView> inputViews;

    private CustomEditText inputView;

    private LinearLayout keyboardParent;
    private int keyboardType;

    public PasswordInputView(Context context) {
        super(context);
        init(context, null);
    }

    public PasswordInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * 禁用系统输入法
     */
    private void disableSoftInput(EditText editText) {
        // The input type and transformation are read before the reflective call and re-applied
        // after it, so the cell keeps its numeric type and the mask.
        int inputType = editText.getInputType();
        TransformationMethod method = editText.getTransformationMethod();
        try {
            // Any failure of the reflective call is printed and swallowed, so the method never
            // throws; the system keyboard may then still show on focus.
            Method setShowSoftInputOnFocus = EditText.class.getMethod("setShowSoftInputOnFocus", new Class[]{Boolean.TYPE});
            setShowSoftInputOnFocus.setAccessible(true);
            setShowSoftInputOnFocus.invoke(editText, new Object[]{Boolean.valueOf(false)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        editText.setInputType(inputType);
        editText.setTransformationMethod(method);
    }

    /**
     * 判断是否为空
     */
    private boolean isEmpty() {
        // True when the array is null or every slot is null.
        if (values != null) {
            for (int i = values.length - 1; i >= 0; i--) {
                if (values[i] != null) {
                    return false;
                }
            }
        } else {
            return true;
        }
        return true;
    }

    /**
     * 判断是否已输入满
     */
    private void checkFull() {
        if (values != null) {
            boolean isFull = true;
            for (String v : values) {
                if (v == null) {
                    isFull = false;
                    break;
                }
            }
            // Fires on every call while all slots are set, not only on the transition, so typing
            // into a full row reports onFull again.
            if (isFull && listener != null) {
                listener.onFull();
            }
        }
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Both attributes fall back to the field defaults: six cells of numeric password
            // input.
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.PasswordInputViewNew);
            inputCount = array.getInt(R.styleable.PasswordInputViewNew_inputCount, 6);
            inputStyle = array.getInt(R.styleable.PasswordInputViewNew_inputStyle, InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_CLASS_NUMBER);
            array.recycle();
        }
        textColor = ColorStateList.valueOf(SkinManager.getInstance().getColor(R.color.em_skin_color_15_1));
        textSize = 16;
        values = new String[inputCount];
        LinearLayout inputViewParent = new LinearLayout(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        inputViewParent.setLayoutParams(params);
        addView(inputViewParent);
        for (int i = 0; i < inputCount; i++) {
            if (inputViews == null) {
                inputViews = new ArrayList<>();
            }
            if (i == 0) {//初始化EditText
                // Cell 0 is inflated with the row as its parent, so it is attached there and found
                // by id. The other cells are inflated without a parent and added explicitly.
                LayoutInflater.from(context).inflate(R.layout.view_password_input_edittext, inputViewParent);
                inputView = (CustomEditText) inputViewParent.findViewById(R.id.inputView);
                // Each cell is a 40 dp square, converted to pixels with the application context.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(AppContextHolder.getContext(), 40.0F), DensityUtil.dpToPx(AppContextHolder.getContext(), 40.0F));
                inputView.setLayoutParams(layoutParams);
                inputView.setInputType(inputStyle);
                inputView.setmWatchDelKeyListener(delKeyListener);
                inputView.addTextChangedListener(textWatcher);
                inputView.setTransformationMethod(maskTransformation);
                inputView.setTextColor(textColor);
                inputView.setTextSize(textSize);
                inputViews.add(inputView);
            } else {//初始化TextView
                // This local shadows the inputView field, which is why the touch listener below
                // names PasswordInputView.this.inputView.
                TextView inputView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_password_input_textview, null);
                inputView.setInputType(inputStyle);
                inputView.setTransformationMethod(maskTransformation);
                inputView.setTextColor(textColor);
                inputView.setTextSize(textSize);
                inputViews.add(inputView);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(AppContextHolder.getContext(), 40.0F), DensityUtil.dpToPx(AppContextHolder.getContext(), 40.0F));
                inputView.setLayoutParams(layoutParams);
                inputView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // A touch on any mirror cell is replayed on the editor, so focus and any
                        // touch listener that setUp puts on the editor act as if the editor itself
                        // was touched.
                        return PasswordInputView.this.inputView.dispatchTouchEvent(event);
                    }
                });
                inputViewParent.addView(inputView);
            }
        }
        // Focus is requested 50 ms after construction rather than immediately.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                //默认聚焦显示光标
                inputView.requestFocus();
            }
        }, 50);
    }

    public void setmListener(OnPasswordFullListener mListener) {
        this.listener = mListener;
    }

    /**
     * 获取输入框内内容
     */
    public String getPwdText() {
        String text = "";
        if (values != null) {
            for (int i = 0, length = values.length; i < length; i++) {
                // A null slot is skipped. For example, with 6 cells and 2 entered, the result is
                // the 2 characters only.
                if (values[i] != null) {
                    text += values[i];
                }
            }
        }
        return text;
    }

    /**
     * 输入框输入状态改变回调
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (values != null) {
                // The editor holds one character at rest, so a length of 1 means the first cell
                // was typed into, and it is stored as slot 0.
                if (s.length() == 1) {
                    values[0] = s.toString();
                } else if (s.length() == 2) {
                    for (int i = 0, length = values.length; i < length; i++) {//循环判断，因此会自动移动到下一个为空的位置
                        if (values[i] != null) {
                            continue;
                        }
                        values[i] = s.toString().substring(1);
                        if (inputViews != null && i < inputViews.size()) {
                            inputViews.get(i).setText(values[i]);
                        }
                        break;
                    }
                    // The watcher is detached around setText so the reset does not re-enter this
                    // method. The cursor is placed after the one character.
                    inputView.removeTextChangedListener(this);
                    inputView.setText(s.toString().substring(0, 1));
                    inputView.setSelection(1);
                    inputView.addTextChangedListener(this);
                } else if (s.length() == 0 && !isEmpty()) {
                    inputView.removeTextChangedListener(this);
                    inputView.setText(values[0]);
                    inputView.setSelection(1);
                    inputView.addTextChangedListener(this);
                }
                checkFull();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 删除事件监听
     */
    private CustomEditText.WatchDelKeyListener delKeyListener = new CustomEditText.WatchDelKeyListener() {
        @Override
        public void onDelKey(CustomEditText editText, int keyCode, KeyEvent event) {
            // Only the key-down acts, because CustomEditText also reports the key-up, so each
            // press clears exactly one slot. Clearing slot 0 empties the editor; the watcher then
            // sees an all-null array and restores nothing.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (values != null) {
                    for (int i = values.length - 1; i >= 0; i--) {
                        if (values[i] != null) {
                            values[i] = null;
                            if (inputViews != null && i < inputViews.size()) {
                                inputViews.get(i).setText(null);
                            }
                            break;
                        }
                    }
                }
                checkFull();
            }
        }
    };

    /**
     * 使用自定义键盘的输入框获取焦点后，调出键盘
     */
    private OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // Shows the custom keyboard for the editor whenever it gains focus, provided setUp has
            // run and this view is enabled.
            if (hasFocus && useCustomKeyboard && isEnabled()) {
                if (!KeyboardManager.getInstance().isShowing()) {
                    showKeyboardView(inputView);
                } else {
                    showKeyboardView(inputView);
                }
            }
        }
    };

    /**
     * 使用自定义键盘的输入框的触摸时间，需要拦截系统键盘
     */
    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Touches pass through only when this view is both disabled and not clickable.
            if (!isEnabled() && !isClickable()) {
                return false;
            }
            // With the custom keyboard on, every touch is consumed, so the editor's own touch
            // handling never runs. On release, focus is requested on this layout and the system
            // keyboard is switched off for the editor.
            if (useCustomKeyboard) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    PasswordInputView.this.requestFocus();
                    disableSoftInput(PasswordInputView.this.inputView);
                }
                return true;
            }
            return false;
        }
    };

    private String maskChar = "\u25CF";
    private TransformationMethod maskTransformation = new MaskTransformation(maskChar);

    private static class MaskTransformation extends PasswordTransformationMethod {
        private String mask;

        public MaskTransformation(String mask) {
            this.mask = mask;
        }

        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new MaskedCharSequence(source);
        }

        private class MaskedCharSequence implements CharSequence {
            private CharSequence sequence;

            public MaskedCharSequence(CharSequence sequence) {
                this.sequence = sequence;
            }

            @Override
            public int length() {
                return sequence.length();
            }

            @Override
            public char charAt(int index) {
                // Every position shows the first character of mask, whatever the source holds. The
                // length follows the source, so one entered character shows as one mask character.
                return mask.charAt(0);
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                return sequence.subSequence(start, end);
            }
        }
    }

    public interface OnPasswordFullListener {
        void onFull();
    }

    private PasswordInputView.OnPasswordFullListener listener;

    private Map<Integer, String> keyNames = new HashMap<>();
    private Map<Integer, Boolean> keyFlags = new HashMap<>();
    private Map<Integer, Boolean> keyboardInterceptMap = new HashMap<>();

    private EditTextWithDel.KeyboardStateCallback keyEventListener = null;

    private boolean useCustomKeyboard = false;

    /**
     * 设置使用自定义键盘
     */
    public void setUp(int opType, LinearLayout keyboardParent) {
        // useCustomKeyboard must be set before setKeyboardInterceptMap is called, because that
        // method returns early while the flag is false.
        this.keyboardType = opType;
        this.keyboardParent = keyboardParent;
        useCustomKeyboard = true;

        //拦截键盘
        Map<Integer, Boolean> keyboardInterceptMap = new HashMap<>();
        // This local map is merged into the field of the same name, so calling setUp again
        // rewrites the same four keys.
        keyboardInterceptMap.put(-4, true);
        keyboardInterceptMap.put(-3, true);
        keyboardInterceptMap.put(-2, true);
        keyboardInterceptMap.put(-5, true);
        setKeyboardInterceptMap(keyboardInterceptMap);
        // These listeners replace any touch or focus listener previously set on the editor.
        inputView.setOnTouchListener(touchListener);
        inputView.setOnFocusChangeListener(focusChangeListener);
    }

    private void setKeyboardInterceptMap(Map<Integer, Boolean> keyboardInterceptMap) {
        if (!this.useCustomKeyboard) {
            return;
        }
        // Entries are merged: a later map overwrites matching keys and keeps the rest.
        if (this.keyboardInterceptMap != null) {
            this.keyboardInterceptMap.putAll(keyboardInterceptMap);
        }
        // A keyboard already on screen gets the merged map now; otherwise the map is passed in
        // when showKeyboardView next builds one.
        if (KeyboardManager.getInstance().isShowing()) {
            KeyboardManager.getInstance().updateInterceptKeys(this.keyboardInterceptMap);
        }
    }

    public void showKeyboardView(EditText inputView) {
        // A keyboard type of -1 shows nothing. The type stays 0 until setUp sets it.
        if (keyboardType == -1) {
            return;
        }

        // Nothing is shown until setUp supplies a parent. The handler below is handed to the
        // keyboard here.
        if (keyboardParent != null) {
            KeyboardManager.getInstance().newBuilder()
                    .setKeyboardType(keyboardType)
                    .setEditText(inputView)
                    .setInterceptKeyMap(keyboardInterceptMap)
                    .setHandler(handler)
                    .setNoCoverView(keyboardParent)
                    .show(getContext());
        }
    }

    public void dismissKeyboardView() {
        if (useCustomKeyboard) {
            // With the custom keyboard, everything the manager shows is hidden; otherwise the
            // system IME is closed using this view's window token.
            KeyboardManager.getInstance().hideAll();
        } else {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    /**
     * 自定义键盘回调，删除时清除最后一位已输入的内容
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        // Bound to the main looper, so messages are handled on the UI thread, where the cells can
        // be updated.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Walking from the end, empty trailing cells have their text cleared, then the
                // last filled slot is cleared and checkFull runs. For example, ["1", "2", null]
                // clears slot 1. With nothing filled, every cell is cleared and checkFull is not
                // called.
                case -4:
                    for (int i = values.length - 1; i >= 0; i--) {
                        if (values[i] != null) {
                            values[i] = null;
                            inputViews.get(i).setText(null);
                            checkFull();
                            break;
                        } else {
                            inputViews.get(i).setText(null);
                        }
                    }
                    break;
                // This code and any other unlisted code are ignored.
                case -8:
                    break;
            }
        }
    };
}
