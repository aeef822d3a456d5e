/*
 * Looks up, merges, filters and sorts lists of MoneyFlowInfo entries keyed by their
 * code-with-market string, and builds a self-stock display config. findMoneyFlowByCode is the
 * shared lookup: mergeMoneyFlowList and filterMoneyFlowByCodes both call it, so they share its
 * locking on the searched list and its name repair. sortMoneyFlow orders a list in place by one
 * value column.
 */
package com.elveza.android.stocktable.category;

import com.elveza.stock.bean.MoneyFlowInfo;
import com.elveza.stock.selfstock.bean.SelfDisplayKeyConfigPo;
import com.elveza.stock.selfstock.display.SelfStockManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MoneyFlowUtils {

	/**
	 * Returns the first entry whose code equals codeWithMarket by a linear scan, or null for a
	 * null list, a null or empty code, or no match. Null entries and entries without a code are
	 * skipped.
	 */
	public static MoneyFlowInfo findMoneyFlowByCode(List<MoneyFlowInfo> flowList, String codeWithMarket, String name) {
		if (flowList == null) {
			return null;
		}
		if (codeWithMarket == null) {
			return null;
		}
		if (codeWithMarket.equals("")) {
			return null;
		}
		// Locks the list object itself, so only callers that synchronize on the same list instance
		// are kept out during the scan.
		synchronized (flowList) {
			for (MoneyFlowInfo moneyFlowInfo : flowList) {
				if (moneyFlowInfo == null) {
					continue;
				}
				String c = moneyFlowInfo.getCodeWithMarket();
				if (c == null) {
					continue;
				}
				if (c.equals(codeWithMarket)) {
					String n = moneyFlowInfo.getName();
					// The lookup has a side effect: if the caller passes a name and the stored
					// name fails SelfStockManager.isInvalidName, the shared entry's name is
					// overwritten.
					if (name != null && SelfStockManager
							.isInvalidName(n)) {
						moneyFlowInfo.setName(name);
					}
					return moneyFlowInfo;
				}
			}
		}

		return null;

	}

	/**
	 * Returns a new list with the old entries first, in their order, followed by delta entries
	 * whose code is not in allFlows. Returns null if either input is null.
	 */
	public static ArrayList<MoneyFlowInfo> mergeMoneyFlowList(ArrayList<MoneyFlowInfo> allFlows,
			ArrayList<MoneyFlowInfo> delta, boolean concernIsAllStock, List<String> currentConcernIds) {
		if (delta == null || allFlows == null) {
			return null;
		}
		ArrayList<MoneyFlowInfo> newFlows = new ArrayList<MoneyFlowInfo>();
		ArrayList<MoneyFlowInfo> appendFlows = new ArrayList<MoneyFlowInfo>();
		synchronized (delta) {
			for (MoneyFlowInfo newFlow : delta) {
				if (newFlow == null) {
					continue;
				}
				String cwm = newFlow.getCodeWithMarket();
				if (cwm == null) {
					continue;
				}
				// This runs while delta's lock is held, and the lookup then locks allFlows, so the
				// locks are always taken delta first. Lookups search only allFlows, so two new
				// delta entries with the same code are both appended.
				MoneyFlowInfo oldFlow = findMoneyFlowByCode(allFlows, cwm,
						newFlow.getName());
				if (oldFlow == null) {
					appendFlows.add(newFlow);
				} else {
					// A matched entry keeps its old object and only has its last-sale flag set
					// from the delta's last sale.
					oldFlow.setChangeLastSaleFlag(newFlow.getLastSale());
				}
			}
		}
		newFlows.addAll(allFlows);
		newFlows.addAll(appendFlows);
		// Filtering also reorders: the result follows currentConcernIds and drops entries whose
		// code is not listed.
		if (!concernIsAllStock && currentConcernIds != null) {
			newFlows = filterMoneyFlowByCodes(newFlows,
					currentConcernIds);
		}
		return newFlows;
	}

	/**
	 * Output order follows codes, not source. A code listed twice yields the same entry twice, and
	 * codes with no match are dropped.
	 */
	public static ArrayList<MoneyFlowInfo> filterMoneyFlowByCodes(List<MoneyFlowInfo> source,
			List<String> codes) {
		ArrayList<MoneyFlowInfo> filteredList = new ArrayList<MoneyFlowInfo>(
				codes.size());
		for (String code : codes) {
			if (code == null) {
				continue;
			}
			MoneyFlowInfo sinfo = findMoneyFlowByCode(source, code, null);
			if (sinfo != null) {
				filteredList.add(sinfo);
			}
		}
		return filteredList;
	}

	public static SelfDisplayKeyConfigPo createSelfStockConfig(int mcode,
			String name, int n) {
		// Uses a fixed id string and a constant final argument; only mcode, name and sortIndex
		// vary.
		SelfDisplayKeyConfigPo config = new SelfDisplayKeyConfigPo(
				"self_stock_table_ps_id", mcode, name, 1);
		config.setSortIndex(n);
		return config;
	}

	public static void sortMoneyFlow(List<MoneyFlowInfo> moneyFlowInfos,
			final int lastSaleIndex, final boolean desc) {
		Collections.sort(moneyFlowInfos, new Comparator<MoneyFlowInfo>() {

			public int compare(MoneyFlowInfo lhs, MoneyFlowInfo rhs) {

				// Columns 6, 8 and 10 flip the meaning of desc. With values 3 and 5 in column 2
				// and desc true, dis is -2 and the result is 1, so 5 comes first. In column 6 the
				// result is -1, so 3 comes first.
				double dis = lhs.getValue(lastSaleIndex)
						- rhs.getValue(lastSaleIndex);
				if (lastSaleIndex == 6 || lastSaleIndex == 8
						|| lastSaleIndex == 10) {
					if (dis == 0) {
						return 0;
					} else {
						return (dis > 0 ? 1 : -1) * (desc == false ? -1 : 1);
					}
				} else {
					if (dis == 0) {
						return 0;
					} else {
						return (dis > 0 ? 1 : -1) * (desc == true ? -1 : 1);
					}
				}

			}

		});
	}

}
