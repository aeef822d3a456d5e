/*
 * Tells whether a touch event falls outside all of a list of views by testing the event's x and y
 * against each view's box from its window location. Null entries are skipped, and an empty list
 * counts as outside.
 */
package com.elveza.android.common.keyboard;

import android.view.MotionEvent;
import android.view.View;

import java.util.List;

public class TouchOutsideChecker {
    /**
     * 判断触摸点是否位于所有给定 View 之外，出现异常时视为在外部
     */
    public static boolean isTouchOutside(MotionEvent event, List<View> viewList){
        View view;
        try {
            for (int i = 0; i < viewList.size(); i++) {
                view = viewList.get(i);
                if(view != null){
                    int[] outals = {0, 0};
                    view.getLocationInWindow(outals);
                    int outalleft = outals[0];
                    int outaltop = outals[1];
                    int outalbuttom = outaltop + view.getHeight();
                    int outalright = outalleft + view.getWidth();
                    // The bounds are strict, so a touch exactly on an edge counts as outside.
                    // Example: a view at left 10 with width 100 matches only x between 10 and 110,
                    // both ends excluded.
                    if (event.getX() > outalleft && event.getX() < outalright && event.getY() > outaltop && event.getY() < outalbuttom) {
                        return false; //touch inside any of views
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
            return true;
        }
        return true;
    }
}
