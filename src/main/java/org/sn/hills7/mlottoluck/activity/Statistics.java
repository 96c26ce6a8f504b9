/*
 * Shows how often the user's chosen lottery numbers and special balls came up in past draws, as a
 * table or as a bar chart. onCreate wires the buttons, shows the progress panel and calls
 * generateStats. That starts a StatsAsyncTask, which fetches the date range and the counts off the
 * UI thread into numbersStats and ballsStats, then builds the table in onPostExecute. The filter
 * button opens a DateFilter dialog. Closing it updates minMaxDates and runs generateStats again,
 * while defaultMinMaxDates is fetched once and then reused.
 */
package org.sn.hills7.mlottoluck.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.sn.hills7.mlottoluck.LottoActivity;
import org.sn.hills7.mlottoluck.R;
import org.sn.hills7.mlottoluck.common.Alerts;
import org.sn.hills7.mlottoluck.common.DateFilter;
import org.sn.hills7.mlottoluck.common.LottoCommons;
import org.sn.hills7.mlottoluck.common.ShakeAnimation;
import org.sn.hills7.mlottoluck.common.SoundManager;
import org.sn.hills7.mlottoluck.type.IconType;
import org.sn.hills7.mlottoluck.type.LottoType;
import org.sn.hills7.mlottoluck.type.PreferenceType;
import org.sn.hills7.mlottoluck.type.SoundType;

public class Statistics extends LottoActivity {

	/**
	 * Launch extras. The background task reads "NUMBERS_SEL" and "BALLS_SEL" from it again on
	 * every run, so it must stay set after onCreate.
	 */
	Bundle bun;

	LottoType lottoType;

	Button warnButton;

	LinearLayout body;
	
	TextView dateRangeTxt;

	/**
	 * Each row is {number, times occurred}: numbersStats holds the main numbers and ballsStats the
	 * special balls. Both are written on the background thread and read by the UI once the task
	 * has finished.
	 */
	int[][] numbersStats, ballsStats;

	Button ballSel;

	Button numbersSel;

	TableLayout numbersTable;

	LinearLayout genProgress;

	TextView genProgressTxt;

	LinearLayout footer;

	/**
	 * Chart tab: shows the graph layout, hides the table, swaps the tab backgrounds, then rebuilds
	 * the chart from the current stats.
	 */
	View.OnClickListener ballSelClickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {

			final LinearLayout graphView = (LinearLayout) findViewById(R.id.graphLayout);
			graphView.setVisibility(LinearLayout.VISIBLE);
			findViewById(R.id.numbersLayout).setVisibility(LinearLayout.GONE);

			numbersSel.setBackgroundResource(R.drawable.tab_normal);
			ballSel.setBackgroundResource(R.drawable.tab_selected);
			numbersSel.setTextAppearance(Statistics.this, R.style.hdrTextStyleSmallW);
			// the statistics are still loading, or could not be loaded
			if (Statistics.this.numbersStats == null || Statistics.this.ballsStats == null)
				return;

			final double[] doubleValues = new double[Statistics.this.numbersStats.length + 1];
			for (int z = 0; z < Statistics.this.numbersStats.length; z++) {
				doubleValues[z] = Statistics.this.numbersStats[z][1];
			}
			doubleValues[Statistics.this.numbersStats.length] = Statistics.this.ballsStats[0][1];
			// Clears any earlier chart so that repeated taps replace it instead of stacking a
			// second one.
			graphView.removeAllViewsInLayout();
			graphView.addView(new StatsBarChartView(Statistics.this, Statistics.this.numbersStats, Statistics.this.ballsStats));

		}
	};

	ShakeAnimation shakeAnimation = new ShakeAnimation();

	/**
	 * iText and view are parallel two-slot arrays filled by setupInfoButtons; index x pairs a
	 * label view with its explanation text.
	 */
	String[] iText = new String[2];

	View[] view = new View[2];

	StatsAsyncTask syncTask = new StatsAsyncTask();

	/**
	 * Info button: shakes, plays a sound, refills the label/text pairs, and 500 ms later shows
	 * them as a two-column table in a custom alert.
	 */
	View.OnClickListener topInfoClickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			v.startAnimation(Statistics.this.shakeAnimation);
			SoundManager.getInstance(Statistics.this).playSound(SoundType.SUCCESS, 1, false);
			setupInfoButtons();
			v.postDelayed(new Runnable() {
				// Padding is 5% of getDPI's value, truncated to an int; for example, 160 gives
				// (int) 8.0 = 8 pixels.
				int PAD = (int) (LottoCommons.getDPI(Statistics.this) * 0.05);
				TextView t1 = null;
				View[][] table = new View[Statistics.this.iText.length][];

				@Override
				public void run() {
					for (int x = 0; x < Statistics.this.iText.length; x++) {
						table[x] = new View[2];
						table[x][0] = Statistics.this.view[x];
						t1 = new TextView(Statistics.this);
						t1.setText(Statistics.this.iText[x]);
						t1.setPadding(PAD, 0, 0, 0);
						t1.setMaxLines(1500);
						t1.setGravity(Gravity.TOP | Gravity.LEFT);
						t1.setTextAppearance(Statistics.this, R.style.hdrTextStyleVerySmallB);
						table[x][1] = t1;
					}
					Alerts.showAlert(Alerts.createCustomAlert(Statistics.this, table, "How to read statistics?", IconType.INFO_ICON, null, null, false),
							Statistics.this);
				}
			}, 500);
		}
	};

	/**
	 * Filter button: first forces the numbers tab, so the stats reloaded after the dialog closes
	 * are built into the table. After 500 ms it opens the date filter, or shows the
	 * data-unavailable alert when either range is missing.
	 */
	View.OnClickListener filterBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			Statistics.this.numbersSel.requestFocus();
			Statistics.this.numbersSel.performClick();
			v.startAnimation(Statistics.this.shakeAnimation);
			SoundManager.getInstance(Statistics.this).playSound(SoundType.SUCCESS, 1, false);
			setupInfoButtons();
			v.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Any null here means the background task never got a date range, so there are
					// no bounds to offer the filter.
					if (defaultMinMaxDates != null && minMaxDates != null && minMaxDates[0] != null && minMaxDates[1] != null) {
						final DateFilter frm = new DateFilter(Statistics.this, "Statistics Date Filter", new String[] {Statistics.this.minMaxDates[0],
								Statistics.this.minMaxDates[1] }, defaultMinMaxDates);
						frm.setOnDismissListener(Statistics.this.onDismissListener);
						Alerts.showAlert(frm, Statistics.this);
					} else {
						showDataUnavailable();
					}
				}
			}, 500);
		}
	};

	/**
	 * Full available date range {min, max} for the chosen lottery. The task fetches it once, and
	 * it serves as the DateFilter bounds.
	 */
	String[] defaultMinMaxDates = null;

	/**
	 * Runs when the date filter closes. A null result keeps the previous range, but the stats are
	 * always regenerated, even when the range did not change.
	 */
	final OnDismissListener onDismissListener = new OnDismissListener() {

		@Override
		public void onDismiss(final DialogInterface dialog) {
			final DateFilter frm = (DateFilter) dialog;
			final String[] newDates = frm.getMinMaxDates();
			if (newDates != null)
				minMaxDates = newDates;
			generateStats();
		}
	};

	/**
	 * The range currently in use. It starts as a new two-element array copied from the defaults,
	 * so replacing it never touches defaultMinMaxDates.
	 */
	String[] minMaxDates = null;

	private void showDataUnavailable() {
		Alerts.showHills7Alert(
				Statistics.this,
				"Sorry, we are unable to retrieve statistical data from our server.\nMaybe:\n" + "\t1. Your device is not connected to the data network. OR\n"
						+ "\t2. Data is still being downloaded in the background.\n\n"
						+ " Please wait for few more seconds and try again or try restarting the application when you have proper data connectivity.",
				"Data unavailable", IconType.ERROR_ICON, null);
	}

	/**
	 * A missing "LOTTO" extra or a name LottoType does not contain throws here; the catch logs it
	 * and finishes the activity.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.statistics);
			this.dateRangeTxt = (TextView) findViewById(R.id.dateRange);
			this.body = (LinearLayout) findViewById(R.id.body);
			this.bun = getIntent().getExtras();
			final String lotto = this.bun.getString("LOTTO");
			this.lottoType = LottoType.valueOf(lotto);
			final ImageView imageview = (ImageView) findViewById(R.id.LotteryTypeImageView01);
			// The lottery icon is looked up as a drawable named by lottoType.getValue();
			// getIdentifier yields 0 when no drawable has that name.
			final int resID = getResources().getIdentifier(this.lottoType.getValue(), "drawable", getPackageName());
			imageview.setImageResource(resID);

			this.ballSel = (Button) findViewById(R.id.ballSelBtn);
			this.ballSel.setOnClickListener(this.ballSelClickListener);

			this.numbersSel = (Button) findViewById(R.id.numbersSelBtn);
			this.numbersSel.setOnClickListener(this.numbersSelClickListener);

			findViewById(R.id.topInfoBtn).setOnClickListener(this.topInfoClickListener);

			findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					v.startAnimation(Statistics.this.shakeAnimation);
					SoundManager.getInstance(Statistics.this).playSound(SoundType.SUCCESS, 1, false);
					setupInfoButtons();
					v.postDelayed(new Runnable() {
						@Override
						public void run() {
							goBack(RESULT_CANCELED);
						}
					}, 500);
				}
			});

			findViewById(R.id.filterBtn).setOnClickListener(this.filterBtnClickListener);

			this.warnButton = (Button) findViewById(R.id.warnBtn);
			this.warnButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					showDataUnavailable();
				}
			});
			// Stays hidden until onPostExecute finds no usable date range.
			this.warnButton.setVisibility(View.GONE);

			this.numbersTable = (TableLayout) findViewById(R.id.numbersTable);

			this.genProgress = (LinearLayout) findViewById(R.id.genProgress);
			this.genProgressTxt = (TextView) findViewById(R.id.genProgressTxt);

			// The progress panel replaces the body until the first task finishes.
			this.genProgress.setVisibility(LinearLayout.VISIBLE);
			this.body.setVisibility(LinearLayout.GONE);

			findViewById(R.id.fulllayout).startAnimation(AnimationUtils.loadAnimation(this, R.anim.zoomin));

			generateStats();
		} catch (final Exception e) {
			Log.d("Exception", LottoCommons.getExceptionString(e));
			finish();
		}
	}

	/**
	 * Each call creates a new task, because an AsyncTask instance can execute only once. Posting
	 * to the UI thread makes execute run on the main thread, as AsyncTask requires.
	 */
	void generateStats() {
		try {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					new StatsAsyncTask().execute((Void[]) null);
				}
			});
		} catch (final Exception e) {
			Log.d("Exception", LottoCommons.getExceptionString(e));
			finish();
		}
	}

	/**
	 * Numbers tab: shows the table layout, hides the chart, marks this tab selected and rebuilds
	 * the table.
	 */
	final void performNumSelClick() {
		findViewById(R.id.graphLayout).setVisibility(LinearLayout.GONE);
		findViewById(R.id.numbersLayout).setVisibility(LinearLayout.VISIBLE);
		this.numbersSel.setBackgroundResource(R.drawable.tab_selected);
		this.ballSel.setBackgroundResource(R.drawable.tab_normal);
		this.numbersSel.setTextAppearance(Statistics.this, R.style.hdrTextStyleSmallY);
		setNumbers();
	}

	/**
	 * Swaps the body for the progress panel, rebuilds the table synchronously on the UI thread,
	 * then swaps back. The net result is that the body is visible and progress is hidden.
	 */
	void setNumbers() {
		this.body.setVisibility(LinearLayout.GONE);
		this.genProgress.setVisibility(LinearLayout.VISIBLE);
		fillUpTable();
		this.body.setVisibility(LinearLayout.VISIBLE);
		this.genProgress.setVisibility(LinearLayout.GONE);
	}

	/**
	 * Ball rows (isMega true) get the red button and yellow text; main-number rows get blue and
	 * white.
	 */
	void setAppearance(final Button button, final boolean isMega) {
		if (isMega) {
			button.setBackgroundResource(R.drawable.mb_imgbtnred);
			button.setTextAppearance(this, R.style.hdrTextStyleSmallY);
		} else {
			button.setBackgroundResource(R.drawable.mb_imgbtnblue);
			button.setTextAppearance(this, R.style.hdrTextStyleSmallW);
		}
	}

	/**
	 * Two passes: j = 0 for main numbers, then j = 1 for balls. Each row is a number button, a
	 * vertical separator and its count, followed by a horizontal separator. For example,
	 * numbersStats {{7,3},{12,0}} and ballsStats {{5,1}} give three rows, 7|3, 12|0 and 5|1, with
	 * the last one styled red.
	 */
	private void fillUpTable() {
		// Clear the table before refilling it.
		this.numbersTable.removeAllViews();
		// the statistics are still loading, or could not be loaded
		if (this.numbersStats == null || this.ballsStats == null)
			return;
		for (int j = 0; j < 2; j++) {
			int[][] tempNumbersStats;
			if (j == 0) {
				tempNumbersStats = this.numbersStats;
			} else {
				tempNumbersStats = this.ballsStats;
			}
			for (int i = 0; i < tempNumbersStats.length; i++) {
				final TableRow tr = new TableRow(this);
				tr.setGravity(Gravity.CENTER);
				final LinearLayout fl = new LinearLayout(this);
				fl.setGravity(Gravity.CENTER);
				final Button imageButton = new Button(this);
				if (j == 0) {
					setAppearance(imageButton, false);
				} else {
					setAppearance(imageButton, true);
				}
				imageButton.setText(tempNumbersStats[i][0] + "");
				imageButton.setLayoutParams(new TableRow.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				imageButton.setGravity(Gravity.CENTER);
				// Zero width with weight 1 makes the button cell and the count cell split the row
				// width equally. The params are read back to also set gravity.
				fl.setLayoutParams(new TableRow.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
				TableRow.LayoutParams layParams = (TableRow.LayoutParams) fl.getLayoutParams();
				layParams.weight = 1.0f;
				layParams.gravity = Gravity.CENTER;
				fl.setLayoutParams(layParams);
				fl.addView(imageButton);
				tr.addView(fl);
				tr.addView(LottoCommons.getVSeparatorView(this));

				final TextView tv = new TextView(this);
				if (j == 0)
					tv.setTextAppearance(this, R.style.hdrTextStyleMedium);
				else
					tv.setTextAppearance(this, R.style.hdrTextStyleMediumM);
				tv.setText(tempNumbersStats[i][1] + "");
				tv.setLayoutParams(new TableRow.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT));
				layParams = (TableRow.LayoutParams) tv.getLayoutParams();
				layParams.weight = 1.0f;
				layParams.gravity = Gravity.CENTER;
				tv.setLayoutParams(layParams);
				tv.setGravity(Gravity.CENTER);
				tr.addView(tv);
				tr.setLayoutParams(new TableLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				this.numbersTable.addView(tr);
				this.numbersTable.addView(LottoCommons.getHSeparatorView(this));
			}
		}
	}

	/**
	 * The tab listener only delegates, so the filter button's performClick follows the same path
	 * as a user tap.
	 */
	View.OnClickListener numbersSelClickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			Statistics.this.performNumSelClick();
		}
	};

	/**
	 * Each call builds fresh TextViews for the "Stats" and "Chart" labels, so every info dialog
	 * receives views that have no parent yet.
	 */
	final void setupInfoButtons() {
		final TextView t1 = new TextView(Statistics.this);
		t1.setText("Stats");
		t1.setGravity(Gravity.TOP | Gravity.RIGHT);
		t1.setTextAppearance(Statistics.this, R.style.hdrTextStyleSmall);

		final TextView t2 = new TextView(Statistics.this);
		t2.setText("Chart");
		t2.setGravity(Gravity.TOP | Gravity.RIGHT);
		t2.setTextAppearance(Statistics.this, R.style.hdrTextStyleSmall);
		view[0] = t1;
		view[1] = t2;
		iText[0] = "STATS tab shows the statistics of your selected numbers. \n\"#Times Occurred\", is the number of times a number occurred in the past lottery draws for the given time period. \nBy default, the time period is the entire available period for the chosen lottery. This period can be filtered using the filter button.\n";
		iText[1] = "CHART tab shows the BAR Chart of the above statistics.";
	}

	/**
	 * Runs the data load off the UI thread. Each publishProgress string is shown in
	 * genProgressTxt, and the UI is updated in onPostExecute.
	 */
	class StatsAsyncTask extends AsyncTask<Void, String, Void> {

		@Override
		protected Void doInBackground(final Void... params) {
			try {
				// Only POWER_BALL and MEGA_MILLIONS are checked here. A null from getConstValue
				// only changes the progress message; the load continues either way.
				if (Statistics.this.lottoType == LottoType.POWER_BALL) {
					publishProgress("Loading POWER BALL Numbers from our servers...");
					final String value = LottoCommons.getConstValue(Statistics.this, PreferenceType.POWER_BALL_LOADED, 3);
					if (value == null) {
						publishProgress("Unable to load POWER BALL Numbers from our servers...");
					}
				} else if (Statistics.this.lottoType == LottoType.MEGA_MILLIONS) {
					publishProgress("Loading MEGA MILLIONS Numbers from our servers...");
					final String value = LottoCommons.getConstValue(Statistics.this, PreferenceType.MEGA_MILLIONS_LOADED, 3);
					if (value == null) {
						publishProgress("Unable to load MEGA MILLIONS numbers from our servers...");
					}
				}
				final int[] nos = Statistics.this.bun.getIntArray("NUMBERS_SEL");
				final int[] balls = Statistics.this.bun.getIntArray("BALLS_SEL");

				publishProgress("Retrieving Date Range for Statistics...");
				// Defaults are fetched only on the first run; later runs reuse them, and
				// minMaxDates is seeded from them only while it is still null.
				if (defaultMinMaxDates == null)
					defaultMinMaxDates = LottoCommons.getMinMaxDates(Statistics.this, Statistics.this.lottoType, "nj".toUpperCase());
				if (minMaxDates == null && defaultMinMaxDates != null)
					minMaxDates = new String[] {defaultMinMaxDates[0], defaultMinMaxDates[1] };

				publishProgress("Retrieving Statistics ...");
				// Counts are queried only when both ends of the range are known; otherwise the
				// fields keep whatever they held before.
				if (defaultMinMaxDates != null && minMaxDates != null && minMaxDates[0] != null && minMaxDates[1] != null) {
					Statistics.this.numbersStats = LottoCommons.getStats(Statistics.this, Statistics.this.lottoType, "nj".toUpperCase(),
							nos, false, minMaxDates[0], minMaxDates[1]);
					Statistics.this.ballsStats = LottoCommons.getStats(Statistics.this, Statistics.this.lottoType, "nj".toUpperCase(),
							balls, true, minMaxDates[0], minMaxDates[1]);
				}
				// With no result rows, builds zero-count rows from the selection, so the table
				// still lists every chosen number. For example, nos {4,9} gives {{4,0},{9,0}}.
				if (Statistics.this.numbersStats == null || Statistics.this.numbersStats.length <= 0) {
					Statistics.this.numbersStats = new int[nos.length][2];
					for (int i = 0; i < nos.length; i++) {
						Statistics.this.numbersStats[i][0] = nos[i];
						Statistics.this.numbersStats[i][1] = 0;
					}
				}
				if (Statistics.this.ballsStats == null || Statistics.this.ballsStats.length <= 0) {
					Statistics.this.ballsStats = new int[balls.length][2];
					for (int i = 0; i < balls.length; i++) {
						Statistics.this.ballsStats[i][0] = balls[i];
						Statistics.this.ballsStats[i][1] = 0;
					}
				}
				publishProgress("Finished ...");
			} catch (final Exception ex) {
				ex.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(final Void result) {
			Statistics.this.genProgress.setVisibility(LinearLayout.GONE);
			Statistics.this.body.setVisibility(LinearLayout.VISIBLE);
			if (Statistics.this.numbersStats == null || Statistics.this.ballsStats == null)
				showDataUnavailable();
			setNumbers();
			Statistics.this.body.startAnimation(AnimationUtils.loadAnimation(Statistics.this, R.anim.zoomout));
			// With a full range, the label shows it as simple dates; otherwise the label is hidden
			// and the warning button blinks, and tapping it explains why.
			if (defaultMinMaxDates != null && minMaxDates != null && minMaxDates[0] != null && minMaxDates[1] != null) {
				Statistics.this.dateRangeTxt.setText(LottoCommons.fromSQLITE2SimpleDateString(minMaxDates[0]) + " to "
						+ LottoCommons.fromSQLITE2SimpleDateString(minMaxDates[1]));
				Statistics.this.warnButton.setVisibility(View.GONE);
			} else {
				Statistics.this.dateRangeTxt.setVisibility(View.GONE);
				Statistics.this.warnButton.setVisibility(View.VISIBLE);
				Statistics.this.warnButton.startAnimation(LottoCommons.blinkAnimation());
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Statistics.this.body.setVisibility(LinearLayout.GONE);
			Statistics.this.genProgress.setVisibility(LinearLayout.VISIBLE);
		}

		@Override
		protected void onProgressUpdate(final String... values) {
			// Each publishProgress call passes a single string, so only the first value is shown.
			Statistics.this.genProgressTxt.setText(values[0]);
			super.onProgressUpdate(values);
		}
	}
}
