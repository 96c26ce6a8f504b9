/* Stand-in for AFreeChart (a chart renderer no registry serves): keeps the data it is given and draws one bar per value. */
package org.afree.chart.plot;

import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

// plots side by side that share the range (the value axis)
public class CombinedRangeXYPlot extends XYPlot {
	private final List<XYPlot> plots = new ArrayList<XYPlot>();
	private final List<Integer> weights = new ArrayList<Integer>();

	public CombinedRangeXYPlot() {
		super(null);
	}

	public void add(XYPlot plot, int weight) {
		plots.add(plot);
		weights.add(weight);
	}

	@Override
	public double getMaxY() {
		double max = 0;
		for (XYPlot plot : plots) {
			max = Math.max(max, plot.getMaxY());
		}
		return max;
	}

	@Override
	public void draw(Canvas canvas, Rect area, double maxY) {
		int total = 0;
		for (int weight : weights) {
			total += weight;
		}
		// Subplots sit edge to edge here; AFreeChart leaves a gap between them.
		int left = area.left;
		for (int i = 0; i < plots.size(); i++) {
			int width = area.width() * weights.get(i) / total;
			plots.get(i).draw(canvas, new Rect(left, area.top, left + width, area.bottom), maxY);
			left += width;
		}
	}
}
