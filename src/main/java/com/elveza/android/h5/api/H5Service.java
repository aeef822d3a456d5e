package com.elveza.android.h5.api;

/**
 * The H5 service the H5 module registers, under every name (TYPES) that callers ask ModuleRouter
 * for it by.
 */
public interface H5Service extends com.elveza.android.h5.module.H5Activity2, H5Module {

    Class<?>[] TYPES = {H5Service.class, H5Activity2.class, com.elveza.android.h5.module.H5Activity2.class,
            H5Module.class};
}
