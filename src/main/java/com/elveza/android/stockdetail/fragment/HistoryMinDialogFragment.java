/*
 * Shows a bottom-docked minute chart for one stock and one trading day. It picks a history chart
 * for a past day and a live intraday chart for the current day. Callers pass the stock, data type,
 * period and date through setData before the dialog is shown, because onCreateView reads them to
 * work out the current day and choose the child chart. The stock is bound in onStart, the chart is
 * activated in onResume and inactivated in onStop. setDate swaps or restarts the child chart while
 * the dialog stays open.
 */
package com.elveza.android.stockdetail.fragment;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.elveza.android.chart.ChartConfigHolder;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.HistoryMinChartFragment;
import com.elveza.android.stockdetail.fragment.chart.IndexPopupChartFragment;
import com.elveza.android.util.FragmentUtils;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.stock.bean.Stock;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class HistoryMinDialogFragment extends DialogFragment {
    /**
     * Both dates are yyyyMMdd numbers held as longs; todayDate is computed in onCreateView and
     * decides which chart class is shown.
     */
    private long date, todayDate;
    private Stock stock;
    private View contentView;
    private TextView dateText;
    private DialogInterface.OnDismissListener dismissListener;
    private int dataType, period;
    /**
     * The child chart now shown in the chart container; it is replaced whenever the date moves
     * between the current day and a past day.
     */
    private ChartFragment chartFragment;
    /**
     * Config that is handed to a history chart only when that chart has no config holder yet.
     */
    private ChartConfigHolder chartListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MMTheme_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A touch outside the dialog does not cancel it.
        getDialog().setCanceledOnTouchOutside(false);

        // US stocks use the New York trading date
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        // Other markets format the date in the device's default time zone, so a non-US stock is
        // compared against the local calendar day.
        if (stock != null && stock.isUSA()) {
            dateFormat.setTimeZone(TimeZone.getTimeZone("America/New_York"));
        }
        // Formatting the current time with this pattern yields an eight-digit string, which parses
        // into a long that can be compared directly with date.
        todayDate = Long.valueOf(dateFormat.format(System.currentTimeMillis()));
        Logger.log("HistoryMinDialogFragment", "todayDate:" + todayDate);

        contentView = LayoutInflater.from(getActivity()).inflate(R.layout.history_minute, container, false);
        dateText = (TextView) contentView.findViewById(R.id.date_text);
        String formatDate = String.valueOf(date);
        // The date text is only set when date has at least eight digits in yyyyMMdd form. The
        // digits are regrouped as yyyy/MM/dd.
        if (formatDate.length() >= 8) {
            dateText.setText(formatDate.substring(0, 4) + "/" + formatDate.substring(4, 6) + "/" + formatDate.substring(6, 8));
        }
        // Past dates show the history chart, today shows the live intraday chart
        if (date != todayDate) {
            chartFragment = (ChartFragment) createChildFragment(R.id.chart_container, HistoryMinChartFragment.class, "HistoryMinChartFragment");
            ((HistoryMinChartFragment) chartFragment).setParams(date, dataType, period);
            // When a holder already exists it is kept, and chartListener is not applied.
            if (chartFragment.getConfigHolder() == null) {
                chartFragment.setChartConfig(chartListener);
            }
        } else {
            chartFragment = (ChartFragment) createChildFragment(R.id.chart_container, IndexPopupChartFragment.class, "IndexPopupChartFragment");
        }

        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        chartFragment.release();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.y = 0;
        // The window is fixed at 270 dp tall and docked at the bottom with no offset and no
        // dimming, so the screen above it stays visible.
        params.height = DensityUtil.dpToPx(270.0f);
        params.dimAmount = 0f;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(params);
        // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog window reach the windows behind it,
        // so the page underneath stays usable while the chart is open.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        window.setBackgroundDrawable(new ColorDrawable(ResourceUtil.getColor(R.color.stock_minute_bg_color)));
        // The stock is bound here, before onResume activates the chart, so the chart already has
        // its stock when it starts.
        if (stock != null && chartFragment != null) {
            chartFragment.bindStock(stock);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (stock != null && chartFragment != null) {
            chartFragment.activate();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (stock != null && chartFragment != null) {
            chartFragment.inactivate();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    /**
     * Needs the view to exist already, since it writes to dateText and adds a child fragment;
     * passing the date already shown returns without touching the chart.
     */
    public void setDate(long date) {
        if (this.date == date) {
            return;
        }
        this.date = date;
        String formatDate = String.valueOf(this.date);
        dateText.setText(formatDate.substring(0, 4) + "/" + formatDate.substring(4, 6) + "/" + formatDate.substring(6, 8));
        if (this.date != todayDate) {
            // releaseOtherChart stops the current chart only when it is an index chart; a history
            // chart that is already showing is left running.
            releaseOtherChart(HistoryMinChartFragment.class);
            chartFragment = (ChartFragment) createChildFragment(R.id.chart_container, HistoryMinChartFragment.class, "HistoryMinChartFragment");
            ((HistoryMinChartFragment) chartFragment).setParams(this.date, dataType, period);
            if (chartFragment.getConfigHolder() == null) {
                chartFragment.setChartConfig(chartListener);
            }
        } else {
            releaseOtherChart(IndexPopupChartFragment.class);
            chartFragment = (ChartFragment) createChildFragment(R.id.chart_container, IndexPopupChartFragment.class, "IndexPopupChartFragment");
        }
        // Inactivate, bind, reset and activate run in this order so that the chart starts over
        // with the stock and the new date instead of carrying on from its previous state.
        chartFragment.inactivate();
        chartFragment.bindStock(stock);
        chartFragment.reset();
        chartFragment.activate();
    }

    private void releaseOtherChart(Class<?> next) {
        // Only a chart of a different class is inactivated and released; a chart of the requested
        // class is left as it is.
        if (chartFragment != null && chartFragment.getClass() != next) {
            chartFragment.inactivate();
            chartFragment.release();
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Only stores the values and redraws nothing, so they take effect when the view is created.
     */
    public void setData(Stock stock, int dataType, int period, long date) {
        this.stock = stock;
        this.date = date;
        this.dataType = dataType;
        this.period = period;
    }

    public Fragment createChildFragment(int layoutId, Class<? extends Fragment> fragment, String tag) {
        return FragmentUtils.showFragment(getChildFragmentManager(), layoutId, fragment, tag);
    }

    public void setChartListener(ChartConfigHolder chartListener) {
        this.chartListener = chartListener;
    }
}
