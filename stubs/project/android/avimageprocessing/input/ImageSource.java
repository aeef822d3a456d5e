/*
 * Outside code: a stand-in for the video capture, rendering and image-processing library
 * (project.android.avimageprocessing), which no registry serves, written from its callers in this
 * project. Its obfuscated class and member names are kept as the callers use them.
 */
package project.android.avimageprocessing.input;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import project.android.avimageprocessing.output.RenderTarget;

/**
 * Stand-in for a graph node that views can show: render targets (views) are linked to it.
 */
public class ImageSource extends d {

    private final List<RenderTarget> renderTargets = new CopyOnWriteArrayList<>();

    public void addTarget(RenderTarget target) {
        if (target != null && !renderTargets.contains(target)) {
            renderTargets.add(target);
        }
    }

    public void removeTarget(RenderTarget target) {
        renderTargets.remove(target);
    }
}
