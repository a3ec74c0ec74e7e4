/*
 * Stand-in for the droidcharts library (an Android port of JFreeChart), which no registry here
 * serves: only what XYLineChart calls, drawing on the Android Canvas.
 */
package net.droidsolutions.droidcharts.core;

import net.droidsolutions.droidcharts.core.axis.NumberAxis;
import net.droidsolutions.droidcharts.core.data.XYDataset;
import net.droidsolutions.droidcharts.core.plot.PlotOrientation;
import net.droidsolutions.droidcharts.core.plot.XYPlot;
import net.droidsolutions.droidcharts.core.renderer.xy.XYLineAndShapeRenderer;

public class ChartFactory {

	/**
	 * Legend, tooltips and urls are not drawn by this stand-in.
	 */
	public static JFreeChart createXYLineChart(String title, String xAxisLabel, String yAxisLabel,
			XYDataset dataset, PlotOrientation orientation, boolean legend, boolean tooltips,
			boolean urls) {
		// Orientation is ignored; JFreeChart sets it on the plot.
		XYPlot plot = new XYPlot(dataset, new NumberAxis(xAxisLabel), new NumberAxis(yAxisLabel),
				new XYLineAndShapeRenderer());
		return new JFreeChart(title, plot);
	}
}
