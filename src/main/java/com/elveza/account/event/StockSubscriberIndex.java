package com.elveza.account.event;

/**
 * Posted when binding this app to the signed-in account has finished; tells whether the server
 * accepted it.
 */
public class StockSubscriberIndex {
    private final boolean bound;

    public StockSubscriberIndex(boolean bound) {
        this.bound = bound;
    }

    public boolean isBound() {
        return bound;
    }
}
