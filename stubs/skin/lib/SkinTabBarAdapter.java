/*
 * Stand-in for the skin library's SkinTabBarAdapter (skin.lib, outside code that no registry serves),
 * written from its callers in this project.
 */
package skin.lib;

/** A view or part that is reskinned on a theme change (see {@link SkinChangeable}); the skin library's callers name it SkinTabBarAdapter. */
public interface SkinTabBarAdapter extends SkinChangeable {
}
