/*
 * Implements BerlinCallback with an empty body and adds no members of its own.
 */
package com.elveza.android.berlin;

import com.elveza.android.module.api.callback.BerlinCallback;

public class DefaultBerlinCallback implements BerlinCallback {
}
