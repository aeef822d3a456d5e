/*
 * Shows one tab, AtUserListFragment, which wraps the list of GubaUserListFragment with a search
 * box above it. Each edit stores the trimmed word and calls doRefresh. The base class then calls
 * send, which fetches the signed-in user's list when there is no word, and otherwise queries users
 * by that text. Replies go to the base class's handleUserListEvent. The chosen user is encoded by
 * AtUserTextHandler and returned with RESULT_OK.
 */
package com.elveza.android.gubainfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.fragment.GubaUserListFragment;
import com.elveza.android.gubainfo.network.bean.GubaUserDataList;
import com.elveza.android.gubainfo.text.handler.AtUserTextHandler;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.guba.api2.GubaApiImpl;
import com.elveza.service.guba.event.NetworkEvent;

/**
 * Picks a user to mention: first the users the signed-in user follows, or the users matching the
 * typed name; the chosen user goes back as the mention marker "AT_USER".
 */
public class GubaInfoSearchAtFollowActivity extends GubaTabActivity {

    @Override
    protected String[] getTabTitles() {
        return new String[]{"Mention"};
    }

    @Override
    protected Fragment createFragment(int index) {
        return new AtUserListFragment();
    }

    /**
     * The users to choose from, with a search box above them.
     */
    public static class AtUserListFragment extends GubaUserListFragment {

        /**
         * Trimmed search word; null or empty means the unsearched list is requested.
         */
        private String mKeyword;

        @Override
        public View onCreateView(android.view.LayoutInflater inflater, ViewGroup container, android.os.Bundle state) {
            // The base view is built first and then nested in a vertical layout, so the base class
            // keeps its own list while the box sits above it.
            View list = super.onCreateView(inflater, container, state);
            LinearLayout root = new LinearLayout(inflater.getContext());
            root.setOrientation(LinearLayout.VERTICAL);
            EditText search = new EditText(inflater.getContext());
            search.setSingleLine(true);
            search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every keystroke refreshes; clearing the box goes back to the unsearched
                    // list.
                    mKeyword = s.toString().trim();
                    doRefresh();
                }
            });
            root.addView(search, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Height 0 with weight 1 gives the list all the space below the box.
            root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            return root;
        }

        @Override
        protected ConnectRequest send(int page) {
            // TextUtils.isEmpty also covers null, the state before anything is typed.
            if (TextUtils.isEmpty(mKeyword)) {
                // Sent as page size, page, user.
                return GubaApiImpl.getInstance().fetch(PAGE_SIZE, page,
                        AccountManager.isLoggedIn() ? AccountManager.currentUser.getUID() : "");
            }
            // Sent as page size, page, text.
            return GubaApiImpl.getInstance().query(PAGE_SIZE, page, mKeyword);
        }

        @Override
        public void onHandleGubaEvent(NetworkEvent event) {
            // Every guba event goes to the base class's list handling.
            handleUserListEvent(event);
        }

        @Override
        protected void onUserClicked(GubaUserDataList user) {
            Intent data = new Intent();
            // The nickname and id are joined into one marker string.
            data.putExtra("AT_USER", AtUserTextHandler.encode(user.uNickName, user.uId));
            // The result is set on the host activity, so the page that started it for a result
            // receives the user.
            mActivity.setResult(Activity.RESULT_OK, data);
            mActivity.finish();
        }
    }
}
