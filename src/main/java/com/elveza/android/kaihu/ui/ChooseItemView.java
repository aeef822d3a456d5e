/*
 * Renders one single-choice question: a title row with a "?" help marker that stays hidden until
 * showHelpImage is called, and a horizontal RadioGroup with one button per answer. setData and
 * setmValue only store values, so updateView must be called afterwards to rebuild the buttons and
 * pre-check the stored answer. When the user picks a button, its answer ID, kept in the button
 * tag, becomes mValue and is passed to the listener. isSuggest and formatContent read that value
 * back for submission.
 */
package com.elveza.android.kaihu.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elveza.android.util.display.DensityUtil;
import com.elveza.server.kaihu.bean.AnswerEntity;
import com.elveza.server.kaihu.bean.QAEntity;

import java.util.List;

/**
 * 回访问卷的一道单选题：题目、可选的帮助按钮和各答案。选中的答案 ID 存在 mValue 中，
 * 选择变化时通知 OnChooseChangeListener。
 */
public class ChooseItemView extends LinearLayout {

    private final TextView titleView;
    private final TextView helpView;
    private final RadioGroup answerGroup;
    private QAEntity data;
    /**
     * Answer ID of the current selection, null until one is chosen or set; it need not match any
     * answer shown.
     */
    private String mValue;
    private OnChooseChangeListener onChooseChangeListener;

    public ChooseItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = DensityUtil.dpToPx(context, 15.0F);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(0xFFFFFFFF);

        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setOrientation(HORIZONTAL);
        titleView = new TextView(context);
        titleView.setTextSize(15.0F);
        titleRow.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F));
        helpView = new TextView(context);
        helpView.setText("?");
        helpView.setPadding(padding, 0, 0, 0);
        helpView.setVisibility(GONE);
        titleRow.addView(helpView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(titleRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        answerGroup = new RadioGroup(context);
        answerGroup.setOrientation(HORIZONTAL);
        addView(answerGroup, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public ChooseItemView setData(QAEntity data) {
        this.data = data;
        return this;
    }

    public QAEntity getData() {
        return data;
    }

    public ChooseItemView setOnChooseChangeListener(OnChooseChangeListener listener) {
        this.onChooseChangeListener = listener;
        return this;
    }

    public String getmValue() {
        return mValue;
    }

    public void setmValue(String value) {
        // Does not touch the buttons; call updateView so the check mark follows the new value.
        this.mValue = value;
    }

    /** 选中的是推荐答案 */
    public boolean isSuggest() {
        // False when there is no question, no selection, or a selection other than the suggested
        // ID; e.g. suggested "A2" with selection "A2" gives true.
        return data != null && mValue != null && mValue.equals(data.getSuggestAnswerId());
    }

    /** 提交的内容：题目 ID 与所选答案 ID */
    public String formatContent() {
        // Missing parts become empty strings around the bar: question "Q7" with answer "A3" gives
        // "Q7|A3", and with nothing chosen gives "Q7|".
        return (data == null ? "" : data.getQuestionId()) + "|" + (mValue == null ? "" : mValue);
    }

    /** 显示帮助按钮，点击时回调 listener */
    public void showHelpImage(OnClickListener listener) {
        helpView.setVisibility(VISIBLE);
        helpView.setOnClickListener(listener);
    }

    /** 按题目数据和当前选中的答案重建视图 */
    public void updateView() {
        // The listener is detached first, so removing the old buttons and calling check below do
        // not report a change the user did not make.
        answerGroup.setOnCheckedChangeListener(null);
        answerGroup.removeAllViews();
        if (data == null) {
            return;
        }
        titleView.setText(data.getQuestionName());
        List<AnswerEntity> answers = data.getAnswers();
        if (answers == null) {
            return;
        }
        for (int i = 0; i < answers.size(); i++) {
            AnswerEntity answer = answers.get(i);
            RadioButton button = new RadioButton(getContext());
            // RadioGroup.check works by view ID, so each button needs its own unique one.
            button.setId(View.generateViewId());
            button.setText(answer.getAnswerName());
            // The answer ID travels in the tag, so the change listener can read it back without
            // indexing the answer list.
            button.setTag(answer.getAnswerId());
            answerGroup.addView(button);
            // If several answers share the ID in mValue, the last one ends up checked, because
            // check on a RadioGroup unchecks the previous button.
            if (answer.getAnswerId() != null && answer.getAnswerId().equals(mValue)) {
                answerGroup.check(button.getId());
            }
        }
        answerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View button = group.findViewById(checkedId);
                // For an ID with no matching child, such as -1 when the check is cleared, mValue
                // is left unchanged and no one is notified.
                if (button == null) {
                    return;
                }
                mValue = (String) button.getTag();
                if (onChooseChangeListener != null) {
                    onChooseChangeListener.onChooseChange(mValue);
                }
            }
        });
    }

    public interface OnChooseChangeListener {
        void onChooseChange(String ansId);
    }
}
