/*
 * Holds the board-secretary question reply: rc and me, then a list re of ListItem, each with a
 * question, an answer and a date string. Success is rc 1, so check rc before walking re.
 */
package com.elveza.service.news.bean;

import java.util.List;

/**
 * Response of the questions to the board secretary of a stock; rc 1 is success.
 */
public class StockItemAskDMResp {
    private int rc;
    private String me;
    private List<ListItem> re;

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public String getMe() {
        return me;
    }

    public void setMe(String me) {
        this.me = me;
    }

    public List<ListItem> getRe() {
        return re;
    }

    public void setRe(List<ListItem> re) {
        this.re = re;
    }

    /**
     * One question and its answer.
     */
    public static class ListItem {
        /**
         * This nested ListItem is a different type from the ListItem classes in StockItemListReq
         * and StockItemNoticeEventReminderResp, so code that uses more than one must qualify each
         * with its outer class name.
         */
        private String question;
        private String answer;
        private String date;

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }
    }
}
