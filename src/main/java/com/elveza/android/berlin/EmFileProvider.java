/*
 * Empty subclass of the AndroidX FileProvider that inherits all its content-URI file sharing
 * unchanged.
 */
package com.elveza.android.berlin;

import androidx.core.content.FileProvider;

public class EmFileProvider extends FileProvider {
}
