/*
 * Reuses FileProvider unchanged under this app's own class name.
 */
package com.elveza.emlive.provider;

import androidx.core.content.FileProvider;

public class EmLiveFileProvider extends FileProvider {
}
