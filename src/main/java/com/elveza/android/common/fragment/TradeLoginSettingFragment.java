/*
 * Base settings page whose account rows are built in code inside a vertical LinearLayout. The rows
 * are rebuilt on every onResume from getCurrentUser, so coming back from login or account settings
 * shows the latest account. A null user leaves only the add-account row. Subclasses supply the
 * user and handle both clicks.
 */
package com.elveza.android.common.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.elveza.android.base.BaseFragment;
import com.elveza.android.common.view.CommonItemView;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.TradeRule;

/**
 * 交易登录设置页基类：列出当前（或最近登录的）账户与“添加账户”两行，点击账户进入该账户的设置，
 * 点击添加账户去登录新账户。
 */
public abstract class TradeLoginSettingFragment extends BaseFragment {

    /**
     * Kept from onAttach and used as the context for every view this page creates.
     */
    protected Activity mActivity;
    private LinearLayout content;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        content = new LinearLayout(mActivity);
        content.setOrientation(LinearLayout.VERTICAL);
        return content;
    }

    @Override
    public void onResume() {
        super.onResume();
        showItems();
    }

    private void showItems() {
        // Clearing first keeps rows from piling up across repeated resumes.
        content.removeAllViews();
        // final so the click listener captures this user even if a later resume rebuilds the rows.
        final User user = getCurrentUser();
        if (user != null) {
            // Title is user.getKhmc(); the right text is the user id masked by
            // TradeRule.getHiddenAccount.
            addItem(user.getKhmc(), TradeRule.getHiddenAccount(user.getUserId()), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onUserSelected(user);
                }
            });
        }
        // Always added last, below the account row, with no right text.
        addItem(LocaleResources.getString("trade_add_account", "添加账户"), "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddAccount();
            }
        });
    }

    private void addItem(String title, String right, View.OnClickListener listener) {
        CommonItemView item = new CommonItemView(mActivity, null);
        item.setTitleText(title);
        item.setRightText(right);
        item.setOnClickListener(listener);
        // Every row is full width and a fixed 50dp high.
        content.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dpToPx(mActivity, 50.0f)));
    }

    /** 当前或最近登录的账户 */
    protected abstract User getCurrentUser();

    /** 添加（登录）新账户 */
    protected abstract void onAddAccount();

    /** 进入所选账户的设置 */
    protected abstract void onUserSelected(User user);
}
