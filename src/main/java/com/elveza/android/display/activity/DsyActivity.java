/*
 * Activity base that registers itself with a shared lifecycle listener on creation. It then
 * creates an EventDispatcher, which subscribes to the default EventBus, and a segment binder tied
 * to the activity lifecycle. On destruction it takes the dispatcher off the bus and then
 * unregisters the activity from the listener, reversing the creation order.
 */
package com.elveza.android.display.activity;

import android.os.Bundle;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.display.DisplayFragmentUtil;
import com.elveza.android.display.model.EventDispatcher;

public class DsyActivity extends BaseActivity {

    private EventDispatcher mReqModelManager;
    protected com.elveza.android.display.segment.SegmentLifecycleBinder mSegmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration runs before super.onCreate, so the activity is registered before the base
        // class runs its own creation steps.
        DefaultSubscriber.INSTANCE.register(this);
        super.onCreate(savedInstanceState);
        mReqModelManager = new EventDispatcher();
        mSegmentManager = new com.elveza.android.display.segment.SegmentLifecycleBinder(getLifecycle());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mReqModelManager.unregisterFromBus();
        DefaultSubscriber.INSTANCE.unregister(this);
    }

    /**
     * Returns null until onCreate has run.
     */
    public EventDispatcher getReqModelManager() {
        return this.mReqModelManager;
    }

    public com.elveza.android.display.segment.SegmentLifecycleBinder getSegmentManager() {
        return this.mSegmentManager;
    }

    public static final class DefaultSubscriber extends DisplayFragmentUtil.LifecycleListener {
        private static final DefaultSubscriber INSTANCE;
        static {
            INSTANCE = new DefaultSubscriber();
        }

        @Override
        protected void register(Object target) {
            super.register(target);
        }

        @Override
        protected void unregister(Object target) {
            super.unregister(target);
        }
    }
}
