package com.elveza.android.search;

/**
 * The search container under the name the forum module's providers are built with.
 */
public interface SearchCallback extends SearchContainer {
}
