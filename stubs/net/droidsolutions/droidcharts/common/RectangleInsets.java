/*
 * Stand-in for the droidcharts library (an Android port of JFreeChart), which no registry here
 * serves: only what XYLineChart calls, drawing on the Android Canvas.
 */
package net.droidsolutions.droidcharts.common;

/**
 * Space in pixels around an area.
 */
public class RectangleInsets {
	public final double top, left, bottom, right;

	public RectangleInsets(double top, double left, double bottom, double right) {
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
	}

	/**
	 * Unit ignored; JFreeChart would read RELATIVE as fractions.
	 */
	public RectangleInsets(UnitType unitType, double top, double left, double bottom, double right) {
		this(top, left, bottom, right);
	}
}
