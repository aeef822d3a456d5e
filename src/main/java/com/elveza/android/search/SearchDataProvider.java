package com.elveza.android.search;

/**
 * The search container under the name the portfolio module's presenter is built with.
 */
public interface SearchDataProvider extends SearchContainer {
}
