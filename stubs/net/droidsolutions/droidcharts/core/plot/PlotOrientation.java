/*
 * Stand-in for the droidcharts library (an Android port of JFreeChart), which no registry here
 * serves: only what XYLineChart calls, drawing on the Android Canvas.
 */
package net.droidsolutions.droidcharts.core.plot;

public enum PlotOrientation {
	/**
	 * Lacks JFreeChart's HORIZONTAL.
	 */
	VERTICAL
}
