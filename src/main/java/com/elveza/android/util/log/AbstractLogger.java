/*
 * Seven logging entry points from trace up to error: errorWith logs a message with its throwable,
 * and errorOf logs only a throwable.
 */
package com.elveza.android.util.log;

/**
 * 日志输出的抽象类，具体输出方式由子类实现。
 */
public abstract class AbstractLogger {

	public abstract void trace(Object message);

	public abstract void errorWith(Object message, Throwable t);

	public abstract void errorOf(Throwable t);

	public abstract void debug(Object message);

	public abstract void info(Object message);

	public abstract void warn(Object message);

	public abstract void error(Object message);
}
