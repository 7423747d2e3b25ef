package com.siemens.ct.util.midp.logging;

import com.siemens.mp.io.file.FileConnection;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.microedition.io.Connection;

/**
 * simple log facility with hierarchical logger
 */
public class Logger {

  private static Hashtable loggers = new Hashtable();
  private static boolean fileEnabled;

  private String logDirectory = "file:///0:/java/jam/Applications/Dictionary/LogFile/";

  private FileConnection fileConnection = null;
  private OutputStream outputStream = null;

  private StringBuffer buffer = null;

  private long startTime;
  private Level level;
  private String name;

  private Logger parent;
  private int parentSize;

  private static Logger root = new Logger("");

  private int ordinal = 0;

  static {
    loggers.put("", root);
    root.setParent(null);
    root.setLevel(Level.WARNING);
  }


  private Logger(String name) {
    this.name = name;
    this.startTime = System.currentTimeMillis();
  }

  /**
   * get the hierachical logger with the given name
   *
   * @param name the name of the logger, globally unique, e.g. its base component name, dot-separated
   *             (for example, "com.mycompany.component" or "com.mycompany")
   * @return a new logger or a reference to an already existing logger
   */
  public synchronized static Logger getLogger(String name) {
    Logger logger = (Logger) loggers.get(name);
    if (logger == null) {
      logger = new Logger(name);
      loggers.put(name, logger);
    }
    return logger;
  }

  /**
   * close the internally used stream of this logger when file logging is enabled
   */
  public void close2() {
    if (fileEnabled) {
      try {

        // Close the stream
        outputStream.close();
        outputStream = null;

        // Close the file connection
        ((Connection) fileConnection).close();
        fileConnection = null;
      } catch (IOException e) {
        // ignore
      }
    }
  }


  /**
   * set the minimum level for which logging is done on this logger
   *
   * @param level the level to set
   */
  public void setLevel(Level level) {
    this.level = level;
  }

  /**
   * set the parent of this logger
   *
   * @param parent the parent to set
   */
  public void setParent(Logger parent) {
    this.parent = parent;
    this.parentSize = loggers.size();
  }



}
