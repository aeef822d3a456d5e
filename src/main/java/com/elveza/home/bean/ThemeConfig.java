/*
 * Stores one configuration value per skin theme, black and white. It returns the value matching
 * the current skin, first filling any unset theme from the subclass's getDefault().
 */
package com.elveza.home.bean;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * <p>Summary: 主题对象, 获取主题的抽象类，根据不同模块存储主题将其实现
 */

public abstract class ThemeConfig<T> {

    protected T blackTheme;
    protected T whiteTheme;

    /**
     * 获取黑色主题下配置属性
     */
    public T getBlackTheme() {
        return blackTheme;
    }

    /**
     * 获取白色主题下配置属性
     */
    public T getWhiteTheme() {
        return whiteTheme;
    }

    /**
     * 根据动态切换主题，返回当前主题属性
     */
    public T getCurrentTheme() {
        // Lazily fills unset themes with getDefault(), so later calls find both fields set unless
        // getDefault() returns null.
        if (null==whiteTheme) {
            whiteTheme = getDefault();
        }
        if (null==blackTheme) {
            blackTheme = getDefault();
        }
        if (SkinManager.getInstance().equals(SkinTheme.WHITE)) {
            return whiteTheme;
        } else if (SkinManager.getInstance().equals(SkinTheme.BLACK)) {
            return blackTheme;
        } else {
            // When the skin matches neither branch, the getDefault() result is returned instead of
            // a stored field.
            return getDefault();
        }
    }

    /**
     * 获得缺省值，子类实现
     */
    public abstract T getDefault();
}
