/*
 * Binds one question, with its user, into a row of the home page's Q&A list. The title follows the
 * same rules as in UserHomeQAListAllItemAdapter. Version-0 questions may carry a reward tag whose
 * colors depend on the showing status. Version-1 questions prepend the answerer name as a
 * clickable span, driven by a custom touch listener. The row also shows the creation time and
 * answer count, and a tap opens the question detail web page after logging an event. The context
 * and tag colors must be placed in the holder's context map by UserHomeQAFragment.
 */
package com.elveza.android.gubainfo.adapter.homepage.qa.item;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.gubainfo.adapter.homepage.dynamic.util.NickNameClickableSpan;
import com.elveza.android.gubainfo.fragment.UserHomeQAFragment;
import com.elveza.android.gubainfo.qa.util.QAShowTextUtil;
import com.elveza.android.gubainfo.qa.util.QASpannableUtil;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.config.QAConfig;
import com.elveza.core.format.NumberFormatter;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.recyclerview.multi.ItemViewAdapter;
import com.elveza.emis.lib.ui.recyclerview.multi.RecyclerViewHolder;
import com.elveza.service.guba.bean.qa.V2.QuestionUserV2;
import com.elveza.service.guba.bean.qa.V2.QuestionV2;

/**
 * 说明：主页的问答列表
 */
public class UserHomeQAQuestionItemAdapter extends ItemViewAdapter<QuestionUserV2>{
    private static int nickNameMaxWidth = DensityUtil.dpToPx(72.0F);

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_gb_home_qa_question;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, QuestionUserV2 item, int position) {
        // The context and the three tag colors are taken from the holder's context map under
        // UserHomeQAFragment keys, so the fragment must supply them before any bind.
        final Context context = holder.getContextMap().get(UserHomeQAFragment.$CONTEXT);
        int tagBgColor = holder.getContextMap().get(UserHomeQAFragment.$TAGBGCOLOR);
        int tagBgColorClosed = holder.getContextMap().get(UserHomeQAFragment.$TAGBGCOLORCLOSED);
        int tagTextColorClosed = holder.getContextMap().get(UserHomeQAFragment.$TAGTEXTCOLORCLOSED);

        RelativeLayout mRLQuestion = (RelativeLayout) holder.findView(R.id.rlQuestion);
        TextView mTvQuestionTitle = (TextView) holder.findView(R.id.tv_question);
        TextView mTvQuestionTime = (TextView) holder.findView(R.id.tv_time);
        TextView mTvQuestionCount = (TextView) holder.findView(R.id.tv_count);

        final QuestionV2 question = item.getQuestion();
        item.getUser();
        // The reward is read from the same question object as above. PriceFormatter turns it into
        // the text of the tag, with 2 as its precision argument.
        double money = item.getQuestion().getMoney();
        String priceTitle = PriceFormatter.format(money, 2);

        String contentSymbols = context.getString(R.string.gubainfo_qa_symbols_content_hint);
        String questionText=QAShowTextUtil.getText(question.getSummary(), contentSymbols).replaceAll("\n","").replaceAll("","").replaceAll("","");
        CharSequence questionTxt= SpannableUtil.handQAEmoji(questionText);
        String nameSymbols = context.getString(R.string.gubainfo_qa_symbols_name_hint);
        // Unlike the list-all adapter, no "@" is prepended here, yet the span below still starts
        // at offset 2.
        String name="" + QAShowTextUtil.getText(question.getAnswererName(),nameSymbols);

        int qaVersion=question.getQAVersion();
        // For version 0, a zero reward gives plain text. A positive reward shows the price tag
        // only for showing status 9 (open colors) or 10 (closed colors); anything else falls back
        // to plain text.
        if(qaVersion==0) {
            //无标签无回答
            if (money == 0) {
                mTvQuestionTitle.setText(questionTxt);
            }
            //有标签悬赏,开放中
            else if (money > 0 && question.getShowingStatus() == 9) {
                mTvQuestionTitle.setText(QASpannableUtil.getQuestionTagNewText(context, priceTitle + "", Color.WHITE, tagBgColor,"  "+questionText));
            }
            //有标签悬赏，已结束
            else if (money > 0 && question.getShowingStatus() == 10) {
                mTvQuestionTitle.setText(QASpannableUtil.getQuestionTagNewText(context, priceTitle + "", tagTextColorClosed, tagBgColorClosed, "  "+questionText));
            }
            //其他情况
            else {
                mTvQuestionTitle.setText(questionTxt);
            }

        }else if(qaVersion == 1) {
            String questionContent = LocaleResources.getString("") +name+ LocaleResources.getString("")+questionText;
            SpannableString spanString=new SpannableString(questionContent);
            NickNameClickableSpan nickNameClickableSpan=new NickNameClickableSpan(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击名字跳转页面
                    StartActivityUtils.startUserHomePage(context, question.getAnswererID()+"", 4);
                }
            });
            // The span runs from offset 2 for name.length() characters, so it matches the name
            // only when the text before it is two characters long.
            spanString.setSpan(nickNameClickableSpan, 2, name.length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            //使ClickAbleSpan起作用
            mTvQuestionTitle.setText(SpannableUtil.handQAEmoji(spanString));

            // TextView does not route taps to a ClickableSpan on its own. This listener finds the
            // character under the finger and calls the first span there on ACTION_UP. It returns
            // true on DOWN over a span so the UP arrives, and false elsewhere so the row click
            // still fires.
            mTvQuestionTitle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View widget, MotionEvent event) {
                    TextView tv = (TextView) widget;
                    CharSequence text = tv.getText();
                    Spannable stext = Spannable.Factory.getInstance().newSpannable(text);
                    int action = event.getAction();

                    if (action == MotionEvent.ACTION_UP ||
                            action == MotionEvent.ACTION_DOWN) {
                        int x = (int) event.getX();
                        int y = (int) event.getY();
                        // Touch coordinates become layout coordinates by removing total padding
                        // and adding scroll. For example, y=30 with 12 px top padding and no
                        // scroll gives layout y=18, which getLineForVertical maps to a line.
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
        String timeSymbols = context.getString(R.string.gubainfo_qa_symbols_time_hint);

        // Characters 5 through 15 of the creation date are displayed, so the date string needs at
        // least 16 characters or substring throws.
        mTvQuestionTime.setText(QAShowTextUtil.getText(question.getCreateDate().substring(5, 16), timeSymbols));
        mTvQuestionCount.setText(LocaleResources.getString("") + NumberFormatter.formatCount(question.getAnswerTotal()));
        mRLQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.w(v, "", "" + question.getQId());
                // The question ID and the QA version are appended directly to the detail URL, with
                // an empty string between them.
                String questionUrl=QAConfig.getQaQuestionDetailUrl() + question.getQId()+""+question.getQAVersion();
                StartActivityUtils.startWebUrl(context,questionUrl);
            }
        });
     }

}
