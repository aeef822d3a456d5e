package com.elveza.android.porfolio.adapter;

import android.content.Context;

/**
 * The rows of a user's portfolio lists (created, followed, contest): the follow list's rows.
 */
public class PfDetailListAdapter extends FollowListAdapter {

    public PfDetailListAdapter(Context context) {
        super(context);
    }
}
