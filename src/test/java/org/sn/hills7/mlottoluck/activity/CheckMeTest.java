/*
 * Runs the CheckMe screen against draws taken from LottoServices. Each draw string splits on ':'
 * into the date (MM/dd/yyyy) at 0, the five main numbers at 1 to 5 and the ball at 6; the tests
 * also use field 7 as the multiplier and field 8 as the jackpot text. A ticket is entered by
 * picking cells in the numbers grid, switching to the ball grid, and then pressing done. The
 * result alert is checked for its image resource and its amount text. Dates are set through the
 * calendar dialog with the helpers at the end.
 */
package org.sn.hills7.mlottoluck.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.sn.hills7.mlottoluck.AppHost;
import org.sn.hills7.mlottoluck.R;
import org.sn.hills7.stubs.LottoServices;

@RunWith(RobolectricTestRunner.class)
public class CheckMeTest {
	/**
	 * Matches the MM/dd/yyyy format used by the draws and the screen's date field.
	 */
	static final DateTimeFormatter SIMPLE_DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy");

	@Rule
	public AppHost host = new AppHost();

	// an older draw chosen in the date dialog: 3 numbers and the Mega Ball with the Megaplier win 150 x its multiplier;
	// the newest draw, the screen's own date, matched in full wins its jackpot
	@Test
	public void aTicketMatchingAStoredDrawWinsTheTablesPrizeAndInFullTheJackpot() throws Exception {
		List<String> draws = LottoServices.draws("MEGA_MILLIONS");
		// The second-to-last draw and the last one.
		String[] older = draws.get(draws.size() - 2).split(":"), newest = draws.get(draws.size() - 1).split(":");
		MainMenu menu = AppHost.launch(null);
		AppHost.click(menu.findViewById(R.id.checkMeMegaBtn));
		CheckMe checkMe = AppHost.next(menu, CheckMe.class);
		TextView playDate = checkMe.findViewById(R.id.playDate);
		// The screen opens on the newest draw's date.
		assertEquals(newest[0], playDate.getText().toString());

		chooseDate(checkMe, older[0]);
		assertEquals(older[0], playDate.getText().toString());
		int[] others = new int[2];
		// Collects the two smallest numbers that are not among the draw's five, so the ticket
		// matches exactly three. If the draw holds 1 and 3, the others are 2 and 4. The match
		// compares strings, so it relies on the draw writing numbers without leading zeros.
		for (int n = 1, i = 0; i < 2; n++) {
			if (!Arrays.asList(older).subList(1, 6).contains("" + n))
				others[i++] = n;
		}
		pick(checkMe, num(older[1]), num(older[2]), num(older[3]), others[0], others[1]);
		AppHost.click(checkMe.findViewById(R.id.ballSelBtn));
		pick(checkMe, num(older[6]));
		AppHost.click(checkMe.findViewById(R.id.plierBtn));
		AppHost.click(checkMe.findViewById(R.id.doneBtn));
		// The expected prize is 150 times the draw's multiplier: a multiplier of 10 gives
		// "$1,500.00".
		assertResult(R.drawable.txt_congrats, String.format("$%,d.00", 150 * num(older[7])));

		// Refresh clears the picks before the second ticket is entered.
		AppHost.click(checkMe.findViewById(R.id.refreshBtn));
		chooseDate(checkMe, newest[0]);
		pick(checkMe, num(newest[1]), num(newest[2]), num(newest[3]), num(newest[4]), num(newest[5]));
		AppHost.click(checkMe.findViewById(R.id.ballSelBtn));
		pick(checkMe, num(newest[6]));
		AppHost.click(checkMe.findViewById(R.id.doneBtn));
		assertResult(R.drawable.txt_jackpot, newest[8]);
	}

	// then four of the newest draw's numbers without its ball win the table's $100
	@Test
	public void tooFewNumbersAndADateAfterTheNewestDrawAreRefused() throws Exception {
		List<String> draws = LottoServices.draws("POWER_BALL");
		String[] draw = draws.get(draws.size() - 1).split(":");
		String newest = draw[0];
		MainMenu menu = AppHost.launch(null);
		AppHost.click(menu.findViewById(R.id.checkMePowerBtn));
		CheckMe checkMe = AppHost.next(menu, CheckMe.class);

		// Only four numbers are picked, which triggers the error alert.
		pick(checkMe, 1, 2, 3, 4);
		AppHost.click(checkMe.findViewById(R.id.ballSelBtn));
		pick(checkMe, 1);
		AppHost.click(checkMe.findViewById(R.id.doneBtn));
		String alert = AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(alert, alert.contains("CHECK ME! Errors.\n"));
		assertTrue(alert, alert.contains("Please pick 5 numbers to check POWER_BALL.\n"));

		// The day after the newest draw is refused, and the date field keeps the newest date.
		chooseDate(checkMe, LocalDate.parse(newest, SIMPLE_DATE).plusDays(1).format(SIMPLE_DATE));
		alert = AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(alert, alert.contains("Date error\n"));
		assertEquals(newest, ((TextView) checkMe.findViewById(R.id.playDate)).getText().toString());

		int other = 1;
		// The smallest number that is not among the draw's five.
		while (Arrays.asList(draw).subList(1, 6).contains("" + other))
			other++;
		AppHost.click(checkMe.findViewById(R.id.refreshBtn));
		pick(checkMe, num(draw[1]), num(draw[2]), num(draw[3]), num(draw[4]), other);
		AppHost.click(checkMe.findViewById(R.id.ballSelBtn));
		// n % 26 + 1 always differs from n for a ball from 1 to 26 and stays in that range: 5
		// gives 6 and 26 gives 1.
		pick(checkMe, num(draw[6]) % 26 + 1);
		AppHost.click(checkMe.findViewById(R.id.doneBtn));
		assertResult(R.drawable.txt_congrats, "$100.00");
	}

	// the calendar button's dialog, set to the date (MM/dd/yyyy) and confirmed
	static void chooseDate(CheckMe checkMe, String date) {
		AppHost.click(checkMe.findViewById(R.id.calBtn));
		// The latest dialog is the date picker that the calendar button opened.
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		LocalDate day = LocalDate.parse(date, SIMPLE_DATE);
		// DatePicker months are zero-based, so March is passed as 2.
		dialog.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		AppHost.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
	}

	// clicks the grid's cell of each number, scrolling the grid to it first
	static void pick(CheckMe checkMe, int... numbers) {
		GridView grid = checkMe.findViewById(R.id.numbersLayout);
		for (int number : numbers) {
			// Scrolling first makes the cell exist, since the grid only holds children for visible
			// cells; the idle lets the layout pass run.
			grid.setSelection(number - 1);
			AppHost.idle(100);
			Button cell = null;
			// Compares each cell's text exactly, keeping the last match.
			for (int i = 0; i < grid.getChildCount(); i++) {
				if (((Button) grid.getChildAt(i)).getText().toString().equals("" + number))
					cell = (Button) grid.getChildAt(i);
			}
			AppHost.click(cell);
		}
	}

	// the result alert: its image and its amount
	static void assertResult(int image, String amount) {
		Dialog alert = ShadowDialog.getLatestDialog();
		// Goes from alertContent to its first child, then to that child's first child, whose first
		// child is the result image.
		ViewGroup row = (ViewGroup) ((ViewGroup) ((ViewGroup) alert.findViewById(R.id.alertContent)).getChildAt(0)).getChildAt(0);
		// The image is checked by the resource it was created from.
		assertEquals(image, shadowOf(((ImageView) row.getChildAt(0)).getDrawable()).getCreatedFromResId());
		String texts = AppHost.texts(alert.getWindow().getDecorView());
		assertTrue(texts, texts.contains("Lottery Result\n") && texts.contains(amount));
	}

	static int num(String text) {
		// Draw fields are plain digits; anything else throws NumberFormatException.
		return Integer.parseInt(text);
	}
}
