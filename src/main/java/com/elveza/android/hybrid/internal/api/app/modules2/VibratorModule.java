/*
 * Drives the device vibrator for hybrid pages, mapping a named mode to a fixed pattern and
 * stopping it on request; a missing service or any thrown error goes back to the page through the
 * callback.
 */
package com.elveza.android.hybrid.internal.api.app.modules2;

import android.content.Context;
import android.os.Vibrator;

import com.elveza.android.hybrid.internal.api.app.contract.module.VibratorHybridModule;
import com.elveza.android.lib.hybrid.core.HybridModuleBase;

public class VibratorModule extends VibratorHybridModule {

  private HybridModuleBase bridge;

  public VibratorModule(HybridModuleBase bridge) {
    this.bridge = bridge;
  }

  @Override
  public void vibrate(VibrateRequest param, Callback<Void> callback) {
    try {
      Vibrator vibrator =
          (Vibrator) bridge.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);

      if (vibrator != null) {
        // A null mode and any unrecognized name both vibrate for 50 ms; click is a single 15 ms
        // pulse.
        String viType = param.mode == null ? "normal" : param.mode;
        switch (viType) {
          case "click":
            vibrator.vibrate(15);
            break;

          case "double":
            // Timings in ms: wait 0, vibrate 15, pause 100, vibrate 15; repeat index -1 plays the
            // pattern once.
            long[] mode = new long[]{0, 15, 100, 15};
            vibrator.vibrate(mode, -1);
            break;

          case "normal":
          default:
            vibrator.vibrate(50);
            break;
        }
        callback.onSuccess(null);
      } else {
        callback.onError("ERR_UNSPECIFIED", "获取系统震动服务异常");
      }
    } catch (Throwable e) {
      callback.onException(e);
    }
  }

  @Override
  public void cancel(Callback<Void> callback) {
    try {
      Vibrator vibrator =
          (Vibrator) bridge.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);

      if (vibrator != null) {
        // Stops any vibration in progress, including a pattern started by vibrate.
        vibrator.cancel();
        callback.onSuccess(null);
      } else {
        callback.onError("ERR_UNSPECIFIED", "获取系统震动服务异常");
      }
    } catch (Throwable e) {
      callback.onException(e);
    }
  }
}
