/*
 * Builds a screen with one tappable row for each drawn number and each special ball of a lottery
 * type, and each row shows the strategy rule stored under the row's tag. onCreate reads the game
 * and state from the intent extras and loads the saved rules map. It builds a BaseRule that
 * supplies the row counts, then createStrategy fills the table. Tapping a row opens a
 * StrategizeFilter dialog on that row's rule, and the row text is refreshed unless the dialog was
 * canceled. Save writes the whole map back, including the defaults added for rows that had no
 * saved rule, while cancel only finishes.
 */
package org.sn.hills7.mlottoluck.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Map;

import org.sn.hills7.mlottoluck.LottoActivity;
import org.sn.hills7.mlottoluck.R;
import org.sn.hills7.mlottoluck.common.LottoCommons;
import org.sn.hills7.mlottoluck.common.ShakeAnimation;
import org.sn.hills7.mlottoluck.common.SoundManager;
import org.sn.hills7.mlottoluck.common.StrategizeFilter;
import org.sn.hills7.mlottoluck.common.StrategyRule;
import org.sn.hills7.mlottoluck.rules.BaseRule;
import org.sn.hills7.mlottoluck.type.Criteria;
import org.sn.hills7.mlottoluck.type.LottoNumberType;
import org.sn.hills7.mlottoluck.type.LottoType;
import org.sn.hills7.mlottoluck.type.SoundType;

public class Strategize extends LottoActivity {
	public Strategize() { /* empty constructor */}

	public Strategize(int resID) {
		super(R.menu.commonmenu);
	}

	TableLayout bodyTbl;

	/**
	 * Keyed by row tag, which is the type name, then the number-type description, then the 1-based
	 * row number; shared by row building, the dialog and save.
	 */
	Map<String, StrategyRule> STRATEGIES;
	private BaseRule baseRule = null;

	String shortState;
	String longState;
	LottoType lottoType;

	ShakeAnimation shakeAnimation = new ShakeAnimation();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.strategize);
			Bundle bun = getIntent().getExtras();
			String lottoTypeStr = bun.getString("lottoType");
			shortState = bun.getString("state");
			longState = bun.getString("longState");

			// Missing extras fall back to Mega Millions; a null extras bundle throws, so the catch
			// below closes the screen.
			if (lottoTypeStr == null)
				lottoTypeStr = "megamillions";
			lottoType = LottoType.fromValue(lottoTypeStr);

			// Multi-state games always use "nj" and "MULTI-STATE", whatever state was passed in.
			if (shortState == null || lottoType == LottoType.MEGA_MILLIONS || lottoType == LottoType.POWER_BALL)
				shortState = "nj";
			if (longState == null || lottoType == LottoType.MEGA_MILLIONS || lottoType == LottoType.POWER_BALL)
				longState = "MULTI-STATE";

			((TextView) findViewById(R.id.StateText01)).setText(longState);

			// Must run before createStrategy, because createRow reads and adds entries in this
			// map.
			STRATEGIES = LottoCommons.getStrategies(this, lottoType.name(), shortState);
			baseRule = new BaseRule(this, shortState, lottoType);
			ImageView imageview = (ImageView) findViewById(R.id.LotteryTypeImageView01);
			// The logo drawable is looked up by the lottery type's value string.
			int resID = getResources().getIdentifier(lottoType.getValue(), "drawable", getPackageName());
			imageview.setImageResource(resID);

			bodyTbl = (TableLayout) findViewById(R.id.bodyTbl);

			// alpha decides how faded the background should be
			findViewById(R.id.body).getBackground().setAlpha(125);

			findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					v.startAnimation(shakeAnimation);
					SoundManager.getInstance(Strategize.this).playSound(SoundType.SUCCESS, 1f, false);
					// The 500 ms delay lets the shake animation and sound play before the screen
					// closes.
					v.postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					}, 500);
				}
			});

			findViewById(R.id.saveBtn).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					v.startAnimation(shakeAnimation);
					SoundManager.getInstance(Strategize.this).playSound(SoundType.SUCCESS, 1f, false);
					v.postDelayed(new Runnable() {
						@Override
						public void run() {
							// Saves every entry in the map, not only the rules the user edited.
							LottoCommons.updateStrategies(Strategize.this, STRATEGIES);
							goBack(0);
						}
					}, 500);
				}
			});
			createStrategy();
			SoundManager.getInstance(this).playSound(SoundType.SWIPE, 1f, false);
			findViewById(R.id.body).startAnimation(AnimationUtils.loadAnimation(this, R.anim.zoomout));
		} catch (Exception e) {
			Log.d("Exception", LottoCommons.getExceptionString(e));
			finish();
		}
	}

	View.OnClickListener ballBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			performClick(v, true);
		}
	};
	View.OnClickListener numBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			performClick(v, false);
		}
	};

	@SuppressWarnings("deprecation")
	private final void performClick(final View v, final boolean isMega) {
		v.startAnimation(shakeAnimation);
		SoundManager.getInstance(this).playSound(SoundType.SUCCESS, 1f, false);
		v.postDelayed(new Runnable() {
			StrategizeFilter stFilter = null;
			StrategyRule stRule = null;

			@Override
			public void run() {
				final String tag = v.getTag().toString();
				stRule = STRATEGIES.get(tag) == null ? new StrategyRule(lottoType, shortState) : STRATEGIES.get(tag);
				stFilter = new StrategizeFilter(Strategize.this, stRule, baseRule, STRATEGIES, lottoType, isMega, getNumID(tag, isMega));
				stFilter.show();
				stFilter.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Finds the row by its tag, then its text view by the tag plus "txt", as
						// createRow set them.
						if (!stFilter.isCanceled) {
							TextView txtView = (TextView) bodyTbl.findViewWithTag(tag).findViewWithTag(tag + "txt");
							txtView.setText(stRule.toString());
						}
					}
				});
			}
		}, 500);
	}

	private int getNumID(String tag, boolean isMega) {
		// Strips the getTag prefix and parses the rest; for example, a prefix followed by "3"
		// gives row 3.
		return LottoCommons.numeric(tag.substring(getTag(isMega).length()), 1);
	}

	String getTag(boolean isMega) {
		String tag = lottoType.name();
		return tag + (isMega ? lottoType.getLottoNumberType().getDescription() : LottoNumberType.NUMBER.getDescription());
	}

	private String getDefaultText(int i, boolean isMega) {
		// For i = 2 on a number row this gives the NUMBER description, then " 2", then " - " and
		// the any-number criterion; i = 0 leaves out the row number.
		String text = i > 0 ? " " + i : "";
		text = (isMega ? lottoType.getLottoNumberType().getDescription() : LottoNumberType.NUMBER.getDescription()) + text;
		text += isMega && lottoType == LottoType.WILDCARD2 ? (" - " + Criteria.ANY_FACE_VALUE.getDescription()) : (" - " + Criteria.ANY_NUMBER.getDescription());
		return text;
	}

	private final TableRow createRow(boolean isMega, int rowNum, int dpi, int nBalls) {
		TableRow tr = new TableRow(this);
		tr.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.FILL_PARENT));
		
		TextView txt1 = new TextView(this);
		txt1.setTextAppearance(this, R.style.hdrTextStyleSmall);
		txt1.setMaxLines(175);
		String tag = getTag(isMega) + rowNum;
		txt1.setTag(tag + "txt");
		tr.setTag(tag);
		// A row with a saved rule shows it; otherwise a default rule is stored now so that save
		// persists it. A single row of its kind gets no number in its label.
		if (STRATEGIES.containsKey(tag)) {
			txt1.setText(STRATEGIES.get(tag).toString());
		} else {
			STRATEGIES.put(tag, createDefaultStrategyRule(tag, isMega, rowNum));
			if (nBalls > 1)
				txt1.setText(getDefaultText(rowNum, isMega));
			else
				txt1.setText(getDefaultText(0, isMega));
		}
		txt1.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
		final TableRow.LayoutParams params = (TableRow.LayoutParams) txt1.getLayoutParams();
		txt1.setGravity(Gravity.CENTER_VERTICAL);
		// Margins are 5% of the density value; at 160 dpi this is 8 px.
		double mg = 0.05;
		params.leftMargin = (int) (mg * dpi);
		params.topMargin = (int) (mg * dpi);
		params.bottomMargin = (int) (mg * dpi);

		tr.setClickable(true);

		if (isMega) {
			// Wildcard 2 ball rows get no listener and cannot be tapped; both branches use the
			// same text style.
			if (baseRule.isWildCard2()) {
				txt1.setTextAppearance(this, R.style.hdrTextStyleSmallM);
				tr.setClickable(false);
			} else {
				txt1.setTextAppearance(this, R.style.hdrTextStyleSmallM);
				tr.setOnClickListener(ballBtnClickListener);
			}
		} else {
			txt1.setTextAppearance(this, R.style.hdrTextStyleSmall);
			tr.setOnClickListener(numBtnClickListener);
		}
		// Re-applies the params so that the margins set above take effect.
		txt1.setLayoutParams(params);
		tr.addView(txt1);

		return tr;
	}

	void createStrategy() {
		int dpi = LottoCommons.getDPI(this);
		int nBalls = baseRule.getTotalBalls();
		int nNums = baseRule.getTotalNumbers();

		// Number rows come before ball rows, each row is followed by a divider, and row numbers
		// start at 1 to match the tags.
		for (int i = 0; i < nNums; i++) {
			bodyTbl.addView(createRow(false, (i + 1), dpi, nNums));
			bodyTbl.addView(createDelimiterView(dpi));
		}

		for (int i = 0; i < nBalls; i++) {
			bodyTbl.addView(createRow(true, (i + 1), dpi, nBalls));
			bodyTbl.addView(createDelimiterView(dpi));
		}
	}

	View createDelimiterView(int dpi) {
		View v = new View(this);
		v.setBackgroundResource(R.color.btnBgColor);
		// The divider is 1% of the density value high; at 160 dpi this is 1 px, and below 100 dpi
		// the cast gives 0.
		ViewGroup.LayoutParams rp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int) (0.01 * dpi));
		v.setLayoutParams(rp);
		return v;
	}

	/**
	 * Ball rows take the game's own number type, and Wildcard 2 balls match any face value.
	 * numberID holds the row number as a string.
	 */
	StrategyRule createDefaultStrategyRule(String tag, boolean isMega, int numID) {
		StrategyRule stRule = new StrategyRule(lottoType, shortState);
		stRule.setNumberType(isMega ? lottoType.getLottoNumberType() : LottoNumberType.NUMBER);
		if (isMega && lottoType == LottoType.WILDCARD2) {
			stRule.setCriteriaType(Criteria.ANY_FACE_VALUE);
		}
		stRule.numberID = numID + "";
		return stRule;
	}
}
