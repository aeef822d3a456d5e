/*
 * Renders a digest entry as a standalone HTML page for a WebView. bind copies the digest and its
 * metadata from the response, and buildHtml later reads the stored digest to build the markup, so
 * bind must succeed first.
 */
package com.elveza.android.news.article;

import androidx.annotation.NonNull;

import com.elveza.android.news.content.NewsFontConfig;
import com.elveza.android.util.StringUtils;
import com.elveza.config.ShareConfig;
import com.elveza.service.news.bean.Digest;
import com.elveza.service.news.bean.NewsContentResp;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class DigestPage extends ArticleContent {
    private Digest digest;

    @Override
    public String buildHtml() {

        int size = NewsFontConfig.getFontSize();

        String date = digest.getShowtime();

        // Only a 19-character timestamp is shortened: in the yyyy-MM-dd HH:mm:ss layout,
        // characters 5 to 15 give MM-dd HH:mm. Any other value is shown unchanged.
        if (date != null && date.trim().length() == 19) {
            date = date.substring(5, 16);
        }

        // The inline setBlackTheme and changeContentSize calls come after the news_article.js tag
        // and pass the current skin check and font size name.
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
                .append("<div class='zixun direct'>")
                .append("   <div class='info'>")
                .append("       <span id='digest-time'>")
                .append(date)
                .append("</span>")
                .append("   </div>")
                .append("   <div class='content' id='newsContent'>")
                .append("       <p>")
                .append(digest.getDigest())
                .append("       </p>")
                .append("   </div>")
                .append("</div>")
                .append("<script src='file:///android_asset/js/news_article.js'></script>")
                .append("<script >")
                .append("setBlackTheme(").append(SkinManager.getInstance() == SkinTheme.BLACK).append(");")
                .append("</script>")
                .append("<script >")
                .append("changeContentSize('").append(NewsFontConfig.getFontSizeName(size)).append("');")
                .append("</script>")
                .append("</body>")
                .append("</html>")
                .toString();
    }

    @Override
    public ArticleContent bind(@NonNull NewsContentResp resp) {
        // Returning null here makes load, and so ArticleFactory, yield null for a response that
        // has no digest.
        if (resp.getDigest() == null) {
            return null;
        }
        digest = resp.getDigest();
        newsId = digest.getNewsid();
        // Digests use content type "1", like regular news, and always allow comments.
        contentType = "1";
        commentEnabled = true;
        // The digest text serves as both title and summary; the title is cut to 27 characters plus
        // "...", so a 40-character digest gives a 30-character title.
        title = digest.getDigest().length() > 27 ? digest.getDigest().substring(0, 27) + "..." : digest.getDigest();
        summary =  digest.getDigest();
        shareUrl = resp.getShareUrl();
        // With no share URL in the response, the configured digest share prefix is joined with the
        // news id.
        if (StringUtils.isEmpty(shareUrl)) {
            shareUrl = ShareConfig.digestShareUrl.get() + digest.getNewsid();
        }
        return this;
    }
}
