/*
 * Scrolls an article WebView stacked above a bottom container and decides, for each drag, which of
 * three views moves. The container comes from the bottomContainerId attribute or the
 * screen_container id. The WebView and the first vertical scrollable view inside the container are
 * found lazily. The WebView gets moves while this view sits at scroll 0, and the inner list gets
 * them while this view is scrolled exactly to the container's top. Otherwise this view scrolls
 * itself. When the active view runs out of room mid-drag, it gets a CANCEL and the new one gets a
 * synthetic DOWN, so each sees a well-formed gesture. onLayout also sizes the container to this
 * view's height minus a clip, and publishes that height as webHeight for ArticleWebView to clamp
 * against.
 */
package com.elveza.android.news.article.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.display.R;
import com.elveza.android.util.AppInfo;
import com.elveza.emis.lib.ui.ptrlayout.EMPtrLayout;

/**
 * 自定义ScrollView，用于处理WebView和内容容器并存的滚动处理方案 通过监听纵向滚动的状态来进行对应滚动了子视图的能力分发
 */
public class NewsScrollView extends NestedScrollView {
	/** 触摸目标视图 */
	private View touchTarget = this;
	/** 手指按下时的屏幕坐标，以及上一次的rawY（用于判断touch方向） */
	private float downY, downX, lastRawY;
	/** 点击起始的Y坐标，-1表示未记录 */
	private float tapStartY = -1;
	/**
	 * Assigned in onAttachedToWindow when the direct parent is an EMPtrLayout; no routing in this
	 * class reads it.
	 */
	private EMPtrLayout ptrLayout;
	/** 滑动误差值 */
	private int touchSlop;

	/** 留给底部容器的控件ID */
	private int bottomContainerId = R.id.screen_container;
	/** 文章主页面 WebView */
	private View articleWebView;
	/** 替换底部容器控件高度的截断值 */
	private int bottomClipHeight = 0;
	/** 底部容器 */
	private ViewGroup bottomContainer;
	/** 底部容器内可滚动的视图 */
	private View innerListView;
	/** 内部滚动视图的可视区域矩形 */
	private Rect visibleRect = new Rect();
	/**
	 * This view's height from the last layout that resized the container; ArticleWebView.onMeasure
	 * uses it as its height cap.
	 */
	private int webHeight = 0;
	/**
	 * WebView scroll offset saved by scrollToBottom and restored by scrollToTop; it is saved as 0
	 * when this view was already scrolled below its top.
	 */
	public int mArticlePosition;
	public RootViewScrollListener mArticleRootViewOnScrollListener;

	public NewsScrollView(Context context) {
		super(context);
		readAttributes(context, null);
	}

	public NewsScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public NewsScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readAttributes(context, attrs);
	}

	public int getWebHeight() {
		return webHeight;
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		// Threshold compared with the vertical distance between press and release in the ACTION_UP
		// branch.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		if (attrs != null) {
			final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScreenScrollView);
			bottomContainerId = a.getResourceId(R.styleable.ScreenScrollView_bottomContainerId,
					R.id.screen_container);
			a.recycle();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean dispatchResult = false;
		// Any exception thrown while routing makes this report the event as unhandled by returning
		// false.
		try {
			dispatchResult = dispatchScrollTouch(ev);
		} catch (Exception e) {
		}
		return dispatchResult;
	}

	/**
	 * 对控件的触摸事件通道进行mapping<br>
	 * 根据当前滚动位置和子视图的可滚动状态，把事件分发给ArticleWebView、底部容器或本ScrollView
	 */
	private boolean dispatchScrollTouch(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The WebView lookup happens on the first press, because the WebView may be added
			// after inflation.
			ensureWebView();
			if (bottomContainer == null || articleWebView == null) {
				// 通道未生成，先走NestedScrollView本身
				touchTarget = this;
				return super.dispatchTouchEvent(ev);
			}
			// The cached inner scrollable view is searched again whenever it is missing, hidden or
			// off screen, but only while the container itself is visible.
			if (bottomContainer.getVisibility() == View.VISIBLE && (innerListView == null || !innerListView.isShown()
					|| !innerListView.getGlobalVisibleRect(visibleRect))) {
				innerListView = findScrollableView(bottomContainer);
			}
			// Raw coordinates are kept so updateTouchTarget can test them against global visible
			// rects, and lastRawY seeds the direction test for the first move.
			downX = ev.getRawX();
			downY = ev.getRawY();
			lastRawY = downY;
			updateTouchTarget();
			break;
		case MotionEvent.ACTION_UP:
			//如果抬起的位置和点击的位置差小于touchSlop，取消该事件
			if (tapStartY != -1) {
				if (Math.abs(ev.getRawY() - tapStartY) <= touchSlop) {
					tapStartY = -1;
					ev.setAction(MotionEvent.ACTION_CANCEL);
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (bottomContainer == null || articleWebView == null) {
				break;
			}
			// 判断touch方向
			int touchDirection = 0;
			float rawY = ev.getRawY();
			if (rawY != lastRawY) {
				touchDirection = ev.getRawY() - lastRawY > 0 ? -1 : 1;
			}
			lastRawY = rawY;
			int scrollY = getScrollY();
			// Strictly between the two resting positions, so neither child can own the gesture and
			// dispatchMoveEvent hands it back to this view.
			if (scrollY > 0 && scrollY < articleWebView.getHeight()) {
				// 滚动位置既不在顶部 又不在底部
				return dispatchMoveEvent(scrollY, touchDirection, ev);
			} else {
				if (touchTarget != this) {
					if (touchTarget == articleWebView) {
						// articleWebView可滚动返回WebView分发
						if (articleWebView.canScrollVertically(touchDirection)) {
							return articleWebView.dispatchTouchEvent(ev);
						} else {
							// WebView不可滚动，多点触控仍分发给WebView
							if (ev.getPointerCount() > 1) {
								return articleWebView.dispatchTouchEvent(ev);
							}
							// 向上拖
							if (touchDirection == 1) {
								// A downward drag with the WebView at its top matches no case here
								// and falls through to the default dispatch, which still sends it
								// to the WebView.
								return dispatchTouchAfterWebToBottom(ev);
							}
						}
					} else if (touchTarget == innerListView) {
						//可以滑动，则把事件分发给对应的滑动控件
						if (innerListView.canScrollVertically(touchDirection)) {
							return bottomContainer.dispatchTouchEvent(offsetEventToContainer(ev));
						} else {
							// 向下拖
							if (touchDirection == -1) {
								return dispatchTouchAfterListToTop(ev);
							}
						}
					} else {
						return dispatchMoveEvent(scrollY, touchDirection, ev);
					}
				} else {
					return dispatchMoveEvent(scrollY, touchDirection, ev);
				}
			}
			break;
		}
		// 默认分发
		if (touchTarget == this) {
			return super.dispatchTouchEvent(ev);
		} else if (touchTarget == innerListView) {
			return bottomContainer.dispatchTouchEvent(offsetEventToContainer(ev));
		} else {
			return touchTarget.dispatchTouchEvent(ev);
		}
	}

	/** 处理MOVE事件 */
	private boolean dispatchMoveEvent(int scrollY, int direction, MotionEvent ev) {
		if (scrollY == 0) {
			// 在顶部 articleWebView可滚动，则先滚动articleWebView
			if (articleWebView.canScrollVertically(direction)) {
				routeToWebView(ev);
				return articleWebView.dispatchTouchEvent(ev);
			}
		}
		// Equal to the container's top means this view is scrolled so the container fills it,
		// since onLayout sized the container to this view's height.
		if (scrollY == bottomContainer.getTop()) {
			// 在底部
			// 优先处理底部容器的内部ListView
			if (innerListView != null && innerListView.canScrollVertically(direction)) {
				routeToBottomContainer(ev);
				return bottomContainer.dispatchTouchEvent(offsetEventToContainer(ev));
			}
		}
		// Container不可滚动了，事件通道归还给RootScrollView
		touchTarget = this;
		return super.dispatchTouchEvent(ev);
	}

	/** 将事件通道路由给WebView */
	private void routeToWebView(MotionEvent ev) {
		MotionEvent obtain = MotionEvent.obtain(ev);
		obtain.setAction(MotionEvent.ACTION_CANCEL);
		super.dispatchTouchEvent(obtain);
		obtain.setAction(MotionEvent.ACTION_DOWN);
		articleWebView.dispatchTouchEvent(obtain);
		touchTarget = articleWebView;
	}

	/** 将事件通道路由给bottomContainer */
	private void routeToBottomContainer(MotionEvent ev) {
		MotionEvent obtain = MotionEvent.obtain(ev);
		obtain.setAction(MotionEvent.ACTION_CANCEL);
		super.dispatchTouchEvent(obtain);
		obtain.setAction(MotionEvent.ACTION_DOWN);
		bottomContainer.dispatchTouchEvent(offsetEventToContainer(obtain));
		touchTarget = innerListView;
	}

	/** 更新当前的touch事件穿透View */
	private void updateTouchTarget() {
		Rect rect = new Rect();
		if (innerListView != null && innerListView.getGlobalVisibleRect(rect)
				&& rect.contains((int) downX, (int) downY) && this.getScrollY() == bottomContainer.getTop()) {
			touchTarget = innerListView;
		} else {
			if (articleWebView.getGlobalVisibleRect(rect) && rect.contains((int) downX, (int) downY)
					&& this.getScrollY() == 0) {
				touchTarget = articleWebView;
			} else {
				touchTarget = this;
			}
		}
	}

	/** 处理WebView事件。WebView已滚动到底部，事件通道转移给本ScrollView */
	private boolean dispatchTouchAfterWebToBottom(MotionEvent ev) {
		MotionEvent obtain = MotionEvent.obtain(ev);
		obtain.setAction(MotionEvent.ACTION_CANCEL);
		articleWebView.dispatchTouchEvent(obtain);
		obtain.setAction(MotionEvent.ACTION_DOWN);
		super.dispatchTouchEvent(obtain);
		touchTarget = this;
		return super.dispatchTouchEvent(ev);
	}

	/** 处理底部列表事件。底部列表已滚动到顶部，事件通道转移给本ScrollView */
	private boolean dispatchTouchAfterListToTop(MotionEvent ev) {
		MotionEvent obtain = MotionEvent.obtain(ev);
		obtain.setAction(MotionEvent.ACTION_CANCEL);
		bottomContainer.dispatchTouchEvent(offsetEventToContainer(obtain));
		obtain.setAction(MotionEvent.ACTION_DOWN);
		super.dispatchTouchEvent(obtain);
		touchTarget = this;
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Converts this view's coordinates into the container's by adding scroll and subtracting its
	 * position; at scrollY 1000 with the container top at 1680, y shifts by -680. The argument is
	 * left unchanged.
	 */
	private MotionEvent offsetEventToContainer(MotionEvent ev) {
		MotionEvent obtain = MotionEvent.obtain(ev);
		obtain.offsetLocation(getScrollX() - bottomContainer.getLeft(), getScrollY() - bottomContainer.getTop());
		return obtain;
	}

	/**
	 * Runs once a WebView is found, and the found WebView is made non-focusable; while none
	 * exists, each call searches again.
	 */
	private void ensureWebView() {
		if (articleWebView == null) {
			articleWebView = findWebViewIn(this);
			if (articleWebView != null) {
				articleWebView.setFocusable(false);
			}
		}
	}

	/**
	 * Depth-first, first match wins; only ViewGroups are descended, which suffices because WebView
	 * is itself a ViewGroup.
	 */
	private WebView findWebViewIn(ViewGroup vg) {
		if (vg == null) {
			return null;
		}
		if (vg instanceof WebView) {
			return (WebView) vg;
		}
		final int childCount = vg.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View childAt = vg.getChildAt(i);
			if (childAt instanceof ViewGroup) {
				WebView result = findWebViewIn((ViewGroup) childAt);
				if (result != null) {
					return result;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the first shown, on-screen view of a listed scrolling kind, skipping horizontal
	 * RecyclerViews. A matched NestedScrollView has nested scrolling turned off, so its scrolls
	 * are not handed on to this view.
	 */
	private View findScrollableView(ViewGroup vg) {
		if (vg == null) {
			return null;
		}
		if (vg.isShown() && vg.getGlobalVisibleRect(visibleRect)
				&& (vg instanceof NestedScrollView || vg instanceof ScrollView || vg instanceof ListView
						|| vg instanceof WebView
						|| (vg instanceof RecyclerView && !isHorizontalList((RecyclerView) vg)))) {
			if (vg instanceof NestedScrollView) {
				((NestedScrollView) vg).setNestedScrollingEnabled(false);
			}
			return vg;
		}
		final int childCount = vg.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View childAt = vg.getChildAt(i);
			if (childAt instanceof ViewGroup) {
				View result = findScrollableView((ViewGroup) childAt);
				if (result != null) {
					return result;
				}
			}
		}
		return null;
	}

	/**
	 * Only a LinearLayoutManager, including its subclasses, can mark a list horizontal; any other
	 * manager or none counts as vertical.
	 */
	private boolean isHorizontalList(RecyclerView recyclerView) {
		boolean result = false;
		RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
		if (lm instanceof LinearLayoutManager) {
			result = ((LinearLayoutManager) lm).getOrientation() == LinearLayoutManager.HORIZONTAL;
		}
		return result;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Runs when the bounds change or the container height no longer matches the clip. For
		// example, 1800 high with a clip of 120 gives a 1680
		// container. The WebView is asked to relayout so it re-clamps to the new webHeight.
		if (bottomContainer != null && (changed
				|| bottomContainer.getLayoutParams().height != (b - t) - bottomClipHeight)) {
			int newHeight = b - t;
			webHeight = newHeight;
			ensureWebView();
			// bottomContainer 高度适配本容器高度
			bottomContainer.getLayoutParams().height = newHeight - bottomClipHeight;
			if (articleWebView != null) {
				articleWebView.requestLayout();
			}
			// The new LayoutParams height applies only on the next pass; once the height matches
			// and the bounds are unchanged, the condition above stops the cycle.
			requestLayout();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Looked up once after inflation; if the id is absent, it stays null, and touches fall
		// back to plain NestedScrollView scrolling.
		bottomContainer = (ViewGroup) findViewById(bottomContainerId);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (getParent() != null && getParent() instanceof EMPtrLayout) {
			ptrLayout = ((EMPtrLayout) getParent());
		}
	}

	/**
	 * Posted to the main thread, it resets this view and the inner list to their tops and returns
	 * the WebView to the offset saved by scrollToBottom.
	 */
	public void scrollToTop() {
		AppInfo.postToMainThread(new Runnable() {

			@Override
			public void run() {
				scrollTo(0, 0);
				if (articleWebView != null && articleWebView instanceof ArticleWebView) {
					((ArticleWebView) articleWebView).scrollTo(0, mArticlePosition);
				}
				if (innerListView != null) {
					if (innerListView instanceof ListView) {
						((ListView) innerListView).setSelection(0);
					} else if (innerListView instanceof RecyclerView) {
						((RecyclerView) innerListView).scrollToPosition(0);
					}
				}
			}
		});
	}

	public void scrollToBottom() {
		AppInfo.postToMainThread(new Runnable() {

			@Override
			public void run() {
				//保存文章滚动位置
				if (articleWebView != null && articleWebView instanceof ArticleWebView) {
					// When this view is already scrolled down, the WebView offset is saved as 0
					// rather than read.
					if (getScrollY() > 0) {
						mArticlePosition = 0;
					} else {
						mArticlePosition = articleWebView.getScrollY();
					}
					((ArticleWebView) articleWebView).scrollToBottom();
				}
				final int target = bottomContainer.getTop();
				// A container top of 0 leaves this view's own scroll untouched.
				if (target > 0) {
					scrollTo(0, target);
				}
				if (innerListView != null) {
					if (innerListView instanceof ListView) {
						((ListView) innerListView).setSelection(0);
					} else if (innerListView instanceof RecyclerView) {
						((RecyclerView) innerListView).scrollToPosition(0);
					}
				}
			}
		});
	}

	/**
	 * 设置需要截断的bottomContainer高度
	 */
	public void clipBottomContainerHeight(int clipHeight) {
		// Relayout happens only on a real change; onLayout notices the height mismatch and applies
		// the new clip.
		if (bottomClipHeight != clipHeight) {
			bottomClipHeight = clipHeight;
			requestLayout();
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Each scroll of this view, whether from touch or from scrollTo, is forwarded to the
		// listener with the same arguments.
		super.onScrollChanged(l, t, oldl, oldt);
		if (mArticleRootViewOnScrollListener != null) {
			mArticleRootViewOnScrollListener.onScrolled(l, t, oldl, oldt);
		}
	}

	public void setOnRootViewScrollListener(RootViewScrollListener listener) {
		mArticleRootViewOnScrollListener = listener;
	}

	/**
	 * 文章详情页RootViewOnScrolListener
	 */
	public interface RootViewScrollListener {

		void onScrolled(int l, int t, int oldl, int oldt);
	}
}
