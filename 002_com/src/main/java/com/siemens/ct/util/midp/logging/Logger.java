/*
 * Keeps a registry of named loggers, each with an optional level, that find their parent by
 * dotted-name prefix and write formatted lines to the console, a file, or both. getLogger creates
 * or returns the registered instance. log asks isLoggable, which climbs parents through getParent
 * until a logger with a level decides. A message that passes gets its prefixes and goes to
 * whichever outputs the class-wide flags enable, and close releases the file that the first file
 * write opened.
 */
package com.siemens.ct.util.midp.logging;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public class Logger {
	/**
	 * Maps each logger name to its single instance, with the root under the empty name; it is
	 * declared before the static block so it is already set when that block fills it.
	 */
	private static Hashtable loggers = new Hashtable();

	/**
	 * root logger containing LogLevel.Warning as default logging level
	 */

	private static boolean consoleOutput = false;
	/**
	 * These flags are static, so they apply to every logger, and they start false, so log produces
	 * no output until they are set.
	 */
	private static boolean fileOutput = false;
	private static boolean threadNames = false;
	private static boolean timestamps = false;

	private static Logger rootLogger = new Logger("");

	/**
	 * Base folder URL; log appends "Log", the current millis and ".txt" to it when it opens the
	 * file.
	 */
	private String logFilePath = "file:///fs/";
	private FileConnection logConnection = null;
	private OutputStream logStream = null;

	private StringBuffer buffer = null;
	/**
	 * Timestamps are milliseconds elapsed since this logger was built, not wall-clock time.
	 */
	private long startTime;
	static {
		loggers.put("", rootLogger);
		rootLogger.setParent(null);
		rootLogger.setLevel(LogLevel.WARNING);
	}

	private LogLevel level;
	private String name;
	private Logger parent;
	/**
	 * Registry size when the parent was last set, starting at 0; getParent re-resolves whenever
	 * the size differs, so a logger registered later under a nearer prefix is picked up.
	 */
	private int knownLoggerCount;

	// To organise the logs
	private int indent = 0;

	private Logger(String name) {
		this.name = name;
		startTime = System.currentTimeMillis();
	}

	/**
	 * Drops the last dotted segment until a registered name is found, falling back to the root
	 * when no dot is left; for "a.b.c" it tries "a.b", then "a", then returns the root.
	 */
	private Logger findParent(String labels) {
		Logger result;

		if (labels == null || labels.length() == 0) {
			return null;
		}
		synchronized (loggers) {

			while (true) {
				int splitAt = labels.lastIndexOf('.');

				if (splitAt < 0) {
					result = rootLogger;
					break;
				}

				String parentLabel = labels.substring(0, splitAt);

				if ((result = (Logger) loggers.get(parentLabel)) != null) {
					break;
				}

				labels = parentLabel;
			}
			return result;
		}
	}

	public LogLevel getLevel() {
		return level;
	}

	/**
	 * A new logger has no level of its own, so isLoggable takes one from its ancestors.
	 */
	public static synchronized Logger getLogger(String schema) {
		Logger result = (Logger) loggers.get(schema);
		if (result == null) {
			result = new Logger(schema);
			loggers.put(schema, result);
		}

		return result;
	}

	/**
	 * close the internally used stream of this logger when file logging is enabled
	 */
	public void close() {
		// Acts only when file output is on; an IOException from either close is ignored.
		if (fileOutput) {
			try {

				// Close the stream
				logStream.close();
				logStream = null;

				// Close the file connection
				logConnection.close();
				logConnection = null;
			} catch (IOException e) {
				// ignore
			}
		}
	}

	public Logger getParent() {
		if (loggers.size() != knownLoggerCount) {
			setParent(findParent(name));
		}
		return parent;
	}

	public boolean isLoggable(LogLevel level) {
		Logger current = this;
		LogLevel currentLevel;

		// Stops at the first logger with a level: OFF rejects, otherwise the message passes if its
		// value is at least that level's, so INFO (2) under an inherited WARNING (3) is rejected;
		// a null level or no level anywhere gives false.
		while (current != null) {
			if (level == null) {
				break;
			}

			if ((currentLevel = current.getLevel()) != null) {
				if (currentLevel == LogLevel.OFF) {
					break;
				} else {
					return level.getValue() >= currentLevel.getValue();
				}
			}

			current = current.getParent();
		}

		return false;
	}

	public void log(LogLevel level, final String msg) {
		log(level, msg, null);

	}

	public void log(LogLevel level, final String msg, final Throwable t) {
		String finalString = msg;
		// A null level is logged as FINE.
		if (level == null) {
			level = LogLevel.FINE;
		}
		if (isLoggable(level)) {
			if (buffer == null) {
				buffer = new StringBuffer(5000);
			} else {
				buffer.delete(0, buffer.length());
			}
			if (t != null) {
				finalString = msg + " " + t;
			}
			if (threadNames) {
				finalString = Thread.currentThread().getName() + " "
						+ finalString;
			}
			finalString = level + " " + finalString;

			// Prefix with the currently free memory
			finalString = " [ " + Runtime.getRuntime().freeMemory() + " ] "
					+ finalString;

			// Prefixes wrap outward, giving e.g. "1500  [ 20480 ] [INFO] main msg" with timestamps
			// and thread names on.
			if (timestamps) {
				long timeTaken = System.currentTimeMillis() - startTime;
				finalString = timeTaken + " " + finalString;
			}

			if (consoleOutput) {
				System.out.println(finalString);
			}
			if (fileOutput) {
				// Tabs and CRLF are added only for the file, after the console line was printed.
				for (int i = 0; i < indent; i++) {
					finalString = "\t" + finalString;
				}
				finalString = finalString + "\r\n";

				try {
					// The file opens on the first write; an existing file of that name is deleted
					// and recreated empty.
					if (logStream == null) {
						logFilePath = logFilePath + "Log"
								+ System.currentTimeMillis() + ".txt";
						logConnection = (FileConnection) Connector.open(
								logFilePath, Connector.READ_WRITE);

						if (logConnection.exists()) {
							logConnection.delete();
						}
						logConnection.create();
						logStream = logConnection.openOutputStream();
					}

					logStream.write(finalString.getBytes());

				} catch (IOException e) {
					// On a write failure the message is dropped and logging goes on.
					System.out.println("Error writing log to file: " + e);
				}
			}
		}

	}

	public void setLevel(LogLevel level) {
		this.level = level;
	}

	/**
	 * Records the registry size so getParent can tell when to re-resolve.
	 */
	public void setParent(Logger parent) {
		this.parent = parent;
		this.knownLoggerCount = loggers.size();
	}

	public void severe(String msg) {
		log(LogLevel.SEVERE, msg);
	}

}
