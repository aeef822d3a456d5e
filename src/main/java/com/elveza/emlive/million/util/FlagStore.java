/*
 * Static maps shared across the process, each keyed by an integer position and holding a boolean.
 */
package com.elveza.emlive.million.util;

import java.util.HashMap;

public class FlagStore {

    private static HashMap<Integer,Boolean> flags = new HashMap<>();
    private static HashMap<Integer,Boolean> marked = new HashMap<>();

    public static void setFlag(int postion , boolean isFlag) {
        flags.put(postion,isFlag);
    }

    public static boolean isMarked(int postion) {
        // An absent position yields null, which would fail to unbox, so it reports false instead.
        if(null== marked.get(postion)){
            return  false;
        }
        return marked.get(postion) ;
    }

    public static void mark(int postion ) {
        marked.put(postion,true);
    }

}
