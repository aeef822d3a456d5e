/*
 * Builds category lists and section layouts from the shared constants in StockCategoryConstants.
 * Fourteen numbered getters each return a new ArrayList of those constants in a fixed order.
 * getCategoryGroups, getAllCategories and getCategoryGroupsWithItems combine them into nested
 * groups, one flat list, or a flat sequence of headers and items. All three use the same section
 * order: lists 5, 6, 4 and 10, then 1, 2, 3 and 7 under one parent, then 8, 9, 11, 12, 13 and 14.
 * The lists are new on every call, but their elements are shared objects, so indent flags set by
 * getCategoryGroupsWithItems stay on them.
 */
package com.elveza.android.stocktable.category;

import com.elveza.android.stocktable.bean.StockCategory;
import com.elveza.android.stocktable.bean.StockCategoryGroup;
import com.elveza.config.SMEConfig;
import com.elveza.core.intl.text.LocaleResources;

import java.util.ArrayList;
import java.util.List;

import static com.elveza.android.stocktable.category.StockCategoryConstants.*;

/**
 * 股票分类列表
 *
 */
public class StockCategoryLists {

	/**
	 * Returns 13 entries, or 14 when the board switch is on; the capacity of 14 covers the larger
	 * case.
	 */
	public static List<StockCategory> getCategoryList1() {
		List<StockCategory> list = new ArrayList<>(14);
		list.add(CATEGORY_1);
		list.add(CATEGORY_2);
		list.add(CATEGORY_3);
		// The switch is read on every call, so results can differ between calls; when CATEGORY_4
		// is left out every later entry sits one index earlier, for example CATEGORY_5 at index 3
		// instead of 4.
		if (SMEConfig.SMEBoardSwitch.get()) {
			list.add(CATEGORY_4);
		}
		list.add(CATEGORY_5);
		list.add(CATEGORY_6);
		list.add(CATEGORY_7);
		list.add(CATEGORY_8);
		list.add(CATEGORY_9);
		list.add(CATEGORY_10);
		list.add(CATEGORY_11);
		list.add(CATEGORY_12);
		list.add(CATEGORY_13);
		list.add(CATEGORY_14);
		return list;
	}
	
	public static List<StockCategory> getCategoryList2() {
		List<StockCategory> list = new ArrayList<>(7);
		list.add(CATEGORY_15);
		list.add(CATEGORY_16);
		list.add(CATEGORY_17);
		list.add(CATEGORY_18);
		list.add(CATEGORY_19);
		list.add(CATEGORY_20);
		list.add(CATEGORY_21);
		return list;
	}
	
	public static List<StockCategory> getCategoryList3() {
		// The capacity argument is only a starting size: this list ends with eight entries, and
		// getCategoryList6 adds seven to a capacity of five, which the ArrayList grows to fit.
		List<StockCategory> list = new ArrayList<>(11);
		
		list.add(CATEGORY_22);
		list.add(CATEGORY_23);
		list.add(CATEGORY_24);
		list.add(CATEGORY_25);
		list.add(CATEGORY_26);
		list.add(CATEGORY_27);
		list.add(CATEGORY_30);
		list.add(CATEGORY_32);
		
		return list;
	}
	
	public static List<StockCategory> getCategoryList4() {
		List<StockCategory> list = new ArrayList<>(6);
		
		list.add(CATEGORY_33);
		list.add(CATEGORY_34);
		list.add(CATEGORY_35);
		list.add(CATEGORY_36);
		list.add(CATEGORY_37);
		list.add(CATEGORY_38);
		
		return list;
	}

	public static List<StockCategory> getCategoryList5() {
		List<StockCategory> list = new ArrayList<>(13);
		
		list.add(CATEGORY_39);
		list.add(CATEGORY_40);
		list.add(CATEGORY_41);
		// CATEGORY_502 and CATEGORY_503 are placed inside this list rather than appended, so their
		// indexes follow from this order and not from their ids.
		list.add(CATEGORY_502);

		list.add(CATEGORY_44);
		list.add(CATEGORY_45);
		list.add(CATEGORY_503);

		list.add(CATEGORY_46);
		list.add(CATEGORY_47);
		list.add(CATEGORY_48);
		list.add(CATEGORY_49);
		list.add(CATEGORY_50);
		return list;
	}

	public static List<StockCategory> getCategoryList6() {
		List<StockCategory> list = new ArrayList<>(5);

		list.add(CATEGORY_51);
		list.add(CATEGORY_52);
		list.add(CATEGORY_53);
		list.add(CATEGORY_501);
		list.add(CATEGORY_54);
		list.add(CATEGORY_55);

		list.add(CATEGORY_506);
		
		return list;
	}
	
	public static List<StockCategory> getCategoryList7() {
		List<StockCategory> list = new ArrayList<>(6);
		
		list.add(CATEGORY_56);
		list.add(CATEGORY_504);
		list.add(CATEGORY_505);
		list.add(CATEGORY_57);
		list.add(CATEGORY_58);
		list.add(CATEGORY_59);
		list.add(CATEGORY_60);
		list.add(CATEGORY_61);
		return list;
	}
	
	public static List<StockCategory> getCategoryList8() {
		List<StockCategory> list = new ArrayList<>(3);
		
		list.add(CATEGORY_62);
		list.add(CATEGORY_63);
		
		return list;
	}
	
	public static List<StockCategory> getCategoryList9() {
		List<StockCategory> list = new ArrayList<>(4);
		
		list.add(CATEGORY_65);
		list.add(CATEGORY_66);
		list.add(CATEGORY_67);
		list.add(CATEGORY_68);
		
		return list;
	}
	
	public static List<StockCategory> getCategoryList10() {
		List<StockCategory> list = new ArrayList<>(3);

		list.add(CATEGORY_69);
		list.add(CATEGORY_70);
		list.add(CATEGORY_71);
		
		return list;
	}
	
	public static List<StockCategory> getCategoryList11() {
		List<StockCategory> list = new ArrayList<>(4);

		list.add(CATEGORY_72);
		list.add(CATEGORY_73);
		list.add(CATEGORY_74);
		list.add(CATEGORY_500);
		
		return list;
	}
	
	public static List<StockCategory> getCategoryList12() {
		List<StockCategory> list = new ArrayList<>(13);

		list.add(CATEGORY_75);
		list.add(CATEGORY_76);
		list.add(CATEGORY_77);
		list.add(CATEGORY_78);
		list.add(CATEGORY_79);
		list.add(CATEGORY_80);
		list.add(CATEGORY_81);
		list.add(CATEGORY_82);
		list.add(CATEGORY_83);
		list.add(CATEGORY_84);
		list.add(CATEGORY_85);
		list.add(CATEGORY_86);
		list.add(CATEGORY_87);
		return list;
	}

	public static List<StockCategory> getCategoryList13() {
		List<StockCategory> list = new ArrayList<>(3);
		list.add(CATEGORY_88);
		list.add(CATEGORY_89);
		list.add(CATEGORY_90);
		return list;
	}

	public static List<StockCategory> getCategoryList14() {
		List<StockCategory> list = new ArrayList<>(9);
		list.add(CATEGORY_100);
		list.add(CATEGORY_101);
		list.add(CATEGORY_102);
		list.add(CATEGORY_103);
		return list;
	}

	/**
	 * 分类分组，其中一组由若干子分组组成
	 */
	public static StockCategoryGroup[] getCategoryGroups(){
		// Inner groups for lists 1, 2, 3 and 7, which become one entry of options, so the result
		// is two levels deep at that position.
		StockCategoryGroup[] all = {
				new StockCategoryGroup(LocaleResources.getString(""),
						getCategoryList1()),
				new StockCategoryGroup(LocaleResources.getString(""),
						getCategoryList2()),
				new StockCategoryGroup(LocaleResources.getString(""),
						getCategoryList3()),
				new StockCategoryGroup(LocaleResources.getString(""),
						getCategoryList7()),
		};
		// Top-level order; index 4 holds the nested group and every other entry holds a flat
		// category list. Each label is looked up through LocaleResources on every call.
		StockCategoryGroup[] options = {
				new StockCategoryGroup(LocaleResources.getString(""),
						getCategoryList5()),
				new StockCategoryGroup(LocaleResources.getString(""),
						getCategoryList6()),
				new StockCategoryGroup(LocaleResources.getString(""),
						getCategoryList4()),
				new StockCategoryGroup(LocaleResources.getString(""),
						getCategoryList10()),
				new StockCategoryGroup(LocaleResources.getString(""),
						all),
				new StockCategoryGroup(LocaleResources.getString(""),
						getCategoryList8()),
				new StockCategoryGroup(LocaleResources.getString(""),
						getCategoryList9()),
				new StockCategoryGroup(LocaleResources.getString(""),
						getCategoryList11()),
				new StockCategoryGroup(LocaleResources.getString(""),
						getCategoryList12()),
				new StockCategoryGroup(LocaleResources.getString(""),
						getCategoryList13()),
				new StockCategoryGroup(LocaleResources.getString(""),
						getCategoryList14()),
		};

		// Only options is returned; the inner groups are reached through its fifth entry.
		return options;
	}

	/**
	 * 返回所有分类
	 */
	public static List<StockCategory> getAllCategories(){
		// Flattens the sections in the same order as getCategoryGroups, with the nested group's
		// four lists inlined at its position. The size is 94, or 95 with the board switch on:
		// 12+7+6+3 = 28 before, then 13+7+8+8 = 36 inlined, then 2+4+4+13+3+4 = 30 after.
		List<StockCategory> mAllCategories = new ArrayList<>();

		mAllCategories.addAll(getCategoryList5());
		mAllCategories.addAll(getCategoryList6());
		mAllCategories.addAll(getCategoryList4());
		mAllCategories.addAll(getCategoryList10());

		mAllCategories.addAll(getCategoryList1());
		mAllCategories.addAll(getCategoryList2());
		mAllCategories.addAll(getCategoryList3());
		mAllCategories.addAll(getCategoryList7());
		mAllCategories.addAll(getCategoryList8());
		mAllCategories.addAll(getCategoryList9());
		mAllCategories.addAll(getCategoryList11());
		mAllCategories.addAll(getCategoryList12());
		mAllCategories.addAll(getCategoryList13());
		mAllCategories.addAll(getCategoryList14());

		return mAllCategories;
	}

	/**
	 * 返回分类及子项
	 */
	public static List getCategoryGroupsWithItems() {
		// Raw list of two element types: each StockCategoryGroup header is followed directly by
		// the StockCategory items of its section, so a reader must check each element's type. The
		// list given to a header and the items added after it come from separate getter calls, so
		// they are different ArrayLists holding the same elements.
		List mAllCategories = new ArrayList();

		mAllCategories.add(new StockCategoryGroup(
				LocaleResources.getString(""),
				getCategoryList5()));
		mAllCategories.addAll((getCategoryList5()));
		mAllCategories.add(new StockCategoryGroup(
				LocaleResources.getString(""),
				getCategoryList6()));
		mAllCategories.addAll(getCategoryList6());
		mAllCategories.add(new StockCategoryGroup(
				LocaleResources.getString(""),
				getCategoryList4()));
		mAllCategories.addAll(getCategoryList4());
		mAllCategories.add(new StockCategoryGroup(
				LocaleResources.getString(""),
				getCategoryList10()));
		mAllCategories.addAll(getCategoryList10());

		// 含缩进子分组的分组
		mAllCategories.add(new StockCategoryGroup(
				LocaleResources.getString("")));
		// The parent header above has only a label and no list; its four subsections follow as
		// headers marked for indent, each followed by its items, also marked.
		mAllCategories.add(indentGroup(
				new StockCategoryGroup(
						LocaleResources.getString(""))));
		// indentCategories sets the flag on the shared constants themselves, so after this call
		// these entries also carry it in lists later returned by getCategoryList1,
		// getAShareCategories, getCategoryGroups and getAllCategories.
		mAllCategories.addAll(indentCategories(getCategoryList1()));
		mAllCategories.add(indentGroup(
				new StockCategoryGroup(
						LocaleResources.getString(""))));
		mAllCategories.addAll(indentCategories(getCategoryList2()));
		mAllCategories.add(indentGroup(
				new StockCategoryGroup(
						LocaleResources.getString(""))));
		mAllCategories.addAll(indentCategories(getCategoryList3()));
		mAllCategories.add(indentGroup(
				new StockCategoryGroup(
						LocaleResources.getString(""))));
		mAllCategories.addAll(indentCategories(getCategoryList7()));
		mAllCategories.add(new StockCategoryGroup(
				LocaleResources.getString(""),
				getCategoryList8()));
		mAllCategories.addAll(getCategoryList8());
		mAllCategories.add(new StockCategoryGroup(
				LocaleResources.getString(""),
				getCategoryList9()));
		mAllCategories.addAll(getCategoryList9());
		mAllCategories.add(new StockCategoryGroup(
				LocaleResources.getString(""),
				getCategoryList11()));
		mAllCategories.addAll(getCategoryList11());
		mAllCategories.add(new StockCategoryGroup(
				LocaleResources.getString(""),
				getCategoryList12()));
		mAllCategories.addAll(getCategoryList12());
		mAllCategories.add(new StockCategoryGroup(
				LocaleResources.getString(""),
				getCategoryList13()));
		mAllCategories.addAll(getCategoryList13());
		mAllCategories.add(new StockCategoryGroup(
				LocaleResources.getString(""),
				getCategoryList14()));
		mAllCategories.addAll(getCategoryList14());
		return mAllCategories;
	}

	/**
	 * Sets the flag and returns the same group so the call can wrap a constructor inline.
	 */
	private static StockCategoryGroup indentGroup(StockCategoryGroup group) {
		group.setNeedIndent(true);
		return group;
	}

	/**
	 * Changes each element in place and returns the same list, not a copy; an empty list comes
	 * back unchanged.
	 */
	private static List<StockCategory> indentCategories(List<StockCategory> list) {
		for (StockCategory category : list) {
			category.setNeedIndent(true);
		}
		return list;
	}

	// The lists by the markets the category grid routes them to.

	public static List<StockCategory> getAShareCategories() {
		// Each market-named getter returns a new list from one numbered getter, so a caller may
		// reorder or trim it without affecting others, while its elements stay the shared
		// constants.
		return getCategoryList1();
	}

	public static List<StockCategory> getFundCategories() {
		return getCategoryList2();
	}

	public static List<StockCategory> getBondCategories() {
		return getCategoryList3();
	}

	public static List<StockCategory> getStockConnectCategories() {
		return getCategoryList4();
	}

	public static List<StockCategory> getHkCategories() {
		return getCategoryList5();
	}

	public static List<StockCategory> getUsCategories() {
		return getCategoryList6();
	}

	public static List<StockCategory> getNeeqCategories() {
		return getCategoryList7();
	}

	public static List<StockCategory> getFinancialFuturesCategories() {
		return getCategoryList8();
	}

	public static List<StockCategory> getOptionCategories() {
		return getCategoryList9();
	}

	public static List<StockCategory> getGlobalIndexCategories() {
		return getCategoryList10();
	}

	public static List<StockCategory> getCommodityFuturesCategories() {
		return getCategoryList11();
	}

	public static List<StockCategory> getCommodityCategories() {
		return getCategoryList12();
	}

	public static List<StockCategory> getPreciousMetalCategories() {
		return getCategoryList13();
	}

	public static List<StockCategory> getForexCategories() {
		return getCategoryList14();
	}
}
