/*
 * Forwards tab selections to a ValueCallback, except that the first selection of position 0 is
 * swallowed once.
 */
package com.elveza.emis.lib.ui.tablayout;

import androidx.annotation.Nullable;

public class TabSelectedCallbackAdapter<T> implements DsyTabLayout.OnTabSelectedListener {
  private ValueCallback callback;
  private T             value;
  private boolean       initialSkipped;

  /**
   * @param callback 默认会忽略初始化的时候的回调
   */
  public TabSelectedCallbackAdapter(ValueCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onTabSelected(Tab tab) {
    // Only position 0 sets the skip flag: if tab 2 is selected first, it is delivered, and the
    // later first selection of tab 0 is still skipped.
    if (!initialSkipped && tab.getPosition() == 0) {
      initialSkipped = true;
      return;
    }
    if (callback != null) {
      callback.onTabValueSelected(tab, value);
    }
  }

  @Override
  public void onTabUnselected(Tab tab) {

  }

  @Override
  public void onTabReselected(Tab tab) {

  }

  public interface ValueCallback<T> {
    void onTabValueSelected(Tab tab, @Nullable T value);
  }
}
