/*
 * A search field that, while unfocused, paints its own magnifier bitmap and hint text onto the
 * canvas, and switches to the platform hint once focused. Focus changes, text changes and setState
 * each decide which hint is shown; afterTextChanged also reports each edit to the listener and,
 * while focused, shows a clear drawable on the right whenever the field has text, which a tap in
 * onTouchEvent empties. The bitmap is decoded in initView, recycled on detach and decoded again on
 * attach, and onSizeChanged prepares the rectangles and baseline onDraw relies on.
 */
package com.elveza.android.berlin.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

import com.elveza.android.berlin.R;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;

public class EMSearchEditText extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener {

    public static String STOCK_HINT = LocaleResources.getString("");

    /**
     * Hint for the current state: painted by onDraw while unfocused, set as the platform hint
     * while focused and empty.
     */
    public String currentHint = LocaleResources.getString("");
    private Drawable clearDrawable;
    /**
     * Mirrors the focus reported to onFocusChange and decides whether onDraw paints the custom
     * hint.
     */
    private boolean focused = false;

    private Bitmap searchIcon;
    private int iconWidth;
    private int iconHeight;
    private Rect iconSrcRect;
    private Rect iconDstRect;
    /**
     * Gap in pixels between the magnifier and the painted hint.
     */
    private static final int iconSpacing = DensityUtil.dpToPx(5f);
    /**
     * Vertical translation for drawing the hint, so text drawn at y 0 sits centred.
     */
    private float textBaseline;
    private Paint paint;
    private int viewWidth;

    private int viewHeight;
    private OnTextChangeListener textChangeListener;


    public EMSearchEditText(Context context) {
        this(context, null);
    }

    public EMSearchEditText(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle);
    }

    public EMSearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        currentHint = LocaleResources.getString("");
        clearDrawable = ResourceUtil.getDrawable(R.drawable.ic_search_clear);
        setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.home_edit_search_bg));
        // The left padding also places the icon, since onDraw starts it at getCompoundPaddingLeft.
        setPadding(DensityUtil.dpToPx(10f), 0, DensityUtil.dpToPx(5f), 0);
        searchIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_search_magnifier);
        iconWidth = searchIcon.getWidth();
        iconHeight = searchIcon.getHeight();
        // One paint serves both the bitmap and the hint text.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(DensityUtil.dpToPx(16f));
        paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_17));
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        iconSrcRect = new Rect(0, 0, iconWidth, iconHeight);
        iconDstRect = new Rect();
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // FontMetrics.top is negative, so e.g. h 100, top -40, bottom 10 gives (100-10+40)/2 = 65,
        // placing the text between 25 and 75, centred on 50.
        textBaseline = (h - fontMetrics.bottom - fontMetrics.top) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // When focused nothing extra is painted and the platform hint takes over.
        if (!focused) {
            int initialLeft = getCompoundPaddingLeft();
            // E.g. view height 120 and icon height 48 put the icon top at 36.
            int initialTop = (viewHeight - iconHeight) / 2;
            iconDstRect.left = initialLeft;
            iconDstRect.top = initialTop;
            iconDstRect.right = initialLeft + iconWidth;
            iconDstRect.bottom = initialTop + iconHeight;
            canvas.drawBitmap(searchIcon, iconSrcRect, iconDstRect, paint);

            canvas.save();
            // Translating to the baseline lets drawText use the origin; save and restore keep the
            // translation from affecting later drawing.
            canvas.translate(iconDstRect.right + iconSpacing, textBaseline);
            canvas.drawText(currentHint, 0, 0, paint);
            canvas.restore();
        }
    }

    /**
     * Each state sets its own hint and a 30-character input limit; any value other than 1 to 3
     * takes the default branch.
     */
    public void setState(int state) {
        switch (state) {
            case 1:
                currentHint = LocaleResources.getString("");
                setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
                break;
            case 2:
                currentHint = LocaleResources.getString("");
                setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
                break;
            case 3:
                currentHint = LocaleResources.getString("");
                setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
                break;
            case 4:
            default:
                currentHint = LocaleResources.getString("");
                setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
                break;
        }
        // Unfocused, the platform hint is cleared because onDraw paints currentHint itself;
        // invalidate triggers that repaint.
        if (focused) {
            setHint(currentHint);
        } else {
            setHint("");
        }
        invalidate();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        this.focused = hasFocus;
        // Unfocused the platform hint stays blank so it does not overlap the painted one, and a
        // focused field with text needs none.
        if (hasFocus && length() == 0) {
            setHint(currentHint);
        } else {
            setHint("");
        }
        if (hasFocus) {
            showSoftInputKeyBoard(this);
        }
        invalidate();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The listener gets every edit, focused or not, including the clearing done by a tap on
        // the clear icon.
        if (textChangeListener != null) {
            textChangeListener.onTextChange(editable.toString());
        }
        // Unfocused edits leave the hint and clear icon unchanged.
        if (focused) {
            if (TextUtils.isEmpty(editable)) {
                setHint(currentHint);
                updateClearIcon(false);
            } else {
                setHint("");
                updateClearIcon(true);
            }
        }
    }

    private void updateClearIcon(boolean showIcon) {
        if (showIcon) {
            // Intrinsic bounds give the drawable its size, which onTouchEvent reads through
            // getBounds for hit testing.
            setCompoundDrawablesWithIntrinsicBounds(null, null, clearDrawable, null);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clearDrawable != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The horizontal hit area spans from the start of the right compound area to the
                // right padding edge.
                boolean match_x = (int) event.getX() >= (getWidth() - getTotalPaddingRight()) &&
                        (int) event.getX() <= (getWidth() - getPaddingRight());
                int clearDrawableHeight = clearDrawable.getBounds().height();
                // The vertical hit area is the drawable's height centred in the view; e.g. view
                // 120 and drawable 40 accept y from 40 to 80.
                boolean match_y = (int) event.getY() >= ((getHeight() - clearDrawableHeight) / 2) &&
                        (int) event.getY() <= ((getHeight() - clearDrawableHeight) / 2 + clearDrawableHeight);
                if (match_x && match_y) {
                    this.setText("");
                }
            }
        }
        // Exceptions from the platform handling are caught and the event is reported as consumed.
        try {
            return super.onTouchEvent(event);
        } catch (Exception e) {
            return true;
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restores the bitmap recycled by an earlier detach so onDraw has one after reattaching.
        if (searchIcon == null) {
            searchIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_search_magnifier);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Recycling frees the pixel memory; nulling the field makes onAttachedToWindow decode it
        // again.
        if (searchIcon != null && !searchIcon.isRecycled()) {
            searchIcon.recycle();
            searchIcon = null;
        }
        super.onDetachedFromWindow();
    }

    public interface OnTextChangeListener {
        void onTextChange(String text);
    }


    public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener) {
        textChangeListener = onTextChangeListener;
    }

    public void showSoftInputKeyBoard(final EditText editText) {
        if (editText == null) {
            return;
        }
        // Runs 100 ms later on the main looper rather than inside the focus callback; any
        // exception is ignored.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    editText.requestFocus();
                    InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService("");
                    // The input method is told of the click before being asked to show the
                    // keyboard.
                    imm.viewClicked(editText);
                    imm.showSoftInput(editText, 0);
                } catch (Exception e) {

                }
            }
        }, 100L);
    }

}
