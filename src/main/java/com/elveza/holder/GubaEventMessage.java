package com.elveza.holder;

import android.os.Bundle;

/**
 * A forum event posted on the EventBus: its type (a ValueHolder type) and an optional Bundle of
 * details.
 */
public class GubaEventMessage extends ValueHolder {

    private Bundle bundle;

    public GubaEventMessage(int type) {
        super(type);
    }

    public void setData(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
