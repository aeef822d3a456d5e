/*
 * Binds a section header row in the user home dynamic list, showing a title and a "more" text, and
 * makes the header open another page when it is tapped. Each bind reads the page context and the
 * viewed user's id from the holder's context map. It gets a ChangePage handler from the activity's
 * display data, and the item's type decides which page index a tap selects. The first row gets no
 * top margin and every later row gets a fixed gap, so headers below other content are spaced
 * apart.
 */
package com.elveza.android.gubainfo.adapter.homepage.dynamic.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.display.DisplayFragmentUtil;
import com.elveza.android.display.activity.DsyActivity;
import com.elveza.android.gubainfo.adapter.homepage.dynamic.bean.DynamicTitle;
import com.elveza.android.gubainfo.fragment.UserHomeDynamicFragment;
import com.elveza.android.gubainfo.util.UserHomeHelper;
import com.elveza.android.gubalib.R;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.emis.lib.ui.recyclerview.multi.ItemViewAdapter;
import com.elveza.emis.lib.ui.recyclerview.multi.RecyclerViewHolder;

public class UserHomeDynamicTitleAdapter extends ItemViewAdapter<DynamicTitle> {

    /**
     * Converted from 10 dp to pixels once, when the class is loaded, and shared by every instance.
     */
    private static int marginTop = DensityUtil.dpToPx(10.0f);
    /**
     * Reassigned on every bindData call, so setTVMoreGone and setTVMoreVisible act on the views of
     * whichever holder was bound last.
     */
    private TextView tvTitleMore;
    private ImageView imgMore;

    @Override
    public void bindData(RecyclerViewHolder holder, final DynamicTitle mData, int position) {
        // rl_dynamic_title must be the item's root view, because its layout params are cast to
        // RecyclerView.LayoutParams; any other parent's params would throw ClassCastException.
        RelativeLayout rlTitle = (RelativeLayout) holder.findView(R.id.rl_dynamic_title);
        // The context stored under $DYNAMICCONTEXT must be a DsyActivity, since it is cast below
        // to look up the ChangePage handler.
        final Context mContext = holder.getContextMap().get(UserHomeDynamicFragment.$DYNAMICCONTEXT);
        // Position 0 gets a zero margin and every other position gets marginTop on top, for
        // example a 10 dp gap above the second header.
        if (position == 0) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) rlTitle.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            rlTitle.setLayoutParams(layoutParams);
        } else {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) rlTitle.getLayoutParams();
            layoutParams.setMargins(0, marginTop, 0, 0);
            rlTitle.setLayoutParams(layoutParams);
        }

        final String titleStr = mData.getTitle();
        String titleMoreStr = mData.getTitleMore();
        TextView tvTitle = (TextView) holder.findView(R.id.text_dynamic_title);
        tvTitleMore = (TextView) holder.findView(R.id.text_dynamic_title_more);
        imgMore = (ImageView) holder.findView(R.id.img_dynamic_more);

        tvTitle.setText(titleStr);
        tvTitleMore.setText(titleMoreStr);

        final String otherUserId = holder.getContextMap().get(UserHomeDynamicFragment.$OTHERUSERID);
        final UserHomeHelper.ChangePage changePage = DisplayFragmentUtil.dataOf((DsyActivity) mContext).get(UserHomeHelper.$changePage);
        // Type maps to a page index: 0 selects page 3, 2 selects page 1, 4 selects page 5, and 3
        // selects page 4. Any other type sets no listener. Each tap first logs one of two event
        // ids, chosen by UserHomeHelper.isMe(otherUserId).
        switch (mData.getType()) {
            case 0:
                rlTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EMLogEvent.w(v, UserHomeHelper.isMe(otherUserId) ? "wdtl.dt.zjtcgd" : "trzy.dt.zjtcgd");
                        changePage.selectPage(3);
                    }
                });
                break;
            case 2:
                rlTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EMLogEvent.w(v, UserHomeHelper.isMe(otherUserId) ? "wdtl.dt.rtgd" : "trzy.dt.rtgd");
                        changePage.selectPage(1);
                    }
                });
                break;
            case 4:
                rlTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EMLogEvent.w(v, UserHomeHelper.isMe(otherUserId) ? "wdtl.dt.cfhgd" : "trzy.dt.cfhgd");
                        changePage.selectPage(5);
                    }
                });
                break;
            case 3:
                rlTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EMLogEvent.w(v, UserHomeHelper.isMe(otherUserId) ? "wdtl.dt.cywdgd" : "trzy.dt.cywdgd");
                        changePage.selectPage(4);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Hides both the "more" text and its arrow together, so the two views never disagree.
     */
    private void setTVMoreGone() {
        tvTitleMore.setVisibility(View.GONE);
        imgMore.setVisibility(View.GONE);
    }

    private void setTVMoreVisible() {
        tvTitleMore.setVisibility(View.VISIBLE);
        imgMore.setVisibility(View.VISIBLE);
    }


    @Override
    protected int onGetLayoutId() {
        return R.layout.item_gb_dynamic_title;
    }
}
