package com.elveza.android.lib.tracking.data;

/**
 * Tracking configuration delivered to the app; {@link PageEntity} names a page by its tag.
 */
public class TrackDataEntity {

    public static class PageEntity {
        public String pageTag;
        public String pageName;
    }
}
