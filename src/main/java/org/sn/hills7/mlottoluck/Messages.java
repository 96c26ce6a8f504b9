/*
 * Looks up display strings by key in a resource bundle loaded once when the class initializes,
 * returning a visible marker instead of throwing when a key is missing.
 */
package org.sn.hills7.mlottoluck;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "org.sn.hills7.mlottoluck.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		String string = "";
		try {
			string = RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// The marker names the absent key, so the gap shows up in the displayed text.
			string = "! Cannot FInd Key:" + key + "!";
		} 
		return string;
	}
}
