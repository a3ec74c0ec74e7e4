/*
 * Draws a custom view showing a line chart of a list of scores with the droidcharts chart library.
 * Each onDraw builds a fresh dataset and chart from the current scores and draws it at the size of
 * the canvas clip bounds, so a setScores call shows up on the next draw. repaint posts invalidate
 * through a Handler created on the constructing thread, so other threads can ask for a redraw.
 * Scores are plotted at x = 1..n against a y axis fixed to 10..100.
 */
package age.analyzer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.droidsolutions.droidcharts.awt.Rectangle2D;
import net.droidsolutions.droidcharts.common.RectangleInsets;
import net.droidsolutions.droidcharts.common.UnitType;
import net.droidsolutions.droidcharts.core.ChartFactory;
import net.droidsolutions.droidcharts.core.JFreeChart;
import net.droidsolutions.droidcharts.core.axis.NumberAxis;
import net.droidsolutions.droidcharts.core.data.XYDataset;
import net.droidsolutions.droidcharts.core.data.xy.XYSeries;
import net.droidsolutions.droidcharts.core.data.xy.XYSeriesCollection;
import net.droidsolutions.droidcharts.core.plot.PlotOrientation;
import net.droidsolutions.droidcharts.core.plot.XYPlot;
import net.droidsolutions.droidcharts.core.renderer.xy.XYLineAndShapeRenderer;

public class XYLineChart extends View {
	/**
	 * Reused on every draw to receive the clip bounds, so no Rect is allocated per frame.
	 */
	private final Rect mRect = new Rect();
	/**
	 * Bound to the looper of the thread that constructs the view; repaint posts through it.
	 */
	private final Handler mHandler = new Handler();
	private final Paint bkgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint plotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dataPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Plotted in list order. setScores keeps the caller's list reference, so later changes to that
	 * list appear on the next draw.
	 */
	List<Double> scores = new ArrayList<Double>();

	public XYLineChart(Context context) {
		super(context);
		init();
	}

	public XYLineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public XYLineChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void setScores(List<Double> scores) {
		this.scores = scores;
	}

	// Sets up the colors used by the chart
	private void init() {
		bkgPaint.setColor(getContext().getResources().getColor(
				R.color.color_chart_bkg));
		plotPaint.setColor(getContext().getResources().getColor(
				R.color.color_chart_plot));
		dataPaint.setColor(getContext().getResources().getColor(
				R.color.color_red));
		labelPaint.setColor(getContext().getResources().getColor(
				R.color.color_white));
		axisPaint.setColor(getContext().getResources().getColor(
				R.color.color_white));
		axisPaint.setStrokeWidth(2);
		borderPaint.setColor(getContext().getResources().getColor(
				R.color.color_white));
		// createChart sets this paint to stroke style and width 2 on every draw, so the width of
		// 10 set here never reaches the chart.
		borderPaint.setStrokeWidth(10);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Only the clip size is used: the chart is drawn from the canvas origin at that width and
		// height.
		canvas.getClipBounds(mRect);
		// The dataset and chart are rebuilt on every draw, so no chart state carries over between
		// frames.
		XYDataset dataset = createDataset();
		JFreeChart chart = createChart(dataset);
		chart.draw(canvas, new Rectangle2D.Double(0, 0, mRect.width(), mRect
				.height()));
	}

	/**
	 * Safe to call from any thread, because the invalidate runs on the Handler's thread.
	 */
	public void repaint() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				XYLineChart.this.invalidate();
			}
		});
	}

	// Builds the dataset from the scores; null when there are none
	private XYDataset createDataset() {
		XYSeries series1 = new XYSeries("Last Scores");

		// X values start at 1, which matches the domain lower bound set in createChart.
		for (int i = 0; i < scores.size(); i++) {
			series1.add(i + 1, scores.get(i));
		}

		XYSeriesCollection dataset = null;

		// With no scores the method returns null, and the plot then shows its no-data message
		// instead of an empty series.
		if (!series1.isEmpty()) {
			dataset = new XYSeriesCollection();
			dataset.addSeries(series1);
		}

		return dataset;
	}

	private JFreeChart createChart(XYDataset dataset) {
		JFreeChart chart = ChartFactory.createXYLineChart("Brain Age", // chart
																		// title
				"Time", // x axis label
				"Brain age", // y axis label
				dataset, PlotOrientation.VERTICAL, false, // include legend
				false, // tooltips
				false // urls
				);

		// Overrides the width set in init; this runs again each time a chart is built.
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2);
		chart.setBorderPaint(borderPaint);
		chart.setBackgroundPaint(bkgPaint);

		XYPlot plot = chart.getXYPlot();
		plot.setInsets(new RectangleInsets(UnitType.ABSOLUTE, 2, 2, 2, 2));
		plot.setBackgroundPaint(plotPaint);
		plot.setDomainGridlinePaint(labelPaint);
		plot.setRangeGridlinePaint(labelPaint);
		plot.setNoDataMessage("Not enough information yet!");
		plot.setNoDataMessagePaint(labelPaint);

		XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer();
		plot.setRenderer(renderer);
		renderer.setSeriesPaint(0, dataPaint);

		NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
		// The y axis is fixed to 10..100 whatever the data, with integer tick units and no top
		// margin.
		rangeAxis.setRange(10, 100);
		rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
		rangeAxis.setUpperMargin(0.0);
		// Rotates the y axis label by a quarter turn.
		rangeAxis.setLabelAngle(Math.PI / 2);
		rangeAxis.setLabelPaint(axisPaint);
		rangeAxis.setTickLabelPaint(axisPaint);

		NumberAxis domainAxis = (NumberAxis) plot.getDomainAxis();
		domainAxis.setTickLabelInsets(new RectangleInsets(7, 0, 2, 2));
		// Starts the x axis at 1 so the first score sits on the left edge; the zero upper margin
		// ends the axis at the last point.
		domainAxis.setLowerBound(1.0);
		domainAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
		domainAxis.setUpperMargin(0.0);
		domainAxis.setLabelPaint(axisPaint);
		domainAxis.setTickLabelPaint(axisPaint);

		return chart;
	}
}
