/*
 * Adds launch options for the account and fingerprint availability checks to the gesture base,
 * plus a shake animation helper. The base onCreate runs first, so activity and handler exist
 * before the arguments are copied into fields for subclasses.
 */
package com.elveza.android.tradefp.fragment.base;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Property;
import android.view.View;

import androidx.annotation.Nullable;

import com.elveza.android.tradefp.R;
import com.elveza.android.tradefp.fingerprint2.FingerprintGestureUtil;

public abstract class TradeGestureBaseFragment extends GestureBaseFragment {

    protected String accountKey;

    protected String flag = "";

    protected boolean needVerifyAccount = false;

    protected boolean canSwitchAccount;

    protected Bundle arguments;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments every field keeps its default: accountKey null and both booleans
        // false.
        arguments = getArguments();
        if (arguments != null) {
            accountKey = arguments.getString("fg_key_account");
            needVerifyAccount = arguments.getBoolean("fg_key_is_need_verify_account");
            canSwitchAccount = arguments.getBoolean("fg_is_can_switch_account");
            String fg_key_flag = arguments.getString("fg_key_flag");
            // A missing or empty flag leaves the default empty string, so flag is never null.
            if (!TextUtils.isEmpty(fg_key_flag)) {
                flag = fg_key_flag;
            }
        }
    }

    protected boolean canUseGesture() {
        // Hardware, enrolled fingerprints and the stored login switch must all be true, and the
        // checks stop at the first false.
        return isFingerprintSupported() && isFingerprintSet() && FingerprintGestureUtil.isFingerprintLoginEnabled(activity);
    }

    protected boolean isFingerprintSupported() {
        return FingerprintGestureUtil.isHardwareDetected(activity);
    }

    protected boolean isFingerprintSet() {
        return FingerprintGestureUtil.hasEnrolledFingerprints(activity);
    }

    /**
     * Returns an unstarted animator; the caller starts it. It ends back at zero, so the view comes
     * to rest where it began.
     */
    public static ObjectAnimator createShakeAnimator(View view) {
        Resources resources = view.getResources();
        final int margin = resources.getDimensionPixelOffset(R.dimen.view_nope_spacing_medium);
        final Property<View, Float> translationX = View.TRANSLATION_X;
        // Over 500 ms the view reaches -margin at 50 ms, +margin at 130 ms, and alternates every
        // 80 ms until +margin at 450 ms, then returns to 0 at 500 ms.
        final Keyframe k0 = Keyframe.ofFloat(0f,  0);
        final Keyframe k1 = Keyframe.ofFloat(.1f, -margin);
        final Keyframe k2 = Keyframe.ofFloat(.26f, margin);
        final Keyframe k3 = Keyframe.ofFloat(.42f, -margin);
        final Keyframe k4 = Keyframe.ofFloat(.58f, margin);
        final Keyframe k5 = Keyframe.ofFloat(.74f, -margin);
        final Keyframe k6 = Keyframe.ofFloat(.9f, margin);
        final Keyframe k7 = Keyframe.ofFloat(1f,  0);
        PropertyValuesHolder pvhShake = PropertyValuesHolder.ofKeyframe(translationX, k0, k1, k2, k3, k4, k5, k6, k7);
        return ObjectAnimator.ofPropertyValuesHolder(view,pvhShake).setDuration(500);
    }
}
