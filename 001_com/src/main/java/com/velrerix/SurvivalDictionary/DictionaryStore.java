/*
 * Holds a phrase dictionary in seven languages in memory and keeps user entries and settings in
 * two MIDP record stores. loadLanguages reads 194 strings per language into parallel static arrays
 * and notes where each of twelve sections starts. The getters then copy slices for one language
 * index (0 English to 6 Russian) into reused buffers. Settings are four one-byte records in one
 * store. Entries are seven-string records in the other, addressed by position in a backward
 * enumeration that loadRecordIds maps to record ids. Every store method opens its store by name
 * and closes it again.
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

/**
 * The dataStore and settingsStore fields only hold the handle from the latest open; each method
 * reopens its store by name rather than relying on an earlier handle.
 */
class DictionaryStore {


    //RecordStore variables
    private RecordStore dataStore;
    private RecordStore settingsStore;

    /**
     * Word count of each of the ten categories; each start plus its count gives the next start,
     * e.g. 10 + 18 = 28 and 127 + 27 = 154, so the counts cover indices 10..153 exactly.
     */
    private static final byte[] recordCounts = new byte[]{18, 11, 15, 11, 11, 17, 12,
            15, 7, 27};

    /**
     * String indices where the twelve sections begin: the ten categories, then 154 for the numbers
     * list and 183 for the colours list. The values ascend and all lie below 194, so loadLanguages
     * meets them in this order.
     */
    private static final int[] categoryStarts = new int[]{10, 28, 39, 54, 65, 76, 93,
            105, 120, 127, 154, 183};

    /**
     * Static and filled by loadLanguages; after a full load it equals categoryStarts entry for
     * entry. The offset-based getters read it, so calling them before loading uses offsets of 0.
     */
    private static int[] categoryOffsets = new int[12];
    /**
     * Shared scratch space for settings: initSettings writes the four defaults into it, while
     * readSetting and writeSetting use only slot 0, overwriting the default that slot held.
     */
    private static final byte[] settingsBuffer = new byte[4];
    /**
     * Returned by getCategoryNames; one slot per category, matching the ten entries of
     * recordCounts.
     */
    private static final String[] headers = new String[10];
    /**
     * Returned by getCategoryStrings; sized 27 to hold the largest category, the last one with 27
     * words.
     */
    private static final String[] categoryWords = new String[27];

    //Language strings
    private static String[] englishStrings = new String[194];
    /**
     * All seven language arrays share one index layout: 0..9 category names, 10..153 the category
     * words, 154..182 the numbers and 183..193 the colours. They are static, so every instance
     * sees the strings loaded by any instance.
     */
    private static String[] germanStrings = new String[194];
    private static String[] spanishStrings = new String[194];
    private static String[] frenchStrings = new String[194];
    private static String[] italianStrings = new String[194];
    private static String[] portugueseStrings = new String[194];
    private static String[] russianStrings = new String[194];

    //RMS records
    private int[] recordIds = null;

    /**
     * Title slot plus 29 numbers, spanning 154..182 and ending right where the colours section
     * begins at 183.
     */
    private String[] listBuffer = new String[30];
    /**
     * Title slot plus 11 colours, spanning 183..193, the last index of the 194-string arrays.
     */
    private String[] sectionBuffer = new String[12];
    /**
     * Counts the sections found by loadLanguages and is also the write position in
     * categoryOffsets; only increments are shown, so it reaches 12 after one full load.
     */
    private byte sectionCount = 0;

    /**
     * A static field rather than a local, used as the loop index by the loading, copying, history
     * and settings-init loops; each of these overwrites it, so none may rely on its value from
     * another call.
     */
    private static int cursor = 0;

    /**
     * Initializing RecordStores
     *
     * @param dictionary SurvivalDictionary subobject
     */
    public DictionaryStore(SurvivalDictionary dictionary) throws Exception {
        // Opening with create set to true makes the settings store if it is absent, and an empty
        // store gets the defaults. Any other exception is swallowed, so construction goes on even
        // when the store can't be prepared.
        try {
            //checking dictionary settings record store
            this.settingsStore = RecordStore.openRecordStore("SurvivalDictionaryRS1", true);
            //if (empty)
            if (this.settingsStore.getNumRecords() == 0) {
                //write settings
                closeSettingsStore();
                // Closed first because initSettings opens the store again by name and closes it
                // itself.
                initSettings();
            } else {
                //close if not
                closeSettingsStore();
            }
        } catch (RecordStoreNotFoundException ex) {
            //create
            this.initSettings();
        } catch (Exception ex) {
            //on error
        }
        // Same check for the entry store; an empty one needs no content, since entries only appear
        // through addRecord.
        try {
            //checking dictionary history record store
            this.dataStore = RecordStore.openRecordStore("SurvivalDictionaryRS2", true);
            //if (empty)
            if (this.dataStore.getNumRecords() == 0) {
                //initialize data store
                this.closeDataStore();
                // initDataStore only reopens and closes the store, so it stays empty until
                // addRecord runs.
                this.initDataStore();
            } else {
                //close if not
                this.closeDataStore();
            }
        } catch (RecordStoreNotFoundException ex) {
            //create
            this.initDataStore();
        } catch (Exception ex) {
            //on error
        }
    }

    /**
     * Load language files
     */
    public void loadLanguages() {
        // All seven streams are read in lockstep, so each .lng resource must hold at least 194 UTF
        // strings in the same index layout. Any failure, such as a missing resource or a short
        // file, ends loading silently and leaves the remaining slots null.
        try {
            DataInputStream is;

            is = new DataInputStream(this.getClass().getResourceAsStream("/res/lang/content/en.lng"));
            DataInputStream is1 = new DataInputStream(this.getClass().getResourceAsStream("/res/lang/content/de.lng"));

            DataInputStream is10 = new DataInputStream(this.getClass().getResourceAsStream("/res/lang/content/fr.lng"));

            DataInputStream is11 = new DataInputStream(this.getClass().getResourceAsStream("/res/lang/content/pt.lng"));

            DataInputStream is12 = new DataInputStream(this.getClass().getResourceAsStream("/res/lang/content/it.lng"));

            DataInputStream is13 = new DataInputStream(this.getClass().getResourceAsStream("/res/lang/content/es.lng"));

            DataInputStream is14 = new DataInputStream(this.getClass().getResourceAsStream("/res/lang/content/ru.lng"));
            //String loading cycle
            cursor = 0;

            while (cursor < 194) {
                //each language is loaded into its own array of 194 strings

                englishStrings[cursor] = is.readUTF();

                germanStrings[cursor] = is1.readUTF();

                frenchStrings[cursor] = is10.readUTF();

                portugueseStrings[cursor] = is11.readUTF();

                italianStrings[cursor] = is12.readUTF();

                spanishStrings[cursor] = is13.readUTF();

                russianStrings[cursor] = is14.readUTF();

                // Since categoryStarts ascends, offsets are stored in index order: at cursor 10,
                // sectionCount is 0, so categoryOffsets[0] = 10; at cursor 28, sectionCount is 1,
                // so categoryOffsets[1] = 28.
                if (cursor == categoryStarts[0] || cursor == categoryStarts[1] || cursor == categoryStarts[2] || cursor == categoryStarts[3] || cursor == categoryStarts[4] || cursor == categoryStarts[5] || cursor == categoryStarts[6] || cursor == categoryStarts[7] || cursor == categoryStarts[8] || cursor == categoryStarts[9] || cursor == categoryStarts[10] || cursor == categoryStarts[11]) {
                    //remember the start index of the category

                    categoryOffsets[this.sectionCount] = cursor;
                    this.sectionCount++;
                }
                cursor++;
            }
            // Reached only after a full pass; an exception skips these closes.
            is.close();
            is1.close();
            is10.close();
            is11.close();
            is12.close();
            is13.close();
            is14.close();
        } catch (Exception ex) {
            //ignored
        }
    }

    /**
     * Loads the numbers list
     *
     * @param index language of the list
     * @return the title, then the numbers
     */
    public String[] getNumberStrings(byte index) {
        //section beginning
        int i = categoryOffsets[10];
        byte len = (byte) this.listBuffer.length;
        // Slot 0 takes string 26, which is also the second-to-last word of the first category span
        // (10..27). A language index outside 0..6 matches no case and returns the buffer
        // unchanged.
        switch (index) {
            case 0: {
                //English
                this.listBuffer[0] = this.englishStrings[26];

                // Copies indices 154..182 into slots 1..29; e.g. slot 1 gets string 154 and slot
                // 29 gets string 182.
                for (cursor = 1; cursor < len; cursor++) {
                    //copy the strings of the section

                    this.listBuffer[cursor] = this.englishStrings[i];

                    i++;
                }
                break;
            }
            case 1: {
                //German
                this.listBuffer[0] = this.germanStrings[26];
                for (cursor = 1; cursor < len; cursor++) {
                    this.listBuffer[cursor] = this.germanStrings[i];
                    i++;
                }
                break;
            }
            case 2: {
                //French
                this.listBuffer[0] = this.frenchStrings[26];
                for (cursor = 1; cursor < len; cursor++) {
                    this.listBuffer[cursor] = this.frenchStrings[i];
                    i++;
                }
                break;
            }
            case 3: {
                //Portuguese
                this.listBuffer[0] = this.portugueseStrings[26];
                for (cursor = 1; cursor < len; cursor++) {
                    this.listBuffer[cursor] = this.portugueseStrings[i];
                    i++;
                }
                break;
            }
            case 4: {
                //Italian
                this.listBuffer[0] = this.italianStrings[26];
                for (cursor = 1; cursor < len; cursor++) {
                    this.listBuffer[cursor] = this.italianStrings[i];
                    i++;
                }
                break;
            }
            case 5: {
                //Spanish
                this.listBuffer[0] = this.spanishStrings[26];
                for (cursor = 1; cursor < len; cursor++) {
                    this.listBuffer[cursor] = this.spanishStrings[i];
                    i++;
                }
                break;
            }
            case 6: {
                //Russian
                this.listBuffer[0] = this.russianStrings[26];
                for (cursor = 1; cursor < len; cursor++) {
                    this.listBuffer[cursor] = this.russianStrings[i];
                    i++;
                }
                break;
            }
        }
        // The same buffer is returned on every call, so a later call overwrites the contents an
        // earlier caller holds.
        return this.listBuffer;
    }

    /**
     * Loads the colours list
     *
     * @param index language of the list
     * @return the title, then the colours
     */
    public String[] getColourStrings(byte index) {

        //section beginning
        int i = categoryOffsets[11];
        byte len = (byte) this.sectionBuffer.length;
        // Slot 0 takes string 27, the last word of the first category span; other language indices
        // leave the buffer untouched.
        switch (index) {
            case 0: {
                //English
                this.sectionBuffer[0] = this.englishStrings[27];
                // Fills slots 1..11 with indices 183..193, so the copy ends exactly at the last
                // string.
                for (cursor = 1; cursor < len; cursor++) {
                    this.sectionBuffer[cursor] = this.englishStrings[i];
                    i++;
                }
                break;
            }
            case 1: {
                //German
                this.sectionBuffer[0] = this.germanStrings[27];
                for (cursor = 1; cursor < len; cursor++) {
                    this.sectionBuffer[cursor] = this.germanStrings[i];
                    i++;
                }
                break;
            }
            case 2: {
                //French
                this.sectionBuffer[0] = this.frenchStrings[27];
                for (cursor = 1; cursor < len; cursor++) {
                    this.sectionBuffer[cursor] = this.frenchStrings[i];
                    i++;
                }
                break;
            }
            case 3: {
                //Portuguese
                this.sectionBuffer[0] = this.portugueseStrings[27];
                for (cursor = 1; cursor < len; cursor++) {
                    this.sectionBuffer[cursor] = this.portugueseStrings[i];
                    i++;
                }
                break;
            }
            case 4: {
                //Italian
                this.sectionBuffer[0] = this.italianStrings[27];
                for (cursor = 1; cursor < len; cursor++) {
                    this.sectionBuffer[cursor] = this.italianStrings[i];
                    i++;
                }
                break;
            }
            case 5: {
                //Spanish
                this.sectionBuffer[0] = this.spanishStrings[27];
                for (cursor = 1; cursor < len; cursor++) {
                    this.sectionBuffer[cursor] = this.spanishStrings[i];
                    i++;
                }
                break;
            }
            case 6: {
                //Russian
                this.sectionBuffer[0] = this.russianStrings[27];
                for (cursor = 1; cursor < len; cursor++) {
                    this.sectionBuffer[cursor] = this.russianStrings[i];
                    i++;
                }
                break;
            }
        }
        // Shared buffer, overwritten by the next call.
        return this.sectionBuffer;
    }

    /**
     * Gets the category names
     *
     * @param index language of the names
     * @return String[] headers array
     */
    public String[] getCategoryNames(byte index) {
        // Copies indices 0..9, the strings before the first category start at 10; an unknown
        // language index returns headers as left by the previous call.
        switch (index) {
            case 0: {
                //English
                for (cursor = 0; cursor < 10; cursor++) {
                    headers[cursor] = this.englishStrings[cursor];
                }
                break;
            }
            case 1: {
                //German
                for (cursor = 0; cursor < 10; cursor++) {
                    headers[cursor] = this.germanStrings[cursor];
                }
                break;
            }
            case 2: {
                //French
                for (cursor = 0; cursor < 10; cursor++) {
                    headers[cursor] = this.frenchStrings[cursor];
                }
                break;
            }
            case 3: {
                //Portuguese
                for (cursor = 0; cursor < 10; cursor++) {
                    headers[cursor] = this.portugueseStrings[cursor];
                }
                break;
            }
            case 4: {
                //Italian
                for (cursor = 0; cursor < 10; cursor++) {
                    headers[cursor] = this.italianStrings[cursor];
                }
                break;
            }
            case 5: {
                //Spanish
                for (cursor = 0; cursor < 10; cursor++) {
                    headers[cursor] = this.spanishStrings[cursor];
                }
                break;
            }
            case 6: {
                //Russian
                for (cursor = 0; cursor < 10; cursor++) {
                    headers[cursor] = this.russianStrings[cursor];
                }
                break;
            }
        }
        return headers;
    }

    /**
     * Gets string of category word
     *
     * @param categoryIndex subclass
     * @param languageIndex language index
     * @return String[] category words array
     */
    public String[] getCategoryStrings(byte categoryIndex, byte languageIndex) {
        // Beginning of the current word
        int i = categoryOffsets[categoryIndex];
        // i starts at the category's offset and the loop copies recordCounts[categoryIndex]
        // strings; e.g. category 8 copies 7 words from 120..126 into slots 0..6. Slots past the
        // count keep words from an earlier call, so callers must stop at the category's length.
        // categoryIndex must be 0..9, as recordCounts has ten entries.
        switch (languageIndex) {
            case 0: {
                //English
                for (int k = 0; k < recordCounts[categoryIndex]; k++) {
                    categoryWords[k] = this.englishStrings[i];
                    i++;
                }
                break;
            }
            case 1: {
                //German
                for (int k = 0; k < recordCounts[categoryIndex]; k++) {
                    categoryWords[k] = this.germanStrings[i];
                    i++;
                }
                break;
            }
            case 2: {
                //French
                for (int k = 0; k < recordCounts[categoryIndex]; k++) {
                    categoryWords[k] = this.frenchStrings[i];
                    i++;
                }
                break;
            }
            case 3: {
                //Portuguese
                for (int k = 0; k < recordCounts[categoryIndex]; k++) {
                    categoryWords[k] = this.portugueseStrings[i];
                    i++;
                }
                break;
            }
            case 4: {
                //Italian
                for (int k = 0; k < recordCounts[categoryIndex]; k++) {
                    categoryWords[k] = this.italianStrings[i];
                    i++;
                }
                break;
            }
            case 5: {
                //Spanish
                for (int k = 0; k < recordCounts[categoryIndex]; k++) {
                    categoryWords[k] = this.spanishStrings[i];
                    i++;
                }
                break;
            }
            case 6: {
                //Russian
                for (int k = 0; k < recordCounts[categoryIndex]; k++) {
                    categoryWords[k] = this.russianStrings[i];
                    i++;
                }
                break;
            }
        }
        return categoryWords;
    }

    /**
     * Loads the stored entries in the given language
     *
     * @param subcategoryIndex
     * @param languageId       language index
     * @return one string per record, null if there are no records
     */
    public String[] loadHistory(byte subcategoryIndex, byte languageId) throws Exception {
        // Throws instead of creating the store when it is missing, since create is false.
        this.dataStore = RecordStore.openRecordStore("SurvivalDictionaryRS2", false);

        int recordCount = this.dataStore.getNumRecords();
        RecordEnumeration re = null;
        String[] record = null;


        // One slot per record; filled in enumeration order below.
        String[] records = new String[this.dataStore.getNumRecords()];

        int i = 0;
        int m = 0;

        // An empty store gives null, not an empty array, and is closed before returning.
        if (recordCount == 0) {
            this.closeDataStore();
            return null;
        } else {
            // Enumerates all records with no filter or comparator and walks them with the
            // previous-element methods, the same way loadRecordIds does, so position i here
            // matches recordIds[i].
            re = this.dataStore.enumerateRecords(null, null, true);
            re.reset();

            // Slot k of a record is treated as language k, so reading languageId + 1 strings stops
            // at the wanted one; e.g. languageId 2 reads slots 0, 1 and 2, each overwriting
            // records[i], leaving slot 2.
            cursor = languageId + 1;
            while (re.hasPreviousElement()) {
                //iterate backwards over the records
                int next = re.previousRecordId();
                byte[] dataBuffer = this.dataStore.getRecord(next);

                ByteArrayInputStream bais = new ByteArrayInputStream(dataBuffer);
                DataInputStream dis = new DataInputStream(bais);

                //read up to the requested language; only that string is kept
                for (int k = 0; k < cursor; k++) {
                    records[i] = dis.readUTF();
                }
                i++;
            }
            // Releases the enumeration, which was created to stay updated against the store.
            re.destroy();
            this.closeDataStore();
            return records;
        }
    }

    /**
     * Loads recorded ids from RMS
     *
     * @return array of record ids in backward enumeration order
     */
    public int[] loadRecordIds() {
        int id = 0;

        try {
            // Any exception is swallowed; recordIds may then be an earlier array or partly filled
            // with zeros. The store is closed in finally either way.
            this.dataStore = RecordStore.openRecordStore("SurvivalDictionaryRS2", false);

            this.recordIds = new int[this.dataStore.getNumRecords()];

            RecordEnumeration re = this.dataStore.enumerateRecords(null, null, true);
            re.reset();

            int i = 0;

            // Backward walk giving the position-to-id order that loadHistory shows and that
            // updateRecord, deleteRecord and loadRecord take as their index.
            while (re.hasPreviousElement()) {

                id = re.previousRecordId();

                this.recordIds[i] = id;
                i++;
            }
            re.destroy();
        } catch (Exception ex) {
        } finally {
            this.closeDataStore();
        }
        // Returns the shared field, which the next call replaces.
        return this.recordIds;
    }


    /**
     * Updates a record from rms
     *
     * @param record array string
     * @param index  index of index in this array
     */
    public void updateRecord(String[] record, byte index) throws Exception {
        DataInputStream dis = null;

        // loadRecordIds opens and closes the store itself, so it runs before the store is reopened
        // for the write.
        this.loadRecordIds();

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        baos.reset();

        this.dataStore = RecordStore.openRecordStore("SurvivalDictionaryRS2", false);

        //rewrite our new version
        dos.writeUTF(record[0]);
        // record must hold at least seven non-null strings; writeUTF throws on null and the write
        // is abandoned.
        dos.writeUTF(record[1]);
        dos.writeUTF(record[2]);
        dos.writeUTF(record[3]);
        dos.writeUTF(record[4]);
        dos.writeUTF(record[5]);
        dos.writeUTF(record[6]);

        byte[] data = baos.toByteArray();
        // index is a position from the backward enumeration, translated here to a record id; being
        // a byte it can address positions 0..127 only. setRecord replaces the whole record with
        // the new seven strings.
        this.dataStore.setRecord(this.recordIds[index], data, 0, data.length);
        this.closeDataStore();
    }

    /**
     * Deletes a record from the list data
     *
     * @param index record index
     */
    public void deleteRecord(byte index) {

        // Ids are refreshed first so the position maps to the current record; an out-of-range
        // position throws inside the try and is swallowed, deleting nothing.
        this.loadRecordIds();

        try {

            this.dataStore = RecordStore.openRecordStore("SurvivalDictionaryRS2", false);

            this.dataStore.deleteRecord(this.recordIds[index]);

        } catch (Exception ex) {

        } finally {
            this.closeDataStore();
        }
    }

    /**
     * Deletes all records of the data store
     */
    public void deleteAllRecords() {

        this.loadRecordIds();

        try {

            this.dataStore = RecordStore.openRecordStore("SurvivalDictionaryRS2", false);

            // A failure on one id ends the loop, leaving the later records in place, and is
            // swallowed.
            for (int i = 0; i < this.recordIds.length; i++) {
                this.dataStore.deleteRecord(this.recordIds[i]);
            }

        } catch (Exception ex) {

        } finally {
            this.closeDataStore();
        }
    }

    /**
     * loads the record at the given position from RMS
     *
     * @param id position of the record
     * @return restored record array
     */
    public String[] loadRecord(int id) throws Exception {
        // Throws if the store is missing, since create is false.
        this.dataStore = RecordStore.openRecordStore("SurvivalDictionaryRS2", false);

        String[] record = new String[7];

        DataInputStream dis = null;
        int recordCount = this.dataStore.getNumRecords();

        // An empty store yields null, as in loadHistory.
        if (recordCount == 0) {
            this.closeDataStore();
            return null;
        } else {
            // loadRecordIds opens the already open store again and closes it once; MIDP returns
            // the same handle and keeps it open until it has been closed as often as opened, so
            // getRecord below still works.
            this.loadRecordIds();
            byte[] dataBuffer = this.dataStore.getRecord(this.recordIds[id]);

            ByteArrayInputStream bais = new ByteArrayInputStream(dataBuffer);

            dis = new DataInputStream(bais);

            // Reads all seven UTF strings in the order addRecord wrote them; id is a position, not
            // a record id.
            for (int i = 0; i < 7; i++) {

                String data = dis.readUTF();

                record[i] = data;
            }
            this.closeDataStore();
        }
        return record;
    }

    /**
     * Gets the string from the text container
     *
     * @param categoryIndex subclass index
     * @param languageId
     * @param wordIndex     word index in the selected subclass
     * @return Selected string
     */
    public String getString(byte categoryIndex, byte languageId, byte wordIndex) {
        // offset the whole topic
        int i = categoryOffsets[categoryIndex];
        // add to offset of the current word
        i += wordIndex;
        String word = null;
        // The index is the category offset plus wordIndex, e.g. category 1, word 3 gives 28 + 3 =
        // 31. wordIndex is not checked against recordCounts, so it must stay below the category's
        // word count to land inside that category. A language index outside 0..6 returns null.
        switch (languageId) {
            case 0: {
                //English
                word = this.englishStrings[i];
                break;
            }
            case 1: {
                //German
                word = this.germanStrings[i];
                break;
            }
            case 2: {
                //French
                word = this.frenchStrings[i];
                break;
            }
            case 3: {
                //Portuguese
                word = this.portugueseStrings[i];
                break;
            }
            case 4: {
                //Italian
                word = this.italianStrings[i];
                break;
            }
            case 5: {
                //Spanish
                word = this.spanishStrings[i];
                break;
            }
            case 6: {
                //Russian
                word = this.russianStrings[i];
                break;
            }
        }
        return word;
    }

    /**
     * Reading setting from RMS on the basis of index
     *
     * @param in setting array index
     * @return the stored setting value
     */
    public byte readSetting(byte in) throws Exception {
        // initSettings created the settings records in order in a fresh store, where record ids
        // start at 1, so setting n is record id n + 1.
        this.settingsStore = RecordStore.openRecordStore("SurvivalDictionaryRS1", false);
        // Copies the one-byte record into settingsBuffer at offset 0; only slot 0 is read back.
        this.settingsStore.getRecord(in + 1, settingsBuffer, 0);
        byte val = settingsBuffer[0];
        this.closeSettingsStore();
        return val;
    }

    /**
     * Write setting to RMS
     *
     * @param in  setting array index
     * @param val Input value
     * @throws Exception
     */
    public void writeSetting(byte in, byte val) throws Exception {
        this.settingsStore = RecordStore.openRecordStore("SurvivalDictionaryRS1", false);
        settingsBuffer[0] = val;
        // Replaces record in + 1 with the single byte val, keeping the one-byte record length set
        // by initSettings.
        this.settingsStore.setRecord(in + 1, settingsBuffer, 0, 1);
        this.closeSettingsStore();
    }

    /**
     * Close Settings Record Store
     */
    public void closeSettingsStore() {
        // Closing an already closed store raises RecordStoreNotOpenException, which is swallowed
        // along with any other RMS error.
        try {
            this.settingsStore.closeRecordStore();
        } catch (RecordStoreNotOpenException ex) {
            //Handled off
        } catch (RecordStoreException ex) {
            //Handled off
        }
    }

    /**
     * Close Data Record Store
     */
    public void closeDataStore() {
        // Same handling as closeSettingsStore, for the entry store.
        try {
            this.dataStore.closeRecordStore();
        } catch (RecordStoreNotOpenException ex) {
            //Handled off
        } catch (RecordStoreException ex) {
            //Handled off
        }
    }

    /**
     * Initialize Settings Record Store with one single-byte record per setting
     */
    public void initSettings() throws Exception {
        // Default values for settings 0..3 are 1, 1, 0 and 1; each becomes its own one-byte
        // record.
        settingsBuffer[0] = 1;
        settingsBuffer[1] = 1;
        settingsBuffer[2] = 0;
        settingsBuffer[3] = 1;
        // Opens without create, so the store must already exist, as the constructor's
        // create-enabled open provides.
        this.settingsStore = RecordStore.openRecordStore("SurvivalDictionaryRS1", false);
        for (cursor = 0; cursor < 4; cursor++) {
            // Adds one byte from offset cursor, so records 1..4 receive 1, 1, 0 and 1 in that
            // order.
            this.settingsStore.addRecord(settingsBuffer, cursor, 1);
        }
        this.closeSettingsStore();
    }

    /**
     * Initialize Data Record Store
     */
    public void initDataStore() throws Exception {
        // Only opens and closes; no records are written, so the entry store starts empty.
        this.dataStore = RecordStore.openRecordStore("SurvivalDictionaryRS2", false);
        this.closeDataStore();
    }

    /**
     * Adds a new row of source data
     *
     * @param record array a records for writing to RMS
     */

    public void addRecord(String[] record) throws Exception {

        // Throws if the store is missing, since create is false.
        this.dataStore = RecordStore.openRecordStore("SurvivalDictionaryRS2", false);

        DataInputStream dis = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        // The seven strings are written as slots 0..6, the order loadRecord reads them back and
        // the slot index loadHistory picks by language.
        dos.writeUTF(record[0]);
        dos.writeUTF(record[1]);
        dos.writeUTF(record[2]);
        dos.writeUTF(record[3]);
        dos.writeUTF(record[4]);
        dos.writeUTF(record[5]);
        dos.writeUTF(record[6]);

        byte[] data = baos.toByteArray();
        // The new record gets the next record id; the position-based methods reach it only through
        // loadRecordIds.
        this.dataStore.addRecord(data, 0, data.length);

        dos.close();
        baos.close();
        this.closeDataStore();
    }

    /**
     * @return Count of records in Data Record Store
     */
    public int getRecordCount() {
        int count = 0;
        try {
            // Any failure, including a missing store, leaves count at 0.
            this.dataStore = RecordStore.openRecordStore("SurvivalDictionaryRS2", false);
            count = this.dataStore.getNumRecords();
            this.closeDataStore();
        } catch (Exception ex) {

        } finally {
            // A return inside finally discards any pending exception, so this method never throws
            // and reports 0 on failure.
            return count;
        }
    }
}
