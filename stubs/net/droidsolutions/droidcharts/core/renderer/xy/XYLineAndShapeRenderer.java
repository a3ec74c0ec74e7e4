/*
 * Stand-in for the droidcharts library (an Android port of JFreeChart), which no registry here
 * serves: only what XYLineChart calls, drawing on the Android Canvas.
 */
package net.droidsolutions.droidcharts.core.renderer.xy;

import android.graphics.Paint;
import android.util.SparseArray;

/**
 * Draws each series as a line through its points, with a dot on each point.
 */
public class XYLineAndShapeRenderer {
	private final SparseArray<Paint> seriesPaints = new SparseArray<Paint>();

	public void setSeriesPaint(int series, Paint paint) {
		seriesPaints.put(series, paint);
	}

	public Paint getSeriesPaint(int series) {
		Paint paint = seriesPaints.get(series);
		// Unset gives a new black paint; JFreeChart's getSeriesPaint returns null.
		return paint != null ? paint : new Paint(Paint.ANTI_ALIAS_FLAG);
	}
}
