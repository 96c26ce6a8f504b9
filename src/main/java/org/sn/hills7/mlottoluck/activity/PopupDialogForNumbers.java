/*
 * Shows a modal grid of numbered buttons and records which one the user taps. The caller builds it
 * with the number range and the current choice, then reads the public selectedNumber and
 * isCanceled fields after dismissal. The inner adapter makes one button per number from
 * startNumber to maxBalls. Every button shares megaBtnListener, which shakes the button, plays a
 * click, and after half a second stores the button's label, clears isCanceled and dismisses.
 * isMega picks red or blue ball backgrounds and the header text.
 */
package org.sn.hills7.mlottoluck.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import org.sn.hills7.mlottoluck.R;
import org.sn.hills7.mlottoluck.common.LottoCommons;
import org.sn.hills7.mlottoluck.common.ShakeAnimation;
import org.sn.hills7.mlottoluck.common.SoundManager;
import org.sn.hills7.mlottoluck.type.SoundType;

public class PopupDialogForNumbers extends AlertDialog {
   public String selectedNumber = "??";
	GridView gridView1;
	Activity context;
	int endNumber = -1;
	/**
	 * Stays true unless a number is tapped, so closing the dialog any other way, or through an
	 * error, reports a cancel.
	 */
	public boolean isCanceled = true;
	boolean isMega = false;
	int maxBalls;
	ShakeAnimation shakeAnimation = new ShakeAnimation();
	int startNumber = 0;
	View.OnClickListener megaBtnListener = new View.OnClickListener() {
		public void onClick(final View v) {
			v.startAnimation(shakeAnimation);
			SoundManager.getInstance(context).playSound(SoundType.BUTTON_CLICK,
					1, false);
			// The 500 ms delay lets the shake animation play before the dialog closes; the
			// selection is stored only when the delayed run fires.
			v.postDelayed(new Runnable() {
				public void run() {
					selectedNumber = ((Button) v).getText().toString();
					isCanceled = false;
					dismiss();
				}
			}, 500);
		}
	};

	public PopupDialogForNumbers(Activity context, int startNumber,
			int endNumber, boolean isMega, int maxBalls, String selectedNumber) {
		super(context);
		this.context = context;
		this.endNumber = endNumber;
		this.isMega = isMega;
		this.maxBalls = maxBalls;
		this.selectedNumber = selectedNumber;
		this.startNumber = startNumber;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			Thread.UncaughtExceptionHandler exceptionHandler = new Thread.UncaughtExceptionHandler() {
				public void uncaughtException(Thread t, Throwable e) {
					Log.d("Exception", LottoCommons.getExceptionString(e));
					isCanceled = true;
					dismiss();
				}
			};

			LottoCommons.setExceptionHandler(exceptionHandler);
			setContentView(R.layout.popupnumbers);
			gridView1 = (GridView) findViewById(R.id.gridview1);
			gridView1.setAdapter(new LotteryChoserAdapter(context, isMega));
			// Columns are as wide as the red ball drawable, whichever colour the buttons use.
			int WIDTH = LottoCommons.getWidth(context, R.drawable.mb_imgbtnred);
			gridView1.setColumnWidth(WIDTH);
			TextView textView = ((TextView) findViewById(R.id.txtHeader));
			textView.setTextAppearance(context, R.style.hdrTextStyleMedium);
			if (isMega)
				textView.setText("Select a ball...");
			else
				textView.setText("Select a number...");
		} catch (Exception e) {
			// Any setup failure logs and closes the dialog, leaving isCanceled true.
			Log.d("Exception", LottoCommons.getExceptionString(e));
			dismiss();
		}
	}

	public class LotteryChoserAdapter extends BaseAdapter {

		boolean complete = false;
		boolean isMega = false;
		String type = "NUMBER";
		private final Context mContext;

		public LotteryChoserAdapter(Activity c, boolean isMega) {
			mContext = c;
			this.isMega = isMega;
			if (isMega) {
				type = "MEGA";
			} else {
				type = "NUMBER";
			}
		}

		/**
		 * Counts both ends: with startNumber 1 and maxBalls 56 there are 56 cells labelled 1 to
		 * 56.
		 */
		public int getCount() {
			return maxBalls - startNumber + 1;
		}

		/**
		 * The grid only needs views, so no item objects or ids are supplied.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		// create a new Button for each item referenced by the Adapter
		public View getView(int position, View convertView, ViewGroup parent) {
			Button imageButton = null;
			try {
				// A new Button is built on every call; convertView is not used.
				imageButton = new Button(mContext);
				 {
					// The label is the cell's number, and the shared listener reads it back as the
					// selection.
					imageButton.setText("" + (startNumber + position));
					imageButton.setOnClickListener(megaBtnListener);
					imageButton.setLayoutParams(new GridView.LayoutParams(
							GridView.LayoutParams.WRAP_CONTENT,
							GridView.LayoutParams.WRAP_CONTENT));
					imageButton.setTextAppearance(mContext,
							R.style.hdrTextStyleSmallW);
					if (isMega)
						imageButton.setBackgroundResource(R.drawable.mb_imgbtnred);

					else
						imageButton.setBackgroundResource(R.drawable.mb_imgbtnblue);
				}
				
			} catch (Exception ex) {
				Log.d("Exception", LottoCommons.getExceptionString(ex));
			}
			if (position >= maxBalls - 1)
				complete = true;
			return imageButton;
		}
	}

}
