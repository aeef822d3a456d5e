package com.elveza.android.push.messages;

import com.elveza.android.push.IPushMessage;

/**
 * A trading account push: the account it is about and its trade message type.
 */
public class TradeMessage extends IPushMessage {

    private static final long serialVersionUID = 1L;

    private String account;
    private int tradeType;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getTradeType() {
        return tradeType;
    }

    public void setTradeType(int tradeType) {
        this.tradeType = tradeType;
    }
}
