/*
 * Declares an abstract logging module with five calls: verbose, debug, info, warn and error. Each
 * forwards a tag and msg request to its abstract method and reports completion only (Void). The
 * five request classes have identical fields but are distinct types, so each Method entry is built
 * with its own argument class.
 */
package com.elveza.android.hybrid.internal.api.app.contract.module;

import com.elveza.android.lib.hybrid.core.HybridModule;

import java.util.Arrays;
import java.util.List;

/**
 * 合约式Hybrid模块
 */
public abstract class LoggerHybridModule implements HybridModule {

    @Override
    public List<Method> getMethods() {
        // The entries are listed in level order from verbose to error and returned as a fixed-size
        // list. Each invoke passes args to the method of the same level and nothing else.
        return Arrays.asList(
                new Method<VerboseRequest, Void>("verbose", VerboseRequest.class) {
                    @Override
                    public void invoke(VerboseRequest args, Callback<Void> c) {
                        verbose(args, c);
                    }
                },
                new Method<DebugRequest, Void>("debug", DebugRequest.class) {
                    @Override
                    public void invoke(DebugRequest args, Callback<Void> c) {
                        debug(args, c);
                    }
                },
                new Method<InfoRequest, Void>("info", InfoRequest.class) {
                    @Override
                    public void invoke(InfoRequest args, Callback<Void> c) {
                        info(args, c);
                    }
                },
                new Method<WarnRequest, Void>("warn", WarnRequest.class) {
                    @Override
                    public void invoke(WarnRequest args, Callback<Void> c) {
                        warn(args, c);
                    }
                },
                new Method<ErrorRequest, Void>("error", ErrorRequest.class) {
                    @Override
                    public void invoke(ErrorRequest args, Callback<Void> c) {
                        error(args, c);
                    }
                });
    }
    public abstract void verbose(VerboseRequest args, Callback<Void> c);
    public abstract void debug(DebugRequest args, Callback<Void> c);
    public abstract void info(InfoRequest args, Callback<Void> c);
    public abstract void warn(WarnRequest args, Callback<Void> c);
    public abstract void error(ErrorRequest args, Callback<Void> c);

    /**
     * The five request classes share no base type. A field added to one level's request does not
     * appear in the others unless it is added to each.
     */
    @Model
    public static class ErrorRequest {
        public String tag;
        /**
         * tag and msg are both Strings with no default. A caller may omit either, and the level
         * method receives a null.
         */
        public String msg;
    }

    @Model
    public static class WarnRequest {
        public String tag;
        public String msg;
    }

    @Model
    public static class InfoRequest {
        public String tag;
        public String msg;
    }

    @Model
    public static class DebugRequest {
        public String tag;
        public String msg;
    }

    @Model
    public static class VerboseRequest {
        public String tag;
        public String msg;
    }
}
