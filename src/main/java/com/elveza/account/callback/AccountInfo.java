package com.elveza.account.callback;

/**
 * The account facts that the app offers to its modules as a service.
 */
public interface AccountInfo {
    String getGtoken();
}
