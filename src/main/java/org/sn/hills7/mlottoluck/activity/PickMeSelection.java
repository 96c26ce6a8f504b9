/*
 * Shows the numbers picked for a game and lets the user email them, go back to choose another
 * game, or cancel. onCreate reads state, longState, lottoType, NUMBERS_SEL and BALLS_SEL from the
 * launching intent's extras, sets the header image from a drawable named after the lottery type
 * string, and lays out the numbers with fillUpTable. Main numbers come first, then extra balls,
 * each as a fixed-size button in rows sized to the screen width. The email button sends a body
 * built from these same fields on NumbersMailThread to the address in preferences, and the
 * change-game button goes back with code 902. An exception in onCreate is logged and the activity
 * finishes.
 */
package org.sn.hills7.mlottoluck.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.sn.hills7.mlottoluck.LottoActivity;
import org.sn.hills7.mlottoluck.R;
import org.sn.hills7.mlottoluck.common.Alerts;
import org.sn.hills7.mlottoluck.common.LottoCommons;
import org.sn.hills7.mlottoluck.common.ShakeAnimation;
import org.sn.hills7.mlottoluck.common.SoundManager;
import org.sn.hills7.mlottoluck.rules.BaseRule;
import org.sn.hills7.mlottoluck.type.IconType;
import org.sn.hills7.mlottoluck.type.LottoType;
import org.sn.hills7.mlottoluck.type.SoundType;

public class PickMeSelection extends LottoActivity {
	public ImageButton saveBtn;
	public ImageButton emailBtn;
	public ImageButton regenerateBtn;
	public TableLayout numbersLayout;
	public ProgressBar progressBar;
	String state, longState;
	Button backBtn;
	int[] numbers;
	int[] balls;
	ShakeAnimation shakeAnimation = new ShakeAnimation();
	LottoType lottoType;
	/**
	 * iIcon and iText are parallel arrays shown side by side in the info dialog; the loop is
	 * bounded by iText.length, so an entry added to one needs a matching entry in the other.
	 */
	int[] iIcon = new int[] {
		R.drawable.mb_email, R.drawable.mb_refresh,
		R.drawable.mb_back, R.drawable.mb_changegame
	};

	String[] iText = new String[] {
		"eMail your lucky pick numbers for buying a lucky ticket.",
		"Clear your current selection and pick new numbers.",
		"Change your current picks.",
		"Select a different game to play."
	};
	
	public PickMeSelection () {
		menuResID = R.menu.commonmenu;
	}
	
	public PickMeSelection(int menuResID) {
		super(menuResID);
	}

	/**
	 * After the shake and a 500 ms delay, builds one row per iText entry with the icon in column 0
	 * and padded text in column 1. PAD is 5% of LottoCommons.getDPI, so 160 gives 8 pixels. The
	 * runnable's fields are initialised when it is created on each click, so every click builds a
	 * fresh table.
	 */
	View.OnClickListener infoBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			v.startAnimation(shakeAnimation);
			SoundManager.getInstance(PickMeSelection.this).playSound(SoundType.SUCCESS,1,false);
			v.postDelayed(new Runnable() {
				ImageView iv = null;
				int PAD = (int)(LottoCommons.getDPI(PickMeSelection.this) * 0.05);
				TextView t1 = null;
				View[][] table = new View[iText.length][];
				@Override
				public void run() {
					for (int x = 0; x < iText.length; x++) {
						table[x] = new View[2];
						iv = new ImageView(PickMeSelection.this);
						iv.setImageResource(iIcon[x]);
						iv.setScaleType(ImageView.ScaleType.FIT_XY);
						iv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
						table[x][0] = iv;
						t1 = new TextView(PickMeSelection.this);
						t1.setText(iText[x]);
						t1.setPadding(PAD, 0, 0, 0);
						t1.setGravity(Gravity.LEFT);
						t1.setTextAppearance(PickMeSelection.this, R.style.hdrTextStyleSmall);
						table[x][1] = t1;
					}
					Alerts.showAlert(Alerts.createCustomAlert(PickMeSelection.this, table, "Info about the options", IconType.INFO_ICON, null, null, false), PickMeSelection.this);
				}
			}, 500);
		}
	};

	/**
	 * Goes back with result code 902 instead of finishing directly, so the caller can tell this
	 * exit apart.
	 */
	ImageButton.OnClickListener changeGameClickListener = new ImageButton.OnClickListener() {
		@Override
		public void onClick(final View v) {
			v.startAnimation(shakeAnimation);
			SoundManager.getInstance(PickMeSelection.this).playSound(SoundType.SUCCESS,1,false);
			v.postDelayed(new Runnable() {
				@Override
				public void run() {
					goBack(902);
				}
			}, 500);
		}
	};

	ImageButton.OnClickListener emailBtnListener = new ImageButton.OnClickListener() {
		@Override
		public void onClick(final View v) {
			v.startAnimation(shakeAnimation);
			SoundManager.getInstance(PickMeSelection.this).playSound(SoundType.SUCCESS,1,false);
			v.postDelayed(new Runnable() {
				@Override
				public void run() {
					sendEmail();
				}
			}, 500);
		}
	};
	
	/**
	 * Row layout example: width 480 and DPI 160 give PADDING 16; with a 64-pixel button image
	 * WIDTH is 80 and numColumns is 6. Five numbers plus one ball give totalColumns 6 and one row,
	 * while seven values give 7/6 = 1 row plus one more for the remainder.
	 */
	private void fillUpTable () throws Exception {
		numbersLayout.removeAllViews();
		Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		float dpiClassification = LottoCommons.getDPI(this);
		int width	= display.getWidth();
		// balls is null for games with no extra ball and then counts as zero columns.
		int totalColumns = numbers.length + (balls!=null?balls.length:0);
		int PADDING = (int) (0.1 * dpiClassification),
			WIDTH = LottoCommons.getWidth(this, R.drawable.mb_imgbtnred) + PADDING,
			numColumns = width / WIDTH, numRows=totalColumns/numColumns, position=0;

		// Rounds the row count up so a partial last row is still drawn.
		if(totalColumns % numColumns > 0)
		    numRows++;
		for (int i=0; i < numRows; i++) {
        	TableRow tr = new TableRow(this);
    		tr.setPadding(PADDING, PADDING, PADDING, 0);
        	tr.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
        	// position runs across rows and the loop stops at totalColumns, so the last row may be
        	// shorter than numColumns.
        	for (int j=0; j<numColumns && position < totalColumns; j++, position++) {
        		Button numberButton = new Button(this);
        		numberButton.setPadding(PADDING, PADDING, PADDING, PADDING);
            	// Positions at or beyond numbers.length show balls, indexed by position minus
            	// numbers.length.
            	if (position >= numbers.length) {
            		if (lottoType == LottoType.WILDCARD2) {
            			BaseRule rule = new BaseRule(this, state, lottoType);
            			// For WILDCARD2, a ball value is a 1-based index into the rule's wildcard
            			// symbol images, so value 1 shows the first symbol and no text is set; a
            			// BaseRule is built for each such button.
            			numberButton.setBackgroundResource(rule.getWildCardSymbols()[balls[position - numbers.length]-1]);
            		} else {
						numberButton.setBackgroundResource(R.drawable.mb_imgbtnred);
						numberButton.setTextAppearance(this, R.style.hdrTextStyleSmallY);
						numberButton.setText("" + balls[position-numbers.length]);
            		}
            	} else {
            		numberButton.setBackgroundResource(R.drawable.mb_imgbtn);
            		numberButton.setTextAppearance(this, R.style.hdrTextStyleSmall);
            		numberButton.setText("" + numbers[position]);
            	}
            	// Buttons are square at WIDTH, which already includes the padding, matching the
            	// column count computed above.
            	numberButton.setLayoutParams(new TableRow.LayoutParams(WIDTH, WIDTH));
            	tr.addView(numberButton);
        	}
        	numbersLayout.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
        }
		numbersLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.zoomout));
	}

	/**
	 * Needs a non-empty default email in preferences, otherwise shows an error. The subject names
	 * the lottery type and the body comes from getNumbers; sending runs on NumbersMailThread.
	 */
	private void sendEmail () {
		org.sn.hills7.mlottoluck.common.Preferences pref = LottoCommons.getPreferences(this);
		if (pref != null && !LottoCommons.isEmpty(pref.getDEFAULT_EMAIL())) {
			String subject =  "mLottoLuck: Your Lucky Picks for " + lottoType.name();
			String body =  getNumbers(longState, lottoType,numbers, balls);
			new NumbersMailThread(this, pref.getDEFAULT_EMAIL(), longState,lottoType,body, subject).execute((Void)null);
		} else {
			showError("Please set your email address in the preferences.");
		}
	}

	@Override
	public void goBack(int retCode) {
		super.goBack(retCode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.pickmeselection);
			// All values come from the extras; missing extras make getExtras return null, which
			// lands in the catch below and finishes the activity.
			Bundle bun = getIntent().getExtras();
			state = bun.getString("state");
			longState = bun.getString("longState");
			String lottoTypeStr = bun.getString("lottoType");
			numbers = bun.getIntArray("NUMBERS_SEL");
			balls = bun.getIntArray("BALLS_SEL");
			lottoType = LottoType.fromValue(lottoTypeStr);

			// The header drawable is looked up by the raw lottery type string, so a drawable with
			// that exact name must exist; getIdentifier returns 0 when none is found.
			int resID = getResources().getIdentifier(lottoTypeStr, "drawable", getPackageName());
			TextView stateText = (TextView) findViewById(R.id.StateText01);
			stateText.setText(longState);
			numbersLayout = (TableLayout) findViewById(R.id.numbersLayout1);
			// Must run after numbersLayout, numbers, balls, state and lottoType are set, since
			// fillUpTable reads all of them.
			fillUpTable();
			ImageView header = (ImageView) findViewById(R.id.LotteryTypeImageView01);
			header.setImageResource(resID);
			emailBtn = (ImageButton) findViewById(R.id.emailBtn);
			emailBtn.setOnClickListener(emailBtnListener);
			findViewById(R.id.infoBtn).setOnClickListener(infoBtnClickListener);
			findViewById(R.id.changeGameBtn).setOnClickListener(changeGameClickListener);
			// Shakes and plays a sound, then finishes 500 ms later without setting a result code.
			findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					v.startAnimation(new ShakeAnimation());
					SoundManager.getInstance(PickMeSelection.this).playSound(SoundType.SUCCESS,1,false);
					v.postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					}, 500);
				}
			});
		} catch (Exception e) {
			Log.d("Exception", LottoCommons.getExceptionString(e));
			finish();
        }
	}
}
