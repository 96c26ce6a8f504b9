/* Stand-in for AFreeChart (a chart renderer no registry serves): keeps the data it is given and draws one bar per value. */
package org.afree.graphics;

// drawn in its first colour
public class GradientColor extends PaintType {
	private final int color1;
	/**
	 * Kept but never drawn; AFreeChart shades from the first colour to this one.
	 */
	final int color2;

	public GradientColor(int color1, int color2) {
		this.color1 = color1;
		this.color2 = color2;
	}

	@Override
	public int getColor() {
		return color1;
	}
}
