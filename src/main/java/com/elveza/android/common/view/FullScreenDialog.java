/*
 * Dialog whose window the constructor sets up with no title, the fullscreen flag, a transparent
 * background, the display width, and the display height minus the status bar height.
 */
package com.elveza.android.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.elveza.android.util.StatusBarUtil;

/**
 * 全屏弹窗
 * <p>
 * 高度为屏幕高度减去状态栏高度，宽度为屏幕宽度。
 *
 */
public class FullScreenDialog extends Dialog {
  public FullScreenDialog(Context context) {
    super(context);
    setupWindow(context);
  }

  private void setupWindow(Context context) {
    // Runs from the constructor, before any content is set, as requestWindowFeature requires.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    ColorDrawable dw = new ColorDrawable(0x00000000);
    getWindow().setBackgroundDrawable(dw);
    getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);// 设置背景遮罩为透明

    Window dialogWindow = getWindow();
    WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
    WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
    // Height in pixels: a 2400-pixel display with a 96-pixel status bar gives 2304; the cast to
    // int truncates the double result.
    p.height = (int) (d.getHeight() * 1.0 - StatusBarUtil.getStatusBarHeight(getContext()));
    p.width = (int) (d.getWidth() * 1.0);
    dialogWindow.setAttributes(p);
  }
}
