/*
 * Edits a portfolio name and sends it with a PfRenameRequest added to the fragment's model.
 * onCreate builds the request and sets the id argument when arguments exist. onCreateView shows a
 * single-line input capped at MAX_LENGTH and prefilled from "pf_name". The title bar's save action
 * trims and checks the name, shows progress and starts the request. The callback dismisses the
 * progress and toasts any message; on success it returns RESULT_OK with the request's name under
 * "pf_name" and finishes.
 */
package com.elveza.android.porfolio.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.porfolio.app.base.PfModelFragment;
import com.elveza.android.porfolio.helper.DialogUtil;
import com.elveza.android.porfolio.request.PfRenameRequest;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.elveza.service.portfolio.bean.base.PfDR;

/**
 * Names a portfolio: with a portfolio id (argument "") renames it and hands the new name back
 * ("pf_name"); without one it creates a virtual portfolio of that name.
 */
public class PfRenameFragment extends PfModelFragment {
    /**
     * The input's length filter cuts off any text typed or pasted beyond this many characters.
     */
    private static final int MAX_LENGTH = 20;
    private PfRenameRequest request;
    private EditText nameInput;

    /**
     * Both paths dismiss the progress dialog that the save action shows.
     */
    private final DataCallback<PfDR> callback = new DataCallback<PfDR>() {
        @Override
        public void onSuccess(PfDR result) {
            DialogUtil.dismiss();
            // A reply that arrives when activity is null only dismisses the dialog and returns.
            if (activity == null) {
                return;
            }
            if (!TextUtils.isEmpty(result.getMessage())) {
                DialogUtil.showToast(activity, result.getMessage());
            }
            // The name returned is the one held by the request, which is the trimmed text at save
            // time, not what the field shows now.
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("pf_name", request.getName()));
            activity.finish();
        }

        @Override
        public void onError(int code, String message) {
            DialogUtil.dismiss();
            DialogUtil.showToast(activity, message);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        request = new PfRenameRequest(callback);
        if (getArguments() != null) {
            // The id is set only when arguments exist, and it is still null if the key is absent.
            request.setPfId(getArguments().getString(""));
        }
        getModel().addRequest(request);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        nameInput = new EditText(inflater.getContext());
        nameInput.setSingleLine();
        nameInput.setHint("组合名称");
        nameInput.setFilters(new android.text.InputFilter[]{new android.text.InputFilter.LengthFilter(MAX_LENGTH)});
        if (getArguments() != null) {
            // Prefills the current name when one is given; a null extra leaves the field empty.
            nameInput.setText(getArguments().getString("pf_name"));
        }
        root.addView(nameInput);
        return root;
    }

    @Override
    public void initTitleBar(EMTitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setRightText("保存");
        titleBar.setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed before the check, so "  " is rejected as empty and " Growth
                // " is sent as "Growth".
                String name = nameInput.getText().toString().trim();
                if (name.isEmpty()) {
                    DialogUtil.showToast(activity, "请输入组合名称");
                    return;
                }
                // Progress is shown before the request starts and is dismissed only in the
                // callback, on success or error.
                DialogUtil.showProgress(activity, null, true);
                request.setName(name);
                request.startRequest();
            }
        });
    }
}
