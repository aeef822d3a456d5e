package com.elveza.android.news.activity;

import com.elveza.config.CFHConfig;

/**
 * A fortune-account article: the article's H5 page, addressed by the configured article address
 * followed by the article code ("artcode").
 */
public class NewsCFHDetailActivity extends NewsCFHTopicActivity {

    @Override
    protected String getPageUrl() {
        String artCode = getIntent().getStringExtra("artcode");
        return CFHConfig.CFHArticleH5Url.get() + (artCode == null ? "" : artCode);
    }
}
