/*
 * Stand-in for the skin library's SkinChangeable (skin.lib, outside code that no registry serves),
 * written from its callers in this project.
 */
package skin.lib;

/** Something that redraws itself in a new skin theme; skin activities and fragments call it on a theme change. */
public interface SkinChangeable {

    void reSkin(SkinTheme theme);
}
