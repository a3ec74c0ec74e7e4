/*
 * Stand-in for the droidcharts library (an Android port of JFreeChart), which no registry here
 * serves: only what XYLineChart calls, drawing on the Android Canvas.
 */
package net.droidsolutions.droidcharts.core.data.xy;

import java.util.ArrayList;
import java.util.List;

import net.droidsolutions.droidcharts.core.data.XYDataset;

public class XYSeriesCollection implements XYDataset {
	private final List<XYSeries> series = new ArrayList<XYSeries>();

	public void addSeries(XYSeries s) {
		// No null check; JFreeChart throws IllegalArgumentException for a null series here.
		series.add(s);
	}

	public int getSeriesCount() {
		return series.size();
	}

	public int getItemCount(int s) {
		return series.get(s).getItemCount();
	}

	public double getXValue(int s, int item) {
		return series.get(s).get(item)[0];
	}

	public double getYValue(int s, int item) {
		return series.get(s).get(item)[1];
	}
}
