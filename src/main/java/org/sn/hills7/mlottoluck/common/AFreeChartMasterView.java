/*
 * Shows a chart as an Android view. setChart stores the chart and invalidates the view so that
 * onDraw runs again. onDraw gives the chart a rectangle covering the whole view and draws nothing
 * while no chart is set.
 */
package org.sn.hills7.mlottoluck.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import org.afree.chart.AFreeChart;

// the view an AFreeChart draws itself on
public class AFreeChartMasterView extends View {

	AFreeChart chart;

	public AFreeChartMasterView(Context context) {
		super(context);
	}

	public void setChart(AFreeChart chart) {
		this.chart = chart;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (chart != null)
			chart.draw(canvas, new Rect(0, 0, getWidth(), getHeight()));
	}
}
