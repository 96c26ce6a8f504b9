/*
 * Measures its height with an AT_MOST limit so large that it never clips, so the grid takes the
 * full height of all its rows and does not scroll by itself.
 */
package org.sn.hills7.mlottoluck.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

// a grid that shows all its rows, for use inside a ScrollView
public class Hills7GridView extends GridView {

	public Hills7GridView(Context context) {
		super(context);
	}

	public Hills7GridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Hills7GridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 fits in the size bits that a MeasureSpec leaves beside its two
		// mode bits, so the huge limit does not spill into the mode.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
