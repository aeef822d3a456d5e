package com.elveza.service.guba.bean;

/**
 * A fortune-account article in a user's home page activity; the same item as the home feed's.
 */
public class DynamicCFH extends com.elveza.android.gubainfo.network.bean.home.DynamicCFH {
}
