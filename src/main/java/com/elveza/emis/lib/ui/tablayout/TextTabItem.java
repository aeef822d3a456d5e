/*
 * Renders a tab item as a centred text view that shows the Tab's text on each bind. Its text color
 * comes from a color state list built from two skin colors. reSkin rebuilds that list from the
 * current skin.
 */
package com.elveza.emis.lib.ui.tablayout;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.elveza.android.util.display.DensityUtil;
import com.elveza.emis.lib.ui.R;

import skin.lib.SkinChangeable;
import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class TextTabItem extends BaseTabItem implements SkinChangeable {
  private final int horizontalPadding = DensityUtil.dpToPx(12.0F);
  private final float textSize;

  public TextTabItem(Context context, float textSize) {
    super(context);
    this.textSize = textSize;
  }

  @Override
  protected View createView(Context context) {
    AppCompatTextView textView = new AppCompatTextView(context);
    textView.setGravity(Gravity.CENTER);
    textView.setTextColor(
        DsyTabLayout.createColorStateList(
            SkinManager.getInstance().getColor(R.color.em_skin_color_303),
            SkinManager.getInstance().getColor(R.color.em_skin_color_302)));
    // The size unit is dp rather than sp, so the text does not follow the system font scale.
    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
    // getTab is non-null here only if setTab ran before initView; otherwise no padding is applied.
    Tab tab = getTab();
    // 仅在tab模式为0时设置左右内边距
    if (tab != null && tab.getTabMode() == 0) {
      textView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
    }
    return textView;
  }

  @Override
  protected void bindView(View view, Tab tab) {
    ((AppCompatTextView) getView()).setText(tab.getText());
  }

  @Override
  protected void onTabAttached() {

  }

  @Override
  protected void onTabDetached() {

  }

  @Override
  public void reSkin(SkinTheme skinTheme) {
    ((AppCompatTextView) getView())
        .setTextColor(
            DsyTabLayout.createColorStateList(
                SkinManager.getInstance().getColor(R.color.em_skin_color_303),
                SkinManager.getInstance().getColor(R.color.em_skin_color_302)));
  }
}
