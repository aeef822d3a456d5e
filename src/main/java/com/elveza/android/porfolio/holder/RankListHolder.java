/*
 * A home-screen card for virtual portfolio rankings. Two sections, short-line and up-stop, show
 * inline portfolio rows, while five more sections are only tap targets. initViews finds the two
 * row containers and all seven clickable layouts. bindData fills the two containers from PfHome
 * through fillRankList, which reuses, inflates or hides rows on every bind. Each tap logs an event
 * and opens the rank list for the matching PfRankType, except the market-hot section, which opens
 * its own screen.
 */
package com.elveza.android.porfolio.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.helper.PfNavigator;
import com.elveza.android.porfolio.helper.ThemeHelper;
import com.elveza.android.porfolio.holder.base.BaseViewHolder;
import com.elveza.android.util.ResourceUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.portfolio.bean.PfHome;
import com.elveza.service.portfolio.bean.PfRankType;

/**
 * Home card with the virtual portfolio rankings.
 */
public class RankListHolder extends BaseViewHolder<PfHome> implements View.OnClickListener {
  /**
   * Only these two containers are kept as fields because they are the only sections refilled on
   * bind.
   */
  private LinearLayout shortLineContainer;
  private LinearLayout upStopContainer;

  public RankListHolder(View itemView) {
    super(itemView);
  }

  @Override
  protected void initViews() {
    LinearLayout llShortLine = (LinearLayout) findView(R.id.ll_short_line);
    shortLineContainer = (LinearLayout) findView(R.id.ll_short_line_container);

    LinearLayout llUpStop = (LinearLayout) findView(R.id.ll_up_stop);
    upStopContainer = (LinearLayout) findView(R.id.ll_up_stop_container);

    LinearLayout llProfile = (LinearLayout) findView(R.id.ll_profit);
    LinearLayout llAlawaysWin = (LinearLayout) findView(R.id.ll_always_win);
    LinearLayout llNewHigh = (LinearLayout) findView(R.id.ll_new_high);
    LinearLayout llStable = (LinearLayout) findView(R.id.ll_stable);
    LinearLayout llMarketHot = (LinearLayout) findView(R.id.ll_market_hot);

    // Every section, including the five without inline rows, is handled by this holder's single
    // onClick.
    llShortLine.setOnClickListener(this);
    llUpStop.setOnClickListener(this);
    llProfile.setOnClickListener(this);
    llAlawaysWin.setOnClickListener(this);
    llNewHigh.setOnClickListener(this);
    llStable.setOnClickListener(this);
    llMarketHot.setOnClickListener(this);
  }

  public void bindData(PfHome data) {
    // The third argument selects the label and rate format inside fillRankList: 0 for short-line
    // data, 1 for up-stop data.
    fillRankList(data.getShortBest(), shortLineContainer, 0);
    fillRankList(data.getUpBest(), upStopContainer, 1);
  }

  /**
   * type 0 fills the short-line list, type 1 the up-stop list.
   */
  private void fillRankList(PfHome.RankPfInfo[] infos, ViewGroup container, int type) {
    // Rows are matched to infos by index. Reused rows are made visible again, missing ones are
    // inflated and appended, and rows past infos.length are hidden, so a shorter list never shows
    // stale entries.
    int childCount = container.getChildCount();
    // infos must be non-null, since its length is read directly.
    int length = infos.length;
    for (int i = 0; i < length; i++) {
      View child;
      PfHome.RankPfInfo info = infos[i];
      if (i < childCount) {
        child = container.getChildAt(i);
        child.setVisibility(View.VISIBLE);
      } else {
        child = LayoutInflater.from(getContext()).inflate(R.layout.pf_item_home_rank, container, false);
        container.addView(child);
      }
      TextView name = child.findViewById(R.id.tv_name);
      TextView rateName = child.findViewById(R.id.tv_rate_name);
      TextView rate = child.findViewById(R.id.tv_rate);
      name.setText((i + 1) + " " + info.getZuheName());
      // The rate colour comes from the current theme's colour resource, and it is the same for
      // every row and for both types.
      rate.setTextColor(ResourceUtil.getColor(ThemeHelper.ThemeColorKey.getColorRes()));
      // For any type other than 0 or 1, the label and the rate keep whatever text a reused row
      // last had.
      if (type == 0) {
        rateName.setText(LocaleResources.getString("", ""));
        // Short-line rates go through String.format with a format string from LocaleResources,
        // taking getPortfRat as the argument.
        rate.setText(String.format(LocaleResources.getString("", ""), info.getPortfRat()));
      } else if (type == 1) {
        rateName.setText(LocaleResources.getString("", ""));
        rate.setText(info.getPortfRat().concat(""));
      }
    }

    for (int i = length; i < childCount; i++) {
      container.getChildAt(i).setVisibility(View.GONE);
    }
  }

  @Override
  public void onClick(View v) {
    // Five sections map to PfRankType values for openRankList; ll_market_hot is the only one
    // routed to openMarketHot instead.
    if (v.getId() == R.id.ll_short_line) {
      EMLogEvent.w(v, "");
      PfNavigator.openRankList(v.getContext(), PfRankType.VIRTUAL_SHORT_LINE);
    } else if (v.getId() == R.id.ll_up_stop) {
      EMLogEvent.w(v, "");
      PfNavigator.openRankList(v.getContext(), PfRankType.VIRTUAL_UP_STOP);
    } else if (v.getId() == R.id.ll_profit) {
      EMLogEvent.w(v, "");
      PfNavigator.openRankList(v.getContext(), PfRankType.VIRTUAL_TODAY);
    } else if (v.getId() == R.id.ll_always_win) {
      EMLogEvent.w(v, "");
      PfNavigator.openRankList(v.getContext(), PfRankType.VIRTUAL_WIN);
    } else if (v.getId() == R.id.ll_new_high) {
      EMLogEvent.w(v, "");
      PfNavigator.openRankList(v.getContext(), PfRankType.VIRTUAL_NEW_HIGH);
    } else if (v.getId() == R.id.ll_stable) {
      EMLogEvent.w(v, "");
      PfNavigator.openRankList(v.getContext(), PfRankType.VIRTUAL_STABLE);
    } else if (v.getId() == R.id.ll_market_hot) {
      EMLogEvent.w(v, "");
      PfNavigator.openMarketHot(v.getContext());
    }
  }
}
