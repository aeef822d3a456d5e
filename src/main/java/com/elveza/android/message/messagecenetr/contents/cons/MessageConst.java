package com.elveza.android.message.messagecenetr.contents.cons;

/**
 * Constants of the trade message centre.
 */
public final class MessageConst {

    private MessageConst() {
    }

    /**
     * The market whose trade messages are shown: A shares or Hong Kong.
     */
    public enum MessageMarketType {
        A, HK
    }
}
