package com.velrerix.SurvivalDictionary;

import com.velrerix.framework.StateMachine;

/**
 * Class Description : 
 * Thread that advances the splash screen states every 20 milliseconds.
 */

public class StateThread extends StateMachine {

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

		initResult = game.initialize();

		if (initResult == 0)

			setState((byte) 4);

		else

			setState((byte) 5);
	}

	/*
	 * This method comes from the Runnable interface
	 */

	public void run()  {

		try {
			while (SurvivalDictionary.screenState > -31) {

				Thread.sleep(20);

				tick();

				switch (SurvivalDictionary.screenState)
				{

				case 25:
				case 27:
				case 29:
					if (setState((byte) 1))

						chooseNextState();

					break;

				}
			}
		} catch (Exception ex) {
		}
	}
}
