/*
 * Serializable bean holding one named preference for an application: a key, a text value and a
 * boolean flag, plus a reflective dump for logging.
 */
package org.sn.hills7.domain;

import java.io.Serializable;
import java.lang.reflect.Field;

public class Preference implements Serializable {

	private static final long serialVersionUID = -697677912071488950L;

	String appName;

	String preferenceKey;

	String preference;

	boolean preferenceValue;

	/**
	 * Walks every declared field, statics included, so serialVersionUID is printed too, one
	 * name:value line each. A null field makes its toString() call throw and the empty catch drops
	 * that line, so with appName and preference unset only the serialVersionUID and
	 * preferenceValue:false lines appear.
	 */
	@Override
	public String toString() {

		StringBuffer stringBuff = new StringBuffer();
		Class<?> c = getClass();
		Field[] fields = c.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				stringBuff.append(field.getName() + ":"
						+ field.get(this).toString() + "\n");
			} catch (Exception e) {
			}
		}
		return stringBuff.toString();
	}

	public final boolean getPreferenceValue() {
		return preferenceValue;
	}

	public final void setPreferenceValue(boolean preferenceValue) {
		this.preferenceValue = preferenceValue;
	}

	public final String getAppName() {
		return appName;
	}

	public final void setAppName(String appName) {
		this.appName = appName;
	}

	public final String getPreferenceKey() {
		return preferenceKey;
	}

	public final void setPreferenceKey(String preferenceKey) {
		this.preferenceKey = preferenceKey;
	}

	public final String getPreference() {
		return preference;
	}

	public final void setPreference(String preference) {
		this.preference = preference;
	}
}
