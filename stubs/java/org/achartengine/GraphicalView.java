// Stand-in for achartengine's GraphicalView (the library is served by no registry): a plain View that draws
// the dataset simply with Canvas — axes, labels, titles, then each series as a line with point marks or
// as bars (range series as bars from their low to their high value).
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.text.DecimalFormat;
import java.util.Map;

public class GraphicalView extends View {
	enum Kind {
		LINE, BAR
	}

	private final Kind kind;
	private static final float LINE_WIDTH = 2;

	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final DecimalFormat format = new DecimalFormat("#.##");

	GraphicalView(Context context, Kind kind, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.kind = kind;
		this.dataset = dataset;
		this.renderer = renderer;
	}

	public XYMultipleSeriesDataset getDataset() {
		return dataset;
	}

	public XYMultipleSeriesRenderer getRenderer() {
		return renderer;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		if (w <= 0 || h <= 0) {
			return;
		}
		// The whole view, plot area included, is filled with the margins colour; achartengine
		// paints that colour only in the margins around the plot.
		canvas.drawColor(renderer.getMarginsColor());
		int[] m = renderer.getMargins();
		float legendHeight = renderer.getLegendTextSize() * 1.5f;
		RectF plot = new RectF(m[1], m[0] + renderer.getChartTitleTextSize() * 1.5f, w - m[3], h - m[2] - legendHeight - renderer.getLabelsTextSize() * 1.5f - renderer.getAxisTitleTextSize());
		if (plot.width() <= 0 || plot.height() <= 0) {
			return;
		}

		double[] range = range();
		double xMin = range[0], xMax = range[1], yMin = range[2], yMax = range[3];

		drawAxesAndLabels(canvas, plot, xMin, xMax, yMin, yMax);
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			SimpleSeriesRenderer sr = renderer.getSeriesRendererAt(s);
			if (kind == Kind.LINE) {
				drawLine(canvas, plot, series, sr, xMin, xMax, yMin, yMax);
			} else {
				drawBars(canvas, plot, series, sr, s, xMin, xMax, yMin, yMax);
			}
		}
		drawTitles(canvas, plot, w, h);
	}

	/** xMin, xMax, yMin, yMax: the renderer's where set, else from the data. */
	private double[] range() {
		double xMin = Double.MAX_VALUE, xMax = -Double.MAX_VALUE, yMin = Double.MAX_VALUE, yMax = -Double.MAX_VALUE;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				xMin = Math.min(xMin, series.getX(i));
				xMax = Math.max(xMax, series.getX(i));
				yMin = Math.min(yMin, series.isRange() ? series.getLow(i) : series.getY(i));
				yMax = Math.max(yMax, series.getY(i));
			}
		}
		if (xMin > xMax) {
			xMin = 0;
			xMax = 1;
			yMin = 0;
			yMax = 1;
		}
		if (!Double.isNaN(renderer.getXAxisMin())) xMin = renderer.getXAxisMin();
		if (!Double.isNaN(renderer.getXAxisMax())) xMax = renderer.getXAxisMax();
		if (!Double.isNaN(renderer.getYAxisMin())) yMin = renderer.getYAxisMin();
		if (!Double.isNaN(renderer.getYAxisMax())) yMax = renderer.getYAxisMax();
		if (xMax <= xMin) xMax = xMin + 1;
		if (yMax <= yMin) yMax = yMin + 1;
		return new double[] { xMin, xMax, yMin, yMax };
	}

	private static float sx(RectF plot, double x, double xMin, double xMax) {
		return (float) (plot.left + (x - xMin) / (xMax - xMin) * plot.width());
	}

	private static float sy(RectF plot, double y, double yMin, double yMax) {
		return (float) (plot.bottom - (y - yMin) / (yMax - yMin) * plot.height());
	}

	private void drawAxesAndLabels(Canvas canvas, RectF plot, double xMin, double xMax, double yMin, double yMax) {
		paint.setShader(null);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(renderer.getAxesColor());
		canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);
		canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, paint);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(renderer.getLabelsColor());
		paint.setTextSize(renderer.getLabelsTextSize());
		float labelY = plot.bottom + renderer.getLabelsTextSize() * 1.2f;
		paint.setTextAlign(Paint.Align.CENTER);
		// Text labels replace the numeric x labels here; achartengine draws both and hides the
		// numeric ones only when the x label count is 0.
		if (!renderer.getXTextLabels().isEmpty()) {
			for (Map.Entry<Double, String> label : renderer.getXTextLabels().entrySet()) {
				if (label.getKey() >= xMin && label.getKey() <= xMax) {
					canvas.drawText(label.getValue(), sx(plot, label.getKey(), xMin, xMax), labelY, paint);
				}
			}
		} else if (renderer.getXLabels() > 0) {
			for (int i = 0; i <= renderer.getXLabels(); i++) {
				double x = xMin + (xMax - xMin) * i / renderer.getXLabels();
				canvas.drawText(format.format(x), sx(plot, x, xMin, xMax), labelY, paint);
			}
		}
		if (renderer.getYLabels() > 0) {
			paint.setTextAlign(renderer.getYLabelsAlign());
			float labelX = renderer.getYLabelsAlign() == Paint.Align.RIGHT ? plot.left - 4 : plot.left / 2;
			for (int i = 0; i <= renderer.getYLabels(); i++) {
				double y = yMin + (yMax - yMin) * i / renderer.getYLabels();
				float py = sy(plot, y, yMin, yMax);
				canvas.drawText(format.format(y), labelX, py + renderer.getLabelsTextSize() / 3, paint);
				if (renderer.isShowGrid()) {
					paint.setColor(renderer.getAxesColor());
					canvas.drawLine(plot.left, py, plot.right, py, paint);
					paint.setColor(renderer.getLabelsColor());
				}
			}
		}
	}

	private void drawLine(Canvas canvas, RectF plot, XYSeries series, SimpleSeriesRenderer sr, double xMin, double xMax, double yMin, double yMax) {
		paint.setShader(null);
		paint.setColor(sr.getColor());
		Path path = new Path();
		for (int i = 0; i < series.getItemCount(); i++) {
			float x = sx(plot, series.getX(i), xMin, xMax);
			float y = sy(plot, series.getY(i), yMin, yMax);
			if (i == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(LINE_WIDTH);
		canvas.drawPath(path, paint);
		for (int i = 0; i < series.getItemCount(); i++) {
			float x = sx(plot, series.getX(i), xMin, xMax);
			float y = sy(plot, series.getY(i), yMin, yMax);
			if (sr instanceof XYSeriesRenderer && ((XYSeriesRenderer) sr).getPointStyle() == PointStyle.CIRCLE) {
				paint.setStyle(((XYSeriesRenderer) sr).isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
				canvas.drawCircle(x, y, renderer.getPointSize(), paint);
			}
			drawValue(canvas, sr, series.getY(i), x, y - renderer.getPointSize());
		}
	}

	private void drawBars(Canvas canvas, RectF plot, XYSeries series, SimpleSeriesRenderer sr, int index, double xMin, double xMax, double yMin, double yMax) {
		int count = Math.max(1, dataset.getSeriesCount());
		float unit = (float) (plot.width() / (xMax - xMin));
		float barWidth = (float) (unit / (1 + renderer.getBarSpacing()) / count);
		paint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < series.getItemCount(); i++) {
			float centre = sx(plot, series.getX(i), xMin, xMax);
			float left = centre - barWidth * count / 2 + barWidth * index;
			double low = series.isRange() ? series.getLow(i) : Math.max(yMin, 0);
			float top = sy(plot, series.getY(i), yMin, yMax);
			float bottom = sy(plot, low, yMin, yMax);
			if (sr.isGradientEnabled()) {
				paint.setShader(new LinearGradient(0, sy(plot, sr.getGradientStartValue(), yMin, yMax), 0, sy(plot, sr.getGradientStopValue(), yMin, yMax),
						sr.getGradientStartColor(), sr.getGradientStopColor(), Shader.TileMode.CLAMP));
			} else {
				paint.setShader(null);
				paint.setColor(sr.getColor());
			}
			canvas.drawRect(left, Math.min(top, bottom), left + barWidth, Math.max(top, bottom), paint);
			paint.setShader(null);
			drawValue(canvas, sr, series.getY(i), left + barWidth / 2, Math.min(top, bottom));
		}
	}

	private void drawValue(Canvas canvas, SimpleSeriesRenderer sr, double value, float x, float y) {
		if (!sr.isDisplayChartValues()) {
			return;
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(renderer.getLabelsColor());
		paint.setTextSize(sr.getChartValuesTextSize());
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(format.format(value), x, y - sr.getChartValuesSpacing(), paint);
	}

	private void drawTitles(Canvas canvas, RectF plot, int w, int h) {
		paint.setShader(null);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(renderer.getLabelsColor());
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(renderer.getChartTitleTextSize());
		canvas.drawText(renderer.getChartTitle(), w / 2f, renderer.getMargins()[0] + renderer.getChartTitleTextSize(), paint);
		paint.setTextSize(renderer.getAxisTitleTextSize());
		canvas.drawText(renderer.getXTitle(), plot.centerX(), plot.bottom + renderer.getLabelsTextSize() * 1.5f + renderer.getAxisTitleTextSize(), paint);
		canvas.save();
		canvas.rotate(-90, renderer.getAxisTitleTextSize(), plot.centerY());
		canvas.drawText(renderer.getYTitle(), renderer.getAxisTitleTextSize(), plot.centerY(), paint);
		canvas.restore();
		paint.setTextSize(renderer.getLegendTextSize());
		paint.setTextAlign(Paint.Align.LEFT);
		float x = plot.left;
		float y = h - renderer.getMargins()[2] - renderer.getLegendTextSize() / 3;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			paint.setColor(renderer.getSeriesRendererAt(s).getColor());
			canvas.drawRect(x, y - renderer.getLegendTextSize() / 2, x + renderer.getLegendTextSize() / 2, y, paint);
			x += renderer.getLegendTextSize();
			String title = dataset.getSeriesAt(s).getTitle();
			canvas.drawText(title, x, y, paint);
			x += paint.measureText(title) + renderer.getLegendTextSize();
		}
	}
}
