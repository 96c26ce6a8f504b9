/*
 * Runs the splash's database steps (open, create tables, populate states) on a bare Activity, then
 * checks that STATES_LIST holds 46 name-to-code pairs, including New Jersey, District of Columbia
 * and Wyoming, and that VERSION is stored as "6.3".
 */
package org.sn.hills7.mlottoluck.common;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.sn.hills7.mlottoluck.type.PreferenceType;

@RunWith(RobolectricTestRunner.class)
public class SplashDatabaseTest {

	@Test
	public void createsTablesAndLoadsEveryState() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SQLDAOImpl<Activity> dao = new SQLDAOImpl<Activity>(activity);
		dao.openOrCreateDatabase(false);
		dao.createTables();
		dao.populateStates();

		assertEquals(46, LottoConstants.STATES_LIST.size());
		assertEquals("NJ", LottoConstants.STATES_LIST.get("New Jersey"));
		assertEquals("DC", LottoConstants.STATES_LIST.get("District of Columbia"));
		assertEquals("WY", LottoConstants.STATES_LIST.get("Wyoming"));
		assertEquals("6.3", dao.getConstValue(PreferenceType.VERSION));
		dao.closeDatabase();
	}
}
