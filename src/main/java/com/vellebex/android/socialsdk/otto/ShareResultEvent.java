package com.vellebex.android.socialsdk.otto;

import com.vellebex.android.socialsdk.model.SsoAccount;

/**
 * The outcome of a social request made for a share (event type 2: an authorisation), with its
 * result code (1 authorised) and the authorised account.
 */
public class ShareResultEvent {
    private final int eventType;
    private final int resultCode;
    private final SsoAccount account;

    public ShareResultEvent(int eventType, int resultCode, SsoAccount account) {
        this.eventType = eventType;
        this.resultCode = resultCode;
        this.account = account;
    }

    public int getEventType() { return eventType; }
    public int getResultCode() { return resultCode; }
    public SsoAccount getAccount() { return account; }
}
