package com.elveza.service.guba.bean;

/**
 * Response of asking one answerer a private question; status 0 is success and the result holds
 * the new question's id.
 */
public class PrivateQuestion {
    private int status;
    private String message;
    private Result result;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Result getResult() {
        return result;
    }

    /**
     * The new question.
     */
    public static class Result {
        private String qId;

        public String getqId() {
            return qId;
        }
    }
}
