/*
 * Maps a keyboard type number to this app's XML layouts and falls back to the base KeyboardEntity
 * when no layout was set.
 */
package com.elveza.android.common.keyboard;

import com.elveza.android.trade.R;
import com.elveza.keyboard.base.KeyboardEntity;

public class TradeKeyboardProvider extends KeyboardEntity {

    @Override
    public LayoutConfig getLayoutConfig(int type) {
        LayoutConfig config = new LayoutConfig();
        // Type 32 also gets a sub-keyboard layout, and 41 and 44 share one layout. Any other
        // number sets nothing here.
        switch (type){
            case 30:
                config.setXmlRes(R.xml.a_trade_code_symbol);
                break;
            case 31:
                config.setXmlRes(R.xml.hk_trade_code_symbol);
                break;
            case 32:
                config.setXmlRes(R.xml.trade_full_keyboard_symbol);
                config.setSubXmlRes(R.xml.hk_trade_code_symbol);
                break;
            case 41:
            case 44:
                config.setXmlRes(R.xml.td_price_buy_sell_symbol);
                break;
        }
        // 未匹配到布局时使用默认配置
        if (config.getXmlRes() == -1) {
            return super.getLayoutConfig(type);
        }
        return config;
    }
}
