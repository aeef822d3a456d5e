/*
 * Defines the shared StockCategory instances that StockCategoryLists arranges into lists and
 * groups. As interface fields they are implicitly public static final, and StockCategoryLists
 * reaches them through a static import. Each constructor's first argument equals the numeric
 * suffix of its field name, covering 1 to 103 and 500 to 506. Every list built from them holds
 * these same objects, so a setter called on one, such as setNeedIndent in StockCategoryLists, is
 * seen through every list and by every later caller.
 */
package com.elveza.android.stocktable.category;

import com.elveza.android.stocktable.bean.StockCategory;

/**
 * 股票分类常量
 *
 */
public interface StockCategoryConstants {

    /**
     * CATEGORY_1 to CATEGORY_14 make up getCategoryList1 in this order, with CATEGORY_4 added only
     * while SMEConfig.SMEBoardSwitch is on; the list each constant joins is decided in
     * StockCategoryLists, not here.
     */
    StockCategory CATEGORY_1 = new StockCategory(1, "");
	
	StockCategory CATEGORY_2 = new StockCategory(2, "itewmo");
	
	StockCategory CATEGORY_3 = new StockCategory(3, "");
	
	StockCategory CATEGORY_4 = new StockCategory(4, "");

	StockCategory CATEGORY_5 = new StockCategory(5, "");

	StockCategory CATEGORY_6 = new StockCategory(6, "");

	StockCategory CATEGORY_7 = new StockCategory(7, "valizc");
	
	StockCategory CATEGORY_8 = new StockCategory(8, "");
	
	StockCategory CATEGORY_9 = new StockCategory(9, "");
	
	StockCategory CATEGORY_10 = new StockCategory(10, "");
	
	StockCategory CATEGORY_11 = new StockCategory(11, "");
	
	StockCategory CATEGORY_12 = new StockCategory(12, "");
	
	StockCategory CATEGORY_13 = new StockCategory(13, "");
	
	StockCategory CATEGORY_14 = new StockCategory(14, "");
	
	/**
	 * CATEGORY_15 to CATEGORY_21 make up getCategoryList2.
	 */
	StockCategory CATEGORY_15 = new StockCategory(15, "mliggs");
	
	StockCategory CATEGORY_16 = new StockCategory(16, "");
	
	StockCategory CATEGORY_17 = new StockCategory(17, "");
	
	StockCategory CATEGORY_18 = new StockCategory(18, "");
	
	StockCategory CATEGORY_19 = new StockCategory(19, "");
	
	StockCategory CATEGORY_20 = new StockCategory(20, "");
	
	StockCategory CATEGORY_21 = new StockCategory(21, "");
	
	StockCategory CATEGORY_22 = new StockCategory(22, "");
	
	/**
	 * CATEGORY_22 to CATEGORY_27, followed by CATEGORY_30 and CATEGORY_32, make up
	 * getCategoryList3.
	 */
	StockCategory CATEGORY_23 = new StockCategory(23, "");
	
	StockCategory CATEGORY_24 = new StockCategory(24, "");
	
	StockCategory CATEGORY_25 = new StockCategory(25, "");
	
	StockCategory CATEGORY_26 = new StockCategory(26, "");
	
	StockCategory CATEGORY_27 = new StockCategory(27, "");
	
	StockCategory CATEGORY_28 = new StockCategory(28, "nenepw");
	
	StockCategory CATEGORY_29 = new StockCategory(29, "");
	
	StockCategory CATEGORY_30 = new StockCategory(30, "");
	
	StockCategory CATEGORY_31 = new StockCategory(31, "");
	
	StockCategory CATEGORY_32 = new StockCategory(32, "");
	
	StockCategory CATEGORY_33 = new StockCategory(33, "");
	
	/**
	 * CATEGORY_33 to CATEGORY_38 make up getCategoryList4.
	 */
	StockCategory CATEGORY_34 = new StockCategory(34, "");
	
	StockCategory CATEGORY_35 = new StockCategory(35, "");
	
	StockCategory CATEGORY_36 = new StockCategory(36, "");
	
	StockCategory CATEGORY_37 = new StockCategory(37, "");
	
	StockCategory CATEGORY_38 = new StockCategory(38, "");
	
	/**
	 * getCategoryList5 takes CATEGORY_39 to CATEGORY_41 and CATEGORY_44 to CATEGORY_50, with
	 * CATEGORY_502 placed after CATEGORY_41 and CATEGORY_503 after CATEGORY_45.
	 */
	StockCategory CATEGORY_39 = new StockCategory(39, "");
	
	StockCategory CATEGORY_40 = new StockCategory(40, "");
	
	StockCategory CATEGORY_41 = new StockCategory(41, "");
	
	StockCategory CATEGORY_42 = new StockCategory(42, "");
	
	StockCategory CATEGORY_43 = new StockCategory(43, "");
	
	StockCategory CATEGORY_44 = new StockCategory(44, "");
	
	StockCategory CATEGORY_45 = new StockCategory(45, "");
	
	StockCategory CATEGORY_46 = new StockCategory(46, "");
	
	StockCategory CATEGORY_47 = new StockCategory(47, "");
	
	StockCategory CATEGORY_48 = new StockCategory(48, "");
	
	StockCategory CATEGORY_49 = new StockCategory(49, "");
	
	StockCategory CATEGORY_50 = new StockCategory(50, "");
	
	/**
	 * getCategoryList6 takes CATEGORY_51 to CATEGORY_55, with CATEGORY_501 placed after
	 * CATEGORY_53 and CATEGORY_506 at the end.
	 */
	StockCategory CATEGORY_51 = new StockCategory(51, "");
	
	StockCategory CATEGORY_52 = new StockCategory(52, "");
	
	StockCategory CATEGORY_53 = new StockCategory(53, "");
	
	StockCategory CATEGORY_54 = new StockCategory(54, "uspoer");
	
	StockCategory CATEGORY_55 = new StockCategory(55, "negxto");
	
	/**
	 * getCategoryList7 starts with CATEGORY_56, then CATEGORY_504 and CATEGORY_505, then
	 * CATEGORY_57 to CATEGORY_61.
	 */
	StockCategory CATEGORY_56 = new StockCategory(56, "");
	
	StockCategory CATEGORY_57 = new StockCategory(57, "");
	
	StockCategory CATEGORY_58 = new StockCategory(58, "");
	
	StockCategory CATEGORY_59 = new StockCategory(59, "");
	
	StockCategory CATEGORY_60 = new StockCategory(60, "");
	
	StockCategory CATEGORY_61 = new StockCategory(61, "");
	
	/**
	 * CATEGORY_62 and CATEGORY_63 make up getCategoryList8.
	 */
	StockCategory CATEGORY_62 = new StockCategory(62, "mbliyg");
	
	StockCategory CATEGORY_63 = new StockCategory(63, "");
	
	StockCategory CATEGORY_64 = new StockCategory(64, "");
	
	/**
	 * CATEGORY_65 to CATEGORY_68 make up getCategoryList9.
	 */
	StockCategory CATEGORY_65 = new StockCategory(65, "");
	
	StockCategory CATEGORY_66 = new StockCategory(66, "");
	
	StockCategory CATEGORY_67 = new StockCategory(67, "shuacd");
	
	StockCategory CATEGORY_68 = new StockCategory(68, "");
	
	/**
	 * CATEGORY_69 to CATEGORY_71 make up getCategoryList10.
	 */
	StockCategory CATEGORY_69 = new StockCategory(69, "");
	
	StockCategory CATEGORY_70 = new StockCategory(70, "");
	
	StockCategory CATEGORY_71 = new StockCategory(71, "");
	
	/**
	 * CATEGORY_72 to CATEGORY_74, then CATEGORY_500, make up getCategoryList11.
	 */
	StockCategory CATEGORY_72 = new StockCategory(72, "");
	
	StockCategory CATEGORY_73 = new StockCategory(73, "teeriv");
	
	StockCategory CATEGORY_74 = new StockCategory(74, "");

	/**
	 * CATEGORY_75 to CATEGORY_87 make up getCategoryList12, thirteen entries in id order.
	 */
	StockCategory CATEGORY_75 = new StockCategory(75, "");
	
	StockCategory CATEGORY_76 = new StockCategory(76, "");
	
	StockCategory CATEGORY_77 = new StockCategory(77, "");
	
	StockCategory CATEGORY_78 = new StockCategory(78, "");
	
	StockCategory CATEGORY_79 = new StockCategory(79, "");
	
	StockCategory CATEGORY_80 = new StockCategory(80, "");
	
	StockCategory CATEGORY_81 = new StockCategory(81, "");
	
	StockCategory CATEGORY_82 = new StockCategory(82, "");
	
	StockCategory CATEGORY_83 = new StockCategory(83, "");
	
	StockCategory CATEGORY_84 = new StockCategory(84, "");
	
	StockCategory CATEGORY_85 = new StockCategory(85, "");
	
	StockCategory CATEGORY_86 = new StockCategory(86, "");
	
	StockCategory CATEGORY_87 = new StockCategory(87, "");

	/**
	 * CATEGORY_88 to CATEGORY_90 make up getCategoryList13.
	 */
	StockCategory CATEGORY_88 = new StockCategory(88, "");
	
	StockCategory CATEGORY_89 = new StockCategory(89, "");
	
	StockCategory CATEGORY_90 = new StockCategory(90, "");
	
	StockCategory CATEGORY_91 = new StockCategory(91, "");
	
	StockCategory CATEGORY_92 = new StockCategory(92, "errpub");
	
	StockCategory CATEGORY_93 = new StockCategory(93, "");
	
	StockCategory CATEGORY_94 = new StockCategory(94, "");
	
	StockCategory CATEGORY_95 = new StockCategory(95, "bhesql");
	
	StockCategory CATEGORY_96 = new StockCategory(96, "");
	
	StockCategory CATEGORY_97 = new StockCategory(97, "");
	
	StockCategory CATEGORY_98 = new StockCategory(98, "");
	
	StockCategory CATEGORY_99 = new StockCategory(99, "");
	
	/**
	 * CATEGORY_100 to CATEGORY_103 make up getCategoryList14.
	 */
	StockCategory CATEGORY_100 = new StockCategory(100, "");
	
	StockCategory CATEGORY_101 = new StockCategory(101, "");
	
	StockCategory CATEGORY_102 = new StockCategory(102, "");
	
	StockCategory CATEGORY_103 = new StockCategory(103, "");
	
	/**
	 * The 500 series is not used as one block: getCategoryList5, getCategoryList6,
	 * getCategoryList7 and getCategoryList11 each place some of these ids among lower-numbered
	 * entries, so the order within a list does not follow id order.
	 */
	StockCategory CATEGORY_500 = new StockCategory(500, "");
	
	StockCategory CATEGORY_501 = new StockCategory(501, "");

	StockCategory CATEGORY_502 = new StockCategory(502, "");

	StockCategory CATEGORY_503 = new StockCategory(503, "");

	StockCategory CATEGORY_504 = new StockCategory(504, "byadof");
	
	StockCategory CATEGORY_505 = new StockCategory(505, "");
	
	StockCategory CATEGORY_506 = new StockCategory(506, "");

}
