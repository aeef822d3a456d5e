/*
 * Keeps one process-wide manager for a custom keyboard view shown in a dialog in place of the
 * system soft input. A caller fills a Builder, whose show() reads the layout for the chosen type
 * and configures a TradeKeyboardView. It then hands the view to showKeyboard, which hides every
 * earlier keyboard, records the view as current and in a weak list, hides the system keyboard and
 * opens the dialog. The update methods later patch the current view's key texts, colors, sub
 * tables, enabled and intercept maps, and act only while isShowing() is true. Each listener is
 * wrapped so focusListener sees a state change before the caller's own listener.
 */
package com.elveza.android.common.keyboard;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.elveza.android.trade.R;
import com.elveza.keyboard.base.KeyboardEntity;
import com.elveza.keyboard.base.KeyboardInitializer;
import com.elveza.keyboard.base.TradeKeyboardCallbacks;
import com.elveza.keyboard.base.TradeKeyboardCallbacks.KeyboardStateListener;
import com.elveza.keyboard.base.TradeKeyboardView;
import com.elveza.keyboard.core.Keyboard;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class KeyboardManager {
    /**
     * The keyboard last passed to showKeyboard. resetCurrent clears it, and so does focusListener
     * once this keyboard has closed; most methods treat null as nothing shown.
     */
    protected TradeKeyboardView currentView;

    /**
     * Weak references to each view passed to showKeyboard, so hideAll can close older dialogs
     * without keeping their views alive; hideAll prunes cleared references.
     */
    protected List<WeakReference<TradeKeyboardView>> viewRefs = new ArrayList<>();

    /**
     * Internal listener that each wrapper set in showKeyboard and Builder.show calls first. It
     * reacts only when b is false.
     */
    protected TradeKeyboardCallbacks.KeyboardStateListener focusListener = new TradeKeyboardCallbacks.KeyboardStateListener() {

        @Override
        public void onStateChanged(TradeKeyboardView keyboardView, boolean b) {
            // A true state is ignored here; the caller's listener still receives it through the
            // wrapper.
            if (!b && keyboardView != null) {
                // 键盘消失收纳时，返回键回退 只需要 收纳键盘
                if (keyboardView.isShow()) {
                    keyboardView.hide();
                }
                // 没有收纳时，TradeKeyboardView既作为键盘在dialog中显示
                else if (keyboardView == currentView) {
                    currentView = null;
                }
            }
        }

    };

    private static KeyboardManager instance;

    private KeyboardManager() {

    }

    /**
     * Created on the first call and reused afterwards; the private constructor leaves this as the
     * only way to get a manager.
     */
    public static KeyboardManager getInstance() {
        if (instance == null) {
            instance = new KeyboardManager();
        }
        return instance;
    }

    /**
     * Builder is an inner class bound to this manager, and its show() works through the static
     * instance.
     */
    public Builder newBuilder() {
        return new Builder();
    }

    /**
     * 更新 键盘文本
     *
     * @param map map<key,value>
     */
    public void updateKeyTexts(Map<Integer, String> map) {
        // Only the current view is patched, and only while it is showing.
        if (isShowing() && instance.currentView != null) {
            updateKeyTexts(instance.currentView, map);
        }
    }

    /**
     * 更新 键盘文本
     *
     * @param map map<key,value>
     */
    public void updateKeyTexts(TradeKeyboardView view, Map<Integer, String> map) {
        if (view == null || map == null) {
            return;
        }
        try {
            // Reads the view's private mMainKeyboard field by reflection. If the field is missing
            // or does not hold a Keyboard, nothing changes, and any exception is printed and
            // swallowed.
            Field field = view.getClass().getDeclaredField("mMainKeyboard");
            field.setAccessible(true);
            Object object = field.get(view);
            if(object instanceof Keyboard) {
                Keyboard keyboard = (Keyboard) object;
                Iterator<Keyboard.Key2> keyIterator = keyboard.getKeys().iterator();
                Keyboard.Key2 key;
                String text;
                boolean change = false;
                while (keyIterator.hasNext()){
                    key = keyIterator.next();
                    // Each key is looked up by its first code only. Example: a key with codes {49}
                    // and the map {49 -> "A"} gets the text A unless it already reads A.
                    text= map.get(key.codes[0]);
                    if(text != null && ! text.equals(key.text)){
                        key.text = text;
                        change = true;
                    }
                }
                // setKeyboard runs only when some text really changed, so a map that matches the
                // current texts leaves the view alone.
                if(change) {
                    view.setKeyboard(keyboard);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新 键盘颜色
     *
     * @param map map<key, ColorStateList>
     */
    public void updateKeyColors(TradeKeyboardView view, Map<Integer, ColorStateList> map){
        if (view == null || map == null) {
            return;
        }
        try {
            Field field = view.getClass().getDeclaredField("mMainKeyboard");
            field.setAccessible(true);
            Object object = field.get(view);
            if(object instanceof Keyboard) {
                Keyboard keyboard = (Keyboard) object;
                Iterator<Keyboard.Key2> keyIterator = keyboard.getKeys().iterator();
                Keyboard.Key2 key;
                ColorStateList color;
                boolean change = false;
                while (keyIterator.hasNext()){
                    key = keyIterator.next();
                    color= map.get(key.codes[0]);
                    // Unlike texts, any non-null color counts as a change, even one equal to the
                    // current color, so any matching entry triggers setKeyboard.
                    if(color != null ){
                        key.textColor = color;
                        change = true;
                    }
                }
                if(change) {
                    view.setKeyboard(keyboard);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新 子键盘信息
     *
     * @param map map<key,value>
     */
    public void updateSubTables(Map<Integer, String> map) {
        if (isShowing() && currentView != null) {
            // The map is passed on as given, null included.
            instance.currentView.setSubTableMap(map);
        }
    }

    /**
     * 更新 键盘可用区
     *
     * @param map map<key,value>
     */
    public void updateKeyEnable(Map<Integer, Boolean> map) {
        if (isShowing() && currentView != null) {
            instance.currentView.setKeyEnableMap(map);
        }
    }

    /**
     * 更新 键盘拦截键
     *
     * @param map map<key,value>
     */
    public void updateInterceptKeys(Map<Integer, Boolean> map) {
        if (isShowing() && currentView != null) {
            instance.currentView.setInterceptKeyMap(map);
        }
    }

    /**
     * 获取当前Edittext 实时调用
     */
    public EditText getEditText() {
        // Read from the current view at call time; null when no keyboard is current.
        if (currentView != null) {
            return instance.currentView.getEditText();
        }
        return null;
    }

    public void hideAll() {
        // The current view is hidden here only when it has keyboard content. The loop below then
        // calls hide() on every live view in viewRefs, which may include the current one again.
        if (currentView != null && currentView.getKeyboardContent() != null) {
            currentView.hide();
        }

        try {
            // Iterates over a copy so cleared references can be removed from viewRefs during the
            // loop without a ConcurrentModificationException.
            ArrayList<WeakReference<TradeKeyboardView>> reCollect = new ArrayList<>(viewRefs);
            for (WeakReference<TradeKeyboardView> ref : reCollect) {
                if (ref != null && ref.get() != null) {
                    ref.get().hide();
                } else {
                    viewRefs.remove(ref);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * False when nothing is current or the view has no keyboard content; otherwise the view's own
     * shown flag.
     */
    public boolean isShowing() {
        if (currentView != null && currentView.getKeyboardContent() != null) {
            return currentView.isShow();
        }
        return false;
    }

    protected void showKeyboard(Context context, TradeKeyboardView view,
                                final KeyboardStateListener listener) {
        // A null context leaves all state untouched, the current view included.
        if (context == null) {
            return;
        }
        // Older keyboards are hidden and currentView is cleared before the new view is stored. A
        // null view is still stored and added to viewRefs.
        resetCurrent();
        currentView = view;
        viewRefs.add(new WeakReference<TradeKeyboardView>(view));
        if (currentView != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses the EditText's window token to close the system soft input before the custom
            // keyboard opens.
            imm.hideSoftInputFromWindow(currentView.getEditText().getWindowToken(), 0);//隐藏系统键盘
            KeyboardStateListener bListener = new KeyboardStateListener() {

                @Override
                public void onStateChanged(TradeKeyboardView keyboardView, boolean b) {
                    // focusListener runs before the caller's listener, so by the time listener
                    // sees a close the manager may already have cleared currentView.
                    if(focusListener != null) {
                        focusListener.onStateChanged(keyboardView, b);
                    }
                    if (listener != null) {
                        listener.onStateChanged(keyboardView, b);
                    }
                }

            };
            currentView.setListener(bListener);
            // Without keyboard content no dialog opens, but the view stays current.
            if (currentView.getKeyboardContent() != null) {
                currentView.showDialog(context);
            }
        }
    }

    protected void resetCurrent() {
        // Order matters: hideAll reads currentView, so it must run before the field is cleared.
        hideAll();
        currentView = null;
    }

    public void updateKeyColors(Map<Integer, ColorStateList> map) {
        // Colors go only to the showing current view; the two-argument overload serves any view.
        if (isShowing() && currentView != null) {
            updateKeyColors(instance.currentView, map);
        }
    }

    /**
     * Collects the settings for one keyboard. keyboardType, editText and handler are required, as
     * isInvalid checks, and the other fields keep their defaults unless a setter changes them.
     */
    public class Builder {
        /**
         * -1 marks that no type was chosen and makes isInvalid return true.
         */
        protected int keyboardType = -1;
        protected EditText editText = null;
        protected KeyboardStateListener listener;
        protected boolean keyboardNotHidden;
        protected LinearLayout noCoverView = null;
        protected Handler handler = null;

        /**
         * Defaults: fully opaque keys (0xff), no background bitmap, and with maxLength below no
         * length limit (Integer.MAX_VALUE).
         */
        protected int keyAlpha = 0xff;
        protected Bitmap keyBoardBg = null;
        protected boolean forceInit = false;
        protected int maxLength = Integer.MAX_VALUE;

        /**
         * A null map means no override; updateKeyTexts and updateKeyColors return early on null.
         */
        protected Map<Integer, String> keyTextMap = null;
        protected Map<Integer, String> subTableMap = null;
        protected Map<Integer, Boolean> keyEnableMap = null;
        protected Map<Integer, Boolean> interceptKeyMap = null;
        protected Map<Integer, ColorStateList> keyColorMap = null;

        /**
         * A header goes above the keys only when both the view and its layout params are non-null.
         */
        protected View headerView = null;
        protected FrameLayout.LayoutParams headerLayoutParams = null;

        protected float keyboardBgAlpha = 0f;
        /** Whether the keys come in random order (password input); the trade keyboards keep theirs in order. */
        protected boolean randomKeys = false;

        private Builder() {
        }

        public Builder setKeyboardType(int type) {
            this.keyboardType = type;
            return this;
        }

        public Builder setRandomKeys(boolean randomKeys) {
            this.randomKeys = randomKeys;
            return this;
        }

        public Builder setForceInit(boolean forceInit) {
            this.forceInit = forceInit;
            return this;
        }

        public Builder setEditText(@NonNull EditText editText) {
            this.editText = editText;
            return this;
        }

        public Builder setHandler(@NonNull Handler handler) {
            this.handler = handler;
            return this;
        }

        public Builder setSubTableMap(Map<Integer, String> subTableMap) {
            this.subTableMap = subTableMap;
            return this;
        }

        public Builder setKeyColorMap(Map<Integer, ColorStateList> map) {
            this.keyColorMap = map;
            return this;
        }

        public Builder setKeyEnableMap(Map<Integer, Boolean> keyEnableMap) {
            this.keyEnableMap = keyEnableMap;
            return this;
        }

        public Builder setInterceptKeyMap(Map<Integer, Boolean> interceptKeyMap) {
            this.interceptKeyMap = interceptKeyMap;
            return this;
        }

        public Builder setNoCoverView(LinearLayout view) {
            this.noCoverView = view;
            return this;
        }

        public Builder setKeyTextMap(Map<Integer, String> map) {
            this.keyTextMap = map;
            return this;
        }

        /**
         * True when any required field is unset; show() then does nothing.
         */
        public boolean isInvalid() {
            if (keyboardType == -1) {
                return true;
            }
            if (editText == null) {
                return true;
            }
            if (handler == null) {
                return true;
            }
            return false;
        }

        public void show(@NonNull Context context) {
            show(context, false);
        }

        /**
         * 显示键盘，rebuild 若为true则不重新创建 TradeKeyboardView （仅第一次创建），重新指定
         * KeyboardEntity
         */
        public void show(@NonNull Context context, boolean rebuild) {
            if (context == null || isInvalid()) {
                return;
            }
            // Initialised on every show() call, with the application context rather than the
            // context passed in.
            KeyboardInitializer.init(context.getApplicationContext());
            TradeKeyboardProvider provider = new TradeKeyboardProvider();
            // A new provider is made on each call. It maps keyboardType to XML layouts and hands
            // unlisted types to KeyboardEntity.
            KeyboardEntity.LayoutConfig config = provider.getLayoutConfig(keyboardType);
            // The view is reused only if rebuild is true and the current view is showing;
            // otherwise a new view is inflated, even when rebuild is true.
            if (rebuild && instance.currentView != null && instance.currentView.isShow()) {
                TradeKeyboardView view = instance.currentView;
                view.setEntity(config);

                view.setNoCoverView(noCoverView);
                view.setmKeyAlpha(keyAlpha);
                view.setmKeyBoardBg(keyBoardBg);
                view.setKeyboardNotHidden(keyboardNotHidden);
                view.setmKeyboardBgAlpha(keyboardBgAlpha);

                // Reconfigures the existing view in place. showKeyboard is not called on this
                // path, so viewRefs and the system keyboard are left as they are.
                view.init(forceInit, this.editText, maxLength, handler, subTableMap, keyEnableMap, interceptKeyMap);
                // Replaces the listener with the same wrapping as showKeyboard, so later state
                // changes reach this builder's listener.
                view.setListener(new KeyboardStateListener() {
                    @Override
                    public void onStateChanged(TradeKeyboardView keyboardView, boolean b) {
                        if(focusListener != null) {
                            focusListener.onStateChanged(keyboardView, b);
                        }
                        if (listener != null) {
                            listener.onStateChanged(keyboardView, b);
                        }
                    }
                });
                updateKeyTexts(view,keyTextMap);
                updateKeyColors(view, keyColorMap);
            } else {
                // Inflated with no parent view.
                LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.keyboard_layout, null, false);
                // Any failure while installing the header is ignored, and the keyboard shows
                // without it.
                try {
                    if (headerView != null && headerLayoutParams != null) {
                        FrameLayout frameLayout = (FrameLayout) layout.findViewById(R.id.kb_top_view);
                        if (frameLayout != null) {
                            frameLayout.removeAllViews();
                            // The header may still sit in an earlier layout. All children of that
                            // old parent are removed, since addView rejects a view that already
                            // has a parent.
                            if (headerView.getParent() != null) {
                                ((ViewGroup) headerView.getParent()).removeAllViews();
                            }
                            frameLayout.addView(headerView, headerLayoutParams);
                        }
                    }
                }catch (Exception ignore){

                }
                TradeKeyboardView view = (TradeKeyboardView) layout.findViewById(R.id.keyboard);
                view.setEntity(config);

                view.setNoCoverView(noCoverView);
                view.setmKeyAlpha(keyAlpha);
                view.setmKeyBoardBg(keyBoardBg);
                view.setKeyboardNotHidden(keyboardNotHidden);
                view.setmKeyboardBgAlpha(keyboardBgAlpha);

                view.init(forceInit, this.editText, maxLength, handler, subTableMap, keyEnableMap, interceptKeyMap);
                // Texts and colors are applied after init and before the view is shown.
                updateKeyTexts(view, keyTextMap);
                updateKeyColors(view, keyColorMap);
                // Goes through the singleton, which hides any other keyboard before showing this
                // view.
                instance.showKeyboard(context, view, listener);
            }
        }
    }
}
