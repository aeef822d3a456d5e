/*
 * An advertising push that carries only the shared title, text and send time.
 */
package com.elveza.android.push.messages;

import com.elveza.android.push.IPushMessage;

/**
 * An advertising push.
 */
public class AdMessage extends IPushMessage {

    private static final long serialVersionUID = 1L;
}
