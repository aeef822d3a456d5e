/*
 * A variant of the Sczp special fragment that reuses its arguments and display and changes only
 * what an ad click does.
 */
package com.elveza.android.berlin.fragment.special.gmyx;

import android.os.Bundle;
import android.view.View;

import com.elveza.android.berlin.fragment.special.sczp.SpecialSczpFragment;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.BrowserUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.sdk.home.bean.special.SpecialGmyxItem;
import com.elveza.sdk.home.bean.special.SpecialItem;

public class SpecialGmyxFragment extends SpecialSczpFragment {

    public static SpecialGmyxFragment newInstance(SpecialGmyxItem item, boolean showHeader, int position) {
        SpecialGmyxFragment fragment = new SpecialGmyxFragment();
        Bundle args = createArgs((SpecialItem) item, showHeader, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void handleAdClick(View view, SpecialSczpFragment.SczpItem item) {
        if (StringUtils.isNotEmpty(item.getLogEventTag())) {
            EMLogEvent.w("page.shouye", item.getLogEventTag());
        }
        BrowserUtil.openUrl(view.getContext(), item.getJumpUrl());
    }
}
