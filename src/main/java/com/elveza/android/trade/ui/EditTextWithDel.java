/*
 * EditText that shows a delete icon at its end while it holds text, and clears the text when that
 * icon is tapped. In "hint as text" mode (gravityCenterCursorLeft), an empty field holds the hint
 * string as real text in the hint color, keeps the cursor at 0, and getRealText reports it as
 * empty. After setmKeyboardType, focus and touch show a custom keyboard through KeyboardManager
 * and suppress the system one. That keyboard is configured from per-field maps that the setters
 * merge and push to the manager. A long press can open a paste popup that is shared by all
 * instances and auto-dismissed after 2 s by popupHandler. A tips popup can be shown above the
 * field.
 */
package com.elveza.android.trade.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.elveza.android.common.keyboard.KeyboardManager;
import com.elveza.android.trade.R;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.core.intl.ui.EmEditText;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import skin.lib.SkinManager;

public class EditTextWithDel extends EmEditText {

    /**
     * Read from XML only; setText(text, true) animates text size just when this is true.
     */
    private boolean enableScaleAnim = false;// 是否开启缩放动画
    private boolean showDeleteDrawable = true;// 是否显示自带删除图标
    private boolean showCustomPasteView = false;// 是否使用自定义的粘贴提示框（PopupWindow）
    /**
     * Hint-as-text mode: while empty, the field stores its hint as actual text so the cursor can
     * sit left of a centered hint.
     */
    private boolean gravityCenterCursorLeft = false;// 文本中间，光标在左

    private int keyboardFlag = -1;
    private KeyboardStateCallback keyBoardStateCallback = null;// 键盘弹起监听

    /**
     * Static, so there is a single paste popup across all instances; opening it in one field
     * dismisses it in another.
     */
    private static PopupWindow sharedDeletePopup;
    /**
     * Pixel sizes computed once, when the class loads.
     */
    private static int popupWidth = DensityUtil.dpToPx(50.0f), popupHeight = DensityUtil.dpToPx(30.0f);

    private PopupWindow tipsPopup;

    private Context context;
    /**
     * Pixel sizes read from XML, falling back to 14 and 24 px; without attributes they stay 0, but
     * the animation is disabled then anyway.
     */
    private int scaleStartSize, scaleEndSize;
    /**
     * Becomes true only through setmKeyboardType and is never reset. It switches touch, focus and
     * dismiss handling to KeyboardManager, and it gates every keyboard-map setter.
     */
    private boolean useCustomKeyboard;
    private Handler leftKeyHandler;
    /**
     * A value of -1 makes showKeyboardView return without showing anything.
     */
    private int keyboardType;// 键盘类型
    /**
     * Real text and hint colors, captured at construction in hint-as-text mode, so colors can be
     * swapped back once the user's own text replaces the hint.
     */
    private ColorStateList originalTextColors;
    private ColorStateList originalHintColors;
    /**
     * Stays null when showDeleteDrawable is false; isTouchOnDeleteIcon then never reports a hit.
     */
    private Drawable deleteDrawable;
    private InputStateListener listener;

    private LinearLayout keyboardContainer;

    /**
     * 监听键盘状态
     */
    public interface KeyboardStateCallback {
        void onKeyboardShow(EditTextWithDel et);
    }

    /**
     * onFocusChanged2 is called after every focus change; onClear is called just before the delete
     * icon empties the field.
     */
    public interface InputStateListener {
        void onFocusChanged2(boolean hasFocus);

        void onClear();
    }

    private int mmfx = -1;

    public EditTextWithDel(Context context) {
        super(context);
        this.context = context;
        initAttributes(null);
    }

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttributes(attrs);
    }

    public EditTextWithDel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initAttributes(attrs);
    }

    public void setmListener(InputStateListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the TradeEditTextScale attributes when present, loads the delete icon from the current
     * skin, and installs the watcher that drives the icon and hint-as-text behavior.
     */
    private void initAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TradeEditTextScale);
            enableScaleAnim = ta.getBoolean(R.styleable.TradeEditTextScale_enableScaleAnim, false);
            scaleStartSize = ta.getDimensionPixelSize(R.styleable.TradeEditTextScale_scaleStartSize, 14);
            scaleEndSize = ta.getDimensionPixelSize(R.styleable.TradeEditTextScale_scaleEndSize, 24);
            showDeleteDrawable = ta.getBoolean(R.styleable.TradeEditTextScale_isShowDeleteDrawable, true);
            gravityCenterCursorLeft = ta.getBoolean(R.styleable.TradeEditTextScale_isGravityCenterCursorLeft, false);
            showCustomPasteView = ta.getBoolean(R.styleable.TradeEditTextScale_isShowCustomPasteView, false);
            ta.recycle();
        }

        if (showDeleteDrawable) {
            deleteDrawable = SkinManager.getInstance().getDrawable(R.drawable.login_pop_item_delete);
        }

        if (gravityCenterCursorLeft) {
            originalTextColors = this.getTextColors();
            originalHintColors = this.getHintTextColors();
        }

        this.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The icon follows the text length, but showDeleteImg hides it while the text
                // equals the hint.
                showDeleteImg(length() > 0);

                // When the user deletes everything, applyText puts the hint back as text. That
                // setText runs this watcher again, and the nested pass sees text equal to the
                // hint, so the hint color is kept.
                if (gravityCenterCursorLeft) {
                    applyText();
                    if (length() > 0) {
                        if (!applyHint()) {
                            EditTextWithDel.super.setTextColor(originalTextColors);
                        }
                        if (getHint() != null) {
                            // Typing while the hint is displayed inserts characters around it. For
                            // example, with hint "Amount" and cursor at 0, typing 5 gives
                            // "5Amount". Removing the hint leaves "5", and the nested watcher pass
                            // then restores the real text color.
                            if (getText().length() > getHint().length() && getText().toString().contains(getHint())) {
                                String realText = getText().toString().replace(getHint(), "");
                                EditTextWithDel.this.setText(realText);
                                // 还原光标
                                Selection.setSelection(EditTextWithDel.this.getText(), EditTextWithDel.this.getText().length());
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 设置键盘类型
     *
     * @param type
     */
    public void setmKeyboardType(int type) {
        // Must be called before the keyboard-map setters, which do nothing until useCustomKeyboard
        // is true.
        keyboardType = type;
        useCustomKeyboard = true;
    }

    /**
     * Per-field keyboard settings, merged by the setters and handed to the KeyboardManager builder
     * each time the keyboard is shown.
     */
    private Map<Integer, String> keyboardMainData = new HashMap<Integer, String>();
    private Map<Integer, String> keyboardSubData = new HashMap<Integer, String>();
    private Map<Integer, Boolean> keyboardEnableKeys = new HashMap<Integer, Boolean>();
    protected Map<Integer, ColorStateList> keyTextColors = new HashMap<Integer, ColorStateList>();

    private Map<Integer, Boolean> keyboardInterceptMap = new HashMap<Integer, Boolean>();

    public void setmKeyboardFlag(int keyboardFlag) {
        this.keyboardFlag = keyboardFlag;
    }

    /**
     * Only acts in hint-as-text mode on an empty field; the resulting setText re-enters the text
     * watcher.
     */
    private void applyText() {
        if (gravityCenterCursorLeft && this.length() == 0) {
            setText(getHint());
            EditTextWithDel.super.setTextColor(this.getHintTextColors());
        }
    }

    /**
     * True while the field's text is exactly the hint, meaning it holds no user input.
     */
    private boolean applyHint() {
        return getText().toString().equals(getHint());
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // The hint is filled in before focus so the field already holds it when the focus handling
        // runs.
        applyText();
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public void setSelection(int index) {
        // While the hint is shown, any requested position collapses to 0 so the cursor stays left
        // of the hint text.
        if (gravityCenterCursorLeft && applyHint()) {
            super.setSelection(0);
        } else {
            super.setSelection(index);
        }
    }

    /**
     * Callers should read user input through this rather than getText, which returns the hint
     * string while the hint is shown.
     */
    public Editable getRealText() {
        if (gravityCenterCursorLeft && super.getText().toString().equals(getHint().toString())) {
            return new SpannableStringBuilder("");
        } else {
            return super.getText();
        }
    }

    public void setupKeyboardViewContainer(LinearLayout view) {
        this.keyboardContainer = view;
    }

    /**
     * 展示键盘
     */
    public void showKeyboardView() {
        // Returns before the state callback too, so nothing fires for type -1. Without a container
        // set via setupKeyboardViewContainer, the callback still fires but no keyboard is built.
        if (this.keyboardType == -1) {
            return;
        }
        if (keyboardContainer != null) {

            KeyboardManager.getInstance().newBuilder()
                    .setKeyboardType(this.keyboardType)
                    .setEditText(this)
                    .setKeyTextMap(keyboardMainData)
                    .setSubTableMap(keyboardSubData)
                    .setKeyEnableMap(keyboardEnableKeys)
                    .setInterceptKeyMap(keyboardInterceptMap)
                    .setHandler(leftKeyHandler)
                    .setKeyColorMap(keyTextColors)
                    .setNoCoverView(keyboardContainer)
                    .show(context);

        }
        if (keyBoardStateCallback != null) {
            keyBoardStateCallback.onKeyboardShow(EditTextWithDel.this);
        }
    }

    /**
     * With a custom keyboard, every KeyboardManager keyboard is hidden, not just this field's;
     * otherwise the system IME is closed through this view's window token.
     */
    public void dismissKeyboardView() {
        if (useCustomKeyboard) {
            KeyboardManager.getInstance().hideAll();
        } else {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
        }
    }

    /**
     * Always false for the system keyboard, whose state is not tracked here.
     */
    public boolean isKeyboardShow() {
        if (useCustomKeyboard) {
            return KeyboardManager.getInstance().isShowing();
        }
        return false;
    }

    /**
     * Setting through setCompoundDrawablesWithIntrinsicBounds replaces all four compound
     * drawables, so any left, top or bottom drawable is cleared too.
     */
    public void showDeleteImg(boolean flag) {
        if (gravityCenterCursorLeft && applyHint()) {
            this.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            if (flag) {
                this.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        deleteDrawable, null);
            } else {
                this.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                        null);
            }
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        Logger.info("EditTextWithDel", "onFocusChange: " + focused);

        // Gaining focus shows the custom keyboard only when none is showing and the field is
        // enabled; losing focus hides it if showing.
        if (useCustomKeyboard) {
            if (!focused) {
                if (KeyboardManager.getInstance().isShowing()) {
                    dismissKeyboardView();
                }
            } else {
                if (!KeyboardManager.getInstance().isShowing() && isEnabled()) {
                    showKeyboardView();
                }
            }
        }
        // The tips popup is tied to focus and closes whenever the field loses it.
        if (!focused) {
            hideTipsPopupWindow();
        }
        if (listener != null) {
            listener.onFocusChanged2(focused);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A finger lift on the icon area while focused notifies the listener and then empties the
        // text. In hint-as-text mode, the watcher then refills the hint.
        if (this.isEnabled() || isClickable()) {
            if (event.getAction() == MotionEvent.ACTION_UP && isTouchOnDeleteIcon(event) && hasFocus()) {
                if (listener != null) {
                    listener.onClear();
                }
                setText("");
            }
            // With a custom keyboard, every event is consumed by returning true, so the base
            // EditText touch handling never runs. The cursor is placed by moveCursorToTouch, and
            // focus and keyboard display are handled here instead.
            if (useCustomKeyboard) {
                if (showCustomPasteView) {
                    checkLongPress(event);
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    applyText();

                    moveCursorToTouch(event);

                    requestFocus();
                    disableSoftKeyboardInput();
                    if (!KeyboardManager.getInstance().isShowing()) {
                        showKeyboardView();
                    }

                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setMmfx(int mmfx) {
        this.mmfx = mmfx;
    }

    /**
     * Time of the last ACTION_DOWN, used as the start of a long press.
     */
    private long lastTouchTime = 0;
    /**
     * Prevents repeated popups during one gesture; it is reset only by the popup's dismiss
     * listener.
     */
    private boolean pasteShowing = false;

    /**
     * 检查是否长按
     */
    private void checkLongPress(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchTime = System.currentTimeMillis();
        } else if ((event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) && (!pasteShowing && System.currentTimeMillis() - lastTouchTime > 1000L)) {
            pasteShowing = true;
            showPastePopup(event);
        }
    }

    /**
     * 移动光标，适应用户触摸
     */
    private void moveCursorToTouch(MotionEvent e) {
        // While the hint is shown, the cursor is pinned to 0 wherever the user touches.
        if (gravityCenterCursorLeft && applyHint()) {
            Selection.setSelection(getText(), 0);
            return;
        }
        int offset = getOffsetForPosition(e.getX(), e.getY());
        // getOffsetForPosition gives -1 when no text layout exists, so the cursor falls back to
        // the start.
        if (offset == -1) {
            offset = 0;
        }
        Selection.setSelection(getText(), offset);
    }

    /**
     * 防止键盘弹出
     */
    private void disableSoftKeyboardInput() {
        // Calls setShowSoftInputOnFocus(false) reflectively so focusing the field does not raise
        // the system IME. Any failure is only printed, and the input type saved beforehand is set
        // again afterwards.
        int current = getInputType();
        try {
            Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
            method.setAccessible(true);
            method.invoke(EditTextWithDel.this, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setInputType(current);

    }

    private boolean isTouchOnDeleteIcon(MotionEvent event) {
        if (deleteDrawable == null) {
            return false;
        }
        int eventX = (int) event.getX(), eventY = (int) event.getY();
        // The hit box spans from where the right padding area begins to the inner edge of the
        // plain padding. For example, width 300, total right padding 60 and padding 10 gives x
        // from 240 to 290.
        int deleteDrawableStartX = getWidth() - getTotalPaddingRight();
        int drawableWidth = deleteDrawable.getBounds().height();
        if (eventX < deleteDrawableStartX || eventX > getWidth() - getPaddingRight()) {
            return false;
        }

        // 叉叉在Y轴方向居中显示，而不是紧贴控件顶部
        int deleteDrawableStartY = (getHeight() - drawableWidth) / 2;
        int dHeight = drawableWidth;
        if (eventY < deleteDrawableStartY || eventY > deleteDrawableStartY + dHeight) {
            return false;
        }

        return true;
    }

    private void showPastePopup(MotionEvent e) {
        // Any existing shared popup, possibly belonging to another field, is dismissed and dropped
        // before a new one is built.
        if (sharedDeletePopup != null) {
            if (sharedDeletePopup.isShowing()) {
                sharedDeletePopup.dismiss();
            }
            sharedDeletePopup = null;
        }
        sharedDeletePopup = new PopupWindow(EditTextWithDel.this, popupWidth, popupHeight, true /*focusable*/);
        TextView contentView = new TextView(getContext());
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //粘贴内容
                ClipboardManager clip = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (clip.hasPrimaryClip()) {
                    // Only the first clip item is used, coerced to text; it replaces the whole
                    // field content and the cursor moves to the end.
                    String content = clip.getPrimaryClip().getItemAt(0).coerceToText(getContext()).toString();
                    EditTextWithDel.this.setText(content);
                    setSelection(getText().toString().length());
                }
                sharedDeletePopup.dismiss();
            }
        });
        contentView.setText(LocaleResources.getString("", ""));
        contentView.setGravity(Gravity.CENTER);
        contentView.setBackgroundResource(R.drawable.shape_rectangle_round_3dp_blue);
        contentView.setTextColor(Color.WHITE);
        sharedDeletePopup.setFocusable(false);
        sharedDeletePopup.setContentView(contentView);
        sharedDeletePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                pasteShowing = false;
            }
        });
        int offset = calculatePopupOffset(e);
        // showAsDropDown anchors below the field, so a y offset of minus the field height plus 30
        // dp lifts the popup above it.
        sharedDeletePopup.showAsDropDown(EditTextWithDel.this, offset, -(getHeight() + DensityUtil.dpToPx(30.0f)));
        // 2s后弹框消失
        popupHandler.sendEmptyMessageDelayed(0, 2000L);
    }

    private int calculatePopupOffset(MotionEvent event) {
        // Centers the popup horizontally on the touched character. It measures the text before the
        // touch offset at the current text size and subtracts half the popup width. For example,
        // 120 px of text and a 150 px popup gives 45.
        int offset = getOffsetForPosition(event.getX(), event.getY());
        Paint paint = new Paint();
        paint.setTextSize(getTextSize());
        int textWidth = (int) paint.measureText(getText().toString().substring(0, offset));
        return textWidth - popupWidth / 2;
    }

    private int tipsHeight = DensityUtil.dpToPx(35.0f);

    public void showTipsPopupWindow(String tips) {
        try {
            // The tips popup is created lazily on first use and reused afterwards; any exception
            // here is swallowed.
            hideTipsPopupWindow();
            if (tipsPopup == null) {
                tipsPopup = new PopupWindow(EditTextWithDel.this, ViewGroup.LayoutParams.WRAP_CONTENT, tipsHeight, true);
                tipsPopup.setFocusable(false);
                tipsPopup.setOutsideTouchable(true);
                tipsPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
                tipsPopup.setContentView(View.inflate(getContext(), R.layout.view_tips_popup_window_content, null));
            }
            ((TextView) tipsPopup.getContentView().findViewById(R.id.tips_tv)).setText(tips);
            Paint paint = new Paint();
            paint.setTextSize(DensityUtil.sp2px(13.0f));
            // Approximates the popup width as the tips text measured at 13 sp plus the text view's
            // horizontal padding. For example, a 600 px field and a 200 px estimate give an x
            // offset of 200, which centers the popup.
            float textWidth = paint.measureText(tips) + tipsPopup.getContentView().findViewById(R.id.tips_tv).getPaddingLeft() + tipsPopup.getContentView().findViewById(R.id.tips_tv).getPaddingRight();
            tipsPopup.showAsDropDown(EditTextWithDel.this, (int) (getWidth() / 2 - textWidth / 2.0f), -(getHeight() + tipsHeight));
            // Message 1 re-positions the popup's arrow once the popup is on screen.
            popupHandler.sendEmptyMessage(1);
        } catch (Exception e) {

        }
    }

    /**
     * Created with the no-argument Handler constructor, so it uses the Looper of the thread that
     * builds the view. Message 0 dismisses the paste popup, and message 1 aligns the tips arrow.
     */
    private Handler popupHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (sharedDeletePopup != null && sharedDeletePopup.isShowing()) {
                    sharedDeletePopup.dismiss();
                    sharedDeletePopup = null;
                }
            } else if (msg.what == 1) {
                try {
                    if (tipsPopup != null && tipsPopup.isShowing()) {
                        int[] parentLocation = new int[2];
                        EditTextWithDel.this.getLocationOnScreen(parentLocation);
                        int[] tvLocation = new int[2];
                        tipsPopup.getContentView().getLocationOnScreen(tvLocation);
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tipsPopup.getContentView().findViewById(R.id.bottom_iv).getLayoutParams();
                        //设置显示的位置为编辑栏的中心
                        layoutParams.leftMargin = (int) ((getWidth() - getPaddingRight() - getCompoundPaddingRight()) / 2f + getPaddingLeft() - layoutParams.width / 2f + (parentLocation[0] - tvLocation[0]));
                        tipsPopup.update();
                    }
                } catch (Exception e) {
                }
            }
        }
    };

    public void hideTipsPopupWindow() {
        if (tipsPopup != null && tipsPopup.isShowing()) {
            tipsPopup.dismiss();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending popup messages are removed so none run after the view leaves the window. The
        // static paste popup is dismissed even if another field opened it.
        popupHandler.removeCallbacksAndMessages(null);
        if (sharedDeletePopup != null && sharedDeletePopup.isShowing()) {
            sharedDeletePopup.dismiss();
            sharedDeletePopup = null;
        }
        if (tipsPopup != null && tipsPopup.isShowing()) {
            tipsPopup.dismiss();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * 设置键盘Tips的键盘上键的消息处理Handler
     */
    public void setLeftKeyHandler(Handler handler) {
        leftKeyHandler = handler;
    }

    /**
     * 设置文本
     *
     * @param text
     * @param showAnim
     */
    public void setText(CharSequence text, boolean showAnim) {
        super.setText(text);
        // Animates only when requested, enabled by XML, and the new text is not empty.
        if (showAnim && enableScaleAnim && !text.toString().isEmpty()) {
            startTextSizeAnimation();
        }
    }

    private void startTextSizeAnimation() {
        // The size animates from start to end and back in pixels over 500 ms, for example 14 to 24
        // to 14; the update listener applies each value directly as the text size.
        ObjectAnimator scaleAnim = ObjectAnimator
                .ofInt(this, "", scaleStartSize, scaleEndSize, scaleStartSize);
        scaleAnim.setDuration(500);
        scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer currentSize = (Integer) animation.getAnimatedValue();
                EditTextWithDel.this.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentSize);
            }
        });

        scaleAnim.start();
    }

    /**
     * 设置键盘主字符
     */
    public void setKeyboardMainData(Map<Integer, String> keyboardMainData) {
        // Merges into the stored map and pushes the key texts to KeyboardManager even when no
        // keyboard is showing, unlike the other map setters.
        if (!useCustomKeyboard) {
            return;
        }
        if (this.keyboardMainData != null) {
            this.keyboardMainData.putAll(keyboardMainData);
        }
        KeyboardManager.getInstance().updateKeyTexts(this.keyboardMainData);
    }

    /**
     * 设置键盘上方联想字符
     */
    public void setKeyboardSubData(Map<Integer, String> keyboardSubData) {
        if (!useCustomKeyboard) {
            return;
        }
        // Entries are merged rather than replaced, so keys from earlier calls stay until
        // clearKeyboardSubData.
        if (this.keyboardSubData != null) {
            this.keyboardSubData.putAll(keyboardSubData);
        }
        // When the keyboard is hidden, the merged map is only stored and takes effect on the next
        // showKeyboardView.
        if (KeyboardManager.getInstance().isShowing()) {
            KeyboardManager.getInstance().updateSubTables(this.keyboardSubData);
        }
    }

    /**
     * 设置键盘上方有效键位map
     */
    public void setKeyboardEnableKeysMap(Map<Integer, Boolean> keyboardEnableKeysMap) {
        if (!useCustomKeyboard) {
            return;
        }
        if (this.keyboardEnableKeys != null) {
            this.keyboardEnableKeys.putAll(keyboardEnableKeysMap);
        }
        if (KeyboardManager.getInstance().isShowing()) {
            KeyboardManager.getInstance().updateKeyEnable(this.keyboardEnableKeys);
        }
    }

    /**
     * 设置键盘键位的字体颜色
     */
    public void setKeyTextColorMap(Map<Integer, ColorStateList> keyTextColorMap) {
        if (!useCustomKeyboard) {
            return;
        }
        if (this.keyTextColors != null) {
            this.keyTextColors.putAll(keyTextColorMap);
        }
        if (KeyboardManager.getInstance().isShowing()) {
            KeyboardManager.getInstance().updateKeyColors(this.keyTextColors);
        }
    }

    public void setKeyboardInterceptMap(Map<Integer, Boolean> keyboardInterceptMap) {
        if (!useCustomKeyboard) {
            return;
        }
        if (this.keyboardInterceptMap != null) {
            this.keyboardInterceptMap.putAll(keyboardInterceptMap);
        }
        if (KeyboardManager.getInstance().isShowing()) {
            KeyboardManager.getInstance().updateInterceptKeys(this.keyboardInterceptMap);
        }
    }

    public void clearKeyboardSubData() {
        if (!useCustomKeyboard) {
            return;
        }
        // Empties the stored map; a showing keyboard is sent the empty map at once.
        if (this.keyboardSubData != null) {
            this.keyboardSubData.clear();
        }
        if (KeyboardManager.getInstance().isShowing()) {
            KeyboardManager.getInstance().updateSubTables(this.keyboardSubData);
        }
    }

    public void setKeyBoardStateCallback(KeyboardStateCallback keyBoardStateCallback) {
        this.keyBoardStateCallback = keyBoardStateCallback;
    }

    @Override
    public void setTextColor(@ColorInt int color) {
        // Routes through the ColorStateList overload so hint-as-text color tracking also applies
        // to plain color values.
        setTextColor(ColorStateList.valueOf(color));
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        // In hint-as-text mode, the requested colors are saved as the real text colors. Hint
        // colors stay applied while the field is empty or showing the hint.
        if (gravityCenterCursorLeft) {
            originalTextColors = colors;
            if (length() == 0) {
                EditTextWithDel.super.setTextColor(this.getHintTextColors());
            } else {
                if (!applyHint()) {
                    EditTextWithDel.super.setTextColor(originalTextColors);
                } else {
                    EditTextWithDel.super.setTextColor(this.getHintTextColors());
                }
            }
        } else {
            super.setTextColor(colors);
        }
    }

    public Map<Integer, String> getKeyboardSubData() {
        // Returns the live map, so changes made by the caller affect the next keyboard display.
        return keyboardSubData;
    }
}
