/*
 * Shows a chart for one of two trading sessions, pre-market (PRE) or after-hours, and lets the
 * user switch between them. newInstance puts a Stock and a DisplayType into the arguments, and
 * onCreate reads them back. onCreateView inflates the layout, styles the two session buttons for
 * the current type and attaches a USPrePostChartFragment child. The child is started in onResume
 * and stopped in onStop, both only when a stock is present. A click on the other session restyles
 * the buttons and restarts the chart under the new type, and the close control forwards to an
 * optional CloseListener.
 */
package com.elveza.android.stockdetail.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elveza.android.base.BaseFragment;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.android.stockdetail.fragment.chart.USPrePostChartFragment;
import com.elveza.android.util.ResourceUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.bean.Stock;

public class USPrePostFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Callback registered through setCloseListener; onClose is invoked only when the close control
     * is tapped.
     */
    public interface CloseListener {
        void onClose();
    }

    private static final String ARG_STOCK = "arg_stock";
    private static final String ARG_TYPE = "arg_type";

    private Stock stock;
    /**
     * Session currently shown; it stays null if no arguments were set, and onCreateView then takes
     * the non-PRE branch because only PRE is tested.
     */
    private PriceBoardData.DisplayType displayType;
    /**
     * Child chart obtained from showOrCreateFragment in onCreateView; onClick uses it without a
     * null check, so clicks rely on the view having been created.
     */
    private USPrePostChartFragment chartFragment;
    private TextView prePostFlag;
    private TextView preButton;
    private TextView postButton;
    private CloseListener closeListener;

    /**
     * Both values travel as Serializable arguments, so they are restored when the framework
     * re-creates the fragment; a null stock is accepted and later skips chart binding and
     * activation.
     */
    public static USPrePostFragment newInstance(Stock stock, PriceBoardData.DisplayType type) {
        USPrePostFragment fragment = new USPrePostFragment();
        Bundle arg = new Bundle();
        arg.putSerializable(ARG_STOCK, stock);
        arg.putSerializable(ARG_TYPE, type);
        fragment.setArguments(arg);
        return fragment;
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments returns null only when the fragment was built without newInstance; stock
        // and displayType then keep their null defaults.
        Bundle arg = getArguments();
        if (arg != null) {
            stock = (Stock) arg.getSerializable(ARG_STOCK);
            displayType = (PriceBoardData.DisplayType) arg.getSerializable(ARG_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_us_pre_post, container, false);
        prePostFlag = v.findViewById(R.id.pre_post_flag);
        preButton = v.findViewById(R.id.pre_btn);
        postButton = v.findViewById(R.id.post_btn);
        preButton.setOnClickListener(this);
        postButton.setOnClickListener(this);
        v.findViewById(R.id.pre_post_close).setOnClickListener(this);

        // The active session's button gets colour 21_1 and the other gets 16_1; onClick repeats
        // the same pairing, so change both places together.
        if (displayType == PriceBoardData.DisplayType.PRE) {
            //盘前
            prePostFlag.setText(LocaleResources.getString(""));
            preButton.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_21_1));
            postButton.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_16_1));
            postButton.setClickable(false);
        } else {
            //默认盘后
            prePostFlag.setText(LocaleResources.getString(""));
            preButton.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_16_1));
            postButton.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_21_1));
            postButton.setClickable(true);
        }

        // The tag lets showOrCreateFragment find an existing child after re-creation instead of
        // adding a second one; the display type is pushed to the chart before any stock is bound.
        chartFragment = (USPrePostChartFragment) showOrCreateFragment(R.id.chart_container, USPrePostChartFragment.class, "USPrePostChartFragment");
        chartFragment.setDisplayType(displayType);

        if (stock != null && chartFragment != null) {
            chartFragment.bindStock(stock);
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guarded by the same condition as the inactivate call in onStop, so activate and
        // inactivate stay paired.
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
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the session that is already shown returns early, which leaves the chart
        // untouched.
        if (id == R.id.pre_btn) {
            if (displayType == PriceBoardData.DisplayType.PRE) {
                return;
            }
            prePostFlag.setText(LocaleResources.getString(""));
            preButton.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_21_1));
            postButton.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_16_1));
            displayType = PriceBoardData.DisplayType.PRE;
            // The new type is stored before the restart, and the chart is then stopped, reset and
            // activated in that order.
            chartFragment.setDisplayType(displayType);
            chartFragment.inactivate();
            chartFragment.reset();
            chartFragment.activate();
        } else if (id == R.id.post_btn) {
            if (displayType == PriceBoardData.DisplayType.POST) {
                return;
            }
            prePostFlag.setText(LocaleResources.getString(""));
            preButton.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_16_1));
            postButton.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_21_1));
            displayType = PriceBoardData.DisplayType.POST;
            chartFragment.setDisplayType(displayType);
            chartFragment.inactivate();
            chartFragment.reset();
            chartFragment.activate();
        } else if (id == R.id.pre_post_close) {
            notifyClose();
        }
    }

    /**
     * Without a registered listener a close tap does nothing.
     */
    private void notifyClose() {
        if (closeListener != null) {
            closeListener.onClose();
        }
    }
}
