/*
 * Builds its view in code: a vertical LinearLayout holding a ScrollView with one padded TextView
 * that renders the HTML string found in the fragment arguments. The outer layout stays in the
 * protected content field so subclasses can add views below the scroll area.
 */
package com.elveza.android.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.text.HtmlCompat;

import com.elveza.android.base.BaseFragment;
import com.elveza.android.util.display.DensityUtil;

/**
 * 协议内容页：显示启动参数中带来的协议正文（HTML）。
 */
public class ProtocolContentFragment extends BaseFragment {

    protected LinearLayout content;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 15dp converted to pixels for the device's density, used on all four sides.
        int padding = DensityUtil.dpToPx(getContext(), 15.0f);
        content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(getContext());
        TextView textView = new TextView(getContext());
        textView.setPadding(padding, padding, padding, padding);
        Bundle args = getArguments();
        // The same (blank) extra key that the starting page writes the protocol content under.
        String html = args != null ? args.getString("") : null;
        // Missing arguments or a missing string give empty text instead of passing null to
        // fromHtml.
        textView.setText(html == null ? "" : HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY));
        scrollView.addView(textView);
        // Height 0 with weight 1 lets the scroll area fill whatever height is left after views a
        // subclass appends to content.
        content.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        return content;
    }
}
