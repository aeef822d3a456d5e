/*
 * Receives raw IM packets through ConnectListener2.onReceive, wraps them with
 * MarsProtocolMessage.parse, and routes them by command id to one of six handlers. Each handler
 * parses its protobuf message from the content bytes, converts it to JSON with JsonUtil, reads
 * that JSON back into an app bean, and posts the bean inside an ImEvent on the default EventBus.
 * Event types 1 to 6 follow the order of command ids 111 to 116. Each handler catches its own
 * parse errors and posts nothing in that case; unknown command ids post nothing either.
 */
package com.elveza.mars.im;

import android.text.TextUtils;

import com.elveza.mars.im.callback.ConnectListener2;
import com.elveza.mars.im.bean.LiveNotice;
import com.elveza.mars.im.bean.MarsProtocolMessage;
import com.elveza.mars.im.bean.PlayFinishNotice;
import com.elveza.mars.im.bean.Question;
import com.elveza.mars.im.bean.QuestionResult;
import com.elveza.mars.im.bean.ResurrectionCardInfo;
import com.elveza.mars.im.bean.WealthSummitPCU;
import com.elveza.mars.im.proto.MessageEntity;
import com.elribex.android.util.JsonUtil;
import com.elribex.android.util.haitunutil.LogUtil;

import org.greenrobot.eventbus.EventBus;

public class MarsImReceiver implements ConnectListener2 {

    private static final String LOG_TAG = MarsImReceiver.class.getSimpleName();

    @Override
    public boolean onReceive(int cmdId, byte[] content) {
        // content must be non-null, because its length is read for logging before any parsing.
        LogUtil.debug(LOG_TAG, "mars_im onReceive, cmdId: " + cmdId + ", origin buffer length: " + content.length);
        ImLog.debug(LOG_TAG, "mars_im onReceive, cmdId: " + cmdId + ", origin buffer length: " + content.length);

        // The cast keeps only the low 8 bits of cmdId; ids 111 to 116 fit under 127, so they pass
        // through unchanged.
        MarsProtocolMessage protocolMessage = MarsProtocolMessage.parse((byte) cmdId, content);
        dispatch(cmdId, protocolMessage);
        // Returns true for every packet, including ones dispatch drops or a handler fails to
        // parse.
        return true;
    }

    /**
     * Passes only the payload from getContentBytes to each handler; the cmdId used for the switch
     * is the original int, not the byte given to parse.
     */
    private void dispatch(int cmdId, MarsProtocolMessage protocolMessage) {
        switch (cmdId) {
            case 111:
                onLiveNotice(protocolMessage.getContentBytes());
                break;
            case 112:
                onQuestion(protocolMessage.getContentBytes());
                break;
            case 113:
                onQuestionResult(protocolMessage.getContentBytes());
                break;
            case 114:
                onPlayFinishNotice(protocolMessage.getContentBytes());
                break;
            case 115:
                onResurrectionCardInfo(protocolMessage.getContentBytes());
                break;
            case 116:
                onWealthSummitPcu(protocolMessage.getContentBytes());
                break;
            // Any other command id is dropped without a log line or an event.
            default:
                break;
        }
    }

    private void onLiveNotice(byte[] bytes) {
        LogUtil.debug(LOG_TAG, "mars_im onReceiveLiveNotice, content length: " + bytes.length);
        ImLog.debug(LOG_TAG, "mars_im onReceiveLiveNotice, content length: " + bytes.length);
        try {
            // parseFrom throws on malformed bytes, which sends control to the catch block below,
            // so no event is posted for a bad packet.
            MessageEntity.EMLiveIM_LiveNotice notice = MessageEntity.EMLiveIM_LiveNotice.parseFrom(bytes);
            if (notice != null) {
                // The protobuf object is converted to JSON and then read into the app bean, so the
                // bean is filled only from the field names JsonUtil writes for the protobuf
                // object; a field the bean names differently stays at its default.
                String json = JsonUtil.toJson(notice);
                LogUtil.debug(LOG_TAG, "mars_im onReceiveLiveNotice, json: " + json);
                ImLog.debug(LOG_TAG, "mars_im onReceiveLiveNotice, json: " + json);
                if (!TextUtils.isEmpty(json)) {
                    LiveNotice liveNotice = JsonUtil.fromJson(json, LiveNotice.class);
                    LogUtil.debug(LOG_TAG, "mars_im onReceiveLiveNotice, liveNotice is null: " + (liveNotice == null));
                    ImLog.debug(LOG_TAG, "mars_im onReceiveLiveNotice, liveNotice is null: " + (liveNotice == null));
                    // The event is posted even when fromJson returned null, so subscribers to type
                    // 1 can receive an ImEvent whose data is null.
                    postEvent(1, liveNotice);
                } else {
                    LogUtil.debug(LOG_TAG, "mars_im parse null");
                    ImLog.debug(LOG_TAG, "mars_im parse null");
                }
            } else {
                LogUtil.debug(LOG_TAG, "mars_im parse null");
                ImLog.debug(LOG_TAG, "mars_im parse null");
            }
        } catch (Exception e) {
            LogUtil.error(LOG_TAG, "mars_im parse exception: " + e.getMessage());
            ImLog.error(LOG_TAG, "mars_im parse exception: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Command 112 comes here and posts type 2; the steps match onLiveNotice, with the bean's
     * toString logged when the bean is present.
     */
    private void onQuestion(byte[] bytes) {
        LogUtil.debug(LOG_TAG, "mars_im onReceiveQuestion, content length: " + bytes.length);
        ImLog.debug(LOG_TAG, "mars_im onReceiveQuestion, content length: " + bytes.length);
        try {
            MessageEntity.EMLiveIM_Question question = MessageEntity.EMLiveIM_Question.parseFrom(bytes);
            if (question != null) {
                String json = JsonUtil.toJson(question);
                LogUtil.debug(LOG_TAG, "mars_im onReceiveQuestion, json: " + json);
                ImLog.debug(LOG_TAG, "mars_im onReceiveQuestion, json: " + json);
                if (!TextUtils.isEmpty(json)) {
                    Question questionResp = JsonUtil.fromJson(json, Question.class);
                    if (questionResp != null) {
                        LogUtil.debug(LOG_TAG, "mars_im onReceiveQuestion, question: " + questionResp.toString());
                        ImLog.debug(LOG_TAG, "mars_im onReceiveQuestion, question: " + questionResp.toString());
                    } else {
                        LogUtil.debug(LOG_TAG, "mars_im onReceiveQuestion, question: null");
                        ImLog.debug(LOG_TAG, "mars_im onReceiveQuestion, question: null");
                    }
                    // As in onLiveNotice, a null questionResp is still posted.
                    postEvent(2, questionResp);
                } else {
                    LogUtil.debug(LOG_TAG, "mars_im parse null");
                    ImLog.debug(LOG_TAG, "mars_im parse null");
                }
            } else {
                LogUtil.debug(LOG_TAG, "mars_im parse null");
                ImLog.debug(LOG_TAG, "mars_im parse null");
            }
        } catch (Exception e) {
            LogUtil.error(LOG_TAG, "mars_im parse exception: " + e.getMessage());
            ImLog.error(LOG_TAG, "mars_im parse exception: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Command 113 comes here and posts type 3, following the same parse, JSON and post steps as
     * onQuestion.
     */
    private void onQuestionResult(byte[] bytes) {
        LogUtil.debug(LOG_TAG, "mars_im onReceiveQuestionResult, content length: " + bytes.length);
        ImLog.debug(LOG_TAG, "mars_im onReceiveQuestionResult, content length: " + bytes.length);
        try {
            MessageEntity.EMLiveIM_QuestionResult result = MessageEntity.EMLiveIM_QuestionResult.parseFrom(bytes);
            if (result != null) {
                String json = JsonUtil.toJson(result);
                LogUtil.debug(LOG_TAG, "mars_im onReceiveQuestionResult, json: " + json);
                ImLog.debug(LOG_TAG, "mars_im onReceiveQuestionResult, json: " + json);
                if (!TextUtils.isEmpty(json)) {
                    QuestionResult questionResult = JsonUtil.fromJson(json, QuestionResult.class);
                    if (questionResult != null) {
                        LogUtil.debug(LOG_TAG, "mars_im onReceiveQuestionResult, questionResult: " + questionResult.toString());
                        ImLog.debug(LOG_TAG, "mars_im onReceiveQuestionResult, questionResult: " + questionResult.toString());
                    } else {
                        LogUtil.debug(LOG_TAG, "mars_im onReceiveQuestionResult, questionResult: null");
                        ImLog.debug(LOG_TAG, "mars_im onReceiveQuestionResult, questionResult: null");
                    }
                    // A null questionResult is posted as well; only the log line differs from the
                    // non-null case.
                    postEvent(3, questionResult);
                } else {
                    LogUtil.debug(LOG_TAG, "mars_im parse null");
                    ImLog.debug(LOG_TAG, "mars_im parse null");
                }
            } else {
                LogUtil.debug(LOG_TAG, "mars_im parse null");
                ImLog.debug(LOG_TAG, "mars_im parse null");
            }
        } catch (Exception e) {
            LogUtil.error(LOG_TAG, "mars_im parse exception: " + e.getMessage());
            ImLog.error(LOG_TAG, "mars_im parse exception: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Command 114 comes here and posts type 4, logging only whether the bean came back null.
     */
    private void onPlayFinishNotice(byte[] bytes) {
        LogUtil.debug(LOG_TAG, "mars_im onReceivePlayFinishNotice, content length: " + bytes.length);
        ImLog.debug(LOG_TAG, "mars_im onReceivePlayFinishNotice, content length: " + bytes.length);
        try {
            MessageEntity.EMLiveIM_PlayFinishNotice notice = MessageEntity.EMLiveIM_PlayFinishNotice.parseFrom(bytes);
            if (notice != null) {
                String json = JsonUtil.toJson(notice);
                LogUtil.debug(LOG_TAG, "mars_im onReceivePlayFinishNotice, json: " + json);
                ImLog.debug(LOG_TAG, "mars_im onReceivePlayFinishNotice, json: " + json);
                if (!TextUtils.isEmpty(json)) {
                    PlayFinishNotice finishNotice = JsonUtil.fromJson(json, PlayFinishNotice.class);
                    LogUtil.debug(LOG_TAG, "mars_im onReceivePlayFinishNotice, playFinishNotice is null: " + (finishNotice == null));
                    ImLog.debug(LOG_TAG, "mars_im onReceivePlayFinishNotice, playFinishNotice is null: " + (finishNotice == null));
                    postEvent(4, finishNotice);
                } else {
                    LogUtil.debug(LOG_TAG, "mars_im parse null");
                    ImLog.debug(LOG_TAG, "mars_im parse null");
                }
            } else {
                LogUtil.debug(LOG_TAG, "mars_im parse null");
                ImLog.debug(LOG_TAG, "mars_im parse null");
            }
        } catch (Exception e) {
            LogUtil.error(LOG_TAG, "mars_im parse exception: " + e.getMessage());
            ImLog.error(LOG_TAG, "mars_im parse exception: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Command 115 comes here and posts type 5, following the same steps as onPlayFinishNotice.
     */
    private void onResurrectionCardInfo(byte[] bytes) {
        ImLog.debug(LOG_TAG, "mars_im onReceiveResurrectionCardInfo, content length: " + bytes.length);
        ImLog.debug(LOG_TAG, "mars_im onReceiveResurrectionCardInfo, content length: " + bytes.length);
        try {
            MessageEntity.EMLiveIM_ResurrectionCardInfo info = MessageEntity.EMLiveIM_ResurrectionCardInfo.parseFrom(bytes);
            if (info != null) {
                String json = JsonUtil.toJson(info);
                LogUtil.debug(LOG_TAG, "mars_im onReceiveResurrectionCardInfo, json: " + json);
                ImLog.debug(LOG_TAG, "mars_im onReceiveResurrectionCardInfo, json: " + json);
                if (!TextUtils.isEmpty(json)) {
                    ResurrectionCardInfo cardInfo = JsonUtil.fromJson(json, ResurrectionCardInfo.class);
                    LogUtil.debug(LOG_TAG, "mars_im onReceiveResurrectionCardInfo, cardInfo is null: " + (cardInfo == null));
                    ImLog.debug(LOG_TAG, "mars_im onReceiveResurrectionCardInfo, cardInfo is null: " + (cardInfo == null));
                    postEvent(5, cardInfo);
                } else {
                    LogUtil.debug(LOG_TAG, "mars_im parse null");
                    ImLog.debug(LOG_TAG, "mars_im parse null");
                }
            } else {
                LogUtil.debug(LOG_TAG, "mars_im parse null");
                ImLog.debug(LOG_TAG, "mars_im parse null");
            }
        } catch (Exception e) {
            LogUtil.error(LOG_TAG, "mars_im parse exception: " + e.getMessage());
            ImLog.error(LOG_TAG, "mars_im parse exception: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Command 116 comes here and posts type 6; unlike the other handlers, it does not log the bean
     * or its null state before posting.
     */
    private void onWealthSummitPcu(byte[] bytes) {
        ImLog.debug(LOG_TAG, "mars_im onReceiveWealthSummitPcu, content length: " + bytes.length);
        ImLog.debug(LOG_TAG, "mars_im onReceiveWealthSummitPcu, content length: " + bytes.length);
        try {
            MessageEntity.EMLiveIM_WealthSummitPCU result = MessageEntity.EMLiveIM_WealthSummitPCU.parseFrom(bytes);
            if (result != null) {
                String json = JsonUtil.toJson(result);
                LogUtil.debug(LOG_TAG, "mars_im onReceiveWealthSummitPcu, json: " + json);
                ImLog.debug(LOG_TAG, "mars_im onReceiveWealthSummitPcu, json: " + json);
                if (!TextUtils.isEmpty(json)) {
                    WealthSummitPCU pcu = JsonUtil.fromJson(json, WealthSummitPCU.class);
                    postEvent(6, pcu);
                } else {
                    LogUtil.debug(LOG_TAG, "mars_im parse null");
                    ImLog.debug(LOG_TAG, "mars_im parse null");
                }
            } else {
                LogUtil.debug(LOG_TAG, "mars_im parse null");
                ImLog.debug(LOG_TAG, "mars_im parse null");
            }
        } catch (Exception e) {
            LogUtil.error(LOG_TAG, "mars_im parse exception: " + e.getMessage());
            ImLog.error(LOG_TAG, "mars_im parse exception: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * A new ImEvent is built for each message, and the default EventBus delivers it to each
     * subscriber according to that subscriber's thread mode.
     */
    private void postEvent(int type, Object data) {
        EventBus.getDefault().post(new ImEvent(type, data));
    }
}
