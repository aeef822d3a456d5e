package com.elveza.emlive.base.presenter.impl;

import com.elribex.android.util.haitunutil.LogUtil;

/**
 * Base of the live presenters: runs their steps so that a failing step is logged instead of
 * taking the page down. Subclasses release themselves in release().
 */
public abstract class BasePresenter {

    /** One step of a presenter. */
    public interface Task {
        void run();
    }

    protected void runTask(Task task) {
        try {
            task.run();
        } catch (RuntimeException e) {
            LogUtil.logException(getClass().getSimpleName() + " task failed", e);
        }
    }

    public abstract void release();
}
