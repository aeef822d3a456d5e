package com.elveza.emlive.sdk.statistics;

import com.elribex.connect.BaseEvent;

/**
 * Answer of the statistics service on the EventBus; its type is the call it answers (1 report,
 * 2 report now).
 */
public class StatisticsEvent extends BaseEvent {

    public int type;

    @Override
    public BaseEvent setCall(int call) {
        this.type = call;
        return super.setCall(call);
    }
}
