/*
 * Binds a list of SectorItem values to rows showing a sector name and a rate, and colors the rate
 * by the sign of the item's change value. setItems stores the list, getCount reports its size, and
 * getView inflates or reuses a row view and fills it from getItemAt.
 */
package com.elveza.android.stockdetail.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.SkinColorPairs;
import com.elveza.android.util.ViewHolderUtil;

import java.util.List;

/**
 * <p>板块适配器</p>
 */
public class SectorAdapter extends BaseAdapter {

  /**
   * Held by reference; getCount treats null as an empty list.
   */
  private List<SectorItem> items;

  @Override
  public Object getItem(int i) {
    return getItemAt(i);
  }

  public void setItems(List<SectorItem> items) {
    this.items = items;
  }

  @Override
  public long getItemId(int i) {
    return i;
  }

  @Override
  public int getCount() {
    return items == null ? 0 : items.size();
  }

  public SectorItem getItemAt(int i) {
    // Indexes the list directly with no null or range check, so callers must pass positions below
    // getCount.
    return items.get(i);
  }

  @Override
  public View getView(int i, View convertView, ViewGroup parent) {

    // 创建view
    if (convertView == null) {
      convertView = LayoutInflater.from(parent.getContext())
              .inflate(R.layout.item_bkview, parent, false);
    }

    TextView tvName = (TextView) ViewHolderUtil.get(convertView, R.id.bkName);
    TextView tvRate = (TextView) ViewHolderUtil.get(convertView, R.id.bkRate);
    SectorItem item = getItemAt(i);
    tvName.setText(item.getName());
    tvRate.setText(item.getRate());
    // A change above 0 takes the up color, below 0 the down color, and exactly 0 a neutral skin
    // color; every branch sets a color, so recycled rows never keep an old one.
    if (item.getChange() > 0) {
      tvRate.setTextColor(ResourceUtil.getColor(SkinColorPairs.titleColors.getUp()));
    } else if (item.getChange() < 0) {
      tvRate.setTextColor(ResourceUtil.getColor(SkinColorPairs.titleColors.getDown()));
    } else {
      tvRate.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_12));
    }
    return convertView;
  }

  /**
   * Value holder for one sector; code is stored, but getView shows only name and rate.
   */
  public static class SectorItem {
    private String name;
    private String code;
    private String rate;
    private int change;

    public String getName() {
      return name;
    }

    public void setName(String name) {
      this.name = name;
    }

    public String getCode() {
      return code;
    }

    public void setCode(String code) {
      this.code = code;
    }

    public String getRate() {
      return rate;
    }

    public void setRate(String rate) {
      this.rate = rate;
    }

    public int getChange() {
      return change;
    }

    public void setChange(int change) {
      this.change = change;
    }
  }
}
