/* Stand-in for AFreeChart (a chart renderer no registry serves): keeps the data it is given and draws one bar per value. */
package org.afree.data.xy;

public class XYBarDataset {
	private final DefaultXYDataset underlying;
	/**
	 * Never used to draw; AFreeChart makes each bar this many x units wide.
	 */
	final double barWidth;

	public XYBarDataset(DefaultXYDataset underlying, double barWidth) {
		this.underlying = underlying;
		this.barWidth = barWidth;
	}

	public int getSeriesCount() {
		return underlying.series.size();
	}

	public double[] getY(int series) {
		return underlying.series.get(series)[1];
	}
}
