/*
 * Sends each AbstractLogger call to the matching static Logger method under the tag fixed at
 * construction. Messages are turned into strings with toString, so a null message throws
 * NullPointerException.
 */
package com.elveza.android.util.log;

import com.elveza.android.util.log.Logger;

public class TagLogger extends AbstractLogger{

    private String tag = "";

    public TagLogger(String tag){
        this.tag = tag;
    }

    @Override
    public void trace(Object message) {
        Logger.trace(tag,message.toString());
    }

    @Override
    public void debug(Object message) {
        Logger.debug(tag,message.toString());
    }

    @Override
    public void info(Object message) {
        Logger.info(tag,message.toString());
    }

    @Override
    public void warn(Object message) {
        Logger.warn(tag,message.toString());
    }

    @Override
    public void error(Object message) {
        Logger.error(tag,message.toString());
    }

    @Override
    public void errorWith(Object message, Throwable t) {
        Logger.error(tag,message.toString(),t);
    }

    @Override
    public void errorOf(Throwable t) {
        // errorOf passes an empty message and lets the throwable carry the detail.
        Logger.error(tag,"",t);
    }
}
