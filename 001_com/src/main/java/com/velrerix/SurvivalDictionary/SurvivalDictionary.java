/*
 * A phrase book that shows fixed phrases in a source and a target language and keeps a personal
 * list of up to 50 user entries, all run by one byte state machine. appState names a screen to
 * build (odd values from 31 up), the screen now waiting for input (the even value after it), or a
 * splash step (24 to 30). The worker thread started in the constructor polls appState in run and
 * builds the screen for each odd state. The command listeners move the state on user input through
 * changeScreen, which switches only when the current state is the one the caller expects. Screens
 * share one Form, one XList and a pool of reused items, so each transition strips commands with
 * removeAllCommands before the next screen adds its own. Phrases, category names, settings and
 * personal entries come from DictionaryStore; interface strings come from seven language files
 * read into parallel arrays.
 */
package com.velrerix.SurvivalDictionary;

import com.siemens.mp.game.Light;
import com.siemens.mp.lcdui.Command;
import com.siemens.mp.lcdui.Form;
import com.siemens.mp.lcdui.KeyDispatcher;
import com.siemens.mp.lcdui.OptionsMenu;
import com.siemens.mp.lcdui.XList;
import com.siemens.mp.lcdui.XListConfig;
import com.siemens.mp.lcdui.XListStateListener;
import com.siemens.mp.resource.Resource;
import com.velrerix.framework.utils.LanguageStrings;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Spacer;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * Runnable gives the worker loop, CommandListener and ItemCommandListener receive screen and item
 * commands, XListStateListener follows highlight moves in the phrase book list, and KeyDispatcher
 * moves focus on the forms.
 */
public class SurvivalDictionary extends MIDlet implements Runnable, CommandListener, ItemCommandListener, XListStateListener, KeyDispatcher
{

	/**
	 * Interface strings for the current source language. selectLanguageStrings replaces this first
	 * array with a reference to one of the seven 53-entry language arrays, so indexes up to 52 are
	 * valid after loadResources.
	 */
	private static String [] currentStrings = new String[ LanguageStrings.stringCount ];

	/**
	 * Lines of the numbers screen in the target language: entry 0 goes under the language heading
	 * and each later entry gets its own row; getNumberStrings replaces the whole array.
	 */
	private static String [] numberLines = new String[ 30 ];

	/**
	 * Lines of the colours screen in the target language; entry i from 1 up is drawn after
	 * colourIcons[i - 1].
	 */
	private static String [] colourLines = new String[ 12 ];

	/**
	 * Current state of the screen machine. The worker loop runs only while it is above -31. It is
	 * volatile because the worker thread and the callback threads both read and write it.
	 */
	public static volatile byte appState = -31;

	/**
	 * Pause between passes of the worker loop; run resets it to 20 ms on entry.
	 */
	public static int sleepMillis = 20;

	/**
	 * Time of the last successful changeScreen, set through markStartTime; elapsedMillis counts
	 * from it.
	 */
	public static long startMillis;

	/**
	 * Record count read when the phrase book row of the category list is opened.
	 */
	private static int entryCount;

	/**
	 * Row of resultList chosen for viewing, editing or deleting. Row 0 is the add row, so the
	 * record index given to the store is pendingIndex - 1.
	 */
	private static int pendingIndex;

	/**
	 * True when the edit form must be refilled from savedFields rather than from the stored
	 * record, which is the case after the missing-text warning; state 63 clears it once it has
	 * been used.
	 */
	private static boolean useSavedFields = false;

	/**
	 * About logo; after buildScreens it is an immutable copy with the version text drawn on it.
	 */
	private static Image logoImage;

	/**
	 * Mutable image the version text is drawn onto before it is copied back into logoImage.
	 */
	private static Image versionedLogo;

	private static ImageItem logoItem;

	private Graphics canvasGraphics;

	/**
	 * Icons in category order: 0 to 9 for the ten phrase categories, 10 for numbers, 11 for
	 * colours and 12 for the personal phrase book.
	 */
	public Image[] categoryIcons = new Image[ 13 ];

	private Image headerIcon;

	/**
	 * Colour swatches; swatch i is drawn before colour line i + 1.
	 */
	private Image[] colourIcons = new Image[ 11 ];

	/**
	 * Line image placed after each number or colour row; the screens reload it if it is null.
	 */
	private Image dividerImage = null;

	/**
	 * The seven entry fields are used in language-index order (the first field is language 0 and
	 * so on), because the save check reads fields[languageIndex]. The new-entry form and the edit
	 * form share them.
	 */
	private TextField firstWordField;

	private TextField secondWordField;

	private TextField thirdWordField;

	private TextField fifthWordField;

	private TextField fourthWordField;

	private TextField sixthWordField;

	private TextField seventhWordField;

	/**
	 * Untrimmed copy of the seven fields, kept so the edit form can be restored after the warning
	 * alert.
	 */
	private static String [] savedFields = new String[ 7 ];

	/**
	 * The seven language files each hold 53 UTF strings read in one shared loop, so a given index
	 * is the same interface string in each of these arrays.
	 */
	private static final String [] englishStrings = new String[ 53 ];

	private static final String [] germanStrings = new String[ 53 ];

	private static final String [] spanishStrings = new String[ 53 ];

	private static final String [] frenchStrings = new String[ 53 ];

	private static final String [] italianStrings = new String[ 53 ];

	private static final String [] portugueseStrings = new String[ 53 ];

	private static final String [] russianStrings = new String[ 53 ];

	/**
	 * View built last, set by showScreen. The Yes handler uses it to tell which confirmation was
	 * answered: 9 is exit, 20 is delete one entry, 22 is delete all.
	 */
	private byte currentView = -1;

	/**
	 * Category row that is reselected each time the category list is rebuilt; it is static so it
	 * outlives each rebuild.
	 */
	private static byte lastCategory = 0;

	/**
	 * Row chosen in the phrase book list.
	 */
	private static byte selectedEntry = 0;

	/**
	 * Which form item a picker serves: 0 for the first item (sound, or the source language) and 1
	 * for the second (light, or the target language). The settings and language forms also use it
	 * to pick the item that gets focus when rebuilt.
	 */
	private byte listMode = 0;

	/**
	 * Row chosen in the category list: 0 to 9 are phrase categories and 10 is the personal phrase
	 * book, matching the order in which rows are appended.
	 */
	private byte categoryIndex = 0;

	/**
	 * Row chosen in the entry list. It is also the phrase index passed to the store, and the row
	 * reselected when the list is rebuilt.
	 */
	private byte itemIndex = 0;

	/**
	 * Where some screens go back to: 1 or 5 when the language form came from the category or entry
	 * list, 13 or 17 to return to the new or edit form after the warning, and 14 for the phrase
	 * book list.
	 */
	private byte returnView = -1;

	/**
	 * Where saving or cancelling an edit returns: 14 to the phrase book list, 15 to the entry view
	 * the edit was opened from.
	 */
	private byte saveReturn = -1;

	/**
	 * 1 when sound is on; stored as store setting 0.
	 */
	private byte soundOn = 0;

	/**
	 * 1 when the backlight is on; stored as store setting 1.
	 */
	private byte lightOn = 0;

	/**
	 * Source language index 0 to 6, in the order en, de, fr, pt, it, es, ru used by
	 * selectLanguageStrings; stored as setting 2. It also selects the interface strings and the
	 * phrase texts.
	 */
	private byte languageIndex = 0;

	/**
	 * Target language index in the same order; stored as setting 3.
	 */
	private byte secondLanguageIndex = 1;

	/**
	 * The single form reused by every form screen. Each builder calls deleteAll first, and callers
	 * strip its commands before moving on, so nothing from an earlier screen carries over.
	 */
	private static final Form mainForm = new Form( null );

	private static StringItem headingItem;

	private static final Spacer spacerTop = new Spacer( 10, 10 );

	private static final Spacer spacerBottom = new Spacer( 10, 10 );

	private static final Spacer spacerGap = new Spacer( 0, 30 );

	private static final Spacer spacerWide = new Spacer( 100, 50 );

	/**
	 * Source and target phrase texts on the phrase view; targetTextItem also holds the first line
	 * of the numbers and colours screens.
	 */
	private static final StringItem sourceTextItem = new StringItem( null, null );

	private static final StringItem targetTextItem = new StringItem( null, null );

	/**
	 * Option items on the language form; option i is language index i, because the options are
	 * added in the same order as getLanguageName maps them.
	 */
	private static OptionItem fromLanguageList;

	private static OptionItem toLanguageList;

	/**
	 * Category list, rebuilt by state 31 with ten categories plus the phrase book row.
	 */
	private static final List categoryList = new List( null, List.IMPLICIT );

	/**
	 * Phrases of the current category; state 39 replaces it with a new List on every build.
	 */
	private static List entryList = new List( null, List.IMPLICIT );

	private static final List placeholderList = new List( null, List.IMPLICIT );

	/**
	 * Sound and light option items. Option 0 means on and option 1 means off, because saving maps
	 * isSelected(0) to 1.
	 */
	private static OptionItem soundSetting;

	private static OptionItem lightSetting;

	/**
	 * Personal phrase book list: row 0 adds an entry, and rows from 1 up show saved entries.
	 */
	private static XList resultList;

	private static XListConfig listConfig;

	/**
	 * Read-only values of one personal entry on the view screen, one per language.
	 */
	private static final StringItem detailOne = new StringItem( null, null );

	private static final StringItem detailTwo = new StringItem( null, null );

	private static final StringItem detailThree = new StringItem( null, null );

	private static final StringItem detailFour = new StringItem( null, null );

	private static final StringItem detailFive = new StringItem( null, null );

	private static final StringItem detailSix = new StringItem( null, null );

	private static final StringItem detailSeven = new StringItem( null, null );

	/**
	 * Language labels placed above each field or value; their text is currentStrings 1 to 7.
	 */
	private static StringItem labelOne;

	private static StringItem labelTwo;

	private static StringItem labelThree;

	private static StringItem labelFour;

	private static StringItem labelFive;

	private static StringItem labelSix;

	private static StringItem labelSeven;

	/**
	 * Language-name headings shown above the source and target texts.
	 */
	private static StringItem primaryItem;

	private static StringItem secondaryItem;

	/**
	 * Body text of the two help screens.
	 */
	private static StringItem messageItem;

	/**
	 * Key icons looked up from Resource by id and passed to the library Command constructor.
	 */
	private static char menuKeyIcon = Resource.getCenterKeyIcon( 1 );

	private static char editKeyIcon = Resource.getCenterKeyIcon( 18 );

	private static char saveKeyIcon = Resource.getCenterKeyIcon( 15 );

	private static char confirmKeyIcon = Resource.getCenterKeyIcon( 10 );

	private static char addKeyIcon = Resource.getCenterKeyIcon( 11 );

	private static char deleteKeyIcon = Resource.getCenterKeyIcon( 16 );

	/**
	 * Commands built in loadResources with localised labels. commandAction tells them apart by
	 * object identity, so pairs that share a label (languagesCommand and
	 * entryListLanguagesCommand, cancelCommand and cancelEditCommand) still act differently.
	 */
	private static Command okCommand;

	private static javax.microedition.lcdui.Command saveSettingCommand;

	private static Command yesCommand;

	private static Command saveFieldsCommand;

	private static Command chooseCommand;

	private static Command openCommand;

	private static Command viewCommand;

	private static Command editEntryCommand;

	private static Command backCommand;

	private static javax.microedition.lcdui.Command helpCommand;

	private static javax.microedition.lcdui.Command settingsCommand;

	private static javax.microedition.lcdui.Command aboutCommand;

	private static javax.microedition.lcdui.Command exitCommand;

	private static javax.microedition.lcdui.Command entryListLanguagesCommand;

	private static javax.microedition.lcdui.Command languagesCommand;

	private static javax.microedition.lcdui.Command noCommand;

	private static javax.microedition.lcdui.Command deleteCommand;

	private static javax.microedition.lcdui.Command deleteAllCommand;

	private static javax.microedition.lcdui.Command phrasebookHelpCommand;

	private static javax.microedition.lcdui.Command cancelCommand;

	private static javax.microedition.lcdui.Command cancelEditCommand;

	private static byte reservedState = 0;

	/**
	 * Shared store for settings, phrases and personal entries; it is created once, and later calls
	 * to loadResources reuse it.
	 */
	private static DictionaryStore dataStore;

	/**
	 * Canvas that the splash states 24 to 30 drive.
	 */
	public SplashCanvas screenHandler;

	private static Display display;

	private static Displayable currentDisplayable;

	/**
	 * Number of phrase rows shown for the current category, fixed per category in state 39.
	 */
	private byte categorySize;

	/**
	 * Loop counter shared by several methods; it is a byte, so loops that use it must stay below
	 * 128.
	 */
	private static byte loopIndex = -1;

	/**
	 * Names of the ten phrase categories in the source language.
	 */
	public String[] categoryNames = new String[ 10 ];

	/**
	 * Phrase titles of the category shown last. States 49 and 51 take their titles from entries 16
	 * and 17, which belong to category 0, the only category that leads to them.
	 */
	private static String[] menuTitles = new String[ 27 ];

	/**
	 * Personal entry texts as listed: savedEntries[i] is row i + 1 of resultList.
	 */
	private static String[] savedEntries = new String[ 50 ];

	/**
	 * Texts of the entry loaded from the store, indexed by language.
	 */
	private static String[] currentEntry = new String[ 7 ];

	/**
	 * Streams of the seven language files; they are open only while loadResources reads them.
	 */
	DataInputStream englishStream = null;

	DataInputStream germanStream = null;

	DataInputStream frenchStream = null;

	DataInputStream portugueseStream = null;

	DataInputStream italianStream = null;

	DataInputStream spanishStream = null;

	DataInputStream russianStream = null;

	/**
	 * Thread that runs the worker loop; destroyApp joins it.
	 */
	Thread workerThread;

	UpdateThread loader;

	/**
	 * Fonts set in startApp. showScreen uses them, so startApp must run before any screen is
	 * built.
	 */
	Font smallFont;

	Font boldFont;

	Font largeFont;

	Font styledFont;

	/**
	 * MIDlet-Version from the descriptor, set in startApp and drawn onto the about logo.
	 */
	private static String appVersion;

	/**
	 * Pause flag written by the lifecycle callbacks and read by the worker; volatile so each pass
	 * sees the latest value.
	 */
	private volatile boolean paused = false;

	/**
	 * Set when the startup tune was playing, or was due, at the moment the app was paused.
	 */
	private boolean startupSoundPlayed = false;

	private Player startupPlayer;

	private LanguageStrings resourceStrings;

	/**
	 * Size of mainForm and index of the focused item, both kept for keyEvent; focusFormItem sets
	 * them.
	 */
	int formItemCount = 0;

	int formItemIndex;

	/**
	 * Picker list for the source or target language; its seven rows are in language-index order.
	 */
	OptionsMenu mainMenu;

	/**
	 * On/off picker list; row 0 is on and row 1 is off, the same as the option items.
	 */
	OptionsMenu settingsMenu;

	/**
	 * True while the logging manager is open; exitApp and destroyApp close it once and clear the
	 * flag.
	 */
	private static boolean loggingEnabled = false;

	public SurvivalDictionary( ) {
		// The state is set to 24 before the worker starts. The loop runs only while appState is
		// above -31, so a worker started at -31 would end at once.
		changeScreen( (byte) 24, (byte) -31 );
		loader = new UpdateThread( this );
		display = Display.getDisplay( this );
		screenHandler = new SplashCanvas( this );
		workerThread = new Thread( this );
		workerThread.start( );
	}

	/**
	 * Returns 0 on success, -7 when the store cannot be opened, and -4 when a language file or an
	 * image cannot be read. If reading the settings fails, the defaults stay: sound off, light
	 * off, languages 0 and 1.
	 */
	public byte loadResources( ) {
		int status = 0;
		resourceStrings = LanguageStrings.getInstance( );
		okCommand = new Command( LanguageStrings.getString( 8 ), Command.OK, 1, menuKeyIcon );
		if ( dataStore == null ) {
			try {
				dataStore = new DictionaryStore( this );
			} catch ( Exception e ) {
				return -7;
			}
			try {
				soundOn = dataStore.readSetting( (byte) 0 );
				lightOn = dataStore.readSetting( (byte) 1 );
				languageIndex = dataStore.readSetting( (byte) 2 );
				secondLanguageIndex = dataStore.readSetting( (byte) 3 );
			} catch ( Exception e ) {
				int errorCode = -6;
			}
		}
		// The stored backlight setting takes effect at start-up.
		if ( lightOn == 1 ) {
			Light.setLightOn( );
		}
		dataStore.loadLanguages( );
		// If the splash canvas is on screen, the tune plays now. Otherwise the worker is paused
		// and startupSoundPlayed records that the tune was due.
		if ( ( (Displayable) screenHandler ).isShown( ) ) {
			playStartupSound( );
		} else {
			if ( soundOn == 1 ) {
				startupSoundPlayed = true;
			}
			setPaused( true );
		}
		try {
			// getResourceAsStream gives null for a missing file. The DataInputStream then fails at
			// its first read, and the catch returns -4.
			englishStream = new DataInputStream( this.getClass( ).getResourceAsStream( "/res/lang/application/en.lng" ) );
			germanStream = new DataInputStream( this.getClass( ).getResourceAsStream( "/res/lang/application/de.lng" ) );
			frenchStream = new DataInputStream( this.getClass( ).getResourceAsStream( "/res/lang/application/fr.lng" ) );
			portugueseStream = new DataInputStream( this.getClass( ).getResourceAsStream( "/res/lang/application/pt.lng" ) );
			italianStream = new DataInputStream( this.getClass( ).getResourceAsStream( "/res/lang/application/it.lng" ) );
			spanishStream = new DataInputStream( this.getClass( ).getResourceAsStream( "/res/lang/application/es.lng" ) );
			russianStream = new DataInputStream( this.getClass( ).getResourceAsStream( "/res/lang/application/ru.lng" ) );
			loopIndex = 0;
			// Each pass reads one string from each of the seven files, 53 passes in all, so index
			// i stays aligned across the arrays.
			while ( loopIndex < 53 ) {
				englishStrings[ loopIndex ] = englishStream.readUTF( );
				germanStrings[ loopIndex ] = germanStream.readUTF( );
				frenchStrings[ loopIndex ] = frenchStream.readUTF( );
				portugueseStrings[ loopIndex ] = portugueseStream.readUTF( );
				italianStrings[ loopIndex ] = italianStream.readUTF( );
				spanishStrings[ loopIndex ] = spanishStream.readUTF( );
				russianStrings[ loopIndex ] = russianStream.readUTF( );
				loopIndex++ ;
			}
			englishStream.close( );
			germanStream.close( );
			frenchStream.close( );
			portugueseStream.close( );
			italianStream.close( );
			spanishStream.close( );
			russianStream.close( );
			// This runs only after all arrays are filled, because currentStrings then refers to
			// one of them.
			selectLanguageStrings( );
		} catch ( Exception e ) {
			return -4;
		}
		// Commands whose constructor takes an icon are the library Command type, and the rest are
		// standard MIDP commands. commandAction compares both kinds by reference.
		backCommand = new Command( LanguageStrings.getString( 46 ), Command.BACK, 1, menuKeyIcon );
		cancelCommand = new javax.microedition.lcdui.Command( LanguageStrings.getString( 49 ), Command.BACK, 1 );
		settingsCommand = new javax.microedition.lcdui.Command( LanguageStrings.getString( 11 ), Command.SCREEN, 1 );
		helpCommand = new javax.microedition.lcdui.Command( LanguageStrings.getString( 10 ), Command.SCREEN, 1 );
		aboutCommand = new javax.microedition.lcdui.Command( LanguageStrings.getString( 12 ), Command.SCREEN, 1 );
		exitCommand = new javax.microedition.lcdui.Command( LanguageStrings.getString( 13 ), Command.EXIT, 1 );
		entryListLanguagesCommand = new javax.microedition.lcdui.Command( LanguageStrings.getString( 14 ), Command.BACK, 2 );
		languagesCommand = new javax.microedition.lcdui.Command( LanguageStrings.getString( 14 ), Command.SCREEN, 1 );
		viewCommand = new Command( LanguageStrings.getString( 15 ), Command.ITEM, 1, menuKeyIcon );
		saveSettingCommand = new javax.microedition.lcdui.Command( LanguageStrings.getString( 16 ), Command.BACK, 1 );
		chooseCommand = new Command( LanguageStrings.getString( 17 ), Command.ITEM, 1, confirmKeyIcon );
		noCommand = new javax.microedition.lcdui.Command( LanguageStrings.getString( 19 ), Command.BACK, 1 );
		yesCommand = new Command( LanguageStrings.getString( 18 ), Command.OK, 1, menuKeyIcon );
		okCommand = new Command( LanguageStrings.getString( 8 ), Command.OK, 1, menuKeyIcon );
		openCommand = new Command( LanguageStrings.getString( 34 ), Command.ITEM, 1, editKeyIcon );
		editEntryCommand = new Command( LanguageStrings.getString( 35 ), Command.OK, 1, addKeyIcon );
		deleteCommand = new javax.microedition.lcdui.Command( LanguageStrings.getString( 36 ), Command.OK, 1 );
		deleteAllCommand = new javax.microedition.lcdui.Command( LanguageStrings.getString( 48 ), Command.OK, 1 );
		saveFieldsCommand = new Command( LanguageStrings.getString( 16 ), Command.ITEM, 1, saveKeyIcon );
		cancelEditCommand = new javax.microedition.lcdui.Command( LanguageStrings.getString( 49 ), Command.BACK, 3 );
		phrasebookHelpCommand = new javax.microedition.lcdui.Command( LanguageStrings.getString( 10 ), Command.OK, 1 );
		// Both picker menus start empty; buildScreens appends their rows.
		mainMenu = new OptionsMenu( "" );
		settingsMenu = new OptionsMenu( "" );
		// The result of buildScreens becomes the result of the whole load.
		return buildScreens( );
	}

	// Plays the startup tune when sound is switched on.
	public void playStartupSound( ) {
		// Failures to create or start the player are ignored, so start-up goes on silently. The
		// player is kept in a field so pauseApp and destroyApp can close it.
		try {
			if ( soundOn == 1 ) {
				startupPlayer = Manager.createPlayer(
						this.getClass( ).getResourceAsStream( "/res/audio/startup.mid" ),
						"audio/midi" );
				startupPlayer.start( );
			}
		} catch ( Exception e ) {
		}
	}

	/**
	 * Returns the UpdateThread built in the constructor.
	 */
	public UpdateThread getLoader( ) {
		return loader;
	}

	public void startApp( )
	{
		// Called on first start and on each resume. Clearing the pause flag lets the worker loop
		// go on building screens.
		setPaused( false );
		smallFont = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM );
		boldFont = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM );
		largeFont = Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM );
		styledFont = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_UNDERLINED | Font.STYLE_BOLD, Font.SIZE_MEDIUM );
		appVersion = getAppProperty( "MIDlet-Version" );
	}

	/**
	 * Loads every image, stamps the version onto the about logo, builds the settings, picker and
	 * entry-form items, then reads the category names. Returns -4 if any image fails, before any
	 * item is made; otherwise it returns 0.
	 */
	public byte buildScreens( ) {
		int result = 0;
		try {
			categoryIcons[ 0 ] = Image.createImage( "/res/images/icons/Oftenheardandsaid.png" );
			categoryIcons[ 1 ] = Image.createImage( "/res/images/icons/introducingyourself.png" );
			categoryIcons[ 2 ] = Image.createImage( "/res/images/icons/DateandTime.png" );
			categoryIcons[ 3 ] = Image.createImage( "/res/images/icons/Ontheway.png" );
			categoryIcons[ 4 ] = Image.createImage( "/res/images/icons/Hotel.png" );
			categoryIcons[ 5 ] = Image.createImage( "/res/images/icons/restaurant.png" );
			categoryIcons[ 6 ] = Image.createImage( "/res/images/icons/Places-of-interest.png" );
			categoryIcons[ 7 ] = Image.createImage( "/res/images/icons/Shoppingmoney.png" );
			categoryIcons[ 8 ] = Image.createImage( "/res/images/icons/Officecommunication.png" );
			categoryIcons[ 9 ] = Image.createImage( "/res/images/icons/General-assistance.png" );
			categoryIcons[ 10 ] = Image.createImage( "/res/images/icons/numbers.png" );
			categoryIcons[ 11 ] = Image.createImage( "/res/images/icons/colours.png" );
			categoryIcons[ 12 ] = Image.createImage( "/res/images/icons/personalphrasebook.png" );
			colourIcons[ 0 ] = Image.createImage( "/res/images/icons/blue.png" );
			colourIcons[ 1 ] = Image.createImage( "/res/images/icons/green.png" );
			colourIcons[ 2 ] = Image.createImage( "/res/images/icons/orange.png" );
			colourIcons[ 3 ] = Image.createImage( "/res/images/icons/red.png" );
			colourIcons[ 4 ] = Image.createImage( "/res/images/icons/yellow.png" );
			colourIcons[ 5 ] = Image.createImage( "/res/images/icons/black.png" );
			colourIcons[ 6 ] = Image.createImage( "/res/images/icons/purple.png" );
			colourIcons[ 7 ] = Image.createImage( "/res/images/icons/pink.png" );
			colourIcons[ 8 ] = Image.createImage( "/res/images/icons/white.png" );
			colourIcons[ 9 ] = Image.createImage( "/res/images/icons/brown.png" );
			colourIcons[ 10 ] = Image.createImage( "/res/images/icons/grey.png" );
			headerIcon = Image.createImage( "/res/images/icons/HDictionary.png" );
			logoImage = Image.createImage( "/res/images/logos/AboutUs.png" );
			dividerImage = Image.createImage( "/res/images/icons/greyline.png" );
			// Draw the version number onto a copy of the about logo
			versionedLogo = Image.createImage( logoImage.getWidth( ), logoImage.getHeight( ) );
			canvasGraphics = versionedLogo.getGraphics( );
			canvasGraphics.drawImage( logoImage, 0, 0, Graphics.TOP | Graphics.LEFT );
			canvasGraphics.setColor( 0, 0, 255 );
			canvasGraphics.setFont( Font.getFont( Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL ) );
			// The text is anchored at its bottom-left corner, 30 pixels left of the centre and 8
			// pixels above the bottom edge. For a 120 by 100 logo it starts at x = 30, with its
			// bottom at y = 92.
			canvasGraphics.drawString( "Ver. " + appVersion, logoImage.getWidth( ) / 2 - 30, logoImage.getHeight( ) - 8, Graphics.BOTTOM | Graphics.LEFT );
			// Image.createImage(Image) returns an immutable copy of the stamped image, which the
			// ImageItem then shows.
			logoImage = Image.createImage( versionedLogo );
			logoItem = new ImageItem( null, logoImage, Item.LAYOUT_CENTER, null );
		} catch ( Exception e ) {
			return -4;
		}

		/* Settings Screen */
		soundSetting = new OptionItem( LanguageStrings.getString( 20 ) );
		lightSetting = new OptionItem( LanguageStrings.getString( 21 ) );
		// Option 0 is string 50 and option 1 is string 51. The code treats option 0 as on.
		soundSetting.addOption( LanguageStrings.getString( 50 ) );
		soundSetting.addOption( LanguageStrings.getString( 51 ) );
		lightSetting.addOption( LanguageStrings.getString( 50 ) );
		lightSetting.addOption( LanguageStrings.getString( 51 ) );
		// Preselects the option that matches the stored setting.
		if ( soundOn == 1 ) {
			soundSetting.setSelectedIndex( (byte) 0 );
		} else {
			soundSetting.setSelectedIndex( (byte) 1 );
		}

		if ( lightOn == 1 ) {
			lightSetting.setSelectedIndex( (byte) 0 );
		} else {
			lightSetting.setSelectedIndex( (byte) 1 );
		}

		/* Results List */
		listConfig = new XListConfig( );
		// The list configuration flags are set before resultList is created from this
		// configuration.
		listConfig.setFlag( 2, false );
		listConfig.setFlag( 1, false );
		listConfig.setFlag( 4, false );
		resultList = new XList( null, List.IMPLICIT, listConfig );

		/* Language Menu */
		( (XList) mainMenu ).append( " " + LanguageStrings.getString( 1 ) + '\n', null );
		( (XList) mainMenu ).append( " " + LanguageStrings.getString( 2 ) + '\n', null );
		( (XList) mainMenu ).append( " " + LanguageStrings.getString( 3 ) + '\n', null );
		( (XList) mainMenu ).append( " " + LanguageStrings.getString( 4 ) + '\n', null );
		( (XList) mainMenu ).append( " " + LanguageStrings.getString( 5 ) + '\n', null );
		( (XList) mainMenu ).append( " " + LanguageStrings.getString( 6 ) + '\n', null );
		( (XList) mainMenu ).append( " " + LanguageStrings.getString( 7 ) + '\n', null );
		// Rows are appended in language-index order, so the selected row of this menu is itself a
		// language index.
		mainMenu.addCommand( backCommand );

		/* Settings Menu */
		( (XList) settingsMenu ).append( " " + LanguageStrings.getString( 50 ) + '\n', null );
		( (XList) settingsMenu ).append( " " + LanguageStrings.getString( 51 ) + '\n', null );
		settingsMenu.addCommand( backCommand );

		// Both language items list the seven languages in index order, so the selected index is
		// written straight to the language settings.
		fromLanguageList = new OptionItem( LanguageStrings.getString( 22 ) );
		toLanguageList = new OptionItem( LanguageStrings.getString( 23 ) );
		fromLanguageList.addOption( LanguageStrings.getString( 1 ) );
		fromLanguageList.addOption( LanguageStrings.getString( 2 ) );
		fromLanguageList.addOption( LanguageStrings.getString( 3 ) );
		fromLanguageList.addOption( LanguageStrings.getString( 4 ) );
		fromLanguageList.addOption( LanguageStrings.getString( 5 ) );
		fromLanguageList.addOption( LanguageStrings.getString( 6 ) );
		fromLanguageList.addOption( LanguageStrings.getString( 7 ) );
		toLanguageList.addOption( LanguageStrings.getString( 1 ) );
		toLanguageList.addOption( LanguageStrings.getString( 2 ) );
		toLanguageList.addOption( LanguageStrings.getString( 3 ) );
		toLanguageList.addOption( LanguageStrings.getString( 4 ) );
		toLanguageList.addOption( LanguageStrings.getString( 5 ) );
		toLanguageList.addOption( LanguageStrings.getString( 6 ) );
		toLanguageList.addOption( LanguageStrings.getString( 7 ) );

		labelOne = new StringItem( null, null );
		labelTwo = new StringItem( null, null );
		labelThree = new StringItem( null, null );
		labelFour = new StringItem( null, null );
		labelFive = new StringItem( null, null );
		labelSix = new StringItem( null, null );
		labelSeven = new StringItem( null, null );
		// Labels take their text from currentStrings, which selectLanguageStrings has already set
		// during loadResources.
		labelOne.setText( currentStrings[ 1 ] );
		labelTwo.setText( currentStrings[ 2 ] );
		labelThree.setText( currentStrings[ 3 ] );
		labelFour.setText( currentStrings[ 4 ] );
		labelFive.setText( currentStrings[ 5 ] );
		labelSix.setText( currentStrings[ 6 ] );
		labelSeven.setText( currentStrings[ 7 ] );

		primaryItem = new StringItem( null, null );
		secondaryItem = new StringItem( null, null );
		messageItem = new StringItem( null, null );
		headingItem = new StringItem( null, null );
		// Each field holds up to 150 characters of any input.
		firstWordField = new TextField( null, "", 150, TextField.ANY );
		secondWordField = new TextField( null, "", 150, TextField.ANY );
		thirdWordField = new TextField( null, "", 150, TextField.ANY );
		fourthWordField = new TextField( null, "", 150, TextField.ANY );
		fifthWordField = new TextField( null, "", 150, TextField.ANY );
		sixthWordField = new TextField( null, "", 150, TextField.ANY );
		seventhWordField = new TextField( null, "", 150, TextField.ANY );

		mainForm.addCommand( backCommand );
		entryList.addCommand( entryListLanguagesCommand );
		entryList.addCommand( viewCommand );

		// Category names are read in the source language; a language change reloads them.
		categoryNames = dataStore.getCategoryNames( languageIndex );

		return (byte) result;
	}

	public void pauseApp( )
	{
		// Pauses the worker and closes the tune player. If the tune was still playing,
		// startupSoundPlayed is set first.
		if ( this != null ) {
			setPaused( true );
		}
		if ( startupPlayer != null ) {
			if ( startupPlayer.getState( ) == Player.STARTED ) {
				startupSoundPlayed = true;
			}
			startupPlayer.close( );
		}
		setPaused( true );
	}

	public void destroyApp( boolean unconditional )
	{
		// Closes logging and the player, then clears the pause flag. Passing appState as the
		// expected value makes changeScreen set -31 from any state; the loop condition then fails,
		// and join returns once the worker ends its current pass.
		try {
			if ( loggingEnabled ) {
				com.siemens.ct.util.midp.logging.LogManager.close( );
				loggingEnabled = false;
			}
			if ( startupPlayer != null ) {
				startupPlayer.close( );
			}
			setPaused( false );
			changeScreen( (byte) -31, appState );
			if ( workerThread != null ) {
				workerThread.join( );
			}
		} catch ( InterruptedException e ) {
			e.printStackTrace( );
		}
	}

	// quit the application
	public void exitApp( )
	{
		// Closes logging here, and the flag stops destroyApp from closing it again. destroyApp
		// stops the worker before notifyDestroyed ends the MIDlet.
		if ( loggingEnabled ) {
			com.siemens.ct.util.midp.logging.LogManager.close( );
			loggingEnabled = false;
		}
		destroyApp( false );
		notifyDestroyed( );
	}

	public void run( )
	{
		// While paused, each pass only sleeps 20 ms and checks the state again. Each odd-state
		// handler builds its screen and then calls changeScreen(odd + 1, odd). That call fails if
		// a listener or the builder itself has already moved the state, so a newer state is never
		// overwritten.
		sleepMillis = 20;
		while ( appState > -31 ) {
			try {
				if ( paused ) {
					Thread.sleep( 20L );
					continue;
				}
				// States 24 to 30 drive the splash screen; each odd state from 31 on
				// builds a screen and then moves on to the waiting state after it.
				switch ( appState ) {
					case 24 :
						screenHandler.showScreen( );
						break;
					case 25 :
						screenHandler.showSoftexLogo( );
						break;
					case 26 :
						screenHandler.updateSoftexLogo( );
						break;
					case 27 :
						screenHandler.showApplicationLogo( );
						break;
					case 28 :
						screenHandler.updateApplicationLogo( );
						break;
					case 29 :
						screenHandler.checkLaunch( );
						break;
					case 30 :
						screenHandler.checkExit( );
						break;
					// Example trace: state 31 builds the category list and becomes 32. Choosing a
					// phrase category calls changeScreen(39, 32), and the next pass builds the
					// entry list and sets 40.
					case 31 :
						showScreen( 1 );
						changeScreen( (byte) 32, (byte) 31 );
						break;
					case 33 :
						showScreen( 2 );
						changeScreen( (byte) 34, (byte) 33 );
						break;
					case 35 :
						showScreen( 3 );
						changeScreen( (byte) 36, (byte) 35 );
						break;
					case 37 :
						showScreen( 4 );
						changeScreen( (byte) 38, (byte) 37 );
						break;
					case 39 :
						showScreen( 5 );
						changeScreen( (byte) 40, (byte) 39 );
						break;
					case 41 :
						showScreen( 6 );
						changeScreen( (byte) 42, (byte) 41 );
						break;
					case 43 :
						showScreen( 7 );
						changeScreen( (byte) 44, (byte) 43 );
						break;
					case 45 :
						showScreen( 8 );
						changeScreen( (byte) 46, (byte) 45 );
						break;
					case 47 :
						showScreen( 9 );
						changeScreen( (byte) 48, (byte) 47 );
						break;
					case 49 :
						showScreen( 10 );
						changeScreen( (byte) 50, (byte) 49 );
						break;
					case 51 :
						showScreen( 11 );
						changeScreen( (byte) 52, (byte) 51 );
						break;
					case 53 :
						showScreen( 12 );
						changeScreen( (byte) 54, (byte) 53 );
						break;
					case 55 :
						showScreen( 13 );
						changeScreen( (byte) 56, (byte) 55 );
						break;
					case 57 :
						showScreen( 14 );
						changeScreen( (byte) 58, (byte) 57 );
						break;
					case 59 :
						showScreen( 15 );
						changeScreen( (byte) 60, (byte) 59 );
						break;
					case 61 :
						showScreen( 16 );
						changeScreen( (byte) 62, (byte) 61 );
						break;
					case 63 :
						showScreen( 17 );
						changeScreen( (byte) 64, (byte) 63 );
						break;
					case 65 :
						showScreen( 18 );
						changeScreen( (byte) 66, (byte) 65 );
						break;
					case 69 :
						showScreen( 20 );
						changeScreen( (byte) 70, (byte) 69 );
						break;
					case 71 :
						showScreen( 21 );
						changeScreen( (byte) 72, (byte) 71 );
						break;
					// Error states show a LanguageStrings message on an alert. OK in states 74 and
					// 80 exits the app, and OK in 78 and 84 returns to the category list.
					case 73 :
						showError( (byte) 26 );
						changeScreen( (byte) 74, (byte) 73 );
						break;
					case 75 :
						showScreen( 22 );
						changeScreen( (byte) 76, (byte) 75 );
						break;
					case 77 :
						showError( (byte) 27 );
						changeScreen( (byte) 78, (byte) 77 );
						break;
					case 79 :
						showError( (byte) 29 );
						changeScreen( (byte) 80, (byte) 79 );
						break;
					case 81 :
						showError( (byte) 28 );
						changeScreen( (byte) 82, (byte) 81 );
						break;
					case 83 :
						showError( (byte) 30 );
						changeScreen( (byte) 84, (byte) 83 );
						break;
					case 85 :
						showScreen( 23 );
						changeScreen( (byte) 86, (byte) 85 );
						break;
					default :
						break;
				}
				// Sleeps between passes so the loop does not spin while a screen waits for input.
				Thread.sleep( sleepMillis );
			} catch ( Exception e ) {
				// a screen that could not be built shows the data error, whose OK leads to the main list;
				// an exit under way stays one
				byte failedState = appState;
				// The state is copied once, so the check and the expected value agree. A failure
				// while building the error screen itself just sets 83 again.
				if ( failedState > -31 ) {
					changeScreen( (byte) 83, failedState );
				}
			}
		}
	}

	/**
	 * Calls setState(3, true) on both settings items; the save and cancel paths call it before
	 * leaving the settings form.
	 */
	public void refreshSettings( ) {
		soundSetting.setState( 3, true );
		lightSetting.setState( 3, true );
	}

	/**
	 * Calls setState(3, true) on both language items; the save and cancel paths of the language
	 * form call it.
	 */
	public void refreshLanguageLists( ) {
		fromLanguageList.setState( 3, true );
		toLanguageList.setState( 3, true );
	}

	public void showScreen( int screen ) {
		// The case is chosen by appState, which still holds the odd build state because run moves
		// it on only after this returns.
		switch ( appState ) {
			case 31 :
				currentView = 1;
				com.siemens.mp.lcdui.Displayable.setHeadlineIcon( categoryList, headerIcon );
				// Rows and commands are rebuilt from scratch on each visit, because leaving the
				// list stripped its commands.
				categoryList.deleteAll( );
				categoryList.addCommand( openCommand );
				categoryList.setSelectCommand( null );
				categoryList.addCommand( languagesCommand );
				categoryList.addCommand( settingsCommand );
				categoryList.addCommand( helpCommand );
				categoryList.addCommand( aboutCommand );
				categoryList.addCommand( exitCommand );
				( (Displayable) categoryList ).setCommandListener( this );
				( (Displayable) categoryList ).setTitle( LanguageStrings.getString( 0 ) );
				loopIndex = 0;
				while ( loopIndex < 10 ) {
					// Ten categories come first, then the phrase book row at index 10 with icon
					// 12. Icons 10 and 11 serve the numbers and colours screens instead.
					categoryList.append( categoryNames[ loopIndex ] + '\n', categoryIcons[ loopIndex ] );
					loopIndex++ ;
				}
				categoryList.append( currentStrings[ 31 ] + '\n', categoryIcons[ 12 ] );
				loopIndex = 0;
				// The bound of 10 is inclusive, so all 11 rows, including the phrase book row, get
				// the bold font.
				while ( loopIndex <= 10 ) {
					categoryList.setFont( loopIndex, boldFont );
					loopIndex++ ;
				}
				// Reselects the category opened last; the value is 0 on the first visit.
				categoryList.setSelectedIndex( lastCategory, true );
				Display.getDisplay( this ).setCurrent( categoryList );
				( (Displayable) categoryList ).setCommandListener( this );
				break;
			case 33 :
				currentView = 2;
				mainForm.deleteAll( );
				( (Item) soundSetting ).addCommand( saveSettingCommand );
				( (Item) lightSetting ).addCommand( saveSettingCommand );
				( (Item) soundSetting ).addCommand( chooseCommand );
				( (Item) lightSetting ).addCommand( chooseCommand );
				( (Item) soundSetting ).setItemCommandListener( this );
				( (Item) lightSetting ).setItemCommandListener( this );
				( (Displayable) mainForm ).setTitle( LanguageStrings.getString( 11 ) );
				( (Form) mainForm ).append( spacerBottom );
				( (Form) mainForm ).append( soundSetting );
				( (Form) mainForm ).append( spacerTop );
				( (Form) mainForm ).append( lightSetting );
				// The settings form swaps Back for Cancel, so leaving without saving goes through
				// the cancelCommand handler.
				mainForm.removeCommand( backCommand );
				( (Displayable) mainForm ).addCommand( cancelCommand );
				( (Displayable) mainForm ).setCommandListener( this );
				// keyEvent moves focus up and down, because the even form positions hold spacers
				// and cannot be chosen.
				mainForm.setKeyDispatcher( this );
				// Item 1 is sound and item 3 is light; focus returns to whichever item the picker
				// served.
				if ( listMode == 0 ) {
					focusFormItem( 1 );
				} else {
					focusFormItem( 3 );
				}
				display.setCurrent( mainForm );
				break;
			case 35 :
				currentView = 3;
				mainForm.deleteAll( );
				com.siemens.mp.lcdui.Displayable.setHeadlineIcon( mainForm, headerIcon );
				( (Displayable) mainForm ).setTitle( LanguageStrings.getString( 10 ) );
				( (Form) mainForm ).append( spacerTop );
				messageItem.setText( LanguageStrings.getString( 24 ) );
				messageItem.setFont( smallFont );
				( (Form) mainForm ).append( messageItem );
				mainForm.addCommand( backCommand );
				( (Displayable) mainForm ).setCommandListener( this );
				display.setCurrent( mainForm );
				// The help screen has no key dispatcher, so keys keep their default handling.
				mainForm.setKeyDispatcher( null );
				break;
			case 37 :
				currentView = 4;
				mainForm.deleteAll( );
				com.siemens.mp.lcdui.Displayable.setHeadlineIcon( mainForm, headerIcon );
				( (Displayable) mainForm ).setTitle( LanguageStrings.getString( 12 ) );
				mainForm.appendStaticItem( logoItem );
				mainForm.addCommand( backCommand );
				( (Displayable) mainForm ).setCommandListener( this );
				display.setCurrent( mainForm );
				break;
			case 39 :
				currentView = 5;
				// Each build uses a new List, so rows and commands from the previous category are
				// gone.
				entryList = null;
				entryList = new List( null, List.IMPLICIT );
				entryList.deleteAll( );
				entryList.addCommand( viewCommand );
				entryList.setSelectCommand( null );
				entryList.addCommand( entryListLanguagesCommand );
				entryList.addCommand( backCommand );
				( (Displayable) entryList ).setCommandListener( this );
				returnView = 5;
				// Row counts are fixed per category. Any other index leaves categorySize from the
				// previous build.
				switch ( categoryIndex ) {
					case 0 : //Often heard and said
						com.siemens.mp.lcdui.Displayable.setHeadlineIcon( entryList, categoryIcons[ 0 ] );
						( (Displayable) entryList ).setTitle( categoryNames[ 0 ] );
						categorySize = 18;
						break;
					case 1 : //introduction
						com.siemens.mp.lcdui.Displayable.setHeadlineIcon( entryList, categoryIcons[ 1 ] );
						( (Displayable) entryList ).setTitle( categoryNames[ 1 ] );
						categorySize = 11;
						break;
					case 2 : // date and time
						com.siemens.mp.lcdui.Displayable.setHeadlineIcon( entryList, categoryIcons[ 2 ] );
						( (Displayable) entryList ).setTitle( categoryNames[ 2 ] );
						categorySize = 15;
						break;
					case 3 : //on the way
						com.siemens.mp.lcdui.Displayable.setHeadlineIcon( entryList, categoryIcons[ 3 ] );
						( (Displayable) entryList ).setTitle( categoryNames[ 3 ] );
						categorySize = 11;
						break;
					case 4 : //hotel
						com.siemens.mp.lcdui.Displayable.setHeadlineIcon( entryList, categoryIcons[ 4 ] );
						( (Displayable) entryList ).setTitle( categoryNames[ 4 ] );
						categorySize = 11;
						break;
					case 5 : //Restaurant
						com.siemens.mp.lcdui.Displayable.setHeadlineIcon( entryList, categoryIcons[ 5 ] );
						( (Displayable) entryList ).setTitle( categoryNames[ 5 ] );
						categorySize = 17;
						break;
					case 6 : //Places of interest
						com.siemens.mp.lcdui.Displayable.setHeadlineIcon( entryList, categoryIcons[ 6 ] );
						( (Displayable) entryList ).setTitle( categoryNames[ 6 ] );
						categorySize = 12;
						break;
					case 7 : //Shopping and money
						com.siemens.mp.lcdui.Displayable.setHeadlineIcon( entryList, categoryIcons[ 7 ] );
						( (Displayable) entryList ).setTitle( categoryNames[ 7 ] );
						categorySize = 15;
						break;
					case 8 : //office and communication
						com.siemens.mp.lcdui.Displayable.setHeadlineIcon( entryList, categoryIcons[ 8 ] );
						( (Displayable) entryList ).setTitle( categoryNames[ 8 ] );
						categorySize = 7;
						break;
					case 9 : //general assistance
						com.siemens.mp.lcdui.Displayable.setHeadlineIcon( entryList, categoryIcons[ 9 ] );
						( (Displayable) entryList ).setTitle( categoryNames[ 9 ] );
						categorySize = 27;
						break;
					default :
						break;
				}
				menuTitles = null;
				// Only the first categorySize titles are appended, so the store must return at
				// least that many for this category.
				menuTitles = dataStore.getCategoryStrings( categoryIndex, languageIndex );
				loopIndex = 0;
				while ( loopIndex < categorySize ) {
					entryList.append( " " + menuTitles[ loopIndex ] + '\n', null );
					loopIndex++ ;
				}
				loopIndex = 0;
				while ( loopIndex < categorySize ) {
					entryList.setFont( loopIndex, boldFont );
					loopIndex++ ;
				}
				// Reselects itemIndex, which is 0 when arriving from the category list and the
				// last viewed phrase when returning from it.
				entryList.setSelectedIndex( itemIndex, true );
				display.setCurrent( entryList );
				break;
			case 41 :
				currentView = 6;
				mainForm.deleteAll( );
				( (Item) fromLanguageList ).addCommand( saveSettingCommand );
				( (Item) fromLanguageList ).addCommand( chooseCommand );
				( (Item) fromLanguageList ).setItemCommandListener( this );
				( (Item) toLanguageList ).addCommand( saveSettingCommand );
				( (Item) toLanguageList ).addCommand( chooseCommand );
				( (Item) toLanguageList ).setItemCommandListener( this );
				com.siemens.mp.lcdui.Displayable.setHeadlineIcon( mainForm, headerIcon );
				( (Displayable) mainForm ).setTitle( LanguageStrings.getString( 14 ) );
				( (Form) mainForm ).append( spacerBottom );
				( (Form) mainForm ).append( fromLanguageList );
				( (Form) mainForm ).append( spacerTop );
				( (Form) mainForm ).append( toLanguageList );
				mainForm.removeCommand( backCommand );
				( (Displayable) mainForm ).addCommand( cancelCommand );
				( (Displayable) mainForm ).setCommandListener( this );
				mainForm.setKeyDispatcher( this );
				if ( listMode == 0 ) {
					focusFormItem( 1 );
				} else {
					focusFormItem( 3 );
				}
				Display.getDisplay( this ).setCurrent( mainForm );
				break;
			case 43 :
				currentView = 7;
				mainForm.deleteAll( );
				( (Item) primaryItem ).setLayout( Item.LAYOUT_NEWLINE_BEFORE | Item.LAYOUT_NEWLINE_AFTER );
				( (Item) secondaryItem ).setLayout( Item.LAYOUT_NEWLINE_BEFORE );
				// The phrase view swaps Back for OK, and both commands return to the entry list in
				// state 39.
				mainForm.removeCommand( backCommand );
				mainForm.addCommand( okCommand );
				( (Displayable) mainForm ).setCommandListener( this );
				switch ( categoryIndex ) {
					case 0 :
						com.siemens.mp.lcdui.Displayable.setHeadlineIcon( mainForm, categoryIcons[ 0 ] );
						( (Displayable) mainForm ).setTitle( categoryNames[ 0 ] );
						break;
					case 1 :
						com.siemens.mp.lcdui.Displayable.setHeadlineIcon( mainForm, categoryIcons[ 1 ] );
						( (Displayable) mainForm ).setTitle( categoryNames[ 1 ] );
						break;
					case 2 :
						com.siemens.mp.lcdui.Displayable.setHeadlineIcon( mainForm, categoryIcons[ 2 ] );
						( (Displayable) mainForm ).setTitle( categoryNames[ 2 ] );
						break;
					case 3 :
						com.siemens.mp.lcdui.Displayable.setHeadlineIcon( mainForm, categoryIcons[ 3 ] );
						( (Displayable) mainForm ).setTitle( categoryNames[ 3 ] );
						break;
					case 4 :
						com.siemens.mp.lcdui.Displayable.setHeadlineIcon( mainForm, categoryIcons[ 4 ] );
						( (Displayable) mainForm ).setTitle( categoryNames[ 4 ] );
						break;
					case 5 :
						com.siemens.mp.lcdui.Displayable.setHeadlineIcon( mainForm, categoryIcons[ 5 ] );
						( (Displayable) mainForm ).setTitle( categoryNames[ 5 ] );
						break;
					case 6 :
						com.siemens.mp.lcdui.Displayable.setHeadlineIcon( mainForm, categoryIcons[ 6 ] );
						( (Displayable) mainForm ).setTitle( categoryNames[ 6 ] );
						break;
					case 7 :
						com.siemens.mp.lcdui.Displayable.setHeadlineIcon( mainForm, categoryIcons[ 7 ] );
						( (Displayable) mainForm ).setTitle( categoryNames[ 7 ] );
						break;
					case 8 :
						com.siemens.mp.lcdui.Displayable.setHeadlineIcon( mainForm, categoryIcons[ 8 ] );
						( (Displayable) mainForm ).setTitle( categoryNames[ 8 ] );
						break;
					case 9 :
						com.siemens.mp.lcdui.Displayable.setHeadlineIcon( mainForm, categoryIcons[ 9 ] );
						( (Displayable) mainForm ).setTitle( categoryNames[ 9 ] );
						break;
					default :
						break;
				}
				primaryItem.setText( getLanguageName( languageIndex ) );
				secondaryItem.setText( getLanguageName( secondLanguageIndex ) );
				primaryItem.setFont( Font.getFont( Font.FACE_SYSTEM, Font.STYLE_BOLD | Font.STYLE_UNDERLINED, Font.SIZE_MEDIUM ) );
				secondaryItem.setFont( Font.getFont( Font.FACE_SYSTEM, Font.STYLE_BOLD | Font.STYLE_UNDERLINED, Font.SIZE_MEDIUM ) );
				// Both texts use the same category and phrase index, differing only in language.
				sourceTextItem.setText( dataStore.getString( categoryIndex, languageIndex, itemIndex ) );
				targetTextItem.setText( dataStore.getString( categoryIndex, secondLanguageIndex, itemIndex ) );
				( (Form) mainForm ).append( spacerTop );
				( (Form) mainForm ).append( primaryItem );
				( (Form) mainForm ).append( sourceTextItem );
				( (Form) mainForm ).append( secondaryItem );
				( (Form) mainForm ).append( targetTextItem );
				display.setCurrent( mainForm );
				mainForm.setKeyDispatcher( null );
				break;
			case 45 :
				currentView = 8;
				// listMode 0 opens the source-language picker and 1 the target one. Each
				// preselects the current option, whose index equals the row.
				if ( listMode == 0 ) {
					( (Displayable) mainMenu ).setTitle( LanguageStrings.getString( 22 ) );
					for ( int i = 0; i < 7; i++ ) {
						( (List) mainMenu ).setFont( i, boldFont );
					}
					( (List) mainMenu ).setSelectedIndex( fromLanguageList.getSelectedIndex( ), true );
				} else {
					( (Displayable) mainMenu ).setTitle( LanguageStrings.getString( 23 ) );
					for ( int i = 0; i < 7; i++ ) {
						( (List) mainMenu ).setFont( i, boldFont );
					}
					( (List) mainMenu ).setSelectedIndex( toLanguageList.getSelectedIndex( ), true );
				}
				mainMenu.addCommand( backCommand );
				( (Displayable) mainMenu ).setCommandListener( this );
				display.setCurrent( mainMenu );
				break;
			case 47 :
				currentView = 9;
				// The exit confirmation uses currentView 9, which the Yes handler checks.
				showConfirm( LanguageStrings.getString( 13 ), LanguageStrings.getString( 25 ) );
				break;
			case 49 :
				// The divider is reloaded if it is missing. A failure is ignored, so the screen is
				// still built.
				if ( dividerImage == null ) {
					try {
						dividerImage = Image.createImage( "/res/images/icons/greyline.png" );
					} catch ( IOException ioe ) {
					}
				}
				currentView = 10;
				mainForm.deleteAll( );
				mainForm.removeCommand( backCommand );
				mainForm.addCommand( okCommand );
				( (Displayable) mainForm ).setCommandListener( this );
				com.siemens.mp.lcdui.Displayable.setHeadlineIcon( mainForm, categoryIcons[ 10 ] );
				( (Displayable) mainForm ).setTitle( menuTitles[ 16 ] );
				// The numbers and colours screens show only the target language.
				secondaryItem.setText( getLanguageName( secondLanguageIndex ) );
				( (Item) secondaryItem ).setLayout( Item.LAYOUT_NEWLINE_BEFORE );
				secondaryItem.setFont( styledFont );
				numberLines = dataStore.getNumberStrings( secondLanguageIndex );
				targetTextItem.setText( numberLines[ 0 ] + '\n' );
				( (Form) mainForm ).append( spacerTop );
				( (Form) mainForm ).append( secondaryItem );
				( (Form) mainForm ).append( targetTextItem );
				( (Form) mainForm ).append( dividerImage );
				for ( int line = 1; line < numberLines.length; line++ ) {
					( (Form) mainForm ).append( numberLines[ line ] + "\n" );
					( (Form) mainForm ).append( dividerImage );
				}
				display.setCurrent( mainForm );
				mainForm.setKeyDispatcher( null );
				break;
			case 51 :
				if ( dividerImage == null ) {
					try {
						dividerImage = Image.createImage( "/res/images/icons/greyline.png" );
					} catch ( IOException ioe ) {
					}
				}
				currentView = 11;
				mainForm.deleteAll( );
				mainForm.removeCommand( backCommand );
				mainForm.addCommand( okCommand );
				( (Displayable) mainForm ).setCommandListener( this );
				com.siemens.mp.lcdui.Displayable.setHeadlineIcon( mainForm, categoryIcons[ 11 ] );
				( (Displayable) mainForm ).setTitle( menuTitles[ 17 ] );
				secondaryItem.setText( getLanguageName( secondLanguageIndex ) );
				( (Item) secondaryItem ).setLayout( Item.LAYOUT_NEWLINE_BEFORE );
				secondaryItem.setFont( styledFont );
				colourLines = dataStore.getColourStrings( secondLanguageIndex );
				targetTextItem.setText( colourLines[ 0 ] + '\n' );
				( (Form) mainForm ).append( spacerTop );
				( (Form) mainForm ).append( secondaryItem );
				( (Form) mainForm ).append( targetTextItem );
				( (Form) mainForm ).append( dividerImage );
				// Each colour adds three items (swatch, text, divider). colourIcons has 11
				// entries, so the store must return at most 12 colour lines.
				for ( int line = 1; line < colourLines.length; line++ ) {
					( (Form) mainForm ).append( colourIcons[ line - 1 ] );
					( (Form) mainForm ).append( colourLines[ line ] + "\n" );
					( (Form) mainForm ).append( dividerImage );
				}
				display.setCurrent( mainForm );
				mainForm.setKeyDispatcher( null );
				break;
			case 53 :
				currentView = 12;
				// Built only when the phrase book has no entries. The list then holds just the add
				// row.
				resultList.deleteAll( );
				com.siemens.mp.lcdui.Displayable.setHeadlineIcon( resultList, categoryIcons[ 12 ] );
				( (Displayable) resultList ).setTitle( currentStrings[ 31 ] );
				resultList.append( "<" + currentStrings[ 52 ] + ">" + '\n', null );
				( (Displayable) resultList ).addCommand( List.SELECT_COMMAND );
				( (List) resultList ).setSelectCommand( List.SELECT_COMMAND );
				resultList.addCommand( phrasebookHelpCommand );
				resultList.addCommand( backCommand );
				( (Displayable) resultList ).setCommandListener( this );
				// The info alert shows for 2 seconds before the list. OK on it, in state 54, moves
				// to 57, which shows the same single row.
				showAlertOn( currentStrings[ 31 ], currentStrings[ 32 ], resultList );
				break;
			case 55 :
				currentView = 13;
				returnView = 13;
				// This form does not clear its fields. Callers clear them before a new entry, so
				// returning here after the warning keeps what was typed.
				mainForm.deleteAll( );
				mainForm.removeCommand( okCommand );
				mainForm.removeCommand( backCommand );
				( (Displayable) mainForm ).addCommand( saveFieldsCommand );
				( (Displayable) mainForm ).addCommand( cancelEditCommand );
				( (Displayable) mainForm ).setCommandListener( this );
				com.siemens.mp.lcdui.Displayable.setHeadlineIcon( mainForm, categoryIcons[ 12 ] );
				( (Displayable) mainForm ).setTitle( currentStrings[ 44 ] );
				labelOne.setText( currentStrings[ 1 ] );
				labelTwo.setText( currentStrings[ 2 ] );
				labelThree.setText( currentStrings[ 3 ] );
				labelFour.setText( currentStrings[ 4 ] );
				labelFive.setText( currentStrings[ 5 ] );
				labelSix.setText( currentStrings[ 6 ] );
				labelSeven.setText( currentStrings[ 7 ] );
				labelOne.setFont( styledFont );
				labelTwo.setFont( styledFont );
				labelThree.setFont( styledFont );
				labelFour.setFont( styledFont );
				labelFive.setFont( styledFont );
				labelSix.setFont( styledFont );
				labelSeven.setFont( styledFont );
				( (Form) mainForm ).append( labelOne );
				( (Form) mainForm ).append( firstWordField );
				( (Form) mainForm ).append( labelTwo );
				( (Form) mainForm ).append( secondWordField );
				( (Form) mainForm ).append( labelThree );
				( (Form) mainForm ).append( thirdWordField );
				( (Form) mainForm ).append( labelFour );
				( (Form) mainForm ).append( fourthWordField );
				( (Form) mainForm ).append( labelFive );
				( (Form) mainForm ).append( fifthWordField );
				( (Form) mainForm ).append( labelSix );
				( (Form) mainForm ).append( sixthWordField );
				( (Form) mainForm ).append( labelSeven );
				( (Form) mainForm ).append( seventhWordField );
				display.setCurrent( mainForm );
				// Focus starts on the first label, at the top of the form.
				display.setCurrentItem( labelOne );
				break;
			case 57 :
				currentView = 14;
				returnView = 14;
				saveReturn = 14;
				resultList.deleteAll( );
				// Strips the entry commands that highlightStateChanged may have left on the shared
				// list.
				removeAllCommands( resultList );
				com.siemens.mp.lcdui.Displayable.setHeadlineIcon( resultList, categoryIcons[ 12 ] );
				( (Displayable) resultList ).setTitle( currentStrings[ 31 ] );
				int recordCount = dataStore.getRecordCount( );
				if ( recordCount > 0 ) {
					try {
						// savedEntries is loaded here only when its first slot is empty. Adding,
						// updating and deleting entries, and changing language, reload it
						// directly.
						if ( savedEntries[ 0 ] == null ) {
							savedEntries = dataStore.loadHistory( categoryIndex, languageIndex );
						}
					} catch ( Exception e ) {
						// On failure the state becomes 83. The later changeScreen(58, 57) in run
						// then fails, and the next pass builds the error screen.
						changeScreen( (byte) 83, (byte) 57 );
					}
					resultList.append( "<" + currentStrings[ 52 ] + ">" + '\n', null );
					loopIndex = 0;
					// Row i + 1 shows savedEntries[i]; an entry with empty text shows
					// currentStrings[40] instead.
					while ( loopIndex < recordCount ) {
						if ( savedEntries[ loopIndex ].equals( "" ) ) {
							resultList.append( currentStrings[ 40 ] + '\n', null );
						} else {
							resultList.append( savedEntries[ loopIndex ] + '\n', null );
						}
						loopIndex++ ;
					}
					( (Displayable) resultList ).addCommand( List.SELECT_COMMAND );
					( (List) resultList ).setSelectCommand( List.SELECT_COMMAND );
					resultList.addCommand( phrasebookHelpCommand );
					resultList.addCommand( backCommand );
					( (Displayable) resultList ).setCommandListener( this );
					// The listener swaps the list commands as the highlight moves between the add
					// row and the entries.
					resultList.setXListStateListener( this );
					display.setCurrent( resultList );
					break;
				}
				// With no records, only the add row and its commands are set; no highlight
				// listener is registered.
				resultList.append( "<" + currentStrings[ 52 ] + ">" + '\n', null );
				( (Displayable) resultList ).addCommand( List.SELECT_COMMAND );
				( (List) resultList ).setSelectCommand( List.SELECT_COMMAND );
				resultList.addCommand( phrasebookHelpCommand );
				resultList.addCommand( backCommand );
				( (Displayable) resultList ).setCommandListener( this );
				display.setCurrent( resultList );
				break;
			case 59 :
				currentView = 15;
				saveReturn = 15;
				mainForm.deleteAll( );
				( (Displayable) mainForm ).addCommand( editEntryCommand );
				mainForm.addCommand( backCommand );
				( (Displayable) mainForm ).setCommandListener( this );
				com.siemens.mp.lcdui.Displayable.setHeadlineIcon( mainForm, categoryIcons[ 12 ] );
				( (Displayable) mainForm ).setTitle( currentStrings[ 31 ] );
				try {
					// Row 0 is the add row, so the selected row minus 1 is the record index.
					currentEntry = dataStore.loadRecord( ( (List) resultList ).getSelectedIndex( ) - 1 );
				} catch ( Exception e ) {
					changeScreen( (byte) 83, (byte) 59 );
				}
				// The newline at the end of each value ends its line on the form.
				detailOne.setText( currentEntry[ 0 ] + '\n' );
				detailTwo.setText( currentEntry[ 1 ] + '\n' );
				detailThree.setText( currentEntry[ 2 ] + '\n' );
				detailFour.setText( currentEntry[ 3 ] + '\n' );
				detailFive.setText( currentEntry[ 4 ] + '\n' );
				detailSix.setText( currentEntry[ 5 ] + '\n' );
				detailSeven.setText( currentEntry[ 6 ] + '\n' );
				( (Item) labelOne ).setLayout( Item.LAYOUT_NEWLINE_BEFORE | Item.LAYOUT_LEFT );
				( (Item) labelTwo ).setLayout( Item.LAYOUT_NEWLINE_BEFORE | Item.LAYOUT_LEFT );
				( (Item) labelThree ).setLayout( Item.LAYOUT_NEWLINE_BEFORE | Item.LAYOUT_LEFT );
				( (Item) labelFour ).setLayout( Item.LAYOUT_NEWLINE_BEFORE | Item.LAYOUT_LEFT );
				( (Item) labelFive ).setLayout( Item.LAYOUT_NEWLINE_BEFORE | Item.LAYOUT_LEFT );
				( (Item) labelSix ).setLayout( Item.LAYOUT_NEWLINE_BEFORE | Item.LAYOUT_LEFT );
				( (Item) labelSeven ).setLayout( Item.LAYOUT_NEWLINE_BEFORE | Item.LAYOUT_LEFT );
				labelOne.setFont( styledFont );
				labelTwo.setFont( styledFont );
				labelThree.setFont( styledFont );
				labelFour.setFont( styledFont );
				labelFive.setFont( styledFont );
				labelSix.setFont( styledFont );
				labelSeven.setFont( styledFont );
				( (Item) detailOne ).setLayout( Item.LAYOUT_NEWLINE_AFTER | Item.LAYOUT_LEFT );
				( (Item) detailTwo ).setLayout( Item.LAYOUT_NEWLINE_AFTER | Item.LAYOUT_LEFT );
				( (Item) detailThree ).setLayout( Item.LAYOUT_NEWLINE_AFTER | Item.LAYOUT_LEFT );
				( (Item) detailFour ).setLayout( Item.LAYOUT_NEWLINE_AFTER | Item.LAYOUT_LEFT );
				( (Item) detailFive ).setLayout( Item.LAYOUT_NEWLINE_AFTER | Item.LAYOUT_LEFT );
				( (Item) detailSix ).setLayout( Item.LAYOUT_NEWLINE_AFTER | Item.LAYOUT_LEFT );
				( (Item) detailSeven ).setLayout( Item.LAYOUT_NEWLINE_AFTER | Item.LAYOUT_LEFT );
				( (Form) mainForm ).append( spacerTop );
				// Only languages that have a translation are shown
				if ( currentEntry[ 0 ].length( ) > 0 ) {
					labelOne.setText( currentStrings[ 1 ] + '\n' );
					( (Form) mainForm ).append( labelOne );
					( (Form) mainForm ).append( detailOne );
				}
				if ( currentEntry[ 1 ].length( ) > 0 ) {
					labelTwo.setText( currentStrings[ 2 ] + '\n' );
					( (Form) mainForm ).append( labelTwo );
					( (Form) mainForm ).append( detailTwo );
				}
				if ( currentEntry[ 2 ].length( ) > 0 ) {
					labelThree.setText( currentStrings[ 3 ] + '\n' );
					( (Form) mainForm ).append( labelThree );
					( (Form) mainForm ).append( detailThree );
				}
				if ( currentEntry[ 3 ].length( ) > 0 ) {
					labelFour.setText( currentStrings[ 4 ] + '\n' );
					( (Form) mainForm ).append( labelFour );
					( (Form) mainForm ).append( detailFour );
				}
				if ( currentEntry[ 4 ].length( ) > 0 ) {
					labelFive.setText( currentStrings[ 5 ] + '\n' );
					( (Form) mainForm ).append( labelFive );
					( (Form) mainForm ).append( detailFive );
				}
				if ( currentEntry[ 5 ].length( ) > 0 ) {
					labelSix.setText( currentStrings[ 6 ] + '\n' );
					( (Form) mainForm ).append( labelSix );
					( (Form) mainForm ).append( detailSix );
				}
				if ( currentEntry[ 6 ].length( ) > 0 ) {
					labelSeven.setText( currentStrings[ 7 ] + '\n' );
					( (Form) mainForm ).append( labelSeven );
					( (Form) mainForm ).append( detailSeven );
				}
				display.setCurrent( mainForm );
				break;
			case 61 :
				currentView = 16;
				// Warning shown when the source-language field is empty. It returns to the form
				// and leaves the state at 62.
				showAlertOn( currentStrings[ 31 ], currentStrings[ 43 ], mainForm );
				break;
			case 63 :
				currentView = 17;
				returnView = 17;
				mainForm.deleteAll( );
				mainForm.removeCommand( backCommand );
				( (Displayable) mainForm ).addCommand( saveFieldsCommand );
				( (Displayable) mainForm ).addCommand( cancelEditCommand );
				( (Displayable) mainForm ).setCommandListener( this );
				com.siemens.mp.lcdui.Displayable.setHeadlineIcon( mainForm, categoryIcons[ 12 ] );
				( (Displayable) mainForm ).setTitle( currentStrings[ 45 ] );
				try {
					// Loads the record for the highlighted row, whose index minus 1 is the record
					// index.
					currentEntry = dataStore.loadRecord( ( (List) resultList ).getSelectedIndex( ) - 1 );
				} catch ( Exception e ) {
					changeScreen( (byte) 83, (byte) 63 );
				}
				labelOne.setText( currentStrings[ 1 ] );
				labelTwo.setText( currentStrings[ 2 ] );
				labelThree.setText( currentStrings[ 3 ] );
				labelFour.setText( currentStrings[ 4 ] );
				labelFive.setText( currentStrings[ 5 ] );
				labelSix.setText( currentStrings[ 6 ] );
				labelSeven.setText( currentStrings[ 7 ] );
				labelOne.setFont( styledFont );
				labelTwo.setFont( styledFont );
				labelThree.setFont( styledFont );
				labelFour.setFont( styledFont );
				labelFive.setFont( styledFont );
				labelSix.setFont( styledFont );
				labelSeven.setFont( styledFont );
				// Restore the user's unsaved input when coming back from a warning
				if ( useSavedFields ) {
					firstWordField.setString( savedFields[ 0 ] );
					secondWordField.setString( savedFields[ 1 ] );
					thirdWordField.setString( savedFields[ 2 ] );
					fourthWordField.setString( savedFields[ 3 ] );
					fifthWordField.setString( savedFields[ 4 ] );
					sixthWordField.setString( savedFields[ 5 ] );
					seventhWordField.setString( savedFields[ 6 ] );
				} else {
					firstWordField.setString( currentEntry[ 0 ] );
					secondWordField.setString( currentEntry[ 1 ] );
					thirdWordField.setString( currentEntry[ 2 ] );
					fourthWordField.setString( currentEntry[ 3 ] );
					fifthWordField.setString( currentEntry[ 4 ] );
					sixthWordField.setString( currentEntry[ 5 ] );
					seventhWordField.setString( currentEntry[ 6 ] );
				}
				// The flag is cleared so the next visit reads the stored record again.
				useSavedFields = false;
				( (Form) mainForm ).append( labelOne );
				( (Form) mainForm ).append( firstWordField );
				( (Form) mainForm ).append( labelTwo );
				( (Form) mainForm ).append( secondWordField );
				( (Form) mainForm ).append( labelThree );
				( (Form) mainForm ).append( thirdWordField );
				( (Form) mainForm ).append( labelFour );
				( (Form) mainForm ).append( fourthWordField );
				( (Form) mainForm ).append( labelFive );
				( (Form) mainForm ).append( fifthWordField );
				( (Form) mainForm ).append( labelSix );
				( (Form) mainForm ).append( sixthWordField );
				( (Form) mainForm ).append( labelSeven );
				( (Form) mainForm ).append( seventhWordField );
				display.setCurrent( mainForm );
				display.setCurrentItem( labelOne );
				break;
			case 65 :
				currentView = 18;
				// Alert shown when 50 entries already exist; in state 66, OK or Back returns to
				// the list.
				showAlertOn( currentStrings[ 31 ], currentStrings[ 39 ], mainForm );
				break;
			case 69 :
				currentView = 20;
				// Confirmation for deleting one entry; currentView 20 tells the Yes handler which
				// one was answered.
				showConfirm( currentStrings[ 31 ], currentStrings[ 41 ] );
				break;
			case 71 :
				currentView = 21;
				mainForm.deleteAll( );
				com.siemens.mp.lcdui.Displayable.setHeadlineIcon( mainForm, categoryIcons[ 12 ] );
				( (Displayable) mainForm ).setTitle( currentStrings[ 10 ] );
				// Help text of the phrase book; in state 72, OK or Back returns to the phrase book
				// list.
				messageItem.setText( currentStrings[ 42 ] );
				messageItem.setFont( smallFont );
				( (Form) mainForm ).append( messageItem );
				mainForm.removeCommand( okCommand );
				mainForm.addCommand( backCommand );
				( (Displayable) mainForm ).setCommandListener( this );
				display.setCurrent( mainForm );
				mainForm.setKeyDispatcher( null );
				break;
			case 75 :
				currentView = 22;
				// Confirmation for deleting all entries; currentView 22 identifies it.
				showConfirm( currentStrings[ 31 ], LanguageStrings.getString( 47 ) );
				break;
			case 85 :
				currentView = 23;
				// Rows 0 and 1 of the on/off picker match the option indexes, so the current
				// option is preselected directly.
				com.siemens.mp.lcdui.Displayable.setHeadlineIcon( settingsMenu, null );
				if ( listMode == 0 ) {
					( (Displayable) settingsMenu ).setTitle( LanguageStrings.getString( 20 ) );
					( (List) settingsMenu ).setSelectedIndex( soundSetting.getSelectedIndex( ), true );
				} else {
					( (Displayable) settingsMenu ).setTitle( LanguageStrings.getString( 21 ) );
					( (List) settingsMenu ).setSelectedIndex( lightSetting.getSelectedIndex( ), true );
				}
				settingsMenu.addCommand( backCommand );
				( (Displayable) settingsMenu ).setCommandListener( this );
				display.setCurrent( settingsMenu );
				break;
			default :
				break;
		}
	}

	void focusFormItem( int index ) {
		// Records the form size and the focused index that keyEvent then steps through. The index
		// must be below the form size.
		formItemCount = ( (Form) mainForm ).size( );
		formItemIndex = index;
		display.setCurrentItem( ( (Form) mainForm ).get( formItemIndex ) );
	}

	// Moves the focus between the selectable items of the settings and language forms
	public boolean keyEvent( int keyCode ) {
		// Returns true only for up and down in states 34, 42, 44, 50 and 52, after moving the
		// focus itself. Every other key or state returns false.
		boolean returnValue = false;

		switch ( mainForm.getKeyAction( keyCode ) ) {
			case Canvas.UP :
				switch ( appState ) {
					// The settings and language forms have choosable items at 1 and 3, with
					// spacers at 0 and 2. Up therefore steps by 2 and wraps from 1 to the last
					// item. Example with size 4: up from 3 gives 1, and up from 1 gives 3.
					case 34 :
						if ( formItemIndex == 1 ) {
							formItemIndex = formItemCount - 1;
						} else {
							formItemIndex -= 2;
						}
						returnValue = true;
						display.setCurrentItem( ( (Form) mainForm ).get( formItemIndex ) );
						break;
					case 42 :
						if ( formItemIndex == 1 ) {
							formItemIndex = formItemCount - 1;
						} else {
							formItemIndex -= 2;
						}
						returnValue = true;
						display.setCurrentItem( ( (Form) mainForm ).get( formItemIndex ) );
						break;
					// State 44 steps one item at a time over the phrase view (spacer, heading,
					// text, heading, text) and wraps from 1 to the last item.
					case 44 :
						if ( formItemIndex == 1 ) {
							formItemIndex = formItemCount - 1;
						} else {
							formItemIndex-- ;
						}
						returnValue = true;
						display.setCurrentItem( ( (Form) mainForm ).get( formItemIndex ) );
						break;
					// Numbers layout: the heading is at 1 and the first line at 2, then one line
					// every 2 items from 4, with the last line at count - 2. Up from 2 goes to 1,
					// and up from 1 wraps to the last line.
					case 50 :
						if ( formItemIndex == 1 ) {
							formItemIndex = formItemCount - 2;
						} else if ( formItemIndex == 2 ) {
							formItemIndex-- ;
						} else {
							formItemIndex -= 2;
						}
						returnValue = true;
						display.setCurrentItem( ( (Form) mainForm ).get( formItemIndex ) );
						break;
					// Colours layout: the first line is at 2, then one text every 3 items from 5,
					// skipping swatches and dividers. Example with 3 colour lines and size 10: up
					// goes 1, 8, 5, 2, 1.
					case 52 :
						if ( formItemIndex == 1 ) {
							formItemIndex = formItemCount - 2;
						} else if ( formItemIndex == 2 ) {
							formItemIndex-- ;
						} else {
							formItemIndex -= 3;
						}
						returnValue = true;
						display.setCurrentItem( ( (Form) mainForm ).get( formItemIndex ) );
						break;
					default :
						break;
				}
				break;

			case Canvas.DOWN :
				switch ( appState ) {
					case 34 :
						// Down mirrors up: from the last choosable item (3 in a 4-item form) it
						// wraps back to 1.
						if ( formItemIndex == formItemCount - 1 ) {
							formItemIndex = 1;
						} else {
							formItemIndex += 2;
						}
						returnValue = true;
						display.setCurrentItem( ( (Form) mainForm ).get( formItemIndex ) );
						break;
					case 42 :
						if ( formItemIndex == formItemCount - 1 ) {
							formItemIndex = 1;
						} else {
							formItemIndex += 2;
						}
						returnValue = true;
						display.setCurrentItem( ( (Form) mainForm ).get( formItemIndex ) );
						break;
					case 44 :
						if ( formItemIndex == formItemCount - 1 ) {
							formItemIndex = 1;
						} else {
							formItemIndex++ ;
						}
						returnValue = true;
						display.setCurrentItem( ( (Form) mainForm ).get( formItemIndex ) );
						break;
					case 50 :
						// Down on the numbers screen goes from 1 to 2, then steps by 2, and wraps
						// from count - 2 back to 1.
						if ( formItemIndex == formItemCount - 2 ) {
							formItemIndex = 1;
						} else if ( formItemIndex == 1 ) {
							formItemIndex++ ;
						} else {
							formItemIndex += 2;
						}
						returnValue = true;
						display.setCurrentItem( ( (Form) mainForm ).get( formItemIndex ) );
						break;
					case 52 :
						// Down on the colours screen, example with 3 lines: 1, 2, 5, 8, then back
						// to 1.
						if ( formItemIndex == formItemCount - 2 ) {
							formItemIndex = 1;
						} else if ( formItemIndex == 1 ) {
							formItemIndex++ ;
						} else {
							formItemIndex += 3;
						}
						returnValue = true;
						display.setCurrentItem( ( (Form) mainForm ).get( formItemIndex ) );
						break;
					default :
						break;
				}
				break;
			default :
				break;
		}
		return returnValue;
	}

	public void showAlertOn( String heading, String message, Displayable returnScreen ) {
		// Info alert with a 2-second timeout and OK. The display moves to returnScreen when it
		// closes, while appState stays at the waiting state run set.
		Alert displayAlert = new Alert( heading );
		( (Displayable) displayAlert ).setTitle( heading );
		displayAlert.setString( message );
		displayAlert.setType( AlertType.INFO );
		displayAlert.setTimeout( 2000 );
		displayAlert.addCommand( okCommand );
		displayAlert.setCommandListener( this );
		display.setCurrent( displayAlert, returnScreen );
	}

	/**
	 * Routine to show confirmation messages to the user.
	 * @param topic - the topic for this confirmation
	 */
	public void showConfirm( String topic, String message ) {
		// Yes/No alert with no next screen given. The listener tells the answers apart by
		// currentView and appState.
		Alert displayAlert = new Alert( topic );
		( (Displayable) displayAlert ).setTitle( topic );
		displayAlert.setString( message );
		displayAlert.setType( AlertType.CONFIRMATION );
		displayAlert.addCommand( yesCommand );
		displayAlert.addCommand( noCommand );
		displayAlert.setCommandListener( this );
		display.setCurrent( displayAlert );
	}

	public void showError( byte code ) {
		// Error alert titled with LanguageStrings entry 0. Its message is the entry whose index is
		// code, and the waiting state decides where OK leads.
		Alert displayAlert = new Alert( LanguageStrings.getString( 0 ) );
		displayAlert.addCommand( okCommand );
		displayAlert.setCommandListener( this );
		displayAlert.setString( LanguageStrings.getString( code ) );
		displayAlert.setType( null );
		display.setCurrent( displayAlert );
	}

	/**
	 * Called on each successful state change.
	 */
	public static void markStartTime( ) {
		startMillis = System.currentTimeMillis( );
	}

	/**
	 * Milliseconds since the last state change.
	 */
	public long elapsedMillis( ) {
		return System.currentTimeMillis( ) - startMillis;
	}

	public void commandAction( javax.microedition.lcdui.Command command, Displayable screen ) {
		// Dispatches first on the command object, then on the waiting state. Every transition
		// names the state it expects, so a second press after the state has moved does nothing.
		// Any exception sends the current state to the data error screen 83.
		try {
			if ( command == List.SELECT_COMMAND ) {
				switch ( appState ) {
					case 32 :
						categoryIndex = (byte) categoryList.getSelectedIndex( );
						lastCategory = categoryIndex;
						itemIndex = 0;
						// The phrase book opens its list of entries when records exist, and the
						// empty-list screen otherwise.
						if ( categoryIndex == 10 ) { // personal phrase book
							entryCount = dataStore.getRecordCount( );
							if ( entryCount > 0 ) {
								removeAllCommands( screen );
								changeScreen( (byte) 57, (byte) 32 );
								break;
							}
							removeAllCommands( screen );
							changeScreen( (byte) 53, (byte) 32 );
							break;
						}
						removeAllCommands( screen );
						changeScreen( (byte) 39, (byte) 32 );
						break;
					case 40 :
						itemIndex = (byte) entryList.getSelectedIndex( );
						// Rows 16 and 17 of category 0 open the numbers and colours screens
						// instead of a phrase.
						if ( categoryIndex == 0 && itemIndex == 16 ) {
							removeAllCommands( screen );
							changeScreen( (byte) 49, (byte) 40 );
							break;
						}
						if ( categoryIndex == 0 && itemIndex == 17 ) {
							removeAllCommands( screen );
							changeScreen( (byte) 51, (byte) 40 );
							break;
						}
						removeAllCommands( screen );
						changeScreen( (byte) 43, (byte) 40 );
						break;
					case 46 : {
						// The picker choice goes to the option item that listMode names, then the
						// language form is rebuilt.
						int selection = 0;
						int previous = 0;
						if ( listMode == 0 ) {
							byte chosen = (byte) ( (List) mainMenu ).getSelectedIndex( );
							fromLanguageList.setSelectedIndex( chosen );
						} else if ( listMode == 1 ) {
							byte chosen = (byte) ( (List) mainMenu ).getSelectedIndex( );
							toLanguageList.setSelectedIndex( chosen );
						}
						removeAllCommands( screen );
						changeScreen( (byte) 41, (byte) 46 );
						break;
					}
					case 54 :
						removeAllCommands( screen );
						// With no records the only row is 0, the add row.
						if ( dataStore.getRecordCount( ) > 0 ) {
							selectedEntry = (byte) ( (List) resultList ).getSelectedIndex( );
						} else if ( dataStore.getRecordCount( ) == 0 ) {
							selectedEntry = 0;
						}
						// Under 50 records the fields are cleared and the new-entry form opens;
						// otherwise the full alert shows. The first changeScreen expects 58, so
						// from 54 the fallback is the one that applies.
						if ( dataStore.getRecordCount( ) < 50 ) {
							firstWordField.setString( "" );
							secondWordField.setString( "" );
							thirdWordField.setString( "" );
							fifthWordField.setString( "" );
							fourthWordField.setString( "" );
							sixthWordField.setString( "" );
							seventhWordField.setString( "" );
							if ( !changeScreen( (byte) 55, (byte) 58 ) ) {
								changeScreen( (byte) 55, (byte) 54 );
							}
							break;
						}
						changeScreen( (byte) 65, (byte) 58 );
						break;
					case 58 :
						removeAllCommands( screen );
						pendingIndex = ( (List) resultList ).getSelectedIndex( );
						selectedEntry = (byte) pendingIndex;
						// The first row adds a new entry, the others open a saved one
						if ( dataStore.getRecordCount( ) < 50 & selectedEntry == 0 ) {
							firstWordField.setString( "" );
							secondWordField.setString( "" );
							thirdWordField.setString( "" );
							fifthWordField.setString( "" );
							fourthWordField.setString( "" );
							sixthWordField.setString( "" );
							seventhWordField.setString( "" );
							changeScreen( (byte) 55, (byte) 58 );
							break;
						}
						if ( dataStore.getRecordCount( ) >= 50 & selectedEntry == 0 ) {
							changeScreen( (byte) 65, (byte) 58 );
							break;
						}
						changeScreen( (byte) 59, (byte) 58 );
						break;
					case 86 : {
						// The settings picker writes its choice to the sound or light item chosen
						// by listMode, then rebuilds the settings form.
						int selection = 0;
						int previous = 0;
						if ( listMode == 0 ) {
							byte chosen = (byte) ( (List) settingsMenu ).getSelectedIndex( );
							soundSetting.setSelectedIndex( chosen );
						} else if ( listMode == 1 ) {
							byte chosen = (byte) ( (List) settingsMenu ).getSelectedIndex( );
							lightSetting.setSelectedIndex( chosen );
						}
						removeAllCommands( screen );
						changeScreen( (byte) 33, (byte) 86 );
						break;
					}
					default :
						break;
				}
			} else if ( command == okCommand ) {
				// OK on the waiting screens: help, about and the error alerts go back to lists,
				// the phrase view goes back to its category, and the warning alerts go back to
				// their forms.
				switch ( appState ) {
					case 36 :
						removeAllCommands( screen );
						changeScreen( (byte) 31, (byte) 36 );
						break;
					case 38 :
						removeAllCommands( screen );
						changeScreen( (byte) 31, (byte) 38 );
						break;
					case 44 :
						mainForm.removeCommand( okCommand );
						removeAllCommands( screen );
						changeScreen( (byte) 39, (byte) 44 );
						break;
					case 46 :
						if ( listMode == 0 ) {
							fromLanguageList.setSelectedIndex( (byte) ( (List) mainMenu ).getSelectedIndex( ) );
						} else if ( listMode == 1 ) {
							toLanguageList.setSelectedIndex( (byte) ( (List) mainMenu ).getSelectedIndex( ) );
						}
						removeAllCommands( screen );
						changeScreen( (byte) 41, (byte) 46 );
						break;
					case 50 :
						mainForm.removeCommand( okCommand );
						removeAllCommands( screen );
						changeScreen( (byte) 39, (byte) 50 );
						break;
					case 52 :
						mainForm.removeCommand( okCommand );
						removeAllCommands( screen );
						changeScreen( (byte) 39, (byte) 52 );
						break;
					case 54 :
						removeAllCommands( screen );
						changeScreen( (byte) 57, (byte) 54 );
						break;
					case 58 :
						removeAllCommands( screen );
						pendingIndex = ( (List) resultList ).getSelectedIndex( );
						changeScreen( (byte) 59, (byte) 58 );
						break;
					case 60 :
						removeAllCommands( screen );
						changeScreen( (byte) 57, (byte) 60 );
						break;
					case 62 :
						removeAllCommands( screen );
						// After the warning, a new entry returns to its form with the fields
						// untouched, while an edit is refilled from savedFields.
						if ( returnView == 13 ) {
							changeScreen( (byte) 55, (byte) 62 );
							break;
						}
						if ( returnView == 17 ) {
							useSavedFields = true;
							changeScreen( (byte) 63, (byte) 62 );
						}
						break;
					case 66 :
						removeAllCommands( screen );
						changeScreen( (byte) 57, (byte) 66 );
						break;
					case 72 :
						removeAllCommands( screen );
						changeScreen( (byte) 57, (byte) 72 );
						break;
					case 74 :
					// OK on these two error alerts ends the app.
					case 80 :
						exitApp( );
						break;
					case 78 :
						changeScreen( (byte) 31, (byte) 78 );
						break;
					case 84 :
						changeScreen( (byte) 31, (byte) 84 );
						break;
					default :
						break;
				}
			} else if ( command == backCommand ) {
				switch ( appState ) {
					// Back on the category list asks whether to exit rather than leaving at once.
					case 32 :
						removeAllCommands( screen );
						changeScreen( (byte) 47, (byte) 32 );
						break;
					case 34 :
						removeAllCommands( screen );
						changeScreen( (byte) 31, (byte) 34 );
						break;
					case 36 :
						removeAllCommands( screen );
						changeScreen( (byte) 31, (byte) 36 );
						break;
					case 38 :
						removeAllCommands( screen );
						changeScreen( (byte) 31, (byte) 38 );
						break;
					case 40 :
						removeAllCommands( screen );
						changeScreen( (byte) 31, (byte) 40 );
						break;
					case 44 :
						removeAllCommands( screen );
						changeScreen( (byte) 39, (byte) 44 );
						break;
					case 46 :
						removeAllCommands( screen );
						changeScreen( (byte) 41, (byte) 46 );
						break;
					case 48 :
						removeAllCommands( screen );
						changeScreen( (byte) 31, (byte) 48 );
						break;
					case 50 :
						removeAllCommands( screen );
						changeScreen( (byte) 39, (byte) 50 );
						break;
					case 52 :
						removeAllCommands( screen );
						changeScreen( (byte) 39, (byte) 52 );
						break;
					case 54 :
						removeAllCommands( screen );
						changeScreen( (byte) 31, (byte) 54 );
						break;
					case 58 :
						selectedEntry = (byte) ( (List) resultList ).getSelectedIndex( );
						removeAllCommands( screen );
						changeScreen( (byte) 31, (byte) 58 );
						break;
					case 60 :
						removeAllCommands( screen );
						changeScreen( (byte) 57, (byte) 60 );
						break;
					case 62 :
						removeAllCommands( screen );
						if ( returnView == 13 ) {
							changeScreen( (byte) 55, (byte) 62 );
							break;
						}
						if ( returnView == 17 ) {
							useSavedFields = true;
							changeScreen( (byte) 63, (byte) 62 );
						}
						break;
					case 66 :
						removeAllCommands( screen );
						changeScreen( (byte) 57, (byte) 66 );
						break;
					case 70 :
						removeAllCommands( screen );
						// Back closes the delete alerts only when they were reached from the
						// phrase book list.
						if ( returnView == 14 ) {
							changeScreen( (byte) 57, (byte) 70 );
						}
						break;
					case 72 :
						removeAllCommands( screen );
						changeScreen( (byte) 57, (byte) 72 );
						break;
					case 76 :
						removeAllCommands( screen );
						if ( returnView == 14 ) {
							changeScreen( (byte) 57, (byte) 76 );
						}
						break;
					case 86 :
						removeAllCommands( screen );
						changeScreen( (byte) 33, (byte) 86 );
						break;
					default :
						break;
				}
			} else if ( command == viewCommand ) {
				// Routes the same way as a selection in the entry list and expects state 40.
				removeAllCommands( screen );
				itemIndex = (byte) entryList.getSelectedIndex( );
				if ( categoryIndex == 0 && itemIndex == 16 ) {
					changeScreen( (byte) 49, (byte) 40 );
				} else if ( categoryIndex == 0 && itemIndex == 17 ) {
					changeScreen( (byte) 51, (byte) 40 );
				} else {
					changeScreen( (byte) 43, (byte) 40 );
				}
			} else if ( command == entryListLanguagesCommand ) {
				removeAllCommands( screen );
				// Both language commands record the current view (1 from the category list, 5 from
				// an entry list), so saving or cancelling the language form can return there. They
				// try state 32 first and then 40.
				returnView = currentView;
				fromLanguageList.setSelectedIndex( languageIndex );
				toLanguageList.setSelectedIndex( secondLanguageIndex );
				if ( !changeScreen( (byte) 41, (byte) 32 ) ) {
					changeScreen( (byte) 41, (byte) 40 );
				}
			} else if ( command == languagesCommand ) {
				removeAllCommands( screen );
				returnView = currentView;
				fromLanguageList.setSelectedIndex( languageIndex );
				toLanguageList.setSelectedIndex( secondLanguageIndex );
				if ( !changeScreen( (byte) 41, (byte) 32 ) ) {
					changeScreen( (byte) 41, (byte) 40 );
				}
			} else if ( command == settingsCommand ) {
				removeAllCommands( screen );
				// Show the stored settings, not any unsaved choice
				if ( soundOn == 1 ) {
					soundSetting.setSelectedIndex( (byte) 0 );
				} else {
					soundSetting.setSelectedIndex( (byte) 1 );
				}
				if ( lightOn == 1 ) {
					lightSetting.setSelectedIndex( (byte) 0 );
				} else {
					lightSetting.setSelectedIndex( (byte) 1 );
				}
				// Opens the settings form, which expects to leave from the category list.
				changeScreen( (byte) 33, (byte) 32 );
			} else if ( command == helpCommand ) {
				removeAllCommands( screen );
				changeScreen( (byte) 35, (byte) 32 );
			} else if ( command == aboutCommand ) {
				removeAllCommands( screen );
				changeScreen( (byte) 37, (byte) 32 );
			} else if ( command == exitCommand ) {
				removeAllCommands( screen );
				changeScreen( (byte) 47, (byte) 32 );
			} else if ( command == noCommand ) {
				// No returns to the phrase book list after a delete prompt and to the category
				// list after the exit prompt.
				if ( appState == 70 ) {
					removeAllCommands( screen );
					changeScreen( (byte) 57, (byte) 70 );
				} else if ( appState == 76 ) {
					removeAllCommands( screen );
					changeScreen( (byte) 57, (byte) 76 );
				} else if ( appState == 48 ) {
					removeAllCommands( screen );
					changeScreen( (byte) 31, (byte) 48 );
				}
			} else if ( command == yesCommand ) {
				// Yes is told apart by currentView, because each confirmation sets its own view
				// number.
				if ( currentView == 20 ) {
					removeAllCommands( screen );
					// The highlighted row minus 1 is the record to delete; after that the list is
					// reloaded and rebuilt.
					pendingIndex = ( (List) resultList ).getSelectedIndex( );
					if ( pendingIndex != 0 ) {
						selectedEntry = (byte) ( pendingIndex - 1 );
					}
					dataStore.deleteRecord( (byte) ( pendingIndex - 1 ) );
					try {
						savedEntries = dataStore.loadHistory( categoryIndex, languageIndex );
						changeScreen( (byte) 57, (byte) 70 );
					} catch ( Exception e ) {
						changeScreen( (byte) 83, (byte) 70 );
					}
				} else if ( currentView == 22 ) {
					removeAllCommands( screen );
					// Deletes every record, then rebuilds the phrase book list, which now has only
					// the add row.
					dataStore.deleteAllRecords( );
					changeScreen( (byte) 57, (byte) 76 );
				} else if ( currentView == 9 ) {
					exitApp( );
				}
			} else if ( command == saveFieldsCommand ) {
				// Focus moves to the first label before the form's commands are stripped.
				display.setCurrentItem( labelOne );
				removeAllCommands( screen );
				String[] fields = new String[ 7 ];
				// Values are trimmed, so a field holding only spaces counts as empty.
				fields[ 0 ] = firstWordField.getString( ).trim( );
				fields[ 1 ] = secondWordField.getString( ).trim( );
				fields[ 2 ] = thirdWordField.getString( ).trim( );
				fields[ 3 ] = fourthWordField.getString( ).trim( );
				fields[ 4 ] = fifthWordField.getString( ).trim( );
				fields[ 5 ] = sixthWordField.getString( ).trim( );
				fields[ 6 ] = seventhWordField.getString( ).trim( );
				// The entry needs at least a text in the source language
				if ( fields[ languageIndex ].equals( "" ) ) {
					// Example: with French (index 2) as the source and only the English field
					// filled, fields[2] is empty and the warning shows. An edit also keeps the
					// untrimmed input so state 63 can restore it.
					if ( currentView == 17 ) {
						useSavedFields = true;
						savedFields[ 0 ] = firstWordField.getString( );
						savedFields[ 1 ] = secondWordField.getString( );
						savedFields[ 2 ] = thirdWordField.getString( );
						savedFields[ 3 ] = fourthWordField.getString( );
						savedFields[ 4 ] = fifthWordField.getString( );
						savedFields[ 5 ] = sixthWordField.getString( );
						savedFields[ 6 ] = seventhWordField.getString( );
					}
					// The warning is reached from the edit form (64) or the new-entry form (56).
					if ( !changeScreen( (byte) 61, (byte) 64 ) ) {
						changeScreen( (byte) 61, (byte) 56 );
					}
				} else {
					try {
						// View 13 adds a new record, and view 17 updates the record at
						// pendingIndex - 1, the row editEntryCommand recorded. The list texts are
						// then reloaded.
						if ( currentView == 13 ) {
							useSavedFields = false;
							dataStore.addRecord( fields );
							savedEntries = dataStore.loadHistory( categoryIndex, languageIndex );
							changeScreen( (byte) 57, (byte) 56 );
						} else if ( currentView == 17 ) {
							useSavedFields = false;
							dataStore.updateRecord( fields, (byte) ( pendingIndex - 1 ) );
							savedEntries = dataStore.loadHistory( categoryIndex, languageIndex );
							// An edit opened from the list returns to the list, and one opened
							// from the view returns to the view.
							if ( saveReturn == 14 ) {
								changeScreen( (byte) 57, (byte) 64 );
							} else {
								changeScreen( (byte) 59, (byte) 64 );
							}
						}
					} catch ( Exception e ) {
						// A store failure shows the data error screen from whichever form was
						// waiting.
						if ( !changeScreen( (byte) 83, (byte) 56 ) ) {
							changeScreen( (byte) 83, (byte) 64 );
						}
					}
				}
			} else if ( command == openCommand ) {
				// Open acts on the category list like a selection, and on the phrase book list it
				// views the highlighted entry.
				switch ( appState ) {
					case 32 :
						categoryIndex = (byte) categoryList.getSelectedIndex( );
						lastCategory = categoryIndex;
						itemIndex = 0;
						if ( categoryIndex == 10 ) { // personal phrase book
							entryCount = dataStore.getRecordCount( );
							if ( entryCount > 0 ) {
								removeAllCommands( screen );
								changeScreen( (byte) 57, (byte) 32 );
								break;
							}
							removeAllCommands( screen );
							changeScreen( (byte) 53, (byte) 32 );
							break;
						}
						removeAllCommands( screen );
						changeScreen( (byte) 39, (byte) 32 );
						break;
					case 58 :
						removeAllCommands( screen );
						pendingIndex = ( (List) resultList ).getSelectedIndex( );
						selectedEntry = (byte) pendingIndex;
						changeScreen( (byte) 59, (byte) 58 );
						break;
					default :
						break;
				}
			} else if ( command == editEntryCommand ) {
				// Editing can start from the entry view (60) or from the phrase book list (58).
				removeAllCommands( screen );
				pendingIndex = ( (List) resultList ).getSelectedIndex( );
				selectedEntry = (byte) pendingIndex;
				if ( !changeScreen( (byte) 63, (byte) 60 ) ) {
					changeScreen( (byte) 63, (byte) 58 );
				}
			} else if ( command == deleteCommand ) {
				removeAllCommands( screen );
				// The row is recorded now; the record at row minus 1 is deleted only after Yes.
				pendingIndex = ( (List) resultList ).getSelectedIndex( );
				changeScreen( (byte) 69, (byte) 58 );
			} else if ( command == deleteAllCommand ) {
				removeAllCommands( screen );
				pendingIndex = ( (List) resultList ).getSelectedIndex( );
				changeScreen( (byte) 75, (byte) 58 );
			} else if ( command == phrasebookHelpCommand ) {
				removeAllCommands( screen );
				// Help can be reached from the list with entries (58) or the empty list (54).
				if ( !changeScreen( (byte) 71, (byte) 58 ) ) {
					changeScreen( (byte) 71, (byte) 54 );
				}
			} else if ( command == chooseCommand ) {
				int choice = 0;
				// Toggles the option of the focused item: index 1 is sound and index 3 is light.
				if ( formItemIndex == 1 ) {
					if ( soundSetting.isSelected( (byte) 0 ) ) {
						soundSetting.setSelectedIndex( (byte) 1 );
					} else {
						soundSetting.setSelectedIndex( (byte) 0 );
					}
				} else if ( formItemIndex == 3 ) {
					if ( lightSetting.isSelected( (byte) 0 ) ) {
						lightSetting.setSelectedIndex( (byte) 1 );
					} else {
						lightSetting.setSelectedIndex( (byte) 0 );
					}
				}
			} else if ( command == saveSettingCommand ) {
				switch ( appState ) {
					// Saving is handled only on the settings form; the language form saves through
					// the item listener.
					case 34 :
						listMode = 0;
						refreshSettings( );
						display.setCurrentItem( soundSetting );
						// Option 0 means on, so isSelected(0) becomes 1.
						soundOn = ( soundSetting.isSelected( (byte) 0 ) ? (byte) 1 : (byte) 0 );
						lightOn = ( lightSetting.isSelected( (byte) 0 ) ? (byte) 1 : (byte) 0 );
						try {
							dataStore.writeSetting( (byte) 0, soundOn );
							dataStore.writeSetting( (byte) 1, lightOn );
						} catch ( Exception e ) {
							// On a write failure the state becomes 77, so the later
							// changeScreen(31, 34) fails and the error alert follows.
							changeScreen( (byte) 77, (byte) 34 );
						}
						// The backlight change takes effect immediately, not at the next start.
						if ( lightOn == 1 ) {
							Light.setLightOn( );
						} else {
							Light.setLightOff( );
						}
						removeAllCommands( screen );
						changeScreen( (byte) 31, (byte) 34 );
						break;
					default :
						break;
				}
			} else if ( command == cancelCommand ) {
				switch ( appState ) {
					case 34 :
						// listMode is reset so the form next opens with focus on its first item.
						listMode = 0;
						refreshSettings( );
						display.setCurrentItem( soundSetting );
						removeAllCommands( screen );
						changeScreen( (byte) 31, (byte) 34 );
						break;
					case 42 :
						listMode = 0;
						refreshLanguageLists( );
						display.setCurrentItem( fromLanguageList );
						removeAllCommands( screen );
						// The language form returns to the category list when opened from it, and
						// to the entry list otherwise.
						if ( returnView == 1 ) {
							changeScreen( (byte) 31, (byte) 42 );
							break;
						}
						changeScreen( (byte) 39, (byte) 42 );
						break;
					case 56 :
						display.setCurrentItem( labelOne );
						removeAllCommands( screen );
						returnView = currentView;
						changeScreen( (byte) 57, (byte) 56 );
						break;
					case 64 :
						display.setCurrentItem( labelOne );
						removeAllCommands( screen );
						returnView = currentView;
						// Cancelling an edit goes back to wherever saveReturn says the edit
						// started.
						if ( saveReturn == 14 ) {
							changeScreen( (byte) 57, (byte) 64 );
						} else {
							changeScreen( (byte) 59, (byte) 64 );
						}
						savedFields[ 0 ] = firstWordField.getString( );
						savedFields[ 1 ] = secondWordField.getString( );
						savedFields[ 2 ] = thirdWordField.getString( );
						savedFields[ 3 ] = fourthWordField.getString( );
						savedFields[ 4 ] = fifthWordField.getString( );
						savedFields[ 5 ] = sixthWordField.getString( );
						savedFields[ 6 ] = seventhWordField.getString( );
						break;
					default :
						break;
				}
			} else if ( command == cancelEditCommand ) {
				switch ( appState ) {
					case 56 :
						display.setCurrentItem( labelOne );
						removeAllCommands( screen );
						returnView = currentView;
						changeScreen( (byte) 57, (byte) 56 );
						break;
					case 64 :
						display.setCurrentItem( labelOne );
						removeAllCommands( screen );
						returnView = currentView;
						if ( saveReturn == 14 ) {
							changeScreen( (byte) 57, (byte) 64 );
						} else {
							changeScreen( (byte) 59, (byte) 64 );
						}
						savedFields[ 0 ] = firstWordField.getString( );
						savedFields[ 1 ] = secondWordField.getString( );
						savedFields[ 2 ] = thirdWordField.getString( );
						savedFields[ 3 ] = fourthWordField.getString( );
						savedFields[ 4 ] = fifthWordField.getString( );
						savedFields[ 5 ] = sixthWordField.getString( );
						savedFields[ 6 ] = seventhWordField.getString( );
						break;
					default :
						break;
				}
			}
		} catch ( Exception e ) {
			changeScreen( (byte) 83, appState );
		}
	}

	public void commandAction( javax.microedition.lcdui.Command command, Item item ) {
		// Item commands come from the option items on the settings and language forms.
		if ( command == chooseCommand ) {
			switch ( appState ) {
				case 34 :
					// listMode records which item the picker is for, so its choice is written back
					// to that item.
					if ( item == soundSetting ) {
						listMode = 0;
						display.setCurrentItem( soundSetting );
					} else if ( item == lightSetting ) {
						listMode = 1;
						display.setCurrentItem( lightSetting );
					}
					// Commands are stripped from whatever is shown, which is mainForm here.
					currentDisplayable = display.getCurrent( );
					removeAllCommands( currentDisplayable );
					changeScreen( (byte) 85, (byte) 34 );
					break;
				case 42 :
					if ( item == fromLanguageList ) {
						listMode = 0;
						display.setCurrentItem( fromLanguageList );
					} else if ( item == toLanguageList ) {
						listMode = 1;
						display.setCurrentItem( toLanguageList );
					}
					currentDisplayable = display.getCurrent( );
					removeAllCommands( currentDisplayable );
					changeScreen( (byte) 45, (byte) 42 );
					break;
				default :
					break;
			}
		} else if ( command == saveSettingCommand ) {
			switch ( appState ) {
				case 34 :
					listMode = 0;
					refreshSettings( );
					display.setCurrentItem( soundSetting );
					soundOn = ( soundSetting.isSelected( (byte) 0 ) ? (byte) 1 : (byte) 0 );
					lightOn = ( lightSetting.isSelected( (byte) 0 ) ? (byte) 1 : (byte) 0 );
					try {
						dataStore.writeSetting( (byte) 0, soundOn );
						dataStore.writeSetting( (byte) 1, lightOn );
					} catch ( Exception e ) {
						changeScreen( (byte) 77, (byte) 34 );
					}
					if ( lightOn == 1 ) {
						Light.setLightOn( );
					} else {
						Light.setLightOff( );
					}
					removeAllCommands( display.getCurrent( ) );
					changeScreen( (byte) 31, (byte) 34 );
					break;
				case 42 :
					listMode = 0;
					refreshLanguageLists( );
					display.setCurrentItem( fromLanguageList );
					// Saves both language indices, then reloads the category names, interface
					// strings and entry list in the new source language. A failure sends the state
					// to 83, and the later changeScreen calls fail.
					languageIndex = fromLanguageList.getSelectedIndex( );
					secondLanguageIndex = toLanguageList.getSelectedIndex( );
					try {
						dataStore.writeSetting( (byte) 2, languageIndex );
						dataStore.writeSetting( (byte) 3, secondLanguageIndex );
						categoryNames = dataStore.getCategoryNames( languageIndex );
						selectLanguageStrings( );
						savedEntries = dataStore.loadHistory( categoryIndex, languageIndex );
					} catch ( Exception e ) {
						changeScreen( (byte) 83, (byte) 42 );
					}
					currentDisplayable = display.getCurrent( );
					removeAllCommands( currentDisplayable );
					if ( returnView == 1 ) {
						changeScreen( (byte) 31, (byte) 42 );
						break;
					}
					changeScreen( (byte) 39, (byte) 42 );
					break;
				default :
					break;
			}
		}
	}

	// Entries of the phrase book get their own commands; the first row only adds new ones
	public void highlightStateChanged( XList list, int elementIndex ) {
		// An entry row gets Open, Edit and the delete commands, with no select command. The add
		// row gets SELECT_COMMAND so the centre key adds an entry.
		if ( elementIndex > 0 ) {
			// Help is removed and then added again after the entry commands, so it comes after
			// them in the order commands were added.
			resultList.removeCommand( phrasebookHelpCommand );
			resultList.addCommand( openCommand );
			( (List) resultList ).setSelectCommand( null );
			( (Displayable) resultList ).addCommand( editEntryCommand );
			resultList.addCommand( deleteCommand );
			resultList.addCommand( deleteAllCommand );
			resultList.addCommand( phrasebookHelpCommand );
			resultList.addCommand( backCommand );
			( (Displayable) resultList ).setCommandListener( this );
			resultList.setXListStateListener( this );
		} else {
			removeAllCommands( resultList );
			( (Displayable) resultList ).addCommand( List.SELECT_COMMAND );
			( (List) resultList ).setSelectCommand( List.SELECT_COMMAND );
			resultList.addCommand( phrasebookHelpCommand );
			resultList.addCommand( backCommand );
			( (Displayable) resultList ).setCommandListener( this );
			resultList.setXListStateListener( this );
		}
	}

	/**
	 * Helper method to get a language name
	 */
	private String getLanguageName( int targetLanguage ) {
		// Language index 0 to 6 maps to LanguageStrings entries 1 to 7; any other value gives
		// null.
		switch ( targetLanguage ) {
			case 0 :
				return LanguageStrings.getString( 1 );
			case 1 :
				return LanguageStrings.getString( 2 );
			case 2 :
				return LanguageStrings.getString( 3 );
			case 3 :
				return LanguageStrings.getString( 4 );
			case 4 :
				return LanguageStrings.getString( 5 );
			case 5 :
				return LanguageStrings.getString( 6 );
			case 6 :
				return LanguageStrings.getString( 7 );
			default :
				return null;
		}
	}

	private void removeAllCommands( Displayable currentScreen ) {
		// Removes every command field of this class, leaving only List.SELECT_COMMAND. Removing a
		// command that is not present has no effect, so this works on any screen.
		currentScreen.removeCommand( openCommand );
		currentScreen.removeCommand( editEntryCommand );
		currentScreen.removeCommand( deleteCommand );
		currentScreen.removeCommand( deleteAllCommand );
		currentScreen.removeCommand( phrasebookHelpCommand );
		currentScreen.removeCommand( backCommand );
		currentScreen.removeCommand( okCommand );
		currentScreen.removeCommand( yesCommand );
		currentScreen.removeCommand( noCommand );
		currentScreen.removeCommand( helpCommand );
		currentScreen.removeCommand( settingsCommand );
		currentScreen.removeCommand( aboutCommand );
		currentScreen.removeCommand( exitCommand );
		currentScreen.removeCommand( viewCommand );
		currentScreen.removeCommand( entryListLanguagesCommand );
		currentScreen.removeCommand( languagesCommand );
		currentScreen.removeCommand( saveSettingCommand );
		currentScreen.removeCommand( chooseCommand );
		currentScreen.removeCommand( saveFieldsCommand );
		currentScreen.removeCommand( cancelCommand );
		currentScreen.removeCommand( cancelEditCommand );
	}

	/**
	 * Picks the interface strings for the selected source language.
	 */
	private void selectLanguageStrings( ) {
		// Assigns a reference to the chosen array without copying. An index outside 0 to 6 falls
		// back to English.
		if ( languageIndex == 0 ) {
			currentStrings = englishStrings;
		} else if ( languageIndex == 1 ) {
			currentStrings = germanStrings;
		} else if ( languageIndex == 2 ) {
			currentStrings = frenchStrings;
		} else if ( languageIndex == 3 ) {
			currentStrings = portugueseStrings;
		} else if ( languageIndex == 4 ) {
			currentStrings = italianStrings;
		} else if ( languageIndex == 5 ) {
			currentStrings = spanishStrings;
		} else if ( languageIndex == 6 ) {
			currentStrings = russianStrings;
		} else {
			currentStrings = englishStrings;
		}
	}

	// Moves to the target state only while the current state is still the expected one
	synchronized boolean changeScreen( byte target, byte expected ) {
		// Synchronized so the test and the set act as one step across the worker and callback
		// threads. It returns false and leaves appState as is on a mismatch. Example:
		// changeScreen(41, 32) while the state is 40 returns false, and callers then try
		// changeScreen(41, 40).
		if ( expected == appState ) {
			appState = target;
			markStartTime( );
			return true;
		}
		return false;
	}

	/**
	 * Pauses or resumes the worker loop.
	 * @param flag true to pause
	 */
	public void setPaused( boolean flag ) {
		// Takes effect on the worker's next pass, since the field is volatile.
		paused = flag;
	}
}
