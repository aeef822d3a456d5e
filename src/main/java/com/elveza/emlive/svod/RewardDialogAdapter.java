/*
 * Shows one page of rewards in a RecyclerView grid, each cell with a gift image, name and cost,
 * and tracks the highlighted item through each RewardEntity's selected flag. A tap first tells the
 * listener, which may clear selection across every page, and only then marks the tapped reward
 * here, so the tapped cell ends up highlighted. The list is read at bind time, so changes to its
 * flags show only after a notify.
 */
package com.elveza.emlive.svod;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.social.model.RewardEntity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 社区礼物Adapter类
 */

public class RewardDialogAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<RewardEntity> rewards;
    private RewardSelectListener listener;

    public RewardDialogAdapter(Context context, RewardSelectListener listener, List<RewardEntity> rewards) {
        this.context = context;
        this.listener = listener;
        this.rewards = rewards;
    }

    /**
     * Matches by reward number rather than by object, so every entry sharing the tapped number
     * becomes selected and all others are cleared; the full redraw repaints every background.
     */
    private void updateSelection(RewardEntity reward) {
        for (RewardEntity r : rewards) {
            if (r.getRewardNo().equals(reward.getRewardNo())) {
                r.setSelected(true);
            } else {
                r.setSelected(false);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Clears every flag in this adapter's list but notifies the adapter passed in, which the
     * dialog passes as this same adapter.
     */
    public void clearSelection(RewardDialogAdapter adapter) {
        for (int i = 0; i < rewards.size(); i++) {
            RewardEntity rewardEntity = rewards.get(i);
            rewardEntity.setSelected(false);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_reward_langhua, parent, false);
        RewardViewHolder viewHolder = new RewardViewHolder(itemView);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RewardViewHolder viewHolder = (RewardViewHolder) holder;
        final RewardEntity reward = rewards.get(position);
        viewHolder.giftImage.setImageURI(reward.getGiftImg());
        viewHolder.nameText.setText(reward.getRewardName());
        // A positive diamond cost shows the diamond price; a cost of zero or less falls back to
        // the shell price.
        if (reward.getDiamondNum() > 0) {
            viewHolder.valueText.setText(Html.fromHtml(String.format(context.getString(R.string.reward_langhua), reward.getDiamondNum())));
        } else {
            viewHolder.valueText.setText(Html.fromHtml(String.format(context.getString(R.string.reward_shell), reward.getShellNum())));
        }
        if (reward.isSelected()) {
            viewHolder.rewardItem.setBackgroundResource(R.drawable.bg_item_reward_pressed);
        } else {
            viewHolder.rewardItem.setBackgroundResource(R.drawable.bg_item_reward_normal);
        }
        viewHolder.rewardItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the tap does nothing, not even highlight the cell.
                if (listener != null) {
                    // Must run before updateSelection: the dialog's handler clears selection on
                    // every page, and updateSelection then sets it again for the tapped reward.
                    listener.onRewardSelected(reward);
                    updateSelection(reward);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return rewards.size();
    }

    class RewardViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView giftImage;
        TextView nameText;
        TextView valueText;
        View rewardItem;

        public RewardViewHolder(View itemView) {
            super(itemView);
            giftImage = (SimpleDraweeView) itemView.findViewById(R.id.reward_img);
            nameText = (TextView) itemView.findViewById(R.id.tv_reward_name);
            valueText = (TextView) itemView.findViewById(R.id.reward_value);
            rewardItem = itemView.findViewById(R.id.reward_item_view);
        }
    }

    public interface RewardSelectListener {
        void onRewardSelected(RewardEntity reward);
    }
}
