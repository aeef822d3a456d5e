package com.elveza.android.ad;

/**
 * Something picked at random within its group, in proportion to its weight.
 */
public interface AdActionListener {

    String group();

    int weight();
}
