/*
 * Supplies the slots for one drawn line: maxNums main-number cells followed by maxBalls extra-ball
 * cells. Each slot is a Button that shows "??" until other code fills it in. The slots are found
 * later by their "NUMBERS"+position tags. Main and extra cells get different backgrounds and the
 * two caller-supplied text styles.
 */
package org.sn.hills7.mlottoluck.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import org.sn.hills7.mlottoluck.R;
import org.sn.hills7.mlottoluck.common.LottoCommons;

public class LottoNumbersAdapter extends BaseAdapter {
	
    protected Context mContext;
    
    /**
     * Both counts stay at -1 until the constructor stores the caller's values.
     */
    protected int maxBalls = -1;
    
    int maxNums = -1;
    int numberStyle;
    
    int ballStyle;
    
    public LottoNumbersAdapter(Context c, int maxNums, int maxBalls, int numberStyle, int ballStyle) {
        mContext = c;
        this.maxBalls = maxBalls;
        this.numberStyle = numberStyle;
        this.ballStyle = ballStyle;
        this.maxNums = maxNums;
    }

    public int getCount() {
        // With maxNums 5 and maxBalls 1 there are 6 cells, and position 5 is the only extra ball.
        return maxBalls + maxNums;
    }

    public Object getItem(int position) {
        return null;
    }

    
    public long getItemId(int position) {
        // Returns the same id, 0, for every position.
        return 0;
    }

    // create or reuse a Button for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        Button numberButton = null;
        try{
        // Tag and styling are set only when a button is first created. A recycled convertView
        // comes back unchanged, keeping the tag and style of the position it was built for.
        if (convertView == null) {

        	numberButton = new Button(mContext);
            numberButton.setTag("NUMBERS"+position);
            // Positions from maxNums upward are the extra balls, since the main numbers fill
            // positions 0 to maxNums-1.
            if(position >= maxNums) {
            	numberButton.setBackgroundResource(R.drawable.mb_imgbtnb);
            	numberButton.setTextAppearance(mContext, ballStyle);
            }else {
            	numberButton.setBackgroundResource(R.drawable.mb_imgbtn);
            	numberButton.setTextAppearance(mContext, numberStyle);
            }
            numberButton.setText("??");
  
        } else {
        	numberButton = (Button)convertView;
        }
        }catch(Exception e){
			Log.d("Exception",LottoCommons.getExceptionString(e));
		}
        return numberButton;
    }


}
