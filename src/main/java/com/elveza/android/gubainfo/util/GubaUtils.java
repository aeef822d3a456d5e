package com.elveza.android.gubainfo.util;

import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.gubalib.R;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.format.NumberFormatter;

import skin.lib.SkinManager;

/**
 * Display helpers of the guba lists: counts, sources, share titles, the verified-user badge and
 * the like button.
 */
public class GubaUtils {

    /** Longest share text taken from a post without a title. */
    private static final int SHARE_CONTENT_MAX = 30;

    private static boolean isZero(String count) {
        return TextUtils.isEmpty(count) || "0".equals(count.trim());
    }

    /**
     * label followed by the formatted count; only the label for an empty or zero count.
     */
    public static CharSequence formatCount(String label, String count) {
        if (isZero(count)) {
            return label;
        }
        return label + NumberFormatter.formatCountString(count);
    }

    /**
     * As formatCount, with the count drawn in the dark text color.
     */
    public static CharSequence formatCountBlack(String label, String count) {
        if (isZero(count)) {
            return label;
        }
        String text = label + NumberFormatter.formatCountString(count);
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new ForegroundColorSpan(0xFF333333), label.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * The client a post or like was sent from; "" when unknown.
     */
    public static String formatFrom(String from) {
        return TextUtils.isEmpty(from) ? "" : from.trim();
    }

    /**
     * Server text (which may hold HTML entities and markup) as plain, trimmed text.
     */
    public static String formatText(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return Html.fromHtml(text).toString().trim();
    }

    /**
     * Title for sharing a post to a chat or moments: the author and bar, then the post title, or
     * the start of its text when it has none.
     */
    public static String getShareTitle_WX_PYQ(String userName, String stockBarName, String content, String title,
                                              String sourcePostId) {
        String body = title;
        if (TextUtils.isEmpty(body)) {
            body = content == null ? "" : content.trim();
            if (body.length() > SHARE_CONTENT_MAX) {
                body = body.substring(0, SHARE_CONTENT_MAX) + "...";
            }
        }
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(userName)) {
            sb.append(userName);
        }
        if (!TextUtils.isEmpty(stockBarName)) {
            sb.append('@').append(stockBarName);
        }
        if (sb.length() > 0 && !TextUtils.isEmpty(body)) {
            sb.append(": ");
        }
        sb.append(body);
        return sb.toString();
    }

    /**
     * The verified-user level, 0 for none or text that is not a number.
     */
    public static int getVLevel(String v) {
        return Math.max(0, EMNumberUtils.parseInteger(v));
    }

    /**
     * Shows the verified-user badge of a level: yellow for people (1), blue for organisations
     * (2 and up); hidden for 0.
     */
    public static void setVIcon(ImageView imageView, String levelNo) {
        if (imageView == null) {
            return;
        }
        int level = getVLevel(levelNo);
        if (level <= 0) {
            imageView.setVisibility(View.GONE);
            return;
        }
        imageView.setImageResource(level == 1 ? R.drawable.pf_icon_v_yellow : R.drawable.pf_icon_v_blue);
        imageView.setVisibility(View.VISIBLE);
    }

    /**
     * Draws a like button as liked (its icon turns to cancel and the text is highlighted) or not.
     */
    public static void setLikeView(boolean isLiked, TextView textView) {
        if (textView == null) {
            return;
        }
        textView.setTextColor(SkinManager.getInstance().getColor(isLiked ? R.color.em_skin_color_119 : R.color.em_skin_color_307));
        textView.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getDrawable(isLiked
                ? R.drawable.gb_ic_content_bottom_cancel_like : R.drawable.gb_ic_content_bottom_like), null, null, null);
        textView.setCompoundDrawablePadding(DensityUtil.dpToPx(5f));
    }
}
