package com.velrerix.SurvivalDictionary;

import com.velrerix.framework.BaseThread;

public class UpdateThread extends BaseThread {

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
        this.start();
    }

    /**
     * This method loads resources and changes to the dictionary state
     */
    private void checkDictionaryState() throws Exception {
        this.status = this.dictionary.loadResources();

        if (this.status == 0) {
            this.handleState((byte) 4);
        } else {
            this.handleState((byte) 5);
        }
    }

    /**
     * The method is processed inside this thread
     */
    public void run() {
        try {
            // runs until the screen state drops to the exit value
            while (SurvivalDictionary.screenState > -31) {
                Thread.sleep(20);

                this.update();

                switch (SurvivalDictionary.screenState) {
                    // states in which the dictionary is loaded
                    case 25:
                    case 27:
                    case 29: {
                        if (this.handleState((byte) 1)) {
                            this.checkDictionaryState();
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
