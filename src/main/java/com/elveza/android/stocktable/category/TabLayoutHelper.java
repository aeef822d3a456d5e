/*
 * Resizes TabLayout tabs by reading and writing private fields through reflection.
 * equalizeTabWidths defers its work with post; for each weighted tab, it replaces the weight with
 * a fixed width equal to the text width plus a gap on each side, and uses margins to keep the
 * tab's earlier total width. setTabWidth sets the minimum width field, then calls setTabMaxWidth
 * for the maximum. Reflection errors are printed and swallowed.
 */
package com.elveza.android.stocktable.category;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;

public class TabLayoutHelper {

    /**
     * 将TabLayout各标签宽度设为文本宽度加两侧间距
     */
    public static void equalizeTabWidths(final TabLayout tabLayout, final int gap) {
        if (tabLayout == null || tabLayout.getChildCount() == 0) {
            return;
        }

        // Posting runs the work after pending layout, so measured widths are more likely to be
        // set; the zero checks below handle the case where they are not.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // 获取TabLayout的子View
                    LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
                    for (int i = 0; i < tabStrip.getChildCount(); i++) {
                        final View tabView = tabStrip.getChildAt(i);

                        // 获取Tab的文本宽度
                        Field textViewField = tabView.getClass().getDeclaredField("mTextView");
                        textViewField.setAccessible(true);
                        TextView tabText = (TextView) textViewField.get(tabView);
                        int textWith = tabText.getMeasuredWidth();

                        if (textWith == 0) {
                            // measure(0, 0) passes an UNSPECIFIED spec, so the text reports its
                            // natural width.
                            tabText.measure(0, 0);
                            textWith = tabText.getMeasuredWidth();
                        }

                        if (textWith == 0) {
                            // This returns from run, not just the loop, so tabs after one with no
                            // measurable text are left untouched.
                            return;
                        }

                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        // Only tabs still sharing width by weight are changed; weight 0 lets the
                        // fixed width below take effect, and a repeat call skips tabs already set.
                        if (lp.weight > 0) {
                            lp.weight = 0;

                            // 获取Tab的宽度
                            int tabWidth = tabView.getMeasuredWidth();

                            if (tabWidth == 0) {
                                tabView.measure(0, 0);
                                tabWidth = tabView.getMeasuredWidth();
                            }

                            // 设置Margin边距
                            if (tabWidth > textWith) {
                                // Example: a tab of 200 with text 120 and gap 10 gives margins of
                                // 30 each and a width of 140, so 30 + 140 + 30 keeps the total at
                                // 200; when the tab is not wider than its text, the margins keep
                                // their old values.
                                lp.leftMargin = lp.rightMargin = (tabWidth - textWith) / 2 - gap;
                            }

                            lp.width = textWith + 2 * gap;
                            tabView.setLayoutParams(lp);
                            tabView.invalidate();
                        }
                    }
                } catch (Exception ex) {
                    // Tabs handled before an exception keep their new layout.
                    ex.printStackTrace();
                }
            }
        });
    }

    public static void setTabMaxWidth(TabLayout tabLayout, int maxWidth) {
        if (tabLayout == null || maxWidth <= 0) {
            return;
        }

        try {
            Field f = tabLayout.getClass().getDeclaredField("requestedTabMaxWidth");
            f.setAccessible(true);
            f.setInt(tabLayout, maxWidth);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将每个标签的宽度固定为 width（最小与最大宽度都设为它）
     */
    public static void setTabWidth(TabLayout tabLayout, int width) {
        if (tabLayout == null || width <= 0) {
            return;
        }
        try {
            Field f = TabLayout.class.getDeclaredField("requestedTabMinWidth");
            f.setAccessible(true);
            f.setInt(tabLayout, width);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even if setting the minimum failed.
        setTabMaxWidth(tabLayout, width);
    }
}
