/*
 * Reads the stateslist asset line by line, takes each state's two-letter code from its VALUES('
 * text, and loads that state's StateLottery and one BaseRule per game, checking that each game's
 * number and ball ranges can hold its draw and that a drawable exists for it. It then checks that
 * 46 states were read, that rules for "nj" load for both multistate games, and that the email and
 * Facebook templates contain their placeholders.
 */
package org.sn.hills7.mlottoluck.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.BufferedReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.sn.hills7.mlottoluck.common.LottoCommons;
import org.sn.hills7.mlottoluck.common.URLUtility;
import org.sn.hills7.mlottoluck.type.LottoType;
import org.sn.hills7.mlottoluck.type.TemplateType;

@RunWith(RobolectricTestRunner.class)
public class LotteryDataTest {

	@Test
	public void everyStateGameLoadsWithSaneRules() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		BufferedReader reader = LottoCommons.getInputReader("stateslist", null, activity.getAssets());
		Pattern code = Pattern.compile("VALUES\\('(\\w\\w)'");
		int states = 0;
		for (String line = reader.readLine(); line != null; line = reader.readLine()) {
			Matcher m = code.matcher(line);
			// A line without the pattern fails with the line itself as the message.
			assertTrue(line, m.find());
			StateLottery lottery = new StateLottery(activity, m.group(1));
			// The declared game count must equal the number of types listed.
			assertEquals(lottery.getNumberOfLotteries(), lottery.getLotteryTypes().length);
			for (String value : lottery.getLotteryTypes()) {
				String game = m.group(1) + "/" + value;
				BaseRule rule = new BaseRule(activity, m.group(1), LottoType.fromValue(value));
				assertTrue(game, rule.getNumberStart() <= rule.getNumberEnd() && rule.getTotalNumbers() > 0);
				if (rule.isUnique())
					assertTrue(game, rule.getTotalNumbers() <= rule.getNumberEnd() - rule.getNumberStart() + 1);
				if (rule.isBall())
					assertTrue(game, rule.getBallStart() <= rule.getBallEnd() && rule.getTotalBalls() > 0
							&& rule.getTotalBalls() <= rule.getBallEnd() - rule.getBallStart() + 1);
				else
					assertEquals(game, 0, rule.getTotalBalls());
				// getIdentifier returns 0 when no drawable of the game's name exists.
				assertTrue(game, activity.getResources().getIdentifier(value, "drawable", activity.getPackageName()) != 0);
			}
			states++;
		}
		reader.close();
		assertEquals(46, states);
		// No assertion follows; these pass as long as the constructors do not throw for the
		// lower-case code "nj".
		new BaseRule(activity, "nj", LottoType.MEGA_MILLIONS);
		new BaseRule(activity, "nj", LottoType.POWER_BALL);

		String email = URLUtility.loadTemplate(activity, TemplateType.EMAIL_TEMPLATE);
		for (String p : new String[] { "$NUMBERS$", "$LOTTO_IMAGE$", "$LONG_STATE$", "$ICON_IMAGE$", "$DESIGN_URL$" })
			assertTrue(p, email.contains(p));
		String fb = URLUtility.loadTemplate(activity, TemplateType.FB_NUMBERS_TEMPLATE);
		for (String p : new String[] { "$NUMBERS$", "$LONG_STATE$", "$LOTTO_TYPE$" })
			assertTrue(p, fb.contains(p));
	}
}
