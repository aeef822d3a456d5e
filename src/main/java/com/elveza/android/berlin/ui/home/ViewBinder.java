/*
 * Generic contract for binding a data item of type T onto a view.
 */
package com.elveza.android.berlin.ui.home;

import android.view.View;

public interface ViewBinder<T> {
    void bind(View view, T data);
}
