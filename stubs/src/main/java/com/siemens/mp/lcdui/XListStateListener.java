/*
 * Stand-in for the Siemens phone API interface com.siemens.mp.lcdui.XListStateListener:
 * told the row an XList highlights each time the user moves the highlight.
 */
package com.siemens.mp.lcdui;

public interface XListStateListener {

	void highlightStateChanged(XList list, int elementIndex);
}
