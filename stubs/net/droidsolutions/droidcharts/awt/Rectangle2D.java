/*
 * Stand-in for the droidcharts library (an Android port of JFreeChart), which no registry here
 * serves: only what XYLineChart calls, drawing on the Android Canvas.
 */
package net.droidsolutions.droidcharts.awt;

public abstract class Rectangle2D {
	public double x, y, width, height;

	public static class Double extends Rectangle2D {
		public Double(double x, double y, double width, double height) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
		}
	}
}
