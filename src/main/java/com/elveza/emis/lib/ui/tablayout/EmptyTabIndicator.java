/*
 * Draws nothing and ignores skin changes, so using it leaves the tab bar with no indicator.
 */
package com.elveza.emis.lib.ui.tablayout;

import android.graphics.Canvas;

import skin.lib.SkinChangeable;
import skin.lib.SkinTheme;

/**
 * tab指示器
 */
public class EmptyTabIndicator implements TabIndicator, SkinChangeable {

  @Override
  public void drawIndicator(Canvas canvas, int left, int right, int bottom, int top) {

  }

  @Override
  public void reSkin(SkinTheme skinTheme) {

  }
}
