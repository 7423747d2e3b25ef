/*
 * Part of the stand-in for the Siemens phone API (see com.siemens.mp.lcdui.Form), on the system class
 * path ahead of MicroEmulator: MicroEmulator's Form takes key presses in a package-private method, which
 * only a class of this package can override. It offers each key to the Siemens Form first.
 * It also gives the Siemens Form what MicroEmulator 2.0.4's Form leaves out: soft keys that follow the
 * focus (at each repaint, with the focused item's commands as MIDP has it; see commandUIs); new
 * content after deleteAll() shown from the top with its first focusable item focused (MicroEmulator keeps
 * the old scroll position and focus index, so typing went to no field or a stale one); and a CustomItem
 * that takes the focus and LEFT/RIGHT through its traverse() (MicroEmulator never focuses one). When the
 * KeyDispatcher has used UP or DOWN, the focus moves to the previous or next item that takes it, wrapping
 * round: the program moves it with Display.setCurrentItem, which is empty in MicroEmulator 2.0.4. A form
 * that the program sets current again while on show keeps its focus: MicroEmulator shows it, then hides
 * it, which took the focus from its text field, and the first key typed went to set it again.
 */
package javax.microedition.lcdui;

import java.util.Vector;

import org.microemu.device.impl.ui.CommandManager;
import org.microemu.device.ui.CommandUI;

public abstract class DispatchingForm extends Form {

	protected DispatchingForm(String title) {
		super(title);
	}

	void keyPressed(int keyCode) {
		focusFirstItem(this);
		if (dispatchKey(keyCode)) {
			moveFocus(getGameAction(keyCode));
		} else if (focusItemIndex != -2) {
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

	/** A form set current again while on show is shown, then hidden: it keeps its focus. */
	void hideNotify() {
		if (!isShown()) {
			super.hideNotify();
		}
	}

	/** Each repaint, before MicroEmulator draws the soft keys below the screen: the content may be new. */
	int paintContent(Graphics g) {
		focusFirstItem(this);
		CommandManager.getInstance().updateCommands(commandUIs(this));
		return super.paintContent(g);
	}

	public void deleteAll() {
		if (focusItemIndex >= 0 && focusItemIndex < numOfItems) {
			unfocus();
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
	 * Called by the DisplayableImplUI stand-in when a screen has taken the display. A form with no focused
	 * item focuses its first item that takes the focus, as when it is first shown: MicroEmulator's Form
	 * focuses none when it had none in content shown before (About, Help) or holds only CustomItems.
	 */
	public static void shown(Displayable displayable) {
		if (displayable instanceof Form && ((Form) displayable).focusItemIndex == -1) {
			((Form) displayable).focusItemIndex = -2;
			focusFirstItem((Form) displayable);
		}
	}

	/**
	 * Focuses the first item that takes the focus, as MicroEmulator does when a form is shown; a CustomItem
	 * takes it too, as MIDP has it, and is told so by traverse(NONE).
	 */
	private static void focusFirstItem(Form form) {
		if (form.focusItemIndex == -2 && form.numOfItems > 0) {
			form.focusItemIndex = -1;
			for (int i = 0; i < form.numOfItems && form.focusItemIndex == -1; i++) {
				if (takesFocus(form.items[i])) {
					focus(form, i);
				}
			}
		}
	}

	/**
	 * After the KeyDispatcher has used UP or DOWN, focuses the previous or next item that takes the focus,
	 * wrapping round: where the program's Display.setCurrentItem puts it on a phone.
	 */
	private void moveFocus(int action) {
		if (focusItemIndex < 0 || (action != Canvas.UP && action != Canvas.DOWN)) {
			return;
		}
		int step = action == Canvas.DOWN ? 1 : numOfItems - 1;
		for (int i = (focusItemIndex + step) % numOfItems; i != focusItemIndex; i = (i + step) % numOfItems) {
			if (takesFocus(items[i])) {
				unfocus();
				focus(this, i);
				repaint();
				return;
			}
		}
	}

	private static boolean takesFocus(Item item) {
		return item.isFocusable() || item instanceof CustomItem;
	}

	private void unfocus() {
		items[focusItemIndex].setFocus(false);
		if (items[focusItemIndex] instanceof CustomItem) {
			((CustomItem) items[focusItemIndex]).traverseOut();
		}
	}

	private static void focus(Form form, int index) {
		form.items[index].setFocus(true);
		form.focusItemIndex = index;
		if (form.items[index] instanceof CustomItem) {
			((CustomItem) form.items[index]).traverse(CustomItem.NONE, form.getWidth(), form.getHeight(), new int[4]);
		}
	}

	/**
	 * What the soft keys offer on a screen, for MicroEmulator's CommandManager: the screen's commands and, on a
	 * form, those of its focused item (Form.getCommands() adds them), in order of priority (the CommandManager
	 * loses a command that comes after one of a higher number). The DisplayableImplUI stand-in uses it too.
	 */
	public static Vector commandUIs(Displayable displayable) {
		Vector commands = displayable.getCommands();
		Vector commandUIs = new Vector();
		for (int i = 0; i < commands.size(); i++) {
			Command command = (Command) commands.elementAt(i);
			int index = commandUIs.size();
			while (index > 0 && ((CommandUI) commandUIs.elementAt(index - 1)).getCommand().getPriority()
					> command.getPriority()) {
				index--;
			}
			commandUIs.insertElementAt(command.ui, index);
		}
		return commandUIs;
	}
}
