/*
 * Wraps a target view inside this LinearLayout so a hint layer can be painted over it and short
 * taps can be reported. makeInstanceForMessageView picks a subclass from a message URI path.
 * applyViewParameter reads the URI query to set the message and clear types, then moves the target
 * under this view. showHint and hideHint toggle the flag that draw checks before calling the
 * subclass's drawOverlay, and dispatchTouchEvent turns short presses into onTapAt calls.
 */
package com.elveza.android.message.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.elveza.android.util.display.DensityUtil;

/**
 * Add all type of MessageView here
 */
public abstract class OverlayBaseView extends LinearLayout {

	/**
	 * Read by draw; only showHint and hideHint change it.
	 */
	private boolean hintVisible;

	private View targetView;

	protected String[] clearTypes;

	private String[] messageTypes;

	private boolean clearOnclick;

	public OverlayBaseView(Context context) {
		super(context);
		init();
	}

	public OverlayBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setDrawingCacheEnabled(true);
		setBackgroundColor(0x000000FF);
		setClickable(true);
	}

	/**
	 * Returns the overlay already wrapping the target if there is one; otherwise it creates a
	 * subclass chosen by exact path match, and returns null for any other path. A new view is not
	 * attached yet; applyViewParameter does that.
	 */
	public static OverlayBaseView makeInstanceForMessageView(Uri messgaeUri,
			View targetView) {
		ViewParent vp = targetView.getParent();
		OverlayBaseView resultView = null;
		if (vp != null && vp instanceof OverlayBaseView) {
			return (OverlayBaseView) vp;
		}
		if (messgaeUri.getPath().equals("/count")) {
			resultView = new MessageCountView(targetView.getContext());
		} else if (messgaeUri.getPath().equals("/bar")) {
			resultView = new MessageBarView(targetView.getContext());
		} else if (messgaeUri.getPath().equals("/newfeature")) {
			resultView = new MessageNewFeature(targetView.getContext());
		}
		return resultView;
	}

	/**
	 * 挂接到相应试图的parent下
	 * 
	 * @param view
	 */
	protected void setTargerView(View view) {
		// The target is stored even when it has no layout params or parent, and in that case
		// nothing is moved.
		this.targetView = view;
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		ViewGroup pvg = (ViewGroup) view.getParent();
		if (lp == null || pvg == null) {
			return;
		}
		int viewindex = pvg.indexOfChild(view);
		setLayoutParams(lp);
		// The target is removed before this view is inserted at the same index with the same
		// params, so the siblings keep their order.
		pvg.removeViewAt(viewindex);
		addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		pvg.addView(this, viewindex, lp);
	}

	protected View getTargetView() {
		return this.targetView;
	}

	@Override
	public void draw(Canvas canvas) {
		// Drawing after super puts the overlay above the wrapped child.
		super.draw(canvas);
		if (!hintVisible) {
			return;
		}
		drawOverlay(canvas);
	}

	/**
	 * 绘制提示层
	 */
	public abstract void drawOverlay(Canvas canvas);

	public abstract void notifyView();

	public void showHint() {
		hintVisible = true;
		// postInvalidate lets these be called off the UI thread.
		postInvalidate();
	}

	public void hideHint() {
		hintVisible = false;
		postInvalidate();
	}

	public String[] getMessageTypes() {
		return messageTypes;
	}

	public void setMessageTypes(String[] types) {
		this.messageTypes = types;
	}

	public void applyViewParameter(Uri messageUri, View targetView) {
		// Types are pipe-separated, so type=a|b gives two types; with no type or an empty one the
		// method returns without attaching anything.
		String type = messageUri.getQueryParameter("type");
		String[] typeArray = null;
		if (!TextUtils.isEmpty(type)) {
			typeArray = type.split("\\|");
		}
		if (typeArray == null) {
			return;
		}
		this.setMessageTypes(typeArray);
		String clearOnclickStr = messageUri.getQueryParameter("clear_onclick");
		// Without clear_onclick, clearing on click is on only for a single type: type=a turns it
		// on, type=a|b turns it off; any value other than exactly "true" turns it off.
		boolean clearOnclick = false;
		if (clearOnclickStr == null) {
			// Default value
			clearOnclick = typeArray.length == 1;
		} else {
			clearOnclick = "true".equals(clearOnclickStr);
		}
		this.setClearOnclick(clearOnclick);
		// When clearing is off, clearTypes keeps whatever it held before.
		if (this.clearOnclick) {
			String clearType = messageUri.getQueryParameter("clear_type");
			if (TextUtils.isEmpty(clearType)) {
				this.clearTypes = typeArray;
			} else {
				this.clearTypes = clearType.split("\\|");
			}
		}
		// Only the first call attaches, so repeated calls don't move the view again.
		if (this.targetView == null) {
			this.setTargerView(targetView);
		}
	}

	public void setClearOnclick(boolean clearOnclick) {
		this.clearOnclick = clearOnclick;
	}

	public boolean getClearOnclick() {
		return this.clearOnclick;
	}

	/**
	 * Holds -1 until the first ACTION_DOWN.
	 */
	private float downX = -1;

	private float downY = -1;

	private final float touchSlop = DensityUtil.dpToPx(40.0F);

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			Rect displayFrame = new Rect();
			boolean visible = this.getLocalVisibleRect(displayFrame);
			if (!visible) {
				break;
			}
			float upX = ev.getX();
			float upY = ev.getY();
			float deltaX = (this.downX - upX) * (this.downX - upX);
			float deltaY = (this.downY - upY) * (this.downY - upY);
			if (!displayFrame.contains((int) upX, (int) upY)) {
				break;
			}
			// Squared distances avoid a square root: down (10,10) and up (30,40) give
			// 400+900=1300, which counts as a tap whenever touchSlop exceeds about 36.06 px; the
			// down point, not the up point, is what gets passed on.
			if (deltaX + deltaY < touchSlop * touchSlop) {
				onTapAt(this.downX, this.downY);
			}
			break;
		}
		// The event is always passed on, so children and click handling still receive it.
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 接收到相应的点击，可以用来消除View
	 * 
	 * @param x
	 *            down 时的 x 相对坐标
	 * @param y
	 *            down 时的 y 相对坐标
	 */
	protected void onTapAt(float x, float y) {
	}

}
