package com.elveza.android.privacy;

/**
 * Levels of what the user has allowed: nothing yet, the privacy policy alone, or the policy and
 * the phone state permission.
 */
public final class PrivacyLevel {

    public static final int NONE = 0;
    public static final int PARTIAL_NORMAL_NONE = 1;
    public static final int PARTIAL_NORMAL_READ_PHONE_STATE = 2;

    private PrivacyLevel() {
    }
}
