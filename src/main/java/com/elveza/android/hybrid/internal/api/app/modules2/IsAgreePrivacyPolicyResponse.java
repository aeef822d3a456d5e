package com.elveza.android.hybrid.internal.api.app.modules2;

import com.elveza.android.lib.hybrid.core.HybridModule;

/**
 * Response of isAgreePrivacyPolicy: the privacy policy state.
 */
@HybridModule.Model
public class IsAgreePrivacyPolicyResponse {
    public boolean isAgree;
    public boolean isCoverInstall;
    public boolean isDownwardPolicy;
}
