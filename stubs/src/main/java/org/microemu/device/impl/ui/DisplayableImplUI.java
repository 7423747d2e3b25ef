/*
 * Stand-in for MicroEmulator 2.0.4's org.microemu.device.impl.ui.DisplayableImplUI, on the system class path
 * ahead of MicroEmulator: the part of each screen that keeps its commands and hands them to the soft keys.
 * MicroEmulator's hands its CommandManager only the screen's own commands, so a plain MIDP Form never offers
 * its focused item's commands (004's Languages form showed no Save). This one hands over what the screen
 * offers as MIDP has it (DispatchingForm.commandUIs), each time the screen is shown or its commands change,
 * and gives a form shown without a focused item its first one (DispatchingForm.shown).
 */
package org.microemu.device.impl.ui;

import java.util.Vector;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DispatchingForm;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.ui.CommandUI;
import org.microemu.device.ui.DisplayableUI;

public class DisplayableImplUI implements DisplayableUI {

	private final Displayable displayable;

	private final Vector commands = new Vector();

	protected DisplayableImplUI(Displayable displayable) {
		this.displayable = displayable;
	}

	/** Adds a command once, after those of the same or a higher priority (a lower number). */
	public void addCommandUI(CommandUI command) {
		if (!commands.contains(command)) {
			int index = 0;
			while (index < commands.size() && ((CommandUI) commands.elementAt(index)).getCommand().getPriority()
					<= command.getCommand().getPriority()) {
				index++;
			}
			commands.insertElementAt(command, index);
			commandsChanged();
		}
	}

	public void removeCommandUI(CommandUI command) {
		commands.removeElement(command);
		commandsChanged();
	}

	public void setCommandListener(CommandListener listener) {
	}

	public void hideNotify() {
	}

	/** Called once the screen has taken the display. */
	public void showNotify() {
		DispatchingForm.shown(displayable);
		showCommands();
	}

	public void invalidate() {
	}

	/** The screen's own commands. */
	public Vector getCommandsUI() {
		return commands;
	}

	private void commandsChanged() {
		if (displayable.isShown()) {
			showCommands();
		}
	}

	private void showCommands() {
		CommandManager.getInstance().updateCommands(DispatchingForm.commandUIs(displayable));
		MIDletAccess access = MIDletBridge.getMIDletAccess();
		if (access != null && access.getDisplayAccess() != null) {
			access.getDisplayAccess().repaint();
		}
	}
}
