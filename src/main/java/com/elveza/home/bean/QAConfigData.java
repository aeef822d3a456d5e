package com.elveza.home.bean;

import java.util.ArrayList;

/**
 * The Q&A settings of the common config ("questionConfig"): the service addresses, the word
 * limits of questions and answers, the reward range and choices, and the attach bits that switch
 * extra features on (16: rewards).
 */
public class QAConfigData {
    private String apiUrl;
    private String getMyAnswerTotalUrl;
    private String returnUrl;
    private String qaMessagePageUrl;
    private String qaListPageUrl;
    private int attach;
    private int questionWordsMin;
    private int questionWordsMax;
    private int answerWordsMin;
    private int answerWordsMax;
    private int rewardMin;
    private int rewardMax;
    private ArrayList<QARewards> rewards;

    public String getOriginApiUrl() {
        return apiUrl;
    }

    public String getOriginGetMyAnswerTotalUrl() {
        return getMyAnswerTotalUrl;
    }

    public String getOriginReturnUrl() {
        return returnUrl;
    }

    public String getOriginQaMessagePageUrl() {
        return qaMessagePageUrl;
    }

    public String getQaMessagePageUrl() {
        return qaMessagePageUrl;
    }

    public String getQriginQaListPageUrl() {
        return qaListPageUrl;
    }

    public int getAttach() {
        return attach;
    }

    public int getQuestionWordsMin() {
        return questionWordsMin;
    }

    public int getQuestionWordsMax() {
        return questionWordsMax;
    }

    public int getAnswerWordsMin() {
        return answerWordsMin;
    }

    public int getAnswerWordsMax() {
        return answerWordsMax;
    }

    public int getRewardMin() {
        return rewardMin;
    }

    public int getRewardMax() {
        return rewardMax;
    }

    public ArrayList<QARewards> getRewards() {
        return rewards;
    }

    /** A reward a question may offer: the amount and its label. */
    public class QARewards {
        private String money;
        private String text;

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
