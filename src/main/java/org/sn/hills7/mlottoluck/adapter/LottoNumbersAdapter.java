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
        return maxBalls + maxNums;
    }

    public Object getItem(int position) {
        return null;
    }

    
    public long getItemId(int position) {
        return 0;
    }

    // create or reuse a Button for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        Button imageView = null;
        try{
        if (convertView == null) {

        	imageView = new Button(mContext);
            imageView.setTag("NUMBERS"+position);
            if(position >= maxNums) {
            	imageView.setBackgroundResource(R.drawable.mb_imgbtnb);
            	imageView.setTextAppearance(mContext, ballStyle);
            }else {
            	imageView.setBackgroundResource(R.drawable.mb_imgbtn);
            	imageView.setTextAppearance(mContext, numberStyle);
            }
            imageView.setText("??");
  
        } else {
        	imageView = (Button)convertView;
        }
        }catch(Exception e){
			Log.d("Exception",LottoCommons.getExceptionString(e));
		}
        return imageView;
    }


}
