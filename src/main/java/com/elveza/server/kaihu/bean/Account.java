/*
 * Getters only, so both fields are filled reflectively when an answer is read; StepStatus stays 0
 * if absent.
 */
package com.elveza.server.kaihu.bean;

/**
 * 开户账户状态：服务端返回的当前开户步骤。
 */
public class Account {
    private int StepStatus;                     // 开户步骤状态
    private String UserID;                      // 用户标识

    public int getStepStatus() {
        return StepStatus;
    }

    public String getUserID() {
        return UserID;
    }
}
