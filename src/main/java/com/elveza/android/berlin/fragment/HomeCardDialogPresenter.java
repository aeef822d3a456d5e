/*
 * Fetches the home card on the IO scheduler every time the presenter resumes. On the main thread
 * it then asks the view to show the card in a dialog, or to dismiss the dialog when the fetch
 * fails, returns nothing, or returns no data. Only one request is live at a time: each load
 * disposes the previous subscription, and onDestroy disposes the last one.
 */
package com.elveza.android.berlin.fragment;

import androidx.fragment.app.FragmentManager;

import com.elveza.emis.lib.rx.scheduler.RxDisposables;
import com.elveza.emis.lib.rx.scheduler.RxSchedulers;
import com.elveza.emis.lib.rx.result.ResultErrorDispatcher;
import com.elveza.sdk.home.HomeRepository;
import com.elveza.sdk.home.bean.card.CardResp;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class HomeCardDialogPresenter extends HomeCardDialogContract.IHomeCardPresenter {


    /**
     * Subscription of the latest card request; disposed before each new load and on destroy.
     */
    private Disposable disposable;

    public HomeCardDialogPresenter(HomeCardDialogContract.HomeCardDialogView view) {
        super(view);
    }

    public void loadCard() {
        // Disposing comes before the view check, so a pending request is cancelled even when no
        // view remains.
        RxDisposables.dispose(disposable);

        if (view == null) {
            return;
        }

        // The true flag passed to observeOn makes an error wait until items already queued on the
        // main thread have been delivered.
        disposable = HomeRepository.getInstance().getCards()
                .subscribeOn(RxSchedulers.getIoScheduler())
                .observeOn(RxSchedulers.getMainScheduler(), true)
                .subscribe(new Consumer<CardResp>() {
                    @Override
                    public void accept(CardResp response) throws Exception {
                        handleCard(response);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleError(throwable);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        loadCard();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxDisposables.dispose(disposable);
    }

    private void handleError(Throwable throwable) {
        if (view == null) {
            return;
        }

        ResultErrorDispatcher.dispatchError(throwable, new ResultErrorDispatcher.ResultErrorCallback() {
            @Override
            public void onBusinessError(Object result, int code, String msg) {
                view.dismissCardDialog();
            }

            @Override
            public void onError(Throwable throwable) {
                view.dismissCardDialog();
            }
        });
    }

    private void handleCard(CardResp resp) {
        if (view == null) {
            return;
        }

        // A missing response or missing data is handled like an error: the dialog is dismissed.
        if (resp == null) {
            view.dismissCardDialog();
            return;
        }
        CardResp.Result card = resp.getData();
        if (card == null) {
            view.dismissCardDialog();
            return;
        }

        // Showing needs a FragmentManager, which is taken only when the view is a GjbHomeFragment;
        // for any other view a valid card is dropped without showing.
        if (view instanceof GjbHomeFragment) {
            FragmentManager fm = ((GjbHomeFragment) view).getFragmentManager();
            if (fm != null) {
                view.showCardDialog(fm, card);
            }
        }
    }
}
