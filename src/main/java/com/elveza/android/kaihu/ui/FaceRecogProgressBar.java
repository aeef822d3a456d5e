/*
 * Draws a ring whose arc and inner filled wedge grow with progress out of max, and runs a timed
 * fake-progress loop on a background thread. progressStart starts a worker that raises progress by
 * one per step, slowing near the end, until it reaches 97 or completion is signalled. It then
 * polls once a second until progressCompleted or setResult sets completed. It sets progress to 0
 * on failure or 100 on success, resets the flags so another run can start, and passes centerText
 * plus a localized suffix to completeCallback. setProgress clamps to max and redraws through
 * postInvalidate, so the worker thread can call it.
 */
package com.elveza.android.kaihu.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.core.intl.text.LocaleResources;
import com.elveza.kaihu.R;

/**
 * 环形进度条
 */
public class FaceRecogProgressBar extends View {
	/**
	 * 画笔对象
	 */
	private Paint paint;

	/**
	 * 圆环的颜色
	 */
	private int cricleColor;

	/**
	 * 圆环进度的颜色
	 */
	private int cricleProgressColor;

	/**
	 * 中间进度百分比的字符串的颜色
	 */
	private int textColor;

	/**
	 * 中间进度百分比的字符串的字体大小
	 */
	private float textSize;

	/**
	 * 圆环录制完成的颜色
	 */
	private int roundProgressFullColor;

	/**
	 * 圆环未录制完的颜色
	 */
	private int roundProgressEmptyColor;

	/**
	 * 中心点圆代表的进度颜色
	 */
	private int numberColor;

	/**
	 * 中心点圆代表的进度字体大小
	 */
	private float numberSize;

	/**
	 * 圆环的宽度
	 */
	private float roundWidth;

	/**
	 * 最大进度
	 */
	private int max;

	/**
	 * 当前进度
	 */
	private volatile int progress;
	/**
	 * 是否显示中间的进度
	 */
	private boolean textIsDisplayable;
	/**
	 * 进度完成的回调
	 */
	private ProgressCompleteCallback completeCallback;

	/**
	 * 是否启动了执行的线程
	 */
	private volatile boolean running = false;
	/**
	 * 是否结束了进度
	 */
	private volatile boolean completed = false;

	/**
	 * 进度执行结果，参见resultcode;
	 */

	private resultcode result = resultcode.RESULT_OK;

	/**
	 * 进度条中间的提示
	 */
	private String centerText = LocaleResources.getString("");

	/**
	 * 进度条结果枚举
	 */

	public enum resultcode {
		/** 成功 **/
		RESULT_OK,
		/** 失败 **/
		RESULT_FAIL
	}

	/**
	 * 用于定义的圆心是画实心圆还是空心圆
	 */
	public static final int STROKE = 0;
	public static final int FILL = 1;

	public FaceRecogProgressBar(Context context) {
		this(context, null);
	}

	public FaceRecogProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FaceRecogProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();

		// Attributes missing from XML fall back to defaults: red for the base ring, green for
		// every other colour, 15 for both text sizes, 5 for the ring width, 100 for max, and text
		// shown.
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.FaceRecogProgressBar);

		// 获取自定义属性和默认值
		cricleColor = mTypedArray.getColor(
				R.styleable.FaceRecogProgressBar_roundColor, Color.RED);
		cricleProgressColor = mTypedArray.getColor(
				R.styleable.FaceRecogProgressBar_roundProgressColor, Color.GREEN);
		roundProgressFullColor = mTypedArray.getColor(
				R.styleable.FaceRecogProgressBar_roundProgressFullColor, Color.GREEN);
		roundProgressEmptyColor = mTypedArray.getColor(
				R.styleable.FaceRecogProgressBar_roundProgressEmptyColor, Color.GREEN);
		textColor = mTypedArray.getColor(
				R.styleable.FaceRecogProgressBar_textColor, Color.GREEN);
		textSize = mTypedArray.getDimension(
				R.styleable.FaceRecogProgressBar_textSize, 15);
		numberColor = mTypedArray.getColor(
				R.styleable.FaceRecogProgressBar_numberColor, Color.GREEN);
		numberSize = mTypedArray.getDimension(
				R.styleable.FaceRecogProgressBar_numberSize, 15);
		roundWidth = mTypedArray.getDimension(
				R.styleable.FaceRecogProgressBar_roundWidth, 5);
		max = mTypedArray.getInteger(R.styleable.FaceRecogProgressBar_max, 100);
		textIsDisplayable = mTypedArray.getBoolean(
				R.styleable.FaceRecogProgressBar_textIsDisplayable, true);

		// The TypedArray must be recycled once read; no attribute can be read from it after this
		// line.
		mTypedArray.recycle();
	}

	/**
	 * Only used as the start of the text handed to the completion callback; onDraw draws no text.
	 */
	public void setCenterText(String centerText) {
		this.centerText = centerText;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);


		// Half the width is used for both x and y, so the ring sits in the top square of the view
		// whatever its height.
		int centre = getWidth() / 2; // 获取圆心的x坐标
		// Keeps the stroke inside the view: with width 200 and roundWidth 10, centre is 100 and
		// radius is 95, so the outer stroke edge touches x = 200.
		int radius = (int) (centre - roundWidth / 2); // 圆环的半径
		paint.setColor(cricleColor); // 设置圆环的颜色
		paint.setStyle(Paint.Style.STROKE); // 设置空心
		paint.setAntiAlias(true); // 消除锯齿
		paint.setStrokeCap(Paint.Cap.ROUND);
		// This ring uses whatever stroke width the paint kept from the last draw; on the first
		// draw that is the Paint default.
		canvas.drawCircle(centre, centre, radius, paint); // 画出圆环

		/**
		 * 画圆弧 ，画圆环的进度
		 */

		paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
		paint.setColor(cricleProgressColor); // 设置进度的颜色
		RectF oval = new RectF(centre - radius, centre - radius, centre
				+ radius, centre + radius); // 用于定义的圆弧的形状和大小的界限
		paint.setStrokeWidth(roundWidth / 2);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(roundProgressEmptyColor);
		// The empty-colour full ring is drawn only at zero progress; once progress starts, only
		// the progress arc is stroked.
		if(progress == 0) {
			canvas.drawArc(oval, 0, 360, false, paint);  //进度为0时画完整的空圆环
		}

		paint.setStrokeWidth(roundWidth / 2);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(cricleProgressColor);
		// Integer sweep, multiplied before dividing: progress 25 of max 100 gives 90 degrees,
		// drawn clockwise from the 3 o'clock position.
		canvas.drawArc(oval, 0,  360  * progress/max , false, paint);  //根据进度画圆弧
		paint.setColor(roundProgressFullColor);
		paint.setStyle(Paint.Style.FILL);
		// Inset by a quarter of the ring width so the filled wedge sits inside the stroked arc;
		// useCenter true makes it a pie slice rather than a band.
		oval = new RectF(centre - radius + roundWidth / 4 , centre - radius + roundWidth / 4,
				centre + radius - roundWidth / 4, centre + radius - roundWidth/4); // 用于定义的圆弧的形状和大小的界限
		if(progress != 0) {
			canvas.drawArc(oval, 0,  360  * progress/max  ,true, paint);  //根据进度画圆弧
		}
	}

	public synchronized int getMax() {
		return max;
	}

	/**
	 * 设置进度的最大值
	 * 
	 * @param max
	 */
	public synchronized void setMax(int max) {
		// Zero is accepted; only negative values are rejected.
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	/**
	 * 获取进度.需要同步
	 * 
	 * @return
	 */
	public synchronized int getProgress() {
		return progress;
	}


	/**
	 * 进度线程启动
	 */
	public synchronized void progressStart() {

		// A second call while a run is active does nothing; only the worker clears running after
		// completion.
		if (!running) {
			running = true;
			// Set on the field directly, so the view is not redrawn at zero until the first
			// setProgress call.
			progress = 0;
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {

					int times = 30;

					// With progress at 96, 100 - 96 = 4 passes the test and the step makes it 97;
					// at 97 the test fails, so the automatic run stops at 97 unless completion
					// comes first.
					while (!completed && progress < 100 && 100 - progress > 3 ) {
						int leftTime = 100 - progress;
						// Step delay by distance from 100: 30 ms until progress passes 70, then
						// 100 ms, 300 ms from 81, 500 ms from 91, and 800 ms from 96.
						if (leftTime < 5) {
							times = 800;
						} else if (leftTime < 10) {
							times = 500;
						} else if (leftTime < 20) {
							times = 300;
						} else if (leftTime < 30) {
							times = 100;
						}

						// The field is raised first and then passed through setProgress, which
						// clamps it to max and schedules a redraw.
						progress++;
						setProgress(progress);
						try {
							Thread.sleep(times);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}

					// 等待进度被结束
					while (!completed) {
						try {
							// Completion is checked once a second, so the callback can fire up to
							// a second after progressCompleted.
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					//回调完成同时恢复初始值
					if (completed) {
						// Both flags are cleared before the callback, so progressStart can begin a
						// new run once this one has finished.
						completed = false;
						running = false;

						//回调
						String text = null;
						// The result set before completion decides the final state: failure shows
						// an empty ring and success a full one.
						if(result == resultcode.RESULT_FAIL) {
							setProgress(0);
							text = centerText + LocaleResources.getString("");
						}else {
							text = centerText + LocaleResources.getString("");
							setProgress(100);
						}
						// Runs on the worker thread, so the receiver must post any UI changes to
						// the main thread.
						if(completeCallback != null){
							completeCallback.completed(text);
						}
					}
				}
			});

			thread.start();
		}
	}
	
	public interface ProgressCompleteCallback{
		public void completed(String text);
	}
	
	/**
	 * 停止进度
	 */
	public synchronized void progressCompleted(){
			// Only raises the flag; the worker reacts on its next check.
			this.completed = true;
	}
	
	/**
	 * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
	 * 
	 * @param progress
	 */
	public synchronized void setProgress(int progress) {
		// Negative values throw, and values above max are clamped to max, so every call that does
		// not throw stores a value and redraws.
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		if (progress > max) {
			progress = max;
		}
		if (progress <= max) {
			this.progress = progress;
			postInvalidate();
		}

	}


	public int getCricleColor() {
		return cricleColor;
	}

	public void setCricleColor(int cricleColor) {
		this.cricleColor = cricleColor;
	}

	public int getCricleProgressColor() {
		return cricleProgressColor;
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.cricleProgressColor = cricleProgressColor;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public float getRoundWidth() {
		return roundWidth;
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}

	public void setCompleteCallback(ProgressCompleteCallback completeCallback){
		this.completeCallback = completeCallback;
	}

	/**
	 * The result is stored before completion is signalled, so the worker reads this result when it
	 * finishes waiting.
	 */
	public void setResult(resultcode result){
		this.result = result;
		this.progressCompleted();
	}

	public resultcode getResult(){
		return result;
	}
}
