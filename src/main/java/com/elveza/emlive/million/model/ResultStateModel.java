package com.elveza.emlive.million.model;

/**
 * The result of one answer option: its AnswerState and how many players chose it.
 */
public class ResultStateModel {

    private final int resultState;
    private final long resultNum;

    public ResultStateModel(int resultState, long resultNum) {
        this.resultState = resultState;
        this.resultNum = resultNum;
    }

    public int getResultState() {
        return resultState;
    }

    public long getResultNum() {
        return resultNum;
    }
}
