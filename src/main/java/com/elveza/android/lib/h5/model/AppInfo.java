package com.elveza.android.lib.h5.model;

/**
 * App and device facts handed to H5 pages as JSON; the app's subclass adds its own.
 */
public abstract class AppInfo {
    public String appname;
    public String appversion;
    public String mobile;
    public String mobileimei;
    public String mobilemac;
    public String network;
    public String uniqueId;
    public String ProductType;
}
