/*
 * Checks that launching ends on the main menu with every draw line from LottoServices stored for
 * Powerball and Mega Millions. Also checks that the options menu's about item shows the PRO text
 * along with the liteText string.
 */
package org.sn.hills7.mlottoluck.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.sn.hills7.mlottoluck.AppHost;
import org.sn.hills7.mlottoluck.R;
import org.sn.hills7.mlottoluck.common.LottoCommons;
import org.sn.hills7.mlottoluck.type.LottoType;
import org.sn.hills7.stubs.LottoServices;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Rule
	public AppHost host = new AppHost();

	@Test
	public void splashStoresTheDrawsAndOpensTheMainMenu() throws Exception {
		MainMenu menu = AppHost.launch(null);

		assertEquals(View.VISIBLE, menu.footer1.getVisibility());
		// The largest pool size equals the number of draw lines for the game, so every line was
		// stored.
		assertEquals(LottoServices.draws("POWER_BALL").size(), LottoCommons.getMaxPoolSize(menu, "powerball", "nj"));
		assertEquals(LottoServices.draws("MEGA_MILLIONS").size(), LottoCommons.getMaxPoolSize(menu, "megamillions", "nj"));
		// Index 1 of the min/max pair is the newest stored Mega Millions date.
		assertEquals("2026-11-27", LottoCommons.getMinMaxDates(menu, LottoType.MEGA_MILLIONS, "NJ")[1]);
	}

	@Test
	public void aboutShowsTheProText() throws Exception {
		MainMenu menu = AppHost.launch(null);
		// The options menu is opened before its about item is clicked.
		menu.openOptionsMenu();
		shadowOf(menu).clickMenuItem(R.id.aboutMI);

		String about = AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(about, about.contains("mLottoLuck PRO"));
		assertTrue(about.contains(menu.getString(R.string.liteText)));
	}
}
