/*
 * Stand-in for the skin library's SkinnableView (skin.lib, outside code that no registry serves),
 * written from its callers in this project.
 */
package skin.lib;

/** A view or part that is reskinned on a theme change (see {@link SkinChangeable}); the skin library's callers name it SkinnableView. */
public interface SkinnableView extends SkinChangeable {
}
