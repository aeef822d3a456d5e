package com.elveza.emlive.sdk.million.model;

import java.io.Serializable;

/**
 * The user's standing in the quiz game: invite code, revive cards, the show's question count and
 * current question, the question state (2 is eliminated), whether a new top score was set, the
 * user's wins and won money, and the prize (bonus) of the show. win is set on the client when the
 * winner dialog shows it.
 */
public class MillionUserState implements Serializable {

    private String inviteCode;
    private int reliveNum;
    private int questionNum;
    private int currentQuestion;
    private int questionState;
    private int topState;
    private int winNum;
    private int winPecent;
    private String winMoney;
    private String bonus;
    private boolean win;

    public String getInviteCode() {
        return inviteCode;
    }

    public int getReliveNum() {
        return reliveNum;
    }

    public int getQuestionNum() {
        return questionNum;
    }

    public int getCurrentQuestion() {
        return currentQuestion;
    }

    public int getQuestionState() {
        return questionState;
    }

    public int getTopState() {
        return topState;
    }

    public int getWinNum() {
        return winNum;
    }

    public int getWinPecent() {
        return winPecent;
    }

    public String getWinMoney() {
        return winMoney;
    }

    public String getBonus() {
        return bonus;
    }

    public void setWin(boolean win) {
        this.win = win;
    }
}
