/*
 * Runs the splash's sync steps against the LottoServices stub server and compares the SQLite
 * tables with the server's data files. For each game, WinningNumbers holds one header row per draw
 * and WinningNumber six rows per draw. The tests cover one sync, repeated and forced re-downloads,
 * a served line short of fields, and the server being down. served() and stored() reduce the file
 * and the database to the same sorted "date:numbers:ball:multiplier:jackpot" strings. Each test
 * starts the server with a fresh Activity; stopServer stops it and closes any dao a test opened.
 */
package org.sn.hills7.mlottoluck.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.database.Cursor;
import android.os.Build;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.sn.hills7.mlottoluck.type.LottoType;
import org.sn.hills7.mlottoluck.type.PreferenceType;
import org.sn.hills7.stubs.LottoServices;

@RunWith(RobolectricTestRunner.class)
public class WinningNumbersSyncTest {
	static final DateTimeFormatter SIMPLE_DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy");

	Activity activity;
	SQLDAOImpl<Activity> dao;

	@Before
	public void startServer() throws Exception {
		LottoServices.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stopServer() throws Exception {
		LottoServices.stop();
		if (dao != null)
			dao.closeDatabase();
	}

	@Test
	public void storesTheServedDrawsOfBothGamesAndSendsTheDeviceInfo() throws Exception {
		sync();

		assertStoredAsServed();
		String today = LocalDate.now().format(SIMPLE_DATE);
		assertEquals(today, dao.getConstValue(PreferenceType.LAST_UPDATE_MEGA_MILLIONS));
		assertEquals(today, dao.getConstValue(PreferenceType.LAST_UPDATE_POWER_BALL));

		// Each sync posts the device info once, so one sync leaves one entry and two leave two.
		assertEquals(1, LottoServices.DEVICE_INFO.size());
		JsonObject info = JsonParser.parseString(LottoServices.DEVICE_INFO.get(0)).getAsJsonObject();
		assertEquals("org.sn.hills7.mlottoluck", info.get("appPackage").getAsString());
		assertEquals("6.3", info.get("appVersion").getAsString());
		assertEquals(Build.MODEL, info.get("model").getAsString());
		assertEquals(Build.VERSION.RELEASE, info.get("osVersion").getAsString());
	}

	// and a sync from before the stored draws, which serves them again, replaces them
	@Test
	public void aSecondSyncStoresNoDrawTwice() throws Exception {
		sync();
		sync();

		assertStoredAsServed();
		assertEquals(2, LottoServices.DEVICE_INFO.size());

		// Moving both last-update dates before every stored draw makes the next sync receive all
		// draws again, so assertStoredAsServed shows they replace the stored rows rather than
		// doubling them.
		for (PreferenceType lastUpdate : new PreferenceType[] { PreferenceType.LAST_UPDATE_MEGA_MILLIONS, PreferenceType.LAST_UPDATE_POWER_BALL })
			dao.updateConstValue(lastUpdate, "01/01/2000");
		// The test's own connection is closed before the sync opens its own, and
		// assertStoredAsServed opens a fresh one afterwards.
		dao.closeDatabase();
		sync();
		assertStoredAsServed();
	}

	// a served line short of its fields: nothing of that download is stored, and it is asked for again next time
	@Test
	public void aLineThatCannotBeStoredLeavesTheDrawsAndTheLastUpdateAsTheyWere() throws Exception {
		Path file = LottoServices.DATA.resolve("POWER_BALL.txt");
		byte[] served = Files.readAllBytes(file);
		try {
			// The appended line has seven fields, while the parsing below reads up to index 8.
			Files.write(file, "12/31/2099:1:2:3:4:5:6\n".getBytes(), StandardOpenOption.APPEND);
			sync();
		} finally {
			// The file is restored in finally, so other tests read the served data unchanged.
			Files.write(file, served);
		}

		openDatabase();
		assertEquals(0, count("WinningNumbers", LottoType.POWER_BALL));
		assertEquals(0, count("WinningNumber", LottoType.POWER_BALL));
		assertNull(dao.getConstValue(PreferenceType.LAST_UPDATE_POWER_BALL));
		// Mega Millions still loads in full, so the failure stays within the Powerball download.
		assertEquals(LottoServices.draws("MEGA_MILLIONS").size(), count("WinningNumbers", LottoType.MEGA_MILLIONS));
	}

	@Test
	public void withTheServerDownTheSyncEndsAndStoresNothing() throws Exception {
		LottoServices.stop();
		sync();

		openDatabase();
		for (LottoType game : new LottoType[] { LottoType.MEGA_MILLIONS, LottoType.POWER_BALL }) {
			assertEquals(0, count("WinningNumbers", game));
			assertEquals(0, count("WinningNumber", game));
		}
		assertNull(dao.getConstValue(PreferenceType.LAST_UPDATE_MEGA_MILLIONS));
		assertNull(dao.getConstValue(PreferenceType.LAST_UPDATE_POWER_BALL));
		// The Mega Millions loaded flag still reads "true" though no draw was stored.
		assertEquals("true", dao.getConstValue(PreferenceType.MEGA_MILLIONS_LOADED));
		assertEquals(0, LottoServices.DEVICE_INFO.size());
	}

	// both games' draws stored exactly as served, each once
	private void assertStoredAsServed() throws Exception {
		openDatabase();
		for (LottoType game : new LottoType[] { LottoType.MEGA_MILLIONS, LottoType.POWER_BALL }) {
			assertEquals(served(game), stored(game));
			assertEquals(LottoServices.draws(game.name()).size(), count("WinningNumbers", game));
			// Six WinningNumber rows per draw: the five numbers and the ball.
			assertEquals(6 * LottoServices.draws(game.name()).size(), count("WinningNumber", game));
		}
	}

	// the splash's steps, as MLottoLuck.SevenHillsThread runs them
	private void sync() throws Exception {
		// A new SQLDAOImpl for each sync, closed in finally even when a step throws, so each
		// following sync or openDatabase starts without an open splash connection.
		SQLDAOImpl<Activity> splash = new SQLDAOImpl<Activity>(activity);
		try {
			splash.openOrCreateDatabase(false);
			splash.createTables();
			splash.populateStates();
			DeviceUtil.sendDeviceInfo(activity);
			splash.loadMegaMillions();
			splash.loadPowerBall();
		} finally {
			splash.closeDatabase();
		}
	}

	private void openDatabase() throws Exception {
		dao = new SQLDAOImpl<Activity>(activity);
		dao.openOrCreateDatabase(false);
	}

	// the data file's draws as yyyy-MM-dd:n1:..:n5:ball:multiplier:jackpot, the numbers sorted, in date order
	private List<String> served(LottoType game) throws Exception {
		List<String> draws = new ArrayList<String>();
		for (String line : LottoServices.draws(game.name())) {
			String[] t = line.split(":");
			int[] numbers = { Integer.parseInt(t[1]), Integer.parseInt(t[2]), Integer.parseInt(t[3]),
					Integer.parseInt(t[4]), Integer.parseInt(t[5]) };
			Arrays.sort(numbers);
			StringBuilder draw = new StringBuilder(LocalDate.parse(t[0], SIMPLE_DATE).toString());
			for (int n : numbers)
				draw.append(':').append(n);
			draw.append(':').append(Integer.parseInt(t[6])).append(':').append(Integer.parseInt(t[7]));
			// Dollar signs and commas are dropped before parsing, so "$1,500,000" becomes 1500000.
			draw.append(':').append(Long.parseLong(t[8].replaceAll("[$,]", "")));
			draws.add(draw.toString());
		}
		// ISO dates sort chronologically, and the comparison with stored() holds only if
		// dateOfPlay is stored in the same yyyy-MM-dd form.
		Collections.sort(draws);
		return draws;
	}

	// the same form built from the WinningNumber rows (numbers, then the ball) and the WinningNumbers row of each date
	private List<String> stored(LottoType game) {
		Map<String, String> headers = new HashMap<String, String>();
		Cursor c = dao.lottoDB.rawQuery("select dateOfPlay, plier, amount from WinningNumbers where lotteryType=? and state='NJ'",
				new String[] { game.name() });
		while (c.moveToNext())
			headers.put(c.getString(0), ":" + c.getInt(1) + ":" + (long) c.getDouble(2));
		c.close();

		List<String> draws = new ArrayList<String>();
		StringBuilder draw = null;
		String date = null;
		c = dao.lottoDB.rawQuery("select dateOfPlay, number from WinningNumber where lotteryType=? and state='NJ' order by dateOfPlay, isBall, number",
				new String[] { game.name() });
		while (c.moveToNext()) {
			// When the date changes, the previous draw is finished with its header suffix. A date
			// without a header row gets "null" appended, so the comparison fails visibly.
			if (!c.getString(0).equals(date)) {
				if (draw != null)
					draws.add(draw.append(headers.get(date)).toString());
				date = c.getString(0);
				draw = new StringBuilder(date);
			}
			draw.append(':').append(c.getInt(1));
		}
		c.close();
		// The last draw is flushed after the loop. With no rows at all, the list stays empty.
		if (draw != null)
			draws.add(draw.append(headers.get(date)).toString());
		return draws;
	}

	private int count(String table, LottoType game) {
		// The table name is joined into the SQL; the callers pass only the two table names.
		Cursor c = dao.lottoDB.rawQuery("select count(*) from " + table + " where lotteryType=?", new String[] { game.name() });
		c.moveToFirst();
		int count = c.getInt(0);
		c.close();
		return count;
	}
}
