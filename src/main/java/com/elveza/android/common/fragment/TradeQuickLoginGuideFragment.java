/*
 * Guide page built in code: a tip and an open button that starts VerifyAccountActivity for a
 * result, passing on this fragment's arguments as extras. When verification comes back with
 * RESULT_OK, the host activity returns that result with its data and finishes; any other result
 * leaves the page open.
 */
package com.elveza.android.common.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elveza.android.base.BaseFragment;
import com.elveza.android.common.activity.VerifyAccountActivity;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;

/**
 * 快速登录开通引导页：说明快速登录，点“立即开通”进入账户验证页开通；开通成功后返回 RESULT_OK。
 */
public class TradeQuickLoginGuideFragment extends BaseFragment {

    /**
     * Matches the check in onActivityResult, so only this launch's answer is acted on.
     */
    private static final int REQUEST_VERIFY = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int padding = DensityUtil.dpToPx(getContext(), 20.0f);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        // Top padding is twice the side padding, 40dp against 20dp.
        root.setPadding(padding, padding * 2, padding, padding);
        TextView tip = new TextView(getContext());
        tip.setText(LocaleResources.getString("quick_login_guide_tip", "开通快速登录后，可用指纹或手势快速登录交易账户"));
        root.addView(tip);
        Button open = new Button(getContext());
        open.setText(LocaleResources.getString("quick_login_guide_open", "立即开通"));
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), VerifyAccountActivity.class);
                // Without arguments the verify screen starts with no extras.
                if (getArguments() != null) {
                    intent.putExtras(getArguments());
                }
                // Started from the fragment, so the answer comes back to this fragment's
                // onActivityResult.
                startActivityForResult(intent, REQUEST_VERIFY);
            }
        });
        root.addView(open, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled verification or another request code leaves the page as it is.
        if (requestCode == REQUEST_VERIFY && resultCode == Activity.RESULT_OK) {
            // The verify screen's data is passed on unchanged, null included.
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }
}
