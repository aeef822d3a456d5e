package com.elveza.emlive.live.view;

import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;

/**
 * The replay page, as its record presenter sees it: the fetched record, or why it is not shown
 * (failure, network error, a password or payment needed, a wrong password, a phone to bind),
 * the reward of a share and the end of a share.
 */
public interface RecordView {

    void onGetRecordEntitySucceed(RecordEntity recordEntity);

    void onGetRecordEntityFailed(String error);

    void onGetRecordEntityNetworkError();

    void onPasswordRequired(String msg);

    void onPasswordError(String msg);

    void onChargeRequired(String error);

    void onNeedBindPhone(String error);

    void onGetShareReward(GetShareRewardResponse response);

    /** A share has ended; the screenshot panel shown before it is brought back. */
    void onRefreshScreenshot();
}
