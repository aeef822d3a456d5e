/*
 * Outside code: a stand-in for the SZCA certificate SDK (com.szca.as.stamp), which no registry
 * serves, written from its callers in this project.
 */
package com.szca.as.stamp;

import android.content.Context;

/**
 * Stand-in for the SZCA certificate SDK's SzcaUtils (not served). Its licence cannot be checked in
 * this build, so init always refuses with a non-zero code, and the key and signing calls, which
 * need an initialised SDK, refuse too.
 */
public class SzcaUtils {

    /** The result code for a licence that is not accepted. */
    private static final int CODE_LICENSE_REFUSED = -1;

    private static SzcaUtils instance;

    private SzcaUtils() {
    }

    public static synchronized SzcaUtils getInstance(Context context) {
        if (instance == null) {
            instance = new SzcaUtils();
        }
        return instance;
    }

    public int init(String license) {
        return CODE_LICENSE_REFUSED;
    }

    public String createP10WithSubject(String subject, int keyLength) {
        throw new IllegalStateException("SZCA SDK is not initialised");
    }

    public String signDataByP1(String base64Data) {
        throw new IllegalStateException("SZCA SDK is not initialised");
    }

    public void delete() {
        throw new IllegalStateException("SZCA SDK is not initialised");
    }
}
