package com.elveza.security.service;

/**
 * The device security information that RN/hybrid containers ask for: the installation token and
 * the environment description.
 */
public interface SecurityInfoService {

    String getGToken();

    String getEnvContent();
}
