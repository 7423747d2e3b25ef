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

/**
 * Loads the phrases of the 6 language files (en.lng, de.lng, fr.lng, ru.lng,
 * it.lng, es.lng) from /res/content into arrays of 194 strings each, and
 * manages the two record stores: SurvivalDictionaryRS1 holds the setting
 * flags, SurvivalDictionaryRS2 holds the records of My Phrase Book.
 */

class PhraseStore {
	/*
	 * Record store SurvivalDictionaryRS1 with the setting flags.
	 */
	private RecordStore rsManager;

	/*
	 * Record store SurvivalDictionaryRS2 with the saved phrases.
	 */
	private RecordStore rsManager2;

	/*
	 * Number of phrases of each category.
	 */
	private static final byte[] phrases = { 18, 11, 15, 11, 11, 17, 12, 15, 7,
			27 };

	/*
	 * Indices at which the categories start in the language files.
	 */
	private static final int[] phraseLen = { 10, 28, 39, 54, 65, 76, 93, 105,
			120, 127, 154, 183 };

	/**
	 * Holds the start index of each category. loadLanguages fills it in phraseLen order, so after
	 * a full load categoryHandler[k] equals phraseLen[k] (category 10 starts at 154, category 11
	 * at 183). Entries stay 0 if the load stops early.
	 */
	private static int[] categoryHandler = new int[12];

	/**
	 * Shared one-byte transfer buffer for the settings records. initSettingsStore also uses its
	 * four bytes as the initial flag values.
	 */
	private static final byte[] flagFetcher = new byte[4];

	/*
	 * Six arrays holding the phrases of each language.
	 */
	private static String[] instances = new String[194];

	private static String[] instances2 = new String[194];

	private static String[] instances3 = new String[194];

	private static String[] instances4 = new String[194];

	private static String[] instances5 = new String[194];

	private static String[] instances6 = new String[194];

	/**
	 * Loop counter shared by loadLanguages, the string getters and initSettingsStore, so two of
	 * them must not run at the same time.
	 */
	private static int index;

	// Number of retries while reading the saved phrases
	private static int retryCount = 0;

	/*
	 * recordIds holds the record IDs of the saved phrases, selectedRecord is
	 * the record written by updateSavedPhrase.
	 */
	public int[] recordIds;

	public int selectedRecord = -1;

	/*
	 * Opens both record stores and creates each one that doesn't exist yet.
	 * 
	 * @param game the main class object
	 */
	public PhraseStore(SurvivalDictionary game) throws Exception {
		try {
			// Opening with false throws RecordStoreNotFoundException when the store is missing,
			// which is how a first run is detected. The store is closed again because every method
			// reopens it itself.
			rsManager = RecordStore.openRecordStore("SurvivalDictionaryRS1",
					false);
			closeSettingsStore();

		} catch (RecordStoreNotFoundException ex) {
			/*
			 * Will create this record store, if it i.e SurvivalDictionaryRS1
			 * doesn't exist.
			 */
			initSettingsStore();
		}

		try {
			rsManager2 = RecordStore.openRecordStore("SurvivalDictionaryRS2",
					false);
			closeBookStore();
		} catch (RecordStoreNotFoundException ex) {
			/*
			 * Will create this record store, if it i.e SurvivalDictionaryRS2
			 * doesn't exist.
			 */

			initBookStore();
		}

	}

	/**
	 * Reads the 194 strings of every language file with readUTF and records
	 * the index at which each category starts.
	 */
	public void loadLanguages() {

		byte j = 0;

		DataInputStream enlng;

		DataInputStream delng;

		DataInputStream felng;

		DataInputStream rulng;

		DataInputStream itlng;

		DataInputStream eslng;

		try {
			enlng = new DataInputStream(getClass().getResourceAsStream(
					"/res/content/en.lng"));

			delng = new DataInputStream(getClass().getResourceAsStream(
					"/res/content/de.lng"));

			felng = new DataInputStream(getClass().getResourceAsStream(
					"/res/content/fr.lng"));

			rulng = new DataInputStream(getClass().getResourceAsStream(
					"/res/content/ru.lng"));

			itlng = new DataInputStream(getClass().getResourceAsStream(
					"/res/content/it.lng"));

			eslng = new DataInputStream(getClass().getResourceAsStream(
					"/res/content/es.lng"));

			// All six files are read in step, 194 strings each. A file with fewer strings throws,
			// and the catch below ends the load with the arrays filled only up to that index.
			for (index = 0; index < 194; index++) {

				instances[index] = enlng.readUTF();

				instances2[index] = delng.readUTF();

				instances3[index] = felng.readUTF();

				instances4[index] = rulng.readUTF();

				instances5[index] = itlng.readUTF();

				instances6[index] = eslng.readUTF();

				// phraseLen is ascending, so j advances in phraseLen order. Each category k spans
				// phrases[k] strings from phraseLen[k], for example 10 + 18 = 28 for the next
				// start.
				if (index == phraseLen[0] || index == phraseLen[1]
						|| index == phraseLen[2] || index == phraseLen[3]
						|| index == phraseLen[4] || index == phraseLen[5]
						|| index == phraseLen[6] || index == phraseLen[7]
						|| index == phraseLen[8] || index == phraseLen[9]
						|| index == phraseLen[10] || index == phraseLen[11]) {

					categoryHandler[j++] = index;
				}

			}

			enlng.close();

			delng.close();

			felng.close();

			rulng.close();

			itlng.close();

			eslng.close();

		} catch (Exception ex) {

			return;
		}
	}

	/**
	 * Returns the title string 26 followed by 29 strings from the start of
	 * category 10, in the given language.
	 */
	public String[] getNumberStrings(byte language)
    {
    	
        // Reads 29 strings from 154 up to 182, stopping just before category 11 at 183. The title
        // at index 26 goes in slot 0.
        int first = categoryHandler[10];
        String[] cats = new String[30];
        byte len = (byte)cats.length;
        // Language codes run en, de, fr, it, es, ru, so 3 maps to instances5 and 5 to instances4,
        // unlike the field order. An unknown code returns an array of nulls.
        switch (language) {
					case 0:
						cats[0] = instances[39 - 13];  
						for (index = 1; index < len; index++)
							cats[index] = instances[first++];

						break;

					case 1:
						cats[0] = instances2[39 - 13];
						for (index = 1; index < len; index++)
							cats[index] = instances2[first++];

						break;

					case 2:
						cats[0] = instances3[39 - 13];						
						for (index = 1; index < len; index++)
							cats[index] = instances3[first++];

						break;

					case 3:
						cats[0] = instances5[39 - 13];
						for (index = 1; index < len; index++)
							cats[index] = instances5[first++];

						break;

					case 4:
						cats[0] = instances6[39 - 13];
						for (index = 1; index < len; index++)
							cats[index] = instances6[first++];

						break;

					case 5:
						cats[0] = instances4[39 - 13];
						for (index = 1; index < len; index++)
							cats[index] = instances4[first++];

						break;

        }
        return cats;
    }

	/**
	 * Returns the title string 27 followed by the 11 strings of category 11,
	 * in the given language.
	 */
	public String[] getColourStrings(byte language) {

		String[] relax;
		// Reads 11 strings from 183 up to 193, the last strings of the 194.
		int first = categoryHandler[11];
		byte len;
		relax = new String[12];
		len = (byte) relax.length;
		switch (language) {

		case 0:
			relax[0] = instances[27]; // English
			for (index = 1; index < len; index++) {

				relax[index] = instances[first++];
			}

			break;

		case 1:
			relax[0] = instances2[27]; // German
			for (index = 1; index < len; index++)
				relax[index] = instances2[first++];
			break;

		case 2:
			relax[0] = instances3[27]; // French
			for (index = 1; index < len; index++)
				relax[index] = instances3[first++];

			break;

		case 3:
			relax[0] = instances5[27]; // Italian
			for (index = 1; index < len; index++)
				relax[index] = instances5[first++];

			break;

		case 4:
			relax[0] = instances6[27]; // Spanish
			for (index = 1; index < len; index++)
				relax[index] = instances6[first++];

			break;

		case 5:
			relax[0] = instances4[27]; // Russian
			for (index = 1; index < len; index++)
				relax[index] = instances4[first++];

			break;

		}

		return relax;
	}

	/**
	 * Returns the first 10 strings of the given language.
	 */
	public String[] getMenuItems(byte language) {

		String[] helpMenu;
		helpMenu = new String[10];

		// Strings 0 to 9 come before the first category start at index 10.
		switch (language) {

		case 0:
			for (index = 0; index < 10; index++)
				helpMenu[index] = instances[index]; // English
			break;

		case 1:
			for (index = 0; index < 10; index++)
				helpMenu[index] = instances2[index]; // German
			break;

		case 2:
			for (index = 0; index < 10; index++)
				helpMenu[index] = instances3[index]; // French
			break;

		case 3:
			for (index = 0; index < 10; index++)
				helpMenu[index] = instances5[index]; // Italian
			break;

		case 4:
			for (index = 0; index < 10; index++)
				helpMenu[index] = instances6[index]; // Spanish
			break;

		case 5:
			for (index = 0; index < 10; index++)
				helpMenu[index] = instances4[index]; // Russian
			break;

		}

		return helpMenu;
	}

	/**
	 * Returns the phrases of category index1 in language index0.
	 */
	public String[] getCategoryPhrases(byte index1, byte index0) {

		// Sized for the largest category, 27 phrases in category 9. Slots beyond phrases[index1]
		// stay null. phrases has 10 entries, so index1 must be 0 to 9.
		String[] tmpS = new String[27];

		int tmp = categoryHandler[index1];

		switch (index0) {

		case 0:
			for (int i = 0; i < phrases[index1]; i++) {

				tmpS[i] = instances[tmp];
				tmp++;
			}
			break;

		case 1:
			for (int i = 0; i < phrases[index1]; i++) {

				tmpS[i] = instances2[tmp];
				tmp++;
			}
			break;

		case 2:
			for (int i = 0; i < phrases[index1]; i++) {

				tmpS[i] = instances3[tmp];
				tmp++;
			}
			break;

		case 3:
			for (int i = 0; i < phrases[index1]; i++) {
				tmpS[i] = instances5[tmp];
				tmp++;
			}
			break;

		case 4:
			for (int i = 0; i < phrases[index1]; i++) {
				tmpS[i] = instances6[tmp];
				tmp++;
			}
			break;

		case 5:
			for (int i = 0; i < phrases[index1]; i++) {
				tmpS[i] = instances4[tmp];
				tmp++;
			}
			break;

		}
		return tmpS;
	}

	public String[] loadSavedPhrases(byte index1, byte index2) throws Exception {

		int num = 0;

		rsManager2 = RecordStore.openRecordStore("SurvivalDictionaryRS2", false);

		int size = rsManager2.getNumRecords();

		RecordEnumeration re = null;

		// recordIds maps a list position to a record ID. getSavedPhrase and deleteSavedPhrase take
		// positions from the most recent call here.
		String[] values = new String[rsManager2.getNumRecords()];

		recordIds = new int[rsManager2.getNumRecords()];

		// Callers must handle null for an empty book.
		if (size == 0) {
			// No records saved
			closeBookStore();
			return null;

		}

		else {
			// No filter, no comparator, kept updated. The record order is whatever the enumeration
			// yields.
			re = rsManager2.enumerateRecords(null, null, true);
		}

		while (re.hasNextElement()) {

			int currentRecord = re.nextRecordId();

			recordIds[num] = currentRecord;

			/*
			 * Available record ID's starts from 1 so we can use a zero value as
			 * an illegal id.
			 */
			if (currentRecord != 0) {

				byte[] b = rsManager2.getRecord(currentRecord);

				ByteArrayInputStream bais = new ByteArrayInputStream(b);

				DataInputStream dis = new DataInputStream(bais);

				int count = 0;

				// Keeps the string at position index2 of the record
				while (count <= index2) {

					// Each pass overwrites the value, so after index2 + 1 reads the string at
					// position index2 remains.
					values[num] = dis.readUTF();

					count += 1;

				}

				// An empty field is shown as currentStrings[39].
				if (values[num].equals("")) {

					values[num] = SurvivalDictionary.currentStrings[39];
				}

				num = num + 1;
			}

			else {

				// retryCount is static and only resetRetryCount clears it, so the limit of 5
				// counts across calls.
				retryCount = retryCount + 1;
				if (retryCount > 5)
					throw new Exception("Exception in retrieving phrases in My Phrase Book");
				closeBookStore();

				loadSavedPhrases(index1, index2);
			}
		}

		re.destroy();
		closeBookStore();

		return values;
	}

	public void resetRetryCount() {
		retryCount = 0;
	}

	public String[] getSavedPhrase(int index1) throws Exception {

		rsManager2 = RecordStore.openRecordStore("SurvivalDictionaryRS2", false);

		String[] valuess = null;

		valuess = new String[6];

		int size = rsManager2.getNumRecords();

		int count = 0;

		if (size == 0) {
			// No records saved
			closeBookStore();
			return null;
		}

		// index1 is a position in recordIds. The record must hold six UTF strings in the order
		// addSavedPhrase writes them.
		byte[] b = rsManager2.getRecord(recordIds[index1]);

		ByteArrayInputStream bais = new ByteArrayInputStream(b);

		DataInputStream dis = new DataInputStream(bais);

		while (count < valuess.length) {
			valuess[count] = dis.readUTF();
			count++;

		}

		closeBookStore();

		for (int h = 0; h < valuess.length; h++) {
		}

		return valuess;

	}

	/*
	 * Writes the six strings to the record selectedRecord through a
	 * DataOutputStream on top of a ByteArrayOutputStream.
	 */
	public void updateSavedPhrase(String[] unitsValues, int record) throws Exception {

		ByteArrayOutputStream baos = null;

		DataOutputStream dos = null;

		baos = new ByteArrayOutputStream();

		dos = new DataOutputStream(baos);

		baos.reset();

		try {

			rsManager2 = RecordStore.openRecordStore("SurvivalDictionaryRS2",
					false);

			// Refuses to write when 1024 bytes or less remain. The finally block still closes the
			// store.
			if (rsManager2.getSizeAvailable() <= 1024) {
				throw new RecordStoreFullException("My Phrase Book Full");
			}

			// Changes are not saved in the RecordStore until setRecord is
			// called

			dos.writeUTF(unitsValues[0]);

			dos.writeUTF(unitsValues[1]);

			dos.writeUTF(unitsValues[2]);

			dos.writeUTF(unitsValues[3]);

			dos.writeUTF(unitsValues[4]);

			dos.writeUTF(unitsValues[5]);

			byte[] b = baos.toByteArray();

			rsManager2.setRecord(selectedRecord, b, 0, b.length);
		}

		finally {
			closeBookStore();
		}
	}

	public void deleteSavedPhrase(int index)  {
		try {
			
			rsManager2 = RecordStore.openRecordStore("SurvivalDictionaryRS2",false);
			
			// Errors are swallowed. recordIds keeps the deleted ID, so positions are only valid
			// again after loadSavedPhrases.
			rsManager2.deleteRecord(recordIds[index]);
			
			
		} catch (Exception ex) {
			return;
		} finally {
			closeBookStore();
		}
	}

	public void deleteAllSavedPhrases()  {
		try {
			rsManager2 = RecordStore.openRecordStore("SurvivalDictionaryRS2",
					false);
		
			// The first failing delete ends the loop, leaving the remaining records in place.
			for(int i=0;i<recordIds.length;i++){
				
				rsManager2.deleteRecord(recordIds[i]);
			}
		} catch (Exception ex) {
			return;
		} finally {
			closeBookStore();
		}
		
	}

	
	/**
	 * Returns phrase phraseNum of category index in language lang.
	 */
	public String getPhrase(byte index, byte lang, byte phraseNum) {
		// For example, category 2 phrase 3 gives 39 + 3 = 42. An unknown lang returns null.
		int phraseIndex = categoryHandler[index] + phraseNum;
		String v = null;
		switch (lang) {
		case 0:
			v = instances[phraseIndex];
			break;
		case 1:
			v = instances2[phraseIndex];
			break;
		case 2:
			v = instances3[phraseIndex];
			break;
		case 3:
			v = instances5[phraseIndex];
			break;
		case 4:
			v = instances6[phraseIndex];
			break;
		case 5:
			v = instances4[phraseIndex];
			break;

		}
		return v;
	}

	/*
	 * Method : readFlag Description : reads the first byte of record
	 * flagIndex + 1 of the settings store.
	 */
	public byte readFlag(byte flagIndex) throws Exception {

		rsManager = RecordStore.openRecordStore("SurvivalDictionaryRS1", false);

		// Record IDs start at 1, so flag k is record k + 1. getRecord copies the whole one-byte
		// record into flagFetcher at offset 0.
		rsManager.getRecord(flagIndex + 1, flagFetcher, 0);

		byte flag = flagFetcher[0];

		closeSettingsStore();

		return flag;
	}

	/**
	 * Method : writeFlag Description : stores the flag value through
	 * flagFetcher[0] as record flagIndex + 1 of the settings store.
	 */
	public void writeFlag(byte flagIndex, byte flag) throws Exception {

		rsManager = RecordStore.openRecordStore("SurvivalDictionaryRS1", false);

		flagFetcher[0] = flag;

		// Only one byte is written, so each settings record stays one byte long.
		rsManager.setRecord(flagIndex + 1, flagFetcher, 0, 1);

		closeSettingsStore();

	}

	public void closeSettingsStore() {
		try {

			rsManager.closeRecordStore();

		} catch (RecordStoreNotOpenException ex) {

		} catch (RecordStoreException ex) {

		}
	}

	public void closeBookStore() {
		try {

			rsManager2.closeRecordStore();

		} catch (RecordStoreNotOpenException ex) {

		} catch (Exception ex) {

		}
	}

	/*
	 * Creates the settings store with four one-byte records, the last one set
	 * to 1.
	 */
	public void initSettingsStore() throws Exception {

		flagFetcher[0] = 0;

		flagFetcher[1] = 0;

		flagFetcher[2] = 0;

		flagFetcher[3] = 1;

		rsManager = RecordStore.openRecordStore("SurvivalDictionaryRS1", true);

		for (index = 0; index < 4; index++) {

			// addRecord takes byte index of flagFetcher as the data. A new store numbers these
			// records 1 to 4, so flags 0 to 2 start at 0 and flag 3 at 1.
			rsManager.addRecord(flagFetcher, index, 1);
		}

		closeSettingsStore();
	}

	public void initBookStore() throws Exception {

		rsManager2 = RecordStore.openRecordStore("SurvivalDictionaryRS2", true);

		closeBookStore();
	}


	public void addSavedPhrase(String[] unitsValues) throws Exception {

	    rsManager2 = RecordStore.openRecordStore("SurvivalDictionaryRS2", false);

	    // With no finally block here, the store is closed before throwing.
	    if (rsManager2.getSizeAvailable() <= 1024) {
	    	closeBookStore();
	    	throw new RecordStoreFullException("My Phrase Book Full");
	    }

		ByteArrayOutputStream baos = null;
		
		DataOutputStream dos = null;

		baos = new ByteArrayOutputStream();

		dos = new DataOutputStream(baos);
		
		dos.writeUTF(unitsValues[0]);

		dos.writeUTF(unitsValues[1]);

		dos.writeUTF(unitsValues[2]);

		dos.writeUTF(unitsValues[3]);

		dos.writeUTF(unitsValues[4]);

		dos.writeUTF(unitsValues[5]);

		byte[] b = baos.toByteArray();

	    rsManager2.addRecord(b, 0, b.length);
	    
	    dos.close();
	    
	    baos.close();

		closeBookStore();
	}

	public int getSavedPhraseCount() {

		int number = 0;

		try {
			rsManager2 = RecordStore.openRecordStore("SurvivalDictionaryRS2",false);
			
		    number = rsManager2.getNumRecords();
			
			closeBookStore();

			return number;

		} catch (Exception ex) {

			// Returns 0 when the store cannot be opened.
			return number;
		}
	}
}
