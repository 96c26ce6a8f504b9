/*
 * Builds the number picker for the statistics screen: a grid of buttons numbered 1 to count that
 * toggle between "ON" and "OFF" in their tags. A tap first hides the activity's footer, then plays
 * a click sound, starts a shake, and toggles the button right away with no delay. Mega buttons use
 * a full red background, and there is no wildcard-symbol case. Subclasses finish each button in
 * buttonSetup, and each button is kept in items by position so that getItem can return it.
 */
package org.sn.hills7.mlottoluck.adapter;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;

import org.sn.hills7.mlottoluck.R;
import org.sn.hills7.mlottoluck.activity.StatsSelectOwn;
import org.sn.hills7.mlottoluck.common.LottoCommons;
import org.sn.hills7.mlottoluck.common.ShakeAnimation;
import org.sn.hills7.mlottoluck.common.SoundManager;
import org.sn.hills7.mlottoluck.rules.BaseRule;
import org.sn.hills7.mlottoluck.type.SoundType;

public abstract class StatsSelectOwnAdapter extends BaseAdapter{
		StatsSelectOwn statsselectown;
		
		View.OnClickListener buttonClickListener = new View.OnClickListener(){

			public void onClick(View v) {
				// The footer is hidden before the selection changes, on every tap.
				statsselectown.hideFooter();
				Button b = (Button) v;
				SoundManager.getInstance(statsselectown).playSound(SoundType.BUTTON_CLICK,3f,false);
				b.startAnimation(shakeAnimation);
				
				
				// The toggle runs at once, while the shake animation is still playing.
				buttonClick(b,LottoCommons.numeric(b.getText().toString()));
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
		
		public StatsSelectOwnAdapter(StatsSelectOwn statsselectOwn,int count,BaseRule rule, boolean isMega){
			this.isMega = isMega;
			this.statsselectown = statsselectOwn;
			this.rule = rule;
			totalBalls = count;
			statsselectOwn.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			displayMetrics = null;
			// Each slot stays null until getView builds that position.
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
		 * Unselected look: full red with light text for mega numbers, white background with the
		 * small style otherwise. Both performUndoSelection and getView use it.
		 */
		private void setDefaultAppearance(Button imageButton){
			if(isMega){
				 imageButton.setBackgroundResource(R.drawable.mb_imgbtnfullred);
				 imageButton.setTextAppearance(statsselectown, R.style.hdrTextStyleSmallW);
			}else{
				imageButton.setTextAppearance(statsselectown, R.style.hdrTextStyleSmall);
		        imageButton.setBackgroundResource(R.drawable.mb_imgbtnw);
			}
		}
		
		/**
		 * Builds a new Button on every call and stores it in items. If an exception occurs, it is
		 * logged and the partly built button, or null, is returned.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			
			Button imageButton = null;
			
			try{
				imageButton = new Button(statsselectown);
				
				imageButton.setText((position+1)+"");
				
				setDefaultAppearance(imageButton);
				
				imageButton.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.WRAP_CONTENT,
						AbsListView.LayoutParams.WRAP_CONTENT));
				
				
				imageButton.setTag("OFF");
				
				
				
				
				imageButton.setOnClickListener(buttonClickListener);
				
				// Runs after the defaults are set, so the subclass has the final say on the
				// button's look.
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
			b.setTextAppearance(statsselectown, R.style.hdrTextStyleSmallW);
		}
		
		public void performUndoSelection(Button b, int num){
			b.setTag("OFF");
			setDefaultAppearance(b);
		}
		
		protected void buttonClick(Button b,int num){
			if(isSelected(b,num)){
				performUndoSelection(b,num);
			}else{
				performSelection(b,num);
			}
		}
		
		protected boolean isSelected(Button b,int num){
			// Reads only the tag, which getView sets to "OFF" before the button can be tapped.
			return b.getTag().equals("ON");
		}
}
