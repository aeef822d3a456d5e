package com.elveza.android.gubainfo.fragment;

/**
 * The "stock friends" tab of the guba search: users matching the keyword given as "text".
 */
public class GubaStockFriendFragment extends GubaSearchAuthorFragemt {
}
