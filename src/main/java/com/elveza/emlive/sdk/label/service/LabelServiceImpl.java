package com.elveza.emlive.sdk.label.service;

/**
 * The implementation of {@link LabelService} that SdkServices hands out.
 */
public class LabelServiceImpl implements LabelService {
}
