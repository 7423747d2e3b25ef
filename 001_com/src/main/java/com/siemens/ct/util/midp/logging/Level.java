/*
 * Logging level constants that pair a numeric severity, from 1 for FINE up to 4 for SEVERE and 100
 * for OFF, with a bracketed label.
 */
package com.siemens.ct.util.midp.logging;

/**
 * definition of logging levels, ordered by increasing severity
 */
public class Level {

  public static final Level FINE = new Level(1, "FINE");
  public static final Level INFO = new Level(2, "INFO");
  public static final Level WARNING = new Level(3, "WARNING");
  public static final Level SEVERE = new Level(4, "SEVERE");

  public static final Level OFF = new Level(100, "OFF");

  private int value;
  private String label;


  private Level(int value, String label) {
    this.value = value;
    // Brackets are added once here, so toString returns e.g. "[INFO]".
    this.label = "[" + label + "]";
  }

  public String toString() {
    return label;
  }

}
