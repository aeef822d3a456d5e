/*
 * Reply-list screen exposed as a Fragment, accepting injected reply data and a share count.
 */
package com.elveza.guba.provider;

import android.content.Intent;

import androidx.fragment.app.Fragment;

public interface PostReplyListView  {

    public boolean addFakeData(Intent data);

    public void setShareCount(int shareCount);

    Fragment getFragment();
}
