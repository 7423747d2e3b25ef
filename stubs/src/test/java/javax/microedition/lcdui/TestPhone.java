package javax.microedition.lcdui;

import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.SoftButton;
import org.microemu.device.impl.ui.CommandManager;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Test helper: runs a MIDlet on MicroEmulator's headless device and works its screens as a user does,
 * with the soft-key commands and keys of the screen on show.
 */
public class TestPhone {

	private static MIDlet midlet;

	/**
	 * Starts the MIDlet on a phone with empty record stores and the locale of the property
	 * microedition.locale (en if unset); returns once its startApp() has run.
	 */
	public static MIDlet start(String midletClass) throws Exception {
		Field stores = RecordStore.class.getDeclaredField("stores");
		stores.setAccessible(true);
		((Hashtable) stores.get(null)).clear();
		if (System.getProperty("microedition.locale") == null) {
			System.setProperty("microedition.locale", "en");
		}
		Headless.main(new String[] { "--usesystemclassloader", midletClass });
		midlet = MIDletBridge.getCurrentMIDlet();
		return midlet;
	}

	public static Displayable current() {
		return Display.getDisplay(midlet).getCurrent();
	}

	/** Waits up to 20 s for a screen whose text holds the given text; returns the screen's text. */
	public static String waitFor(String text) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			String shown = screenText();
			if (shown.indexOf(text) >= 0) {
				return shown;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no screen shows \"" + text + "\"; on show:\n" + screenText());
	}

	/** Title and contents of the screen on show, a line each. */
	public static String screenText() {
		Displayable screen = current();
		if (screen == null) {
			return "";
		}
		StringBuffer text = new StringBuffer(String.valueOf(screen.getTitle()));
		if (screen instanceof List) {
			List list = (List) screen;
			for (int i = 0; i < list.size(); i++) {
				text.append('\n').append(list.getString(i));
			}
		} else if (screen instanceof Alert) {
			text.append('\n').append(((Alert) screen).getString());
		} else if (screen instanceof Form) {
			Form form = (Form) screen;
			for (int i = 0; i < form.size(); i++) {
				Item item = form.get(i);
				text.append('\n').append(item.getLabel() == null ? "" : item.getLabel());
				if (item instanceof StringItem) {
					text.append(((StringItem) item).getText());
				} else if (item instanceof TextField) {
					text.append(((TextField) item).getString());
				} else if (item instanceof ChoiceGroup) {
					ChoiceGroup group = (ChoiceGroup) item;
					for (int k = 0; k < group.size(); k++) {
						text.append(k == 0 ? " " : ", ").append(group.getString(k));
					}
				}
			}
		}
		return text.toString();
	}

	/**
	 * Presses the soft key that offers the command with this label, or the one that opens their menu and
	 * then the menu's row; waits up to 2 s for the soft keys to offer it.
	 */
	public static void press(String label) throws Exception {
		for (int i = 0; i < 20; i++, Thread.sleep(100)) {
			Vector buttons = DeviceFactory.getDevice().getSoftButtons();
			boolean menu = false;
			for (int k = 0; k < buttons.size(); k++) {
				Command command = ((SoftButton) buttons.elementAt(k)).getCommand();
				if (command != null && label.equals(command.getLabel())) {
					MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().commandAction(command, current());
					return;
				}
				menu |= command == CommandManager.CMD_MENU;
			}
			Field menuCommands = CommandManager.class.getDeclaredField("menuCommands");
			menuCommands.setAccessible(true);
			Vector rows = (Vector) menuCommands.get(CommandManager.getInstance());
			for (int row = 0; menu && row < rows.size(); row++) {
				if (label.equals(((Command) rows.elementAt(row)).getLabel())) {
					Displayable screen = current();
					CommandManager.getInstance().commandAction(CommandManager.CMD_MENU);
					while (current() == screen) {
						Thread.sleep(10);
					}
					select(row);
					return;
				}
			}
		}
		throw new AssertionError("the soft keys offer no \"" + label + "\" on:\n" + screenText());
	}

	/**
	 * Presses the key of a game action (Canvas.UP, FIRE, ...) on the screen on show, as the keypad does;
	 * returns once the phone has handled it and the repaint it asked for.
	 */
	public static void key(int gameAction) throws InterruptedException {
		MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(Display.getKeyCode(gameAction));
		settle();
	}

	/**
	 * Types letters on the keypad as the emulator's keyboard does, each through the phone's input method, once
	 * the phone has handled what it was doing (a user types on what is shown).
	 */
	public static void typeKeys(String letters) throws InterruptedException {
		settle();
		J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
		for (int i = 0; i < letters.length(); i++) {
			J2SEButton key = null;
			for (Object button : DeviceFactory.getDevice().getButtons()) {
				if (((J2SEButton) button).isChar(letters.charAt(i), InputMethod.INPUT_ABC_LOWER)) {
					key = (J2SEButton) button;
				}
			}
			input.buttonPressed(key, letters.charAt(i));
			input.buttonReleased(key, letters.charAt(i));
			settle();
		}
	}

	/** Waits until the phone has handled its events, then those they caused (a repaint). */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 2; i++) {
			CountDownLatch done = new CountDownLatch(1);
			Display.getDisplay(midlet).callSerially(done::countDown);
			done.await(5, TimeUnit.SECONDS);
		}
	}

	/** Highlights a row of the list on show and presses FIRE on it. */
	public static void select(int row) throws InterruptedException {
		((List) current()).setSelectedIndex(row, true);
		key(Canvas.FIRE);
	}

	/** Types into the text fields of the form on show, in order; null leaves a field as it is. */
	public static void type(String[] texts) {
		Form form = (Form) current();
		for (int i = 0, field = 0; i < form.size() && field < texts.length; i++) {
			if (form.get(i) instanceof TextField) {
				if (texts[field] != null) {
					((TextField) form.get(i)).setString(texts[field]);
				}
				field++;
			}
		}
	}
}
