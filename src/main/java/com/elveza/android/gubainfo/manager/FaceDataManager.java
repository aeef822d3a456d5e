package com.elveza.android.gubainfo.manager;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The faces (emoticons) that posts and replies may hold. A face is written in text as its code in
 * square brackets, e.g. "[smile]". Each face is drawn as a plain coloured disc of its own colour
 * (placeholder art).
 */
public class FaceDataManager {

    /** Size in pixels at which a face is shown inside text. */
    public static final int FACE_SIZE = Math.round(20 * Resources.getSystem().getDisplayMetrics().density);

    /** The known face codes, in the order the face panel shows them. */
    public static final List<String> FACE_CODES = Collections.unmodifiableList(Arrays.asList(
            "smile", "laugh", "wink", "love", "cool", "think", "surprise", "sad",
            "cry", "angry", "sleep", "like", "dislike", "strong", "weak", "rose",
            "up", "down", "money", "fire", "clap", "ok", "pray", "heart"));

    /**
     * The text that stands for a face code.
     */
    public static String getFaceText(String faceCode) {
        return "[" + faceCode + "]";
    }

    /**
     * The picture of a face, at FACE_SIZE.
     */
    public static Bitmap getFaceBitmap(String faceCode) {
        int index = FACE_CODES.indexOf(faceCode);
        Bitmap bitmap = Bitmap.createBitmap(FACE_SIZE, FACE_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float hue = index < 0 ? 0 : (index * 360f / FACE_CODES.size());
        paint.setColor(Color.HSVToColor(new float[]{hue, 0.7f, 0.95f}));
        canvas.drawCircle(FACE_SIZE / 2f, FACE_SIZE / 2f, FACE_SIZE / 2f, paint);
        return bitmap;
    }

    /**
     * The drawable of a face written as "[code]", bounded to FACE_SIZE; null for unknown text.
     */
    public static Drawable getDrawableFromText(String text) {
        if (text == null || text.length() < 3 || !text.startsWith("[") || !text.endsWith("]")) {
            return null;
        }
        String code = text.substring(1, text.length() - 1);
        if (!FACE_CODES.contains(code)) {
            return null;
        }
        BitmapDrawable drawable = new BitmapDrawable(Resources.getSystem(), getFaceBitmap(code));
        drawable.setBounds(0, 0, FACE_SIZE, FACE_SIZE);
        return drawable;
    }
}
