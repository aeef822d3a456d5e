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
        NoticeUtils.getInstance().show(fragment, 103, true, NoticeUtils.MarketType.HK);
    }

    @Override
    protected void initPresenter() {
        presenter = new HkQuickLoginOpenPresenter();
        presenter.setView(this);
    }

    @Override
    public void onTextChanged(String text) {
        hideProgressDialog();
        showMessage(text, (View.OnClickListener) null);
    }

    @Override
    public void onFocusGained() {

    }

    @Override
    public void onFocusLost() {
        super.onFocusLost();
        refreshVerify();
    }

    @Override
    public void verifyAccount(String name, String pwd) {
        if (NoticeUtils.getInstance().allNonClosable(103)) {

            showProgressDialog(LocaleResources.getStringOrDefault("", ""));
            presenter.login(name, pwd, getRequestId());

        } else {
            NoticeUtils.getInstance().show(fragment, 103, true, NoticeUtils.MarketType.HK);
        }
    }

    @Override
    protected String getVerifyTitle() {
        return LocaleResources.getString("");
    }

    @Override
    protected int getOnlineTimePosition(String hk) {
        return HkTradeLocalManager.getTradeOnlineTimePosition(fragment, hk);
    }

    @Override
    protected void saveOnlineTimePosition(String accountCode, int time) {
        HkTradeLocalManager.saveTradeOnlineTimePosition(fragment, accountCode, time);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.unregister();
    }

    @Override
    protected int getVerifyType() {
        return 3;
    }

}
