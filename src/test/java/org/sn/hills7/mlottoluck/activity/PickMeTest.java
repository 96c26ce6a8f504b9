/*
 * Follows the pick-me path for New Jersey's Pick 4. The menu's pick-me button opens the chooser,
 * the pick4 tag opens PickMe, one digit is clicked in each of the four columns, and done shows the
 * picks in PickMeSelection. Its email button then mails them to the default address stored at the
 * start.
 */
package org.sn.hills7.mlottoluck.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.MimeMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.sn.hills7.mlottoluck.AppHost;
import org.sn.hills7.mlottoluck.R;
import org.sn.hills7.mlottoluck.common.LottoCommons;
import org.sn.hills7.mlottoluck.common.Preferences;

@RunWith(RobolectricTestRunner.class)
public class PickMeTest {

	@Rule
	public AppHost host = new AppHost();

	// New Jersey's Pick 4: a digit from each column A-D, shown by PickMeSelection and mailed to the preference's address
	@Test
	public void picksOfAStateGameReachTheSelectionAndTheMail() throws Exception {
		MainMenu menu = AppHost.launch(null);
		Preferences preferences = LottoCommons.getPreferences(menu);
		preferences.setDEFAULT_EMAIL("player@mail.example");
		// Stored before any screen opens, so the email button finds an address instead of asking.
		LottoCommons.savePreferences(menu, preferences);

		AppHost.click(menu.findViewById(R.id.pickMeBtn));
		PickMeLotteryChooser chooser = AppHost.next(menu, PickMeLotteryChooser.class);
		GridView games = chooser.findViewById(R.id.lotteryTable);
		// The games load after the chooser starts, so the test waits for the pick4 tag before
		// clicking.
		AppHost.waitFor(() -> games.findViewWithTag("pick4") != null);
		AppHost.click(games.findViewWithTag("pick4"));
		PickMe pickMe = AppHost.next(chooser, PickMe.class);

		int[] digits = { 7, 0, 7, 3 };
		ViewGroup rows = pickMe.findViewById(R.id.pickTable);
		// The row index is the digit and the child index is the column, so {7,0,7,3} clicks row 7
		// of column 0, row 0 of column 1, and so on.
		for (int column = 0; column < digits.length; column++)
			AppHost.click(((ViewGroup) rows.getChildAt(digits[column])).getChildAt(column));
		AppHost.click(pickMe.findViewById(R.id.doneBtn));
		PickMeSelection selection = AppHost.next(pickMe, PickMeSelection.class);
		// One digit per line in column order, with the repeated 7 kept.
		assertEquals("7\n0\n7\n3\n", AppHost.texts(selection.findViewById(R.id.numbersLayout1)));

		AppHost.click(selection.findViewById(R.id.emailBtn));
		assertTrue(AppHost.mail.waitForIncomingEmail(10000, 1));
		MimeMessage mail = AppHost.mail.getReceivedMessages()[0];
		assertEquals("player@mail.example", mail.getAllRecipients()[0].toString());
		assertEquals("mLottoLuck: Your Lucky Picks for PICK4", mail.getSubject());
		List<String> mailed = new ArrayList<String>();
		// Each digit appears in the mail as value='d', and the list must keep column order.
		Matcher value = Pattern.compile("value='(\\d+)'").matcher((String) mail.getContent());
		while (value.find())
			mailed.add(value.group(1));
		assertEquals(Arrays.asList("7", "0", "7", "3"), mailed);
	}
}
