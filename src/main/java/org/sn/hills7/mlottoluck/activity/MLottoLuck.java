/*
 * Shows a splash screen while first-run setup runs. A looping-free description is not possible
 * from this code alone, but a sound starts in onCreate and the nested background task stops it
 * when it is done. The task opens the database through the shared sqlDAOImpl, creates tables,
 * populates states, sends device info and loads both pools. It publishes an index before each
 * step, and that index picks a status message. It then holds the screen for at least five seconds
 * from its start and opens the main menu. A subclass must assign sqlDAOImpl and set the layout
 * before executing the task.
 */
package org.sn.hills7.mlottoluck.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import org.sn.hills7.mlottoluck.R;
import org.sn.hills7.mlottoluck.common.DeviceUtil;
import org.sn.hills7.mlottoluck.common.LottoCommons;
import org.sn.hills7.mlottoluck.common.SQLDAOImpl;
import org.sn.hills7.mlottoluck.common.SoundManager;
import org.sn.hills7.mlottoluck.type.SoundType;

public class MLottoLuck extends Activity {
	protected boolean finished = false;
	protected boolean isTrial = false;
	SQLDAOImpl<?> sqlDAOImpl;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Stopped again in onPostExecute once setup finishes.
		SoundManager.getInstance(this).playSound(SoundType.MIDNIGHT_RIDE, 1f,
				true);
	}

	class SevenHillsThread<T extends Activity> extends
			AsyncTask<Void, Integer, Void> {
		/**
		 * Indexed by the value passed to publishProgress, so index 1 shows "Creating Database..."
		 * and 0 shows the final message; the shown code publishes only 0 to 6.
		 */
		String[] messages = { "Finished Setup...", "Creating Database...",
				"Populating States...", "Retrieving States...",
				"Sending Device Info...", "Loading MegaMillions Pool...",
				"Loading Powerball Pool...", "Loading Strategies",
				"Loading Sounds..." };
		T activity;
		TextView statusText;
		/**
		 * Stays -1 until doInBackground records the start time that the five-second wait measures
		 * from.
		 */
		long stTime = -1;

		public SevenHillsThread(T activity) {
			this.activity = activity;
			// Looks the view up on the enclosing activity, so the task must be constructed after
			// setContentView or statusText is null.
			statusText = ((TextView) findViewById(R.id.TextView03));
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				stTime = System.currentTimeMillis();
				publishProgress(1);
				sqlDAOImpl.openOrCreateDatabase(false);

				publishProgress(2);
				sqlDAOImpl.createTables();

				publishProgress(3);
				sqlDAOImpl.populateStates();

				publishProgress(4);
				DeviceUtil.sendDeviceInfo(activity);

				publishProgress(5);
				// Failure to load one pool is only logged, so setup continues with the next step.
				try {
					sqlDAOImpl.loadMegaMillions();
					System.gc();
				} catch (Exception e) {
					Log.d("Exception", LottoCommons.getExceptionString(e));
				}

				publishProgress(6);
				try {
					sqlDAOImpl.loadPowerBall();
					System.gc();
				} catch (Exception e) {
					Log.d("Exception", LottoCommons.getExceptionString(e));
				}
			} catch (Exception e) {
				Log.d("Exception", LottoCommons.getExceptionString(e));
				// Finishing here makes isFinishing true, which onPostExecute uses to skip the main
				// menu.
				finish();
			} finally {
				try {
					// Runs whether setup succeeded or failed; close errors are ignored.
					sqlDAOImpl.closeDatabase();
				} catch (Exception e2) {
				}
			}

			// keep the splash screen up for at least five seconds
			while ((System.currentTimeMillis() - stTime) <= 5000) {
			}
			publishProgress(0);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				SoundManager.getInstance(activity).stopSound();
				Intent mainMenuIntent = new Intent(activity, MainMenu.class);
				// a database that could not be set up finished the splash: no menu on it
				if (!isFinishing())
					startActivity(mainMenuIntent);
				finish();
			} catch (Exception e) {
				Log.d("Exception", LottoCommons.getExceptionString(e));
				finish();
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Runs on the UI thread, so updating the TextView here is allowed where doInBackground
			// could not.
			statusText.setText(messages[values[0]]);

		}
	}

}
