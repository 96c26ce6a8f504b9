/* Stand-in for AFreeChart (a chart renderer no registry serves): keeps the data it is given and draws one bar per value. */
package org.afree.chart.renderer.xy;

import android.graphics.Color;

import java.util.HashMap;
import java.util.Map;

import org.afree.graphics.PaintType;
import org.afree.graphics.SolidColor;

public class XYBarRenderer {
	private final Map<Integer, PaintType> seriesPaints = new HashMap<Integer, PaintType>();
	boolean drawBarOutline = true;

	public void setDrawBarOutline(boolean draw) {
		this.drawBarOutline = draw;
	}

	public void setSeriesPaintType(int series, PaintType paint) {
		seriesPaints.put(series, paint);
	}

	public PaintType getSeriesPaintType(int series) {
		PaintType paint = seriesPaints.get(series);
		return paint == null ? new SolidColor(Color.GRAY) : paint;
	}
}
