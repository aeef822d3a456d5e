/*
 * Shows settings for a real-position portfolio passed in as a parcelable: rename, introduction
 * edit, public switch and a help link. onActivityCreated creates permitRequest, registers it with
 * the model, reads the portfolio and fills the views. It finishes the host if no portfolio was
 * passed. A switch change puts the code and wanted state on permitRequest and shows a progress
 * dialog. permitCallback then records the new permit string or restores the switch. Rename and
 * intro results come back through onActivityResult and are merged into one result Intent.
 */
package com.elveza.android.porfolio.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.elveza.android.porfolio.request.RPfPublicRequest;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.util.ClickFeedback;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.portfolio.bean.RPfNewDetailInfo;
import com.elveza.service.portfolio.bean.base.PfDR;

/**
 * Description: //您的实仓组合设置界面
 */

public class MyRPfSettingsFragment extends PfModelFragment {
    /**
     * Set from the arguments in onActivityCreated. The click listeners and permitCallback
     * dereference it. A permit of "0" means public throughout this class.
     */
    private RPfNewDetailInfo portfolioInfo;
    private TextView nameText, introText, createTimeText;
    private UISwitch publicSwitch;
    /**
     * Created in onActivityCreated, after the switch listener is attached. The listener only
     * reaches it when a toggle fires later.
     */
    private RPfPublicRequest permitRequest;

    private final Intent resultIntent = new Intent();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rpf_fragment_my_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout nameLayout = (LinearLayout) view.findViewById(R.id.ll_name);
        nameText = (TextView) view.findViewById(R.id.tv_name);
        //修改组合名称
        nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PfNavigator.openRenamePf(MyRPfSettingsFragment.this
                        , portfolioInfo.getZuheName(), portfolioInfo.getZjzh());
            }
        });

        introText = (TextView) view.findViewById(R.id.tv_intro);
        createTimeText = (TextView) view.findViewById(R.id.tv_create_time);
        publicSwitch = (UISwitch) view.findViewById(R.id.v_switch_public);
        //设置是否公开组合
        publicSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
            @Override
            public void onSwitchChanged(boolean publicState) {
                // Blocks the switch for 1000 ms so rapid toggles do not pile up.
                ClickFeedback.disableTemporarily(publicSwitch, 1000);
                EMLogEvent.w(publicSwitch, "zxzh.shezhi.shipan.gongkai");
                // If the new state already matches the stored permit, nothing is set up. For
                // example, switching on while the permit is "0" returns here.
                if (publicState == "0".equals(portfolioInfo.getPermit())) {
                    return;
                }
                permitRequest.setPfCode(portfolioInfo.getZjzh());
                permitRequest.setPublic(publicState);
                // The dialog is closed in permitCallback on both success and error.
                DialogUtil.showProgress(getActivity(), LocaleResources.getString("", ""), true);
            }
        });

        LinearLayout introLayout = (LinearLayout) view.findViewById(R.id.ll_intro);
        //简介
        introLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the editor with the intro text currently shown, so an edit that has
                // already returned is carried forward.
                PfNavigator.openModifyIntro(MyRPfSettingsFragment.this
                        , portfolioInfo.getZjzh(), introText.getText().toString(), 1);
            }
        });
        //什么是实盘组合
        TextView whatPfText = (TextView) view.findViewById(R.id.tv_what_pf);
        whatPfText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EMLogEvent.w(view, "zxzh.shezhi.shipan.link");
                PfNavigator.openH5Page(getContext(), "http://mobapppages.example/helper/qlist_07.html");
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        permitRequest = new RPfPublicRequest(permitCallback);
        getModel().addRequest(permitRequest);

        if (getArguments() != null) {
            portfolioInfo = getArguments().getParcelable("arg_data_portfolio");
        }
        // Without a portfolio every listener here would fail, so the host is closed. The return
        // skips filling the views.
        if (portfolioInfo == null) {
            getActivity().finish();
            return;
        }
        nameText.setText(portfolioInfo.getZuheName());
        introText.setText(portfolioInfo.getComment());

        // An eight-character yyyyMMdd value is reformatted as yyyy-MM-dd. Any other length shows
        // the PriceFormatter placeholder.
        String date = portfolioInfo.getStartDate();
        String dv = PriceFormatter.PLACEHOLDER;
        if (date.length() == 8) {
            dv = date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
        }
        createTimeText.setText(dv);
        // The switch is on exactly when the permit is "0", matching the check in the switch
        // listener.
        publicSwitch.updateSwitchState("0".equals(portfolioInfo.getPermit()));
    }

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
            // Both branches write into the same resultIntent. After a rename and then an intro
            // edit, the host's result carries both extras.
            getActivity().setResult(Activity.RESULT_OK, resultIntent);
        //简介更新
        } else if (requestCode == 3001
                && resultCode == Activity.RESULT_OK
                && data != null)
        {
            String introduceContent = data.getStringExtra("introduce_content");
            introText.setText(introduceContent);
            resultIntent.putExtra("introduce_content", introduceContent);
            getActivity().setResult(Activity.RESULT_OK, resultIntent);
        }
    }

    private DataCallback<PfDR> permitCallback = new DataCallback<PfDR>() {
        @Override
        public void onSuccess(PfDR dr) {
            DialogUtil.dismiss();
            // After dismissing the dialog, a detached fragment skips the update and the toast.
            if (getActivity() == null) {
                return;
            }
            // Stores the permit that matches the state just sent, so the listener's next
            // comparison uses the new value.
            portfolioInfo.setPermit(permitRequest.isPublic() ? "0" : "1");
            DialogUtil.showToast(getActivity(), LocaleResources.getString("", ""));
        }

        @Override
        public void onError(int errorType, String message) {
            DialogUtil.dismiss();
            // Sets the switch to the opposite of the requested state, undoing the user's toggle.
            publicSwitch.updateSwitchState(!permitRequest.isPublic());
            DialogUtil.showToast(getActivity(), message);
        }
    };
}
