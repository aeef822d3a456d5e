package com.elveza.android.network.connect;

/**
 * A {@link BaseApi} under the name some services use.
 */
public abstract class BaseService extends BaseApi {
}
