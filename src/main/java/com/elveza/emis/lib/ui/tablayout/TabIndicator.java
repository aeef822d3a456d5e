/*
 * Contract for painting an indicator within given bounds on a canvas.
 */
package com.elveza.emis.lib.ui.tablayout;

import android.graphics.Canvas;

/**
 * tab指示器
 */
public interface TabIndicator {

  void drawIndicator(Canvas canvas, int left, int right, int bottom, int top);
}
