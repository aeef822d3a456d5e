package com.elveza.emlive.user.presenter;

/**
 * Handles reporting a user from the person sheets of a live room; told when a sheet is shown.
 */
public interface ReportUserPresenter {

    void onPersonSheetShown();
}
