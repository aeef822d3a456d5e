package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

/**
 * Stand-in for the one-key login SDK's TokenListener: receives the result of a token request as
 * JSON ("resultCode", and "token" on success).
 */
public interface TokenListener {

    void onGetTokenComplete(JSONObject result);
}
