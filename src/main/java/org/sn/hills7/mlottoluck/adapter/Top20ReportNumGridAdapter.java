/*
 * Fills a grid from one SavedNumbers, with the main numbers first and then the balls. getView
 * builds a new non-clickable Button on every call. Numbers and ordinary balls show their value as
 * text on blue or red backgrounds. For a WILDCARD2 ticket each ball is instead drawn as an image
 * taken from BaseRule's wildcard symbols.
 */
package org.sn.hills7.mlottoluck.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import org.sn.hills7.mlottoluck.R;
import org.sn.hills7.mlottoluck.common.LottoCommons;
import org.sn.hills7.mlottoluck.common.SavedNumbers;
import org.sn.hills7.mlottoluck.rules.BaseRule;
import org.sn.hills7.mlottoluck.type.LottoType;

// the numbers and balls of a saved ticket, one button each
public class Top20ReportNumGridAdapter extends BaseAdapter {

	Activity adapterActivity;
	SavedNumbers savedNumbers;

	public Top20ReportNumGridAdapter(Activity adapterActivity, SavedNumbers savedNumbers) {
		this.adapterActivity = adapterActivity;
		this.savedNumbers = savedNumbers;
	}

	@Override
	public int getCount() {
		// One cell per number plus one per ball; for example, 5 numbers and 1 ball give 6 cells.
		return savedNumbers.numbers.length + savedNumbers.balls.length;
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
		Button button = new Button(adapterActivity);
		button.setClickable(false);
		try {
			int numbers = savedNumbers.numbers.length;
			// Positions below the number count are main numbers. From there on, position - numbers
			// indexes the balls, so with 5 numbers position 5 shows balls[0].
			if (position < numbers) {
				button.setBackgroundResource(R.drawable.mb_imgbtn);
				button.setTextAppearance(adapterActivity, R.style.hdrTextStyleSmall);
				button.setText("" + savedNumbers.numbers[position]);
			} else if (savedNumbers.lotteryType == LottoType.WILDCARD2) {
				// The rule is built anew for each wildcard cell, from the ticket's own state and
				// lottery type.
				BaseRule rule = new BaseRule(adapterActivity, savedNumbers.state, savedNumbers.lotteryType);
				// Ball values start at 1, so the value 1 picks the first symbol resource and the
				// value n picks index n - 1.
				button.setBackgroundResource(rule.getWildCardSymbols()[savedNumbers.balls[position - numbers] - 1]);
			} else {
				button.setBackgroundResource(R.drawable.mb_imgbtnred);
				button.setTextAppearance(adapterActivity, R.style.hdrTextStyleSmallY);
				button.setText("" + savedNumbers.balls[position - numbers]);
			}
		} catch (Exception e) {
			// Any failure, such as a ball value outside the symbol array, is only logged. The
			// button is still returned, possibly without text or background.
			Log.d("Exception", LottoCommons.getExceptionString(e));
		}
		return button;
	}
}
