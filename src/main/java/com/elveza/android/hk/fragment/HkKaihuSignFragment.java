/*
 * Landscape signature capture. The user draws in KaihuSignView, and the confirm button is enabled
 * only while the view reports a signature. Confirming passes the view's bitmap to
 * HkKaihuSignPrevFragment in a Bundle under "fragment_param_key_pre_image". Re-sign clears the
 * canvas, and back cancels the whole activity. Orientation follows visibility: landscape while
 * shown, portrait while hidden. Each time the fragment is shown again the canvas is cleared.
 */
package com.elveza.android.hk.fragment;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elveza.android.common.fragment.KaihuBaseFragment;
import com.elveza.android.hk.view.KaihuSignView;
import com.elveza.kaihu.R;
import com.elveza.server.kaihu.response.KaihuResponse;

/**
 * 港股开户签名Fragment
 */
public class HkKaihuSignFragment extends KaihuBaseFragment {
    /**
     * Last bitmap handed to the preview; kept here only so onDestroy can recycle it.
     */
    private Bitmap signBitmap;
    private KaihuSignView signView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hk_kaihu_sign;
    }

    @Override
    protected void initView() {
        setLandscape(true);

        final Button resignButton = (Button) mParentView.findViewById(R.id.btn_kaihu_hk_resign);
        final Button sureButton = (Button) mParentView.findViewById(R.id.btn_kaihu_hk_sign_sure);
        final TextView backText = (TextView) mParentView.findViewById(R.id.text_hk_kaihu_sign_back);
        signView = (KaihuSignView) mParentView.findViewById(R.id.view_kaihu_hk_sign);

        // Starts disabled because nothing is drawn yet; only the status listener below turns it on
        // or off.
        sureButton.setEnabled(false);

        signView.setOnSignStatusChangeListener(new KaihuSignView.OnSignStatusChangeListener() {
            @Override
            public void onSignStatusChanged(boolean signed) {
                sureButton.setEnabled(signed);
            }
        });

        resignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signView.clearCanvas();
            }
        });

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bitmap is captured at confirm time, so later strokes or clears do not change
                // what the preview receives.
                signBitmap = signView.getSourceBitmap();

                Bundle bundle = new Bundle();
                bundle.putParcelable("fragment_param_key_pre_image", signBitmap);

                openFragment(HkKaihuSignPrevFragment.class, bundle);
            }
        });

        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hidden means another fragment, such as the preview, is on top, so portrait is restored
        // for it. Showing again returns to landscape.
        setLandscape(!hidden);

        if (!hidden) {
            // Coming back from the preview starts a fresh signature rather than showing the
            // earlier strokes.
            signView.clearCanvas();
        }
    }

    private void setLandscape(boolean landscape) {
        // Orientation is only requested when the context is an Activity; otherwise the call does
        // nothing.
        if (mContext instanceof Activity) {
            if (landscape) {
                ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back leaves the whole signing flow with RESULT_CANCELED instead of popping a fragment.
        // The false return is handed back to the caller as is.
        getActivity().setResult(Activity.RESULT_CANCELED);
        getActivity().finish();

        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRecycled check prevents a second recycle of a bitmap already freed elsewhere.
        if (signBitmap != null && !signBitmap.isRecycled()) {
            signBitmap.recycle();
            signBitmap = null;
        }
    }

    @Override
    protected void complete(KaihuResponse response) {

    }
}
