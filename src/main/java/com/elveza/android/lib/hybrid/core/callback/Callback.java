package com.elveza.android.lib.hybrid.core.callback;

import com.elveza.android.lib.hybrid.core.HybridModule;

/**
 * A module callback under its short name.
 */
public abstract class Callback<T> extends HybridModule.Callback<T> {
}
