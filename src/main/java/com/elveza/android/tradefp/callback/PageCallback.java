package com.elveza.android.tradefp.callback;

import com.elveza.android.tradefp.fragment.base.BackHandledFragment;

/**
 * The host activity's page side: its title, and the page that gets the back key first.
 */
public interface PageCallback extends com.elveza.android.tradefp.contract.TitleHost,
        com.elveza.android.tradefp.host.TitleHost {
    void setBackHandledFragment(BackHandledFragment fragment);
}
