/*
 * Sets up and restores one tab's filter popup in WarrantsFilterFragment. onPopupCreating runs on
 * the popup's content view and attaches click listeners and paired min/max input bindings.
 * onPopupShowing first calls resetFilterViews on that view, then re-marks buttons and refills
 * fields from the fragment's selectedFilters, so the popup mirrors the stored rules each time it
 * opens. The listeners reach the fragment through this callback's fragment field.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import android.view.View;
import android.widget.EditText;

import com.elveza.android.sdk.net.socket.protocol.p5530.dto.FilterCondition;
import com.elveza.android.sdk.net.socket.protocol.p5530.dto.FilterRule;
import com.elveza.android.sdk.net.socket.protocol.p5530.dto.FilterType;
import com.elveza.android.stock.R;

class MoreTabCallback extends WarrantsFilterFragment.TabCallback {
    final WarrantsFilterFragment fragment;

    MoreTabCallback(WarrantsFilterFragment fragment) {
        // TabCallback is an inner class of WarrantsFilterFragment, so its constructor needs an
        // enclosing instance, which this qualified super call supplies.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void onPopupCreating(final WarrantsFilterFragment.FilterTab fp) {
        View view = fp.getContentView();
        view.findViewById(R.id.pop_outside).setOnClickListener(new MoreOutsideClickListener(this, fp));
        // The apply listener gets this same content view to hand to applyInputFilters; the reset
        // listener also works on it.
        view.findViewById(R.id.sure).setOnClickListener(new MoreApplyClickListener(this, view, fp));
        view.findViewById(R.id.reset).setOnClickListener(new MoreResetClickListener(this, view));
        // One LeverageClickListener instance serves all four of the yibei, wubei, shibei and
        // dayushibei buttons.
        LeverageClickListener multipleListener = new LeverageClickListener(this, view);
        view.findViewById(R.id.yibei).setOnClickListener(multipleListener);
        view.findViewById(R.id.wubei).setOnClickListener(multipleListener);
        view.findViewById(R.id.shibei).setOnClickListener(multipleListener);
        view.findViewById(R.id.dayushibei).setOnClickListener(multipleListener);
        // Each call binds one min/max EditText pair; the first three pairs pass 3 as the last
        // argument and the remaining four pass 2.
        WarrantsFilterFragment.bindDecimalInputs(fragment, view, R.id.xingshijia_min, R.id.xingshijia_max, 3);
        WarrantsFilterFragment.bindDecimalInputs(fragment, view, R.id.yinshenbofu_min, R.id.yinshenbofu_max, 3);
        WarrantsFilterFragment.bindDecimalInputs(fragment, view, R.id.shouhuijia_min, R.id.shouhuijia_max, 3);
        WarrantsFilterFragment.bindDecimalInputs(fragment, view, R.id.jiehuobi_min, R.id.jiehuobi_max, 2);
        WarrantsFilterFragment.bindDecimalInputs(fragment, view, R.id.yijia_min, R.id.yijia_max, 2);
        WarrantsFilterFragment.bindDecimalInputs(fragment, view, R.id.jushouhuijia_min, R.id.jushouhuijia_max, 2);
        WarrantsFilterFragment.bindDecimalInputs(fragment, view, R.id.huangubilv_min, R.id.huangubilv_max, 2);
    }

    // 按当前已选的筛选条件还原弹层中的选中状态和输入框内容
    @Override
    void onPopupShowing(final WarrantsFilterFragment.FilterTab fp) {
        View view = fp.getContentView();
        fragment.resetFilterViews(view);
        // Rules are read in list order; a type with no branch below is ignored, and a later rule
        // of the same type can overwrite fields an earlier one filled.
        for (FilterRule rule : fragment.selectedFilters) {
            if (rule.getType() == FilterType.GANG_GAN_BI_LV) {
                // Each GANG_GAN_BI_LV rule is compared with equals against four fixed presets:
                // LESS_THAN "1", BETWEEN "1" and "5", BETWEEN "5" and "10", GREATER_THAN "10"; for
                // example BETWEEN "1","5" selects wubei.
                if (rule.equals(new FilterRule(FilterType.GANG_GAN_BI_LV, FilterCondition.LESS_THAN, "1"))) {
                    view.findViewById(R.id.yibei).setSelected(true);
                    continue;
                }
                if (rule.equals(new FilterRule(FilterType.GANG_GAN_BI_LV, FilterCondition.BETWEEN, "1", "5"))) {
                    view.findViewById(R.id.wubei).setSelected(true);
                    continue;
                }
                if (rule.equals(new FilterRule(FilterType.GANG_GAN_BI_LV, FilterCondition.BETWEEN, "5", "10"))) {
                    view.findViewById(R.id.shibei).setSelected(true);
                    continue;
                }
                if (rule.equals(new FilterRule(FilterType.GANG_GAN_BI_LV, FilterCondition.GREATER_THAN, "10"))) {
                    view.findViewById(R.id.dayushibei).setSelected(true);
                    continue;
                }
                // A GANG_GAN_BI_LV rule that matches no preset deselects all four buttons,
                // including any that an earlier rule in the loop selected.
                view.findViewById(R.id.yibei).setSelected(false);
                view.findViewById(R.id.wubei).setSelected(false);
                view.findViewById(R.id.shibei).setSelected(false);
                view.findViewById(R.id.dayushibei).setSelected(false);
                continue;
            }
            // Condition and values are read once here and handed to fillRange together with the
            // field pair for the rule's type.
            String[] values = rule.getValues();
            FilterCondition condition = rule.getCondition();
            if (rule.getType() == FilterType.XING_SHI_JIA) {
                fillRange(condition, values, view, R.id.xingshijia_min, R.id.xingshijia_max);
                continue;
            }
            if (rule.getType() == FilterType.JIE_HUO_BI) {
                fillRange(condition, values, view, R.id.jiehuobi_min, R.id.jiehuobi_max);
                continue;
            }
            if (rule.getType() == FilterType.HUAN_GU_BI_LI) {
                fillRange(condition, values, view, R.id.huangubilv_min, R.id.huangubilv_max);
                continue;
            }
            if (rule.getType() == FilterType.YI_JIA) {
                fillRange(condition, values, view, R.id.yijia_min, R.id.yijia_max);
                continue;
            }
            if (rule.getType() == FilterType.SHOU_HUI_JIA) {
                fillRange(condition, values, view, R.id.shouhuijia_min, R.id.shouhuijia_max);
                continue;
            }
            if (rule.getType() == FilterType.JU_SHOU_HUI_JIA) {
                fillRange(condition, values, view, R.id.jushouhuijia_min, R.id.jushouhuijia_max);
                continue;
            }
            if (rule.getType() == FilterType.YIN_SHEN_BO_FU) {
                fillRange(condition, values, view, R.id.yinshenbofu_min, R.id.yinshenbofu_max);
            }
        }
    }

    // 把区间条件的值填入最小值/最大值输入框
    private void fillRange(FilterCondition condition, String[] values, View view, int minId, int maxId) {
        // A null condition, null values or an empty array leave both fields as they are.
        // GREATER_THAN needs exactly one value and fills the min field, LESS_THAN needs one and
        // fills the max field, BETWEEN needs two and fills both; any other combination writes
        // nothing. Example: BETWEEN ["0.5","2"] sets min to 0.5 and max to 2, while BETWEEN with
        // one value is skipped. A null entry is shown as empty text.
        if (condition != null && values != null && values.length > 0) {
            if (condition == FilterCondition.GREATER_THAN && values.length == 1) {
                ((EditText) view.findViewById(minId)).setText(values[0] == null ? "" : values[0]);
            } else if (condition == FilterCondition.LESS_THAN && values.length == 1) {
                ((EditText) view.findViewById(maxId)).setText(values[0] == null ? "" : values[0]);
            } else if (condition == FilterCondition.BETWEEN && values.length == 2) {
                ((EditText) view.findViewById(minId)).setText(values[0] == null ? "" : values[0]);
                ((EditText) view.findViewById(maxId)).setText(values[1] == null ? "" : values[1]);
            }
        }
    }

    /**
     * Nothing is stored on hiding; the next showing rebuilds the popup from selectedFilters.
     */
    @Override
    void onPopupHiding(final WarrantsFilterFragment.FilterTab fp) {}
}
