/*
 * Stand-in for the Siemens phone API interface com.siemens.mp.lcdui.KeyDispatcher: a Form offers each
 * key press to it first; true means the key was used and the Form does not handle it.
 */
package com.siemens.mp.lcdui;

public interface KeyDispatcher {

	boolean keyEvent(int keyCode);
}
