/*
 * Int constants 0 to 4 for the tip shown during a puzzle, kept in source only.
 */
package com.elveza.emlive.million.util;

import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@Keep
public @interface PuzzleTipState {
    int TIME_GOING = 0;
    int TIME_IS_OUT = 1;
    int PUZZLE_OUT = 2;
    int ANSWER_RIGHT = 3;
    int ANSWER_WRONG = 4;
}
