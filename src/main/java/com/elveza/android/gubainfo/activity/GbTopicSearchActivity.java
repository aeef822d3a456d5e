/*
 * Sends a topic search on every edit of the search box and shows the topics of the matching reply
 * in a RecyclerView. Each search overwrites mReqId, so onHandleGubaEvent drops replies to earlier
 * words and only the newest search fills the list. A tap on a row reaches the topicClick handler
 * placed in the adapter's context map, which returns the Topic with RESULT_OK and closes the page.
 */
package com.elveza.android.gubainfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.data.DataKey;
import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.gubainfo.adapter.GbTopicSearchAdapter;
import com.elveza.service.guba.api2.GubaApiImpl;
import com.elveza.service.guba.bean.Topic;
import com.elveza.service.guba.bean.Topics;
import com.elveza.service.guba.event.NetworkEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds guba topics by a typed word; the chosen topic goes back to the caller as "topic".
 */
public class GbTopicSearchActivity extends HttpListenerActivity {

    /** The click handler that the topic rows read from the adapter's context map. */
    public static final DataKey<topicClick> $topicClick = DataKey.of("$topicClick");

    /**
     * Event type of topic search replies; all others are ignored.
     */
    private static final int EVENT_TOPIC_SEARCH = 122;

    /**
     * The adapter's data, given once in onCreate and afterwards cleared and refilled in place.
     */
    private final List<Object> mTopics = new ArrayList<>();
    private GbTopicSearchAdapter mAdapter;
    /**
     * -1 until the first search is sent.
     */
    private int mReqId = -1;

    /**
     * Told which topic row was tapped.
     */
    public interface topicClick {
        void onTopicItemClicked(View view, Topic topic, int position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText search = new EditText(this);
        search.setSingleLine(true);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Spaces at either end are dropped; an empty or all-space box sends nothing and
                // leaves the last results shown.
                String word = s.toString().trim();
                if (!TextUtils.isEmpty(word)) {
                    // One request per edit: typing "abc" sends "a", "ab" and "abc", and only the
                    // reply to "abc" matches mReqId.
                    mReqId = GubaApiImpl.getInstance().sync(word).requestId;
                }
            }
        });
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new GbTopicSearchAdapter();
        mAdapter.getContextMap().put($topicClick, new topicClick() {
            @Override
            public void onTopicItemClicked(View view, Topic topic, int position) {
                setResult(RESULT_OK, new Intent().putExtra("topic", topic));
                finish();
            }
        });
        mAdapter.setData(mTopics);
        recyclerView.setAdapter(mAdapter);
        root.addView(search, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 gives the list all the space below the search box.
        root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    @Override
    public void onHandleGubaEvent(NetworkEvent event) {
        if (event.type != EVENT_TOPIC_SEARCH || event.requestId != mReqId) {
            return;
        }
        // A failed reply, or one whose data is not Topics, clears the list.
        final List<Topic> found = event.success && event.data instanceof Topics
                ? ((Topics) event.data).getRe() : null;
        // The data change and notify run on the UI thread, where the RecyclerView reads the list.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTopics.clear();
                if (found != null) {
                    mTopics.addAll(found);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }
}
