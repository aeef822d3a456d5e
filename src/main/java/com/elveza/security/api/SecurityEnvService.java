package com.elveza.security.api;

/**
 * The device security environment that H5 pages receive: a description of the device and the
 * token that identifies this installation.
 */
public interface SecurityEnvService {

    String getSecurityEnvContent();

    String getGToken();
}
