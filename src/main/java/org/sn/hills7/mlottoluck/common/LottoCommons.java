/*
 * Collects the app's static helpers: text and number parsing, conversion between the database's
 * yyyy-MM-dd dates and the MM/dd/yyyy dates used elsewhere, US currency and number formatting,
 * chaining of crash handlers, asset access, and small builders for spinners, separators, sounds
 * and animations. The database helpers all go through withDAO, which opens the activity's
 * database, runs one DAO call, closes the database again and turns a failure or a null result into
 * a caller-chosen fallback. So each of those calls is self-contained and no database connection is
 * shared between them. Since failures are only logged, callers see the fallback and cannot tell an
 * error from an empty answer.
 */
package org.sn.hills7.mlottoluck.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Spinner;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.sn.hills7.mlottoluck.R;
import org.sn.hills7.mlottoluck.adapter.LotteryAdapter;
import org.sn.hills7.mlottoluck.type.Criteria;
import org.sn.hills7.mlottoluck.type.LottoType;
import org.sn.hills7.mlottoluck.type.PoolPreference;
import org.sn.hills7.mlottoluck.type.PreferenceType;

public class LottoCommons {
	// the database keeps its dates as yyyy-MM-dd, compared as text; screens, preferences and the server use MM/dd/yyyy
	static final String SQLITE_DATE = "yyyy-MM-dd";
	static final String SIMPLE_DATE = "MM/dd/yyyy";

	/**
	 * Returns the whole printed stack trace, causes included, as text, so it can go into a single
	 * debug log entry as withDAO does.
	 */
	public static String getExceptionString(Throwable e) {
		StringWriter writer = new StringWriter();
		e.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}

	// the handler the platform set before the app's first own one
	private static Thread.UncaughtExceptionHandler platformExceptionHandler;
	/**
	 * Kept apart from the handler itself because the platform's handler may be null, so null
	 * cannot mean "not yet captured". Without it, a second call would capture the previous wrapper
	 * and chain every earlier screen's handler.
	 */
	private static boolean platformExceptionHandlerKept;

	// installs a screen's crash handler: once it has done its part, the crash goes on to the platform's handler,
	// which ends the process, so no thread dies silently and no screen goes on in a broken state
	public static synchronized void setExceptionHandler(final Thread.UncaughtExceptionHandler handler) {
		// Only the first call captures the platform's handler; later calls just replace the
		// wrapper, so each crash runs only the latest screen's handler and then the platform's.
		if (!platformExceptionHandlerKept) {
			platformExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
			platformExceptionHandlerKept = true;
		}
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable e) {
				// The finally passes the crash on to the platform's handler even when the screen's
				// own handler throws.
				try {
					handler.uncaughtException(thread, e);
				} finally {
					// Null when no default handler was set before the first call; then only the
					// screen's handler runs.
					if (platformExceptionHandler != null)
						platformExceptionHandler.uncaughtException(thread, e);
				}
			}
		});
	}

	/**
	 * Whitespace-only text counts as empty, as does null.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static int numeric(String str) {
		return numeric(str, 0);
	}

	/**
	 * Every failure gives the default: null (trim throws), text that is not an integer, or a value
	 * beyond the int range. For example, " 42 " gives 42, while "4.2" and "3000000000" give
	 * defaultValue.
	 */
	public static int numeric(String str, int defaultValue) {
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * Lowercases the whole text and uppercases the first letter of each space-separated word. Runs
	 * of spaces are kept because empty words still add a separator: "a  b" splits into "a", "" and
	 * "b" and becomes "A  B". Trailing spaces are dropped by split, and null throws.
	 */
	public static String capitalize(String str) {
		StringBuilder sb = new StringBuilder();
		for (String word : str.toLowerCase().split(" ")) {
			if (sb.length() > 0)
				sb.append(" ");
			if (word.length() > 0)
				sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
		}
		return sb.toString();
	}

	/**
	 * Throws when the package manager cannot find the app's own package.
	 */
	public static String getAppVersion(Context context) throws Exception {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	}

	// assets/<state>/<name>, or assets/<name> when no state is given
	public static InputStream getAssetInputStream(String name, String state, AssetManager assets) throws Exception {
		return assets.open(state == null ? name : state + "/" + name);
	}

	public static BufferedReader getInputReader(String name, String state, AssetManager assets) throws Exception {
		return new BufferedReader(new InputStreamReader(getAssetInputStream(name, state, assets)));
	}

	/**
	 * Non-lenient parsing makes an impossible date such as 02/30/2021 return null instead of
	 * rolling over into March. Null input and any other failure also give null.
	 */
	private static Date parse(String date, String format) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
			sdf.setLenient(false);
			return sdf.parse(date);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Locale.US keeps month and day names in English whatever the device's language is.
	 */
	private static String format(Date date, String format) {
		return new SimpleDateFormat(format, Locale.US).format(date);
	}

	/**
	 * Unlike toDate, this one throws on text it cannot parse, and its parse is lenient. For
	 * example, "03/07/2021" gives "2021-03-07".
	 */
	public static String toSQLITEDate(String simpleDate) throws Exception {
		return format(new SimpleDateFormat(SIMPLE_DATE, Locale.US).parse(simpleDate), SQLITE_DATE);
	}

	public static String toSQLITEFormatDate(Date date) {
		return format(date, SQLITE_DATE);
	}

	public static Date toDateFromSQLITE(String sqliteDate) {
		return parse(sqliteDate, SQLITE_DATE);
	}

	/**
	 * Despite the name, this returns a Date parsed from a yyyy-MM-dd string. It is lenient and
	 * throws on bad input, where toDateFromSQLITE is strict and returns null.
	 */
	public static Date fromSQLITE2SimpleDate(String sqliteDate) throws Exception {
		return new SimpleDateFormat(SQLITE_DATE, Locale.US).parse(sqliteDate);
	}

	public static String simpleFormatDate(Date date) {
		return format(date, SIMPLE_DATE);
	}

	/**
	 * Strips every character except digits and dots before parsing. "$1,234.50" gives 1234.5, a
	 * minus sign is lost so "-$5" gives 5.0, and text with no digits throws NumberFormatException.
	 */
	public static double fromCurrency(String amount) throws Exception {
		return Double.parseDouble(amount.replaceAll("[^0-9.]", ""));
	}

	/**
	 * Without cents the amount is rounded to whole dollars, so 1234.6 gives "$1,235"; with cents
	 * it gives "$1,234.60".
	 */
	public static String toCurrency(Double amount, boolean showCents) {
		NumberFormat nf = NumberFormat.getCurrencyInstance(Locale.US);
		if (!showCents)
			nf.setMaximumFractionDigits(0);
		return nf.format(amount);
	}

	public static String toCurrency(double amount) {
		return toCurrency(Double.valueOf(amount), true);
	}

	/**
	 * Adds US grouping: 1234567 gives "1,234,567".
	 */
	public static String formatNumber(int number) {
		return NumberFormat.getIntegerInstance(Locale.US).format(number);
	}

	public static Date toDate(String simpleDate) {
		return parse(simpleDate, SIMPLE_DATE);
	}

	/**
	 * Converts "2021-03-07" to "03/07/2021".
	 */
	public static String fromSQLITE2SimpleDateString(String sqliteDate) {
		return simpleFormatDate(toDateFromSQLITE(sqliteDate));
	}

	/**
	 * For example, "Sun, Mar 07, 2021".
	 */
	public static String formatDate(Date date) {
		return format(date, "EEE, MMM dd, yyyy");
	}

	public static boolean isEmailValid(String email) {
		// Surrounding spaces are trimmed before matching; null is never valid.
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
	}

	/**
	 * True only when an active network exists and is connected; with no active network the info is
	 * null and the answer is false.
	 */
	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	// the PRO app is the one whose package is the PRO package the buy button sends LITE users to
	public static boolean isTrial(Context context) {
		// Any package name other than the one in the resource counts as trial.
		return !context.getPackageName().equals(context.getString(R.string.propackage));
	}

	/**
	 * The sign is ignored, so -123 gives 6, and 0 gives 0. Integer.MIN_VALUE stays negative under
	 * Math.abs, so the loop does not run and the result is 0.
	 */
	public static int sumOfDigits(int number) {
		int sum = 0;
		for (int n = Math.abs(number); n > 0; n /= 10) {
			sum += n % 10;
		}
		return sum;
	}

	// the distinct values, the most frequent first (top) or the least frequent first
	public static int[] getTopListNumbers(int[] values, final boolean top) {
		// A TreeMap gives the distinct values in ascending order, and the stable sort keeps that
		// order among equal counts. For example, [5,3,5,7,3,5] has counts 3→2, 5→3 and 7→1, giving
		// [5,3,7] for top and [7,3,5] otherwise.
		final Map<Integer, Integer> counts = new TreeMap<Integer, Integer>();
		for (int value : values) {
			Integer count = counts.get(value);
			counts.put(value, count == null ? 1 : count + 1);
		}
		List<Integer> list = new ArrayList<Integer>(counts.keySet());
		// Subtracting counts cannot overflow, since every count lies between 1 and values.length.
		Collections.sort(list, (a, b) -> top ? counts.get(b) - counts.get(a) : counts.get(a) - counts.get(b));
		int[] result = new int[list.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = list.get(i);
		}
		return result;
	}

	/* ---------------- screen helpers ---------------- */

	public static int getDPI(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi;
	}

	/**
	 * Returns the drawable's natural width in pixels; setupNumbersGrid uses it as the grid's
	 * column width.
	 */
	public static int getWidth(Context context, int drawableResID) {
		return context.getResources().getDrawable(drawableResID, null).getIntrinsicWidth();
	}

	public static MediaPlayer playSound(Context context, int rawResID, boolean loop,
			MediaPlayer.OnCompletionListener onCompletionListener) {
		MediaPlayer mp = MediaPlayer.create(context, rawResID);
		// The player is started at once and returned unreleased, so the caller owns it and must
		// stop and release it.
		mp.setLooping(loop);
		mp.setOnCompletionListener(onCompletionListener);
		mp.start();
		return mp;
	}

	public static Animation blinkAnimation() {
		// Fades to 20% opacity over 500 ms and back, repeating until the animation is cleared from
		// its view.
		Animation blink = new AlphaAnimation(1.0f, 0.2f);
		blink.setDuration(500);
		blink.setRepeatMode(Animation.REVERSE);
		blink.setRepeatCount(Animation.INFINITE);
		return blink;
	}

	private static View getSeparatorView(Context context, int width, int height) {
		View view = new View(context);
		view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
		view.setBackgroundResource(R.color.greenColor);
		return view;
	}

	public static View getHSeparatorView(Context context) {
		// The thickness is dpi/160 in integer division, floored at one pixel: 480 dpi gives 3 px,
		// 240 dpi gives 1 px (1.5 truncated), and 120 dpi gives 0, which is raised to 1.
		return getSeparatorView(context, ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, getDPI(context) / DisplayMetrics.DENSITY_DEFAULT));
	}

	public static View getVSeparatorView(Context context) {
		return getSeparatorView(context, Math.max(1, getDPI(context) / DisplayMetrics.DENSITY_DEFAULT), ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/**
	 * The items are copied into a new list, so changes made through the adapter never touch the
	 * caller's list.
	 */
	private static Spinner fillUp(Spinner spinner, Context context, List<? extends CharSequence> items) {
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(context,
				android.R.layout.simple_spinner_item, new ArrayList<CharSequence>(items));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		return spinner;
	}

	/**
	 * The spinner lists the map's keys in sorted order, and its values are not used here. When
	 * defaultState is not among the keys, the selection stays on the first entry.
	 */
	public static Spinner fillUpStates(Spinner spinner, Activity activity, String defaultState,
			SortedMap<String, String> states) {
		List<String> names = new ArrayList<String>(states.keySet());
		fillUp(spinner, activity, names);
		if (names.contains(defaultState))
			spinner.setSelection(names.indexOf(defaultState));
		return spinner;
	}

	public static Spinner fillUpOperators(Spinner spinner, Activity activity) {
		String[] operators = { "equals", "not equals", "greater than", "less than", "between" };
		return fillUp(spinner, activity, java.util.Arrays.asList(operators));
	}

	public static Spinner fillUpCriteria(Spinner spinner, Activity activity) {
		List<String> criteria = new ArrayList<String>();
		criteria.add(Criteria.ANY_NUMBER.getDescription());
		criteria.add(Criteria.DIGITS_SUM.getDescription());
		criteria.add(Criteria.NUMBER.getDescription());
		return fillUp(spinner, activity, criteria);
	}

	public static Spinner fillUpPoolPreferences(Spinner spinner, Activity activity) {
		List<String> names = new ArrayList<String>();
		// Names follow the enum's declaration order.
		for (PoolPreference pp : PoolPreference.values()) {
			names.add(pp.name());
		}
		return fillUp(spinner, activity, names);
	}

	public static Spinner fillUpWinNumberLotteries(Spinner spinner, Activity activity) {
		List<String> names = new ArrayList<String>();
		names.add(LottoType.MEGA_MILLIONS.name());
		names.add(LottoType.POWER_BALL.name());
		return fillUp(spinner, activity, names);
	}

	public static Spinner fillUpReports(Spinner spinner, Activity activity) {
		List<String> reports = new ArrayList<String>();
		reports.add("Saved Numbers");
		return fillUp(spinner, activity, reports);
	}

	public static void loadLotteries(Activity activity, GridView grid, String stateCode, String longState,
			View.OnClickListener listener) throws Exception {
		grid.setAdapter(new LotteryAdapter(activity, longState, stateCode, listener));
	}

	/**
	 * AUTO_FIT fits as many button-wide columns as the grid's width allows, and STRETCH_SPACING
	 * puts the spare width between the columns.
	 */
	public static void setupNumbersGrid(Activity activity, GridView grid) {
		grid.setColumnWidth(getWidth(activity, R.drawable.mb_imgbtn));
		grid.setNumColumns(GridView.AUTO_FIT);
		grid.setStretchMode(GridView.STRETCH_SPACING);
	}

	/* ---------------- database: each call opens the app's database on the activity and closes it ---------------- */

	interface DAOCall<V> {
		/**
		 * Runs while the database is open; returning null makes withDAO return its fallback.
		 */
		V call(SQLDAOImpl<Activity> dao) throws Exception;
	}

	/**
	 * The steps are open, call, then close in finally, so the database is closed whether the call
	 * succeeds or fails. A thrown exception or a null result gives the fallback, and an exception
	 * while closing is logged and swallowed. The fallback object is built by the caller even when
	 * it goes unused.
	 */
	private static <V> V withDAO(Activity activity, V fallback, DAOCall<V> call) {
		SQLDAOImpl<Activity> dao = new SQLDAOImpl<Activity>(activity);
		try {
			dao.openOrCreateDatabase(false);
			V value = call.call(dao);
			return value == null ? fallback : value;
		} catch (Exception e) {
			Log.d("Exception", getExceptionString(e));
			return fallback;
		} finally {
			try {
				dao.closeDatabase();
			} catch (Exception e) {
				Log.d("Exception", getExceptionString(e));
			}
		}
	}

	public static Preferences getPreferences(Activity activity) {
		// A failure gives a default Preferences object rather than null.
		return withDAO(activity, new Preferences(), dao -> dao.setupPreferences());
	}

	public static Preferences savePreferences(Activity activity, final Preferences prefs) {
		// On failure the same prefs passed in come back, so the caller cannot tell that the save
		// failed.
		return withDAO(activity, prefs, dao -> dao.savePreferences(prefs));
	}

	public static String getConstValue(Activity activity, final PreferenceType key) {
		// Null when the key is absent or the read fails.
		return withDAO(activity, null, dao -> dao.getConstValue(key));
	}

	// the splash writes the *_LOADED flags last: wait for them a few times
	public static String getConstValue(Activity activity, PreferenceType key, int retries) {
		// retries counts attempts in total: 3 means up to three reads with two one-second sleeps
		// between them, and 1 or less means one read. Each sleep blocks the calling thread. An
		// interrupt is swallowed and the loop goes on.
		String value = getConstValue(activity, key);
		for (int i = 1; value == null && i < retries; i++) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			value = getConstValue(activity, key);
		}
		return value;
	}

	public static String[] getMinMaxDates(Activity activity, final LottoType lotto, final String state) {
		return withDAO(activity, null, dao -> dao.getMinMaxDates(lotto, state));
	}

	public static int[][] getStats(Activity activity, final LottoType lotto, final String state, final int[] numbers,
			final boolean isMega, final String minDate, final String maxDate) {
		return withDAO(activity, null, dao -> dao.getStats(lotto, state, numbers, isMega, minDate, maxDate));
	}

	public static Map<String, StrategyRule> getStrategies(Activity activity, final String lotto, final String state) {
		// The empty fallback is a fresh mutable TreeMap, so callers can add to it.
		return withDAO(activity, new TreeMap<String, StrategyRule>(), dao -> dao.loadStrategies(lotto, state));
	}

	public static Map<String, StrategyRule> getPREDEFStrategies(Activity activity, final String lotto,
			final String state) {
		return withDAO(activity, new HashMap<String, StrategyRule>(), dao -> dao.loadPreDefStrategies(lotto, state));
	}

	public static void updateStrategies(Activity activity, final Map<String, StrategyRule> strategies) {
		// The call returns null, so errors only reach the log.
		withDAO(activity, null, dao -> {
			dao.updateStrategies(strategies);
			return null;
		});
	}

	public static void updatePredefStrategies(Activity activity, final Map<String, StrategyRule> strategies) {
		withDAO(activity, null, dao -> {
			dao.updatePredefStrategies(strategies);
			return null;
		});
	}

	public static boolean isStrategyAvailable(Activity activity, final String lotto, final String state) {
		// The false fallback also covers a null Boolean from the DAO, which would otherwise fail
		// when unboxed to boolean.
		return withDAO(activity, false, dao -> dao.isStrategyAvailable(lotto, state, false));
	}

	public static boolean isPredefinedStrategyAvailable(Activity activity, final String lotto, final String state) {
		return withDAO(activity, false, dao -> dao.isPredefinedStrategyAvailable(lotto, state));
	}

	public static void saveNumbers(Activity activity, final SavedNumbers savedNumbers) {
		withDAO(activity, null, dao -> {
			dao.saveNumbers(savedNumbers);
			return null;
		});
	}

	public static Map<Integer, SavedNumbers> getSavedNumbers(Activity activity, final String userName, final int total) {
		return withDAO(activity, null, dao -> dao.getSavedNumbers(userName, total));
	}

	public static int getMaxPoolSize(Activity activity, final String lottoType, final String state) {
		// -1 signals a failed read.
		return withDAO(activity, -1, dao -> dao.getMaxPoolSize(lottoType, state));
	}

	public static SortedMap<Date, JackpotInfo> getMEGAPool(Activity activity, final String fromDate) {
		return withDAO(activity, null, dao -> dao.loadMegaMillionsFromDB(fromDate));
	}

	public static SortedMap<Date, JackpotInfo> getPOWERPool(Activity activity, final String fromDate) {
		return withDAO(activity, null, dao -> dao.loadPowerBallFromDB(fromDate));
	}

	public static LottoResultBean getLotteryResultBean(Activity activity, final String playDate, final LottoType lotto,
			final String state) {
		// The date conversion runs inside the call, so a malformed playDate is caught by withDAO
		// and gives null instead of throwing.
		return withDAO(activity, null, dao -> dao.getWinningnumber(lotto, state, toSQLITEDate(playDate)));
	}

	public static String getStateCode(Activity activity, final String stateName) {
		return withDAO(activity, null, dao -> dao.getStateCode(stateName));
	}

	// a copy: the callers clear the list they are given
	public static SortedMap<String, String> getStatesList(Activity activity) {
		// The cached list is used only when it exists and is not empty; otherwise the states are
		// read from the database on each call.
		if (LottoConstants.STATES_LIST != null && !LottoConstants.STATES_LIST.isEmpty())
			return new TreeMap<String, String>(LottoConstants.STATES_LIST);
		return withDAO(activity, new TreeMap<String, String>(), dao -> dao.retrieveStates());
	}
}
