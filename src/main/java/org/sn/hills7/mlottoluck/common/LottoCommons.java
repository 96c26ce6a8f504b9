package org.sn.hills7.mlottoluck.common;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LottoCommons {
	// the database keeps its dates as yyyy-MM-dd, compared as text; screens, preferences and the server use MM/dd/yyyy
	static final String SQLITE_DATE = "yyyy-MM-dd";
	static final String SIMPLE_DATE = "MM/dd/yyyy";

	public static String getExceptionString(Throwable e) {
		StringWriter writer = new StringWriter();
		e.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static int numeric(String str) {
		return numeric(str, 0);
	}

	public static int numeric(String str, int defaultValue) {
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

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

	private static Date parse(String date, String format) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
			sdf.setLenient(false);
			return sdf.parse(date);
		} catch (Exception e) {
			return null;
		}
	}

	private static String format(Date date, String format) {
		return new SimpleDateFormat(format, Locale.US).format(date);
	}

	public static String toSQLITEDate(String simpleDate) throws Exception {
		return format(new SimpleDateFormat(SIMPLE_DATE, Locale.US).parse(simpleDate), SQLITE_DATE);
	}

	public static String toSQLITEFormatDate(Date date) {
		return format(date, SQLITE_DATE);
	}

	public static Date toDateFromSQLITE(String sqliteDate) {
		return parse(sqliteDate, SQLITE_DATE);
	}

	public static Date fromSQLITE2SimpleDate(String sqliteDate) throws Exception {
		return new SimpleDateFormat(SQLITE_DATE, Locale.US).parse(sqliteDate);
	}

	public static String simpleFormatDate(Date date) {
		return format(date, SIMPLE_DATE);
	}

	public static double fromCurrency(String amount) throws Exception {
		return Double.parseDouble(amount.replaceAll("[^0-9.]", ""));
	}

	public static String toCurrency(Double amount, boolean showCents) {
		NumberFormat nf = NumberFormat.getCurrencyInstance(Locale.US);
		if (!showCents)
			nf.setMaximumFractionDigits(0);
		return nf.format(amount);
	}
}
