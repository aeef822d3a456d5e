package com.elveza.android.hybrid.internal.react.legacy.module;

import com.facebook.react.bridge.BaseJavaModule;

/**
 * Base of the legacy React native modules that forward JS calls to a hybrid module delegate;
 * subclasses give the name JS finds them under.
 */
public abstract class BaseReactModule extends BaseJavaModule {
}
