package com.elveza.android.news.api;

import androidx.fragment.app.Fragment;

/**
 * The news module's service to other modules: the news pages they embed.
 */
public interface NewsService {

    /**
     * The self-selected-stock news page; fromWhich tells the page where it is shown.
     */
    Fragment createFragment(int fromWhich);

    /**
     * The fortune-account article list of a user's home page (a Refreshable fragment); the user
     * id is passed in its arguments.
     */
    Fragment create();
}
