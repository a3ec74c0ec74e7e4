/*
 * Stand-in for the droidcharts library (an Android port of JFreeChart), which no registry here
 * serves: only what XYLineChart calls, drawing on the Android Canvas.
 */
package net.droidsolutions.droidcharts.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import net.droidsolutions.droidcharts.awt.Rectangle2D;
import net.droidsolutions.droidcharts.core.plot.XYPlot;

public class JFreeChart {
	private final String title;
	private final XYPlot plot;
	private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint borderPaint;
	private Paint backgroundPaint;

	public JFreeChart(String title, XYPlot plot) {
		this.title = title;
		this.plot = plot;
		// Fixed white title; JFreeChart's default title paint is black.
		titlePaint.setColor(Color.WHITE);
		titlePaint.setTextSize(18);
	}

	public void setBorderPaint(Paint paint) {
		borderPaint = paint;
	}

	public void setBackgroundPaint(Paint paint) {
		backgroundPaint = paint;
	}

	public XYPlot getXYPlot() {
		return plot;
	}

	/**
	 * Draws the background, the border and the title, then the plot below the title.
	 */
	public void draw(Canvas canvas, Rectangle2D area) {
		RectF r = new RectF((float) area.x, (float) area.y, (float) (area.x + area.width),
				(float) (area.y + area.height));
		if (backgroundPaint != null)
			canvas.drawRect(r, backgroundPaint);
		// Drawn whenever a paint is set; JFreeChart draws the border only after
		// setBorderVisible(true).
		if (borderPaint != null)
			canvas.drawRect(r, borderPaint);
		float size = titlePaint.getTextSize();
		canvas.drawText(title, r.centerX() - titlePaint.measureText(title) / 2, r.top + size * 1.2f,
				titlePaint);
		r.top += size * 1.5f;
		plot.draw(canvas, r);
	}
}
