/*
 * Each test starts the MIDlet through TestPhone and then works it only through reflective calls by
 * name, because TestPhone and the MIDlet belong to that test's own class loader and not to the one
 * this class was loaded by. start must run first, as it sets phone and midlet, which every step
 * helper uses. The store helpers build a DictionaryStore in the phone's loader, and records added
 * through it appear in the phone's phrasebook. The last two tests make a DictionaryStore directly
 * and need no phone.
 */
package com.velrerix.SurvivalDictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * The jobs of program 005, each worked as a user works it on a newly started phone (TestPhone), then the
 * rules of the seven-language content and the seven-field phrasebook entries on its DictionaryStore.
 * The MIDlet keeps its screens and store in static fields, so each phone runs in a class loader of its own.
 */
public class SurvivalDictionaryTest {

	/**
	 * The first 20 characters are the title and its line break ("Survival Dictionary" is 19),
	 * which start waits for because the next line changes with the learning language.
	 */
	private static final String MENU = "Survival Dictionary\nOften heard and said";
	/**
	 * The new-entry form after its title: the seven language labels, English to Russian, each with
	 * an empty value.
	 */
	private static final String EMPTY_FORM = "\n\nEnglish\n\nGerman\n\nFrench\n\nPortuguese\n\nItalian\n\nSpanish\n\nRussian\n";

	/**
	 * TestPhone as loaded by the current test's loader; null until start.
	 */
	private Class<?> phone;

	/**
	 * The object TestPhone.start returns, compared by identity in exitAsksFirst.
	 */
	private Object midlet;

	@Test
	public void splashLeadsToTheMainMenu() throws Exception {
		start("en");
		// Menu rows count from 0 under the title, so select(4) is Hotel and select(10) is My
		// phrasebook in the tests below.
		assertEquals(MENU + "\nIntroducing yourself\nDate and time\nOn the way\nHotel\nRestaurant\n"
				+ "Places of interest\nShopping and money\nOffice and communication\nGeneral assistance\n"
				+ "My phrasebook", waitFor(MENU));
	}

	@Test
	public void phraseShowsItsTranslationAlsoInRussian() throws Exception {
		start("en");
		select(4);
		waitFor("Hotel\nI have a reservation\nDo you have a free room?");
		// Row 1 of the Hotel list is "Do you have a free room?", row 0 being the reservation
		// phrase.
		select(1);
		assertEquals("Hotel\n\nEnglish\nDo you have a free room?\n\nGerman\nHaben Sie ein Zimmer frei?",
				waitFor("Haben Sie"));
		key(Canvas.LEFT);
		waitFor("Hotel\nI have a reservation");
		press("Languages");
		// Row 6 of the target list is Russian, the seventh language.
		chooseLanguage(2, 6);
		press(""); // back to the phrase list
		waitFor("Hotel\nI have a reservation");
		select(1);
		assertEquals("Hotel\n\nEnglish\nDo you have a free room?\n\nRussian\nУ вас есть свободный номер?",
				waitFor("Russian\n"));
	}

	@Test
	public void numbersAndColoursAreListedInTheTargetLanguage() throws Exception {
		start("en");
		select(0);
		waitFor("Numbers\nColours");
		// Rows 16 and 17 of this category are Numbers and Colours; LEFT and RIGHT both lead back
		// to the list.
		select(16);
		String numbers = waitFor("Numbers\n\nGerman\nZahlen\n\n0 - null\n\n1 - eins\n");
		assertTrue(numbers, numbers.endsWith("\n90 - neunzig\n\n100 - hundert\n"));
		key(Canvas.RIGHT);
		waitFor("Often heard and said\nYes\nNo");
		select(17);
		String colours = waitFor("Colours\n\nGerman\nFarben\n\n\nBlau\n\n\nGrün\n");
		assertTrue(colours, colours.endsWith("\n\nBraun\n\n\nGrau\n"));
		key(Canvas.LEFT);
		waitFor("Often heard and said\nYes\nNo");
	}

	@Test
	public void changedLearningLanguageIsFollowedByMenuAndPhrases() throws Exception {
		start("en");
		press("Languages");
		// Russian becomes the learning language; the target stays German.
		chooseLanguage(1, 6);
		press("Save");
		String menu = waitFor("Survival Dictionary\nЧасто используемые фразы\nЗнакомство");
		assertTrue(menu, menu.endsWith("\nПомощь\nМой разговорник"));
		select(4);
		waitFor("Гостиница\nУ меня забронирован номер");
		select(1);
		assertEquals("Гостиница\n\nRussian\nУ вас есть свободный номер?\n\nGerman\nHaben Sie ein Zimmer frei?",
				waitFor("German\n"));
		// Setting 2 holds the learning language (6, Russian) and setting 3 the target (1, German).
		assertEquals(6, setting(2));
		assertEquals(1, setting(3));
	}

	@Test
	public void settingsChangeTheHighlightedRowAndAreSaved() throws Exception {
		start("en");
		press("Settings");
		waitFor("Settings\nStartup sound\nBacklight");
		// The highlight moves from Startup sound to Backlight, so Change toggles only Backlight.
		key(Canvas.DOWN);
		Thread.sleep(500); // the highlight is reported when the list is drawn
		press("Change");
		press("OK");
		waitFor(MENU);
		assertEquals(1, setting(0)); // sound stays on
		assertEquals(0, setting(1)); // backlight off
	}

	@Test
	public void helpAndAboutPagesReturnToTheMenu() throws Exception {
		start("en");
		press("Help");
		waitFor("Help\n\nSelect a category and then a phrase to see its translation.");
		key(Canvas.LEFT);
		waitFor(MENU);
		press("About");
		// The About page shows no text after its title.
		assertEquals("About\n", waitFor("About"));
		key(Canvas.RIGHT);
		waitFor(MENU);
	}

	@Test
	public void phrasebookEntryWithSevenFieldsIsAddedViewedEditedAndDeleted() throws Exception {
		start("en");
		select(10);
		waitFor("My phrasebook\n\nYour phrasebook is empty.");
		press("New");
		assertEquals("New entry" + EMPTY_FORM, waitFor("New entry"));
		// One value per field, in the order English to Russian.
		type("Good night", "Gute Nacht", "Bonne nuit", "Boa noite", "Buona notte", "Buenas noches", "Spokoynoy nochi");
		press("Save");
		waitFor("My phrasebook\nGood night");
		select(0);
		assertEquals("My phrasebook\n\nEnglish\nGood night\nGerman\nGute Nacht\nFrench\nBonne nuit\nPortuguese\n"
				+ "Boa noite\nItalian\nBuona notte\nSpanish\nBuenas noches\nRussian\nSpokoynoy nochi", waitFor("Russian"));
		key(Canvas.LEFT);
		waitFor("My phrasebook\nGood night");
		press("Help");
		waitFor("Help\n\nYour phrasebook holds up to 50 phrases");
		key(Canvas.RIGHT);
		waitFor("My phrasebook\nGood night");
		press("Edit");
		waitFor("Edit entry\n\nEnglish\nGood night\nGerman\nGute Nacht\n");
		// A null leaves a field as it is, while "" empties the Spanish field.
		type(null, null, null, null, null, "", "Спокойной ночи");
		press("Save");
		waitFor("My phrasebook\nGood night");
		press("View");
		// An emptied field is left out of the view entirely, label included.
		assertTrue(waitFor("Italian\nBuona notte\nRussian\nСпокойной ночи").indexOf("Spanish") < 0);
		press("OK");
		waitFor("My phrasebook\nGood night");
		press("Delete");
		waitFor("My phrasebook\nDo you really want to delete this entry?");
		press("Yes");
		waitFor("My phrasebook\n\nYour phrasebook is empty.");
	}

	@Test
	public void entryNeedsTheFieldOfTheLearningLanguageEvenWhenItIsTheSeventh() throws Exception {
		start("en");
		press("Languages");
		chooseLanguage(1, 6);
		press("Save");
		waitFor("Мой разговорник");
		select(10);
		waitFor("Мой разговорник\n\nВаш разговорник пуст.");
		press("New");
		waitFor("Новая запись");
		// Only English is filled in, but the learning language is Russian, so Save is refused.
		type("Thank you");
		press("Save");
		waitFor("Новая запись\nПоле исходного языка должно быть заполнено.");
		press("OK");
		waitFor("Новая запись\n\nАнглийский\nThank you\n");
		type(null, null, null, null, null, null, "Спасибо");
		press("Save");
		waitFor("Мой разговорник\nСпасибо");
		press("Edit");
		waitFor("Правка записи");
		// A field holding only a space counts as empty.
		type(null, "Danke", null, null, null, null, " ");
		press("Save");
		waitFor("Правка записи\nПоле исходного языка должно быть заполнено.");
		press("OK");
		waitFor("Правка записи\n\nАнглийский\nThank you\nНемецкий\nDanke\n"); // the typed values are kept
	}

	@Test
	public void leavingAChangedEntryAsksWhetherToSave() throws Exception {
		start("en");
		select(10);
		waitFor("Your phrasebook is empty.");
		press("New");
		waitFor("New entry");
		type("Thank you");
		// The empty-labelled command leaves a changed form and asks first; pressed in that dialog
		// it goes back to the form.
		press("");
		waitFor("New entry\nDo you want to save your changes?");
		press(""); // back to the form, the text kept
		waitFor("New entry\n\nEnglish\nThank you\n");
		press("");
		waitFor("Do you want to save your changes?");
		press("Yes");
		waitFor("My phrasebook\nThank you");
		press("Edit");
		waitFor("Edit entry");
		type("Thanks a lot");
		press("");
		waitFor("Edit entry\nDo you want to save your changes?");
		press("No");
		assertEquals("My phrasebook\nThank you", waitFor("My phrasebook\nThank"));
	}

	@Test
	public void discardedRussianTextIsGoneFromTheNextNewEntry() throws Exception {
		start("en");
		select(10);
		waitFor("Your phrasebook is empty.");
		press("New");
		waitFor("New entry");
		// Only the seventh field is filled, so this checks that the Russian field is cleared when
		// the entry is discarded.
		type(null, null, null, null, null, null, "Спасибо");
		press("");
		waitFor("Do you want to save your changes?");
		press("No");
		waitFor("Your phrasebook is empty.");
		press("New");
		assertEquals("New entry" + EMPTY_FORM, waitFor("New entry"));
	}

	@Test
	public void phrasebookTakesFiftyEntriesAndNoMore() throws Exception {
		start("en");
		// 49 entries added straight to the store, so the 50th comes through the form and the 51st
		// is refused.
		for (int i = 1; i <= 49; i++) {
			store("addRecord", (Object) new String[] { "Phrase " + i, "", "", "", "", "", "" });
		}
		select(10);
		waitFor("My phrasebook\nPhrase 49");
		press("New");
		waitFor("New entry");
		type("Phrase 50");
		press("Save");
		// The list shows the newest entry first.
		waitFor("My phrasebook\nPhrase 50\nPhrase 49");
		press("New");
		waitFor("Note\nYour phrasebook is full (max. 50 entries).");
		press("OK");
		waitFor("My phrasebook\nPhrase 50");
	}

	@Test
	public void deletingTheFirstEntryAfterViewingTheSecondShowsTheList() throws Exception {
		start("en");
		store("addRecord", (Object) new String[] { "Older", "", "", "", "", "", "" });
		store("addRecord", (Object) new String[] { "Newer", "", "", "", "", "", "" });
		select(10);
		waitFor("My phrasebook\nNewer\nOlder");
		// Newest first, so row 1 is "Older".
		select(1);
		waitFor("English\nOlder");
		press("OK");
		waitFor("My phrasebook\nNewer\nOlder");
		// After OK the highlight is still on row 1; UP moves it to "Newer", and Delete acts on the
		// highlighted row rather than on the last entry viewed, leaving "Older".
		key(Canvas.UP);
		press("Delete");
		waitFor("Do you really want to delete this entry?");
		press("Yes");
		assertEquals("My phrasebook\nOlder", waitFor("My phrasebook\nOlder"));
	}

	@Test
	public void exitAsksFirst() throws Exception {
		start("en");
		press("Exit");
		waitFor("Exit\nDo you really want to exit Survival Dictionary?");
		press("No");
		waitFor(MENU);
		press("");
		waitFor("Do you really want to exit");
		press("Yes");
		Method current = phone.getClassLoader().loadClass("org.microemu.MIDletBridge").getMethod("getCurrentMIDlet");
		// Polls up to 50 times 100 ms, about 5 seconds, for the bridge to report another MIDlet.
		for (int i = 0; i < 50 && current.invoke(null) == midlet; i++) {
			Thread.sleep(100);
		}
		assertTrue(current.invoke(null) != midlet); // the launcher took over
	}

	@Test
	public void uiIsInRussianForTheRussianLocale() throws Exception {
		// The UI turns Russian, while the menu title stays as in MENU.
		start("ru");
		press("Справка");
		waitFor("Справка\n\nВыберите категорию, а затем фразу, чтобы увидеть её перевод.");
		key(Canvas.LEFT);
		waitFor(MENU);
		press("Языки");
		waitFor("Языки\nИсходный язык Английский, Немецкий, Французский, Португальский, Итальянский, Испанский, "
				+ "Русский\n\nЯзык перевода Английский");
	}

	@Test
	public void everyLanguageHasItsOwnContent() throws Exception {
		// One row per language index 0 to 6: category 0's name, phrase 1 of category 4, number
		// string 29 (the last, 100) and colour string 11.
		String[][] expected = {
				{ "Often heard and said", "Do you have a free room?", "100 - one hundred", "Grey" },
				{ "Oft gehört und gesagt", "Haben Sie ein Zimmer frei?", "100 - hundert", "Grau" },
				{ "Souvent entendu et dit", "Avez-vous une chambre libre ?", "100 - cent", "Gris" },
				{ "Expressões frequentes", "Tem um quarto livre?", "100 - cem", "Cinzento" },
				{ "Frasi frequenti", "Avete una camera libera?", "100 - cento", "Grigio" },
				{ "Frases frecuentes", "¿Tiene una habitación libre?", "100 - cien", "Gris" },
				{ "Часто используемые фразы", "У вас есть свободный номер?", "100 - сто", "Серый" } };
		// Built in this test's own loader with no MIDlet; loadLanguages must run before the
		// content getters are read.
		DictionaryStore store = new DictionaryStore(null);
		store.loadLanguages();
		for (byte language = 0; language < 7; language++) {
			String[] shown = { store.getCategoryNames(language)[0], store.getString((byte) 4, language, (byte) 1),
					store.getNumberStrings(language)[29], store.getColourStrings(language)[11] };
			assertEquals("language " + language, String.join("|", expected[language]), String.join("|", shown));
		}
	}

	@Test
	public void entriesKeepSevenFieldsAndAreFoundByTheirListPosition() throws Exception {
		DictionaryStore store = new DictionaryStore(null);
		for (String n : new String[] { "1", "2", "3" }) {
			store.addRecord(new String[] { "en" + n, "de" + n, "fr" + n, "pt" + n, "it" + n, "es" + n, "ru" + n });
		}
		// loadHistory lists one field of each entry, newest first, so the third entry added is at
		// position 0.
		assertEquals("ru3|ru2|ru1", String.join("|", store.loadHistory((byte) 0, (byte) 6)));
		// Position 1 is the second entry added; position 2, the first entry added, is then
		// deleted, leaving "en3" and "EN".
		store.updateRecord(new String[] { "EN", "DE", "FR", "PT", "IT", "ES", "RU" }, (byte) 1);
		store.deleteRecord((byte) 2);
		assertEquals("en3|EN", String.join("|", store.loadHistory((byte) 0, (byte) 0)));
		assertEquals("EN|DE|FR|PT|IT|ES|RU", String.join("|", store.loadRecord(1)));
	}

	/** Starts 005 on a new phone (in a class loader of its own) with this UI locale. */
	private void start(String locale) throws Exception {
		// Turns each class path element into a URL so the new loader finds the same classes.
		String[] path = System.getProperty("java.class.path").split(File.pathSeparator);
		URL[] urls = new URL[path.length];
		for (int i = 0; i < path.length; i++) {
			urls[i] = new File(path[i]).toURI().toURL();
		}
		// The system loader's parent does not see the class path, so TestPhone, the MIDlet and
		// their static fields are all loaded anew for this phone.
		phone = new URLClassLoader(urls, ClassLoader.getSystemClassLoader().getParent())
				.loadClass("javax.microedition.lcdui.TestPhone");
		// Set before start so the MIDlet takes this locale as it starts up.
		System.setProperty("microedition.locale", locale);
		try {
			midlet = call(phone, null, "start", "com.velrerix.SurvivalDictionary.SurvivalDictionary");
		} finally {
			System.clearProperty("microedition.locale"); // unset, as it was: TestPhone's default "en"
		}
		// Waits only for the title line, which every learning language shares.
		waitFor(MENU.substring(0, 20));
	}

	/** In the language form: opens the list of choice group 1 (learning) or 2 (target) and picks a row. */
	private void chooseLanguage(int group, int row) throws Exception {
		waitFor("Languages\nTranslate from");
		Thread.sleep(500); // the form gives the first choice group the focus once it is on show
		if (group == 2) {
			// DOWN moves the focus from the first choice group to the second.
			key(Canvas.DOWN);
		}
		press("Change");
		// The opened list is titled by its group, and its first row is English.
		waitFor((group == 1 ? "Translate from" : "Translate to") + "\nEnglish");
		select(row);
		waitFor("Languages\nTranslate from");
		Thread.sleep(500); // as above
	}

	// TestPhone's steps, on the phone of this test
	private String waitFor(String text) throws Exception { return (String) call(phone, null, "waitFor", text); }
	private void press(String label) throws Exception { call(phone, null, "press", label); }
	private void key(int gameAction) throws Exception { call(phone, null, "key", gameAction); }
	private void select(int row) throws Exception { call(phone, null, "select", row); }
	/**
	 * The array is passed as one argument, so TestPhone's type gets it whole rather than spread.
	 */
	private void type(String... texts) throws Exception { call(phone, null, "type", (Object) texts); }

	/**
	 * readSetting takes a byte and returns a boxed Byte.
	 */
	private byte setting(int k) throws Exception { return (Byte) store("readSetting", (byte) k); }

	/** Calls a method of the running phone's DictionaryStore. */
	private Object store(String method, Object... args) throws Exception {
		// Loaded through the phone's loader so that this store belongs to the phone's classes; the
		// first declared constructor is taken and given null.
		Constructor<?> create = phone.getClassLoader().loadClass("com.velrerix.SurvivalDictionary.DictionaryStore")
				.getDeclaredConstructors()[0];
		// The constructor may not be public.
		create.setAccessible(true);
		Object store = create.newInstance((Object) null);
		return call(store.getClass(), store, method, args);
	}

	/**
	 * Takes the first public method whose name and argument count match; argument types are not
	 * compared, so overloads with the same count are told apart only by order.
	 */
	private static Object call(Class<?> type, Object target, String name, Object... args) throws Exception {
		for (Method method : type.getMethods()) {
			if (method.getName().equals(name) && method.getParameterCount() == args.length) {
				method.setAccessible(true);
				try {
					// A static method is called when target is null.
					return method.invoke(target, args);
				} catch (InvocationTargetException e) {
					// Unwraps the reflection wrapper so that a failed assertion inside TestPhone
					// fails the test as itself.
					if (e.getCause() instanceof Error) {
						throw (Error) e.getCause();
					}
					throw (Exception) e.getCause();
				}
			}
		}
		// No public method with this name takes this many arguments.
		throw new NoSuchMethodException(name);
	}
}
