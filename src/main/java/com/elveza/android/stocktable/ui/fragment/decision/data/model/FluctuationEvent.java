package com.elveza.android.stocktable.ui.fragment.decision.data.model;

import android.text.TextUtils;

import com.elveza.android.network.connect.ResponseEvent;
import com.elveza.core.intl.text.LocaleResources;

/**
 * Posted on the EventBus when a fluctuation request ends, under the request's id: success, the
 * result (a {@link DateQueryResult}, {@link RelatedStocksResult} or {@link SwitchStateData}) in
 * {@code payload} and {@code data}, or the error message.
 */
public class FluctuationEvent extends ResponseEvent {

    public FluctuationEvent(int requestId, boolean success, Object result, String message) {
        setRequestId(requestId);
        this.success = success;
        this.success = success;
        this.data = result;
        this.data = result;
        this.data = result;
        this.msg = message;
        this.msg = message;
    }

    /** The message to show for a failed request; the general one when the server gave none. */
    public static String toDisplayMessage(String message) {
        return TextUtils.isEmpty(message) ? LocaleResources.getString("") : message;
    }

}
