package com.velrerix.SurvivalDictionary;

import com.siemens.mp.game.Light;
import com.siemens.mp.lcdui.Form;
import com.siemens.mp.lcdui.KeyDispatcher;
import com.siemens.mp.lcdui.XList;
import com.siemens.mp.lcdui.XListConfig;
import com.siemens.mp.lcdui.XListStateListener;
import com.siemens.mp.resource.Resource;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Spacer;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

/**
 * Survival Dictionary Midlet.
 */
public class SurvivalDictionary extends MIDlet implements CommandListener,
		XListStateListener, ItemCommandListener {

	/** Variable declarations **/
	private static String[] uiStrings = new String[45];

	/**
	 * Phrasebook texts in the learning language, filled by loadTranslationStrings. uiStrings has
	 * the same 45-entry layout but follows the device locale.
	 */
	private static String[] activeStrings = new String[45];

	private static String[] numberLines = new String[30]; // Lines of the numbers form

	private static String[] colourLines = new String[12]; // String array for colour definitions

	/**
	 * Last record count read when the phrasebook is opened from the main menu.
	 */
	private static int phraseCount; // Number of items in Personal Phrasebook

	/**
	 * Record position, equal to the row index in entryList.
	 */
	private static int entryIndex; // Selected item in Personal Phrasebook

	/**
	 * Set when the edit form must be refilled from pendingEntryValues instead of from the stored
	 * record.
	 */
	private static boolean keepFormValues = false;

	/**
	 * True until the first main menu is shown. While it is set, buildScreens fills the menu and
	 * showScreen(1) does not rebuild it.
	 */
	private static boolean firstLaunch = true; // Flag: first launch

	private static Image aboutImage;

	private static ImageItem aboutItem = null;

	private Image[] categoryIcons = new Image[13]; // Image array for category icons

	private Image appIcon; // Application icon

	private Image[] colourIcons = new Image[11]; // Image array for colours

	private Image separatorLine = null; // Image object for separator lines

	// Entry fields one to six
	private TextField firstEntryField, secondEntryField, thirdEntryField,
			fourthEntryField, fifthEntryField, sixthEntryField;

	/**
	 * Edit form texts kept while a prompt covers the form.
	 */
	private static String[] pendingEntryValues = new String[6];

	private static final String[] englishStrings = new String[45];

	private static final String[] germanStrings = new String[45];

	private static final String[] spanishStrings = new String[45];

	private static final String[] frenchStrings = new String[45];

	private static final String[] italianStrings = new String[45];

	private static final String[] portugueseStrings = new String[45];

	/**
	 * Value that every handler dispatches on. It stays -1 until the first screen is shown.
	 */
	private byte currentScreen = -1; // Current screen

	private static byte lastMainMenuIndex = 0; // last selected main menu item

	private static byte lastEntryIndex = 0; // last selected entry list item

	/**
	 * 1 is the learning choice group, 2 the target choice group, and -1 means no pick yet.
	 */
	private byte pickedChoiceGroup = -1; // Identifies active choice group

	private byte categoryIndex = 0; // Index of the current category

	private byte wordIndex = 0; // Index of the current category item

	/**
	 * Screen that a prompt or the language form goes back to.
	 */
	private byte returnScreen = -1; // Screen to return to

	/**
	 * Stored settings use 1 for on and 0 for off.
	 */
	private byte soundEnabled = 0; // Setting: sound

	private byte lightEnabled = 0; // Setting: light

	/**
	 * Language indices run 0 English, 1 German, 2 French, 3 Portuguese, 4 Italian, 5 Spanish,
	 * matching the list order in buildScreens. learningLanguage chooses the phrase language, the
	 * menu labels and activeStrings. targetLanguage chooses the translations.
	 */
	private byte learningLanguage = 0; // Target language

	private byte targetLanguage = 1; // Native language

	/**
	 * Shared by all form screens. Each screen clears it and sets its own commands, title and key
	 * handler.
	 */
	private static final Form mainForm = new Form(null); // The generic form

	private static final Alert exitAlert = new Alert(null); // Exit confirmation alert

	private static final Alert confirmAlert = new Alert(null); // Warning alert object

	private static final Spacer spacer = new Spacer(10, 10); // Spacer object

	private static final Spacer smallSpacer = new Spacer(10, 10); // Small spacer object

	private static final StringItem phraseItem = new StringItem( // String for sections display
			null, null);

	private static final StringItem translationItem = new StringItem( // String for section translation
			null, null);

	private static final ChoiceGroup learningChoice = new ChoiceGroup("", // Choice group for target language
			Choice.POPUP);

	private static final ChoiceGroup targetChoice = new ChoiceGroup("", // Choice group for translation language
			Choice.POPUP);

	private static final XListConfig listConfig = new XListConfig(); // Configuration for extended list styles

	private static final List mainMenu = new List(null, Choice.IMPLICIT); // Main screen

	private static final List categoryList = new List(null, Choice.IMPLICIT); // Word list

	private static final List languageList = new List(null, Choice.IMPLICIT); // Language list

	private static final XList settingsList = new XList(null,
			javax.microedition.lcdui.Choice.MULTIPLE, listConfig); // Settings list

	private static final List entryList = new List(null, Choice.IMPLICIT); // Personal phrasebook entry list

	// String items for detail items one to six
	private static final StringItem detailOne = new StringItem(null, null);

	private static final StringItem detailTwo = new StringItem(null, null);

	private static final StringItem detailThree = new StringItem(null, null);

	private static final StringItem detailFour = new StringItem(null, null);

	private static final StringItem detailFive = new StringItem(null, null);

	private static final StringItem detailSix = new StringItem(null, null);

	// Label items one to six
	private static StringItem labelOne, labelTwo, labelThree, labelFour,
			labelFive, labelSix, languageLabel, targetLanguageLabel, hintItem;

	private static char centerKeyIcon = Resource.getCenterKeyIcon(1); // Standard CenterKeyIcon

	private static Command backCommand = new Command("", Command.BACK, 1), // Command to go back
			helpCommand, // Help screen command
			settingsCommand, // Settings command
			aboutCommand, // Credits / About us screen
			exitPromptCommand, // Close midlet application command
			languagesCommand, // Change language selection command
			viewCommand, // View phrases commands
			toggleCommand, // Toggle settings values command
			cancelCommand, // Cancel command
			viewEntryCommand, // View record details command
			editEntryCommand, // Edit record command
			deleteCommand, // Delete record command
			phrasebookHelpCommand; // Opens the phrasebook information form

	private static com.siemens.mp.lcdui.Command okCommand, // OK: saves the settings, elsewhere goes back
			saveLanguagesCommand, // Save the chosen languages
			confirmCommand, // Perform the requested operation in the calling form
			addEntryCommand, // Add record command
			saveEntryCommand; // Save record entry command

	private static byte highlightIndex = 0; // The highlight index of the extended list

	private static DictionaryStorage store; // Storage class

	public Thread loaderThread; // A thread object for the splash screen

	private Player player; // The player of the audio theme

	private static Display display; // Display reference

	private static Displayable previousDisplayable; // Previous displayable reference

	private byte listItemCount; // Number of items for dynamic list arrays

	/**
	 * Shared counter for every loop in this class. A loop using it must not call code that also
	 * loops with it.
	 */
	private static byte loopIndex = -1; // Indexing variable

	// Alert for confirmations and warnings
	private static Alert deleteAlert = new Alert(null);

	// The arrays needed to load the data
	private static String[] categoryNames = new String[10],
			phraseTexts = new String[27], entryNames = new String[50],
			entryFieldValues = new String[6];

	/** Constructor **/
	public SurvivalDictionary() {

		System.out.println("Constructor b4 total:"
				+ Runtime.getRuntime().totalMemory());
		System.out.println("Constructor b4:"
				+ Runtime.getRuntime().freeMemory());
		/** Initialize the display object */
		display = Display.getDisplay(this);
		// All six files are read here, so loadTranslationStrings can later switch the learning
		// language without reading resources again.
		DataInputStream dis1, dis2, dis3, dis4, dis5, dis6;

		/** Load the string arrays for the languages **/
		dis1 = new DataInputStream(this.getClass().getResourceAsStream(
				"/res/lang/en.lng"));
		dis2 = new DataInputStream(this.getClass().getResourceAsStream(
				"/res/lang/de.lng"));
		dis3 = new DataInputStream(this.getClass().getResourceAsStream(
				"/res/lang/fr.lng"));
		dis4 = new DataInputStream(this.getClass().getResourceAsStream(
				"/res/lang/pt.lng"));
		dis5 = new DataInputStream(this.getClass().getResourceAsStream(
				"/res/lang/it.lng"));
		dis6 = new DataInputStream(this.getClass().getResourceAsStream(
				"/res/lang/es.lng"));

		/** Load the string arrays **/
		try {

			/** Populate the language-specific array objects **/
			loopIndex = 0;

			// The six files are read in step and each must hold 45 UTF strings in the same order.
			// Any read or close failure ends the loop for every language at once, and entries not
			// reached stay null.
			while (loopIndex < 45) {
				englishStrings[loopIndex] = dis1.readUTF();
				germanStrings[loopIndex] = dis2.readUTF();
				frenchStrings[loopIndex] = dis3.readUTF();
				portugueseStrings[loopIndex] = dis4.readUTF();
				italianStrings[loopIndex] = dis5.readUTF();
				spanishStrings[loopIndex] = dis6.readUTF();
				loopIndex++;
			}
			/** Close the DataInputStreams **/
			dis1.close();
			dis2.close();
			dis3.close();
			dis4.close();
			dis5.close();
			dis6.close();
		} catch (Exception e) {

		}

		/** Get the device's locale property **/
		String languageCode = System.getProperty("microedition.locale");

		// uiStrings follows the device locale, not the learning language. Only exact codes match.
		// pt-br has its own file, and any other value, such as de-DE, falls back to English.
		try {
			/** Check language and set the required string array **/
			DataInputStream dis = null;
			if (languageCode == null) {
				languageCode = "en";
				dis = new DataInputStream(this.getClass().getResourceAsStream(
						"/res/lang/en.lng"));
			} else {
				if (languageCode.equals("de")) {
					dis = new DataInputStream(this.getClass()
							.getResourceAsStream("/res/lang/de.lng"));
				} else if (languageCode.equals("fr")) {
					dis = new DataInputStream(this.getClass()
							.getResourceAsStream("/res/lang/fr.lng"));
				} else if (languageCode.equals("pt")) {
					dis = new DataInputStream(this.getClass()
							.getResourceAsStream("/res/lang/pt.lng"));
				} else if (languageCode.equals("it")) {
					dis = new DataInputStream(this.getClass()
							.getResourceAsStream("/res/lang/it.lng"));
				} else if (languageCode.equals("es")) {
					dis = new DataInputStream(this.getClass()
							.getResourceAsStream("/res/lang/es.lng"));
				} else if (languageCode.equals("pt-br")) {
					dis = new DataInputStream(this.getClass()
							.getResourceAsStream("/res/lang/pt-br.lng"));
				} else {
					dis = new DataInputStream(this.getClass()
							.getResourceAsStream("/res/lang/en.lng"));
				}
			}
			/** Load the array in use **/
			loopIndex = 0;
			while (loopIndex < 45) {
				uiStrings[loopIndex] = dis.readUTF();
				loopIndex++;
			}
			dis.close();
		} catch (IOException e) {

		}

		/** Create the required command objects */
		settingsCommand = new Command(uiStrings[10], Command.SCREEN, 2);
		// Command labels come from uiStrings, so the commands must be created after the locale
		// file has been read.
		helpCommand = new Command(uiStrings[9], Command.HELP, 2);
		aboutCommand = new Command(uiStrings[11], Command.SCREEN, 3);
		exitPromptCommand = new Command(uiStrings[12], Command.EXIT, 3);
		languagesCommand = new Command(uiStrings[13], Command.SCREEN, 1);
		viewCommand = new Command(uiStrings[14], Command.SCREEN, 1);
		saveLanguagesCommand = new com.siemens.mp.lcdui.Command(uiStrings[15],
				com.siemens.mp.lcdui.Command.SCREEN, 1, centerKeyIcon);
		toggleCommand = new Command(uiStrings[16], Command.SCREEN, 2);
		cancelCommand = new com.siemens.mp.lcdui.Command(uiStrings[18],
				com.siemens.mp.lcdui.Command.SCREEN, 2);
		confirmCommand = new com.siemens.mp.lcdui.Command(uiStrings[17],
				com.siemens.mp.lcdui.Command.SCREEN, 1, centerKeyIcon);
		okCommand = new com.siemens.mp.lcdui.Command(uiStrings[7],
				com.siemens.mp.lcdui.Command.OK, 1, centerKeyIcon);

		viewEntryCommand = new Command(uiStrings[33], Command.SCREEN, 2);
		addEntryCommand = new com.siemens.mp.lcdui.Command(uiStrings[32],
				com.siemens.mp.lcdui.Command.SCREEN, 2, centerKeyIcon);
		editEntryCommand = new Command(uiStrings[34], Command.SCREEN, 3);
		deleteCommand = new Command(uiStrings[35], Command.SCREEN, 4);
		saveEntryCommand = new com.siemens.mp.lcdui.Command(uiStrings[15],
				com.siemens.mp.lcdui.Command.SCREEN, 1, centerKeyIcon);

		phrasebookHelpCommand = new Command(uiStrings[9], Command.SCREEN, 5);

		/** Exit warning alert **/
		exitAlert.setTitle(uiStrings[12]);
		exitAlert.setString(uiStrings[24]);
		try {
			appIcon = Image.createImage("/res/images/icons/HDictionary.png");
		} catch (IOException e) {
		}
		exitAlert.setImage(appIcon);
		System.out.println("After constructor:"
				+ Runtime.getRuntime().freeMemory());
	}

	/**
	 * Start application
	 */
	public void startApp() {

		/**
		 * Load stored settings and learning languages
		 **/
		if (store == null) {
			// store stays set after the first start. A later startApp after pauseApp therefore
			// skips all loading and keeps the current screen.
			try {
				store = new DictionaryStorage(this);
				// Setting slots 0 to 3 hold sound, light, learning language and target language.
				// They must be read before loadTranslationStrings and buildScreens, which both
				// depend on them.
				soundEnabled = store.readSetting((byte) 0);
				lightEnabled = store.readSetting((byte) 1);
				learningLanguage = store.readSetting((byte) 2);
				targetLanguage = store.readSetting((byte) 3);
				/** Load the translation strings **/
				loadTranslationStrings();
			} catch (Exception e) {
				showError((byte) 26);
			}

			/**
			 * Load all the screens to avoid unnecessary thread sleep intervals
			 **/
			buildScreens();

			/**
			 * Display the splash/loading screen and run the loader thread
			 **/
			loaderThread = new Thread(new SplashScreen(this));
			// The splash thread runs while the theme starts and the backlight is set.
			loaderThread.start();

			/** Play the audio theme **/
			try {
				// The theme plays only when the sound setting is 1. Any media failure just leaves
				// the start silent.
				if (soundEnabled == 1) {
					player = Manager.createPlayer(this.getClass()
							.getResourceAsStream("/res/audio/startup.mid"), "audio/midi");
					player.realize();
					VolumeControl control = (VolumeControl) player
							.getControl("VolumeControl");
					// VolumeControl levels run from 0 to 100, so 50 is half volume.
					control.setLevel(50);
					player.start();
				}
			} catch (MediaException me) {
				/** Exception **/
			} catch (Exception e) {
				/** Exception **/
			}

			/** Check if the backlight is set to always on **/
			if (lightEnabled == 1) {
				Light.setLightOn();
			} else {
				Light.setLightOff();
			}

			/** Wait for the loader thread **/
			try {
				// startApp does not return until the splash thread has ended, so the first screen
				// appears after the splash.
				loaderThread.join();
			} catch (InterruptedException ie) {

			}

		}
		System.out
				.println("After start app:"
						+ Runtime.getRuntime().freeMemory());
		// Only the very first start shows the main menu. A resume leaves the current screen as it
		// was.
		if (currentScreen == -1) {
			showScreen(1);
		}
	}

	/**
	 * Build all the screen objects
	 */
	private void buildScreens() {
		/** Build the main menu **/
		try {
			/** Load main menu icons **/
			categoryIcons[0] = Image
					.createImage("/res/images/icons/Oftenheardandsaid.png");
			// Icon positions 0 to 9 match the ten categories and the main menu rows. Position 10
			// is numbers, 11 colours and 12 the personal phrasebook.
			categoryIcons[1] = Image
					.createImage("/res/images/icons/introducingyourself.png");
			categoryIcons[2] = Image
					.createImage("/res/images/icons/DateandTime.png");
			categoryIcons[3] = Image
					.createImage("/res/images/icons/Ontheway.png");
			categoryIcons[4] = Image
					.createImage("/res/images/icons/Hotel.png");
			categoryIcons[5] = Image
					.createImage("/res/images/icons/restaurant.png");
			categoryIcons[6] = Image
					.createImage("/res/images/icons/Places-of-interest.png");
			categoryIcons[7] = Image
					.createImage("/res/images/icons/Shoppingmoney.png");
			categoryIcons[8] = Image
					.createImage("/res/images/icons/Officecommunication.png");
			categoryIcons[9] = Image
					.createImage("/res/images/icons/General-assistance.png");
			categoryIcons[10] = Image
					.createImage("/res/images/icons/numbers.png");
			categoryIcons[11] = Image
					.createImage("/res/images/icons/colours.png");
			categoryIcons[12] = Image
					.createImage("/res/images/icons/personalphrasebook.png");

			colourIcons[0] = Image.createImage("/res/images/icons/blue.png");
			colourIcons[1] = Image.createImage("/res/images/icons/green.png");
			colourIcons[2] = Image.createImage("/res/images/icons/orange.png");
			colourIcons[3] = Image.createImage("/res/images/icons/red.png");
			colourIcons[4] = Image.createImage("/res/images/icons/yellow.png");
			colourIcons[5] = Image.createImage("/res/images/icons/black.png");
			colourIcons[6] = Image.createImage("/res/images/icons/purple.png");
			colourIcons[7] = Image.createImage("/res/images/icons/pink.png");
			colourIcons[8] = Image.createImage("/res/images/icons/white.png");
			colourIcons[9] = Image.createImage("/res/images/icons/brown.png");
			colourIcons[10] = Image.createImage("/res/images/icons/grey.png");

			appIcon = Image.createImage("/res/images/icons/HDictionary.png");

			aboutImage = Image.createImage("/res/images/logos/AboutUs.png");
			aboutItem = new ImageItem(null, aboutImage,
					javax.microedition.lcdui.Item.LAYOUT_DEFAULT, "About Us");

			entryList.addCommand(addEntryCommand);
			entryList.addCommand(viewEntryCommand);
			entryList.addCommand(editEntryCommand);
			entryList.addCommand(deleteCommand);
			entryList.addCommand(backCommand);
			entryList.setCommandListener(this);

			com.siemens.mp.lcdui.Displayable.setHeadlineIcon(mainMenu, appIcon);
			mainMenu.addCommand(backCommand);
			mainMenu.addCommand(languagesCommand);
			mainMenu.addCommand(settingsCommand);
			mainMenu.addCommand(helpCommand);
			mainMenu.addCommand(aboutCommand);
			mainMenu.addCommand(exitPromptCommand);
			mainMenu.setCommandListener(this);

			/** Set category list commands **/
			categoryList.addCommand(backCommand);
			categoryList.addCommand(languagesCommand);
			categoryList.addCommand(viewCommand);
			categoryList.setCommandListener(this);

			/** Create the settings list **/
			com.siemens.mp.lcdui.Displayable.setHeadlineIcon(settingsList,
					appIcon);
			settingsList.setTitle(uiStrings[10]);
			settingsList.deleteAll();

			// Row 0 is sound and row 1 is light. okCommand reads them back by these indices.
			settingsList.append(uiStrings[19], null);
			if (soundEnabled == 1) {
				settingsList.setSelectedIndex(0, true);
			}

			settingsList.append(uiStrings[20], null);
			if (lightEnabled == 1) {
				settingsList.setSelectedIndex(1, true);
			}

			settingsList.addCommand(backCommand);
			settingsList.addCommand(toggleCommand);
			settingsList.addCommand(okCommand);
			settingsList.setCommandListener(this);
			settingsList.setXListStateListener(this);

			/** Set items for the target language list **/
			com.siemens.mp.lcdui.Displayable.setHeadlineIcon(languageList,
					appIcon);

			// The row order here defines the language indices used everywhere: row n shows
			// uiStrings[n + 1].
			languageList.append(uiStrings[1], null); // English
			languageList.append(uiStrings[2], null); // German
			languageList.append(uiStrings[3], null); // French
			languageList.append(uiStrings[4], null); // Portuguese
			languageList.append(uiStrings[5], null); // Italian
			languageList.append(uiStrings[6], null); // Spanish

			languageList.addCommand(backCommand);
			languageList.setCommandListener(this);

			/** Create choice groups **/
			learningChoice.setLayout(Item.LAYOUT_CENTER);
			learningChoice.setLabel(uiStrings[21]); // Label

			learningChoice.append(uiStrings[1], null); // English
			learningChoice.append(uiStrings[2], null); // German
			learningChoice.append(uiStrings[3], null); // French
			learningChoice.append(uiStrings[4], null); // Portuguese
			learningChoice.append(uiStrings[5], null); // Italian
			learningChoice.append(uiStrings[6], null); // Spanish

			learningChoice.addCommand(saveLanguagesCommand);
			learningChoice.addCommand(toggleCommand);

			learningChoice.setItemCommandListener(this);

			targetChoice.setLayout(Item.LAYOUT_CENTER);
			targetChoice.setLabel(uiStrings[22]); // LABEL

			targetChoice.append(uiStrings[1], null); // English
			targetChoice.append(uiStrings[2], null); // German
			targetChoice.append(uiStrings[3], null); // French
			targetChoice.append(uiStrings[4], null); // Portuguese
			targetChoice.append(uiStrings[5], null); // Italian
			targetChoice.append(uiStrings[6], null); // Spanish
			targetChoice.addCommand(saveLanguagesCommand);
			targetChoice.addCommand(toggleCommand);
			targetChoice.setItemCommandListener(this);

			/** Detail labels for personal phrasebook records **/
			labelOne = new StringItem(null, null);
			labelTwo = new StringItem(null, null);
			labelThree = new StringItem(null, null);
			labelFour = new StringItem(null, null);
			labelFive = new StringItem(null, null);
			labelSix = new StringItem(null, null);

			languageLabel = new StringItem(null, null);
			targetLanguageLabel = new StringItem(null, null);
			hintItem = new StringItem(null, null);
			hintItem.setLayout(javax.microedition.lcdui.Item.LAYOUT_CENTER);

			languageLabel.setLayout(ImageItem.LAYOUT_LEFT);
			targetLanguageLabel.setLayout(Item.LAYOUT_LEFT);
			languageLabel.setFont(Font.getFont(Font.FACE_SYSTEM,
					Font.STYLE_BOLD | Font.STYLE_UNDERLINED, Font.SIZE_MEDIUM));
			targetLanguageLabel.setFont(Font.getFont(Font.FACE_SYSTEM,
					Font.STYLE_BOLD | Font.STYLE_UNDERLINED, Font.SIZE_MEDIUM));

			/** Label items **/
			labelOne.setLayout(StringItem.LAYOUT_LEFT
					| javax.microedition.lcdui.Item.LAYOUT_NEWLINE_BEFORE);
			labelOne.setFont(Font.getFont(Font.FACE_SYSTEM,
					Font.STYLE_BOLD | Font.STYLE_UNDERLINED, Font.SIZE_MEDIUM));
			labelTwo.setLayout(StringItem.LAYOUT_LEFT
					| javax.microedition.lcdui.Item.LAYOUT_NEWLINE_BEFORE);
			labelTwo.setFont(Font.getFont(Font.FACE_SYSTEM,
					Font.STYLE_BOLD | Font.STYLE_UNDERLINED, Font.SIZE_MEDIUM));

			labelThree.setLayout(StringItem.LAYOUT_LEFT
					| javax.microedition.lcdui.Item.LAYOUT_NEWLINE_BEFORE);

			labelThree.setFont(Font.getFont(Font.FACE_SYSTEM,
					Font.STYLE_BOLD | Font.STYLE_UNDERLINED, Font.SIZE_MEDIUM));

			labelFour.setLayout(StringItem.LAYOUT_LEFT
					| javax.microedition.lcdui.Item.LAYOUT_NEWLINE_BEFORE);

			labelFour.setFont(Font.getFont(Font.FACE_SYSTEM,
					Font.STYLE_BOLD | Font.STYLE_UNDERLINED, Font.SIZE_MEDIUM));

			labelFive.setLayout(StringItem.LAYOUT_LEFT
					| javax.microedition.lcdui.Item.LAYOUT_NEWLINE_BEFORE);

			labelFive.setFont(Font.getFont(Font.FACE_SYSTEM,
					Font.STYLE_BOLD | Font.STYLE_UNDERLINED, Font.SIZE_MEDIUM));
			labelSix.setLayout(StringItem.LAYOUT_LEFT
					| javax.microedition.lcdui.Item.LAYOUT_NEWLINE_BEFORE);

			labelSix.setFont(Font.getFont(Font.FACE_SYSTEM,
					Font.STYLE_BOLD | Font.STYLE_UNDERLINED, Font.SIZE_MEDIUM));
			/** Entry text fields **/
			firstEntryField = new TextField(null, "", 150,
					javax.microedition.lcdui.TextField.ANY);
			secondEntryField = new TextField(null, "", 150,
					javax.microedition.lcdui.TextField.ANY);
			thirdEntryField = new TextField(null, "", 150,
					javax.microedition.lcdui.TextField.ANY);
			fourthEntryField = new TextField(null, "", 150,
					javax.microedition.lcdui.TextField.ANY);
			fifthEntryField = new TextField(null, "", 150,
					javax.microedition.lcdui.TextField.ANY);
			sixthEntryField = new TextField(null, "", 150,
					javax.microedition.lcdui.TextField.ANY);

			/**
			 * Detail items for Personal Phrasebook items viewing
			 */
			detailOne.setLayout(javax.microedition.lcdui.Item.LAYOUT_NEWLINE_BEFORE);

			detailTwo.setLayout(javax.microedition.lcdui.Item.LAYOUT_NEWLINE_BEFORE);

			detailThree.setLayout(javax.microedition.lcdui.Item.LAYOUT_NEWLINE_BEFORE);

			detailFour.setLayout(javax.microedition.lcdui.Item.LAYOUT_NEWLINE_BEFORE);

			detailFive.setLayout(javax.microedition.lcdui.Item.LAYOUT_NEWLINE_BEFORE);

			detailSix.setLayout(javax.microedition.lcdui.Item.LAYOUT_NEWLINE_BEFORE);

			/** Save changes prompt **/
			confirmAlert.setTitle(uiStrings[36]);
			confirmAlert.addCommand(okCommand);
			// FOREVER keeps the prompt up until a command is chosen.
			confirmAlert.setTimeout(Alert.FOREVER);
			confirmAlert.setCommandListener(this);

			/** Exit confirmation alert **/
			exitAlert.setTitle(uiStrings[12]);
			exitAlert.setString(uiStrings[24]);
			exitAlert.setType(null);
			exitAlert.addCommand(cancelCommand);
			exitAlert.addCommand(confirmCommand);
			exitAlert.addCommand(backCommand);
			exitAlert.setImage(appIcon);
			exitAlert.setCommandListener(this);

			/** Delete alert **/
			deleteAlert.setType(null);
			deleteAlert.addCommand(cancelCommand);
			deleteAlert.addCommand(confirmCommand);

			/** The main form takes care of both word lists and info forms **/
			mainForm.addCommand(backCommand);
			mainForm.setCommandListener(this);

			/**
			 * Two String objects are needed, one for the list phrases and the
			 * other for the translations
			 **/
			phraseItem.setLayout(StringItem.LAYOUT_LEFT
					| StringItem.LAYOUT_NEWLINE_AFTER);
			/** Sets the appearance mode for the section's string **/
			translationItem.setLayout(StringItem.LAYOUT_LEFT
					| StringItem.LAYOUT_NEWLINE_BEFORE);
			/** Sets layout mode for translated string **/

			/**
			 * Use a list for the section contents i.e. phrases, numbers,
			 * colours etc..
			 **/
			categoryList.addCommand(languagesCommand);
			categoryList.addCommand(viewCommand);

			/** Get the menu strings from storage **/
			categoryNames = store.loadMenuLabels(learningLanguage);

			/**
			 * Add strings for the Main menu, For the first launch case only
			 * 'first launch' condition is considered
			 */
			if (firstLaunch) {
				// The menu is filled here on first launch only. showScreen(1) rebuilds it on later
				// visits.
				mainMenu.deleteAll();
				mainMenu.addCommand(backCommand);
				mainMenu.addCommand(backCommand);
				mainMenu.addCommand(languagesCommand);
				mainMenu.addCommand(settingsCommand);
				mainMenu.addCommand(helpCommand);
				mainMenu.addCommand(aboutCommand);
				mainMenu.addCommand(exitPromptCommand);
				mainMenu.setCommandListener(this);
				mainMenu.setTitle(uiStrings[0]);

				// Exactly ten category names are expected from loadMenuLabels.
				loopIndex = 0;
				while (loopIndex < 10) {
					mainMenu.append(categoryNames[loopIndex],
							categoryIcons[loopIndex]);
					loopIndex++;
				}

				// List.append throws on a null string. If activeStrings[30] was not loaded, the
				// phrasebook row is left out and the rest of the menu is kept.
				try {
					mainMenu.append(activeStrings[30], categoryIcons[12]);
				} catch (Exception e) {
				}

				// Restores the row picked last time, which is 0 on first launch.
				mainMenu.setSelectedIndex(lastMainMenuIndex, true);

			}

		} catch (Exception ex) {
			showError((byte) 25);
		}
	}

	/**
	 * Pause application
	 */
	public void pauseApp() {// Do Nothing
	}

	/**
	 * Destroy the application
	 */
	public void destroyApp(boolean unconditional) {
		if (player != null) {
			player.close();
		}
	}

	/**
	 * Public method for screen shifting
	 * 
	 * @param screenIndex
	 *            The index of the screen
	 */
	public void showScreen(int screenIndex) {
		// Each case sets currentScreen before anything is shown, because commandAction dispatches
		// on it. The screens are: 1 main menu, 2 settings, 3 help, 4 credits, 5 word list, 6
		// language form, 7 word display, 8 language list, 9 exit prompt, 10 numbers, 11 colours,
		// 12 empty phrasebook, 13 add record, 14 entry list, 15 record details, 16 missing
		// required field, 17 edit record, 18 record limit, 19 unsaved changes, 20 delete
		// confirmation, 21 phrasebook information.
		switch (screenIndex) {

		case 1: // Case: Main menu
			currentScreen = 1;

			/**
			 * Rebuild the menu every time on return to it but not on startup.
			 * Startup is handled in buildScreens method
			 **/
			if (!firstLaunch) {
				// On the first call buildScreens has already filled the menu. Later calls rebuild
				// it so the category names follow a changed learning language.
				mainMenu.deleteAll();

				mainMenu.addCommand(backCommand);
				mainMenu.addCommand(backCommand);
				mainMenu.addCommand(languagesCommand);
				mainMenu.addCommand(settingsCommand);
				mainMenu.addCommand(helpCommand);
				mainMenu.addCommand(aboutCommand);
				mainMenu.addCommand(exitPromptCommand);
				mainMenu.setCommandListener(this);
				mainMenu.setTitle(uiStrings[0]);

				loopIndex = 0;
				while (loopIndex < 10) {
					mainMenu.append(categoryNames[loopIndex],
							categoryIcons[loopIndex]);
					loopIndex++;
				}
				/** Append the entry for the personal phrasebook **/

				try {
					mainMenu.append(activeStrings[30], categoryIcons[12]);
				} catch (Exception e) {
				}
				mainMenu.setSelectedIndex(lastMainMenuIndex, true);
			}
			if (firstLaunch) {
				firstLaunch = false;
			}
			display.setCurrent(mainMenu);
			break;

		case 2: // Case: Settings
			currentScreen = 2;

			// Highlight tracking starts at row 0 each time, and highlightStateChanged updates it
			// as the user moves.
			highlightIndex = 0;
			settingsList.addCommand(backCommand);
			settingsList.addCommand(toggleCommand);
			settingsList.addCommand(okCommand);
			settingsList.setCommandListener(this);
			settingsList.setXListStateListener(this);

			display.setCurrent(settingsList);
			break;

		case 3: // Case: About / Info

			currentScreen = 3;

			mainForm.deleteAll();
			com.siemens.mp.lcdui.Displayable.setHeadlineIcon(mainForm, appIcon);
			mainForm.setTitle(uiStrings[9]);
			mainForm.append(spacer);
			mainForm.append(uiStrings[23]);

			mainForm.addCommand(okCommand);
			mainForm.addCommand(backCommand);
			mainForm.setCommandListener(this);

			display.setCurrent(mainForm);

			/** Key handler: key actions 2 and 5 return to the main menu **/
			try {
				// Returning true consumes the key; any other key goes on to the form. Before
				// switching, the handler strips commands from the current displayable, as the
				// command handlers do.
				mainForm.setKeyDispatcher(new KeyDispatcher() {
					public boolean keyEvent(int keyCode) {
						if (getForm().getKeyAction(keyCode) == 2
								|| getForm().getKeyAction(keyCode) == 5) {
							getForm().deleteAll();
							setPreviousDisplayable(getDisplay().getCurrent());
							removeCommands(SurvivalDictionary.this,
									getPreviousDisplayable());
							showScreen(1);
							return true;
						}
						return false;
					}
				});
			} catch (Exception ex) {

			}
			break;

		case 4: // Case: Credits

			currentScreen = 4;

			mainForm.deleteAll();
			com.siemens.mp.lcdui.Displayable.setHeadlineIcon(mainForm, appIcon);
			mainForm.setTitle(uiStrings[11]);
			mainForm.appendStaticItem(aboutItem);

			mainForm.addCommand(okCommand);
			mainForm.addCommand(backCommand);
			mainForm.setCommandListener(this);

			display.setCurrent(mainForm);

			/** Key handler: key actions 2 and 5 return to the main menu **/
			try {
				mainForm.setKeyDispatcher(new KeyDispatcher() {
					public boolean keyEvent(int keyCode) {
						if (getForm().getKeyAction(keyCode) == 2
								|| getForm().getKeyAction(keyCode) == 5) {
							getForm().deleteAll();
							setPreviousDisplayable(getDisplay().getCurrent());
							removeCommands(SurvivalDictionary.this,
									getPreviousDisplayable());
							showScreen(1);
							return true;
						}
						return false;
					}
				});
			} catch (Exception ex) {

			}

			break;

		case 5: // Case: Word list loader

			mainForm.deleteAll();
			currentScreen = 5;

			categoryList.deleteAll();
			categoryList.addCommand(backCommand);
			categoryList.addCommand(languagesCommand);
			categoryList.addCommand(viewCommand);
			categoryList.setCommandListener(this);

			// Marks the word list as the screen the language form returns to.
			returnScreen = 5;

			/** Set the relevant icon/title according to category index **/
			switch (categoryIndex) {
			case 0:
				com.siemens.mp.lcdui.Displayable.setHeadlineIcon(categoryList,
						categoryIcons[0]);
				categoryList.setTitle(categoryNames[0]);
				break;

			case 1:
				com.siemens.mp.lcdui.Displayable.setHeadlineIcon(categoryList,
						categoryIcons[1]);
				categoryList.setTitle(categoryNames[1]);
				break;

			case 2:
				com.siemens.mp.lcdui.Displayable.setHeadlineIcon(categoryList,
						categoryIcons[2]);
				categoryList.setTitle(categoryNames[2]);
				break;

			case 3:
				com.siemens.mp.lcdui.Displayable.setHeadlineIcon(categoryList,
						categoryIcons[3]);
				categoryList.setTitle(categoryNames[3]);
				break;

			case 4:
				com.siemens.mp.lcdui.Displayable.setHeadlineIcon(categoryList,
						categoryIcons[4]);
				categoryList.setTitle(categoryNames[4]);
				break;

			case 5:
				com.siemens.mp.lcdui.Displayable.setHeadlineIcon(categoryList,
						categoryIcons[5]);
				categoryList.setTitle(categoryNames[5]);
				break;

			case 6:
				com.siemens.mp.lcdui.Displayable.setHeadlineIcon(categoryList,
						categoryIcons[6]);
				categoryList.setTitle(categoryNames[6]);
				break;

			case 7:
				com.siemens.mp.lcdui.Displayable.setHeadlineIcon(categoryList,
						categoryIcons[7]);
				categoryList.setTitle(categoryNames[7]);
				break;

			case 8:
				com.siemens.mp.lcdui.Displayable.setHeadlineIcon(categoryList,
						categoryIcons[8]);
				categoryList.setTitle(categoryNames[8]);
				break;

			case 9:
				com.siemens.mp.lcdui.Displayable.setHeadlineIcon(categoryList,
						categoryIcons[9]);
				categoryList.setTitle(categoryNames[9]);
				break;
			default:
				break;
			}

			/**
			 * Get the translated strings from storage. Only the category in
			 * action is loaded
			 **/
			try {
				/**
				 * Clear the phrase texts array each time before loading new
				 * set of strings
				 **/
				phraseTexts = null;
				/** Set the number of items in the category first **/
				switch (categoryIndex) {
				// Each count must not exceed the number of strings loadSection returns for that
				// category. For example, category 0 has 18 rows, so its rows 16 and 17 are the
				// last two. An unknown category keeps the previous count.
				case 0:
					listItemCount = 18;
					break;

				case 1:
					listItemCount = 11;
					break;

				case 2:
					listItemCount = 15;
					break;

				case 3:
					listItemCount = 11;
					break;

				case 4:
					listItemCount = 11;
					break;

				case 5:
					listItemCount = 17;
					break;

				case 6:
					listItemCount = 12;
					break;

				case 7:
					listItemCount = 15;
					break;

				case 8:
					listItemCount = 7;
					break;

				case 9:
					listItemCount = 27;
					break;
				default:
					break;
				}
				// List row n is later taken as wordIndex n by case 7 and by the numbers and
				// colours checks.
				phraseTexts = store.loadSection(categoryIndex, learningLanguage);
				System.gc();
			} catch (Exception e) {
				showError((byte) 29);
			}

			loopIndex = 0;

			/** Populating the list **/
			while (loopIndex < listItemCount) {
				categoryList.append(phraseTexts[loopIndex], null);
				loopIndex++;
			}

			/** Set the selected index depending on the given word index value **/
			categoryList.setSelectedIndex(wordIndex, true);

			/** Show the list **/
			display.setCurrent(categoryList);
			break;

		case 6: // Case: Language settings form

			/** Remove the key handler **/
			mainForm.setKeyDispatcher(null);
			// The old key handler is dropped before the choice groups go on mainForm, so handlers
			// left over from word or info screens do not fire here.
			currentScreen = 6;
			mainForm.deleteAll();

			/**
			 * Set two choice groups for learning and translation language,
			 * both contain languages preset
			 **/
			learningChoice.addCommand(saveLanguagesCommand);
			learningChoice.addCommand(toggleCommand);
			learningChoice.setItemCommandListener(this);
			targetChoice.addCommand(saveLanguagesCommand);
			targetChoice.addCommand(toggleCommand);
			targetChoice.setItemCommandListener(this);
			com.siemens.mp.lcdui.Displayable.setHeadlineIcon(mainForm, appIcon);
			mainForm.setTitle(uiStrings[13]);
			mainForm.append(learningChoice);
			mainForm.append(spacer);
			mainForm.append(targetChoice);
			mainForm.addCommand(backCommand);
			mainForm.setCommandListener(this);
			display.setCurrent(mainForm);

			break;

		case 7: // Case: Word display

			currentScreen = 7;

			mainForm.deleteAll();
			phraseItem.setLayout(StringItem.LAYOUT_NEWLINE_BEFORE
					| StringItem.LAYOUT_NEWLINE_AFTER); // layout for the word string
			mainForm.addCommand(okCommand);
			mainForm.addCommand(backCommand);
			mainForm.setCommandListener(this);

			/** Set the relevant category strings **/
			switch (categoryIndex) {
			case 0:
				com.siemens.mp.lcdui.Displayable.setHeadlineIcon(mainForm,
						categoryIcons[0]);
				mainForm.setTitle(categoryNames[0]);
				break;

			case 1:
				com.siemens.mp.lcdui.Displayable.setHeadlineIcon(mainForm,
						categoryIcons[1]);
				mainForm.setTitle(categoryNames[1]);
				break;

			case 2:
				com.siemens.mp.lcdui.Displayable.setHeadlineIcon(mainForm,
						categoryIcons[2]);
				mainForm.setTitle(categoryNames[2]);
				break;

			case 3:
				com.siemens.mp.lcdui.Displayable.setHeadlineIcon(mainForm,
						categoryIcons[3]);
				mainForm.setTitle(categoryNames[3]);
				break;

			case 4:
				com.siemens.mp.lcdui.Displayable.setHeadlineIcon(mainForm,
						categoryIcons[4]);
				mainForm.setTitle(categoryNames[4]);
				break;

			case 5:
				com.siemens.mp.lcdui.Displayable.setHeadlineIcon(mainForm,
						categoryIcons[5]);
				mainForm.setTitle(categoryNames[5]);
				break;

			case 6:
				com.siemens.mp.lcdui.Displayable.setHeadlineIcon(mainForm,
						categoryIcons[6]);
				mainForm.setTitle(categoryNames[6]);
				break;

			case 7:
				com.siemens.mp.lcdui.Displayable.setHeadlineIcon(mainForm,
						categoryIcons[7]);
				mainForm.setTitle(categoryNames[7]);
				break;

			case 8:
				com.siemens.mp.lcdui.Displayable.setHeadlineIcon(mainForm,
						categoryIcons[8]);
				mainForm.setTitle(categoryNames[8]);
				break;

			case 9:
				com.siemens.mp.lcdui.Displayable.setHeadlineIcon(mainForm,
						categoryIcons[9]);
				mainForm.setTitle(categoryNames[9]);
				break;
			default:
				break;
			}

			/** Target language label **/
			languageLabel.setText(getLanguageLabel(learningLanguage));

			/** Native language label **/
			targetLanguageLabel.setText(getLanguageLabel(targetLanguage));

			/**
			 * Get the translated strings. Only the category/list item in action
			 * is loaded
			 **/

			try {
				// The same wordIndex picks the phrase in both languages, so a section must keep
				// its items in the same order for every language.
				phraseItem.setText(store.getString(categoryIndex,
						learningLanguage, wordIndex));
				translationItem.setText(store.getString(categoryIndex,
						targetLanguage, wordIndex));
			} catch (Exception e) {
				// Unable to load the word-set
				showError((byte) 29);
			}

			/** Append both strings with two independent labels **/
			mainForm.append(spacer);
			mainForm.append(languageLabel);
			mainForm.append(phraseItem);
			mainForm.append(smallSpacer);
			mainForm.append(targetLanguageLabel);
			mainForm.append(translationItem);
			display.setCurrent(mainForm);

			/** Key handler: key actions 2 and 5 return to the word list **/
			try {
				// Same pattern as the main menu handler, but these keys go back to the word list.
				mainForm.setKeyDispatcher(new KeyDispatcher() {
					public boolean keyEvent(int keyCode) {
						if (getForm().getKeyAction(keyCode) == 2
								|| getForm().getKeyAction(keyCode) == 5) {

							getForm().deleteAll();
							setPreviousDisplayable(getDisplay().getCurrent());
							removeCommands(SurvivalDictionary.this,
									getPreviousDisplayable());
							showScreen(5);

							return true;
						}
						return false;
					}
				});
			} catch (Exception ex) {

			}
			break;

		case 8: // show target language selection list
			currentScreen = 8;

			// pickedChoiceGroup 1 means the learning language group. Any other value is treated as
			// the target group.
			if (pickedChoiceGroup == 1) {
				languageList.setTitle(uiStrings[21]);
				languageList.setSelectedIndex(learningChoice.getSelectedIndex(),
						true);
			} else {
				languageList.setTitle(uiStrings[22]);
				languageList.setSelectedIndex(targetChoice.getSelectedIndex(), true);
			}
			languageList.addCommand(backCommand);
			languageList.setCommandListener(this);
			display.setCurrent(languageList);

			break;

		case 9: // Exit confirmation prompt
			currentScreen = 9;

			exitAlert.setType(null);
			exitAlert.addCommand(confirmCommand);
			exitAlert.addCommand(cancelCommand);
			exitAlert.addCommand(backCommand);
			exitAlert.setCommandListener(this);
			display.setCurrent(exitAlert);

			break;

		case 10: // Case: Numbers form

			try {
				separatorLine = Image.createImage("/res/images/icons/greyline.png");
			} catch (IOException e) {

			}

			currentScreen = 10;
			mainForm.deleteAll();
			mainForm.addCommand(okCommand);
			mainForm.addCommand(backCommand);
			mainForm.setCommandListener(this);
			// phraseTexts still holds the category 0 texts here, because this form is reached only
			// from item 16 of that category. That item serves as the title.
			mainForm.setTitle(phraseTexts[16]); // string reference

			com.siemens.mp.lcdui.Displayable.setHeadlineIcon(mainForm,
					categoryIcons[10]);
			mainForm.setTitle(phraseTexts[16]); // string reference

			/** Create a string item of the translation language label. **/
			targetLanguageLabel.setText(getLanguageLabel(targetLanguage));

			/** Load the translation strings **/
			try {
				// numberLines is replaced by whatever the store returns. Its length, not the
				// declared 30, sets how many rows appear.
				numberLines = store.loadNumberStrings(targetLanguage);
			} catch (Exception ex) {
				showError((byte) 29);
			}

			/**
			 * First item in the string array is the section title, Get it into
			 * translation item
			 **/
			try {
				translationItem.setText(numberLines[0]);
			} catch (Exception ex) {
				showError((byte) 29);
			}

			/** Append both strings on the form with layout labels **/
			mainForm.append(spacer);
			mainForm.append(targetLanguageLabel);
			mainForm.append(translationItem);

			/** Add all the strings in the array to form's contents **/
			mainForm.append(separatorLine);
			// Entry 0 is the title, so rows start at 1, and each row is followed by a separator.
			for (int index = 1; index < numberLines.length; index++) {
				mainForm.append(numberLines[index]);
				mainForm.append(separatorLine);
			}
			display.setCurrent(mainForm);
			/** Key handler: key actions 2 and 5 return to the word list **/
			try {
				mainForm.setKeyDispatcher(new KeyDispatcher() {
					public boolean keyEvent(int keyCode) {
						if (getForm().getKeyAction(keyCode) == 2
								|| getForm().getKeyAction(keyCode) == 5) {
							getForm().deleteAll();
							setPreviousDisplayable(getDisplay().getCurrent());
							removeCommands(SurvivalDictionary.this,
									getPreviousDisplayable());
							showScreen(5);
							return true;
						}
						return false;
					}
				});
			} catch (Exception ex) {

			}
			break;

		case 11: // Case: Colours
			try {
				separatorLine = Image.createImage("/res/images/icons/greyline.png");
			} catch (IOException e) {

			}
			currentScreen = 11;

			mainForm.deleteAll();
			mainForm.addCommand(backCommand);
			mainForm.addCommand(okCommand);
			mainForm.setCommandListener(this);

			com.siemens.mp.lcdui.Displayable.setHeadlineIcon(mainForm,
					categoryIcons[11]);

			// Item 17 of category 0 is the colours entry and serves as the title.
			mainForm.setTitle(phraseTexts[17]); // string reference

			/** Create a string item of the translation language label. **/
			targetLanguageLabel.setText(getLanguageLabel(targetLanguage));

			/** Load the translation strings **/
			try {
				colourLines = store.loadColourStrings(targetLanguage);
			} catch (Exception ex) {
				showError((byte) 29);
			}
			/**
			 * First item in the string array is the section title, Get it into
			 * translation item
			 **/

			translationItem.setText(colourLines[0]);

			/** Append both strings on the form with layout labels **/
			mainForm.append(spacer);
			mainForm.append(targetLanguageLabel);
			mainForm.append(translationItem);
			int imageItemIndex = 0;
			/** Add all the string items and image objects to form contents **/
			mainForm.append(separatorLine);
			// colourLines[i] is shown with colourIcons[i - 1], so colourLines[1] goes with
			// blue.png. With 11 icons, colourLines may hold at most 12 entries.
			for (int stringIndex = 1; stringIndex < colourLines.length; stringIndex++) {
				mainForm.append(colourIcons[imageItemIndex]);
				mainForm.append(colourLines[stringIndex]);
				mainForm.append(separatorLine);
				imageItemIndex++;
			}

			display.setCurrent(mainForm);
			/** Key handler: key actions 2 and 5 return to the word list **/
			try {
				mainForm.setKeyDispatcher(new KeyDispatcher() {
					public boolean keyEvent(int keyCode) {
						if (getForm().getKeyAction(keyCode) == 2
								|| getForm().getKeyAction(keyCode) == 5) {
							getForm().deleteAll();
							setPreviousDisplayable(getDisplay().getCurrent());
							removeCommands(SurvivalDictionary.this,
									getPreviousDisplayable());
							showScreen(5);
							return true;
						}
						return false;
					}
				});
			} catch (Exception ex) {

			}

			break;

		case 12: // Case: Empty personal phrasebook, add phrases

			currentScreen = 12;

			mainForm.deleteAll();
			mainForm.addCommand(okCommand);
			mainForm.addCommand(backCommand);
			mainForm.addCommand(addEntryCommand);
			mainForm.setCommandListener(this);
			// Fields are cleared so the add form opened from here starts empty.
			firstEntryField.setString("");
			secondEntryField.setString("");
			thirdEntryField.setString("");
			fifthEntryField.setString("");
			fourthEntryField.setString("");
			sixthEntryField.setString("");
			/** Key handler: key actions 2 and 5 return to the main menu **/
			try {
				mainForm.setKeyDispatcher(new KeyDispatcher() {
					public boolean keyEvent(int keyCode) {
						if (getForm().getKeyAction(keyCode) == 2
								|| getForm().getKeyAction(keyCode) == 5) {
							getForm().deleteAll();
							setPreviousDisplayable(getDisplay().getCurrent());
							removeCommands(SurvivalDictionary.this,
									getPreviousDisplayable());
							showScreen(1);
							return true;
						}
						return false;
					}
				});
			} catch (Exception ex) {

			}

			com.siemens.mp.lcdui.Displayable.setHeadlineIcon(mainForm,
					categoryIcons[12]);
			mainForm.setTitle(activeStrings[30]);
			mainForm.append(spacer);
			hintItem.setText(activeStrings[31]);
			mainForm.append(hintItem);
			display.setCurrent(mainForm);

			break;

		case 13: // Case: Add record form
			currentScreen = 13;

			/** Reference to the submit form **/
			returnScreen = 13;

			mainForm.deleteAll();
			// Clears any key handler from the previous screen so keys stay with the text fields.
			mainForm.setKeyDispatcher(null);
			mainForm.addCommand(saveEntryCommand);
			mainForm.addCommand(backCommand);
			mainForm.setCommandListener(this);

			com.siemens.mp.lcdui.Displayable.setHeadlineIcon(mainForm,
					categoryIcons[12]);
			mainForm.setTitle(activeStrings[43]);
			mainForm.append(spacer);

			labelOne.setText(activeStrings[1]);
			labelTwo.setText(activeStrings[2]);
			labelThree.setText(activeStrings[3]);
			labelFour.setText(activeStrings[4]);
			labelFive.setText(activeStrings[5]);
			labelSix.setText(activeStrings[6]);

			mainForm.append(labelOne);
			mainForm.append(firstEntryField);

			mainForm.append(labelTwo);
			mainForm.append(secondEntryField);

			mainForm.append(labelThree);
			mainForm.append(thirdEntryField);

			mainForm.append(labelFour);
			mainForm.append(fourthEntryField);

			mainForm.append(labelFive);
			mainForm.append(fifthEntryField);

			mainForm.append(labelSix);
			mainForm.append(sixthEntryField);

			display.setCurrent(mainForm);
			// Moves focus to the top of the form.
			display.setCurrentItem(labelOne);

			break;

		case 14: // Case: Personal phrasebook entry list
			// currentScreen is read here before it is overwritten. Coming back from the limit
			// prompt, the record details or the information form, the list still holds the current
			// records, so only its commands are restored and nothing is reloaded.
			if (currentScreen == 18 || currentScreen == 15
					|| currentScreen == 21) {
				currentScreen = 14;

				returnScreen = 14;
				mainForm.setKeyDispatcher(null);

				entryList.addCommand(addEntryCommand);
				entryList.addCommand(viewEntryCommand);
				entryList.addCommand(editEntryCommand);
				entryList.addCommand(deleteCommand);
				entryList.addCommand(phrasebookHelpCommand);
				entryList.addCommand(backCommand);
				entryList.setCommandListener(this);

				display.setCurrent(entryList);
				break;
			}

			currentScreen = 14;

			returnScreen = 14;
			mainForm.deleteAll();
			mainForm.setKeyDispatcher(null);

			entryList.deleteAll();
			entryList.addCommand(addEntryCommand);
			entryList.addCommand(viewEntryCommand);
			entryList.addCommand(editEntryCommand);
			entryList.addCommand(deleteCommand);
			entryList.addCommand(phrasebookHelpCommand);
			entryList.addCommand(backCommand);
			entryList.setCommandListener(this);
			firstEntryField.setString("");
			secondEntryField.setString("");
			thirdEntryField.setString("");
			fourthEntryField.setString("");
			fifthEntryField.setString("");
			sixthEntryField.setString("");
			entryList.setTitle(activeStrings[30]);
			com.siemens.mp.lcdui.Displayable.setHeadlineIcon(entryList,
					categoryIcons[12]);

			/** Get all the strings from storage and display them on the list **/
			try {
				/**
				 * The array index and the item's index on the list are the same
				 **/
				entryNames = store.loadHistory(categoryIndex, learningLanguage);
				// entryNames is indexed like the list rows. The record count decides how many rows
				// are shown and is asked again on each pass.
				if (store.getRecordCount() > 0) {
					/** Load all record names as list items **/
					loopIndex = 0;
					while (loopIndex < store.getRecordCount()) {
						// An empty name shows the placeholder text activeStrings[39], so no list
						// row is blank.
						if (entryNames[loopIndex].equals("")) { // Empty record
							entryList.append(activeStrings[39], null);
						} else {
							entryList.append(entryNames[loopIndex], null);
						}
						loopIndex++;
					}
					// lastEntryIndex must lie inside the new list. The delete handler moves it one
					// row up for that reason.
					entryList.setSelectedIndex(lastEntryIndex, true);
					display.setCurrent(entryList);
				} else { // Show the "add entries" form when the database is
					// empty
					previousDisplayable = display.getCurrent();
					// With no records, the empty-phrasebook screen is shown instead of an empty
					// list.
					removeCommands(previousDisplayable);
					showScreen(12);
				}
			} catch (Exception ex) {

			}
			break;

		case 15: // Case: display record details

			currentScreen = 15;

			mainForm.deleteAll();
			mainForm.setKeyDispatcher(null);
			mainForm.addCommand(okCommand);
			mainForm.addCommand(backCommand);
			mainForm.setCommandListener(this);

			com.siemens.mp.lcdui.Displayable.setHeadlineIcon(mainForm,
					categoryIcons[12]);
			mainForm.setTitle(activeStrings[30]);

			try {
				separatorLine = Image.createImage("/res/images/icons/greyline.png");
			} catch (IOException e) {

			}

			/** Load the selected record by its record index number **/
			try {
				// If the read fails, entryFieldValues keeps the previous record's values.
				entryFieldValues = store.readRecord(entryIndex);
			} catch (Exception e) {

			}

			/** Set labels to detail items **/
			String[] labelSet = { activeStrings[1], activeStrings[2],
					activeStrings[3], activeStrings[4], activeStrings[5],
					activeStrings[6] };

			detailOne.setText(entryFieldValues[0]);
			detailTwo.setText(entryFieldValues[1]);
			detailThree.setText(entryFieldValues[2]);
			detailFour.setText(entryFieldValues[3]);
			detailFive.setText(entryFieldValues[4]);
			detailSix.setText(entryFieldValues[5]);

			mainForm.append(spacer);

			// Only fields that hold text are shown, each under its own label.
			if (entryFieldValues[0].length() > 0) {
				labelOne.setText(activeStrings[1]);
				mainForm.append(labelOne);
				mainForm.append(detailOne);
			}
			if (entryFieldValues[1].length() > 0) {
				labelTwo.setText(activeStrings[2]);
				mainForm.append(labelTwo);
				mainForm.append(detailTwo);
			}
			if (entryFieldValues[2].length() > 0) {
				labelThree.setText(activeStrings[3]);
				mainForm.append(labelThree);
				mainForm.append(detailThree);
			}
			if (entryFieldValues[3].length() > 0) {
				labelFour.setText(activeStrings[4]);
				mainForm.append(labelFour);
				mainForm.append(detailFour);
			}
			if (entryFieldValues[4].length() > 0) {
				labelFive.setText(activeStrings[5]);
				mainForm.append(labelFive);
				mainForm.append(detailFive);
			}
			if (entryFieldValues[5].length() > 0) {
				labelSix.setText(activeStrings[6]);
				mainForm.append(labelSix);
				mainForm.append(detailSix);
			}
			/** Key handler: key actions 2 and 5 return to the entry list **/
			try {
				mainForm.setKeyDispatcher(new KeyDispatcher() {
					public boolean keyEvent(int keyCode) {
						if (getForm().getKeyAction(keyCode) == 2
								|| getForm().getKeyAction(keyCode) == 5) {
							getForm().deleteAll();
							setPreviousDisplayable(getDisplay().getCurrent());
							removeCommands(SurvivalDictionary.this,
									getPreviousDisplayable());
							showScreen(14);
							return true;
						}
						return false;
					}
				});
			} catch (Exception ex) {

			}
			display.setCurrent(mainForm);

			break;

		case 16:
			/**
			 * The mandatory entry field is not filled. Shows a warning prompt
			 **/
			currentScreen = 16;
			confirmAlert.setType(null);
			confirmAlert.setString(activeStrings[42]);
			confirmAlert.addCommand(okCommand);
			confirmAlert.addCommand(backCommand);
			confirmAlert.setCommandListener(this);
			display.setCurrent(confirmAlert);

			break;

		case 17: // Case : Edit record

			currentScreen = 17;
			returnScreen = 17;

			mainForm.deleteAll();
			mainForm.setKeyDispatcher(null);
			mainForm.addCommand(backCommand);
			mainForm.addCommand(saveEntryCommand);
			mainForm.setCommandListener(this);
			com.siemens.mp.lcdui.Displayable.setHeadlineIcon(mainForm,
					categoryIcons[12]);
			mainForm.setTitle(activeStrings[44]);

			/** Load the record **/
			try {
				entryFieldValues = store.readRecord(entryIndex);
			} catch (Exception e) {

			}

			labelOne.setText(activeStrings[1]);
			labelTwo.setText(activeStrings[2]);
			labelThree.setText(activeStrings[3]);
			labelFour.setText(activeStrings[4]);
			labelFive.setText(activeStrings[5]);
			labelSix.setText(activeStrings[6]);
			/**
			 * If the keepFormValues flag is set, the pending field values are
			 * restored instead of the stored record
			 */
			if (keepFormValues) {
				firstEntryField.setString(pendingEntryValues[0]);
				secondEntryField.setString(pendingEntryValues[1]);
				thirdEntryField.setString(pendingEntryValues[2]);
				fourthEntryField.setString(pendingEntryValues[3]);
				fifthEntryField.setString(pendingEntryValues[4]);
				sixthEntryField.setString(pendingEntryValues[5]);
			} else {
				firstEntryField.setString(entryFieldValues[0]);
				secondEntryField.setString(entryFieldValues[1]);
				thirdEntryField.setString(entryFieldValues[2]);
				fourthEntryField.setString(entryFieldValues[3]);
				fifthEntryField.setString(entryFieldValues[4]);
				sixthEntryField.setString(entryFieldValues[5]);
			}
			// Cleared after use so the next edit loads the stored record again.
			keepFormValues = false;

			mainForm.append(spacer);

			mainForm.append(labelOne);
			mainForm.append(firstEntryField);

			mainForm.append(labelTwo);
			mainForm.append(secondEntryField);

			mainForm.append(labelThree);
			mainForm.append(thirdEntryField);

			mainForm.append(labelFour);
			mainForm.append(fourthEntryField);

			mainForm.append(labelFive);
			mainForm.append(fifthEntryField);

			mainForm.append(labelSix);
			mainForm.append(sixthEntryField);

			display.setCurrent(mainForm);

			break;

		case 18:
			/**
			 * Size exceeded for the new entry submission, i.e. prompt shown
			 * when the user tries to add a new entry when the phrasebook has
			 * already 50 entries in it
			 **/
			currentScreen = 18;

			confirmAlert.setTitle(uiStrings[36]);
			confirmAlert.setType(null);
			// Limit prompt. okCommand and backCommand both lead back to the entry list.
			confirmAlert.setString(activeStrings[38]);
			confirmAlert.addCommand(okCommand);
			confirmAlert.addCommand(backCommand);
			confirmAlert.setCommandListener(this);
			display.setCurrent(confirmAlert);
			break;

		case 19:

			/** Prompt for unsaved changes **/
			currentScreen = 19;

			deleteAlert.setType(null);
			// The caller sets the title to the add or edit form title. cancelCommand and
			// confirmCommand from buildScreens are never removed, so this prompt offers discard,
			// save and back.
			deleteAlert.setString(activeStrings[37]);
			deleteAlert.addCommand(backCommand);
			deleteAlert.setCommandListener(this);
			display.setCurrent(deleteAlert);

			break;

		case 20: // Record delete confirmation prompt
			currentScreen = 20;

			deleteAlert.setTitle(activeStrings[30]);
			deleteAlert.setString(activeStrings[40]);
			deleteAlert.setType(null);
			deleteAlert.addCommand(cancelCommand);
			deleteAlert.addCommand(confirmCommand);
			deleteAlert.addCommand(backCommand);
			deleteAlert.setCommandListener(this);

			display.setCurrent(deleteAlert);
			break;

		case 21: // Phrasebook information form

			currentScreen = 21;

			mainForm.deleteAll();
			mainForm.addCommand(okCommand);
			mainForm.addCommand(backCommand);
			mainForm.setCommandListener(this);

			/** Key handler: key actions 2 and 5 return to the entry list **/
			mainForm.setKeyDispatcher(null);
			try {
				mainForm.setKeyDispatcher(new KeyDispatcher() {
					public boolean keyEvent(int keyCode) {
						if (getForm().getKeyAction(keyCode) == 2
								|| getForm().getKeyAction(keyCode) == 5) {
							getForm().deleteAll();
							setPreviousDisplayable(getDisplay().getCurrent());
							removeCommands(SurvivalDictionary.this,
									getPreviousDisplayable());
							showScreen(14);
							return true;
						}
						return false;
					}
				});
			} catch (Exception ex) {

			}
			com.siemens.mp.lcdui.Displayable.setHeadlineIcon(mainForm,
					categoryIcons[12]);
			mainForm.setTitle(activeStrings[9]);
			mainForm.append(spacer);
			mainForm.append(activeStrings[41]);
			display.setCurrent(mainForm);

			break;
		default:
			break;
		}
	}

	/**
	 * Popup a simple error screen
	 *
	 * @param errorIndex
	 *            error index
	 */
	public void showError(byte errorIndex) {
		// errorIndex indexes uiStrings directly; callers pass 25 to 29. The alert gets no commands
		// of its own, so its dismissal arrives as Alert.DISMISS_COMMAND, which commandAction
		// treats as exit.
		Alert errorAlert = new Alert(uiStrings[0]);
		errorAlert.setCommandListener(this);
		errorAlert.setString(uiStrings[errorIndex]);
		errorAlert.setType(null);
		display.setCurrent(errorAlert);
	}

	/**
	 * The implementation of the CommandListener interface.
	 *
	 * @param c
	 *            Command
	 * @param d
	 *            Displayable
	 */
	public void commandAction(Command c, Displayable d) {
		// One listener serves every screen, so each command is resolved against currentScreen.
		if (c == List.SELECT_COMMAND) { // Handle: Select Command

			if (currentScreen == 8) { // Target language/Native language
				// selection

				if (pickedChoiceGroup == 1) { // Learning choice group was
					// selected
					learningLanguage = (byte) languageList.getSelectedIndex();
				} else if (pickedChoiceGroup == 2) { // Translating language

					targetLanguage = (byte) languageList.getSelectedIndex();
				}
				/** Write language settings **/
				try {
					// Both language slots are written whichever one changed. Then the main menu
					// labels and activeStrings are reloaded, since both follow the learning
					// language.
					store.writeSetting((byte) 2, learningLanguage);
					store.writeSetting((byte) 3, targetLanguage);

					/** Load the menu strings in the new translation language **/
					categoryNames = store.loadMenuLabels(learningLanguage);

					/** Load the translation strings **/
					loadTranslationStrings();
				} catch (Exception e) {
					// show error
					showError((byte) 28);
				}
				/** Update the choicegroups **/
				removeCommands(d);
				// The language form's choice groups are set to the stored indices so the form
				// shows the new pick.
				learningChoice.setSelectedIndex(learningLanguage, true);
				targetChoice.setSelectedIndex(targetLanguage, true);

				// carry out to edit settings screen
				showScreen(6);

			} else if (currentScreen == 1) { // Main menu

				// Main menu rows 0 to 9 are the categories. Row 10 is the personal phrasebook, the
				// eleventh item, appended after the ten category names.
				categoryIndex = (byte) mainMenu.getSelectedIndex();
				lastMainMenuIndex = categoryIndex;
				// A newly opened category starts at its first word. Returning from a word display
				// keeps wordIndex, so the same row is selected again.
				wordIndex = 0; // Reset word index

				/** Open one of the categories by index number **/
				if (categoryIndex == 10) { // Personal phrasebook
					/**
					 * Check if there are any entries in the Personal
					 * Phrasebook, if not the user is first prompted to add
					 * phrases. Otherwise the entry list is loaded
					 **/
					try {
						try {
							// If the count cannot be read, phraseCount keeps its earlier value.
							phraseCount = store.getRecordCount();
						} catch (Exception ex) {

						}
						if (phraseCount > 0) // Entry list is loaded
						{
							removeCommands(d);
							showScreen(14);
						} else // The empty phrasebook screen
						{
							removeCommands(d);
							showScreen(12);

						}
					} catch (Exception ex) {

					}

				} else // Common phrase list categories
				{
					removeCommands(d);
					showScreen(5);
				}

			} else if (currentScreen == 5) { // Word list

				wordIndex = (byte) categoryList.getSelectedIndex();

				/**
				 * Items 16 and 17 of the first category open the numbers and
				 * colours forms
				 **/
				if (categoryIndex == 0 && wordIndex == 16) {
					removeCommands(d);
					showScreen(10);
				} else if (categoryIndex == 0 && wordIndex == 17) // Colours
				{
					removeCommands(d);
					showScreen(11);
				} else {
					removeCommands(d);
					showScreen(7);
				}
			} else if (currentScreen == 14) { // User phrasebook list
				removeCommands(d);
				// List rows and record positions share the same index, as set up in case 14.
				entryIndex = entryList.getSelectedIndex();
				lastEntryIndex = (byte) entryIndex;
				showScreen(15); // Load the record
			}

		} else if (c == okCommand) { // Handle: OK Command

			switch (currentScreen) {
			// Row 0 is sound and row 1 is light, as appended in buildScreens. They are stored as 1
			// for on and 0 for off.
			case 2:

				/** Apply selected settings **/
				soundEnabled = settingsList.isSelected(0) ? (byte) 1
						: (byte) 0;
				lightEnabled = settingsList.isSelected(1) ? (byte) 1
						: (byte) 0;

				/** Save Changes **/
				try {
					store.writeSetting((byte) 0, soundEnabled);
					store.writeSetting((byte) 1, lightEnabled);
				} catch (Exception ex) {
					showError((byte) 27); // settings write error
				}
				// The backlight change applies right away, not only on the next start.
				if (lightEnabled == 1) {
					Light.setLightOn();
				} else {
					Light.setLightOff();
				}
				/** Go back to the main menu **/
				removeCommands(d);
				showScreen(1);
				break;

			case 4:
				/** Go back to Main menu **/
				removeCommands(d);
				showScreen(1);
				break;

			case 3:
				/** Go back to Main menu **/
				removeCommands(d);
				showScreen(1);
				break;

			case 7:
				mainForm.removeCommand(okCommand);
				removeCommands(d);
				showScreen(5);
				break;

			case 8:
				/** Update the choicegroups **/
				if (pickedChoiceGroup == 1) { // Target language selected
					learningChoice.setSelectedIndex(languageList
							.getSelectedIndex(), true);

				} else if (pickedChoiceGroup == 2) { // translation language

					targetChoice.setSelectedIndex(
							languageList.getSelectedIndex(), true);

				}

				removeCommands(d);
				showScreen(6);

				break;

			case 10: // Numbers form
				mainForm.removeCommand(okCommand);
				removeCommands(d);
				showScreen(5);
				break;

			case 11: // Colours form
				mainForm.removeCommand(okCommand);
				removeCommands(d);
				showScreen(5);
				break;

			case 12:
				/** Go back to Main menu **/
				removeCommands(d);
				showScreen(1);
				break;
			case 14:
				/** Loads the selected record afterwards **/
				removeCommands(d);
				entryIndex = entryList.getSelectedIndex();
				showScreen(15);

				break;
			case 15:
				// back to: Personal phrasebook list menu
				removeCommands(d);
				showScreen(14);

				break;

			case 16:
				/** Return to the last position Add/Edit **/
				removeCommands(d);
				// returnScreen tells which form raised the prompt. For the edit form,
				// keepFormValues makes it show the pending values instead of reloading the record.
				// showScreen(13) does not clear the add form, so its text stays in the fields.
				if (returnScreen == 13) {
					showScreen(13);
				} else if (returnScreen == 17) {
					keepFormValues = true;
					showScreen(17);
				}
				break;
			case 18:
				/** Back to the entry list menu **/
				removeCommands(d);
				showScreen(14);
				break;
			case 21:
				/** Back to the entry list menu **/
				removeCommands(d);
				showScreen(14);
				break;
			default:
				break;
			}
		} else if (c == toggleCommand) { // Toggle command
			// Flips the row last reported by highlightStateChanged.
			if (currentScreen == 2) { // Toggle the highlighted item on the
				// settings list
				settingsList.setSelectedIndex(highlightIndex,
						(settingsList.isSelected(highlightIndex) ? false : true));
			}
		} else if (c == backCommand) { // Handle: Back command
			switch (currentScreen) {
			case 1: // Call exit prompt
				removeCommands(d);

				/** Show a confirmation prompt **/
				showScreen(9);
				break;

			case 2: // Settings
				removeCommands(d);

				/** Go to the main menu/home screen **/
				showScreen(1);
				break;

			case 4: // Credits screen
				/** Back to: Main menu **/
				removeCommands(d);
				showScreen(1);
				break;

			case 3: // About screen
				/** Back to: Main menu **/
				removeCommands(d);
				showScreen(1);
				break;

			case 5: // Category/ Word list
				/** Back to: Main menu **/
				removeCommands(d);
				showScreen(1);
				break;

			case 6: // Language settings form
				/** Back to: the screen the form was opened from **/
				removeCommands(d);
				// returnScreen holds the screen where languagesCommand was pressed, which is the
				// main menu or the word list.
				showScreen(returnScreen);
				break;

			case 7:
				/** Back to: Word list menu **/
				removeCommands(d);
				showScreen(5);

				break;

			case 8: // Language list selection
				/** Back to: Edit settings menu **/
				removeCommands(d);
				showScreen(6);

				break;

			case 9: // Exit prompt confirmation
				/** Go to: Main menu **/
				removeCommands(d);
				showScreen(1);

				break;
			case 10: // Numbers form
				/** Back to: Word list menu **/
				removeCommands(d);
				showScreen(5);
				break;

			case 11: // Colours form
				removeCommands(d);
				showScreen(5);

				break;

			case 12: // Empty phrasebook screen

				/** Go back to Main menu **/
				removeCommands(d);
				showScreen(1);
				break;

			case 13: // Add record form
				removeCommands(d);
				// The unsaved-changes prompt uses returnScreen to know it came from the add form.
				returnScreen = currentScreen;

				/** If all of the entries are empty then do not show save prompt **/
				if (firstEntryField.getString().trim().equals("")
						&& secondEntryField.getString().trim().equals("")
						&& thirdEntryField.getString().trim().equals("")
						&& fourthEntryField.getString().trim().equals("")
						&& fifthEntryField.getString().trim().equals("")
						&& sixthEntryField.getString().trim().equals("")) {
					// The fields are compared after trim(), so a form holding only spaces is left
					// without a prompt.
					showScreen(14);
					break;
				}
				deleteAlert.setTitle(activeStrings[43]);
				showScreen(19);
				break;

			case 14: // Personal Phrasebook list menu
				/** Back to: Main menu **/
				lastEntryIndex = (byte) entryList.getSelectedIndex();
				removeCommands(d);
				showScreen(1);
				break;

			case 15:
				/** Back to: Phrasebook entries list **/
				removeCommands(d);
				showScreen(14);
				break;

			case 16:
				/** Return to the last position Add/Edit **/
				removeCommands(d);
				if (returnScreen == 13) {
					showScreen(13);
				} else if (returnScreen == 17) {
					keepFormValues = true;
					showScreen(17);
				}
				break;

			case 17: // Edit record form
				removeCommands(d);
				returnScreen = currentScreen;
				// The edit form prompts on every back, even without changes. The current texts are
				// kept so going back to the form does not reload the stored record.
				keepFormValues = true;

				/** Save pending changes **/
				pendingEntryValues[0] = firstEntryField.getString();
				pendingEntryValues[1] = secondEntryField.getString();
				pendingEntryValues[2] = thirdEntryField.getString();
				pendingEntryValues[3] = fourthEntryField.getString();
				pendingEntryValues[4] = fifthEntryField.getString();
				pendingEntryValues[5] = sixthEntryField.getString();

				deleteAlert.setTitle(activeStrings[44]);
				showScreen(19);
				break;

			case 18:
				/** Back to: Phrasebook entries list **/
				removeCommands(d);
				showScreen(14);
				break;

			case 19:
				/** Return to the Add or Edit form **/
				removeCommands(d);
				// For the edit form the fields are copied again, because screen 17 refills them
				// from pendingEntryValues while keepFormValues is set.
				if (returnScreen == 13) { // Case add record
					showScreen(13);
				} else if (returnScreen == 17) {
					/** Keep the current field values for the Edit form **/
					pendingEntryValues[0] = firstEntryField.getString();
					pendingEntryValues[1] = secondEntryField.getString();
					pendingEntryValues[2] = thirdEntryField.getString();
					pendingEntryValues[3] = fourthEntryField.getString();
					pendingEntryValues[4] = fifthEntryField.getString();
					pendingEntryValues[5] = sixthEntryField.getString();
					showScreen(17);

				}
				break;

			case 20:
				/** Back to the entry list menu only in this case **/
				removeCommands(d);
				// returnScreen is 14 whenever the delete prompt was reached from the entry list.
				if (returnScreen == 14) {
					showScreen(14);
				}

				break;

			case 21:
				/** Back to: Phrasebook entries list **/
				removeCommands(d);
				showScreen(14);
				break;
			default:
				break;
			}
		} else if (c == languagesCommand) { // Handle: change languages
			removeCommands(d);

			/** Remember the screen to return to **/
			returnScreen = currentScreen;
			// Load form for picking the view language
			learningChoice.setSelectedIndex(learningLanguage, true);
			targetChoice.setSelectedIndex(targetLanguage, true);
			showScreen(6);
		} else if (c == viewCommand) { // Handle: view the selected word
			removeCommands(d);
			wordIndex = (byte) categoryList.getSelectedIndex();

			/** Items 16 and 17 of the first category have their own forms **/
			if (categoryIndex == 0 && wordIndex == 16) { // Numbers form
				showScreen(10);
			} else if (categoryIndex == 0 && wordIndex == 17) { // Colours
				showScreen(11);
			} else {
				showScreen(7);
			}

		} else if (c == settingsCommand) {
			removeCommands(d);
			showScreen(2);
		} else if (c == helpCommand) {
			removeCommands(d);
			showScreen(3);
		} else if (c == aboutCommand) {
			removeCommands(d);
			showScreen(4);

		} else if (c == exitPromptCommand) {
			removeCommands(d);

			showScreen(9);
		} else if (c == cancelCommand) { // Dismiss warning prompt
			if (currentScreen == 19) { // Dismiss the unsaved changes prompt

				/**
				 * Discard the changes and go back to the entry list, or to the
				 * empty phrasebook screen
				 */
				removeCommands(d);
				try {
					keepFormValues = false;
					// Discarding leads to the entry list if records exist, otherwise to the empty
					// phrasebook screen. keepFormValues is cleared first so the next edit loads
					// the stored record.
					if (store.getRecordCount() > 0) {
						showScreen(14);
					} else {
						showScreen(12);
					}
				} catch (Exception ex) {

				}
			} else if (currentScreen == 20) {
				/** Back to: Phrasebook list menu **/
				removeCommands(d);
				showScreen(14);
			} else {

				/** Go back to: Main menu **/
				loaderThread.interrupt();
				// Any other cancel, such as on the exit prompt, returns to the main menu.
				// Interrupting loaderThread has no effect once it has finished.
				showScreen(1);

			}

		} else if (c == confirmCommand) { // Perform the requested operation

			if (currentScreen == 19 || currentScreen == 16) { // Save the
				// pending entry

				removeCommands(d);

				// Fields are trimmed before both the required-field check and the save.
				String[] entryData = new String[6];
				entryData[0] = (firstEntryField.getString()).trim();
				entryData[1] = (secondEntryField.getString()).trim();
				entryData[2] = (thirdEntryField.getString()).trim();
				entryData[3] = (fourthEntryField.getString()).trim();
				entryData[4] = (fifthEntryField.getString()).trim();
				entryData[5] = (sixthEntryField.getString()).trim();

				// The required field is the one at the position of the learning language, as
				// labels activeStrings[1] to [6] follow the same index + 1 scheme as
				// getLanguageLabel. With learningLanguage 2 the third field must be filled and the
				// others may stay empty.
				if (entryData[learningLanguage].equals("")) {
					showScreen(16);
				} else {

					/**
					 * Add a new entry or write the changes of the edited one
					 **/
					try {
						if (returnScreen == 13) { // When adding
							keepFormValues = false;

							// With no records yet, the remembered row is reset to 0 so the new
							// single-row list selects it.
							if (store.getRecordCount() == 0) {
								lastEntryIndex = 0;
							}
							/** Add the record **/
							store.appendRecord(entryData);
						} else if (returnScreen == 17) {
							keepFormValues = false;
							/** Write changes **/
							store.updateRecord(entryData, (byte) entryIndex);
						}

					} catch (Exception ex) {
						keepFormValues = false;
					}
					removeCommands(d);
					try {
						// Store errors while saving are swallowed. The list or the empty screen is
						// then chosen from whatever record count results.
						if (store.getRecordCount() > 0) {
							showScreen(14);
						} else {
							showScreen(12);
						}
					} catch (Exception ex) {

					}
				}
			} else if (currentScreen == 20) { // Delete record

				entryIndex = entryList.getSelectedIndex();
				// Moving the remembered selection one row up keeps it inside the shorter list.
				// Deleting row 3 of 4 reselects row 2, and deleting row 0 keeps 0.
				if (entryIndex != 0) {

					lastEntryIndex = (byte) (entryIndex - 1);
				} else {
					lastEntryIndex = 0;
				}
				/** Record deleter code **/
				store.deleteRecord((byte) entryIndex);

				try {
					// Perform the final record count check to see if zero
					if (store.getRecordCount() == 0) {
						showScreen(12);
					} else {
						showScreen(14);
					}
				} catch (Exception ex) {

				}

			} else if (currentScreen == 9) { // Exit prompt
				// Exit confirmed: the player is released before the platform is told the midlet is
				// done.
				destroyApp(false);
				notifyDestroyed();
			}
		} else if (c == Alert.DISMISS_COMMAND) { // Handle: Alert dismiss command
			// Any alert that has this class as listener and is dismissed without one of the app's
			// commands ends here, so dismissing the error alert from showError closes the
			// application.
			destroyApp(false);
			notifyDestroyed();
		} else if (c == addEntryCommand) { // Handle: Add personal phrase form
			// command
			removeCommands(d);
			try {
				// The current row is remembered so the list reselects it after the add form
				// closes.
				if (store.getRecordCount() > 0) {
					lastEntryIndex = (byte) entryList.getSelectedIndex();
				} else if (store.getRecordCount() == 0) {
					lastEntryIndex = 0;
				}
				// 50 records is the limit, which is the number of names entryNames holds.
				if (store.getRecordCount() < 50) {
					/**
					 * Create a new record, show a form for the entry
					 * characteristics
					 */
					showScreen(13);
				} else {
					/**
					 * Warn the user of the max threshold
					 */
					showScreen(18);
				}
			} catch (Exception ex) {

			}
		} else if (c == saveEntryCommand) { // Handle: Save personal phrase form
			// command
			removeCommands(d);
			String[] entryData = new String[6];
			entryData[0] = (firstEntryField.getString()).trim();
			entryData[1] = (secondEntryField.getString()).trim();
			entryData[2] = (thirdEntryField.getString()).trim();
			entryData[3] = (fourthEntryField.getString()).trim();
			entryData[4] = (fifthEntryField.getString()).trim();
			entryData[5] = (sixthEntryField.getString()).trim();

			// Same required-field rule as the confirm path: the field at the learning language
			// index must not be blank.
			if (entryData[learningLanguage].equals("")) {

				if (currentScreen == 13) { // Add
					confirmAlert.setTitle(activeStrings[43]);
				}
				if (currentScreen == 17) {
					/**
					 * Keep the values of this form for when the user returns
					 * from the prompt
					 **/
					keepFormValues = true;
					// The edit form's texts are kept so screen 17 can refill them after the
					// prompt. The add form keeps its texts anyway, because showScreen(13) does not
					// clear the fields.
					pendingEntryValues[0] = firstEntryField.getString();
					pendingEntryValues[1] = secondEntryField.getString();
					pendingEntryValues[2] = thirdEntryField.getString();
					pendingEntryValues[3] = fourthEntryField.getString();
					pendingEntryValues[4] = fifthEntryField.getString();
					pendingEntryValues[5] = sixthEntryField.getString();
					confirmAlert.setTitle(activeStrings[44]);
				}
				/** Show the not-ready-to-submit prompt **/
				showScreen(16);
			} else {
				/**
				 * Add a new entry or write the changes, then go back to the
				 * entry list
				 **/
				try {
					// currentScreen is still 13 or 17 here, because no other screen has been shown
					// yet.
					if (currentScreen == 13) { // Add
						keepFormValues = false;
						/** Add the record **/
						store.appendRecord(entryData);
					} else if (currentScreen == 17) {
						keepFormValues = false;
						/** Write changes **/
						store.updateRecord(entryData, (byte) entryIndex);

					}

				} catch (Exception ex) {

				}

				// Store errors are ignored, and the entry list is reloaded either way.
				showScreen(14);
			}
		} else if (c == viewEntryCommand) { // Handle: view record command
			removeCommands(d);

			/** Record index corresponds to list item **/
			entryIndex = entryList.getSelectedIndex();
			lastEntryIndex = (byte) entryIndex;
			showScreen(15);
		} else if (c == editEntryCommand) { // Handle: Edit personal phrase form
			// command
			removeCommands(d);
			/** Switch to editing the selected record **/
			entryIndex = entryList.getSelectedIndex();
			lastEntryIndex = (byte) entryIndex;
			showScreen(17);
		} else if (c == deleteCommand) { // Handle: Delete command
			removeCommands(d);

			/** Get the currently selected entry **/
			entryIndex = entryList.getSelectedIndex();
			// The delete prompt reads the selection again on confirm.
			showScreen(20);
		} else if (c == phrasebookHelpCommand) { // Handle: phrasebook information command
			removeCommands(d);

			showScreen(21);
		}
	}

	/**
	 * An event handler for the extended list
	 */
	public void highlightStateChanged(XList list, int index) {
		// Keeps the highlighted row so toggleCommand knows which setting to flip. It is reset to 0
		// each time the settings list is shown.
		highlightIndex = (byte) index;
	}

	/**
	 * Commandaction handler for the choice group item commands
	 *
	 */
	public void commandAction(Command c, Item item) {
		// toggleCommand on a choice group opens the language list for that group.
		// pickedChoiceGroup tells screen 8 which group it is.
		if (c == toggleCommand) {
			if (item == learningChoice) {
				pickedChoiceGroup = 1;
			} else if (item == targetChoice) {
				pickedChoiceGroup = 2;
			}
			previousDisplayable = display.getCurrent();
			removeCommands(previousDisplayable);
			showScreen(8);
		} else if (c == saveLanguagesCommand) {
			/**
			 * Save the changes and write them to storage, then go back to the
			 * submit point
			 **/
			learningLanguage = (byte) learningChoice.getSelectedIndex();
			targetLanguage = (byte) targetChoice.getSelectedIndex();
			try {
				// Slots 2 and 3 hold the learning and target language, matching what startApp
				// reads. Both follow the choice groups, and the labels and activeStrings are
				// reloaded for the learning language.
				store.writeSetting((byte) 2, learningLanguage);
				store.writeSetting((byte) 3, targetLanguage);
				/** Load the menu strings in the new translation language **/
				categoryNames = store.loadMenuLabels(learningLanguage);

				/** Load the translation strings **/
				loadTranslationStrings();
			} catch (Exception e) {
				// show error
				showError((byte) 28);
			}
			previousDisplayable = display.getCurrent();
			removeCommands(previousDisplayable);
			// Returns to the screen that opened the language form, which was recorded when
			// languagesCommand was handled.
			showScreen(returnScreen);
		}
	}

	/**
	 * Method for extracting a particular label according to the given index
	 *
	 * @param languageIndex
	 *            language index
	 * @return String label
	 */
	private String getLanguageLabel(int languageIndex) {
		// Language index 0 to 5 maps to uiStrings[index + 1], so 3 gives uiStrings[4]. Any other
		// index gives null.
		switch (languageIndex) {
		case 0:
			return uiStrings[1];
		case 1:
			return uiStrings[2];
		case 2:
			return uiStrings[3];
		case 3:
			return uiStrings[4];
		case 4:
			return uiStrings[5];
		case 5:
			return uiStrings[6];
		default:
			break;
		}
		return null;
	}

	/**
	 * Removes command objects
	 *
	 * @param displayableRef
	 *            Displayable
	 */
	private void removeCommands(Displayable displayableRef) {
		// This is called with the displayable that raised the event, before the next screen is
		// shown. mainForm, entryList and the alerts are shared between screens, and each screen
		// re-adds the commands it needs. Stripping them here keeps commands from one screen off
		// the next. cancelCommand and confirmCommand are not in this list, so the exit and delete
		// alerts keep them.
		displayableRef.removeCommand(viewEntryCommand);
		displayableRef.removeCommand(editEntryCommand);
		displayableRef.removeCommand(deleteCommand);
		displayableRef.removeCommand(phrasebookHelpCommand);
		displayableRef.removeCommand(backCommand);
		displayableRef.removeCommand(okCommand);
		displayableRef.removeCommand(addEntryCommand);
		displayableRef.removeCommand(helpCommand);
		displayableRef.removeCommand(settingsCommand);
		displayableRef.removeCommand(aboutCommand);
		displayableRef.removeCommand(exitPromptCommand);
		displayableRef.removeCommand(viewCommand);
		displayableRef.removeCommand(languagesCommand);
		displayableRef.removeCommand(saveLanguagesCommand);
		displayableRef.removeCommand(toggleCommand);
		displayableRef.removeCommand(saveEntryCommand);
	}

	/**
	 * Loads the active translation strings according to the stored target
	 * language settings.
	 */
	private void loadTranslationStrings() {
		// Copies references from the preloaded array for learningLanguage into activeStrings.
		// learningLanguage must already hold the stored or newly chosen value. Indices outside 0
		// to 5 fall back to English.
		if (learningLanguage == 0) { // English
			loopIndex = 0;
			while (loopIndex < 45) {
				activeStrings[loopIndex] = englishStrings[loopIndex];
				loopIndex++;
			}
		} else if (learningLanguage == 1) { // De

			loopIndex = 0;
			while (loopIndex < 45) {
				activeStrings[loopIndex] = germanStrings[loopIndex];
				loopIndex++;
			}

		} else if (learningLanguage == 2) { // Fr
			loopIndex = 0;
			while (loopIndex < 45) {
				activeStrings[loopIndex] = frenchStrings[loopIndex];
				loopIndex++;
			}
		} else if (learningLanguage == 3) { // pt
			loopIndex = 0;
			while (loopIndex < 45) {
				activeStrings[loopIndex] = portugueseStrings[loopIndex];
				loopIndex++;
			}
		} else if (learningLanguage == 4) { // it
			loopIndex = 0;
			while (loopIndex < 45) {
				activeStrings[loopIndex] = italianStrings[loopIndex];
				loopIndex++;
			}
		} else if (learningLanguage == 5) { // es
			loopIndex = 0;
			while (loopIndex < 45) {
				activeStrings[loopIndex] = spanishStrings[loopIndex];
				loopIndex++;
			}
		} else { // default to english
			loopIndex = 0;
			while (loopIndex < 45) {
				activeStrings[loopIndex] = englishStrings[loopIndex];
				loopIndex++;
			}
		}
	}

	/**
	 * @return Returns the main form.
	 */
	static Form getForm() {
		return mainForm;
	}

	/**
	 * @param previousDisplayable
	 *            The previousDisplayable to set.
	 */
	static Displayable setPreviousDisplayable(Displayable previousDisplayable) {
		SurvivalDictionary.previousDisplayable = previousDisplayable;
		return previousDisplayable;
	}

	/**
	 * @return Returns the display.
	 */
	static Display getDisplay() {
		return display;
	}

	/**
	 * @return Returns the previousDisplayable.
	 */
	static Displayable getPreviousDisplayable() {
		return previousDisplayable;
	}

	/**
	 * Removes the command objects from the given displayable
	 *
	 * @param dictionary
	 *            the midlet instance
	 * @param displayableRef
	 *            Displayable
	 */
	static void removeCommands(SurvivalDictionary dictionary,
			Displayable displayableRef) {
		// Lets the anonymous key dispatchers reach the instance method through an explicit midlet
		// reference.
		dictionary.removeCommands(displayableRef);
	}
}
