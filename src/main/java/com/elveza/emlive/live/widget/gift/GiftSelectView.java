/*
 * A grid RecyclerView that hands data and selection to a BaseGiftAdapter; init must run before the
 * select, add and count methods, since each of them uses that adapter.
 */
package com.elveza.emlive.live.widget.gift;

import android.content.Context;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.emlive.live.view.adapter.BaseGiftAdapter;
import com.elveza.emlive.live.widget.OnGiftSelectListener;
import com.elveza.emlive.sdk.gift.model.GiftItem;

import java.util.List;

public class GiftSelectView extends RecyclerView implements OnGiftSelectListener {
    private BaseGiftAdapter mGiftAdapter;

    public GiftSelectView(Context context) {
        super(context);
    }

    @Override
    public void onGiftSelect(GiftItem giftItem) {
        mGiftAdapter.selectGift(giftItem);
    }

    public void init(BaseGiftAdapter giftAdapter) {
        mGiftAdapter = giftAdapter;
        setLayoutManager(createLayoutManager());
        setAdapter(mGiftAdapter);
        setOverScrollMode(OVER_SCROLL_NEVER);
        // 关闭item动画
        setItemAnimator(null);
    }

    @UiThread
    public void addData(List<GiftItem> gift){
        mGiftAdapter.addData(gift);
    }

    public int getGiftCount() {
        return mGiftAdapter.getItemCount();
    }

    private LayoutManager createLayoutManager() {
        return new GridLayoutManager(getContext(), getColumns());
    }

    /**
     * Four columns by default; subclasses override this, and createLayoutManager reads it once
     * inside init.
     */
    protected int getColumns() {
        return 4;
    }
}
