package com.elveza.emlive.million.presenter;

/**
 * 逻辑处理接口
 */
public interface MillionPresenter {

    /**
     * 进入百万活动
     */
    void enterMillion();

    /**
     * 设置后门开关
     * @param opened 是否打开
     */
    void setBackDoor(boolean opened);

    /** 释放资源 */
    void release();

}
