/* Stand-in for AFreeChart (a chart renderer no registry serves): keeps the data it is given and draws one bar per value. */
package org.afree.chart.plot;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import org.afree.chart.axis.NumberAxis;
import org.afree.chart.renderer.xy.XYBarRenderer;
import org.afree.data.xy.XYBarDataset;
import org.afree.graphics.PaintType;

/**
 * Draws only the background and bars. Axis settings are kept but never drawn, unlike AFreeChart,
 * which draws the axes.
 */
public class XYPlot {
	private final XYBarDataset dataset;
	private final NumberAxis domainAxis = new NumberAxis();
	private final NumberAxis rangeAxis = new NumberAxis();
	private final XYBarRenderer renderer = new XYBarRenderer();
	private PaintType background;

	public XYPlot(XYBarDataset dataset) {
		this.dataset = dataset;
	}

	public NumberAxis getDomainAxis() {
		return domainAxis;
	}

	public NumberAxis getRangeAxis() {
		return rangeAxis;
	}

	public XYBarRenderer getRenderer() {
		return renderer;
	}

	public void setBackgroundPaintType(PaintType background) {
		this.background = background;
	}

	public double getMaxY() {
		double max = 0;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			for (double y : dataset.getY(s)) {
				max = Math.max(max, y);
			}
		}
		return max;
	}

	// one bar per value, side by side, as high as the value against the highest one
	public void draw(Canvas canvas, Rect area, double maxY) {
		Paint paint = new Paint();
		if (background != null) {
			paint.setColor(background.getColor());
			canvas.drawRect(area, paint);
		}
		int count = 0;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			count += dataset.getY(s).length;
		}
		if (count == 0 || maxY <= 0)
			return;
		// Bars are placed by index and ignore x values, unlike AFreeChart.
		float width = (float) area.width() / count;
		int bar = 0;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			paint.setColor(renderer.getSeriesPaintType(s).getColor());
			for (double y : dataset.getY(s)) {
				float left = area.left + bar++ * width;
				float top = (float) (area.bottom - area.height() * y / maxY);
				canvas.drawRect(left + width * 0.1f, top, left + width * 0.9f, area.bottom, paint);
			}
		}
	}
}
