/*
 * Shows one line of a text list at a time and, once started, switches to the next line every three
 * seconds. startTextAnima posts nextTask, which advances the index, sets the text with the slide
 * animations and reposts itself. stopTextAnima and detaching clear the running flag and the
 * pending post, which ends the loop.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 逐条向上滚动显示一组文字的单行控件，开始后每隔几秒换到下一条，循环播放。
 */
public class AutoVerticalScrollTextView extends TextSwitcher {

    private static final long INTERVAL = 3000;
    private static final long ANIM_DURATION = 400;

    private final List<String> dataList = new ArrayList<>();
    private int index;
    private boolean running;

    /**
     * Wraps around the list: with three items, index 2 becomes 0. It bails out on an empty list,
     * which also avoids a division by zero in the modulus.
     */
    private final Runnable nextTask = new Runnable() {
        @Override
        public void run() {
            if (!running || dataList.isEmpty()) {
                return;
            }
            index = (index + 1) % dataList.size();
            setText(dataList.get(index));
            postDelayed(this, INTERVAL);
        }
    };

    public AutoVerticalScrollTextView(Context context) {
        this(context, null);
    }

    public AutoVerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(new ViewFactory() {
            @Override
            public View makeView() {
                TextView tv = new TextView(getContext());
                tv.setSingleLine(true);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                return tv;
            }
        });
        // Incoming text slides from one own height below into place while the outgoing text moves
        // one height up, both over 400 ms.
        TranslateAnimation in = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        in.setDuration(ANIM_DURATION);
        TranslateAnimation out = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, -1);
        out.setDuration(ANIM_DURATION);
        setInAnimation(in);
        setOutAnimation(out);
    }

    /**
     * 设置要轮播的文字，从第一条开始显示。
     */
    public void setDataList(List<String> list) {
        // The list is copied and null counts as empty, which shows an empty string. setCurrentText
        // changes the text without animation, and a running loop carries on from the new first
        // item.
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        index = 0;
        setCurrentText(dataList.isEmpty() ? "" : dataList.get(0));
    }

    public void startTextAnima() {
        // Removing a pending task first keeps repeated starts from running two loops at once; the
        // first change comes after one full interval.
        removeCallbacks(nextTask);
        running = true;
        postDelayed(nextTask, INTERVAL);
    }

    public void stopTextAnima() {
        running = false;
        removeCallbacks(nextTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopTextAnima();
        super.onDetachedFromWindow();
    }
}
