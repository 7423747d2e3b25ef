package com.velrerix.SurvivalDictionary;
import org.junit.Test;
public class ProbeTest {
  @Test public void probe() throws Exception {
    System.out.println("CP=" + System.getProperty("java.class.path"));
    System.out.println("RS=" + javax.microedition.rms.RecordStore.class.getProtectionDomain().getCodeSource().getLocation());
  }
}
