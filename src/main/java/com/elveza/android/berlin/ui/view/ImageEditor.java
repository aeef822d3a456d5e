package com.elveza.android.berlin.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Shows the image being edited, fitted into the view, with the {@link ImagePainter} laid over
 * it as a child. The image can be clipped to a part of the view (in fractions of its width and
 * height); outside that part nothing is shown, and {@link #save()} returns the shown part with
 * the painted layers.
 */
public class ImageEditor extends FrameLayout {

    private static final RectF FULL = new RectF(0, 0, 1, 1);

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF clip = new RectF(FULL);
    private final RectF imageRect = new RectF();
    private Bitmap image;

    public ImageEditor(Context context) {
        this(context, null);
    }

    public ImageEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setImageBitmap(Bitmap bitmap) {
        image = bitmap;
        invalidate();
    }

    /** The shown part, in fractions of the view. */
    public void getClipped(RectF out) {
        out.set(clip);
    }

    public boolean isClipped() {
        return !clip.equals(FULL);
    }

    /** Shows only the given part (null: all); true when that changed what is shown. */
    public boolean clip(RectF part) {
        RectF next = part == null ? FULL : part;
        if (clip.equals(next)) {
            return false;
        }
        clip.set(next);
        invalidate();
        return true;
    }

    /** Narrows the shown part to where it meets the given part; true when that changed it. */
    public boolean clipBy(RectF part) {
        RectF next = new RectF(clip);
        if (!next.intersect(part)) {
            return false;
        }
        return clip(next);
    }

    private void clipRectPx(Rect out) {
        out.set(Math.round(clip.left * getWidth()), Math.round(clip.top * getHeight()),
                Math.round(clip.right * getWidth()), Math.round(clip.bottom * getHeight()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (image == null || image.isRecycled() || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min(getWidth() / (float) image.getWidth(), getHeight() / (float) image.getHeight());
        float w = image.getWidth() * scale;
        float h = image.getHeight() * scale;
        imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        Rect shown = new Rect();
        clipRectPx(shown);
        canvas.save();
        canvas.clipRect(shown);
        canvas.drawBitmap(image, null, imageRect, paint);
        canvas.restore();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        Rect shown = new Rect();
        clipRectPx(shown);
        canvas.save();
        canvas.clipRect(shown);
        boolean result = super.drawChild(canvas, child, drawingTime);
        canvas.restore();
        return result;
    }

    /** The shown part of the image with its painted layers; null before the view is laid out. */
    public Bitmap save() {
        Rect shown = new Rect();
        clipRectPx(shown);
        if (shown.width() <= 0 || shown.height() <= 0) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(shown.width(), shown.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.translate(-shown.left, -shown.top);
        onDraw(canvas);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            canvas.save();
            canvas.translate(child.getLeft(), child.getTop());
            if (child instanceof ImagePainter) {
                ((ImagePainter) child).drawForSave(canvas);
            } else {
                child.draw(canvas);
            }
            canvas.restore();
        }
        return out;
    }
}
