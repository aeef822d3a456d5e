/*
 * Shows the replies to a comment with one row layout, binding avatar, name, time, like count and
 * reply text. When the reply has a source name, a clickable mention of that user is added to the
 * text. Like taps update the ReplyArticle and the row at once and then call the API. Comment taps
 * open the reply dialog with draft data, and avatar taps open the user's home page.
 */
package com.elveza.android.gubainfo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.data.DataKey;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.network.bean.ReplyArticle;
import com.elveza.android.gubainfo.network.util.ReplyArticleUtils;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.ui.list.SpannableTextView;
import com.elveza.android.gubainfo.util.EMNumberUtils;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AvatarLoader;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.recyclerview.multi.ItemViewAdapter;
import com.elveza.emis.lib.ui.recyclerview.multi.MultiRecyclerViewAdapter;
import com.elveza.emis.lib.ui.recyclerview.multi.RecyclerViewHolder;
import com.elveza.service.guba.api2.GubaApiImpl;

import skin.lib.SkinManager;

public class CommentOfCommentAdapter extends MultiRecyclerViewAdapter<ReplyArticle> {

	@Override
	public ItemViewAdapter<ReplyArticle> onCreateItemViewAdapter(int viewType) {
		return new CommentItemViewAdapter();
	}

	@Override
	public int getViewType(ReplyArticle data, int index) {
		// Every item reports view type 0, so all rows share CommentItemViewAdapter.
		return 0;
	}

	public static class CommentItemViewAdapter extends ItemViewAdapter<ReplyArticle> {
		/**
		 * Key into the holder's context map. Its value is unboxed into a boolean during bind, so
		 * the map must hold it, and it is passed on to the reply dialog.
		 */
		public static final DataKey<Boolean> $IsReferVisble = DataKey.create("$IsReferVisble");

		@Override
		protected int onGetLayoutId() {
			return R.layout.item_gubainfo_coc;
		}

		@Override
		public void bindData(RecyclerViewHolder holder, final ReplyArticle data, int index) {
			final Context context = holder.itemView.getContext();

			TextView tvNick = (TextView) holder.findView(R.id.tv_name);
			TextView tvDate = (TextView) holder.findView(R.id.tv_date);
			SpannableTextView tvText = (SpannableTextView) holder.findView(R.id.tv_text);
			final TextView tvCommon = (TextView) holder.findView(R.id.tv_comment);
			final TextView tvGood = (TextView) holder.findView(R.id.tv_good);

			ImageView ivHead = (ImageView) holder.findView(R.id.coc_head);

			boolean mIsReferVisble = holder.getContextMap().get($IsReferVisble);

			//显示头像为用户自定义头像，显示昵称为用户自定义昵称
			AvatarLoader.loadAvatar(ivHead, 10, R.drawable.guba_icon_default_head,
					data.getUserId(), GubaUtils.getVLevel(data.getVUserFormat()), 0);
			tvNick.setText(ReplyArticleUtils.getUserNameFormat(data));
			
			CharSequence content;

			if (!TextUtils.isEmpty(ReplyArticleUtils.getSourceNameFormat(data))) {
				//有@内容
				String atUserName = LocaleResources.getString("") + ReplyArticleUtils.getSourceNameFormat(data);
				final CharSequence contentAt = SpannableUtil.handText(atUserName + data.getReply_text());
				// handText may return a CharSequence other than SpannableString, so it is wrapped
				// to allow setSpan.
				final SpannableString ssAt = contentAt instanceof SpannableString ? (SpannableString) contentAt : new SpannableString(contentAt);
				// The clickable span runs from offset 2 to the end of the prefixed name, so it
				// never covers the reply text. A tap opens the source reply user's home page.
				ssAt.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						String userId = data.getSource_reply_user_id();
						StartActivityUtils.startUserHome(context, userId);
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						//修改颜色
						ds.setColor(SkinManager.getInstance().getColor(R.color.em_skin_color_24));
						//去除下划线
						ds.setUnderlineText(false);
					}
				}, 2, atUserName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				content = ssAt;

			}else {
				final CharSequence contentAt = SpannableUtil.handText(data.getReply_text());
				content = contentAt instanceof SpannableString ? (SpannableString) contentAt : new SpannableString(contentAt);
			}

			tvText.setText(content);

			tvDate.setText(data.getReplyPublishTimeFormat());
			tvGood.setText(formatLikeCount(data.getReply_like_count()));
			GubaUtils.setLikeView(data.getIsLikedFormat(), tvGood);

			tvGood.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The item view's context is cast to Activity, so this adapter must be hosted
					// in an Activity.
					goodClick((Activity) context, data, tvGood);
				}
			});

			tvCommon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = StartActivityUtils.getStartReplyDialogIntent(context, data.getSource_post_id(), 0, data.getReply_id()
							, ReplyArticleUtils.getUserNameFormat(data), getReplyDraftsData(data), mIsReferVisble);
					context.startActivity(intent);
				}
			});

			ivHead.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//进入用户主页
					StartActivityUtils.startUserHome(context, data.getUserId());
				}
			});

		}

		private void goodClick(Activity activity, ReplyArticle data, TextView tvGood) {
			// Returns early whenever BaseActivity.openLoginDialog returns true, before any state
			// changes.
			if (BaseActivity.openLoginDialog(activity, 2)) {
				return;
			}
			if (data == null) {
				return;
			}
			//取消点赞
			if (data.getIsLikedFormat()) {
				data.setReply_is_like("false");
				// A parsed count of 0 is treated as 1, so unliking shows 0 rather than -1.
				int number = EMNumberUtils.parseInteger(data.getReply_like_count()) != 0 ? EMNumberUtils.parseInteger(
						data.getReply_like_count()) : 1;
				data.setReply_like_count((number - 1) + "");
				GubaUtils.setLikeView(false, tvGood);
				Animation animation = AnimationUtils.loadAnimation(AppContextHolder.getContext(),
						R.anim.scale_animation);
				tvGood.startAnimation(animation);
				tvGood.setText(formatLikeCount(data.getReply_like_count()));
				// The model and view are updated before this call, so the row shows the new state
				// whatever the API does.
				GubaApiImpl.getInstance().submit(data.getReply_id(), data.getSource_post_id(), 0);

			}
			//进行点赞
			else {
				data.setReply_is_like("true");
				int number = EMNumberUtils.parseInteger(data.getReply_like_count());
				data.setReply_like_count((number + 1) + "");
				GubaUtils.setLikeView(true, tvGood);
				Animation animation = AnimationUtils.loadAnimation(AppContextHolder.getContext(),
						R.anim.scale_animation);
				tvGood.startAnimation(animation);
				tvGood.setText(formatLikeCount(data.getReply_like_count()));
				GubaApiImpl.getInstance().fetch(data.getReply_id(), data.getSource_post_id(), 0);
			}
		}

		/**
		 * Builds the draft for the reply dialog from the replied user's name, the reply text and
		 * the post title.
		 */
		private DraftsData getReplyDraftsData(ReplyArticle data) {
			DraftsData draftsData = new DraftsData();
			draftsData.setAtText(ReplyArticleUtils.getUserNameFormat(data));
			draftsData.setSourceReplyText(data.getReply_text());
			draftsData.setPostTitle(data.getSource_post_title());
			return draftsData;
		}

		/**
		 * Returns the original string unless it parses to 0 or fails to parse. Example: "12" gives
		 * "12", while "0" and "abc" both give an empty label.
		 */
		private static String formatLikeCount(String number) {
			int count = 0;
			try {
				count = Integer.parseInt(number);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			return count == 0 ? "" : number;
		}
	}
}
