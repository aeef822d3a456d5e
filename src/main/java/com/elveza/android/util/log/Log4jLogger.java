/*
 * Forwards each call to a wrapped log4j Logger at the matching level. Any Exception thrown while
 * logging is caught and discarded, so logging does not throw Exceptions into the caller.
 */
package com.elveza.android.util.log;

public class Log4jLogger extends AbstractLogger {
	private org.apache.log4j.Logger logger = null;

	/**
	 * Leaves logger null, so every call throws NullPointerException inside its try, is caught, and
	 * logs nothing.
	 */
	protected Log4jLogger() {
	}

	public Log4jLogger(org.apache.log4j.Logger logger) {
		this.logger = logger;
	}

	@Override
	public void trace(Object message) {
		try {
			logger.trace(message);
		}catch (Exception e){}
	}

	@Override
	public void debug(Object message) {
		try {
			logger.debug(message);
		}catch (Exception e){}
	}

	@Override
	public void info(Object message) {
		try {
			logger.info(message);
		}catch (Exception e){}
	}

	@Override
	public void warn(Object message) {
		try {
			logger.warn(message);
		}catch (Exception e){}
	}

	@Override
	public void error(Object message) {
		try {
			logger.error(message);
		}catch (Exception e){}
	}

	@Override
	public void errorWith(Object message, Throwable t) {
		try {
			logger.error(message, t);
		}catch (Exception e){}
	}

	@Override
	public void errorOf(Throwable t) {
		try {
			// The throwable is passed as both message and cause, so log4j prints its text followed
			// by its stack trace.
			logger.error(t, t);
		}catch (Exception e){}
	}
}
