package com.elveza.recognize.beans;

/**
 * What the app hands back to the recognizer after it used a result (RECOG_RESULTCODE values).
 */
public class CallBackData {

    public int result_code;
}
