/*
 * Builds a grid of buttons numbered 1 to count that toggle on and off when tapped. Selection state
 * lives in each button's tag as "ON" or "OFF". A tap plays a click sound and shakes the button.
 * About 50 ms later, buttonClick flips the state through performSelection or performUndoSelection.
 * Subclasses adjust each new button in buttonSetup and may override isSelected or the two perform
 * methods. Each created button is kept in items by position so that getItem can return it.
 */
package org.sn.hills7.mlottoluck.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;

import org.sn.hills7.mlottoluck.R;
import org.sn.hills7.mlottoluck.common.LottoCommons;
import org.sn.hills7.mlottoluck.common.ShakeAnimation;
import org.sn.hills7.mlottoluck.common.SoundManager;
import org.sn.hills7.mlottoluck.rules.BaseRule;
import org.sn.hills7.mlottoluck.type.LottoType;
import org.sn.hills7.mlottoluck.type.SoundType;

public abstract class SelectOwnAdapter extends BaseAdapter{
	Activity selectOwn;
	
		View.OnClickListener buttonClickListener = new View.OnClickListener(){

			public void onClick(View v) {
				// The variable is final so the delayed Runnable can capture it.
				final Button b = (Button) v;
				SoundManager.getInstance(selectOwn).playSound(SoundType.BUTTON_CLICK,3f,false);
				b.startAnimation(shakeAnimation);
				// The toggle runs about 50 ms after the shake starts, not inside the click itself.
				b.postDelayed(new Runnable(){

					public void run() {
						// The number passed is what LottoCommons.numeric gives for the button's
						// label, which is position+1.
						buttonClick(b, LottoCommons.numeric(b.getText().toString()));
					}
					
				}, 50);
				
				
			}
			
			
		};
		
		BaseRule rule;
		Object[] items;
		DisplayMetrics displayMetrics = new DisplayMetrics();
		 
		int PADDING = 10;
		 
		int totalBalls = 0;
		
		RotateAnimation ranim = new RotateAnimation(0.0f, 360.0f, 0.5f, 0.5f);
		
		ShakeAnimation shakeAnimation = new ShakeAnimation();
		
		String type = "NUMBER";
		
		protected boolean isMega = false;
		
		String longState = null;
		
		public SelectOwnAdapter(Activity selectOwn,int count,BaseRule rule,
				String longState, boolean isMega){
			this.isMega = isMega;
			this.longState = longState;
			this.selectOwn = selectOwn;
			this.rule = rule;
			totalBalls = count;
			selectOwn.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			displayMetrics = null;
			// There is one slot per grid position, and each slot stays null until getView has
			// built that position.
			items = new Object[totalBalls];
			
		}
		
		public int getCount() {
			return totalBalls;
		}

		public Object getItem(int position) {
			return items[position];
		}

		public long getItemId(int position) {
			return position;
		}

		protected abstract void buttonSetup(Button b, int value) ;
		
		/**
		 * position is 1-based, so for a WILDCARD2 game, label "1" takes the background at index 0
		 * of getWildCardSymbols. A WILDCARD2 button uses a symbol picture with transparent text.
		 * Other mega buttons are red, and non-mega buttons are white.
		 */
		private void setDefaultAppearance(Button imageButton, int position){
			if(isMega){
				if(rule.getLottoType() == LottoType.WILDCARD2) {
					 imageButton.setBackgroundResource(rule.getWildCardSymbols()[position-1]);
					 imageButton.setTextColor(ColorStateList.valueOf(Color.TRANSPARENT));
				}else {
			    	 imageButton.setBackgroundResource(R.drawable.mb_imgbtnred);
					 imageButton.setTextAppearance(selectOwn, R.style.hdrTextStyleSmallW);
				}
			}else{
				imageButton.setTextAppearance(selectOwn, R.style.hdrTextStyleSmall);
		        imageButton.setBackgroundResource(R.drawable.mb_imgbtnw);
			}
		}
		
		/**
		 * A new Button is made on every call, replacing the one held in items for that position.
		 * On an exception, the exception is logged and the button built so far, or null, is
		 * returned.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			
			Button imageButton = null;
			
			try{
				imageButton = new Button(selectOwn);
				
				imageButton.setText((position+1)+"");
				
				setDefaultAppearance(imageButton,position+1);
				
				// The text style is set again after setDefaultAppearance, using the same style for
				// each case.
				if(isMega){
					imageButton.setTextAppearance(selectOwn, R.style.hdrTextStyleSmallW);
				}else{
					imageButton.setTextAppearance(selectOwn, R.style.hdrTextStyleSmall);
				}
				
				
				
				imageButton.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.WRAP_CONTENT,
						AbsListView.LayoutParams.WRAP_CONTENT));
				
				
				// Every button starts unselected, so isSelected can read the tag from the first
				// tap onward.
				imageButton.setTag("OFF");
				
				
				
				
				imageButton.setOnClickListener(buttonClickListener);
				
				// The subclass hook runs last, so any change it makes overrides the defaults set
				// above.
				buttonSetup(imageButton, position+1);
				
				items[position] = imageButton;
				
				
			}catch(Exception e){
				Log.d("Exception", LottoCommons.getExceptionString(e));
			}
			
			return imageButton;
		}

		public void performSelection(Button b,int num){
			b.setTag("ON");
			b.setBackgroundResource(R.drawable.mb_imgbtnb);
			b.setTextAppearance(selectOwn, R.style.hdrTextStyleSmallW);
		}
		
		public void performUndoSelection(Button b, int num){
			b.setTag("OFF");
			// num must be the 1-based label value, because setDefaultAppearance uses it to index
			// the wildcard symbols.
			setDefaultAppearance(b, num);
		}
		
		protected void buttonClick(Button b,int num){
			if(isSelected(b,num)){
				performUndoSelection(b,num);
			}else{
				performSelection(b,num);
			}
		}
		
		protected boolean isSelected(Button b,int num){
			// Relies on getView having set the tag, because a button with no tag would throw here.
			return b.getTag().equals("ON");
		}
}
