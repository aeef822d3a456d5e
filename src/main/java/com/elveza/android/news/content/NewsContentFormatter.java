/*
 * Turns article HTML that carries placeholder comments into markup for an in-app web page, and
 * formats counts, dates and video info for display. Placeholders <!--Link#i-->, <!--IMG#i--> and
 * <!--Video#i--> are replaced with markup built from the i-th entry of the matching list. Stock
 * and sector spans become anchors whose onclick calls window.android.clickRelatedCode. Text from
 * links and videos goes through escapeHtml, and anything placed inside a JavaScript string goes
 * through escapeJsInAttribute first. All methods are static and share no state, so they may be
 * called in any order.
 */
package com.elveza.android.news.content;

import android.text.TextUtils;

import com.elveza.android.news.bean.RelativeStockAndLinks;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.StringUtils;
import com.elveza.core.intl.text.StringConstants;
import com.elveza.intl.LocaleManager;
import com.elveza.intl.lang.locale.TraditionalChineseLocale;
import com.elveza.service.news.bean.Image;
import com.elveza.service.news.bean.ElriBexVideo;
import com.elveza.service.news.bean.Link;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 资讯内容格式化
 */ 

public class NewsContentFormatter {

    /**
     * 删除Html标签
     */
    public static String stripTags(String content) {
        // content must be non-null here. Tags go first, then removeWhitespace deletes every
        // whitespace character, so "<p>a b</p>" becomes "ab", not "a b".
        String regEx = "<[^>]*>";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(content);
        content = m.replaceAll("");
        content = removeWhitespace(content);
        return content;
    }

    /**
     * 删除空的p标签
     */
    public static String removeEmptyParagraphs(String content) {
        // Matches only <p> followed directly by <br>, <br/> or <br /> and then </p>; whitespace
        // between the tags prevents a match.
        String regEx = "<p\\s*><br\\s*/?></p>";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(content);
        return m.replaceAll("");
    }

    /**
     * 删除空格和换行等
     */
    public static String removeWhitespace(String content) {
        if (content != null) {
            // \s* already covers tab, CR and LF and may match empty text, which replaces nothing,
            // so the result is the input with all whitespace removed.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(content);
            return m.replaceAll("");
        } else {
            return "";
        }
    }

    /**
     * 格式化Link
     */
    public static String replaceLinks(String content, ArrayList<Link> links) {
        // links must be non-null. Index i pairs <!--Link#i--> with links.get(i), and
        // String.replace swaps every copy of it. The URL falls back from the Android URL to the m
        // URL and then to the w URL.
        int size = links.size();
        for (int i = 0; i < size; i++) {
            String linkStr = "<!--Link#" + i + "-->";
            if (content.contains(linkStr)) {
                Link link = links.get(i);
                String url = link.getUrl_android();
                if (StringUtils.isEmpty(url))
                    url = link.getUrl_m();
                if (StringUtils.isEmpty(url))
                    url = link.getUrl_w();
                String linkReplace = buildLink(url, link.getText(), link.getClasss());
                content = content.replace(linkStr, linkReplace);
            }
        }
        return content;
    }

    /**
     * 删除所有样式属性, color属性除外
     */
    public static String removeInlineStyles(String content) {
        Pattern p = Pattern.compile("(style=\").*?\\\"");
        Matcher matcher = p.matcher(content);
        // The matcher reads the original string, so edits to content do not disturb the search. An
        // attribute is kept whole if it mentions color anywhere: style="font-size:12px" is
        // removed, but style="color:red;font-size:12px" stays intact.
        while (matcher.find()) {
            String style = matcher.group();
            if (!style.contains("color")) {
                content = content.replace(style, "");
            }
        }
        return content;
    }

    /**
     * Each part goes through escapeHtml, where String.valueOf turns a null part into the text
     * "null".
     */
    public static String buildLink(String url, String text, String classStr) {
        return "<a href='" + escapeHtml(url) + "' class='" + escapeHtml(classStr) + "'>" + escapeHtml(text) + "</a>";
    }

    /**
     * Escapes the five characters that could start markup or close a quoted attribute, so the
     * result fits in element text and in attributes quoted with either kind of quote.
     */
    private static String escapeHtml(String s) {
        String value = String.valueOf(s);
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Prepares a value for a single-quoted JavaScript string inside a double-quoted onclick
     * attribute. The JavaScript escaping runs first and the HTML escaping last, because the
     * browser decodes the attribute before it runs the script: O'Neil becomes O\'Neil, then
     * O\&#39;Neil, which the script reads as O\'Neil.
     */
    private static String escapeJsInAttribute(String s) {
        String value = String.valueOf(s);
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                case '<': sb.append("\\u003C"); break;
                case '>': sb.append("\\u003E"); break;
                default: sb.append(c);
            }
        }
        return escapeHtml(sb.toString());
    }

    /**
     * 构建相关股票
     */
    public static RelativeStockAndLinks buildRelatedLinks(String content, ArrayList<Link> links) {
        // Returns the rewritten body, together with a string of at most 7 <li> items for distinct
        // codes, or "" when none were found.
        RelativeStockAndLinks info = new RelativeStockAndLinks();
        String message = "";
        String linkRegEx = "<span id=\"[A-Za-z0-9_\\.]+\"><!--Link#(\\d*)--></span>";
        Pattern p = Pattern.compile(linkRegEx);
        Matcher matcher = p.matcher(content);
        List<String> relationStocks = new ArrayList<>();
        while (matcher.find()) {
            String linkKeyHtml = matcher.group();
            try {
                // 9 is the length of "<!--Link#", so keyStr holds the digits before "-->". An
                // empty number or an index outside links throws and is caught below; that span
                // stays unchanged, and later matches still run.
                String keyStr = linkKeyHtml.substring(linkKeyHtml.indexOf("<!--Link#") + 9, linkKeyHtml.indexOf("-->"));
                int key = Integer.parseInt(keyStr);
                Link link = links.get(key);

                String linkText = link.getText();
                String url = link.getUrl_m();
                if (StringUtils.isEmpty(url)) {
                    url = link.getUrl_w();
                }
                if (linkKeyHtml.contains("stock_")) {// 股票类型
                    // Takes the text between "stock_" and the closing quote. A trailing _TB gives
                    // flag "2"; otherwise the last character is the flag, so "6000001" gives flag
                    // "1" and code "600000".
                    String stockInfo = linkKeyHtml.substring(linkKeyHtml.indexOf("stock_") + 6, linkKeyHtml.indexOf("\">")).trim();
                    String flag;
                    String code;
                    if (stockInfo.endsWith("_TB")) {
                        flag = "2";
                        code = stockInfo.substring(0, stockInfo.length() - 3);
                    } else {
                        flag = stockInfo.substring(stockInfo.length() - 1);
                        code = stockInfo.substring(0, stockInfo.length() - 1);
                    }
                    String eastMoneyCode = buildStockCode(flag, code);
                    String stockLink = buildStockLink(eastMoneyCode, linkText, url, link.getClasss());
                    content = content.replace(linkKeyHtml, stockLink);
                    // Every span is rewritten, but the related list takes only the first 7
                    // distinct codes, each added after a leading space.
                    if (relationStocks.size() < 7 && !relationStocks.contains(eastMoneyCode)) {
                        message += " " + buildRelatedItem(eastMoneyCode, linkText, url);
                        relationStocks.add(eastMoneyCode);
                    }
                } else if (linkKeyHtml.contains("bk_")) {// 板块类型
                    String templateId = linkKeyHtml.substring(linkKeyHtml.indexOf("bk_") + 3, linkKeyHtml.indexOf("\">")).trim();
                    // Pads a three-character id to four, so bk_123 gives BI0123. Spans with any
                    // other id become plain escaped link text.
                    if (templateId.length() == 3)
                        templateId = "0" + templateId;
                    String eastMoneyCode = "BI" + templateId;
                    String url_ = buildStockLink(eastMoneyCode, linkText, url, link.getClasss());
                    content = content.replace(linkKeyHtml, url_);
                    if (relationStocks.size() < 7 && !relationStocks.contains(eastMoneyCode)) {
                        message += " " + buildRelatedItem(eastMoneyCode, linkText, url);
                        relationStocks.add(eastMoneyCode);
                    }
                } else {
                    content = content.replace(linkKeyHtml, escapeHtml(linkText));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        info.setBody(content);
        info.setRelativeStock(relationStocks.size() == 0 ? "" : message);
        return info;
    }

    /**
     * Makes the same call as buildStockLink, but with false as the last argument instead of true.
     */
    private static String buildRelatedItem(String code, String name, String url) {
        return "<li><a href='javascript:void(0);'  onclick=\"window.android.clickRelatedCode('" + escapeJsInAttribute(code) + "','" + escapeJsInAttribute(name) + "','" + escapeJsInAttribute(url) + "',false)\">" + escapeHtml(name)
                + "</a></li>";
    }

    private static String buildStockLink(String eastMoneyCode, String linkText, String url, String classStr) {
        return "<a href='javascript:void(0);' class='" + escapeHtml(classStr)
                + "'"
                + "  onclick=\"window.android.clickRelatedCode('" + escapeJsInAttribute(eastMoneyCode) + "','" + escapeJsInAttribute(linkText)
                + "','" + escapeJsInAttribute(url) + "',true)\">"
                + escapeHtml(linkText)
                + "</a>";
    }

    /**
     * 格式化图片占位符
     */
    public static String replaceImagePlaceholders(String content, ArrayList<Image> images) {
        // The Traditional Chinese locale uses a separate placeholder asset.
        String normalImage = "file:///android_asset/img/news_ic_dfcfw.png";
        String localeLanguage = LocaleManager.currentLocaleCode();
        if (TextUtils.equals(localeLanguage, TraditionalChineseLocale.getLocaleTag())) {
            normalImage = "file:///android_asset/img/news_ic_dfcfw_zhhant.png";
        }
        int ImageCount = images.size();
        // Only the count of images is used, not the Image objects, and images must be non-null.
        for (int i = 0; i < ImageCount; i++) {
            String imgPattern = "<!--IMG#" + i + "-->";
            String pattern = buildImageHtml(normalImage, i);
            if (content.contains(imgPattern)) {
                content = content.replace(imgPattern, pattern);
            }
        }
        return content;
    }


    /**
     * Every id in the result ends in i. Tapping calls window.android.showImage(i, this.name), and
     * the real img starts hidden with an empty src.
     */
    private static String buildImageHtml(String normalImage, int i) {
        return " <span "
                + "class='art-img2' name='unloadimg' id='imgcontent" + i
                + "' onclick='window.android.showImage(" + i + ",this.name)'>"
                + "<img  class='tipimg' id='tipimg" + i + "' "
                + "src='" + normalImage + "' " + "alt=''/>"
                + "<span class='imgtip'  id='tip" + i + "' style='visibility:hidden;'>[点击查看]</span> "
                + "<img  class='showimg' id='img" + i + "'  "
                + "src='' name='showpic' style='visibility:hidden;' /></span>";
    }

    /**
     * Returns prefix plus code: ("1","100") gives SH100, ("2","100") gives SZ100, ("5","123")
     * gives HK|123 and ("5","ABC") gives QQZS|ABC.
     */
    private static String buildStockCode(String flag, String code) {
        String mBasicCode;
        String prefix;
        switch (flag) {
            case "1": // 上证
                prefix = "SH";
                mBasicCode = code;
                break;
            case "2": // 深证
                prefix = "SZ";
                mBasicCode = code;
                break;
            case "5": // 港股
                mBasicCode = code;
                prefix = "QQZS|";
                try {
                    Integer.parseInt(mBasicCode);
                    prefix = "HK|";
                } catch (Exception ee) {
                }
                break;
            case "7":
                // Underscores become pipes before dots become underscores, so "A_B.C" gives
                // "A|B_C". The reverse order would turn the new underscores into pipes as well.
                mBasicCode = code.replace("_", "|").replace(".", "_");
                prefix = "";
                break;
            default: // 其他
                // An unknown flag keeps SH unless it parses as a number above 300, which gives
                // QQZS| instead.
                mBasicCode = code;
                prefix = "SH";
                try {
                    if (Integer.parseInt(flag) > 300) {
                        prefix = "QQZS|";
                    }
                } catch (Exception ee) {
                }
                break;
        }

        return prefix + mBasicCode;
    }

    /**
     * Counts of 10000 and up are divided by 10000, shown with one decimal and followed by
     * StringConstants.tenThousand, so 12345 gives "1.2" and 10000 gives "1.0". Smaller and
     * negative counts are printed as they are.
     */
    public static String formatCount(int count) {
        if (count >= 10000) {
            DecimalFormat df = new DecimalFormat("#.0");
            return df.format((double) count / 10000d) + StringConstants.tenThousand;
        }
        return count + "";
    }

    /**
     * Returns null or empty input unchanged, and likewise text that does not parse as an int.
     */
    public static String formatCountString(String count) {
        if (StringUtils.isEmpty(count)) {
            return count;
        }
        try {
            return formatCount(Integer.parseInt(count));
        } catch (NumberFormatException e) {
            return count;
        }
    }

    /**
     * A string of 19 or more characters is trimmed and keeps its first 10, so "YYYY-MM-DD
     * hh:mm:ss" keeps "YYYY-MM-DD". Shorter strings come back untrimmed.
     */
    public static String formatDate(String date) {
        if (StringUtils.isEmpty(date)) {
            return "";
        }
        if (date.length() >= 19) {
            date = date.trim().substring(0, 10);
        }
        return date;
    }


    /**
     * videoInfo has the form "roomType#videoId". With fewer than two parts the builder comes back
     * unchanged, and any parts after the second are ignored.
     */
    public static StringBuilder appendVideo(StringBuilder builder, String videoInfo) {
        if (StringUtils.isEmpty(videoInfo)) {
            return builder;
        }
        String[] videoInfoArray = videoInfo.split("#");
        if (videoInfoArray.length < 2) {
            return builder;
        }

        return appendVideoHtml(builder, videoInfoArray[0], videoInfoArray[1]);
    }

    /**
     * Returns content, or a new builder when content is null, so callers must use the return
     * value. Ids here end in "Old" and buildVideoHtml's ids end in "New", so one video id gives
     * distinct ids in the two forms.
     */
    public static StringBuilder appendVideoHtml(StringBuilder content, String roomType, String videoId) {
        if (StringUtils.isEmpty(roomType) || StringUtils.isEmpty(videoId)) {
            return content;
        }
        if (content == null) {
            content = new StringBuilder();
        }
        videoId = escapeHtml(videoId);
        roomType = escapeHtml(roomType);
        content.append("<div class=\"video-player\">");
        content.append("<img src=\"file:///android_asset/img/news_ic_video_default.png\" alt=\"\" id=\"video_img");
        content.append(videoId);
        content.append("Old\" class=\"video_img\" />");
        content.append("<a href=\"javascript:;\" class=\"btn-play-video\" roomId=\"");
        content.append(videoId);
        content.append("\" roomType=\"");
        content.append(roomType);
        content.append("\" flag=\"Old\"");
        content.append("id=\"btn-play-video");
        content.append(videoId);
        content.append("Old\"></a>");
        content.append("<span class=\"video-duration\" id=\"video-duration");
        content.append(videoId);
        content.append("Old\"></span>");
        content.append("</div>");
        return content;
    }

    public static String replaceVideoPlaceholders(String content, ArrayList<ElriBexVideo> videos) {
        // Placeholder index i is the video's index in the list. Null entries and entries with
        // empty data are skipped without shifting the indexes that follow.
        if (CollectionUtils.isEmpty(videos)) {
            return content;
        }

        String videoHtml;
        int videoCount = videos.size();
        for (int i = 0; i < videoCount; i++) {
            ElriBexVideo video = videos.get(i);
            if (video == null) {
                continue;
            }
            String videoInfo = video.getData();
            if (StringUtils.isEmpty(videoInfo)) {
                continue;
            }
            String[] videoInfoArray = videoInfo.split("#");

            if (videoInfoArray.length >= 2) {
                String videoPattern = "<!--Video#" + i + "-->";
                videoHtml = buildVideoHtml(videoInfoArray[0], videoInfoArray[1]);
                if (StringUtils.isNotEmpty(videoHtml) && content.contains(videoPattern)) {
                    content = content.replace(videoPattern, videoHtml);
                }
            }
        }
        return content;
    }

    /**
     * The "" result for an empty part makes the caller skip the replacement.
     */
    private static String buildVideoHtml(String roomType, String videoId) {
        if (StringUtils.isEmpty(roomType) || StringUtils.isEmpty(videoId)) {
            return "";
        }
        videoId = escapeHtml(videoId);
        roomType = escapeHtml(roomType);
        return "<div class=\"video-player\">"
                + "<img src=\"file:///android_asset/img/news_ic_video_default.png\" alt=\"\" "
                + "id=\"video_img" + videoId + "New\" class=\"video_img\" />"
                + "<a href=\"javascript:;\" class=\"btn-play-video\" "
                + "roomId=\"" + videoId + "\" "
                + "roomType=\"" + roomType + "\" "
                + "flag=\"New\""
                + "id=" + "\"btn-play-video" + videoId + "New\"" + "></a>"
                + "<span class=\"video-duration\" "
                + "id=\"video-duration" + videoId + "New\"" + "></span>"
                + "</div>";
    }
}
