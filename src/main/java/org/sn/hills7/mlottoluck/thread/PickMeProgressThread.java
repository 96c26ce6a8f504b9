/*
 * Background task that stores a lottery type given as its first parameter, then opens a screen
 * from the host activity on the UI thread. With no type it opens the lottery chooser; otherwise it
 * opens the own-number statistics screen with the type under the key lottoType.
 */
package org.sn.hills7.mlottoluck.thread;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import org.sn.hills7.mlottoluck.activity.PickMeLotteryChooser;
import org.sn.hills7.mlottoluck.activity.StatsSelectOwn;
import org.sn.hills7.mlottoluck.common.LottoCommons;

public class PickMeProgressThread<T extends Activity> extends AsyncTask<String, String, Void>{

	T activity;
	ProgressDialog dialog;
	String LOTTO;
	public PickMeProgressThread(T activity) 
	{
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(String... params) 
	{
	    try
	    {
	    	LOTTO = params[0];
	    }
	    catch (Exception e)
	    {
	    	Log.d("Exception", LottoCommons.getExceptionString(e));
	    }
	    publishProgress(params[0]);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) 
	{
		if(dialog != null )
		{
			dialog.dismiss();
		}
		
		Intent intent = null;
		// A null first parameter leaves LOTTO null and selects the chooser screen.
		if(LOTTO == null)
		{
		  intent = new Intent(activity, PickMeLotteryChooser.class);
		}
		else
		{
		  intent = new Intent(activity, StatsSelectOwn.class);
		  Bundle bundle = new Bundle();
		  bundle.putString("lottoType", LOTTO);
		  intent.putExtras(bundle);
		}
		// Both target screens are started with request code 0.
		activity.startActivityForResult(intent, 0);
	}

	public boolean isRunning = true;
	@Override
	protected void onProgressUpdate(String... values) 
	{
	}

	
}
