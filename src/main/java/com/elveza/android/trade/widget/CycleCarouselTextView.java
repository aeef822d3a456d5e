/*
 * Draws one text at a time from a list of entries. With a single entry the text stays still,
 * left-aligned, and is cut with an ellipsis when too wide. With two or more entries, each one
 * scrolls from the right edge to the left, and the view moves on once the text has fully left. The
 * animation is driven by every onDraw posting a delayed message whose handler invalidates the
 * view. A touch release reports the URL of the entry on screen to the OnSkipListener. setText,
 * onDraw and onTouchEvent share the texts, urls and index state.
 */
package com.elveza.android.trade.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;
import java.util.Map;

/**
 * 循环跑马灯控件
 * 文本固定时默认左对齐
 *
 */

public class CycleCarouselTextView extends View {
    /**
     * Map keys that setText reads for each entry's text and URL.
     */
    public static final String TEXT_K = "text_k";
    public static final String URL_K = "url_k";
    private String[] texts;
    private String[] urls;
    private Paint paint;
    /**
     * Pixels the current text has moved left from its starting x; reset to 0 on each entry change.
     */
    private int scrollOffset = 0;
    /**
     * Delay in milliseconds between animation frames.
     */
    private int rate = 10;
    private int index = 0;
    private int textColor = Color.parseColor("#000000");
    private float textSize = 50.0F;
    private OnSkipListener skipListener;

    public CycleCarouselTextView(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT);
    }

    public void setText(List<Map<String, String>> textMapList) {
        // A null list is ignored and keeps the current entries. An empty list leaves nothing to
        // draw.
        if (textMapList != null) {
            this.texts = new String[textMapList.size()];
            this.urls = new String[textMapList.size()];
            // 新列表变短时，当前下标不能越界
            if (index >= this.texts.length) {
                index = 0;
            }
            for (int i = 0; i < textMapList.size(); i++) {
                Map<String, String> map = textMapList.get(i);
                // An entry without TEXT_K gets an empty text and an empty URL, and one with text
                // but no URL_K gets an empty URL.
                if (map.containsKey(TEXT_K)) {
                    this.texts[i] = map.get(TEXT_K);
                    if (map.containsKey(URL_K)) {
                        this.urls[i] = map.get(URL_K);
                    } else {
                        this.urls[i] = "";
                    }
                } else {
                    this.texts[i] = "";
                    this.urls[i] = "";
                }
            }
            invalidate();
        }
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        if (paint != null) {
            paint.setColor(textColor);
        }
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        if (paint != null) {
            paint.setTextSize(textSize);
        }
    }

    public void setOnSkipListener(OnSkipListener skipListener) {
        this.skipListener = skipListener;
    }

    public void setmRate(int rate) {
        this.rate = rate;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (texts != null && texts.length != 0) {
            String text = texts[index];
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            // A single entry is never animated: this branch posts no message, so any scrolling
            // stops here.
            if (texts.length == 1) {
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                float top = fontMetrics.ascent;
                float bottom = fontMetrics.descent;
                // Centers the text vertically; ascent is negative. For example, with height 100,
                // ascent -40 and descent 10, the baseline is 50 + 15 = 65.
                float baseLine = getHeight() / 2 + (-(top + bottom) / 2);
                float textWidth = paint.measureText(text);
                if (textWidth > width) {
                    float len = 0;
                    StringBuilder sb = new StringBuilder();
                    char[] chars = text.toCharArray();
                    float ellipsisWidth = paint.measureText("...");
                    len += paint.measureText(sb.toString());
                    // Adds characters while their width plus the ellipsis stays under width. For
                    // example, with width 100 and an ellipsis of 15, characters are kept until
                    // their total would reach 85.
                    for (int i = 0; i < chars.length; i++) {
                        char curStr = chars[i];
                        len += paint.measureText(String.valueOf(curStr));
                        if (len + ellipsisWidth >= width) {
                            break;
                        }
                        sb.append(curStr);
                    }
                    sb.append("...");
                    canvas.drawText(sb.toString(), 0, baseLine, paint);
                } else if (textWidth == width) {
                    canvas.drawText(text, 0, baseLine, paint);
                } else {
                    canvas.drawText(text, getPaddingLeft(), baseLine, paint);
                }
            } else {
                float textWidth = paint.measureText(text);
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                float top = fontMetrics.ascent;
                float bottom = fontMetrics.descent;
                float baseLine = getHeight() / 2 + (-(top + bottom) / 2);
                // The x position starts at width and falls by 2 pixels per frame.
                canvas.drawText(text, width - scrollOffset, baseLine, paint);
                scrollOffset += 2;
                // The text has fully passed the left edge once the offset exceeds width plus text
                // width. For example, width 300 and text 200 switch entries once the offset passes
                // 500, after 251 frames. The index wraps to 0 after the last entry.
                if (scrollOffset > width + textWidth) {
                    scrollOffset = 0;
                    index++;
                    if (index > texts.length - 1) {
                        index = 0;
                    }
                }
                // Each draw schedules the next one after rate ms, so the scroll keeps going for as
                // long as draws continue.
                handler.sendEmptyMessageDelayed(0, rate);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP: // 抬起
                // The URL sent is that of the entry showing at release, which may be an empty
                // string.
                if (skipListener != null && urls != null && index <= urls.length - 1) {
                    skipListener.onSkip(urls[index]);
                }
                break;
        }
        // Consuming every event, including ACTION_DOWN, is what lets ACTION_UP reach this view.
        return true;
    }

    /**
     * Bound to the main looper, so invalidate runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            invalidate();
        }
    };


    public interface OnSkipListener {
        void onSkip(String url);
    }
}
