/* Stand-in for AFreeChart (a chart renderer no registry serves): keeps the data it is given and draws one bar per value. */
package org.afree.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import org.afree.chart.plot.XYPlot;
import org.afree.graphics.PaintType;
import org.afree.graphics.geom.Font;

public class AFreeChart {
	private final XYPlot plot;
	private PaintType background;

	public AFreeChart(String title, Font titleFont, XYPlot plot, boolean createLegend) {
		this.plot = plot;
	}

	public XYPlot getPlot() {
		return plot;
	}

	public XYPlot getXYPlot() {
		return plot;
	}

	public void setBackgroundPaintType(PaintType background) {
		this.background = background;
	}

	public void draw(Canvas canvas, Rect area) {
		if (background != null) {
			Paint paint = new Paint();
			paint.setColor(background.getColor());
			canvas.drawRect(area, paint);
		}
		plot.draw(canvas, area, plot.getMaxY());
	}
}
