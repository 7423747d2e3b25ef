/*
 * Loads six parallel language tables of 194 strings each from bundled resources, slices them into
 * fixed sections for menus, word lists and lookups, and keeps two MIDP record stores: one with
 * four one-byte settings and one with user entries of six UTF strings each. The constructor must
 * run first, because it makes sure both stores exist and fills the static string tables and
 * section starts that every load and getString call indexes into. Each record-store method that
 * reads or writes opens the store by name, acts, and closes it again. List positions passed in are
 * mapped to record IDs through loadRecordIds' backwards walk of the enumeration. loadSection,
 * loadMenuLabels, loadNumberStrings and loadColourStrings hand back shared buffers that later
 * calls overwrite.
 */
package com.velrerix.SurvivalDictionary;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

class DictionaryStorage {
    private SurvivalDictionary midlet;
    private RecordStore settingsStore;
    private RecordStore dictionaryStore;
    
    /**
     * Number of strings in each of sections 0 to 9. Section i spans sectionOffsets[i] to
     * sectionOffsets[i] + sectionLengths[i] - 1, and each section ends where the next begins, e.g.
     * 10 + 18 = 28. Sections 10 and 11 have no entry here; how much of them is read comes from the
     * lengths of lookupWords and definitions.
     */
    private static final byte[]  sectionLengths = {18, 11, 15, 11, 11, 17, 12, 15,
        7, 27};
    /**
     * Table indexes where the twelve sections begin; indexes 0 to 9, before the first section, are
     * the menu labels. The constructor copies each value into sectionStarts when its load loop
     * reaches that index.
     */
    private static final int[] sectionOffsets = {10, 28, 39, 54, 65, 76, 93, 105,
        120, 127, 154, 183};
    
    /**
     * Filled in order by the constructor; a slot stays 0 if loading stops before its offset is
     * reached.
     */
    private static int[] sectionStarts = new int[12];
    
    /**
     * Holds the four default setting bytes in createSettingsStore, then serves as the one-byte
     * transfer buffer for readSetting and writeSetting.
     */
    private static final byte[] settingsBuffer = new byte[4];

    private static byte settingValue = 0;
    
    private static int counter = 0;
    
    /**
     * Shared result of loadMenuLabels; callers receive this same array on every call.
     */
    private static final String[] menuLabels = new String[10];
    
    /**
     * Shared result of loadSection, sized for the largest section (27 strings); slots past the end
     * of a shorter section keep earlier contents.
     */
    private static final String[] wordBuffer = new String[27];
            
    /**
     * All six tables are indexed alike, so one index names the same entry in each language; in
     * every switch below, codes 0 to 5 select English, German, French, Portuguese, Italian and
     * Spanish.
     */
    private static String[] englishStrings = new String[194];
    private static String[] germanStrings = new String[194];
    private static String[] spanishStrings = new String[194];
    private static String[] frenchStrings = new String[194];
    private static String[] italianStrings = new String[194];
    private static String[] portugueseStrings = new String[194];
    
    /**
     * Record IDs in list order, rebuilt by loadRecordIds before any access by list position.
     */
    private int[] recordIds = null;
    private String currentValue = null;
    /**
     * Result buffer of loadNumberStrings: slot 0 is a heading and slots 1 to 29 come from section
     * 10.
     */
    private String[] lookupWords = new String[30];
    /**
     * Result buffer of loadColourStrings: slot 0 is a heading and slots 1 to 11 come from section
     * 11.
     */
    private String[] definitions = new String[12];
    /**
     * Counts section starts found while loading and is also the next free slot in sectionStarts.
     */
    private byte sectionCount = 0;
    /**
     * Static loop counter shared by the constructor and most load methods; loadSection and
     * getString shadow it with a local.
     */
    private static int index;

    /**
     * A missing record store is created here, while any other record-store error propagates out of
     * the constructor.
     */
    public DictionaryStorage(SurvivalDictionary midlet) throws Exception {
        this.midlet = midlet;        
        // open up the settings record store
        try {
            // Opening with create set to false throws RecordStoreNotFoundException on first run,
            // which triggers creation of the default settings.
            settingsStore = RecordStore.openRecordStore("SurvivalDictionaryRS1", false);
        }
        catch (RecordStoreNotFoundException nofe) {
            createSettingsStore();
        }
        
        try {
            dictionaryStore = RecordStore.openRecordStore("SurvivalDictionaryRS2", false);
            
            // check for corruption
            boolean isEmpty = dictionaryStore.getNumRecords() == 0;
            boolean sizeGreater = dictionaryStore.getSize() > 100;
            // A store with no records but more than 100 bytes is treated as damaged and rebuilt
            // empty; both flags are evaluated because & does not short-circuit.
            if (isEmpty & sizeGreater) {
                // The store is closed first because deleteRecordStore refuses to delete a store
                // that is still open.
                dictionaryStore.closeRecordStore();
                RecordStore.deleteRecordStore("SurvivalDictionaryRS2");
                createDictionaryStore();
            }
        }
        catch (RecordStoreNotFoundException nofe) {
            createDictionaryStore();
        }

        // open up the dictionary data stream
        DataInputStream englishDataStream = new DataInputStream(this.getClass()
        .getResourceAsStream("/res/lang/application/en.lng"));
        // Each resource holds 194 UTF strings in the same order, which the loop below reads in
        // lockstep.
        DataInputStream germanDataStream = new DataInputStream(this.getClass()
        .getResourceAsStream("/res/lang/application/de.lng"));
        DataInputStream frenchDataStream = new DataInputStream(this.getClass()
        .getResourceAsStream("/res/lang/application/fr.lng"));
        DataInputStream portugueseDataStream = new DataInputStream(this.getClass()
        .getResourceAsStream("/res/lang/application/pt.lng"));
        DataInputStream italianDataStream = new DataInputStream(this.getClass()
        .getResourceAsStream("/res/lang/application/it.lng"));
        DataInputStream spanishDataStream = new DataInputStream(this.getClass()
        .getResourceAsStream("/res/lang/application/es.lng"));

        // load all the strings into their respective buffers
        try {
            // Entry index is read from all six files before moving on, so a read failure in any
            // one file ends loading for all of them; the catch below swallows it and the later
            // entries stay null.
            for (index = 0; index < 194; index++) {
                englishStrings[index] = englishDataStream.readUTF();
                germanStrings[index] = germanDataStream.readUTF();
                frenchStrings[index] = frenchDataStream.readUTF();
                portugueseStrings[index] = portugueseDataStream.readUTF();
                italianStrings[index] = italianDataStream.readUTF();
                spanishStrings[index] = spanishDataStream.readUTF();
                
                // determine what section we are in
                if (index == sectionOffsets[0] ||
                index == sectionOffsets[1] || index == sectionOffsets[2] ||
                index == sectionOffsets[3] || index == sectionOffsets[4] ||
                index == sectionOffsets[5] || index == sectionOffsets[6] ||
                index == sectionOffsets[7] || index == sectionOffsets[8] ||
                index == sectionOffsets[9] || index == sectionOffsets[10] ||
                index == sectionOffsets[11]) {
                    // sectionOffsets is ascending and every value is below 194, so a full load
                    // makes sectionStarts equal to sectionOffsets and leaves sectionCount at 12.
                    sectionStarts[sectionCount] = index;
                    sectionCount++;
                }
            }
        }
        catch (Exception e) { }
    }

    /**
     * Fills lookupWords with the heading at table index 26, followed by the 29 strings of section
     * 10; after a full load these are indexes 154 to 182, ending just before section 11 at 183. A
     * language code outside 0 to 5 returns the buffer unchanged.
     */
    public String[] loadNumberStrings(byte language) throws Exception {
    	int tempOffset = sectionStarts[10];

    	// The loop bound comes from the buffer size, so resizing lookupWords changes how many
    	// strings are taken.
    	byte length = (byte) lookupWords.length;

    	switch (language) {
            case 0:
                lookupWords[0] = englishStrings[26];

                for (index = 1; index < length; index++)
                    lookupWords[index] = englishStrings[tempOffset++];
                break;
            case 1:
                lookupWords[0] = germanStrings[26];

                for (index = 1; index < length; index++)
                    lookupWords[index] = germanStrings[tempOffset++];
                break;
            case 2:
                lookupWords[0] = frenchStrings[26];

                for (index = 1; index < length; index++)
                    lookupWords[index] = frenchStrings[tempOffset++];
                break;
            case 3:
                lookupWords[0] = portugueseStrings[26];

                for (index = 1; index < length; index++)
                    lookupWords[index] = portugueseStrings[tempOffset++];
                break;
            case 4:
                lookupWords[0] = italianStrings[26];

                for (index = 1; index < length; index++)
                    lookupWords[index] = italianStrings[tempOffset++];
                break;
            case 5:
                lookupWords[0] = spanishStrings[26];

                for (index = 1; index < length; index++)
                    lookupWords[index] = spanishStrings[tempOffset++];
                break;
    	}
    	return lookupWords;
    }

    /**
     * Same scheme as loadNumberStrings: the heading at index 27, then the 11 strings of section
     * 11, i.e. indexes 183 to 193, the last table entry. A longer definitions array would run past
     * 193 and throw ArrayIndexOutOfBoundsException.
     */
    public String[] loadColourStrings(byte language) throws Exception {
    	int tempOffset = sectionStarts[11];

    	byte length = (byte) definitions.length;

    	switch (language) {
            case 0:
                definitions[0] = englishStrings[27];

                for (index = 1; index < length; index++)
                    definitions[index] = englishStrings[tempOffset++];
                break;
            case 1:
                definitions[0] = germanStrings[27];

                for (index = 1; index < length; index++)
                    definitions[index] = germanStrings[tempOffset++];
                break;
            case 2:
                definitions[0] = frenchStrings[27];

                for (index = 1; index < length; index++)
                    definitions[index] = frenchStrings[tempOffset++];
                break;
            case 3:
                definitions[0] = portugueseStrings[27];

                for (index = 1; index < length; index++)
                    definitions[index] = portugueseStrings[tempOffset++];
                break;
            case 4:
                definitions[0] = italianStrings[27];

                for (index = 1; index < length; index++)
                    definitions[index] = italianStrings[tempOffset++];
                break;
            case 5:
                definitions[0] = spanishStrings[27];

                for (index = 1; index < length; index++)
                    definitions[index] = spanishStrings[tempOffset++];
                break;
    	}
    	return definitions;
    }

    /**
     * Copies the first ten table entries, which come before section 0 at index 10, into the shared
     * menuLabels array.
     */
    public String[] loadMenuLabels(byte language) throws Exception {
        switch (language) {
            case 0:
                for (index = 0; index < 10; index++) {
                    menuLabels[index] = englishStrings[index];// 0 - 9
                }
                break;
            case 1:
                for (index = 0; index < 10; index++) {
                    menuLabels[index] = germanStrings[index];// 0 - 9
                }
                break;
            case 2:
                for (index = 0; index < 10; index++) {
                    menuLabels[index] = frenchStrings[index];// 0 - 9
                }
                break;
            case 3:
                for (index = 0; index < 10; index++) {
                    menuLabels[index] = portugueseStrings[index];// 0 - 9
                }
                break;
            case 4:
                for (index = 0; index < 10; index++) {
                    menuLabels[index] = italianStrings[index];// 0 - 9
                }
                break;
            case 5:
                for (index = 0; index < 10; index++) {
                    menuLabels[index] = spanishStrings[index];// 0 - 9
                }
                break;
        }
        return menuLabels;
    }
    
    /**
     * Copies sectionLengths[section] strings, starting at the section's start, into wordBuffer.
     * Only sections 0 to 9 have a length, so section 10 or 11 throws
     * ArrayIndexOutOfBoundsException. Example: section 1 copies indexes 28 to 38 into slots 0 to
     * 10.
     */
    public String[] loadSection(byte section, byte language) throws Exception {
        // get the offset position for the specified section
        int index = sectionStarts[section];
        switch (language) {
            case 0:
                for (int i = 0; i < sectionLengths[section]; i++) {
                    wordBuffer[i] = englishStrings[index++];
                }
                break;
            case 1:
                for (int i = 0; i < sectionLengths[section]; i++) {
                    wordBuffer[i] = germanStrings[index++];
                }
                break;
            case 2:
                for (int i = 0; i < sectionLengths[section]; i++) {
                    wordBuffer[i] = frenchStrings[index++];
                }
                break;
            case 3:
                for (int i = 0; i < sectionLengths[section]; i++) {
                    wordBuffer[i] = portugueseStrings[index++];
                }
                break;
            case 4:
                for (int i = 0; i < sectionLengths[section]; i++) {
                    wordBuffer[i] = italianStrings[index++];
                }
                break;
            case 5:
                for (int i = 0; i < sectionLengths[section]; i++) {
                    wordBuffer[i] = spanishStrings[index++];
                }
                break;
        }
        System.gc();
        return wordBuffer;
    }
    
    /**
     * Returns one string per stored record, in the order of a backwards walk of the enumeration;
     * loadRecordIds walks it the same way to map a position back to a record ID for readRecord,
     * updateRecord and deleteRecord.
     */
    public String[] loadHistory(byte language, byte elementTotal) throws Exception {
        // open up the dictionary storage
        dictionaryStore = RecordStore.openRecordStore("SurvivalDictionaryRS2", false);
        Object temp = null;
        int recordId = 0;
        int recordNumber = 0;
        int recordCount = dictionaryStore.getNumRecords();
        // The array is sized before the empty check; with no records the method returns null
        // rather than an empty array.
        String[] word = new String[dictionaryStore.getNumRecords()];

        // if record store is empty, just return
        if (recordCount == 0) return null;

        // enumerate through the record store
        RecordEnumeration enumeration = dictionaryStore.enumerateRecords(null, null, true);
        // After reset, previousRecordId runs from the end of the enumeration's order toward its
        // start.
        enumeration.reset();

        // number of strings to read from each record
        index = elementTotal + 1;

        // loop through the records and add them to the array
        while (enumeration.hasPreviousElement()) {
            // word has one slot per record counted by getNumRecords, and recordNumber advances
            // once per enumerated record.
            recordId = enumeration.previousRecordId();
            temp = dictionaryStore.getRecord(recordId);
            ByteArrayInputStream bas = new ByteArrayInputStream((byte[]) temp);
            DataInputStream ds = new DataInputStream(bas);
            // Every read stores into the same slot, so the slot ends up holding the string at
            // position elementTotal; e.g. elementTotal 2 reads three strings and keeps data[2].
            for (int i = 0; i < index; i++) {
                word[recordNumber] = ds.readUTF();
            }
            recordNumber++;
        }
        System.gc();
        // clean-up
        enumeration.destroy();
        closeDictionaryStore();
        return word;
    }

    /**
     * Opens the store, collects every ID in the same backwards order loadHistory uses, and closes
     * the store. On an error the returned array may be the previous one, null before any success,
     * or only partly filled.
     */
    public int[] loadRecordIds() {
        int recordIndex = 0;
        int id = 0;

        try {
            dictionaryStore = RecordStore.openRecordStore("SurvivalDictionaryRS2", false);
            recordIds = new int[dictionaryStore.getNumRecords()];

            RecordEnumeration enumeration = dictionaryStore.enumerateRecords(null, null, true);
            enumeration.reset();

            recordIndex = 0;
            while (enumeration.hasPreviousElement()) {
                id = enumeration.previousRecordId();
                recordIds[recordIndex++] = id;
            }
            enumeration.destroy();
        }
        catch (Exception e) { }

        closeDictionaryStore();

        return recordIds;
    }

    /**
     * Overwrites the record at list position selectedIndex with six new UTF strings, laid out as
     * appendRecord writes them. loadRecordIds runs first and closes its own handle before this
     * method opens the store again. Any error, such as a position out of range or fewer than six
     * data entries, is swallowed and the record is left unchanged.
     */
    public void updateRecord(String[] data, byte selectedIndex) {
        // declare variables
        Object temp = null;
        loadRecordIds();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream outputStream = new DataOutputStream(baos);
        baos.reset();        
        
        try {
            // open up the dictionary storage
            dictionaryStore = RecordStore.openRecordStore("SurvivalDictionaryRS2", false);

            // write data to bytearraystream
            outputStream.writeUTF(data[0]);
            outputStream.writeUTF(data[1]);
            outputStream.writeUTF(data[2]);
            outputStream.writeUTF(data[3]);
            outputStream.writeUTF(data[4]);
            outputStream.writeUTF(data[5]);

            // replace the selected record in the dictionary storage
            temp = baos.toByteArray();
            dictionaryStore.setRecord(recordIds[selectedIndex], (byte[]) temp, 0, ((byte[]) temp).length);
        }
        catch (Exception e) { }
        closeDictionaryStore();
    }
    
    /**
     * Refreshes recordIds, then deletes the record at list position selectedIndex; errors are
     * swallowed.
     */
    public void deleteRecord(byte selectedIndex) {
        loadRecordIds();
        
        try {
            // open up the dictionary storage
            dictionaryStore = RecordStore.openRecordStore("SurvivalDictionaryRS2", false);

            dictionaryStore.deleteRecord(recordIds[selectedIndex]);
        }
        catch (Exception e) { }
        
        closeDictionaryStore();
    }

    /**
     * Returns the six strings of the record at list position index, or null for an empty store.
     */
    public String[] readRecord(int index) throws Exception {
        // open up the dictionary storage
        dictionaryStore = RecordStore.openRecordStore("SurvivalDictionaryRS2", false);
        int recordCount = dictionaryStore.getNumRecords();
        String[] temp = new String[6];
        Object recordData;

        // if recordstore is empty, just return
        if (recordCount == 0) return null;
        // loadRecordIds opens and closes the same store while it is already open here; RecordStore
        // counts opens, so that close leaves this handle usable for getRecord.
        loadRecordIds();

         // get data from record
        recordData = dictionaryStore.getRecord(recordIds[index]);
        ByteArrayInputStream bas = new ByteArrayInputStream((byte[]) recordData);
        DataInputStream ds = new DataInputStream(bas);

        // get data from stream
        for (int i = 0; i < 6; i++) {
            temp[i] = ds.readUTF();
        }
        closeDictionaryStore();
        System.gc();
        return temp;
    }

    /**
     * Looks up entry id of a section directly: the table index is sectionStarts[section] + id,
     * e.g. section 2 with id 4 gives 39 + 4 = 43. id is not checked against the section length, so
     * a larger id reads into the next section.
     */
    public String getString(byte section, byte language, byte id) throws Exception {
        int index = sectionStarts[section] + id;
        switch (language) {
            case 0:
                currentValue = englishStrings[index];
                break;
            case 1:
                currentValue = germanStrings[index];
                break;
            case 2:
                currentValue = frenchStrings[index];
                break;
            case 3:
                currentValue = portugueseStrings[index];
                break;
            case 4:
                currentValue = italianStrings[index];
                break;
            case 5:
                currentValue = spanishStrings[index];
                break;
        }
        System.gc();
        return currentValue;
    }

    /**
     * Setting n lives in record n + 1, because RMS numbers the first record 1 and
     * createSettingsStore adds the four settings in order; the record's single byte is copied into
     * settingsBuffer[0].
     */
    public byte readSetting(byte element) throws Exception {
        // open up the settings record store
        settingsStore = RecordStore.openRecordStore("SurvivalDictionaryRS1", false);
        settingsStore.getRecord(element + 1, settingsBuffer, 0);
        settingValue = settingsBuffer[0];
        // clean-up
        closeSettingsStore();
        return settingValue;
    }

    /**
     * Overwrites record element + 1 with the single byte value.
     */
    public void writeSetting(byte element, byte value) throws Exception {
        settingsStore = RecordStore.openRecordStore("SurvivalDictionaryRS1", false);
        settingsBuffer[0] = value;
        settingsStore.setRecord(element + 1, settingsBuffer, 0, 1);
        // clean-up
        closeSettingsStore();
    }

    /**
     * Close errors, including a store that is already closed, are ignored, so this can run after
     * operations that failed.
     */
    public void closeSettingsStore() {
        try {
            settingsStore.closeRecordStore();
        }
        catch (RecordStoreNotOpenException nofe) { }
        catch (RecordStoreException rse) { }
    }

    public void closeDictionaryStore() {
        try {
            dictionaryStore.closeRecordStore();
        }
        catch (RecordStoreNotOpenException nofe) { }
        catch (RecordStoreException rse) { }
    }

    /**
     * Creates the settings store and adds four one-byte records taken from settingsBuffer offsets
     * 0 to 3, so settings 0 to 3 start as 0, 0, 0 and 1.
     */
    public void createSettingsStore() throws Exception {
        // set default values
        settingsBuffer[0] = 0;
        settingsBuffer[1] = 0;
        settingsBuffer[2] = 0;
        settingsBuffer[3] = 1;

        // create a new settings storage
        settingsStore = RecordStore.openRecordStore("SurvivalDictionaryRS1", true);

        for (index = 0; index < 4; index++) {
            settingsStore.addRecord(settingsBuffer, index, 1);
        }

        // clean-up
        closeSettingsStore();
    }

    /**
     * Creating the store and closing it right away leaves an empty store that later calls open
     * with create set to false.
     */
    public void createDictionaryStore() throws Exception {
        // create a new dictionary store
        dictionaryStore = RecordStore.openRecordStore("SurvivalDictionaryRS2", true);

        // clean-up
        closeDictionaryStore();
    }

    /**
     * Appends one record holding data[0] to data[5] as UTF strings. data needs at least six
     * non-null entries, since writeUTF throws NullPointerException on null.
     */
    public void appendRecord(String[] data) throws Exception {
        // open up the dictionary storage
        dictionaryStore = RecordStore.openRecordStore("SurvivalDictionaryRS2", false);
        Object temp = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream outputStream = new DataOutputStream(baos);

        // write data to bytearraystream
        outputStream.writeUTF(data[0]);
        outputStream.writeUTF(data[1]);
        outputStream.writeUTF(data[2]);
        outputStream.writeUTF(data[3]);
        outputStream.writeUTF(data[4]);
        outputStream.writeUTF(data[5]);

        // add the new record to the dictionary storage
        temp = baos.toByteArray();
        dictionaryStore.addRecord((byte[]) temp, 0, ((byte[]) temp).length);

        // clean-up
        outputStream.close();
        baos.close();
        closeDictionaryStore();
        System.gc();
    }

    /**
     * Opens the store, counts its records and closes it; throws if the store does not exist.
     */
    public int getRecordCount() throws Exception {
        // open up the dictionary storage
        dictionaryStore = RecordStore.openRecordStore("SurvivalDictionaryRS2", false);
        
        int count = dictionaryStore.getNumRecords();
        
        closeDictionaryStore();
        
        return count;
    }
}
