/*
 * Part of the stand-in for the Siemens phone API (see com.siemens.mp.lcdui.Form), on the system class
 * path ahead of MicroEmulator: MicroEmulator's Form takes key presses in a package-private method, which
 * only a class of this package can override. It offers each key to the Siemens Form first.
 * It also gives the Siemens Form what MicroEmulator 2.0.4's Form leaves out: the focused item's commands
 * on the soft keys (MIDP puts them there; MicroEmulator shows only the screen's own commands); new
 * content after deleteAll() shown from the top with its first focusable item focused (MicroEmulator keeps
 * the old scroll position and focus index, so typing went to no field or a stale one); and a CustomItem
 * that takes the focus and LEFT/RIGHT through its traverse() (MicroEmulator never focuses one).
 */
package javax.microedition.lcdui;

import java.util.Vector;

import org.microemu.device.impl.ui.CommandManager;

public abstract class DispatchingForm extends Form {

	protected DispatchingForm(String title) {
		super(title);
	}

	void keyPressed(int keyCode) {
		focusFirstItem();
		if (!dispatchKey(keyCode) && focusItemIndex != -2) {
			int action = getGameAction(keyCode);
			if (focusItemIndex >= 0 && items[focusItemIndex] instanceof CustomItem
					&& (action == Canvas.LEFT || action == Canvas.RIGHT)) {
				((CustomItem) items[focusItemIndex]).traverse(action, getWidth(), getHeight(), new int[4]);
				repaint();
			} else {
				super.keyPressed(keyCode);
			}
		}
	}

	void showNotify() {
		super.showNotify();
		if (focusItemIndex == -1) {
			focusItemIndex = -2; // no item MicroEmulator would focus: a CustomItem may take it
		}
	}

	/** Each repaint, before MicroEmulator draws the soft keys below the screen. */
	int paintContent(Graphics g) {
		focusFirstItem();
		showCommands();
		return super.paintContent(g);
	}

	public void deleteAll() {
		if (focusItemIndex >= 0 && focusItemIndex < numOfItems) {
			items[focusItemIndex].setFocus(false);
		}
		super.deleteAll();
		focusItemIndex = -2;
		viewPortY = 0;
	}

	/** Offers a key press; true if it was used. */
	protected abstract boolean dispatchKey(int keyCode);

	protected int getGameAction(int keyCode) {
		return Display.getGameAction(keyCode);
	}

	/**
	 * Focuses the first item that takes the focus, as MicroEmulator does when a form is shown; a CustomItem
	 * takes it too, as MIDP has it, and is told so by traverse(NONE).
	 */
	private void focusFirstItem() {
		if (focusItemIndex == -2 && numOfItems > 0) {
			focusItemIndex = -1;
			for (int i = 0; i < numOfItems && focusItemIndex == -1; i++) {
				if (items[i].isFocusable() || items[i] instanceof CustomItem) {
					items[i].setFocus(true);
					focusItemIndex = i;
					if (items[i] instanceof CustomItem) {
						((CustomItem) items[i]).traverse(CustomItem.NONE, getWidth(), getHeight(), new int[4]);
					}
				}
			}
		}
	}

	/** Puts the form's commands and those of its focused item on the soft keys. */
	private void showCommands() {
		Vector commands = getCommands();
		Vector commandUIs = new Vector();
		for (int i = 0; i < commands.size(); i++) {
			commandUIs.addElement(((Command) commands.elementAt(i)).ui);
		}
		CommandManager.getInstance().updateCommands(commandUIs);
	}
}
