/*
 * Shows a menu from which the user picks a lottery game, checks off the UI thread whether that
 * game's pool is large enough, and then opens the strategies screen for it. Each game button's tag
 * names the lotto type, which flows from the click handler into ReadDBThread, then into
 * poolAvailable, and finally into the intent extras. The progDlg field is shared: the task's
 * onPreExecute creates it and its onPostExecute dismisses it. An info button builds an
 * icon-and-text table and shows it in a custom alert.
 */
package org.sn.hills7.mlottoluck.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import org.sn.hills7.mlottoluck.LottoActivity;
import org.sn.hills7.mlottoluck.R;
import org.sn.hills7.mlottoluck.common.Alerts;
import org.sn.hills7.mlottoluck.common.LottoCommons;
import org.sn.hills7.mlottoluck.common.ShakeAnimation;
import org.sn.hills7.mlottoluck.common.SoundManager;
import org.sn.hills7.mlottoluck.type.IconType;
import org.sn.hills7.mlottoluck.type.SoundType;

public class PredefinedStrategiesMenu extends LottoActivity {
	ProgressDialog progDlg;
	ShakeAnimation shakeAnimation = new ShakeAnimation();

	/**
	 * Each game button must carry a tag, because its text is the lotto type. The 500 ms delay lets
	 * the shake animation and sound play before the pool check starts.
	 */
	View.OnClickListener buttonClickListener = new View.OnClickListener() {
		public void onClick(final View v) {
			v.startAnimation(shakeAnimation);
			SoundManager.getInstance(PredefinedStrategiesMenu.this).playSound(SoundType.SUCCESS, 1, false);
			v.postDelayed(new Runnable() {
				@Override
				public void run() {
					String lottoType = v.getTag().toString();
					ReadDBThread readDBThread = new ReadDBThread(PredefinedStrategiesMenu.this, lottoType);
					readDBThread.execute(new Void[] { null });
				}
			}, 500);
		}
	};

	View.OnClickListener infoBtnClickListener = new View.OnClickListener() {
		public void onClick(final View v) {
			v.startAnimation(shakeAnimation);
			SoundManager.getInstance(PredefinedStrategiesMenu.this).playSound(SoundType.SUCCESS, 1, false);
			v.postDelayed(new Runnable() {
				ImageView iv = null;
				// Icons and texts are paired by index. The loop runs over iText.length, so iIcon
				// needs at least as many entries as iText.
				int[] iIcon = { R.drawable.powerball, R.drawable.megamillions };
				String[] iText = {
						"Select to define your pool selection from the predefined strategies for POWER BALL game.",
						"Select to define your pool selection from the predefined strategies for MEGA MILLIONS game." };
				// PAD is 5% of the value from getDPI; for example, 320 gives 16 pixels of left
				// padding between each icon and its text.
				int PAD = (int) (LottoCommons.getDPI(PredefinedStrategiesMenu.this) * 0.05);
				TextView t1 = null;
				// Each row holds the icon in column 0 and the description in column 1. This is the
				// shape passed to createCustomAlert.
				View[][] table = new View[iText.length][];

				@Override
				public void run() {
					for (int x = 0; x < iText.length; x++) {
						table[x] = new View[2];
						iv = new ImageView(PredefinedStrategiesMenu.this);
						iv.setImageResource(iIcon[x]);
						iv.setScaleType(ImageView.ScaleType.FIT_XY);
						iv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
								TableRow.LayoutParams.WRAP_CONTENT));
						table[x][0] = iv;

						t1 = new TextView(PredefinedStrategiesMenu.this);
						t1.setText(iText[x]);
						t1.setPadding(PAD, 0, 0, 0);
						t1.setGravity(Gravity.LEFT);
						t1.setTextAppearance(PredefinedStrategiesMenu.this, R.style.hdrTextStyleSmall);
						table[x][1] = t1;
					}
					Alerts.showAlert(Alerts.createCustomAlert(PredefinedStrategiesMenu.this, table,
							"Predefined Strategies", IconType.INFO_ICON,
							"Info about Predefined Strategies lottery selection.", null, false),
							PredefinedStrategiesMenu.this);
				}
			}, 500);
		}
	};

	@Override
	protected void showError(String errorMsg) {
		Alerts.showHills7Alert(this, errorMsg, "Pool Error!", IconType.ERROR_ICON, null);
	}

	private boolean poolAvailable(String lottoType) {
		int maxPoolSize = LottoCommons.getMaxPoolSize(this, lottoType, "nj");
		// The pool counts as available only when the maximum minus one exceeds one, that is, a
		// maximum of at least 3. For example, 3 gives 2 (available) and 2 gives 1 (not available).
		maxPoolSize = maxPoolSize - 1;
		if (maxPoolSize > 1)
			return true;
		else
			return false;
	}

	void callPredefinedStrategies(String lottotype) {
		Intent predefinedStrategiesIntent = new Intent(this, PredefinedStrategies.class);
		Bundle bundle = new Bundle();
		bundle.putString("lottoType", lottotype);
		predefinedStrategiesIntent.putExtras(bundle);
		// The request code is 0, and the lotto type travels under the key "lottoType".
		startActivityForResult(predefinedStrategiesIntent, 0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.predefinedstrategiesmenu);

			findViewById(R.id.powerballBtn).setOnClickListener(buttonClickListener);
			findViewById(R.id.megamillionsBtn).setOnClickListener(buttonClickListener);

			findViewById(R.id.infoBtn).setOnClickListener(infoBtnClickListener);
			findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
				public void onClick(final View v) {
					v.startAnimation(shakeAnimation);
					SoundManager.getInstance(PredefinedStrategiesMenu.this).playSound(SoundType.SUCCESS, 1, false);
					v.postDelayed(new Runnable() {
						@Override
						public void run() {
							goBack(RESULT_CANCELED);
						}
					}, 500);
				}
			});
		} catch (Exception e) {
			// Any failure while setting the layout or wiring listeners is logged, and the activity
			// closes instead of staying half set up.
			Log.d("Exception", LottoCommons.getExceptionString(e));
			finish();
		}
	}

	/**
	 * Runs the pool check in the background. onPreExecute and onPostExecute create and dismiss the
	 * same outer progDlg, so each execution must pass through both callbacks.
	 */
	class ReadDBThread extends AsyncTask<Void, String, Void> {
		Activity ctxt = null;
		boolean isPoolAvailable = false;
		String lottoType = null;

		public ReadDBThread(Activity ctxt, String lottoType) {
			this.ctxt = ctxt;
			this.lottoType = lottoType;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The outcome is kept in a field because the task's result type is Void. It is read
			// later on the UI thread in onPostExecute.
			isPoolAvailable = poolAvailable(lottoType);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progDlg.dismiss();
			// Any maximum pool size under 3 lands in the else branch and is reported to the user
			// as a connectivity problem.
			if (isPoolAvailable)
				callPredefinedStrategies(lottoType);
			else {
				showError("Please check your network connection. Seems to be your device is not connected to network/internet. Please try again when there is a proper network connectivity.");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progDlg = new ProgressDialog(ctxt);
			progDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progDlg.setIndeterminate(true);
			progDlg.setMessage("Loading " + lottoType + " pool ...");
			progDlg.setTitle(null);
			progDlg.setCanceledOnTouchOutside(false);
			// The back key can cancel the dialog, but taps outside it cannot. Cancelling only
			// dismisses the dialog; the task keeps running and onPostExecute still follows.
			progDlg.setCancelable(true);
			progDlg.show();
			progDlg.setIndeterminate(true);
		}

		@Override
		protected void onProgressUpdate(String... values) {
			// doInBackground never calls publishProgress, so this method receives no values.
			super.onProgressUpdate(values);
		}
	}

}
