package com.velrerix.SurvivalDictionary;

import com.velrerix.framework.StateThread;

/**
 * Polls the screen state and loads the dictionary resources when the state reaches a loading
 * value.
 */
public class UpdateThread extends StateThread {

    /**
     * The refrence of object SurvivalDictionary dictionary
     */
    private SurvivalDictionary dictionary = null;

    public static byte phase = 0;

    /**
     * Constructor
     *
     * @param dictionary the refrence of object SD
     */
    public UpdateThread(SurvivalDictionary dictionary) {
        super();

        this.dictionary = dictionary;
        // The thread starts only after dictionary is set, so run never sees it null.
        this.start();
    }

    /**
     * This method loads resources and changes to the dictionary state
     */
    private void checkDictionaryState() throws Exception {
        this.lastStatus = this.dictionary.loadResources();

        // Status 0 leads to state 4, and any other status to state 5.
        if (this.lastStatus == 0) {
            this.changeState((byte) 4);
        } else {
            this.changeState((byte) 5);
        }
    }

    /**
     * The method is processed inside this thread
     */
    public void run() {
        try {
            // runs until the screen state drops to the exit value
            while (SurvivalDictionary.appState > -31) {
                // Checks the state at most about 50 times a second.
                Thread.sleep(20);

                this.waitWhileIdle();

                switch (SurvivalDictionary.appState) {
                    // states in which the dictionary is loaded
                    case 25:
                    case 27:
                    case 29: {
                        // The load runs only if the change to state 1 succeeds.
                        if (this.changeState((byte) 1)) {
                            try {
                                this.checkDictionaryState();
                            } catch (Exception ex) {
                                // a load that breaks off is a failed load
                                this.changeState((byte) 5);
                            }
                        }
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            //ignored
        }
    }
}
