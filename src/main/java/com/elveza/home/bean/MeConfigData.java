package com.elveza.home.bean;

import java.util.List;

/**
 * An entry of the "me" page ("meconfig" content): title, subtitle or type name on the right,
 * icon, ad image, links, an alert that shows a red dot until clicked, whether it needs login, and
 * a row of child icons. The location tag marks the entry's place once its red dot was shown.
 */
public class MeConfigData {
    private String title;
    private String subtitle;
    private String typename;
    private String adname;
    private String iconurl;
    private String imageurl;
    private String jumpappurl = "";
    private String jumpweburl = "";
    private String alert;
    private String needlogin;
    private List<IconChild> children;
    private transient String locationTag;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTypename() {
        return typename;
    }

    public String getAdname() {
        return adname;
    }

    public String getIconurl() {
        return iconurl;
    }

    public String getImageurl() {
        return imageurl;
    }

    public String getJumpappurl() {
        return jumpappurl == null ? "" : jumpappurl;
    }

    public String getJumpweburl() {
        return jumpweburl;
    }

    public String getAlert() {
        return alert;
    }

    /** "1" or "true" asks for login before the link opens. */
    public boolean needLogin() {
        return "1".equals(needlogin) || "true".equalsIgnoreCase(needlogin);
    }

    public List<IconChild> getChildren() {
        return children;
    }

    public String getLocationTag() {
        return locationTag;
    }

    public void setLocationTag(String locationTag) {
        this.locationTag = locationTag;
    }

    /** An icon of an entry's row of child icons, with its title and links. */
    public static class IconChild {
        private String title;
        private String iconurl;
        private String jumpappurl;
        private String jumpweburl;

        public String getTitle() {
            return title;
        }

        public String getIconurl() {
            return iconurl;
        }

        public String getJumpappurl() {
            return jumpappurl;
        }

        public String getJumpweburl() {
            return jumpweburl;
        }
    }
}
