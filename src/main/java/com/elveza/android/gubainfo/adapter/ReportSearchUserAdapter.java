/*
 * Shows search results for reported users as RecyclerView rows. Each row is built from the
 * Report's post user, its user introduction and its FbInfo. Values that are missing or invalid
 * fall back to placeholders. ReportUtil maps the numeric FbInfo type and state to user-report
 * reason text, state text and a color. The color tints the state label and its border. An optional
 * listener receives row clicks.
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
import com.elveza.service.guba.bean.FbInfo;
import com.elveza.service.guba.bean.Report;

import java.util.List;

public class ReportSearchUserAdapter extends RecyclerView.Adapter<ReportSearchUserAdapter.ReportSearchUserViewHolder> {
    /**
     * Set through setData without notifying the view; the caller refreshes after replacing the
     * list.
     */
    private List<Report> reportList;
    private Context mContext;
    public OnItemClickListener mOnItemClickListener;

    public ReportSearchUserAdapter(Context context){
        this.mContext = context;
    }
    public void setData(List<Report> list){
        this.reportList = list;
    }
    @Override
    public ReportSearchUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_gubainfo_report_search_user,parent,false);
        return new ReportSearchUserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReportSearchUserViewHolder holder, final int position) {
        // Binding is skipped for an empty list or a null entry; click wiring below still runs.
        if (this.reportList != null && this.reportList.size() > 0 && this.reportList.get(position) != null){
            // Placeholders are an empty avatar key, V level "0", dashes for the nickname and
            // introduction, a dashed time pattern, and the type 0 reason and state from
            // ReportUtil.
            Report report = this.reportList.get(position);
            /**
             * String -> head image
             */
            String userHead = "";
            /**
             * String -> user v
             */
            String vLevel = "0";
            /**
             * String -> user nick name
             */
            String userNickName = "----";
            /**
             * String -> user introduce
             */
            String userIntroduce = "--------";
            /**
             * String -> reported time
             */
            String reportTime = "---- --:--:--";
            /**
             * String -> report reason
             */
            String reportReason = ReportUtil.getUserResonByType(0);
            /**
             * String -> report state
             */
            String reportState = ReportUtil.getStateByType(0);
            /**
             * int -> report state color
             */
            int reportStateColor = ReportUtil.getStateColorByType(mContext,0);
            /**
             * To get user info
             */
            if (report.getPostUser() != null){
                // The post user supplies the avatar key (its id), the nickname and the V level. A
                // non-null value that fails isValid is reset to its placeholder.
                User user = report.getPostUser();
                if (user.getUserId() != null){
                    userHead = user.getUserId();
                    if (!StringUtils.isValid(userHead)){
                        userHead = "";
                    }
                }
                if (user.getUserNickname() != null){
                    userNickName = user.getUserNickname();
                    if (!StringUtils.isValid(userNickName)){
                        userNickName = "----";
                    }
                }
                // The V level is turned into a string by concatenation and then passed to
                // GubaUtils.getVLevel with the avatar.
                vLevel = user.getUserV()+"";
            }
            /**
             * To get user introduce
             */
            if (report.getUserIntroduce() != null){
                // The introduction comes from the Report itself, not from the post user, so it is
                // set even when the post user is null.
                userIntroduce = report.getUserIntroduce();
                if (!StringUtils.isValid(userIntroduce)){
                    userIntroduce = "--------";
                }
            }
            /**
             * To get fb info
             */
            if (report.getFbInfo() != null){
                FbInfo fbInfo = report.getFbInfo();
                /**
                 * To get fb create time
                 */
                if (fbInfo.getFbCreateTime() != null){
                    // An invalid formatted time reverts to the dashed pattern, not to an empty
                    // string as in the reply adapter.
                    reportTime = AmountFormat.formatRecentTime(fbInfo.getFbCreateTime());
                    if (!StringUtils.isValid(reportTime)){
                        reportTime = "---- --:--:--";
                    }
                }
                /**
                 * To get fb type
                 */
                reportReason = ReportUtil.getUserResonByType(fbInfo.getFbType());
                /**
                 * To get fb state
                 */
                reportState = ReportUtil.getStateByType(fbInfo.getFbState());
                // The same state code drives both the text color and the border stroke below, so
                // the two always match.
                reportStateColor = ReportUtil.getStateColorByType(mContext,fbInfo.getFbState());
            }

            /**
             * 设置用户信息
             */
            AvatarLoader.loadAvatar(holder.imgHead, 10, R.drawable.guba_icon_default_head, userHead, GubaUtils.getVLevel(vLevel), 0);
            holder.nickName.setText(userNickName);
            holder.introduce.setText(userIntroduce);
            holder.reportTime.setText(reportTime);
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
            // A fresh rounded 1dp border per bind, colored by this row's state.
            GradientDrawable gradientBgnDrawable = new GradientDrawable();
            gradientBgnDrawable.setCornerRadius(DensityUtil.dpToPx(2.0F));
            gradientBgnDrawable.setStroke(DensityUtil.dpToPx(1.0F),reportStateColor);
            holder.reportState.setBackgroundDrawable(gradientBgnDrawable);
        }

        // Only the row click exists here; it needs the listener set and a non-empty list at bind
        // time.
        if (this.mOnItemClickListener != null  && this.reportList.size() > 0){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(reportList.get(position),position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Returns 0 when the list is null or empty.
        return this.reportList != null && this.reportList.size() > 0 ? this.reportList.size() : 0;
    }

    public interface OnItemClickListener{
        void onItemClick(Report report, int position);
    }
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Finds every labelled view once per inflated row; onBindViewHolder uses the avatar, nickname,
     * introduction, time, reason and state.
     */
    public class ReportSearchUserViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llReportSearchUser;
        private ImageView imgHead;
        private TextView nickName;
        private TextView txtIntroduce;
        private TextView introduce;
        private TextView txtReportTime;
        private TextView reportTime;
        private TextView txtReportReason;
        private TextView reportReason;
        private TextView reportState;
        public ReportSearchUserViewHolder(View itemView) {
            super(itemView);
            this.llReportSearchUser = itemView.findViewById(R.id.llReportSearchUser);
            this.imgHead = itemView.findViewById(R.id.img_head);
            this.nickName = itemView.findViewById(R.id.user_nick_name);
            this.txtIntroduce = itemView.findViewById(R.id.txt_introduce);
            this.introduce = itemView.findViewById(R.id.user_introduce);
            this.txtReportTime = itemView.findViewById(R.id.txt_report_time);
            this.reportTime = itemView.findViewById(R.id.report_time);
            this.txtReportReason = itemView.findViewById(R.id.text_report);
            this.reportReason = itemView.findViewById(R.id.text_report_reason);
            this.reportState = itemView.findViewById(R.id.text_report_state);
        }
    }
}
