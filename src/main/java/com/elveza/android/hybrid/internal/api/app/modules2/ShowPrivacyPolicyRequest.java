package com.elveza.android.hybrid.internal.api.app.modules2;

import com.elveza.android.lib.hybrid.core.HybridModule;

/**
 * Request of showPrivacyPolicy: whether the user must agree to go on.
 */
@HybridModule.Model
public class ShowPrivacyPolicyRequest {
    public boolean mustSureAgree;
}
