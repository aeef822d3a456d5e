/*
 * Fragment that registers itself with one shared EventRegistrar while it is attached, and owns an
 * EventDispatcher and a SegmentLifecycleBinder created in onCreate. The binder is driven by this
 * fragment's custom lifecycle. The dispatcher is unregistered from its bus in onDestroy. Both
 * getters return null until onCreate has run.
 */
package com.elveza.android.display.fragment;

import android.content.Context;
import android.os.Bundle;

import com.elveza.android.display.DisplayFragmentUtil;
import com.elveza.android.display.model.EventDispatcher;
import com.elveza.android.display.segment.SegmentLifecycleBinder;

/**
 * 持有请求Model管理与Segment管理的Fragment。
 */

public class DsyFragment extends DsyBaseFragment {

    private SegmentLifecycleBinder mSegmentManager;
    private EventDispatcher mReqModelManager;

    //region 监听配置
    public static final class EventRegistrar extends DisplayFragmentUtil.LifecycleListener {

        /**
         * A single registrar instance is shared by every DsyFragment.
         */
        private static final EventRegistrar INSTANCE = new EventRegistrar();

        @Override
        protected void register(Object obj) {
            super.register(obj);
        }

        @Override
        protected void unregister(Object obj) {
            super.unregister(obj);
        }
    }

    @Override
    public void onAttach(Context context) {
        // Registering before super.onAttach and unregistering after super.onDetach keeps the
        // fragment registered for its whole attached period.
        EventRegistrar.INSTANCE.register(this);
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReqModelManager = new EventDispatcher();
        mSegmentManager = new SegmentLifecycleBinder(getCustomLifecycle());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, which has already cleared the UI handler's pending work.
        mReqModelManager.unregisterFromBus();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventRegistrar.INSTANCE.unregister(this);
    }
    //endregion

    public SegmentLifecycleBinder getSegmentManager() {
        return mSegmentManager;
    }

    public EventDispatcher getReqModelManager() {
        return mReqModelManager;
    }
}
