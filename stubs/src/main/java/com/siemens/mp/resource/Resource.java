/*
 * Stand-in for the Siemens phone API class com.siemens.mp.resource.Resource.
 * A Siemens phone answers with the character of one of its built-in centre-key icons; this gives
 * each icon id its own character in the Unicode private use area, which no font here draws.
 */
package com.siemens.mp.resource;

public class Resource {

	public static char getCenterKeyIcon(int id) {
		return (char) (0xE000 + id);
	}
}
