package com.elveza.android.lib.modules.navigator;

/**
 * A {@link Navigator} under the name some modules give it.
 */
public interface ModuleNavigator extends Navigator {
}
