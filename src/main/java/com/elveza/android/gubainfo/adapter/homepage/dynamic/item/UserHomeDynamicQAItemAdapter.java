/*
 * Binds one Q&A entry of a user's activity feed into a recycled row. The row shows a question
 * alone or a question with its answer, depending on whether the HotList carries an answer user.
 * Colors and pixel sizes shared by all rows are computed once in the static block, while the
 * hosting Context and per-screen tag colors come from the holder's context map. bindData first
 * resets every view property that an earlier binding may have changed, then fills the question or
 * answer branch and attaches listeners that open question or answer detail pages. With no question
 * user, the row keeps only the reset placeholders.
 */
package com.elveza.android.gubainfo.adapter.homepage.dynamic.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.gubainfo.adapter.homepage.dynamic.util.NickNameClickableSpan;
import com.elveza.android.gubainfo.fragment.UserHomeDynamicFragment;
import com.elveza.android.gubainfo.qa.util.QAShowTextUtil;
import com.elveza.android.gubainfo.qa.util.QASpannableUtil;
import com.elveza.android.gubainfo.qa.util.QATimeUtil;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.config.QAConfig;
import com.elveza.core.format.NumberFormatter;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.recyclerview.multi.ItemViewAdapter;
import com.elveza.emis.lib.ui.recyclerview.multi.RecyclerViewHolder;
import com.elveza.service.guba.bean.qa.HotList;
import com.elveza.service.guba.bean.qa.V2.AnswerUserV2;
import com.elveza.service.guba.bean.qa.V2.AnswerV2;
import com.elveza.service.guba.bean.qa.V2.QuestionUserV2;
import com.elveza.service.guba.bean.qa.V2.QuestionV2;

import skin.lib.SkinManager;

/**
 * function: 他的动态-问答
 *
 */
public class UserHomeDynamicQAItemAdapter extends ItemViewAdapter<HotList> {
	private static int tagBgColorBest;
	private static int tagBgColorLike;
	private static int nickNameMaxWidth;
	private static int drawablePadding;
	private static int contentPadding;

	static {
		// A static initializer has no view or activity at hand, so resources are read through the
		// application-wide context; the values follow the resources as they are when the class
		// loads.
		Context context = AppContextHolder.getContext();

		tagBgColorBest = context.getResources().getColor(R.color.gb_qa_answer_tag_best);
		tagBgColorLike = context.getResources().getColor(R.color.gb_qa_answer_tag_like);

		nickNameMaxWidth = DensityUtil.dpToPx(72f);
		// Pixel sizes used in the locked-answer state, as the lock icon's padding and as the inner
		// padding of the answer box.
		drawablePadding = DensityUtil.dpToPx(8f);
		contentPadding = DensityUtil.dpToPx(10f);
	}

	@Override
	public void bindData(RecyclerViewHolder holder, HotList data, int position) {
		// These values are read from the holder's context map under keys defined on
		// UserHomeDynamicFragment; mContext is also used to open pages from the click handlers.
		final Context mContext = holder.getContextMap().get(UserHomeDynamicFragment.$DYNAMICCONTEXT);
		final int tagBgColor = holder.getContextMap().get(UserHomeDynamicFragment.$TAGBGCOLOR);
		final int tagBgColorClosed = holder.getContextMap().get(UserHomeDynamicFragment.$TAGBGCOLORCLOSED);
		final int tagTextColorClosed = holder.getContextMap().get(UserHomeDynamicFragment.$TAGTEXTCOLORCLOSED);


         // The hint strings are shown as placeholders and are passed to QAShowTextUtil.getText as
         // fallbacks.
         String strContentHint = mContext.getString(R.string.gubainfo_qa_symbols_content_hint);
		String strNameHint = mContext.getString(R.string.gubainfo_qa_symbols_name_hint);
		String strTimeHint = mContext.getString(R.string.gubainfo_qa_symbols_time_hint);

		RelativeLayout rlContent = (RelativeLayout) holder.findView(R.id.rlContent); // 内容父布局

		TextView tvQuestionSummary = (TextView) holder.findView(R.id.text_qa_question); // 问题详情
		final TextView tvAnswerSummary = (TextView) holder.findView(R.id.text_qa_answer); // 回答详情
		TextView tvCreateDate = (TextView) holder.findView(R.id.text_qa_time); // 提问时间
		TextView tvAnswerTag = (TextView) holder.findView(R.id.tv_answer_qa); //  标签
		TextView tvLikeCount = (TextView) holder.findView(R.id.text_qa_count); // 点赞数

		//数据绑定
		QuestionUserV2 questionUserV2 = data.getQuestionUser();
		AnswerUserV2 answerUserV2 = data.getAnswerUser();
		String selfId = AccountManager.AccountSession.getUID();

		/**
		 * 数据初始化
		 */
		ViewGroup.LayoutParams layoutParams = rlContent.getLayoutParams();
		// Rows are recycled, so anything a branch below may change must be reset first: the height
		// forced to 0 when an answer can't be shown, the texts, the tag, the like icon, and the
		// lock background and padding.
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		rlContent.setLayoutParams(layoutParams);

		tvQuestionSummary.setText(strContentHint);
		tvAnswerSummary.setText(strContentHint);
		tvAnswerTag.setVisibility(View.GONE);
		tvCreateDate.setText(strTimeHint);
		// 点赞数
		tvLikeCount.setCompoundDrawables(null,null,null,null);
		tvAnswerSummary.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
		tvAnswerSummary.setPadding(0,0,0,0);


		if( questionUserV2 != null){
			QuestionV2 question = questionUserV2.getQuestion(); // 问题
			questionUserV2.getUser(); // 问题发布者

			// qa版本
			final int qaVersion = question.getQAVersion();

			// 价格
			double money = question.getMoney();
			// The price is formatted with two decimals and used as the tag text of paid questions.
			String price = PriceFormatter.format(money,  2);

			// 回答者昵称
			String nickName = question.getAnswererName();
			// strNameHint is passed as the fallback for the answerer name; the leading "" only
			// forces a String result.
			nickName =  ""+QAShowTextUtil.getText(nickName, strNameHint);

			// 问题内容 二次处理
			String summaryOriginal = QAShowTextUtil.getText(question.getSummary(), strContentHint).replaceAll("\n","").replaceAll("","").replaceAll("","");
			// This emoji-processed summary is shown for free questions and in the answer view; the
			// paid-tag calls below pass the plain summaryOriginal instead.
			CharSequence summary = SpannableUtil.handQAEmoji(summaryOriginal);


			// No answer user means the row shows a question only; the else-if branch is simply the
			// opposite case.
			if ( answerUserV2 == null) { //############## 视图-问题 ###################################################

				// Version 0 rows may carry a price tag, and version 1 rows get a clickable
				// answerer name; any other version leaves the question text at its placeholder.
				if( qaVersion == 0){
					// A free question shows the summary. A paid question with status 9 gets a
					// price tag in tagBgColor with text color -1, and status 10 gets the closed
					// colors. Any other combination falls back to the plain summary.
					if( money == 0d){
						tvQuestionSummary.setText(summary);

					}else if( money > 0 && question.getShowingStatus() == 9){
						tvQuestionSummary.setText(QASpannableUtil.getQuestionTagNewText(mContext,""+ price, -1 ,   tagBgColor,  "  "+ summaryOriginal ));
					}else if( money > 0 && question.getShowingStatus() == 10){ // 已关闭
						tvQuestionSummary.setText(QASpannableUtil.getQuestionTagNewText(mContext,""+ price, tagTextColorClosed ,   tagBgColorClosed,  "  "+ summaryOriginal ));
					}else {
						tvQuestionSummary.setText(summary);
					}
				}else if( qaVersion == 1){

					// The text is built as a fixed prefix, the answerer name, a second fixed piece
					// and then the summary.
					String questionOriginal = LocaleResources.getString("")+nickName + LocaleResources.getString("") + summaryOriginal;

					SpannableString clickMark = new SpannableString(questionOriginal);
					NickNameClickableSpan clickableSpan = new NickNameClickableSpan(new View.OnClickListener() {
						@Override
						public void onClick(final View v) {
							StartActivityUtils.startUserHomePage(mContext, question.getAnswererID() + "", 4);
						}
					});

					// The span starts at offset 2, so it covers the name only when the text before
					// it is exactly two characters; a three-letter name then spans offsets 2 to 5.
					clickMark.setSpan(clickableSpan, 2, 2 + nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					tvQuestionSummary.setText( SpannableUtil.handQAEmoji(  clickMark ));

					// The listener hit-tests the touched character itself and dispatches to any
					// ClickableSpan there. It returns false elsewhere so that the TextView handles
					// the event normally.
					tvQuestionSummary.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							TextView widget = (TextView) v;
							CharSequence text = widget.getText();
							Spannable buffer = Spannable.Factory.getInstance().newSpannable(text);

							boolean ret = false;
							int action = event.getAction();
							// DOWN over a link is consumed so that the matching UP reaches this
							// listener, but only UP fires onClick; a press without release opens
							// nothing.
							if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
								int x = (int) event.getX();
								int y = (int) event.getY();

								// Touch coordinates are converted to layout coordinates. For
								// example, a tap at x=50 with 16px of total left padding and no
								// scroll gives x=34.
								x -= widget.getTotalPaddingLeft();
								y -= widget.getTotalPaddingTop();

								x += widget.getScrollX();
								y += widget.getScrollY();

								Layout layout = widget.getLayout();
								int line = layout.getLineForVertical(y);
								int off = layout.getOffsetForHorizontal(line, x);

								// The zero-width range returns the spans that cover the touched
								// offset; if several overlap, only the first one is clicked.
								ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
								if (link.length != 0) {
									if (action == MotionEvent.ACTION_UP) {
										link[0].onClick(widget);
									}
									ret = true;
								}
							}

							return ret;
						}
					});


				}

				// substring(5, 16) keeps characters 5 to 15, so a date like "2000-01-02 03:04:05"
				// shows as "01-02 03:04". A string shorter than 16 characters throws
				// StringIndexOutOfBoundsException.
				tvCreateDate.setText(QAShowTextUtil.getText(question.getCreateDate().substring(5, 16), strTimeHint));
				tvAnswerTag.setVisibility(View.GONE);
				//#################### 视图-问题 右侧数据 #########################

				tvLikeCount.setText( LocaleResources.getString("") + NumberFormatter.formatCount( question.getAnswerTotal()));
				tvAnswerSummary.setVisibility(View.GONE);


				// 点击内容
				rlContent.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The URL is built when tapped, as the base URL followed directly by the
						// question id and then the version, with no separator.
						final String questionDetailUrl = QAConfig.getQaQuestionDetailUrl() + question.getQId() + ""+question.getQAVersion();
						StartActivityUtils.startWebUrl(mContext, questionDetailUrl);
					}
				});

			}else if ( answerUserV2 != null) { //############## 视图-回答 ###################################################
				// In the answer view the question line shows the plain summary without any price
				// tag.
				tvQuestionSummary.setText(summary); // 问题描述
				tvAnswerSummary.setVisibility(View.VISIBLE);

				// 视图-回答
				AnswerV2 answer = answerUserV2.getAnswer();  // 回答

				String summaryOriginalAnswer = QAShowTextUtil.getText(answer.getSummary(), strContentHint).replaceAll("\n","").replaceAll("","").replaceAll("","");

				// The answer's date uses the same 5-to-16 slice and has the same length
				// requirement.
				tvCreateDate.setText(QAShowTextUtil.getText(answer.getCreateDate().substring(5, 16), strTimeHint));
				tvAnswerTag.setVisibility(View.VISIBLE);
				tvLikeCount.setText( " " + NumberFormatter.formatCount( answer.getLikeCount())); // 点赞数
				Drawable likeDrawable =  ResourceUtil.getDrawable(R.drawable.gubainfo_listitem_like);
				// setCompoundDrawables draws with the drawable's existing bounds, so bounds must
				// be set first or the icon has no size.
				likeDrawable.setBounds(0, 0, likeDrawable.getMinimumWidth(), likeDrawable.getMinimumHeight());
				tvLikeCount.setCompoundDrawables(likeDrawable, null, null, null );

				tvAnswerSummary.setCompoundDrawables(null, null, null, null);

				final String questionDetailUrl = QAConfig.getQaQuestionDetailUrl() + question.getQId() + ""+question.getQAVersion(); // 问题详情
				// The answer URL is the base followed by the answer id and then the question id.
				final String answerDetailUrl = QAConfig.getQaAnswerDetailUrl() + answer.getAId() + ""+question.getQId(); // 回答详情


				String questionPublishId = ""+data.getQuestionUser().getUser().getUserId(); // 问题发布人ID
				String answerPublishId = ""+data.getAnswerUser().getUser().getUserId(); // 问题回答人ID


				// The asker or the answerer sees the full answer; anyone else sees it only after
				// the question's closed period has passed.
				if( StringUtils.isNotEmpty(selfId)
						&&( selfId.equals(questionPublishId)
						|| selfId.equals(answerPublishId))){ // 自己是提问或者回答者

					tvAnswerSummary.setText(SpannableUtil.handQAEmoji(summaryOriginalAnswer));

				}else {
					String createDate = question.getCreateDate();
					int closedPeriod = question.getClosedPeriod();
					if( StringUtils.isNotEmpty(createDate)){
						// closedPeriod is counted in minutes: with closedPeriod 30 the end is
						// start plus 1,800,000 ms, and during <= 0 means that time has already
						// passed.
						long start = QATimeUtil.stringToLongDefault(createDate);
						if( start > 0){
							long end = start + 60 * 1000 * closedPeriod;
							long during = end - System.currentTimeMillis();
							if( during <= 0){ // 已关闭
								tvAnswerSummary.setText(SpannableUtil.handQAEmoji(summaryOriginalAnswer));
							}else {
								// While locked, the answer is replaced by the remaining time
								// rendered as HTML, with a lock icon, a skin background and
								// padding; the reset at the top undoes these on the next binding.
								String strDuring = ""+QATimeUtil.formatDuring( during) + "";
								tvAnswerSummary.setText(Html.fromHtml(LocaleResources.getString("")+strDuring + LocaleResources.getString("")));
								Drawable lockDrawable = SkinManager.getInstance().getDrawable(R.drawable.guba_qa_lock);
								lockDrawable.setBounds(0, 0, lockDrawable.getMinimumWidth(), lockDrawable.getMinimumHeight());
								tvAnswerSummary.setCompoundDrawablePadding(drawablePadding);
								tvAnswerSummary.setCompoundDrawables(lockDrawable, null, null, null);
								tvAnswerSummary.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_10));
								tvAnswerSummary.setPadding(contentPadding,contentPadding,contentPadding,contentPadding);
							}

						}else {
							// When the creation date is empty or can't be parsed to a positive
							// time, the whole content area collapses to zero height.
							layoutParams = rlContent.getLayoutParams();
							layoutParams.height = 0;
							rlContent.setLayoutParams(layoutParams);
						}
					}else {
						layoutParams = rlContent.getLayoutParams();
						layoutParams.height =0;
						rlContent.setLayoutParams(layoutParams);
					}
				}


				// 跳转问题/回答
				if( qaVersion == 0){

					// 跳转 回答详情
					tvAnswerSummary.setOnClickListener(new View.OnClickListener() {
						// Version 0 answers open the answer detail page, and version 1 answers
						// open the question page; other versions set no listener here.
						@Override
						public void onClick(View v) {
							StartActivityUtils.startWebUrl(mContext, answerDetailUrl);
						}
					});


				}else if( qaVersion == 1){
					// 跳转 问题详情
					tvAnswerSummary.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							StartActivityUtils.startWebUrl(mContext, questionDetailUrl);
						}
					});
				}


				// 点击内容
				rlContent.setOnClickListener(new View.OnClickListener() {
					// In the answer view, tapping elsewhere in the content opens the question
					// detail page.
					@Override
					public void onClick(View v) {
						StartActivityUtils.startWebUrl(mContext, questionDetailUrl);
					}
				});
			}

		}

	}

	@Override
	protected int onGetLayoutId() {
		return R.layout.item_gb_dynamic_his_qa;
	}
}
