/*
 * Defines the card dialog contract: the view shows a card result through a given FragmentManager
 * and dismisses it, and the presenter base binds to that view through BasePresenter.
 */
package com.elveza.android.berlin.fragment;

import androidx.fragment.app.FragmentManager;

import com.elveza.android.mvp.BasePresenter;
import com.elveza.android.mvp.MvpView;
import com.elveza.sdk.home.bean.card.CardResp;

public interface HomeCardDialogContract {
    interface HomeCardDialogView extends MvpView {

        void showCardDialog(FragmentManager fm, CardResp.Result result);

        void dismissCardDialog();
    }

    abstract class IHomeCardPresenter extends BasePresenter<HomeCardDialogView> {

        public IHomeCardPresenter(HomeCardDialogView view) {
            super(view);
        }
    }
}
