/*
 * Runs one lottery draw off the UI thread as an Android AsyncTask and shows it on the generator
 * screen. doInBackground waits a second, starts a sound and calls the subclass's generateBalls for
 * the main numbers, then again for the ball if the rule has one. Each spin reports interim values
 * through publishProgress, which onProgressUpdate writes onto the button tagged for that slot.
 * Results build up in numbersGen and ballsGen, where -1 marks an unfilled slot. Unless stop() was
 * called, onPostExecute shows the final numbers, the footer and a message, and may save the draw.
 */
package org.sn.hills7.mlottoluck.thread;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import java.util.Arrays;
import java.util.Date;

import org.sn.hills7.mlottoluck.R;
import org.sn.hills7.mlottoluck.activity.LotteryGenerator;
import org.sn.hills7.mlottoluck.common.LottoCommons;
import org.sn.hills7.mlottoluck.common.LottoConstants;
import org.sn.hills7.mlottoluck.common.Preferences;
import org.sn.hills7.mlottoluck.common.SavedNumbers;
import org.sn.hills7.mlottoluck.common.SoundManager;
import org.sn.hills7.mlottoluck.rules.BaseRule;
import org.sn.hills7.mlottoluck.type.LottoType;
import org.sn.hills7.mlottoluck.type.PreferenceType;
import org.sn.hills7.mlottoluck.type.SoundType;

public abstract class BallsGeneratorThread extends AsyncTask<Void, String, Void> 
{
	/**
	 * Result arrays, resized in the constructor to the rule's counts; finishedGeneration turns
	 * true in onPostExecute once they hold their final values.
	 */
	public int[] ballsGen = new int[5];
	public boolean finishedGeneration = false;
	public boolean isInterrupted = false;
	public int[] numbersGen = new int[5];
	public boolean stop = false;
	int LENGTH_OF_SPIN;
	int VELOCITY_OF_THE_BALL;
	BaseRule baseRule = null;
	LotteryGenerator baseClass;
	boolean complete = false;
	String[] numberViewers;
	String[] ballViewers;
	Button numberButton = null;
	/**
	 * isGenComplete ends the spin loops in generateBalls, while isInterrupted makes onPostExecute
	 * skip showing results.
	 */
	boolean isGenComplete = false;
	Preferences preferences = null;
	public boolean isGenComplete() 
	{
		return isGenComplete;
	}

	public void setGenComplete(boolean isGenComplete) 
	{
		this.isGenComplete = isGenComplete;
	}

	/**
	 * Setting both flags makes the spin loops exit at their next check and makes onPostExecute
	 * leave the buttons and footer untouched.
	 */
	public void stop()
	{
		isGenComplete = true;
		isInterrupted = true;
		baseClass.progressBar.setVisibility(View.GONE);
	}

	/****************************************************************************/
	/*******                        Functional Methods                  ********/
	/****************************************************************************/
	public BallsGeneratorThread(LotteryGenerator baseClass,BaseRule baseRule) throws Exception
	{
		// Spin length in seconds and the delay between interim values in milliseconds come from
		// saved preferences.
		preferences = LottoCommons.getPreferences(baseClass);
		LENGTH_OF_SPIN = preferences.getDURATION();
		this.VELOCITY_OF_THE_BALL = preferences.getVELOCITY_OF_THE_BALL();
		
		complete = false;
		this.baseClass = baseClass;
		this.baseRule = baseRule;
        numberViewers = new String[baseRule.getTotalNumbers()];
        int nums = 0;
        for(nums = 0;nums < baseRule.getTotalNumbers();nums++)
        {
        	// Tags match the buttons in numbersLayout, NUMBERS0 up to NUMBERS(totalNumbers-1);
        	// ball buttons are found after these by offsetting with totalNumbers.
        	numberViewers[nums] = "NUMBERS" + nums;
        }
        ballViewers = new String[baseRule.getTotalBalls()];
        for(nums = 0;nums < baseRule.getTotalBalls();nums++)
        {
        	ballViewers[nums] = "NUMBERS" + nums;
        }
        numbersGen = new int[baseRule.getTotalNumbers()];
        for(nums = 0;nums < baseRule.getTotalNumbers(); nums++)
        {
        	// -1 is the empty-slot marker that generated() stops at, so every slot must start at
        	// -1 before any draw.
        	numbersGen[nums] = -1;
        }
        ballsGen = new int[baseRule.getTotalBalls()];
        for(nums = 0;nums < baseRule.getTotalBalls(); nums++)
        {
        	ballsGen[nums] = -1;
        }
	}
	/****************************************************************************/
	/*******             Algorithm Specific Method Definitions          ********/
	/****************************************************************************/
	protected abstract void generateBalls(boolean isMega) throws Exception;
	abstract void setGeneratedMessage();
	/****************************************************************************/
	/*******                    Async Task Methods                        *******/
	/****************************************************************************/
	@Override
	protected Void doInBackground(Void... params)
	{
      try
      {
    	  // Fixed one-second pause before the first spin; an interrupted sleep is ignored.
    	  Thread.sleep(1 * 1000);
      }
      catch (Exception logOrIgnore)
      {
      } 
      try 
      {
    	  SoundManager.getInstance(baseClass).playSound(SoundType.DESTINATION, 1.0f, true); 
    	  finishedGeneration = false;
    	  // Main numbers are drawn before the ball, which lets the BONUS_MATCH_5 check compare the
    	  // ball against finished main numbers.
    	  generateBalls(false);
    	  if(baseRule.isBall())
          {
        	  generateBalls(true);
          }
	  } 
      catch (Exception e)
	  {
	   	 // A failure is only logged; the task still ends and onPostExecute runs on whatever slots
	   	 // were filled.
	   	 Log.d("Exception", LottoCommons.getExceptionString(e));
	  }
	  return null;
	}
	/**
	 * Returns true if num already sits in a filled slot of the chosen array, scanning until the
	 * first -1. With a numberPosition, the entry at that index is ignored so a slot being re-spun
	 * does not clash with its own previous value: for {7, 12, -1}, num 12 at position 1 gives
	 * false while num 7 gives true. Passing -1 checks every filled slot.
	 */
	protected synchronized boolean generated(int num,boolean isMega, int numberPosition)
	{
		boolean isGenerated = false;
		int[] generated = null;
		if(isMega)
		{
			generated = ballsGen;
		}
		else
		{
			generated = numbersGen;
		}
		int count = 0;
		for(int number : generated)
		{
			if(number == -1)break;
			if(numberPosition != -1)
			{
				if(number == num && count != numberPosition)
				{
					isGenerated = true;
					break;
				}
			}
			else if(number == num)
			{
				isGenerated = true;
				break;
			}
			count++;
		}
		return isGenerated;
	}
	
	@Override
	protected void onPostExecute(Void result)
	{
		if(numberButton != null)
		{
			numberButton.clearAnimation();
		}
		if(!isInterrupted)
	    {
			try
			{
			   Thread.sleep(1 * 1000);
			}
			catch (Exception logOrIgnore)
			{
			}
			// Sorting happens before the buttons are written and before saving, so both see the
			// sorted order; the ball array is never sorted.
			if(baseRule.isSort())
			{
				Arrays.sort(numbersGen);
			}
			for(int tot = 0; tot < numbersGen.length;tot++)
			{
			   numberButton = (Button) baseClass.numbersLayout.findViewWithTag(numberViewers[tot]);
			   // Final text replaces the last interim value shown on each main-number button.
			   numberButton.setText("" + numbersGen[tot]);
			}
			// setGenComplete(true) without stop() still shows the numbers but skips the footer,
			// message and save.
			if(baseClass instanceof LotteryGenerator && !isGenComplete)
			{
				baseClass.progressBar.setVisibility(View.GONE);
				SoundManager.getInstance(baseClass).stopSound();
	    		SoundManager.getInstance(baseClass).playSound(SoundType.FOOTER, 0.5f, false);
	    		baseClass.footer.setVisibility(View.VISIBLE);
	    		baseClass.footer.startAnimation(AnimationUtils.loadAnimation(baseClass, R.anim.slideup));
				setGeneratedMessage();
				// The save choice is looked up once and cached on the screen; trial and full
				// installs read different preference entries.
				if(baseClass.saveNumbers == null)
				{
					if(LottoCommons.isTrial(baseClass))
		    		{
						baseClass.saveNumbers = LottoCommons.getConstValue(baseClass, PreferenceType.CONTACT_BY_SAVE_HISTORY_GENNUMS_2);
		    		}  
		    		else
		    		{
		    			baseClass.saveNumbers = LottoCommons.getConstValue(baseClass, PreferenceType.CONTACT_BY_SAVE_HISTORY_GENNUMS_1);
		    		}
				}
				
    			// Only the exact text "Yes" saves, and the record holds this task's own arrays
    			// rather than copies.
    			if(baseClass.saveNumbers != null && "Yes".equals(baseClass.saveNumbers))
    			{
    				SavedNumbers saveNumbers = new SavedNumbers();
    				saveNumbers.balls = ballsGen;
    				saveNumbers.numbers = numbersGen;
    				saveNumbers.dateOfPlay = new Date();
    				// Only MEGA_MILLIONS and POWER_BALL draws are marked checkable.
    				if(baseClass.lottoType == LottoType.MEGA_MILLIONS || 
    				   baseClass.lottoType == LottoType.POWER_BALL)
    				{
    					saveNumbers.isCheckable = 1;
    				}
    				else
    				{
    					saveNumbers.isCheckable = 0;
    				}
    				saveNumbers.lotteryType = baseClass.lottoType;
    				saveNumbers.state = baseClass.state;
    				saveNumbers.userName = LottoConstants.userInfo.userName;
    				LottoCommons.saveNumbers(baseClass, saveNumbers);
    			}
			}
			finishedGeneration  = true;
			super.onPostExecute(result);
	    }
	}

	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(String... values) 
	{
		// values holds the shown value, the button tag and the isMega flag as text, in that order,
		// as built in generateBalls.
		Button numberButton = (Button) baseClass.numbersLayout.findViewWithTag(values[1]);
		// For wildcard ball spins the value is a drawable id in text form, shown as the button
		// background with the text cleared.
		if(baseRule.isWildCard2() && Boolean.parseBoolean(values[2]))
		{
			numberButton.setText("");
			numberButton.setBackgroundResource(LottoCommons.numeric(values[0]));
		}
		else
		{
			numberButton.setText(values[0]);
		}
		System.gc();
	}
	
}
