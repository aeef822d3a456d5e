/*
 * A home-screen card that lists operated portfolios in a ListView through an OperateListAdapter
 * and offers a "more" link. initViews builds the adapter once and wires its item listener, so it
 * must run before bindData. Each bind replaces the adapter's items. Row clicks only log an event,
 * while the more link logs and then opens the full operated-portfolio list.
 */
package com.elveza.android.porfolio.holder;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.OperateListAdapter;
import com.elveza.android.porfolio.helper.PfNavigator;
import com.elveza.android.porfolio.holder.base.BaseViewHolder;
import com.elveza.service.portfolio.bean.PfHome;

import java.util.Arrays;

/**
 * Home card listing the operated portfolios.
 */
public class ManOperateHolder extends BaseViewHolder<PfHome> implements View.OnClickListener {

  private OperateListAdapter adapter;

  public ManOperateHolder(View itemView) {
    super(itemView);
  }

  @Override
  protected void initViews() {
    TextView tvMore = (TextView) findView(R.id.tv_more);

    ListView lvContent = (ListView) findView(R.id.lv_content);

    adapter = new OperateListAdapter(getContext());
    // Item and action clicks from the rows are both routed to the inner handler, which logs them
    // and does nothing else.
    adapter.setListener(new ItemClickHandler());
    lvContent.setAdapter(adapter);

    tvMore.setOnClickListener(this);
  }

  /**
   * Logs clicks on the first three rows of the list.
   */
  private class ItemClickHandler implements OperateListAdapter.OperateItemListener {

    @Override
    public void onItemClick(View view, int position) {
      // Only the first three positions log; any later position falls through the switch with no
      // effect.
      switch (position) {
        case 0:
          EMLogEvent.w(view, "");
          break;
        case 1:
          EMLogEvent.w(view, "");
          break;
        case 2:
          EMLogEvent.w(view, "");
          break;
      }
    }

    @Override
    public void onActionClick(View view, int position) {
      switch (position) {
        case 0:
          EMLogEvent.w(view, "");
          break;
        case 1:
          EMLogEvent.w(view, "");
          break;
        case 2:
          EMLogEvent.w(view, "");
          break;
      }
    }
  }

  public void bindData(PfHome data) {
    PfHome.OperatePfInfo[] manOperate = data.getManOperate();
    // A null or empty array returns early, which leaves the items from the previous bind on screen
    // rather than clearing the list.
    if (manOperate == null || manOperate.length <= 0) {
      return;
    }

    // Expanded state is cleared before the new items are set, and notifyDataSetChanged then
    // redraws the whole list.
    adapter.clearExpanded();
    adapter.setItems(Arrays.asList(manOperate));
    adapter.notifyDataSetChanged();
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.tv_more) {
      EMLogEvent.w(v, "");
      PfNavigator.openMasterOperateList(v.getContext());
    }
  }
}
