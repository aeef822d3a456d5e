/*
 * Int constants 0 to 3 for the viewer and contestant puzzle phases, kept in source only.
 */
package com.elveza.emlive.million.util;

import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@Keep
public @interface PuzzleState {
    int VIEWER_INIT = 0;//观众初始
    int CONTEST_INIT = 1;//选手初始
    int CONTEST_RESULT = 2;//选手结果
    int VIEWER_RESULTS = 3;//观众结果
}
