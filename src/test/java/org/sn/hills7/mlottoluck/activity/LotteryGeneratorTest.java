/*
 * Drives the app from the main menu through the lottery chooser, the strategy selection and the
 * generator screens, and checks the generated tickets against each game's ranges, against stored
 * strategy rules and against past draws. It also checks the email, feed and saved-history actions.
 * Each test starts from the MainMenu that launch opens. The helpers must run in order, choser then
 * optionally state then generate, because each one clicks a button on the previous screen and
 * waits for the next. shown then reads the balls back as the numbers followed by any ball.
 * Strategy and preference tests store their settings through LottoCommons before generating, so
 * the generator picks them up.
 */
package org.sn.hills7.mlottoluck.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.MimeMessage;

import com.facebook.Request;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.sn.hills7.mlottoluck.AppHost;
import org.sn.hills7.mlottoluck.R;
import org.sn.hills7.mlottoluck.common.JackpotInfo;
import org.sn.hills7.mlottoluck.common.LottoCommons;
import org.sn.hills7.mlottoluck.common.LottoConstants;
import org.sn.hills7.mlottoluck.common.Preferences;
import org.sn.hills7.mlottoluck.common.SavedNumbers;
import org.sn.hills7.mlottoluck.common.StrategyRule;
import org.sn.hills7.mlottoluck.type.Criteria;
import org.sn.hills7.mlottoluck.type.LottoNumberType;
import org.sn.hills7.mlottoluck.type.LottoType;
import org.sn.hills7.mlottoluck.type.PoolPreference;
import org.sn.hills7.mlottoluck.type.PredefinedStrategiesType;
import org.sn.hills7.mlottoluck.type.PreferenceType;
import org.sn.hills7.mlottoluck.type.StrategyType;

@RunWith(RobolectricTestRunner.class)
public class LotteryGeneratorTest {
	/**
	 * Opened fresh before every test; the screen helpers take it as the start of each walk.
	 */
	MainMenu menu;

	@Rule
	public AppHost host = new AppHost();

	@Before
	public void launch() throws Exception {
		// JUnit applies the AppHost rule around this method, so the menu is opened inside whatever
		// the rule sets up.
		menu = AppHost.launch(null);
	}

	@Test
	public void generatesAStateGameAndPowerballWithoutStrategy() throws Exception {
		LotteryChoser choser = choser(menu);
		Spinner states = (Spinner) choser.findViewById(R.id.statesChoser01);
		// This default state is the one the subjects, descriptions and saved state code in the
		// other tests expect.
		assertEquals("New Jersey", states.getSelectedItem().toString());

		int[] powerball = shown(generate(choser, "powerball", null));
		// Powerball is checked as five sorted, distinct numbers from 1 to 69 plus a ball from 1 to
		// 26.
		assertTicket(powerball, 5, 69, true, 26);

		// Changing the spinner reloads the games, so state waits for the take5 tag before generate
		// clicks it.
		LotteryGenerator take5 = generate(state(choser, "New York", "take5"), "take5", null);
		assertEquals("New York", AppHost.texts(take5.findViewById(R.id.StateText01)).trim());
		// Take 5 has no ball, so ballEnd 0 makes assertTicket expect exactly five values.
		assertTicket(shown(take5), 5, 39, true, 0);
	}

	@Test
	public void aWildcardGameShowsItsBallAsAWildcardFace() throws Exception {
		LotteryGenerator generator = generate(state(choser(menu), "Montana", "wildcard2"), "wildcard2", null);
		int[] numbers = new int[5];
		// shown can't be used here because the sixth button has no number text for parseInt, so
		// only the first five tags are read.
		for (int i = 0; i < 5; i++)
			numbers[i] = Integer.parseInt(((Button) generator.numbersLayout.findViewWithTag("NUMBERS" + i)).getText().toString());
		assertTicket(numbers, 5, 31, true, 0);
		Button ball = (Button) generator.numbersLayout.findViewWithTag("NUMBERS5");
		assertEquals("", ball.getText().toString());
		// The wildcard ball is identified by the drawable resource it was created from, and that
		// resource must be one of the base rule's wildcard symbols.
		int face = shadowOf(ball.getBackground()).getCreatedFromResId();
		assertTrue(face + "", Arrays.stream(generator.baseRule.getWildCardSymbols()).anyMatch(symbol -> symbol == face));
	}

	@Test
	public void aCustomStrategyGivesNumbersThatObeyItsRules() throws Exception {
		// the rows Strategize saves for Powerball: its default rules, then the ones set through StrategizeFilter
		Map<String, StrategyRule> rules = new TreeMap<String, StrategyRule>();
		// Every number position first gets an any-number row; a later rule with the same type and
		// position has the same key and replaces it.
		for (int i = 1; i <= 5; i++)
			rule(rules, LottoNumberType.NUMBER, i, Criteria.ANY_NUMBER, null, -1, -1, -1);
		// between uses both bounds, 10 and 20, and leaves ballNumber at -1; the other operators
		// use ballNumber and leave both bounds at -1.
		rule(rules, LottoNumberType.NUMBER, 1, Criteria.NUMBER, "between", -1, 10, 20);
		// Within 1 to 69 a digit sum of 5 allows only 5, 14, 23, 32, 41 or 50.
		rule(rules, LottoNumberType.NUMBER, 2, Criteria.DIGITS_SUM, "equals", 5, -1, -1);
		rule(rules, LottoNumberType.NUMBER, 3, Criteria.NUMBER, "greater than", 60, -1, -1);
		// less than 5 leaves only 1 to 4 for the fourth number.
		rule(rules, LottoNumberType.NUMBER, 4, Criteria.NUMBER, "less than", 5, -1, -1);
		rule(rules, LottoNumberType.NUMBER, 5, Criteria.NUMBER, "not equals", 30, -1, -1);
		// The ball rule has its own number type in the key, so it does not replace number 1's
		// rule.
		rule(rules, LottoNumberType.POWER_BALL, 1, Criteria.NUMBER, "equals", 7, -1, -1);
		// Stored before the chooser opens, so the custom strategy reads these rules.
		LottoCommons.updateStrategies(menu, rules);

		int[] ticket = shown(generate(choser(menu), "powerball", StrategyType.CUSTOM_STRATEGY));
		String text = Arrays.toString(ticket);
		// Sorting can't be expected: the rules force the third number above 60 and the fourth
		// below 5.
		assertTicket(ticket, 5, 69, false, 26);
		assertTrue(text, ticket[0] >= 10 && ticket[0] <= 20);
		assertEquals(text, 5, LottoCommons.sumOfDigits(ticket[1]));
		assertTrue(text, ticket[2] > 60);
		assertTrue(text, ticket[3] < 5);
		assertTrue(text, ticket[4] != 30);
		assertEquals(text, 7, ticket[5]);
	}

	@Test
	public void anAdhocStrategyTakesTheNumbersFromThePastDraws() throws Exception {
		// Past wins taken from the latest five stored draws.
		adhoc(PredefinedStrategiesType.PAST_WINS, PoolPreference.LATEST, 5);

		int[] ticket = shown(generate(choser(menu), "powerball", StrategyType.ADHOC_STRATEGY));
		assertTicket(ticket, 5, 69, true, 26);
		List<int[]> pool = pool();
		// pool is treated as oldest first, so its last five entries are the latest draws.
		List<int[]> latest = pool.subList(pool.size() - 5, pool.size());
		for (int i = 0; i < 5; i++) {
			final int number = ticket[i];
			// Each picked number must be among the first five values of some latest draw; the
			// range end 5 leaves out the ball at index 5.
			assertTrue(Arrays.toString(ticket), latest.stream().anyMatch(d -> Arrays.stream(d, 0, 5).anyMatch(n -> n == number)));
		}
		// The ball is checked only against the draws' balls.
		assertTrue(Arrays.toString(ticket), latest.stream().anyMatch(d -> d[5] == ticket[5]));
	}

	@Test
	public void theMiddlePoolHoldsTheSelectedDrawsUpToTheLargestSize() throws Exception {
		List<int[]> pool = pool();
		// A middle pool of size 1 holds a single draw, so the ticket must equal that draw.
		adhoc(PredefinedStrategiesType.RANDOM_PAST_JACKPOT, PoolPreference.MIDDLE, 1);
		LotteryGenerator generator = generate(choser(menu), "powerball", StrategyType.ADHOC_STRATEGY);
		// The middle index for n draws is (n-1)/2; for example, 7 draws and 8 draws both give
		// index 3.
		assertArrayEquals(pool.get((pool.size() - 1) / 2), shown(generator));

		// the largest size PoolSizeDialog offers: every draw but the newest
		adhoc(PredefinedStrategiesType.RANDOM_PAST_JACKPOT, PoolPreference.MIDDLE, pool.size() - 1);
		// Regenerating on the same screen has to pick up the pool size stored just before.
		AppHost.click(generator.regenerateBtn);
		AppHost.waitFor(() -> generator.footer.getVisibility() == View.VISIBLE);
		int[] ticket = shown(generator);
		// With every draw but the newest in the pool, the ticket must equal one of those draws,
		// and the last entry is excluded.
		assertTrue(Arrays.toString(ticket), pool.subList(0, pool.size() - 1).stream().anyMatch(d -> Arrays.equals(d, ticket)));
	}

	@Test
	public void emailsTheNumbersToTheDefaultEmail() throws Exception {
		Preferences prefs = LottoCommons.getPreferences(menu);
		// With a default address stored, the email button sends the mail instead of asking for an
		// address.
		prefs.setDEFAULT_EMAIL("maria.hills@mail.example");
		LottoCommons.savePreferences(menu, prefs);
		LotteryGenerator generator = generate(choser(menu), "powerball", null);

		AppHost.click(generator.emailBtn);
		// Waits until the mail server has received exactly one message.
		AppHost.waitFor(() -> AppHost.mail.getReceivedMessages().length == 1);
		MimeMessage mail = AppHost.mail.getReceivedMessages()[0];
		assertEquals("maria.hills@mail.example", mail.getAllRecipients()[0].toString());
		assertEquals("mLottoLuck: Today's New Jersey POWER_BALL Numbers", mail.getSubject());
		// The body carries each ball as value='n', and their order must match shown's numbers
		// followed by the ball.
		assertArrayEquals(shown(generator), numbers(mail.getContent().toString(), "value='(\\d+)'"));
	}

	@Test
	public void withoutADefaultEmailAsksForOne() throws Exception {
		LotteryGenerator generator = generate(choser(menu), "powerball", null);

		AppHost.click(generator.emailBtn);
		// The prompt is the latest dialog, and its whole window text is searched for the message.
		String alert = AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(alert, alert.contains("Please set your email address in the preferences."));
		// Asking for an address must not send anything.
		assertEquals(0, AppHost.mail.getReceivedMessages().length);
	}

	@Test
	public void postsTheNumbersToTheFeed() throws Exception {
		// Counting the feed first lets the test find its own post at that index even if earlier
		// posts exist.
		int posts = Request.getFeed().size();
		LotteryGenerator generator = generate(choser(menu), "powerball", null);

		AppHost.click(generator.findViewById(R.id.fbBtn));
		AppHost.waitFor(() -> Request.getFeed().size() == posts + 1);
		Bundle post = Request.getFeed().get(posts);
		assertEquals("New Jersey POWER_BALL Generated Numbers ", post.getString("description"));
		String message = post.getString("message");
		assertTrue(message, message.contains("My New Jersey POWER_BALL numbers:"));
		// Only the text after "numbers:" is parsed, so any digits earlier in the message are not
		// taken as numbers.
		assertArrayEquals(message, shown(generator), numbers(message.substring(message.indexOf("numbers:")), "(\\d+)"));
	}

	@Test
	public void savesTheTicketWhenThePreferenceSaysYes() throws Exception {
		Preferences prefs = LottoCommons.getPreferences(menu);
		// With this preference set to Yes, generating stores the ticket in the saved history.
		prefs.put(PreferenceType.CONTACT_BY_SAVE_HISTORY_GENNUMS_1, "Yes");
		LottoCommons.savePreferences(menu, prefs);
		// The day is taken before generating and again when checking, so the check holds if
		// midnight passes in between.
		String day = LottoCommons.simpleFormatDate(new Date());
		int[] ticket = shown(generate(choser(menu), "powerball", null));

		Map<Integer, SavedNumbers> saved = LottoCommons.getSavedNumbers(menu, LottoConstants.userInfo.userName, 20);
		assertEquals(1, saved.size());
		SavedNumbers numbers = saved.values().iterator().next();
		assertEquals(LottoType.POWER_BALL, numbers.lotteryType);
		assertEquals("NJ", numbers.state);
		assertEquals(1, numbers.isCheckable);
		String played = LottoCommons.simpleFormatDate(numbers.dateOfPlay);
		assertTrue(played, played.equals(day) || played.equals(LottoCommons.simpleFormatDate(new Date())));
		// The saved record splits the ticket: the first five values into numbers and the sixth
		// into balls.
		assertArrayEquals(Arrays.copyOf(ticket, 5), numbers.numbers);
		assertArrayEquals(new int[] { ticket[5] }, numbers.balls);
	}

	// a Powerball rule as Strategize's default rows and StrategizeFilter.save build it
	static void rule(Map<String, StrategyRule> rules, LottoNumberType type, int id, Criteria criteria, String operator,
			int ballNumber, int low, int high) {
		StrategyRule rule = new StrategyRule(LottoType.POWER_BALL, "nj");
		rule.setNumberType(type);
		rule.numberID = id + "";
		rule.setCriteriaType(criteria);
		// A null operator leaves a bare criteria row, as for the any-number defaults.
		if (operator != null) {
			rule.setOperator(operator);
			rule.setBallNumber(ballNumber);
			rule.setCriteria1(low);
			rule.setCriteria2(high);
		}
		// The key joins the game name, the number type's description and the position. A second
		// rule for the same type and position therefore replaces the first one in the TreeMap.
		rules.put(LottoType.POWER_BALL.name() + type.getDescription() + id, rule);
	}

	// the Powerball strategy as PredefinedStrategies saves it
	void adhoc(PredefinedStrategiesType strategy, PoolPreference preference, int size) {
		StrategyRule rule = new StrategyRule(LottoType.POWER_BALL, "nj");
		rule.setPredefinedStrategy(strategy);
		rule.setSelectedPoolSize(size);
		rule.setPoolPreference(preference);
		rule.setIsPredefinedStrategy(1);
		// Stored under the game name alone, so this map holds one Powerball rule.
		Map<String, StrategyRule> rules = new HashMap<String, StrategyRule>();
		rules.put(LottoType.POWER_BALL.name(), rule);
		LottoCommons.updatePredefStrategies(menu, rules);
	}

	// the stored Powerball draws, oldest first: five numbers then the ball
	List<int[]> pool() {
		List<int[]> draws = new ArrayList<int[]>();
		// The callers rely on the map's value order being oldest first; each draw's numbers are
		// the five numbers followed by the ball.
		for (JackpotInfo draw : LottoCommons.getPOWERPool(menu, null).values())
			draws.add(draw.numbers);
		return draws;
	}

	static int[] numbers(String text, String pattern) {
		// Collects group 1 of every match as an int, in text order; with no match the result is an
		// empty array.
		Matcher matcher = Pattern.compile(pattern).matcher(text);
		List<Integer> numbers = new ArrayList<Integer>();
		while (matcher.find())
			numbers.add(Integer.parseInt(matcher.group(1)));
		return numbers.stream().mapToInt(Integer::intValue).toArray();
	}

	// MainMenu's generate button: the chooser, its states loaded and the default state's games shown
	static LotteryChoser choser(MainMenu menu) throws Exception {
		AppHost.click(menu.findViewById(R.id.generateBtn));
		LotteryChoser choser = AppHost.next(menu, LotteryChoser.class);
		// The powerball tag appearing means the default state's games are laid out.
		AppHost.waitFor(() -> choser.table.findViewWithTag("powerball") != null);
		return choser;
	}

	// the chooser's state spinner set to the state, once its games show the given one
	static LotteryChoser state(LotteryChoser choser, String state, String game) throws Exception {
		Spinner states = (Spinner) choser.findViewById(R.id.statesChoser01);
		// Every item is compared; a state not in the list leaves the selection as it was, and the
		// wait below then depends on the game being in that state.
		for (int i = 0; i < states.getCount(); i++) {
			if (states.getItemAtPosition(i).toString().equals(state))
				states.setSelection(i);
		}
		AppHost.waitFor(() -> choser.table.findViewWithTag(game) != null);
		return choser;
	}

	// the game's button, the strategy's radio (null: the one preselected) and select; waits for the balls to stop
	static LotteryGenerator generate(LotteryChoser choser, String game, StrategyType strategy) throws Exception {
		AppHost.click(choser.table.findViewWithTag(game));
		StrategySelection selection = AppHost.next(choser, StrategySelection.class);
		// With a null strategy no radio is clicked, so the preselected one stays.
		for (RadioButton radio : selection.strategyRadioButtons) {
			if (strategy != null && radio.getText().toString().equals(strategy.getDescription()))
				AppHost.click(radio);
		}
		AppHost.click(selection.findViewById(R.id.selectBtn));
		LotteryGenerator generator = AppHost.next(selection, LotteryGenerator.class);
		// The footer shows once the balls stop, so the numbers read afterwards are final.
		AppHost.waitFor(() -> generator.footer.getVisibility() == View.VISIBLE);
		return generator;
	}

	// the numbers then the balls the generator shows
	static int[] shown(LotteryGenerator generator) {
		List<Integer> numbers = new ArrayList<Integer>();
		Button ball;
		// Reads tags NUMBERS0, NUMBERS1 and so on until one is missing, so a game without a ball
		// gives just its numbers. A button with no digit text makes parseInt throw.
		while ((ball = (Button) generator.numbersLayout.findViewWithTag("NUMBERS" + numbers.size())) != null)
			numbers.add(Integer.parseInt(ball.getText().toString()));
		return numbers.stream().mapToInt(Integer::intValue).toArray();
	}

	// a ticket of the game's rules: count numbers from 1 to end, unique, sorted if asked, then a ball from 1 to ballEnd
	static void assertTicket(int[] ticket, int count, int end, boolean sorted, int ballEnd) {
		String text = Arrays.toString(ticket);
		// The expected length is count plus one when a ball range is given; for example, 5 numbers
		// with ballEnd 26 give 6.
		assertEquals(text, count + (ballEnd > 0 ? 1 : 0), ticket.length);
		int[] numbers = Arrays.copyOf(ticket, count);
		// A distinct count equal to count means no number repeats.
		assertEquals(text, count, Arrays.stream(numbers).distinct().count());
		assertTrue(text, Arrays.stream(numbers).allMatch(n -> n >= 1 && n <= end));
		if (sorted) {
			int[] order = numbers.clone();
			Arrays.sort(order);
			assertArrayEquals(text, order, numbers);
		}
		// Only the ball's range is checked, so it may equal one of the numbers.
		if (ballEnd > 0)
			assertTrue(text, ticket[count] >= 1 && ticket[count] <= ballEnd);
	}
}
