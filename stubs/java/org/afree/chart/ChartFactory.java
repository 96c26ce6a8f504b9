/* Stand-in for AFreeChart (a chart renderer no registry serves): keeps the data it is given and draws one bar per value. */
package org.afree.chart;

import org.afree.chart.plot.PlotOrientation;
import org.afree.chart.plot.XYPlot;
import org.afree.data.xy.XYBarDataset;

public class ChartFactory {

	public static AFreeChart createXYBarChart(String title, String xAxisLabel, boolean dateAxis, String yAxisLabel,
			XYBarDataset dataset, PlotOrientation orientation, boolean legend, boolean tooltips, boolean urls) {
		return new AFreeChart(title, null, new XYPlot(dataset), legend);
	}
}
