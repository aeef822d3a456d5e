package com.elveza.android.lib.modules.navigator;

import android.content.Context;
import android.os.Bundle;

/**
 * Opens the pages of one module: {@link com.elveza.android.lib.modules.ModuleRouter} hands it the
 * action (page name) and arguments of each request addressed to the module.
 */
public interface Navigator {

    /** Opens the page named by the action; false when the module has no such page. */
    boolean onStart(Context context, String action, Bundle args);
}
