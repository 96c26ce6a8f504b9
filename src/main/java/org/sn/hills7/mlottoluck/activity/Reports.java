/*
 * Lists the user's saved lottery numbers as report rows, one per saved entry. Each spinner
 * selection starts Top20ReportThread. Its background step loads the saved numbers for the current
 * user from local preferences. Its UI-thread step then rebuilds the list, or shows the
 * "unavailable" view when nothing is saved, and dismisses the progress dialog.
 * createSavedNumbersRow builds each row from a layout, a lottery image and a number grid.
 */
package org.sn.hills7.mlottoluck.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Locale;
import java.util.Map;

import org.sn.hills7.mlottoluck.LottoActivity;
import org.sn.hills7.mlottoluck.R;
import org.sn.hills7.mlottoluck.adapter.Top20ReportNumGridAdapter;
import org.sn.hills7.mlottoluck.common.Hills7GridView;
import org.sn.hills7.mlottoluck.common.LottoCommons;
import org.sn.hills7.mlottoluck.common.LottoConstants;
import org.sn.hills7.mlottoluck.common.Preferences;
import org.sn.hills7.mlottoluck.common.SavedNumbers;
import org.sn.hills7.mlottoluck.common.ShakeAnimation;
import org.sn.hills7.mlottoluck.common.SoundManager;
import org.sn.hills7.mlottoluck.common.UserInfo;
import org.sn.hills7.mlottoluck.type.SoundType;

public class Reports extends LottoActivity {
	LinearLayout	top20ReportTable;
	ScrollView savedNumbersUnAvailable;

	Spinner reportTypeSpinner;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.report);
			savedNumbersUnAvailable = (ScrollView) findViewById(R.id.savedNumbersUnAvailable);
			savedNumbersUnAvailable.setVisibility(View.GONE);
			top20ReportTable = (LinearLayout) findViewById(R.id.top20ReportTable);
			reportTypeSpinner=(Spinner)findViewById(R.id.reportTypeSpinner2);
			// The spinner returned by fillUpReports is the one used from here on.
			reportTypeSpinner=LottoCommons.fillUpReports(reportTypeSpinner, this);
			reportTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
					try {
						generateTop20Report();
					} catch (Exception e) {
						// A failure while starting the report is logged and the screen closes.
						Log.d("Exception", LottoCommons.getExceptionString(e));
						Reports.this.finish();
					}
				}
				@Override
				public void onNothingSelected(AdapterView<?> parentView) {
				}
			});
		} catch (Exception e) {
			Log.d("Exception", LottoCommons.getExceptionString(e));
			finish();
		}
	}
	
	
	/**
	 * Taken from the shared user info when the activity is constructed; its userName selects whose
	 * saved numbers are loaded.
	 */
	public UserInfo userInfo=LottoConstants.userInfo;
	
	/**
	 * Closes the screen after a half-second delay so the shake and sound can play.
	 */
	View.OnClickListener cancelClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			v.startAnimation(shakeAnimation);
			SoundManager.getInstance(Reports.this).playSound(SoundType.SUCCESS, 1.0f, false);
			v.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					Reports.this.finish();
				}
			}, 500);
		}
	};
	
	ShakeAnimation shakeAnimation=new ShakeAnimation();
	
	private void generateTop20Report() {
		savedNumbersUnAvailable.setVisibility(View.GONE);
		
		Top20ReportThread reportThread = new Top20ReportThread(this);
		reportThread.execute(new Void[] { null });

	}

	ProgressDialog progDlg;

	/**
	 * Only ever set to true, never reset, so after the first report completes the dismiss listener
	 * shows no error on later runs.
	 */
	boolean isReportSuccess = false;
	String reportError = "";

	class Top20ReportThread extends AsyncTask<Void, String, Void> {
		Activity ctxt;
		Map<Integer, SavedNumbers> savednumbers = null;
		
		public Top20ReportThread(Activity ctxt) {
			super();
			this.ctxt = ctxt;
		}

		@Override
		protected Void doInBackground(Void... params) {

			Preferences prefs=LottoCommons.getPreferences(ctxt);
			// Reading saved numbers happens off the UI thread, using the save-numbers setting from
			// the stored preferences.
			savednumbers = LottoCommons.getSavedNumbers(Reports.this,userInfo.userName, prefs.getSAVE_NUMBERS());

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Set before dismissing so that a normal completion shows no error.
			isReportSuccess = true;
			// Cleared before refilling so that choosing another item does not duplicate rows.
			top20ReportTable.removeAllViews();
			if (savednumbers != null && savednumbers.size() >= 1) {
				// Listing Saved Numbers

				for (int num : savednumbers.keySet()) {
					top20ReportTable.addView(createSavedNumbersRow(top20ReportTable, savednumbers.get(num)));
				}
			}
			else {
				// A null or empty map shows the "unavailable" view instead of rows.
				savedNumbersUnAvailable.setVisibility(View.VISIBLE);
			}

			progDlg.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progDlg = new ProgressDialog(ctxt);
			progDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progDlg.setIndeterminate(true);
			progDlg.setMessage("Generating Report...");

			progDlg.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					// The flag is still false only if the dialog was dismissed before
					// onPostExecute ran, for example by a back press, since the dialog is
					// cancelable.
					if (!isReportSuccess)
						showError(reportError);
				}
			});

			progDlg.setCanceledOnTouchOutside(false);
			progDlg.setCancelable(true);
			progDlg.show();
			progDlg.setIndeterminate(false);
			progDlg.setIndeterminate(true);
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}

	}

	private LinearLayout createSavedNumbersRow(LinearLayout table, SavedNumbers savedNumbers) {
		// Passing false for attachToRoot gives the row its parent's layout params while leaving
		// the caller to add it.
		LinearLayout v = (LinearLayout) getLayoutInflater().inflate(R.layout.saved_numbers_report_row, table, false);

		TextView stateTxt = (TextView) v.findViewById(R.id.stateTxt);
		ImageView imageView = (ImageView) v.findViewById(R.id.lotteryImage);
		TextView dateOfPlayTxt = (TextView) v.findViewById(R.id.dateOfPlay);
		Hills7GridView numbers = (Hills7GridView) v.findViewById(R.id.numbers);
		stateTxt.setText(savedNumbers.getState().toUpperCase(Locale.US));
		dateOfPlayTxt.setText(LottoCommons.simpleFormatDate(savedNumbers.getDateOfPlay()));

		// The drawable is looked up by a name equal to the lottery type's value.
		int resID = getResources().getIdentifier(savedNumbers.lotteryType.getValue(), "drawable", getPackageName());
		// The bitmap is decoded only to read its size; the ImageView loads the resource itself,
		// and the bitmap is recycled once measured.
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), resID);
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		// Width shrinks to 75% and height to 50%. For example, a 200x120 image yields a 150x60
		// image view.
		int scaledWidth = (int) (width * 0.75);
		int scaledHeight = (int) (height * 0.5);
		imageView.setImageResource(resID);
		imageView.setMaxHeight(scaledHeight);
		imageView.setMaxWidth(scaledWidth);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(scaledWidth, scaledHeight);
		imageView.setLayoutParams(layoutParams);
		bmp.recycle();
		numbers.setAdapter(new Top20ReportNumGridAdapter(this, savedNumbers));
		// Column width equals the width of the mb_imgbtn drawable. AUTO_FIT places as many columns
		// as fit, and the stretch mode spreads any leftover space across them.
		numbers.setColumnWidth(LottoCommons.getWidth(this, R.drawable.mb_imgbtn));
		numbers.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		numbers.setNumColumns(GridView.AUTO_FIT);
		return v;
	}

}
