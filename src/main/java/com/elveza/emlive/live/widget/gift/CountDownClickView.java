package com.elveza.emlive.live.widget.gift;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.elveza.emlive.sdk.gift.model.GiftItem;

import org.greenrobot.eventbus.EventBus;

/**
 * The "send again" button of a gift run: shown while a countdown of a few seconds runs, showing
 * the seconds left; each start begins the countdown anew. When it runs out, the button hides,
 * its listener hears onTimeEnd and a MultiSendEndEvent with the gift goes out on the EventBus.
 */
public class CountDownClickView extends AppCompatTextView implements Runnable {

    private static final int SECONDS = 5;

    /** Told when the countdown has run out. */
    public interface CountdownEndListener {
        void onTimeEnd();
    }

    /** Posted when a gift run ends, so that the gifts still counted are sent. */
    public static class MultiSendEndEvent {
        private final GiftItem giftItem;

        public MultiSendEndEvent(GiftItem giftItem) {
            this.giftItem = giftItem;
        }

        public GiftItem getGiftItem() {
            return giftItem;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CountdownEndListener listener;
    private GiftItem giftItem;
    private int secondsLeft;

    public CountDownClickView(Context context) {
        this(context, null);
    }

    public CountDownClickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setVisibility(GONE);
    }

    public void setCountDownEndListener(CountdownEndListener listener) {
        this.listener = listener;
    }

    public void setGiftItem(GiftItem giftItem) {
        this.giftItem = giftItem;
    }

    public void start() {
        handler.removeCallbacks(this);
        secondsLeft = SECONDS;
        setVisibility(VISIBLE);
        setText(String.valueOf(secondsLeft));
        handler.postDelayed(this, 1000);
    }

    /** Ends the run now, as if the countdown had run out; nothing happens when none runs. */
    public void stop() {
        if (getVisibility() == VISIBLE) {
            finish();
        }
    }

    @Override
    public void run() {
        secondsLeft--;
        if (secondsLeft <= 0) {
            finish();
            return;
        }
        setText(String.valueOf(secondsLeft));
        handler.postDelayed(this, 1000);
    }

    private void finish() {
        handler.removeCallbacks(this);
        setVisibility(GONE);
        if (listener != null) {
            listener.onTimeEnd();
        }
        EventBus.getDefault().post(new MultiSendEndEvent(giftItem));
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(this);
        super.onDetachedFromWindow();
    }
}
