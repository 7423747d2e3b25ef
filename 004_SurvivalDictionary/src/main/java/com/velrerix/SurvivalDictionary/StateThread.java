package com.velrerix.SurvivalDictionary;

/**
 * Class Description : 
 * Thread that advances the splash screen states every 20 milliseconds.
 */

public class StateThread extends com.velrerix.framework.StateThread {

	/*
	 * Private instance variable Description : 
	 * game-> instance of main class SurvivalDictionary
	 */
	private SurvivalDictionary game = null;

	public static byte pendingState = 0;

	/*
	 * Creates new object of StateThread and starts it.
	 * 
	 * @param game the main class object
	 */
	public StateThread(SurvivalDictionary game) {

		this.game = game;

		start();

	}

	/**
	 * Calls game.initialize() and sets state 4 when it returns 0, else
	 * state 5.
	 * 
	 * @throws Exception 
	 */
	private void chooseNextState() throws Exception {

		lastStatus = game.initialize();

		if (lastStatus == 0)

			changeState((byte) 4);

		else

			changeState((byte) 5);
	}

	/*
	 * This method comes from the Runnable interface
	 */

	public void run()  {

		try {
			while (SurvivalDictionary.screenState > -31) {

				// Polls every 20 ms until screenState drops to -31 or lower. Any exception ends
				// the thread without a message.
				Thread.sleep(20);

				waitWhileIdle();

				switch (SurvivalDictionary.screenState)
				{

				case 25:
				case 27:
				case 29:
					// chooseNextState runs only when changeState(1) returns true. Its result
					// leaves state 4 or 5 for the splash handlers.
					if (changeState((byte) 1))

						try {
							chooseNextState();
						} catch (Exception ex) {
							// a load that breaks off is a failed load
							changeState((byte) 5);
						}

					break;

				}
			}
		} catch (Exception ex) {
		}
	}
}
