/*
 * Names of the modules that ModuleRouter opens pages in; ContentRouter passes the news and guba
 * names.
 */
package com.elveza.android.constants;

public class ModuleNames {

    /**
     * String.valueOf keeps each value from being a compile-time constant, so other classes read
     * the field at run time instead of inlining the literal when compiled.
     */
    public static final String accountModule = String.valueOf("account");
    public static final String gubaModule = String.valueOf("guba");
    public static final String kaihuModule = String.valueOf("kaihu");
    public static final String launcherModule = String.valueOf("launcher");
    public static final String h5Module = String.valueOf("h5");
    public static final String hybridModule = String.valueOf("hybrid");
    public static final String newsModule = String.valueOf("news");
    public static final String portfolioModule = String.valueOf("portfolio");
    public static final String stockModule = String.valueOf("stock");
    public static final String stockTableModule = String.valueOf("stock-table");
    public static final String tradeModule = String.valueOf("trade");

}
