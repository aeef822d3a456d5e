package com.elveza.lkvideo.util;

import android.graphics.Bitmap;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elveza.android.util.AppContextHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Helpers of the video witness screen: time texts, the sound level of PCM, text fitting and
 * highlighting, quiet check box changes, saving pictures.
 */
public class RecordUtils {

    private static final long CLICK_GUARD_MS = 500;
    private static final float MIN_TEXT_SP = 10f;



    /** "mm:ss" of a duration in ms. */
    public static String formatRecordTime(long ms) {
        long seconds = Math.max(0, ms) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * The level of 16-bit little-endian PCM in dB (0 for silence, about 90 at full scale).
     */
    public static int calculateVolume(byte[] sample, int length) {
        int count = Math.min(length, sample == null ? 0 : sample.length) / 2;
        if (count == 0) {
            return 0;
        }
        double sum = 0;
        for (int i = 0; i < count; i++) {
            int value = (short) ((sample[2 * i] & 0xff) | (sample[2 * i + 1] << 8));
            sum += (double) value * value;
        }
        double mean = sum / count;
        return mean <= 1 ? 0 : (int) (10 * Math.log10(mean));
    }

    /** Shows the hint as the tip title, and the speaker only when there is one. */
    public static void bindTips(ImageView icon, TextView title, String hint) {
        boolean has = !TextUtils.isEmpty(hint);
        title.setText(has ? hint : "");
        icon.setVisibility(has ? View.VISIBLE : View.GONE);
    }

    /** Shrinks the text size until the text fits the width in maxLines lines. */
    public static void fitText(TextView view, int width, String text, int maxLines) {
        if (width <= 0 || TextUtils.isEmpty(text)) {
            return;
        }
        float sizePx = view.getTextSize();
        float minPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SP,
                view.getResources().getDisplayMetrics());
        android.text.TextPaint paint = new android.text.TextPaint(view.getPaint());
        int available = width - view.getPaddingLeft() - view.getPaddingRight();
        while (sizePx > minPx) {
            paint.setTextSize(sizePx);
            StaticLayout layout = new StaticLayout(text, paint, Math.max(1, available),
                    Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
            if (layout.getLineCount() <= maxLines) {
                break;
            }
            sizePx -= 1f;
        }
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
    }

    /** The text with every occurrence of keyword in the given colour resource. */
    public static CharSequence highlight(String text, String keyword, int colorRes) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        SpannableString span = new SpannableString(text);
        if (!TextUtils.isEmpty(keyword)) {
            int color = ContextCompat.getColor(AppContextHolder.getContext(), colorRes);
            int from = text.indexOf(keyword);
            while (from >= 0) {
                span.setSpan(new ForegroundColorSpan(color), from, from + keyword.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                from = text.indexOf(keyword, from + keyword.length());
            }
        }
        return span;
    }

    /** Keeps a button from being tapped twice in a row: it is disabled for a moment. */
    public static void handleClick(final View view) {
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, CLICK_GUARD_MS);
    }

    /** Sets the check box without telling the listener. */
    public static void setCheckedSilently(CheckBox box, boolean checked,
                                          CompoundButton.OnCheckedChangeListener listener) {
        box.setOnCheckedChangeListener(null);
        box.setChecked(checked);
        box.setOnCheckedChangeListener(listener);
    }

    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /** Saves the bitmap; false when it could not be written. */
    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (file.isDirectory()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            return false;
        }
    }
}
