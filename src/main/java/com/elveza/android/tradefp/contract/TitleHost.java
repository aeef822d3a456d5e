package com.elveza.android.tradefp.contract;

/**
 * The title host as the fingerprint setting and gesture check pages see it.
 */
public interface TitleHost extends com.elveza.android.tradefp.callback.TitleHost {
}
