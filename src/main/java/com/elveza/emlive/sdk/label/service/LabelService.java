package com.elveza.emlive.sdk.label.service;

/**
 * Label service of the live SDK, handed out by SdkServices.
 */
public interface LabelService {
}
