/*
 * Declares one call that hands a message's text to a sender.
 */
package com.elveza.emlive.million.presenter;

/**
 * 消息发送接口
 */
public interface MillionSender {

    void sendMessage(String content);

}
