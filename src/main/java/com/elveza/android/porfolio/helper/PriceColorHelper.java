/*
 * Chooses rise, fall or flat colors by comparing decimal strings through NumberUtil.compare, and
 * applies them to TextViews as a text color, as spans, or as HTML font tags. Rise and fall come
 * from ThemeHelper theme colors and flat from a skin color; getColorHex turns a theme or skin
 * color into a "#" hex string for the HTML methods. setMatchBadge styles a badge from a portfolio
 * detail record.
 */
package com.elveza.android.porfolio.helper;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IntRange;

import com.elveza.android.porfolio.R;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.portfolio.bean.RPfDetailInfo;

import skin.lib.SkinManager;

public class PriceColorHelper {
	public static int getColorForValue(String str) {
		return getColorForChange(str, null);
	}

	/**
	 * Empty values become "0", and an unparsable value counts as equal, giving the flat color. For
	 * example, ("1.5","1.2") gives rise, ("abc","1") gives flat, and getColorForValue compares
	 * against zero.
	 */
	public static int getColorForChange(String str, String pre) {
		int flag;
		if (TextUtils.isEmpty(str)) str = "0";
		if (TextUtils.isEmpty(pre)) pre = "0";
		try {
			flag = NumberUtil.compare(str, pre);
		} catch (Exception e) {
			flag = 0;
		}
		if (flag > 0) {
			return getRiseColor();
		} else if (flag < 0) {
			return getFallColor();
		} else {
			return getFlatColor();
		}
	}

	public static int getRiseColor() {
		return ResourceUtil.getColor(ThemeHelper.ThemeColors.rise());
	}

	public static int getFallColor() {
		return ResourceUtil.getColor(ThemeHelper.ThemeColors.fall());
	}

	public static int getFlatColor() {
		return SkinManager.getInstance().getColor(R.color.em_skin_color_17);
	}

	/**
	 * 设置数值类型的文本，可定制化修改前缀内容
	 * @param content 前缀内容
	 * @param percent 数值
	 */
	public static void setChangeText(TextView v, String content, String percent) {
		// The color covers the whole "value%" text; a prefix from content is added before it
		// without any color span.
		SpannableString change = new SpannableString(percent + "%");
		change.setSpan(new ForegroundColorSpan(getColorForValue(percent)), 0, change.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		if (TextUtils.isEmpty(content)) {
			v.setText(change);
		} else {
			SpannableStringBuilder ssb = new SpannableStringBuilder();
			ssb.append(content).append(change);
			v.setText(ssb);
		}
	}

	/**
	 * 设置數值着色
	 */
	public static void setColoredText(TextView v,String current,String reference){
		v.setText(current);
		int colorId = getColorForChange(current,reference);
		v.setTextColor(colorId);
	}

	/**
	 * 设置数值类型的文本
	 */
	public static void setPercentText(TextView v,String percent){
		setChangeText(v,null,percent);
	}

	/**
	 * 设置大的数值
	 */
	public static void setPercentBig(TextView v, String percent) {
		// Trace for "12.34": the text is "12.34%" with the dot at 2, so realSize is 1; 24sp covers
		// "1", 12sp covers ".34%", and "2" keeps the view's own size. Without a dot, realSize is
		// 0, the large span is empty, and 12sp starts at index 1.
		if (TextUtils.isEmpty(percent)) {
			percent = "0.00";
		}

		int color = getColorForValue(percent);
		percent = percent + "%";
		int realSize;
		if (percent.contains(".")) {
			realSize = percent.indexOf(".") - 1;
		} else {
			realSize = 0;
		}
		SpannableString ss = new SpannableString(percent);
		ss.setSpan(new ForegroundColorSpan(color), 0, percent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(24f)), 0, realSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(12f)), realSize + 1, percent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		v.setText(ss);
	}

    /**
     * set the content joined by an arrow
     * @param small true for the rise color, false for the fall color
     */
    public static void setArrowHtml(TextView v, String content, boolean small) {
        Spanned spanned;
        try {
            // The arrow always uses the flat color, and both sides share the rise or fall color
            // chosen by small. Any exception falls back: for example, null content fails at
            // indexOf and shows "——", and other content is rendered as HTML unchanged.
            String arrow = "<font color = \"" + getColorHex(0) + "\">→</font>";
            int index = content.indexOf("");
            if (small) {
                String color = getColorHex(2);
                String tail = "<font color = \"" + color + "\">" + content.substring(0, index) + "</font>";
                tail += arrow;
                tail += "<font color = \"" + color + "\">" + content.substring(index + 1) + "</font>";

                spanned = Html.fromHtml(tail);
            } else {
                String color = getColorHex(1);
                String tail = "<font color = \"" + color + "\">" + content.substring(0, index) + "</font>";
                tail += arrow;
                tail += "<font color = \"" + color + "\">" + content.substring(index + 1) + "</font>";

                spanned = Html.fromHtml(tail);
            }
        } catch (Exception e) {
            if (TextUtils.isEmpty(content)) {
                v.setText("——");
                return;
            }
            spanned = Html.fromHtml(content);
        }
        v.setText(spanned);
    }

	/**
	 * set the before and after percent joined by an arrow
	 * @param small true for the rise color, false for the fall color
	 */
	public static void setArrowPercentHtml(TextView v, String before, String after, boolean small) {
		Spanned spanned;

		// Each value gets a "%" appended inside its font tag. Nothing is caught here, so null
		// values render as "null%".
		String arrow = "<font color = \"" + getColorHex(0) + "\">→</font>";
		if (small) {
			String color = getColorHex(2);
			String tail = "<font color = \"" + color + "\">" + before + "%</font>";
			tail += arrow;
			tail += "<font color = \"" + color + "\">" + after + "%</font>";

			spanned = Html.fromHtml(tail);
		} else {
			String color = getColorHex(1);
			String tail = "<font color = \"" + color + "\">" + before + "%</font>";
			tail += arrow;
			tail += "<font color = \"" + color + "\">" + after + "%</font>";

			spanned = Html.fromHtml(tail);
		}
		v.setText(spanned);
	}

	/**
	 * get color by normal, higher and lower value
	 * @param item normal (0) higher (2) lower (1)
	 * @return the color as a "#" hex string
	 */
	private static String getColorHex(@IntRange(from = 0l, to = 2l) int item) {
		int colorInt;
		switch (item) {
			case 1:
				colorInt = ThemeHelper.ThemeColors.fall();
				break;
			case 2:
				colorInt = ThemeHelper.ThemeColors.rise();
				break;
			default:
				colorInt = SkinManager.getInstance().getColor(R.color.em_skin_color_17);
				break;
		}
		// Masking drops the alpha byte, so 0xFF123456 becomes "#123456".
		int colorIntHex = colorInt & 0x00ffffff;
		String colorHex = "#" + Integer.toHexString(colorIntHex);

		return colorHex;
	}

	/**
	 * The badge shows when the record is a match with a non-empty match type, styled by flag: 1
	 * uses color24, 2 uses color20, and anything else uses color21. Otherwise a real portfolio
	 * gets a localized label in color21, and everything else is hidden.
	 */
	public static void setMatchBadge(TextView tvIsSimulate, RPfDetailInfo info) {
		tvIsSimulate.getContext();
		if (info.isMatch() && !TextUtils.isEmpty(info.getMatchType())) {
			tvIsSimulate.setVisibility(View.VISIBLE);

			if (info.getMatchFlag() == 1) {
				tvIsSimulate.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_24));
				tvIsSimulate.setBackgroundResource(R.drawable.shape_bg_transparent_border_1px_color24_corner_3dp);
			} else if (info.getMatchFlag() == 2) {
				tvIsSimulate.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_20));
				tvIsSimulate.setBackgroundResource(R.drawable.pf_bg_transparent_border_1px_color20_corner_3dp);
			}else {
				tvIsSimulate.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_21));
				tvIsSimulate.setBackgroundResource(R.drawable.pf_bg_transparent_border_1px_color21_corner_3dp);
			}
			tvIsSimulate.setText(info.getMatchType());
		}
		else if (info.isReal()) {
			tvIsSimulate.setText(LocaleResources.getString("", ""));
			tvIsSimulate.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_21));
			tvIsSimulate.setBackgroundResource(R.drawable.pf_bg_transparent_border_1px_color21_corner_3dp);
			tvIsSimulate.setVisibility(View.VISIBLE);
		}
		else {
			tvIsSimulate.setVisibility(View.GONE);
		}
	}
}
