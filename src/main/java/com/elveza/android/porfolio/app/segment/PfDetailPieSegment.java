package com.elveza.android.porfolio.app.segment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.elveza.android.display.segment.ModelSegment;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.helper.PriceColorHelper;
import com.elveza.android.porfolio.ui.PfPieView;
import com.elveza.service.portfolio.bean.IPfPieInfo;

/**
 * The holdings of a portfolio on its detail page: a pie of its kinds of holding (at most five
 * slices) and the list of held stocks with their shares. A tap opens the whole holding list.
 */
public class PfDetailPieSegment extends ModelSegment implements View.OnClickListener {
    private static final int MAX_SLICES = 5;

    /** One slice of the pie: its label and its percent (text such as "12.5"). */
    public static class PieSlice {
        private final String label;
        private final String percent;

        public PieSlice(String label, String percent) {
            this.label = label;
            this.percent = percent;
        }

        public String getLabel() {
            return label;
        }

        public String getPercent() {
            return percent;
        }
    }

    /** Taps on the pie of a contest or real portfolio. */
    public interface PieActionListener {
        void onPieClick(View v);
    }

    /** Taps on the holdings of a virtual portfolio. */
    public interface OnHoldClickListener {
        void onHoldClick(View v);
    }

    private final PfPieView pieView;
    private final LinearLayout holdLayout;
    private PieActionListener actionListener;
    private OnHoldClickListener holdClickListener;

    public PfDetailPieSegment(Fragment fragment, @NonNull View view) {
        super(fragment, view);
        pieView = findView(R.id.cv_detail_pie);
        holdLayout = findView(R.id.ll_detail_hold_list);
        view.setOnClickListener(this);
    }

    public void setActionListener(PieActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setOnHoldClickListener(OnHoldClickListener holdClickListener) {
        this.holdClickListener = holdClickListener;
    }

    public void setPieData(IPfPieInfo[] infos) {
        if (infos == null || infos.length == 0) {
            pieView.invalidateData(new PieSlice[0]);
            return;
        }
        int count = Math.min(infos.length, MAX_SLICES);
        PieSlice[] slices = new PieSlice[count];
        for (int i = 0; i < count; i++) {
            slices[i] = new PieSlice(infos[i].getName(), percentOf(infos[i].getRate()));
        }
        pieView.invalidateData(slices);
    }

    public void setHoldData(IPfPieInfo[] holds) {
        holdLayout.removeAllViews();
        if (holds == null) {
            return;
        }
        for (IPfPieInfo hold : holds) {
            LinearLayout row = new LinearLayout(getViewContext());
            row.setPadding(0, 12, 0, 12);
            TextView name = new TextView(getViewContext());
            name.setText(hold.getName());
            row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            TextView rate = new TextView(getViewContext());
            rate.setText(percentOf(hold.getRate()) + "%");
            rate.setTextColor(PriceColorHelper.getRiseColor());
            row.addView(rate);
            holdLayout.addView(row);
        }
    }

    @Override
    public void onClick(View v) {
        if (actionListener != null) {
            actionListener.onPieClick(v);
        }
        if (holdClickListener != null) {
            holdClickListener.onHoldClick(v);
        }
    }

    /** A rate text as a plain number ("12.5%" gives "12.5"); "0" when it is no number. */
    private static String percentOf(String rate) {
        if (rate == null) {
            return "0";
        }
        String value = rate.replace("%", "").trim();
        try {
            Float.parseFloat(value);
            return value;
        } catch (NumberFormatException e) {
            return "0";
        }
    }
}
