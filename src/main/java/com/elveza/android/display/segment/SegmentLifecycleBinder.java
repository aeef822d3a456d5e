/*
 * Registers ModelSegment instances as observers of one Lifecycle so their annotated callbacks run;
 * with a null lifecycle every registration is silently skipped.
 */
package com.elveza.android.display.segment;

import androidx.lifecycle.Lifecycle;

public class SegmentLifecycleBinder {
    private Lifecycle lifecycle;

    public SegmentLifecycleBinder(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    public void bind(ModelSegment o) {
        if (lifecycle != null) {
            lifecycle.addObserver(o);
        }
    }

    public void add(ModelSegment o) {
        bind(o);
    }

    public void addSegment(ModelSegment o) {
        bind(o);
    }
}
