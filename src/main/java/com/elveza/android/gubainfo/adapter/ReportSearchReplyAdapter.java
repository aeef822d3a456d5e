/*
 * Shows search results for reported replies as RecyclerView rows, one Report per row. For each
 * row, onBindViewHolder picks an avatar key, nickname, time, reason, state and reply text from the
 * Report, its reply user and its FbInfo. Any of these that is missing keeps a placeholder.
 * ReportUtil turns the numeric FbInfo type and state into reason text, state text and a state
 * color. That color is used twice, for the state label's text and for the border drawn around it.
 * Clicks go to two caller-supplied listeners, one for the whole row and one for the avatar.
 */
package com.elveza.android.gubainfo.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.gubainfo.fragment.util.ReportUtil;
import com.elveza.android.gubainfo.network.bean.User;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.AvatarLoader;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.format.AmountFormat;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.guba.bean.FbInfo;
import com.elveza.service.guba.bean.Report;

import java.util.List;

public class ReportSearchReplyAdapter extends RecyclerView.Adapter<ReportSearchReplyAdapter.ReportSearchReplyViewHolder> {
    /**
     * Holds the caller's list as given and does not notify the RecyclerView, so after setData the
     * caller must refresh the view.
     */
    private List<Report> reportList;
    private Context mContext;
    /**
     * Public fields, also filled by the setters below; onBindViewHolder reads both listeners on
     * every bind.
     */
    public OnItemClickListener mOnItemClickListener;
    public OnItemHeadClickListener mOnItemHeadClickListener;
    public ReportSearchReplyAdapter(Context context){
        this.mContext = context;
    }
    public void setData(List<Report> list){
        this.reportList = list;
    }
    @Override
    public ReportSearchReplyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_gubainfo_report_search_reply,parent,false);
        return new ReportSearchReplyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReportSearchReplyViewHolder holder, final int position) {
        // Binding runs only when the list is non-empty and the entry at this position is non-null;
        // the click wiring after this block runs either way.
        if (this.reportList != null && this.reportList.size() > 0 && this.reportList.get(position) != null){
            // Every value starts as a placeholder: an empty avatar key and time, dashes for the
            // nickname and reply text, and the type 0 reason and state text from ReportUtil. A
            // placeholder stays in place whenever its source is null or fails StringUtils.isValid.
            Report mReport = this.reportList.get(position);
            /**
             * String -> user id
             */
            String userIcon = "";
            /**
             * String -> user nick name
             */
            String userNickName = "----";
            /**
             * String -> report time
             */
            String reportTime = "";
            /**
             * String -> user v
             */
            String userV = "";
            /**
             * String -> report reason
             */
            String reportReason = ReportUtil.getResonByType(0);
            /**
             * String -> report text reason
             */
            String reportReasonText = "-------------";
            /**
             * String -> report state
             */
            String reportState = ReportUtil.getStateByType(0);
            /**
             * int -> report state color
             */
            int reportStateColor = ReportUtil.getStateColorByType(mContext,0);

            /**
             * get reply user
             */
            if (mReport.getReplyUser() != null){
                // Nickname precedence with a reply user present: a valid user nickname wins,
                // otherwise the valid reply IP is used, otherwise "----". For example, with userId
                // null, nickname null and replyIp valid, both branches below set the IP.
                User replyUser = mReport.getReplyUser();
                /**
                 * check ReplyUser has user id
                 * if not, use reply ip as nick name
                 */
                if (replyUser.getUserId() != null){
                    String userId = replyUser.getUserId();
                    // The user id becomes the avatar key handed to AvatarLoader; when it is
                    // invalid the key stays empty and the default head drawable is used.
                    if (StringUtils.isValid(userId)){
                        userIcon = userId;
                    }
                }else if (mReport.getReplyIp() != null){
                    // Only reached when the reply user has no id, so a user without an id is first
                    // named by reply IP; a valid nickname below then overrides it.
                    String replyIp = mReport.getReplyIp();
                    if (StringUtils.isValid(replyIp)){
                        userNickName = replyIp;
                    }
                }
                /**
                 * check ReplyUser has user nick name
                 * if not, check reply ip
                 */
                if (replyUser.getUserNickname() != null){
                    // A non-null but invalid nickname leaves whatever name is already set, either
                    // the reply IP from the id branch or "----".
                    String nickname = replyUser.getUserNickname();
                    if (StringUtils.isValid(nickname)){
                        userNickName = nickname;
                    }
                }else if (mReport.getReplyIp() != null){
                    String replyIp = mReport.getReplyIp();
                    if (StringUtils.isValid(replyIp)){
                        userNickName = replyIp;
                    }
                }
                /**
                 * get ReplyUser user v
                 */
                userV = replyUser.getUserV()+"";
            }else if (mReport.getReplyIp() != null){
                /**
                 * if hasn't reply user, check reply ip
                 */
                String replyIp = mReport.getReplyIp();
                // Without a reply user, the nickname can only come from the reply IP, and the
                // avatar key and V level stay empty.
                if (StringUtils.isValid(replyIp)){
                    userNickName = replyIp;
                }
            }
            /**
             * get fb info
             */
            if (mReport.getFbInfo() != null){
                // Without FbInfo, the time stays empty and the reason, state and color keep their
                // type 0 values.
                FbInfo fbInfo = mReport.getFbInfo();
                /**
                 * check fb info has create time info
                 */
                if (fbInfo.getFbCreateTime() != null){
                    // formatRecentTime gives relative time text; if the result fails isValid, an
                    // empty string is shown instead.
                    reportTime = AmountFormat.formatRecentTime(fbInfo.getFbCreateTime());
                    if (!StringUtils.isValid(reportTime)){
                        reportTime = "";
                    }
                }
                /**
                 * 获取举报信息
                 */
                reportReason = ReportUtil.getResonByType(fbInfo.getFbType());
                /**
                 * 获取举报状态
                 */
                reportState = ReportUtil.getStateByType(fbInfo.getFbState());
                /**
                 * 设置举报状态颜色
                 */
                reportStateColor = ReportUtil.getStateColorByType(mContext,fbInfo.getFbState());

            }
            /**
             * 获取举报评论内容
             */
            if (mReport.getReplyText() != null){
                // A null reply text keeps the dash placeholder, and so does a non-null text that
                // fails isValid.
                reportReasonText = mReport.getReplyText();
                if (!StringUtils.isValid(reportReasonText)){
                    reportReasonText = "-------------";
                }
            }
            /**
             * 设置举报帖子信息
             */
            AvatarLoader.loadAvatar(holder.imgHead, 10, R.drawable.guba_icon_default_head, userIcon, GubaUtils.getVLevel(userV), 0);
            // The nickname is the chosen one, whether a real nickname, the reply IP or "----".
            holder.nickName.setText(userNickName);
            holder.reportTime.setText(reportTime);
            // Joins the nickname, a LocaleResources string and the reply text, so the nickname
            // fallback also shows inside the content line.
            holder.replyContent.setText(userNickName+LocaleResources.getString("")+reportReasonText);

            /**
             * 设置举报信息
             */
            holder.reportReason.setText(reportReason);
            /**
             * 设置举报状态
             */
            holder.reportState.setText(reportState);
            /**
             * 设置举报状态颜色
             */
            holder.reportState.setTextColor(reportStateColor);
            // A new drawable is made on each bind so the border color matches this row's state
            // color: 2dp corners and a 1dp stroke, converted to pixels by DensityUtil.
            GradientDrawable gradientBgnDrawable = new GradientDrawable();
            gradientBgnDrawable.setCornerRadius(DensityUtil.dpToPx(2.0F));
            gradientBgnDrawable.setStroke(DensityUtil.dpToPx(1.0F),reportStateColor);
            holder.reportState.setBackgroundDrawable(gradientBgnDrawable);
        }

        // Both listeners must be set for either click handler to be attached; with only one set,
        // neither the row nor the avatar responds.
        if (this.mOnItemClickListener != null && mOnItemHeadClickListener != null && this.reportList.size() > 0){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time and reads the list when the click
                    // happens.
                    mOnItemClickListener.onItemClick(reportList.get(position),position);
                }
            });
            holder.imgHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemHeadClickListener.onItemHeadClick(reportList.get(position),position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null or empty list, otherwise the list size.
        return this.reportList != null && this.reportList.size() > 0 ? this.reportList.size() : 0;
    }

    public interface OnItemClickListener{
        void onItemClick(Report report, int position);
    }

    public interface OnItemHeadClickListener{
        void onItemHeadClick(Report report,int poisition);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setOnItemHeadClickListener(OnItemHeadClickListener mOnItemHeadClickListener) {
        this.mOnItemHeadClickListener = mOnItemHeadClickListener;
    }

    /**
     * Resolves each row's views once, when the row is inflated, so binding only sets content.
     */
    public class ReportSearchReplyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llReportSearchReply;
        private ImageView imgHead;
        private TextView nickName;
        private TextView reportTime;
        private TextView reportReason;
        private TextView reportState;
        private TextView replyContent;
        private TextView txtReportTime;
        private TextView txtReportReason;
        public ReportSearchReplyViewHolder(View itemView) {
            super(itemView);
            this.llReportSearchReply = itemView.findViewById(R.id.llReportSearchReply);
            this.imgHead = itemView.findViewById(R.id.img_head);
            this.nickName = itemView.findViewById(R.id.user_nick_name);
            this.txtReportTime = itemView.findViewById(R.id.txt_report_time);
            this.reportTime = itemView.findViewById(R.id.report_time);
            this.replyContent = itemView.findViewById(R.id.reply_content);
            this.txtReportReason = itemView.findViewById(R.id.text_report);
            this.reportReason = itemView.findViewById(R.id.text_report_reason);
            this.reportState = itemView.findViewById(R.id.text_report_state);
        }
    }
}
