package com.elveza.android.push.messages;

import com.elveza.android.push.IPushMessage;

/**
 * A service message push (message centre).
 */
public class EmServiceMessage extends IPushMessage {

    private static final long serialVersionUID = 1L;
}
