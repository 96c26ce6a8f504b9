/*
 * Lets the user pick a state from a spinner and then a lottery from a grid, and opens the
 * Strategize screen for that pair. onCreate wires the cancel, info and spinner listeners, then
 * starts a background task that loads preferences and the state list while a progress dialog
 * shows. Once the spinner is filled, each state selection runs fillUpTable, which stores state and
 * longState and reloads the grid. A later grid tap sends those fields and the tapped view's tag to
 * strategize, so strategize depends on fillUpTable having run first.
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
import org.sn.hills7.mlottoluck.common.Preferences;
import org.sn.hills7.mlottoluck.common.ShakeAnimation;
import org.sn.hills7.mlottoluck.common.SoundManager;
import org.sn.hills7.mlottoluck.rules.StateLottery;
import org.sn.hills7.mlottoluck.type.IconType;
import org.sn.hills7.mlottoluck.type.SoundType;

public class BuildStrategyLotteryChooser extends LottoActivity {

	DisplayMetrics displayMetrics = new DisplayMetrics();
	GridView table, gridView;
	/**
	 * Shakes the tapped lottery view and plays a sound, then waits 1000 ms so the feedback
	 * finishes before the tag, read as the lottery type, is passed to strategize.
	 */
	View.OnClickListener imageButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			v.startAnimation(shakeAnimation);
			SoundManager.getInstance(BuildStrategyLotteryChooser.this).playSound(SoundType.SUCCESS, 1.0f, false);
			
			v.postDelayed(new Runnable() {
				@Override
				public void run() {
					String lotteryType = v.getTag().toString();	
					strategize(lotteryType);
				}
				
			}, 1000);
		}
	};
	/**
	 * state holds the code from getStateCode and longState the spinner text; fillUpTable sets both
	 * and strategize reads them.
	 */
	String state;
	String longState;
	private Spinner spinner;
	int PADDING = 10;
	Preferences preferences = null;
	
	Intent returnIntent = null;

	StateLottery stateLottery = null;

	/**
	 * Gives the same shake and sound feedback, then after 500 ms shows an info alert with the two
	 * steps: choose a state, then a lottery.
	 */
	View.OnClickListener infoClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick( View v ) {
			v.startAnimation(shakeAnimation);
			SoundManager.getInstance(BuildStrategyLotteryChooser.this).playSound(SoundType.SUCCESS, 1.0f, false);
			
			v.postDelayed(new Runnable() {
				@Override
				public void run() {
					View[][] table = new View[1][];
					
					int x=0;
					
					table[ x++] = new View[]{ (new TextView(BuildStrategyLotteryChooser.this){{
							setText(  "Build strategy from a set of different options. \n\n" +
									  "To build your own strategy,\n" +
									  "\t1.Choose a state.\n" +
									  "\t2.And then, select a lottery.");
							setGravity(Gravity.LEFT);
							setTextAppearance(BuildStrategyLotteryChooser.this, R.style.hdrTextStyleSmall);}}),
						null };
					
					Alerts.showHills7Alert(BuildStrategyLotteryChooser.this, 
							"Build strategy from a set of different options. \n\n" +
							"To build your own strategy,\n" +
							"\t1.Choose a state.\n" +
							"\t2.And then, select a lottery.",
							
							"Build Strategy Info", IconType.INFO_ICON, null);
				
				}
				
			}, 500);
		
		}
	};
	ShakeAnimation shakeAnimation;
	public BuildStrategyLotteryChooser(){
		super();
	}
	
	/**
	 * The int argument is ignored; this constructor differs only by passing the common menu
	 * resource to the superclass.
	 */
	public BuildStrategyLotteryChooser( int x ){
		super(R.menu.commonmenu);
	}
	
	/**
	 * Puts state, lottoType and longState into one bundle and starts Strategize with request code
	 * 0; a failure is only logged and this screen stays open.
	 */
	public void strategize(String lottoType) {
		try {
			Intent strategizeIntent = new Intent(BuildStrategyLotteryChooser.this, Strategize.class);
			Bundle bundle = new Bundle();
			bundle.putString("state", state);
			bundle.putString("lottoType", lottoType);
			bundle.putString("longState", longState);
			strategizeIntent.putExtras(bundle);
			startActivityForResult(strategizeIntent, 0);
		}
		catch( Exception e) {
			Log.d("Exception", LottoCommons.getExceptionString(e));
		}
	} // strategize

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.buildstrategylotterychoser);
			spinner = (Spinner)findViewById(R.id.statesChoser01);
	        shakeAnimation = new ShakeAnimation();
	        
			// Finishes the screen 500 ms after the tap, leaving time for the shake and sound.
			findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					v.startAnimation(new ShakeAnimation());
					SoundManager.getInstance(BuildStrategyLotteryChooser.this).playSound(SoundType.SUCCESS, 1.0f, false);
					
					v.postDelayed(new Runnable() {
						@Override
						public void run() {
							BuildStrategyLotteryChooser.this.finish();
						}
						
					}, 500);					
										
				}
			});

			try {
				table = (GridView)findViewById(R.id.lotteryTable);
				// Every state selection reloads the grid; if loading throws, the result is set to
				// -1 and the screen goes back.
				spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				    @Override
				    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				    	try{
				    		fillUpTable( table );
				    	}
				    	catch ( Exception e  ) {
							Log.d("Exception", LottoCommons.getExceptionString(e));
							setResult(-1);
							goBack(-1);
					} 
				    } 
				    @Override
				    public void onNothingSelected(AdapterView<?> parentView) {
				    }
				}); //setOnItemSelectedListener
			} // try
			catch ( Exception e ) {
				Log.d("Exception", LottoCommons.getExceptionString(e));
				finish();
			}
			
			findViewById(R.id.infoBtn).setOnClickListener(infoClickListener);
			
			//load list of states from db and fill up spinner
			new ReadDBThread(this).execute( (Void) null );
			
		} // try
		catch ( Exception e ) {
			Log.d("Exception", LottoCommons.getExceptionString(e));
			setResult(RESULT_CANCELED, returnIntent);
			// This call replaces the result code and intent set on the line before.
			setResult(-1);
			goBack(-1);
		}	
				
	} // onCreate
	
	@Override
	protected void onDestroy() {
		// the states may still be loading: their dialog goes with the screen
		if ( progDlg != null )
			progDlg.dismiss();
		super.onDestroy();
	}
	
	/**
	 * Exceptions are not caught here and reach the selection listener, which handles them; the
	 * zoom animation and swipe sound run only after the lotteries load.
	 */
	private void fillUpTable(GridView table) throws Exception {
		longState = spinner.getSelectedItem().toString();
		state = LottoCommons.getStateCode(this, longState);
		LottoCommons.loadLotteries(this, table, state, longState, imageButtonClickListener );
		table.startAnimation(AnimationUtils.loadAnimation(this, R.anim.zoomout));
		SoundManager.getInstance(this).playSound(SoundType.SWIPE, 1.0f, false);
	}

	/**
	 * Shared between the task, which creates and dismisses it, and onDestroy, which dismisses it
	 * if the screen closes first.
	 */
	ProgressDialog progDlg;
	
	/**
	 * onPreExecute shows the dialog on the UI thread, doInBackground loads data and posts two
	 * messages, onProgressUpdate shows each message, and onPostExecute fills the spinner and
	 * closes the dialog.
	 */
	class ReadDBThread extends AsyncTask<Void, String, Void> {

		SortedMap<String, String> states;
		Activity ctxt;
		public ReadDBThread(Activity ctxt){
			this.ctxt = ctxt;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			//PREFERENCES
			publishProgress("Loading Preferences...");
			// Preferences load only once and are written to the activity's field from the
			// background thread.
			if ( preferences == null )
				preferences = LottoCommons.getPreferences(BuildStrategyLotteryChooser.this);
			
			publishProgress("Loading States...");
			
			//STATES
			states = LottoCommons.getStatesList(ctxt);
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// Without preferences the spinner stays empty, but the dialog is still dismissed; the
			// states map is emptied once the spinner holds them.
			if ( preferences != null ){
				spinner = LottoCommons.fillUpStates(spinner, BuildStrategyLotteryChooser.this,
					preferences.getDEFAULT_STATE(), states);
				states.clear();
				states = null;
			}
			progDlg.dismiss();
			
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
	        progDlg = new ProgressDialog( ctxt );
	    	progDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    	progDlg.setTitle(null);
	    	progDlg.setCanceledOnTouchOutside(false);
	    	// Back can close the dialog but a touch outside cannot; nothing here links closing the
	    	// dialog to stopping the task.
	    	progDlg.setCancelable(true);
	    	progDlg.show();
	    	progDlg.setIndeterminate(true);

		}
		
		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			// Each publishProgress call passes one string, so values[0] is the whole message.
			progDlg.setMessage(values[0]);
		}	
	}
	
}
