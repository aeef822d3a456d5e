package com.elveza.android.util.log;

import com.elveza.android.util.log.Logger2;

public class TagLogger extends AbstractLogger{

    private String tag = "";

    public TagLogger(String tag){
        this.tag = tag;
    }

    @Override
    public void trace(Object message) {
        Logger2.trace(tag,message.toString());
    }

    @Override
    public void debug(Object message) {
        Logger2.debug(tag,message.toString());
    }

    @Override
    public void info(Object message) {
        Logger2.info(tag,message.toString());
    }

    @Override
    public void warn(Object message) {
        Logger2.warn(tag,message.toString());
    }

    @Override
    public void error(Object message) {
        Logger2.error(tag,message.toString());
    }

    @Override
    public void errorWith(Object message, Throwable t) {
        Logger2.error(tag,message.toString(),t);
    }

    @Override
    public void errorOf(Throwable t) {
        Logger2.error(tag,"",t);
    }
}
