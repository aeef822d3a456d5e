package com.elveza.emlive.live.presenter;

/**
 * Fetches the record of a replay (with its password, if any) for the replay page.
 */
public interface RecordPresenter {

    void getRecordEntity(int channelId, String password);

    void destroy();
}
