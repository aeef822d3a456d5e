/*
 * Shows a dropdown menu of configured items anchored to a view and dims the activity while it is
 * open. The constructor inflates the layout, wires a PopupListAdapter into a PopupWindowListView
 * and installs a default click handler that logs the click and opens the item's URL. Every click
 * listener is wrapped in a proxy that dismisses the popup after the listener runs, and the dismiss
 * listener then restores full window alpha. setTitle, setButtonText and setSubtitle store the page
 * name, channel and prefix used for click logging.
 */
package com.elveza.android.berlin.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.elveza.android.berlin.R;
import com.elveza.android.logevent.AdLogHelper;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.ui.EqualListView;
import com.elveza.android.util.BrowserUtil;
import com.elveza.android.util.ScreenUtil;
import com.elveza.home.bean.PlusPopWindowConfigItem;
import com.elveza.plus.popup.PlusItemClickListener;
import com.elveza.plus.popup.PlusPopWindowView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

public class PlusPopupWindowImpl implements PlusPopWindowView {

    private Context context;
    private Activity activity;
    private PopupWindow popupWindow;
    private PopupWindowListView listView;
    private PopupListAdapter adapter;
    private String logPageName;
    private String logChannel;
    private String logPrefix = "";

    public PlusPopupWindowImpl(Context context) {
        this.context = context;
        // The cast requires an Activity context; any other context throws ClassCastException here.
        activity = (Activity) context;
        View view = LayoutInflater.from(this.context).inflate(R.layout.home_pop_window, null, false);
        listView = view.findViewById(R.id.home_pop_window_layout_list);
        adapter = new PopupListAdapter(context);
        listView.setDividerRes(R.color.plus_popup_window_divider);
        listView.setDividerPadding(10);
        listView.setAdapter(adapter);
        // The last argument makes the popup focusable, and the background set below is what lets
        // touches outside the popup dismiss it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.5 dim applied in setHeaderView, whether the popup closed by an item
                // click or by an outside touch.
                setWindowAlpha(1.0f);
            }
        });
        setItemClickListener(new PlusItemClickListener() {
            @Override
            public void onItemClick(View view, PlusPopWindowConfigItem item, int position) {
                String url = item.getJumpAppUrl();
                //埋点
                EMLogEvent.w(logPageName, logPrefix + "." + item.getLogeventStr());
                // The ad log is written only when a channel was set through setButtonText.
                if(!TextUtils.isEmpty(logChannel)) {
                    AdLogHelper.record(logChannel, item.getLogeventStr());
                }
                BrowserUtil.openUrl(activity, url);
            }
        });
    }

    @Override
    public void setItems(List<PlusPopWindowConfigItem> items) {
        setItemsWithListener(items, null);
    }

    @Override
    public void setItemsWithListener(List<PlusPopWindowConfigItem> items, PlusItemClickListener listener) {
        adapter.setItems(items);
        listView.notifyDataSetChange();
        // Resizes a popup that is already showing so it fits the new items.
        if (popupWindow.isShowing()) {
            popupWindow.update(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // A null listener keeps the current one, which stays the default URL-opening handler
        // unless it was replaced.
        if (null != listener) {
            setItemClickListener(listener);
        }
    }
    /**
     * Toggles the popup: a call while it is showing closes it. Otherwise it dims the window and
     * shows the menu below the view, raised by a sixth of the view's height.
     */
    @Override
    public void setHeaderView(View view) {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            setWindowAlpha(0.5f);
            // For a view 120 px tall the vertical offset is -20, so the menu overlaps the view's
            // bottom edge by 20 px.
            popupWindow.showAsDropDown(view, 0, -view.getHeight() / 6);
        }
    }

    private void setWindowAlpha(float value) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = value;
        // FLAG_DIM_BEHIND is added on every call, including the restore to 1.0, and this class
        // never clears it.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void setTitle(String title) {
        logPageName = title;
    }

    @Override
    public void setButtonText(String text) {
        logChannel = text;
    }

    @Override
    public void setSubtitle(String prefix) {
        logPrefix = prefix;
    }

    /**
     * Wraps the listener in a dynamic proxy, so each call through PlusItemClickListener runs the
     * listener first, then dismisses the popup, then returns the listener's result. The adapter
     * only ever holds the proxy.
     */
    public void setItemClickListener(final PlusItemClickListener listener) {
        PlusItemClickListener popWindowListener = (PlusItemClickListener) Proxy.newProxyInstance(PlusItemClickListener.class.getClassLoader(),
                new Class[]{PlusItemClickListener.class}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                Object result = method.invoke(listener, args);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                return result;
            }
        });
        adapter.setOnItemClickListener(popWindowListener);
    }


    public static class PopupWindowListView extends EqualListView {

        public PopupWindowListView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        public PopupWindowListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public PopupWindowListView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Forces an exact width equal to the widest child plus horizontal padding, so the list
            // is never narrower than a quarter of the screen.
            super.onMeasure(MeasureSpec.makeMeasureSpec(computeListWidth() + getPaddingLeft() + getPaddingRight(), MeasureSpec.EXACTLY), heightMeasureSpec);
        }

        private int computeListWidth() {
            // Starts from a quarter of the screen width, 270 px on a 1080 px screen; a child
            // measuring 320 px raises the result to 320.
            int width = ScreenUtil.getScreenWidth() / 4;
            for (int i = 0; i < getChildCount(); ++i) {
                View child = getChildAt(i);
                // Specs of 0 mean UNSPECIFIED, so each child reports its natural width.
                child.measure(0, 0);
                if (child.getMeasuredWidth() > width) {
                    width = child.getMeasuredWidth();
                }
            }
            return width;
        }
    }
}
