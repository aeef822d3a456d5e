/*
 * Shows a bottom popup with a quote header chart, an intraday chart and up to four buttons that
 * switch between the index stocks of one category. The hosting activity must implement
 * IndexPopupListener, which is told of each button choice and of dismissal. setStock supplies the
 * category type and the current stock before the popup is shown. onCreateView builds the charts
 * and buttons, and onResume and onPause activate and deactivate the charts. A connectivity
 * receiver registered in onCreate resumes the charts on network changes until onDismiss
 * unregisters it. Button labels and selection are applied in runnables posted to the main looper,
 * so they take effect after the current callback returns.
 */
package com.elveza.android.stockdetail.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.elveza.android.broadcast.ConnectReceiver;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.chart.StockCategories;
import com.elveza.android.stockdetail.fragment.chart.IndexPopupChartFragment;
import com.elveza.android.stockdetail.fragment.chart.StockTitleChartFragment;
import com.elveza.android.util.ClickFeedback;
import com.elveza.android.util.FragmentUtils;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IndexPopupDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Callbacks to the hosting activity, which onAttach casts to this type, so the activity must
     * implement it.
     */
    public interface IndexPopupListener {
        void onStockSelected(Stock stock);

        void onPopupDismissed();
    }

    View contentView;
    StockTitleChartFragment titleChart;
    IndexPopupChartFragment dayChart;
    ImageView downArrow;

    /**
     * Category type passed to StockCategories both to fetch the button stocks and to save the
     * selected index; types 1 and 3 show at most three buttons.
     */
    private int type;
    private Stock stock;
    private IndexPopupListener listener;
    /**
     * Holds btn_1 to btn_4 in order; a position in this list is the value kept in selectedIndex.
     */
    private List<TextView> buttons = new ArrayList<>(4);
    /**
     * Stays false until the first connectivity broadcast has been skipped.
     */
    private boolean initialized;
    private ConnectReceiver connectReceiver;
    /**
     * Position in buttons of the stock now shown; it is set when the buttons are filled and on
     * each click.
     */
    private int selectedIndex = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // An activity that does not implement IndexPopupListener fails here with a
        // ClassCastException.
        listener = (IndexPopupListener) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MMTheme_Dialog);

        // The receiver is registered on the activity, which is attached by this point, and is
        // unregistered in onDismiss.
        registerConnectReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        contentView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_stock_stock_index_popup, container, false);

        downArrow = (ImageView) contentView.findViewById(R.id.down_arrow);
        downArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        titleChart = (StockTitleChartFragment) createChildFragment(
                R.id.title_chart_container,
                StockTitleChartFragment.class,
                "StockTitleChartFragment");
        titleChart.setMode(4);
        dayChart = (IndexPopupChartFragment) createChildFragment(
                R.id.oneday_chart_container,
                IndexPopupChartFragment.class,
                "IndexPopupChartFragment");

        TextView btn1 = (TextView) contentView.findViewById(R.id.btn_1);
        TextView btn2 = (TextView) contentView.findViewById(R.id.btn_2);
        TextView btn3 = (TextView) contentView.findViewById(R.id.btn_3);
        TextView btn4 = (TextView) contentView.findViewById(R.id.btn_4);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);

        buttons.add(btn1);
        buttons.add(btn2);
        buttons.add(btn3);
        buttons.add(btn4);

        // The labels are posted to the main looper, so they appear after this method returns.
        updateButtons();

        // A stock given through setStock before show is bound to both charts as soon as they
        // exist.
        if (stock != null) {
            updateStock(stock);
        }

        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        // The window is docked at the bottom but raised by 45 dp, 250 dp tall and full width, with
        // no dimming and a transparent background so that only the layout's own views are drawn.
        params.y = DensityUtil.dpToPx(45.0f);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = DensityUtil.dpToPx(250.0f);
        params.dimAmount = 0f;

        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (stock != null) {
            activateCharts();
            // This is posted after the runnable that updateButtons posted from onCreateView, so
            // the main looper runs that one first and selectedIndex already points at the matching
            // button.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    buttons.get(selectedIndex).setSelected(true);
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (stock != null) {
            deactivateCharts();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The receiver is unregistered first so that no more connectivity events reach
        // resumeCharts; the listener is told only after the base dismissal has run.
        if (getActivity() != null) {
            getActivity().unregisterReceiver(connectReceiver);
        }
        super.onDismiss(dialog);
        listener.onPopupDismissed();
    }

    @Override
    public void show(FragmentManager fm, String tag) {
        // Any exception from the base show is printed and swallowed, so callers do not need to
        // handle it.
        try {
            super.show(fm, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only stores the values, which are read when the view is created, so it must be called before
     * show.
     */
    public void setStock(Stock stock, int type) {
        this.stock = stock;
        this.type = type;
    }

    public void updateStock(Stock stock) {
        if (titleChart != null) {
            titleChart.bindStock(stock); // 指数行情
        }
        if (dayChart != null) {
            dayChart.bindStock(stock); // 指数分时
        }
    }

    public void activateCharts() {
        if (titleChart != null) {
            titleChart.activate();
        }
        if (dayChart != null) {
            dayChart.activate();
        }
    }

    /**
     * Runs on connectivity changes; both charts go through resumeActive rather than a full
     * activate.
     */
    public void resumeCharts() {
        if (titleChart != null) {
            titleChart.resumeActive(); // 恢复active
        }
        if (dayChart != null) {
            dayChart.resumeActive();
        }
    }

    public void deactivateCharts() {
        if (titleChart != null) {
            titleChart.inactivate();
        }
        if (dayChart != null) {
            dayChart.inactivate();
        }
    }

    public Fragment createChildFragment(int layoutId, Class<? extends Fragment> fragment, String tag) {
        return FragmentUtils.showFragment(getChildFragmentManager(), layoutId, fragment, tag);
    }

    private void updateButtons() {
        // With a null map, no tags are set here, so clicks on the buttons are ignored.
        final LinkedHashMap<String, Stock> stockMap = StockCategories.getStockMap(type);
        if (stockMap == null) {
            return;
        }

        // Types 1 and 3 only use three buttons
        if (type == 1
                || type == 3
                || stockMap.size() < 4) {
            // INVISIBLE keeps the fourth button's space in the layout, and refreshIfHidden checks
            // this state to decide whether to refill. For example, a map with three entries fills
            // buttons 0 to 2 and hides button 3.
            buttons.get(buttons.size() - 1).setVisibility(View.INVISIBLE);
        } else {
            buttons.get(buttons.size() - 1).setVisibility(View.VISIBLE);
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                int i = 0;
                // Iterates a clone of the map in insertion order and uses at most four entries;
                // under types 1 and 3 a fourth entry still labels the hidden button.
                for (Stock s : ((Map<String, Stock>) stockMap.clone()).values()) {
                    buttons.get(i).setText(StockCategories.normalizeCode(s.getStockName()));
                    buttons.get(i).setTag(s);
                    // Stocks are matched on code with market, so the same code on another market
                    // does not match; when nothing matches, selectedIndex keeps its earlier value.
                    if (stock != null && s.getStockCodeWithMarket().equals(stock.getStockCodeWithMarket())) {
                        buttons.get(i).setSelected(true);
                        selectedIndex = i;
                    } else {
                        buttons.get(i).setSelected(false);
                    }
                    i++;
                    if (i >= 4) {
                        break;
                    }
                }
            }
        });
    }

    public void refreshIfHidden() {
        // Refills only while the last button is hidden, for instance after a category first
        // returned fewer than four stocks.
        if (buttons.get(buttons.size() - 1).getVisibility() == View.INVISIBLE) {
            updateButtons();
        }
    }

    @Override
    public void onClick(final View v) {
        // The tag is the Stock placed there by updateButtons, so a button without one does
        // nothing.
        final Stock s = (Stock) v.getTag();
        if (s == null) {
            return;
        }
        EMLogEvent.logClick(v, "fx.db.zhishu.qh");
        listener.onStockSelected(s);

        //日分时
        dayChart.bindStock(s);
        dayChart.setActive(false);
        dayChart.activate();

        //指数行情联动
        titleChart.bindStock(s);
        titleChart.setActive(false);
        titleChart.activate();

        selectedIndex = buttons.indexOf(v);
        // The choice is saved per category type through StockCategories.
        StockCategories.saveSelectedIndex(type, selectedIndex);

        stock = s; // current selected index stock
        for (TextView btn : buttons) {
            if (btn != v) {
                btn.setSelected(false);
                // Every other button is deselected and passed to ClickFeedback.disableTemporarily
                // with 500.
                ClickFeedback.disableTemporarily(btn, 500);
            }
        }
        // Selecting the clicked button is posted so that it runs after the click handling returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                v.setSelected(true);
            }
        });
    }

    public void registerConnectReceiver() {
        IntentFilter filter = new IntentFilter();
        // CONNECTIVITY_ACTION is a sticky broadcast, so the current state is delivered as soon as
        // the receiver is registered.
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        connectReceiver = new ConnectReceiver(new ConnectReceiver.ConnectListener() {
            @Override
            public void onConnectChanged(Context context, final boolean isNetworkConnected,
                                         final boolean isWifiConnected) {
                // The first broadcast arrives on registration; skip it
                if (!initialized) {
                    initialized = true;
                    return;
                }
                // Any later change, whether connecting or disconnecting, resumes both charts; the
                // connected flags are not checked.
                resumeCharts();
            }
        });
        getActivity().registerReceiver(connectReceiver, filter);
    }
}
