/*
 * Stand-in for the Siemens phone API class com.siemens.mp.lcdui.XListConfig: display flags of an XList.
 * MicroEmulator draws every list alike, so the flags change nothing.
 */
package com.siemens.mp.lcdui;

public class XListConfig {

	public void setFlag(int flag, boolean value) {
	}
}
