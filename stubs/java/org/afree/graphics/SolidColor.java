/* Stand-in for AFreeChart (a chart renderer no registry serves): keeps the data it is given and draws one bar per value. */
package org.afree.graphics;

public class SolidColor extends PaintType {
	private final int color;

	public SolidColor(int color) {
		this.color = color;
	}

	@Override
	public int getColor() {
		return color;
	}
}
