/*
 * Hosts one of three child fragments in a single container, chosen by a 1-based tab position. The
 * start position comes from the "Fragment_position" argument, defaults to 1, and is applied again
 * in each onResume. Child tabs switch the content by calling setTabPosition. Activity results are
 * forwarded to every child instance it has created.
 */
package com.elveza.android.gubainfo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubalib.R;

public class StockFriendParentFragment extends ParentFragment {

    private View mView;
    private FragmentManager mFragmentManager;

    private StockFriendFollowEachFragment stockFriendFollowEachFragment;
    private StockFriendFollowFragment stockFriendFollowFragment;
    private StockFriendFansFragment stockFriendFansFragment;

    /**
     * 1-based: 1, 2 and 3 match the cases in setTabPosition. The field is kept so that onResume
     * can restore the last choice.
     */
    private int mTabPosition = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("Fragment_position")) {
            mTabPosition = bundle.getInt("Fragment_position");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_gubainfo_stock_friend, container, false);
        initView();

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume builds a fresh child for the stored position, replacing whatever the
        // container held.
        setTabPosition(mTabPosition);
    }

    private void initView() {
        // Must run before setTabPosition, which uses this manager. onCreateView precedes onResume,
        // so the first call finds it set.
        mFragmentManager = getChildFragmentManager();
    }

    /**
     * Creates a new child instance on every call, even for the same position, and replaces the
     * container contents under a tag equal to the class name. A position outside 1 to 3 is still
     * stored and commits an empty transaction.
     */
    public void setTabPosition(int position) {
        mTabPosition = position;

        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        switch (position) {
            case 1:
                stockFriendFollowEachFragment = new StockFriendFollowEachFragment();
                transaction.replace(R.id.gubainfo_stock_friend_content, stockFriendFollowEachFragment, "StockFriendFollowEachFragment");
                break;
            case 2:
                stockFriendFollowFragment = new StockFriendFollowFragment();
                transaction.replace(R.id.gubainfo_stock_friend_content, stockFriendFollowFragment, "StockFriendFollowFragment");
                break;
            case 3:
                stockFriendFansFragment = new StockFriendFansFragment();
                transaction.replace(R.id.gubainfo_stock_friend_content, stockFriendFansFragment, "StockFriendFansFragment");
                break;
        }
        transaction.commit();
    }

    public int getTabPosition() {
        return mTabPosition;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each field holds the last instance created for its position, even after it has been
        // replaced, so a result can also reach a fragment that is no longer shown.
        if (null != stockFriendFollowEachFragment)
            stockFriendFollowEachFragment.onActivityResult(requestCode, resultCode, data);

        if (null != stockFriendFollowFragment)
            stockFriendFollowFragment.onActivityResult(requestCode, resultCode, data);

        if (null != stockFriendFansFragment)
            stockFriendFansFragment.onActivityResult(requestCode, resultCode, data);
    }
}
