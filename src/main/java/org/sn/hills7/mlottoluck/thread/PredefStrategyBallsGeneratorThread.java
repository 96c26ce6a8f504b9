/*
 * Generates lottery numbers from a predefined strategy built on past jackpot draws. The
 * constructor loads the strategy rule and pool size and shows a "Generating" message.
 * doInBackground first runs setupPredefinedStrategy, which loads the date-keyed draw history and
 * picks SUB_POOL dates by pool preference. It then precomputes TOP_PICKS or RANDOM_JACKPOT before
 * deferring to the base class. getNewNumber reads candidates from whichever structure the strategy
 * uses, generateBalls animates them into the buttons, and onPostExecute drops all pool data.
 */
package org.sn.hills7.mlottoluck.thread;

import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeSet;

import org.sn.hills7.mlottoluck.R;
import org.sn.hills7.mlottoluck.activity.LotteryGenerator;
import org.sn.hills7.mlottoluck.common.JackpotInfo;
import org.sn.hills7.mlottoluck.common.LottoCommons;
import org.sn.hills7.mlottoluck.common.ShakeAnimation;
import org.sn.hills7.mlottoluck.common.StrategyRule;
import org.sn.hills7.mlottoluck.rules.BaseRule;
import org.sn.hills7.mlottoluck.type.LottoType;
import org.sn.hills7.mlottoluck.type.PoolPreference;
import org.sn.hills7.mlottoluck.type.PredefinedStrategiesType;

public class PredefStrategyBallsGeneratorThread extends BallsGeneratorThread {
	/**
	 * Draw history keyed by date; each entry's numbers array is read with indices 0-4 as main
	 * numbers and index 5 as the extra ball.
	 */
	SortedMap<Date, JackpotInfo> pool;
	private int selectedPoolSize = -1;
	private int[] TOP_PICKS = null;
	private int[] TOP_PICKS_MEGA = null;
	SortedSet<Integer> generatedNumbers = null;
	int JACKPOT_RANDOM_NUM = 0;
	int[] RANDOM_JACKPOT = null;
	boolean RANDOM_JACKPOT_STOP = false;
	StrategyRule strategyRule = null;
	/**
	 * Dates chosen from pool by preference; after setup it holds selectedPoolSize entries, which
	 * is why indices into it come from nextInt(selectedPoolSize).
	 */
	ArrayList<Date> SUB_POOL = new ArrayList<Date>();
	ArrayList<Date> SUBSET_DATES = null;
	String STRATEGY_DISPLAY_POST_FIX_MSG = "";
	ProgressDialog progDlg;

	public PredefStrategyBallsGeneratorThread(LotteryGenerator baseClass,
			BaseRule baseRule) throws Exception {
		super(baseClass, baseRule);
		progDlg = new ProgressDialog(baseClass);
		strategyRule = LottoCommons.getPREDEFStrategies(baseClass,
				baseRule.getLottoType().name(), baseClass.shortState).get(
				baseRule.getLottoType().name());
		selectedPoolSize = strategyRule.getSelectedPoolSize();
		baseClass.strategyDisplay.setVisibility(View.VISIBLE);
		STRATEGY_DISPLAY_POST_FIX_MSG = "numbers using:"
				+ strategyRule.getPredefinedStrategy().getDescription() + "/"
				+ strategyRule.getPoolPreference().name() + "/"
				+ selectedPoolSize + " adhoc strategy";
		baseClass.strategyDisplay.setText("Generating "
				+ STRATEGY_DISPLAY_POST_FIX_MSG);
	}

	/**
	 * Picks one whole past draw from the sub-pool, so every position later reads from that same
	 * draw.
	 */
	private void fillUpJackpot() {
		RANDOM_JACKPOT = pool.get(SUB_POOL.get(
				new Random().nextInt(selectedPoolSize))).numbers;
	}

	/**
	 * Flattens the five main numbers of each sub-pool draw into one array and the sixth into
	 * TOP_PICKS_MEGA, e.g. a pool size of 10 gives 50 main entries and 10 extras; both are ranked
	 * by getTopListNumbers with the top flag.
	 */
	private void fillUpTopPicks(boolean top) {
		TOP_PICKS = new int[selectedPoolSize * 5];
		TOP_PICKS_MEGA = new int[selectedPoolSize];
		for (int j = 0; j < selectedPoolSize; j++) {
			int[] aDateNos = pool.get(SUB_POOL.get(j)).numbers;
			for (int i = 0; i < 5; i++) {
				TOP_PICKS[(j * 5) + i] = aDateNos[i];
			}
			TOP_PICKS_MEGA[j] = aDateNos[5];
		}
		int[] arr = LottoCommons.getTopListNumbers(TOP_PICKS, top);
		// TOP_PICKS is reused as a six-slot result: slots 0-4 hold main numbers and slot 5 holds
		// the extra ball.
		TOP_PICKS = new int[6];
		int i = 0;
		for (int e : arr) {
			TOP_PICKS[i++] = e;
			// Stops after five copies so slot 5 stays free for the extra ball.
			if (i > 4) {
				break;
			}
		}
		TOP_PICKS[5] = LottoCommons.getTopListNumbers(TOP_PICKS_MEGA, top)[0];
	}

	/**
	 * PAST_WINS picks a fresh random sub-pool draw on each call and takes the number at this
	 * position, so repeated calls vary. TOP_PICKS, LEAST_PICKS and RANDOM_PAST_JACKPOT return one
	 * fixed value per position. Any other strategy yields -1.
	 */
	private int getNewNumber(Random random, int position, boolean isMega) {
		int newNumber = -1;
		PredefinedStrategiesType predefinedStrategy = strategyRule
				.getPredefinedStrategy();
		if (predefinedStrategy == PredefinedStrategiesType.PAST_WINS) {
			newNumber = random.nextInt(selectedPoolSize);
			int randomNumbers[] = pool.get(SUB_POOL.get(newNumber)).numbers;
			if (isMega) {
				newNumber = randomNumbers[5];
			} else {
				newNumber = randomNumbers[position];
			}
		} else if (predefinedStrategy == PredefinedStrategiesType.TOP_PICKS
				|| predefinedStrategy == PredefinedStrategiesType.LEAST_PICKS) {
			if (isMega) {
				newNumber = TOP_PICKS[5];
			} else {
				newNumber = TOP_PICKS[position];
			}
		} else if (predefinedStrategy == PredefinedStrategiesType.RANDOM_PAST_JACKPOT) {
			if (isMega) {
				newNumber = RANDOM_JACKPOT[5];
			} else {
				newNumber = RANDOM_JACKPOT[position];
			}
		}
		return newNumber;
	}

	@Override
	void setGeneratedMessage() {
		baseClass.strategyDisplay.clearAnimation();
		baseClass.strategyDisplay.setText("Generated "
				+ STRATEGY_DISPLAY_POST_FIX_MSG);
		baseClass.strategyDisplay.setTextAppearance(baseClass,
				R.style.hdrTextStyleVerySmallY);
		baseClass.strategyDisplay.setAnimation(new ShakeAnimation());
	}

	@Override
	protected void onPreExecute() {
		progDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDlg.setTitle(null);
		progDlg.setCanceledOnTouchOutside(false);
		progDlg.setCancelable(true);
		progDlg.show();
		progDlg.setIndeterminate(true);
		progDlg.setMessage("Setting up number pool...");
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Setup runs on the background thread before the base class work; an exception is only
		// logged and generation still proceeds.
		try {
			setupPredefinedStrategy();
			progDlg.dismiss();
		} catch (Exception e) {
			Log.d("Exception", LottoCommons.getExceptionString(e));
		}
		return super.doInBackground(params);
	}

	private void setupPredefinedStrategy() {
		PredefinedStrategiesType predefinedStrategy = strategyRule
				.getPredefinedStrategy();
		// Holds pool indices already taken, used only by the RANDOM preference.
		generatedNumbers = new TreeSet<Integer>();
		if (baseRule.getLottoType() == LottoType.MEGA_MILLIONS) {
			// Get whole state pool
			pool = LottoCommons.getMEGAPool(baseClass, null);
		} else if (baseRule.getLottoType() == LottoType.POWER_BALL) {
			// Get whole state pool
			pool = LottoCommons.getPOWERPool(baseClass, null);
		}
		// Dates in the map's key order; OLDEST reads from the front of this list and LATEST from
		// the back.
		SUBSET_DATES = new ArrayList<Date>(pool.keySet());
		int MAX_POOL_SIZE = pool.size();

		// SUB_POOL filled here
		// Now get the sublist based on pool preferences
		if (strategyRule.getPoolPreference() == PoolPreference.RANDOM) {
			Random random = new Random();
			// Draws distinct indices; a repeat decrements i so the same slot is retried.
			for (int i = 0; i < selectedPoolSize; i++) {
				int newNumber = random.nextInt(MAX_POOL_SIZE);
				if (generatedNumbers.contains(newNumber)) {
					i--;
				} else {
					SUB_POOL.add(SUBSET_DATES.get(newNumber));
					generatedNumbers.add(newNumber);
				}
			}
			generatedNumbers.clear();
			System.gc();
			generatedNumbers = null;
		} else if (strategyRule.getPoolPreference() == PoolPreference.OLDEST) {
			for (int i = 0; i < selectedPoolSize; i++) {
				SUB_POOL.add(SUBSET_DATES.get(i));
			}
		} else if (strategyRule.getPoolPreference() == PoolPreference.LATEST) {
			// Walks backwards, so SUB_POOL is newest first; e.g. 100 draws with size 10 takes
			// indices 99 down to 90.
			for (int i = MAX_POOL_SIZE - 1; i >= (MAX_POOL_SIZE - selectedPoolSize); i--) {
				SUB_POOL.add(SUBSET_DATES.get(i));
			}
		} else if (strategyRule.getPoolPreference() == PoolPreference.MIDDLE) {
			// Centred window; e.g. 100 draws with size 10 gives start 45 and indices 45 to 54, and
			// an odd remainder shifts the window toward the front.
			int start = (MAX_POOL_SIZE - selectedPoolSize) / 2;
			for (int i = start; i < (selectedPoolSize + start); i++) {
				SUB_POOL.add(SUBSET_DATES.get(i));
			}
		}
		// Only needed to map indices to dates; SUB_POOL already holds the chosen dates.
		SUBSET_DATES.clear();
		System.gc();
		SUBSET_DATES = null;

		// Pool Preferences setup done
		if (predefinedStrategy == PredefinedStrategiesType.TOP_PICKS
				|| predefinedStrategy == PredefinedStrategiesType.LEAST_PICKS) {
			fillUpTopPicks(predefinedStrategy == PredefinedStrategiesType.TOP_PICKS);
		} else if (predefinedStrategy == PredefinedStrategiesType.RANDOM_PAST_JACKPOT) {
			fillUpJackpot();
		}
		System.gc();
	}

	/**
	 * For each position, finds the button by tag, with extra balls offset past the main numbers.
	 * It starts a timer thread that sets stop after LENGTH_OF_SPIN seconds, then repeatedly
	 * displays candidates until stop. The last stored value remains in numbersGen or ballsGen.
	 */
	@Override
	protected void generateBalls(boolean isMega) throws Exception {
		int total = 0;
		if (isMega) {
			total = baseRule.getTotalBalls();
		} else {
			total = baseRule.getTotalNumbers();
		}
		stop = false;
		// Fixed-value strategies, or a pool under two draws, gain nothing from spinning, so the
		// spin time is zeroed and the timer sets stop almost at once.
		if (selectedPoolSize < 2
				|| strategyRule.getPredefinedStrategy() == PredefinedStrategiesType.TOP_PICKS
				|| strategyRule.getPredefinedStrategy() == PredefinedStrategiesType.LEAST_PICKS
				|| strategyRule.getPredefinedStrategy() == PredefinedStrategiesType.RANDOM_PAST_JACKPOT) {
			LENGTH_OF_SPIN = 0;
			VELOCITY_OF_THE_BALL = 0;
		}
		// Enforces a minimum 60 ms delay between displayed values, which also applies after the
		// zeroing above.
		if (VELOCITY_OF_THE_BALL < 60) {
			VELOCITY_OF_THE_BALL = 60;
		}
		for (int i = 0; i < total; i++) {
			if (isGenComplete) {
				break;
			}
			// One-second pause between positions, but none before the first.
			if (i > 0) {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
				}
			}
			stop = false;
			if (isMega) {
				numberButton = (Button) baseClass.numbersLayout
						.findViewWithTag("NUMBERS"
								+ (baseRule.getTotalNumbers() + i));
			} else {
				numberButton = (Button) baseClass.numbersLayout
						.findViewWithTag("NUMBERS" + i);
			}
			Random random = new Random();
			new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(LENGTH_OF_SPIN * 1000);
					} catch (Exception e) {
					}
					stop = true;
				}
			}).start();
			while (true) {
				if (isGenComplete) {
					break;
				}
				int newNumber = getNewNumber(random, i, isMega);
				// With wildcards the number is used as a 1-based index into the symbols for
				// display only; the plain number is what gets stored.
				if (baseRule.isWildCard2() && isMega) {
					// This is when Ball has wildcard
					publishProgress(new String[] { "" + baseRule
							.getWildCardSymbols()[newNumber - 1], (String) numberButton.getTag(), "" + isMega });
				} else {
					// This is when Ball has no wildcard
					publishProgress(new String[] { "" + newNumber, (String) numberButton.getTag(), "" + isMega });
				}
				try {
					Thread.sleep(VELOCITY_OF_THE_BALL);
				} catch (Exception e) {
				}
				// Uniqueness is checked only for main numbers; a duplicate is shown but not
				// stored, and the continue skips the stop check, so drawing goes on until a value
				// is stored.
				if (!isMega && baseRule.isUnique()
						&& generated(newNumber, isMega, i)) {
					continue;
				} else {
					if (isMega) {
						ballsGen[i] = newNumber;
					} else {
						numbersGen[i] = newNumber;
					}
				}
				if (stop) {
					break;
				}
			}
			stop = false;
		}
		// Final one-second pause after the last position.
		try {
			Thread.sleep(1000);
		} catch (Exception e) {
		}
	}

	/**
	 * Releases every structure built during setup before the base class's post-execute runs.
	 */
	@Override
	protected void onPostExecute(Void result) {
		TOP_PICKS = null;
		TOP_PICKS_MEGA = null;
		RANDOM_JACKPOT = null;
		if (SUB_POOL != null) {
			SUB_POOL.clear();
			SUB_POOL = null;
		}
		if (SUBSET_DATES != null) {
			SUBSET_DATES.clear();
			SUBSET_DATES = null;
		}
		pool.clear();
		pool = null;
		System.gc();
		super.onPostExecute(result);
	}
}
