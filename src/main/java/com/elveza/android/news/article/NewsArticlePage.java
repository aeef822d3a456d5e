/*
 * Turns a full news article from the response into an HTML page for a WebView. bind stores the
 * News object and fills the shared metadata, choosing the summary through several fallbacks.
 * buildHtml then runs the body through a chain of NewsContentFormatter steps and wraps it with a
 * header, related-stock links, tags, share buttons, related reports and an optional randomly
 * picked ad. bind must succeed before buildHtml or getImages, since both read the stored news.
 */
package com.elveza.android.news.article;

import androidx.annotation.NonNull;

import com.elveza.android.news.R;
import com.elveza.android.news.bean.RelativeStockAndLinks;
import com.elveza.android.news.content.NewsContentFormatter;
import com.elveza.android.news.content.NewsFontConfig;
import com.elveza.android.util.ResourceUtils;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.log.Logger;
import com.elveza.config.ShareConfig;
import com.elveza.home.bean.HomePageData;
import com.elveza.home.config.AdConfigManager;
import com.elveza.service.news.bean.Image;
import com.elveza.service.news.bean.Link;
import com.elveza.service.news.bean.News;
import com.elveza.service.news.bean.NewsContentResp;
import com.elveza.service.news.bean.RelatedNews;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class NewsArticlePage extends ArticleContent {

    /**
     * Set only by bind and null until then.
     */
    private News news;

    @Override
    public String buildHtml() {

        String showTime = news.getShowtime();
        // A 19-character timestamp is cut to characters 5 to 15, that is MM-dd HH:mm for the
        // yyyy-MM-dd HH:mm:ss layout; other values pass through unchanged.
        if (showTime != null && showTime.trim().length() == 19) {
            showTime = showTime.substring(5, 16);
        }

        // bodyReplaced为新闻内容
        String bodyReplaced = NewsContentFormatter.replaceImagePlaceholders(news.getBody(), news.getImages());

        // Image placeholders are replaced first, so the link steps work on the body with its
        // images already inserted. When links exist, buildRelatedLinks returns both the
        // related-stock markup and a body that replaceLinks then processes; without links the
        // stock markup is empty.
        ArrayList<Link> links = news.getLinks();
        RelativeStockAndLinks stockAndLink;
        if (links != null && !links.isEmpty()) {
            stockAndLink = NewsContentFormatter.buildRelatedLinks(bodyReplaced, links);
            bodyReplaced = NewsContentFormatter.replaceLinks(stockAndLink.getBody(), links);
        } else {
            stockAndLink = new RelativeStockAndLinks();
            stockAndLink.setRelativeStock("");
        }

        // Inline styles and empty paragraphs are stripped after link replacement, so these steps
        // also act on the inserted link markup.
        bodyReplaced = NewsContentFormatter.removeInlineStyles(bodyReplaced);
        bodyReplaced = NewsContentFormatter.removeEmptyParagraphs(bodyReplaced);

        // 显示新闻原标题
        if(StringUtils.isNotEmpty(news.getArt_OriginalTitle())){
            // The original title is appended after the cleanup steps, so its paragraph is not
            // touched by them.
            String url = "<div> <p>(原标题：" + news.getArt_OriginalTitle() + ")</p></div>";
            bodyReplaced = bodyReplaced.concat(url);
        }

        // Video placeholders are replaced last, so the video markup is not passed through the
        // style and empty-paragraph removal.
        bodyReplaced = NewsContentFormatter.replaceVideoPlaceholders(bodyReplaced, news.getElriBexVideos());

        //文章字体大小
        int size = NewsFontConfig.getFontSize();

        String source;
        if (StringUtils.isEmpty(news.getSource())) {
            source = ResourceUtils.getString(R.string.eastmoney);
        } else {
            source = news.getSource();
        }

        String ending = "";
        // The editor line appears only when the source differs from the default resource string,
        // so an explicit source equal to that default also omits it.
        if (!source.equals(ResourceUtils.getString(R.string.eastmoney))) {
            //来源不是默认来源时显示编辑署名
            ending = "<p class='endding'>编辑：示例资讯平台</p>";
        }

        String stockAndLinkString = stockAndLink.getRelativeStock();
        // The stock items get a list wrapper and heading only when there are any; otherwise the
        // empty string is inserted as it is.
        if (StringUtils.isNotEmpty(stockAndLinkString)) {
            stockAndLinkString = "<ul class='link-list' id='relatedStock' >"
                    + "<li>相关股票:</li>" + stockAndLinkString + "</ul>";
        }

        ArrayList<RelatedNews> relatedNewsList = news.getRelatedNewsArr();

        StringBuilder relatedNewsBuilder = new StringBuilder();

        // The related-reports block is added only for a non-null, non-empty list; each entry
        // becomes a paragraph link to its getUrl_m value, labelled with its title.
        if (relatedNewsList != null) {

            int count = relatedNewsList.size();

            if (count > 0) {

                relatedNewsBuilder.append("<div  class='content-wrap'>");
                relatedNewsBuilder.append("<p>    <strong>     <span>相关报道</span>    </strong></p>");

                for (int i = 0; i < count; i++) {
                    RelatedNews relatedNews = relatedNewsList.get(i);
                    relatedNewsBuilder.append("<p><a class='content-link' href='");
                    relatedNewsBuilder.append(relatedNews.getUrl_m());
                    relatedNewsBuilder.append("'>");
                    relatedNewsBuilder.append(relatedNews.getTitle());
                    relatedNewsBuilder.append("</a></p>");
                }

                relatedNewsBuilder.append("</div>");
            }

        }

        String advertiseHtml = "";
        List<HomePageData> advertiseList = AdConfigManager.getInstance().getZhengWenAdList();
        if (advertiseList != null) {
            int count = advertiseList.size();
            if (count > 0) {
                // At most one ad is shown: with three ads, nextInt(3) picks index 0, 1 or 2, and a
                // new Random is used on each build, so a rebuild may pick a different ad.
                int index = new Random().nextInt(count);
                HomePageData data = advertiseList.get(index);

                String jumpURL;
                // The app jump URL takes precedence over the web URL; whichever is chosen is
                // passed, with the log event string, to the android bridge's onWebAdvClicked when
                // the image is tapped.
                if (StringUtils.isNotEmpty(data.getJumpAppUrl())) {
                    jumpURL = data.getJumpAppUrl();
                } else {
                    jumpURL = data.getJumpWebUrl();
                }

                advertiseHtml = "<img src='" + data.getImageUrl()
                        + "' class='ad_image' onclick=\"window.android.onWebAdvClicked('" + jumpURL + "','" + data.getLogeventStr()
                        + "')\" />";

                Logger.e("News", "add news advertise at position " + index);
                Logger.e("News", "advertise jump url is " + jumpURL);
                Logger.e("News", "advertise image url is " + data.getImageUrl());
            }
        }

        String tagBodyString = buildTags(news);

        // news_article.js loads in the head, before the inline changeContentSize and setBlackTheme
        // calls near the end of the body. The comment-count link starts hidden, the share items
        // and the ad call methods on the android bridge object, and zwtable.js is deferred until
        // parsing ends.
        return new StringBuilder()
                .append("<!DOCTYPE html>")
                .append("<html>")
                .append("<head>")
                .append("<meta charset='UTF-8'>")
                .append("<title></title>")
                .append("<meta name='viewport' content='width=device-width, user-scalable=no, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0'>")
                .append("<meta name='format-detection' content='telephone=no, email=no' />")
                .append("<link type='text/css' rel='stylesheet' href='file:///android_asset/css/style.css'/>")
                .append("<script  type='text/javascript' src='file:///android_asset/js/news_article.js'></script>")
                .append("</head>")
                .append("<body>")
                .append("<div class='zixun infomation importantnews'>")
                .append("   <h3 id='title'>")
                .append(news.getTitle())
                .append("</h3>")
                .append("   <div class='info'>")
                .append("       <div class='left'>")
                .append("           <span class='time'>").append(showTime).append("</span>")
                .append("           <span class='source' id='from'>来源：").append(source).append("</span>")
                .append("       </div>")
                .append("       <div class='right'>")
                .append("           <a href='javascript:;' class='comment-total' id='replycount'  ")
                .append("onclick='window.android.showReply(true)' ")
                .append("style='visibility:hidden;'")
                .append(">")
                .append("评论</a>")
                .append("       </div>")
                .append("   </div>")
                .append(stockAndLinkString)
                .append(tagBodyString)
                .append("   <div class='content' id='newsContent'>")
                .append(bodyReplaced)
                .append(ending)
                .append("   </div>")
                .append("   <div class='comm-sns-share'>")
                .append("       <p>分享到</p>")
                .append("       <ul>")
                .append("       <li onclick='window.android.onWXFShareClicked()'>")
                .append("           <i class='sns-icon-wechat'></i>")
                .append("           <span>微信</span>")
                .append("       </li>")
                .append("       <li onclick='window.android.onWXPYQShareClicked()'>")
                .append("           <i class='sns-icon-moment'></i>")
                .append("           <span>朋友圈</span>")
                .append("       </li>")
                .append("       <li onclick='window.android.onSinaWBShareClicked()'>")
                .append("           <i class='sns-icon-weibo'></i>")
                .append("           <span>微博</span>")
                .append("       </li>")
                .append("       </ul>")
                .append("   </div>")
                .append(relatedNewsBuilder.toString())
                .append(advertiseHtml)
                .append("</div>")
                .append("<script  type='text/javascript'  src='file:///android_asset/js/zepto.min.js'></script>")
                .append("<script  type='text/javascript' src='file:///android_asset/js/news_article_imgjump.js'></script>")
                .append("<script  type='text/javascript'  src='file:///android_asset/js/news_article_openacc.js'></script>")
                .append("<script  type='text/javascript'  src='file:///android_asset/js/news_article_removea.js'></script>")
                .append("<script >")
                .append("changeContentSize('").append(NewsFontConfig.getFontSizeName(size)).append("');")
                .append("</script>")
                .append("<script >")
                .append("setBlackTheme(").append(SkinManager.getInstance() == SkinTheme.BLACK).append(");")
                .append("</script>")
                .append("<script defer='defer'  type='text/javascript'  src='file:///android_asset/js/zwtable.js'></script>")
                .append("</body>")
                .append("</html>")
                .toString();
    }

    @Override
    public ArticleContent bind(@NonNull NewsContentResp resp) {
        // A response without a News object makes load, and so ArticleFactory, return null.
        if (resp.getNews() == null) {
            return null;
        }
        news = resp.getNews();

        newsId = news.getNewsid();
        contentType = "1";
        // Unlike the other page types, whether comments are allowed follows the article's own
        // flag.
        commentEnabled = news.isIscomment();
        shareUrl = resp.getShareUrl();
        // With no share URL in the response, the configured prefix is joined with the article's
        // getUrl_w value.
        if (StringUtils.isEmpty(shareUrl)) {
            shareUrl = ShareConfig.news2WechatUrl.get() + news.getUrl_w();
        }
        // The summary uses simdigest first, then the description, then the body with its tags
        // stripped.
        if (StringUtils.isEmpty(news.getSimdigest())) {
            if (StringUtils.isNotEmpty(news.getDescription())) {
                summary = news.getDescription();
            } else {
                summary = NewsContentFormatter.stripTags(news.getBody());
            }
        } else {
            summary = news.getSimdigest();
        }

        // The summary is capped at 100 characters plus "...", so a 150-character summary becomes
        // 103 characters.
        if (summary.length() > 100) {
            summary = summary.substring(0, 100) + "...";
        }

        title = news.getTitle();
        return this;
    }

    /**
     * Gives access to the article's images; this works only after bind has stored the news.
     */
    public ArrayList<Image> getImages() {
        return news.getImages();
    }

    /**
     * Builds tag markup from the comma-separated getElriBexSpData value, passing each piece to
     * appendVideo and carrying on with the builder it returns, so "a,b" gives two calls in that
     * order. An empty value yields "".
     */
    private String buildTags(News news) {

        if (news == null){
            return null;
        }

        String tags = news.getElriBexSpData();

        if (StringUtils.isEmpty(tags)) {
            return "";
        }

        String[] tagArray = tags.split(",");

        StringBuilder tagsHtml = new StringBuilder();

        for (String aTag : tagArray) {
            tagsHtml = NewsContentFormatter.appendVideo(tagsHtml, aTag);
        }

        return tagsHtml.toString();
    }


}
