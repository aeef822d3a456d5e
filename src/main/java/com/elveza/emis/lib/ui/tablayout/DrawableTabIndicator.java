/*
 * Draws a skinned drawable, 32dp wide and 2dp tall, centred along the bottom edge of the given tab
 * bounds. The drawable is reloaded from the skin manager when the skin changes.
 */
package com.elveza.emis.lib.ui.tablayout;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.elveza.android.util.display.DensityUtil;
import com.elveza.emis.lib.ui.R;

import skin.lib.SkinChangeable;
import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class DrawableTabIndicator implements TabIndicator, SkinChangeable {
  private Drawable drawable;
  private int      width, height;

  public DrawableTabIndicator() {
    width = DensityUtil.dpToPx(32.0F);
    height = DensityUtil.dpToPx(2.0F);
    drawable = SkinManager.getInstance().getDrawable(R.drawable.shape_bg_color119_corners_1dp);
  }

  @Override
  public void drawIndicator(Canvas canvas, int left, int right, int bottom, int top) {
    // 在底部居中绘制指示器
    top = bottom - height;
    // This centres the indicator horizontally: with left 100, right 300 and a 32px width, left
    // becomes 100 + 100 - 16 = 184 and right becomes 216. The passed top is replaced by bottom
    // minus height.
    left = left + (right - left) / 2 - width / 2;
    right = left + width;
    drawable.setBounds(left, top, right, bottom);
    drawable.draw(canvas);
  }

  @Override
  public void reSkin(SkinTheme skinTheme) {
    drawable = SkinManager.getInstance().getDrawable(R.drawable.shape_bg_color119_corners_1dp);
  }
}
