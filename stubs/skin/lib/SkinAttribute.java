/*
 * Stand-in for the skin library's SkinAttribute (skin.lib, outside code that no registry serves),
 * written from its callers in this project.
 */
package skin.lib;

/** The name some callers give {@link SkinAttr}: a skinned attribute of a view. */
public class SkinAttribute extends SkinAttr {

    public SkinAttribute(String attrName, int resId) {
        super(attrName, resId);
    }
}
