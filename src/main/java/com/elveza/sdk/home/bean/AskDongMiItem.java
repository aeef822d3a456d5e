/*
 * Carries one question-and-answer entry about a listed security: the question with its asker and
 * time, the answer text and time, and the security's name, code and market. It is registered under
 * item type 3300, and parseItem turns one JSON object into a new instance through JsonUtil.
 */
package com.elveza.sdk.home.bean;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elveza.android.util.JsonUtil;
import com.elveza.sdk.home.ItemTypes;

import org.json.JSONObject;

/**
 * 问董秘
 */
@ItemTypes(types = {3300})
public class AskDongMiItem extends BaseFlowItem {

    @Nullable
    String questionContent;
    @Nullable
    String market;
    @Nullable
    String securityName;
    @Nullable
    String questionId;
    long answerTime;
    @Nullable
    String answerContent;
    @Nullable
    String answer;
    @Nullable
    String securityCode;
    long questionTime;
    @Nullable
    String questionUser;

    // Serializes the JSONObject back to a string and maps it onto a fresh AskDongMiItem, so the
    // instance it is called on acts only as the parser; the result is wrapped in a one-element
    // array because parseItem returns an array of items.
    @Override
    public BaseFlowItem[] parseItem(@NonNull JSONObject jsonObject) {
        AskDongMiItem flowItem = JsonUtil.fromJson(jsonObject.toString(), AskDongMiItem.class);
        return new BaseFlowItem[]{flowItem};
    }

    @Nullable
    public String getQuestionContent() {
        return questionContent;
    }

    @Nullable
    public String getMarket() {
        return market;
    }

    @Nullable
    public String getSecurityName() {
        return securityName;
    }

    @Nullable
    public String getQuestionId() {
        return questionId;
    }

    public long getAnswerTime() {
        return answerTime;
    }

    @Nullable
    public String getAnswerContent() {
        return answerContent;
    }

    @Nullable
    public String getAnswer() {
        return answer;
    }

    @Nullable
    public String getSecurityCode() {
        return securityCode;
    }

    public long getQuestionTime() {
        return questionTime;
    }

    @Nullable
    public String getQuestionUser() {
        return questionUser;
    }
}
