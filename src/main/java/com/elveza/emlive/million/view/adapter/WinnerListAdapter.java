/*
 * Shows prize winners with two row layouts that alternate by position, each row sized to half the
 * screen width. Even positions get type 1 and the top layout, bound through the base adapter and
 * convert. Odd positions get type 2, built from the bottom layout and bound directly in
 * onBindViewHolder. Both paths end in bindWinnerCommon, so the two layouts fill the same avatar,
 * nickname and prize fields. setNewData also reports the item count to an optional
 * ListStateHandler.
 */
package com.elveza.emlive.million.view.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.emlive.R;
import com.elveza.emlive.base.ListStateHandler;
import com.elveza.emlive.sdk.million.model.MillionWinner;
import com.elveza.live.ui.AvatarWinnerViewFresco;
import com.elribex.android.util.AppContext;
import com.elribex.android.util.haitunutil.DensityUtil;
import com.elribex.android.util.haitunutil.ImageUrlUtil;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

/**
 * 玩家列表（获奖）
 */
public class WinnerListAdapter extends BaseQuickAdapter {

    private static final int topLayoutRes = R.layout.item_winner_top;
    private static final int bottomLayoutRes = R.layout.item_winner_bottom;

    private final int avatarSizePx = DensityUtil.dp2px(70.0F);
    private final int itemWidth = DensityUtil.getScreenWidth(AppContext.getContext()) / 2;

    private ListStateHandler listStateHandler;

    public WinnerListAdapter() {
        super(topLayoutRes, new ArrayList());
    }

    public void setListStateHandler(ListStateHandler listStateHandler) {
        this.listStateHandler = listStateHandler;
    }

    /** New winners also move the list state to content or empty. */
    @Override
    public void setNewData(List data) {
        super.setNewData(data);
        if (listStateHandler != null) {
            // A null list is reported as 0 items; the second argument is always false here.
            listStateHandler.onLoaded(data == null ? 0 : data.size(), false);
        }
    }

    @Override
    protected int getDefItemViewType(int position) {
        // Example: positions 0, 2 and 4 give type 1, and positions 1, 3 and 5 give type 2.
        if (position % 2 == 0) {
            return 1;
        }
        return 2;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            int resLayout = bottomLayoutRes;
            return createBaseViewHolder(getItemView(resLayout, parent));
        }
        return super.onCreateDefViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (holder.getItemViewType() != 2) {
            super.onBindViewHolder(holder, position);
        } else {
            // Type 2 rows skip the base binding, so the data index is worked out here by removing
            // header rows from the layout position.
            MillionWinner winner = (MillionWinner) getData().get(holder.getLayoutPosition() - getHeaderLayoutCount());
            bindBottomWinner(holder, winner);
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, Object object) {
        MillionWinner winner = (MillionWinner) object;
        bindWinner(holder, winner);
    }

    protected void bindWinner(BaseViewHolder holder, MillionWinner winner) {
        bindWinnerCommon(holder, winner);
    }

    private void bindWinnerCommon(BaseViewHolder holder, MillionWinner winner) {
        ((AvatarWinnerViewFresco) holder.getView(R.id.ivAvatar)).setAvatarUrl(ImageUrlUtil.getSizedUrl(winner.getAvatarUrl(), "500"));
        holder.setText(R.id.tvNick, winner.getNickname())
                .setText(R.id.tvPrize, "￥" + formatPrize(winner.getPrice()));

        // Overrides the inflated width on every bind, so reused rows also keep half the screen
        // width.
        holder.getConvertView().getLayoutParams().width = itemWidth;
    }

    private void bindBottomWinner(BaseViewHolder holder, MillionWinner winner) {
        bindWinnerCommon(holder, winner);
    }

    private String formatPrize(String value) {
        // Example: "12.5" gives "12.50"; "0", "-3" or text that does not parse (taken as -1) fail
        // the positive check and come back unchanged, as does an empty or null value.
        if (!TextUtils.isEmpty(value)) {
            double amount;
            try {
                amount = Double.parseDouble(value);
            } catch (NumberFormatException e) {
                amount = -1;
            }
            if (amount > 0) {
                return new Formatter().format("%.2f", amount).toString();
            }
        }
        return value;
    }
}
