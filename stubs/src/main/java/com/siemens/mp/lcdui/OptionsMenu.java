/*
 * Stand-in for the Siemens phone API class com.siemens.mp.lcdui.OptionsMenu: a list of options to pick
 * one from, shown by MicroEmulator as an implicit List.
 */
package com.siemens.mp.lcdui;

import javax.microedition.lcdui.List;

public class OptionsMenu extends XList {

	public OptionsMenu(String title) {
		super(title, List.IMPLICIT, null);
	}
}
