/*
 * Holds fixed IndexCategory constants, each built once at class load from an integer code and two
 * strings, and four methods that group them into lists. Only the code-10 constant takes its name
 * from SMEConfig. Each list method wraps the shared constants in a fixed-size list. Callers can
 * replace elements but cannot add or remove them, and every list holds the same constant objects.
 */
package com.elveza.android.stocktable.category;

import com.elveza.android.stocktable.bean.IndexCategory;
import com.elveza.config.SMEConfig;

import java.util.Arrays;
import java.util.List;

/**
 * 代号 &lt;---&gt; 名称
 */

public class IndexCategories {

    /**
     * Each field name follows the code passed in, except categorySmeBoard, whose code is 10; no
     * constant has code 111.
     */
    public static final IndexCategory category1 = new IndexCategory(1, "", "");
    public static final IndexCategory category2 = new IndexCategory(2, "", "");
    public static final IndexCategory category3 = new IndexCategory(3, "", "");
    public static final IndexCategory category4 = new IndexCategory(4, "", "");
    /**
     * The value that get() returns during class initialization is kept, because the field is final
     * and is never re-read.
     */
    public static final IndexCategory categorySmeBoard = new IndexCategory(10, SMEConfig.SMEBoardName.get(), "");
    public static final IndexCategory category5 = new IndexCategory(5, "", "");
    public static final IndexCategory category6 = new IndexCategory(6, "", "");
    public static final IndexCategory category7 = new IndexCategory(7, "", "");
    public static final IndexCategory category8 = new IndexCategory(8, "", "");
    public static final IndexCategory category9 = new IndexCategory(9, "", "");
    public static final IndexCategory category11 = new IndexCategory(11, "", "");
    public static final IndexCategory category12 = new IndexCategory(12, "", "");
    public static final IndexCategory category13 = new IndexCategory(13, "", "");
    public static final IndexCategory category14 = new IndexCategory(14, "", "");
    public static final IndexCategory category15 = new IndexCategory(15, "", "");
    public static final IndexCategory category100 = new IndexCategory(100, "", "");
    public static final IndexCategory category101 = new IndexCategory(101, "", "");
    public static final IndexCategory category102 = new IndexCategory(102, "", "");
    public static final IndexCategory category103 = new IndexCategory(103, "", "");
    public static final IndexCategory category104 = new IndexCategory(104, "", "");
    public static final IndexCategory category105 = new IndexCategory(105, "", "");
    public static final IndexCategory category106 = new IndexCategory(106, "", "");
    public static final IndexCategory category107 = new IndexCategory(107, "", "");
    public static final IndexCategory category108 = new IndexCategory(108, "", "");
    public static final IndexCategory category109 = new IndexCategory(109, "", "");
    public static final IndexCategory category110 = new IndexCategory(110, "", "");
    public static final IndexCategory category112 = new IndexCategory(112, "", "");
    public static final IndexCategory category113 = new IndexCategory(113, "", "");
    public static final IndexCategory category114 = new IndexCategory(114, "", "");
    public static final IndexCategory category115 = new IndexCategory(115, "", "");
    public static final IndexCategory category200 = new IndexCategory(200, "", "");
    public static final IndexCategory category201 = new IndexCategory(201, "", "");
    public static final IndexCategory category202 = new IndexCategory(202, "", "");

    /**
     * Returns codes 1 to 15 in ascending order, with the code-10 constant in the slot between 9
     * and 11.
     */
    public static List<IndexCategory> listGeneralCategories(){
        return Arrays.asList(category1, category2, category3, category4, category5, category6, category7, category8, category9, categorySmeBoard, category11, category12, category13, category14, category15);
    }

    /**
     * Returns the first four general categories plus code 10, so every element also appears in
     * listGeneralCategories.
     */
    public static List<IndexCategory> listBoardCategories(){
        return Arrays.asList(category1, category2, category3, category4, categorySmeBoard);
    }

    /**
     * The order is not numeric: 115 follows 101 and 114 follows 104, and any caller that shows the
     * list in order gets that sequence.
     */
    public static List<IndexCategory> listExtendedCategories(){
        return Arrays.asList(category100, category101,category115, category102, category103, category104, category114, category105, category106, category107, category108, category109, category110, category112, category113);
    }

    /**
     * Returns a subset of listExtendedCategories in the same relative order: 100, 101, 115, 103,
     * 104.
     */
    public static List<IndexCategory> listCoreCategories(){
        return Arrays.asList(category100, category101,category115, category103, category104);
    }
}
