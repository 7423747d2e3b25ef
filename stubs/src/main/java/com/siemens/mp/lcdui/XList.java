/*
 * Stand-in for the Siemens phone API class com.siemens.mp.lcdui.XList: a MIDP List that tells its
 * XListStateListener each time the user moves the highlight. MicroEmulator repaints a list after every
 * key and each repaint asks the list for its ticker, so that is where the highlighted row is compared
 * with the last one. A newly set listener is told where the highlight is, so that the program never acts
 * on a row it assumed while another is highlighted.
 */
package com.siemens.mp.lcdui;

import java.lang.reflect.Field;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Ticker;

public class XList extends List {

	private XListStateListener stateListener;

	private int highlightedRow = -1;

	public XList(String title, int listType, XListConfig config) {
		super(title, listType);
	}

	public void setXListStateListener(XListStateListener stateListener) {
		this.stateListener = stateListener;
		highlightedRow = -1; // a newly set listener is told the highlighted row at the next repaint
	}

	public Ticker getTicker() {
		int row = getHighlightedRow();
		if (row != highlightedRow) {
			if (row >= 0 && stateListener != null) {
				stateListener.highlightStateChanged(this, row);
			}
			highlightedRow = row; // after the listener, which may set itself again
		}
		return super.getTicker();
	}

	private int getHighlightedRow() {
		int row = getSelectedIndex();
		if (row < 0) {
			// a MULTIPLE list has no selected index: read the row MicroEmulator's list highlights
			try {
				Field group = List.class.getDeclaredField("choiceGroup");
				Field index = ChoiceGroup.class.getDeclaredField("highlightedItemIndex");
				group.setAccessible(true);
				index.setAccessible(true);
				row = index.getInt(group.get(this));
			} catch (Exception e) {
				row = -1;
			}
		}
		return row;
	}
}
