package com.elveza.android.push.messages;

import com.elveza.android.push.IPushMessage;

/**
 * A push that announces a new app version.
 */
public class EmUpdateMessage extends IPushMessage {

    private static final long serialVersionUID = 1L;
}
