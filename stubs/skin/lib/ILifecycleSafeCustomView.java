/*
 * Stand-in for the skin library's ILifecycleSafeCustomView (skin.lib, outside code that no registry serves),
 * written from its callers in this project.
 */
package skin.lib;

/** A view or part that is reskinned on a theme change (see {@link SkinChangeable}); the skin library's callers name it ILifecycleSafeCustomView. */
public interface ILifecycleSafeCustomView extends SkinChangeable {
}
