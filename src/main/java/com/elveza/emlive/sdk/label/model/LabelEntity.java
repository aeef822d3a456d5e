package com.elveza.emlive.sdk.label.model;

/**
 * A topic label that social entries are tagged with.
 */
public class LabelEntity {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
