package com.elveza.holder;

import android.os.Bundle;

/**
 * A forum event posted on the EventBus: its type and an optional Bundle of details. It is a type
 * of its own, so that subscribers of other holder events never receive it.
 */
public class GubaEventMessage {

    private final int type;

    private Bundle bundle;

    public GubaEventMessage(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setData(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
