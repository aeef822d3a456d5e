/*
 * Helpers for the special-stock screens. They pick a layout code from list sizes, build display
 * strings, choose up and down colours, measure text, open a stock page and remember a template
 * type. The string builders put PriceFormatter.PLACEHOLDER or a dash where a part is missing.
 * templateType is static state shared by the process; saveTemplateType and clearTemplateType keep
 * it and the preference under templateTypeKey in step.
 */
package com.elveza.android.berlin.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;

import com.elveza.android.berlin.R;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.sdk.home.bean.special.SpecialResp;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.ColorConstants;

import java.util.List;

/**
 * 首发股工具类
 */
public class SpecialStockUtil {

    /** 模版类型的key */
    public static final String templateTypeKey = SpecialStockUtil.class.getSimpleName() + "_template_type";

    public static boolean loaded = false;
    public static String templateType = "";

    /** 根据新股数量及是否都有头像返回布局类型编号 */
    public static int getNewStockLayoutType(List<SpecialResp.NewStockItem> list) {
        // An empty or null list gives 0, which is none of the layout codes below.
        if (CollectionUtils.isEmpty(list)) {
            return 0;
        }

        int count = list.size();
        boolean allHavePortrait = allHavePortrait(list);
        // The code is the count followed by the portrait flag: 3 items that all have portraits
        // give 131, and 3 with one missing give 130. Four or more give 190 or 191. A single item
        // always gives 110 whatever its portrait.
        switch (count) {
            case 1:
                return 110;
            case 2:
                return allHavePortrait ? 121 : 120;
            case 3:
                return allHavePortrait ? 131 : 130;
            default:
                return allHavePortrait ? 191 : 190;
        }
    }

    public static int getHiddenStockLayoutType(List<SpecialResp.HiddenStockItem> list) {
        if (CollectionUtils.isEmpty(list)) {
            return 0;
        }
        // One item gives 210; any larger count gives 290.
        return list.size() == 1 ? 210 : 290;
    }

    public static boolean allHavePortrait(List<SpecialResp.NewStockItem> list) {
        if (CollectionUtils.isEmpty(list)) {
            return false;
        }

        int count = list.size();
        boolean allHavePortrait = true;
        for (int i = 0; i < count; ++i) {
            // The assignment inside the test stores each item's result and stops at the first item
            // without a portrait, so the value left behind is the answer.
            if (!(allHavePortrait = hasPortrait(list.get(i)))) {
                break;
            }
        }
        return allHavePortrait;
    }

    public static boolean hasPortrait(SpecialResp.NewStockItem item) {
        // A null item counts as having no portrait.
        return item == null ? false : StringUtils.isNotEmpty(item.getPortraitUrl());
    }

    public static String replaceHighLight(String string) {
        if (StringUtils.isNotEmpty(string) && string.contains("highLight")) {
            // replaceAll takes highLight as a regular expression; it has no special characters, so
            // each occurrence becomes font, e.g. <highLight>x</highLight> turns into
            // <font>x</font>.
            return string.replaceAll("highLight", "font");
        }
        return string == null ? "" : string;
    }

    /** 以"."拼接两段数字，第一段为空时返回占位符 */
    public static String joinWithDot(String num0, String num1){
        StringBuilder sb = new StringBuilder();
        // num1 is dropped whenever num0 is empty. ("", "5") gives only the placeholder, ("12", "")
        // gives 12, and ("12", "5") gives 12.5.
        sb.append(StringUtils.isEmpty(num0) ? PriceFormatter.PLACEHOLDER : num0);
        if (StringUtils.isNotEmpty(num0) && StringUtils.isNotEmpty(num1)) {
            sb.append(".").append(num1);
        }
        return sb.toString();
    }

    /** 格式化为：标签 + 价格 + 币种；价格为空时用占位符，不带币种 */
    public static String formatPrice(String label, String price, String currency) {
        StringBuilder sb = new StringBuilder();
        if (StringUtils.isNotEmpty(label)) {
            sb.append(label);
        }
        // The label is kept even with no price: ("Price ", "", "USD") gives the label, then the
        // placeholder, and no currency.
        if (StringUtils.isEmpty(price)) {
            return sb.append(PriceFormatter.PLACEHOLDER).toString();
        }
        sb.append(price);
        if (StringUtils.isNotEmpty(currency)) {
            sb.append(currency);
        }
        return sb.toString();
    }

    /** 格式化为：股票名称 + 股票现价 + 涨跌幅（后面带空格）*/
    public static String formatStockInfo(String stockName, String stockPrice, String stockPercent) {
        StringBuilder sb = new StringBuilder();
        if(StringUtils.isNotEmpty(stockName)){
            sb.append(stockName).append(" ");
        }
        // The result always ends in a space, and with no name it starts at the price: (null,
        // "10.2", null) gives "10.2 - ".
        sb.append(StringUtils.isEmpty(stockPrice) ? PriceFormatter.PLACEHOLDER : stockPrice)
                .append(" ")
                .append(StringUtils.isEmpty(stockPercent) ? "-" : stockPercent)
                .append(" ");
        return sb.toString();
    }

    public static String formatHiddenStock(SpecialResp.HiddenStockItem item) {
        if (item == null) {
            return PriceFormatter.PLACEHOLDER;
        }

        // A last price of exactly zero counts as no data: both the price and the change become the
        // placeholder, separated by two spaces.
        boolean priceZero = item.getLastPrice() == 0;
        String priceStr = PriceFormatter.formatPrice(item.getLastPrice(), item.getPriceScale(), item.getDisplayDecimal());
        StringBuilder sb = new StringBuilder();

        sb.append(priceZero ? PriceFormatter.PLACEHOLDER : priceStr)
                .append("  ")
                .append(priceZero ? PriceFormatter.PLACEHOLDER : formatChangePercent(item.getParentChg()));
        return sb.toString();
    }

    /**
     * Positive values get the skin pair's up colour, negative values the down colour, and zero a
     * fixed neutral resource colour. getChangeColorOrZero differs: it uses the gradient pair and
     * returns 0 for zero.
     */
    public static int getChangeColor(double value) {
        if (value > 0) {
            return ResourceUtil.getColor(ColorConstants.skinColorPair.getUpColor());
        }
        if (value < 0) {
            return ResourceUtil.getColor(ColorConstants.skinColorPair.getDownColor());
        }
        return ResourceUtil.getColor(R.color.em_skin_color_60);
    }


    /**
     * The target activity is named by a class name string, not a class reference.
     * FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start it. context is used with
     * no null check.
     */
    public static void openStockActivity(Context context, String stockCode, String market) {
        Stock stock = new Stock(stockCode, market);

        Intent intent = new Intent();
        intent.setClassName(context, "com.elveza.android.activity.StockActivity");
        intent.putExtra("stock", stock);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static float measureTextWithSize(String text, TextPaint paint, int textSize) {
        if (StringUtils.isEmpty(text) || paint == null) {
            return 0;
        }
        // Measures on a copy, so the caller's paint keeps its own text size.
        TextPaint temp = new TextPaint(paint);
        temp.setTextSize(textSize);
        return temp.measureText(text);
    }

    public static float measureText(String text, TextPaint paint) {
        if (StringUtils.isEmpty(text) || paint == null) {
            return 0;
        }
        return paint.measureText(text);
    }


    /** 按涨跌返回对应颜色，持平时返回0 */
    public static int getChangeColorOrZero(double value) {
        if (value > 0) {
            return ResourceUtil.getColor(ColorConstants.gradientColorPair.getUpColor());
        }
        if (value < 0) {
            return ResourceUtil.getColor(ColorConstants.gradientColorPair.getDownColor());
        }
        // Zero means no colour was chosen; callers must test for it, because as an ARGB value 0 is
        // also fully transparent black.
        return 0;
    }


    /**
     * 格式化百分比，并根据正负加上相应的符号
     */
    public static String formatChangePercent(int value) {
        // The int is formatted by PriceFormatter with scale 2 and 2 decimals, then a percent sign
        // is added. A plus goes in front only for positive values and only when the text lacks
        // one, so it is never doubled.
        String str = PriceFormatter.formatPrice(value, 2, 2) +"%";
        if (value > 0 && !str.startsWith("+")) {
            str = "+" + str;
        }
        return str;
    }

    /**
     * Clears the field and the stored preference together, so the cached value and the stored one
     * match.
     */
    public static void clearTemplateType() {
        templateType = "";
        PreferenceUtil.putString(templateTypeKey, "");
    }

    /**
     * Writes the field and the preference together; a later read of the preference gives back the
     * same data.
     */
    public static void saveTemplateType(String data){
        templateType = data;
        PreferenceUtil.putString(templateTypeKey, data);
    }

}
