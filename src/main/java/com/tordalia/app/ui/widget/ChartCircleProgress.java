/*
 * Draws a circular progress dial: a background bitmap, then the canvas clipped to a pie slice
 * whose size follows curProgress, then a foreground bitmap that only shows inside that slice. The
 * slice starts at -90 degrees, 12 o'clock, and grows clockwise. The software layer is set because
 * clipPath with a path is not hardware accelerated on older API levels.
 */
package com.tordalia.app.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.apai.benchiguanjia.R;

/**
 * 
 *  圆形诊断进度
 */
@SuppressLint("NewApi")
public class ChartCircleProgress extends View {
	//当前进度
	private int curProgress = 0;
	//起始位置
	private int mInitAngle = -90;
	// 大圆半径
	int radius;
	/**
	 * The foreground is drawn after the clip, so only the slice area of it appears over the
	 * background.
	 */
	Bitmap mforeBitmap;
	Bitmap mbackBitmap;

	public ChartCircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The software layer keeps the path clip in onDraw from being skipped under hardware
		// acceleration.
		if (Build.VERSION.SDK_INT > 11) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		mforeBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.dataroundyellow);
		mbackBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.dataroundgreen);
		setWillNotDraw(false);
		// The slice is centred at (radius, radius), which matches the bitmaps drawn at the origin
		// when both share the background's size.
		radius = mbackBitmap.getWidth() / 2;
	}

	public int getCurProgress() {
		return curProgress;
	}
	/**
	 * 
	 * @param curProgress 当前进度（百分比，0-100）
	 */
	public void setCurProgress(int curProgress) {
		// postInvalidate may be called from any thread; onDraw then reads the new value.
		this.curProgress = curProgress;
		postInvalidate();
	}
	@Override
	protected void onDraw(Canvas canvas) {
		// End angle is mInitAngle + curProgress * 360 / 100 in integer maths: 25 gives 0, the 3
		// o'clock point; 33 gives -90 + 118 = 28.
		super.onDraw(canvas);
		 //画背景
		canvas.drawBitmap(mbackBitmap, 0, 0, null);
		//画扇形
		getSectorClipCanvas(canvas, radius, radius, radius,mInitAngle,mInitAngle+curProgress*360/100);
		//画前景
		canvas.drawBitmap(mforeBitmap, 0, 0, null);
	}

	// 按中心点(center_X, center_Y)、半径r及起止角度裁剪出扇形区域
	private void getSectorClipCanvas(Canvas canvas, float center_X, float center_Y, float r,float startAngle ,float sweepAngle) {
		// The path is the triangle centre to start point to end point plus the arc between the two
		// points, so together they fill the slice.
		Path path = new Path();
		// 中心(cx,cy),半径r的扇形截取路径封装到Path中
		path.moveTo(center_X, center_Y);
		path.lineTo((float) (center_X + r * Math.cos(startAngle * Math.PI / 180)), (float) (center_Y + r * Math.sin(startAngle * Math.PI / 180)));
		path.lineTo((float) (center_X + r * Math.cos(sweepAngle * Math.PI / 180)), (float) (center_Y + r * Math.sin(sweepAngle * Math.PI / 180)));
		path.close();
		RectF rectF = new RectF(center_X - r, center_Y - r, center_X + r,
				center_Y + r);
		// Sweep is the end minus the start angle, i.e. progress times 3.6: 90 degrees at 25 %, 0
		// at 0 %, which leaves nothing of the foreground visible.
		path.addArc(rectF, startAngle, sweepAngle-startAngle);
		canvas.clipPath(path);
	}
}
