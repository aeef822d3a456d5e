/*
 * Renders an A-share announcement as an HTML page. bind stores the ReportAStock from the response
 * and fills the shared metadata. buildHtml then lays out its title, declared date, broker name,
 * content and PDF links, so bind must succeed first.
 */
package com.elveza.android.news.article;

import androidx.annotation.NonNull;

import com.elveza.android.news.content.NewsContentFormatter;
import com.elveza.android.news.content.NewsFontConfig;
import com.elveza.android.util.StringUtils;
import com.elveza.service.news.bean.NewsContentResp;
import com.elveza.service.news.bean.ReportAStock;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class ReportAStockPage extends ArticleContent {

    /**
     * Null until bind succeeds.
     */
    private ReportAStock reportAStock;

    @Override
    public String buildHtml() {

        int size = NewsFontConfig.getFontSize();

        // The PDF link appears twice, above and below the content, and only the margin side
        // differs; the declared date passes through NewsContentFormatter.formatDate. The content
        // goes inside a single paragraph as given. The inline font-size call runs before the theme
        // call, and both come after news_article.js.
        return new StringBuilder()
                .append("<!DOCTYPE html>")
                .append("<html>")
                .append("<head>")
                .append("<meta charset='UTF-8'>")
                .append("<title></title>")
                .append("<meta name='viewport' content='width=device-width, user-scalable=no, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0'>")
                .append("<meta name='format-detection' content='telephone=no, email=no' />")
                .append("<link href='file:///android_asset/css/style.css' rel='stylesheet' type='text/css' />")
                .append("</head>")
                .append("<body>")
                .append("<div class='zixun direct pdf'>")
                .append("   <h3 id='title'>")
                .append(reportAStock.getTitle())
                .append("</h3>")
                .append("   <div class='info' id = 'from' >")
                .append("       <span class='time'>")
                .append(NewsContentFormatter.formatDate(reportAStock.getDeclaredate()))
                .append("</span >")
                .append("       <span class='source' > 来源：")
                .append(reportAStock.getBrokerName())
                .append("</span >")
                .append("   </div >")
                .append("   <a class='check-pdf' style='margin-bottom:1rem;' href = '")
                .append(reportAStock.getUrl_pdf())
                .append("'>")
                .append("       <i class='sprite-ico icons-icon5' ></i >")
                .append("       <span > 查看PDF原文 </span >")
                .append("   </a >")
                .append("   <div class='content' id = 'newsContent' ><p>")
                .append(reportAStock.getContent())
                .append("   </p></div >")
                .append("   <a class='check-pdf' style='margin-top:1rem;' href = '")
                .append(reportAStock.getUrl_pdf())
                .append("' >")
                .append("       <i class='sprite-ico icons-icon5' ></i >")
                .append("       <span > 查看PDF原文 </span >")
                .append("   </a >")
                .append("</div >")
                .append("<script src='file:///android_asset/js/news_article.js'></script>")
                .append("<script >")
                .append("changeContentSize('").append(NewsFontConfig.getFontSizeName(size)).append("');")
                .append("</script>")
                .append("<script >")
                .append("setBlackTheme(").append(SkinManager.getInstance() == SkinTheme.BLACK).append(");")
                .append("</script>")
                .append("</body >")
                .append("</html >")
                .toString();
    }

    @Override
    public ArticleContent bind(@NonNull NewsContentResp resp) {
        // A response without this report makes load, and so ArticleFactory, return null.
        if (resp.getReportAStock() == null) {
            return null;
        }
        reportAStock = resp.getReportAStock();

        newsId = reportAStock.getId();
        // Announcements use content type "2" and always allow comments.
        contentType = "2";
        commentEnabled = true;

        title = reportAStock.getTitle();
        // Despite its name, this variable holds the content with its tags stripped. The summary is
        // capped at 100 characters plus "...", so 250 characters become 103.
        String strippedTitle = NewsContentFormatter.stripTags(reportAStock.getContent());
        summary = strippedTitle.length() > 100 ? strippedTitle.substring(0, 100) + "..." : strippedTitle;
        shareUrl = resp.getShareUrl();
        // With no share URL in the response, the announcement's own getUrl_m value is shared
        // instead.
        if (StringUtils.isEmpty(shareUrl)) {
            shareUrl = reportAStock.getUrl_m();
        }

        return this;
    }
}
