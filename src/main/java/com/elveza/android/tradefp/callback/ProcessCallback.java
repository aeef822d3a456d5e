package com.elveza.android.tradefp.callback;

/**
 * The host activity of a fingerprint/gesture process, under every name its pages know it by.
 */
public interface ProcessCallback extends com.elveza.android.tradefp.contract.AuthHostActivity,
        com.elveza.android.tradefp.host.AuthHostActivity {
}
