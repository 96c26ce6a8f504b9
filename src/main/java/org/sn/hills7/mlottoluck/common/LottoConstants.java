/*
 * App-wide static state: the user info, the dialog that Alerts.showAlert showed last, and a
 * TreeMap of states sorted by key.
 */
package org.sn.hills7.mlottoluck.common;

import android.app.AlertDialog;

import java.util.TreeMap;

public class LottoConstants {
	public static UserInfo userInfo = new UserInfo();
	public static AlertDialog HILLS7_ALERT;
	public static TreeMap<String, String> STATES_LIST;
}
