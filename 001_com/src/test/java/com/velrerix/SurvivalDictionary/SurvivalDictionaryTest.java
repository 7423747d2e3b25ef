package com.velrerix.SurvivalDictionary;

import static javax.microedition.lcdui.TestPhone.*;
import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.device.DeviceFactory;

/** 001's jobs worked as a user works them on one MIDlet run (its screens and store are static), from and to
 * the main list; in name order, ending with the exit and a failing start. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SurvivalDictionaryTest {

	private static final String MENU = "Survival Dictionary\nOften heard and said\n";
	private static final String BOOK = "My phrasebook\n<New entry>\n";
	private static SurvivalDictionary app;
	private static DictionaryStore store;
	/**
	 * Worker states recorded by launch during the first start.
	 */
	private static Vector<Integer> splash;

	@BeforeClass
	public static void startPhone() throws Exception {
		splash = launch("com.velrerix.SurvivalDictionary.SurvivalDictionary", MENU);
		store = new DictionaryStore(null);
	}

	@Before
	public void onMainListWithEmptyPhrasebook() throws Exception {
		// An appState of -31 or below means the MIDlet has ended and there is no screen to
		// restore. State 31 leads into the main list, as the splash test shows.
		if (SurvivalDictionary.appState > -31 && !screenText().startsWith(MENU)) { // a failed test left a screen
			app.changeScreen((byte) 31, SurvivalDictionary.appState);
			waitFor(MENU);
		}
		store.deleteAllRecords(); // safe: with no records the program never reads its cached list
	}

	@Test
	public void a_splashRunsStates24To31IntoTheMainList() throws Exception {
		// 24-31 are the splash states. 32 is the waiting state after building the main list in 31.
		assertEquals(Arrays.asList(24, 25, 26, 27, 28, 29, 30, 31, 32), splash);
		assertEquals(MENU + "\nIntroducing yourself\n\nDate and time\n\nOn the way\n\nHotel\n\nRestaurant\n\n"
				+ "Places of interest\n\nShopping and money\n\nOffice and communication\n\nGeneral assistance\n\n"
				+ "My phrasebook\n", screenText());
	}

	@Test
	public void b_phraseShowsItsTranslation() throws Exception {
		open(4, "Open", "Hotel\n I have a reservation\n\n Do you have a free room?");
		assertEquals("Hotel\n\nEnglish\nDo you have a free room?\nGerman\nHaben Sie ein Zimmer frei?",
				open(1, "View", "Haben Sie"));
		go("OK", "Hotel\n I have");
		go("Back", MENU);
	}

	@Test
	public void c_numbersAndColoursAreListedInTheTargetLanguage() throws Exception {
		open(0, "Open", " Numbers\n\n Colours\n");
		String numbers = open(16, "View", "100 - hundert");
		assertTrue(numbers, numbers.startsWith("Numbers\n\nGerman\nZahlen\n\n\n0 - null\n\n\n1 - eins\n"));
		assertEquals(29, numbers.split(" - ").length - 1);
		go("OK", " Numbers\n");
		String colours = open(17, "View", "Grau");
		assertTrue(colours, colours.startsWith("Colours\n\nGerman\nFarben\n\n\n\nBlau\n\n\n\nGrün\n"));
		go("OK", " Colours\n");
		go("Back", MENU);
	}

	@Test
	public void d_helpAndAboutOpenFromTheMainList() throws Exception {
		assertTrue(go("Help", "Help\n").startsWith("Help\n\nOpen a category, then highlight a phrase"));
		go("Back", MENU);
		// The screen text is the title only; the rest is a picture.
		assertEquals("About\n", go("About", "About")); // its picture carries the version
		go("Back", MENU);
	}

	@Test
	public void e_languagesChosenInTheirPickersAreSavedAndMenuAndPhrasesFollow() throws Exception {
		press("Languages");
		setLanguages(1, 2);
		String menu = waitFor("Survival Dictionary\nOft gehört und gesagt\n");
		assertTrue(menu, menu.endsWith("Allgemeine Hilfe\n\nMein Sprachführer\n"));
		// Setting 2 is the source language and setting 3 the target: 1 is German, 2 is French.
		assertEquals(1, store.readSetting((byte) 2));
		assertEquals(2, store.readSetting((byte) 3));
		open(4, "Open", "Hotel\n Ich habe eine Reservierung\n");
		assertEquals("Hotel\n\nGerman\nIch habe eine Reservierung\nFrench\nJ'ai une réservation",
				open(0, "View", "J'ai une"));
		go("OK", "Hotel\n Ich habe");
		press("Languages"); // from the phrase list the form returns to the phrase list
		setLanguages(0, 1);
		waitFor("Hotel\n I have a reservation\n");
		go("Back", MENU);
	}

	@Test
	public void f_settingsChangedByKeyAndPickerAreSavedAndTheFormsReopenOnTheirFirstItem() throws Exception {
		go("Settings", "Settings\n\nSound\n\nBacklight");
		key(Canvas.RIGHT); // the focused Sound option: On -> Off
		saveLightOffWithItsPicker();
		assertEquals(0, store.readSetting((byte) 0)); // RS1 id 1: sound off
		assertEquals(0, store.readSetting((byte) 1)); // RS1 id 2: light off
		go("Settings", "Settings\n"); // listMode is reset on saving (the mended slip) ...
		// The index the form reports for its first item is 1.
		assertEquals(1, app.formItemIndex);
		key(Canvas.DOWN);
		key(Canvas.UP); // down to Backlight and back up to Sound
		assertEquals("Sound\n On\n\n Off\n", pick("Sound\n On", 0, "Settings\n"));
		go("Cancel", MENU);
		assertEquals(0, store.readSetting((byte) 0)); // cancelled: still off
		go("Settings", "Settings\n");
		saveLightOffWithItsPicker();
		go("Languages", "Languages\n"); // ... so both forms open on their first item
		assertEquals(1, app.formItemIndex);
		go("Cancel", MENU);
	}

	@Test
	public void h_emptyPhrasebookInformsThenAnEntryNeedsItsSourceText() throws Exception {
		assertEquals("My phrasebook\nYour phrasebook is empty. Select \"New entry\" to add your first phrase.",
				open(10, "Open", "is empty"));
		waitFor(BOOK); // the info alert times out into the list
		select(0);
		waitFor("New entry\nEnglish");
		// The source field holds only a space, which counts as empty.
		type(new String[] { " ", "Wo ist der Strand?" });
		go("Save", "My phrasebook\nThe field in your source language must not be empty.");
		assertTrue(waitFor("New entry\nEnglish").contains("\nWo ist der Strand?")); // input kept
		type(new String[] { "Where is the beach?" });
		assertEquals(BOOK + "\nWhere is the beach?\n", go("Save", BOOK + "\nWhere"));
		assertTrue(go("Help", "Help\n").startsWith("Help\nYour phrasebook holds up to 50 phrases"));
		go("Back", BOOK);
		go("Back", MENU);
	}

	@Test
	public void i_entryCommandsFollowTheHighlightAndAnEntryIsViewedAndEdited() throws Exception {
		openEmptyPhrasebook();
		addEntry(new String[] { "Where is the beach?", "Wo ist der Strand?" });
		addEntry(new String[] { "Good night", "Gute Nacht" });
		highlight(0);
		// On the "<New entry>" row only the unlabelled command, Help and Back are offered. Entry
		// rows add Open, Edit, Delete and Delete all.
		assertEquals("[, Help, Back]", commands());
		highlight(2);
		// Row 2 is the older entry: the list is newest first.
		assertEquals("[, Back, Open, Edit, Delete, Delete all, Help]", commands());
		assertEquals("My phrasebook\n\nEnglish\n\nWhere is the beach?\n\nGerman\n\nWo ist der Strand?\n",
				go("Open", "Strand"));
		go("Edit", "Edit entry\nEnglish\nWhere is the beach?");
		type(new String[] { "", "Wo ist bitte der Strand?" });
		go("Save", "must not be empty");
		assertTrue(waitFor("Edit entry\n").contains("\nWo ist bitte der Strand?")); // input kept, not reloaded
		type(new String[] { "Where is the beach, please?" });
		go("Save", "My phrasebook\n\nEnglish\n\nWhere is the beach, please?\n\nGerman\n\nWo ist bitte der Strand?\n");
		assertEquals(BOOK + "\nGood night\n\nWhere is the beach, please?\n", go("Back", BOOK + "\nGood"));
		go("Back", MENU);
	}

	@Test
	public void j_deleteRemovesTheHighlightedEntryAndDeleteAllTheRest() throws Exception {
		openEmptyPhrasebook();
		addEntry(new String[] { "One" });
		addEntry(new String[] { "Two" });
		addEntry(new String[] { "Three" });
		// Rows are Three, Two, One, so row 2 is "Two".
		highlight(2);
		assertEquals("My phrasebook\nDo you really want to delete this entry?", go("Delete", "delete this"));
		assertEquals(BOOK + "\nThree\n\nOne\n", go("Yes", BOOK + "\nThree"));
		highlight(1);
		go("Delete all", "delete all entries");
		go("No", BOOK + "\nThree");
		highlight(1);
		go("Delete all", "delete all entries");
		assertEquals(BOOK, go("Yes", BOOK));
		assertEquals(0, store.getRecordCount());
		go("Back", MENU);
	}

	@Test
	public void k_theFiftiethEntryIsTheLast() throws Exception {
		openEmptyPhrasebook();
		for (int i = 1; i <= 49; i++) { // the list on show reloads when the UI adds the 50th
			// Added straight to the store with seven fields each, so the list on show is not yet
			// reloaded.
			store.addRecord(new String[] { "Entry " + i, "", "", "", "", "", "" });
		}
		addEntry(new String[] { "Entry 50" });
		select(0);
		// With 50 entries, "<New entry>" is refused.
		waitFor("Your phrasebook is full (max. 50 entries).");
		waitFor(BOOK + "\nEntry 50\n\nEntry 49\n");
		assertEquals(50, store.getRecordCount());
		go("Back", MENU);
	}

	@Test
	public void l_anEntryGoneFromTheStoreShowsTheErrorAndTheProgramGoesOn() throws Exception {
		openEmptyPhrasebook();
		addEntry(new String[] { "Where is the beach?" });
		highlight(1);
		store.deleteAllRecords(); // emptied under the list on show: the entry view gets no record to show
		go("Open", "Survival Dictionary\nAn error occurred while reading or saving data.");
		go("OK", MENU);
	}

	@Test
	public void y_exitAsksFirst() throws Exception {
		assertEquals("Exit\nDo you really want to exit Survival Dictionary?", go("Exit", "really want to exit"));
		go("No", MENU);
		go("Exit", "really want to exit");
		press("Yes");
		assertEquals(-31, SurvivalDictionary.appState); // exitApp has joined the worker: the MIDlet ended
	}

	@Test
	public void z_aFailedLoadEndsTheSplashInState73AndExits() throws Exception {
		// The splash passes 24 and 25, then the failed status sends it to 73 and 74 instead of 26.
		assertEquals(Arrays.asList(24, 25, 73, 74), launch(FailingLoad.class.getName(), "could not be loaded"));
		assertEquals("Survival Dictionary\nThe application data could not be loaded. Survival Dictionary will now close.",
				screenText());
		press("OK");
		assertEquals(-31, SurvivalDictionary.appState);
	}

	public static class FailingLoad extends SurvivalDictionary { // loads, then ends as when a resource cannot be read
		public byte loadResources() {
			super.loadResources();
			// Returned after a complete load, so only the status makes the start fail.
			return -4;
		}
	}

	// Starts the MIDlet and returns the states its worker passes through until a text shows. When loading ends
	// before MicroEmulator has shown the splash (setCurrent is asynchronous), the loader pauses the worker though
	// startApp has run, and the splash hangs in state 25 (a race in loadResources): then it gets what ends the
	// pause on a phone, a resume (startApp).
	private static Vector<Integer> launch(String midlet, String first) throws Exception {
		final Vector<Integer> states = new Vector<Integer>();
		Thread log = new Thread(() -> { // reads appState once the device is up: the program's static screens need it
			// Starting at -31 records the first state that differs. Yield keeps the busy loop from
			// starving the MIDlet.
			for (int last = -31; !Thread.interrupted(); Thread.yield()) {
				if (DeviceFactory.getDevice() != null && SurvivalDictionary.appState != last) {
					states.add(last = SurvivalDictionary.appState);
				}
			}
		});
		// A daemon thread cannot keep the test JVM alive.
		log.setDaemon(true);
		log.start();
		try {
			app = (SurvivalDictionary) start(midlet);
			// 80 x 50 ms = 4 s, longer than the 3 s splash.
			for (int i = 0; i < 80 && SurvivalDictionary.appState <= 25; i++) { // 24-25 last 3 s at most
				Thread.sleep(50);
			}
			// Still 25 after the wait: the hang described above.
			if (SurvivalDictionary.appState == 25) {
				app.startApp();
			}
			waitFor(first);
		} finally {
			// Stops the logger so the returned vector no longer grows.
			log.interrupt();
		}
		return states;
	}

	// TestPhone.waitFor, then until the worker has left the building state (odd) for the waiting one.
	private static String waitFor(String text) throws Exception {
		String shown = TestPhone.waitFor(text);
		// Up to 100 x 10 ms = 1 s. An odd state is still being built.
		for (int i = 0; i < 100 && SurvivalDictionary.appState % 2 != 0; i++) {
			Thread.sleep(10);
		}
		return shown;
	}

	private static String go(String command, String next) throws Exception {
		press(command);
		return waitFor(next);
	}

	private static String open(int row, String command, String next) throws Exception {
		((List) current()).setSelectedIndex(row, true);
		return go(command, next);
	}

	// Moves the phrasebook highlight with the keys to the top, then down to a row; the XList reports each move.
	private static void highlight(int row) throws Exception {
		do {
			key(Canvas.UP); // and waits for the list to be drawn
		} while (((List) current()).getSelectedIndex() > 0);
		for (int i = 0; i < row; i++) {
			key(Canvas.DOWN);
		}
	}

	private static void openEmptyPhrasebook() throws Exception {
		open(10, "Open", "is empty");
		waitFor(BOOK);
	}

	private static void addEntry(String[] fields) throws Exception {
		select(0);
		waitFor("New entry\nEnglish");
		type(fields);
		// The new entry is the first row after "<New entry>", newest first.
		go("Save", BOOK + "\n" + fields[0] + "\n");
	}

	private static void setLanguages(int from, int to) throws Exception {
		waitFor("Languages\n\nTranslate from\n\nTranslate to");
		pick("Translate from\n English\n", from, "Languages\n");
		key(Canvas.DOWN); // the program's KeyDispatcher moves to "Translate to"
		pick("Translate to\n English\n", to, "Languages\n");
		press("Save");
	}

	private static void saveLightOffWithItsPicker() throws Exception {
		key(Canvas.UP); // wraps from Sound to Backlight
		assertEquals("Backlight\n On\n\n Off\n", pick("Backlight\n On", 1, "Settings\n"));
		press("Save");
		waitFor(MENU);
	}

	// Opens the picker of the focused option with the soft keys' "Change" and picks a row.
	private static String pick(String picker, int row, String back) throws Exception {
		press("Change");
		String shown = waitFor(picker);
		select(row);
		waitFor(back);
		return shown;
	}

	private static String commands() throws Exception {
		// getCommands is not public, so reflection reads the labels in the order they were added.
		Method get = Displayable.class.getDeclaredMethod("getCommands");
		get.setAccessible(true);
		Vector<String> labels = new Vector<String>();
		for (Object command : (Vector<?>) get.invoke(current())) {
			labels.add(((Command) command).getLabel());
		}
		return labels.toString();
	}
}
