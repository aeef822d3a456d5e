package com.elveza.account.callback;

/**
 * Provides the device's security token (Gtoken) as the {@link AccountInfo} service.
 */
public interface GtokenProvider extends AccountInfo {
}
