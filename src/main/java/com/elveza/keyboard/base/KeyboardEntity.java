package com.elveza.keyboard.base;

import com.elveza.keyboard.R;

/**
 * Maps a keyboard type code to the XML layouts of its main and sub keyboard. Subclasses map their
 * own types and fall back to this default, the A-share stock code keyboard.
 */
public abstract class KeyboardEntity {

    public LayoutConfig getLayoutConfig(int type) {
        LayoutConfig config = new LayoutConfig();
        config.setXmlRes(R.xml.a_trade_code_symbol);
        return config;
    }

    /**
     * The XML layouts of one keyboard type; -1 means not set.
     */
    public static class LayoutConfig {
        private int xmlRes = -1;
        private int subXmlRes = -1;

        public int getXmlRes() {
            return xmlRes;
        }

        public void setXmlRes(int xmlRes) {
            this.xmlRes = xmlRes;
        }

        public void setSubXmlRes(int subXmlRes) {
            this.subXmlRes = subXmlRes;
        }

        public int getSubLayout() {
            return subXmlRes;
        }
    }
}
