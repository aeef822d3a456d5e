/*
 * Forwards start, stop and destroy calls to a presenter found by reflection. bind loads the class
 * named after the provider's class plus "$$PresenterBinder", creates it through its public no-arg
 * constructor and binds it to the provider. bind must run first; if it fails, the presenter is
 * null and the lifecycle methods do nothing.
 */
package com.elveza.emlifecycle_api;

import android.util.Log;

import java.lang.reflect.Constructor;

public class LifeCycleBinder {

  private LifeCyclePresenter presenter;

  public void bind(Object provider) {
    long startTime = System.currentTimeMillis();
    // A binder class is generated for each provider class.
    String proxyClassFullName = provider.getClass().getName() + "$$PresenterBinder";
    try {
      Class<?> proxyClass = Class.forName(proxyClassFullName);
      Constructor<?> constructor = proxyClass.getConstructor();
      presenter = (LifeCyclePresenter) constructor.newInstance();
      presenter.bind(provider);
    } catch (Exception e) {
      // Any failure, including a class that is not a LifeCyclePresenter, clears the presenter so
      // an earlier binding is not reused.
      presenter = null;
      Log.e("LifeCycleBinder bind", "Failed to bind " + proxyClassFullName, e);
    }
    long endTime = System.currentTimeMillis();
    Log.d("LifeCycleBinder bind", (endTime - startTime) + "ms");
  }

  public void onStart() {
    if (presenter != null) {
      presenter.onStart();
    }
  }

  public void onStop() {
    if (presenter != null) {
      presenter.onStop();
    }
  }

  public void onDestroy() {
    if (presenter != null) {
      presenter.onDestroy();
    }
  }

}
