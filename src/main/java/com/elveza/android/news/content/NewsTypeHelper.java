package com.elveza.android.news.content;

/**
 * News type codes as the article factory reads them: "1" news, "2" digest, "3" A-share notice,
 * "4" research report.
 */
public final class NewsTypeHelper {

    private NewsTypeHelper() {
    }

    /** Notices and research reports, whose collect state and comments go by their post id. */
    public static boolean isReport(String newsType) {
        if (newsType == null) {
            return false;
        }
        String type = newsType.trim();
        return "3".equals(type) || "4".equals(type);
    }
}
