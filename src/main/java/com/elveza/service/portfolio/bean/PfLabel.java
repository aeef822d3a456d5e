package com.elveza.service.portfolio.bean;

/**
 * A label shown on a portfolio.
 */
public class PfLabel {
    private String labelName;
    private String labelType;

    public String getLabelName() {
        return labelName;
    }

    public String getLabelType() {
        return labelType;
    }
}
