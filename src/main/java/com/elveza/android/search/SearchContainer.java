package com.elveza.android.search;

import android.view.View;
import android.widget.EditText;

/**
 * The search page that hosts the search providers: its input box, the view that holds the
 * results, and a search started on the page's behalf.
 */
public interface SearchContainer {

    /** The search input. */
    EditText getEditText();

    /** The view the result fragments are shown in. */
    View getHost();

    /** Puts the keyword into the input and runs the search. */
    void search(String keyword);
}
