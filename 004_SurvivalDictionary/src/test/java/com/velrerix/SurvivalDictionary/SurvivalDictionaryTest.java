/*
 * Drives program 004 through TestPhone and checks the results in its phrase store. Progress is
 * read from the static screenState: see waits for the screen text, then for an even state. After a
 * failed test, onTheMainMenu asks setStateIfMatches to move a state above 32 to 31. The phrasebook
 * tests seed the store through a new PhraseStore built on the running MIDlet (book, leave), then
 * read it back to compare the saved fields.
 */
package com.velrerix.SurvivalDictionary;

import static javax.microedition.lcdui.TestPhone.press;
import static javax.microedition.lcdui.TestPhone.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TestPhone;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The jobs of 004, worked on the phone as a user does. The MIDlet keeps its phrase store in a static
 * field, so a second start in one VM has no phrasebook: test a starts it, the others go from its main
 * menu back to it (w last, as it changes the languages), x ends it, y starts it again and z ends it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SurvivalDictionaryTest {

	/**
	 * Last category of the English menu; it changes with the language, so w puts English back.
	 */
	private static final String MENU = "General assistance";

	private static final String EMPTY = "Your phrasebook is empty.";

	/**
	 * Set by a and y when they start the MIDlet; it is null before a, which onTheMainMenu checks.
	 */
	private static SurvivalDictionary app;

	@Test
	public void a_splashShowsItsLogosThenTheMenu() throws Exception {
		app = (SurvivalDictionary) TestPhone.start("com.velrerix.SurvivalDictionary.SurvivalDictionary");
		String seen = "";
		// Polls for up to 20 s and appends a state only when it differs from the last one
		// recorded, until 32 is seen.
		for (long end = System.currentTimeMillis() + 20000; !seen.endsWith("32 ") && System.currentTimeMillis() < end;) {
			String state = SurvivalDictionary.screenState + " ";
			seen += seen.endsWith(" " + state) || seen.equals(state) ? "" : state;
			Thread.sleep(1);
		}
		// Short states can fall between polls, so 24, 27, 29 and 31 are optional, while 25, 26,
		// 28, 30 and 32 must appear in that order.
		assertTrue(seen, seen.matches("(24 )?25 26 (27 )?28 (29 )?30 (31 )?32 "));
		String menu = see(MENU);
		assertTrue(menu, menu.startsWith("Survival Dictionary\nOften heard and said\n") && menu.endsWith("\nMy phrasebook"));
	}

	@Test
	public void b_categoryPhraseShowsTheTranslation() throws Exception {
		pick(1, "  My name is ...");
		// Row 1 is Introducing yourself; row 1 of its list is What is your name?, shown in English
		// and then German.
		String shown = pick(1, "German\n");
		assertTrue(shown, shown.startsWith("Introducing yourself\nEnglish\nWhat is your name?\n"));
		assertTrue(shown, shown.contains("German\nWie heißen Sie?"));
		go("OK", "  My name is ...");
		go("Back", MENU);
	}

	@Test
	public void c_numbersListInTheTargetLanguage() throws Exception {
		pick(0, "  Numbers");
		String shown = pick(16, "0 - null");
		// The numbers run from 0 - null to 100 - hundert, indented under the German heading.
		assertTrue(shown, shown.startsWith("Numbers\n  German\n\n  Zahlen\n\n   0 - null\n"));
		assertTrue(shown, shown.endsWith("   100 - hundert\n"));
		go("OK", "  Numbers");
		go("Back", MENU);
	}

	@Test
	public void d_coloursListTitledColours() throws Exception {
		pick(0, "  Numbers");
		String shown = pick(17, "Blau");
		assertTrue(shown, shown.startsWith("Colours\n  German\n\n  Farben\n\nBlau\n") && shown.endsWith("Grau\n"));
		go("OK", "  Numbers");
		go("Back", MENU);
	}

	@Test
	public void f_settingsSaveTheStartupSound() throws Exception {
		assertEquals("Settings\nStartup sound On, Off", go("Settings", "Startup sound"));
		// Change moves the choice from index 1 to 0, and Save stores flag 1, so index 0 (On) is
		// stored as 1.
		assertEquals(1, ((ChoiceGroup) ((Form) TestPhone.current()).get(0)).getSelectedIndex());
		press("Change");
		go("Save", MENU);
		assertEquals(1, store().readFlag((byte) 0));
		go("Settings", "Startup sound");
		// Reopened, the form shows the saved choice.
		assertEquals(0, ((ChoiceGroup) ((Form) TestPhone.current()).get(0)).getSelectedIndex());
		press("Change");
		go("Cancel", MENU);
		// Cancel after Change stores nothing, and the flag stays 1.
		assertEquals(1, store().readFlag((byte) 0));
	}

	@Test
	public void g_helpExplainsTheProgram() throws Exception {
		assertTrue(go("Help", "Select a category").startsWith("Help\n"));
		go("Back", MENU);
	}

	@Test
	public void h_aboutShowsTheLogo() throws Exception {
		assertEquals("About\n", go("About", "About"));
		// The form's text is only its title; its first item is an image.
		assertTrue(((Form) TestPhone.current()).get(0) instanceof ImageItem);
		go("Back", MENU);
	}

	@Test
	public void i_bookEmptyThenNewEntry() throws Exception {
		book();
		pick(10, EMPTY);
		// The new-entry form has one field for each of the six languages.
		assertEquals("New entry\nEnglish\nGerman\nFrench\nItalian\nSpanish\nRussian", go("New", "New entry"));
		// Saving with nothing typed is refused.
		go("Save", "must not be empty");
		go("OK", "New entry");
		String[] entry = { "Thank you", "Danke", "Merci", "Grazie", "Gracias", "Спасибо" };
		type(entry);
		// The list indents each entry by three spaces.
		assertEquals("My phrasebook\n   Thank you", go("Save", "   Thank you"));
		// All six fields are stored in language order.
		assertArrayEquals(entry, saved());
		go("Back", MENU);
	}

	@Test
	public void j_bookListIsSorted() throws Exception {
		book("Pear", "Apple", "Mango");
		// Entries stored as Pear, Apple, Mango are listed in alphabetical order.
		assertEquals("My phrasebook\n   Apple\n   Mango\n   Pear", pick(10, "   Apple"));
		go("Back", MENU);
	}

	@Test
	public void k_bookSelectShowsTheEntry() throws Exception {
		book("Pear");
		store().addSavedPhrase(new String[] { "Apple", "Apfel", "", "", "", "Яблоко" });
		pick(10, "   Apple");
		// Only languages whose field has text are shown: English, German and Russian.
		assertEquals("My phrasebook\nEnglish\nApple\n\nGerman\nApfel\n\nRussian\nЯблоко\n", pick(0, "Apfel"));
		go("Back", "   Pear");
		go("Back", MENU);
	}

	@Test
	public void l_bookEditChangesTheEntry() throws Exception {
		book();
		store().addSavedPhrase(new String[] { "Apple", "Apfel", "Pomme", "Mela", "Manzana", "Яблоко" });
		pick(10, "   Apple");
		// Each language label is shown run together with its field's value.
		assertEquals("Edit entry\nEnglishApple\nGermanApfel\nFrenchPomme\nItalianMela\nSpanishManzana\nRussianЯблоко",
				go("Edit", "Edit entry"));
		type(new String[] { "Apricot", "Aprikose" });
		assertEquals("My phrasebook\n   Apricot", go("Save", "   Apricot"));
		// Typing two values changes the first two fields and keeps the other four.
		assertArrayEquals(new String[] { "Apricot", "Aprikose", "Pomme", "Mela", "Manzana", "Яблоко" }, saved());
		go("Back", MENU);
	}

	@Test
	public void m_bookDeleteOneAsksFirst() throws Exception {
		book("Apple", "Banana");
		pick(10, "   Banana");
		// Row 1 of the sorted list is Banana; No keeps it.
		highlight(1);
		go("Delete", "delete this entry?");
		go("No", "   Banana");
		highlight(1);
		go("Delete", "delete this entry?");
		assertEquals("My phrasebook\n   Apple", go("Yes", "   Apple"));
		go("Delete", "delete this entry?");
		// After the last entry is deleted, the empty page shows.
		go("Yes", EMPTY);
		go("Back", MENU);
	}

	@Test
	public void n_bookDeleteAllAsksFirst() throws Exception {
		book("Apple", "Banana");
		pick(10, "   Banana");
		go("Delete all", "delete all entries");
		go("No", "   Banana");
		go("Delete all", "delete all entries");
		go("Yes", EMPTY);
		// The store is empty after Delete all is confirmed.
		assertEquals(0, store().getSavedPhraseCount());
		go("Back", MENU);
	}

	@Test
	public void o_bookInfo() throws Exception {
		book("Apple");
		pick(10, "   Apple");
		assertTrue(go("Help", "holds up to 50 phrases").startsWith("Help\n"));
		go("Back", "   Apple");
		go("Back", MENU);
	}

	@Test
	public void p_bookTakesFiftyEntries() throws Exception {
		// Entry 10 to Entry 58 all have two digits, so the alphabetical list keeps them in number
		// order.
		String[] entries = new String[49];
		for (int i = 0; i < entries.length; i++) {
			entries[i] = "Entry " + (10 + i);
		}
		book(entries);
		pick(10, "   Entry 10");
		go("New", "New entry");
		type(new String[] { "Entry 59" });
		go("Save", "   Entry 59");
		// Entry 59 is the fiftieth, so New then refuses.
		go("New", "Your phrasebook is full");
		go("OK", "   Entry 59");
		go("Back", MENU);
	}

	@Test
	public void q_bookFullWithOneKibLeft() throws Exception {
		book("Apple");
		// The filler entry leaves 1040 bytes free.
		leave(1024 + 16);
		pick(10, "   Apple");
		go("New", "New entry");
		type(new String[] { "Pear" }); // a 16-byte record: 1 KiB is left after it
		go("Save", "   Pear");
		go("New", "New entry");
		type(new String[] { "Plum" });
		// Plum would leave less than 1 KiB, so saving is refused and the list shows Apple.
		go("Save", "Your phrasebook is full");
		go("OK", "   Apple");
		go("Edit", "Edit entry");
		// An edit is refused too while only 1 KiB is left, even when nothing was changed.
		go("Save", "Your phrasebook is full");
		go("OK", "   Apple");
		// Apple, the filler entry and Pear.
		assertEquals(3, store().getSavedPhraseCount());
		go("Back", MENU);
	}

	@Test
	public void r_bookEditOfAnEntryThatCannotBeReadShowsTheError() throws Exception {
		book("Apple", "Banana");
		pick(10, "   Banana");
		PhraseStore other = store();
		// Banana is deleted through a second store, so the list on show still has it; its index
		// comes from the list that store loads.
		other.deleteSavedPhrase(Arrays.asList(other.loadSavedPhrases((byte) 0, (byte) 0)).indexOf("Banana"));
		highlight(1);
		// Editing the highlighted Banana finds no record and shows the data error; OK then leads
		// to the menu.
		go("Edit", "An error occurred while reading or saving data.");
		go("OK", MENU);
	}

	@Test
	public void w_languagesChangeTheMenuAndThePhrases() throws Exception {
		// German source and French target; the menu must show its German heading.
		String form = setLanguages(1, 2, "Oft gehört und gesagt");
		assertTrue(form, form.endsWith("from English, German, French, Italian, Spanish, Russian\n"
				+ "Translate to English, German, French, Italian, Spanish, Russian"));
		assertTrue(TestPhone.screenText().endsWith("Allgemeine Hilfe\n\nMein Sprachführer"));
		// Flags 2 and 3 hold the source and target language indexes.
		assertEquals(1, store().readFlag((byte) 2));
		assertEquals(2, store().readFlag((byte) 3));
		pick(0, "  Nein");
		String shown = pick(0, "French\n");
		// Row 0 of the German menu leads to a phrase shown as Ja and Oui.
		assertTrue(shown, shown.contains("German\nJa\n") && shown.contains("French\nOui\n"));
		go("OK", "  Nein");
		go("Back", "Allgemeine Hilfe");
		// Back to English to German, so x to z see the English menu.
		setLanguages(0, 1, MENU);
	}

	@Test
	public void x_failedLoadingShowsTheErrorAndCloses() throws Exception {
		go("Help", "Select a category"); // leaves the menu's List clean for the next start in this VM
		app.screenController.loader = new StateThread(app) {
			public synchronized byte consumeState() {
				return 5; // the loader's report when initialize() fails
			}
		};
		// The first argument is the state to set and the second the state expected now, as in
		// onTheMainMenu; true means the Help screen was in 36 and loading (25) starts again with
		// the replaced loader.
		assertTrue(app.setStateIfMatches((byte) 25, (byte) 36));
		see("could not be started and will now close.");
		// 74 is the error screen, and OK from it ends the MIDlet with state -31.
		assertEquals(74, SurvivalDictionary.screenState);
		press("OK");
		assertEquals(-31, SurvivalDictionary.screenState);
	}

	@Test
	public void y_rightSoftKeySkipsTheSplash() throws Exception {
		app = (SurvivalDictionary) TestPhone.start("com.velrerix.SurvivalDictionary.SurvivalDictionary");
		// Waits for the splash to reach 26, then sends key code -7.
		while (SurvivalDictionary.screenState < 26) {
			Thread.sleep(1);
		}
		((SplashCanvas) TestPhone.current()).keyPressed(-7);
		int state;
		while ((state = SurvivalDictionary.screenState) == 26) {
			Thread.sleep(1);
		}
		// Either 31 or 32 passes, since the poll can miss 31.
		assertTrue("state " + state, state == 31 || state == 32);
		see(MENU);
	}

	@Test
	public void z_exitAsksFirst() throws Exception {
		go("Exit", "Do you really want to exit Survival Dictionary?");
		go("No", MENU);
		go("Exit", "Do you really want to exit Survival Dictionary?");
		press("Yes");
		assertEquals(-31, SurvivalDictionary.screenState);
	}

	/** Each test starts on the main menu; after a failed one, the program is sent back there. */
	@Before
	public void onTheMainMenu() throws Exception {
		// State 0 before test a skips recovery; above 32, the program goes to 31 only if it is
		// still in the state just read.
		byte state = app == null ? 0 : SurvivalDictionary.screenState;
		if (state > 32 && app.setStateIfMatches((byte) 31, state)) {
			see(MENU);
		}
	}

	/** Waits for the screen that shows this text and for the program to take commands on it. */
	private static String see(String text) throws Exception {
		String shown = TestPhone.waitFor(text);
		// Odd states count as a screen still being built; the loop waits up to 2000 polls of 1 ms
		// for an even one.
		for (int i = 0; SurvivalDictionary.screenState % 2 != 0 && i < 2000; i++) {
			Thread.sleep(1);
		}
		return shown;
	}

	private static String go(String command, String shows) throws Exception {
		press(command);
		return see(shows);
	}

	private static String pick(int row, String shows) throws Exception {
		TestPhone.select(row);
		return see(shows);
	}

	/**
	 * Sets the highlight directly, without keys.
	 */
	private static void highlight(int row) {
		((List) TestPhone.current()).setSelectedIndex(row, true);
	}

	private static String setLanguages(int source, int target, String menuShows) throws Exception {
		String form = go("Languages", "Translate from");
		((ChoiceGroup) ((Form) TestPhone.current()).get(0)).setSelectedIndex(source, true);
		((ChoiceGroup) ((Form) TestPhone.current()).get(1)).setSelectedIndex(target, true);
		press("Save");
		see(menuShows);
		return form;
	}

	private static PhraseStore store() throws Exception {
		return new PhraseStore(app);
	}

	/** Leaves the phrasebook with these entries (English only). */
	private static void book(String... english) throws Exception {
		PhraseStore store = store();
		store.loadSavedPhrases((byte) 0, (byte) 0);
		store.deleteAllSavedPhrases();
		for (int i = 0; i < english.length; i++) {
			// Each entry has six fields: English first, the other five empty.
			store.addSavedPhrase(new String[] { english[i], "", "", "", "", "" });
		}
	}

	/** Adds an entry that leaves this many bytes free in the phrasebook's record store. */
	private static void leave(int bytes) throws Exception {
		RecordStore records = RecordStore.openRecordStore("SurvivalDictionaryRS2", false);
		// A 16-byte Pear entry (2+4, plus five empty fields of 2 bytes) shows that an English-only
		// entry takes its length plus 12 bytes, so with one-byte 'z' characters the filler leaves
		// exactly the requested bytes.
		char[] filler = new char[records.getSizeAvailable() - bytes - 12];
		records.closeRecordStore();
		Arrays.fill(filler, 'z');
		store().addSavedPhrase(new String[] { new String(filler), "", "", "", "", "" });
	}

	/** The six fields of the only entry of the phrasebook. */
	private static String[] saved() throws Exception {
		PhraseStore store = store();
		store.loadSavedPhrases((byte) 0, (byte) 0);
		// Index 0 is the first entry of the loaded list; tests call this with one entry.
		return store.getSavedPhrase(0);
	}
}
