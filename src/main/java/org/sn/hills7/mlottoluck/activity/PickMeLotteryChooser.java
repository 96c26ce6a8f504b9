/*
 * Lets the user pick a state and then a lottery game, and opens PickMe with that choice. onCreate
 * wires the cancel and info buttons and the spinner listener, then starts ReadDBThread, which
 * loads preferences and the state list off the UI thread and fills the spinner using the default
 * state from preferences. Each spinner selection runs fillUpTable, which stores the state name and
 * code in fields and loads that state's games into the grid with imageButtonClickListener
 * attached. Tapping a game passes state, longState and the game's tag to PickMe through
 * generateLottery. Failures during setup or a state selection are logged and the activity goes
 * back with code -1.
 */
package org.sn.hills7.mlottoluck.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.SortedMap;

import org.sn.hills7.mlottoluck.LottoActivity;
import org.sn.hills7.mlottoluck.R;
import org.sn.hills7.mlottoluck.common.Alerts;
import org.sn.hills7.mlottoluck.common.LottoCommons;
import org.sn.hills7.mlottoluck.common.ShakeAnimation;
import org.sn.hills7.mlottoluck.common.SoundManager;
import org.sn.hills7.mlottoluck.rules.StateLottery;
import org.sn.hills7.mlottoluck.type.IconType;
import org.sn.hills7.mlottoluck.type.SoundType;

public class PickMeLotteryChooser extends LottoActivity {
	private Spinner spinner = null;
	ProgressDialog progDlg;
	
	public PickMeLotteryChooser() {
	}
	
	public PickMeLotteryChooser(int menuResID) {
		super(menuResID);
	}
	
	DisplayMetrics displayMetrics = new DisplayMetrics();
	
	/**
	 * Shakes the tapped game button and plays a sound, then after one second reads the view's tag
	 * as the lottery type; the tag must be set on each button by LottoCommons.loadLotteries, or
	 * getTag().toString() throws inside the posted runnable.
	 */
	View.OnClickListener imageButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			v.startAnimation(shakeAnimation);
			SoundManager.getInstance(PickMeLotteryChooser.this).playSound(SoundType.SUCCESS,1,false);
			v.postDelayed(new Runnable() {
				@Override
				public void run() {
					String lotteryType = v.getTag().toString();
					generateLottery(lotteryType);
				}
			}, 1000);
		}
	};

	ShakeAnimation shakeAnimation;
	/**
	 * state is the code from LottoCommons.getStateCode and longState the spinner's display text;
	 * both are written only by fillUpTable and read by generateLottery, so a game can be launched
	 * only after a state has been selected.
	 */
	String state, longState;
	GridView gridView;
	GridView lotteryGrid;
	int PADDING =10;
	/**
	 * Loaded in ReadDBThread's background step, and only while still null, so a later task reuses
	 * it.
	 */
	org.sn.hills7.mlottoluck.common.Preferences preferences = null;
	Intent returnIntent = null;
	StateLottery stateLottery = null;
	int WIDTH = 100;

	/**
	 * Packs state, lottoType and longState into extras under those exact keys and starts PickMe
	 * for a result with request code 0; an exception here is only logged.
	 */
	public void generateLottery(String lottoType) {
		try {
			Intent pickMeIntent = new Intent(this, PickMe.class);
			Bundle bundle = new Bundle();
			bundle.putString("state", this.state);
			bundle.putString("lottoType", lottoType);
			bundle.putString("longState", this.longState);
			pickMeIntent.putExtras(bundle);
			startActivityForResult(pickMeIntent, 0);
		} catch (Exception e) {
			Log.d("Exception", LottoCommons.getExceptionString(e));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Installed through LottoCommons so an uncaught exception logs, sets result -1 and
			// leaves this screen instead of crashing silently.
			Thread.UncaughtExceptionHandler exceptionHandler = new Thread.UncaughtExceptionHandler() {
				@Override
				public void uncaughtException(Thread thread, Throwable ex) {
					Log.d("Exception", LottoCommons.getExceptionString(ex));
					setResult(-1);
					goBack(-1);
				}
			};
			LottoCommons.setExceptionHandler(exceptionHandler);
			setContentView(R.layout.pickmelotterychoser);
			spinner = (Spinner) findViewById(R.id.statesChoser01);
			shakeAnimation = new ShakeAnimation();
			findViewById(R.id.cancelBtn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						v.startAnimation(new ShakeAnimation());
						SoundManager.getInstance(PickMeLotteryChooser.this).playSound(SoundType.SUCCESS,1,false);
						v.postDelayed(new Runnable() {
							@Override
							public void run() {
								finish();
							}
						}, 500);
					}
			});

			try {
				lotteryGrid = (GridView) findViewById(R.id.lotteryTable);
				// Every selection reloads the grid for the chosen state; if loading throws, the
				// screen ends with -1.
				spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
						try {
							fillUpTable(lotteryGrid);
						} catch (Exception e) {
							Log.d("Exception", LottoCommons.getExceptionString(e));
							setResult(-1);
							goBack(-1);
						}
					}
					@Override
					public void onNothingSelected(AdapterView<?> parentView) {
					}
		    	});
			} catch (Exception e) {
				Log.d("Exception", LottoCommons.getExceptionString(e));
			}
			findViewById(R.id.infoBtn).setOnClickListener(infoClickListener);
			// The (Void)null cast passes one null parameter rather than a null varargs array.
			new ReadDBThread(this).execute((Void)null);
		} catch (Exception e) {
			Log.d("Exception", LottoCommons.getExceptionString(e));
			setResult(RESULT_CANCELED, returnIntent);
			setResult(-1);
			goBack(-1);
		}
	}

	/**
	 * onPreExecute shows an indeterminate progress dialog, doInBackground publishes two status
	 * messages while loading preferences and the states map, and onPostExecute fills the spinner
	 * and dismisses the dialog; progDlg is the outer field shared by these callbacks.
	 */
	class ReadDBThread extends AsyncTask <Void, String, Void> {

		SortedMap<String, String> states;
		Activity ctxt ;
		public ReadDBThread(Activity ctxt) {
			this.ctxt = ctxt;
		}
		@Override
		protected Void doInBackground(Void... params) {
			publishProgress("Loading Preferences...");
			if (preferences == null) {
				preferences = LottoCommons.getPreferences(ctxt);
			}
			publishProgress("Loading States...");
			states = LottoCommons.getStatesList(ctxt);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// When preferences could not be loaded the spinner stays empty, but the dialog is
			// still dismissed; otherwise the states map is cleared and released once the spinner
			// has been filled.
			if (preferences != null) {
				spinner = LottoCommons.fillUpStates(spinner, ctxt, preferences.getDEFAULT_STATE(),states);
				states.clear();
				states = null;
			}
			progDlg.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progDlg = new ProgressDialog(ctxt);
			progDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progDlg.setTitle(null);
			progDlg.setCanceledOnTouchOutside(false);
			// Back dismisses the dialog while outside touches do not; dismissing it does not stop
			// the task.
			progDlg.setCancelable(true);
			progDlg.show();
			progDlg.setIndeterminate(true);
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			// Each publishProgress call passes a single message, so only the first value is shown.
			progDlg.setMessage(values[0]);
		}
	}

	/**
	 * A null selection would throw at toString(); the spinner listener catches that and ends the
	 * screen.
	 */
	private void fillUpTable(GridView lotteryGrid) throws Exception {
		longState = spinner.getSelectedItem().toString();
		state = LottoCommons.getStateCode(this, longState);
		LottoCommons.loadLotteries(this, lotteryGrid, state, longState, imageButtonClickListener);
		SoundManager.getInstance(this).playSound(SoundType.SWIPE, 1, false);
		lotteryGrid.startAnimation(AnimationUtils.loadAnimation(this, R.anim.zoomout));
	}

    /**
     * Builds a one-row table for Alerts.createCustomAlert with the help text in the first cell and
     * null in the second.
     */
    View.OnClickListener infoClickListener = new View.OnClickListener() {
        @Override
		public void onClick(final View v) {
			v.startAnimation(shakeAnimation);
			SoundManager.getInstance(PickMeLotteryChooser.this).playSound(SoundType.SUCCESS,1,false);
			v.postDelayed(new Runnable() {
				@Override
				public void run() {
					View[][] table = new View[1][];
					int x=0;
					table[x] = new View[2];

					TextView t1 = new TextView(PickMeLotteryChooser.this);
					t1.setText("To play Pick Me!, pick a state from the state drop down list.\n\nThen, select a game populated for the selected state.\n\nDefault state would be pre-selected from your preferences.");
					t1.setGravity(Gravity.LEFT);
					t1.setTextAppearance(PickMeLotteryChooser.this, R.style.hdrTextStyleVerySmall);
					table[x][0] = t1;
					table[x++][1] = null;
					Alerts.showAlert(Alerts.createCustomAlert(PickMeLotteryChooser.this, table, "Pick Me!", IconType.INFO_ICON, null, null, false), PickMeLotteryChooser.this);
				}
			}, 500);
		}
	};

}
