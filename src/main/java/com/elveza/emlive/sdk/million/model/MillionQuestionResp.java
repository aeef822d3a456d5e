package com.elveza.emlive.sdk.million.model;

import com.elveza.emlive.sdk.Response;

import java.util.List;

/**
 * Answer holding the current question of a quiz show, pulled when a push may have been missed.
 */
public class MillionQuestionResp extends Response {

    public MillionQuestion data;

    /**
     * A question: its order in the show, text, server id and options; status 1 while it is asked
     * and 2 once its result is out, which then gives the right option and how often each option
     * was chosen.
     */
    public static class MillionQuestion {
        public String order;
        public String content;
        public String questionId;
        public List<String> options;
        public String answers;
        public int status;
        public OptionCount optionCount;

        @Override
        public String toString() {
            return "MillionQuestion{order=" + order + ", questionId=" + questionId + ", status="
                    + status + ", content=" + content + ", options=" + options + ", answers="
                    + answers + "}";
        }
    }

    /**
     * How many viewers chose each of the three options.
     */
    public static class OptionCount {
        public long option0;
        public long option1;
        public long option2;
    }
}
