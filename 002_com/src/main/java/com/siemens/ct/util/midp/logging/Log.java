package com.siemens.ct.util.midp.logging;

public class Log {
	private static Logger logger = Logger.getLogger("");
	static {
		logger.setLevel(LogLevel.INFO);
	}

	/**
	 * logs a severe message if enabled.
	 * 
	 * @param msg
	 *            the string message
	 */
	public final static void severe(String msg) {
		if (Log.enabled) {
			logger.severe(msg);
		}

	}

	/**
	 * Starts false, so severe() drops every message until this flag is set.
	 */
	static boolean enabled = false;

}
