/*
 * Stand-in for the skin library's SkinAttr (skin.lib, outside code that no registry serves),
 * written from its callers in this project.
 */
package skin.lib;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

/**
 * One skinned attribute of a view: its name ("background" or "textColor") and the default
 * resource, which is set again in the current theme's variant on each theme change.
 */
public class SkinAttr {

    public static final String BACKGROUND = "background";
    public static final String TEXT_COLOR = "textColor";

    private final String attrName;
    private final int resId;

    public SkinAttr(String attrName, int resId) {
        this.attrName = attrName;
        this.resId = resId;
    }

    public String getAttrName() {
        return attrName;
    }

    public int getResId() {
        return resId;
    }

    /** Sets this attribute on {@code view} from {@code theme}. */
    public void apply(View view, SkinTheme theme) {
        if (BACKGROUND.equals(attrName)) {
            Resources res = view.getResources();
            if ("color".equals(res.getResourceTypeName(resId))) {
                view.setBackgroundColor(theme.getColor(resId));
            } else {
                view.setBackgroundResource(theme.getId(resId));
            }
        } else if (TEXT_COLOR.equals(attrName) && view instanceof TextView) {
            ((TextView) view).setTextColor(theme.getColorStateList(resId));
        }
    }
}
