/*
 * Sets the root logger's level when the class loads and closes that logger on close().
 */
package com.siemens.ct.util.midp.logging;

/**
 * definition of a Log manager
 */
public class LogManager {

  private static Logger rootLogger = Logger.getLogger("");

  static {
    rootLogger.setLevel(LogLevel.INFO);
  }


  public static final void close() {
    rootLogger.close();
  }

}
