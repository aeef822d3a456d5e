/*
 * Fills a list of trade records from DealDetailItem values, with a fixed header row at position 0.
 * getCount and getItemAt shift every item down by one position, so getView gets null for the
 * header and for positions past the list. For real items it binds time, price, volume, an arrow
 * and an optional count. Row 0 then gets header labels and a header color in place of the item
 * texts. The showCount flag controls whether the count column is shown on every row, header
 * included.
 */
package com.elveza.android.stockdetail.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.SkinColorPairs;
import com.elveza.android.util.ViewHolderUtil;
import com.elveza.core.intl.text.LocaleResources;

import java.util.List;

public class DealDetailAdapter extends BaseAdapter {

  /**
   * Caller's list, held by reference; a null list still yields the header row.
   */
  private List<DealDetailItem> items;
  private boolean showCount = false;

  @Override
  public Object getItem(int i) {
    return getItemAt(i);
  }

  public void setItems(List<DealDetailItem> items) {
    // Stores the reference without calling notifyDataSetChanged.
    this.items = items;
  }

  public void setShowCount(boolean showCount) {
    this.showCount = showCount;
  }

  @Override
  public long getItemId(int i) {
    return i;
  }

  @Override
  public int getCount() {
    // One extra row for the header: three items give 4 rows, and a null list gives 1.
    return items != null ? items.size() + 1 : 1;
  }

  public DealDetailItem getItemAt(int i) {
    // Position 0 is the header and has no item; position 1 maps to items[0], and positions past
    // the end return null.
    if (i == 0) {
      return null;
    }
    i -= 1;
    return items != null && i >= 0 && i < items.size() ? items.get(i) : null;
  }

  @Override
  public View getView(int i, View convertView, ViewGroup parent) {

    // 创建view
    if (convertView == null) {
      convertView = LayoutInflater.from(parent.getContext())
              .inflate(R.layout.list_item_mf_deal_detail, parent, false);
    }

    TextView tvTime = (TextView) ViewHolderUtil.get(convertView, R.id.tv_deal_time);
    TextView tvPrice = (TextView) ViewHolderUtil.get(convertView, R.id.tv_deal_price);
    TextView tvVolume = (TextView) ViewHolderUtil.get(convertView, R.id.tv_deal_volume);
    TextView tvCount = (TextView) ViewHolderUtil.get(convertView, R.id.tv_deal_count);
    ImageView arrow = convertView.findViewById(R.id.arrow);

    // Visibility is set on every bind, so recycled views follow the current flag.
    tvCount.setVisibility(showCount ? View.VISIBLE : View.GONE);

    DealDetailItem item = getItemAt(i);
    if (item != null) {
      tvTime.setText(item.getTime());
      tvPrice.setText(item.getPrice());
      tvPrice.setTextColor(item.getPriceColor());
      int direction = item.getDirection();
      // The direction's sign picks the arrow. 0 hides it, a positive value uses the up arrow of
      // the price arrow pair, and a negative value uses the down arrow of the down arrow pair.
      if (direction == 0) {
        arrow.setImageResource(R.drawable.noarrow);
        arrow.setVisibility(View.INVISIBLE);
      } else if (direction > 0) {
        arrow.setImageResource(ResourceUtil.getId(SkinColorPairs.priceArrows.getUp()));
        arrow.setVisibility(View.VISIBLE);
      } else {
        arrow.setImageResource(ResourceUtil.getId(SkinColorPairs.downArrows.getDown()));
        arrow.setVisibility(View.VISIBLE);
      }
      tvVolume.setText(item.getVolume());
      tvVolume.setTextColor(item.getVolumeColor());
      // Count text is filled only when its column is visible.
      if (showCount) {
        tvCount.setText(item.getCount2());
      }
    }

    // 表头行
    if (i == 0) {
      // Header row: its item is null, so the block above was skipped. Labels and the header skin
      // color replace whatever a recycled view held, and the arrow is hidden.
      tvTime.setText(LocaleResources.getString(""));
      tvPrice.setText(LocaleResources.getString(""));
      tvVolume.setText(LocaleResources.getString(""));
      tvCount.setText(LocaleResources.getString(""));
      arrow.setVisibility(View.INVISIBLE);
      tvTime.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_16_1));
      tvPrice.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_16_1));
      tvVolume.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_16_1));
      tvCount.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_16_1));
    }

    return convertView;
  }

  /**
   * Value holder for one record; the colors are color ints passed straight to setTextColor, and
   * only the sign of direction is read.
   */
  public static class DealDetailItem {
    private String time;
    private String price;
    private int priceColor;
    private int direction;
    private String volume;
    private int volumeColor;
    private String count;

    public String getTime() {
      return time;
    }

    public void setTime(String time) {
      this.time = time;
    }

    public String getPrice() {
      return price;
    }

    public void setPrice(String price) {
      this.price = price;
    }

    public int getPriceColor() {
      return priceColor;
    }

    public void setPriceColor(int priceColor) {
      this.priceColor = priceColor;
    }

    public int getDirection() {
      return direction;
    }

    public void setDirection(int direction) {
      this.direction = direction;
    }

    public String getVolume() {
      return volume;
    }

    public void setVolume(String volume) {
      this.volume = volume;
    }

    public int getVolumeColor() {
      return volumeColor;
    }

    public void setVolumeColor(int volumeColor) {
      this.volumeColor = volumeColor;
    }

    public String getCount2() {
      return count;
    }

    public void setCount(String count) {
      this.count = count;
    }
  }
}
