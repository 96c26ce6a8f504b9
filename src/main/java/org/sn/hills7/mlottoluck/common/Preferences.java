/*
 * Keeps user preferences as string values in a key-sorted map keyed by PreferenceType names, with
 * typed getters and setters for five known keys. The int setters turn values into strings and
 * store them through put, and the int getters read them back through LottoCommons.numeric. Each
 * int getter passes a second argument equal to the default that the constructor seeds. A new
 * instance therefore starts with DURATION 2, VELOCITY_OF_THE_BALL 60, DEFAULT_STATE "New Jersey"
 * and SAVE_NUMBERS 20.
 */
package org.sn.hills7.mlottoluck.common;

import java.util.SortedMap;
import java.util.TreeMap;

import org.sn.hills7.mlottoluck.type.PreferenceType;

public class Preferences {
	SortedMap<String, String> preferences = new TreeMap<String, String>();

	public final String getDEFAULT_EMAIL() {
		return preferences.get(PreferenceType.DEFAULT_EMAIL.name());
	}


	public void put(PreferenceType key, String value) {
		this.put(key.name(), value);
	}
	
	/**
	 * Remove then put leaves exactly one entry for the key, holding the new value.
	 */
	public void put(String key, String value) {
		preferences.remove(key);
		preferences.put(key, value);
	}

	public final void setDEFAULT_EMAIL(String dEFAULT_EMAIL) {
		this.put(PreferenceType.DEFAULT_EMAIL, dEFAULT_EMAIL);
	}

	public final String getDEFAULT_STATE() {
		return preferences.get(PreferenceType.DEFAULT_STATE.name());
	}

	public final void setDEFAULT_STATE(String dEFAULT_STATE) {
		this.put(PreferenceType.DEFAULT_STATE, dEFAULT_STATE);
	}

	public final int getDURATION() {
		return LottoCommons.numeric(preferences.get(PreferenceType.DURATION.name()),2);
	}

	public final void setDURATION(int dURATION) {
		this.put(PreferenceType.DURATION, dURATION+"");
	}

	public final int getVELOCITY_OF_THE_BALL() {
		return LottoCommons.numeric(preferences.get(PreferenceType.VELOCITY_OF_THE_BALL.name()),60);
	}

	public final void setVELOCITY_OF_THE_BALL(int vELOCITY_OF_THE_BALL) {
		this.put(PreferenceType.VELOCITY_OF_THE_BALL, vELOCITY_OF_THE_BALL+"");
	}

	public final int getSAVE_NUMBERS() {
		return LottoCommons.numeric(preferences.get(PreferenceType.SAVE_NUMBERS.name()),20);
	}

	public final void setSAVE_NUMBERS(int sAVE_NUMBERS) {
		this.put(PreferenceType.SAVE_NUMBERS, sAVE_NUMBERS+"");
	}

	/**
	 * Returns the live map rather than a copy, so changes a caller makes show up in this object.
	 */
	public final SortedMap<String, String> getPreferences() {
		return preferences;
	}

	/**
	 * Replaces the whole map, so the constructor defaults are gone unless the new map holds them.
	 */
	public final void setPreferences(SortedMap<String, String> preferences) {
		this.preferences = preferences;
	}

	/**
	 * DEFAULT_EMAIL is not seeded here, so getDEFAULT_EMAIL returns null until it is set.
	 */
	public Preferences() {
		preferences = new TreeMap<String, String>();
		this.setDURATION(2);
		this.setVELOCITY_OF_THE_BALL(60);
		this.setDEFAULT_STATE("New Jersey");
		this.setSAVE_NUMBERS(20);
	}
}
