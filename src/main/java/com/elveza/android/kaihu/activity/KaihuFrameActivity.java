/*
 * Hosts the account-opening flow. onCreate reads the launch parameters, writes them into the
 * shared KaihuUserSession singleton and then shows the first fragment. Parameters come from the
 * intent's data URI query when there is a data string, and from its extras otherwise. Every query
 * parameter or extra is also copied into the session's extra-parameter map. parseIntent must run
 * before loadFirstFragment because it is what sets entryType.
 */
package com.elveza.android.kaihu.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.elveza.android.common.activity.KaihuBaseActivity;
import com.elveza.android.kaihu.fragment.FindAccountGetValCodeFragment;
import com.elveza.android.kaihu.fragment.HomeFragment;
import com.elveza.android.kaihu.util.KaihuUserSession;
import com.elveza.kaihu.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class KaihuFrameActivity extends KaihuBaseActivity {

    /**
     * Set only from the extras key ENTRY_KEY. A value of 1 shows FindAccountGetValCodeFragment;
     * any other value, including the default 0 kept on URI launches, shows HomeFragment.
     */
    private int entryType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaihu_frame);
        parseIntent();
        loadFirstFragment();
    }

    /**
     * These defaults stand when the intent has neither data nor extras: channel 0, both flag
     * strings "0", and the other fields empty.
     */
    private void parseIntent() {
        String spreadNo = "";
        String smsCode = "";
        String isShowReferee = "0";
        String refereeNum = "";
        String titleText = "";
        int channelNo = 0;
        String openStatus = "0";
        String source = "";
        String shareType = "";
        // When this branch is taken the extras are never read, so entryType stays 0.
        if (getIntent().getDataString() != null
                && getIntent().getDataString().startsWith("")) {
            Uri uri = getIntent().getData();
            spreadNo = uri.getQueryParameter("spreadType");
            smsCode = uri.getQueryParameter("");
            isShowReferee = uri.getQueryParameter("is_show_referee");
            refereeNum = uri.getQueryParameter("referee_num");
            titleText = uri.getQueryParameter("title_text");
            openStatus = uri.getQueryParameter("is_show_help_view");
            String pageTypeStr = uri.getQueryParameter("ad_type");
            shareType = uri.getQueryParameter("share_type");
            // A missing or non-numeric ad_type leaves channelNo at 0. For example, ad_type=3 gives
            // 3, while ad_type=abc gives 0.
            try {
                channelNo = Integer.parseInt(pageTypeStr);
            } catch (NumberFormatException | NullPointerException e) {
            }

            // Copies every query parameter into the session map, including the ones already read
            // above.
            putParamsFromUri(uri);
        } else {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                entryType = bundle.getInt("ENTRY_KEY", 0);
                spreadNo = bundle.getString("spreadType");
                smsCode = bundle.getString("");
                isShowReferee = bundle.getString("is_show_referee");
                refereeNum = bundle.getString("referee_num");
                String pageTypeStr = bundle.getString("ad_type");
                titleText = bundle.getString("title_text");
                openStatus = bundle.getString("is_show_help_view");
                shareType = bundle.getString("share_type");
                try {
                    channelNo = Integer.parseInt(pageTypeStr);
                } catch (NumberFormatException | NullPointerException e) {
                    e.printStackTrace();
                }
                // Bundle.getString returns null for values that are not strings, so non-string
                // extras such as ENTRY_KEY are stored in the map as null.
                putParamsFromBundle(bundle);
            }
        }
        Log.d("spread", "spread=" + spreadNo);

        // Each launch passes these values to the session; a parameter that is absent is passed as
        // null or as the default above.
        KaihuUserSession.getInstance().setAccountNo(spreadNo);
        KaihuUserSession.getInstance().setPageType(channelNo);
        KaihuUserSession.getInstance().setSmsCode(smsCode);
        KaihuUserSession.getInstance().setRiskLevel(refereeNum);
        KaihuUserSession.getInstance().setChannelCode(titleText);
        KaihuUserSession.getInstance().setOpenStatus(openStatus);
        // share_type is used when it is non-empty; otherwise the local source default is used.
        KaihuUserSession.getInstance().setSource(TextUtils.isEmpty(shareType) ? source : shareType);
        // A referee number forces verified to true. Without one, verified is true only when
        // is_show_referee is exactly "1": for example "1" gives true, while "0" or a missing value
        // gives false.
        if (TextUtils.isEmpty(refereeNum)) {
            KaihuUserSession.getInstance().setVerified("1".equals(isShowReferee));
        } else {
            KaihuUserSession.getInstance().setVerified(true);
        }
        findViewById(R.id.kaihu_fragment_container).getRootView().setBackgroundColor(getResources().getColor(R.color.color_kaihu_transparent));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadFirstFragment() {
        if (entryType == 1) {
            showFragment(FindAccountGetValCodeFragment.class);
        } else {
            showFragment(HomeFragment.class);
        }
    }

    /**
     * Uri中的参数添加到KaihuUserSession中
     */
    private void putParamsFromUri(Uri uri) {
        Map<String, String> params = new HashMap<>();
        Set<String> keys = uri.getQueryParameterNames();
        // With no keys, setExtraParams is never called, so the session's map is not replaced.
        if (keys != null && !keys.isEmpty()) {
            for (String key : keys) {
                // For a repeated key, Uri.getQueryParameter returns only the first value.
                params.put(key, uri.getQueryParameter(key));
            }
            KaihuUserSession.getInstance().setExtraParams(params);
        }
    }

    /**
     * Bundle中的参数添加到KaihuUserSession中
     */
    private void putParamsFromBundle(Bundle bundle) {
        Map<String, String> params = new HashMap<>();
        Set<String> keys = bundle.keySet();
        if (keys != null && !keys.isEmpty()) {
            for (String key : keys) {
                params.put(key, bundle.getString(key));
            }
            KaihuUserSession.getInstance().setExtraParams(params);
        }
    }

    /**
     * 是否直接打开登录页面
     */
    public boolean isOpenLogin() {
        // Returns false both when there are no extras and when OPEN_LOGIN is absent, because
        // getBoolean defaults to false.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            return bundle.getBoolean("OPEN_LOGIN");
        }
        return false;
    }
}
