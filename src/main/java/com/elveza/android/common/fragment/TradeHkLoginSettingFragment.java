/*
 * Hong Kong variant of the login settings screen: the current user comes from
 * HkTradeAccountManager. Adding an account opens TradeHKEntryActivity in forced normal login with
 * request code 4. Selecting a user with a non-empty id opens the same activity to host
 * TradeAccountSettingFragment for that user.
 */
package com.elveza.android.common.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.common.activity.TradeHKEntryActivity;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.bean.User;

/**
 * Description: 港股交易设置相关
 */

public class TradeHkLoginSettingFragment extends TradeLoginSettingFragment {

    @Override
    protected User getCurrentUser() {
        return HkTradeAccountManager.getInstance().getCurrentOrLastLoginUser();
    }

    @Override
    protected void onAddAccount() {
        final Bundle bundle = new Bundle();
        bundle.putBoolean("FORCE_NORMAL_LOGIN", true);
        final Intent intent = new Intent(mActivity, TradeHKEntryActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 4);
    }

    @Override
    protected void onUserSelected(User user) {
        // A null user, or one with an empty id, is ignored, so no entry screen opens.
        if (user == null
                || TextUtils.isEmpty(user.getUserId())) {
            return;
        }
        final Intent i = new Intent(getActivity(),TradeHKEntryActivity.class);
        final Bundle bundle = new Bundle();
        // The extras name the content fragment to host, set islogin to "1", pass the user id as
        // funcid and ask for the frame page after login.
        bundle.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", TradeAccountSettingFragment.class.getCanonicalName());
        bundle.putString("islogin", "1");
        bundle.putString("funcid", user.getUserId());
        bundle.putBoolean("LOGIN_TO_FRAME_PAGE", true);
        i.putExtras(bundle);
        startActivity(i);
    }


}
