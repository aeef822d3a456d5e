/*
 * A card with a title, a remaining amount and a colored inflow amount, all filled from a
 * MoneyFlowInfo value object. MoneyFlowInfo starts with placeholder texts and a default skin
 * color, so a partly filled object still renders. Its static helpers turn raw numbers into display
 * strings.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.util.ResourceUtil;
import com.elveza.core.format.AmountFormat;
import com.elveza.core.intl.text.LocaleResources;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class HSGTMoneyFlowLayout extends FrameLayout {
    private TextView nameView;
    private TextView leftMoneyView;
    private TextView inflowView;

    public HSGTMoneyFlowLayout(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public HSGTMoneyFlowLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public HSGTMoneyFlowLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_hsgt_money_flow, this, true);
        nameView = findViewById(R.id.tv_name);
        leftMoneyView = findViewById(R.id.tv_money_left);
        inflowView = findViewById(R.id.tv_money_inflow);
    }

    @UiThread
    public void setMoneyInfo(@NonNull MoneyFlowInfo info) {
        nameView.setText(info.getTitle());
        leftMoneyView.setText(info.getLeftMoney());
        inflowView.setText(info.getInflow());
        inflowView.setTextColor(info.getColor());
    }

    public static class MoneyFlowInfo {
        private final String title;
        private String leftMoney = PriceFormatter.PLACEHOLDER;
        private String inflow = PriceFormatter.PLACEHOLDER;
        /**
         * Resolved when the object is created, so later skin changes do not affect an existing
         * object.
         */
        private int color = ResourceUtil.getColor(R.color.em_skin_color_12);

        public MoneyFlowInfo(String title) {
            this.title = title;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public int getColor() {
            return color;
        }

        @NonNull
        public String getTitle() {
            return title;
        }

        @NonNull
        public String getLeftMoney() {
            return leftMoney;
        }

        public void setLeftMoney(@NonNull String leftMoney) {
            this.leftMoney = leftMoney;
        }

        @NonNull
        public String getInflow() {
            return inflow;
        }

        public void setInflow(@NonNull String inflow) {
            this.inflow = inflow;
        }

        /**
         * setBalance and setNetAmount are aliases for the left-money and inflow setters.
         */
        public void setBalance(@NonNull String balance) {
            setLeftMoney(balance);
        }

        public void setNetAmount(@NonNull String netAmount) {
            setInflow(netAmount);
        }

        /**
         * An amount in units of ten thousand, written with the 万/亿 units; a missing value is the
         * placeholder.
         */
        @NonNull
        public static String formatAmount(Long amount) {
            // Null gives the placeholder. Otherwise the long overload hands the value to
            // AmountFormat.
            return amount == null ? PriceFormatter.PLACEHOLDER : formatAmount(amount.longValue());
        }

        @NonNull
        public static String formatAmount(long amount) {
            return AmountFormat.formatAmount(amount);
        }

        /**
         * Shifts the decimal point 8 places left and rounds half-up to 2 places, then appends a
         * localized suffix. For example, 123456789 gives 1.23456789, which becomes 1.23. HALF_UP
         * rounds away from zero, so -125500000 gives -1.26.
         */
        public static String formatMoney(long money) {
            BigDecimal temp = new BigDecimal(money);
            BigDecimal result = temp.movePointLeft(8);
            return result.setScale(2, RoundingMode.HALF_UP).toString() + LocaleResources.getString("");
        }

    }
}
