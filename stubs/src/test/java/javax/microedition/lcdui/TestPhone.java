package javax.microedition.lcdui;

import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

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

	/** Invokes the command of the screen on show (or of its focused item) that has this label. */
	public static void press(String label) {
		Displayable screen = current();
		Vector commands = screen.getCommands();
		for (int i = 0; i < commands.size(); i++) {
			Command command = (Command) commands.elementAt(i);
			if (label.equals(command.getLabel())) {
				MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().commandAction(command, screen);
				return;
			}
		}
		throw new AssertionError("no command \"" + label + "\" on:\n" + screenText());
	}

	/** Presses the key of a game action (Canvas.UP, FIRE, ...) on the screen on show. */
	public static void key(int gameAction) {
		current().keyPressed(Display.getKeyCode(gameAction));
	}

	/** Highlights a row of the list on show and presses FIRE on it. */
	public static void select(int row) {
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
