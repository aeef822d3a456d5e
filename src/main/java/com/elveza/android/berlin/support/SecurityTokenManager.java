/*
 * Controls a security SDK (EMGetter) with an enable flag and the user's privacy consent, starting
 * it at most once and providing event ids and a Gtoken. init must supply the application context
 * before setEnabled starts the SDK. fetchGtoken saves each non-empty token in preferences and
 * falls back to the saved value when the SDK gives none.
 */
package com.elveza.android.berlin.support;

import android.annotation.SuppressLint;
import android.content.Context;

import com.elveza.android.privacy.PrivacyManager;
import com.elveza.android.securityteam.EMGetter;
import com.elveza.android.util.PreferenceUtil;

public class SecurityTokenManager {

  @SuppressLint("StaticFieldLeak")
  private static final SecurityTokenManager INSTANCE = new SecurityTokenManager();

  private Context appContext;
  private boolean enabled;
  /**
   * Set before EMGetter.init is called, so a failed initialization is not retried.
   */
  private boolean started;

  private SecurityTokenManager() {
  }

  public static SecurityTokenManager getInstance() {
    return INSTANCE;
  }

  public void init(Context context) {
    this.appContext = context.getApplicationContext();
  }

  /**
   * Calls setEnabled again with the stored flag, so the SDK can start once consent is given after
   * an earlier enable.
   */
  public synchronized void reapplyEnabled() {
    setEnabled(this.enabled);
  }

  public void setEnabled(boolean enable) {
    this.enabled = enable;
    if (!enable) {
      return;
    }
    // Without privacy consent the SDK is not started, even though enabled is already stored as
    // true.
    if (!PrivacyManager.getInstance().isAgreed()) {
      return;
    }
    if (!started) {
      started = true;
      try {
        EMGetter.init(appContext);
      } catch (Throwable ignored) {
      }
    }
  }

  public String getEventId() {
    if (!enabled || !started) {
      return null;
    }
    try {
      return EMGetter.onEvent(appContext);
    } catch (Throwable t) {
      return null;
    }
  }

  public String fetchGtoken() {
    String token = null;
    if (enabled && started) {
      try {
        token = EMGetter.getGtoken();
      } catch (Throwable ignored) {
      }
    }
    // Fallback: if the SDK returns null or "", the token saved under security_sdk_gtoken is
    // returned instead, or null if none was ever saved.
    if (token == null || token.length() == 0) {
      token = PreferenceUtil.getString("security_sdk_gtoken", (String) null);
    } else {
      PreferenceUtil.putString("security_sdk_gtoken", token);
    }
    return token;
  }
}
