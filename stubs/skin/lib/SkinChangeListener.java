/*
 * Stand-in for the skin library's SkinChangeListener (skin.lib, outside code that no registry serves),
 * written from its callers in this project.
 */
package skin.lib;

/** A view or part that is reskinned on a theme change (see {@link SkinChangeable}); callers keep it with {@link Reskinnable} parts, so it is one. */
public interface SkinChangeListener extends Reskinnable {
}
