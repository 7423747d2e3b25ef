/*
 * Stand-in for the Siemens phone API class com.siemens.mp.lcdui.Displayable, used only for its
 * headline icon. MicroEmulator's screens have no headline icon, so the call changes nothing.
 */
package com.siemens.mp.lcdui;

import javax.microedition.lcdui.Image;

public class Displayable {

	public static void setHeadlineIcon(javax.microedition.lcdui.Displayable displayable, Image icon) {
	}
}
