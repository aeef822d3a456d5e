package com.elveza.android.gubainfo.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.elveza.android.gubainfo.fragment.BlogPostFragment;
import com.elveza.android.gubainfo.fragment.ReferPostFragment;

/**
 * Writes a post: a blog article when the extra "intent_blog_only" is set, otherwise a post to a
 * stock bar (extras "intent_guba_code"/"intent_guba_name" or "stockId", a draft as "DraftData",
 * the texts of a referred post as "AT_TEXT", "POST_TITLE", "POST_TEXT", "IMG_URL").
 */
public class GubaInfoProjPostActivity extends GubaTabActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String code = getIntent().getStringExtra("intent_guba_code");
        if (code != null && getIntent().getStringExtra("stockId") == null) {
            getIntent().putExtra("stockId", code);
            getIntent().putExtra("stockName", getIntent().getStringExtra("intent_guba_name"));
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String[] getTabTitles() {
        return new String[]{"Post"};
    }

    @Override
    protected Fragment createFragment(int index) {
        if (getIntent().getBooleanExtra("intent_blog_only", false)) {
            return new BlogPostFragment();
        }
        return new ReferPostFragment();
    }
}
