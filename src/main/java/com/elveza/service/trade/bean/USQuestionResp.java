package com.elveza.service.trade.bean;

/**
 * The US trading questionnaire state of the account: whether US trading is open ("1") and the
 * questionnaire's status.
 */
public class USQuestionResp {
    private String tradeStatus;
    private String questionnaireStatus;

    public String getTradeStatus() {
        return tradeStatus;
    }

    public String getQuestionnaireStatus() {
        return questionnaireStatus;
    }
}
