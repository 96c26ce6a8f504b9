/*
 * Walks the main menu's preferences, reports, comments and LITE-alert paths, and checks what each
 * screen stores, lists, mails or starts. Preferences are saved, then the screen is reopened to see
 * them read back. A report needs a ticket generated through LotteryGeneratorTest's helpers with
 * the history preference on. A comment arrives at the AppHost mail server. Refusals are read from
 * the latest dialog's text, and the screen must then still be open.
 */
package org.sn.hills7.mlottoluck.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.icegreen.greenmail.util.GreenMailUtil;

import java.util.Arrays;
import java.util.Date;
import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.sn.hills7.mlottoluck.AppHost;
import org.sn.hills7.mlottoluck.R;
import org.sn.hills7.mlottoluck.common.Alerts;
import org.sn.hills7.mlottoluck.common.LottoCommons;
import org.sn.hills7.mlottoluck.type.PreferenceType;

// Preferences, Reports, Comments and the LITE alerts, each reached from the main menu
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

	@Rule
	public AppHost host = new AppHost();

	@Test
	public void savedPreferencesAreReadBackAndAnOutOfRangeDurationIsRefused() throws Exception {
		MainMenu menu = AppHost.launch(null);
		// Preferences here is the activity in this package; the stored-preferences class is named
		// in full further down.
		Preferences preferences = open(menu);
		type(preferences, R.id.emailAddressTxt, "lucky@example.com");
		type(preferences, R.id.saveNumbersTxt, "5");
		type(preferences, R.id.velTxt, "120");
		// 11 is one above the allowed 2 to 10 seconds, so the first save must be refused.
		type(preferences, R.id.durTxt, "11");
		Spinner states = preferences.findViewById(R.id.statesChoser01);
		for (int i = 0; i < states.getCount(); i++)
			if (states.getItemAtPosition(i).equals("New York"))
				states.setSelection(i);

		AppHost.click(preferences.findViewById(R.id.saveBtn));
		String errors = AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(errors, errors.contains("Please enter valid duration between 2 and 10s."));
		// A refused save keeps the screen open with the typed values, so only the duration needs
		// changing.
		assertFalse(preferences.isFinishing());

		type(preferences, R.id.durTxt, "10");
		AppHost.click(preferences.findViewById(R.id.saveBtn));
		// At 10, the top of the range, the save is accepted and the screen finishes with result
		// code 903.
		assertTrue(preferences.isFinishing());
		assertEquals(903, shadowOf(preferences).getResultCode());

		// A new screen is opened, so the values below come from storage, not from the fields typed
		// in.
		Preferences again = open(menu);
		assertEquals("lucky@example.com", text(again, R.id.emailAddressTxt));
		assertEquals("5", text(again, R.id.saveNumbersTxt));
		assertEquals("120", text(again, R.id.velTxt));
		assertEquals("10", text(again, R.id.durTxt));
		assertEquals("New York", ((Spinner) again.findViewById(R.id.statesChoser01)).getSelectedItem());
	}

	@Test
	public void aReportListsTheTicketSavedByAGeneration() throws Exception {
		MainMenu menu = AppHost.launch(null);
		// A new object holding only the history flag set to Yes, so the generation below saves its
		// ticket.
		org.sn.hills7.mlottoluck.common.Preferences saveHistory = new org.sn.hills7.mlottoluck.common.Preferences();
		saveHistory.put(PreferenceType.CONTACT_BY_SAVE_HISTORY_GENNUMS_1, "Yes");
		LottoCommons.savePreferences(menu, saveHistory);
		// Taken before generating so the date check accepts either side of midnight.
		String before = LottoCommons.simpleFormatDate(new Date());

		LotteryGenerator generator = LotteryGeneratorTest.generate(LotteryGeneratorTest.choser(menu), "powerball", null);
		// The shown balls' texts, one per line, to compare with the report row.
		String[] generated = AppHost.texts(generator.findViewById(R.id.numbersLayout)).split("\n");

		AppHost.click(menu.findViewById(R.id.reports));
		Reports reports = AppHost.next(menu, Reports.class);
		LinearLayout table = reports.findViewById(R.id.top20ReportTable);
		AppHost.waitFor(() -> table.getChildCount() > 0);
		// The extra idle time lets any further rows arrive before counting, so a duplicate row
		// would fail the count.
		AppHost.idle(1000);
		assertEquals(1, table.getChildCount());
		View row = table.getChildAt(0);
		assertEquals("NJ", ((TextView) row.findViewById(R.id.stateTxt)).getText().toString());
		String date = ((TextView) row.findViewById(R.id.dateOfPlay)).getText().toString();
		assertTrue(date, date.equals(before) || date.equals(LottoCommons.simpleFormatDate(new Date())));
		ImageView image = row.findViewById(R.id.lotteryImage);
		// The row's image is identified by the drawable resource it was created from.
		assertEquals(R.drawable.powerball, shadowOf(image.getDrawable()).getCreatedFromResId());
		String[] listed = AppHost.texts(row.findViewById(R.id.numbers)).split("\n");
		// Both lists are sorted, so the report may order the values differently from the
		// generator.
		Arrays.sort(generated);
		Arrays.sort(listed);
		// Six entries: five numbers and the ball.
		assertEquals(6, listed.length);
		assertEquals(Arrays.asList(generated), Arrays.asList(listed));
	}

	@Test
	public void aCommentArrivesWithItsFieldsAndAnInvalidEmailIsRefused() throws Exception {
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		AppHost.click(menu.findViewById(R.id.commentsBtn));
		Comments comments = AppHost.next(menu, Comments.class);
		((EditText) comments.findViewById(R.id.name)).setText("Lucky Player");
		((EditText) comments.findViewById(R.id.email)).setText("player@");
		((EditText) comments.findViewById(R.id.message)).setText("More games & <states>");

		// An address without a domain is refused with an alert, and the screen stays open.
		AppHost.click(comments.findViewById(R.id.btnSend));
		String error = AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(error, error.contains("Please enter a valid email for responding back to your feedback."));
		assertFalse(comments.isFinishing());

		((EditText) comments.findViewById(R.id.email)).setText("player@example.com");
		AppHost.click(comments.findViewById(R.id.btnSend));
		AppHost.waitFor(comments::isFinishing);
		// Sending closes the screen, but the mail may come later, so the server is polled for up
		// to 10 seconds for one message.
		assertTrue(AppHost.mail.waitForIncomingEmail(10000, 1));
		MimeMessage mail = AppHost.mail.getReceivedMessages()[0];
		assertEquals("comments@feedback.example", mail.getRecipients(Message.RecipientType.TO)[0].toString());
		// The sender is the address typed in.
		assertEquals("player@example.com", mail.getFrom()[0].toString());
		assertEquals("Suggestions/Comments - mLottoLuck V6.3", mail.getSubject());
		String body = GreenMailUtil.getBody(mail);
		assertTrue(body, body.contains("Lucky Player"));
		assertTrue(body.contains("player@example.com"));
		// The message's ampersand and angle brackets must arrive escaped as HTML entities in the
		// body.
		assertTrue(body.contains("More games &amp; &lt;states&gt;"));
	}

	@Test
	public void onlyAnotherPackageIsLiteAndItsUnavailableAlertSellsThePro() throws Exception {
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		// The app's own package is not the trial, but a wrapper reporting a different package name
		// is.
		assertFalse(LottoCommons.isTrial(menu));
		assertTrue(LottoCommons.isTrial(new ContextWrapper(menu) {
			@Override
			public String getPackageName() {
				return "org.sn.hills7.lotto";
			}
		}));

		// the LITE MainMenu's pickMe button
		Alerts.showPICKMEUnavailable(menu);
		// The alert's footer must be visible for the cart button to be reachable.
		Dialog alert = ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, alert.findViewById(R.id.footer).getVisibility());
		// The cart button starts a VIEW intent to the store page for this app's package.
		AppHost.click(alert.findViewById(R.id.cartBtn));
		Intent market = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=org.sn.hills7.mlottoluck", market.getDataString());
	}

	private static Preferences open(MainMenu menu) throws Exception {
		AppHost.click(menu.findViewById(R.id.preferencesBtn));
		Preferences preferences = AppHost.next(menu, Preferences.class);
		// Waits until the states spinner has its adapter, so selections made afterwards land on
		// loaded items.
		AppHost.waitFor(() -> ((Spinner) preferences.findViewById(R.id.statesChoser01)).getAdapter() != null);
		return preferences;
	}

	private static void type(Preferences preferences, int id, String text) {
		((EditText) preferences.findViewById(id)).setText(text);
	}

	private static String text(Preferences preferences, int id) {
		return ((EditText) preferences.findViewById(id)).getText().toString();
	}
}
