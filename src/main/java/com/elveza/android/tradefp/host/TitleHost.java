package com.elveza.android.tradefp.host;

/**
 * The title host as the gesture setting page sees it.
 */
public interface TitleHost extends com.elveza.android.tradefp.callback.TitleHost {
}
