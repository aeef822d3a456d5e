/*
 * Passes hybrid-page tracking calls on to TrackManager: it reports the current session id,
 * forwards named events with their JSON parameters, and records page views. Events are tagged with
 * the page's source, id and version when the container provides HybridInfo.
 */
package com.elveza.android.hybrid.internal.api.app.modules2;

import com.elveza.android.hybrid.internal.api.app.contract.module.TrackerHybridModule;
import com.elveza.android.lib.hybrid.core.HybridModuleBase;
import com.elveza.android.lib.hybrid.core.callback.Callback;
import com.elveza.android.lib.hybrid.core.info.HybridInfo;
import com.elveza.android.lib.tracking.TrackManager;
import com.elveza.android.util.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Tracker Module
 */
public class TrackerModule extends TrackerHybridModule {
    private final HybridModuleBase context;

    public TrackerModule(HybridModuleBase context) {
        this.context = context;
    }

    @Override
    public void getCurrentState(Callback<GetCurrentStateResponse> callback) {
        GetCurrentStateResponse response = new GetCurrentStateResponse();
        response.sessionId = TrackManager.getInstance().getSessionId();
        callback.onSuccess(response);
    }

    @Override
    public void trackEvent(TrackEventRequest request, Callback<Void> callback) {
        HashMap<String, Object> params = null;
        if (request.params != null) {
            // The parameters are parsed as a HashMap using the Gson type held in MapTypeHolder; a
            // null params string or a null parse result leaves an empty map.
            params = (HashMap<String, Object>) JsonUtil.fromJson(request.params, MapTypeHolder.MAP_TYPE);
        }
        params = params == null ? new HashMap<>() : params;
        // Hybrid全局公参
        HybridInfo hybridInfo = context.getModule(HybridInfo.class);
        // These keys are put after the request's own parameters, so a request that sends its own
        // __source, __id or __version has them overwritten.
        if (hybridInfo != null) {
            params.put("__source", hybridInfo.getSource());
            params.put("__id", hybridInfo.getId());
            params.put("__version", hybridInfo.getVersion());
        }
        TrackManager.trackEvent(null, request.name, params, request.type, false);
        callback.onSuccess(null);
    }

    @Override
    public void trackPage(TrackPageRequest request, Callback<Void> callback) {
        // A null page name skips tracking but still reports success.
        if (request.pageName != null) {
            TrackManager.trackPage(request.pageName);
        }
        callback.onSuccess(null);
    }

    private static class MapTypeHolder {
        /**
         * The holder class is initialized on first use, so the TypeToken is built once and reused
         * by every later trackEvent call.
         */
        private static final Type MAP_TYPE = new TypeToken<HashMap<String, Object>>() {
        }.getType();
    }
}
