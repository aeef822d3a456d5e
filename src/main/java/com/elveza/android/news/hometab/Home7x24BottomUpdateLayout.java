/*
 * Bottom bar that shows how many updates there are: bindData hides it for a non-positive total,
 * and otherwise fills in the count and description text, sets a rounded background and installs a
 * click handler that calls HomeNavigator.
 */
package com.elveza.android.news.hometab;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.elveza.android.home.nav.HomeNavigator;
import com.elveza.android.news.R;
import com.elveza.android.util.ResourceUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.drawable.DrawableUtils;

public class Home7x24BottomUpdateLayout extends LinearLayout {

    protected AppCompatTextView countView;
    protected AppCompatTextView descView;

    public Home7x24BottomUpdateLayout(Context context) {
        this(context, null);
    }

    public Home7x24BottomUpdateLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Inflating with this as the root attaches the layout's children here, so the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.fragment_7x24_bottom_update, this);
        countView = findViewById(R.id.layout_bottom_7x24_update_count);
        descView = findViewById(R.id.layout_bottom_7x24_update_desc);
    }

    public void bindData(int total) {
        // Zero or negative totals hide the bar completely.
        if (total <= 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);

            // For totals above 99 a fixed text replaces the number.
            if (total > 99) {
                countView.setText("");
                descView.setText(String.format("", LocaleResources.getString("")));
            } else {
                countView.setText(String.valueOf(total));
                descView.setText(LocaleResources.getString(""));
            }

            // 设置背景色
            setBackground(DrawableUtils.createCornerDrawable(40, 0, 0, 0, ResourceUtil.getColor(R.color.em_skin_color_154)));

            // A new listener is set on every bind. On click it navigates to destination 754 with
            // one boolean set in the bundle.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("", true);
                    HomeNavigator.navigate(754, bundle);
                }
            });
        }
    }
}
