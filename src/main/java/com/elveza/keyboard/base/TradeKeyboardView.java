/*
 * Shows a custom on-screen keyboard in a bottom-anchored Dialog, and that keyboard edits a bound
 * EditText directly. Callers set a layout entity with setEntity, then call init to build the main
 * and secondary keyboards and install the key listener, then call showDialog to display this
 * view's parent container. Each key press goes through onKey, which may forward the code to the
 * Handler and then inserts text, deletes text or switches keyboards. Dismissing the dialog resets
 * the no-cover spacer, notifies the listener and calls release, which drops the EditText, Handler,
 * spacer and window references. The dialog can be dismissed by the close key, by hide, or by a
 * visibility or detach change.
 */
package com.elveza.keyboard.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elveza.keyboard.R;
import com.elveza.keyboard.core.EmTradeKeyboardView;
import com.elveza.keyboard.core.Keyboard;

import java.util.Map;

public class TradeKeyboardView extends EmTradeKeyboardView {
    private static final String TAG = "TradeKeyboardView";
    @Nullable
    protected EditText mEditText;
    protected int mMaxLength = Integer.MAX_VALUE;
    protected Handler mHandler;
    protected Keyboard mMainKeyboard, mSubKeyboard;
    protected int flag = -1;

    /**
     * When true, the window becoming invisible does not hide the keyboard; a change to this view's
     * own visibility still does.
     */
    boolean keyboardNotHidden;

    /**
     * Supplies both layout resource ids, so it must be set through setEntity before init reads it
     * via getMainKeyboardLayout and getSubKeyboardLayout.
     */
    protected KeyboardEntity.LayoutConfig entity = null;

    private TradeKeyboardCallbacks.KeyboardStateListener listener = null;

    /**
     * A spacer whose height follows the keyboard while the dialog is showing and returns to 0 when
     * the dialog is dismissed.
     */
    private LinearLayout mNoCoverView;
    /**
     * Non-null only between showDialog and dismissal; hide and isShow both check it before
     * touching the dialog.
     */
    private Dialog mPopupWindow;

    /**
     * Used as the dialog's dim amount; the default of 0 sets the dim flag with no visible
     * darkening.
     */
    private float mKeyboardBgAlpha = 0f;

    public TradeKeyboardView(@NonNull Context context) {
        super(context, null);
    }

    public TradeKeyboardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TradeKeyboardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The cast requires the view to be created with an Activity context; release clears these
        // window references again.
        mWindow = ((Activity) getContext()).getWindow();
        mDecorView = mWindow.getDecorView();
        mContentView = mWindow.findViewById(android.R.id.content);
        Log.d(TAG, "onAttachedToWindow");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Hiding on detach dismisses the dialog, and the dismiss listener then calls release.
        this.hide();
        Log.d(TAG, "onDetachedFromWindow");
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any state other than VISIBLE, whether hidden or gone, dismisses the dialog.
        if (visibility != View.VISIBLE) {
            this.hide();
        }
        Log.d(TAG, "is keyboard view show:" + visibility);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        Log.d(TAG, "onWindowVisibilityChanged, visibility=" + visibility + ",keyboardNotHidden=" + keyboardNotHidden);
        if (visibility != View.VISIBLE && !keyboardNotHidden) {
            this.hide();
        }
    }

    /**
     * 初始化键盘
     *
     * @param isPreviewVisible 数字的桌顶提示
     * @param editText         目标输入框
     * @param maxLength        最大长度
     * @param handler          切换按钮的响应接口
     */
    public void init(boolean isPreviewVisible, @Nullable EditText editText, int maxLength, Handler handler, Map<Integer, String> subTableMap, Map<Integer, Boolean> keyEnableMap, Map<Integer, Boolean> previewInterceptMap) {
        this.mEditText = editText;
        // Only stored here; unlike setMaxLength, init applies no length filter to the EditText.
        this.mMaxLength = maxLength;
        this.mHandler = handler;
        this.subTableMap = subTableMap;
        this.keyEnableMap = keyEnableMap;
        this.interceptKeyMap = previewInterceptMap;
        // The main layout comes from the entity's XML resource; the secondary layout falls back to
        // the symbol layout when the entity reports -1.
        mMainKeyboard = new Keyboard(this.getContext(), getMainKeyboardLayout());
        if (getSubKeyboardLayout() != -1) {
            mSubKeyboard = new Keyboard(this.getContext(), getSubKeyboardLayout());
        }
        mMainKeyboard.setDefaultWidth(mMainKeyboard.getDefaultWidth());
        mSubKeyboard.setDefaultWidth(mSubKeyboard.getDefaultWidth());
        this.setPreviewEnabled(isPreviewVisible);

        // Always starts on the main keyboard; switchSymbol toggles between the two keyboards
        // afterwards.
        this.setKeyboard(mMainKeyboard);
        this.setOnKeyboardActionListener(getKeyboardActionListener());
        resetKeyEnableState();
        resetInterceptKeyMap();
    }

    public void setEntity(KeyboardEntity.LayoutConfig entity) {
        this.entity = entity;
    }

    public void setEditText(@Nullable EditText editText) {
        this.mEditText = editText;
        if (editText == null) return;
        this.mEditText.setLongClickable(false);// 长按无响应
        this.mEditText.setCursorVisible(true);// 设置输入框中的光标可见
    }

    public void setMaxLength(int maxLength) {
        this.mMaxLength = maxLength;
        // Replaces every existing filter on the EditText with a single length filter, so an
        // EditText must already be bound.
        this.mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    @Nullable
    public EditText getEditText() {
        return mEditText;
    }

    public int getFlag() {
        return flag;
    }

    public int getMaxLength() {
        return mMaxLength;
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    public ViewGroup getKeyboardContent() {
        // The parent container, not this view, becomes the dialog's content in showDialog, so the
        // view must already sit inside one.
        return (ViewGroup) this.getParent();
    }

    public int getMainKeyboardLayout() {
        return this.entity.getXmlRes();
    }

    public int getSubKeyboardLayout() {
        // A value of -1 from the entity means no sub layout is configured; this method then
        // substitutes the symbol layout and so never returns -1 itself.
        if (this.entity.getSubLayout() == -1)
            return R.xml.trade_full_keyboard_symbol;
        return this.entity.getSubLayout();
    }


    public void setNoCoverView(LinearLayout noCoverView) {
        this.mNoCoverView = noCoverView;
    }

    public void release() {
        // Pending messages are removed before the Handler is dropped, so queued key codes are not
        // delivered after release.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        // After release, key presses are ignored and the spacer is no longer resized until
        // setEditText or init binds the keyboard again.
        this.mEditText = null;
        mNoCoverView = null;
        mDecorView = null;
        mContentView = null;
        mWindow = null;
        Log.d(TAG, "keyboard release");
    }

    @Override
    public void onClick(View v) {
    }

    public void setKeyboardNotHidden(boolean keyboardNotHidden) {
        this.keyboardNotHidden = keyboardNotHidden;
    }

    public void setListener(TradeKeyboardCallbacks.KeyboardStateListener listener) {
        this.listener = listener;
    }

    public EmTradeKeyboardView.ActionListener getKeyboardActionListener() {
        return new KeyboardActionAdapter() {
            @Override
            public void onPress() {
                super.onPress();
            }

            @Override
            public void onRelease() {
                super.onRelease();
            }

            @Override
            public void onText(CharSequence text) {
                if (mEditText == null)
                    return;
                // Inserts at the selection start without replacing any selected text.
                int start = mEditText.getSelectionStart();
                mEditText.getText().insert(start, text);// 插入文字
            }

            @Override
            public void onSwipeDown() {
                super.onSwipeDown();
            }

            @Override
            public void onSwipeUp() {
                super.onSwipeUp();
            }

            @Override
            public void onKey(Keyboard.Key key, int primaryCode, int[] keyCodes) {
                if (mEditText == null)
                    return;
                // 得到编辑框的开始位置。
                int start = mEditText.getSelectionStart();
                // A key flagged to reach the handler first only posts its code and skips all
                // editing below; a key with only the plain flag posts its code and then continues
                // to the switch.
                if (key.sendsHandlerFirst && mHandler != null) {
                    mHandler.sendEmptyMessage(primaryCode);
                    return;
                }
                if (key.sendsHandler && mHandler != null)
                    mHandler.sendEmptyMessage(primaryCode);
                switch (primaryCode) {
                    case -7:// 切换到系统键盘
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Requests the system input method for the same EditText, then hides this
                        // keyboard if its dialog is up, so only one keyboard is on screen.
                        imm.showSoftInput(mEditText, 0);

                        //收起键盘
                        if (isShow()) {
                            TradeKeyboardView.this.hide();
                        }
                        break;
                    case -2:// 切换符号与数字
                        switchSymbol();
                        break;
                    case -6:// 大小写切换
                        // Toggles shift; while shifted, the default branch upper-cases the
                        // inserted character.
                        if (!isShifted()) {
                            setShifted(true);
                        } else {
                            setShifted(false);
                        }
                        break;
                    case -3:// 关闭
                        hide();
                        break;
                    case -4:// 回退
                        // Removes only the character before the cursor: with the cursor at 3 it
                        // deletes index 2, and at 0 nothing is removed.
                        if (start > 0) {
                            mEditText.getText().delete(start - 1, start);
                        }
                        break;
                    // Each of the codes -13 to -18 inserts a fixed multi-digit string at the
                    // cursor.
                    case -13:
                        insterText(start, "00");
                        break;
                    case -14:
                        insterText(start, "000");
                        break;
                    case -15:
                        insterText(start, "600");
                        break;
                    case -16:
                        insterText(start, "601");
                        break;
                    case -17:
                        insterText(start, "002");
                        break;
                    case -18:
                        insterText(start, "300");
                        break;
                    case -30:// 在开头插入负号
                        // Always inserts at index 0 whatever the cursor position, so "12" becomes
                        // "-12".
                        insterText(0, "-");
                        break;
                    default:// 插入字符
                        if (isShifted()) {
                            // For example, code 97 while shifted becomes 65, so "A" is inserted
                            // instead of "a"; codes that are not letters are unchanged.
                            primaryCode = Character.toUpperCase(primaryCode);
                        }
                        insterText(start, (char) primaryCode + "");
                }
            }
        };
    }


    private void insterText(int start, String text) {
        // Has no null check of its own; every caller in onKey has already returned when mEditText
        // is null.
        mEditText.getText().insert(start, text);
    }

    private void switchSymbol() {
        // Any keyboard other than the sub keyboard, including the main one, switches to the sub
        // keyboard.
        Keyboard current = getKeyboard();
        if (current == mSubKeyboard) {
            setKeyboard(mMainKeyboard);
        } else {
            setKeyboard(mSubKeyboard);
        }

    }

    /**
     * 隐藏窗口
     */
    public void hide() {
        // Dismissing runs the dismiss listener set in showDialog, which clears the spacer, nulls
        // mPopupWindow, notifies the listener and releases the view.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public boolean isShow() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    public void showDialog(Context context) {
        try {
            // Returns without creating a dialog when no live Activity is available.
            if (context == null || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
                return;
            }
            // Each call builds a new Dialog and overwrites the field.
            mPopupWindow = new Dialog(context, R.style.dialog);
            mPopupWindow.setContentView(this.getKeyboardContent());
            Window window = mPopupWindow.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setGravity(Gravity.BOTTOM);
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            // FLAG_NOT_FOCUSABLE keeps the dialog window from taking input focus, so the EditText
            // keeps focus and its cursor while keys are tapped.
            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // Clearing and then re-adding the dim flag leaves dimming on, with its strength set by
            // mKeyboardBgAlpha on the next line.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(mKeyboardBgAlpha);
            mPopupWindow.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    pushViewSetH();
                    Log.d(TAG, "Keyboard show");
                }
            });
            mPopupWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    pullViewSetH();
                    // Nulling the field before notifying makes isShow false for the listener and
                    // for any later hide call.
                    mPopupWindow = null;
                    if (listener != null)
                        listener.onStateChanged(TradeKeyboardView.this, false);
                    // Release nulls the Handler, EditText and spacer, so the keyboard must be
                    // rebound before it is shown again.
                    TradeKeyboardView.this.release();
                    Log.d(TAG, "Keyboard dismiss");
                }
            });
            if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
                mPopupWindow.show();
            } else {
                mPopupWindow = null;
            }
        } catch (Exception e) {
            // Any failure while building or showing the dialog leaves no dialog reference, so
            // isShow reports false.
            mPopupWindow = null;
        }
    }

    private void pullViewSetH() {
        if (mNoCoverView != null) {
            ViewGroup.LayoutParams layoutParams = mNoCoverView.getLayoutParams();
            layoutParams.height = 0;
            mNoCoverView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 把 no_cover 的高度设置成键盘的高度
     */
    private void pushViewSetH() {
        if (mNoCoverView != null) {
            ViewGroup.LayoutParams layoutParams = mNoCoverView.getLayoutParams();
            // Uses the current keyboard's height, which reflects whichever of the main or sub
            // keyboard is active when the dialog shows.
            layoutParams.height = getKeyboard().getHeight();
            mNoCoverView.setLayoutParams(layoutParams);
        }
    }

    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dp * scale + 0.5f);
    }

    public void setmKeyboardBgAlpha(float mKeyboardBgAlpha) {
        // Takes effect on the next showDialog, because the value is read only when the dialog
        // window is configured.
        this.mKeyboardBgAlpha = mKeyboardBgAlpha;
    }
}
