/*
 * Stand-in for the droidcharts library (an Android port of JFreeChart), which no registry here
 * serves: only what XYLineChart calls, drawing on the Android Canvas.
 */
package net.droidsolutions.droidcharts.core.plot;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import net.droidsolutions.droidcharts.common.RectangleInsets;
import net.droidsolutions.droidcharts.core.axis.NumberAxis;
import net.droidsolutions.droidcharts.core.data.XYDataset;
import net.droidsolutions.droidcharts.core.renderer.xy.XYLineAndShapeRenderer;

public class XYPlot {
	private final XYDataset dataset;
	private final NumberAxis domainAxis;
	private final NumberAxis rangeAxis;
	private XYLineAndShapeRenderer renderer;
	private RectangleInsets insets = new RectangleInsets(4, 8, 4, 8);
	private Paint backgroundPaint;
	/**
	 * Default grid paint is black here; JFreeChart's default grid lines are light grey.
	 */
	private Paint domainGridlinePaint = new Paint();
	private Paint rangeGridlinePaint = new Paint();
	private String noDataMessage;
	private Paint noDataMessagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public XYPlot(XYDataset dataset, NumberAxis domainAxis, NumberAxis rangeAxis,
			XYLineAndShapeRenderer renderer) {
		this.dataset = dataset;
		this.domainAxis = domainAxis;
		this.rangeAxis = rangeAxis;
		this.renderer = renderer;
	}

	public void setInsets(RectangleInsets insets) {
		this.insets = insets;
	}

	public void setBackgroundPaint(Paint paint) {
		backgroundPaint = paint;
	}

	public void setDomainGridlinePaint(Paint paint) {
		domainGridlinePaint = paint;
	}

	public void setRangeGridlinePaint(Paint paint) {
		rangeGridlinePaint = paint;
	}

	public void setNoDataMessage(String message) {
		noDataMessage = message;
	}

	public void setNoDataMessagePaint(Paint paint) {
		noDataMessagePaint = paint;
	}

	public void setRenderer(XYLineAndShapeRenderer renderer) {
		this.renderer = renderer;
	}

	public NumberAxis getRangeAxis() {
		return rangeAxis;
	}

	public NumberAxis getDomainAxis() {
		return domainAxis;
	}

	/**
	 * Leaves room for the axes on the left and at the bottom, draws the data area with its grid,
	 * then the series, or the no-data message when there is no dataset.
	 */
	public void draw(Canvas c, RectF area) {
		// Axis room is three no-data text sizes, not measured from the axes as JFreeChart does.
		float room = 3 * noDataMessagePaint.getTextSize();
		RectF data = new RectF(area.left + (float) insets.left + room, area.top + (float) insets.top,
				area.right - (float) insets.right - room / 3, area.bottom - (float) insets.bottom - room);
		if (backgroundPaint != null)
			c.drawRect(data, backgroundPaint);
		domainAxis.draw(c, data, true, domainGridlinePaint, dataset);
		rangeAxis.draw(c, data, false, rangeGridlinePaint, dataset);

		// Only a null dataset shows the message; JFreeChart also shows it when the dataset has no
		// items.
		if (dataset == null) {
			if (noDataMessage != null)
				c.drawText(noDataMessage,
						data.centerX() - noDataMessagePaint.measureText(noDataMessage) / 2,
						data.centerY(), noDataMessagePaint);
			return;
		}
		c.save();
		c.clipRect(data);
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			Paint paint = renderer.getSeriesPaint(s);
			float px = 0, py = 0;
			for (int i = 0; i < dataset.getItemCount(s); i++) {
				float x = domainAxis.toScreen(dataset.getXValue(s, i), data, true);
				float y = rangeAxis.toScreen(dataset.getYValue(s, i), data, false);
				if (i > 0)
					c.drawLine(px, py, x, y, paint);
				c.drawCircle(x, y, 3, paint);
				px = x;
				py = y;
			}
		}
		c.restore();
	}
}
