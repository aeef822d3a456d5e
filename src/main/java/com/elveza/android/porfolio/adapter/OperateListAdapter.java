/*
 * Binds operation-portfolio cards: an avatar with a verified badge, the portfolio name, expandable
 * labels, a rate, and the latest holding change shown as an arrow-style percent. Tapping the date,
 * stock name or percent opens the adjustment list; tapping elsewhere on the card opens the
 * portfolio detail. Each action is then reported, with the row position, to an optional
 * OperateItemListener. Expanded label state lives in a position-keyed set that clearExpanded
 * resets.
 */
package com.elveza.android.porfolio.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.ArraySet;

import com.elveza.android.lib_image.transform.rounded.RoundedImageView;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.helper.PfNavigator;
import com.elveza.android.porfolio.helper.PriceColorHelper;
import com.elveza.android.porfolio.ui.PfExpandableLabelView;
import com.elveza.android.util.AvatarLoader;
import com.elveza.service.portfolio.bean.PfHome;
import skin.lib.SkinManager;

import java.util.Set;

public class OperateListAdapter extends BaseListAdapter<PfHome.OperatePfInfo> {

    /**
     * Holds row indices whose label view should open expanded; because it is keyed by index,
     * replaced data needs clearExpanded.
     */
    private Set<Integer> expandedPositions = new ArraySet<>();
    private OperateItemListener listener;


    public OperateListAdapter(Context context) {
        super(context);
    }


    @Override
    public int getLayoutRes() {
        return R.layout.pf_item_master_operate_list;
    }

    @Override
    public void bindView(View convertView, final PfHome.OperatePfInfo info, final int position) {
        RoundedImageView ivUser = findView(convertView, R.id.iv_user);
        ImageView ivUserV = findView(convertView, R.id.iv_user_v);

        TextView tvPfName = findView(convertView, R.id.tv_pf_name);

        PfExpandableLabelView pfExpandableLabelView = findView(convertView, R.id.ev_label);
        TextView tvRateTitle = findView(convertView, R.id.tv_rate_title);
        TextView tvRate = findView(convertView, R.id.tv_rate);

        TextView tvDate = findView(convertView, R.id.tv_date);
        TextView tvStockName = findView(convertView, R.id.tv_stock_name);
        TextView tvAdjustPercent = findView(convertView, R.id.tv_adjust_percent);

        ivUser.setBorderColor(SkinManager.getInstance().getColor(R.color.em_skin_color_10));
        AvatarLoader.loadAvatar(ivUser, 0, R.drawable.pf_ic_default_head, info.getUserid(), 0, 0);
        // The badge appears only for the exact string "True"; any other value, including null,
        // hides it.
        if ("True".equals(info.getvFlag())) {
            ivUserV.setVisibility(View.VISIBLE);
        } else {
            ivUserV.setVisibility(View.GONE);
        }
        tvPfName.setText(info.getZuheName());
        // With a null label, setData is skipped, so a recycled view keeps whatever labels it last
        // showed.
        if (info.getLabel() != null) {
            pfExpandableLabelView.setData(info.getLabel());
        }

        tvRateTitle.setText(info.getRateTitle());
        PriceColorHelper.setPercentBig(tvRate, info.getRateForApp());
        tvDate.setText(info.getHoldChgDate());
        tvStockName.setText(info.getHoldChgStkName());

        // Flag 0 passes true and flag 1 passes false to setArrowPercentHtml; any other flag leaves
        // the percent text as the view last had it.
        if (info.getHoldChgFlg() == 0) {
            PriceColorHelper.setArrowPercentHtml(tvAdjustPercent, info.getHoldChgPos1(), info.getHoldChgPos2(), true);

        } else if (info.getHoldChgFlg() == 1) {
            PriceColorHelper.setArrowPercentHtml(tvAdjustPercent, info.getHoldChgPos1(), info.getHoldChgPos2(), false);
        }

        if (expandedPositions.contains(position)) {
            pfExpandableLabelView.setExpanded(true);
        }

        pfExpandableLabelView.setOnViewClickListener(new PfExpandableLabelView.OnExpandChangeListener() {
            @Override
            public void onExpandChanged(boolean isExpanded) {
                if (isExpanded) {
                    expandedPositions.remove(position);
                } else {
                    expandedPositions.add(position);
                }
            }
        });

        // One listener is shared by three views: navigation happens first, then the optional
        // callback with the same position.
        View.OnClickListener toAdjustListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //to adjusted list
                PfNavigator.openVPfAdjustList(getContext(), info.getZjzh(), info.getZuheName(), info.getUserid());
                if (listener != null) {
                    listener.onActionClick(v, position);
                }
            }
        };
        tvDate.setOnClickListener(toAdjustListener);
        tvStockName.setOnClickListener(toAdjustListener);
        tvAdjustPercent.setOnClickListener(toAdjustListener);

        // Clicks on the three child views above are taken by their own listener, so this
        // card-level handler fires only for taps elsewhere on the card.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PfNavigator.openPfDetail(getContext(), info.getZjzh());
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
    }

    public void setListener(OperateItemListener listener) {
        this.listener = listener;
    }

    public void clearExpanded() {
        expandedPositions.clear();
    }

    /**
     * onItemClick follows opening the detail page, and onActionClick follows opening the
     * adjustment list.
     */
    public interface OperateItemListener {
        void onItemClick(View v, int position);

        void onActionClick(View v, int position);
    }
}
