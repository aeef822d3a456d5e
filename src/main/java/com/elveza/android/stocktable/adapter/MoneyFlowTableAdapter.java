/*
 * Fills the rows of a money-flow table. Each row has a left multi-line cell with the stock name,
 * its code and a margin-trading icon, plus one right cell per configured display key, whose text
 * and color are chosen by that key's id. initItemView builds the cell layout once per row view
 * from inherited column fields, which setColumnParams hands to TableAdapter.setDisplayConfig.
 * bindItemView fills the cells for one position. Each notifyDataSetChanged first refetches the
 * current group, so held stocks can get their own name color. The remaining public methods forward
 * to TableAdapter under the names the page uses.
 */
package com.elveza.android.stocktable.adapter;

import android.content.Context;

import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.view.table.TableAdapter;
import com.elveza.android.stocktable.ui.view.table.TableItemView;
import com.elveza.android.util.ResourceUtil;
import com.elveza.stock.bean.MoneyFlowInfo;
import com.elveza.stock.selfstock.bean.SelfDisplayKeyConfigPo;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.display.SelfStockManager;
import com.elveza.stock.util.StockMarketUtil;
import skin.lib.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 资金流向tableView数据适配器
 */
public class MoneyFlowTableAdapter extends TableAdapter<MoneyFlowInfo> {

	/**
	 * Null until the first notifyDataSetChanged, so no name is colored as held before that.
	 */
	private SelfStockGroupPo selfStockGroup;//是否持仓的判断

	public MoneyFlowTableAdapter(Context context, ArrayList<MoneyFlowInfo> list) {
		super(context, list, 0);
	}

	@Override
	public void initItemView(TableItemView vItemView) {
		TableItemView.MultiCell multiCell;
		// The left cell has two lines holding one and two contents, which bindItemView fills
		// through obtainLine(0, 1) and obtainLine(1, 2).
		multiCell = new TableItemView.MultiCell(this.tableType, this.columnStyle, 0, 1, true).setLineCounts(new int[] { 1, 2 });
		List<TableItemView.Cell> cells = new ArrayList<>(this.configCount);
		// Adds one SingleCell per configured column and builds the row once j reaches configCount.
		// Example: configCount 3, visibleColumns 80, columnIndex 10 give first arguments 80, 80,
		// 90, offsets 0, 80, 160 and paddings 10, 10, 20.
		for (int j = 0; ; j++) {
			if (j >= this.configCount) {
				vItemView.makeItemView(multiCell, cells, this.headerHeight, 0);
				return;
			}
			int i = this.visibleColumns;
			int padding = this.columnIndex;
			// 最后一列加宽，并使用双倍边距
			if (j == this.configCount - 1) {
				i += this.columnIndex;
				padding = this.columnIndex * 2;
			}
			cells.add(new TableItemView.SingleCell(i, j * this.visibleColumns, padding, 2, false));
		}
	}

	public int getColumnCount() {
		return this.configCount;
	}

	@Override
	public void notifyDataSetChanged() {
		//刷新前重新获取当前分组
		selfStockGroup = SelfStockManager.getInstance().getGroup(false);
		super.notifyDataSetChanged();
	}

	private MoneyFlowInfo getItemAt(int position) {
		MoneyFlowInfo info = null;
		// Any exception, such as an out-of-range position, yields null, and bindItemView then
		// leaves the row unbound.
		try {
			info = this.items.get(position);
		} catch (Exception e) {
		}
		return info;
	}

	@Override
	public void bindItemView(TableItemView vItemView, int position) {
		TableItemView.Cell cell;
		MoneyFlowInfo o;
		String str;
		int curLabelColor;

		o = getItemAt(position);
		if (o == null) {
			return;
		}

		//记录涨跌色彩，股票名称等item的背景，都跟着填充涨跌色彩
		int lastSaleValue = o.getChangeLastSaleValue();
		// The change value is read before setLastSaleNotChange is called, and it is used at the
		// end for the row's gradient background.
		o.setLastSaleNotChange();

		vItemView.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.unitarytableview_list_selector));
		TableItemView.MultiCell multiCell = (TableItemView.MultiCell) vItemView.getLeftCell(0);
		str = o.getCodeWithMarket();
		curLabelColor = ResourceUtil.getColor(R.color.em_skin_color_12);
		//持仓股票的名称使用单独的颜色
		if (selfStockGroup != null && selfStockGroup.isDefaultGroup() && SelfStockManager.getInstance().isHold(o.getCodeWithMarket())) {
			curLabelColor = ResourceUtil.getColor(R.color.em_skin_color_28);
		}
		multiCell.obtainLine(0, 1).get(0).setText(o.getName(), curLabelColor, this.cellPaddingStart);
		// The code-and-icon line is set only for codes that StockMarketUtil.isBasicAnyCode
		// rejects.
		if (!StockMarketUtil.isBasicAnyCode(str)) {
			List<TableItemView.CellContent> cell3 = multiCell.obtainLine(1, 2);
			cell3.get(0).setText(o.getDisplayCode(), ResourceUtil.getColor(R.color.em_skin_color_16_1), this.textSize);
			cell3.get(1).setIconRes(o.getRongZiRongQuanFlag() ? R.drawable.rong : 0);
		}
		// Right cell n shows the key id of displayKeyConfigs entry n, and that id picks both the
		// value text and its color.
		for (int n = 0; n < this.configCount; n++) {
			cell = vItemView.getRightCell(n);
			//curKeyId表示列ID
			int curKeyId = displayKeyConfigs.get(n).getKeyId();
			((TableItemView.SingleCell) cell).setText(o.getDisplayValue(curKeyId), getValueColor(curKeyId, o), this.cellPaddingEnd);
		}
		vItemView.setLinearGradientColor(getChangeBgColor((double) lastSaleValue));
	}

	private int getValueColor(int keyId, MoneyFlowInfo o) {
		double d;
		int curColor = 0;
		// Keys 3, 4, 5, 7 and 9 are colored by their own value through getChangeColor. Keys 6, 8
		// and 10 use a fixed skin color. Keys 1 and 2 use the net change. Any other id returns 0.
		switch (keyId) {
			case 3://流入流出
				curColor = getChangeColor(o.getNetIn());
				break;
			case 4://流入速度
				curColor = getChangeColor(o.getInflowSpeed());
				break;
			case 5://流入占比
				curColor = getChangeColor(o.getPercentDec());
				break;
			case 7://3日占比
				curColor = getChangeColor(o.getPercentDec3());
				break;
			case 9://10日占比
				curColor = getChangeColor(o.getPercentDec10());
				break;
			case 6:
			case 8:
			case 10:
				curColor = ResourceUtil.getColor(R.color.em_skin_color_28);
				break;
			case 1:
			case 2:
				d = o.getNetChg();
				// When the net change is exactly zero, the parent change decides the color, e.g.
				// net 0.0 and parent -1.2 give the color for -1.2.
				if (d == 0.0D) {
					d = o.getParentChg();
				}
				curColor = getChangeColor(d);
				break;
		}
		return curColor;
	}

	// The names the money-flow page calls the table adapter's methods by.

	public void setData(ArrayList<MoneyFlowInfo> list, boolean cloneItems) {
		setItems(list, cloneItems);
	}

	public ArrayList<MoneyFlowInfo> getDataList(boolean cloneItems) {
		return getItems(cloneItems);
	}

	public void setColumnParams(int tableType, int columnStyle, List<SelfDisplayKeyConfigPo> keyConfigs,
			int visibleColumns, int columnIndex) {
		setDisplayConfig(tableType, columnStyle, keyConfigs, visibleColumns, columnIndex);
	}

	/** Holds back new rows while the table scrolls. */
	public void setScrolling(boolean scrolling) {
		setUpdateLocked(scrolling);
	}

	/** Whether new rows may be shown now. */
	public boolean needRefresh() {
		return canUpdate();
	}

	public void clear() {
		// Empties the list in place; the override above also refetches the group during this
		// refresh.
		this.items.clear();
		notifyDataSetChanged();
	}
}
