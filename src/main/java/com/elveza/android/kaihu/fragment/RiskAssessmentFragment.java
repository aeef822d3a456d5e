/*
 * Runs the risk assessment questionnaire. After the opening animation it requests the questions,
 * using an empty version on the first app launch and the cached version afterwards. It builds one
 * RadioGroupView per question, with suggested answers preselected, then requests the user's
 * previous answers to restore them. complete handles each response by its code: 10013 carries
 * questions, 11001 previous answers and 10014 the graded result, which is shown with the level
 * coloured and leads on to ReturnVisitQuestionnaireFragment. radioGroups and questions are
 * parallel by index and are shared by building, restoring and submitting.
 */
package com.elveza.android.kaihu.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elveza.android.common.fragment.KaihuBaseFragment;
import com.elveza.android.kaihu.ui.KaihuCustomerHelpView;
import com.elveza.android.kaihu.ui.KaihuScrollView;
import com.elveza.android.kaihu.ui.RadioGroupView;
import com.elveza.android.kaihu.util.KaihuCommonUtils;
import com.elveza.android.kaihu.util.KaihuSpCache;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.kaihu.R;
import com.elveza.server.kaihu.bean.AnswerEntity;
import com.elveza.server.kaihu.bean.QAEntity;
import com.elveza.server.kaihu.response.KaihuResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 风险评估fragment
 */
public class RiskAssessmentFragment extends KaihuBaseFragment {

    /**
     * Suffix added to the titles of multi-select questions; it is read once, when the class loads.
     */
    private final static String emptyTypeMark = LocaleResources.getString("");

    /**
     * 问题View数组
     */
    private RadioGroupView[] radioGroups;

    /**
     * 问题需要处理的实体列表
     */
    private List<QAEntity> questions;
    private LinearLayout container;
    private KaihuScrollView scrollView;
    /**
     * Fixed bottom bar that the scroll listener hides while the in-list next button is visible.
     */
    private View bottomBar;

    /**
     * 是否第一次加载
     */
    private boolean firstLoad = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_risk_assessment;
    }

    /**
     * radioGroups starts as an empty array so restoring and submitting never see null before
     * questions arrive. The question request itself waits for onAnimationLoaded.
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
        container = (LinearLayout) mParentView.findViewById(R.id.container);
        scrollView = (KaihuScrollView) mParentView.findViewById(R.id.view_risk_scroll);
        bottomBar = mParentView.findViewById(R.id.btn_bottom);

        // The container stays hidden from here until the 11001 branch reveals it.
        showProgressBar();
        mNextButton.setEnabled(true);
        mNextButton.setOnClickListener(nextClickListener);
        radioGroups = new RadioGroupView[0];

    }


    @Override
    public boolean onBackPressed() {
        backToFragment(SetPwdFragment.class);
        return true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The container is emptied when the fragment is hidden, while radioGroups still holds the
        // removed views.
        if (hidden)
            container.removeAllViews();
        super.onHiddenChanged(hidden);
    }

    @Override
    protected void onAnimationLoaded() {
        //第一次打开APP的时候不读取缓存
        String version;//风险评估问题的版本号
        // The first-open flag is cleared before the request, so only the very first launch asks
        // with an empty version.
        if (KaihuSpCache.isFirstOpen(mContext)) {
            KaihuSpCache.saveIsFirstOpen(mContext, false);
            version = "";
        } else {
            version = KaihuSpCache.getRiskAssessmentVersion(mContext);
        }
        mKaihuApi.getRiskQuestions(mBaseUrl, version);
        //获取网络问题及加载历史回答
        showProgressBar();
        super.onAnimationLoaded();
    }

    /**
     * Also hides the container, so questions are not shown while loading.
     */
    @Override
    public void showProgressBar() {
        container.setVisibility(View.INVISIBLE);
        super.showProgressBar();
    }


    /**
     * Acts only on the fixed next button; the in-list button gets its own listener in
     * buildQuestionViews.
     */
    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mNextButton) {
                submitAnswers();
            }
        }
    };

    /**
     * 提交答题结果，每题包括问题ID、答案ID、问题类型及是否为推荐答案；有未填写的题目时提示并滚动到该题
     */
    private void submitAnswers() {
        if (radioGroups == null || questions == null)
            return;
        List<String> list = new ArrayList<>();//含有答案的题目集合
        List<Integer> notHadAnswered = new ArrayList<>   ();//未填写题目的列表
        // Null slots are skipped and counted as neither answered nor unanswered.
        for (int i = 0; i < radioGroups.length; i++) {
            RadioGroupView temp = radioGroups[i];
            if (temp != null) {
                if (!temp.hadChecked()) {//未填写
                    notHadAnswered.add(i);
                } else {
                    //组装问题ID
                    String questionId = questions.get(i).getQuestionId();
                    //组装问题类型
                    String questionType = questions.get(i).getQuestionType();
                    //组装推荐答案与否
                    String isSuggest = radioGroups[i].getFormatCheckedId();

                    // Each answered question becomes one string made of the question id, the
                    // checked answer ids, the question type and the suggested flag, in that order.
                    list.add(questionId + "" + radioGroups[i].getFormatCheckedAnsId() + "" + questionType + "" + isSuggest);
                }
            }
        }
        // Any unanswered question blocks submission. For example, with questions 4 and 7 empty,
        // the dialog reports 2 and the view scrolls to question 4.
        if (notHadAnswered.size() > 0) {
            String tip = LocaleResources.getString("") +
                    notHadAnswered.size() +
                    LocaleResources.getString("");
            KaihuCommonUtils.showMessageDialog(mContext, tip, (KaihuCommonUtils.OnDialogActionListener) null);
            scrollToUnanswered(notHadAnswered);
        } else {
            mKaihuApi.submitRiskAnswers(mBaseUrl, list);
            showLoadingDialog();
        }
    }


    @Override
    protected void complete(KaihuResponse response) {
        // Fresh questions are cached together with their version from the extra map; null data
        // falls back to the cached list.
        if (response.code == 10013) {
            printEvent(response);
            if (response.data != null) {
                questions = (List<QAEntity>) response.data;
                Map map = (Map) response.extra;
                //保存风险评估问题到SP
                KaihuSpCache.saveRiskAssessment(mContext, questions);
                //保存风险评估问题的版本号
                KaihuSpCache.saveRiskAssessmentVersion(mContext, (String) map.get(""));
            } else {
                //读取缓存的风险评估问题
                questions = KaihuSpCache.loadRiskAssessment(mContext);
            }

            //展示问题
            buildQuestionViews(questions);
            // Previous answers are requested only after radioGroups has been rebuilt, because the
            // 11001 branch writes into it by index.
            List<String> args = new ArrayList<>();
            args.add("risk_evaluation_answer2");
            //去获取服务器端上次填写数据
            mKaihuApi.queryUserInfo(mBaseUrl, args, 3);

        } else if (response.code == 10014) {//提交答案完成
            printEvent(response);
            hideLoadingDialog();
            // The data is the result message; it is appended to the prefix and its tail is
            // coloured orange.
            if (response.data != null) {
                String message = (String) response.data;
                String prefix = LocaleResources.getString("", "");
                String temp = prefix + message;
                SpannableString ss = new SpannableString(temp);
                // the prefix is a hidden (blank) string: the level's colour starts no later than the text ends
                int start = Math.min(message.length() > 0 ? 7 : temp.length() - 1, temp.length());
                ForegroundColorSpan fgcSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_orange6));
                ss.setSpan(fgcSpan, start, temp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The return-visit questionnaire opens only when the dialog's action is taken, and
                // the dialog is then dismissed.
                KaihuCommonUtils.showAlertDialog(mContext, null, null, LocaleResources.getString(""), ss, false, new KaihuCommonUtils.OnDialogActionListener() {
                    @Override
                    public void onAction(DialogInterface dialog) {
                        openFragment(ReturnVisitQuestionnaireFragment.class);
                        dialog.dismiss();
                    }
                });
            } else {
                KaihuCommonUtils.showTipDialog(mContext, LocaleResources.getString(""));
            }
        } else if (response.code == 11001) {
            printEvent(response);
            if (response.data != null) {
                Map data = (Map) response.data;
                String answer = (String) data.get("risk_evaluation_answer2");
                if (!TextUtils.isEmpty(answer)) {
                    String[] ansArr = answer.split("");
                    for (int i = 0; i < ansArr.length; i++) {
                        String[] qidn = ansArr[i].split("");
                        if (qidn.length < 2)
                            break;
                        String ansids = qidn[1];
                        // The answer part can hold several ids for multi-select questions. Each id
                        // is mapped to its index in that question's sorted answers, and ids not
                        // found there are dropped.
                        String[] ansArray = ansids.split("");
                        List<Integer> checkedIndex = new ArrayList<>();
                        for (String ansid : ansArray) {
                            //确定每个答案ID在该题的答案范围内，没有问题数据时选中第一个答案
                            if (questions != null && questions.size() > 0) {
                                List<AnswerEntity> answersEntities = questions.get(i).getAnswers();
                                if (answersEntities != null) {
                                    for (int j = 0; j < answersEntities.size(); j++) {
                                        if (ansid.equalsIgnoreCase(answersEntities.get(j).getAnswerId())) {
                                            checkedIndex.add(j);
                                            radioGroups[i].setChecked(j);
                                            break;
                                        }
                                    }
                                }
                            } else {
                                // Without question data, every id checks index 0.
                                checkedIndex.add(0);
                                radioGroups[i].setChecked(0);
                            }

                        }
                        //先更新一下答案状态
                        if (radioGroups.length > 0) {
                            radioGroups[i].setmCheckedListIndex(checkedIndex);
                            radioGroups[i].updateView();
                        } else {
                            hideProgressBar();
                            KaihuCommonUtils.showTipDialog(mContext, LocaleResources.getString(""));
                        }

                    }
                }

            }
            // Whatever happened above, the loading state ends here: the bar is hidden and the
            // container revealed.
            hideProgressBar();
            container.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Each failed request goes to checkNetError. Failed loads (10013, 11001) also hide the
     * progress bar, but the container stays invisible.
     */
    @Override
    protected void error(KaihuResponse response) {
        if (response.code == 10014) {
            checkNetError(response);
        } else if (response.code == 11001) {
            checkNetError(response);
            hideProgressBar();

        } else if (response.code == 10013) {
            checkNetError(response);
            hideProgressBar();
        }
    }

    /**
     * Animates the scroll view from its current offset to the top of the first unanswered
     * question.
     */
    private void scrollToUnanswered(List<Integer> notHadAnswered) {
        Logger.debug(mLogTag, "未填题目数量为：" + notHadAnswered.size());
        if (notHadAnswered == null || notHadAnswered.size() == 0)
            return;
        final int index = notHadAnswered.get(0);
        if (scrollView != null) {
            if (index >= 0 && index < radioGroups.length) {
                RadioGroupView questionView = radioGroups[index];
                int startScrollY = scrollView.getScrollY();
                int endscrollY = questionView.getTop();
                ObjectAnimator oa = ObjectAnimator.ofFloat(scrollView, "scroll", startScrollY, endscrollY);
                // The duration is the distance divided by 8. For example, scrolling from 200 to
                // 1000 runs for 100 ms.
                oa.setDuration(Math.abs((endscrollY - startScrollY) / 8));
                oa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {//位移动画更新监听
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Each frame rounds the animated float to whole pixels before scrolling.
                        int f = Math.round((float) animation.getAnimatedValue());
                        scrollView.scrollTo(0, f);
                        if (scrollView instanceof KaihuScrollView) {
                            scrollView.sendScrollMessage();
                        }
                    }
                });
                oa.start();
            }
        }
    }



    /**
     * 根据问题及推荐答案，构建问题视图
     *
     * @param questions 问题实体列表
     */
    private void buildQuestionViews(List<QAEntity> questions) {
        // Views are created in list order, so radioGroups[i] matches questions.get(i) for the
        // restore and submit steps.
        int Length = questions.size();
        radioGroups = new RadioGroupView[Length];
        for (int i = 0; i < Length; i++) {
            final int index = i;
            QAEntity question = questions.get(i);//得到问题库中的该问题
            radioGroups[i] = new RadioGroupView(mContext, scrollView);
            boolean canSelectMore = ("").equals(question.getQuestionType());

            String title = question.getQuestionId()
                    + ""
                    + question.getQuestionName()
                    + (canSelectMore ? emptyTypeMark : "");
            // When splitting the title yields more than one part, only the second part is kept as
            // the title.
            String[] questionTitle = title.split("");
            if (questionTitle.length > 1)
                title = questionTitle[1];
            // The number label shows the 1-based position together with the total count.
            radioGroups[i].setQuestionNum((index + 1) + "" + Length);
            radioGroups[i].setmTitleValue(title);
            radioGroups[i].setCanSelectMore(canSelectMore);


            String suggestId = question.getSuggestAnswerId();//该题目的推荐
            List<AnswerEntity> ansEntities = question.getAnswers();
            // Answers are sorted before use, so the indices checked here and in the 11001 branch
            // refer to the sorted order.
            Collections.sort(ansEntities);
            // Suggestions are preselected only when the question asks for it. contains is a
            // substring test, so one suggestion string can mark several answers.
            if (!TextUtils.isEmpty(suggestId) && ("").equalsIgnoreCase(question.getShowDefaultAnswer())) {//该题目存在推荐，则显示
                List<Integer> checkedIndex = new ArrayList<>();
                for (int j = 0; j < ansEntities.size(); j++) {
                    if (suggestId.contains(ansEntities.get(j).getAnswerId())) {
                        checkedIndex.add(j);
                        radioGroups[i].setChecked(j);//设置每个题目的推荐
                    }
                }
                radioGroups[i].setmCheckedListIndex(checkedIndex);
            }
            radioGroups[i].setmAnswerEntities(ansEntities);//设置每个题目的答案
            radioGroups[i].updateView();
            container.addView(radioGroups[i]);
        }


        //构建底部按钮
        final View bottomView = LayoutInflater.from(mContext).inflate(R.layout.layout_kaihu_bottom_btn, null);
        if (bottomView != null && bottomBar != null) {
            // Declared locally, so the fragment's fixed next button is left untouched.
            Button mNextButton = (Button) bottomView.findViewById(R.id.button_kaihu_next);
            if (mNextButton != null) {
                mNextButton.setEnabled(true);
                mNextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitAnswers();
                    }
                });
            }
            container.addView(bottomView);
            container.addView(new KaihuCustomerHelpView(mContext));//增加客服
            //滑动时控制底部信息是否显示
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


}
