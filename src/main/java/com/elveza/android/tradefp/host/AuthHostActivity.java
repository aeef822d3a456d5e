package com.elveza.android.tradefp.host;

/**
 * The host activity as the gesture setting page sees it.
 */
public interface AuthHostActivity extends com.elveza.android.tradefp.callback.AuthHostActivity {
}
