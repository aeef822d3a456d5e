/*
 * Shows a content view in a PopupWindow with an arrow pointing at an anchor view. The arrow sits
 * on the side that faces the anchor: top if the anchor's top edge is in the upper half of the
 * screen, bottom otherwise. show picks that side and makes the matching arrow visible. It measures
 * the content and shifts the arrow's left margin to the anchor's horizontal centre. It then places
 * the window using the measured content height. The activity window is dimmed to half alpha while
 * the popup is open, and the dismiss listener restores full alpha. alignArrow must run before
 * computeYOffset, because the bottom-arrow offset reads the measured height.
 */
package com.elveza.android.transactionentrustment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import com.elveza.android.trade.R;
import com.elveza.android.util.ScreenUtil;
import com.elveza.android.util.display.DensityUtil;

public class EntrustPopupHelper {
    public static void show(final Activity activity, @NonNull View anchor, @NonNull View content) {

        // 判断箭头显示位置
        int arrowPosition = getArrowPosition(anchor);

        // 创建 PopupWindow
        PopupWindow popup = createPopupWindow();

        // 设置箭头对齐触发的view
        alignArrow(anchor, content, arrowPosition);

        // 设置 PopupWindow 窗口的内容
        popup.setContentView(content);

        // 设置关闭时的事件
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.5 alpha set just before showing, so the dim lasts only while the
                // popup is open, however it is dismissed.
                setWindowAlpha(activity, 1f);
            }
        });

        // 设置窗口的透明度（暂时，在 popup 窗口的关闭事件里面恢复）
        setWindowAlpha(activity, 0.5f);
        // Applies the window settings before showing. The content was already measured by
        // alignArrow, so its wrap-content size is known at this point.
        popup.update();

        // 显示
        popup.showAtLocation(anchor, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0,
                computeYOffset(anchor, content, arrowPosition));
    }

    /**
     * 获取箭头显示位置
     *
     * @return 1->上箭头、2->下箭头
     */
    private static int getArrowPosition(View view) {
        int screenHeight = ScreenUtil.getScreenHeight(view.getContext());
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Compares the anchor's top edge with half the screen height. For example, with a screen
        // height of 2000, a top at 800 gives 1600 < 2000, so the result is 1 (arrow up, popup
        // below the anchor). A top at 1200 gives 2 (arrow down, popup above).
        if (location[1] * 2 < screenHeight) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * 计算 PopupWindow 显示位置的高度偏移值
     *
     * @param anchor        触发 popup 窗口显示的 view
     * @param popup         显示的内容的view
     * @param arrowPosition 箭头显示位置
     * @return y 偏移值
     */
    private static int computeYOffset(View anchor, View popup, int arrowPosition) {
        // 箭头向上，偏移的高度为 anchor 底部 - 边距

        int margin = DensityUtil.dpToPx(anchor.getContext(), 10.0F);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // For the up arrow, the popup top sits one margin above the anchor's bottom, so the arrow
        // overlaps the anchor. For example, top 400, height 100 and a 30px margin (10dp at density
        // 3) give 470.
        int yOffset = location[1] + anchor.getHeight() - margin;

        if (arrowPosition == 2) {
            // 箭头向下，偏移的高度为 anchor 顶部 - content 的高度 + 边距
            yOffset = location[1] - popup.getMeasuredHeight() + margin;
        }

        return yOffset;
    }

    private static void alignArrow(View anchor, View popup, int arrowPosition) {
        if (arrowPosition == 0) {
            return;
        }

        // 获取箭头的引用
        View arrow = popup.findViewById(R.id.top_arrow);
        // Only the arrow for the chosen side is made visible here; the other keeps the visibility
        // it has in the layout.
        if (arrowPosition == 2) {
            arrow = popup.findViewById(R.id.bottom_arrow);
        }
        arrow.setVisibility(View.VISIBLE);

        // 测量箭头与内容
        arrow.measure(0, 0);
        popup.measure(0, 0);

        // 获取中间参照控件面上X轴坐标
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int tarX=location[0]+anchor.getWidth()/2;

        // 设置左边距
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) arrow.getLayoutParams();
        // The window is centred horizontally, so the content's left edge is at (screenWidth -
        // contentWidth) / 2. Subtracting that and half the arrow width from the anchor centre
        // gives the margin. For example, a 1080 screen, 800 content, 40 arrow and centre 300 give
        // 300 - 160 = 140. The cast requires the arrow's parent to be a LinearLayout.
        params.leftMargin = tarX - (getScreenWidth(anchor.getContext()) - popup.getMeasuredWidth() + arrow.getMeasuredWidth()) / 2;
        arrow.setLayoutParams(params);
    }

    /**
     * 获得屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Width of the default display in pixels, used as the width the popup is centred within.
        return wm.getDefaultDisplay().getWidth();
    }

    private static PopupWindow createPopupWindow() {
        PopupWindow popup = new PopupWindow();
        popup.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        popup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Outside touches reach the window and it takes focus, so tapping outside or pressing back
        // can dismiss it.
        popup.setOutsideTouchable(true);
        popup.setTouchable(true); // 设置可点击
        popup.setFocusable(true); // 设置为可获得焦点

        // 设置背景
        ColorDrawable dw = new ColorDrawable(0);
        // A fully transparent background, so the window draws nothing around the content.
        popup.setBackgroundDrawable(dw);

        return popup;
    }

    // 控制窗口透明度
    private static void setWindowAlpha(Activity activity, float alpha){
        WindowManager.LayoutParams wl = activity.getWindow().getAttributes();
        wl.alpha = alpha;
        // The alpha applies to the whole activity window, not just the area behind the popup. The
        // flag is added on every call, including the restore to 1.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(wl);
    }

}
