/*
 * Drives the strategy screens through Robolectric and the AppHost rule. It builds a custom rule in
 * Strategize's filter dialog and a predefined pool-size strategy, saves each, then checks what
 * LottoCommons reads back and what the Generate path offers. Two tests enter invalid input (a
 * "between" low bound not under the high one, a pool size past the served draws) and expect an
 * alert with the earlier values kept. One test holds AsyncTask work back to check that destroying
 * the lottery chooser takes its loading dialog with it. The private helpers find views by tag or
 * by button text.
 */
package org.sn.hills7.mlottoluck.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.sn.hills7.mlottoluck.AppHost;
import org.sn.hills7.mlottoluck.R;
import org.sn.hills7.mlottoluck.common.LottoCommons;
import org.sn.hills7.stubs.LottoServices;

@RunWith(RobolectricTestRunner.class)
public class StrategiesTest {

	/**
	 * Every helper below calls AppHost statically, so each test here runs with this rule in place.
	 */
	@Rule
	public AppHost host = new AppHost();

	// spinners tell their listener of a selection at their next layout, as Android does (StrategizeFilter relies on it)
	@Before
	public void realSpinners() {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void fakeSpinners() {
		// System properties are global to the JVM, so clearing the property after each test keeps
		// real spinner selection from reaching other test classes.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	@Test
	public void customRuleIsSavedAndOffered() throws Exception {
		MainMenu menu = AppHost.launch(null);
		Strategize strategize = strategize(menu);
		// Before any edit the row shows its default text, read from the view tagged with the row
		// name plus "txt".
		assertEquals("NUMBER 2 - Any Number", rowText(strategize, "MEGA_MILLIONSNUMBER2"));

		// Picking "A Number", then 7 from the popup opened by number1Btn0, then OK turns the row
		// text into "A Number equals 7".
		Dialog filter = openRule(strategize, "MEGA_MILLIONSNUMBER1");
		choose(filter.findViewById(R.id.criteriaChoser01), "A Number");
		pickNumber(filter, R.id.number1Btn0, "7");
		AppHost.click(filter.findViewById(R.id.okBtn));
		assertEquals("NUMBER 1 - A Number equals 7", rowText(strategize, "MEGA_MILLIONSNUMBER1"));
		AppHost.click(strategize.findViewById(R.id.saveBtn));

		// The stored rule is read back only after saveBtn, keyed by the same row tag, for
		// MEGA_MILLIONS in state "nj".
		assertEquals("NUMBER 1 - A Number equals 7",
				LottoCommons.getStrategies(menu, "MEGA_MILLIONS", "nj").get("MEGA_MILLIONSNUMBER1").toString());
		// offered() joins every text of the Generate screen's strategies table, so the check is a
		// substring match.
		assertTrue(offered(menu).contains("Custom Built Strategy"));
	}

	@Test
	public void betweenRefusesALowNumberNotUnderTheHighOne() throws Exception {
		Dialog filter = openRule(strategize(AppHost.launch(null)), "MEGA_MILLIONSNUMBER1");
		choose(filter.findViewById(R.id.criteriaChoser01), "A Number");
		choose(filter.findViewById(R.id.operatorChoser01), "between");
		// The high bound (number1Btn2) is set to 5 first, so picking 5 for the low bound
		// afterwards breaks low < high, since 5 is not under 5.
		pickNumber(filter, R.id.number1Btn2, "5");
		pickNumber(filter, R.id.number1Btn1, "5");

		assertTrue(alertText().contains("Invalid selection."));
		// The low button still shows its earlier "1", so the refused pick was not applied.
		assertEquals("1", ((TextView) filter.findViewById(R.id.number1Btn1)).getText().toString());
		assertEquals("5", ((TextView) filter.findViewById(R.id.number1Btn2)).getText().toString());
	}

	@Test
	public void predefinedStrategyIsSavedAndOffered() throws Exception {
		MainMenu menu = AppHost.launch(null);
		PredefinedStrategies strategies = predefinedStrategies(menu);
		// poolSize clicks the "Top Picks" button and takes the PoolSizeDialog screen it starts.
		PoolSizeDialog pool = poolSize(strategies, "Top Picks");
		choose(pool.findViewById(R.id.poolPreferenceSpinner1), "LATEST");
		((EditText) pool.findViewById(R.id.poolSizeText)).setText("10");
		AppHost.click(pool.findViewById(R.id.okBtn));
		// receiveResult passes the dialog's result code and intent to PredefinedStrategies, as
		// onActivityResult would, so the chosen preference and size are there before saveBtn.
		shadowOf(strategies).receiveResult(pool.getIntent(), shadowOf(pool).getResultCode(), shadowOf(pool).getResultIntent());
		AppHost.click(strategies.findViewById(R.id.saveBtn));

		assertEquals("Strategy:Top Picks\n\nPool Preference:LATEST\n\nSelected Pool Size:10",
				LottoCommons.getPREDEFStrategies(menu, "MEGA_MILLIONS", "nj").get("MEGA_MILLIONS").toStringPredfinedStrategy());
		assertTrue(offered(menu).contains("Adhoc Strategy"));
	}

	@Test
	public void poolSizeRefusesASizePastTheMax() throws Exception {
		PoolSizeDialog pool = poolSize(predefinedStrategies(AppHost.launch(null)), "Past Wins");
		// max is one less than the number of served Mega Millions lines. With 100 lines, max is
		// 99, the test types 100, and the alert must name 99.
		int max = LottoServices.draws("MEGA_MILLIONS").size() - 1;
		((EditText) pool.findViewById(R.id.poolSizeText)).setText("" + (max + 1));
		AppHost.click(pool.findViewById(R.id.okBtn));

		assertTrue(alertText().contains("The maximum pool size that is currently available is only " + max + "."));
		// The refused size must leave the dialog open.
		assertFalse(pool.isFinishing());
	}

	// leaving the chooser while its states still load takes their dialog with it
	@Test
	public void theStatesDialogGoesWithTheChooser() throws Exception {
		MainMenu menu = AppHost.launch(null);
		AppHost.click(menu.findViewById(R.id.buildStrategyBtn));
		// Waits until the menu has started the chooser, so the intent taken below is the
		// chooser's.
		AppHost.waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
		PausedExecutorService loads = new PausedExecutorService();
		// With AsyncTask work held in this paused executor, the chooser's state load cannot
		// finish, and its loading dialog stays up.
		ShadowPausedAsyncTask.overrideExecutor(loads);
		try {
			ActivityController<BuildStrategyLotteryChooser> chooser = Robolectric.buildActivity(BuildStrategyLotteryChooser.class,
					shadowOf(menu).getNextStartedActivity()).setup();
			Dialog loading = ShadowDialog.getLatestDialog();
			assertTrue(loading.isShowing());
			// Tearing the activity down while the load is still held must dismiss the dialog.
			chooser.pause().stop().destroy();
			assertFalse(loading.isShowing());
			// The held load then runs after the activity is gone, and idle(100) lets whatever it
			// posts run too.
			loads.runAll();
			AppHost.idle(100);
		} finally {
			// In finally, so later tests get the normal AsyncTask executor even when an assertion
			// fails.
			ShadowPausedAsyncTask.reset();
		}
	}

	// main menu -> Build Strategy -> New Jersey's Mega Millions
	private static Strategize strategize(MainMenu menu) throws Exception {
		AppHost.click(menu.findViewById(R.id.buildStrategyBtn));
		return chooseGame(AppHost.next(menu, BuildStrategyLotteryChooser.class), Strategize.class);
	}

	// main menu -> Generate -> Mega Millions: the texts of the strategies offered
	private static String offered(MainMenu menu) throws Exception {
		AppHost.click(menu.findViewById(R.id.generateBtn));
		StrategySelection selection = chooseGame(AppHost.next(menu, LotteryChoser.class), StrategySelection.class);
		return AppHost.texts(selection.findViewById(R.id.strategiesTable));
	}

	/**
	 * The lottery table fills later, so chooseGame waits for the view tagged "megamillions" before
	 * clicking it.
	 */
	private static <T extends Activity> T chooseGame(Activity chooser, Class<T> next) throws Exception {
		View table = chooser.findViewById(R.id.lotteryTable);
		AppHost.waitFor(() -> table.findViewWithTag("megamillions") != null);
		AppHost.click(table.findViewWithTag("megamillions"));
		return AppHost.next(chooser, next);
	}

	private static PredefinedStrategies predefinedStrategies(MainMenu menu) throws Exception {
		AppHost.click(menu.findViewById(R.id.predefinedStrategyBtn));
		PredefinedStrategiesMenu strategiesMenu = AppHost.next(menu, PredefinedStrategiesMenu.class);
		AppHost.click(strategiesMenu.findViewById(R.id.megamillionsBtn));
		return AppHost.next(strategiesMenu, PredefinedStrategies.class);
	}

	private static PoolSizeDialog poolSize(PredefinedStrategies strategies, String strategy) throws Exception {
		AppHost.click(withText(strategies.findViewById(R.id.predefinedStrategiesTable), strategy));
		return AppHost.next(strategies, PoolSizeDialog.class);
	}

	private static String rowText(Strategize strategize, String row) {
		// A row named "MEGA_MILLIONSNUMBER1" has its text in the view tagged
		// "MEGA_MILLIONSNUMBER1txt".
		return ((TextView) strategize.findViewById(R.id.bodyTbl).findViewWithTag(row + "txt")).getText().toString();
	}

	private static Dialog openRule(Strategize strategize, String row) {
		AppHost.click(strategize.findViewById(R.id.bodyTbl).findViewWithTag(row));
		// The filter is taken as the latest dialog shown, so this must run right after the row
		// click.
		return ShadowDialog.getLatestDialog();
	}

	// a number button of the filter opens the numbers popup: click the number there
	private static void pickNumber(Dialog filter, int button, String number) {
		AppHost.click(filter.findViewById(button));
		// The number is the popup button whose text matches, found inside gridview1 of the latest
		// dialog.
		AppHost.click(withText(ShadowDialog.getLatestDialog().findViewById(R.id.gridview1), number));
	}

	private static String alertText() {
		// Collects every text of the latest dialog's window, so it must follow the action that
		// raised the alert.
		return AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	private static void choose(Spinner spinner, String item) {
		// The loop does not stop at a match: with duplicate item texts the last one is selected,
		// and with no match the selection stays as it was.
		for (int i = 0; i < spinner.getCount(); i++) {
			if (item.equals(spinner.getItemAtPosition(i).toString()))
				spinner.setSelection(i);
		}
		// Idling lets the spinner reach its next layout, where real spinner selection reports the
		// choice to its listener.
		AppHost.idle(600);
	}

	/**
	 * Searches depth first and returns the first Button whose text equals the given text. Other
	 * TextViews never match, and null comes back when nothing does.
	 */
	private static View withText(View view, String text) {
		if (view instanceof Button && text.equals(((Button) view).getText().toString()))
			return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}
}
