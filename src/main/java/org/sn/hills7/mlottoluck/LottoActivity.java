/*
 * Base activity that other screens can extend. It renders generated lottery numbers into HTML from
 * templates and emails that HTML on a background task. It also supplies a shared options and
 * context menu with an about dialog. getNumbers or getFBNumbers fills a template loaded through
 * URLUtility, and the resulting text can be handed to NumbersMailThread: onPreExecute shows
 * progDlg, doInBackground calls sendEmail, and onPostExecute dismisses the dialog and reports
 * failure. The menu callbacks rebuild the msg field that about() later displays. goBack stops
 * sound, sets the result and finishes, and it is reached from low memory and from the exception
 * handler installed in onCreate.
 */
package org.sn.hills7.mlottoluck;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import org.sn.hills7.mlottoluck.common.Alerts;
import org.sn.hills7.mlottoluck.common.LottoCommons;
import org.sn.hills7.mlottoluck.common.LottoConstants;
import org.sn.hills7.mlottoluck.common.MailSender;
import org.sn.hills7.mlottoluck.common.SoundManager;
import org.sn.hills7.mlottoluck.common.URLUtility;
import org.sn.hills7.mlottoluck.type.IconType;
import org.sn.hills7.mlottoluck.type.LottoType;
import org.sn.hills7.mlottoluck.type.TemplateType;

public class LottoActivity extends Activity {
	/**
	 * Item id that menuSelection answers by opening the about dialog.
	 */
	static final int aboutID = R.id.aboutMI;
	
	public AnimationDrawable bgAnimation;
	/**
	 * Shared between the activity and NumbersMailThread: it is created in onPreExecute and
	 * dismissed in onPostExecute, so the dismiss relies on onPreExecute having run first.
	 */
	ProgressDialog progDlg;
	/**
	 * Menu resource inflated by both menu callbacks; subclasses can pass another through the
	 * second constructor.
	 */
	protected int menuResID = R.menu.commonmenu;
	/**
	 * Text shown in the about dialog; it stays empty until a menu callback has built it.
	 */
	String msg = "";
	
	public void onLowMemory() {
		super.onLowMemory();
		Log.d("Exception", "On OnLowMemory");
		// Low memory ends the screen as cancelled, going through goBack so sound is stopped first.
		goBack(Activity.RESULT_CANCELED);
	}
	
	
	
	public LottoActivity() {
	
	}
	
	public LottoActivity(int menuResID) {
		this.menuResID = menuResID;
	}
	
	/**
	 * Returns font-coloured HTML rather than a button table. For example, numbers {3,17} and ball
	 * {5} give blue 3, ",&nbsp;", blue 17, " Ball: ", red 5, because no separator is written
	 * before the first ball.
	 */
	protected String getFBNumbers(String longState, LottoType lottoType, int[] numbersGen, 
			int[] ballsGen) {
		// Card labels indexed by ball value minus one, so for WILDCARD2 every ball must lie in
		// 1..16; a ball of 1 gives the first label.
		String[] wildcards = {"A♣","J♣","Q♣","K♣",
					 	 	 "A♦","J♦","Q♦","K♦",
					 	 	 "A♥","J♥","Q♥","K♥",
					 	 	 "A♠","J♠","Q♠","K♠"};
		
				
		final String template = URLUtility.loadTemplate(this, TemplateType.FB_NUMBERS_TEMPLATE);
		
		StringBuffer numbers = new StringBuffer();
		final String NUMBER_TD = "<FONT COLOR='BLUE'>$NUM$</FONT>";
		final String BALL_TD = "<FONT COLOR='RED'>$NUM$</FONT>";
		int x=0;
		for (int num:numbersGen) {
			// The post-increment test puts a separator before every number except the first.
			if (x++ > 0) {
				numbers.append(",&nbsp;");
			}
			numbers.append(NUMBER_TD.replace("$NUM$", "" + num));
		}

		if (ballsGen != null) {
			x=0;		
			for (int num:ballsGen) {
				// Here x is incremented only at the end of the loop, so a separator is written
				// before the second and later balls only.
				if (x > 0) {
					numbers.append(",&nbsp;");
				} 
				if (lottoType == LottoType.WILDCARD2) {
					// A WILDCARD2 ball is written as a card label in parentheses after " - ", with
					// no colour and no "Ball:" prefix.
					numbers.append(" - ($WILDCARD$)".replace("$WILDCARD$",wildcards[num - 1]));
				}  else {
					// The prefix is written once, before the first ball, and becomes plural when
					// there is more than one ball.
					if (x == 0) numbers.append(ballsGen.length > 1 ? " Balls: " : " Ball: ");
					numbers.append(BALL_TD.replace("$NUM$", "" + num));
				}
				x++;
			}
		}
		// String.replace substitutes every occurrence of each placeholder; a placeholder absent
		// from the template simply leaves it unchanged.
		String NUM_STR = template;
		NUM_STR = NUM_STR.replace("$NUMBERS$", numbers.toString());
		NUM_STR = NUM_STR.replace("$LONG_STATE$", longState);
		NUM_STR = NUM_STR.replace("$LOTTO_TYPE$", lottoType.name());

		return NUM_STR;		
	}
	
	/**
	 * Builds the email HTML: each main number becomes a table cell holding a blue styled button,
	 * each ball a red one. WILDCARD2 balls become image cells instead.
	 */
	protected String getNumbers(String longState, LottoType lottoType, int[] numbersGen, 
			int[] ballsGen) {
		// Image base names, indexed by ball value minus one like the card labels, so the same
		// 1..16 range applies.
		String[] wildcards = {"mb_aclover","mb_jclover","mb_qclover","mb_kclover",
					 	 	 "mb_adice","mb_jdice","mb_qdice","mb_kdice",
					 	 	 "mb_aheart","mb_jheart","mb_qheart","mb_kheart",
					 	 	 "mb_aspade","mb_jspade","mb_qspade","mb_kspade"};		
				
		final String bluebutton = "background-image: url('http://www.appmaker.example/design/mb_imgbtnblue.png');" +
				"background-position: center;" + 
				"background-repeat: no-repeat;" +
				"border: none;" +
				"text-align: center;" +
				"width: 50px;" +
				"height: 50px;" +
				"color: white;" +
				"background-color: transparent;" + 
				"font-size: 14px;" +
				"font-style: normal;" +
				"font-weight: bold;";
		
		final String redbutton = "background-image: url('http://www.appmaker.example/design/mb_imgbtnred.png');" +
				"background-position: center;" + 
				"background-repeat: no-repeat;" +
				"border: none;" +
				"text-align: center;" +
				"width: 50px;" +
				"height: 50px;" +
				"color: white;" +
				"background-color: transparent;" + 
				"font-size: 14px;" +
				"font-style: normal;" +
				"font-weight: bold;";
		
		final String NUMBER_TD = "<td><input style=\"" + bluebutton + "\" type='button' value='$NUM$' /></td>";
		final String BALL_TD = "<td><input style=\"" + redbutton + "\" type='button' value='$NUM$' /></td>";
		
		final String template = URLUtility.loadTemplate(this, TemplateType.EMAIL_TEMPLATE);
		
		StringBuffer numbers = new StringBuffer();
		for (int num:numbersGen) {
			numbers.append(NUMBER_TD.replace("$NUM$", "" + num));
		}

		if (ballsGen != null) {			
			for (int num:ballsGen) {
				if (lottoType == LottoType.WILDCARD2) {
					// The $DESIGN_URL$ marker is left in the cell here and resolved by the final
					// replace, which therefore has to run after the numbers are inserted.
					numbers.append("<td><img align=\"middle\" src='$DESIGN_URL$$WILDCARD$.png' /></td>".replace("$WILDCARD$", 
																						wildcards[num - 1]));
				}  else {
					numbers.append(BALL_TD.replace("$NUM$", "" + num));
				}
			}
		}
		String NUM_STR = template;
		NUM_STR = NUM_STR.replace("$NUMBERS$", numbers.toString());
		NUM_STR = NUM_STR.replace("$LOTTO_IMAGE$", lottoType.getValue());
		NUM_STR = NUM_STR.replace("$LONG_STATE$", longState);
		// The icon file is chosen by the trial check, so lite and full builds produce different
		// mail headers.
		NUM_STR = NUM_STR.replace("$ICON_IMAGE$", 
					(LottoCommons.isTrial(this) ? "mb_mlicon_lite.png" : "mb_mlicon_pro.png"));
		
		return NUM_STR.replace("$DESIGN_URL$", URLUtility.getImagBaseURL());		
	}

	/**
	 * Inner class, so it uses the activity's progDlg, sendEmail and showError. It takes no
	 * parameters and returns no result; the outcome is carried in isSuccess.
	 */
	public class NumbersMailThread extends AsyncTask<Void,String,Void> {
		Activity ctxt;
		String defaultEmail,longState;
		LottoType lottoType;
		String message, subject;
		/**
		 * Defaults to false, so an exception thrown by sendEmail leaves the task marked as failed.
		 */
		boolean isSuccess;
		
		public NumbersMailThread(Activity ctxt, String defaultEmail, String longState, LottoType lottoType,
				String message,String subject) {
			super();
			this.ctxt = ctxt;
			this.defaultEmail = defaultEmail;
			this.longState = longState;
			this.lottoType = lottoType;
			this.message = message;
			this.subject = subject;
		}
		
		@Override
		protected Void doInBackground(Void... arg0) {
			// The exception is logged rather than rethrown so that onPostExecute still runs,
			// dismisses the dialog and shows the error.
			try {
				isSuccess = sendEmail(defaultEmail, longState, lottoType, message,subject);
			} catch (Exception e) {
				Log.d("Exception",LottoCommons.getExceptionString(e));
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progDlg.dismiss();	
			// Runs on the UI thread, which is why the dialog and alert can be touched here.
			if (!isSuccess) {
				showError("Sorry, there was an error posting your numbers. " +
						"Please try again...");				
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progDlg = new ProgressDialog(ctxt);  
			progDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progDlg.setIndeterminate(true);
			progDlg.setMessage("eMailing Numbers...");
			progDlg.setTitle(null);
			progDlg.setCanceledOnTouchOutside(false);
			// The back key can close the dialog but a touch outside it cannot; closing the dialog
			// does not stop the running task.
			progDlg.setCancelable(true);
			progDlg.show();
			progDlg.setIndeterminate(true);			
		}
		
		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}

	}	

	/**
	 * Runs on the background thread and sends to one recipient. It returns whatever
	 * MailSender.send reports, and exceptions propagate to doInBackground.
	 */
	private boolean sendEmail(String defaultEmail, String longState, LottoType lottoType, 
							String message, String subject) throws Exception {
		
		MailSender m = new MailSender();
		String[] toArr = { defaultEmail };
        m.setTo(toArr); 
        m.setFrom("info@appmaker.example"); 
        m.setSubject(subject);
        m.setBody(message);
		
		return m.send();
	}	
	
	protected void showError(String errorMsg) {
        Alerts.showHills7Alert(this, errorMsg, "Error!", IconType.ERROR_ICON, null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean IS_TRIAL = LottoCommons.isTrial(this);
		
		// Rebuilt each time the menu is created; the trial flag picks the edition word shown in
		// the about text.
		msg =  "mLottoLuck " + (IS_TRIAL ? "LITE " : "PRO ") + "\n\n";
		msg += getResources().getString(R.string.liteText) + "\n\n";		
		msg += "http://www.appmaker.example";

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(menuResID, menu);
        // Generate any additional actions that can be performed on the
        // overall list.  In a normal install, there are no additional
        // actions found here, but this allows other applications to extend
        // our menu with their own actions.
        Intent intent = new Intent(null, getIntent().getData());
        intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
        menu.addIntentOptions(
		        Menu.CATEGORY_ALTERNATIVE, 0, 0,
		        new ComponentName(this, LottoActivity.class), null, intent, 0, null);
		
		
		// The framework result decides whether the inflated menu is displayed.
		return super.onCreateOptionsMenu(menu);
	}    
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		
		boolean IS_TRIAL = LottoCommons.isTrial(this);
		
		msg =  "mLottoLuck " + (IS_TRIAL ? "LITE " : "PRO ") + "\n\n";
		msg += getResources().getString(R.string.liteText) + "\n\n";		
		msg += "http://www.appmaker.example";		
		
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(menuResID, menu);
        // Generate any additional actions that can be performed on the
        // overall list.  In a normal install, there are no additional
        // actions found here, but this allows other applications to extend
        // our menu with their own actions.
        Intent intent = new Intent(null, getIntent().getData());
        intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
        menu.addIntentOptions(
		        Menu.CATEGORY_ALTERNATIVE, 0, 0,
		        new ComponentName(this, LottoActivity.class), null, intent, 0, null);
		
	}	

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Delegates to menuSelection so subclasses can override the handling in one place.
		return menuSelection(item);		
	}

    protected void goBack(int retCode) {
    	// Stop Sound
    	SoundManager.getInstance(this).stopSound();
    	
    	// The caller receives retCode with this screen's starting intent as its data; finish comes
    	// after the result has been set.
    	setResult(retCode, getIntent());
    	System.gc();
    	finish();	
    }

    
	protected boolean menuSelection(MenuItem item) {
	
		boolean RetVal = true;
	    int itemIDSelected = item.getItemId();
	    
	    // Only the about item is handled here; any other id returns the superclass's answer.
	    if (itemIDSelected == aboutID) {
	    	about();
	    } else {
	    	RetVal = super.onContextItemSelected(item);
	    }
		return RetVal;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Requests garbage collection after every returning child screen, whatever its result.
		System.gc();
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);

		// Setup a default exception handler for all threads
		Thread.UncaughtExceptionHandler exceptionHandler = new Thread.UncaughtExceptionHandler() {

			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				// Any uncaught failure is logged and the screen is closed as cancelled.
				Log.d("Exception", LottoCommons.getExceptionString(ex));
		    	goBack(Activity.RESULT_CANCELED);
			}
			
		};
		// LottoCommons holds the handler; installing it here ties it to this activity instance.
		LottoCommons.setExceptionHandler(exceptionHandler);
		
		// Runs full screen and keeps the display on while this screen is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | 
							 WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

    /**
     * Lays out a one-row, two-column grid of the icon and msg and shows it through Alerts, so msg
     * must already have been built by a menu callback.
     */
    final void about() {
        
    	// Build the icon and text grid shown in the about dialog
        View[][] table = new View[1][]; 
        int NUM_ROWS = 1;
        int NUM_COLS = 2;
        // Left text padding of 5% of the density value, truncated; for example, 240 gives 12
        // pixels.
        int PAD = (int) (LottoCommons.getDPI(this) * 0.05);
        
        for ( int rows = 0; rows < NUM_ROWS; rows++ ) {
        	table[rows] = new View[NUM_COLS];
        	for ( int cols = 0; cols < NUM_COLS; cols++ ) {
        		// Column 0 holds the scaled icon and column 1 the text; no other column index is
        		// produced.
        		switch (cols) {
	        		case 0:
	        			ImageView iv = new ImageView(this);                
	        				iv.setImageResource(R.drawable.lic_mlicon);
	        	            iv.setScaleType(ImageView.ScaleType.FIT_XY);
	        	            iv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, 
	        	            												 TableRow.LayoutParams.WRAP_CONTENT));

	        				table[rows][cols] = iv;
	        			
	        			break;
	        		case 1:
	        			TextView t1 = new TextView(this);
	                	t1.setText(msg);
	                	t1.setPadding(PAD,0,0,0);
	                	t1.setGravity(Gravity.LEFT);
	                	t1.setTextAppearance(this, R.style.hdrTextStyleMedium);

	        			table[rows][cols] = t1; 
	        			break;
	        	}
			}
        }
   
            	        
        AlertDialog ad = Alerts.createCustomAlert(this,table,"About", 
        					IconType.ABOUT_ICON, null, null,false);
        
        Alerts.showAlert(ad,this);
    
    }
	    
	@Override
	protected void onPause() {
		super.onPause();
		// Any alert kept in the shared static field is dismissed and cleared when the screen
		// pauses, so later checks see null.
		if (LottoConstants.HILLS7_ALERT != null) {
			LottoConstants.HILLS7_ALERT.dismiss();
			LottoConstants.HILLS7_ALERT = null;
		}			
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
}
