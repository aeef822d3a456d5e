/*
 * Turns each ChatMessageItem of the list it was given into one styled TextView line; the list is
 * held by reference, so changes the owner makes to it show once the adapter is notified.
 * onCreateViewHolder builds a bare TextView and onBindViewHolder fills it with spans from
 * SpannableUtil. A tap on a sender's name goes through a ClickableSpan to openSheet, which uses
 * the fragment manager, presenter, channel id and live and replay flags given by the setters.
 * These may be set at any time before the tap; without a fragment manager a tap does nothing.
 */
package com.elveza.emlive.live.view.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.emlive.LiveConfig;
import com.elveza.emlive.common.widget.PersonSheetDialog;
import com.elveza.emlive.live.widget.span.SpannableUtil;
import com.elveza.emlive.sdk.im.model.ChatMessageItem;
import com.elveza.emlive.sdk.user.model.UserHeadInfo;
import com.elveza.emlive.user.presenter.ReportUserPresenter;

import java.util.List;

/**
 * The chat lines of a room or replay: system notices in one colour; user messages as the
 * sender's level and name (a tap opens the sender's sheet) followed by the content.
 */
public class ChatMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String SYSTEM_COLOR = "#ffd700";
    private static final String NAME_COLOR = "#9ad1ff";
    private static final String CONTENT_COLOR = "#ffffff";

    private final Context context;
    private final List<ChatMessageItem> items;
    private FragmentManager fragmentManager;
    private ReportUserPresenter reportUserPresenter;
    private int channelId;
    private boolean live;
    private boolean vod;

    public ChatMsgAdapter(Context context, List<ChatMessageItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setReportUserPresenter(ReportUserPresenter reportUserPresenter) {
        this.reportUserPresenter = reportUserPresenter;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    /** In a live room a sender may be mentioned from the sheet; in a replay not. */
    public void setIsLive(boolean live) {
        this.live = live;
    }

    public void setIsVod(boolean vod) {
        this.vod = vod;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Three density-independent pixels, truncated: at density 2.0 this is 6 px, so a line is
        // padded 6 px above and below and 12 px at the sides.
        int padding = (int) (3 * parent.getResources().getDisplayMetrics().density);
        text.setPadding(padding * 2, padding, padding * 2, padding);
        // Without LinkMovementMethod the ClickableSpan on the name would never receive taps.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(text) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ChatMessageItem item = items.get(position);
        TextView text = (TextView) holder.itemView;
        // System lines have no sender, so they get only the content in the system colour and no
        // clickable part.
        if (item.getType() == ChatMessageItem.TYPE_SYSTEM) {
            text.setText(SpannableUtil.createContentSpan(item.getContent(), SYSTEM_COLOR));
            return;
        }
        SpannableString name = SpannableUtil.createNameSpan(item.getNickName(), NAME_COLOR);
        // The span covers the whole name, from 0 to its length.
        name.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openSheet(item);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 0, name.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The line starts with what SpannableUtil.addLevelName builds from the level badge (14 sp,
        // like the text) and the name; the content follows with ": " in front, so content "hi"
        // appends ": hi".
        SpannableStringBuilder line = SpannableUtil.addLevelName(item.getLevel(),
                SpannableUtil.createLevelSpan(item.getLevel(), context, 14), name);
        line.append(SpannableUtil.createContentSpan(": " + item.getContent(), CONTENT_COLOR));
        text.setText(line);
    }

    private void openSheet(ChatMessageItem item) {
        // No sheet when there is no fragment manager, when its state is already saved (a show
        // would then throw), when the sender has no uid, or when SpannableUtil.isSNH48 holds for
        // the uid.
        if (fragmentManager == null || fragmentManager.isStateSaved() || TextUtils.isEmpty(item.getUid())
                || SpannableUtil.isSNH48(item.getUid())) {
            return;
        }
        PersonSheetDialog dialog = PersonSheetDialog.newInstance(item.getUid(), "",
                new UserHeadInfo(item.getAvatarUrl(), 0, item.getLevel(), item.getNickName()), channelId);
        dialog.setReportUserPresenter(reportUserPresenter);
        // Mentioning is forbidden in a replay and whenever the room is not marked live.
        dialog.isAtPersonForbid(vod || !live);
        // The shared counter rises on each show, so every dialog gets its own tag.
        dialog.show(fragmentManager, String.valueOf(LiveConfig.dialogTagIndex++));
        if (reportUserPresenter != null) {
            reportUserPresenter.onPersonSheetShown();
        }
    }
}
