/*
 * Stand-in for the Siemens phone API class com.siemens.mp.lcdui.Form: a MIDP Form that offers each key
 * press to its KeyDispatcher first. MicroEmulator's Form takes keys in a package-private method, so the
 * key reaches this class through javax.microedition.lcdui.DispatchingForm.
 */
package com.siemens.mp.lcdui;

import javax.microedition.lcdui.DispatchingForm;
import javax.microedition.lcdui.Item;

public class Form extends DispatchingForm {

	private KeyDispatcher keyDispatcher;

	public Form(String title) {
		super(title);
	}

	public void setKeyDispatcher(KeyDispatcher keyDispatcher) {
		this.keyDispatcher = keyDispatcher;
	}

	/** The MIDP game action (Canvas.UP, LEFT, ...) of a key code. */
	public int getKeyAction(int keyCode) {
		return getGameAction(keyCode);
	}

	/** Appends an item that takes no focus, such as a picture. */
	public int appendStaticItem(Item item) {
		return append(item);
	}

	protected boolean dispatchKey(int keyCode) {
		KeyDispatcher dispatcher = keyDispatcher;
		return dispatcher != null && dispatcher.keyEvent(keyCode);
	}
}
