/*
 * Stand-in for the Siemens phone API class com.siemens.mp.lcdui.Command: a MIDP Command that can carry
 * the icon shown on the centre key. MicroEmulator draws no key icons, so the icon is left out.
 */
package com.siemens.mp.lcdui;

public class Command extends javax.microedition.lcdui.Command {

	public Command(String label, int commandType, int priority) {
		super(label, commandType, priority);
	}

	public Command(String label, int commandType, int priority, char centerKeyIcon) {
		super(label, commandType, priority);
	}
}
