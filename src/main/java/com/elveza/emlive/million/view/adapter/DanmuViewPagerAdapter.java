/*
 * Supplies a pager with exactly two pages. Page 0 is a centered layout holding a text label on a
 * colored background. Page 1 is a LiveMessageLayout whose recycler view is given danmuAdapter.
 * Each page view serves as its own key, so isViewFromObject compares by identity.
 */
package com.elveza.emlive.million.view.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.elveza.emlive.R;
import com.elveza.live.ui.LiveMessageLayout;

public class DanmuViewPagerAdapter extends PagerAdapter {
    private DanmuAdapter danmuAdapter;
    protected LiveMessageLayout messageLayout;

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View contentView;
        if (position == 0) {
            contentView = createEditView(container.getContext());
        } else {
            contentView = createMessageLayout(container.getContext());
        }
        // Page views get ids 0 and 1, matching their positions.
        contentView.setId(position);
        container.addView(contentView);

        return contentView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(container.getChildAt(position));
    }


    private ViewGroup createMessageLayout(Context context) {
        // Each creation of page 1 replaces the messageLayout field with the new layout, so the
        // field refers to the latest message page.
        messageLayout = new LiveMessageLayout(context);
        messageLayout.getRecyclerView().setAdapter(danmuAdapter);
        return messageLayout;
    }

    private View createEditView(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);

        TextView editText = new TextView(context);
        editText.setText("编辑");
        editText.setBackgroundResource(R.color.home_blue);
        layout.addView(editText);
        return layout;
    }

}
