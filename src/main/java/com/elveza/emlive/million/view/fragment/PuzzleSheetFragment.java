/*
 * Builds the question sheet in code: a vertical column with the question text and one RatioButton
 * per option, each tagged with its QuestionItem. The two factories put everything into the
 * fragment's arguments, and onCreateView reads the state there to choose one of three modes: a
 * contestant pick, a locked viewer sheet, or a result sheet. In pick mode the first click locks
 * all options and reports the pick; in result mode the stored pick is compared with the correct
 * item, and wrong or missing picks are reported. The listener must be set before the view is made
 * for result reports to arrive.
 */
package com.elveza.emlive.million.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.elveza.emlive.live.widget.million.RatioButton;
import com.elveza.emlive.million.model.ResultStateModel;
import com.elveza.emlive.million.util.AnswerOptionKeys;
import com.elveza.emlive.million.util.AnswerState;
import com.elveza.emlive.million.util.PuzzleState;
import com.elveza.mars.im.bean.Question;
import com.elveza.mars.im.bean.QuestionItem;
import com.elveza.mars.im.bean.QuestionResult;
import com.elribex.android.util.ConfigPreference;

import java.util.ArrayList;
import java.util.List;

/**
 * The question sheet of the quiz room: shows a question with one button per option, lets a
 * contestant pick one, and later shows the result of the same question with the count per option.
 * The PuzzleState passed in decides whether options can be picked and whether results are shown.
 */
public class PuzzleSheetFragment extends Fragment {

    /**
     * The values live in the Bundle, so they come back when the framework recreates the fragment.
     */
    private static final String K_PLACE_ID = "place_id";
    private static final String K_LATE = "late";
    private static final String K_STATE = "state";
    private static final String K_QUESTION = "question";
    private static final String K_RESULT = "result";
    private static final String K_ONLINE = "online";
    private static final String K_SHOW_CNT = "show_answer_cnt";

    /** Receives the player's pick and the outcome of the result. */
    public interface OnAnswerListener {

        /**
         * bindPick passes question.getQuestionId(), question.getId() and the chosen item's id, in
         * that order.
         */
        void onAnswerSelected(String questionUniqueKey, String answerOption, String newAnswerOption);

        void onAnswerWrong(String msg);

        void onNoAnswer();
    }

    /**
     * Not kept in the arguments, so a recreated fragment has none until it is set again.
     */
    private OnAnswerListener onAnswerListener;
    /**
     * Filled by onCreateView in option order; bindPick and showResult walk it and read each
     * button's tag as its QuestionItem.
     */
    private final List<RatioButton> optionButtons = new ArrayList<>();

    public static PuzzleSheetFragment newInstance(int placeId, boolean late, int state, Question question,
            long onlineCount) {
        Bundle args = baseArgs(placeId, late, state, onlineCount);
        args.putSerializable(K_QUESTION, question);
        PuzzleSheetFragment fragment = new PuzzleSheetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The result must not be null, since its question is read at once; the sheet therefore shows
     * the question the result belongs to.
     */
    public static PuzzleSheetFragment newInstance(int placeId, boolean late, int state, QuestionResult result,
            long onlineCount, int showAnswerCnt) {
        Bundle args = baseArgs(placeId, late, state, onlineCount);
        args.putSerializable(K_RESULT, result);
        args.putSerializable(K_QUESTION, result.getQuestionInfo());
        args.putInt(K_SHOW_CNT, showAnswerCnt);
        PuzzleSheetFragment fragment = new PuzzleSheetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private static Bundle baseArgs(int placeId, boolean late, int state, long onlineCount) {
        Bundle args = new Bundle();
        args.putInt(K_PLACE_ID, placeId);
        args.putBoolean(K_LATE, late);
        args.putInt(K_STATE, state);
        args.putLong(K_ONLINE, onlineCount);
        return args;
    }

    public void setOnAnswerListener(OnAnswerListener listener) {
        this.onAnswerListener = listener;
    }

    /** Puts this sheet into the container, replacing the sheet shown before. */
    public void showIn(FragmentManager fragmentManager, int containerId) {
        // commitAllowingStateLoss commits even after the activity has saved its state, where
        // commit() would throw; the change may then be lost on restore.
        fragmentManager.beginTransaction().replace(containerId, this).commitAllowingStateLoss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        Bundle args = getArguments();
        Question question = args == null ? null : (Question) args.getSerializable(K_QUESTION);
        // Without a question, for example no arguments or a result with no question info, the
        // sheet stays empty and no listener is called.
        if (question == null) {
            return root;
        }
        TextView title = new TextView(inflater.getContext());
        title.setText(question.getContent());
        root.addView(title);
        int state = args.getInt(K_STATE);
        List<QuestionItem> items = question.getItems();
        if (items != null) {
            for (QuestionItem item : items) {
                RatioButton button = new RatioButton(inflater.getContext());
                button.setTitleText(item.getItemContent());
                button.setTag(item);
                root.addView(button, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                optionButtons.add(button);
            }
        }
        // Any state other than the two init states shows results. A sheet made by the question
        // factory but given a result state gets a null result, so no option with an id is marked
        // correct.
        if (state == PuzzleState.CONTEST_INIT) {
            bindPick(question, args.getInt(K_PLACE_ID));
        } else if (state == PuzzleState.VIEWER_INIT) {
            for (RatioButton button : optionButtons) {
                button.setState(AnswerState.GRAY_INIT);
                button.setTouchEnable(false);
            }
        } else {
            showResult(question, (QuestionResult) args.getSerializable(K_RESULT), state,
                    args.getInt(K_PLACE_ID), args.getInt(K_SHOW_CNT));
        }
        return root;
    }

    private void bindPick(final Question question, final int placeId) {
        for (final RatioButton button : optionButtons) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One pick per question: every option is locked after the first click.
                    for (RatioButton other : optionButtons) {
                        other.setTouchEnable(false);
                        other.setOnClickListener(null);
                        other.setState(other == button ? AnswerState.CONTEST_CLICK : AnswerState.GRAY_INIT);
                    }
                    // The tag set in onCreateView gives the item that was picked.
                    QuestionItem item = (QuestionItem) button.getTag();
                    // The options lock even without a listener; the pick is then simply not
                    // reported.
                    if (onAnswerListener != null) {
                        onAnswerListener.onAnswerSelected(question.getQuestionId(), question.getId(),
                                item.getItemId());
                    }
                }
            });
        }
    }

    /**
     * Marks the right option and, for the player's own wrong pick, the wrong one. A contestant with
     * a wrong pick or no pick is reported to the listener.
     */
    private void showResult(Question question, QuestionResult result, int state, int placeId, int showAnswerCnt) {
        String correct = result == null ? null : result.getCorrectItem();
        // The pick comes from the settings under the key for this place and question; "" when none
        // was stored, which counts as no answer below.
        String picked = ConfigPreference.getString(AnswerOptionKeys.optionKey(placeId, question.getId()), "");
        // Total votes over all options, handed to every button with its own count; for example,
        // counts 30, 50 and 20 give 100.
        long total = 0;
        for (RatioButton button : optionButtons) {
            total += ((QuestionItem) button.getTag()).getSelectCount();
        }
        for (RatioButton button : optionButtons) {
            QuestionItem item = (QuestionItem) button.getTag();
            button.setTouchEnable(false);
            int itemState;
            // The correct check comes first, so a right pick shows as CORRECT and only a wrong
            // pick gets WRONG. For example, with correct B and pick C: B is CORRECT, C is WRONG
            // and A is RESULT_GRAY.
            if (TextUtils.equals(item.getItemId(), correct)) {
                itemState = AnswerState.CORRECT;
            } else if (TextUtils.equals(item.getItemId(), picked)) {
                itemState = AnswerState.WRONG;
            } else {
                itemState = AnswerState.RESULT_GRAY;
            }
            button.setResultState(new ResultStateModel(itemState, item.getSelectCount()), total, showAnswerCnt);
        }
        // Only a contestant's result sheet reports; viewer sheets just show the marks.
        if (state != PuzzleState.CONTEST_RESULT || onAnswerListener == null) {
            return;
        }
        // An empty pick means no answer; a pick equal to the correct item reports nothing.
        if (TextUtils.isEmpty(picked)) {
            onAnswerListener.onNoAnswer();
        } else if (!TextUtils.equals(picked, correct)) {
            onAnswerListener.onAnswerWrong(question.getContent());
        }
    }
}
