package com.elveza.sdk.home.bean.me;

import com.google.gson.annotations.SerializedName;

/**
 * The answer of the daily sign-in service, both to signing in and to asking the sign-in state:
 * whether the call succeeded and the user's points.
 */
public class SignedReply {
    @SerializedName(value = "IsSuccess", alternate = {"isSuccess", "success"})
    private boolean success;
    @SerializedName(value = "Result", alternate = {"result"})
    private ReplyData result;

    public boolean isSuccess() {
        return success;
    }

    public ReplyData getResult() {
        return result;
    }

    /**
     * The points won by this sign-in, the running total, the number of days signed in a row and
     * whether today is signed.
     */
    public static class ReplyData {
        @SerializedName(value = "Score", alternate = {"score"})
        private int score;
        @SerializedName(value = "TotalScore", alternate = {"totalScore"})
        private int totalScore;
        @SerializedName(value = "Signed_Day", alternate = {"signed_Day", "signedDay"})
        private int signed_Day;
        @SerializedName(value = "IsSigned", alternate = {"isSigned", "signed"})
        private boolean signed;

        public int getScore() {
            return score;
        }

        public int getTotalScore() {
            return totalScore;
        }

        public int getSigned_Day() {
            return signed_Day;
        }

        public boolean isSigned() {
            return signed;
        }
    }
}
