/*
 * Draws numbers by uniform random choice with no strategy, animating each slot as a spinning ball.
 * For each slot, generateBalls starts a timer thread that raises stop after the spin length. Until
 * then it keeps publishing random values, keeping the last value that passes the uniqueness
 * checks. The constructor and setGeneratedMessage set the strategy line on the screen before and
 * after the draw.
 */
package org.sn.hills7.mlottoluck.thread;

import android.widget.Button;

import java.util.Random;

import org.sn.hills7.mlottoluck.R;
import org.sn.hills7.mlottoluck.activity.LotteryGenerator;
import org.sn.hills7.mlottoluck.common.LottoCommons;
import org.sn.hills7.mlottoluck.common.ShakeAnimation;
import org.sn.hills7.mlottoluck.common.StrategyRule;
import org.sn.hills7.mlottoluck.rules.BaseRule;
import org.sn.hills7.mlottoluck.type.LottoType;

public class NonStrategyBallsGeneratorThread extends BallsGeneratorThread
{
	int selectedPoolSize;
	StrategyRule strategyRule = null;
	boolean IS_TRIAL;
	public NonStrategyBallsGeneratorThread(LotteryGenerator baseClass,BaseRule baseRule, boolean IS_TRIAL) throws Exception 
	{
		super(baseClass, baseRule);
		this.IS_TRIAL = IS_TRIAL;
		setGeneratingMessage();
	}
	
	private void setGeneratingMessage()
	{
		baseClass.strategyDisplay.setText(IS_TRIAL ? "Strategy is not available in LITE version" : "Generating lucky numbers without strategies.");
		baseClass.strategyDisplay.setTextAppearance(baseClass, R.style.errorStyle);
		baseClass.strategyDisplay.setAnimation(LottoCommons.blinkAnimation());
	}
	
	@Override
	void setGeneratedMessage() 
	{
		baseClass.strategyDisplay.clearAnimation();
		baseClass.strategyDisplay.setText("Generated lucky numbers without strategies.");
		baseClass.strategyDisplay.setTextAppearance(baseClass, R.style.hdrTextStyleVerySmallY);
		baseClass.strategyDisplay.setAnimation(new ShakeAnimation());
	}
	
	@Override
	protected void generateBalls(boolean isMega) throws Exception
	{
		stop = false;
		int end;
		int start;
		int total;
		int nums = 0;
		if(isMega)
		{
			end = baseRule.getBallEnd();
			start = baseRule.getBallStart();
			total = baseRule.getTotalBalls();
		}
		else
		{
			end = baseRule.getNumberEnd();
			start = baseRule.getNumberStart();
			total = baseRule.getTotalNumbers();
		}
	    // Sets a floor of 60 ms between interim values.
	    if(VELOCITY_OF_THE_BALL < 60)
	    {	    	
	    	VELOCITY_OF_THE_BALL = 60;
	    }
	    for(nums = 0;nums < total;nums++)
	    {  
	    	if(isGenComplete) break;
	    	
	        // Pauses one second between slots, but not before the first.
	        if(nums > 0)
	        {
	            try
	            {
	            	Thread.sleep(1 * 1000);
	            }
	            catch (Exception logOrIgnore)
	            {
	            }
	        }
	        stop = false;
	        if(isMega)
	        {
	           // Ball buttons are tagged after the main ones: with 5 main numbers, ball 0 uses
	           // NUMBERS5.
	           numberButton = (Button) baseClass.numbersLayout.findViewWithTag("NUMBERS" + (baseRule.getTotalNumbers() + nums)); 
	        }
	        else
	        {
	           numberButton = (Button) baseClass.numbersLayout.findViewWithTag("NUMBERS" + nums);
	        }
	        // A fresh timer thread per slot sets stop after LENGTH_OF_SPIN seconds; stop is reset
	        // at the start and end of each slot.
	        Random generator = new Random();
	        // Ends the spin of the current ball after LENGTH_OF_SPIN seconds
	        Thread th = new Thread(
	        		new Runnable()
					{
			           public void run()
			           {
		                  try
		                  {
		                	  Thread.sleep(LENGTH_OF_SPIN * 1000);
		                  }
		                  catch(Exception e)
		                  {
		                  }
				          stop = true;
			           }
        		
			        }
	        	);
	        th.start();
	        while(!isGenComplete)
	        {
	           // nextInt(end + 1 - start) + start covers start to end inclusive: for 1 to 70,
	           // nextInt(70) yields 0 to 69, shifted to 1 to 70.
	           int newNumber = generator.nextInt(end + 1 - start) + start;
	           if(baseRule.isWildCard2() && isMega)
	           {
	             publishProgress(new String[] { baseRule.getWildCardSymbols()[newNumber - 1] + "", (String) numberButton.getTag(), "" + isMega});
	           }
	           else
	           {
	             publishProgress(new String[] { newNumber + "", (String) numberButton.getTag(), "" + isMega});
	           }	  
	           try
	           {
	        	  Thread.sleep(VELOCITY_OF_THE_BALL);
	           }
	           catch(Exception e)
	           {
	           }
               // A duplicate skips both storing and the stop check, so the spin runs past
               // LENGTH_OF_SPIN until an unused value appears; the slot keeps the last accepted
               // value.
               if(baseRule.isUnique())
               {
                  if(generated(newNumber, isMega, nums))
                  {
                	  continue;
                  }
                  else if(isMega && baseRule.getLottoType() == LottoType.BONUS_MATCH_5 && generated(newNumber, false, -1))
                  {
                	  continue;
                  }
	           }
               if(isMega)
               {
                  ballsGen[nums] = newNumber;
               }
               else
               {
                  numbersGen[nums] = newNumber;  
               }
               
	           // Checking stop only after storing means a slot always holds a value when its spin
	           // ends.
	           if(stop)break;
	        }   
	        stop = false;
	    }
	    try
	    {
	      Thread.sleep(1 * 1000);
	    }
	    catch (Exception logOrIgnore)
	    {
	    }
	}
	

}
