package com.elveza.android.logevent;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Times how long a page (an activity or a fragment) is seen: from resume, or from being shown,
 * to pause or being hidden; each stay is sent as a page record under the page's configured name.
 * The listener is told whenever the page comes into view.
 */
public class PageEventTracker {

    /** Told when the page comes into view, to refresh the session data. */
    public interface PageEventListener {
        void onSendLogEvent();
    }

    /** Set when the app is being left: the last stay is sent at once, with everything waiting. */
    public boolean isAppExit;

    private final Object page;
    private final PageEventListener listener;
    private boolean resumed;
    private boolean hidden;
    private long shownAt = -1;

    public PageEventTracker(Object page, PageEventListener listener) {
        this.page = page;
        this.listener = listener;
    }

    public void onResume() {
        resumed = true;
        if (!hidden) {
            enter();
        }
    }

    public void onPause() {
        if (resumed && !hidden) {
            leave();
        }
        resumed = false;
    }

    public void onHiddenChanged(boolean hidden) {
        if (hidden == this.hidden) {
            return;
        }
        if (hidden && resumed) {
            leave();
        }
        this.hidden = hidden;
        if (!hidden && resumed) {
            enter();
        }
    }

    private void enter() {
        shownAt = System.currentTimeMillis();
        if (listener != null) {
            listener.onSendLogEvent();
        }
    }

    private void leave() {
        if (shownAt < 0) {
            return;
        }
        String name = pageName();
        if (name != null) {
            Map<String, Object> record = new LinkedHashMap<String, Object>();
            record.put("page", name);
            record.put("start", shownAt);
            record.put("duration", System.currentTimeMillis() - shownAt);
            LogEventManager.getInstance().add(LogEventManager.KIND_PAGE, record);
        }
        shownAt = -1;
        if (isAppExit) {
            LogEventManager.getInstance().flush();
        }
    }

    private String pageName() {
        if (page instanceof Fragment) {
            Fragment fragment = (Fragment) page;
            Activity activity = fragment.getActivity();
            String host = activity == null ? "" : activity.getClass().getSimpleName();
            return LogEventManager.getInstance().getPageName(host, fragment.getClass().getSimpleName());
        }
        return page == null ? null : LogEventManager.getInstance().getPageName(page.getClass().getSimpleName(), null);
    }
}
