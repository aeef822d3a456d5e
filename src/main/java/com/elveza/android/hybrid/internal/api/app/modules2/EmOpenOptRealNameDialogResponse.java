package com.elveza.android.hybrid.internal.api.app.modules2;

import com.elveza.android.lib.hybrid.core.HybridModule;

/**
 * Response of emOpenOptRealNameDialog: whether the user has a real name.
 */
@HybridModule.Model
public class EmOpenOptRealNameDialogResponse {
    public boolean isRealNameUser;
}
