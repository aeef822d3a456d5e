package com.elveza.home.util;

import android.text.TextUtils;

import com.elveza.config.AppConfig;

/**
 * Static helpers only.
 */
public final class AppConfigMd5Helper {

    /**
     * 由 {@param config} 生成一个新的 AppConfig.Config 对象，其 main、backup 字段
     * 为原配置文件对应的 MD5 校验文件。
     *
     * example:
     * <pre>
     *     config.main: config_version_main.txt
     *     config.backup: config_version_backup.txt
     *     will return:
     *     config.main: config_version_main.md5.txt
     *     config.backup: config_version_backup.md5.txt
     * </pre>
     * @param config 原始 app config
     * @return 生成的 MD5 配置文件对应的 config
     */
    public static AppConfig.Config toMd5Config(AppConfig.Config config) {
        // Both main and backup must be non-null, or toMd5Path throws a NullPointerException.
        return new AppConfig.Config(
                toMd5Path(config.main),
                toMd5Path(config.backup)
        );
    }

    /**
     * 忽略大小写比较两个配置版本字符串，任一为空时返回 false。
     *
     * @param config 源配置
     * @param backup 备份配置信息
     * @return true 表示两者非空且忽略大小写后相同。
     */
    public static boolean isSameIgnoreCase(String config, String backup){
        if (TextUtils.isEmpty(config))
            return false;
        if (TextUtils.isEmpty(backup))
            return false;
        return config.equalsIgnoreCase(backup);
    }

    /**
     * 将配置文件路径转换为对应的 MD5 路径
     * @param configPath app_config.txt
     * @return app_config.md5.txt
     */
    private static String toMd5Path(String configPath) {
        // Replaces every ".txt", not just the suffix. For example, "a.txt.txt" becomes
        // "a.md5.txt.md5.txt", and a path without ".txt" is returned unchanged.
        return configPath.replace(".txt", ".md5.txt");
    }
}
