/*
 * Builds a per-screen option key, e.g. screen 3 and option "B" give
 * puzzle_sheet_answer_option_3_B.
 */
package com.elveza.emlive.million.util;

public class AnswerOptionKeys {

    public static String optionKey(int screenId, String optionId){
        return "puzzle_sheet_answer_option_" + screenId + "_" + optionId;
    }

}
