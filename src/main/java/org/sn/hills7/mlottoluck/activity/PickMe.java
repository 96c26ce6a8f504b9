/*
 * Activity where the user hand-picks lottery numbers for the state and game passed in the
 * launching intent, with BaseRule choosing one of two modes. When rule.isUnique() is true, one
 * GridView swaps between a number adapter and a ball adapter through two tab buttons. Otherwise a
 * matrix of 0–9 digit buttons is built, one column per pick, and the choices go into picks, where
 * -1 means unset. Done validates the picks, then starts PickMeSelection with them in a bundle, and
 * that activity's result codes either reset the picks or leave this screen.
 */
package org.sn.hills7.mlottoluck.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.sn.hills7.mlottoluck.LottoActivity;
import org.sn.hills7.mlottoluck.R;
import org.sn.hills7.mlottoluck.adapter.SelectOwnBallAdapter;
import org.sn.hills7.mlottoluck.adapter.SelectOwnNumberAdapter;
import org.sn.hills7.mlottoluck.common.Alerts;
import org.sn.hills7.mlottoluck.common.LottoCommons;
import org.sn.hills7.mlottoluck.common.ShakeAnimation;
import org.sn.hills7.mlottoluck.common.SoundManager;
import org.sn.hills7.mlottoluck.rules.BaseRule;
import org.sn.hills7.mlottoluck.type.IconType;
import org.sn.hills7.mlottoluck.type.LottoType;
import org.sn.hills7.mlottoluck.type.SoundType;

public class PickMe extends LottoActivity {
	LottoType lottoType;
	Button ballSel;
	BaseRule rule;
	GridView numbersLayout;
	String shortState;
	String longState;
	public SelectOwnBallAdapter ballAdapter = null;
	public SelectOwnNumberAdapter numberAdapter = null;
	/**
	 * Ball tab handler: highlights the ball tab, dims the numbers tab and points the grid at
	 * ballAdapter. A 0 ms postDelayed still queues the work, so it runs after this onClick
	 * returns.
	 */
	View.OnClickListener ballSelClickListener = new View.OnClickListener() {
		public void onClick(final View v) {
			v.startAnimation(shakeAnimation);
			SoundManager.getInstance(PickMe.this).playSound(SoundType.SUCCESS,1.0f,false);
			
			v.postDelayed(new Runnable(){
				 public void run(){
					numbersSelBtn1.setBackgroundResource(R.drawable.tab_normal);
					ballSel.setBackgroundResource(R.drawable.tab_selected);
					ballSel.setTextAppearance(PickMe.this, R.style.hdrTextStyleSmallY);
					numbersSelBtn1.setTextAppearance(PickMe.this, R.style.hdrTextStyleSmallW);
					setNumbers(true);
				 }
			}, 0);
		}
		
	};
	
	/**
	 * Leaves with RESULT_CANCELED after 500 ms; during that time the shake animation started here
	 * is running.
	 */
	View.OnClickListener changeGameClickListener = new View.OnClickListener() {
		public void onClick(final View v) {
			v.startAnimation(shakeAnimation);
			SoundManager.getInstance(PickMe.this).playSound(SoundType.SUCCESS,1.0f,false);
			
			v.postDelayed(new Runnable(){
				 public void run(){
					 goBack(RESULT_CANCELED); 
				 }
			}, 500);
		}
		
	};
	
	View.OnClickListener doneClickListener = new View.OnClickListener() {
		public void onClick(final View v) {
			v.startAnimation(shakeAnimation);
			SoundManager.getInstance(PickMe.this).playSound(SoundType.SUCCESS,1.0f,false);
			
			v.postDelayed(new Runnable(){
				 public void run(){
					// A non-null message means the picks are incomplete, so the error alert is
					// shown and nothing is launched.
					String msg = getValidationError();
					if(msg !=null) {
						SoundManager.getInstance(PickMe.this).playSound(SoundType.ERROR,1.0f,false);
						Alerts.showHills7Alert(PickMe.this,msg, "PICK ME! Errors.",IconType.ERROR_ICON,null);
					} else {
						// The PickMeSelection instance is only used here to get its class for the
						// Intent.
						PickMeSelection pickMeSel = new PickMeSelection(R.menu.lotterygenmenu);
						
						Intent pickMeIntent = new Intent(PickMe.this, pickMeSel.getClass());
						Bundle bundle = new Bundle();
						bundle.putString("state", shortState);
						bundle.putString("lottoType", lottoType.getValue());
						bundle.putString("longState", longState);
						int[] numbers=null;
						int[] balls=null;
						int x =0;
						// Non-unique mode copies picks in column order and leaves balls null.
						// Unique mode copies numbersSelected in the iteration order of that
						// collection.
						if(!rule.isUnique()) {
							
							numbers = new int[picks.length];
							for(Integer pick:picks) {
								numbers[x++] = pick;
							}
						} else {
							numbers = new int[numberAdapter.numbersSelected.size()];
							for(Integer pick:numberAdapter.numbersSelected) {
								numbers[x++] = pick;
							}
							// A balls array is built only for rules with balls; otherwise
							// BALLS_SEL is stored as null.
							if(rule.getTotalBalls() >0) {
								balls = new int[ballAdapter.ballSelected.size()];
								x=0;
								for(Integer ball:ballAdapter.ballSelected) {
									balls[x++] = ball;
								}
							}
						}
						
						bundle.putIntArray("NUMBERS_SEL", numbers);
						bundle.putIntArray("BALLS_SEL", balls);
						pickMeIntent.putExtras(bundle);
						// Request code 0; the returned result code is handled in onActivityResult.
						startActivityForResult(pickMeIntent, 0);
					}
				 }
			}, 500);
		}
		
	};
	
	TableLayout pickTable;
	TableLayout pickTableHeader;

	/**
	 * Returns null when the selection is complete, otherwise a user-facing message. In non-unique
	 * mode, any -1 among the first getTotalNumbers() entries fails; for example, with 5 numbers,
	 * picks {3,-1,7,0,2} fails on column B.
	 */
	private String getValidationError() {
		String msg = null;
		if(!rule.isUnique()) {
			boolean selectedAll = true;
			for(int i=0;i<rule.getTotalNumbers();i++) {
				if(picks[i] == -1) {
					selectedAll = false;
					break;
				}
			}
			if(!selectedAll) {
				msg = "Please pick " + rule.getTotalNumbers() + " numbers to play " + longState + " " + lottoType.name() + "."+
				"\n\nPlease select only one number from each column (A,B,C...).";
			}
			return msg;
		}
		// In unique mode, too few numbers is reported first. The ball check runs only when the
		// rule has balls and ballAdapter exists.
		if(numberAdapter.numbersSelected.size() < rule.getTotalNumbers()) {
			msg = "Please pick " + rule.getTotalNumbers() + " numbers to play " + longState + " " + lottoType.name() + ".";
		} else if(rule.getTotalBalls() > 0 && ballAdapter!=null && ballAdapter.ballSelected.size() < 1 ) {
			// The label is MEGA BALL only for MEGA_MILLIONS; every other type gets POWER BALL.
			msg = "Please pick " + rule.getTotalBalls() + (lottoType==LottoType.MEGA_MILLIONS ? " MEGA BALL" : " POWER BALL") + " to play " + longState + " " + lottoType.name() + ".";
		}
		return msg;
	}
	/**
	 * Clears every selection. Non-unique mode resets picks to -1 and rebuilds the matrix, so all
	 * buttons go back to the OFF tag and white background. Unique mode empties the adapters' sets
	 * and returns to the numbers tab.
	 */
	private void regen() {
		if(!rule.isUnique()) {
			for(int i=0;i<picks.length;i++) 
				picks[i] = -1;
			generatePickView();
			return;
		}
		numberAdapter.numbersSelected.clear();
		// ballAdapter is only created when rule.isBall(), so the clear is guarded by the same
		// test.
		if(rule.isBall()) ballAdapter.ballSelected.clear();
		setNumbers(false);
		numbersSelBtn1.setBackgroundResource(R.drawable.tab_selected);
		ballSel.setBackgroundResource(R.drawable.tab_normal);
		ballSel.setTextAppearance(this, R.style.hdrTextStyleSmallW);
		numbersSelBtn1.setTextAppearance(this, R.style.hdrTextStyleSmallY);
	}
	
    public void onCreate(Bundle savedInstanceState) {
    	
    	super.onCreate(savedInstanceState);
    	// Any failure while reading extras or building views is logged, and the activity finishes.
    	try {
	    	setContentView(R.layout.pickme);
	    	Bundle bun = getIntent().getExtras();
	    	String lottoTypeStr = bun.getString("lottoType");
	    	shortState = bun.getString("state") ;
	    	longState = bun.getString("longState");
	    	lottoType = LottoType.fromValue(lottoTypeStr);
	    	// The rule is built from the state code and game type, and every later branch reads
	    	// it: ball tab, unique mode, column count and number ranges.
	    	rule = new BaseRule(this, shortState, lottoType);
	    	
	    	TextView stateText = (TextView)findViewById(R.id.StateText01);
	    	stateText.setText(longState);
	    	
	    	ImageView imageview = (ImageView)findViewById(R.id.LotteryTypeImageView01);
	    	// The game image is looked up by a drawable resource named after the lotto type's
	    	// value.
	    	int resID = getResources().getIdentifier(lottoType.getValue(), "drawable", getPackageName());
	
	    	imageview.setBackgroundResource(resID);
	    	ballSel = (Button)findViewById(R.id.ballSelBtn);
	    	
	    	ballSel.setOnClickListener(ballSelClickListener);
	    	
	    	ballSel.setText(lottoType.getLottoNumberType().getDescription());
            
	   		// The ball tab is shown only for ball rules and hidden with GONE otherwise. A new ball
	   		// adapter is built whenever onCreate runs.
	   		if(rule.isBall()) {
	   			if(ballAdapter == null) {
		    		 ballSel.setVisibility(Button.VISIBLE);
	   			}
	    		 ballAdapter = new SelectOwnBallAdapter(this, rule.getBallEnd(),rule, longState);
	    		 ballSel.setText(lottoType.getLottoNumberType().getCapDescription());
	    	} else {
	    		 ballSel.setVisibility(Button.GONE);
	    	}
	    	
			numbersLayout = (GridView) findViewById(R.id.numbersLayout);
			pickView = (LinearLayout) findViewById(R.id.pickView);
			pickTable = (TableLayout) findViewById(R.id.pickTable);
			pickTableHeader = (TableLayout) findViewById(R.id.pickTableHeader);

			// The number adapter is created only if none exists yet.
			if(numberAdapter == null)
				numberAdapter = new SelectOwnNumberAdapter(this, rule.getNumberEnd(),rule, longState);
	    	
			numbersSelBtn1 = (Button)findViewById(R.id.numbersSelBtn1);
	    	numbersSelBtn1.setOnClickListener(numbersSelClickListener);
	    	numbersSelBtn1.setVisibility(Button.VISIBLE);	
	    	// Non-unique mode sizes picks to the rule's number count, with every entry unset, and
	    	// shows the matrix instead of the grid.
	    	if(!rule.isUnique()) {
	    		pickView.setVisibility(LinearLayout.VISIBLE);
				numbersLayout.setVisibility(GridView.GONE);
				picks = new Integer[rule.getTotalNumbers()];
				for(int i=0;i<rule.getTotalNumbers();i++) 
					picks[i] = -1;
				generatePickView();
	    	} else {
	    		pickView.setVisibility(LinearLayout.GONE);
				numbersLayout.setVisibility(GridView.VISIBLE);
	    	}
			findViewById(R.id.doneBtn).setOnClickListener(doneClickListener);
			
			findViewById(R.id.topInfoBtn).setOnClickListener(topInfoClickListener);
	
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.zoomin);
			findViewById(R.id.fulllayout).startAnimation(animation);
			findViewById(R.id.regenerateBtn).setOnClickListener(new View.OnClickListener() {
				public void onClick(final View v) {
					v.startAnimation(new ShakeAnimation());
					SoundManager.getInstance(PickMe.this).playSound(SoundType.SUCCESS,1.0f,false);
					v.postDelayed(new Runnable(){
						 public void run(){
							regen();
						 }
					}, 500);
				}
			});
			findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
				public void onClick(final View v) {
					v.startAnimation(new ShakeAnimation());
					SoundManager.getInstance(PickMe.this).playSound(SoundType.SUCCESS,1.0f,false);
					v.postDelayed(new Runnable(){
						 public void run(){
								finish();
						 }
					}, 500);
				}
			});
			
			// Unique mode starts on the numbers tab by loading numberAdapter into the grid.
			if(rule.isUnique()) {
		    	setNumbers(false);
			}
    	} catch(Exception e) {
    		Log.d("Exception",LottoCommons.getExceptionString(e));
    		finish();
    	}
    	// Sits outside the try, so the swipe sound also plays on the path that has just called
    	// finish().
    	SoundManager.getInstance(PickMe.this).playSound(SoundType.SWIPE,1.0f,false);
    }
    Button numbersSelBtn1;
    /**
     * Numbers tab handler: unlike the ball tab, it plays no sound. It restyles the clicked view
     * itself as the selected tab and switches the grid back to numberAdapter.
     */
    View.OnClickListener numbersSelClickListener = new View.OnClickListener() {
		public void onClick(final View v) {
			v.startAnimation(shakeAnimation);
			
			v.postDelayed(new Runnable(){
				 public void run(){
					Button numbersSel = (Button) v ;
					numbersSel.setBackgroundResource(R.drawable.tab_selected);
					ballSel.setBackgroundResource(R.drawable.tab_normal);
					ballSel.setTextAppearance(PickMe.this, R.style.hdrTextStyleSmallW);
					numbersSel.setTextAppearance(PickMe.this, R.style.hdrTextStyleSmallY);
					setNumbers(false);
				 }
			}, 0);
		}
		
	};


    /**
     * Shared by most listeners; the regenerate and cancel handlers each create their own
     * ShakeAnimation instead.
     */
    ShakeAnimation shakeAnimation = new ShakeAnimation();
    
    View.OnClickListener topInfoClickListener = new View.OnClickListener() {
    	public void onClick(final View v) {
			v.startAnimation(shakeAnimation);
			SoundManager.getInstance(PickMe.this).playSound(SoundType.SUCCESS,1.0f,false);
			
			v.postDelayed(new Runnable(){
				public void run(){
					String msg = "Pick your numbers from the displayed matrix."+
					"\n\nTo unselect, click again on the selected number."+
					"\n\nYou have to pick only the required numbers of your choice." +
					"\n\nClick on the done button upon completion of your picks to see more options to act on your hand picked numbers.";
					Alerts.showHills7Alert(PickMe.this,msg, "How to pick your numbers?",IconType.INFO_ICON,null);
				}
			}, 500);
    	}
    };

	/**
	 * From PickMeSelection, 901 resets the picks and 902 leaves this screen; any other result code
	 * changes nothing here.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 901)
			regen();
		else if (resultCode == 902)
			goBack(RESULT_CANCELED);
	}
	
	LinearLayout pickView;
	
	/**
	 * This five-slot default is replaced in onCreate whenever the rule is non-unique.
	 */
	Integer[] picks = new Integer[]{-1,-1,-1,-1,-1};
	/**
	 * isMega true shows the ball adapter and false shows the number adapter;
	 * removeAllViewsInLayout runs before the adapter swap. Any exception leaves the screen with
	 * RESULT_CANCELED.
	 */
	void setNumbers(boolean isMega) {
		try {
			numbersLayout.removeAllViewsInLayout();
			if(isMega)
				numbersLayout.setAdapter(ballAdapter);
			else 
				numbersLayout.setAdapter(numberAdapter);
			
			LottoCommons.setupNumbersGrid(this, numbersLayout);
		
		} catch(Exception e) {
			e.printStackTrace();
			goBack(RESULT_CANCELED);
		}
	}

	/**
	 * Matrix button handler. Tapping "7" in column C (tag "OFF:2") while picks[2] is -1 stores 7,
	 * sets the tag to "ON:2" and highlights the button. If column C already holds a pick, an error
	 * alert is shown instead. Tapping an ON button clears its column back to -1.
	 */
	View.OnClickListener pickClick = new View.OnClickListener() {
		public void onClick(final View v) {
			Button b = (Button)v;
			b.startAnimation(shakeAnimation);
			SoundManager.getInstance(PickMe.this).playSound(SoundType.SUCCESS,1.0f,false);
			b.postDelayed(new Runnable(){
				 public void run(){
					// Tag holds the selection state and the column, e.g. "OFF:2"
					String details[] = b.getTag().toString().split(":");
					String selSwitch = details[0];
					int column = LottoCommons.numeric(details[1], 0);
					if(selSwitch.equals("OFF")) {
						if(picks[column] == -1 ) {
							b.setTag("ON:"+column);
							// The digit comes from the button text, with -1 if it does not parse.
							picks[column] = LottoCommons.numeric(b.getText().toString(), -1);
							b.setBackgroundResource(R.drawable.mb_imgbtnb);
							b.setTextAppearance(PickMe.this, R.style.hdrTextStyleSmallW);
						} else {
							Alerts.showHills7Alert(PickMe.this,"Please select only one number from each column (A,B,C...)."+
									"\n\nTo unselect:\n\tClick on the selected number to unselect it.", 
									"Pick Error!",IconType.ERROR_ICON,"Selection Error.");
						}
					}
					else {
						picks[column] = -1;
						b.setTag("OFF:"+column);
							b.setBackgroundResource(R.drawable.mb_imgbtnw);
						b.setTextAppearance(PickMe.this, R.style.hdrTextStyleSmall);
					}
				 
				 }
			}, 500);
		}
		
	};

	/**
	 * Builds the letter header row and then 10 rows of digit buttons, 0 to 9, one button per rule
	 * column. PADDING is 2% of the DPI, cut to an int (DPI 160 gives 3), and WIDTH is the green
	 * drawable's width plus that padding.
	 */
	void generatePickView() {
		int PADDING=(int)(0.02*LottoCommons.getDPI(this));
		int WIDTH= LottoCommons.getWidth(this,R.drawable.mb_imgbtngreen) + PADDING;
		
		LinearLayout tableRow = new LinearLayout(this);
		tableRow.setGravity(Gravity.CENTER);
		String header[] = new String[]{"A","B","C","D","E","F"};
		for (int i = 0; i < rule.getTotalNumbers(); i++) {
			Button numberView = new Button(this);
			numberView.setGravity(Gravity.CENTER);
			numberView.setBackgroundResource(R.drawable.mb_imgbtngreen);
			TableRow.LayoutParams tl = new TableRow.LayoutParams(WIDTH, WIDTH);
			numberView.setLayoutParams(tl);
			numberView.setPadding(PADDING,PADDING,PADDING,PADDING);
			numberView.setText(header[i]);
			numberView.setTextAppearance(this, R.style.hdrTextStyleSmallY);
			// Header buttons are labels only and have no click listener.
			numberView.setClickable(false);
			tableRow.addView(numberView);
		}
		pickTableHeader.removeAllViews();
		pickTableHeader.addView(tableRow);

		
		
		// Old rows are removed first, so the regen path rebuilds the matrix without stacking
		// duplicate rows.
		pickTable.removeAllViews();
		for (int j = 0; j < 10; j++) {
			tableRow = new LinearLayout(this);
			tableRow.setGravity(Gravity.CENTER);
			for (int i = 0; i < rule.getTotalNumbers(); i++) {
				Button numberView = new Button(this);
				numberView.setGravity(Gravity.CENTER);
				numberView.setBackgroundResource(R.drawable.mb_imgbtnw);
				TableRow.LayoutParams tl = new TableRow.LayoutParams(WIDTH, WIDTH);
				numberView.setLayoutParams(tl);
				numberView.setText("" + j);
				numberView.setTextAppearance(this, R.style.hdrTextStyleSmall);
				// Each button's tag starts as OFF with its column index, which pickClick parses to
				// know its column.
				numberView.setTag("OFF:"+i);
				numberView.setOnClickListener(pickClick);
				tableRow.addView(numberView);
			}
			pickTable.addView(tableRow);
		}
	}
}
