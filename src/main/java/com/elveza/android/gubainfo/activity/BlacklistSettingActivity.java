/*
 * Loads the blocked-user list from the guba API on create and again after each unblock, and shows
 * it in a RecyclerView with an empty-state label stacked over it. The id returned by each request
 * is kept in mReqId, so onHandleGubaEvent takes only the reply of this event type to the latest
 * request and ignores every other event. The reply's JSON string is parsed where the event
 * arrives. The swap of the shared mUsers list is posted to the UI thread. The adapter and both
 * click listeners index mUsers by row position.
 */
package com.elveza.android.gubainfo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.constants.ModuleNames;
import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.gubainfo.manager.GubaUserBlackManager;
import com.elveza.android.gubainfo.network.bean.GubaRecommendFriendList;
import com.elveza.android.gubainfo.network.bean.UserInfo;
import com.elveza.android.gubainfo.recycleview.ButtonClickListenerForRelieve;
import com.elveza.android.gubainfo.recycleview.GubaInfoRecyclerViewAdapterForBlacklist;
import com.elveza.android.gubainfo.recycleview.ItemClickListenerForRe;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.service.guba.api2.GubaApiImpl;
import com.elveza.service.guba.event.NetworkEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The users the signed-in user blocked; a row opens the user's home page, its button takes the
 * user off the list.
 */
public class BlacklistSettingActivity extends HttpListenerActivity {

    /**
     * Only page 1 is ever requested, so at most 100 blocked users are listed.
     */
    private static final int PAGE_SIZE = 100;
    /**
     * Event type this page accepts; events of any other type are dropped.
     */
    private static final int EVENT_BLACK_LIST = 63;

    /**
     * Shared with the adapter and both click listeners, whose positions index into it; it is
     * refilled in place only inside the UI-thread runnable.
     */
    private final List<UserInfo> mUsers = new ArrayList<>();
    private GubaInfoRecyclerViewAdapterForBlacklist mAdapter;
    private TextView mEmptyView;
    /**
     * -1 before the first load; a reply whose id differs, such as one to a request sent before a
     * later reload, is ignored.
     */
    private int mReqId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new GubaInfoRecyclerViewAdapterForBlacklist(this, mUsers);
        mAdapter.setmItemClick(new ItemClickListenerForRe() {
            @Override
            public void itemClick(int position) {
                Bundle bundle = new Bundle();
                bundle.putString("uid", mUsers.get(position).getUser_id());
                ModuleRouter.open(BlacklistSettingActivity.this, ModuleNames.gubaModule, "userhome", bundle);
            }
        });
        mAdapter.setBtnClick(new ButtonClickListenerForRelieve() {
            @Override
            public void buttonClick(int position) {
                relieve(mUsers.get(position));
            }
        });
        recyclerView.setAdapter(mAdapter);
        mEmptyView = new TextView(this);
        mEmptyView.setGravity(android.view.Gravity.CENTER);
        mEmptyView.setText("No blocked users");
        root.addView(recyclerView);
        // Added after the list so it draws on top of it; it stays visible until the first reply
        // sets its visibility.
        root.addView(mEmptyView);
        setContentView(root);
        load();
    }

    private void load() {
        // Sent as page size, page.
        mReqId = GubaApiImpl.getInstance().submit(PAGE_SIZE, 1).requestId;
    }

    private void relieve(UserInfo user) {
        // The reply message is not read: any message delivered reloads the whole list from the
        // server instead of removing the row locally, and the main-looper handler makes the reload
        // start on the UI thread.
        GubaUserBlackManager.getInstanceCanclePullBlack(user.getUser_id()).send(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                load();
            }
        });
    }

    @Override
    public void onHandleGubaEvent(NetworkEvent event) {
        if (event.type != EVENT_BLACK_LIST || event.requestId != mReqId) {
            return;
        }
        // A failed request, a non-string payload, a null parse result or a missing datalist all
        // become an empty list, so the old rows are cleared and the empty label shows.
        GubaRecommendFriendList list = event.success && event.data instanceof String
                ? GubaRecommendFriendList.parseData((String) event.data) : null;
        final List<UserInfo> users = list == null || list.getDatalist() == null
                ? new ArrayList<UserInfo>() : list.getDatalist();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mUsers.clear();
                mUsers.addAll(users);
                mAdapter.setDataList(mUsers);
                mAdapter.notifyDataSetChanged();
                mEmptyView.setVisibility(mUsers.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
