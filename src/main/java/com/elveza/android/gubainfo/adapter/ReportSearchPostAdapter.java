/*
 * Lists reports found by a search, one row per Report: poster avatar and name, report time, post
 * title and text, and report reason and state. onBindViewHolder starts each field from a
 * placeholder and overwrites it only with usable data, so missing parts show dashes or the type-0
 * reason and state. Row and avatar taps go to two separate listeners. setData must be called
 * before the list is laid out, since getItemCount reads the list's size.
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

import androidx.annotation.NonNull;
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

public class ReportSearchPostAdapter extends RecyclerView.Adapter<ReportSearchPostAdapter.ReportSearchPostViewHolder> {

    private Context mContext;

    /**
     * Held by reference from setData, not copied.
     */
    private List<Report> reportList;

    public OnItemClickListener mOnItemClickListener;
    public OnItemHeadClickListener mOnItemHeadClickListener;

    public ReportSearchPostAdapter(Context context) {
        mContext = context;
    }

	public void setData(List<Report> list) {
        this.reportList = list;
    }

    @NonNull
    @Override
    public ReportSearchPostViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflates with the context given to the constructor rather than the parent's.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_gubainfo_report_search_post, viewGroup, false);
        return new ReportSearchPostViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ReportSearchPostViewHolder viewHolder, final int position) {
		// No fields are written for an empty list or a null entry, so a reused row keeps its
		// previous text.
		if (reportList != null && reportList.size() > 0) {			
			if (reportList.get(position) != null) {				
				Report mPostSearchReport = reportList.get(position);
				String headUrl = "";
				String nickName = "----";
				String userV = "0";
				String reportTime = "---- --:--:--";
				String postTitle = "------";
				String postContent = "-------------";
				// These defaults use type code 0 through ReportUtil and are replaced below only
				// when the report carries FbInfo.
				String reportReason = ReportUtil.getResonByType(0);
				String reportState = ReportUtil.getStateByType(0);
				int reportStateColor = ReportUtil.getStateColorByType(mContext, 0);
				User user = mPostSearchReport.getPostUser();
				if (user != null) {
					// 获取HeadURL
					if (user.getUserId() != null) {
						String userId = user.getUserId();
						if (StringUtils.isNotEmpty(userId)) headUrl = userId;
					} else {
						if (mPostSearchReport.getPostIp() != null) {
							String postIp = mPostSearchReport.getPostIp();
							if (StringUtils.isNotEmpty(postIp)) nickName = postIp;
	    				}
					}
					// 获取昵称
					if (user.getUserNickname() != null) {
						String userNickname = user.getUserNickname();
						if (StringUtils.isNotEmpty(userNickname)) nickName = userNickname;
					} else {
						if (mPostSearchReport.getPostIp() != null) {
							String postIp = mPostSearchReport.getPostIp();
							if (StringUtils.isNotEmpty(postIp)) nickName = postIp;
	    				}
					}					
					// Without a user the V value stays "0".
					userV = user.getUserV() + "";									
					
				} else {					
					// With no user at all, only the post IP can fill the name.
					if (mPostSearchReport.getPostIp() != null) {
						String postIp = mPostSearchReport.getPostIp();
						if (StringUtils.isNotEmpty(postIp)) nickName = postIp;
    				}
				}
						
				FbInfo fbInfo = mPostSearchReport.getFbInfo();
				if (fbInfo != null) {
					if (fbInfo.getFbCreateTime() != null) {
						// AmountFormat turns the raw create time into a relative display string,
						// and an empty result keeps the placeholder.
						String createTime = AmountFormat.formatRecentTime(fbInfo.getFbCreateTime());
						if (StringUtils.isNotEmpty(createTime)) reportTime = createTime;
					}
					reportReason = ReportUtil.getResonByType(fbInfo.getFbType());
					reportState = ReportUtil.getStateByType(fbInfo.getFbState());
					reportStateColor = ReportUtil.getStateColorByType(mContext, fbInfo.getFbState());
				}
				
				// A null title or content keeps the placeholder, but an empty string is shown as
				// is.
				if (mPostSearchReport.getPostTitle() != null) {
					postTitle = mPostSearchReport.getPostTitle();
				}
				if (mPostSearchReport.getPostContent() != null) {
					postContent = mPostSearchReport.getPostContent();
				}

				// 头像
				AvatarLoader.loadAvatar(viewHolder.imgHead, 10, R.drawable.guba_icon_default_head, headUrl, GubaUtils.getVLevel(userV), 0);
				viewHolder.nickName.setText(nickName);
				viewHolder.reportTime.setText(reportTime);
				viewHolder.postTitle.setText(postTitle);
				viewHolder.postContent.setText(postContent);
				viewHolder.reportReason.setText(reportReason);
				viewHolder.reportState.setText(reportState);
				viewHolder.reportState.setTextColor(reportStateColor);

				// A fresh outline is built on each bind with 2 dp corners and a 1 dp stroke in the
				// state color, so the badge border matches the state text.
				GradientDrawable gd = new GradientDrawable();
				gd.setCornerRadius(DensityUtil.dpToPx(2.0F));
				gd.setStroke(DensityUtil.dpToPx(1.0F), reportStateColor);
				viewHolder.reportState.setBackgroundDrawable(gd);
			}
		}
		
        // Listeners are attached only when both are set. Each one reads its entry by the position
        // captured at bind time.
        if (mOnItemClickListener != null && mOnItemHeadClickListener != null) {
			if (reportList.size() > 0) {
				viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mOnItemClickListener.onItemClick(reportList.get(position), position);
					}
				});
				viewHolder.imgHead.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mOnItemHeadClickListener.onItemHeadClick(reportList.get(position), position);
					}
				});
			}			
        }

    }

    @Override
    public int getItemCount() {
		return reportList.size() > 0 ? reportList.size() : 0;
    }

    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemHeadClickListener(final OnItemHeadClickListener onItemHeadClickListener) {
        this.mOnItemHeadClickListener = onItemHeadClickListener;
    }
    
    public interface OnItemHeadClickListener {
        void onItemHeadClick(Report report, int i);
    }

    public interface OnItemClickListener {
        void onItemClick(Report report, int i);
    }

    /**
     * Holds the row's child views, looked up once when the holder is created.
     */
    public class ReportSearchPostViewHolder extends RecyclerView.ViewHolder {
    	
    	private LinearLayout llReportSearchPost;
        private ImageView imgHead;
        private TextView nickName;
        private TextView txtReportTime;
        private TextView reportTime;
        private TextView postTitle;
        private TextView postContent;
        private TextView txtReportReason;
        private TextView reportReason;
        private TextView reportState;


        public ReportSearchPostViewHolder(View itemView) {
            super(itemView);
            llReportSearchPost = (LinearLayout) itemView.findViewById(R.id.ll_report_search_post);
            imgHead = (ImageView) itemView.findViewById(R.id.img_head);
            nickName = (TextView) itemView.findViewById(R.id.user_nick_name);
            txtReportTime = (TextView) itemView.findViewById(R.id.txt_report_time);
            reportTime = (TextView) itemView.findViewById(R.id.report_time);
            postTitle = (TextView) itemView.findViewById(R.id.post_title);
            postContent = (TextView) itemView.findViewById(R.id.post_content);
            txtReportReason = (TextView) itemView.findViewById(R.id.text_report);
            reportReason = (TextView) itemView.findViewById(R.id.text_report_reason);
            reportState = (TextView) itemView.findViewById(R.id.text_report_state);
        }
    }
}
