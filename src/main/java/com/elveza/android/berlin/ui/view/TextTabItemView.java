/*
 * A text-only tab item. createView builds a centred TextView with colours from the skin, bindView
 * sets the tab's text, and reSkin rebuilds the colours. onTabAttached and onTabDetached switch the
 * typeface between bold and normal.
 */
package com.elveza.android.berlin.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.elveza.android.berlin.R;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.emis.lib.ui.tablayout.BaseTabItem;
import com.elveza.emis.lib.ui.tablayout.DsyTabLayout;
import com.elveza.emis.lib.ui.tablayout.Tab;

import skin.lib.SkinChangeable;
import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class TextTabItemView extends BaseTabItem implements SkinChangeable {

    /**
     * Converted to px once, when the item is constructed.
     */
    private final int horizontalPadding = DensityUtil.dpToPx(12f);
    private final float textSize = 16f;

    public TextTabItemView(Context context) {
        super(context);
    }

    @Override
    protected View createView(Context context) {
        AppCompatTextView textView = new AppCompatTextView(context);
        textView.setGravity(Gravity.CENTER);
        // The colour pair becomes a state list, so the text colour follows the view's state.
        // reSkin builds the same pair and must stay in step with it.
        ColorStateList textColorSelector = DsyTabLayout.createColorStateList(
                SkinManager.getInstance().getColor(R.color.em_skin_color_303),
                SkinManager.getInstance().getColor(R.color.em_skin_color_302)
        );
        textView.setTextColor(textColorSelector);
        // Dip rather than sp, so the size ignores the system font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

        // If no tab is set yet when the view is created, no padding is applied. Padding is only
        // added when getTabMode returns 0.
        Tab tab = getTab();
        if (tab != null && tab.getTabMode() == 0) {
            textView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        }
        return textView;
    }

    @Override
    protected void bindView(View view, Tab tab) {
        // Reads the view through getView rather than the view argument. The cast holds because
        // createView returns an AppCompatTextView.
        AppCompatTextView textView = (AppCompatTextView) getView();
        textView.setText(tab.getText());
    }

    @Override
    public void reSkin(SkinTheme theme) {
        AppCompatTextView textView = (AppCompatTextView) getView();
        ColorStateList textColorSelector = DsyTabLayout.createColorStateList(
                SkinManager.getInstance().getColor(R.color.em_skin_color_303),
                SkinManager.getInstance().getColor(R.color.em_skin_color_302)
        );
        textView.setTextColor(textColorSelector);
    }

    @Override
    protected void onTabAttached() {
        super.onTabAttached();

        AppCompatTextView textView = (AppCompatTextView) getView();
        // Bold while attached; onTabDetached restores the default typeface, so the two overrides
        // must stay paired.
        textView.setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    protected void onTabDetached() {
        super.onTabDetached();

        AppCompatTextView textView = (AppCompatTextView) getView();
        textView.setTypeface(Typeface.DEFAULT);
    }

    /**
     * Handed to the tab layout so it can build one TextTabItemView per tab.
     */
    public static class TextTabItemFactory implements TabItemFactory {
        @Override
        public BaseTabItem create(Context context) {
            return new TextTabItemView(context);
        }
    }
}
