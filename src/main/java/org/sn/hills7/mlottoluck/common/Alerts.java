/*
 * Builds and shows the app's Hills7Alert dialogs. A plain message becomes a one-row table holding
 * a padded TextView, which messageTable makes, and then goes through createCustomAlert. showAlert
 * displays the result and records it in LottoConstants.HILLS7_ALERT. The feature-locked methods
 * share one upgrade text that differs only in the feature name. showWinNumsUnavailable chooses its
 * text and its buy flag from LottoCommons.isTrial.
 */
package org.sn.hills7.mlottoluck.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.sn.hills7.mlottoluck.R;
import org.sn.hills7.mlottoluck.type.IconType;
import org.sn.hills7.mlottoluck.type.TitleSize;

public class Alerts {

	private static View[][] messageTable(Activity activity, String message) {
		TextView text = new TextView(activity);
		text.setText(message);
		text.setTextAppearance(activity, R.style.hdrTextStyleVerySmall);
		// The padding is 5% of what LottoCommons.getDPI returns, truncated to an int; a value of
		// 240 gives 12 pixels on every side.
		int pad = (int) (LottoCommons.getDPI(activity) * 0.05);
		text.setPadding(pad, pad, pad, pad);
		// A single row, with the message in the first cell and null in the second.
		return new View[][] { { text, null } };
	}

	public static Hills7Alert createCustomAlert(Activity activity, View[][] table, String title, IconType icon,
			String header, String footer, boolean isBuy) {
		// Only this overload replaces a null table with an empty-message table. The other two pass
		// the table on as given, null included.
		return new Hills7Alert(activity, title, icon, header, footer,
				table == null ? messageTable(activity, "") : table, isBuy);
	}

	public static Hills7Alert createCustomAlert(Activity activity, View[][] table, String title, IconType icon,
			String header, String footer, boolean isBuy, boolean checkMe) {
		return new Hills7Alert(activity, title, icon, header, footer, table, isBuy, checkMe);
	}

	public static Hills7Alert createCustomAlert(Activity activity, View[][] table, String title, IconType icon,
			String header, String footer, boolean isBuy, TitleSize titleSize) {
		return new Hills7Alert(activity, title, icon, header, footer, table, isBuy, titleSize);
	}

	// shows the dialog and keeps it, so that LottoActivity.onPause can dismiss it
	public static void showAlert(AlertDialog alert, Activity activity) {
		// A finishing activity gets no dialog, and HILLS7_ALERT keeps whatever dialog it held
		// before.
		if (activity.isFinishing())
			return;
		alert.show();
		// Each call overwrites the stored dialog, so only the most recently shown one is kept.
		LottoConstants.HILLS7_ALERT = alert;
	}

	public static void showHills7Alert(Activity activity, String message, String title, IconType icon, String header) {
		showAlert(createCustomAlert(activity, messageTable(activity, message), title, icon, header, null, false), activity);
	}

	private static void showProOnly(Activity activity, String feature) {
		// isBuy is true here, whereas showHills7Alert always passes false.
		showAlert(createCustomAlert(activity, messageTable(activity, feature
				+ " is available in mLottoLuck PRO only.\n\nUpgrade to mLottoLuck PRO to use it."),
				"mLottoLuck PRO", IconType.INFO_ICON, null, null, true), activity);
	}

	public static void showPICKMEUnavailable(Activity activity) {
		showProOnly(activity, "Pick Me!");
	}

	public static void showCHECKMEUnavailable(Activity activity) {
		showProOnly(activity, "Check Me!");
	}

	public static void showRegisterUnavailable(Activity activity) {
		showProOnly(activity, "Registration");
	}

	public static void showStatsUnavailable(Activity activity) {
		showProOnly(activity, "Statistics");
	}

	public static void showStrategyUnavailable(Activity activity) {
		showProOnly(activity, "Strategies");
	}

	// LITE lists the last 6 draws, PRO the last 51 (WinningNumbers)
	public static void showWinNumsUnavailable(Activity activity) {
		// When the app is in trial mode, the message adds the upgrade offer and isBuy is true.
		// Otherwise the full count is stated and isBuy is false.
		boolean isTrial = LottoCommons.isTrial(activity);
		String message = "Winning numbers of the Mega Millions and Powerball draws of the last "
				+ (isTrial ? "6 draws.\n\nUpgrade to mLottoLuck PRO for the last 51 draws." : "51 draws.");
		showAlert(createCustomAlert(activity, messageTable(activity, message), "Winning Numbers",
				IconType.INFO_ICON, null, null, isTrial), activity);
	}
}
