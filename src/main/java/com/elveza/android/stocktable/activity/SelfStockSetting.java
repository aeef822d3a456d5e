/*
 * Settings screen with two switch rows, each tied to a boolean in SelfStockSettings. When the
 * screen is built, each row's switch shows the stored value, and every toggle writes the new value
 * straight back, with no save step. Back and search keys are handled in onKeyDown.
 */
package com.elveza.android.stocktable.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.stock.R;
import com.elveza.android.ui.MoreListItemView;
import com.elveza.android.ui.UISwitch;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.elveza.stock.selfstock.display.SelfStockSettings;

/**
 * 自选股更多设置
 */
public class SelfStockSetting extends BaseActivity {
    /**
     * The array order sets each row's slot in itemViews; it is declared before itemViews, so its
     * length is ready when that field initializer runs.
     */
    private int[] switchIds = new int[]{
            R.id.add_self_stock_to_bottom_iv,
            R.id.enabel_self_stock_switch,
    };
    /**
     * Parallel to switchIds; filled in initViews.
     */
    private MoreListItemView[] itemViews = new MoreListItemView[switchIds.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_stock_settings);
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the activity is finishing, every key event is consumed.
        if (this.isFinishing())
            return true;
        // Only the first back event finishes; held-key repeats (repeat count above 0) fall through
        // to the later checks.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            this.finish();
            return true;
        }

        // The search key is always consumed; other keys return whatever super.onKeyDown returns.
        if (keyCode == KeyEvent.KEYCODE_SEARCH || super.onKeyDown(keyCode, event)) {
            return true;
        }
        return false;
    }

    private void initViews() {
        EMTitleBar titleBar = findViewById(R.id.TitleBar);
        titleBar.setTitleText(LocaleResources.getString(""));
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        for (int i = 0; i < switchIds.length; i++) {
            itemViews[i] = findViewById(switchIds[i]);
            // Branching on the id rather than on the index keeps each binding correct if the array
            // is reordered.
            if (switchIds[i] == R.id.add_self_stock_to_bottom_iv) {
                boolean isAddToBottom = SelfStockSettings.isAddToBottom();
                // Each row hides its arrow and shows a switch preset to the stored value before
                // the delegate is attached.
                itemViews[i].hideArrowView();
                itemViews[i].showUiSwitch(isAddToBottom);
                itemViews[i].setUiSwitchsetOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
                    @Override
                    public void onSwitchChanged(boolean on) {
                        SelfStockSettings.setAddToBottom(on);
                    }
                });
            }
            else if (switchIds[i] == R.id.enabel_self_stock_switch) {
                boolean isEnabel = SelfStockSettings.isSelfStockSwitchEnabled();
                itemViews[i].hideArrowView();
                itemViews[i].showUiSwitch(isEnabel);
                itemViews[i].setUiSwitchsetOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
                    @Override
                    public void onSwitchChanged(boolean on) {
                        SelfStockSettings.setSelfStockSwitchEnabled(on);
                    }
                });
            }
        }
    }
}
