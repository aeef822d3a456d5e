/*
 * Lets the user view and toggle push delivery for the portfolio tied to a fund account passed in
 * the arguments. After the views are built, onActivityCreated reads the account and starts a load
 * request. If there is no account, it finishes the activity instead. The load callback fills the
 * name, creation date and switch from the first returned state. Toggling the switch hands the
 * account and the new flag to a save request registered in onViewCreated. Its callback either
 * commits the flag into pushEnabled or, on error, moves the switch back to it, so pushEnabled
 * holds the last state the server reported or accepted.
 */
package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PfModelFragment;
import com.elveza.android.porfolio.helper.DialogUtil;
import com.elveza.android.porfolio.helper.PfNavigator;
import com.elveza.android.porfolio.model.PfLoadRequest;
import com.elveza.android.porfolio.model.PfPushRequest;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.util.ClickFeedback;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.portfolio.bean.PfPushState;
import com.elveza.service.portfolio.bean.base.PfDR;
import com.elveza.service.portfolio.bean.base.PfLDR;

public class OthersPfSettingsFragment extends PfModelFragment {
    /**
     * Read from the arguments in onActivityCreated; if it is still null there, the screen is
     * closed.
     */
    private String fundAccount;
    private PfPushRequest pushRequest;
    private UISwitch pushSwitch;
    /**
     * Starts true, so the switch shows on until the load result replaces it.
     */
    private boolean pushEnabled = true;

    private TextView pfNameText;
    private TextView dateText;

    /**
     * Builds the arguments this fragment expects; the key must match the one read in
     * onActivityCreated.
     */
    public static Bundle createArguments(String fundAccount) {
        Bundle args = new Bundle();
        args.putString("arg_fund_acc", fundAccount);
        return args;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pf_fragment_others_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The save request is created and registered with the model once per view; the switch
        // delegate only reconfigures it.
        pushRequest = new PfPushRequest(pushSaveCallback);
        getModel().addRequest(pushRequest);

        pfNameText = (TextView) view.findViewById(R.id.tv_name);
        dateText = (TextView) view.findViewById(R.id.tv_date);

        pushSwitch = (UISwitch) view.findViewById(R.id.sw_receive);
        pushSwitch.updateSwitchState(pushEnabled);
        pushSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
            @Override
            public void onSwitchChanged(final boolean isChecked) {
                // Blocks the switch for 1000 ms to damp rapid repeated toggles.
                ClickFeedback.disableTemporarily(pushSwitch, 1000);
                EMLogEvent.w(pushSwitch, "zxzh.shezhi.trzh.tuisong");
                // A change that matches the confirmed state needs no save, so no progress dialog
                // is shown for it.
                if (isChecked == pushEnabled)
                    return;

                DialogUtil.showProgress(activity, LocaleResources.getString("", ""), true);

                // Account and flag are set on the shared request; pushSaveCallback later reads
                // isPushOn back from it to learn what was saved.
                pushRequest.setFundAccount(fundAccount);
                pushRequest.setPushOn(isChecked);
            }
        });

        TextView btnWhatPf = (TextView) view.findViewById(R.id.tv_what_pf);
        btnWhatPf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://pages.example/helper/qlist_07.html";
                PfNavigator.openH5Page(getContext(), url);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null) {
            fundAccount = getArguments().getString("arg_fund_acc");
        }

        // Without an account nothing can be loaded, so the hosting activity is closed rather than
        // showing an empty screen.
        if (fundAccount == null) {
            getActivity().finish();
            return;
        }

        // The request is registered with the model, given the account, then started; the progress
        // dialog shown next is dismissed by both success and error in pushStateCallback.
        PfLoadRequest loadRequest = new PfLoadRequest(pushStateCallback);
        getModel().addRequest(loadRequest);
        loadRequest.setFundAccount(fundAccount);
        loadRequest.startRequest();
        DialogUtil.showProgress(activity, LocaleResources.getString("", ""), true);
    }

    private DataCallback<PfDR> pushSaveCallback = new DataCallback<PfDR>() {
        @Override
        public void onSuccess(PfDR data) {
            onPushSaved(data);
        }

        public void onPushSaved(PfDR data) {
            DialogUtil.dismiss();

            // If the fragment detached while the save was in flight, the state update and toast
            // are skipped.
            if (getActivity() == null)
                return;

            // Commits the flag that was just sent as the new confirmed state.
            pushEnabled = pushRequest.isPushOn();
            DialogUtil.showToast(getActivity(), LocaleResources.getString("", ""));
        }

        @Override
        public void onError(int errorCode, String message) {
            DialogUtil.dismiss();
            // pushEnabled was not changed by the failed save, so this returns the switch to the
            // last confirmed position.
            pushSwitch.updateSwitchState(pushEnabled);
            DialogUtil.showToast(getActivity(), message);
        }
    };

    private DataCallback<PfLDR<PfPushState[]>> pushStateCallback = new DataCallback<PfLDR<PfPushState[]>>() {
        @Override
        public void onSuccess(PfLDR<PfPushState[]> data) {
            onPushStateLoaded(data);
        }

        public void onPushStateLoaded(PfLDR<PfPushState[]> data) {
            DialogUtil.dismiss();

            // Only the first state is used; a null or empty array leaves the views and pushEnabled
            // as they were.
            if (data.getData() != null && data.getData().length > 0) {
                PfPushState state = data.getData()[0];
                pushEnabled = state.isOn();
                pushSwitch.updateSwitchState(pushEnabled);

                pfNameText.setText(state.getPfName());
                String dateString = state.getCreateTime();
                // Only an 8-character value is reformatted, split into the pieces at 0-4, 4-6 and
                // 6-8; any other length, or null, leaves the date text untouched.
                if (dateString != null && dateString.length() == 8) {
                    dateText.setText(dateString.substring(0, 4) + "" + dateString.substring(4, 6) + "" + dateString.substring(6, 8));
                }
            }
        }

        @Override
        public void onError(int errorCode, String message) {
            DialogUtil.dismiss();
            DialogUtil.showToast(getActivity(), message);
        }
    };
}
