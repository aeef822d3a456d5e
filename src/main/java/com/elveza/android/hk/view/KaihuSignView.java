/*
 * Signature pad for account opening: touch events add lines to one Path, onDraw paints it, and
 * getSourceBitmap renders the same Path onto a white bitmap. The signed flag turns on at the first
 * finger movement and off on clearCanvas, and the listener hears only actual changes.
 */
package com.elveza.android.hk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 开户签名板：手指划过处画出笔迹，可清空，可把签名取成位图；有无笔迹变化时通知监听。
 */
public class KaihuSignView extends View {

    /** 签名状态变化：signed 为是否已有笔迹 */
    public interface OnSignStatusChangeListener {
        void onSignStatusChanged(boolean signed);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Holds every stroke since the last clear; each finger-down starts a new subpath in it.
     */
    private final Path path = new Path();
    private boolean signed;
    private OnSignStatusChangeListener listener;

    public KaihuSignView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // 6dp: at density 2.0 the stroke is 12px wide.
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void setOnSignStatusChangeListener(OnSignStatusChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A bare tap moves the pen without drawing, so it does not mark the view signed.
                path.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(event.getX(), event.getY());
                setSigned(true);
                break;
            default:
                break;
        }
        invalidate();
        // Returning true claims the gesture, which keeps move events coming after the down.
        return true;
    }

    /** 清空笔迹 */
    public void clearCanvas() {
        path.reset();
        setSigned(false);
        invalidate();
    }

    /** 签名位图（白底黑字） */
    public Bitmap getSourceBitmap() {
        // Before layout the size is 0, which createBitmap rejects, so a 1×1 bitmap comes back
        // instead.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A new ARGB_8888 bitmap starts transparent, so the white fill gives the signature a solid
        // background.
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(path, paint);
        return bitmap;
    }

    private void setSigned(boolean signed) {
        // Notifies only on a real change, so a long stroke fires the listener once.
        if (this.signed != signed) {
            this.signed = signed;
            if (listener != null) {
                listener.onSignStatusChanged(signed);
            }
        }
    }
}
