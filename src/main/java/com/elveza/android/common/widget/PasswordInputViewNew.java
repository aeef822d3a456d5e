/*
 * Builds a row of single-character boxes that together collect a short password one box at a time,
 * and reports when the last box is filled. Only the box holding focus is focusable, so focus moves
 * forward as each character lands (text watcher, then focusNextInput) and backward on delete
 * (CustomEditText's connection wrapper, then focusPrevInput). Whenever a box gains focus, the
 * focus listener shows either the shared KeyboardManager keyboard or the system soft input,
 * depending on whether setmKeyboardType has been called. getPwdText joins the boxes' text in index
 * order.
 */
package com.elveza.android.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.elveza.android.common.keyboard.KeyboardManager;
import com.elveza.android.trade.R;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PasswordInputViewNew extends RelativeLayout {
    private final String tag = getClass().getSimpleName();

    private List<CustomEditText> inputs;
    private PasswordCompleteListener listener;

    /**
     * Number of boxes to build; it is read only from XML before the boxes are created, so it
     * cannot change the row afterwards.
     */
    private int inputCount = 6;
    /**
     * Input type given to every box; the default is a numeric password.
     */
    private int inputStyle = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;

    /**
     * Handed to KeyboardManager as the keyboard kind; -1 makes showKeyboardView return without
     * showing anything.
     */
    private int keyboardType;
    private Handler leftKeyHandler;
    private LinearLayout keyboardViewContainer;
    /**
     * These maps are passed as they are to the KeyboardManager builder each time the custom
     * keyboard is shown; setKeyboardInterceptMap merges entries into keyInterceptMap.
     */
    private Map<Integer, String> keyTexts = new HashMap<>();
    private Map<Integer, Boolean> keyEnabledMap = new HashMap<>();
    private Map<Integer, Boolean> keyInterceptMap = new HashMap<>();
    private EditTextWithDel.KeyboardStateCallback keyboardStateCallback = null;
    /**
     * Chooses the custom keyboard over the system soft input in the focus listener and in
     * dismissKeyboardView; only setmKeyboardType turns it on, and nothing turns it off.
     */
    private boolean useCustomKeyboard = false;

    public PasswordInputViewNew(Context context) {
        super(context);
        initAttributes(null);
    }

    public PasswordInputViewNew(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    /**
     * With the one-argument constructor attrs is null, so the defaults of 6 boxes and numeric
     * password input stay in place before the boxes are built.
     */
    private void initAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.PasswordInputViewNew);
            inputCount = ta.getInt(R.styleable.PasswordInputViewNew_inputCount, 6);
            inputStyle = ta.getInt(R.styleable.PasswordInputViewNew_inputStyle, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            ta.recycle();
        }

        setFocusable(true);
        setFocusableInTouchMode(true);

        // LinearLayout defaults to horizontal, so the boxes are laid out left to right and list
        // index matches visual position.
        LinearLayout inputBox = new LinearLayout(getContext());
        LayoutParams boxParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        boxParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        inputBox.setLayoutParams(boxParams);
        addView(inputBox);

        for (int i = 0; i < inputCount; i++) {
            if (inputs == null)
                inputs = new ArrayList<>();
            CustomEditText input = new PasswordInputViewNew.CustomEditText(getContext());
            input.setInputType(inputStyle);
            // Each box holds at most one character, so any non-empty text means the box is full
            // and focus can advance.
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            input.setBackgroundResource(R.drawable.shape_bg_pwd_edit);
            // Boxes start unfocusable and unclickable so a tap cannot jump to an arbitrary box;
            // index 0 is enabled below, and afterwards only focusNextInput and focusPrevInput move
            // the single focusable slot.
            input.setFocusable(false);
            input.setFocusableInTouchMode(false);
            input.setClickable(false);
            inputs.add(input);
            // Fixed 40dp square per box; with 6 boxes the row is 240dp wide, centred by the
            // container's rule.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dpToPx(AppContextHolder.getContext(), 40.0F), DensityUtil.dpToPx(AppContextHolder.getContext(), 40.0F));
            input.setLayoutParams(params);
            inputBox.addView(input);
        }

        if (inputs != null) {
            int size = inputs.size();
            for (int i = 0; i < size; i++) {
                inputs.get(i).setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        return false;
                    }
                });
                // Acts only on the non-UP half of each DEL pair that DelInputConnection sends, so
                // one delete moves focus back one box, not two.
                inputs.get(i).setmWatchDelKeyListener(new CustomEditText.WatchDelKeyListener() {
                    @Override
                    public void onDelKey(CustomEditText editText, int keyCode, KeyEvent event) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DEL:
                                if (event.getAction() != KeyEvent.ACTION_UP) {
                                    focusPrevInput();
                                }
                                break;
                        }
                    }
                });
                inputs.get(i).addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Runs on every text change, including the setText("") in focusPrevInput;
                        // the length check stops that clearing from advancing focus.
                        if (s.toString().length() > 0)
                            focusNextInput();
                    }
                });

                // Per-iteration copy of the index so the focus listener knows which box it belongs
                // to.
                final int position = i;
                inputs.get(i).setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            // With the custom keyboard, the keyboard is shown only while this view
                            // is enabled; otherwise the system soft input is asked to show for the
                            // newly focused box.
                            if (useCustomKeyboard) {
                                if (isEnabled()) {
                                    if (!KeyboardManager.getInstance().isShowing()) {
                                        showKeyboardView((EditText) inputs.get(position));
                                    } else {
                                        showKeyboardView((EditText) inputs.get(position));
                                    }
                                }
                            } else {
                                Logger.error(tag, "showSoftInput ");
                                InputMethodManager imm = (InputMethodManager) getContext()
                                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                                View inputView = inputs.get(position);
                                imm.showSoftInput(inputView,
                                        InputMethodManager.SHOW_IMPLICIT);
                            }
                        }
                    }
                });
                if (i == 0) {
                    inputs.get(i).setFocusable(true);
                    inputs.get(i).setFocusableInTouchMode(true);
                    inputs.get(i).setClickable(true);
                    final int first = i;
                    // Focus is requested from the message queue, so it happens after the
                    // constructor returns and after any setmKeyboardType call made straight after
                    // construction; the focus listener then picks the matching keyboard.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            inputs.get(first).requestFocus();
                        }
                    }, 10);
                }
            }
        }
    }

    /**
     * Moves the focusable slot one box left and empties that box so the next character replaces
     * it. Example: box 3 focused with boxes 0 to 2 filled; a delete locks box 3, clears box 2 and
     * focuses it. Does nothing on box 0 or when no box has focus.
     */
    private void focusPrevInput() {
        int currentIndex = currentFocusIndex();
        if (currentIndex == -1)
            return;
        int prev = currentIndex - 1;
        if (prev >= 0) {
            Logger.info(tag, "autoFocusPrev " + currentIndex);
            inputs.get(currentIndex).setFocusable(false);
            inputs.get(currentIndex).setFocusableInTouchMode(false);
            inputs.get(currentIndex).setClickable(false);

            inputs.get(prev).setFocusable(true);
            inputs.get(prev).setFocusableInTouchMode(true);
            inputs.get(prev).setClickable(true);
            inputs.get(prev).setText("");
            inputs.get(prev).requestFocus();
        }
    }

    /**
     * Moves the focusable slot one box right. When the focused box is the last one (next equals
     * size) the box keeps focus and onComplete is called instead; with 6 boxes, a character typed
     * into index 5 triggers onComplete.
     */
    private void focusNextInput() {
        int currentIndex = currentFocusIndex();
        if (currentIndex == -1)
            return;
        int size = inputs.size();
        int next = currentIndex + 1;
        if (next < size) {
            Logger.info(tag, "autoFocusNext " + currentIndex);
            inputs.get(currentIndex).setFocusable(false);
            inputs.get(currentIndex).setFocusableInTouchMode(false);
            inputs.get(currentIndex).setClickable(false);

            inputs.get(next).setFocusable(true);
            inputs.get(next).setFocusableInTouchMode(true);
            inputs.get(next).setClickable(true);
            inputs.get(next).requestFocus();
        } else {
            if (listener != null)
                listener.onComplete();
        }
    }

    /**
     * Linear scan for the first focused box; returns -1 when inputs is null or no box is focused,
     * which both focus-moving methods treat as nothing to do.
     */
    private int currentFocusIndex() {
        int index = -1;
        if (inputs != null) {
            int size = inputs.size();
            for (int i = 0; i < size; i++) {
                if (inputs.get(i) != null && inputs.get(i).isFocused()) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Replaces any earlier listener; with null, completing the last box notifies no one.
     */
    public void setmListener(PasswordCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * Joins box texts by index; empty boxes add nothing, so digits 1, 2, 3 in the first three of
     * six boxes give "123", not a six-character string. Returns "" when there are no boxes.
     */
    public String getPwdText() {
        String text = "";
        if (inputs != null) {
            int size = inputs.size();
            for (int i = 0; i < size; i++) {
                text += inputs.get(i).getText().toString();
            }
        }
        return text;
    }

    /**
     * Switches the view to the custom keyboard for all later focus changes and dismissals.
     */
    public void setmKeyboardType(int keyboardType) {
        this.keyboardType = keyboardType;
        useCustomKeyboard = true;
    }

    public void setLeftKeyHandler(Handler leftKeyHandler) {
        this.leftKeyHandler = leftKeyHandler;
    }

    public void setupKeyboardViewContainer(LinearLayout keyboardViewContainer) {
        this.keyboardViewContainer = keyboardViewContainer;
    }

    /**
     * Ignored unless the custom keyboard is in use. putAll keeps earlier entries and overwrites
     * equal keys, and a keyboard already showing gets the merged map at once.
     */
    public void setKeyboardInterceptMap(Map<Integer, Boolean> keyboardInterceptMap) {
        if (!useCustomKeyboard)
            return;
        if (keyInterceptMap != null)
            keyInterceptMap.putAll(keyboardInterceptMap);
        if (KeyboardManager.getInstance().isShowing()) {
            KeyboardManager.getInstance().updateInterceptKeys(keyInterceptMap);
        }
    }

    /**
     * Builds and shows the KeyboardManager keyboard bound to the given box with the current maps
     * and handler; nothing is shown until a container has been supplied through
     * setupKeyboardViewContainer.
     */
    public void showKeyboardView(EditText v) {
        if (keyboardType == -1)
            return;

        if (keyboardViewContainer != null) {
            KeyboardManager.getInstance().newBuilder().setKeyboardType(keyboardType).setEditText(v).setKeyTextMap(keyTexts)
                    .setKeyEnableMap(keyEnabledMap).setInterceptKeyMap(keyInterceptMap).setHandler(leftKeyHandler).setNoCoverView(keyboardViewContainer)
                    .show(getContext());
        }
    }

    /**
     * Hides whichever keyboard kind this view uses; the soft input path uses this view's window
     * token, so it needs the view attached.
     */
    public void dismissKeyboardView() {
        if (useCustomKeyboard) {
            KeyboardManager.getInstance().hideAll();
        } else {
            InputMethodManager inputMethodManager = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    public void updateEditText(EditText editText) {
    }

    public interface PasswordCompleteListener {
        void onComplete();
    }

    /**
     * EditText whose input connection turns one-character IME deletions into DEL key events
     * reported to a WatchDelKeyListener, so a soft-keyboard delete reaches the listener like a key
     * press.
     */
    public static class CustomEditText extends AppCompatEditText {
        private boolean watchDelEnabled = true;
        private WatchDelKeyListener watchDelKeyListener;

        public CustomEditText(Context context) {
            super(context);
        }

        @Override
        public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
            InputConnection connection = super.onCreateInputConnection(outAttrs);
            // Every connection the IME obtains from this box is wrapped, so all its deletes pass
            // through DelInputConnection.
            return new DelInputConnection(connection, true);
        }

        public void setmWatchDelKeyListener(WatchDelKeyListener watchDelKeyListener) {
            this.watchDelKeyListener = watchDelKeyListener;
        }

        private class DelInputConnection extends InputConnectionWrapper {

            public DelInputConnection(InputConnection target, boolean mutable) {
                super(target, mutable);
            }

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                // Only a one-character backward delete is mapped. Both synthetic events go through
                // this wrapper's own sendKeyEvent, so the listener sees DOWN and UP, and the
                // wrapped connection still performs the original deletion afterwards.
                if (watchDelEnabled && beforeLength == 1 && afterLength == 0) {
                    if (watchDelKeyListener != null) {
                        // 如果此时是软键盘删除，则模拟发送keyCode=67的按键
                        this.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                        this.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                    }
                }
                return super.deleteSurroundingText(beforeLength, afterLength);
            }

            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                // Every DEL key event sent through this connection, synthetic or from the IME, is
                // reported before being forwarded unchanged.
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && watchDelKeyListener != null)
                    watchDelKeyListener.onDelKey(CustomEditText.this, event.getKeyCode(), event);
                return super.sendKeyEvent(event);
            }
        }

        public interface WatchDelKeyListener {
            void onDelKey(CustomEditText editText, int keyCode, KeyEvent event);
        }
    }
}
