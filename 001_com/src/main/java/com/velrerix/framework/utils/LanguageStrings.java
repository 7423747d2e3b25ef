package com.velrerix.framework.utils;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * 
 * Handles application text strings: retrieval and extraction.
 *
 */
public class LanguageStrings 
{
	/*keeps track of the number of strings in the file*/
	public static int stringCount = 53;
	
	/*contains the static arrays of application text strings*/
	public static String[] strings = new String[stringCount];
		
        private static LanguageStrings instance;
	

        /**
         * @return A LanguageStrings instance. New instance will be generated in the first
         * call of this method. 
         */
        public static synchronized LanguageStrings getInstance() {
            if (instance == null) {
                instance = new LanguageStrings();            
            }
            return instance;
        }

	/** 
	 * Creates the LanguageStrings object and retrieves texts from the resource.
	 */
	public LanguageStrings()
	{ 
            // Every new instance reloads the shared static array.
            loadStrings();
	}
	
	/**
	 * Loads text strings from the resource based on the locale property
	 * 
	 * @return count the number of strings successfully read, negated on failure
	 */
	public int loadStrings()
	{
            InputStream   is         = null;
            DataInputStream stream = null;
            String          record = null;
            String str = null;
            StringBuffer buffer = new StringBuffer();
            int count = 0;
            try {
                str = System.getProperty("microedition.locale");
                if (str != null) {
                    // For example, locale "en-US" gives "/res/lang/application/en-us.lng".
                    str = str.toLowerCase();
                } else {
                    str = "en";
                }
                
                buffer.append("/res/lang/application/")
                        .append(str).append(".lng");
                is = getClass().getResourceAsStream(buffer.toString());
                // If en.lng is also absent, the first readUTF throws and 0 is returned.
                if (is == null) {
                    is = getClass().getResourceAsStream(
                            "/res/lang/application/en.lng");
                }

                stream = new DataInputStream(is);
                // stringCount must not exceed the array length fixed at class load. Each entry is
                // a two-byte length followed by modified UTF-8.
                for (count = 0; count < stringCount; count++) {
                    strings[count] = stream.readUTF();
                }
        } catch (Exception ex) {
            // Returns minus the number of strings read before the failure, for example -10 after
            // strings 0 to 9. A failure on the first read returns 0. Unread slots keep their
            // earlier values.
            return (count * (-1));
        }
        finally
        {
            if(stream!=null)
            {
                try
                {
                    stream.close();
                }
                catch(Exception ex)
                {
                }
            }
        }
                
	return count;
	}
	
	/**
	 * Retrieves a string from the array by index
	 * 
	 * @param keyID - index to the string array
	 * @return string - String object for that index
	 */
	public static String getString(int keyID)
	{
		// keyID must be in 0..stringCount-1. Slots hold null until loaded.
		return strings[keyID];
	}
}
