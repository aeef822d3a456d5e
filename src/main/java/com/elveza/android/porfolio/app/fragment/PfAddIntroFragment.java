/*
 * Edits a portfolio introduction and returns the text to the calling activity. The initial text
 * comes from the arguments in onCreate and is loaded into the editor. Every edit rewrites
 * introText and the remaining-character hint. The title bar's right button sends introText back
 * with RESULT_OK and finishes.
 */
package com.elveza.android.porfolio.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PfBaseFragment;
import com.elveza.android.util.ClickFeedback;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;

public class PfAddIntroFragment extends PfBaseFragment {

    /**
     * Length used to compute the remaining-character hint.
     */
    private static final int MODIFY_MAX_LEN = 140;

    private String introText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        introText = getArguments().getString("");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pf_fragment_modify_introduce, container, false);
        bindEditor(view);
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
                // Blocks the button for 1000 ms to damp repeated taps.
                ClickFeedback.disableTemporarily(v, 1000);
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra("", introText));
                activity.finish();
            }
        });
    }

    private void bindEditor(View root) {
        final EditText etContent = (EditText) root.findViewById(R.id.et_content);
        final TextView tvHint = (TextView) root.findViewById(R.id.tv_hint);
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, 100 typed characters leave 40. Above 140 the count goes negative,
                // and the hint is cleared by passing null.
                int leftCount = MODIFY_MAX_LEN - (s == null ? 0 : s.length());
                introText = s == null ? "" : s.toString();
                tvHint.setText(leftCount >= 0 ? String.format(LocaleResources.getString("", ""), leftCount) : null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Set after the watcher is attached, so the initial text also fills introText and the
        // hint. The cursor is then put at the end.
        etContent.setText(introText);
        etContent.setSelection(etContent.length());
    }
}
