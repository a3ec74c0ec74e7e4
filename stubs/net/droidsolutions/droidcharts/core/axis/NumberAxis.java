/*
 * Stand-in for the droidcharts library (an Android port of JFreeChart), which no registry here
 * serves: only what XYLineChart calls, drawing on the Android Canvas.
 */
package net.droidsolutions.droidcharts.core.axis;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import net.droidsolutions.droidcharts.common.RectangleInsets;
import net.droidsolutions.droidcharts.core.data.XYDataset;

/**
 * A value axis: its bounds are set, or else taken from the data, the upper one plus the upper
 * margin. Ticks fall on round steps, at most ten of them.
 */
public class NumberAxis {

	/** The smallest tick step that an axis takes. */
	public static class TickUnitSource {
		final double smallest;

		TickUnitSource(double smallest) {
			this.smallest = smallest;
		}
	}

	private final String label;
	private Double lowerBound, upperBound;
	private double upperMargin = 0.05;
	private TickUnitSource tickUnits;
	private double labelAngle;
	private Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint tickLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectangleInsets tickLabelInsets = new RectangleInsets(2, 4, 2, 4);
	private double lower, upper;

	public NumberAxis(String label) {
		this.label = label;
	}

	public static TickUnitSource createIntegerTickUnits() {
		return new TickUnitSource(1);
	}

	public void setStandardTickUnits(TickUnitSource units) {
		tickUnits = units;
	}

	public void setRange(double lower, double upper) {
		// No check; JFreeChart rejects a range whose length is not positive, and draw here then
		// uses lower + 1 instead.
		lowerBound = lower;
		upperBound = upper;
	}

	public void setLowerBound(double lower) {
		lowerBound = lower;
	}

	public void setUpperMargin(double margin) {
		upperMargin = margin;
	}

	/** In radians, turning the label to read upwards. */
	public void setLabelAngle(double angle) {
		labelAngle = angle;
	}

	public void setLabelPaint(Paint paint) {
		labelPaint = paint;
	}

	public void setTickLabelPaint(Paint paint) {
		tickLabelPaint = paint;
	}

	public void setTickLabelInsets(RectangleInsets insets) {
		tickLabelInsets = insets;
	}

	/**
	 * Works out the bounds from the dataset (x values for a horizontal axis, y values otherwise),
	 * then draws the grid lines, the tick labels and the axis label around the data area.
	 */
	public void draw(Canvas c, RectF data, boolean horizontal, Paint gridPaint, XYDataset dataset) {
		double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
		for (int s = 0; dataset != null && s < dataset.getSeriesCount(); s++) {
			for (int i = 0; i < dataset.getItemCount(s); i++) {
				double v = horizontal ? dataset.getXValue(s, i) : dataset.getYValue(s, i);
				min = Math.min(min, v);
				max = Math.max(max, v);
			}
		}
		// Takes the data minimum with no lower margin; JFreeChart's default auto range also
		// includes zero and adds a 5% lower margin.
		lower = lowerBound != null ? lowerBound : min == Double.MAX_VALUE ? 0 : min;
		upper = upperBound != null ? upperBound : max + (max - lower) * upperMargin;
		if (!(upper > lower))
			upper = lower + 1;

		double step = tickUnits != null ? tickUnits.smallest : (upper - lower) / 10;
		for (int i = 0; (upper - lower) / step > 10; i++)
			step *= i % 3 == 1 ? 2.5 : 2;
		float size = tickLabelPaint.getTextSize();
		for (double v = Math.ceil(lower / step) * step; v <= upper; v += step) {
			float p = toScreen(v, data, horizontal);
			String text = step % 1 == 0 ? String.valueOf(Math.round(v)) : String.valueOf(v);
			float w = tickLabelPaint.measureText(text);
			if (horizontal) {
				c.drawLine(p, data.top, p, data.bottom, gridPaint);
				c.drawText(text, p - w / 2, data.bottom + (float) tickLabelInsets.top + size,
						tickLabelPaint);
			} else {
				c.drawLine(data.left, p, data.right, p, gridPaint);
				c.drawText(text, data.left - (float) tickLabelInsets.right - w, p + size / 3,
						tickLabelPaint);
			}
		}

		float x = horizontal ? data.centerX() : data.left - 2.2f * size;
		float y = horizontal ? data.bottom + 2.6f * size : data.centerY();
		c.save();
		// Rotates by the angle alone; JFreeChart turns a left-edge label a further quarter turn,
		// so there angle 0 already reads upwards.
		c.rotate((float) -Math.toDegrees(labelAngle), x, y);
		c.drawText(label, x - labelPaint.measureText(label) / 2, y, labelPaint);
		c.restore();
	}

	/** The pixel of a value within the bounds of the last draw. */
	public float toScreen(double value, RectF data, boolean horizontal) {
		double part = (value - lower) / (upper - lower);
		return horizontal ? (float) (data.left + part * data.width())
				: (float) (data.bottom - part * data.height());
	}
}
