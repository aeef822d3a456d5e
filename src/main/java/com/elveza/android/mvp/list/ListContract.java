/*
 * Groups the list screen contract: a marker view type, a refresh action, and a presenter base
 * bound to ListView whose refresh() MvpListFragment calls on pull to refresh.
 */
package com.elveza.android.mvp.list;

import com.elveza.android.mvp.BasePresenter;
import com.elveza.android.mvp.MvpView;

public interface ListContract {
    interface Refreshable {
        void refresh();
    }

    interface ListView extends MvpView {
    }

    abstract class Presenter extends BasePresenter<ListView> implements Refreshable {
        protected Presenter() {
            super(null);
        }
    }
}
