/*
 * Outside code: a stand-in for an operator one-key login SDK (com.cmic.sso.sdk), which no registry
 * serves, written from its callers in this project.
 */
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

/**
 * Stand-in for the one-key login SDK's TokenListener: receives the result of a token request as
 * JSON ("resultCode", and "token" on success).
 */
public interface TokenListener {

    void onGetTokenComplete(JSONObject result);
}
