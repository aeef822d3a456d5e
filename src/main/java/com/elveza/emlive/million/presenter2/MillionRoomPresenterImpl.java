/*
 * Runs one quiz room for a single place: it tracks the user's state, revive count and question
 * progress, and keeps per-place progress in ConfigPreference so that a question or result already
 * shown is not shown twice and late or dead status survives a reload. Service replies arrive as
 * MillionEvent on the posting thread and IM pushes as ImEvent on the main thread. Both paths end
 * in showQuestion and showQuestionResult, which share the stored order and state keys. The
 * constructor registers on the EventBus and requests place state at once; release only
 * unregisters.
 */
package com.elveza.emlive.million.presenter2;

import android.text.TextUtils;

import com.elveza.emlive.R;
import com.elveza.emlive.million.presenter.MillionRoomPresenter;
import com.elveza.emlive.million.view.contract.MillionLiveView;
import com.elveza.emlive.sdk.SdkServices;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.million.MillionEvent;
import com.elveza.emlive.sdk.million.model.MillionAnswerResp;
import com.elveza.emlive.sdk.million.model.MillionEnterChannelResp;
import com.elveza.emlive.sdk.million.model.MillionQuestionResp;
import com.elveza.emlive.sdk.million.model.MillionUserState;
import com.elveza.emlive.sdk.million.model.MillionUserStateResp;
import com.elveza.emlive.sdk.million.model.MillionWinnersResp;
import com.elveza.live.ui.ToastUtil;
import com.elveza.mars.im.ImEvent;
import com.elveza.mars.im.ImLog;
import com.elveza.mars.im.bean.PlayFinishNotice;
import com.elveza.mars.im.bean.Question;
import com.elveza.mars.im.bean.QuestionItem;
import com.elveza.mars.im.bean.QuestionResult;
import com.elveza.mars.im.bean.ResurrectionCardInfo;
import com.elveza.mars.im.bean.WealthSummitPCU;
import com.elribex.android.util.ConfigPreference;
import com.elribex.android.util.haitunutil.LogUtil;
import com.elribex.connect.RequestHandle;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MillionRoomPresenterImpl implements MillionRoomPresenter<MillionLiveView> {

    private static final String TAG = "c";

    /**
     * Soft reference to the view; the event handlers return early when it has been cleared.
     */
    private SoftReference<MillionLiveView> viewRef;

    // 房间信息
    private int placeId;
    /**
     * Handle of the latest enterChannel request, used to accept only the type 8 reply whose
     * requestId matches; null until enterChannel runs while logged in.
     */
    private RequestHandle channelConnection;
    /**
     * Set from user state and from IM type 5 pushes; reliveCard lowers it locally until the next
     * state arrives.
     */
    private int reliveCount = 0; //复活卡数量

    /**
     * True until the first successful user state tagged 1 is handled; dispatchUserState does its
     * late and dead checks only while it is true.
     */
    private boolean firstLoad = true;
    /**
     * Set by requestNextQuestion so that the next successful user state is also passed to
     * onWinnerStateLoaded; the flag is then cleared.
     */
    private boolean awaitingState;

    /**
     * Latest server user state; isNewQuestion compares its current question with incoming question
     * orders.
     */
    private MillionUserState userState;
    /**
     * Defaults to 12 until a user state replaces it; isAnswerEnd treats the result whose id equals
     * this count as the last question.
     */
    private int questionCount = 12;

    // answer
    private String answerKey;
    /**
     * Filled by submitAnswer and written to ConfigPreference only when the reply reports state 0;
     * a second submit before the first reply replaces both values.
     */
    private String answerValue;

    /**
     * Per-place preference keys: the order of the last question handled, its display state (1
     * question shown, 2 result shown), and the dead and late flags. For placeId 7 the question key
     * is pref_place_id_q_7.
     */
    private String placePrefQuestion;
    private String placePrefQuestionState;
    private String placePrefDead;
    private String placePrefLate;

    public MillionRoomPresenterImpl(MillionLiveView viewImpl, int placeId) {
        viewRef = new SoftReference<>(viewImpl);
        this.placeId = placeId;
        placePrefQuestion = "pref_place_id_q_" + this.placeId;
        placePrefQuestionState = "pref_place_id_qs_" + this.placeId;
        placePrefDead = "pref_place_id_dead_" + this.placeId;
        placePrefLate = "pref_place_id_late_" + this.placeId;

        EventBus.getDefault().register(this);
        // Every place-state request in this class passes 1, and case 5 of onMillionEvent only
        // handles user states whose ext is 1.
        SdkServices.getMillionService().requestPlaceState(this.placeId, 1);
    }

    @Override
    public void enterChannel(int channelId) {
        LogUtil.d(TAG, "enterChannel: " + channelId);
        // 如果已经登录
        if (AccountManager.isLoggedIn()) {
            // Each call replaces the handle, so replies to earlier enter requests are ignored;
            // when not logged in, nothing is sent and no callback follows.
            channelConnection = SdkServices.getMillionService().enterChannel(channelId, placeId);
            LogUtil.e(TAG, "em_im 调用IM进房间http接口完成");
        }
    }

    @Override
    public void submitAnswer(String itemId, String itemValue,
                             String answer, String cacheKey) {
        SdkServices.getMillionService().submitAnswer(itemId, itemValue, answer);
        answerValue = answer;
        answerKey = cacheKey;
    }

    @Override
    public int getReliveCount() {
        return reliveCount;
    }

    @Override
    public void reliveCard() {
        // The local count drops at once; a successful refreshed state requested next overwrites it
        // with the server's value.
        reliveCount--;
        // 复活后都进行刷新消息
        SdkServices.getMillionService().requestPlaceState(placeId, 1);
    }

    @Override
    public void refreshQuestion() {
        SdkServices.getMillionService().requestPlaceState(placeId, 1);
    }

    @Override
    public void cancelQuestion() {
        SdkServices.getMillionService().requestWinners(placeId, false);
    }

    @Override
    public void requestNextQuestion() {
        // The flag is set before the request so that the reply it triggers reaches
        // onWinnerStateLoaded.
        awaitingState = true;
        SdkServices.getMillionService().requestPlaceState(placeId, 1);
    }

    @Override
    public void release() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMillionEvent(MillionEvent event) {
        final MillionLiveView view = viewRef.get();
        if (view == null) {
            return;
        }
        switch (event.type) {
            case 1:
                // Type 1 is an answer reply. A transport failure and a server refusal both show a
                // toast; state 0 stores the answer under its cache key, state 1 shows the
                // late-submission toast, and any other state does nothing.
                if (!event.success) {
                    LogUtil.d(TAG, "onMillionEvent: submit answer fail network error");
                    ToastUtil.showNetworkError();
                } else {
                    MillionAnswerResp resp = (MillionAnswerResp) event.data;
                    if (!resp.success()) {
                        LogUtil.d(TAG, "onMillionEvent: submit answer fail "
                                + resp.getMessage());
                        ToastUtil.showToast(resp.getMessage());
                    } else {
                        if (resp.data.state == 0) {
                            // 如果回答成功，缓存
                            ConfigPreference.putString(answerKey, answerValue);
                        } else if (resp.data.state == 1) {
                            // 答案提交迟到
                            ToastUtil.show(R.string.million_submit_answer_late);
                        }
                    }
                }
                break;
            case 2:
                if (!event.success) {
                    view.onWinnerListNetworkError();
                } else {
                    MillionWinnersResp resp = (MillionWinnersResp) event.data;
                    if (!resp.success()) {
                        view.onWinnerListFailed(resp.getMessage());
                    } else {
                        LogUtil.d(TAG, "winnerResp isCache:" + event.isCache());
                        // With no data the view still gets a load call, with a null list, count 0
                        // and no own entry.
                        if (resp.getData() != null) {
                            view.onWinnerListLoaded(resp.getData().getWinners(),
                                    resp.getData().getWinUserCount(),
                                    resp.getData().getMyWinner(), event.isCache());
                        } else {
                            view.onWinnerListLoaded(null, 0, null, event.isCache());
                        }
                    }
                }
                break;
            case 5: {
                // Only states tagged 1 are handled here; the lobby presenter takes those tagged 0.
                if (event.ext != null && ((Integer)event.ext) == 1) {
                    if (!event.success) {
                        ToastUtil.showNetworkError();
                    } else {
                        MillionUserStateResp resp = (MillionUserStateResp) event.data;
                        if (resp.success()) {
                            MillionUserState currData = resp.getData();
                            // Counts and state are stored before the dispatch below, and firstLoad
                            // is cleared only afterwards, so the first reply takes the
                            // late-detection path in dispatchUserState.
                            reliveCount = currData.getReliveNum();
                            questionCount = currData.getQuestionNum();
                            userState = currData;

                            // Question state 2 goes through handleUserState, which on the first
                            // load falls back to dispatchUserState anyway.
                            if (currData.getQuestionState() == 2) {
                                handleUserState(currData);
                            } else {
                                dispatchUserState(currData);
                            }

                            firstLoad = false;
                            view.onReviveCountUpdated(reliveCount);
                            view.onShareUrlReady(currData.getInviteCode());
                            if (awaitingState) {
                                awaitingState = false;
                                view.onWinnerStateLoaded(currData);
                            }
                        } else {
                            ToastUtil.showToast(resp.getMessage());
                        }
                    }
                }
                break;
            }
            case 8:
                // 判断是否是自己发送的请求的回调
                if (channelConnection == null
                        || channelConnection.requestId != event.requestId) {
                    // A reply to another request, or any reply before enterChannel has sent one,
                    // leaves the handler without touching the view.
                    return;
                }

                if (!event.success) {
                    LogUtil.d(TAG, "onGetChannelInfoFailed event not succeed");
                    // -1 with a null message marks a transport failure; otherwise the server's own
                    // result and message are passed on.
                    view.onMillionEnterChannelFailed(-1, null);
                } else {
                    MillionEnterChannelResp resp = (MillionEnterChannelResp) event.data;
                    if (resp.getResult() != 1) {
                        LogUtil.d(TAG, "onGetChannelInfoFailed result not 1");
                        view.onMillionEnterChannelFailed(resp.getResult(), resp.getMessage());
                    } else {
                        LogUtil.d(TAG, "onGetChannelInfoSucceed");
                        view.onMillionEnterChannelSucceed(resp.getData());
                    }
                }
                break;
            case 9:
                if (!event.success) {
                    LogUtil.d(TAG, "onMillionEvent: get question fail network error");
                    ImLog.debug(TAG, "mars_im onMillionEvent: get question fail network error");
                    ToastUtil.showNetworkError();
                } else {
                    MillionQuestionResp resp = (MillionQuestionResp) event.data;
                    if (!resp.success()) {
                        LogUtil.d(TAG, "onMillionEvent: get question fail " + resp.getMessage());
                        ImLog.debug(TAG, "mars_im onMillionEvent: get question fail " + resp.getMessage());
                        ToastUtil.showToast(resp.getMessage());
                    } else {
                        // The try block also covers the conversion and show calls. A non-numeric
                        // order, fewer than three options or an exception from a view callback is
                        // logged and dropped instead of escaping the handler.
                        try {
                            MillionQuestionResp.MillionQuestion question = resp.data;
                            LogUtil.d(TAG, "onMillionEvent: get question success "
                                        + question.toString());
                            ImLog.debug(TAG, "mars_im onMillionEvent: get question success "
                                    + question.toString());
                            // Pulled data uses accidentMiss true, unlike IM pushes; statuses other
                            // than 1 and 2 are ignored.
                            if (question.status == 1) {
                                // 拉取到题目，直接显示
                                Question q = toQuestion(question);
                                LogUtil.d(TAG, "onMillionEvent: get question success, id:"
                                        + q.getId());
                                ImLog.debug(TAG, "mars_im onMillionEvent: get question success, id:"
                                        + q.getId());
                                showQuestion(q, true);
                            } else if (question.status == 2) {
                                // 拉取到答案，直接显示答案
                                QuestionResult qr = toQuestionResult(question);
                                LogUtil.d(TAG, "onMillionEvent: get question answer success, id:"
                                        + qr.getQuestionInfo().getId());
                                ImLog.debug(TAG, "mars_im onMillionEvent: get question answer success, id:"
                                        + qr.getQuestionInfo().getId());
                                showQuestionResult(qr, true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.d(TAG, "onMillionEvent: get question exception");
                            ImLog.debug(TAG, "mars_im onMillionEvent: get question exception");
                        }
                    }
                }
                break;
            default:
        }
    }

    /**
     * Handles question state 2. On the first load it defers to dispatchUserState. Later it reports
     * the state with true if the place's dead flag is unset and then sets that flag, and reports
     * false from then on.
     */
    private void handleUserState(MillionUserState state) {
        final MillionLiveView view = viewRef.get();
        if (view == null) {
            return;
        }
        if (firstLoad) {
            dispatchUserState(state);
        } else if (!ConfigPreference.getBoolean(placePrefDead)){
            view.onUserStateReceived(state, true);
            ConfigPreference.putBoolean(placePrefDead, true);
        } else {
            view.onUserStateReceived(state, false);
        }
    }

    /**
     * Runs only while firstLoad is true and compares the server's current question (deadIndex)
     * with the stored order (liveIndex, 0 when none). Stored 0 and server 3 means the user joined
     * late: onLate(true) if the late flag is unset, after which the late and dead flags are set;
     * otherwise onLate(false). Stored 3 and server 5, or a state-2 reply not caught by the late
     * case, reports the state, with true only before the dead flag is set. Stored 3 and server 3
     * with state 1 calls nothing.
     */
    private void dispatchUserState(MillionUserState state) {
        final MillionLiveView view = viewRef.get();
        if (view == null) {
            return;
        }
        if (firstLoad) {
            int deadIndex = state.getCurrentQuestion();
            int liveIndex = ConfigPreference.getInt(placePrefQuestion, 0);
            if (liveIndex == 0 && deadIndex != liveIndex) {
                if (!ConfigPreference.getBoolean(placePrefLate) && deadIndex > 0) {
                    view.onLate(true);
                    ConfigPreference.putBoolean(placePrefLate, true);
                    ConfigPreference.putBoolean(placePrefDead, true);
                } else {
                    view.onLate(false);
                }
            } else if (!(liveIndex == 0 || deadIndex == liveIndex)
                    || state.getQuestionState() == 2) {
                if (!ConfigPreference.getBoolean(placePrefDead)) {
                    view.onUserStateReceived(state, true);
                    ConfigPreference.putBoolean(placePrefLate, true);
                    ConfigPreference.putBoolean(placePrefDead, true);
                } else {
                    view.onUserStateReceived(state, false);
                }
            }
        }
    }

    /**
     * True when the stored order is not the one just before this question: stored 2 with order 4
     * gives true, stored 3 with order 4 gives false, and nothing stored with order 1 gives false.
     */
    private boolean isPrevQuestionMismatch(int order) {
        return ConfigPreference.getInt(placePrefQuestion, 0) != order - 1;
    }

    /**
     * A question whose order equals the user state's current question is not shown; with no user
     * state yet, every question counts as new.
     */
    private boolean isNewQuestion(int qOrder) {
        return userState == null || userState.getCurrentQuestion() != qOrder;
    }

    /**
     * The comparison is on text, so with 12 questions the id "12" ends the game but "012" does
     * not.
     */
    private boolean isAnswerEnd(QuestionResult qr) {
        return qr != null && qr.getQuestionInfo() != null
                && TextUtils.equals(qr.getQuestionInfo().getId(), String.valueOf(questionCount));
    }

    /**
     * IM推送事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuestionEvent(ImEvent event) {
        final MillionLiveView view = viewRef.get();
        if (view == null) {
            return;
        }
        switch (event.getType()) {
        // IM type 1 is ignored here; the lobby presenter handles those notices.
        case 1:
            break;
        case 2:
            // Pushed data is cast without a type check, so a different payload throws
            // ClassCastException.
            showQuestion((Question) event.getData(), false);
            break;
        case 3:
            QuestionResult qa = (QuestionResult) event.getData();
            LogUtil.d(TAG, "isQuestionAnswerEnd:" + isAnswerEnd(qa));
            showQuestionResult(qa, false);
            break;
        case 4:
            PlayFinishNotice notice = (PlayFinishNotice) event.getData();
            viewRef.get().onPlayFinish(notice);
            break;
        case 5:
            reliveCount = ((ResurrectionCardInfo) event.getData()).getCardCount();
            view.onReviveCountUpdated(reliveCount);
            break;
        case 6:
            view.onReceiveOnlineUserCountMessage((WealthSummitPCU) event.getData());
            break;
        // Types 100 and 101 reconnect IM and then re-request place state, the same request
        // refreshQuestion sends.
        case 100:
        case 101:
            SdkServices.getMillionService().reconnectIm();
            SdkServices.getMillionService().requestPlaceState(placeId, 1);
            ImLog.debug(TAG, "mars_im getMillionApi getQuestion");
            break;
        default:
            break;
        }
    }

    private void showQuestion(Question qOrig, boolean accidentMiss) {
        // Integer.valueOf throws NumberFormatException on a non-numeric id. If the stored order
        // equals this one with state 1, the question was already shown, for example once by push
        // and once by pull, and it is skipped.
        int qOrder = Integer.valueOf(qOrig.getId());
        if (ConfigPreference.getInt(placePrefQuestion, 0) == qOrder
                && ConfigPreference.getInt(placePrefQuestionState, 0) == 1) {
            return;
        }
        if (isNewQuestion(qOrder)) {
            // The mismatch check reads the stored order before it is overwritten below; reversing
            // these steps would make the check compare against this question's own order.
            viewRef.get().onReceiveQuestion(qOrig, isPrevQuestionMismatch(qOrder), accidentMiss);
            ConfigPreference.putInt(placePrefQuestion, qOrder);
            ConfigPreference.putInt(placePrefQuestionState, 1);
        }
    }

    private void showQuestionResult(QuestionResult qrOrig, boolean accidentMiss) {
        int qOrder = Integer.valueOf(qrOrig.getQuestionInfo().getId());
        if (ConfigPreference.getInt(placePrefQuestion, 0) == qOrder
                && ConfigPreference.getInt(placePrefQuestionState, 0) == 2) {
            return;
        }

        // When the last question's result arrives, the winners request goes out before the result
        // is shown.
        if (isAnswerEnd(qrOrig)) {
            SdkServices.getMillionService().requestWinners(placeId, true);
        }

        viewRef.get().onReceiveQuestionResult(qrOrig, accidentMiss);
        // The order and state 2 are stored after the view call, so a later copy of this result is
        // skipped.
        ConfigPreference.putInt(placePrefQuestion, qOrder);
        ConfigPreference.putInt(placePrefQuestionState, 2);
    }

    /**
     * Item ids are "0", "1" and "2" by position. Exactly three options are read, so extra ones are
     * dropped and fewer throw IndexOutOfBoundsException.
     */
    private static Question toQuestion(MillionQuestionResp.MillionQuestion question) {
        Question q = new Question();
        q.setId(question.order);
        q.setContent(question.content);
        q.setQuestionId(question.questionId);

        List<QuestionItem> items = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            QuestionItem item = new QuestionItem();
            item.setItemId(String.valueOf(i));
            item.setItemContent(question.options.get(i));
            items.add(item);
        }
        q.setItems(items);
        return q;
    }

    /**
     * Select counts are assigned by position, option0 to option2 onto items 0 to 2, after
     * toQuestion builds the items.
     */
    private static QuestionResult toQuestionResult(MillionQuestionResp.MillionQuestion question) {
        QuestionResult qr = new QuestionResult();
        qr.setCorrectItem(question.answers);
        Question q = toQuestion(question);
        for (int i = 0; i < 3; i++) {
            q.getItems().get(i)
                    .setSelectCount(i == 0 ? question.optionCount.option0
                            : i == 1 ? question.optionCount.option1
                            : question.optionCount.option2);
        }
        qr.setQuestionInfo(q);
        return qr;
    }

}
