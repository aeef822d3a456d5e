package com.elveza.android.push.messages;

import com.elveza.android.push.IPushMessage;

/**
 * A push about a portfolio (combination) the user follows.
 */
public class CombinationMessage extends IPushMessage {

    private static final long serialVersionUID = 1L;
}
