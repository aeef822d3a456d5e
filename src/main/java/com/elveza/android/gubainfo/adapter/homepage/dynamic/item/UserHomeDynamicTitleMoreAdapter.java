/*
 * Binds the footer row under a dynamic section, showing a bottom "more" text and giving the row a
 * tap action that depends on the item's type. It reads the page context and the viewed user's id
 * from the holder's context map, and it gets the ChangePage handler from the activity's display
 * data. Type 1 opens a separate stock screen, and type 2 switches the home pager instead.
 */
package com.elveza.android.gubainfo.adapter.homepage.dynamic.item;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.display.DisplayFragmentUtil;
import com.elveza.android.display.activity.DsyActivity;
import com.elveza.android.gubainfo.adapter.homepage.dynamic.bean.DynamicTitleMore;
import com.elveza.android.gubainfo.fragment.UserHomeDynamicFragment;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubainfo.util.UserHomeHelper;
import com.elveza.android.gubalib.R;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.emis.lib.ui.recyclerview.multi.ItemViewAdapter;
import com.elveza.emis.lib.ui.recyclerview.multi.RecyclerViewHolder;

public class UserHomeDynamicTitleMoreAdapter extends ItemViewAdapter<DynamicTitleMore> {


    @Override
    public void bindData(RecyclerViewHolder holder, DynamicTitleMore mData, int position) {
        RelativeLayout mNoDynamic = (RelativeLayout) holder.findView(R.id.rl_dynamic_title);


        String titleBottomMore = mData.getTitleBottomMore();
        TextView tvTitleMore = (TextView) holder.findView(R.id.text_dynamic_title_more);
        tvTitleMore.setText(titleBottomMore);
        // As in the header adapter, this context must be a DsyActivity for the cast on the
        // ChangePage lookup to succeed.
        final Context mContext = holder.getContextMap().get(UserHomeDynamicFragment.$DYNAMICCONTEXT);
        final String otherUserId = holder.getContextMap().get(UserHomeDynamicFragment.$OTHERUSERID);
        final UserHomeHelper.ChangePage changePage = DisplayFragmentUtil.dataOf((DsyActivity) mContext).get(UserHomeHelper.$changePage);

        // Type 1 logs one of two event ids, chosen by isMe, and then opens the self-stock screen
        // for otherUserId. Type 2 selects page 1 and logs nothing. Any other type leaves the row
        // without a new listener.
        switch (mData.getType()) {
            case 1:
                mNoDynamic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EMLogEvent.w(v, UserHomeHelper.isMe(otherUserId) ? "wdtl.dt.zxggd" : "trzy.dt.zxggd");
                        StartActivityUtils.startSelfStockBar(mContext, otherUserId);
                    }
                });
                break;
            case 2:
                mNoDynamic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changePage.selectPage(1);
                    }
                });
                break;
            default:
                break;
        }

    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_gb_dynamic_title_more;
    }
}
