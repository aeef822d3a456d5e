/*
 * Old-style Q&A entry of type 2601 holding question and answer summaries, answer and read counts,
 * a money amount and a modify time. parse decodes a body into a list of these and posts it on the
 * default EventBus through HomeHttpClient, tagged home_old_flow.
 */
package com.elveza.sdk.home.bean.old;

import androidx.annotation.NonNull;

import com.elveza.android.util.JsonUtil;
import com.elveza.sdk.home.HomeHttpClient;
import com.elveza.sdk.home.ItemTypes;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

@ItemTypes(types = 2601)
public class HomeQAItem {
    int answerTotal;
    int readCount;
    float money;
    String questionSummary;
    /**
     * Exposed through getqId.
     */
    String qId;
    String jumpUrl;
    String answerSummary;
    String answerUserName;
    String answerUserId;
    long modifyDate;

    public String getQuestionSummary() {
        return questionSummary;
    }

    public float getMoney() {
        return money;
    }

    public long getModifyDate() {
        return modifyDate;
    }

    public int getAnswerTotal() {
        return answerTotal;
    }

    public String getAnswerSummary() {
        return answerSummary;
    }

    public String getAnswerUserId() {
        return answerUserId;
    }
    public int getReadCount() {
        return readCount;
    }

    public String getAnswerUserName() {
        return answerUserName;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getqId() {
        return qId;
    }

    /**
     * Posts one event per call carrying the whole list; nothing is stored on this instance.
     */
    public void parse(int type,@NonNull String body) {
        List<HomeQAItem> items = JsonUtil.fromJson(body, new TypeToken<List<HomeQAItem>>() {});
        EventBus.getDefault().post(new HomeHttpClient().setType(type).setTag("home_old_flow").setData(items).build());
    }
}
