package com.velrerix.framework.utils;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Static class to get application strings from a language file
 */

public class TextResources {
	
/**
 * Created on first getInstance; the constructor loads the strings.
 */
private static TextResources instance = null;

// Set up a String table
	public static int stringCount = 51;
	/**
	 * Sized from stringCount when the class loads; changing stringCount later does not resize it.
	 */
	public static String[] strings = new String[stringCount];
	
	public TextResources(){
		loadStrings();
	}
	/** 
	 * Return this class singleton instance 
	 */
	public static synchronized TextResources getInstance() {
		// Synchronized so concurrent first calls create and load only one instance.
		if(instance==null) 
			instance = new TextResources();
		return instance;
	}       
	
	/**
	 * Prepares this object by reading the desired language
	 * file and loading it to memory.
	 * @return - Number of strings loaded (always positive).
	 * If a problem occurs, the number is negative and
	 * multiplied by -1 (number of strings loaded).
	 * When no locale is set or its file is missing, "en-US" (English) is used.
	 */
	public int loadStrings(){
		String locale;
		DataInputStream sreader= null;
		InputStream in = null;
		StringBuffer path = new StringBuffer();
		int i = 0;
		try{
			locale =  System.getProperty("microedition.locale");
			if (locale == null){
				locale = "en-US";
			}
			// The file name is the locale as reported, e.g. "/res/application/en-US.lng".
			path.append("/res/application/").append(locale).append(".lng");
			// Get the required stream; try default if not found
			in = getClass().getResourceAsStream(path.toString());
			// If en-US.lng is missing too, in stays null and the first readUTF throws, so 0 is
			// returned.
			if(in==null){
				in = getClass().getResourceAsStream("/res/application/en-US.lng");
			}
			
			sreader = new DataInputStream(in);
			
			for(i=0;i<stringCount;i++){
				strings[i] = sreader.readUTF();
			}
			return i;
			
		}catch(Exception e){
			// i strings were read before the failure, e.g. a break on the 11th string returns -10.
			// Slots from i onward keep their earlier values, null on a first load.
			return (-1*i);
		}finally{
			// Closing the DataInputStream also closes in.
			if(sreader!=null){
				try{
					sreader.close();
				}catch(Exception e){
					
				}
			}
		}
	}
	
	/** Returns the string stored at the given index.
	 * If that string was not loaded, <code>null</code> is returned.
	 */
	public static String get(int desiredString){
		// No bounds check: an index outside 0-50 throws.
		return strings[desiredString];
	}

}
