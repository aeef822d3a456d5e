/*
 * Binds one entry of the profile page's Q&A list into a recycled row: a question and, when
 * present, its answer. bindData first resets every view it may later change, because a reused
 * holder can still carry a lock icon, padding, a background or zero height from an earlier row.
 * With no answer, the row shows the question text, optionally tagged with its reward or with a
 * clickable answerer name, plus the answer count. With an answer, it shows the question, then
 * either the answer or a countdown while the answer is locked for the viewer, plus the like count.
 * The context and tag colors come from the holder's context map, keyed by UserHomeQAFragment
 * constants, and clicks log an event before opening a web detail page.
 */
package com.elveza.android.gubainfo.adapter.homepage.qa.item;

import android.content.Context;
import android.graphics.Color;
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
import com.elveza.android.gubainfo.fragment.UserHomeQAFragment;
import com.elveza.android.gubainfo.qa.util.QAShowTextUtil;
import com.elveza.android.gubainfo.qa.util.QASpannableUtil;
import com.elveza.android.gubainfo.qa.util.QATimeUtil;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.logevent.EMLogEvent;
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
 * 说明：profile页问答tab的列表适配器(最新回答互动等)
 */
public class UserHomeQAListAllItemAdapter extends ItemViewAdapter<HotList> {
    private static int tagBgColorBest = AppContextHolder.getContext().getResources().getColor(R.color.gb_qa_answer_tag_best);
    private static int tagBgColorLike = AppContextHolder.getContext().getResources().getColor(R.color.gb_qa_answer_tag_like);
    private static int nickNameMaxWidth = DensityUtil.dpToPx(72.0F);
    /**
     * These pixel sizes are converted from dp once, when the class loads, and are used only for
     * the locked-answer state. Like the colors above, they need AppContextHolder to hold a context
     * by the time this class is first touched.
     */
    private static int drawablePadding = DensityUtil.dpToPx(8.0F);
    private static int contentPadding = DensityUtil.dpToPx(10.0F);

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_gb_home_qa_list_all;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, HotList item, int position) {
        // These values are read from the holder's context map under UserHomeQAFragment keys rather
        // than from resources, so the fragment must put all four in before any row binds.
        final Context context = holder.getContextMap().get(UserHomeQAFragment.$CONTEXT);
        int tagBgColor = holder.getContextMap().get(UserHomeQAFragment.$TAGBGCOLOR);
        int tagBgColorClosed = holder.getContextMap().get(UserHomeQAFragment.$TAGBGCOLORCLOSED);
        int tagTextColorClosed = holder.getContextMap().get(UserHomeQAFragment.$TAGTEXTCOLORCLOSED);
        String contentSymbols = context.getString(R.string.gubainfo_qa_symbols_content_hint);
        String nameSymbols = context.getString(R.string.gubainfo_qa_symbols_name_hint);
        String timeSymbols = context.getString(R.string.gubainfo_qa_symbols_time_hint);

        RelativeLayout mRLContent = (RelativeLayout) holder.findView(R.id.rlContent);
        TextView mTvQuestionInfo = (TextView) holder.findView(R.id.text_qa_question);
        TextView mTvAnswerInfo = (TextView) holder.findView(R.id.text_qa_answer);
        TextView mTvTime = (TextView) holder.findView(R.id.text_qa_time);
        TextView mTvExcellentAnswer = (TextView) holder.findView(R.id.tv_answer_qa);
        TextView tvQaCount = (TextView) holder.findView(R.id.text_qa_count);
        final QuestionUserV2 questionUser = item.getQuestionUser();
        final AnswerUserV2 answerUserV2 = item.getAnswerUser();
        final String uid = AccountManager.AccountSession.getUID();

        // RecyclerView reuses holders, so a previous bind may have collapsed this row to height 0.
        // Restoring WRAP_CONTENT here is what makes the row visible again when its new data is
        // complete.
        ViewGroup.LayoutParams layoutParams = mRLContent.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mRLContent.setLayoutParams(layoutParams);

        // Placeholder texts are set first so that a view no branch below writes to, for example
        // when questionUser is null, never shows the previous row's content.
        mTvQuestionInfo.setText(contentSymbols);
        mTvAnswerInfo.setText(contentSymbols);
        mTvExcellentAnswer.setVisibility(View.GONE);
        mTvTime.setText(timeSymbols);
        //每次刷新list要重置文字的边距
        tvQaCount.setCompoundDrawables(null, null, null, null);
        // The lock state further down adds a background and padding to the answer view; both are
        // cleared here for the same reuse reason.
        mTvAnswerInfo.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        mTvAnswerInfo.setPadding(0, 0, 0, 0);

        // When the item has no question, only the reset above takes effect and the row keeps its
        // placeholder texts.
        if (questionUser != null) {
            final QuestionV2 question = questionUser.getQuestion();
            questionUser.getUser();
            // The answerer name gets an "@" prefix and falls back to nameSymbols through
            // QAShowTextUtil.getText; only version-1 questions display it.
            String name = "@" + QAShowTextUtil.getText(question.getAnswererName(), nameSymbols);
            //区分新旧问答
            int qaVersion = question.getQAVersion();
            double money = question.getMoney();
            String priceTitle = PriceFormatter.format(money, 2);
            // Line breaks and "&#160;" entities are stripped so the summary renders as one
            // continuous run of text.
            String questionText = QAShowTextUtil.getText(question.getSummary(), contentSymbols).replaceAll("\n", "").replaceAll("", "").replaceAll("&#160;", "");
            CharSequence questionTxt = SpannableUtil.handQAEmoji(questionText);
            // Branches on whether an answer exists: without one, the row describes the question
            // itself; with one, it shows the answer and its likes.
            if (answerUserV2 == null) {
                // For version-0 questions, a zero reward gives plain text. A positive reward adds
                // a price tag only when the showing status is 9 or 10, each with its own colors.
                // Any other status, or a negative reward, falls through to plain text.
                if (qaVersion == 0) {//旧悬赏
                    //无标签无回答
                    if (money == 0) {
                        mTvQuestionInfo.setText(questionTxt);
                    }
                    //有标签悬赏,开放中
                    else if (money > 0 && question.getShowingStatus() == 9) {
                        mTvQuestionInfo.setText(QASpannableUtil.getQuestionTagNewText(context, priceTitle + "", Color.WHITE, tagBgColor, "  " + questionText));
                    }
                    //有标签悬赏，已结束
                    else if (money > 0 && question.getShowingStatus() == 10) {
                        mTvQuestionInfo.setText(QASpannableUtil.getQuestionTagNewText(context, priceTitle + "", tagTextColorClosed, tagBgColorClosed, "  " + questionText));
                    }
                    //其他情况
                    else {
                        mTvQuestionInfo.setText(questionTxt);
                    }
                } else if (qaVersion == 1) {//新悬赏,带有标签和@名字
                    // The span is set at offsets 2 through name.length() + 2, so it covers the
                    // "@name" part only when the text placed before the name is two characters
                    // long.
                    String questionContent = LocaleResources.getString("") + name + LocaleResources.getString("") + questionText;
                    SpannableString spanString = new SpannableString(questionContent);
                    NickNameClickableSpan nickNameClickableSpan = new NickNameClickableSpan(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //点击名字跳转页面
                            StartActivityUtils.startUserHomePage(context, question.getAnswererID() + "", 4);
                        }
                    });
                    spanString.setSpan(nickNameClickableSpan, 2, name.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    //使ClickAbleSpan起作用
                    mTvQuestionInfo.setText(SpannableUtil.handQAEmoji(spanString));

                    // A plain TextView does not dispatch ClickableSpan clicks by itself. This
                    // listener maps the touch point to a character offset and fires the first span
                    // found there. It consumes both DOWN and UP over a span so that the UP arrives
                    // here, and it returns false elsewhere so the row's own click still works.
                    mTvQuestionInfo.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View widget, MotionEvent event) {
                            TextView tv = (TextView) widget;
                            CharSequence text = tv.getText();
                            // The text is rewrapped as a Spannable only so that getSpans can be
                            // queried on it.
                            Spannable stext = Spannable.Factory.getInstance().newSpannable(text);
                            int action = event.getAction();

                            if (action == MotionEvent.ACTION_UP ||
                                    action == MotionEvent.ACTION_DOWN) {
                                int x = (int) event.getX();
                                int y = (int) event.getY();
                                // The touch point is converted from view coordinates into layout
                                // coordinates: padding is removed and scroll is added. For
                                // example, a touch at x=50 with 10 px left padding and no scroll
                                // gives layout x=40.
                                x -= tv.getTotalPaddingLeft();
                                y -= tv.getTotalPaddingTop();

                                x += tv.getScrollX();
                                y += tv.getScrollY();

                                Layout layout = tv.getLayout();
                                int line = layout.getLineForVertical(y);
                                int off = layout.getOffsetForHorizontal(line, x);

                                ClickableSpan[] link = stext.getSpans(off, off,
                                        ClickableSpan.class);
                                //表示当前点击的span是捕获的第一个span
                                if (link.length != 0) {
                                    if (action == MotionEvent.ACTION_UP) {
                                        //这里执行你的onClick事件
                                        link[0].onClick(tv);
                                    }
                                    return true;
                                }
                            }
                            return false;
                        }
                    });
                }
                // Characters 5 through 15 of the creation date are shown, so the date string must
                // be at least 16 characters long or substring throws.
                mTvTime.setText(QAShowTextUtil.getText(question.getCreateDate().substring(5, 16), timeSymbols));
                mTvExcellentAnswer.setVisibility(View.GONE);
                tvQaCount.setText(LocaleResources.getString("") + NumberFormatter.formatCount(question.getAnswerTotal()));
                mTvAnswerInfo.setVisibility(View.GONE);
                // A tap on the row logs the question ID and opens the question detail page. The
                // URL carries the QA version as answerType.
                mRLContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EMLogEvent.w(v, "wenda.profile.question", "" + question.getQId());
                        String questionUrl = QAConfig.getQaQuestionDetailUrl() + question.getQId() + "&answerType=" + question.getQAVersion();
                        StartActivityUtils.startWebUrl(context, questionUrl);
                    }
                });
            } else if (answerUserV2 != null) {
                mTvQuestionInfo.setText(questionTxt);
                mTvAnswerInfo.setVisibility(View.VISIBLE);
                final AnswerV2 answer = answerUserV2.getAnswer();
                answerUserV2.getUser();
                String answerText = QAShowTextUtil.getText(answer.getSummary(), contentSymbols).replaceAll("\n", "").replaceAll("", "").replaceAll("&#160;", "");

                // IDs are turned into strings so they can be compared with the session UID.
                // getQuestionUser() is non-null on this path because of the check above.
                String questionUserId = "" + item.getQuestionUser().getUser().getUserId();
                String answerUserId = "" + item.getAnswerUser().getUser().getUserId();
                String answerTime = answer.getCreateDate();
                mTvTime.setText(QAShowTextUtil.getText(answerTime.substring(5, 16), timeSymbols));
                mTvExcellentAnswer.setVisibility(View.VISIBLE);
                tvQaCount.setText(" " + NumberFormatter.formatCount(answer.getLikeCount()));
                Drawable drawableLike = ResourceUtil.getDrawable(R.drawable.gubainfo_listitem_like);
                // setCompoundDrawables draws a drawable using its current bounds, so the bounds
                // must be set first or the icon has no size.
                drawableLike.setBounds(0, 0, drawableLike.getMinimumWidth(), drawableLike.getMinimumHeight());
                tvQaCount.setCompoundDrawables(drawableLike, null, null, null);
                mTvAnswerInfo.setCompoundDrawables(null, null, null, null);
                // Both URLs are built eagerly and captured by the click listeners below.
                final String questionDetailUrl = QAConfig.getQaQuestionDetailUrl() + question.getQId() + "&answerType=" + question.getQAVersion();
                final String answerDetailUrl = QAConfig.getQaAnswerDetailUrl() + answer.getAId() + "" + question.getQId();


                // The asker and the answerer always see the answer. Everyone else sees it only
                // after closedPeriod minutes have passed since the question was created.
                if (StringUtils.isNotEmpty(uid) && (uid.equals(questionUserId) || uid.equals(answerUserId))) {
                    mTvAnswerInfo.setText(SpannableUtil.handQAEmoji(answerText));
                } else {
                    String createDate = question.getCreateDate();
                    final int closedPeriod = question.getClosedPeriod();
                    if(StringUtils.isNotEmpty(createDate)){
                        long createTime = QATimeUtil.stringToLongDefault(createDate);
                        if(createTime>0) {
                            // closedPeriod is in minutes and is converted to milliseconds. For
                            // example, 30 minutes adds 1,800,000 ms, so a question created at time
                            // T unlocks at T + 1,800,000.
                            long endTime = createTime + closedPeriod * 60 * 1000;
                            long currentTime = System.currentTimeMillis();
                            long diffTime = endTime - currentTime;
                            if (diffTime <= 0L) {
                                mTvAnswerInfo.setText(SpannableUtil.handQAEmoji(answerText));
                            } else {
                                // While time remains, the answer text is replaced by the remaining
                                // duration in blue, rendered through Html.fromHtml. The lock icon,
                                // background and padding mark the answer as locked.
                                String timeText = QATimeUtil.formatDuring(diffTime);
                                String textStr = "<font color='#3074c2'>" + timeText + "</font>";
                                mTvAnswerInfo.setText(Html.fromHtml(LocaleResources.getString("") + textStr + LocaleResources.getString("")));

                                Drawable drawable = SkinManager.getInstance().getDrawable(R.drawable.guba_qa_lock);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                mTvAnswerInfo.setCompoundDrawablePadding(drawablePadding);
                                mTvAnswerInfo.setCompoundDrawables(drawable, null, null, null);
                                mTvAnswerInfo.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_10));
                                mTvAnswerInfo.setPadding(contentPadding, contentPadding, contentPadding, contentPadding);
                            }
                        }else{
                            ViewGroup.LayoutParams layoutParams1 = mRLContent.getLayoutParams();
                            layoutParams1.height = 0;
                            mRLContent.setLayoutParams(layoutParams1);
                        }
                    }else{
                        ViewGroup.LayoutParams layoutParams1 = mRLContent.getLayoutParams();
                        layoutParams1.height = 0;
                        mRLContent.setLayoutParams(layoutParams1);
                    }
                }
                // Tapping the answer opens the answer detail page for version 0 and the question
                // detail page for version 1. For any other version, no listener is set in this
                // bind.
                if (qaVersion == 0) {
                    mTvAnswerInfo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EMLogEvent.w(v, "wenda.profile.answer-a", "" + answer.getAId());
                            StartActivityUtils.startWebUrl(context, answerDetailUrl);
                        }
                    });
                } else if (qaVersion == 1) {
                    mTvAnswerInfo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EMLogEvent.w(v, "wenda.profile.answer-q", "" + question.getQId());
                            StartActivityUtils.startWebUrl(context,questionDetailUrl);
                        }
                    });
                }
                // The row itself always opens the question detail page, whatever the QA version.
                mRLContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EMLogEvent.w(v, "wenda.profile.answer-q", "" + question.getQId());
                        StartActivityUtils.startWebUrl(context,questionDetailUrl);
                    }
                });
            }
        }
    }

}
