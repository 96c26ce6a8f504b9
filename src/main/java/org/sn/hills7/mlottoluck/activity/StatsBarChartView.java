/*
 * Builds a view of two vertical bar charts that share one frequency axis. Each stats array is read
 * as rows of value and count, turned into a one-series bar dataset, and given a styled chart by
 * createChart. The two charts' plots are joined side by side in a CombinedRangeXYPlot, and the
 * result is passed to setChart. The fields must be assigned before the datasets are built, because
 * the dataset methods read them.
 */
package org.sn.hills7.mlottoluck.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import org.afree.chart.AFreeChart;
import org.afree.chart.ChartFactory;
import org.afree.chart.axis.NumberAxis;
import org.afree.chart.plot.CombinedRangeXYPlot;
import org.afree.chart.plot.PlotOrientation;
import org.afree.chart.plot.XYPlot;
import org.afree.chart.renderer.xy.XYBarRenderer;
import org.afree.data.xy.DefaultXYDataset;
import org.afree.data.xy.XYBarDataset;
import org.afree.graphics.GradientColor;
import org.afree.graphics.SolidColor;
import org.afree.graphics.geom.Font;
import org.sn.hills7.mlottoluck.common.AFreeChartMasterView;

public class StatsBarChartView extends AFreeChartMasterView {

	/**
	 * Each row is read as value at index 0 and count at index 1, so every row needs at least two
	 * entries or building the dataset throws.
	 */
	int[][] numbersStats, ballsStats;

	public StatsBarChartView(final Context context, final int[][] ballsStats, final int[][] numbersStats) {
		super(context);
	
		// Callers pass the number stats first, so ballsStats is charted under the NUMBERS title.
		this.ballsStats = ballsStats;
		this.numbersStats = numbersStats;
		// This runs only after both fields are set, because createBallsDataset reads
		// this.ballsStats.
		final XYBarDataset dataset1 = createBallsDataset();
		final GradientColor gp0 = new GradientColor(Color.BLUE, Color.rgb(0, 0, 100));
		final GradientColor gp1 = new GradientColor(Color.RED, Color.rgb(100, 0, 0));
		final AFreeChart chart1 = createChart(dataset1, gp0, "NUMBERS");
		final AFreeChart chart2 = createChart(createNumbersDataset(), gp1, "BALL(s)");

		final CombinedRangeXYPlot comb = new CombinedRangeXYPlot();
		// The weights 5 and 1 give the first plot about five sixths of the shared width and the
		// second about one sixth.
		comb.add(chart1.getXYPlot(), 5);
		comb.add(chart2.getXYPlot(), 1);

		final AFreeChart afChart = new AFreeChart("", null, comb, false);
		SolidColor TRANSPARENT = new SolidColor(Color.TRANSPARENT);
		afChart.setBackgroundPaintType(TRANSPARENT);
		// The combined plot is itself an XYPlot, so this range axis is the one both subplots
		// share, and styling it styles both.
		afChart.getXYPlot().getRangeAxis().setLabel("FREQUENCY");
		afChart.getXYPlot().getRangeAxis().setLabelPaintType(new SolidColor(Color.BLACK));
		afChart.getXYPlot().getRangeAxis().setTickMarksVisible(true);
		afChart.getXYPlot().getRangeAxis().setAxisLinePaintType(new SolidColor(Color.YELLOW));
		afChart.getXYPlot().getRangeAxis().setTickLabelPaintType(new SolidColor(Color.BLACK));
		afChart.getXYPlot().getRangeAxis().setStandardTickUnits(NumberAxis.createIntegerTickUnits());
		setChart(afChart);
	
	}

	private static AFreeChart createChart(final XYBarDataset dataset, final GradientColor color, final String title) {
		final String xaxislabel = "";
		final String yaxislabel = "Frequency";
		// The false date-axis flag keeps the domain axis numeric, and the flags after the
		// orientation turn off the legend, turn on tooltips and turn off URLs.
		final AFreeChart chart = ChartFactory.createXYBarChart(xaxislabel, null, false, yaxislabel, dataset, PlotOrientation.VERTICAL, false, true, false);

		SolidColor TRANSPARENT = new SolidColor(Color.TRANSPARENT);
		chart.setBackgroundPaintType(TRANSPARENT);

		XYPlot plot = (XYPlot) chart.getPlot();
		plot.setBackgroundPaintType(TRANSPARENT);
		plot.getDomainAxis().setTickLabelFont(new Font("MONOSPACE", Typeface.BOLD, 16));
		plot.getDomainAxis().setLabelPaintType(color);
		plot.getDomainAxis().setTickMarksVisible(true);
		plot.getDomainAxis().setAxisLinePaintType(new SolidColor(Color.YELLOW));
		plot.getDomainAxis().setTickLabelPaintType(color);
		plot.getDomainAxis().setStandardTickUnits(NumberAxis.createIntegerTickUnits());
		// The cast holds because createXYBarChart installs an XYBarRenderer.
		XYBarRenderer renderer = (XYBarRenderer) plot.getRenderer();
		renderer.setDrawBarOutline(false);
		// Each dataset holds a single series, so index 0 colours every bar.
		renderer.setSeriesPaintType(0, color);

		return chart;
	}

	/**
	 * Creates a dataset from ballsStats.
	 *
	 * @return a dataset.
	 */
	private XYBarDataset createBallsDataset() {
		final String series2 = "BALLS";
		final DefaultXYDataset xydataset = new DefaultXYDataset();
		// For example, rows {{7,12},{3,5}} give X {7,3} and Y {12,5}. An empty array gives an
		// empty series.
		double[] X = new double[ballsStats.length];
		for (int i = 0; i < ballsStats.length; i++) {
			X[i] = ballsStats[i][0];
		}
		double[] Y = new double[ballsStats.length];
		for (int i = 0; i < ballsStats.length; i++) {
			Y[i] = ballsStats[i][1];
		}
		xydataset.addSeries(series2, new double[][] {X, Y});

		// A bar width of 1 centres each bar on its value, so 7 spans 6.5 to 7.5 and neighbouring
		// integer values touch without gaps.
		return new XYBarDataset(xydataset, 1);
	}

	/**
	 * Creates a dataset from numbersStats.
	 *
	 * @return the dataset.
	 */
	private XYBarDataset createNumbersDataset() {

		final String series1 = "NUMBERS";
		final DefaultXYDataset xydataset = new DefaultXYDataset();
		double[] X = new double[numbersStats.length];
		for (int i = 0; i < numbersStats.length; i++) {
			X[i] = numbersStats[i][0];
		}
		double[] Y = new double[numbersStats.length];
		for (int i = 0; i < numbersStats.length; i++) {
			Y[i] = numbersStats[i][1];
		}
		xydataset.addSeries(series1, new double[][] {X, Y});
		return new XYBarDataset(xydataset, 1);
	}
}
