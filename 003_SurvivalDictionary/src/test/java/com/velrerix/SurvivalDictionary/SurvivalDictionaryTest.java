/*
 * Drives program 003 through the emulated phone: TestPhone presses commands by label, selects list
 * rows, sends game-action keys, types into form fields and waits for screen text. Before each
 * test, onMainMenu calls showScreen(1) if another screen is on show. It then waits for the menu
 * text and deletes every phrasebook record through a new DictionaryStorage, so each test begins
 * with an empty phrasebook. Settings and phrasebook contents are also checked, or seeded, directly
 * through DictionaryStorage.
 */
package com.velrerix.SurvivalDictionary;

import static javax.microedition.lcdui.TestPhone.current;
import static javax.microedition.lcdui.TestPhone.key;
import static javax.microedition.lcdui.TestPhone.press;
import static javax.microedition.lcdui.TestPhone.screenText;
import static javax.microedition.lcdui.TestPhone.select;
import static javax.microedition.lcdui.TestPhone.type;
import static javax.microedition.lcdui.TestPhone.typeKeys;
import static javax.microedition.lcdui.TestPhone.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TestPhone;
import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * The jobs of program 003, worked as a user works them on one running MIDlet (its screens are static,
 * so it is started once). Each test starts and ends on the main menu; the exit test ends the MIDlet and
 * therefore runs last (tests run in name order).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SurvivalDictionaryTest {

	/**
	 * Title and first row; the expected screen texts show the title and rows joined by newlines,
	 * so the menu is matched by this prefix.
	 */
	private static final String MENU = "Survival Dictionary\nOften heard and said";

	/**
	 * Kept as MIDlet so the exit test can compare it with the MIDlet that MIDletBridge reports; it
	 * is cast where showScreen is needed.
	 */
	private static MIDlet app;

	@BeforeClass
	public static void startPhone() throws Exception {
		app = TestPhone.start("com.velrerix.SurvivalDictionary.SurvivalDictionary");
	}

	@Before
	public void onMainMenu() throws Exception {
		if (!screenText().startsWith(MENU)) { // a failed test left another screen
			((SurvivalDictionary) app).showScreen(1);
		}
		waitFor(MENU);
		// Tests that open the phrasebook expect its empty page, so every earlier entry is removed
		// here.
		emptyPhrasebook();
	}

	@Test
	public void a_startShowsTenCategoriesAndPhrasebook() throws Exception {
		// Row 0 and rows 1-9 are the ten categories; My phrasebook is row 10, which later tests
		// select.
		assertEquals("Survival Dictionary\nOften heard and said\nIntroducing yourself\nDate and time\n"
				+ "On the way\nHotel\nRestaurant\nPlaces of interest\nShopping and money\n"
				+ "Office and communication\nGeneral assistance\nMy phrasebook", waitFor(MENU));
	}

	@Test
	public void b_phraseShowsTranslationInTargetLanguage() throws Exception {
		// Row 4 is Hotel; row 1 of its list is its second phrase.
		select(4);
		waitFor("Hotel\nI have a reservation\nDo you have a free room?");
		select(1);
		// The view gives the source language and phrase, then the target language, German by
		// default.
		assertEquals("Hotel\n\nEnglish\nDo you have a free room?\n\nGerman\nHaben Sie ein Zimmer frei?",
				waitFor("Haben Sie"));
		press("OK");
		waitFor("Hotel\nI have a reservation");
		// The command with the empty label leads back from a phrase list to the menu.
		press("");
		waitFor(MENU);
	}

	@Test
	public void c_numbersAndColoursListsAreInTargetLanguage() throws Exception {
		select(0);
		waitFor("Where is the toilet?\nNumbers\nColours");
		// The list of row 0 ends with Numbers at row 16 and Colours at row 17.
		select(16);
		String numbers = waitFor("100 - hundert");
		// Each number shows as digit - word, in the target language.
		assertTrue(numbers, numbers.startsWith("Numbers\n\nGerman\nZahlen\n\n0 - null\n\n1 - eins\n"));
		press("OK");
		waitFor("Where is the toilet?");
		select(17);
		String colours = waitFor("Grau");
		assertTrue(colours, colours.startsWith("Colours\n\nGerman\nFarben\n\n\nBlau\n\n\nGrün\n"));
		// The view is also left by the empty-label command, not only by OK.
		press("");
		waitFor("Where is the toilet?");
		press("");
		waitFor(MENU);
	}

	@Test
	public void d_changedLanguagesFollowInPhrasesAndMenu() throws Exception {
		select(4);
		waitFor("I have a reservation");
		// German (1) as source, French (2) as target, set while a phrase list is on show.
		setLanguages(1, 2);
		// Saving returns to the phrase list, which now shows the German source phrases.
		waitFor("Hotel\nIch habe eine Reservierung"); // back on the phrase list, now in German
		select(0);
		assertEquals("Hotel\n\nGerman\nIch habe eine Reservierung\n\nFrench\nJ'ai une réservation",
				waitFor("J'ai une"));
		press("");
		waitFor("Hotel\nIch habe eine Reservierung");
		press("");
		String menu = waitFor("Oft gehört und gesagt");
		// The main menu follows the source language as well.
		assertTrue(menu, menu.endsWith("Allgemeine Hilfe\nMein Sprachführer"));
		// Back to English to German, so the later tests see the default texts.
		setLanguages(0, 1);
		waitFor(MENU);
	}

	@Test
	public void e_settingsToggleTheHighlightedRowAndSave() throws Exception {
		press("Settings");
		waitFor("Settings\nStartup sound\nBacklight");
		// After the key, Change toggles the highlighted row and OK stores the list; the asserts
		// show this turns the startup sound off and leaves the backlight on.
		look(Canvas.DOWN);
		press("Change");
		press("OK");
		waitFor(MENU);
		assertEquals(0, storage().readSetting((byte) 0));
		assertEquals(1, storage().readSetting((byte) 1));
		press("Settings");
		waitFor("Settings\nStartup sound");
		look(Canvas.UP);
		press("Change");
		press(""); // leaving without OK keeps the stored settings
		waitFor(MENU);
		// Still 0: the Change made before leaving without OK was not stored.
		assertEquals(0, storage().readSetting((byte) 0));
	}

	@Test
	public void e_settingsWithTheHighlightLeftOnBacklightChangeBacklight() throws Exception {
		press("Settings");
		waitFor("Settings\nStartup sound\nBacklight");
		look(Canvas.UP);
		// Up, then down, leaves the highlight on Backlight, where the list still has it when it is
		// opened again.
		look(Canvas.DOWN);
		press(""); // the list keeps its highlight on Backlight
		waitFor(MENU);
		press("Settings");
		waitFor("Settings\nStartup sound");
		List settings = (List) current();
		// The checked states are read before Change, so the expected values hold whichever way the
		// earlier tests left the settings.
		boolean sound = settings.isSelected(0);
		boolean light = settings.isSelected(1);
		Thread.sleep(500); // as a user looks before pressing a key
		press("Change");
		press("OK");
		waitFor(MENU);
		// Sound keeps its value while Backlight is stored as the opposite of what was shown, so
		// Change acted on the Backlight row.
		assertEquals(sound ? 1 : 0, storage().readSetting((byte) 0));
		assertEquals(light ? 0 : 1, storage().readSetting((byte) 1));
	}

	@Test
	public void f_infoAboutAndViewsReturnOnLeftRight() throws Exception {
		press("Help");
		waitFor("Help\n\nSelect a category");
		// Help is left with LEFT and About with RIGHT, both back to the menu.
		key(Canvas.LEFT);
		waitFor(MENU);
		press("About");
		waitFor("About\n");
		key(Canvas.RIGHT);
		waitFor(MENU);
		select(0);
		waitFor("Where is the toilet?");
		for (int row = 15; row <= 17; row++) { // a phrase, the numbers, the colours
			select(row);
			waitFor("German");
			// The numbers (16) are left with RIGHT, the phrase (15) and the colours (17) with
			// LEFT; each view returns to the category list.
			key(row == 16 ? Canvas.RIGHT : Canvas.LEFT);
			waitFor("Where is the toilet?\nNumbers");
		}
		press("");
		waitFor(MENU);
		select(10);
		waitFor("Your phrasebook is empty");
		// RIGHT also leaves the empty phrasebook page for the menu.
		key(Canvas.RIGHT);
		waitFor(MENU);
		select(10);
		waitFor("Your phrasebook is empty");
		addEntry(new String[] { "Good morning" });
		select(0);
		waitFor("English\nGood morning");
		// LEFT from an entry view returns to the phrasebook list.
		key(Canvas.LEFT);
		waitFor("My phrasebook\nGood morning");
		press("Help");
		waitFor("Your phrasebook holds up to 50 phrases");
		key(Canvas.RIGHT);
		waitFor("My phrasebook\nGood morning");
		press("");
		waitFor(MENU);
	}

	@Test
	public void g_phrasebookEntryIsAddedListedViewedEditedDeleted() throws Exception {
		select(10);
		waitFor("Your phrasebook is empty. Choose \"New\"");
		addEntry(new String[] { "Good night", "Gute Nacht" });
		press("View");
		// Only the fields with text are shown: English and German.
		assertEquals("My phrasebook\n\nEnglish\nGood night\nGerman\nGute Nacht", waitFor("Gute Nacht"));
		press("OK");
		waitFor("My phrasebook\nGood night");
		press("Edit");
		// Edit fills one text field per language from the stored entry.
		waitFor("Edit entry\n\nEnglish\nGood night\nGerman\nGute Nacht\nFrench\n");
		type(new String[] { "Good night!", null, "Bonne nuit" });
		press("Save");
		waitFor("My phrasebook\nGood night!");
		select(0);
		// The list shows the new English text, and the view shows the new French one.
		waitFor("French\nBonne nuit");
		press("OK");
		waitFor("My phrasebook\nGood night!");
		press("Delete");
		waitFor("Do you really want to delete this entry?");
		press("Yes");
		// Deleting the only entry leads to the empty page, not to an empty list.
		waitFor("Your phrasebook is empty");
		press("");
		waitFor(MENU);
	}

	@Test
	public void h_entryWithoutSourceTextIsRefused() throws Exception {
		select(10);
		waitFor("Your phrasebook is empty");
		press("New");
		waitFor("New entry");
		// A source field holding only a space counts as empty, so the entry is refused although
		// German has text.
		type(new String[] { " ", "Nur Deutsch" });
		press("Save");
		waitFor("The field in your source language must not be empty.");
		press("OK");
		// After OK the form comes back with both typed values.
		waitFor("New entry\n\nEnglish\n \nGerman\nNur Deutsch");
		type(new String[] { "Only English" });
		press("Save");
		waitFor("My phrasebook\nOnly English");
		press("Edit");
		waitFor("Edit entry");
		// An edit that empties the source field is refused as well.
		type(new String[] { "", "Nur noch Deutsch" });
		press("Save");
		waitFor("The field in your source language must not be empty.");
		press("");
		waitFor("Edit entry\n\nEnglish\n\nGerman\nNur noch Deutsch"); // the typed values are kept
		press("");
		// Leaving a changed form asks first; No drops the changes, and the list still shows the
		// stored entry.
		waitFor("Do you want to save your changes?");
		press("No");
		waitFor("My phrasebook\nOnly English");
		press("");
		waitFor(MENU);
	}

	@Test
	public void h_keysTypedIntoANewEntryFromTheEmptyPageAllArrive() throws Exception {
		select(10);
		waitFor("Your phrasebook is empty");
		press("New");
		waitFor("New entry");
		// The word is sent as key presses, not set as field text, and the list must show it whole.
		typeKeys("thanks");
		press("Save");
		waitFor("My phrasebook\nthanks");
		press("");
		waitFor(MENU);
	}

	@Test
	public void i_leavingAChangedFormAsksToSave() throws Exception {
		select(10);
		waitFor("Your phrasebook is empty");
		press("New");
		waitFor("New entry");
		press(""); // nothing typed: no question
		waitFor("Your phrasebook is empty");
		press("New");
		waitFor("New entry");
		type(new String[] { "Thank you" });
		press("");
		waitFor("New entry\nDo you want to save your changes?");
		press(""); // back to the form, text kept
		waitFor("New entry\n\nEnglish\nThank you");
		press("");
		waitFor("Do you want to save your changes?");
		press("No");
		waitFor("Your phrasebook is empty");
		press("New");
		waitFor("New entry\n\nEnglish\n\n"); // the discarded text is gone
		type(new String[] { "Thank you" });
		press("");
		waitFor("Do you want to save your changes?");
		// Yes saves the entry before the list is shown.
		press("Yes");
		waitFor("My phrasebook\nThank you");
		press("Edit");
		waitFor("Edit entry");
		type(new String[] { "Thanks a lot" });
		press("");
		// The question also comes when leaving a changed edit, and Yes stores the change.
		waitFor("Edit entry\nDo you want to save your changes?");
		press("Yes");
		waitFor("My phrasebook\nThanks a lot");
		press("");
		waitFor(MENU);
	}

	@Test
	public void j_fullPhrasebookRefusesTheFiftyFirstEntry() throws Exception {
		DictionaryStorage storage = storage();
		// 49 six-field entries go straight into the store, so the UI adds the fiftieth.
		for (int i = 1; i <= 49; i++) {
			storage.appendRecord(new String[] { "Phrase " + i, "", "", "", "", "" });
		}
		select(10);
		waitFor("Phrase 49");
		addEntry(new String[] { "Phrase 50" });
		// With 50 entries, New refuses with the full message; after OK, the list shows the newest
		// entry first.
		press("New");
		waitFor("Your phrasebook is full (max. 50 entries).");
		press("OK");
		waitFor("My phrasebook\nPhrase 50\nPhrase 49");
		press("");
		waitFor(MENU);
	}

	@Test
	public void k_deletingTheFirstEntryAfterViewingTheSecondShowsTheList() throws Exception {
		select(10);
		waitFor("Your phrasebook is empty");
		addEntry(new String[] { "Older" });
		addEntry(new String[] { "Newer" });
		select(1);
		waitFor("English\nOlder");
		press("OK");
		waitFor("My phrasebook\nNewer\nOlder");
		// Back from viewing Older, the highlight is on it; UP moves it to Newer, which is the
		// entry deleted.
		key(Canvas.UP);
		press("Delete");
		waitFor("Do you really want to delete this entry?");
		press("Yes");
		assertEquals("My phrasebook\nOlder", waitFor("My phrasebook\nOlder"));
		// What is left shows on the list, not on an entry view.
		assertTrue(current() instanceof List);
		press("");
		waitFor(MENU);
	}

	@Test
	public void z_exitAsksFirst() throws Exception {
		press("Exit");
		waitFor("Exit\nDo you really want to exit Survival Dictionary?");
		press("No");
		waitFor(MENU);
		// The empty-label command on the menu asks the same exit question.
		press("");
		waitFor("Do you really want to exit");
		press("Yes");
		// The MIDlet ends in the background, so the test polls up to 100 times at 100 ms until
		// MIDletBridge no longer reports it.
		for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == app; i++) {
			Thread.sleep(100);
		}
		assertFalse(MIDletBridge.getCurrentMIDlet() == app);
	}

	/** Sets both languages in the language form, each through its language list, then saves. */
	private static void setLanguages(int learning, int target) throws Exception {
		press("Languages");
		waitFor("Languages\nTranslate from");
		Thread.sleep(500); // as a user looks before pressing a key
		key(Canvas.DOWN); // to the "Translate to" choice group
		// The target is set first: Change opens the language list, a row is picked, and the form
		// comes back.
		press("Change");
		waitFor("Translate to\nEnglish");
		select(target);
		waitFor("Languages\nTranslate from");
		press("Change"); // the first choice group has the focus again
		waitFor("Translate from\nEnglish");
		select(learning);
		waitFor("Languages\nTranslate from");
		// Saving returns to whichever screen opened the form, the menu or a phrase list.
		press("Save");
	}

	/** From the phrasebook list or its empty page: adds an entry and waits for it on the list. */
	private static void addEntry(String[] texts) throws Exception {
		press("New");
		waitFor("New entry");
		type(texts);
		press("Save");
		// The new entry is expected first on the list, as the newest entry comes first.
		waitFor("My phrasebook\n" + texts[0]);
	}

	/** Presses a key and looks at the screen, as a user does before the next key. */
	private static void look(int gameAction) throws InterruptedException {
		key(gameAction);
		Thread.sleep(500);
	}

	private static DictionaryStorage storage() throws Exception {
		return new DictionaryStorage(null);
	}

	private static void emptyPhrasebook() throws Exception {
		DictionaryStorage storage = storage();
		// Index 0 is deleted until the count is zero, so the loop does not depend on how indexes
		// shift after a deletion.
		while (storage.getRecordCount() > 0) {
			storage.deleteRecord((byte) 0);
		}
	}
}
