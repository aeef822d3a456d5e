/*
 * Int constants from 0 to 6 naming the display states of an answer option; the annotation is kept
 * only in source, not in the compiled class.
 */
package com.elveza.emlive.million.util;

import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@Keep
public @interface AnswerState {
    int WHITE_INIT = 0;//默认问题等待状态
    int GRAY_INIT = 1;//第一次进入频道
    int CORRECT = 2;//正确状态
    int WRONG = 3;//错误状态
    int VIEWER_CLICK = 4;//观众点击之后状态
    int CONTEST_CLICK = 5;//选手点击之后状态
    int RESULT_GRAY = 6;//明确得知结果
}
