package com.elveza.emlive.svod;

import com.elveza.emlive.sdk.channel.model.RecordEntity;

/**
 * Told when a paid record has been bought, so the player can load it again.
 */
public interface ChargeCallback {

    void onCharged(RecordEntity recordEntity);
}
