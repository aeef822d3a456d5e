package com.elveza.android.minute;

import java.io.Serializable;

/**
 * One index of the minute (time-sharing) chart's settings: its name and whether the user has it
 * switched on.
 */
public class QuotaItemData implements Serializable {
    public String name;
    public boolean isOn = true;

    public QuotaItemData(String name) {
        this.name = name;
    }
}
