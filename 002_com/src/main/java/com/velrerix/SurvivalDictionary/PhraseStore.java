package com.velrerix.SurvivalDictionary;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

class PhraseStore {
	private RecordStore settingsStore, phraseBookStore;

	private static final byte[] categoryLengths = { 18, 11, 15, 11, 11, 17, 12,
			15, 7, 27 };

	private static final int[] categoryStarts = { 10, 28, 39, 54, 65, 76, 93,
			105, 120, 127, 154, 183 };

	private static int[] categoryIndex = new int[12];

	private final static byte[] buffer = new byte[4];

	private static String[] englishPhrases = new String[194], germanPhrases = new String[194],

	spanishPhrases = new String[194], frenchPhrases = new String[194],

	italianPhrases = new String[194], portuguesePhrases = new String[194];

	private int[] pendingIds = null;
	private static int i;
	public int[] recordIds;
	private static int retryCount = 0;
	public int selectedRecord = -1;

	public PhraseStore(SurvivalDictionary platform) throws Exception {
		try {
			settingsStore = RecordStore.openRecordStore(
					"SurvivalDictionaryRS1", false);

			closeSettingsStore();
		} catch (RecordStoreNotFoundException ex) {
			createSettingsStore();
		}

		try {
			phraseBookStore = RecordStore.openRecordStore(
					"SurvivalDictionaryRS2", false);

			closePhraseBook();
		} catch (RecordStoreNotFoundException ex) {
			createPhraseBook();
		}
	}

	public void loadLanguages() {
		DataInputStream
		// english
		english = new DataInputStream(this.getClass().getResourceAsStream(
				"/res/content/en.lng")),
		// german
		german = new DataInputStream(this.getClass().getResourceAsStream(
				"/res/content/de.lng")),
		// french
		french = new DataInputStream(this.getClass().getResourceAsStream(
				"/res/content/fr.lng")),
		// portuguese
		portuguese = new DataInputStream(this.getClass().getResourceAsStream(
				"/res/content/pt.lng")),
		// italian
		italian = new DataInputStream(this.getClass().getResourceAsStream(
				"/res/content/it.lng")),
		// spanish
		spanish = new DataInputStream(this.getClass().getResourceAsStream(
				"/res/content/es.lng"));

		byte j = 0;
		try {
			for (i = 0; i < 194; i++) {
				englishPhrases[i] = english.readUTF();

				germanPhrases[i] = german.readUTF();

				frenchPhrases[i] = french.readUTF();

				portuguesePhrases[i] = portuguese.readUTF();

				italianPhrases[i] = italian.readUTF();

				spanishPhrases[i] = spanish.readUTF();
				if (i == categoryStarts[0] || i == categoryStarts[1]
						|| i == categoryStarts[2] || i == categoryStarts[3]
						|| i == categoryStarts[4] || i == categoryStarts[5]
						|| i == categoryStarts[6] || i == categoryStarts[7]
						|| i == categoryStarts[8] || i == categoryStarts[9]
						|| i == categoryStarts[10] || i == categoryStarts[11]) {
					categoryIndex[j] = i;
					j++;
				}
			}
		} catch (Exception ex) {
		}
	}

	public String[] getTopicPhrases(byte option) {
		int currentCategoryIndex = categoryIndex[10];

		String[] categoryPhrases = new String[30];

		byte length = (byte) categoryPhrases.length;

		switch (option) {

		case 0: // english

			categoryPhrases[0] = englishPhrases[26];
			for (i = 1; i < length; i++) {

				categoryPhrases[i] = englishPhrases[currentCategoryIndex];
				currentCategoryIndex++;
			}

			break;

		case 1: // german

			categoryPhrases[0] = germanPhrases[26];
			for (i = 1; i < length; i++) {

				categoryPhrases[i] = germanPhrases[currentCategoryIndex];
				currentCategoryIndex++;
			}

			break;
		case 2: // french
			categoryPhrases[0] = frenchPhrases[26];

			for (i = 1; i < length; i++) {

				categoryPhrases[i] = frenchPhrases[currentCategoryIndex];
				currentCategoryIndex++;
			}

			break;
		case 3: // portuguese

			categoryPhrases[0] = portuguesePhrases[26];
			for (i = 1; i < length; i++) {

				categoryPhrases[i] = portuguesePhrases[currentCategoryIndex];
				currentCategoryIndex++;
			}

			break;
		case 4: // italian

			categoryPhrases[0] = italianPhrases[26];
			for (i = 1; i < length; i++) {

				categoryPhrases[i] = italianPhrases[currentCategoryIndex];
				currentCategoryIndex++;
			}

			break;
		case 5: // spanish

			categoryPhrases[0] = spanishPhrases[26];
			for (i = 1; i < length; i++) {

				categoryPhrases[i] = spanishPhrases[currentCategoryIndex];
				currentCategoryIndex++;
			}

			break;

		}

		return categoryPhrases;
	}

	public String[] getSectionPhrases(byte option) {

		int currentCategoryIndex = categoryIndex[11];

		String[] categoryPhrases = new String[12];

		byte length = (byte) categoryPhrases.length;

		switch (option) {

		case 0: // english

			categoryPhrases[0] = englishPhrases[27];
			for (i = 1; i < length; i++) {

				categoryPhrases[i] = englishPhrases[currentCategoryIndex];
				currentCategoryIndex++;
			}

			break;

		case 1: // german

			categoryPhrases[0] = germanPhrases[27];
			for (i = 1; i < length; i++) {

				categoryPhrases[i] = germanPhrases[currentCategoryIndex];
				currentCategoryIndex++;
			}

			break;
		case 2: // french
			categoryPhrases[0] = frenchPhrases[27];

			for (i = 1; i < length; i++) {

				categoryPhrases[i] = frenchPhrases[currentCategoryIndex];
				currentCategoryIndex++;
			}

			break;
		case 3: // portuguese

			categoryPhrases[0] = portuguesePhrases[27];
			for (i = 1; i < length; i++) {

				categoryPhrases[i] = portuguesePhrases[currentCategoryIndex];
				currentCategoryIndex++;
			}

			break;
		case 4: // italian

			categoryPhrases[0] = italianPhrases[27];
			for (i = 1; i < length; i++) {

				categoryPhrases[i] = italianPhrases[currentCategoryIndex];
				currentCategoryIndex++;
			}

			break;
		case 5: // spanish

			categoryPhrases[0] = spanishPhrases[27];
			for (i = 1; i < length; i++) {

				categoryPhrases[i] = spanishPhrases[currentCategoryIndex];
				currentCategoryIndex++;
			}

			break;

		}

		return categoryPhrases;
	}

	public String[] getBasicPhrases(byte option) {
		int currentCategoryIndex = 0;

		String[] categoryPhrases = new String[10];

		switch (option) {

		case 0: // english

			for (i = 0; i < 10; i++) {

				categoryPhrases[i] = englishPhrases[currentCategoryIndex];
				currentCategoryIndex++;
			}

			break;

		case 1: // german

			for (i = 0; i < 10; i++) {

				categoryPhrases[i] = germanPhrases[currentCategoryIndex];
				currentCategoryIndex++;
			}

			break;
		case 2: // french

			for (i = 0; i < 10; i++) {

				categoryPhrases[i] = frenchPhrases[currentCategoryIndex];
				currentCategoryIndex++;
			}

			break;
		case 3: // portuguese

			for (i = 0; i < 10; i++) {

				categoryPhrases[i] = portuguesePhrases[currentCategoryIndex];
				currentCategoryIndex++;
			}

			break;
		case 4: // italian

			for (i = 0; i < 10; i++) {

				categoryPhrases[i] = italianPhrases[currentCategoryIndex];
				currentCategoryIndex++;
			}

			break;
		case 5: // spanish

			for (i = 0; i < 10; i++) {

				categoryPhrases[i] = spanishPhrases[currentCategoryIndex];
				currentCategoryIndex++;
			}

			break;

		}
		return categoryPhrases;
	}

	public String[] getCategoryPhrases(byte category, byte language) {
		String[] phrases = new String[27];

		int currentCategoryIndex = categoryIndex[category];

		switch (language) {

		case 0: // english
			for (int i = 0; i < categoryLengths[category]; i++) {
				phrases[i] = englishPhrases[currentCategoryIndex];
				currentCategoryIndex++;
			}
			break;
		case 1: // german
			for (int i = 0; i < categoryLengths[category]; i++) {
				phrases[i] = germanPhrases[currentCategoryIndex];
				currentCategoryIndex++;
			}
			break;
		case 2: // french
			for (int i = 0; i < categoryLengths[category]; i++) {
				phrases[i] = frenchPhrases[currentCategoryIndex];
				currentCategoryIndex++;
			}
			break;
		case 3: // portuguese
			for (int i = 0; i < categoryLengths[category]; i++) {
				phrases[i] = portuguesePhrases[currentCategoryIndex];
				currentCategoryIndex++;
			}
			break;
		case 4: // italian
			for (int i = 0; i < categoryLengths[category]; i++) {
				phrases[i] = italianPhrases[currentCategoryIndex];
				currentCategoryIndex++;
			}
			break;
		case 5: // spanish
			for (int i = 0; i < categoryLengths[category]; i++) {
				phrases[i] = spanishPhrases[currentCategoryIndex];
				currentCategoryIndex++;
			}
			break;
		}
		return phrases;
	}

	public String[] loadSavedPhrases(byte language, byte location)
			throws Exception {

		String[] phrase = null;

		int count = 0;

		DataInputStream phraseData = null;

		phraseBookStore = RecordStore.openRecordStore("SurvivalDictionaryRS2",
				false);
		int phraseCount = phraseBookStore.getNumRecords();
		ByteArrayInputStream bais = null;

		phrase = new String[phraseBookStore.getNumRecords()];

		recordIds = new int[phraseBookStore.getNumRecords()];

		int recordCount = 0;
		int i = 0;
		if (phraseCount == 0) {
			closePhraseBook();
			return null;
		} else {
			RecordEnumeration re = phraseBookStore.enumerateRecords(null, null,
					true);

			while (re.hasNextElement()) {

				count = 0;

				recordCount = re.nextRecordId();
				recordIds[i] = recordCount;
				if (recordCount != 0) {

					byte[] data = phraseBookStore.getRecord(recordCount);

					bais = new ByteArrayInputStream(data);

					phraseData = new DataInputStream(bais);

					while (count <= location) {

						phrase[i] = phraseData.readUTF();
						count++;

					}

					if (phrase[i].equals("")) {
						phrase[i] = SurvivalDictionary.texts[39];
					}

					i++;
				} else {

					retryCount++;

					if (retryCount <= 5) {

						closePhraseBook();

						loadSavedPhrases(language, location);
					} else {
						throw new Exception(
								"Exception in retrieving phrases in My Phrase Book");
					}

				}
			}

		}

		closePhraseBook();

		return phrase;
	}

	public void resetRetryCount() {
		retryCount = 0;
	}

	public String[] getSavedPhrase(int selectedRecord) throws Exception {
		DataInputStream phraseData = null;
		ByteArrayInputStream bais = null;
		String[] phrase = null;
		int count = 0;
		phraseBookStore = RecordStore.openRecordStore("SurvivalDictionaryRS2",
				false);

		phrase = new String[6];
		int phraseCount = phraseBookStore.getNumRecords();

		if (phraseCount == 0) {
			return null;
		}

		byte[] data = phraseBookStore.getRecord(recordIds[selectedRecord]);

		bais = new ByteArrayInputStream(data);

		phraseData = new DataInputStream(bais);

		while (count < 6) {

			phrase[count] = phraseData.readUTF();
			count++;
		}

		closePhraseBook();
		for (int j = 0; j < phrase.length; j++) {
		}
		return phrase;
	}

	public void updateSavedPhrase(String[] phrase, int selectedRecord)
			throws Exception {

		int slot = 0;
		DataOutputStream interactionData = null;

		phraseBookStore = RecordStore.openRecordStore("SurvivalDictionaryRS2",
				false);

		if (phraseBookStore.getSizeAvailable() > 1024) {

			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			interactionData = new DataOutputStream(baos);
			baos.reset();
			interactionData.writeUTF(phrase[0]);
			interactionData.writeUTF(phrase[1]);
			interactionData.writeUTF(phrase[2]);
			interactionData.writeUTF(phrase[3]);
			interactionData.writeUTF(phrase[4]);
			interactionData.writeUTF(phrase[5]);

			byte[] phraseBuffer = baos.toByteArray();

			// the record id comes from the selectedRecord field
			phraseBookStore.setRecord(this.selectedRecord, phraseBuffer, slot,
					phraseBuffer.length);

			closePhraseBook();
		} else {
			throw new RecordStoreFullException("My Phrase Book Full");
		}
	}

	public void deleteSavedPhrase(int savedPhrase) {
		try {
			phraseBookStore = RecordStore.openRecordStore(
					"SurvivalDictionaryRS2", false);

			phraseBookStore.deleteRecord(recordIds[savedPhrase]);

		} catch (Exception ex) {
		}

		finally {
			closePhraseBook();

		}
	}

	public void deleteAllSavedPhrases() {
		try {

			phraseBookStore = RecordStore.openRecordStore(
					"SurvivalDictionaryRS2", false);

			for (int i = 0; i < recordIds.length; i++) {
				phraseBookStore.deleteRecord(recordIds[i]);
			}

		} catch (Exception ex) {
		}

		finally {
			closePhraseBook();

		}
	}

	public String getPhrase(byte category, byte language, byte phraseNo) {
		String phrase = null;

		int currentCategoryIndex = categoryIndex[category] + phraseNo;

		switch (language) {

		case 0: // english

			phrase = englishPhrases[currentCategoryIndex];

			break;
		case 1: // german

			phrase = germanPhrases[currentCategoryIndex];

			break;
		case 2: // french

			phrase = frenchPhrases[currentCategoryIndex];
			break;

		case 3: // portuguese

			phrase = portuguesePhrases[currentCategoryIndex];

			break;
		case 4: // italian

			phrase = italianPhrases[currentCategoryIndex];

			break;
		case 5: // spanish

			phrase = spanishPhrases[currentCategoryIndex];

			break;

		}

		return phrase;
	}

	public byte readSetting(byte setting) throws Exception {
		settingsStore = RecordStore.openRecordStore("SurvivalDictionaryRS1",
				false);
		byte response = 0;
		settingsStore.getRecord(setting + 1, buffer, 0);

		response = buffer[0];
		closeSettingsStore();
		return response;
	}

	public void writeSetting(byte setting, byte value) throws Exception {
		settingsStore = RecordStore.openRecordStore("SurvivalDictionaryRS1",
				false);

		byte[] data = buffer;

		data[0] = value;
		settingsStore.setRecord(setting + 1, data, 0, 1);
		closeSettingsStore();
	}

	public void closeSettingsStore() {
		try {
			settingsStore.closeRecordStore();
		} catch (RecordStoreNotOpenException ex1) {
		} catch (RecordStoreException ex) {
		}
	}

	public void closePhraseBook() {
		try {

			phraseBookStore.closeRecordStore();

		} catch (RecordStoreNotOpenException ex1) {
		} catch (Exception ex) {
		}
	}

	public void createSettingsStore() throws Exception {

		// default values of the four one-byte settings records
		buffer[0] = 1;
		buffer[1] = 1;
		buffer[2] = 0;
		buffer[3] = 1;

		settingsStore = RecordStore.openRecordStore("SurvivalDictionaryRS1",
				true);

		i = 0;

		while (i < 4) {

			settingsStore.addRecord(buffer, i, 1);
			i++;
		}

		closeSettingsStore();
	}

	public void createPhraseBook() throws Exception {

		phraseBookStore = RecordStore.openRecordStore("SurvivalDictionaryRS2",
				true);

		closePhraseBook();

	}

	public void addSavedPhrase(String[] phrases) throws Exception {
		phraseBookStore = RecordStore.openRecordStore("SurvivalDictionaryRS2",
				false);
		if (phraseBookStore.getSizeAvailable() > 1024) {
			ByteArrayOutputStream baos = null;

			DataOutputStream interactionData = null;
			baos = new ByteArrayOutputStream();

			interactionData = new DataOutputStream(baos);
			interactionData.writeUTF(phrases[0]);
			interactionData.writeUTF(phrases[1]);
			interactionData.writeUTF(phrases[2]);
			interactionData.writeUTF(phrases[3]);
			interactionData.writeUTF(phrases[4]);
			interactionData.writeUTF(phrases[5]);
			byte[] phraseBuffer = baos.toByteArray();

			phraseBookStore.addRecord(phraseBuffer, 0, phraseBuffer.length);
			interactionData.close();
			baos.close();
			closePhraseBook();

		} else {
			throw new RecordStoreFullException("My Phrase Book Full");
		}

	}

	public int getSavedPhraseCount() {
		int phraseCount = 0;
		try {

			phraseBookStore = RecordStore.openRecordStore(
					"SurvivalDictionaryRS2", false);

			phraseCount = phraseBookStore.getNumRecords();

			closePhraseBook();

		} catch (Exception ex) {
		}
		return phraseCount;
	}
}
