/*
 * Holds the upload endpoints for analytics and logs (first visit, session, crash, detailed log and
 * snapshot log) as static ConfigurableItem<String> entries. Every item's define() sets a display
 * name, a defaultConfig address and a testConfig address, and one ConfigDomain label groups them
 * all.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * 分析和日志配置
 */
@ConfigDomain("分析和日志")
public class AnalysisConfig {

    /**
     * APP首次投递地址
     */
    public static ConfigurableItem<String> analysisFirstVisitUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "分析和日志_首次投递";
            // Each item pairs a defaultConfig endpoint with a testConfig endpoint on a separate
            // host. define() only assigns the two values, so which one a caller receives is
            // decided inside ConfigurableItem.
            defaultConfig = "https://bduserlog.finance.example:9090/mcas/app_firstvisit.jsp";
            testConfig = "http://alpha-bduserlog.finance.example/bd-blink-server/asynctapi/mcas/app_firstvisit.jsp";
        }
    };

    /**
     * APP会话统计地址
     */
    public static ConfigurableItem<String> analysisSessionUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "分析和日志_会话";
            defaultConfig = "https://bduserlog.finance.example/app_loginsession.php";
            testConfig = "http://alpha-bduserlog.finance.example/bd-blink-server/asynctapi/app_loginsession.php";
        }
    };

    /**
     * APP崩溃信息投递地址
     */
    public static ConfigurableItem<String> analysisCrashUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "分析和日志_崩溃";
            defaultConfig = "https://bduserlog.finance.example/app_logcrash.php";
            testConfig = "http://alpha-bduserlog.finance.example/bd-blink-server/asynctapi/app_logcrash.php";
        }
    };

    /**
     * 明细日志上传地址
     */
    public static ConfigurableItem<String> analysisDetailUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "明细";
            defaultConfig = "https://dclogs.finance.example/api/logs/applogscollector";
            testConfig = "http://203.0.113.20:8085/api/logs/applogscollector";
        }
    };

    /**
     * 快照日志上传地址
     */
    public static ConfigurableItem<String> analysisSimpleUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "快照";
            defaultConfig = "https://probe.finance.example/api/logs/applogcollector";
            // Here testConfig repeats defaultConfig, so this endpoint is the same whichever of the
            // two values is in effect.
            testConfig = "https://probe.finance.example/api/logs/applogcollector";
        }
    };
}
