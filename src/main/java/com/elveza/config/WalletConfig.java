/*
 * Declares the wallet jump address, which sets no test value, and the wallet message switch, which
 * is off by default and on in test.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("钱包跳转地址")
public class WalletConfig {

    public static ConfigurableItem<String> walletConfigUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "钱包跳转地址";
            defaultConfig = "https://pay.example/mywallet/home/walletmsg";
        }
    };

    public static ConfigurableItem<Boolean> isWalletOn = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "是否启用钱包消息";
            defaultConfig = false;
            testConfig = true;
        }
    };

}
