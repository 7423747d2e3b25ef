/*
 * Runs a phrasebook MIDlet whose screens are driven by one shared byte, screenState, in a
 * request-and-acknowledge pattern. Command handlers on the UI thread move an even waiting state to
 * an odd show state. The worker thread in run then sees the odd state, builds that screen through
 * showScreen or showAlert, and advances it to the next even state, where the following command is
 * awaited; states 85 and 86 instead load saved phrases and then move to the list or view states.
 * Every move goes through setStateIfMatches, a synchronized compare-and-set, so a handler acts
 * only if the state it expects is still current. initialize opens PhraseStore, reads the
 * preference flags, reads 51 interface strings for each of six languages, creates the commands and
 * calls buildScreens, while states 24 to 30 are handed to SplashCanvas. The lists and the two
 * forms are static and reused by many screens, so transitions strip commands with clearCommands
 * before the next screen adds its own.
 */
package com.velrerix.SurvivalDictionary;

import java.io.DataInputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Spacer;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStoreFullException;

import com.velrerix.framework.utils.TextResources;

/**
 * Serves as the worker thread body (run), the screen command listener and the item command
 * listener, so every user action and every screen build passes through this one object and the
 * static state it holds.
 */
public class SurvivalDictionary extends MIDlet implements Runnable,
        CommandListener, ItemCommandListener {

    /**
     * Points at one of the six per-language arrays, chosen by applyLanguage from sourceLanguage;
     * it shares that array rather than copying it, and the first applyLanguage replaces the empty
     * array created here. Screens read slots 1 to 6 as per-language field labels and slots such as
     * 9, 30, 31, 37, 38 and 40 to 46 as titles and message texts.
     */
    public static String[] currentStrings = new String[51];
    /**
     * Replaced wholesale by the array getNumberStrings returns, so the returned length, not 30,
     * decides how many rows the number list gets.
     */
    private static String[] numberLines = new String[30];
    /**
     * Replaced by the array getColourStrings returns; its length must stay within
     * colorImages.length + 1 because each line after the first takes an icon.
     */
    private static String[] colourLines = new String[12];
    /**
     * Stop value: run keeps looping only while screenState is greater than this, so destroyApp
     * sets it to end the worker, and the constructor must leave it before starting that thread.
     */
    public static final byte STATE_INITIAL = -31;
    /**
     * First splash state; run hands states 24 to 30 to SplashCanvas, and startApp restarts the
     * startup tune when the MIDlet resumes in that range.
     */
    public static final byte STATE_ALLOW_LOAD = 24;
    /**
     * Written by the UI thread through commandAction and by the worker thread in run; volatile
     * makes each write visible to the other thread, and the only assignment after the initializer
     * is inside setStateIfMatches. Odd values from 31 to 83 ask run to build a screen; the next
     * even value means that screen is shown and waiting for a command.
     */
    public static volatile byte screenState = STATE_INITIAL;
    /**
     * Pause in milliseconds after each unpaused pass of run; run resets it to 20 on entry.
     */
    public static int sleepMillis = 20;
    /**
     * Time of the last successful state change, written through markStartTime by setStateIfMatches
     * and read by elapsedMillis.
     */
    public static long startTime;
    /**
     * Count of saved phrases taken when the phrasebook row is picked; a count above zero leads to
     * the list load (85), zero to the empty-phrasebook message (53).
     */
    private static int phraseCount;
    /**
     * savedList row last acted on; it indexes phraseStore.recordIds and is the row passed to
     * deleteSavedPhrase.
     */
    private static int selectedRow;
    /**
     * When true, the next editor build (state 63) fills its fields from savedEdits instead of
     * currentPhrase; showScreen clears it right after that build, so it affects one build.
     */
    private static boolean editing = false;
    /**
     * About-screen logo; buildScreens replaces it with an immutable copy that carries the version
     * text.
     */
    private static Image logoImage;
    /**
     * Mutable image the logo and version text are drawn onto before the copy back into logoImage.
     */
    private static Image logoWithVersion;
    private Graphics logoGraphics;
    /**
     * Icons for the category list: slots 0 to 9 go with the ten category names, slot 10 with the
     * personal phrasebook row.
     */
    public Image[] iconImages = new Image[11];
    private Image[] colorImages = new Image[11];
    /**
     * Fields of the new-phrase form (state 55), one per language: entryField1 to entryField3 hold
     * language indexes 0 to 2, entryField5 index 3, entryField6 index 4 and entryField4 index 5.
     * That is why they are appended and read in the order 1, 2, 3, 5, 6, 4.
     */
    private TextField entryField1;
    private TextField entryField2;
    private TextField entryField3;
    private TextField entryField5;
    private TextField entryField4;
    private TextField entryField6;
    /**
     * Fields of the phrase editor (state 63), with the same language-index pairing as the entry
     * fields: editField5 is index 3, editField6 index 4 and editField4 index 5.
     */
    private TextField editField1;
    private TextField editField2;
    private TextField editField3;
    private TextField editField5;
    private TextField editField4;
    private TextField editField6;
    /**
     * Untrimmed editor texts in language-index order, kept while a message screen covers the
     * editor so it can be rebuilt with what the user had typed.
     */
    private static String[] savedEdits = new String[6];
    /**
     * Each language array is filled in initialize with 51 strings read in file order;
     * applyLanguage points currentStrings at one of them.
     */
    private static final String[] englishStrings = new String[51];
    private static final String[] germanStrings = new String[51];
    private static final String[] frenchStrings = new String[51];
    private static final String[] russianStrings = new String[51];
    private static final String[] italianStrings = new String[51];
    private static final String[] spanishStrings = new String[51];
    /**
     * Screen code written by showScreen as it builds a screen. The yesCommand and saveEditCommand
     * branches test it instead of screenState, and languagesCommand copies it into returnScreen.
     * Screens without a named constant use the literal codes 18 to 22.
     */
    private byte currentScreen = -1;
    /**
     * These are values for currentScreen, returnScreen and listMode, not screenState numbers;
     * SCREEN_CATEGORY (1), for instance, is built in state 31.
     */
    private static final byte SCREEN_CATEGORY = 1;
    private static final byte SCREEN_SETTINGS = 2;
    private static final byte SCREEN_SOUND = 3;
    private static final byte SCREEN_CREDITS = 4;
    private static final byte SCREEN_LANGUAGE = 5;
    private static final byte SCREEN_PICKLANG = 6;
    private static final byte SCREEN_BOOK = 7;
    private static final byte SCREEN_PICKTO = 8;
    private static final byte SCREEN_FINAL = 9;
    private static final byte SCREEN_SORTED = 10;
    private static final byte SCREEN_RELATED = 11;
    private static final byte SCREEN_SAVED = 12;
    private static final byte SCREEN_INPUT_FORM_VIEW = 13;
    private static final byte SCREEN_SAVED_LIST = 14;
    private static final byte SCREEN_SAVED_EDIT = 15;
    private static final byte SCREEN_SAVED_FORM = 16;
    private static final byte SCREEN_SAVED_PHRASE_EDITOR = 17;

    /**
     * Category row reselected whenever the category list is rebuilt, so coming back from a
     * category lands on the same row.
     */
    private static byte lastCategory = 0;
    /**
     * savedList row used when an edit is saved (updateSavedPhrase and savedList.set); after a
     * single delete it steps back one row but never below 0.
     */
    private static int phraseIndex = 0;
    /**
     * Tells the language picker which choice to write back to: 1 for the source choice, 2 for the
     * target choice.
     */
    private byte pickTarget = -1;
    /**
     * Row picked on the category list: 0 to 9 are phrase categories and 10 is the personal
     * phrasebook.
     */
    private byte categoryIndex = 0;
    /**
     * Phrase row within the current category. It survives a visit to the book page, so the phrase
     * list reselects it on return, and picking a category resets it to 0.
     */
    private byte itemIndex = 0;
    /**
     * Screen that cancel or apply on the language form and OK on a message screen lead back to; it
     * is set by the screen builders or copied from currentScreen.
     */
    private byte returnScreen = -1;
    /**
     * Tells editor cancel and editor save whether editing began on the saved list
     * (SCREEN_SAVED_LIST) or on a phrase view (SCREEN_SAVED_EDIT), and so where to go afterwards.
     */
    private byte listMode = -1;

    // Preference flags loaded from record store.
    private byte soundEnabled = 0;
    /**
     * PhraseStore flag slots are 0 sound, 1 music, 2 source language and 3 target language; these
     * initial values stay whenever a slot cannot be read.
     */
    private byte musicEnabled = 0;
    /**
     * Language index 0 to 5, in the order shared by the choice groups, languageList,
     * getLanguageName, applyLanguage and the six phrase fields.
     */
    private byte sourceLanguage = 0;
    private byte targetLanguage = 1;

    /**
     * One form reused by the settings, help, about, language, book, entry, view and help-text
     * screens; each builder empties it, and the command that leaves a screen strips the shared
     * commands with clearCommands.
     */
    private static Form mainForm = new Form(null);
    /**
     * Second shared form, used for confirmations, notices and the phrase editor.
     */
    private static Form messageForm = new Form(null);
    private static StringItem messageText;
    /**
     * 10 by 10 gap placed above short texts.
     */
    private static final Spacer smallSpacer = new Spacer(10, 10);
    /**
     * 220 by 100 gap that pushes message text down on confirmation and notice screens.
     */
    private static final Spacer bigSpacer = new Spacer(220, 100);
    /**
     * Source phrase of the book page; layout 512 is set on it in showScreen so each phrase sits on
     * its own line.
     */
    private static final StringItem sourceItem = new StringItem(null, null);
    private static final StringItem targetItem = new StringItem(null, null);
    /**
     * Type 1 is EXCLUSIVE; the two choices hold the six language names, and applying the language
     * form stores their selected rows as sourceLanguage and targetLanguage.
     */
    private static final ChoiceGroup sourceLanguageChoice = new ChoiceGroup("", 1);
    private static final ChoiceGroup targetLanguageChoice = new ChoiceGroup("", 1);
    /**
     * Type 3 is IMPLICIT, so choosing a row fires List.SELECT_COMMAND into commandAction.
     */
    private static final List categoryList = new List(null, 3);
    private static List phraseList = new List(null, 3);
    private static List detailList = new List(null, 3);
    private static List relatedList = new List(null, 3);
    private static final List languageList = new List(null, 3);
    /**
     * Type 4 is POPUP; row 0 stands for on (flag 1) and row 1 for off (flag 0).
     */
    private static final ChoiceGroup soundChoice = new ChoiceGroup(null, 4);
    private static final ChoiceGroup musicChoice = new ChoiceGroup(null, 4);
    /**
     * Rebuilt in state 85; saving a new phrase sets it to null so that state 85 creates a fresh
     * list.
     */
    private static List savedList = new List(null, 3);
    /**
     * The six labelled texts of the phrase view, paired with languages through the same 1, 2, 3,
     * 5, 6, 4 order as the text fields.
     */
    private static final StringItem detailItem1 = new StringItem(null, null);
    private static final StringItem detailItem2 = new StringItem(null, null);
    private static final StringItem detailItem3 = new StringItem(null, null);
    private static final StringItem detailItem4 = new StringItem(null, null);
    private static final StringItem detailItem5 = new StringItem(null, null);
    private static final StringItem detailItem6 = new StringItem(null, null);
    private static StringItem sourceNameText;
    private static StringItem targetNameText;
    private static StringItem statusItem;
    /**
     * Commands are created in initialize; commandAction compares by object identity, so each field
     * must keep the very object that was added to the screens.
     */
    private static Command backCommand;
    private static Command cancelCommand;
    private static Command okCommand;
    private static Command helpCommand;
    private static Command settingsCommand;
    private static Command aboutUsCommand;
    private static Command quitCommand;
    private static Command quitAltCommand;
    private static Command languagesCommand;
    private static Command openPhraseCommand;
    private static Command applyCommand;
    private static Command changeItemCommand;
    private static Command noCommand;
    private static Command yesCommand;
    private static Command newPhraseCommand;
    private static Command selectCommand;
    private static Command modifyCommand;
    private static Command deleteItemCommand;
    private static Command deleteAllCommand;
    private static Command saveEditCommand;
    private static Command phrasebookHelpCommand;
    private static byte pendingState = 0;
    /**
     * Created once in initialize and kept for later calls; it supplies the flags, phrase texts,
     * menu names and saved-phrase records.
     */
    private static PhraseStore phraseStore;
    /**
     * Handles the splash states 24 to 30 on behalf of run; initialize checks whether it is shown
     * to decide about the startup tune.
     */
    public SplashCanvas screenController;
    private static Display display;
    /**
     * Screen handed to clearCommands when the language picker is opened or the language form is
     * applied.
     */
    private static Displayable savedScreen;
    /**
     * Number of rows shown for the current category, set per category in showScreen.
     */
    private byte phraseCountLimit;
    /**
     * Static counter shared by the string-reading and list-building loops; a byte is wide enough
     * because no loop using it passes 51.
     */
    private static byte loopIndex = -1;
    public String[] categoryNames = new String[10];
    /**
     * Phrase texts of the current category in the source language; 27 matches the largest
     * category, and rows 16 and 17 of category 0 also title the number and colour lists.
     */
    private static String[] phraseLabels = new String[27];
    /**
     * Saved phrases in the source language, sorted in place by showSortedPhrases; 50 matches the
     * cap that newPhraseCommand enforces.
     */
    private static String[] sortedPhrases = new String[50];
    /**
     * One saved phrase in language-index order, filled from the store or, on an editor save, from
     * the edit fields.
     */
    private static String[] currentPhrase = new String[6];
    /**
     * Streams over the six language files, used only while initialize reads them.
     */
    DataInputStream enStream = null;
    DataInputStream deStream = null;
    DataInputStream frStream = null;
    DataInputStream ruStream = null;
    DataInputStream itStream = null;
    DataInputStream esStream = null;
    /**
     * Thread that executes run; destroyApp joins it.
     */
    Thread worker;
    StateThread loader;
    Font boldSmallFont;
    Font proportionalFont;
    Font plainFont;
    private static String appVersion;
    /**
     * While true, run only sleeps; pauseApp and initialize set it and startApp clears it.
     */
    private volatile boolean paused = false;
    /**
     * Startup tune player, closed by pauseApp and destroyApp.
     */
    Player musicPlayer;
    /**
     * Marks that music should come back after a pause; pauseApp and initialize set it and startApp
     * clears it.
     */
    private boolean resumeMusic = false;
    private TextResources utilities;

    /**
     * Sets up the splash state, display, state thread and splash controller, then starts the
     * worker thread that runs the screen state machine.
     */
    public SurvivalDictionary() {
        // Leaves STATE_INITIAL before the worker starts; otherwise the loop condition in run would
        // fail on its first check and the thread would end at once.
        setStateIfMatches(STATE_ALLOW_LOAD, STATE_INITIAL);
        this.loader = new StateThread(this);
        display = Display.getDisplay(this);
        this.screenController = new SplashCanvas(this);
        this.worker = new Thread(this);
        this.worker.start();
    }

    /**
     * Returns 0 when everything loaded and -7 when the phrase store cannot be created, after
     * showing alert 28. It returns -4 when a language file or an image cannot be read; on a
     * language-file failure no command but okCommand exists yet.
     */
    public byte initialize() {
        this.utilities = TextResources.getInstance();
        // Created before anything else because showAlert adds okCommand to the store-failure alert
        // just below.
        okCommand = new Command(TextResources.get(7), Command.OK, 1);
        // The store and the four preference flags are set up only on the first call; later calls
        // reuse them.
        if (phraseStore == null) {
            try {
                phraseStore = new PhraseStore(this);
            } catch (Exception exception) {
                showAlert((byte) 28);
                return (byte) -7;
            }
            try {
                // A failing read jumps straight to the catch, so flags read before it keep their
                // stored values and the rest keep their field defaults.
                soundEnabled = phraseStore.readFlag((byte) 0);
                musicEnabled = phraseStore.readFlag((byte) 1);
                sourceLanguage = phraseStore.readFlag((byte) 2);
                targetLanguage = phraseStore.readFlag((byte) 3);
            } catch (Exception exception3) {
                // Keep the default preferences when they cannot be read.
            }
        }
        phraseStore.loadLanguages();

        try {

            this.enStream = new DataInputStream((getClass().getResourceAsStream("/res/application/en-US.lng")));
            this.deStream = new DataInputStream((getClass().getResourceAsStream("/res/application/de-DE.lng")));
            this.frStream = new DataInputStream((getClass().getResourceAsStream("/res/application/fr-FR.lng")));
            this.ruStream = new DataInputStream((getClass().getResourceAsStream("/res/application/ru-RU.lng")));
            this.itStream = new DataInputStream((getClass().getResourceAsStream("/res/application/it-IT.lng")));
            this.esStream = new DataInputStream((getClass().getResourceAsStream("/res/application/es-ES.lng")));
            // Reads the six files in lockstep, one string per language per pass. Each file needs
            // at least 51 UTF entries; a shorter or missing one throws, and the method returns -4.
            for (loopIndex = 0; loopIndex < 51; ++loopIndex) {
                englishStrings[loopIndex] = this.enStream.readUTF();
                germanStrings[loopIndex] = this.deStream.readUTF();
                frenchStrings[loopIndex] = this.frStream.readUTF();
                russianStrings[loopIndex] = this.ruStream.readUTF();
                italianStrings[loopIndex] = this.itStream.readUTF();
                spanishStrings[loopIndex] = this.esStream.readUTF();
            }
            this.enStream.close();
            this.deStream.close();
            this.frStream.close();
            this.ruStream.close();
            this.itStream.close();
            this.esStream.close();
            // Chooses currentStrings only after all six arrays are filled, using the
            // sourceLanguage read from the store above.
            applyLanguage();
        } catch (Exception exception4) {
            return -4;
        }

        // Priority numbers order commands of the same type in menus; the BACK, EXIT, OK and ITEM
        // types let the device place them on soft keys or item menus.
        backCommand = new Command(TextResources.get(45), Command.BACK, 1);
        cancelCommand = new Command(TextResources.get(48), Command.BACK, 1);
        settingsCommand = new Command(TextResources.get(10), Command.SCREEN, 3);
        helpCommand = new Command(TextResources.get(9), Command.SCREEN, 4);
        aboutUsCommand = new Command(TextResources.get(11), Command.SCREEN, 5);
        quitCommand = new Command(TextResources.get(12), Command.EXIT, 6);
        // Same label as quitCommand but a separate object; both lead to the exit confirmation
        // (47).
        quitAltCommand = new Command(TextResources.get(12), Command.EXIT, 6);
        languagesCommand = new Command(TextResources.get(13), Command.SCREEN, 2);
        openPhraseCommand = new Command(TextResources.get(14), Command.SCREEN, 1);
        applyCommand = new Command(TextResources.get(15), Command.SCREEN, 5);
        changeItemCommand = new Command(TextResources.get(16), Command.ITEM, 1);
        noCommand = new Command(TextResources.get(18), Command.BACK, 1);
        yesCommand = new Command(TextResources.get(17), Command.OK, 1);
        // Replaces the OK-typed command made at the top with a SCREEN-typed one; from here on,
        // commandAction's OK branch compares against this object.
        okCommand = new Command(TextResources.get(7), Command.SCREEN, 1);
        selectCommand = new Command(TextResources.get(33), Command.SCREEN, 1);
        newPhraseCommand = new Command(TextResources.get(32), Command.SCREEN, 1);
        modifyCommand = new Command(TextResources.get(34), Command.SCREEN, 2);
        deleteItemCommand = new Command(TextResources.get(35), Command.SCREEN, 3);
        deleteAllCommand = new Command(TextResources.get(47), Command.SCREEN, 4);
        // Same label as applyCommand but a separate object, so commandAction can tell saving a
        // phrase from applying settings.
        saveEditCommand = new Command(TextResources.get(15), Command.SCREEN, 1);
        phrasebookHelpCommand = new Command(TextResources.get(9), Command.SCREEN, 5);

        // The result of loading images and building controls becomes the method's own result.
        byte result = buildScreens();
        // If the splash canvas is on screen the tune starts now. Otherwise the MIDlet is not in
        // front, so the worker is paused and, when sound is on, music is marked for later.
        if (screenController
                .isShown()) {
            playStartupMusic();
        } else {
            if (soundEnabled == 1) {
                resumeMusic = true;
            }
            setPaused(true);
        }
        return result;
    }

    public StateThread getLoader() {
        return this.loader;
    }

    /**
     * Resuming during a splash state restarts the startup tune, since pauseApp closed the player.
     */
    public void startApp() {
        if (paused) {
            switch (screenState) {
                default:
                    break;
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                    playStartupMusic();
                    break;
            }
        }
        resumeMusic = false;
        setPaused(false);
        // Face 0 is system, style 1 bold and size 8 small; face 64 is proportional; all zeros give
        // the plain medium system font.
        boldSmallFont = Font.getFont(0, 1, 8);
        proportionalFont = Font.getFont(64, 0, 0);
        plainFont = Font.getFont(0, 0, 0);
        // buildScreens stamps this value onto the about logo.
        appVersion = getAppProperty("MIDlet-Version");
    }

    /**
     * Loads the icons and the logo, stamps the version onto the logo, then fills the shared choice
     * groups, the language list and the text fields. It returns -4 before touching any control if
     * an image cannot be read, else 0.
     */
    public byte buildScreens() {
        try {
            iconImages[0] = Image.createImage("/res/images/icons/Oftenheardandsaid.png");
            iconImages[1] = Image.createImage("/res/images/icons/introducingyourself.png");
            iconImages[2] = Image.createImage("/res/images/icons/DateandTime.png");
            iconImages[3] = Image.createImage("/res/images/icons/Ontheway.png");
            iconImages[4] = Image.createImage("/res/images/icons/Hotel.png");
            iconImages[5] = Image.createImage("/res/images/icons/restaurant.png");
            iconImages[6] = Image.createImage("/res/images/icons/Places-of-interest.png");
            iconImages[7] = Image.createImage("/res/images/icons/Shoppingmoney.png");
            iconImages[8] = Image.createImage("/res/images/icons/Officecommunication.png");
            iconImages[9] = Image.createImage("/res/images/icons/General-assistance.png");
            iconImages[10] = Image.createImage("/res/images/icons/personalphrasebook.png");

            colorImages[0] = Image.createImage("/res/images/icons/blue.png");
            colorImages[1] = Image.createImage("/res/images/icons/green.png");
            colorImages[2] = Image.createImage("/res/images/icons/orange.png");
            colorImages[3] = Image.createImage("/res/images/icons/red.png");
            colorImages[4] = Image.createImage("/res/images/icons/yellow.png");
            colorImages[5] = Image.createImage("/res/images/icons/black.png");
            colorImages[6] = Image.createImage("/res/images/icons/purple.png");
            colorImages[7] = Image.createImage("/res/images/icons/pink.png");
            colorImages[8] = Image.createImage("/res/images/icons/white.png");
            colorImages[9] = Image.createImage("/res/images/icons/brown.png");
            colorImages[10] = Image.createImage("/res/images/icons/grey.png");

            logoImage = Image.createImage("/res/images/logos/AboutUs.png");

            // Two pixels narrower than the logo, so the logo's right edge is cut when drawn at the
            // top-left corner (anchor 20 is TOP|LEFT).
            logoWithVersion = Image.createImage(logoImage.getWidth() - 2, logoImage.getHeight());

            logoGraphics = logoWithVersion.getGraphics();
            logoGraphics.drawImage(logoImage, 0, 0, 20);
            logoGraphics.setColor(0, 0, 255);
            logoGraphics.setFont(Font.getFont(0, 1, 8));
            // Anchor 36 is BOTTOM|LEFT: the text ends 10 pixels above the bottom edge and starts
            // 40 pixels left of the centre, so a 200-pixel-wide logo gets x = 60.
            logoGraphics.drawString(new StringBuffer().append("Ver. ").append(appVersion).toString(), logoImage.getWidth() / 2 - 40, logoImage.getHeight() - 10, 36);
            // Immutable copy of the composite, which the about form shows.
            logoImage = Image.createImage(logoWithVersion);
        } catch (Exception exception1) {
            return -4;
        }
        soundChoice.setLabel(TextResources.get(19));
        soundChoice.append(TextResources.get(49), null);
        soundChoice.append(TextResources.get(50), null);
        musicChoice.setLabel(TextResources.get(20));
        musicChoice.append(TextResources.get(49), null);
        musicChoice.append(TextResources.get(50), null);
        // Row 0 means on and row 1 off, matching the stored flag values 1 and 0.
        if (soundEnabled == 1) {
            soundChoice.setSelectedIndex(0, true);
        } else {
            soundChoice.setSelectedIndex(1, true);
        }
        if (musicEnabled == 1) {
            musicChoice.setSelectedIndex(0, true);
        } else {
            musicChoice.setSelectedIndex(1, true);
        }
        // Rows use names 1, 2, 3, 5, 6, 4, so row n is language index n; three spaces and a
        // newline pad each row.
        languageList.append(new StringBuffer().append("   ").append(TextResources.get(1)).append('\n').toString(), null);
        languageList.append(new StringBuffer().append("   ").append(TextResources.get(2)).append('\n').toString(), null);
        languageList.append(new StringBuffer().append("   ").append(TextResources.get(3)).append('\n').toString(), null);
        languageList.append(new StringBuffer().append("   ").append(TextResources.get(5)).append('\n').toString(), null);
        languageList.append(new StringBuffer().append("   ").append(TextResources.get(6)).append('\n').toString(), null);
        languageList.append(new StringBuffer().append("   ").append(TextResources.get(4)).append('\n').toString(), null);
        languageList.addCommand(backCommand);
        // Same name order as languageList, so selecting row n means language index n in both
        // choices.
        sourceLanguageChoice.setLabel(TextResources.get(21));
        sourceLanguageChoice.append(TextResources.get(1), null);
        sourceLanguageChoice.append(TextResources.get(2), null);
        sourceLanguageChoice.append(TextResources.get(3), null);
        sourceLanguageChoice.append(TextResources.get(5), null);
        sourceLanguageChoice.append(TextResources.get(6), null);
        sourceLanguageChoice.append(TextResources.get(4), null);
        targetLanguageChoice.setLabel(TextResources.get(22));
        targetLanguageChoice.append(TextResources.get(1), null);
        targetLanguageChoice.append(TextResources.get(2), null);
        targetLanguageChoice.append(TextResources.get(3), null);
        targetLanguageChoice.append(TextResources.get(5), null);
        targetLanguageChoice.append(TextResources.get(6), null);
        targetLanguageChoice.append(TextResources.get(4), null);
        sourceNameText = new StringItem(null, null);
        targetNameText = new StringItem(null, null);
        statusItem = new StringItem(null, null);
        messageText = new StringItem(null, null);
        // Each field holds up to 150 characters; constraint 0 accepts any text.
        editField1 = new TextField(null, "", 150, 0);
        editField2 = new TextField(null, "", 150, 0);
        editField3 = new TextField(null, "", 150, 0);
        editField4 = new TextField(null, "", 150, 0);
        editField5 = new TextField(null, "", 150, 0);
        editField6 = new TextField(null, "", 150, 0);
        entryField1 = new TextField(null, "", 150, 0);
        entryField2 = new TextField(null, "", 150, 0);
        entryField3 = new TextField(null, "", 150, 0);
        entryField4 = new TextField(null, "", 150, 0);
        entryField5 = new TextField(null, "", 150, 0);
        entryField6 = new TextField(null, "", 150, 0);
        // mainForm starts with backCommand; screens that need other commands remove it.
        mainForm.addCommand(backCommand);
        phraseList.addCommand(languagesCommand);
        phraseList.addCommand(openPhraseCommand);
        // Category titles in the source language; the category list and the phrase and book titles
        // read the first ten.
        this.categoryNames = phraseStore.getMenuItems(sourceLanguage);
        return 0;
    }

    /**
     * Plays the startup MIDI only when soundEnabled is 1, at volume level 100. Any exception, for
     * instance a device without MIDI playback, is swallowed, so the caller carries on without
     * sound.
     */
    public void playStartupMusic() {
        try {
            if (soundEnabled == 1) {
                musicPlayer = Manager.createPlayer(getClass().getResourceAsStream("/res/audio/startup.mid"), "audio/midi");
                musicPlayer.realize();
                musicPlayer.prefetch();
                ((VolumeControl) musicPlayer.getControl("VolumeControl")).setLevel((int) 100);
                musicPlayer.start();
            }
        } catch (Exception exception) {
        }
    }

    /**
     * State 400 is Player.STARTED, so a playing tune sets resumeMusic. The player is then closed
     * and the worker loop paused.
     */
    public void pauseApp() {
        if (musicPlayer != null) {
            if (musicPlayer.getState() == 400) {
                resumeMusic = true;
            }
            musicPlayer.close();
        }
        setPaused(true);
    }

    /**
     * Closes the player and clears paused. It then forces screenState to STATE_INITIAL and waits
     * for run to notice and return.
     */
    public void destroyApp(boolean unconditional) {
        try {
            if (musicPlayer != null) {
                musicPlayer.close();
            }
            setPaused(false);
            // Passing the current state as the expected one makes the move succeed unless the
            // other thread changes the state in between.
            setStateIfMatches(STATE_INITIAL, screenState);
            if (worker != null) {
                // join returns once run leaves its loop, which happens at its next condition check
                // after the state change.
                worker.join();
            }
        } catch (InterruptedException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Stops the worker first, then tells the platform the MIDlet has ended.
     */
    public void exitApp() {
        destroyApp(true);
        notifyDestroyed();
    }

    /**
     * Worker loop: each pass handles the current screenState, then sleeps. Waiting states have no
     * case and only sleep, so a screen is built when a show state is requested.
     */
    public void run() {

        SurvivalDictionary.sleepMillis = 20;
        while (screenState > STATE_INITIAL) {
            try {
                // While paused no screen is built, but the loop still rechecks its condition every
                // 20 ms, so destroyApp can end it.
                if (paused) {
                    Thread.sleep((long) 20);
                } else {
                    // Each show case builds its screen and then moves n to n + 1; if a command has
                    // already moved the state, the compare-and-set fails and the newer request is
                    // kept.
                    switch (screenState) {
                        case 24: {
                            screenController.showLoadingStep();
                            break;
                        }
                        case 25: {
                            screenController.handleFirstLogo();
                            break;
                        }
                        case 26: {
                            screenController.handleSecondLogo();
                            break;
                        }
                        case 27: {
                            screenController.handleThirdLogo();
                            break;
                        }
                        case 28: {
                            screenController.handleFourthLogo();
                            break;
                        }
                        case 29: {
                            screenController.handleFifthLogo();
                            break;
                        }
                        case 30: {
                            screenController.handleSixthLogo();
                            break;
                        }
                        // Example: a category pick moves 32 to 39; case 39 builds the phrase list
                        // and moves 39 to 40, where commandAction waits for the next choice.
                        case 31: {
                            showScreen(1);
                            setStateIfMatches((byte) 32, (byte) 31);
                            break;
                        }
                        case 33: {
                            showScreen(2);
                            setStateIfMatches((byte) 34, (byte) 33);
                            break;
                        }
                        case 35: {
                            showScreen(3);
                            setStateIfMatches((byte) 36, (byte) 35);
                            break;
                        }
                        case 37: {
                            showScreen(4);
                            setStateIfMatches((byte) 38, (byte) 37);
                            break;
                        }
                        case 39: {
                            showScreen(5);
                            setStateIfMatches((byte) 40, (byte) 39);
                            break;
                        }
                        case 41: {
                            showScreen(6);
                            setStateIfMatches((byte) 42, (byte) 41);
                            break;
                        }
                        case 43: {
                            showScreen(7);
                            setStateIfMatches((byte) 44, (byte) 43);
                            break;
                        }
                        case 45: {
                            showScreen(8);
                            setStateIfMatches((byte) 46, (byte) 45);
                            break;
                        }
                        case 47: {
                            showScreen(9);
                            setStateIfMatches((byte) 48, (byte) 47);
                            break;
                        }
                        case 49: {
                            showScreen(10);
                            setStateIfMatches((byte) 50, (byte) 49);
                            break;
                        }
                        case 51: {
                            showScreen(11);
                            setStateIfMatches((byte) 52, (byte) 51);
                            break;
                        }
                        case 53: {
                            showScreen(12);
                            setStateIfMatches((byte) 54, (byte) 53);
                            break;
                        }
                        case 55: {
                            showScreen(13);
                            setStateIfMatches((byte) 56, (byte) 55);
                            break;
                        }
                        case 57: {
                            showScreen(14);
                            setStateIfMatches((byte) 58, (byte) 57);
                            break;
                        }
                        case 59: {
                            showScreen(15);
                            setStateIfMatches((byte) 60, (byte) 59);
                            break;
                        }
                        case 61: {
                            showScreen(16);
                            setStateIfMatches((byte) 62, (byte) 61);
                            break;
                        }
                        case 63: {
                            showScreen(17);
                            setStateIfMatches((byte) 64, (byte) 63);
                            break;
                        }
                        case 65: {
                            showScreen(18);
                            setStateIfMatches((byte) 66, (byte) 65);
                            break;
                        }
                        case 67: {
                            showScreen(19);
                            setStateIfMatches((byte) 68, (byte) 67);
                            break;
                        }
                        case 69: {
                            showScreen(20);
                            setStateIfMatches((byte) 70, (byte) 69);
                            break;
                        }
                        case 71: {
                            showScreen(21);
                            setStateIfMatches((byte) 72, (byte) 71);
                            break;
                        }
                        // Alert states pass a message id to showAlert; in states 74, 78, 80 and 84
                        // the OK branch of commandAction handles the dismissal.
                        case 73: {
                            showAlert((byte) 25);
                            setStateIfMatches((byte) 74, (byte) 73);
                            break;
                        }
                        case 75: {
                            showScreen(22);
                            setStateIfMatches((byte) 76, (byte) 75);
                            break;
                        }
                        case 77: {
                            showAlert((byte) 26);
                            setStateIfMatches((byte) 78, (byte) 77);
                            break;
                        }
                        case 79: {
                            showAlert((byte) 28);
                            setStateIfMatches((byte) 80, (byte) 79);
                            break;
                        }
                        case 81: {
                            showAlert((byte) 27);
                            setStateIfMatches((byte) 82, (byte) 81);
                            break;
                        }
                        case 83: {
                            showAlert((byte) 29);
                            setStateIfMatches((byte) 84, (byte) 83);
                            break;
                        }
                        // Loads and sorts the saved phrases for the list, then moves to 57. On a
                        // load failure it closes the book store and moves to 83, after which the
                        // move to 57 below finds the wrong state and does nothing.
                        case 85: {
                            // Saving a new phrase sets savedList to null, so it is recreated here.
                            if (savedList == null) {
                                savedList = new List(null, 3);
                            }
                            try {
                                phraseStore.resetRetryCount();
                                sortedPhrases = phraseStore.loadSavedPhrases(categoryIndex, sourceLanguage);
                            } catch (Exception exception) {
                                phraseStore.closeBookStore();
                                setStateIfMatches((byte) 83, (byte) 85);
                            }
                            // Errors while rebuilding are ignored and leave the state unchanged;
                            // if it is still 85, the next pass tries the whole load again.
                            try {
                                phraseStore.getSavedPhraseCount();
                                savedList.deleteAll();
                                showSortedPhrases(sortedPhrases);
                                setStateIfMatches((byte) 57, (byte) 85);
                            } catch (Exception e) {
                            }
                            break;
                        }
                        // Loads the phrase at the selected savedList row into currentPhrase and
                        // fills the view items, then hands over to state 59. If the load fails the
                        // state becomes 83, and the move to 59 is skipped.
                        case 86: {
                            currentScreen = SCREEN_SAVED_EDIT;
                            listMode = SCREEN_SAVED_EDIT;
                            try {
                                currentPhrase = phraseStore.getSavedPhrase(savedList.getSelectedIndex());
                            } catch (Exception e) {
                                setStateIfMatches((byte) 83, (byte) 86);
                            }
                            detailItem1.setLabel(new StringBuffer().append(currentStrings[1]).append('\n').toString());
                            detailItem2.setLabel(new StringBuffer().append(currentStrings[2]).append('\n').toString());
                            detailItem3.setLabel(new StringBuffer().append(currentStrings[3]).append('\n').toString());
                            detailItem4.setLabel(new StringBuffer().append(currentStrings[4]).append('\n').toString());
                            detailItem5.setLabel(new StringBuffer().append(currentStrings[5]).append('\n').toString());
                            detailItem6.setLabel(new StringBuffer().append(currentStrings[6]).append('\n').toString());
                            detailItem1.setText(new StringBuffer().append(currentPhrase[0]).append('\n').toString());
                            detailItem2.setText(new StringBuffer().append(currentPhrase[1]).append('\n').toString());
                            detailItem3.setText(new StringBuffer().append(currentPhrase[2]).append('\n').toString());
                            // detailItem4 carries language index 5 and detailItem5 and detailItem6
                            // carry indexes 3 and 4, following the text-field pairing.
                            detailItem4.setText(new StringBuffer().append(currentPhrase[5]).append('\n').toString());
                            detailItem5.setText(new StringBuffer().append(currentPhrase[3]).append('\n').toString());
                            detailItem6.setText(new StringBuffer().append(currentPhrase[4]).append('\n').toString());
                            setStateIfMatches((byte) 59, (byte) 86);
                            break;
                        }
                    }
                    Thread.sleep(sleepMillis);
                }
            } catch (Exception exception) {
                // a screen that could not be built shows the data error, whose OK leads to the main menu;
                // an exit under way stays one
                byte failedState = screenState;
                if (failedState > STATE_INITIAL) {
                    setStateIfMatches((byte) 83, failedState);
                }
            }
        }
    }

    /**
     * Builds and shows the screen for the current screenState, recording it in currentScreen and,
     * for some screens, in returnScreen and listMode. The caller advances the state afterwards.
     * The screen is chosen by screenState.
     */
    public void showScreen(int index) {
        switch (screenState) {
            default:
                break;
            case 31: {
                currentScreen = SCREEN_CATEGORY;
                // Strips the shared commands from whatever is showing, such as the splash canvas
                // or a previous screen, before the category list is filled.
                clearCommands(Display.getDisplay(this).getCurrent());
                categoryList.deleteAll();
                categoryList.addCommand(selectCommand);
                categoryList.addCommand(languagesCommand);
                categoryList.addCommand(settingsCommand);
                categoryList.addCommand(helpCommand);
                categoryList.addCommand(aboutUsCommand);
                categoryList.addCommand(quitCommand);
                categoryList.addCommand(quitAltCommand);
                categoryList.setCommandListener(this);
                categoryList.setTitle(TextResources.get(0));
                // Ten category rows with icons 0 to 9, then the phrasebook row with icon 10, so
                // row 10 is the index commandAction treats as the phrasebook. categoryNames must
                // hold at least ten entries.
                for (loopIndex = 0; loopIndex < 10; ++loopIndex) {
                    categoryList.append(new StringBuffer().append(categoryNames[loopIndex]).append('\n').toString(), iconImages[loopIndex]);
                }
                categoryList.append(currentStrings[30], iconImages[10]);
                // Reselects the category last picked, 0 on first display.
                categoryList.setSelectedIndex(lastCategory, true);
                Display.getDisplay(this).setCurrent(categoryList);
                categoryList.setCommandListener(this);
                break;
            }
            case 33: {
                // Settings selections are reset from the stored flags on each visit, so toggles
                // left without apply are dropped.
                currentScreen = SCREEN_SETTINGS;
                mainForm.deleteAll();
                mainForm.setTitle(TextResources.get(10));
                if (soundEnabled == 1) {
                    soundChoice.setSelectedIndex(0, true);
                } else {
                    soundChoice.setSelectedIndex(1, true);
                }
                if (musicEnabled == 1) {
                    musicChoice.setSelectedIndex(0, true);
                } else {
                    musicChoice.setSelectedIndex(1, true);
                }
                mainForm.append(soundChoice);
                soundChoice.addCommand(changeItemCommand);
                musicChoice.addCommand(changeItemCommand);
                soundChoice.setItemCommandListener(this);
                musicChoice.setItemCommandListener(this);
                // Only apply and cancel stay on the form; cancel in 34 returns to the category
                // list.
                mainForm.removeCommand(backCommand);
                mainForm.addCommand(applyCommand);
                mainForm.addCommand(cancelCommand);
                mainForm.setCommandListener(this);
                display.setCurrent(mainForm);
                break;
            }
            case 35: {
                // Shows text 23 under the help command's label with only back; OK or back in 36
                // return to the category list.
                currentScreen = SCREEN_SOUND;
                mainForm.deleteAll();
                mainForm.setTitle(TextResources.get(9));
                mainForm.append(smallSpacer);
                statusItem.setText(TextResources.get(23));
                mainForm.append(statusItem);
                mainForm.addCommand(backCommand);
                mainForm.setCommandListener(this);
                display.setCurrent(mainForm);
                break;
            }
            case 37: {
                // About screen with the version-stamped logo; OK or back in 38 return to the
                // category list.
                currentScreen = SCREEN_CREDITS;
                mainForm.deleteAll();
                mainForm.setTitle(TextResources.get(11));
                mainForm.append(logoImage);
                mainForm.addCommand(backCommand);
                mainForm.setCommandListener(this);
                display.setCurrent(mainForm);
                break;
            }
            case 39:
                currentScreen = SCREEN_LANGUAGE;
                // A fresh List each time, so no rows or commands carry over from the last
                // category.
                phraseList = null;
                phraseList = new List(null, 3);
                phraseList.deleteAll();
                phraseList.addCommand(backCommand);
                phraseList.addCommand(openPhraseCommand);
                phraseList.addCommand(languagesCommand);
                phraseList.setCommandListener(this);
                returnScreen = SCREEN_LANGUAGE;
                // Row count per category; category 9, for example, shows 27 rows, the full size of
                // phraseLabels. getCategoryPhrases must return at least that many entries.
                switch (categoryIndex) {
                    case 0: {
                        phraseList.setTitle(categoryNames[0]);
                        phraseCountLimit = (byte) 18;
                        break;
                    }
                    case 1: {
                        phraseList.setTitle(categoryNames[1]);
                        phraseCountLimit = (byte) 11;
                        break;
                    }
                    case 2: {
                        phraseList.setTitle(categoryNames[2]);
                        phraseCountLimit = (byte) 15;
                        break;
                    }
                    case 3: {
                        phraseList.setTitle(categoryNames[3]);
                        phraseCountLimit = (byte) 11;
                        break;
                    }
                    case 4: {
                        phraseList.setTitle(categoryNames[4]);
                        phraseCountLimit = (byte) 11;
                        break;
                    }
                    case 5: {
                        phraseList.setTitle(categoryNames[5]);
                        phraseCountLimit = (byte) 17;
                        break;
                    }
                    case 6: {
                        phraseList.setTitle(categoryNames[6]);
                        phraseCountLimit = (byte) 12;
                        break;
                    }
                    case 7: {
                        phraseList.setTitle(categoryNames[7]);
                        phraseCountLimit = (byte) 15;
                        break;
                    }
                    case 8: {
                        phraseList.setTitle(categoryNames[8]);
                        phraseCountLimit = (byte) 7;
                        break;
                    }
                    case 9: {
                        phraseList.setTitle(categoryNames[9]);
                        phraseCountLimit = (byte) 27;
                        break;
                    }
                }
                phraseLabels = null;
                phraseLabels = phraseStore.getCategoryPhrases(categoryIndex, sourceLanguage);
                for (loopIndex = 0; loopIndex < phraseCountLimit; ++loopIndex) {
                    phraseList.append(new StringBuffer().append("  ").append(phraseLabels[loopIndex]).append('\n').toString(), null);
                }
                // Reselects itemIndex: 0 after a category pick, or the phrase just viewed when
                // coming back from the book page.
                phraseList.setSelectedIndex(itemIndex, true);
                display.setCurrent(phraseList);
                break;
            case 41: {
                // Both choices are emptied and refilled on each visit. The target label is set
                // again here, while the source label from buildScreens stays.
                currentScreen = SCREEN_PICKLANG;
                mainForm.deleteAll();
                sourceLanguageChoice.deleteAll();
                targetLanguageChoice.deleteAll();
                sourceLanguageChoice.append(TextResources.get(1), null);
                sourceLanguageChoice.append(TextResources.get(2), null);
                sourceLanguageChoice.append(TextResources.get(3), null);
                sourceLanguageChoice.append(TextResources.get(5), null);
                sourceLanguageChoice.append(TextResources.get(6), null);
                sourceLanguageChoice.append(TextResources.get(4), null);

                targetLanguageChoice.setLabel(TextResources.get(22));
                targetLanguageChoice.append(TextResources.get(1), null);
                targetLanguageChoice.append(TextResources.get(2), null);
                targetLanguageChoice.append(TextResources.get(3), null);
                targetLanguageChoice.append(TextResources.get(5), null);
                targetLanguageChoice.append(TextResources.get(6), null);
                targetLanguageChoice.append(TextResources.get(4), null);
                // Selections come from the stored sourceLanguage and targetLanguage.
                sourceLanguageChoice.setSelectedIndex(sourceLanguage, true);
                // applyCommand on each choice reaches commandAction(Command, Item), which stores
                // both languages at once.
                sourceLanguageChoice.addCommand(applyCommand);
                sourceLanguageChoice.setItemCommandListener(this);
                targetLanguageChoice.setSelectedIndex(targetLanguage, true);
                targetLanguageChoice.addCommand(applyCommand);
                targetLanguageChoice.setItemCommandListener(this);
                mainForm.setTitle(TextResources.get(13));
                mainForm.append(sourceLanguageChoice);
                mainForm.append(targetLanguageChoice);
                mainForm.removeCommand(backCommand);
                mainForm.addCommand(cancelCommand);
                mainForm.setCommandListener(this);
                Display.getDisplay(this).setCurrent(mainForm);
                // Gives focus to the source choice.
                display.setCurrentItem(sourceLanguageChoice);
                break;
            }
            case 43: {
                currentScreen = SCREEN_BOOK;
                mainForm.deleteAll();
                // Layout 512 is LAYOUT_NEWLINE_AFTER, which puts the source and target texts on
                // separate lines.
                sourceItem.setLayout(512);
                targetItem.setLayout(512);
                mainForm.removeCommand(backCommand);
                mainForm.addCommand(okCommand);
                mainForm.setCommandListener(this);
                // The title is categoryNames[categoryIndex] for 0 to 9; any other value keeps the
                // form's previous title.
                switch (categoryIndex) {
                    case 0: {
                        mainForm.setTitle(categoryNames[0]);
                        break;
                    }
                    case 1: {
                        mainForm.setTitle(categoryNames[1]);
                        break;
                    }
                    case 2: {
                        mainForm.setTitle(categoryNames[2]);
                        break;
                    }
                    case 3: {
                        mainForm.setTitle(categoryNames[3]);
                        break;
                    }
                    case 4: {
                        mainForm.setTitle(categoryNames[4]);
                        break;
                    }
                    case 5: {
                        mainForm.setTitle(categoryNames[5]);
                        break;
                    }
                    case 6: {
                        mainForm.setTitle(categoryNames[6]);
                        break;
                    }
                    case 7: {
                        mainForm.setTitle(categoryNames[7]);
                        break;
                    }
                    case 8: {
                        mainForm.setTitle(categoryNames[8]);
                        break;
                    }
                    case 9: {
                        mainForm.setTitle(categoryNames[9]);
                        break;
                    }
                }
                sourceNameText.setText(new StringBuffer().append(getLanguageName(sourceLanguage)).append('\n').toString());
                targetNameText.setText(new StringBuffer().append(getLanguageName(targetLanguage)).append('\n').toString());
                sourceItem.setLabel(new StringBuffer().append(getLanguageName(sourceLanguage)).append('\n').toString());
                targetItem.setLabel(new StringBuffer().append(getLanguageName(targetLanguage)).append('\n').toString());
                // The same category and item index in two languages give a phrase and its
                // translation.
                sourceItem.setText(new StringBuffer().append(phraseStore.getPhrase(categoryIndex, sourceLanguage, itemIndex)).append('\n').toString());
                targetItem.setText(new StringBuffer().append(phraseStore.getPhrase(categoryIndex, targetLanguage, itemIndex)).append('\n').toString());
                mainForm.append(sourceItem);
                mainForm.append(smallSpacer);
                mainForm.append(targetItem);
                display.setCurrent(mainForm);
                break;
            }
            case 45: {
                currentScreen = SCREEN_PICKTO;
                // The picker opens on the row currently selected in the choice being changed.
                if (pickTarget == 1) {
                    languageList.setTitle(TextResources.get(21));
                    languageList.setSelectedIndex(sourceLanguageChoice.getSelectedIndex(), true);
                } else {
                    languageList.setTitle(TextResources.get(22));
                    languageList.setSelectedIndex(targetLanguageChoice.getSelectedIndex(), true);
                }
                languageList.addCommand(backCommand);
                languageList.addCommand(okCommand);
                languageList.setCommandListener(this);
                display.setCurrent(languageList);
                break;
            }
            case 47: {
                // Exit confirmation: yes, recognised by currentScreen SCREEN_FINAL, exits; no or
                // back in 48 return to the category list.
                currentScreen = SCREEN_FINAL;
                messageForm.deleteAll();
                messageForm.setTitle(TextResources.get(12));
                messageForm.append(bigSpacer);
                messageText.setText(TextResources.get(24));
                messageForm.append(messageText);
                messageForm.removeCommand(backCommand);
                messageForm.addCommand(yesCommand);
                messageForm.addCommand(noCommand);
                messageForm.setCommandListener(this);
                display.setCurrent(messageForm);
                break;
            }
            case 49: {
                currentScreen = SCREEN_SORTED;
                detailList.deleteAll();
                // Titled with phrase 16 of category 0, the row that opens it.
                detailList.setTitle(phraseLabels[16]);
                detailList.addCommand(okCommand);
                detailList.setCommandListener(this);
                detailList.append(new StringBuffer().append("  ").append(getLanguageName(targetLanguage)).append("\n").toString(), null);
                numberLines = phraseStore.getNumberStrings(targetLanguage);
                // The first line gets two spaces and the rest three, setting the heading apart
                // from the entries.
                detailList.append(new StringBuffer().append("  ").append(numberLines[0]).append("\n").toString(), null);
                for (int idx = 1; idx < numberLines.length; ++idx) {
                    detailList.append(new StringBuffer().append("   ").append(numberLines[idx]).append("\n").toString(), null);
                }
                display.setCurrent(detailList);
                break;
            }
            case 51: {
                currentScreen = SCREEN_RELATED;
                relatedList.deleteAll();
                relatedList.setTitle(phraseLabels[17]);
                relatedList.addCommand(okCommand);
                relatedList.setCommandListener(this);
                relatedList.append(new StringBuffer().append("  ").append(getLanguageName(targetLanguage)).append("\n").toString(), null);
                colourLines = phraseStore.getColourStrings(targetLanguage);
                relatedList.append(new StringBuffer().append("  ").append(colourLines[0]).append("\n").toString(), null);
                // Line idx gets colorImages[idx - 1]; with eleven icons the returned array may
                // hold at most 12 lines.
                for (int idx = 1; idx < colourLines.length; ++idx) {
                    relatedList.append(new StringBuffer().append(colourLines[idx]).append("\n").toString(), this.colorImages[idx - 1]);
                }
                display.setCurrent(relatedList);
                break;
            }
            case 53: {
                // Empty-phrasebook message; new phrase from 54 opens the entry form, OK or back
                // return to the category list.
                currentScreen = SCREEN_SAVED;
                messageForm.deleteAll();
                messageForm.addCommand(newPhraseCommand);
                messageForm.addCommand(backCommand);
                messageForm.setCommandListener(this);
                messageForm.setTitle(currentStrings[30]);
                messageForm.append(bigSpacer);
                messageText.setText(currentStrings[31]);
                messageForm.append(messageText);
                display.setCurrent(messageForm);
                break;
            }
            case 55: {
                // Entry fields keep their texts between visits; only newPhraseCommand clears them,
                // so coming back from the missing-text message shows what was typed.
                currentScreen = SCREEN_INPUT_FORM_VIEW;
                returnScreen = SCREEN_INPUT_FORM_VIEW;
                mainForm.deleteAll();
                mainForm.removeCommand(backCommand);
                mainForm.addCommand(saveEditCommand);
                mainForm.addCommand(cancelCommand);
                mainForm.setCommandListener(this);
                mainForm.setTitle(currentStrings[43]);
                entryField1.setLabel(currentStrings[1]);
                entryField2.setLabel(currentStrings[2]);
                entryField3.setLabel(currentStrings[3]);
                entryField4.setLabel(currentStrings[4]);
                entryField5.setLabel(currentStrings[5]);
                entryField6.setLabel(currentStrings[6]);
                // Append order 1, 2, 3, 5, 6, 4 lists the fields in language-index order 0 to 5.
                mainForm.append(entryField1);
                mainForm.append(entryField2);
                mainForm.append(entryField3);
                mainForm.append(entryField5);
                mainForm.append(entryField6);
                mainForm.append(entryField4);
                display.setCurrent(mainForm);
                break;
            }
            case 57:
                // Saved-phrase list built in state 85; select opens a phrase, modify edits, the
                // delete commands confirm first, back returns to the category list.
                currentScreen = SCREEN_SAVED_LIST;
                returnScreen = SCREEN_SAVED_LIST;
                listMode = SCREEN_SAVED_LIST;
                savedList.addCommand(newPhraseCommand);
                savedList.addCommand(selectCommand);
                savedList.addCommand(modifyCommand);
                savedList.addCommand(deleteItemCommand);
                savedList.addCommand(deleteAllCommand);
                savedList.addCommand(phrasebookHelpCommand);
                savedList.addCommand(backCommand);
                savedList.setCommandListener(this);
                savedList.setTitle(currentStrings[30]);
                display.setCurrent(savedList);
                break;
            case 59:
                // Phrase view showing each stored language of currentPhrase; modify in 60 opens
                // the editor and back returns to the list.
                currentScreen = SCREEN_SAVED_EDIT;
                listMode = SCREEN_SAVED_EDIT;
                detailItem1.setLabel(new StringBuffer().append(currentStrings[1]).append('\n').toString());
                detailItem2.setLabel(new StringBuffer().append(currentStrings[2]).append('\n').toString());
                detailItem3.setLabel(new StringBuffer().append(currentStrings[3]).append('\n').toString());
                detailItem4.setLabel(new StringBuffer().append(currentStrings[4]).append('\n').toString());
                detailItem5.setLabel(new StringBuffer().append(currentStrings[5]).append('\n').toString());
                detailItem6.setLabel(new StringBuffer().append(currentStrings[6]).append('\n').toString());
                detailItem1.setText(new StringBuffer().append(currentPhrase[0]).append('\n').toString());
                detailItem2.setText(new StringBuffer().append(currentPhrase[1]).append('\n').toString());
                detailItem3.setText(new StringBuffer().append(currentPhrase[2]).append('\n').toString());
                detailItem4.setText(new StringBuffer().append(currentPhrase[5]).append('\n').toString());
                detailItem5.setText(new StringBuffer().append(currentPhrase[3]).append('\n').toString());
                detailItem6.setText(new StringBuffer().append(currentPhrase[4]).append('\n').toString());
                // A failure to empty the form is logged and the build carries on.
                try {
                    mainForm.deleteAll();
                } catch (RuntimeException runtimeException) {
                    com.siemens.ct.util.midp.logging.Log.severe(new StringBuffer()
                            .append("Exception @showScreen@STATUS_SCREEN_VIEW_ALL_PHRASES ").append(runtimeException).toString());
                    runtimeException.printStackTrace();
                }
                // Only languages with text are shown; each currentPhrase entry must be non-null
                // for length() to work.
                if (currentPhrase[0].length() > 0) {
                    mainForm.append(detailItem1);
                }
                if (currentPhrase[1].length() > 0) {
                    mainForm.append(detailItem2);
                }
                if (currentPhrase[2].length() > 0) {
                    mainForm.append(detailItem3);
                }

                if (currentPhrase[3].length() > 0) {
                    mainForm.append(detailItem5);
                }
                if (currentPhrase[4].length() > 0) {
                    mainForm.append(detailItem6);
                }
                if (currentPhrase[5].length() > 0) {
                    mainForm.append(detailItem4);
                }

                mainForm.setTitle(currentStrings[30]);
                mainForm.addCommand(modifyCommand);
                mainForm.addCommand(backCommand);
                mainForm.setCommandListener(this);
                display.setCurrent(mainForm);
                break;
            case 61: {
                // Missing-text message; OK or back in 62 return to the form that tried to save.
                currentScreen = SCREEN_SAVED_FORM;
                messageForm.deleteAll();
                messageForm.setTitle(currentStrings[30]);
                messageForm.append(bigSpacer);
                messageText.setText(currentStrings[42]);
                messageForm.append(messageText);
                messageForm.addCommand(okCommand);
                messageForm.setCommandListener(this);
                display.setCurrent(messageForm);
                break;
            }
            case 63:
                // Phrase editor; save stores the edit, cancel goes back according to listMode.
                currentScreen = SCREEN_SAVED_PHRASE_EDITOR;
                returnScreen = SCREEN_SAVED_PHRASE_EDITOR;
                messageForm.deleteAll();
                messageForm.removeCommand(backCommand);
                messageForm.addCommand(cancelCommand);
                messageForm.addCommand(saveEditCommand);
                messageForm.setCommandListener(this);
                messageForm.setTitle(currentStrings[44]);
                editField1.setLabel(currentStrings[1]);
                editField2.setLabel(currentStrings[2]);
                editField3.setLabel(currentStrings[3]);
                editField4.setLabel(currentStrings[4]);
                editField5.setLabel(currentStrings[5]);
                editField6.setLabel(currentStrings[6]);
                // After the missing-text message the editor restores savedEdits; otherwise it
                // shows the stored phrase.
                if (editing) {
                    editField1.setString(savedEdits[0]);
                    editField2.setString(savedEdits[1]);
                    editField3.setString(savedEdits[2]);
                    editField5.setString(savedEdits[3]);
                    editField6.setString(savedEdits[4]);
                    editField4.setString(savedEdits[5]);
                } else {
                    editField1.setString(currentPhrase[0]);
                    editField2.setString(currentPhrase[1]);
                    editField3.setString(currentPhrase[2]);
                    editField5.setString(currentPhrase[3]);
                    editField6.setString(currentPhrase[4]);
                    editField4.setString(currentPhrase[5]);
                }
                // Cleared after the build so the next editor visit loads from currentPhrase again.
                editing = false;
                messageForm.append(editField1);
                messageForm.append(editField2);
                messageForm.append(editField3);
                messageForm.append(editField5);
                messageForm.append(editField6);
                messageForm.append(editField4);
                display.setCurrent(messageForm);
                break;
            case 65: {
                // Store-full notice; OK or back in 66 lead to the saved list.
                currentScreen = 18;
                messageForm.deleteAll();
                messageForm.removeCommand(backCommand);
                messageForm.setTitle(currentStrings[30]);
                messageForm.append(bigSpacer);
                messageForm.append(currentStrings[38]);
                messageForm.addCommand(okCommand);
                messageForm.setCommandListener(this);
                display.setCurrent(messageForm);
                break;
            }
            case 67: {
                // Yes/no prompt with text 37 on mainForm; back in 68 returns to the entry form or
                // the editor per returnScreen.
                currentScreen = 19;
                mainForm.deleteAll();
                mainForm.append(bigSpacer);
                messageText.setText(currentStrings[37]);
                mainForm.append(messageText);
                mainForm.addCommand(yesCommand);
                mainForm.addCommand(noCommand);
                mainForm.setCommandListener(this);
                display.setCurrent(mainForm);
                break;
            }
            case 69: {
                // Single-delete confirmation; yes is recognised by currentScreen 20, no in 70
                // returns to the list.
                currentScreen = 20;
                messageForm.deleteAll();
                messageForm.removeCommand(backCommand);
                messageForm.setTitle(currentStrings[30]);
                messageForm.append(bigSpacer);
                messageText.setText(currentStrings[40]);
                messageForm.append(messageText);
                messageForm.addCommand(yesCommand);
                messageForm.addCommand(noCommand);
                messageForm.setCommandListener(this);
                display.setCurrent(messageForm);
                break;
            }
            case 71: {
                // Phrasebook help text 41; OK or back in 72 return to the saved list.
                currentScreen = 21;
                mainForm.deleteAll();
                mainForm.addCommand(backCommand);
                mainForm.setCommandListener(this);
                mainForm.setTitle(currentStrings[9]);
                mainForm.append(smallSpacer);
                statusItem.setText(currentStrings[41]);
                mainForm.append(statusItem);
                display.setCurrent(mainForm);
                break;
            }
            case 75: {
                // Delete-all confirmation; yes is recognised by currentScreen 22, no in 76 returns
                // to the list.
                currentScreen = 22;
                messageForm.deleteAll();
                messageForm.removeCommand(backCommand);
                messageForm.setTitle(currentStrings[30]);
                messageForm.append(bigSpacer);
                messageText.setText(currentStrings[46]);
                messageForm.append(messageText);
                messageForm.addCommand(yesCommand);
                messageForm.addCommand(noCommand);
                messageForm.setCommandListener(this);
                display.setCurrent(messageForm);
                break;
            }
        }
    }

    /**
     * Shows an alert titled with text 0 and carrying text val. Because this object is its
     * listener, its OK lands in commandAction, where the even state after the alert decides what
     * follows.
     */
    public void showAlert(byte val) {
        Alert alert = new Alert(TextResources.get(0));
        alert.addCommand(okCommand);
        alert.setCommandListener(this);
        alert.setString(TextResources.get(val));
        // A null type plays no alert sound.
        alert.setType(null);
        display.setCurrent(alert);
    }

    /**
     * setStateIfMatches calls this on every successful move, so elapsedMillis measures the time
     * spent in the current state.
     */
    public static void markStartTime() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Milliseconds since the last state change or direct markStartTime call.
     */
    public long elapsedMillis() {
        return System.currentTimeMillis() - startTime;
    }

    /**
     * Handles screen commands. Most branches check which command arrived and then which waiting
     * state is current. They strip the shared commands and request the next screen with
     * setStateIfMatches, while the screen itself is built later on the worker thread.
     */
    public void commandAction(Command command, Displayable displayable) {
        // Implicit lists send SELECT_COMMAND when a row is chosen.
        if (command == List.SELECT_COMMAND) {
            switch (screenState) {
                default:
                    break;
                case 32: {
                    // Example: picking row 4 stores category 4, resets itemIndex and requests 39.
                    // Row 10 requests the saved list (85) when phrases exist, else the
                    // empty-phrasebook message (53).
                    categoryIndex = (byte) categoryList.getSelectedIndex();
                    lastCategory = categoryIndex;
                    itemIndex = 0;
                    if (categoryIndex == 10) {
                        phraseCount = phraseStore.getSavedPhraseCount();
                        if (phraseCount > 0) {
                            clearCommands(displayable);
                            setStateIfMatches((byte) 85, (byte) 32);
                        } else {
                            clearCommands(displayable);
                            setStateIfMatches((byte) 53, (byte) 32);
                        }
                    } else {
                        clearCommands(displayable);
                        setStateIfMatches((byte) 39, (byte) 32);
                    }
                    break;
                }
                case 40: {
                    itemIndex = (byte) phraseList.getSelectedIndex();
                    // Rows 16 and 17 of category 0 open the number and colour lists instead of the
                    // book page.
                    if (categoryIndex == 0 && itemIndex == 16) {
                        clearCommands(displayable);
                        setStateIfMatches((byte) 49, (byte) 40);
                    } else if (categoryIndex == 0 && itemIndex == 17) {
                        clearCommands(displayable);
                        setStateIfMatches((byte) 51, (byte) 40);
                    } else {
                        clearCommands(displayable);
                        setStateIfMatches((byte) 43, (byte) 40);
                    }
                    break;
                }
                // Copies the picked row into the source or target choice and requests the language
                // form again.
                case 46: {
                    if (pickTarget == 1) {
                        byte selected = (byte) languageList.getSelectedIndex();
                        sourceLanguageChoice.setSelectedIndex(selected, true);
                    } else if (pickTarget == 2) {
                        byte selected = (byte) languageList.getSelectedIndex();
                        targetLanguageChoice.setSelectedIndex(selected, true);
                    }
                    clearCommands(displayable);
                    setStateIfMatches((byte) 41, (byte) 46);
                    break;
                }
                case 58: {
                    clearCommands(displayable);
                    selectedRow = savedList.getSelectedIndex();
                    phraseIndex = savedList.getSelectedIndex();
                    // showSortedPhrases keeps recordIds in list order, so the row index picks that
                    // row's record.
                    phraseStore.selectedRecord = phraseStore.recordIds[selectedRow];
                    setStateIfMatches((byte) 86, (byte) 58);
                    break;
                }
            }
        } else if (command == okCommand) {
            switch (screenState) {
                default:
                    break;
                case 36: {
                    clearCommands(displayable);
                    setStateIfMatches((byte) 31, (byte) 36);
                    break;
                }
                case 38: {
                    clearCommands(displayable);
                    setStateIfMatches((byte) 31, (byte) 38);
                    break;
                }
                case 44: {
                    // Removes OK from the book form before going back to the phrase list.
                    mainForm.removeCommand(okCommand);
                    clearCommands(displayable);
                    setStateIfMatches((byte) 39, (byte) 44);
                    break;
                }
                case 46: {
                    if (pickTarget == 1) {
                        sourceLanguageChoice.setSelectedIndex(languageList.getSelectedIndex(), true);
                    } else if (pickTarget == 2) {
                        targetLanguageChoice.setSelectedIndex(languageList.getSelectedIndex(), true);
                    }
                    clearCommands(displayable);
                    setStateIfMatches((byte) 41, (byte) 46);
                    break;
                }
                case 50: {
                    mainForm.removeCommand(okCommand);
                    clearCommands(displayable);
                    setStateIfMatches((byte) 39, (byte) 50);
                    break;
                }
                case 52: {
                    mainForm.removeCommand(okCommand);
                    clearCommands(displayable);
                    setStateIfMatches((byte) 39, (byte) 52);
                    break;
                }
                case 54: {
                    clearCommands(displayable);
                    setStateIfMatches((byte) 31, (byte) 54);
                    break;
                }
                case 58: {
                    clearCommands(displayable);
                    selectedRow = savedList.getSelectedIndex();
                    phraseIndex = savedList.getSelectedIndex();
                    setStateIfMatches((byte) 59, (byte) 58);
                    break;
                }
                case 60: {
                    clearCommands(displayable);
                    setStateIfMatches((byte) 57, (byte) 60);
                    break;
                }
                case 62: {
                    // From the missing-text message, returns to the form that produced it. For the
                    // editor, editing makes the rebuild restore savedEdits.
                    clearCommands(displayable);
                    if (returnScreen == SCREEN_INPUT_FORM_VIEW) {
                        setStateIfMatches((byte) 55, (byte) 62);
                    } else if (returnScreen == SCREEN_SAVED_PHRASE_EDITOR) {
                        editing = true;
                        setStateIfMatches((byte) 63, (byte) 62);
                    }
                    break;
                }
                case 66: {
                    clearCommands(displayable);
                    setStateIfMatches((byte) 57, (byte) 66);
                    break;
                }
                case 72: {
                    clearCommands(displayable);
                    setStateIfMatches((byte) 57, (byte) 72);
                    break;
                }
                case 74:
                // Dismissing the alerts shown in states 73 and 79 ends the application.
                case 80: {
                    exitApp();
                    break;
                }
                case 78: {
                    // After the settings-write alert, returns to the category list.
                    setStateIfMatches((byte) 31, (byte) 78);
                    break;
                }
                case 84: {
                    setStateIfMatches((byte) 31, (byte) 84);
                }
            }
        } else if (command == backCommand) {
            switch (screenState) {
                default:
                    break;
                case 32: {
                    // Back on the category list asks for exit confirmation.
                    clearCommands(displayable);
                    setStateIfMatches((byte) 47, (byte) 32);
                    break;
                }
                case 36: {
                    clearCommands(displayable);
                    setStateIfMatches((byte) 31, (byte) 36);
                    break;
                }
                case 38: {
                    clearCommands(displayable);
                    setStateIfMatches((byte) 31, (byte) 38);
                    break;
                }
                case 40: {
                    clearCommands(displayable);
                    setStateIfMatches((byte) 31, (byte) 40);
                    break;
                }
                case 44: {
                    clearCommands(displayable);
                    setStateIfMatches((byte) 39, (byte) 44);
                    break;
                }
                case 46: {
                    clearCommands(displayable);
                    setStateIfMatches((byte) 41, (byte) 46);
                    break;
                }
                case 48: {
                    clearCommands(displayable);
                    setStateIfMatches((byte) 31, (byte) 48);
                    break;
                }
                case 50: {
                    clearCommands(displayable);
                    setStateIfMatches((byte) 39, (byte) 50);
                    break;
                }
                case 52: {
                    clearCommands(displayable);
                    setStateIfMatches((byte) 39, (byte) 52);
                    break;
                }
                case 54: {
                    clearCommands(displayable);
                    setStateIfMatches((byte) 31, (byte) 54);
                    break;
                }
                case 58: {
                    // Leaving the saved list resets the row used for later edits.
                    phraseIndex = 0;
                    clearCommands(displayable);
                    setStateIfMatches((byte) 31, (byte) 58);
                    break;
                }
                case 60: {
                    clearCommands(displayable);
                    setStateIfMatches((byte) 57, (byte) 60);
                    break;
                }
                case 62: {
                    clearCommands(displayable);
                    if (returnScreen == SCREEN_INPUT_FORM_VIEW) {
                        setStateIfMatches((byte) 55, (byte) 62);
                    } else if (returnScreen == SCREEN_SAVED_PHRASE_EDITOR) {
                        editing = true;
                        setStateIfMatches((byte) 63, (byte) 62);
                    }
                    break;
                }
                case 66: {
                    clearCommands(displayable);
                    setStateIfMatches((byte) 57, (byte) 66);
                    break;
                }
                case 68: {
                    clearCommands(displayable);
                    if (returnScreen == SCREEN_INPUT_FORM_VIEW) {
                        setStateIfMatches((byte) 55, (byte) 68);
                    } else if (returnScreen == SCREEN_SAVED_PHRASE_EDITOR) {
                        // Keeps the editor texts in savedEdits before requesting the editor again.
                        savedEdits[0] = editField1.getString();
                        savedEdits[1] = editField2.getString();
                        savedEdits[2] = editField3.getString();
                        savedEdits[3] = editField5.getString();
                        savedEdits[4] = editField6.getString();
                        savedEdits[5] = editField4.getString();
                        setStateIfMatches((byte) 63, (byte) 68);
                    }
                    break;
                }
                case 72: {
                    clearCommands(displayable);
                    setStateIfMatches((byte) 57, (byte) 72);
                    break;
                }
            }
        } else if (command == cancelCommand) {
            switch (screenState) {
                default:
                    break;
                case 34: {
                    clearCommands(displayable);
                    setStateIfMatches((byte) 31, (byte) 34);
                    break;
                }
                case 42: {
                    clearCommands(displayable);
                    // Returns to the screen the language form was opened from.
                    if (returnScreen == SCREEN_CATEGORY) {
                        setStateIfMatches((byte) 31, (byte) 42);
                    } else {
                        setStateIfMatches((byte) 39, (byte) 42);
                    }
                    break;
                }
                case 56: {
                    // Puts focus back on the first field so the form reopens at the top.
                    display.setCurrentItem(entryField1);
                    clearCommands(displayable);
                    editing = false;
                    if (returnScreen == SCREEN_INPUT_FORM_VIEW) {
                        // Returns to the list when any phrase is stored, else to the
                        // empty-phrasebook message.
                        if (phraseStore.getSavedPhraseCount() > 0) {
                            setStateIfMatches((byte) 57, (byte) 56);
                        } else {
                            setStateIfMatches((byte) 53, (byte) 56);
                        }
                    }
                    break;
                }
                case 64: {
                    display.setCurrentItem(editField1);
                    clearCommands(displayable);
                    editing = false;
                    if (returnScreen == SCREEN_SAVED_PHRASE_EDITOR) {
                        // Returns to the list, or reloads the phrase view through 86, depending on
                        // where editing began.
                        if (listMode == SCREEN_SAVED_LIST) {
                            setStateIfMatches((byte) 57, (byte) 64);
                        } else {
                            setStateIfMatches((byte) 86, (byte) 64);
                        }
                    }
                    break;
                }
            }
        } else if (command == openPhraseCommand) {
            // Same outcome as choosing a row in state 40, and it expects state 40.
            clearCommands(displayable);
            itemIndex = (byte) phraseList.getSelectedIndex();
            if (categoryIndex == 0 && itemIndex == 16) {
                setStateIfMatches((byte) 49, (byte) 40);
            } else if (categoryIndex == 0 && itemIndex == 17) {
                setStateIfMatches((byte) 51, (byte) 40);
            } else {
                setStateIfMatches((byte) 43, (byte) 40);
            }
        } else if (command == languagesCommand) {
            clearCommands(displayable);
            // Remembers the screen so cancel or apply on the language form can return to the
            // category list or the phrase list.
            returnScreen = currentScreen;
            // The choices start from the stored languages, dropping any earlier unapplied picks.
            sourceLanguageChoice.setSelectedIndex((int) sourceLanguage, (boolean) true);
            targetLanguageChoice.setSelectedIndex((int) targetLanguage, (boolean) true);
            // Opens the language picker from whichever of the two list states is current.
            if (!this.setStateIfMatches((byte) 41, (byte) 32) && this.setStateIfMatches((byte) 41, (byte) 40)) {
            }
        } else if (command == settingsCommand) {
            clearCommands(displayable);
            // Settings, help, about and both quit commands are acted on only while the category
            // list waits (32).
            setStateIfMatches((byte) 33, (byte) 32);
        } else if (command == helpCommand) {
            clearCommands(displayable);
            setStateIfMatches((byte) 35, (byte) 32);
        } else if (command == aboutUsCommand) {
            clearCommands(displayable);
            setStateIfMatches((byte) 37, (byte) 32);
        } else if (command == quitCommand) {
            clearCommands(displayable);
            setStateIfMatches((byte) 47, (byte) 32);
        } else if (command == quitAltCommand) {
            clearCommands(displayable);
            setStateIfMatches((byte) 47, (byte) 32);
        } else if (command == noCommand) {
            // No returns from the delete confirmations to the list and from the exit confirmation
            // to the category list.
            if (screenState == 70) {
                clearCommands(displayable);
                setStateIfMatches((byte) 57, (byte) 70);
            } else if (screenState == 76) {
                clearCommands(displayable);
                setStateIfMatches((byte) 57, (byte) 76);
            } else if (screenState == 48) {
                clearCommands(displayable);
                setStateIfMatches((byte) 31, (byte) 48);
            }
        } else if (command == yesCommand) {
            // Several confirmation screens share yesCommand, so this branch tells them apart by
            // currentScreen.
            if (currentScreen == 20) {
                clearCommands(displayable);
                selectedRow = savedList.getSelectedIndex();
                // Example: deleting row 3 leaves phraseIndex 2, and deleting row 0 leaves 0. The
                // list then reloads (85), or the empty message is shown when nothing is left.
                if (selectedRow != 0) {
                    phraseIndex = selectedRow - 1;
                } else {
                    phraseIndex = 0;
                }
                phraseStore.deleteSavedPhrase(selectedRow);
                try {
                    if (phraseStore.getSavedPhraseCount() == 0) {
                        setStateIfMatches((byte) 53, (byte) 70);
                    } else {
                        setStateIfMatches((byte) 85, (byte) 70);
                    }
                } catch (Exception exception) {
                    setStateIfMatches((byte) 83, (byte) 70);
                }
            } else if (currentScreen == 22) {
                clearCommands(displayable);
                // Removes every saved phrase and shows the empty-phrasebook message.
                phraseStore.deleteAllSavedPhrases();
                setStateIfMatches((byte) 53, (byte) 76);
            } else if (currentScreen == SCREEN_FINAL) {
                // Yes on the exit confirmation ends the application.
                exitApp();
            }
        } else if (command == newPhraseCommand) {
            clearCommands(displayable);
            // phraseIndex follows the list row when phrases exist and is 0 otherwise.
            if (phraseStore.getSavedPhraseCount() > 0) {
                phraseIndex = savedList.getSelectedIndex();
            } else if (phraseStore.getSavedPhraseCount() == 0) {
                phraseIndex = 0;
            }
            // At most 50 phrases are stored; at 50 the store-full notice is requested instead of
            // the form.
            if (phraseStore.getSavedPhraseCount() < 50) {
                entryField1.setString("");
                entryField2.setString("");
                entryField3.setString("");
                entryField5.setString("");
                entryField4.setString("");
                entryField6.setString("");
                // Opens the entry form from whichever of the two saved-phrase states is current.
                if (!this.setStateIfMatches((byte) 55, (byte) 58) && this.setStateIfMatches((byte) 55, (byte) 54)) {
                }
            } else {
                setStateIfMatches((byte) 65, (byte) 58);
            }
        } else if (command == saveEditCommand) {
            // Reads the six texts from whichever form is current, requires the source-language
            // text, then adds a new phrase or updates the edited one.
            clearCommands(displayable);
            // fields is in language-index order whichever form is saving.
            String[] fields = new String[6];
            // The editor path also writes currentPhrase, so the phrase view shows the new text
            // without reloading.
            if (currentScreen == SCREEN_SAVED_PHRASE_EDITOR) {
                display.setCurrentItem(editField1);
                currentPhrase[0] = editField1.getString().trim();
                fields[0] = currentPhrase[0];
                currentPhrase[1] = editField2.getString().trim();
                fields[1] = currentPhrase[1];
                currentPhrase[2] = editField3.getString().trim();
                fields[2] = currentPhrase[2];
                currentPhrase[5] = editField4.getString().trim();
                fields[5] = currentPhrase[5];
                currentPhrase[3] = editField5.getString().trim();
                fields[3] = currentPhrase[3];
                currentPhrase[4] = editField6.getString().trim();
                fields[4] = currentPhrase[4];
            } else if (currentScreen == SCREEN_INPUT_FORM_VIEW) {
                display.setCurrentItem(entryField1);
                fields[0] = entryField1.getString().trim();
                fields[1] = entryField2.getString().trim();
                fields[2] = entryField3.getString().trim();
                fields[3] = entryField5.getString().trim();
                fields[4] = entryField6.getString().trim();
                fields[5] = entryField4.getString().trim();
            }
            // The source-language text must not be empty; with sourceLanguage 3, for example, the
            // check reads fields[3], taken from the fifth field. An empty text requests the
            // missing-text message and nothing is saved.
            if (fields[sourceLanguage].equals("")) {
                if (currentScreen == SCREEN_SAVED_PHRASE_EDITOR) {
                    editing = true;
                    // Raw, untrimmed texts are kept so the editor reopens exactly as typed.
                    savedEdits[0] = editField1.getString();
                    savedEdits[1] = editField2.getString();
                    savedEdits[2] = editField3.getString();
                    savedEdits[3] = editField5.getString();
                    savedEdits[4] = editField6.getString();
                    savedEdits[5] = editField4.getString();
                }
                // Shows the missing-text message from whichever form state is current.
                if (!this.setStateIfMatches((byte) 61, (byte) 64) && this.setStateIfMatches((byte) 61, (byte) 56)) {
                }
            } else {
                try {
                    if (currentScreen == SCREEN_INPUT_FORM_VIEW) {
                        editing = false;
                        // After adding, the list is dropped and state 85 reloads, resorts and
                        // recreates it.
                        phraseStore.addSavedPhrase(fields);
                        savedList = null;
                        setStateIfMatches((byte) 85, (byte) 56);
                    } else if (currentScreen == SCREEN_SAVED_PHRASE_EDITOR) {
                        editing = false;
                        // Updates the record at phraseIndex and renames that row in place, using
                        // the three-space prefix that list rows carry.
                        phraseStore.updateSavedPhrase(fields, phraseIndex);
                        savedList.set(phraseIndex, new StringBuffer().append("   ").append(fields[sourceLanguage]).toString(), null);
                        if (listMode == SCREEN_SAVED_LIST) {
                            setStateIfMatches((byte) 57, (byte) 64);
                        } else {
                            setStateIfMatches((byte) 59, (byte) 64);
                        }
                    }
                } catch (RecordStoreFullException recordStoreFullException) {
                    // A full store requests the store-full notice; the two tries cover the
                    // entry-form and editor states.
                    if (!this.setStateIfMatches((byte) 65, (byte) 56)) {
                        setStateIfMatches((byte) 65, (byte) 64);
                    }
                } catch (Exception exception) {
                    // Any other failure requests the data-error alert from whichever form state is
                    // current.
                    if (!this.setStateIfMatches((byte) 83, (byte) 56)) {
                        setStateIfMatches((byte) 83, (byte) 64);
                    }
                }
            }
        } else if (command == selectCommand) {
            // Gives the same results as SELECT_COMMAND for the category list (32) and the saved
            // list (58).
            switch (screenState) {
                default:
                    break;
                case 32: {
                    categoryIndex = (byte) categoryList.getSelectedIndex();
                    lastCategory = categoryIndex;
                    itemIndex = 0;
                    if (categoryIndex == 10) {
                        phraseCount = phraseStore.getSavedPhraseCount();
                        if (phraseCount > 0) {
                            clearCommands(displayable);
                            setStateIfMatches((byte) 85, (byte) 32);
                        } else {
                            clearCommands(displayable);
                            setStateIfMatches((byte) 53, (byte) 32);
                        }
                    } else {
                        clearCommands(displayable);
                        setStateIfMatches((byte) 39, (byte) 32);
                    }
                    break;
                }
                case 58: {
                    clearCommands(displayable);
                    selectedRow = savedList.getSelectedIndex();
                    phraseIndex = selectedRow;
                    phraseStore.selectedRecord = phraseStore.recordIds[selectedRow];
                    setStateIfMatches((byte) 86, (byte) 58);
                    break;
                }
            }
        } else if (command == applyCommand) {
            // Stores the sound and music flags from the settings choices, then returns to the
            // category list.
            switch (screenState) {
                default:
                    break;
                case 34: {
                    soundEnabled = soundChoice.isSelected(0) ? (byte) 1 : (byte) 0;
                    musicEnabled = musicChoice.isSelected(0) ? (byte) 1 : (byte) 0;
                    try {
                        phraseStore.writeFlag((byte) 0, soundEnabled);
                        phraseStore.writeFlag((byte) 1, musicEnabled);
                    } catch (Exception exception) {
                        // If writing fails the state becomes 77, so the move to 31 below fails and
                        // the settings-error alert stays up until its OK.
                        setStateIfMatches((byte) 77, (byte) 34);
                    }
                    if (musicEnabled == 1) {
                    }
                    clearCommands(display.getCurrent());
                    setStateIfMatches((byte) 31, (byte) 34);
                }
            }
        } else if (command == modifyCommand) {
            clearCommands(displayable);
            selectedRow = savedList.getSelectedIndex();
            phraseIndex = selectedRow;
            phraseStore.selectedRecord = phraseStore.recordIds[selectedRow];
            // From the phrase view (60) currentPhrase already holds the phrase. From the list (58)
            // the selected row is loaded first, and a failed load turns 58 into 83, so the move to
            // the editor fails.
            if (!this.setStateIfMatches((byte) 63, (byte) 60)) {
                try {
                    currentPhrase = phraseStore.getSavedPhrase(savedList.getSelectedIndex());
                } catch (Exception exception) {
                    setStateIfMatches((byte) 83, (byte) 58);
                }
                this.setStateIfMatches((byte) 63, (byte) 58);
            }
        } else if (command == deleteItemCommand) {
            clearCommands(displayable);
            selectedRow = savedList.getSelectedIndex();
            phraseIndex = selectedRow;
            // Asks for confirmation before deleting the selected row.
            setStateIfMatches((byte) 69, (byte) 58);
        } else if (command == deleteAllCommand) {
            clearCommands(displayable);
            selectedRow = savedList.getSelectedIndex();
            phraseIndex = selectedRow;
            // Asks for confirmation before deleting every saved phrase.
            setStateIfMatches((byte) 75, (byte) 58);
        } else if (command == phrasebookHelpCommand) {
            clearCommands(displayable);
            // Shows the phrasebook help text.
            setStateIfMatches((byte) 71, (byte) 58);
        }


    }

    /**
     * Handles commands attached to items: toggling sound or music in settings, opening the
     * language picker from a choice, and applying settings or languages from an item.
     */
    public void commandAction(Command command, Item item) {

        if (command == changeItemCommand) {
            switch (screenState) {

                default:
                    break;
                case 34:
                    // The sound choice is told by its label (text 19); any other item in state 34
                    // toggles the music choice.
                    if (item.getLabel().equals(TextResources.get(19))) {
                        if (soundChoice.isSelected(0)) {
                            soundChoice.setSelectedIndex(1, true);
                            break;
                        }
                        soundChoice.setSelectedIndex(0, true);
                        break;
                    }
                    if (musicChoice.isSelected(0)) {
                        musicChoice.setSelectedIndex(1, true);
                        break;
                    }
                    musicChoice.setSelectedIndex(0, true);
                    break;
                case 42:
                    // Remembers which choice the picker must write back to.
                    if (item == sourceLanguageChoice) {
                        pickTarget = 1;
                    } else if (item == targetLanguageChoice) {
                        pickTarget = 2;
                    }
                    savedScreen = display.getCurrent();
                    clearCommands(savedScreen);
                    setStateIfMatches((byte) 45, (byte) 42);
                    break;
            }
        } else if (command == applyCommand) {
            switch (screenState) {
                case 34:
                    soundEnabled = soundChoice.isSelected(0) ? (byte) 1 : (byte) 0;
                    musicEnabled = musicChoice.isSelected(0) ? (byte) 1 : (byte) 0;
                    try {
                        phraseStore.writeFlag((byte) 0, soundEnabled);
                        phraseStore.writeFlag((byte) 1, musicEnabled);
                    } catch (Exception exception) {
                        setStateIfMatches((byte) 77, (byte) 34);
                    }
                    if (musicEnabled == 1) {
                    }
                    clearCommands(display.getCurrent());
                    setStateIfMatches((byte) 31, (byte) 34);
                    break;
                case 42:
                    // Stores both languages, reloads category names and interface strings for the
                    // new source language and re-reads the saved phrases. A failure requests the
                    // data error (83), after which the return moves below fail.
                    sourceLanguage = (byte) sourceLanguageChoice.getSelectedIndex();
                    targetLanguage = (byte) targetLanguageChoice.getSelectedIndex();
                    try {
                        phraseStore.writeFlag((byte) 2, sourceLanguage);
                        phraseStore.writeFlag((byte) 3, targetLanguage);
                        categoryNames = phraseStore.getMenuItems(sourceLanguage);
                        applyLanguage();
                        sortedPhrases = phraseStore.loadSavedPhrases(categoryIndex, sourceLanguage);
                    } catch (Exception exception) {
                        setStateIfMatches((byte) 83, (byte) 42);
                    }
                    savedScreen = display.getCurrent();
                    clearCommands(savedScreen);
                    // Returns to the category list or the phrase list the form was opened from.
                    if (returnScreen == SCREEN_CATEGORY) {
                        setStateIfMatches((byte) 31, (byte) 42);
                    } else {
                        setStateIfMatches((byte) 39, (byte) 42);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Maps a language index to its display name in the same 1, 2, 3, 5, 6, 4 text order as the
     * choice groups; any other index gives null.
     */
    private String getLanguageName(int index) {
        switch (index) {
            case 0:
                return TextResources.get(1);
            case 1:
                return TextResources.get(2);
            case 2:
                return TextResources.get(3);
            case 3:
                return TextResources.get(5);
            case 4:
                return TextResources.get(6);
            case 5:
                return TextResources.get(4);
        }
        return null;
    }

    /**
     * Removes every shared command from the given screen; removing a command it does not hold does
     * nothing, so it can be called on any screen. It is needed because mainForm, messageForm and
     * the lists are reused and would otherwise pile up commands from earlier screens. The argument
     * must not be null.
     */
    private void clearCommands(Displayable display) {
        display.removeCommand(selectCommand);
        display.removeCommand(modifyCommand);
        display.removeCommand(deleteItemCommand);
        display.removeCommand(deleteAllCommand);
        display.removeCommand(phrasebookHelpCommand);
        display.removeCommand(backCommand);
        display.removeCommand(okCommand);
        display.removeCommand(yesCommand);
        display.removeCommand(noCommand);
        display.removeCommand(newPhraseCommand);
        display.removeCommand(helpCommand);
        display.removeCommand(settingsCommand);
        display.removeCommand(aboutUsCommand);
        display.removeCommand(quitCommand);
        display.removeCommand(quitAltCommand);
        display.removeCommand(openPhraseCommand);
        display.removeCommand(languagesCommand);
        display.removeCommand(applyCommand);
        display.removeCommand(changeItemCommand);
        display.removeCommand(saveEditCommand);
        display.removeCommand(cancelCommand);
    }

    /**
     * Points currentStrings at the array for sourceLanguage: 0 the en-US strings, 1 de-DE, 2
     * fr-FR, 3 it-IT, 4 es-ES, 5 ru-RU, and en-US for any other value.
     */
    private void applyLanguage() {
        if (sourceLanguage == 0) {
            currentStrings = englishStrings;
        } else if (sourceLanguage == 1) {
            currentStrings = germanStrings;
        } else if (sourceLanguage == 2) {
            currentStrings = frenchStrings;
        } else if (sourceLanguage == 5) {
            currentStrings = russianStrings;
        } else if (sourceLanguage == 3) {
            currentStrings = italianStrings;
        } else if (sourceLanguage == 4) {
            currentStrings = spanishStrings;
        } else {
            currentStrings = englishStrings;
        }
    }

    /**
     * Sorts phrases in place, since sorted is the same array, with a bubble sort that swaps
     * recordIds entries alongside, so list row n still maps to its record. It then appends each
     * phrase to savedList with a three-space prefix. Example: ["b", "a"] with ids [7, 4] becomes
     * ["a", "b"] with [4, 7]. recordIds must be at least as long as phrases, and no phrase may be
     * null.
     */
    public List showSortedPhrases(String[] phrases) {
        String[] sorted = phrases;
        int[] ids = phraseStore.recordIds;
        // Bubble sort of the phrases, keeping the record ids in step.
        for (int pass = phrases.length - 1; pass > 0; --pass) {
            // Each pass moves the largest remaining phrase up to position pass.
            for (int position = 0; position < pass; ++position) {
                String prev = phrases[position];
                String next = phrases[position + 1];
                int prevID = ids[position];
                int nextID = ids[position + 1];
                // compareTo orders by character code; equal phrases are not swapped, so their ids
                // keep their relative order.
                if (prev.compareTo(next) <= 0) continue;
                String temp = phrases[position];
                sorted[position] = next;
                sorted[position + 1] = temp;
                int tempID = ids[position];
                ids[position] = nextID;
                ids[position + 1] = tempID;
            }
        }
        // Rows are appended after the list was emptied by the caller in state 85.
        for (int pass = 0; pass < sorted.length; ++pass) {
            savedList.append(new StringBuffer().append("   ").append(sorted[pass]).toString(), null);
        }
        // ids is the same array object, so this assignment leaves recordIds pointing where it
        // already did.
        phraseStore.recordIds = ids;
        return savedList;
    }

    // Moves to newState only when the current state is the expected one.
    synchronized boolean setStateIfMatches(byte newState, byte expected) {
        // synchronized makes the check and the write one step relative to the other thread. A
        // false result lets callers try another expected state, as the paired calls in
        // commandAction do.
        if (expected == screenState) {
            screenState = newState;
            markStartTime();
            return true;
        }
        return false;
    }

    /**
     * Read by run on every pass; while true the worker only sleeps.
     */
    public void setPaused(boolean state) {

        this.paused = state;
    }

}
