package com.elveza.android.gubainfo.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.elveza.android.gubainfo.fragment.BlogPostFragment;
import com.elveza.android.gubainfo.fragment.ReferPostFragment;
import com.elveza.android.gubainfo.network.bean.BlogPostData;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.ui.GTitleBar;

/**
 * Writes a post: a blog article when the extra "intent_blog_only" is set, otherwise a post to a
 * stock bar (extras "intent_guba_code"/"intent_guba_name" or "stockId", the texts of a referred
 * post as "AT_TEXT", "POST_TITLE", "POST_TEXT", "IMG_URL"); either goes on with a draft given as
 * "DraftData".
 */
public class GubaInfoProjPostActivity extends GubaTabActivity {

    /** Set by the fragments while their post is being sent. */
    public boolean isSending;
    /** The title bar above the page; the fragments set its title and send button. */
    public GTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String code = getIntent().getStringExtra("intent_guba_code");
        if (code != null && getIntent().getStringExtra("stockId") == null) {
            getIntent().putExtra("stockId", code);
            getIntent().putExtra("stockName", getIntent().getStringExtra("intent_guba_name"));
        }
        // A new post refers to no post: the post form reads these texts as they are, so they start empty.
        for (String key : new String[]{"AT_TEXT", "POST_TITLE", "POST_TEXT", "IMG_URL"}) {
            if (getIntent().getStringExtra(key) == null) {
                getIntent().putExtra(key, "");
            }
        }
        super.onCreate(savedInstanceState);
        titleBar = new GTitleBar(this);
        ViewGroup content = findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).addView(titleBar, 0);
        titleBar.setCustomRightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSending) {
                    return;
                }
                Fragment fragment = getCurrentFragment();
                if (fragment instanceof BlogPostFragment) {
                    ((BlogPostFragment) fragment).send(false);
                } else if (fragment instanceof ReferPostFragment) {
                    ((ReferPostFragment) fragment).refMainPost(((ReferPostFragment) fragment).YID, null);
                }
            }
        });
    }

    @Override
    protected String[] getTabTitles() {
        return new String[]{"Post"};
    }

    @Override
    protected Fragment createFragment(int index) {
        if (getIntent().getBooleanExtra("intent_blog_only", false)) {
            BlogPostFragment blog = new BlogPostFragment();
            DraftsData draft = (DraftsData) getIntent().getSerializableExtra("DraftData");
            if (draft != null) {
                blog.setBlogDraftData(BlogPostData.parseFromJson(draft.getText()), draft.getId());
            }
            return blog;
        }
        return new ReferPostFragment();
    }
}
