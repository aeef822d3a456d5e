/*
 * Runs the return-visit questionnaire. When the fragment is created, and again whenever it is
 * shown, it requests the questions for the cached version and builds one ChooseItemView per
 * question. Once the views exist it requests the user's saved answers and preselects them.
 * complete handles each response by its code: 10015 carries questions, 11005 saved answers and
 * 10016 the submission result. Both the fixed next button and the in-list button call
 * submitAnswers, which checks allQuestionsAnswered before sending one formatted string per view.
 * questionViews is replaced on every question response and is used for restoring, validating and
 * submitting.
 */
package com.elveza.android.kaihu.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elveza.android.common.fragment.KaihuBaseFragment;
import com.elveza.android.kaihu.activity.KaihuPaperActivity;
import com.elveza.android.kaihu.ui.ChooseItemView;
import com.elveza.android.kaihu.ui.KaihuCustomerHelpView;
import com.elveza.android.kaihu.ui.KaihuScrollView;
import com.elveza.android.kaihu.util.KaihuCommonUtils;
import com.elveza.android.kaihu.util.KaihuSpCache;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.kaihu.R;
import com.elveza.server.kaihu.bean.AnswerEntity;
import com.elveza.server.kaihu.bean.ProtocolInfo;
import com.elveza.server.kaihu.bean.QAEntity;
import com.elveza.server.kaihu.response.KaihuResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 回访问卷
 */

public class ReturnVisitQuestionnaireFragment extends KaihuBaseFragment {

    private Button submitButton;
    private LinearLayout linearContainer;
    /**
     * Views in question order, replaced by each showQuestions call; it stays null until a question
     * list arrives, which submitAnswers checks for.
     */
    private ArrayList<ChooseItemView> questionViews;
    private KaihuScrollView scrollView;
    /**
     * Fixed bottom bar from the layout. It is hidden while the in-list submit button is scrolled
     * into view and shown again when that button scrolls away.
     */
    private View bottomBar;
    private boolean firstLoad = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_return_visit_questionnaire;
    }

    /**
     * Wires the back arrow and the fixed next button, then starts the question request straight
     * away; the reply reaches complete with code 10015.
     */
    @Override
    protected void initView() {
        setTitleBarText(LocaleResources.getString(""));
        setLeftAsBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }

        });

        linearContainer = (LinearLayout) mParentView.findViewById(R.id.container);
        scrollView = (KaihuScrollView) mParentView.findViewById(R.id.scroll_kaihu_rvq);
        bottomBar = mParentView.findViewById(R.id.btn_bottom);
        mNextButton.setEnabled(true);
        mNextButton.setOnClickListener(nextClickListener);

        // When a reply comes back with null data, complete falls back to the questions cached in
        // KaihuSpCache.
        mKaihuApi.getRevisitQuestions(mBaseUrl, KaihuSpCache.getRevisitVersion(mContext));
    }

    /**
     * Always consumes the back press and returns to the risk assessment step.
     */
    @Override
    public boolean onBackPressed() {
        backToFragment(RiskAssessmentFragment.class);
        return true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again re-requests the questions, so the views and restored answers
        // are rebuilt from scratch.
        if (!hidden) {
            mKaihuApi.getRevisitQuestions(mBaseUrl, KaihuSpCache.getRevisitVersion(mContext));
        }
    }

    @Override
    protected void complete(KaihuResponse response) {

        switch (response.code) {
            case 10015:
                // Fresh questions are shown and cached, and their version is stored from the extra
                // map; the cast assumes extra is a Map whenever data is present.
                if (response.data != null) {
                    List<QAEntity> questions = (List<QAEntity>) response.data;
                    showQuestions(questions);
                    Map map = (Map) response.extra;
                    KaihuSpCache.saveRevisit(mContext, questions);
                    KaihuSpCache.saveRevisitVersion(mContext, (String) map.get(""));
                } else {
                    List<QAEntity> questions = KaihuSpCache.loadRevisit(mContext);
                    showQuestions(questions);
                }
                // Saved answers are requested only after the views exist, because the 11005 branch
                // matches them against questionViews.
                List<String> args = new ArrayList<>();
                args.add("review");
                mKaihuApi.queryUserInfo(mBaseUrl, args, 6);
                break;
            // Submission result: true opens ThirdPartyDepositoryFragment, while false or missing
            // data shows a tip dialog and keeps the user here.
            case 10016:
                printEvent(response);
                hideLoadingDialog();
                if (response.data != null) {
                    if ((boolean) response.data) {
                        openFragment(ThirdPartyDepositoryFragment.class);
                    } else {
                        KaihuCommonUtils.showTipDialog(mContext, LocaleResources.getString(""));
                    }
                } else {
                    KaihuCommonUtils.showTipDialog(mContext, LocaleResources.getString(""));
                }
                break;
            case 11005:
                printEvent(response);
                hideLoadingDialog();
                if (response.data != null) {
                    Map data = (Map) response.data;
                    String answer = (String) data.get("review");
                    if (!TextUtils.isEmpty(answer)) {
                        String[] ansArr = answer.split("");
                        // Only as many entries as there are views are read. For example, 5 saved
                        // entries against 3 views reads entries 0 to 2. Each entry is still
                        // matched to a view by question id, not by position.
                        int minLen = Math.min(ansArr.length, questionViews.size());
                        for (int i = 0; i < minLen; i++) {
                            String[] qidn = ansArr[i].split("");
                            // The loop stops at the first entry that does not yield both a
                            // question id and an answer id.
                            if (qidn.length < 2)
                                break;
                            String qid = qidn[0];
                            String ansid = qidn[1];

                            for (ChooseItemView itemView : questionViews) {
                                if (itemView.getData().getQuestionId().equals(qid)) {
                                    int tempAnsid;
                                    List<AnswerEntity>    ansEntities= itemView.getData().getAnswers();
                                    // A saved answer is reduced to one of two choices. After the
                                    // answers are sorted, one specific saved id picks the first
                                    // answer and any other id picks the second. Questions with
                                    // fewer than two answers are left untouched.
                                    if (ansEntities.size() >= 2) {
                                        Collections.sort(ansEntities);
                                        if (("").equals(ansid))
                                            tempAnsid = 0;
                                        else
                                            tempAnsid = 1;
                                        ansid =ansEntities.get(tempAnsid).getAnswerId();
                                        // The view stores the resolved answer id rather than the
                                        // saved one, then redraws to show the choice.
                                        itemView.setmValue(ansid);
                                        itemView.updateView();
                                    }

                                }
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void error(KaihuResponse response) {
        super.error(response);

        switch (response.code) {
            case 10016:
                printEvent(response);
                checkNetError(response);
                break;
            default:
                break;
        }

    }

    /**
     * Does nothing before questions load or while validation fails. Otherwise it sends one
     * formatted string per view in display order and shows a loading dialog, which the 10016
     * branch of complete hides.
     */
    private void submitAnswers() {
        if (questionViews != null) {
            if (allQuestionsAnswered()) {
                List<String> answers = new ArrayList<>();
                for (ChooseItemView itemView : questionViews) {
                    answers.add(itemView.formatContent());
                }
                mKaihuApi.submitRevisitAnswers(mBaseUrl, answers);
                showLoadingDialog();
            }

        }
    }

    /**
     * 显示回访问卷的问题
     */
    private void showQuestions(List<QAEntity> qaEntities) {
        // A null list leaves the current views and questionViews untouched.
        if (qaEntities == null)
            return;
        // The list and container are cleared first, so repeated question responses do not
        // duplicate questions.
        questionViews = new ArrayList<>();
        linearContainer.removeAllViews();
        for (int i = 0; i < qaEntities.size(); i++) {
            final QAEntity entity = qaEntities.get(i);
            // Questions of this type warn whenever the chosen answer differs from the suggested
            // one.
            final boolean requiresCheck = ("").equals(entity.getQuestionType());
            final ChooseItemView itemView = new ChooseItemView(mContext).setData(entity)
                    .setOnChooseChangeListener(new ChooseItemView.OnChooseChangeListener() {
                        @Override
                        public void onChooseChange(String ansId) {
                            if (requiresCheck) {//是否必须核对
                                if (!ansId.equals(entity.getSuggestAnswerId())) {//不等于推荐答案时，弹出检查提示
                                    KaihuCommonUtils.showConfirmDialog(mContext, entity.getErrorHint(), LocaleResources.getString(""), null);
                                }
                            }

                        }
                    });
            itemView.updateView();
            // The help icon appears only for questions with a hint. The hint is used as a protocol
            // id and looked up among the cached protocols.
            if (!TextUtils.isEmpty(entity.getQuestionHint())) {
                itemView.showHelpImage(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<ProtocolInfo> list = KaihuSpCache.loadProtocols(mContext);
                        int index = 0;
                        if (!list.isEmpty()) {
                            // The last protocol with a matching id wins. With no match or an empty
                            // list, index stays 0 and the first protocol is opened.
                            for (int i = 0; i < list.size(); i++) {
                                if (entity.getQuestionHint().equals(list.get(i).getProtocolID())) {
                                    index = i;
                                }
                            }
                        }

                        Intent intent = new Intent(getActivity(), KaihuPaperActivity.class);
                        intent.putExtra("protocol_position", index);
                        startActivity(intent);
                    }
                });
            }
            linearContainer.addView(itemView);
            questionViews.add(itemView);
            // addView gives the view LinearLayout params if it had none, so the params are read
            // only after adding, which makes the cast hold.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemView.getLayoutParams();
            layoutParams.bottomMargin = DensityUtil.dpToPx(mContext, 3.0F);
            itemView.setLayoutParams(layoutParams);
        }

        //构建底部按钮
        final View bottomView = LayoutInflater.from(mContext).inflate(R.layout.layout_kaihu_bottom_btn, null);
        // The in-list button and the customer-help view are added only when both the inflated view
        // and the fixed bar exist.
        if (bottomView != null && bottomBar != null) {
            submitButton = (Button) bottomView.findViewById(R.id.button_kaihu_next);
            if (submitButton != null) {
                submitButton.setEnabled(true);
                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitAnswers();
                    }
                });
            }
            linearContainer.addView(bottomView);

            linearContainer.addView(new KaihuCustomerHelpView(mContext));//增加客服

            // Example: a 1000 px viewport scrolled to 600 gives b = 1600. If the in-list button's
            // bottom is at 1500, the fixed bar is hidden. Scrolling back to 400 gives b = 1400 and
            // shows it again. At exact equality the first branch wins and the bar is hidden.
            scrollView.setOnScrollListener(new KaihuScrollView.OnScrollListener() {
                @Override
                public void onScroll(int scrollY) {
                    float b = scrollY + scrollView.getHeight();
                    if (b >= bottomView.getBottom() && KaihuCommonUtils.isViewVisible(bottomBar)) {
                        bottomBar.setVisibility(View.GONE);
                    } else if (b <= bottomView.getBottom() && !KaihuCommonUtils.isViewVisible(bottomBar)) {
                        bottomBar.setVisibility(View.VISIBLE);
                    }
                }
            });

        }
    }

    /**
     * Acts only on clicks from a view whose id is button_kaihu_next.
     */
    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.button_kaihu_next) {//提交问卷数据
                submitAnswers();
            }
        }
    };


    /**
     * Walks the views in order and stops at the first one that fails, showing a dialog that names
     * its 1-based position; it returns true only if every view passes. A view of the must-check
     * type passes only when its answer is the suggested one, and it fails with that question's own
     * error hint. Any other type passes once it has a value and otherwise fails with a generic
     * message. For example, if the third view is unanswered, the dialog names question 3.
     */
    private boolean allQuestionsAnswered() {
        boolean result = true;
        for (int i = 0; i < questionViews.size(); i++) {
            ChooseItemView answerView = questionViews.get(i);
            if (result && (answerView.isSuggest() || !("").equals(answerView.getData().getQuestionType()) && !TextUtils.isEmpty(answerView.getmValue()))) {
                result = true;
            } else {
                result = false;
            }
            if (!answerView.isSuggest() && ("").equalsIgnoreCase(answerView.getData().getQuestionType())) {
                KaihuCommonUtils.showMessageDialog(mContext, "" + (i + 1) + "" + answerView.getData().getErrorHint(),
                        (KaihuCommonUtils.OnDialogActionListener) null);
                break;
            } else if (!result) {
                KaihuCommonUtils.showMessageDialog(mContext, "" + (i + 1) + "",
                        (KaihuCommonUtils.OnDialogActionListener) null);
                break;
            }

        }
        return result;
    }




}
