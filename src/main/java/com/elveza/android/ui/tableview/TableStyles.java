/*
 * Builds and hands out the CellStyle and DataStyle objects the table cells draw with. initStyles
 * creates every style from skin colour resources and two sizes read from HqTableTextSize. The
 * constructor runs it once and then passes a listener to HqTableTextSize.addListener, which reruns
 * it for the key hq_table_text_size. Trend lookups choose a rise, flat or fall style from the sign
 * of a change, and most getters below are aliases returning one of the same fields. Because
 * initStyles replaces the fields with new objects, styles fetched before a size change keep their
 * old values, and only later getter calls see the new ones.
 */
package com.elveza.android.ui.tableview;

import android.content.SharedPreferences;

import com.elveza.android.stock.R;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.SkinColorPairs;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.stock.util.HqTableTextSize;

public class TableStyles {

    // dynamic styles
    private CellStyle riseStyle;
    private CellStyle fallStyle;
    private CellStyle flatStyle;
    private DataStyle riseBackground;
    private DataStyle flatBackground;
    private DataStyle fallBackground;

    /**
     * Highlight variants, chosen by getTrendBackground when its switch value is above 0.
     */
    private DataStyle riseHighlightBackground;
    private DataStyle flatHighlightBackground;
    private DataStyle fallHighlightBackground;

    // static styles
    private CellStyle flatTextStyle;
    private CellStyle flatAltStyle;
    private CellStyle secondaryStyle;
    private CellStyle highlightTitleStyle;
    private CellStyle dimTitleStyle;
    private CellStyle titleStyle;
    private CellStyle dimTextStyle;
    private CellStyle boldStyle;
    private CellStyle smallStyle;
    private CellStyle mainTextStyle;
    private CellStyle subTextStyle;
    private CellStyle selectedStyle;
    private CellStyle selectedAltStyle;
    private CellStyle riseSelectedStyle;
    private CellStyle fallSelectedStyle;
    private CellStyle flatSelectedStyle;
    private CellStyle selectedSecondaryStyle;
    private CellStyle selfStockStyle;

    // specials
    private CellStyle footerStyle;

    /**
     * Held in a field, so the listener lives as long as this TableStyles; any other key, and a
     * null key, is ignored.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener skinChangeListener = new SharedPreferences
            .OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (key != null && key.equals("hq_table_text_size")) {
                initStyles();
            }
        }
    };

    public TableStyles() {
        initStyles();
        // initStyles runs before the listener is added, so a change can only arrive after the
        // first full set of fields exists.
        HqTableTextSize.addListener(skinChangeListener);
    }

    private void initStyles() {
        // headerSize comes from getTitleTextSize and mainDataSize from getHeaderTextSize, both
        // scaled and then truncated to int. Styles built with literal sizes 14, 12 and 11 do not
        // follow the setting.
        int headerSize = (int) DensityUtil.scaleTextSize(HqTableTextSize.getTitleTextSize());
        int mainDataSize = (int) DensityUtil.scaleTextSize(HqTableTextSize.getHeaderTextSize());

        flatTextStyle = new CellStyle(mainDataSize, ResourceUtil.getColor(R.color
                .em_skin_color_60), ResourceUtil.getColor(R.color.em_skin_color_67));
        flatAltStyle = new CellStyle(mainDataSize, ResourceUtil.getColor(R.color
                .em_skin_color_28), ResourceUtil.getColor(R.color.em_skin_color_67));
        // Rise and fall colours come from three colour pairs: defaultTextColors for these,
        // titleColors for the highlight set and subtitleColors for the selected set.
        riseStyle = new CellStyle(mainDataSize, ResourceUtil.getColor(SkinColorPairs.defaultTextColors.getRiseColorId()), ResourceUtil.getColor(R.color.em_skin_color_67));
        fallStyle = new CellStyle(mainDataSize, ResourceUtil.getColor(SkinColorPairs.defaultTextColors.getFallColorId()), ResourceUtil.getColor(R.color.em_skin_color_67));
        // flatStyle is the same object as flatTextStyle, so getTrendStyle and getTrendTextStyle
        // return identical objects for every sign.
        flatStyle = flatTextStyle;
        // Each DataStyle pairs a text style with the shared data background colour, which
        // TwoLineCell.draw paints instead of the style's own background when useDataBackground is
        // set.
        riseBackground = new DataStyle(riseStyle, ResourceUtil.getColor(R.color.tableview_data_background_color));
        flatBackground = new DataStyle(flatStyle, ResourceUtil.getColor(R.color.tableview_data_background_color));
        fallBackground = new DataStyle(fallStyle, ResourceUtil.getColor(R.color.tableview_data_background_color));
        // The highlight text styles are locals; only the DataStyle wrappers built from them below
        // keep them.
        CellStyle flatHighlightStyle = new CellStyle(mainDataSize, ResourceUtil.getColor(R.color.em_skin_color_12), ResourceUtil.getColor(R.color.option_ttype_bg_color_intrinsical_gt_0));
        CellStyle riseHighlightStyle = new CellStyle(mainDataSize, ResourceUtil.getColor(SkinColorPairs.titleColors.getRiseColorId()), ResourceUtil.getColor(R.color.option_ttype_bg_color_intrinsical_gt_0));
        CellStyle fallHighlightStyle = new CellStyle(mainDataSize, ResourceUtil.getColor(SkinColorPairs.titleColors.getFallColorId()), ResourceUtil.getColor(R.color.option_ttype_bg_color_intrinsical_gt_0));
        riseHighlightBackground = new DataStyle(riseHighlightStyle, ResourceUtil.getColor(R.color.tableview_data_background_color));
        flatHighlightBackground = new DataStyle(flatHighlightStyle, ResourceUtil.getColor(R.color.tableview_data_background_color));
        fallHighlightBackground = new DataStyle(fallHighlightStyle, ResourceUtil.getColor(R.color.tableview_data_background_color));
        highlightTitleStyle = new CellStyle(14, ResourceUtil.getColor(R.color
                .em_skin_color_16_1), ResourceUtil.getColor(R.color.em_skin_color_2));
        dimTitleStyle = new CellStyle(14, ResourceUtil.getColor(R.color
                .em_skin_color_3), ResourceUtil.getColor(R.color.em_skin_color_2));
        titleStyle = new CellStyle(14, ResourceUtil.getColor(R.color
                .em_skin_color_16_1), ResourceUtil.getColor(R.color.em_skin_color_67));
        dimTextStyle = new CellStyle(14, ResourceUtil.getColor(R.color
                .em_skin_color_3), ResourceUtil.getColor(R.color.em_skin_color_67));
        boldStyle = new CellStyle(headerSize, ResourceUtil.getColor(R.color
                .em_skin_color_66_1), ResourceUtil.getColor(R.color.em_skin_color_67));
        smallStyle = new CellStyle(12, ResourceUtil.getColor(R.color.em_skin_color_61), ResourceUtil.getColor(R.color
                .em_skin_color_67));
        // secondaryStyle, boldStyle, selectedAltStyle and selectedSecondaryStyle use headerSize,
        // so they follow the title size of the setting rather than the data size.
        secondaryStyle = new CellStyle(headerSize, ResourceUtil.getColor(R.color
                .em_skin_color_28), ResourceUtil.getColor(R.color.em_skin_color_67));
        mainTextStyle = new CellStyle(14, ResourceUtil.getColor(R.color
                .em_skin_color_16_1), ResourceUtil.getColor(R.color.em_skin_color_67));
        subTextStyle = new CellStyle(14, ResourceUtil.getColor(R.color
                .em_skin_color_3), ResourceUtil.getColor(R.color.em_skin_color_67));
        selectedStyle = new CellStyle(mainDataSize, ResourceUtil.getColor(R.color
                .em_skin_color_13), ResourceUtil.getColor(R.color.em_skin_color_67), ResourceUtil.getColor(R.color
                .em_skin_color_11));
        selectedAltStyle = new CellStyle(headerSize, ResourceUtil.getColor(R.color
                .em_skin_color_28), ResourceUtil.getColor(R.color.em_skin_color_67), ResourceUtil.getColor(R.color
                .em_skin_color_11));
        riseSelectedStyle = new CellStyle(mainDataSize, ResourceUtil.getColor(SkinColorPairs.subtitleColors.getRiseColorId()), ResourceUtil.getColor(R.color.em_skin_color_67), ResourceUtil.getColor(R.color
                .em_skin_color_11));
        fallSelectedStyle = new CellStyle(mainDataSize, ResourceUtil.getColor(SkinColorPairs.subtitleColors.getFallColorId()), ResourceUtil.getColor(R.color.em_skin_color_67), ResourceUtil.getColor(R.color
                .em_skin_color_11));
        // flatSelectedStyle is the same object as selectedStyle, so changing one changes the
        // other.
        flatSelectedStyle = selectedStyle;
        selectedSecondaryStyle = new CellStyle(headerSize, ResourceUtil.getColor(R.color
                .em_skin_color_13), ResourceUtil.getColor(R.color.em_skin_color_67), ResourceUtil.getColor(R.color
                .em_skin_color_11));
        selfStockStyle = new CellStyle(14, ResourceUtil.getColor(R.color
                .em_skin_color_28_1), ResourceUtil.getColor(R.color.em_skin_color_67));
        // The footer is built like the other four-argument styles but at a fixed size of 11.
        footerStyle = new CellStyle(11, ResourceUtil.getColor(R.color
                .em_skin_color_16_1), ResourceUtil.getColor(R.color.em_skin_color_67), ResourceUtil.getColor(R.color
                .em_skin_color_11));
    }

    /**
     * Only the sign matters: 5 and 1 both give riseStyle, and -1 gives fallStyle.
     */
    public CellStyle getTrendStyle(int chg) {
        if (chg > 0) {
            return riseStyle;
        } else if (chg == 0) {
            return flatStyle;
        } else {
            return fallStyle;
        }
    }

    /**
     * Same sign split over the selected set; the zero case returns selectedStyle itself.
     */
    public CellStyle getSelectedTrendStyle(int chg) {
        if (chg > 0) {
            return riseSelectedStyle;
        } else if (chg == 0) {
            return flatSelectedStyle;
        } else {
            return fallSelectedStyle;
        }
    }

    public CellStyle getTrendTextStyle(int chg) {
        if (chg > 0) {
            return riseStyle;
        } else if (chg == 0) {
            return flatTextStyle;
        } else {
            return fallStyle;
        }
    }

    /**
     * Example: chg -3 with switchValue 0 gives fallBackground, and with switchValue 2 gives
     * fallHighlightBackground. A negative switchValue counts as off.
     */
    public DataStyle getTrendBackground(int chg, int switchValue) {
        if (switchValue > 0) {
            if (chg > 0) {
                return riseHighlightBackground;
            } else if (chg == 0) {
                return flatHighlightBackground;
            } else {
                return fallHighlightBackground;
            }
        } else {
            if (chg > 0) {
                return riseBackground;
            } else if (chg == 0) {
                return flatBackground;
            } else {
                return fallBackground;
            }
        }
    }

    /**
     * Plain getters that return the current field; a caller that caches the result keeps the
     * styles from before the last text-size change.
     */
    public CellStyle getFlatTextStyle() {
        return flatTextStyle;
    }

    public CellStyle getFlatAltStyle() {
        return flatAltStyle;
    }

    public CellStyle getSecondaryStyle() {
        return secondaryStyle;
    }

    public CellStyle getSelectedAltStyle() {
        return selectedAltStyle;
    }

    public CellStyle getHighlightTitleStyle() {
        return highlightTitleStyle;
    }

    public CellStyle getMainTextStyle() {
        return mainTextStyle;
    }

    public CellStyle getTitleStyle() {
        return titleStyle;
    }

    public CellStyle getDimTitleStyle() {
        return dimTitleStyle;
    }

    public CellStyle getSubTextStyle() {
        return subTextStyle;
    }

    public CellStyle getDimTextStyle() {
        return dimTextStyle;
    }

    public CellStyle getBoldStyle() {
        return boldStyle;
    }

    public CellStyle getSelectedSecondaryStyle() {
        return selectedSecondaryStyle;
    }

    public CellStyle getSmallStyle() {
        return smallStyle;
    }

    public CellStyle getFooterStyle() {
        return footerStyle;
    }

    // The names below are the forms the table pages call; each stands for one of the styles above.

    /** Rise, flat or fall text style by the sign of {@code value}. */
    public CellStyle getChangeStyle(long value) {
        // Long.signum reduces the value to -1, 0 or 1 before it reaches the int method, where a
        // plain cast could change the sign. For example, 4294967296L casts to 0 and would read as
        // flat, while signum gives 1 and the rise style.
        return getTrendTextStyle(Long.signum(value));
    }

    /**
     * Every method from here through styleBySign delegates to getChangeStyle, so they differ only
     * in name.
     */
    public CellStyle getChangeColor(long value) {
        return getChangeStyle(value);
    }

    public CellStyle getColorBySign(long value) {
        return getChangeStyle(value);
    }

    public CellStyle getColorFor(long value) {
        return getChangeStyle(value);
    }

    public CellStyle getCompareColor(long value) {
        return getChangeStyle(value);
    }

    public CellStyle getDeltaColor(long value) {
        return getChangeStyle(value);
    }

    public CellStyle getDeltaStyle(long value) {
        return getChangeStyle(value);
    }

    public CellStyle getDiffStyle(long value) {
        return getChangeStyle(value);
    }

    public CellStyle getColorByDiff(long value) {
        return getChangeStyle(value);
    }

    public CellStyle getPriceColor(long value) {
        return getChangeStyle(value);
    }

    public CellStyle getPriceDiffStyle(long value) {
        return getChangeStyle(value);
    }

    public CellStyle getRiseFallColor(long value) {
        return getChangeStyle(value);
    }

    public CellStyle getRiseFallStyle(long value) {
        return getChangeStyle(value);
    }

    public CellStyle getStyleByValue(long value) {
        return getChangeStyle(value);
    }

    public CellStyle quoteStyleBySign(long value) {
        return getChangeStyle(value);
    }

    public CellStyle getSignStyle(long value) {
        return getChangeStyle(value);
    }

    public CellStyle styleBySign(long value) {
        return getChangeStyle(value);
    }

    /** Price style by the sign of the change, on the highlight background when {@code level} is above 0. */
    public CellStyle getPriceStyle(int change, int level) {
        // The result is a DataStyle, so a cell drawing with useDataBackground set paints the data
        // colour chosen by getTrendBackground rather than the style's own background.
        return getTrendBackground(Integer.signum(change), level);
    }

    /** Plain data text. */
    public CellStyle defaultStyle() {
        // Each method from here through getTextColor returns flatTextStyle, the same object
        // getTrendTextStyle gives for a zero change.
        return flatTextStyle;
    }

    public CellStyle getDefaultStyle() {
        return flatTextStyle;
    }

    public CellStyle getDefaultColor() {
        return flatTextStyle;
    }

    public CellStyle getDefaultTextColor() {
        return flatTextStyle;
    }

    public CellStyle getFlatColor() {
        return flatTextStyle;
    }

    public CellStyle getNormalColor() {
        return flatTextStyle;
    }

    public CellStyle getPlainColor() {
        return flatTextStyle;
    }

    public CellStyle getPlainStyle() {
        return flatTextStyle;
    }

    public CellStyle getTextColor() {
        return flatTextStyle;
    }

    /** Stock names. */
    public CellStyle titleStyle() {
        // This and the three name getters after it return titleStyle, whose size is a fixed 14
        // rather than the table text-size setting.
        return titleStyle;
    }

    public CellStyle getNameStyle() {
        return titleStyle;
    }

    public CellStyle getNameColor() {
        return titleStyle;
    }

    public CellStyle getStockNameColor() {
        return titleStyle;
    }

    /** Names of stocks in the user's own list. */
    public CellStyle selfStockTitleStyle() {
        // All methods from here through getHighlightColor return selfStockStyle. That includes
        // getSelfSelectedNameColor, which has no separate selected colours, and getHighlightColor,
        // which does not return highlightTitleStyle.
        return selfStockStyle;
    }

    public CellStyle getSelfNameStyle() {
        return selfStockStyle;
    }

    public CellStyle getSelfSelectedNameColor() {
        return selfStockStyle;
    }

    public CellStyle getSelfStockColor() {
        return selfStockStyle;
    }

    public CellStyle getSelfStockNameColor() {
        return selfStockStyle;
    }

    public CellStyle getSelfStockNameStyle() {
        return selfStockStyle;
    }

    public CellStyle getSelfStockStyle() {
        return selfStockStyle;
    }

    public CellStyle getHighlightColor() {
        return selfStockStyle;
    }

    /** Stock codes and other second lines. */
    public CellStyle subTitleStyle() {
        // These methods return smallStyle, whose size is a fixed 12.
        return smallStyle;
    }

    public CellStyle getCodeStyle() {
        return smallStyle;
    }

    public CellStyle getCodeColor() {
        return smallStyle;
    }

    public CellStyle getStockCodeColor() {
        return smallStyle;
    }

    public CellStyle getSubNameStyle() {
        return smallStyle;
    }

    public CellStyle getSubTextColor() {
        return smallStyle;
    }

    /** Header text and header background. */
    public CellStyle getHeaderStyle() {
        // The header and background names return dimTitleStyle, a text style rather than a
        // separate background object; getTitleBackgroundStyle alone returns highlightTitleStyle.
        return dimTitleStyle;
    }

    public CellStyle getHeaderColor() {
        return dimTitleStyle;
    }

    public CellStyle getHeaderTextStyle() {
        return dimTitleStyle;
    }

    public CellStyle getHeaderTextColor() {
        return dimTitleStyle;
    }

    public CellStyle getHeaderBackground() {
        return dimTitleStyle;
    }

    public CellStyle getHeaderBackgroundColor() {
        return dimTitleStyle;
    }

    public CellStyle getDefaultBackground() {
        return dimTitleStyle;
    }

    public CellStyle getTitleBackgroundStyle() {
        return highlightTitleStyle;
    }
}
