/*
 * MVP contract for the special-topic section. The presenter is bound to its view through the
 * constructor. It reports loaded items together with the rj flag via onDataLoaded, or reports that
 * there is nothing to show via onEmpty.
 */
package com.elveza.android.berlin.fragment.special;

import com.elveza.android.mvp.BasePresenter;
import com.elveza.android.mvp.MvpView;
import com.elveza.sdk.home.bean.special.SpecialItem;

import java.util.List;

public interface HomeSpecialContract {

    interface SpecialView extends MvpView{

        void onDataLoaded(boolean rjMode, List<SpecialItem> items);

        void onEmpty();

    }

    abstract class ISpecialPresenter extends BasePresenter<SpecialView> {

        public ISpecialPresenter(SpecialView view) {
            super(view);
        }

    }

}
