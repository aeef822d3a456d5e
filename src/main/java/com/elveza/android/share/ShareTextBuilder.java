package com.elveza.android.share;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.StringUtils;
import com.elveza.core.intl.text.LocaleResources;
import com.vellebex.android.socialsdk.ShareLinkHelper;

public class ShareTextBuilder {

    public static String buildShareContent(final String fullTitle, final String link, final String suffix) {
        String url = link;
        if (StringUtils.isNonBlank(link) && !link.startsWith("http"))
            url = "http://" + link;
        url = ShareLinkHelper.toSharedUrl(AppContextHolder.getContext(), url);
        final String content = "" + LocaleResources.getString("") + ""
                + fullTitle + url + suffix;
        int len = countTextLength(content);
        // Content of length 150 gives over 10. A title of weighted length 30 exceeds 15, so it is
        // cut to substring(0, 20). Otherwise the full content is kept.
        if (len > 140) {
            final int over = len - 140;
            len = countTextLength(fullTitle);
            if (len > over + 5) // 截取后标题仍多于5个字时才进行截取
            {
                String title = fullTitle.substring(0, len - over);
                return "" + LocaleResources.getString("") + ""
                        + title + url + suffix;

            }
        }
        return content;
    }

    public static int countTextLength(final String text) {
        final char[] buf = text.toCharArray();
        double len = 0;
        for (final char c : buf) {
            // Characters above 255 count as 1 and the rest as 0.5, rounded half up. "ab" gives 1
            // and "abc" gives 2.
            if (c >>> 8 != 0) {
                len += 1;
            } else {
                len += 0.5;
            }
        }
        return (int) (len + 0.5);
    }
}
