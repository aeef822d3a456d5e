package com.elveza.android.news.activity;

import com.elveza.service.news.events.NewsEvents;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The summary page of a news event: the event's news modules, loaded and shown as a news topic
 * (the intent carries the event name as "topicName").
 */
public class EventSummaryActivity extends NewsTopicActivity {

    /** Declared here too: the subscriber index looks the method up on this class. */
    @Override
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(NewsEvents events) {
        super.onEvent(events);
    }
}
