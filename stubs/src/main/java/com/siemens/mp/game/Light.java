/*
 * Stand-in for the Siemens phone API class com.siemens.mp.game.Light (the display backlight).
 * MicroEmulator has no backlight to switch, so both calls leave the screen as it is.
 */
package com.siemens.mp.game;

public class Light {

	public static void setLightOn() {
	}

	public static void setLightOff() {
	}
}
