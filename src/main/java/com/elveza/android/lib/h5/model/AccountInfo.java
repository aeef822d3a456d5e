package com.elveza.android.lib.h5.model;

/**
 * Base of the account facts handed to H5 pages as JSON; the app's subclass holds them.
 */
public abstract class AccountInfo {
}
