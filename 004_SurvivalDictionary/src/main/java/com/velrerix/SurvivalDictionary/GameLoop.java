/*
 * Background loop that, every 20 ms or so, checks the screen state and, for states 25, 27 and 29,
 * runs the game's initialization, moving to state 4 on a zero status and to 5 otherwise or when it
 * throws.
 */
package com.velrerix.SurvivalDictionary;

import com.velrerix.framework.StateThread;

public class GameLoop extends StateThread {

	private SurvivalDictionary game = null;
	public static byte lastAction = 0;

	public GameLoop(SurvivalDictionary owner) {
		this.game = owner;
		this.start();
	}

	private void refreshProgress() throws Exception {

		lastStatus = game.initialize();
		if (lastStatus == 0) {
			changeState((byte) 4);
		} else {

			changeState((byte) 5);
		}

	}

	public void run() {

		try {
			// The loop ends once screenState falls to -31 or below; any other exception ends it
			// silently.
			while (SurvivalDictionary.screenState > -31) {

				Thread.sleep(20);

				waitWhileIdle();

				switch (SurvivalDictionary.screenState) {

				case 25:
				case 27:
				case 29:
					if (changeState((byte) 1)) {
						try {
							refreshProgress();
						} catch (Exception ex) {
							// a load that breaks off is a failed load
							changeState((byte) 5);
						}
					}
					break;
				}

			}

		} catch (Exception ex) {
		}

	}

}
