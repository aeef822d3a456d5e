/*
 * Account verification screen that logs in through an HkQuickLoginOpenPresenter, created and bound
 * in initData and unregistered in onDestroy. Login is gated by notice 103: doLogin calls the
 * presenter only when that check passes and otherwise shows the notice again, as onResume also
 * does. A text callback closes the progress dialog and shows a confirm dialog, while losing focus
 * ends the screen with a success message.
 */
package com.elveza.android.common.fragment;

import android.view.View;

import com.elveza.android.common.hktrade.HkQuickLoginOpenPresenter;
import com.elveza.android.message.layerednotic.NoticeUtils;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.hk.trade.manager.HkTradeLocalManager;

/**
 * 港美股验证账号窗口
 */
public class GMVerifyAccountFragment extends VerifyAccountBaseFragment {

    @Override
    public void onResume() {
        super.onResume();
        NoticeUtils.getInstance().show(this, 103, true, NoticeUtils.MarketType.HK);
    }

    @Override
    protected void initData() {
        quickLoginContract = new HkQuickLoginOpenPresenter();
        quickLoginContract.setView(this);
    }

    @Override
    public void onTextChanged(String text) {
        hideProgressDialog();
        showConfirmDialog(text, (View.OnClickListener) null);
    }

    @Override
    public void onFocusGained() {

    }

    @Override
    public void onFocusLost() {
        super.onFocusLost();
        showSuccessAndFinish();
    }

    @Override
    protected void doLogin(String name, String pwd) {
        // Login runs only when allNonClosable(103) returns true, using the timeout from
        // getTimeoutParam.
        if (NoticeUtils.getInstance().allNonClosable(103)) {

            showProgressDialog(LocaleResources.getString("", ""));
            quickLoginContract.login(name, pwd, getTimeoutParam());

        } else {
            NoticeUtils.getInstance().show(this, 103, true, NoticeUtils.MarketType.HK);
        }
    }

    @Override
    protected String getAccountTitle() {
        return LocaleResources.getString("");
    }

    @Override
    protected int getOnlineTimePosition(String hk) {
        // The online-time choice is stored and read per account code through HkTradeLocalManager.
        return HkTradeLocalManager.getTradeOnlineTimePosition(activity, hk);
    }

    @Override
    protected void saveOnlineTimePosition(String accountCode, int time) {
        HkTradeLocalManager.saveTradeOnlineTimePosition(activity, accountCode, time);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        quickLoginContract.unregister();
    }

    @Override
    protected int getDefaultTimeoutIndex() {
        return 3;
    }

}
