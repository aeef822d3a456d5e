/*
 * Accessibility delegate that forwards each call to the delegate it wraps, or to the default
 * View.AccessibilityDelegate behaviour when none was wrapped, so installing it keeps a view's
 * existing accessibility handling. Only sendAccessibilityEvent also reports to the
 * AccessibilityCallback, after the normal handling has run. Each override catches any Throwable
 * and logs it, so exceptions from the delegate or callback do not propagate into the view.
 */
package com.elveza.android.lib.tracking.proxy;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

public class DelegateProxy extends View.AccessibilityDelegate {

    /**
     * The delegate the view had before hooking; may be null.
     */
    private View.AccessibilityDelegate delegate;

    /**
     * Used only in sendAccessibilityEvent; a null value makes that call throw, and the catch only
     * logs it.
     */
    private AccessibilityCallback callback;

    public DelegateProxy(View.AccessibilityDelegate delegate, AccessibilityCallback callback) {
        this.delegate = delegate;
        this.callback = callback;
    }

    @Override
    public void sendAccessibilityEvent(View host, int eventType) {
        try {
            if (delegate != null) {
                delegate.sendAccessibilityEvent(host,eventType);
            } else {
                super.sendAccessibilityEvent(host,eventType);
            }
            // Runs after the wrapped handling, so the callback sees the event type once the view's
            // own processing is done; if that handling throws, the callback is skipped.
            callback.onAccessibilityEvent(host,eventType);
        } catch (Throwable e) {
            Log.e("DelegateProxy","Exception:"+e.getMessage());
        }

    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        try {
            if (delegate != null) {
                return delegate.dispatchPopulateAccessibilityEvent(host,event);
            }
            return super.dispatchPopulateAccessibilityEvent(host,event);
        } catch (Throwable e) {
            Log.e("DelegateProxy","Exception:"+e.getMessage());
        }
        // Reached only after an exception, in which case the event is reported as not fully
        // populated.
        return false;
    }

    /**
     * Unchecked events bypass the callback; only sendAccessibilityEvent notifies it.
     */
    @Override
    public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
        try {
            if (delegate != null) {
                delegate.sendAccessibilityEventUnchecked(host,event);
            } else {
                super.sendAccessibilityEventUnchecked(host, event);
            }
        } catch (Throwable e) {
            Log.e("DelegateProxy","Exception:"+e.getMessage());
        }
    }

    @Override
    public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        try {
            if (delegate != null) {
                delegate.onPopulateAccessibilityEvent(host,event);
            } else {
                super.onPopulateAccessibilityEvent(host,event);
            }
        } catch (Throwable e) {
            Log.e("DelegateProxy","Exception:"+e.getMessage());
        }
    }

    @Override
    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        try {
            if (delegate != null) {
                delegate.onInitializeAccessibilityEvent(host,event);
            } else {
                super.onInitializeAccessibilityEvent(host,event);
            }
        } catch (Throwable e) {
            Log.e("DelegateProxy","Exception:"+e.getMessage());
        }
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        try {
            if (delegate != null) {
                delegate.onInitializeAccessibilityNodeInfo(host,info);
            } else {
                super.onInitializeAccessibilityNodeInfo(host,info);
            }
        } catch (Throwable e) {
            Log.e("DelegateProxy","Exception:"+e.getMessage());
        }
    }

    @Override
    public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
        try {
            if (delegate != null) {
                return delegate.onRequestSendAccessibilityEvent(host,child,event);
            }
            return super.onRequestSendAccessibilityEvent(host,child,event);
        } catch (Throwable e) {
            Log.e("DelegateProxy","Exception:"+e.getMessage());
        }
        // After an exception the request is refused, so the event is not sent further up the
        // hierarchy.
        return false;
    }
}
