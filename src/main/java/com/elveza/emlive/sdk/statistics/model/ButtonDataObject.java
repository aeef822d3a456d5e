package com.elveza.emlive.sdk.statistics.model;

/**
 * A counted button click, by its statistics name.
 */
public class ButtonDataObject extends DataObject {

    private String Name;

    public void setName(String name) {
        Name = name;
    }
}
