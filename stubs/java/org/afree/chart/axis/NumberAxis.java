/* Stand-in for AFreeChart (a chart renderer no registry serves): keeps the data it is given and draws one bar per value. */
package org.afree.chart.axis;

import org.afree.graphics.PaintType;
import org.afree.graphics.geom.Font;

public class NumberAxis {
	String label;
	boolean tickMarksVisible;
	PaintType labelPaint, axisLinePaint, tickLabelPaint;
	Font tickLabelFont;
	Object tickUnits;

	public static Object createIntegerTickUnits() {
		return Integer.class;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setLabelPaintType(PaintType paint) {
		this.labelPaint = paint;
	}

	public void setTickMarksVisible(boolean visible) {
		this.tickMarksVisible = visible;
	}

	public void setAxisLinePaintType(PaintType paint) {
		this.axisLinePaint = paint;
	}

	public void setTickLabelPaintType(PaintType paint) {
		this.tickLabelPaint = paint;
	}

	public void setTickLabelFont(Font font) {
		this.tickLabelFont = font;
	}

	public void setStandardTickUnits(Object units) {
		this.tickUnits = units;
	}
}
