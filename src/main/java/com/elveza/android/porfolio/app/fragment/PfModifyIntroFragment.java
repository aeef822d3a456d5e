/*
 * Edits an intro text and submits it with one of two requests chosen by the mode argument. Mode 0
 * uses IntroRequest with saveCallback, mode 1 uses AltIntroRequest with updateCallback, and any
 * other mode registers neither. The editor keeps introText equal to the field's content on every
 * change, and the title bar's right button sends sourceId with that text. On success the activity
 * finishes with RESULT_OK and the text in its result intent. On error a toast is shown and the
 * screen stays open, so the user can submit again.
 */
package com.elveza.android.porfolio.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PfModelFragment;
import com.elveza.android.porfolio.helper.DialogUtil;
import com.elveza.android.porfolio.helper.IntroStore;
import com.elveza.android.porfolio.request.AltIntroRequest;
import com.elveza.android.porfolio.request.IntroRequest;
import com.elveza.android.util.ClickFeedback;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.elveza.service.portfolio.bean.base.PfDR;

public class PfModifyIntroFragment extends PfModelFragment {

    private String sourceId;
    private String introText;
    /**
     * 0 selects the save path and 1 the update path. Only the task that matches the mode is
     * created; the other field stays null.
     */
    private int mode;

    private IntroRequest introTask;
    private AltIntroRequest introAltTask;

    /**
     * Callback for mode 0. Besides returning the result, it also writes the submitted text to
     * IntroStore.
     */
    private DataCallback<PfDR> saveCallback = new DataCallback<PfDR>() {
        @Override
        public void onSuccess(PfDR pfDR) {
            handleSuccess(pfDR);
        }

        @Override
        public void onError(int code, String message) {
            DialogUtil.dismiss();
            // Shows the server message when there is one, otherwise a local fallback string.
            DialogUtil.showToast(activity, TextUtils.isEmpty(message) ? LocaleResources.getString("", "") : message);
        }

        public void handleSuccess(PfDR pfDR) {
            DialogUtil.dismiss();
            // Stored before the activity finishes, using the text that was just submitted.
            IntroStore.save(activity, introText);
            DialogUtil.showToast(activity, TextUtils.isEmpty(pfDR.getMessage()) ? LocaleResources.getString("", "") : pfDR.getMessage());
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("", introText));
            activity.finish();
        }
    };

    /**
     * Callback for mode 1. It follows the same flow as saveCallback but without the local store.
     */
    private DataCallback<PfDR> updateCallback = new DataCallback<PfDR>() {
        @Override
        public void onSuccess(PfDR pfDR) {
            handleSuccess(pfDR);
        }

        @Override
        public void onError(int code, String message) {
            DialogUtil.dismiss();
            DialogUtil.showToast(activity, TextUtils.isEmpty(message) ? LocaleResources.getString("", "") : message);
        }

        public void handleSuccess(PfDR pfDR) {
            DialogUtil.dismiss();
            DialogUtil.showToast(activity, TextUtils.isEmpty(pfDR.getMessage()) ? LocaleResources.getString("", "") : pfDR.getMessage());
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("", introText));
            activity.finish();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // getArguments is read without a null check, so this fragment needs arguments carrying the
        // id, the text and the mode.
        sourceId = args.getString("");
        introText = args.getString("");
        mode = args.getInt("");
        if (mode == 0) {
            introTask = new IntroRequest(saveCallback);
            getModel().register(introTask);
        } else if (mode == 1) {
            introAltTask = new AltIntroRequest(updateCallback);
            getModel().register(introAltTask);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pf_fragment_modify_introduce, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void initTitleBar(EMTitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitleText(LocaleResources.getString("", ""));
        titleBar.setRightText(LocaleResources.getString("", ""));
        titleBar.setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disables the button for 1000 ms so a quick second tap does not send a duplicate
                // request.
                ClickFeedback.disableTemporarily(v, 1000);
                // Both callbacks call DialogUtil.dismiss on success and on error, before showing
                // their toast.
                DialogUtil.showProgress(activity, LocaleResources.getString("", ""), true);
                if (mode == 0) {
                    submitIntroTask();
                } else if (mode == 1) {
                    submitAltIntroTask();
                }
            }
        });
    }

    private void initViews(View view) {
        final EditText etContent = (EditText) view.findViewById(R.id.et_content);
        final TextView tvHint =  (TextView) view.findViewById(R.id.tv_hint);
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Remaining characters out of a 140 character limit
                int leftCount = 140 - (s == null ? 0 : s.length());
                // Updated on every edit so the submit sends the current text. The 140 limit only
                // drives the hint: 100 characters leaves 40 and shows it, while 150 gives -10 and
                // clears the hint.
                introText = s == null ? "" : s.toString();
                tvHint.setText(leftCount >= 0 ? String.format(LocaleResources.getString("", ""), leftCount) : null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The watcher is added before this call, so setText also fills introText and the hint for
        // the initial text.
        etContent.setText(introText);
        // Places the cursor after the existing text.
        etContent.setSelection(introText.length());
    }

    private void submitIntroTask() {
        // Sets the id and content on the registered task before starting it; introTask exists only
        // in mode 0.
        introTask.setSourceId(sourceId);
        introTask.setContent(introText);
        introTask.startRequest();
    }

    private void submitAltIntroTask() {
        // Same steps for mode 1, whose task is introAltTask.
        introAltTask.setSourceId(sourceId);
        introAltTask.setContent(introText);
        introAltTask.startRequest();
    }

}
