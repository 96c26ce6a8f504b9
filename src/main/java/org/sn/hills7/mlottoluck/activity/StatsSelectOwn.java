/*
 * Lets the user pick their own main numbers and special balls for one lottery game, then opens the
 * statistics screen for that pick. onCreate reads the game from the launching intent, builds a
 * BaseRule and one adapter per kind of number, and wires the buttons. Two tabs swap which adapter
 * feeds the single GridView through setNumbers. The adapters are created once, so their selections
 * survive tab switches until Regenerate clears them. Done checks the selections against the rule
 * and slides up a footer with Statistics, Regenerate and Change Game. Most handlers shake the
 * button, play a sound and run their work 500 ms later.
 */
package org.sn.hills7.mlottoluck.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.sn.hills7.mlottoluck.LottoActivity;
import org.sn.hills7.mlottoluck.R;
import org.sn.hills7.mlottoluck.adapter.StatsSelectOwnBallAdapter;
import org.sn.hills7.mlottoluck.adapter.StatsSelectOwnNumberAdapter;
import org.sn.hills7.mlottoluck.common.Alerts;
import org.sn.hills7.mlottoluck.common.LottoCommons;
import org.sn.hills7.mlottoluck.common.ShakeAnimation;
import org.sn.hills7.mlottoluck.common.SoundManager;
import org.sn.hills7.mlottoluck.rules.BaseRule;
import org.sn.hills7.mlottoluck.type.IconType;
import org.sn.hills7.mlottoluck.type.LottoType;
import org.sn.hills7.mlottoluck.type.SoundType;

public class StatsSelectOwn extends LottoActivity 
{
	/**
	 * Holds the special-ball selection in ballSelected; built once in onCreate and read by Done,
	 * Statistics and Regenerate.
	 */
	StatsSelectOwnBallAdapter ballAdapter = null;
	Button ballSel;
	public LottoType lottoType;
	LinearLayout footer;
	/**
	 * Parallel arrays: row x of the info dialog pairs iIcon[x] with iText[x], and that loop runs
	 * over iText.length, so both arrays must keep the same length.
	 */
	int iIcon[] = new int[3];
	String[] iText = new String[3];
	StatsSelectOwnNumberAdapter numberAdapter = null;
	Button numbersSel;
	GridView numbersLayout;
	BaseRule rule;

	/**
	 * One animation instance is shared by every button that shakes on click.
	 */
	ShakeAnimation shakeAnimation = new ShakeAnimation();
	
	/**
	 * Fills the info rows in display order: statistics, then clear and re-pick, then change game.
	 */
	public StatsSelectOwn()
	{
		iIcon[0] = R.drawable.mb_chart;
		iIcon[1] = R.drawable.mb_refresh;
		iIcon[2] = R.drawable.mb_changegame;
		
		iText[0] = "Generate statistics of your selected lucky numbers.";
		iText[1] = "Clear your current selection and pick new numbers";
		iText[2] = "Select a different game to generate statistics.";
	}
	
	/**
	 * Switches to the ball tab. The footer is hidden first so a changed selection has to pass Done
	 * again.
	 */
	View.OnClickListener ballSelClickListener = new View.OnClickListener() {

    	public void onClick(View v) 
    	{	
    		SoundManager.getInstance(StatsSelectOwn.this).playSound(SoundType.SUCCESS, 1, false);
			hideFooter();
			numbersSel.setBackgroundResource(R.drawable.tab_normal);
			ballSel.setBackgroundResource(R.drawable.tab_selected);
			ballSel.setTextAppearance(StatsSelectOwn.this, R.style.hdrTextStyleSmallY);
			numbersSel.setTextAppearance(StatsSelectOwn.this, R.style.hdrTextStyleSmallW);
			setNumbers(true);
    	}		
	};
	
	/**
	 * Also bound to the Change Game footer item. The 500 ms delay lets the shake and sound play
	 * before the screen closes with RESULT_CANCELED.
	 */
	View.OnClickListener changeGameClickListener = new View.OnClickListener() {

    	public void onClick(final View v) 
    	{	
    		v.startAnimation(shakeAnimation);			
    		SoundManager.getInstance(StatsSelectOwn.this).playSound(SoundType.SUCCESS, 1, false);
			v.postDelayed(new Runnable() {
				
				@Override
				public void run() 
				{
					goBack(RESULT_CANCELED);
				}
			}, 500);
    	}		
	};
	
	/**
	 * Validates the selection and reveals the footer only when both counts are met.
	 */
	View.OnClickListener doneClickListener = new View.OnClickListener() {

    	public void onClick(final View v) 
    	{			
    		v.startAnimation(shakeAnimation);			
    		SoundManager.getInstance(StatsSelectOwn.this).playSound(SoundType.SUCCESS, 1, false);
    		v.postDelayed(new Runnable()
    		{

				@Override
				public void run() 
				{
					String msg = null;
					// At least one selected ball is required.
					if(ballAdapter.ballSelected.size() < 1)
						msg = "Please select " + rule.getTotalBalls() + (lottoType == LottoType.MEGA_MILLIONS ? " MEGA BALL" : " POWER BALL") + " to generate statistics for " +
								rule.getLottoType().name() + " game.";
					
					// This check runs second and overwrites msg, so when both are short only the
					// numbers message is shown. For example, with 5 required numbers and 3 numbers
					// and 0 balls picked, the user sees "Please select 5 numbers...".
					if(numberAdapter.numbersSelected.size() < rule.getTotalNumbers())
						msg = "Please select " + rule.getTotalNumbers() + " numbers to generate statistics for " +
								rule.getLottoType().name() + " game.";
						
					if(msg != null)
					{
						SoundManager.getInstance(StatsSelectOwn.this).playSound(SoundType.ERROR, 1, false);
						Alerts.showHills7Alert(StatsSelectOwn.this, msg, "Selection Error!", IconType.ERROR_ICON, null);
						return;
					}
					else
					{
						SoundManager.getInstance(StatsSelectOwn.this).playSound(SoundType.FOOTER, 1, false);
						// The top info button is hidden while the footer is up; hideFooter shows
						// it again.
						findViewById(R.id.topInfoBtn).setVisibility(View.GONE);
						footer.setVisibility(View.VISIBLE);
						footer.startAnimation(AnimationUtils.loadAnimation(StatsSelectOwn.this, R.anim.slideup));	
					}
				}
    			
    		}, 500);
    	}		
	};		
	
	/**
	 * Builds a two-column table (icon, description) from iIcon and iText and shows it in a custom
	 * alert.
	 */
	View.OnClickListener infoClickListener = new View.OnClickListener() {

    	public void onClick(final View v) 
    	{			
    		v.startAnimation(shakeAnimation);			
    		SoundManager.getInstance(StatsSelectOwn.this).playSound(SoundType.SUCCESS, 1, false);
    		v.postDelayed(new Runnable()
    		{
				ImageView iv = null;
				// Left text padding is 5% of the screen DPI, truncated to an int. For example, 320
				// DPI gives 16 px.
				int PAD = (int) (LottoCommons.getDPI(StatsSelectOwn.this) * .05);
				TextView t1 = null;
				// Each click creates a new Runnable, so the table is rebuilt fresh every time.
				View[][] table = new View[iText.length][];

				@Override
				public void run() 
				{
		    		for(int x = 0; x < iText.length; x++)
		    		{
		    			table[x] = new View[2];
		    			iv = new ImageView(StatsSelectOwn.this);		
		    			iv.setImageResource(iIcon[x]);	
		    			iv.setScaleType(ImageView.ScaleType.FIT_XY);
		    			iv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,  TableRow.LayoutParams.WRAP_CONTENT));	
		    			table[x][0] = iv;
		    			
		    			t1 = new TextView(StatsSelectOwn.this);
		    			t1.setText(iText[x]);
		    			t1.setPadding(PAD, 0, 0, 0);
		    			t1.setGravity(Gravity.LEFT);
		    			t1.setTextAppearance(StatsSelectOwn.this, R.style.hdrTextStyleSmall);
		    			table[x][1] = t1;
		    		}
		    		
		    		Alerts.showAlert(Alerts.createCustomAlert(StatsSelectOwn.this, table, "Info about the options",   IconType.INFO_ICON, null, null, false), StatsSelectOwn.this);
				
				}
    			
    		}, 500);
    			
    	}		
	};	
	
	/**
	 * Switches back to the main-numbers tab, mirroring the ball tab with the styles swapped.
	 */
	View.OnClickListener numbersSelClickListener = new View.OnClickListener() {

    	public void onClick(View v) 
    	{	
    		SoundManager.getInstance(StatsSelectOwn.this).playSound(SoundType.SUCCESS, 1, false);
			hideFooter();
			numbersSel.setBackgroundResource(R.drawable.tab_selected);
			ballSel.setBackgroundResource(R.drawable.tab_normal);
			ballSel.setTextAppearance(StatsSelectOwn.this, R.style.hdrTextStyleSmallW);
			numbersSel.setTextAppearance(StatsSelectOwn.this, R.style.hdrTextStyleSmallY);
			setNumbers(false);
    	}		
	};		
	
	/**
	 * Discards both selections and returns to the main-numbers tab.
	 */
	View.OnClickListener regenerateBtnClickListener = new View.OnClickListener() {

    	public void onClick(final View v) 
    	{	
    		v.startAnimation(shakeAnimation);			
    		SoundManager.getInstance(StatsSelectOwn.this).playSound(SoundType.SUCCESS, 1, false);
    		v.postDelayed(new Runnable()
    		{

				@Override
				public void run() 
				{
					hideFooter();
					// Both selections are cleared before setNumbers rebuilds the grid, so the
					// redrawn grid shows nothing selected.
					numberAdapter.numbersSelected.clear();
					ballAdapter.ballSelected.clear();
					setNumbers(false);
					numbersSel.setBackgroundResource(R.drawable.tab_selected);
					ballSel.setBackgroundResource(R.drawable.tab_normal);
					ballSel.setTextAppearance(StatsSelectOwn.this, R.style.hdrTextStyleSmallW);
					numbersSel.setTextAppearance(StatsSelectOwn.this, R.style.hdrTextStyleSmallY);
				}
    		}, 500);
    	}		
	};		
	
	/**
	 * Packs the game name and both selections into a bundle and starts Statistics with request
	 * code 0; its result is handled in onActivityResult.
	 */
	View.OnClickListener statsSelClickListener = new View.OnClickListener() {

    	public void onClick(final View v) 
    	{	
    		v.startAnimation(shakeAnimation);			
    		SoundManager.getInstance(StatsSelectOwn.this).playSound(SoundType.SUCCESS, 1, false);
    		v.postDelayed(new Runnable() 
    		{
				
				@Override
				public void run()  
				{
		    		Intent statisticsIntent = new Intent(StatsSelectOwn.this, Statistics.class);
		    		Bundle bundle = new Bundle();
		    		bundle.putString("LOTTO", lottoType.name());
		    		// Unboxes the selected numbers into an int array in the collection's iteration
		    		// order. Balls are copied the same way under BALLS_SEL.
		    		int nos[] = new int[numberAdapter.numbersSelected.size()];
		    		int x = 0;
		    		for(int i : numberAdapter.numbersSelected)
		    			nos[x++] = i;
		    		
		    		bundle.putIntArray("NUMBERS_SEL", nos);
		    		nos = new int[ballAdapter.ballSelected.size()];
		    		x = 0;
		    		for(int i : ballAdapter.ballSelected)
		    			nos[x++] = i;
		    		
		    		bundle.putIntArray("BALLS_SEL", nos);
					
					statisticsIntent.putExtras(bundle);
					SoundManager.getInstance(StatsSelectOwn.this).playSound(SoundType.SWIPE, 1, false);		
					startActivityForResult(statisticsIntent, 0);
				} 
				
			}, 500);
    	}		
	};			
	
	/**
	 * Explains the selection rules using the counts from the current rule.
	 */
	View.OnClickListener topInfoClickListener = new View.OnClickListener() {

    	public void onClick(final View v) 
    	{			
    		v.startAnimation(shakeAnimation);			
    		SoundManager.getInstance(StatsSelectOwn.this).playSound(SoundType.SUCCESS, 1, false);
    		v.postDelayed(new Runnable() 
    		{		
				@Override
				public void run() 
				{		
		    		String msg = "To generate statistics of your preferred numbers, please select at least " + rule.getTotalNumbers() + 
		    				" numbers and " + rule.getTotalBalls() + (rule.getLottoType() == LottoType.MEGA_MILLIONS ? " MEGA BALL." : " POWER BALL.") +
		    				"\n\nHow to select?" +
		    				"\n\t1. Click on a number to select." +
		    				"\n\t2. Click again on the selected number to unselect.";
		    		
		    		Alerts.showHills7Alert(StatsSelectOwn.this, msg, "How to generate statistics?", IconType.INFO_ICON, null);
		    	}

			}, 500);
    		
    	}
    		
	};			
	
	/**
	 * The visibility guard keeps the slide-down animation from replaying when the footer is
	 * already gone. Hiding the footer also restores the top info button.
	 */
	public void hideFooter()
	{
		if(footer.getVisibility() != View.GONE)
		{
			footer.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slidedown));
			footer.setVisibility(View.GONE);
			findViewById(R.id.topInfoBtn).setVisibility(View.VISIBLE);
		}
	}
    /**
     * Any exception during setup is logged and the activity finishes instead of showing a
     * half-built screen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        try
        {       	
        	// Uncaught exceptions are logged and the screen closes through goBack with -1 as the
        	// result.
        	Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler()
        	{
    			@Override
    			public void uncaughtException(Thread thread, Throwable ex) 
    			{
    				Log.d("Exception", LottoCommons.getExceptionString(ex));
    				goBack(-1);
    			}         		
        	};
        	
        	LottoCommons.setExceptionHandler(handler);
          
            
            setContentView(R.layout.statsselectown);
            
            // Requires a "lottoType" string extra. Without extras this throws, and the catch below
            // finishes the activity.
            String lotto = getIntent().getExtras().getString("lottoType");
            lottoType = LottoType.fromValue(lotto);
            rule = new BaseRule(this, "nj", lottoType);
            
            ImageView imageview = (ImageView) findViewById(R.id.LotteryTypeImageView01);
            
            // The game logo is looked up by name from the lottery type's value. getIdentifier
            // returns 0 when no drawable has that name.
            int resID = getResources().getIdentifier(lottoType.getValue(), "drawable", getPackageName());
    		imageview.setImageResource(resID);
    	
    		ballSel = (Button)findViewById(R.id.ballSelBtn);
    		ballSel.setOnClickListener(ballSelClickListener);
    		ballSel.setText(lottoType.getLottoNumberType().getDescription());
    		
    		
    		// Both fields start null, so each adapter is built once per activity instance from the
    		// rule's upper bound for its kind of number.
    		if(ballAdapter == null)
    			ballAdapter = new StatsSelectOwnBallAdapter(this, rule.getBallEnd(), rule);
    		
      		if(numberAdapter == null)
    			numberAdapter = new StatsSelectOwnNumberAdapter(this, rule.getNumberEnd(), rule);
    		
    		numbersSel = (Button)findViewById(R.id.numbersSelBtn);
    		numbersSel.setOnClickListener(numbersSelClickListener);
    		
    		findViewById(R.id.doneBtn).setOnClickListener(doneClickListener);
 
    		numbersLayout = (GridView) findViewById(R.id.numbersLayout);  
            
    		findViewById(R.id.cancelBtn).setOnClickListener(changeGameClickListener);
            
    		findViewById(R.id.statsBtn).setOnClickListener(statsSelClickListener);
    		
    		footer = (LinearLayout)findViewById(R.id.footer);
    		
    		findViewById(R.id.infoBtn).setOnClickListener(infoClickListener);
    		findViewById(R.id.regenerateBtn).setOnClickListener(regenerateBtnClickListener);
    		findViewById(R.id.changeGameMI).setOnClickListener(changeGameClickListener);
    		
    		// Forces the footer hidden at start whatever the layout declares.
    		hideFooter();		
    			            
            findViewById(R.id.layout).startAnimation(AnimationUtils.loadAnimation(this, R.anim.zoomin));
    
			// The main-numbers tab is the default view.
			setNumbers(false);
		  	findViewById(R.id.topInfoBtn).setOnClickListener(topInfoClickListener);
		  	findViewById(R.id.topInfoBtn).setVisibility(View.VISIBLE);
		  	SoundManager.getInstance(this).playSound(SoundType.SWIPE, 1, false);

        }    
        catch (Exception e1) 
        {
			Log.d("Exception", LottoCommons.getExceptionString(e1));
			finish();
		}
    }

	
	/**
	 * A result code of 104 from the statistics screen closes this screen too. Any other result
	 * leaves it open with the selections kept.
	 */
	protected void onActivityResult (int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 104)
		{
			finish();
		}		
	}	

	
	/**
	 * True shows the special-ball adapter and false the main-numbers adapter in the shared grid.
	 * Existing child views are removed before the adapter is swapped, and any failure closes the
	 * screen with RESULT_CANCELED.
	 */
	void setNumbers(boolean isMega) 
	{
		try
		{
			numbersLayout.removeAllViewsInLayout();
			if(isMega) 
				numbersLayout.setAdapter(ballAdapter);
			else
				numbersLayout.setAdapter(numberAdapter);	
			
			LottoCommons.setupNumbersGrid(this, numbersLayout);					
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			goBack(RESULT_CANCELED);
		}
	}
	
}
