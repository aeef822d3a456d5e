package com.elveza.server.kaihu.bean;

/**
 * 开户账户状态：服务端返回的当前开户步骤。
 */
public class Account {
    private int StepStatus;                     // 开户步骤状态
    private String AccountNo;                   // 账号
    private String Mobile;                      // 手机号
    private String UserID;                      // 用户标识

    public int getStepStatus() {
        return StepStatus;
    }

    public void setStepStatus(int stepStatus) {
        StepStatus = stepStatus;
    }

    public String getAccountNo() {
        return AccountNo;
    }

    public void setAccountNo(String accountNo) {
        AccountNo = accountNo;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }
}
