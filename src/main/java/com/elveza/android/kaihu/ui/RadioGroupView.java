/*
 * Shows one risk-assessment question: a number, a title and one CheckBox per answer for multiple
 * choice, or one RadioButton per answer for single choice. Selections are kept as answer indexes
 * in mCheckedListIndex. setmAnswerEntities copies the current selection into suggestedIndex, so a
 * preset choice must be set with setmCheckedListIndex before the answers are set, and updateView
 * must then be called to build the buttons. Clicks update the index list; a single-choice click
 * also rebuilds the buttons and scrolls the given scroll view to the next sibling question.
 * getFormatCheckedAnsId and getFormatCheckedId turn the selection into submitted strings.
 */
package com.elveza.android.kaihu.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.util.display.DensityUtil;
import com.elveza.server.kaihu.bean.AnswerEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 风险评估的一道题：题号、题目和答案（单选或多选）。答案设置之前选中的序号视为推荐答案；
 * 单选题作答后，所在的滚动视图滚到下一题。
 */
public class RadioGroupView extends LinearLayout {

    private final KaihuScrollView scrollView;
    private final TextView numView;
    private final TextView titleView;
    private final LinearLayout answerContainer;
    /**
     * Selected answer indexes in click order; setChecked never adds a duplicate.
     */
    private final List<Integer> mCheckedListIndex = new ArrayList<>();
    /**
     * Copy of the selection taken when the answers were set, which getFormatCheckedId compares
     * against.
     */
    private final List<Integer> suggestedIndex = new ArrayList<>();
    private List<AnswerEntity> mAnswerEntities = new ArrayList<>();
    private boolean canSelectMore;

    public RadioGroupView(Context context, KaihuScrollView scrollView) {
        super(context);
        this.scrollView = scrollView;
        setOrientation(VERTICAL);
        int padding = DensityUtil.dpToPx(context, 15.0F);
        setPadding(padding, padding, padding, padding);
        numView = new TextView(context);
        addView(numView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleView = new TextView(context);
        titleView.setTextSize(15.0F);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        answerContainer = new LinearLayout(context);
        answerContainer.setOrientation(VERTICAL);
        addView(answerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setQuestionNum(String num) {
        numView.setText(num);
    }

    public void setmTitleValue(String title) {
        titleView.setText(title);
    }

    public void setCanSelectMore(boolean canSelectMore) {
        this.canSelectMore = canSelectMore;
    }

    /** 设置答案；此前选中的序号记为推荐答案 */
    public void setmAnswerEntities(List<AnswerEntity> answerEntities) {
        this.mAnswerEntities = answerEntities == null ? new ArrayList<AnswerEntity>() : answerEntities;
        suggestedIndex.clear();
        // Order matters: a selection made after this call is not treated as suggested.
        suggestedIndex.addAll(mCheckedListIndex);
    }

    /** 选中一个答案：单选题替换原选择，多选题加入 */
    public void setChecked(int index) {
        // Single choice keeps at most one index by clearing before adding; e.g. with [2] selected,
        // setChecked(0) gives [0], while multiple choice gives [2, 0].
        if (!canSelectMore) {
            mCheckedListIndex.clear();
        }
        if (!mCheckedListIndex.contains(index)) {
            mCheckedListIndex.add(index);
        }
    }

    public void setmCheckedListIndex(List<Integer> checkedIndex) {
        mCheckedListIndex.clear();
        if (checkedIndex != null) {
            mCheckedListIndex.addAll(checkedIndex);
        }
    }

    public boolean hadChecked() {
        return !mCheckedListIndex.isEmpty();
    }

    /** 选中答案的 ID，多个时以逗号分隔 */
    public String getFormatCheckedAnsId() {
        // Sorting a copy gives IDs in answer order without reordering the selection; indexes
        // outside the answer list are skipped. E.g. selection [2, 0] over answers with IDs A, B, C
        // gives "A,C".
        List<Integer> sorted = new ArrayList<>(mCheckedListIndex);
        Collections.sort(sorted);
        StringBuilder sb = new StringBuilder();
        for (int index : sorted) {
            if (index >= 0 && index < mAnswerEntities.size()) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(mAnswerEntities.get(index).getAnswerId());
            }
        }
        return sb.toString();
    }

    /** 所选是否正是推荐答案："1" 是，"0" 否 */
    public String getFormatCheckedId() {
        // Equal size plus containsAll means the same set when neither list repeats an index; e.g.
        // suggested [1] and checked [1] gives "1", and an empty suggestion always gives "0".
        boolean same = !suggestedIndex.isEmpty() && suggestedIndex.size() == mCheckedListIndex.size()
                && suggestedIndex.containsAll(mCheckedListIndex);
        return same ? "1" : "0";
    }

    /** 按答案和选中状态重建答案视图 */
    public void updateView() {
        answerContainer.removeAllViews();
        for (int i = 0; i < mAnswerEntities.size(); i++) {
            final int index = i;
            // The button type is fixed at build time, so setCanSelectMore must be called before
            // updateView.
            CompoundButton button = canSelectMore
                    ? new android.widget.CheckBox(getContext())
                    : new android.widget.RadioButton(getContext());
            button.setText(mAnswerEntities.get(i).getAnswerName());
            button.setChecked(mCheckedListIndex.contains(i));
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button has already toggled itself when onClick runs, so isChecked is its
                    // new state.
                    boolean checked = ((CompoundButton) v).isChecked();
                    if (canSelectMore) {
                        if (checked) {
                            setChecked(index);
                        } else {
                            // Removing by Integer object deletes that index value, not the element
                            // at that position in the list.
                            mCheckedListIndex.remove(Integer.valueOf(index));
                        }
                    } else {
                        setChecked(index);
                        // The buttons are not in a RadioGroup, so rebuilding them is what unchecks
                        // the previously chosen one.
                        updateView();
                        scrollToNext();
                    }
                }
            });
            answerContainer.addView(button, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private void scrollToNext() {
        ViewGroup parent = (ViewGroup) getParent();
        if (scrollView == null || parent == null) {
            return;
        }
        // The target is this view's next sibling in its parent, scrolled to that sibling's top
        // offset; on the last question nothing scrolls.
        int next = parent.indexOfChild(this) + 1;
        if (next < parent.getChildCount()) {
            scrollView.smoothScrollTo(0, parent.getChildAt(next).getTop());
        }
    }
}
