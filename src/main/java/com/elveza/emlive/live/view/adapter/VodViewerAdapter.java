/*
 * Shows a VOD's top viewers as crown-ringed avatars in a RecyclerView and, once the list holds 50
 * users, appends one "more" cell after them. updateHasExtraItem recomputes the flag whenever the
 * list is set, and getItemCount and getItemViewType both read it so the extra cell sits at index
 * users.size(). Tapping an avatar opens a PersonSheetDialog through the FragmentManager given to
 * setFragmentManager, using the source type and report presenter set earlier, so those setters
 * need to run before the first click.
 */
package com.elveza.emlive.live.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.emlive.DialogCounter;
import com.elveza.emlive.R;
import com.elveza.emlive.common.widget.PersonSheetDialog;
import com.elveza.emlive.live.widget.span.SpannableUtil;
import com.elveza.emlive.sdk.channel.model.VodTopUser;
import com.elveza.emlive.sdk.user.model.UserHeadInfo;
import com.elveza.emlive.user.presenter.ReportUserPresenter;
import com.elveza.live.ui.AvatarLevelViewCrown;
import com.elribex.android.util.haitunutil.DensityUtil;
import com.elribex.android.util.haitunutil.LogUtil;

import java.lang.ref.SoftReference;
import java.util.List;

public class VodViewerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "VodViewerAdapter";

    private Context context;
    private List<VodTopUser> users;
    /**
     * True only when the list holds 50 or more users; it must be recomputed after every change to
     * users or the item count and view types fall out of step.
     */
    private boolean hasExtraItem = false;
    /**
     * At most one sheet is held; each click dismisses the previous one before showing a new one.
     */
    private PersonSheetDialog personSheetDialog = null;
    /**
     * Held softly, so the manager can be cleared under memory pressure, after which clicks return
     * without opening anything.
     */
    private SoftReference<FragmentManager> fragmentManagerRef;

    private ReportUserPresenter reportUserPresenter;
    private int sourceType;

    public VodViewerAdapter(Context context, List<VodTopUser> users) {
        this.context = context;
        this.users = users;
        updateHasExtraItem();
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setReportUserPresenter(ReportUserPresenter reportUserPresenter) {
        this.reportUserPresenter = reportUserPresenter;
    }

    /**
     * Copies into the existing list instead of replacing it and does not notify the adapter, so
     * the caller must call notifyDataSetChanged afterwards.
     */
    public void setUsers(List<VodTopUser> users) {
        this.users.clear();
        this.users.addAll(users);
        updateHasExtraItem();
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManagerRef = new SoftReference<>(fragmentManager);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_live_user, viewGroup, false);
            holder = new UserViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_viewer_50_plus, viewGroup, false);
            holder = new MoreViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        // The "more" cell has no data to bind.
        if (type == 1) {
            return;
        }
        UserViewHolder viewHolder = (UserViewHolder) holder;
        final VodTopUser user = users.get(position);

        if (user == null) {
            return;
        }

        viewHolder.avatarView.setAvatarUrl(user.getAvatarUrl());

        viewHolder.avatarView.setIdentify(user.getIdentify(), true, user.getLevel());
        // The listener is set again on every bind so it captures this position's user; its handler
        // reads fragmentManagerRef without a null check, so setFragmentManager must have run
        // before any click.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击弹出个人信息面板
                FragmentManager manager = fragmentManagerRef.get();
                if (manager == null) {
                    return;
                }
                String userId = user.getId();
                LogUtil.log(TAG, "ChannelViewerAdapter click userId:" + userId);

                if (SpannableUtil.isSNH48(userId)) {
                    //SNH48成员的话，不处理
                    return;
                }
                if (personSheetDialog != null) {
                    personSheetDialog.dismiss();
                }

                personSheetDialog = PersonSheetDialog.newInstance(userId, "",
                        new UserHeadInfo(user.getAvatarUrl(), user.getIdentify()), sourceType);

                personSheetDialog.setReportUserPresenter(reportUserPresenter);
                personSheetDialog.isAtPersonForbid(true);
                // Incrementing the shared counter gives each shown sheet a distinct fragment tag.
                personSheetDialog.show(manager, String.valueOf(DialogCounter.count++));

                if (reportUserPresenter != null) {
                    reportUserPresenter.onPersonSheetShown();
                }
            }
        });

        AvatarLevelViewCrown crownView = viewHolder.avatarView;
        // Every avatar first gets a 1.5dp border colored by rank; for example sort 2 shows a
        // silver 1.5dp ring, while sort 0 gets the default color but has its width reset to 0
        // below, so it shows no border. The zero width must come after this call to take effect.
        crownView.setBorderWidth(DensityUtil.dp2px(1.5f));
        crownView.setCrown(user.getSort());

        crownView.setBorderColor(getBorderColor(user.getSort()));
        if (user.getSort() == 0) {
            crownView.setBorderWidth(0);
        }

    }

    /**
     * Ranks 1, 2 and 3 get their own colors; any other value, including 0 and negatives, falls to
     * the default.
     */
    private int getBorderColor(int sort) {
        switch (sort) {
            case 1:
                return ContextCompat.getColor(context,R.color.yellow_top_1);
            case 2:
                return ContextCompat.getColor(context,R.color.silver);
            case 3:
                return ContextCompat.getColor(context,R.color.yellow_top3);
            default:
                return ContextCompat.getColor(context, R.color.haitun_red);
        }
    }

    @Override
    public int getItemCount() {
        // With 50 users the flag is set and this returns 51; with 49 users it returns 49.
        return (users == null ? 0 : users.size()) + (hasExtraItem ? 1 : 0);
    }

    private void updateHasExtraItem() {
        // A null list counts as empty, matching the null check in getItemCount.
        if (users == null) {
            hasExtraItem = false;
            return;
        }
        // The threshold of 50 decides whether getItemViewType places the "more" cell after the
        // last user.
        hasExtraItem = users.size() >= 50;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position after the last user is treated as the "more" cell.
        if (hasExtraItem && position == users.size()){
            return 1;
        }
        return 0;
    }

    private static class UserViewHolder extends RecyclerView.ViewHolder {
        AvatarLevelViewCrown avatarView;

        UserViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar);
        }
    }

    private static class MoreViewHolder extends RecyclerView.ViewHolder {

        MoreViewHolder(View itemView) {
            super(itemView);
        }
    }

}
