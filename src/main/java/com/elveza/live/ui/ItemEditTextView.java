/*
 * Collects a six-digit numeric code. A cursorless EditText receives input, each change is moved
 * into inputBuffer and the EditText is cleared, and each buffered digit is shown in one of six
 * TextViews from the inflated layout. The delete key is caught by an OnKeyListener and handled in
 * onKeyDelete, which removes the last digit and blanks its box. After each appended input, the
 * listener hears onInputComplete at six digits and onInputIncomplete otherwise; deletions report
 * onInputIncomplete.
 */
package com.elveza.live.ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ItemEditTextView extends RelativeLayout {
    private TextView[] itemViews;
    /**
     * Digits entered so far, never more than six; the EditText itself is emptied after every
     * change.
     */
    private StringBuffer inputBuffer = new StringBuffer();
    /**
     * Snapshot of inputBuffer taken after each change; null until the first digit arrives.
     */
    private String inputString;
    /**
     * Set to the buffer length after each append and decremented on each delete; onKeyDelete uses
     * it as the deletion position.
     */
    private int inputLength = 6;
    private Context context;
    private EditText editText;
    private InputCompleteListener listener;

    public ItemEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public ItemEditTextView(Context context) {
        this(context, null);
    }

    public ItemEditTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews() {
        // The array size matches the six item views in the layout, and inputBuffer never grows
        // past six, so indexes stay in range.
        itemViews = new TextView[6];
        View.inflate(context, R.layout.item_edit_text_view, this);
        editText = (EditText) findViewById(R.id.edit_text);
        itemViews[0] = (TextView) findViewById(R.id.item_0);
        itemViews[1] = (TextView) findViewById(R.id.item_1);
        itemViews[2] = (TextView) findViewById(R.id.item_2);
        itemViews[3] = (TextView) findViewById(R.id.item_3);
        itemViews[4] = (TextView) findViewById(R.id.item_4);
        itemViews[5] = (TextView) findViewById(R.id.item_5);
        editText.setCursorVisible(false);
        // Numbers only, with the cursor hidden because the digits are displayed in the item views
        // instead.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        bindListeners();
        showKeyboard();
    }

    private void showKeyboard() {
        editText.requestFocus();
        // The keyboard request runs 200 ms later from the view's message queue rather than at once
        // during construction.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                //得到InputMethodManager的实例
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
            }
        }, 200);
    }

    private void bindListeners() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Clearing the EditText below fires this callback again with empty text, and this
                // check turns that nested call into a no-op.
                if (!s.toString().equals("")) {
                    //先判断当前输入长度是否大于5，超出直接不输入 清空
                    if (inputBuffer.length() > 5) {
                        // With six digits already held, new input is dropped and the field is
                        // emptied.
                        editText.setText("");
                        return;
                    } else {
                        // The EditText is cleared after every change, so s holds only what was
                        // entered since the last clear. As much of it as fits in six digits is
                        // appended to the buffer and shown in the boxes.
                        inputBuffer.append(s, 0, Math.min(s.length(), 6 - inputBuffer.length()));
                        editText.setText("");
                        // For example, with "123" held and "4567" pasted, three characters fit,
                        // the buffer becomes "123456", and onInputComplete fires.
                        inputLength = inputBuffer.length();
                        inputString = inputBuffer.toString();
                        //输入足够6位，提示输入完成
                        if (inputBuffer.length() == 6) {
                            if (listener != null)
                                listener.onInputComplete();
                        } else {
                            if (listener != null)
                                listener.onInputIncomplete();
                        }

                        // Only filled slots are written; slots past the buffer length keep the
                        // blank text that onKeyDelete left.
                        for (int i = 0; i < inputBuffer.length(); i++) {
                            itemViews[i].setText(inputBuffer.charAt(i) + "");
                        }
                    }
                }
            }
        });

        /**
         * 监听删除 按键
         */
        editText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the press is handled; the matching key-up falls through to return false.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Delete presses are always consumed, whatever onKeyDelete returns, so the
                    // EditText never handles them itself.
                    if (onKeyDelete()) return true;
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * 监听删除按键事件
     */
    public boolean onKeyDelete() {
        //判断如果是刚传完所有值后，直接按删除键，StringBuffer长度0时，比如：输入123456，不进行任何处理，直接将inputLength置6
        if (inputLength == 0) {
            inputLength = 6;
            return true;
        }

        if (inputBuffer.length() > 0) {
            // Removes the digit at position inputLength - 1; starting from "1234", this leaves
            // "123" and blanks box 3, the slot the removed digit occupied.
            inputBuffer.delete(inputLength - 1, inputLength);
            inputLength--;
            inputString = inputBuffer.toString();
            itemViews[inputBuffer.length()].setText("");
            if (inputBuffer.length() == 6)
                return false;

            if (listener != null)
                listener.onInputIncomplete();

        }

        return false;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * 输入接口回调
     */
    public interface InputCompleteListener {
        void onInputComplete();

        void onInputIncomplete();
    }

    /**
     * 获取输入框
     *
     * @return 输入框
     */
    public EditText getEditText() {
        return editText;
    }

    /**
     * 设置输入框内容
     *
     * @param content 内容
     */
    public void setContent(String content) {
        // The text passes through the same watcher as typed input, so it is appended to any digits
        // already held, capped at six, instead of replacing them.
        editText.setText(content);
    }

    public String getInputString() {
        return inputString;
    }

}
