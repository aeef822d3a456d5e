/*
 * Replays a replay's chat record in step with playback. setRecordInfo fetches the record off the
 * main thread, and onLoaded moves to the main thread, drops answers of superseded calls, sorts the
 * messages by time and resets the cursor nextIndex. onProgress then walks that cursor forward to
 * the current position, counted as segmentOffset plus the progress within the current segment,
 * while onSegmentChanged adds each finished segment's length to the offset. A seek pauses delivery
 * until onStopSeek moves the cursor to the new position.
 */
package com.elveza.emlive.live.presenter.impl;

import android.os.Handler;
import android.os.Looper;

import com.elveza.emlive.live.presenter.VodMessagePresenter;
import com.elveza.emlive.live.view.VodMessageView;
import com.elveza.emlive.sdk.ApiUrl;
import com.elveza.emlive.sdk.im.model.ChatMessageItem;
import com.elribex.android.util.haitunutil.LogUtil;
import com.elribex.connect.http.connector.HttpConnector;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Plays the chat record of a replay along with it. The record (messages with their time from the
 * start of the replay, in the player's progress unit) is fetched from the live host; success and
 * failure are both told to the page, which starts the video either way. Each progress report of
 * the current segment hands the page the messages that have fallen due since the last one; a seek
 * clears the chat and goes on from the new position.
 */
public class VodMessagePresenterImpl implements VodMessagePresenter {

    private static final String TAG = "VodMessagePresenter";

    /** One message of a replay's chat record. */
    static final class TimedMessage {
        /**
         * Time of the message from the start of the replay; the list is sorted by it. Gson fills
         * these fields from JSON keys of the same names.
         */
        int time;
        String nickName;
        int level;
        String uid;
        String avatarUrl;
        String content;
    }

    /**
     * onLoaded posts here so the fetched list is applied on the main thread rather than on
     * OkHttp's thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private SoftReference<VodMessageView> viewRef;
    private final List<TimedMessage> messages = new ArrayList<>();
    private Call pending;
    private int totalDuration;
    /**
     * Length of the current segment; it is added to segmentOffset when the next one starts.
     */
    private int segmentDuration;
    /**
     * Sum of the lengths of the segments already played; progress reports count from the start of
     * the current segment.
     */
    private int segmentOffset;
    /**
     * Index of the first message not yet handed to the page.
     */
    private int nextIndex;
    private boolean seeking;

    public VodMessagePresenterImpl(VodMessageView view) {
        this.viewRef = new SoftReference<>(view);
    }

    private VodMessageView view() {
        return viewRef != null ? viewRef.get() : null;
    }

    @Override
    public void setRecordInfo(String anchorId, int vodId, String subDir) {
        // A new request supersedes the old one; clearing pending makes onLoaded discard any answer
        // of the old call still in flight.
        if (pending != null) {
            pending.cancel();
            pending = null;
        }
        HttpUrl base = HttpUrl.parse(ApiUrl.baseUrl + "/api/Vod/GetVodMessages");
        // HttpUrl.parse gives null for an unusable base URL; onLoaded(null, null) then matches the
        // null pending and reports failure to the page.
        if (base == null) {
            onLoaded(null, null);
            return;
        }
        HttpUrl url = base.newBuilder().addQueryParameter("anchor_id", anchorId)
                .addQueryParameter("vod_id", String.valueOf(vodId))
                .addQueryParameter("date", subDir).build();
        pending = HttpConnector.getOkHttpClient().newCall(new Request.Builder().url(url).build());
        pending.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.log(TAG, "em_vod messages not loaded: " + e);
                onLoaded(call, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Stays null on a non-2xx answer, a missing body or unreadable JSON, which
                // onLoaded reports as failure.
                TimedMessage[] loaded = null;
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        loaded = new Gson().fromJson(response.body().string(), TimedMessage[].class);
                    }
                } catch (IOException | JsonParseException e) {
                    LogUtil.log(TAG, "em_vod messages not read: " + e);
                } finally {
                    // Closes the response whether or not its body was read.
                    response.close();
                }
                onLoaded(call, loaded);
            }
        });
    }

    private void onLoaded(final Call call, final TimedMessage[] loaded) {
        main.post(new Runnable() {
            @Override
            public void run() {
                // Only the latest call's answer applies; after a newer setRecordInfo or destroy,
                // pending no longer matches and the answer is dropped.
                if (call != pending) {
                    return;
                }
                pending = null;
                VodMessageView view = view();
                if (view == null) {
                    return;
                }
                if (loaded == null) {
                    view.onGetMessageListFailed(true);
                    return;
                }
                messages.clear();
                messages.addAll(Arrays.asList(loaded));
                // Sorting by time lets onProgress stop at the first message not yet due; messages
                // with equal times keep their order.
                Collections.sort(messages, new Comparator<TimedMessage>() {
                    @Override
                    public int compare(TimedMessage a, TimedMessage b) {
                        return Integer.compare(a.time, b.time);
                    }
                });
                nextIndex = 0;
                view.onGetMessageListSucceed(true);
            }
        });
    }

    @Override
    public void setTotalDuration(int totalDuration) {
        this.totalDuration = totalDuration;
    }

    @Override
    public void setCurrentDuration(int segmentDuration) {
        this.segmentDuration = segmentDuration;
    }

    @Override
    public void onProgress(int progress) {
        if (seeking) {
            return;
        }
        // Example: a first segment 60000 long, then onSegmentChanged(45000) makes the offset
        // 60000, so progress 1000 is position 61000 and every message up to time 61000 not yet
        // delivered goes out in one list.
        int position = segmentOffset + progress;
        List<ChatMessageItem> due = new ArrayList<>();
        while (nextIndex < messages.size() && messages.get(nextIndex).time <= position) {
            TimedMessage m = messages.get(nextIndex++);
            due.add(ChatMessageItem.createUserMessage(m.nickName, m.level, m.uid, m.avatarUrl, m.content, false, null));
        }
        VodMessageView view = view();
        if (!due.isEmpty() && view != null) {
            view.onGetMessages(due);
        }
    }

    /** The next segment starts: its progress counts on from the end of the previous one. */
    @Override
    public void onSegmentChanged(int segmentDuration) {
        // Must be called before the new segment's progress reports, or they would be measured from
        // the previous segment's start.
        segmentOffset += this.segmentDuration;
        this.segmentDuration = segmentDuration;
    }

    @Override
    public void onStartSeek(int progress) {
        seeking = true;
    }

    @Override
    public void onStopSeek(int position) {
        // A message at exactly the target stays after the cursor, so the next onProgress at that
        // position delivers it; earlier messages are skipped, not replayed. Example: times 10, 20,
        // 30 and target 20 leave nextIndex at 1.
        seeking = false;
        int target = segmentOffset + position;
        nextIndex = 0;
        while (nextIndex < messages.size() && messages.get(nextIndex).time < target) {
            nextIndex++;
        }
        VodMessageView view = view();
        if (view != null) {
            view.onClearMessages();
        }
    }

    @Override
    public void reset() {
        // The loaded messages are kept; only the playback position state starts over.
        segmentOffset = 0;
        segmentDuration = 0;
        totalDuration = 0;
        nextIndex = 0;
        seeking = false;
    }

    @Override
    public void destroy() {
        if (pending != null) {
            pending.cancel();
            pending = null;
        }
        // Drops an onLoaded still queued, so no page callback arrives after destroy.
        main.removeCallbacksAndMessages(null);
        viewRef = null;
    }
}
