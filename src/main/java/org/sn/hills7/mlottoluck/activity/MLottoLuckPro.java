/*
 * Pro entry point: installs a handler that logs uncaught exceptions and finishes the activity,
 * sets the splash layout, creates the DAO and starts the setup task.
 */
package org.sn.hills7.mlottoluck.activity;

import android.os.Bundle;
import android.util.Log;

import org.sn.hills7.mlottoluck.R;
import org.sn.hills7.mlottoluck.common.LottoCommons;
import org.sn.hills7.mlottoluck.common.SQLDAOImpl;

public class MLottoLuckPro extends MLottoLuck {
	public MLottoLuckPro() {
		isTrial = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler() {
				@Override
				public void uncaughtException(Thread thread, Throwable e) {
					Log.e("Exception", LottoCommons.getExceptionString(e));
					finish();
				}
			};
			LottoCommons.setExceptionHandler(handler);

			// Must come before the task is constructed, because its constructor looks up the
			// status TextView in this layout.
			setContentView(R.layout.main);
			setVisible(true);

			// Assigned before execute because doInBackground uses it without a null check.
			sqlDAOImpl = new SQLDAOImpl<MLottoLuckPro>(this);

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new SevenHillsThread<MLottoLuckPro>(MLottoLuckPro.this)
							.execute((Void) null);
				}
			});
		} catch (Exception e) {
			Log.d("Exception", LottoCommons.getExceptionString(e));
			finish();
		}
	}
}
