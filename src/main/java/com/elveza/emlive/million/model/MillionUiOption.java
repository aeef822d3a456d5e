package com.elveza.emlive.million.model;

import java.io.Serializable;

/**
 * Display switches for the quiz room, handed to it as the "million_ui_option" intent extra; 1 in a
 * switch hides or enables the part it names.
 */
public class MillionUiOption implements Serializable {

    private int showImOption;
    private int showOnlineCntOpt;
    private int showAnswerCntOpt;

    public int getShowImOption() {
        return showImOption;
    }

    public int getShowOnlineCntOpt() {
        return showOnlineCntOpt;
    }

    public int getShowAnswerCntOpt() {
        return showAnswerCntOpt;
    }
}
