/*
 * Shows a bull/bear vote bar: a BuySellPercentView split by a percentage, two rate labels and two
 * vote buttons, all inflated from one layout. Every constructor runs initView, which looks up the
 * child views, wires the vote buttons to the optional Listener and, under color mode 1, swaps the
 * two buttons' color schemes. Callers push numbers in through setBullBearData and receive clicks
 * through setListener.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.view.BuySellPercentView;
import com.elveza.stock.util.QuoteColorSettings;

/**
 * 看多看空
 *
 */
public class BullBearBar extends FrameLayout {

    private BuySellPercentView buySellView;
    private TextView bullRateView;
    private TextView bearRateView;
    private Listener listener;

    public BullBearBar(Context context) {
        super(context);
        initView(context);
    }

    public BullBearBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BullBearBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        // Attaching with attachToRoot true makes the layout's views children of this FrameLayout,
        // so the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.layout_bull_bear_bar, this, true);
        buySellView = findViewById(R.id.pv_rate);
        bullRateView = findViewById(R.id.tv_bull_rate);
        bearRateView = findViewById(R.id.tv_bear_rate);
        TextView bullView = findViewById(R.id.tv_vote_bull);
        TextView bearView = findViewById(R.id.tv_vote_bear);

        bullView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so one set after construction still gets
                // clicks; with none set, taps do nothing.
                if (listener != null) {
                    listener.onBullClick(BullBearBar.this);
                }
            }
        });
        bearView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onBearClick(BullBearBar.this);
                }
            }
        });
        // 颜色模式为1时互换看多/看空按钮的配色
        if (QuoteColorSettings.QuoteColorPrefs.getColorMode() == 1) {
            // Color mode 1 gives the bull button the "down" drawable and text colors and the bear
            // button the "up" ones; in any other mode the layout's own styling stays.
            bullView.setBackgroundResource(R.drawable.moneyflow_text_down_bg_selector);
            bullView.setTextColor(getContext().getResources().getColorStateList(R.color.moneyflow_text_down));
            bearView.setBackgroundResource(R.drawable.moneyflow_text_up_bg_selector);
            bearView.setTextColor(getContext().getResources().getColorStateList(R.color.moneyflow_text_up));
        }
    }

    @UiThread
    public void setBullBearData(BullBearData data) {
        if (data == null) {
            return;
        }
        // Percent is an integer on a 0..100 scale turned into a fraction, e.g. 65 becomes 0.65f;
        // multiplying by 1.0f first avoids integer division, which would make every value below
        // 100 zero.
        buySellView.setPercent(data.getPercent() * 1.0f / 100);
        String bearText = data.getBearText();
        String bullText = data.getBullText();
        // Null or empty texts leave the label's previous text in place, so a partial update keeps
        // old values.
        if (!TextUtils.isEmpty(bearText)) {
            bearRateView.setText(bearText);
        }
        if (!TextUtils.isEmpty(bullText)) {
            bullRateView.setText(bullText);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Plain mutable holder; percent defaults to 0 and both texts to null, which setBullBearData
     * treats as "leave unchanged".
     */
    public static class BullBearData {
        private int percent;
        private String bullText;
        private String bearText;

        public int getPercent() {
            return percent;
        }

        public void setPercent(int percent) {
            this.percent = percent;
        }

        public String getBullText() {
            return bullText;
        }

        public void setBullText(String bullText) {
            this.bullText = bullText;
        }

        public String getBearText() {
            return bearText;
        }

        public void setBearText(String bearText) {
            this.bearText = bearText;
        }
    }

    /**
     * Both callbacks receive the BullBearBar itself, not the button that was tapped.
     */
    public interface Listener {
        void onBullClick(View view);

        void onBearClick(View view);
    }

}
