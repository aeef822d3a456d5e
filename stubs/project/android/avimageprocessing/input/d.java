/*
 * Outside code: a stand-in for the video capture, rendering and image-processing library
 * (project.android.avimageprocessing), which no registry serves, written from its callers in this
 * project. Its obfuscated class and member names are kept as the callers use them.
 */
package project.android.avimageprocessing.input;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import project.android.avimageprocessing.output.j;

/**
 * Stand-in for a node of the render graph that hands its frames on to targets. Nothing is
 * rendered in this build; the graph links are kept so callers can add and remove targets.
 */
public class d {

    protected final List<j> targets = new CopyOnWriteArrayList<>();

    /** Adds a target. */
    public void a(j target) {
        if (target != null && !targets.contains(target)) {
            targets.add(target);
        }
    }

    /** Removes a target. */
    public void b(j target) {
        targets.remove(target);
    }

    /** Frees the node and drops its targets. */
    public void B() {
        targets.clear();
    }
}
