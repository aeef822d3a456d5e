package com.elveza.android.hybrid.internal.api.app.modules2;

import com.elveza.android.lib.hybrid.core.HybridModule;

/**
 * Response of showPrivacyPolicy: whether the user agreed.
 */
@HybridModule.Model
public class ShowPrivacyPolicyResponse {
    public boolean isAgree;
}
