/*
 * Fragment that creates a SegmentLifecycleBinder tied to its custom lifecycle and exposes it to
 * callers.
 */
package com.elveza.android.stocktable.ui.fragment;

import android.os.Bundle;

import com.elveza.android.display.segment.SegmentLifecycleBinder;
import com.elveza.android.mvp.fragment.CustomLifecycleFragment;

/**
 * 可感知Segment的Fragment
 *
 */
public class SegmentAwareFragment extends CustomLifecycleFragment {

   private SegmentLifecycleBinder segmentHelper;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The binder exists only from onCreate on; both getters return null before that.
      segmentHelper = new SegmentLifecycleBinder(getCustomLifecycle());
   }

   public SegmentLifecycleBinder getSegmentHelper() {
      return segmentHelper;
   }

   /** The binder under the name the quote page calls it by. */
   public SegmentLifecycleBinder getSegmentManager() {
      return segmentHelper;
   }
}
