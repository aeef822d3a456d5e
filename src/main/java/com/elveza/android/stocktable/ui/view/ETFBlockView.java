/*
 * Lays out a vertical block: a 15dp title line, then a row whose name takes the spare width and
 * whose change text sits at the right end. setETFData rewrites all three texts, substituting a
 * placeholder for each empty field, and picks the change colour from the percent text alone. The
 * constructor applies an empty ETFData, so a block shows placeholders before any data arrives.
 */
package com.elveza.android.stocktable.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.SkinColorPairs;

/**
 * A block of the US quote page that leads one ETF list: the list's title and its leading ETF, with
 * the ETF's change and change percent in the rise or fall colour.
 */
public class ETFBlockView extends LinearLayout {
    /**
     * Created once in the constructor; setETFData only changes their text and colour.
     */
    private final TextView titleText;
    private final TextView nameText;
    private final TextView changeText;

    public ETFBlockView(Context context) {
        this(context, null);
    }

    public ETFBlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // addText appends to this layout, so the title becomes the first child, above the name
        // row.
        titleText = addText(15);
        LinearLayout line = new LinearLayout(context);
        line.setOrientation(HORIZONTAL);
        nameText = new TextView(context);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        nameText.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_12));
        changeText = new TextView(context);
        changeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        changeText.setGravity(Gravity.END);
        // Width 0 with weight 1 lets the name fill whatever the right-aligned change text leaves.
        line.addView(nameText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        line.addView(changeText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Every field of a new ETFData is null, so each text starts as the placeholder.
        setETFData(new ETFData());
    }

    private TextView addText(int sizeDp) {
        TextView text = new TextView(getContext());
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
        text.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_13));
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return text;
    }

    public void setETFData(ETFData data) {
        titleText.setText(orPlaceholder(data.title));
        nameText.setText(orPlaceholder(data.name));
        String percent = orPlaceholder(data.changePercent);
        // Amount and percent are joined by two spaces, e.g. "-0.12" and "-1.50%" give "-0.12
        // -1.50%", coloured as a fall.
        changeText.setText(orPlaceholder(data.changeAmount) + "  " + percent);
        int color;
        // Only the percent decides the colour: a leading "-" is a fall, a placeholder or a text
        // starting "0.00" is neutral, anything else is a rise. The checks run in order, so
        // "-0.00%" matches the first one and gets the fall colour.
        if (percent.startsWith("-")) {
            color = ResourceUtil.getColor(SkinColorPairs.changeTextColor.getSecondary());
        } else if (PriceFormatter.isPlaceholder(percent) || percent.startsWith("0.00")) {
            color = ResourceUtil.getColor(R.color.em_skin_color_12);
        } else {
            color = ResourceUtil.getColor(SkinColorPairs.changeTextColor.getPrimary());
        }
        changeText.setTextColor(color);
    }

    /**
     * Null and empty both count as empty here, so either becomes PriceFormatter.PLACEHOLDER.
     */
    private static String orPlaceholder(String text) {
        return TextUtils.isEmpty(text) ? PriceFormatter.PLACEHOLDER : text;
    }

    /** What one block shows. */
    public static class ETFData {
        /**
         * Read directly by the enclosing view; any field never set stays null and shows as the
         * placeholder.
         */
        private String title;
        private String name;
        private String changeAmount;
        private String changePercent;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setChangeAmount(String changeAmount) {
            this.changeAmount = changeAmount;
        }

        public void setChangePercent(String changePercent) {
            this.changePercent = changePercent;
        }
    }
}
