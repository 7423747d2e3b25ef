/*
 * Stand-in for the Siemens phone API class com.siemens.mp.lcdui.XListConfig: display flags of an XList.
 * MicroEmulator draws every list alike, so the flags are only kept.
 */
package com.siemens.mp.lcdui;

public class XListConfig {

	private int flags;

	public void setFlag(int flag, boolean value) {
		flags = value ? flags | flag : flags & ~flag;
	}
}
