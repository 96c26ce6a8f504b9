/*
 * Checks the Powerball statistics screens reached from the main menu. It covers the counts of five
 * picked numbers and a picked ball over the stored draws, the date filter narrowing them, the bar
 * chart's proportions, taps made while loading, and the message for games without statistics.
 * Expected counts are worked out again from the LottoServices draw lines, whose ':' fields are the
 * date, five numbers and the ball. They are compared with the table rows as number=times strings.
 * Native graphics mode lets the chart be drawn into a bitmap whose pixel colours are measured.
 */
package org.sn.hills7.mlottoluck.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.sn.hills7.mlottoluck.AppHost;
import org.sn.hills7.mlottoluck.R;
import org.sn.hills7.mlottoluck.common.DateFilter;
import org.sn.hills7.stubs.LottoServices;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StatisticsTest {
	/**
	 * The format of both the draw lines' dates and the filter's date texts.
	 */
	static final DateTimeFormatter SIMPLE_DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy");
	/**
	 * Each pick is counted in any of a draw's five number positions; BALL is counted only in the
	 * ball field.
	 */
	static final int[] NUMBERS = { 3, 10, 40, 41, 64 };
	static final int BALL = 18;

	@Rule
	public AppHost host = new AppHost();

	@Test
	public void countsThePickedNumbersOverTheStoredDrawsAndTheFilteredRange() throws Exception {
		Statistics stats = ownNumbersStatistics();
		List<String> draws = LottoServices.draws("POWER_BALL");
		// The first and last lines give the full range shown before filtering, which relies on the
		// lines being in date order.
		String first = draws.get(0).split(":")[0], last = draws.get(draws.size() - 1).split(":")[0];
		assertEquals(first + " to " + last, ((TextView) stats.findViewById(R.id.dateRange)).getText().toString());
		assertEquals(counts(first, last), shown(stats));

		AppHost.click(stats.findViewById(R.id.filterBtn));
		DateFilter filter = (DateFilter) ShadowDialog.getLatestDialog();
		assertEquals(first, ((TextView) filter.findViewById(R.id.startDate)).getText().toString());
		assertEquals(last, ((TextView) filter.findViewById(R.id.endDate)).getText().toString());
		// Months are 1-based here; pickDate converts them for the picker.
		pickDate(filter.findViewById(R.id.stCalBtn), 2026, 10, 1);
		pickDate(filter.findViewById(R.id.endCalBtn), 2026, 10, 31);
		TableLayout table = (TableLayout) stats.findViewById(R.id.numbersTable);
		// The current first row is kept so the wait can tell when the table has been rebuilt for
		// the new range.
		View firstRow = table.getChildAt(0);
		AppHost.click(filter.findViewById(R.id.okBtn));
		AppHost.waitFor(() -> table.getChildCount() > 0 && table.getChildAt(0) != firstRow);
		assertEquals("10/01/2026 to 10/31/2026", ((TextView) stats.findViewById(R.id.dateRange)).getText().toString());
		assertEquals(counts("10/01/2026", "10/31/2026"), shown(stats));
	}

	@Test
	public void chartTabDrawsABarForEachPick() throws Exception {
		Statistics stats = ownNumbersStatistics();
		AppHost.click(stats.findViewById(R.id.ballSelBtn));
		ViewGroup graph = (ViewGroup) stats.findViewById(R.id.graphLayout);
		assertEquals(View.VISIBLE, graph.getVisibility());
		assertEquals(View.GONE, stats.findViewById(R.id.numbersLayout).getVisibility());

		View chart = graph.getChildAt(0);
		assertTrue(chart instanceof StatsBarChartView);
		// A bitmap the size of the laid-out chart; drawing into it gives the pixels the bars are
		// measured from.
		Bitmap bitmap = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
		chart.draw(new Canvas(bitmap));
		// The image is also written under target/screens for viewing.
		new File("target/screens").mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File("target/screens", "statsbarchart.png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// the numbers' bars in blue, the ball's in red, each as high as its count against the highest
		int[] blue = barHeights(bitmap, Color.BLUE), red = barHeights(bitmap, Color.RED);
		// One blue bar per picked number and a single red bar for the ball.
		assertEquals(NUMBERS.length, blue.length);
		assertEquals(1, red.length);
		List<String> draws = LottoServices.draws("POWER_BALL");
		List<String> counts = counts(draws.get(0).split(":")[0], draws.get(draws.size() - 1).split(":")[0]);
		// Compares ratios, not pixels: each blue bar against the red one must match its count
		// against the ball's count within 0.05. For example, counts of 12 and 8 expect 1.5.
		for (int i = 0; i < NUMBERS.length; i++)
			assertEquals(times(counts.get(i)) / times(counts.get(NUMBERS.length)), blue[i] / (double) red[0], 0.05);
	}

	// the filter and the chart tab, tapped before the statistics are loaded, wait for them
	@Test
	public void tabsTappedWhileTheStatisticsLoadWaitForThem() throws Exception {
		StatsSelectOwn select = ownNumbersPicked();
		// The paused executor holds the async loads, so the three taps happen before any
		// statistics exist.
		PausedExecutorService loads = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(loads);
		try {
			Statistics stats = AppHost.next(select, Statistics.class);
			AppHost.click(stats.findViewById(R.id.filterBtn));
			AppHost.click(stats.findViewById(R.id.ballSelBtn));
			AppHost.click(stats.findViewById(R.id.numbersSelBtn));
			// Runs the held loads only after all three taps.
			loads.runAll();
			TableLayout table = (TableLayout) stats.findViewById(R.id.numbersTable);
			AppHost.waitFor(() -> table.getChildCount() > 0);
			List<String> draws = LottoServices.draws("POWER_BALL");
			assertEquals(counts(draws.get(0).split(":")[0], draws.get(draws.size() - 1).split(":")[0]), shown(stats));
		} finally {
			// Restores the default executor even when an assertion fails, so later tests load
			// normally.
			ShadowPausedAsyncTask.reset();
		}
	}

	@Test
	public void generatorStatisticsOfOtherGamesShowTheMessage() throws Exception {
		MainMenu menu = AppHost.launch(null);
		// Cash4Life is not one of the two games with statistics.
		LotteryGenerator generator = LotteryGeneratorTest.generate(LotteryGeneratorTest.choser(menu), "cash4life", null);

		AppHost.click(generator.findViewById(R.id.statsMI));
		String message = AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(message, message.contains("Statistics is available only for MEGA MILLIONS and POWER BALL games."));
		// Only the message is shown; no activity is started.
		assertNull(shadowOf(generator).peekNextStartedActivity());
	}

	// MainMenu's Powerball statistics: the numbers and the ball picked, done, then the statistics button
	private Statistics ownNumbersStatistics() throws Exception {
		StatsSelectOwn select = ownNumbersPicked();
		Statistics stats = AppHost.next(select, Statistics.class);
		TableLayout table = (TableLayout) stats.findViewById(R.id.numbersTable);
		// Waits for both rows and a visible body, so the table holds the loaded counts.
		AppHost.waitFor(() -> table.getChildCount() > 0 && stats.findViewById(R.id.body).getVisibility() == View.VISIBLE);
		return stats;
	}

	private StatsSelectOwn ownNumbersPicked() throws Exception {
		MainMenu menu = AppHost.launch(null);
		AppHost.click(menu.findViewById(R.id.statsPowerBtn));
		StatsSelectOwn select = AppHost.next(menu, StatsSelectOwn.class);
		GridView grid = (GridView) select.findViewById(R.id.numbersLayout);
		for (int number : NUMBERS)
			pick(grid, number);
		// The ball button is tapped before BALL is picked, so the pick after it is taken as the
		// ball.
		AppHost.click(select.findViewById(R.id.ballSelBtn));
		pick(grid, BALL);
		AppHost.click(select.findViewById(R.id.doneBtn));
		// The footer showing means the picks were accepted before statistics is tapped.
		assertEquals(View.VISIBLE, select.findViewById(R.id.footer).getVisibility());
		AppHost.click(select.findViewById(R.id.statsBtn));
		return select;
	}

	// scrolls the grid to the number and clicks its button
	private void pick(GridView grid, int number) {
		// Selecting position number-1 scrolls that number's button into the grid's children, since
		// only the shown cells are children.
		grid.setSelection(number - 1);
		// Idling lets the grid lay out its new children before they are searched.
		AppHost.idle(100);
		for (int i = 0; i < grid.getChildCount(); i++) {
			Button button = (Button) grid.getChildAt(i);
			if (button.getText().toString().equals("" + number)) {
				AppHost.click(button);
				return;
			}
		}
		// Fails when no shown child carries the number.
		fail(number + " not shown");
	}

	// the calendar button's date picker, set to the date and accepted
	private void pickDate(View calendarButton, int year, int month, int day) {
		AppHost.click(calendarButton);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The picker's months are 0-based, so month 10 becomes 9.
		picker.updateDate(year, month - 1, day);
		// Pressing the positive button sets the filter's date text.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle(100);
	}

	// "number=times" for each pick drawn within the dates, from the data file's lines: the numbers, then the ball
	private List<String> counts(String from, String to) throws Exception {
		LocalDate start = LocalDate.parse(from, SIMPLE_DATE), end = LocalDate.parse(to, SIMPLE_DATE);
		int[] counts = new int[NUMBERS.length + 1];
		for (String line : LottoServices.draws("POWER_BALL")) {
			String[] t = line.split(":");
			LocalDate date = LocalDate.parse(t[0], SIMPLE_DATE);
			// Draws outside the range are skipped; both ends are included.
			if (date.isBefore(start) || date.isAfter(end))
				continue;
			// t[1] to t[5] are the numbers, and a pick found in any of them adds one.
			for (int i = 0; i < NUMBERS.length; i++)
				for (int n = 1; n <= 5; n++)
					if (Integer.parseInt(t[n]) == NUMBERS[i])
						counts[i]++;
			// t[6] is the ball field.
			if (Integer.parseInt(t[6]) == BALL)
				counts[NUMBERS.length]++;
		}
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < NUMBERS.length; i++)
			shown.add(NUMBERS[i] + "=" + counts[i]);
		shown.add(BALL + "=" + counts[NUMBERS.length]);
		return shown;
	}

	private double times(String count) {
		// The count after '='; for example, "40=7" gives 7.0. It is returned as a double so the
		// chart's ratios are not truncated.
		return Integer.parseInt(count.substring(count.indexOf('=') + 1));
	}

	// the STATS table's rows as "number=times"
	private List<String> shown(Statistics stats) {
		List<String> shown = new ArrayList<String>();
		TableLayout table = (TableLayout) stats.findViewById(R.id.numbersTable);
		for (int i = 0; i < table.getChildCount(); i++) {
			// Only TableRow children are counted as rows; other children are skipped.
			if (table.getChildAt(i) instanceof TableRow) {
				TableRow row = (TableRow) table.getChildAt(i);
				// Column 0 holds the number, read with texts and trimmed, and column 2 holds the
				// times.
				String number = AppHost.texts(row.getChildAt(0)).trim();
				shown.add(number + "=" + ((TextView) row.getChildAt(2)).getText());
			}
		}
		return shown;
	}

	// the heights of the bars of a colour, left to right
	private int[] barHeights(Bitmap bitmap, int color) {
		List<Integer> heights = new ArrayList<Integer>();
		// The previous column's count; a bar ends at the first column without the colour after one
		// with it.
		int height = 0;
		for (int x = 0; x < bitmap.getWidth(); x++) {
			int column = 0;
			// Only pixels exactly equal to the colour count.
			for (int y = 0; y < bitmap.getHeight(); y++)
				if (bitmap.getPixel(x, y) == color)
					column++;
			// For example, columns holding 0, 30, 30, 0 pixels record one bar of 30 when the
			// fourth column is reached.
			if (column == 0 && height > 0) {
				heights.add(height);
			}
			height = column;
		}
		// A bar that touches the right edge is recorded after the loop.
		if (height > 0)
			heights.add(height);
		int[] result = new int[heights.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = heights.get(i);
		return result;
	}
}
