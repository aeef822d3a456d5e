package com.elveza.android.hybrid.internal.api.app.modules2;

import com.elveza.android.lib.hybrid.core.HybridModule;

/**
 * Request of bindPhoneSuccess: the page reports a phone bound to the account.
 */
@HybridModule.Model
public class BindPhoneSuccessRequest {
    public boolean isSuccess;
    public String phone;
}
