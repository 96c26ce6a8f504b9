/*
 * Lets the user pick main numbers, and a bonus ball for games with one, from grid boards, choose a
 * draw date, and check the picks against a stored draw result. onCreate reads the game type from
 * the intent extras, builds the rule and the adapters, wires the buttons, and loads the latest
 * stored draw date as both the default play date and the upper bound for the date picker. The two
 * tab listeners swap which adapter the single GridView shows through setNumbers. The done listener
 * validates the picks with getValidationError, looks up the result for the play date, counts
 * matches, computes a prize from fixed tables and shows it in a custom alert. Most button handlers
 * start a shake animation and run their work through postDelayed with a delay of 0 or 500 ms.
 */
package org.sn.hills7.mlottoluck.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.sn.hills7.mlottoluck.LottoActivity;
import org.sn.hills7.mlottoluck.R;
import org.sn.hills7.mlottoluck.adapter.SelectOwnBallAdapter;
import org.sn.hills7.mlottoluck.adapter.SelectOwnNumberAdapter;
import org.sn.hills7.mlottoluck.common.Alerts;
import org.sn.hills7.mlottoluck.common.Hills7Alert;
import org.sn.hills7.mlottoluck.common.LottoCommons;
import org.sn.hills7.mlottoluck.common.LottoResultBean;
import org.sn.hills7.mlottoluck.common.ShakeAnimation;
import org.sn.hills7.mlottoluck.common.SoundManager;
import org.sn.hills7.mlottoluck.rules.BaseRule;
import org.sn.hills7.mlottoluck.type.IconType;
import org.sn.hills7.mlottoluck.type.LottoType;
import org.sn.hills7.mlottoluck.type.SoundType;

public class CheckMe extends LottoActivity {
	/**
	 * Holds the picked main numbers in numbersSelected; null until onCreate creates it.
	 */
	SelectOwnNumberAdapter numberAdapter = null;
	/**
	 * Created in onCreate only when rule.isBall() is true, so it stays null for games without a
	 * ball board.
	 */
	SelectOwnBallAdapter ballAdapter = null;
	TextView playDate;
	LottoType lottoType;
	Button ballSel;

	BaseRule rule;

	CheckBox plierBtn;

	/**
	 * Latest stored draw date, converted by fromSQLITE2SimpleDateString in onCreate; stays null
	 * when the min/max date lookup returns nothing.
	 */
	String maxDate;

	/**
	 * Validate the applicable rules and reports appropriate error
	 * 
	 * @return the error message, or null if the selection is complete
	 */
	private String getValidationError() {
		String msg = null;
		// Main numbers are checked first and balls only once enough numbers are picked. For
		// example, with a rule of 5 numbers and 4 picked, the message asks for 5 numbers and the
		// balls are not looked at.
		if (numberAdapter.numbersSelected.size() < rule.getTotalNumbers()) {
			msg = "Please pick " + rule.getTotalNumbers()
					+ " numbers to check "
					+ lottoType.name()
					+ ".";
		} else if (rule.getTotalBalls() > 0) {
			// Asks for at least one ball whatever getTotalBalls returns, and reports nothing when
			// there is no ball adapter. The wording says MEGA BALL for MEGA_MILLIONS and POWER
			// BALL for any other type.
			if (ballAdapter != null
					&& ballAdapter.ballSelected.size() < 1) {
				msg = "Please pick "
						+ rule.getTotalBalls()
						+ (lottoType == LottoType.MEGA_MILLIONS ? " MEGA BALL"
								: " POWER BALL") + " to check  "
						+ lottoType.name() + ".";
			}
		}
		// A null result means the selection is complete, which the done listener relies on before
		// looking up results.
		return msg;
	}

	GridView numbersLayout;
	Button numbersSelBtn;
	ShakeAnimation shakeAnimation = new ShakeAnimation();

	String shortState;
	String longState;

	/**
	 * Ball tab button listener
	 */
	View.OnClickListener ballSelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Highlights the ball tab, swaps the two text styles and shows the ball board. Picks
			// live in the adapters, so switching tabs keeps them.
			v.startAnimation(shakeAnimation);
			v.postDelayed(new Runnable() {
				@Override
				public void run() {
					numbersSelBtn.setBackgroundResource(R.drawable.tab_normal);
					ballSel.setBackgroundResource(R.drawable.tab_selected);
					ballSel.setTextAppearance(CheckMe.this,
							R.style.hdrTextStyleSmallY);
					numbersSelBtn.setTextAppearance(CheckMe.this,
							R.style.hdrTextStyleSmallW);
					setNumbers(true);
				}
			}, 0);
		}
	};
	View.OnClickListener numbersSelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			v.startAnimation(shakeAnimation);
			v.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Any exception from switching back to the numbers board closes the screen
					// with RESULT_CANCELED.
					try {
						setupNumbersSelBtn();
					} catch (Exception e) {
						e.printStackTrace();
						goBack(RESULT_CANCELED);
					}
				}
			}, 0);
		}
	};

	/**
	 * back lottoType selection activity
	 */
	View.OnClickListener changeGameClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Plays the success sound and leaves the screen with RESULT_CANCELED after 500 ms.
			v.startAnimation(shakeAnimation);
			SoundManager.getInstance(CheckMe.this).playSound(SoundType.SUCCESS,
					1, false);
			v.postDelayed(new Runnable() {
				@Override
				public void run() {
					goBack(RESULT_CANCELED);
				}
			}, 500);
		}
	};
	/**
	 * Holds the latest result alert built by the done listener; replaced on each check.
	 */
	Hills7Alert hills7Alert = null;
	View.OnClickListener doneClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			v.startAnimation(shakeAnimation);
			SoundManager.getInstance(CheckMe.this).playSound(SoundType.SUCCESS,
					1, false);
			v.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Validation runs before any lookup; on error only the error sound and message
					// are shown.
					String msg = getValidationError();
					if (msg != null) {
						SoundManager.getInstance(CheckMe.this).playSound(
								SoundType.ERROR, 1, false);
						Alerts.showHills7Alert(CheckMe.this, msg,
								"CHECK ME! Errors.", IconType.ERROR_ICON, null);
					} else {

						// Looks up the stored draw for the date shown in playDate, this game and
						// the region code "NJ".
						LottoResultBean result = LottoCommons
								.getLotteryResultBean(CheckMe.this, playDate
										.getText().toString(), lottoType,
										"nj".toUpperCase());
						int matchNum = 0;
						int resId = R.drawable.txt_sorry;
						int matchBall = 0;
						float prize = 0; // initialize to zero as we support
											// only combination of MB & PB or
											// non
						int multiplier = 1;
						// With no result, or a result missing numbers or balls, prize stays 0 and
						// the sorry image is shown.
						if (result != null && result.balls != null
								&& result.numbers != null) {
							// compare your numbers
							for (Integer picked : numberAdapter.numbersSelected)
								for (int drawn : result.numbers)
									if (picked == drawn)
										matchNum++;
							// compare the balls only for games that have them
							if (rule.getTotalBalls() > 0) {
								// Runs only for rules with balls, counting ball picks found among
								// the drawn balls.
								for (Integer picked : ballAdapter.ballSelected)
									for (int drawn : result.balls)
										if (picked == drawn)
											matchBall++;
							}
							// megaplier?
							if (plierBtn.isChecked()) {
								if (lottoType == LottoType.POWER_BALL) {
									// powerplay?
									multiplier = result.plier <= 0 ? 2
											: result.plier;
								} else
									multiplier = result.plier <= 0 ? 1
											: result.plier;
								if (multiplier < 0)
									multiplier = 1;
							}
							// With a ball match, 0 to 4 number matches pay a base amount times the
							// multiplier and 5 pays result.amount. Without a ball, 3 and 4 matches
							// are multiplied and 5 pays a fixed 1000000. For example, 3 numbers
							// plus the ball with multiplier 4 gives 150 * 4 = 600.
							if (lottoType == LottoType.MEGA_MILLIONS) {
								if (matchBall > 0) {
									switch (matchNum) {
									case 0:
										prize = 2 * multiplier;
										break;
									case 1:
										prize = 3 * multiplier;
										break;
									case 2:
										prize = 10 * multiplier;
										break;
									case 3:
										prize = 150 * multiplier;
										break;
									case 4:
										prize = 10000 * multiplier;
										break;
									case 5:
										prize = result.amount;
										break;
									}
								} else {
									switch (matchNum) {
									case 3:
										prize = 7 * multiplier;
										break;
									case 4:
										prize = 150 * multiplier;
										break;
									case 5:
										prize = 1000000;
										break;
									}
								}
							} else if (lottoType == LottoType.POWER_BALL) {
								// Only whether multiplier equals 2 matters here: 2 picks the
								// higher amount and any other value picks the base. For example, 2
								// numbers plus the ball pays 14 with plier 0 and powerplay checked
								// (multiplier 2), but 7 with plier 5. Zero and one number matches
								// with the ball pay the same.
								if (matchBall > 0) {
									switch (matchNum) {
									case 0:
										prize = (multiplier == 2 ? 12 : 2);
										break;
									case 1:
										prize = (multiplier == 2 ? 12 : 2);
										break;
									case 2:
										prize = (multiplier == 2 ? 14 : 7);
										break;
									case 3:
										prize = (multiplier == 2 ? 200 : 100);
										break;
									case 4:
										prize = (multiplier == 2 ? 40000
												: 10000);
										break;
									case 5:
										prize = result.amount;
										break;
									}
								} else {
									switch (matchNum) {
									case 3:
										prize = (multiplier == 2 ? 14 : 7);
										break;
									case 4:
										prize = (multiplier == 2 ? 200 : 100);
										break;
									case 5:
										prize = (multiplier == 2 ? 2000000
												: 1000000);
										break;
									}
								}
							}
							// The jackpot test comes before the nonzero test, so any prize equal
							// to the stored amount shows the jackpot image.
							if (prize == result.amount)
								resId = R.drawable.txt_jackpot;
							else if (prize != 0)
								resId = R.drawable.txt_congrats;
						}
						// Each row is a two-cell array whose second cell is null. The sorry case
						// has one row (image only); a winning case adds a second row with the
						// formatted prize.
						View[][] table;
						if (resId == R.drawable.txt_sorry) {
							table = new View[1][];
						} else {
							table = new View[2][];
						}
						int i = 0;
						table[i] = new View[2];
						ImageView imageView = new ImageView(CheckMe.this);
						imageView.setImageResource(resId);
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						imageView.setLayoutParams(new TableRow.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT));
						table[i][0] = imageView;
						table[i][1] = null;
						i++;
						// Reached only when the table was sized with two rows, so index 1 exists.
						if (resId != R.drawable.txt_sorry) {
							table[i] = new View[2];
							TextView amount = new TextView(CheckMe.this);
							amount.setText(LottoCommons.toCurrency(prize));
							amount.setGravity(Gravity.CENTER);
							amount.setTextAppearance(CheckMe.this,
									R.style.hdrTextStyleMediumY);
							amount.setLayoutParams(new TableRow.LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT));
							table[i][0] = amount;
							table[i][1] = null;
						}

						hills7Alert = Alerts
								.createCustomAlert(CheckMe.this, table,
										"Lottery Result", IconType.INFO_ICON,
										null, null, false, true);
						Alerts.showAlert(hills7Alert, CheckMe.this);
					}
				}
			}, 500);
		}
	};
	View.OnClickListener refreshClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clears the ball picks when a ball board exists and the number picks, then returns to
			// the numbers tab. Re-attaching the numbers adapter redraws the cleared board.
			v.startAnimation(new ShakeAnimation());
			SoundManager.getInstance(CheckMe.this).playSound(SoundType.SUCCESS,
					1, false);
			v.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (ballAdapter != null)
						ballAdapter.ballSelected.clear();
					numberAdapter.numbersSelected.clear();
					setupNumbersSelBtn();
				}
			}, 500);
		}
	};
	/**
	 * Help button listener
	 */
	View.OnClickListener topInfoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			v.startAnimation(shakeAnimation);
			SoundManager.getInstance(CheckMe.this).playSound(SoundType.SUCCESS,
					1, false);
			v.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Help text shown in an info alert after the 500 ms delay.
					String msg = "1. Pick your numbers from the displayed matrix.\n"
							+ "2. To unselect, click again on the selected number.\n3. You have to select all the required numbers."
							+ "\n4. Click on the next button upon completion of your picks to check the result.\n"
							+ "5. Click on the refresh button to clear your selection.";
					Alerts.showHills7Alert(CheckMe.this, msg,
							"How to check your numbers?", IconType.INFO_ICON,
							null);
				}
			}, 500);
		}
	};

	/**
	 * Listener for the DatePicker dialog
	 */
	DatePickerDialog.OnDateSetListener playDateListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// DatePicker months are zero-based, so 1 is added before formatting as MM/dd/yyyy;
			// month index 0 becomes "01". dateValidate then either accepts the new text or returns
			// the current one.
			playDate.setText(CheckMe.this.dateValidate(String.format(
					"%02d/%02d/%04d", monthOfYear + 1, dayOfMonth, year)));
		}
	};

	/**
	 * Checks the picked date against the latest available draw date.
	 * 
	 * @param newDate
	 *            the picked date in the format "MM/dd/yyyy"
	 * @return the picked date, or the current play date if the picked one is
	 *         after the latest available date
	 */
	final String dateValidate(final String newDate) {
		// Both dates are parsed with LottoCommons.toDate. Only dates after maxDate are rejected: a
		// date equal to maxDate passes because after() is false, and no lower bound is checked.
		Calendar mDate = new GregorianCalendar();
		mDate.setTime(LottoCommons.toDate(this.maxDate));
		Calendar sDate = new GregorianCalendar();
		sDate.setTime(LottoCommons.toDate(newDate));
		String error = null, availability = "\n\nSorry, our database has data only upto "
				+ this.maxDate + ".";
		// reject dates after the latest available draw date
		if (sDate.after(mDate))
			error = availability + "\n\nPlease re-enter valid date. ";
		if (error != null) {
			Alerts.showHills7Alert(CheckMe.this, error, "Date error",
					IconType.ERROR_ICON, null);
			// On rejection the current play date is returned, so onDateSet writes back the same
			// value.
			return playDate.getText().toString();
		}
		return newDate;
	}

	/**
	 * Date picker button listener
	 */
	View.OnClickListener calBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			v.startAnimation(new ShakeAnimation());
			SoundManager.getInstance(CheckMe.this).playSound(SoundType.SUCCESS,
					1, false);
			v.postDelayed(new Runnable() {
				@Override
				public void run() {
					DatePickerDialog.OnDateSetListener dateSetListener = playDateListener;
					// Pre-fills the dialog from the shown play date. Calendar.MONTH is zero-based
					// like DatePickerDialog's month argument, so no adjustment is needed here,
					// unlike in onDateSet.
					Calendar tempDate = new GregorianCalendar();
					tempDate.setTime(LottoCommons.toDate(playDate.getText()
							.toString()));
					int year = tempDate.get(Calendar.YEAR);
					int month = tempDate.get(Calendar.MONTH);
					int day = tempDate.get(Calendar.DAY_OF_MONTH);
					tempDate.clear();
					DatePickerDialog dpd = new DatePickerDialog(CheckMe.this,
							dateSetListener, year, month, day);
					dpd.show();
				}
			}, 500);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// playDate is first set to today and replaced later by maxDate when the date lookup
		// succeeds. A missing extras bundle or "lottotype" entry throws, and the catch below logs
		// it and finishes.
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.checkme);
			plierBtn = (CheckBox) findViewById(R.id.plierBtn);
			plierBtn.setChecked(false);
			playDate = (TextView) findViewById(R.id.playDate);
			playDate.setText(LottoCommons.simpleFormatDate(Calendar
					.getInstance().getTime()));
			findViewById(R.id.calBtn).setOnClickListener(calBtnClickListener);
			// gets the lottoType value from the corresponding button option
			final Intent intent = CheckMe.this.getIntent();
			String lottoTypeStr = intent
					.getExtras().getString("lottotype");

			this.lottoType = LottoType.fromValue(lottoTypeStr);

			// The rule for this game and region supplies the number and ball ranges and counts
			// used by the adapters and the validation.
			rule = new BaseRule(this, "nj", lottoType);
			// reset lotto plier based on lotto type
			TextView plierTxt = (TextView) findViewById(R.id.plierTxt);
			if (lottoType == LottoType.MEGA_MILLIONS) {
				plierTxt.setText("Megaplier?");
			} else if (lottoType == LottoType.POWER_BALL) {
				plierTxt.setText("Powerplay?");
			}
			// load the logo
			ImageView imageview = (ImageView) findViewById(R.id.LotteryTypeImageView01);
			// The logo drawable is found by the name returned by lottoType.getValue();
			// getIdentifier returns 0 when no such drawable exists.
			int resID = getResources().getIdentifier(lottoType.getValue(),
					"drawable", getPackageName());
			imageview.setImageResource(resID);

			ballSel = (Button) findViewById(R.id.ballSelBtn);
			ballSel.setOnClickListener(ballSelClickListener);
			ballSel.setText(lottoType.getLottoNumberType().getDescription());
			// The ball tab is shown and the ball adapter built only for rules with balls. On
			// creation the field is still null, so the inner check passes.
			if (rule.isBall()) {
				if (ballAdapter == null) {
					ballSel.setVisibility(View.VISIBLE);
				}
				ballAdapter = new SelectOwnBallAdapter(CheckMe.this,
						rule.getBallEnd(), rule, longState);
			} else
				ballSel.setVisibility(View.GONE);

			numbersLayout = (GridView) findViewById(R.id.numbersLayout);
			// reset the numbers adapter to accomodate the recent lotto type
			// change
			if (numberAdapter == null) {
				numberAdapter = new SelectOwnNumberAdapter(CheckMe.this,
						rule.getNumberEnd(), rule, longState);
			}

			numbersSelBtn = (Button) findViewById(R.id.numbersSelBtn);
			numbersSelBtn.setOnClickListener(numbersSelClickListener);
			numbersSelBtn.setVisibility(View.VISIBLE);
			numbersLayout.setVisibility(View.VISIBLE);

			// check the picks
			findViewById(R.id.doneBtn).setOnClickListener(doneClickListener);
			findViewById(R.id.refreshBtn).setOnClickListener(
					refreshClickListener);
			// help
			findViewById(R.id.topInfoBtn).setOnClickListener(
					topInfoClickListener);
			// back to main menu
			findViewById(R.id.cancelBtn).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							v.startAnimation(new ShakeAnimation());
							SoundManager.getInstance(CheckMe.this).playSound(
									SoundType.SUCCESS, 1, false);
							v.postDelayed(new Runnable() {
								@Override
								public void run() {
									finish();
								}
							}, 500);
						}
					});
			// at last load numbers
			setNumbers(false);
			SoundManager.getInstance(CheckMe.this).playSound(SoundType.SWIPE,
					1, false);
			findViewById(R.id.layout).startAnimation(
					AnimationUtils.loadAnimation(CheckMe.this, R.anim.zoomin));
			// Index 1 of the returned pair holds the latest date in SQLite form. Without it,
			// maxDate stays null, playDate keeps today's date and a data-unavailable alert is
			// shown.
			String dt[] = LottoCommons.getMinMaxDates(CheckMe.this, lottoType,
					"nj".toUpperCase());
			if (dt != null && dt.length >= 2 && dt[1] != null) {
				maxDate = LottoCommons.fromSQLITE2SimpleDateString(dt[1]);
				playDate.setText(maxDate);
			} else {
				Alerts.showHills7Alert(
						this,
						"Sorry, we cannot load winning numbers, or it maybe loading in the background. Please check your network connection or try again.",
						"Network Error!", IconType.ERROR_ICON, "Data Unavailable");
			}
		} catch (Exception e) {
			// Any setup failure is logged and the screen is closed.
			Log.d("Exception", LottoCommons.getExceptionString(e));
			finish();
		}
	}

	/**
	 * local method to set the numbers and handle game rules
	 */
	void setNumbers(boolean ball) {
		try {
			// Removes the grid's current child views before setting the adapter, then lets
			// LottoCommons.setupNumbersGrid configure the grid. A failure closes the screen with
			// RESULT_CANCELED.
			numbersLayout.removeAllViewsInLayout();
			if (ball) {
				numbersLayout.setAdapter(ballAdapter);
			} else {
				numbersLayout.setAdapter(numberAdapter);
			}
			LottoCommons.setupNumbersGrid(CheckMe.this, numbersLayout);
		} catch (Exception e) {
			e.printStackTrace();
			goBack(RESULT_CANCELED);
		}
	}

	/**
	 * if the number button is clicked, show the numbers board with balls if any
	 * applicable
	 */
	void setupNumbersSelBtn() {
		try {
			// Mirror of the ball tab handler: marks the numbers tab selected, swaps the text
			// styles and shows the numbers board.
			numbersSelBtn.setBackgroundResource(R.drawable.tab_selected);
			ballSel.setBackgroundResource(R.drawable.tab_normal);
			ballSel.setTextAppearance(CheckMe.this,
					R.style.hdrTextStyleSmallW);
			numbersSelBtn.setTextAppearance(CheckMe.this,
					R.style.hdrTextStyleSmallY);
			setNumbers(false);
		} catch (Exception e) {
			e.printStackTrace();
			goBack(RESULT_CANCELED);
		}
	}
}
