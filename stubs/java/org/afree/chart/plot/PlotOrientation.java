/* Stand-in for AFreeChart (a chart renderer no registry serves): keeps the data it is given and draws one bar per value. */
package org.afree.chart.plot;

public enum PlotOrientation {
	VERTICAL
}
