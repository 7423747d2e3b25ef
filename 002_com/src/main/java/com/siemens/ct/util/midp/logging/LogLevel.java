package com.siemens.ct.util.midp.logging;

/**
 * Defines various log levels.
 * <p>
 * Levels in ascending order are:
 * <ul>
 * <li> FINE (lowest value)
 * <li> INFO
 * <li> WARNING
 * <li> SEVERE
 * <li> OFF (highest value)
 * </ul>
 */
/*
 * An Immutable Object, so no Synchronization required
 */
public class LogLevel {

	/**
	 * FINE is intended for only the most detailed information, and will likely
	 * produce a large number of logging calls.
	 */
	public final static LogLevel FINE = new LogLevel("FINE", 1);

	/**
	 * Used to report general information of interest first-time to human
	 * perspective
	 */
	public final static LogLevel INFO = new LogLevel("INFO", 2);
	/**
	 * Used for all minor failures of code, which still allow execution to
	 * continue but with some concern that some part of system may not work
	 * properly.
	 */
	public final static LogLevel WARNING = new LogLevel("WARNING", 3);
	/**
	 * Used for all serious failures where execution may not continue fine and
	 * need user intervention.
	 */
	public final static LogLevel SEVERE = new LogLevel("SEVERE", 4);
	/** OFF is a special level that can be used to turn off logging */
	public final static LogLevel OFF = new LogLevel("OFF", 100);

	private int value;
	private String label;

	/**
	 * Private, so only the five constants exist and levels can be compared with ==, as
	 * Logger.isLoggable does.
	 */
	private LogLevel(final String label, final int value) {
		this.value = value;
		// The label is bracketed, so INFO prints as "[INFO]".
		this.label = "[" + label + "]";
	}

	/**
	 * Higher means more severe; a message passes when its value is at least the logger's, e.g.
	 * WARNING(3) passes at INFO(2).
	 */
	public int getValue() {
		return this.value;
	}

	public String toString() {
		return this.label;
	}
}
