/*
 * Builds a vertical gift panel: a pager of gift pages, a row of page dots, and the subclass's
 * inflated layout, which holds the send button. setViewsData splits the gifts into pages of eight
 * and hands them to setGiftItemViews, which fills the shared lists of page views and selection
 * listeners that the pager adapter shows. A gift click picks or drops the current gift, tells
 * every page listener and updates the send button. Page changes move the selected dot.
 */
package com.elveza.emlive.live.widget.gift;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.elveza.emlive.R;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.live.view.adapter.GiftSelectPagerAdapter;
import com.elveza.emlive.live.widget.OnGiftClickListener;
import com.elveza.emlive.live.widget.OnGiftSelectListener;
import com.elveza.emlive.sdk.gift.model.GiftItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the gift panels of a room: pages of gifts (eight a page) in a pager with a dot for each
 * page, above the subclass's layout with its send button. A click on a gift selects it on every
 * page (a click on the selected gift unselects it), and the send button is enabled while a gift
 * is selected.
 */
public abstract class BaseGiftSendView extends LinearLayout implements View.OnClickListener, OnGiftClickListener {

    protected static final String TAG = "GiftSendView";

    private static final int GIFTS_PER_PAGE = 8;

    protected GiftItem mCurrentGiftItem;
    protected final List<OnGiftSelectListener> mGiftSelectListeners = new ArrayList<>();
    protected final List<GiftSelectView> mGiftSelectViews = new ArrayList<>();
    protected ViewPager mGiftViewPager;
    protected GiftSelectPagerAdapter mPagerAdapter;
    /**
     * Index of the dot selected last; after the dots are rebuilt it may point past the current
     * dots.
     */
    protected int mPreDotPosition;
    protected View mSendGiftBtn;

    private final LinearLayout dotLayout;

    public BaseGiftSendView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        mGiftViewPager = new ViewPager(context);
        mGiftViewPager.setId(View.generateViewId());
        addView(mGiftViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (200 * density)));
        dotLayout = new LinearLayout(context);
        dotLayout.setGravity(Gravity.CENTER);
        addView(dotLayout, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (16 * density)));
        // The subclass layout is attached below the pager and the dots. It must contain
        // btn_send_gift, because that button's click listener is set right away.
        LayoutInflater.from(context).inflate(getLayoutRes(), this, true);
        mSendGiftBtn = findViewById(R.id.btn_send_gift);
        mSendGiftBtn.setOnClickListener(this);
        // The adapter is given the same list that setGiftItemViews fills, so it shows the pages
        // from that list.
        mPagerAdapter = new GiftSelectPagerAdapter(mGiftSelectViews);
        mGiftViewPager.setAdapter(mPagerAdapter);
        mGiftViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
        // initViews runs inside this constructor, before the subclass's own field initializers
        // have run, so it cannot rely on them.
        initViews();
        updateSendButton();
    }

    protected abstract int getLayoutRes();

    protected abstract void initViews();

    /** Builds one page (and its selection listener) for each list of gifts. */
    protected abstract void setGiftItemViews(List<List<GiftItem>> data);

    protected abstract int getDotViewDrawable();

    @Override
    public void onGiftClick(GiftItem giftItem) {
        // isSelected still holds the state from before this click, so clicking the selected gift
        // clears the choice. The listeners hear the new choice, including null.
        mCurrentGiftItem = giftItem.isSelected() ? null : giftItem;
        for (OnGiftSelectListener listener : mGiftSelectListeners) {
            listener.onGiftSelect(mCurrentGiftItem);
        }
        updateSendButton();
    }

    protected void updateSendButton() {
        mSendGiftBtn.setVisibility(VISIBLE);
        mSendGiftBtn.setEnabled(mCurrentGiftItem != null);
    }

    protected void onRechargeClicked() {
        Navigator.openRecharge(getContext());
    }

    /** Splits the gifts into pages and builds the views of the pages. */
    protected void setViewsData(List<GiftItem> gifts) {
        mGiftSelectViews.clear();
        mGiftSelectListeners.clear();
        mCurrentGiftItem = null;
        List<List<GiftItem>> pages = new ArrayList<>();
        for (int i = 0; i < gifts.size(); i += GIFTS_PER_PAGE) {
            // Each page is a copy of a slice: 19 gifts give pages of 8, 8 and 3, and an empty list
            // gives no pages.
            List<GiftItem> page = new ArrayList<>(gifts.subList(i, Math.min(gifts.size(), i + GIFTS_PER_PAGE)));
            for (GiftItem gift : page) {
                // Selections are reset because the current gift was cleared above.
                gift.setSelected(false);
            }
            pages.add(page);
        }
        setGiftItemViews(pages);
        updateSendButton();
    }

    /** One dot for each page, the current one selected. */
    protected void addDotView() {
        dotLayout.removeAllViews();
        // No dots are shown for zero or one page.
        if (mGiftSelectViews.size() <= 1) {
            return;
        }
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mGiftSelectViews.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setImageResource(getDotViewDrawable());
            LayoutParams params = new LayoutParams(size, size);
            // Half a dot of margin on each side: a 6 dp dot gets 3 dp margins, so the dots are 12
            // dp apart.
            params.setMargins(size / 2, 0, size / 2, 0);
            dotLayout.addView(dot, params);
        }
        selectDot(mGiftViewPager.getCurrentItem());
    }

    private void selectDot(int position) {
        // Both indexes are checked against the dot count, since there can be fewer dots than pages
        // or the dots may have been rebuilt. The position is remembered even when it has no dot.
        if (mPreDotPosition < dotLayout.getChildCount()) {
            dotLayout.getChildAt(mPreDotPosition).setSelected(false);
        }
        if (position < dotLayout.getChildCount()) {
            dotLayout.getChildAt(position).setSelected(true);
        }
        mPreDotPosition = position;
    }

}
