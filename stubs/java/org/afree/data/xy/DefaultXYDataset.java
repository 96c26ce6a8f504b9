/* Stand-in for AFreeChart (a chart renderer no registry serves): keeps the data it is given and draws one bar per value. */
package org.afree.data.xy;

import java.util.ArrayList;
import java.util.List;

public class DefaultXYDataset {
	final List<double[][]> series = new ArrayList<double[][]>();

	// data[0] holds the x values, data[1] the y values
	public void addSeries(Comparable<?> key, double[][] data) {
		// The key is ignored, so a repeated key adds a second series; AFreeChart replaces the
		// series with that key.
		series.add(data);
	}
}
