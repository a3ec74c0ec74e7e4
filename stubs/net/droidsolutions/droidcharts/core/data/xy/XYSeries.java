/*
 * Stand-in for the droidcharts library (an Android port of JFreeChart), which no registry here
 * serves: only what XYLineChart calls, drawing on the Android Canvas.
 */
package net.droidsolutions.droidcharts.core.data.xy;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {
	private final List<double[]> items = new ArrayList<double[]>();

	/** The key names the series in a legend, which this stand-in does not draw. */
	public XYSeries(String key) {
	}

	public void add(double x, double y) {
		// Keeps insertion order; JFreeChart's XYSeries sorts items by x by default.
		items.add(new double[] { x, y });
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	int getItemCount() {
		return items.size();
	}

	double[] get(int item) {
		return items.get(item);
	}
}
