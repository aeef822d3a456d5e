/*
 * Holds an int type tag together with an optional payload object, both fixed at construction.
 */
package com.elveza.holder;

public class ValueHolder {
    private int type;
    private Object payload;

    public ValueHolder(int type) {
        this.type = type;
    }

    public ValueHolder(int type, Object payload) {
        this.type = type;
        this.payload = payload;
    }

    public int getType() {
        return type;
    }
}
