/*
 * Loads a virtual portfolio's details from the server by code. It lets the user rename the
 * portfolio, edit its introduction, open trade settings, toggle whether it is public, and open a
 * help page. Views are bound in onCreateView. onActivityCreated reads the code, registers the list
 * and public-state requests with the model, then starts the list request behind a progress dialog.
 * listCallback fills the views from the first item returned. A switch change stores the wanted
 * state in publicState and hands it to settingsRequest; settingsCallback later sets or reverts the
 * switch from that field.
 */
package com.elveza.android.porfolio.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PfModelFragment;
import com.elveza.android.porfolio.helper.DialogUtil;
import com.elveza.android.porfolio.helper.PfNavigator;
import com.elveza.android.porfolio.request.VPfListRequest;
import com.elveza.android.porfolio.request.VPfPublicRequest;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.util.ClickFeedback;
import com.elveza.android.util.StringUtils;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.portfolio.bean.VPfInfo;
import com.elveza.service.portfolio.bean.base.PfDR;
import com.elveza.service.portfolio.bean.base.PfLDR;

import java.util.List;

/**
 * 我的组合 设置页面
 */
public class MyVPfSettingsFragment extends PfModelFragment {

    private String pfCode;

    private TextView nameText;
    private TextView introText;
    private TextView createTimeText;
    private UISwitch publicSwitch;

    /**
     * Both branches of settingsCallback read this, so updatePublicState must run before a response
     * arrives.
     */
    private boolean publicState; // 设置的值

    private VPfPublicRequest settingsRequest;
    private VPfListRequest listRequest;

    /**
     * Shared by both result branches, so the host activity's result can carry a new name and a new
     * intro together.
     */
    private final Intent resultIntent = new Intent();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.vpf_fragment_my_settings, container, false);
        // Binding here instead of in onViewCreated means the views exist before onActivityCreated
        // runs.
        initViews(mainView);
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bd = getArguments();
        if (bd != null) {
            pfCode = bd.getString("");
        }
        // With no code nothing can be loaded, so the host is closed before any request is created.
        // Neither request exists on this path.
        if (StringUtils.isEmpty(pfCode)) {
            activity.finish();
            return;
        }
        settingsRequest = new VPfPublicRequest(settingsCallback);
        getModel().addRequest(settingsRequest);
        // Both requests are registered with the model before refreshData starts listRequest.
        listRequest = new VPfListRequest(listCallback);
        getModel().addRequest(listRequest);
        refreshData();
    }

    private void initViews(View mainView) {
        LinearLayout tradeSettingLayout = (LinearLayout) mainView.findViewById(R.id.ll_trade_settings);
        LinearLayout introLayout = (LinearLayout) mainView.findViewById(R.id.ll_intro);
        LinearLayout nameLayout = (LinearLayout) mainView.findViewById(R.id.ll_name);
        nameText = (TextView) mainView.findViewById(R.id.tv_name);
        introText = (TextView) mainView.findViewById(R.id.tv_intro);
        createTimeText = (TextView) mainView.findViewById(R.id.tv_create_time);
        publicSwitch = (UISwitch) mainView.findViewById(R.id.v_switch_public);
        TextView whatPfText = (TextView) mainView.findViewById(R.id.tv_what_pf);
        nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the name currently shown, which already reflects a rename that has
                // returned.
                PfNavigator.openRenamePf(MyVPfSettingsFragment.this, nameText.getText().toString(), pfCode);
            }
        });

        tradeSettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PfNavigator.openVPfTradeSettings(activity);
            }
        });

        introLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trailing 0 differs from the 1 the real-position settings screen passes to
                // the same navigator call.
                PfNavigator.openModifyIntro(MyVPfSettingsFragment.this, pfCode, introText.getText().toString(), 0);
            }
        });

        publicSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
            @Override
            public void onSwitchChanged(boolean isPublic) {
                ClickFeedback.disableTemporarily(publicSwitch, 1000);
                EMLogEvent.w(publicSwitch, "zxzh.shezhi.moni.gongkai");
                // The progress dialog is closed by settingsCallback on both success and error.
                DialogUtil.showProgress(getActivity(), LocaleResources.getString("", ""), true);
                updatePublicState(isPublic);
            }
        });

        whatPfText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.w(v, "zxzh.shezhi.moni.link");
                PfNavigator.openH5Page(getContext(), "http://mobapppages.example/helper/qlist_07.html");
            }
        });
    }

    private void refreshData() {
        // Dismissed by listCallback on both success and error.
        DialogUtil.showProgress(activity, "", true);
        listRequest.setPfCode(pfCode);
        listRequest.startRequest();
    }

    /**
     * 更改公开性状态
     *
     * @param share 是否公开
     */
    private synchronized void updatePublicState(boolean share) {
        publicState = share;
        settingsRequest.setPfCode(pfCode);
        settingsRequest.setPublic(publicState);
    }

    private void bindPortfolioInfo(List<VPfInfo> list) {
        // A null or empty list, or a null first item, leaves all views unchanged.
        if (list == null || list.size() <= 0) {
            return;
        }
        VPfInfo info = list.get(0); // 取详情的第一个
        if (info == null) {
            return;
        }
        // name
        nameText.setText(info.getZhmc());
        // intro
        introText.setText(info.getComment());
        // create time
        String date = info.getStartDate();
        // Only an eight-character start date is split into 4, 2 and 2 character parts. Any other
        // length shows the PriceFormatter placeholder.
        String dv = PriceFormatter.PLACEHOLDER;
        if (date.length() == 8) {
            dv = date.substring(0, 4) + "" + date.substring(4, 6) + "" + date.substring(6, 8);
            createTimeText.setText(dv);
        } else {
            createTimeText.setText(dv);
        }
        // public state
        String p = info.getPermit();
        if (p.equals("")) {
            publicSwitch.updateSwitchState(true);
        } else if (p.equals("")) {
            publicSwitch.updateSwitchState(false);
        }
    }

    private DataCallback<PfDR> settingsCallback = new DataCallback<PfDR>() {
        @Override
        public void onSuccess(PfDR dr) {
            // Moves the switch to the requested state, then closes the dialog and shows a toast.
            // The toast uses the server message, or a fallback string when that message is empty.
            publicSwitch.updateSwitchState(publicState); // 设置为新的状态
            DialogUtil.dismiss();
            DialogUtil.showToast(activity, TextUtils.isEmpty(dr.getMessage()) ? LocaleResources.getString("", "") : dr.getMessage());
        }

        @Override
        public void onError(int errorType, String message) {
            // Puts the switch back to the opposite of the requested state.
            publicSwitch.updateSwitchState(!publicState); // 操作失败，切换开关回原来状态
            DialogUtil.dismiss();
            DialogUtil.showToast(activity, TextUtils.isEmpty(message) ? LocaleResources.getString("", "") : message);
        }
    };

    private DataCallback<PfLDR<List<VPfInfo>>> listCallback = new DataCallback<PfLDR<List<VPfInfo>>>() {
        @Override
        public void onSuccess(PfLDR<List<VPfInfo>> body) {
            DialogUtil.dismiss();
            // bindPortfolioInfo handles a null list, so no check is needed here.
            List<VPfInfo> list = body.getData();
            bindPortfolioInfo(list);
        }

        @Override
        public void onError(int errorType, String message) {
            DialogUtil.dismiss();
            DialogUtil.showToast(activity, TextUtils.isEmpty(message) ? LocaleResources.getString("", "") : message);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //组合名称修改更新
        if (requestCode == 3003
                && resultCode == Activity.RESULT_OK
                && data != null) {
            String pfName = data.getStringExtra("pf_name");
            nameText.setText(pfName);
            resultIntent.putExtra("pf_name", pfName);
            getActivity().setResult(Activity.RESULT_OK, resultIntent);
        //简介更新
        } else if (requestCode == 3001
                && resultCode == Activity.RESULT_OK
                && data != null)
        {
            // Reads the intro through getExtras(), while the rename branch uses getStringExtra.
            // Both write into the same resultIntent.
            String introduceContent = data.getExtras().getString("introduce_content");
            introText.setText(introduceContent);
            resultIntent.putExtra("introduce_content", introduceContent);
            getActivity().setResult(Activity.RESULT_OK, resultIntent);
        }
    }
}
