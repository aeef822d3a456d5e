/*
 * Builds the Q&A home list from a mixed list of objects. getViewType maps each object's class to a
 * row type, and onCreateItemViewAdapter supplies the matching item adapter; an unmatched type gets
 * an empty row. Apart from the top advertisement image, every row is a two-line text row built in
 * code by TextRowAdapter, whose bindText fills both lines and sets or clears a tap that opens a
 * web URL. Question and answer rows build their detail URLs from QAConfig prefixes and ids. The
 * head row opens the ask screen, and answerer rows open the user's home page.
 */
package com.elveza.android.gubainfo.qa.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.ad.AdItem;
import com.elveza.android.gubainfo.activity.WenDaAddQuestionActivity;
import com.elveza.android.gubainfo.qa.adapter.item.EmptyItemAdapter;
import com.elveza.android.gubainfo.qa.bean.HeadData;
import com.elveza.android.gubainfo.qa.bean.Label;
import com.elveza.android.gubainfo.qa.bean.ListQATag;
import com.elveza.android.gubainfo.qa.bean.TopAdData;
import com.elveza.android.gubainfo.qa.fragment.QAHomeFragment;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.util.BrowserUtil;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.config.QAConfig;
import com.elveza.emis.lib.ui.recyclerview.multi.ItemViewAdapter;
import com.elveza.emis.lib.ui.recyclerview.multi.MultiRecyclerViewAdapter;
import com.elveza.emis.lib.ui.recyclerview.multi.RecyclerViewHolder;
import com.elveza.service.guba.bean.qa.HotList;
import com.elveza.service.guba.bean.qa.QATag;
import com.elveza.service.guba.bean.qa.V2.AnswerListV2;
import com.elveza.service.guba.bean.qa.V2.AnswerV2;
import com.elveza.service.guba.bean.qa.V2.DZInfo;
import com.elveza.service.guba.bean.qa.V2.QuestionListV2;
import com.elveza.service.guba.bean.qa.V2.QuestionV2;
import com.elveza.service.guba.bean.qa.V2.UserV2;

/**
 * Rows of the Q&amp;A home: the top advertisement, the ask entry, block titles, hot questions,
 * best answers, the columns, hot answerers and the newest questions and answers.
 */
public class QAHomeAdapter extends MultiRecyclerViewAdapter<Object> {

    /**
     * Each id pairs a data class in getViewType with an item adapter in onCreateItemViewAdapter,
     * so the two methods must change together.
     */
    private static final int TYPE_TOP_AD = 1;
    private static final int TYPE_HEAD = 2;
    private static final int TYPE_LABEL = 3;
    private static final int TYPE_QUESTION = 4;
    private static final int TYPE_ANSWER = 5;
    private static final int TYPE_TAGS = 6;
    private static final int TYPE_REPLIER = 7;
    private static final int TYPE_HOT = 8;

    @Override
    public int getViewType(Object data, int position) {
        // The instanceof checks run in order, so an object matching more than one class takes the
        // first branch.
        if (data instanceof TopAdData) {
            return TYPE_TOP_AD;
        } else if (data instanceof HeadData) {
            return TYPE_HEAD;
        } else if (data instanceof Label) {
            return TYPE_LABEL;
        } else if (data instanceof QuestionListV2) {
            return TYPE_QUESTION;
        } else if (data instanceof AnswerListV2) {
            return TYPE_ANSWER;
        } else if (data instanceof ListQATag) {
            return TYPE_TAGS;
        } else if (data instanceof DZInfo) {
            return TYPE_REPLIER;
        } else if (data instanceof HotList) {
            return TYPE_HOT;
        }
        // Objects of any other class get NO_TYPE, which falls to the default EmptyItemAdapter.
        return NO_TYPE;
    }

    @Override
    public ItemViewAdapter<?> onCreateItemViewAdapter(int viewType) {
        switch (viewType) {
            case TYPE_TOP_AD:
                return new TopAdItemAdapter();
            case TYPE_HEAD:
                return new HeadItemAdapter();
            case TYPE_LABEL:
                return new LabelItemAdapter();
            case TYPE_QUESTION:
                return new QuestionItemAdapter();
            case TYPE_ANSWER:
                return new AnswerItemAdapter();
            case TYPE_TAGS:
                return new TagsItemAdapter();
            case TYPE_REPLIER:
                return new ReplierItemAdapter();
            case TYPE_HOT:
                return new HotItemAdapter();
            default:
                return new EmptyItemAdapter<Object>();
        }
    }

    private static String questionUrl(QuestionV2 question) {
        // The question detail URL is the configured prefix, then the question id, then an
        // answerType parameter taken from getQAVersion.
        return QAConfig.getQaQuestionDetailUrl() + question.getQId() + "&answerType=" + question.getQAVersion();
    }

    private static String answerUrl(QuestionV2 question, AnswerV2 answer) {
        // The answer detail URL is the configured prefix, then the answer id, then the question
        // id.
        return QAConfig.getQaAnswerDetailUrl() + answer.getAId() + "" + question.getQId();
    }

    /**
     * A row of a title line and a smaller second line, built in code.
     */
    private abstract static class TextRowAdapter<T> extends ItemViewAdapter<T> {
        /**
         * Builds the row in code: a vertical layout holding a 16 sp title of at most two lines and
         * a 13 sp grey second line of at most three, both ellipsized at the end.
         */
        @Override
        public View onCreateView(ViewGroup parent) {
            Context context = parent.getContext();
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            int padding = DensityUtil.dpToPx(15f);
            row.setPadding(padding, DensityUtil.dpToPx(10f), padding, DensityUtil.dpToPx(10f));
            row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView title = new TextView(context);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            title.setTextColor(0xFF333333);
            title.setMaxLines(2);
            title.setEllipsize(TextUtils.TruncateAt.END);
            row.addView(title);
            TextView sub = new TextView(context);
            sub.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            sub.setTextColor(0xFF999999);
            sub.setMaxLines(3);
            sub.setEllipsize(TextUtils.TruncateAt.END);
            row.addView(sub);
            return row;
        }

        @Override
        protected int onGetLayoutId() {
            // Returns 0 because onCreateView builds the view without a layout resource.
            return 0;
        }

        protected void bindText(RecyclerViewHolder holder, CharSequence title, CharSequence sub, final String url) {
            // Children are found by index, 0 for the title and 1 for the second line, matching the
            // order in which onCreateView adds them.
            LinearLayout row = (LinearLayout) holder.itemView;
            ((TextView) row.getChildAt(0)).setText(title);
            TextView subView = (TextView) row.getChildAt(1);
            subView.setText(sub);
            // An empty or null second line is hidden, so title-only rows take less height.
            subView.setVisibility(TextUtils.isEmpty(sub) ? View.GONE : View.VISIBLE);
            // A null url clears the click listener, which stops a recycled row from keeping the
            // link of the row it showed before.
            row.setOnClickListener(url == null ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StartActivityUtils.startWebUrl(v.getContext(), url);
                }
            });
        }
    }

    private static class TopAdItemAdapter extends ItemViewAdapter<TopAdData> {
        @Override
        public View onCreateView(ViewGroup parent) {
            ImageView image = new ImageView(parent.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(90f)));
            return image;
        }

        @Override
        protected int onGetLayoutId() {
            return 0;
        }

        @Override
        public void bindData(RecyclerViewHolder holder, TopAdData data, int position) {
            ImageView image = (ImageView) holder.itemView;
            // Only the first ad of the list is shown, and a null or empty list hides the image.
            final AdItem ad = data.getAdList() == null || data.getAdList().isEmpty() ? null : data.getAdList().get(0);
            image.setVisibility(ad == null ? View.GONE : View.VISIBLE);
            if (ad == null) {
                return;
            }
            ImageLoader.load(ad.getImageUrl(), image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BrowserUtil.openUrl(v.getContext(), ad.getJumpUrl());
                }
            });
        }
    }

    private static class HeadItemAdapter extends TextRowAdapter<HeadData> {
        @Override
        public void bindData(RecyclerViewHolder holder, HeadData data, int position) {
            // bindText clears the row's click listener, so the ask-question listener has to be set
            // after this call.
            bindText(holder, "?", null, null);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), WenDaAddQuestionActivity.class);
                    intent.putExtra(WenDaAddQuestionActivity.QUESTION_TYPE, "0");
                    v.getContext().startActivity(intent);
                }
            });
        }
    }

    private static class LabelItemAdapter extends TextRowAdapter<Label> {
        @Override
        public void bindData(RecyclerViewHolder holder, Label data, int position) {
            bindText(holder, data.getTitle(), data.getTitleMore(), null);
            // The second-line color comes from the holder's context map under the fragment's key.
            // Without an entry, the grey set in onCreateView is kept.
            Integer moreColor = holder.getContextMap().get(QAHomeFragment.$LABELMORECOLOR);
            if (moreColor != null) {
                ((TextView) ((LinearLayout) holder.itemView).getChildAt(1)).setTextColor(moreColor);
            }
        }
    }

    private static class QuestionItemAdapter extends TextRowAdapter<QuestionListV2> {
        @Override
        public void bindData(RecyclerViewHolder holder, QuestionListV2 data, int position) {
            QuestionV2 question = data.getQuestion();
            UserV2 user = data.getUser();
            // A missing question leaves an empty title and no link. A missing user only hides the
            // second line.
            bindText(holder, question == null ? null : question.getSummary(), user == null ? null : user.getUserName(),
                    question == null ? null : questionUrl(question));
        }
    }

    private static class AnswerItemAdapter extends TextRowAdapter<AnswerListV2> {
        @Override
        public void bindData(RecyclerViewHolder holder, AnswerListV2 data, int position) {
            QuestionV2 question = data.getQuestion();
            AnswerV2 answer = data.getAnswer();
            // The row links to the answer page only when both the question and the answer are
            // present.
            bindText(holder, question == null ? null : question.getSummary(), answer == null ? null : answer.getContent(),
                    question == null || answer == null ? null : answerUrl(question, answer));
        }
    }

    private static class TagsItemAdapter extends TextRowAdapter<ListQATag> {
        @Override
        public void bindData(RecyclerViewHolder holder, ListQATag data, int position) {
            // Joins the tag names with two spaces into the title line. A null list gives an empty
            // title.
            StringBuilder sb = new StringBuilder();
            if (data.getList() != null) {
                for (QATag tag : data.getList()) {
                    if (sb.length() > 0) {
                        sb.append("  ");
                    }
                    sb.append(tag.getName());
                }
            }
            bindText(holder, sb, null, null);
        }
    }

    private static class ReplierItemAdapter extends TextRowAdapter<DZInfo> {
        @Override
        public void bindData(RecyclerViewHolder holder, final DZInfo data, int position) {
            UserV2 user = data.getUser();
            // The second line joins the answer count and the getDzCount value with " / ", for
            // example 12 / 340.
            bindText(holder, user == null ? null : user.getUserName(), data.getAnswerCount() + " / " + data.getDzCount(), null);
            // Without a user no listener is set, and bindText has already cleared any earlier one.
            if (user != null) {
                final String uid = String.valueOf(user.getUserId());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StartActivityUtils.startUserHomePage(v.getContext(), uid, 4);
                    }
                });
            }
        }
    }

    private static class HotItemAdapter extends TextRowAdapter<HotList> {
        @Override
        public void bindData(RecyclerViewHolder holder, HotList data, int position) {
            QuestionV2 question = data.getQuestionUser() == null ? null : data.getQuestionUser().getQuestion();
            AnswerV2 answer = data.getAnswerUser() == null ? null : data.getAnswerUser().getAnswer();
            // Links to the answer page when the hot item has an answer, otherwise to the question
            // page, and not at all without a question. Example: a question with a null answer
            // gives questionUrl.
            String url = question == null ? null : (answer == null ? questionUrl(question) : answerUrl(question, answer));
            bindText(holder, question == null ? null : question.getSummary(), answer == null ? null : answer.getContent(), url);
        }
    }
}
