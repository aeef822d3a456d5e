/*
 * A read-only step result: nothing here sets the fields, so a bare instance reports the step as
 * not done, with a null name and fund number.
 */
package com.elveza.server.kaihu.bean;

/**
 * 开户各步骤的状态：步骤是否完成，以及完成后得到的姓名和资金账号。
 */
public class StatusModel {
    private String Name;
    private String FundNum;
    private boolean StepStaus;

    public String getName() {
        return Name;
    }

    public String getFundNum() {
        return FundNum;
    }

    public boolean isStepStaus() {
        return StepStaus;
    }
}
