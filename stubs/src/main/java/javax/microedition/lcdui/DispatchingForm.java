/*
 * Part of the stand-in for the Siemens phone API (see com.siemens.mp.lcdui.Form), on the system class
 * path ahead of MicroEmulator: MicroEmulator's Form takes key presses in a package-private method, which
 * only a class of this package can override. It offers each key to the Siemens Form first.
 */
package javax.microedition.lcdui;

public abstract class DispatchingForm extends Form {

	protected DispatchingForm(String title) {
		super(title);
	}

	void keyPressed(int keyCode) {
		if (!dispatchKey(keyCode)) {
			super.keyPressed(keyCode);
		}
	}

	/** Offers a key press; true if it was used. */
	protected abstract boolean dispatchKey(int keyCode);

	protected int getGameAction(int keyCode) {
		return Display.getGameAction(keyCode);
	}
}
