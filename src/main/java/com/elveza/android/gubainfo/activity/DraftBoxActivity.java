/*
 * Lists the current user's drafts from the local DraftsDataCache and reloads them on every
 * onResume, so changes made in the editor show on return. Rows use the platform two-line item,
 * with the draft text above its publish time. A tap opens post and blog drafts in
 * GubaInfoProjPostActivity with the extras that editor reads, and ignores other types. A long
 * press asks first, then deletes the draft from the cache by id and reloads.
 */
package com.elveza.android.gubainfo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.util.db.DraftsDataCache;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's saved drafts, newest first: a tap opens a post or blog draft in the post
 * editor again, a long press deletes the draft.
 */
public class DraftBoxActivity extends BaseActivity {

    /**
     * Cap on one load: drafts beyond the first 100 are not listed.
     */
    private static final int MAX_DRAFTS = 100;
    /**
     * Post types that can be reopened: 2 opens the post form, 10 the blog form; any other type
     * does nothing on tap.
     */
    private static final int POST_TYPE_POST = 2;
    private static final int POST_TYPE_BLOG = 10;

    private DraftsDataCache mCache;
    /**
     * The adapter's backing list; click positions index into it, so every change is followed by
     * notifyDataSetChanged.
     */
    private final List<DraftsData> mDrafts = new ArrayList<>();
    private ArrayAdapter<DraftsData> mAdapter;
    private TextView mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCache = new DraftsDataCache(this);
        android.widget.FrameLayout root = new android.widget.FrameLayout(this);
        ListView listView = new ListView(this);
        mEmptyView = new TextView(this);
        mEmptyView.setText("No drafts");
        mEmptyView.setGravity(android.view.Gravity.CENTER);
        root.addView(listView);
        root.addView(mEmptyView);
        // The ListView hides itself and shows this label while the adapter has no rows.
        listView.setEmptyView(mEmptyView);
        // ArrayAdapter first fills text1 from toString(); getView then overwrites it with the
        // draft text and puts the publish time in text2.
        mAdapter = new ArrayAdapter<DraftsData>(this, android.R.layout.simple_list_item_2, android.R.id.text1, mDrafts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                DraftsData draft = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(draft.getText());
                ((TextView) view.findViewById(android.R.id.text2)).setText(draft.getPublishTime());
                return view;
            }
        };
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openDraft(mDrafts.get(position));
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                confirmDelete(mDrafts.get(position));
                // Returning true consumes the long press, so the draft is not also opened by a
                // click.
                return true;
            }
        });
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate also picks up drafts saved or removed while the
        // editor was open.
        load();
    }

    private void load() {
        mDrafts.clear();
        // When signed out the list stays empty and the empty label shows.
        if (AccountManager.isLoggedIn()) {
            // Reads page 1, up to MAX_DRAFTS entries, for the signed-in user's UID.
            mDrafts.addAll(mCache.loadCache(AccountManager.currentUser.getUID(), 1, MAX_DRAFTS, -1));
        }
        mAdapter.notifyDataSetChanged();
    }

    private void openDraft(DraftsData draft) {
        if (draft.getPostType() != POST_TYPE_POST && draft.getPostType() != POST_TYPE_BLOG) {
            return;
        }
        Intent intent = new Intent(this, GubaInfoProjPostActivity.class);
        // The whole draft goes along as "DraftData"; for a blog draft the editor rebuilds the
        // article from the draft's text alone.
        intent.putExtra("DraftData", draft);
        if (draft.getPostType() == POST_TYPE_BLOG) {
            intent.putExtra("intent_blog_only", true);
        } else {
            // stockId is sent only when the draft has a code; any of the four texts left null is
            // replaced with an empty string by the editor.
            if (!TextUtils.isEmpty(draft.getCode())) {
                intent.putExtra("stockId", draft.getCode());
            }
            intent.putExtra("AT_TEXT", draft.getAtText());
            intent.putExtra("POST_TITLE", draft.getPostTitle());
            intent.putExtra("POST_TEXT", draft.getPostText());
            intent.putExtra("IMG_URL", draft.getImgUrl());
        }
        startActivity(intent);
    }

    private void confirmDelete(final DraftsData draft) {
        new AlertDialog.Builder(this)
                .setMessage("Delete this draft?")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes by the draft's id as a string, then reloads so the row
                        // disappears.
                        mCache.deleteCache(String.valueOf(draft.getId()));
                        load();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
