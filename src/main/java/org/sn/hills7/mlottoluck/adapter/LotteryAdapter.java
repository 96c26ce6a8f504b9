/*
 * Shows the lottery games of one state as tappable logo tiles. The game count and type names come
 * from a StateLottery built from the short state code. Each tile is a vertical layout holding an
 * image button and a text label. The button's picture is the drawable resource named after the
 * game type. Every button shares the caller's click listener, which can tell the games apart by
 * the type name stored as the button's tag.
 */
package org.sn.hills7.mlottoluck.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.sn.hills7.mlottoluck.R;
import org.sn.hills7.mlottoluck.common.LottoCommons;
import org.sn.hills7.mlottoluck.common.ShakeAnimation;
import org.sn.hills7.mlottoluck.rules.StateLottery;

public class LotteryAdapter extends BaseAdapter{

	Activity adapterActivity;
	ShakeAnimation shakeAnimation = new ShakeAnimation();
	View.OnClickListener imageButtonClickListener = null;
	int PADDING = 10;
	StateLottery stateLottery = null;
	
	public LotteryAdapter(Activity adapterActivity, String longState, String shortState,
			View.OnClickListener imageButtonClickListener) throws Exception{
		this.adapterActivity = adapterActivity;
		stateLottery = new StateLottery(adapterActivity,shortState);
		// Integer math, with the multiply done first so small scale factors are not lost. A getDPI
		// result of 240 gives 10*240/100 = 24.
		PADDING = PADDING*LottoCommons.getDPI(adapterActivity) / 100;
		this.imageButtonClickListener = imageButtonClickListener;
	}
	@Override
	public int getCount() {
		// The grid has one cell per game type that the StateLottery reports.
		return stateLottery.getNumberOfLotteries();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ImageButton imageButton = null;
		
		try{
			imageButton = new ImageButton(adapterActivity);
			
			// Gives each button a distinct id based on its position, so position 3 gets 90003.
			imageButton.setId(90000+position);
			
			imageButton.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.WRAP_CONTENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			
			imageButton.setPadding(PADDING, PADDING, PADDING, PADDING);
			
			imageButton.setAdjustViewBounds(true);
				
			// The shared click listener reads this tag to learn which game was tapped.
			imageButton.setTag(stateLottery.getLotteryTypes()[position]);
			
			imageButton.setOnClickListener(imageButtonClickListener);
			
			String lotteryType = stateLottery.getLotteryTypes()[position];
			
			// Resources.getIdentifier returns 0 when no drawable has this exact name.
			int resID = adapterActivity.getResources().getIdentifier(lotteryType, "drawable", adapterActivity.getPackageName());
			
			imageButton.setImageResource(resID);
			
			imageButton.setBackgroundResource(R.drawable.rectbackground);
			
			imageButton.setScaleType(ImageView.ScaleType.FIT_XY);
			
			// the game's name under its logo
			LinearLayout item = new LinearLayout(adapterActivity);
			item.setOrientation(LinearLayout.VERTICAL);
			item.setGravity(Gravity.CENTER_HORIZONTAL);
			item.addView(imageButton);
			TextView name = new TextView(adapterActivity);
			name.setText(lotteryType);
			name.setGravity(Gravity.CENTER_HORIZONTAL);
			item.addView(name);
			return item;
			
			
		}catch(Exception e){
			Log.d("Exception",LottoCommons.getExceptionString(e));
		}
		
		return imageButton;
	}

}
