/*
 * Opens the Winning Numbers screen and checks that it first shows Mega Millions draws within a
 * date window, newest first, then switches the spinner to Powerball and checks again. expected()
 * rebuilds the draws from the stub server's data lines, and shown() reads them off the table. Both
 * give one "|"-joined string per draw, so the two lists compare directly.
 */
package org.sn.hills7.mlottoluck.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.sn.hills7.mlottoluck.AppHost;
import org.sn.hills7.mlottoluck.R;
import org.sn.hills7.stubs.LottoServices;

@RunWith(RobolectricTestRunner.class)
public class WinningNumbersTest {
	static final DateTimeFormatter SIMPLE_DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy");
	static final DateTimeFormatter SHOWN_DATE = DateTimeFormatter.ofPattern("EEE, MMM dd, yyyy", Locale.US);
	// PRO: 51 draws at two a week, counted back in days from the newest stored draw
	static final int WINDOW_DAYS = (51 * 7) / 2;

	@Rule
	public AppHost host = new AppHost();

	@Test
	public void listsTheStoredDrawsOfTheWindowNewestFirst() throws Exception {
		MainMenu menu = AppHost.launch(null);
		AppHost.click(menu.findViewById(R.id.winningNumbersBtn));
		WinningNumbers screen = AppHost.next(menu, WinningNumbers.class);
		LinearLayout table = (LinearLayout) screen.findViewById(R.id.winNumbersTable);
		Spinner games = (Spinner) screen.findViewById(R.id.lotteryTypeSpinner2);

		// The scroll view turning visible is taken as the sign that the draws have loaded.
		AppHost.waitFor(() -> screen.scrollView.getVisibility() == View.VISIBLE);
		assertEquals("MEGA_MILLIONS", games.getSelectedItem());
		assertEquals(View.GONE, screen.findViewById(R.id.winNotAvailable).getVisibility());
		assertEquals(expected("MEGA_MILLIONS"), shown(table));

		// The first child is kept so the wait below can tell the rebuilt Powerball rows from the
		// Mega Millions rows still on screen while the scroll view stays visible.
		View megaFirst = table.getChildAt(0);
		// the user picks Powerball (Robolectric's setSelection(int) would report the selection twice)
		games.setSelection(1, false);
		AppHost.waitFor(() -> screen.scrollView.getVisibility() == View.VISIBLE && table.getChildCount() > 0
				&& table.getChildAt(0) != megaFirst);
		assertEquals(expected("POWER_BALL"), shown(table));
	}

	// each served draw of the window, newest first: date, the numbers in order, the ball, (multiplier) jackpot
	private List<String> expected(String game) throws Exception {
		List<String> lines = LottoServices.draws(game);
		// The newest date is found over every line first, because the window counts back from it.
		LocalDate newest = null;
		for (String line : lines) {
			LocalDate date = LocalDate.parse(line.split(":")[0], SIMPLE_DATE);
			if (newest == null || date.isAfter(newest))
				newest = date;
		}
		List<String> draws = new ArrayList<String>();
		for (String line : lines) {
			String[] t = line.split(":");
			LocalDate date = LocalDate.parse(t[0], SIMPLE_DATE);
			// isBefore is strict, so a draw exactly 178 days before the newest one is kept.
			if (date.isBefore(newest.minusDays(WINDOW_DAYS)))
				continue;
			int[] numbers = new int[5];
			for (int i = 0; i < 5; i++)
				numbers[i] = Integer.parseInt(t[i + 1]);
			Arrays.sort(numbers);
			// The ISO date in front makes string order chronological; it is sorted newest first
			// below, then stripped off.
			StringBuilder draw = new StringBuilder(date.format(DateTimeFormatter.ISO_LOCAL_DATE) + "|" + date.format(SHOWN_DATE));
			for (int n : numbers)
				draw.append('|').append(n);
			draw.append('|').append(Integer.parseInt(t[6])).append('|');
			// Powerball jackpots are shown bare, while Mega Millions ones follow "(multiplierX)"
			// and two spaces, e.g. "(3X)  " then the jackpot.
			draw.append(game.equals("POWER_BALL") ? t[8] : "(" + t[7] + "X)  " + t[8]);
			draws.add(draw.toString());
		}
		Collections.sort(draws, Collections.reverseOrder());
		List<String> shown = new ArrayList<String>();
		for (String draw : draws)
			shown.add(draw.substring(draw.indexOf('|') + 1));
		return shown;
	}

	// the table's texts, a draw a line: the date row, the numbers row and the jackpot row
	private List<String> shown(LinearLayout table) {
		List<String> draws = new ArrayList<String>();
		// Each draw takes four children, of which the first three are read. The i + 2 bound skips
		// a last group with fewer than three rows.
		for (int i = 0; i + 2 < table.getChildCount(); i += 4) {
			StringBuilder draw = new StringBuilder();
			for (int row = i; row < i + 3; row++)
				for (String text : AppHost.texts(table.getChildAt(row)).split("\n"))
					draw.append(draw.length() == 0 ? "" : "|").append(text.trim());
			draws.add(draw.toString());
		}
		return draws;
	}
}
