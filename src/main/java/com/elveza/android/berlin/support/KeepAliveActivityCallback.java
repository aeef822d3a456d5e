/*
 * Starts LiveLauncher's keep-alive connection when the app comes to the foreground and stops it
 * when the app goes to the background.
 */
package com.elveza.android.berlin.support;

class KeepAliveActivityCallback extends ActivityStack.ActivityCallbackAdapter {

  /**
   * Must be set before the listener is registered, because both callbacks read launcher.keepAlive
   * without a null check.
   */
  LiveLauncher launcher;

  @Override
  public void onForeground() {
    launcher.keepAlive.start();
  }

  @Override
  public void onBackground() {
    launcher.keepAlive.stop();
  }
}
