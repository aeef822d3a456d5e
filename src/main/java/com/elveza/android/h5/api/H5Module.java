package com.elveza.android.h5.api;

/**
 * The H5 service under the name the news module asks for.
 */
public interface H5Module extends H5Activity2 {
}
