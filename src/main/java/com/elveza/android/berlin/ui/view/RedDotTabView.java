/*
 * A tab item that inflates a title plus a red dot indicator. createView builds and styles the
 * views, and bindView copies the tab's text into the title. reSkin rebuilds the title's colour
 * list from the current skin. The dot's visibility is set separately from binding, and the nested
 * factory lets the tab layout create instances.
 */
package com.elveza.android.berlin.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.emis.lib.ui.tablayout.BaseTabItem;
import com.elveza.emis.lib.ui.tablayout.DsyTabLayout;
import com.elveza.emis.lib.ui.tablayout.Tab;

import skin.lib.SkinChangeable;
import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class RedDotTabView extends BaseTabItem implements SkinChangeable {

    private TextView titleView;
    private View redDot;

    public RedDotTabView(Context context) {
        super(context);
    }

    @Override
    protected View createView(Context context) {
        // With a null parent, the layout_ params on the XML root are not applied at inflate time.
        View root = LayoutInflater.from(context).inflate(R.layout.fragment_home_special_tab_view, null);
        titleView = root.findViewById(R.id.tv_home_special_tab_title);
        redDot = root.findViewById(R.id.iv_home_special_tab_red);

        // The two skin colours become a state list, so the title colour follows the view's state
        // without further code. reSkin builds the same pair, so change both places together.
        ColorStateList textColor = DsyTabLayout.createColorStateList(
                SkinManager.getInstance().getColor(R.color.em_skin_color_123_2),
                SkinManager.getInstance().getColor(R.color.em_skin_color_67_3)
        );

        titleView.setTextColor(textColor);
        // Dip rather than sp, so the title keeps the same size whatever the system font scale is.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);

        return root;
    }

    @Override
    protected void bindView(View view, Tab tab) {
        // titleView is only assigned in createView, so createView must run before bindView.
        titleView.setText(tab.getText());
    }

    @Override
    public void reSkin(SkinTheme theme) {
        // Colours are looked up again from SkinManager, so a theme switch picks up the new values;
        // the theme argument itself is not read.
        ColorStateList textColor = DsyTabLayout.createColorStateList(
                SkinManager.getInstance().getColor(R.color.em_skin_color_123_2),
                SkinManager.getInstance().getColor(R.color.em_skin_color_67_3)
        );
        titleView.setTextColor(textColor);
    }

    /**
     * 设置红点状态
     */
    public void setRedDotVisible(boolean isVisible) {
        // GONE rather than INVISIBLE, so a hidden dot takes no space in the tab's layout.
        redDot.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * 获取红点状态
     */
    public boolean isRedDotVisible() {
        // redDot is null until createView runs, and this reports false in that case.
        return redDot != null && redDot.getVisibility() == View.VISIBLE;
    }

    /**
     * Handed to the tab layout so it can build one RedDotTabView per tab.
     */
    public static class RedDotTabFactory implements TabItemFactory {
        @Override
        public BaseTabItem create(Context context) {
            return new RedDotTabView(context);
        }
    }
}
