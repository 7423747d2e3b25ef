/*
 * Checks the phrase store against the packaged language files. Each content file is read as 194
 * UTF strings, and the category names, phrase slices, numbers and colours the store returns must
 * match the ranges that STARTS and SIZES mark out. Before each test, RecordStore's static table of
 * stores is emptied by reflection, and a new store loads its languages. The other tests write
 * phrasebook entries and settings, then read them back both through the store and straight from
 * RS2 and RS1.
 */
package com.velrerix.SurvivalDictionary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

/** The rules of 001's store: content offsets, phrasebook records, settings. */
public class DictionaryStoreTest {

	private static final String[] LANGUAGES = { "en", "de", "fr", "pt", "it", "es", "ru" };
	/**
	 * Line where each of the ten categories begins in a content file; each start plus its size
	 * gives the next start (10+18=28), and the last, 127+27=154, is where the numbers begin.
	 */
	private static final int[] STARTS = { 10, 28, 39, 54, 65, 76, 93, 105, 120, 127 };
	private static final int[] SIZES = { 18, 11, 15, 11, 11, 17, 12, 15, 7, 27 };
	private DictionaryStore store;

	@Before
	public void newPhoneStores() throws Exception {
		// The field is private and static, so it is made accessible and read with get(null).
		Field stores = RecordStore.class.getDeclaredField("stores");
		stores.setAccessible(true);
		((Hashtable<?, ?>) stores.get(null)).clear();
		store = new DictionaryStore(null);
		store.loadLanguages();
	}

	@Test
	public void categoriesNumbersAndColoursComeFromTheirOffsetsInEachLanguage() throws Exception {
		// Category 4, language 1 (de), phrase 0.
		assertEquals("Ich habe eine Reservierung", store.getString((byte) 4, (byte) 1, (byte) 0));
		for (byte language = 0; language < 7; language++) {
			java.util.List<String> lines = Arrays.asList(content(LANGUAGES[language]));
			// The first ten lines of a content file are the category names.
			assertEquals(lines.subList(0, 10), Arrays.asList(store.getCategoryNames(language)));
			for (byte category = 0; category < 10; category++) {
				String[] phrases = store.getCategoryStrings(category, language);
				for (byte i = 0; i < SIZES[category]; i++) {
					assertEquals(lines.get(STARTS[category] + i), phrases[i]);
					assertEquals(lines.get(STARTS[category] + i), store.getString(category, language, i));
				}
			}
			String[] numbers = store.getNumberStrings(language); // heading "Numbers" (26), then 154-182
			// Index 0 holds the heading; the 29 numbers follow from index 1, and subList ends are
			// exclusive.
			assertEquals(lines.get(26), numbers[0]);
			assertEquals(lines.subList(154, 183), Arrays.asList(numbers).subList(1, 30));
			String[] colours = store.getColourStrings(language); // heading "Colours" (27), then 183-193
			assertEquals(lines.get(27), colours[0]);
			assertEquals(lines.subList(183, 194), Arrays.asList(colours).subList(1, 12));
		}
	}

	@Test
	public void anEntryIsSevenFieldsInLanguageOrderListedNewestFirst() throws Exception {
		// A record holds seven fields even when some are empty; Russian, the seventh, keeps its
		// place.
		String[] beach = { "Beach", "Strand", "Plage", "Praia", "Spiaggia", "Playa", "Пляж" };
		String[] sun = { "Sun", "Sonne", "", "", "", "", "Солнце" };
		store.addRecord(beach);
		store.addRecord(sun);
		RecordStore entries = RecordStore.openRecordStore("SurvivalDictionaryRS2", false);
		// The raw record shows the format: the seven fields as UTF strings in language order, with
		// no bytes left after them.
		DataInputStream record = new DataInputStream(new ByteArrayInputStream(entries.getRecord(1)));
		entries.closeRecordStore();
		for (String field : beach) {
			assertEquals(field, record.readUTF());
		}
		assertEquals(0, record.available());
		// With language 6 the list holds the Russian fields, and Sun, added second, comes first.
		assertEquals(Arrays.asList("Солнце", "Пляж"), Arrays.asList(store.loadHistory((byte) 0, (byte) 6)));
		assertEquals(Arrays.asList(beach), Arrays.asList(store.loadRecord(1)));
	}

	@Test
	public void settingsAreOneByteRecordsInRs1FromSoundOnLightOnEnglishToGerman() throws Exception {
		for (byte i = 0; i < 4; i++) {
			// Defaults are sound on, light on, source 0 (English), target 1 (German).
			assertEquals(new byte[] { 1, 1, 0, 1 }[i], store.readSetting(i));
		}
		store.writeSetting((byte) 1, (byte) 0);
		RecordStore settings = RecordStore.openRecordStore("SurvivalDictionaryRS1", false);
		// Record ids are the setting index plus one, so four settings make four records.
		assertEquals(4, settings.getNumRecords());
		assertArrayEquals(new byte[] { 1 }, settings.getRecord(1)); // id 1 sound
		assertArrayEquals(new byte[] { 0 }, settings.getRecord(2)); // id 2 light
		settings.closeRecordStore();
		assertEquals(0, new DictionaryStore(null).readSetting((byte) 1)); // kept at the next start
	}

	private String[] content(String language) throws Exception {
		DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/res/lang/content/" + language + ".lng"));
		String[] lines = new String[194];
		for (int i = 0; i < lines.length; i++) {
			lines[i] = in.readUTF();
		}
		in.close();
		return lines;
	}
}
