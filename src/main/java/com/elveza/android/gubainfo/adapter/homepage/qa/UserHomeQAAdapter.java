/*
 * Maps each row object of a user's Q&A tab to a view type by its class, and
 * onCreateItemViewAdapter builds the matching item adapter: like summary, tab row, all-list rows,
 * question rows or the message row. The tab row reads its colours and a request callback from the
 * holder's context map under the fragment's keys. A click on a tab therefore hands that tab's
 * index back to the fragment, which loads that list. Each row view is built in code in
 * onCreateView, and each onGetLayoutId returns 0.
 */
package com.elveza.android.gubainfo.adapter.homepage.qa;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.gubainfo.adapter.homepage.qa.bean.QAError;
import com.elveza.android.gubainfo.adapter.homepage.qa.bean.QALabel;
import com.elveza.android.gubainfo.adapter.homepage.qa.item.UserHomeQAListAllItemAdapter;
import com.elveza.android.gubainfo.adapter.homepage.qa.item.UserHomeQAQuestionItemAdapter;
import com.elveza.android.gubainfo.fragment.UserHomeQAFragment;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.emis.lib.ui.recyclerview.multi.ItemViewAdapter;
import com.elveza.emis.lib.ui.recyclerview.multi.MultiRecyclerViewAdapter;
import com.elveza.emis.lib.ui.recyclerview.multi.RecyclerViewHolder;
import com.elveza.service.guba.bean.qa.DZData;
import com.elveza.service.guba.bean.qa.HotList;
import com.elveza.service.guba.bean.qa.V2.QuestionUserV2;

/**
 * The Q&amp;A tab of a user's home page: a like summary, the tab row that switches between all,
 * questions and answers, the rows of the chosen list, or a row telling that it is empty.
 */
public class UserHomeQAAdapter extends MultiRecyclerViewAdapter<Object> {

    /**
     * The values only need to differ from each other, and each one has a case in
     * onCreateItemViewAdapter.
     */
    private static final int TYPE_DZ = 0;
    private static final int TYPE_LABEL = 1;
    private static final int TYPE_ALL = 2;
    private static final int TYPE_QUESTION = 3;
    private static final int TYPE_ERROR = 4;

    /**
     * Classes are tested in this order, and an object of none of them gets NO_TYPE.
     */
    @Override
    public int getViewType(Object data, int position) {
        if (data instanceof DZData) {
            return TYPE_DZ;
        } else if (data instanceof QALabel) {
            return TYPE_LABEL;
        } else if (data instanceof HotList) {
            return TYPE_ALL;
        } else if (data instanceof QuestionUserV2) {
            return TYPE_QUESTION;
        } else if (data instanceof QAError) {
            return TYPE_ERROR;
        }
        return NO_TYPE;
    }

    @Override
    public ItemViewAdapter onCreateItemViewAdapter(int viewType) {
        switch (viewType) {
            case TYPE_DZ:
                return new DZItemAdapter();
            case TYPE_LABEL:
                return new LabelItemAdapter();
            case TYPE_ALL:
                return new UserHomeQAListAllItemAdapter();
            case TYPE_QUESTION:
                return new UserHomeQAQuestionItemAdapter();
            // TYPE_ERROR and any unknown type share the message row, whose bindData shows an empty
            // text for anything that is not a QAError.
            default:
                return new ErrorItemAdapter();
        }
    }

    /**
     * Shared by every row adapter. It makes a TextView from the parent's context with 12 dp of
     * padding on each side, converted to pixels by DensityUtil, and centred text. Callers set
     * their own layout params.
     */
    private static TextView newTextView(ViewGroup parent) {
        TextView textView = new TextView(parent.getContext());
        int padding = DensityUtil.dpToPx(12.0f);
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    /**
     * Like and answer counts of the user.
     */
    private static class DZItemAdapter extends ItemViewAdapter<DZData> {
        @Override
        public View onCreateView(ViewGroup parent) {
            TextView view = newTextView(parent);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return view;
        }

        /**
         * Puts both counts on one line; for example, 5 likes and 2 answers give "Likes 5   Answers
         * 2".
         */
        @Override
        public void bindData(RecyclerViewHolder holder, DZData data, int position) {
            ((TextView) holder.itemView).setText("Likes " + data.getDzCount() + "   Answers " + data.getAnswerCount());
        }

        @Override
        protected int onGetLayoutId() {
            return 0;
        }
    }

    /**
     * Three tabs; a click asks the page to load that list.
     */
    private static class LabelItemAdapter extends ItemViewAdapter<QALabel> {
        /**
         * Starts as an empty horizontal row; bindData adds the tabs.
         */
        @Override
        public View onCreateView(ViewGroup parent) {
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return row;
        }

        @Override
        public void bindData(final RecyclerViewHolder holder, QALabel data, int position) {
            LinearLayout row = (LinearLayout) holder.itemView;
            // Holders are reused, so the previous label's tabs are removed first; without this,
            // tabs would pile up on each bind.
            row.removeAllViews();
            // Any of these colours may be missing from the context map. Each one is applied only
            // when present, and a missing one leaves the TextView's default.
            Integer selectedBg = holder.getContextMap().get(UserHomeQAFragment.$TAGBGCOLOR);
            Integer closedBg = holder.getContextMap().get(UserHomeQAFragment.$TAGBGCOLORCLOSED);
            Integer closedText = holder.getContextMap().get(UserHomeQAFragment.$TAGTEXTCOLORCLOSED);
            String[] labels = data.getLabels();
            // The index i is both the tab's position and the list type it requests, so labels must
            // be in list-type order. For example, with listType 1 the second tab is selected and
            // drawn white on the selected colour.
            for (int i = 0; i < labels.length; i++) {
                // Copied to a final local so that the click listener keeps this tab's own index.
                final int listType = i;
                boolean selected = i == data.getListType();
                TextView tab = newTextView(row);
                tab.setText(labels[i]);
                tab.setSelected(selected);
                if (selected) {
                    tab.setTextColor(Color.WHITE);
                    if (selectedBg != null) {
                        tab.setBackgroundColor(selectedBg);
                    }
                } else {
                    if (closedText != null) {
                        tab.setTextColor(closedText);
                    }
                    if (closedBg != null) {
                        tab.setBackgroundColor(closedBg);
                    }
                }
                tab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Looked up when the tab is clicked, not when it is bound, so the callback
                        // present at click time is used; if none is set, the click does nothing.
                        UserHomeQAFragment.requestList requestList =
                                holder.getContextMap().get(UserHomeQAFragment.$requestList);
                        if (requestList != null) {
                            requestList.request(listType);
                        }
                    }
                });
                // A width of 0 with weight 1 gives each tab an equal share of the row; for
                // example, three tabs take a third each.
                row.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        }

        @Override
        protected int onGetLayoutId() {
            return 0;
        }
    }

    /**
     * The message of an empty or failed list.
     */
    private static class ErrorItemAdapter extends ItemViewAdapter<Object> {
        @Override
        public View onCreateView(ViewGroup parent) {
            TextView view = newTextView(parent);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return view;
        }

        /**
         * Data that is not a QAError, such as an object of an unknown type that fell to this
         * adapter, shows an empty text.
         */
        @Override
        public void bindData(RecyclerViewHolder holder, Object data, int position) {
            ((TextView) holder.itemView).setText(data instanceof QAError ? ((QAError) data).getMessage() : "");
        }

        @Override
        protected int onGetLayoutId() {
            return 0;
        }
    }
}
