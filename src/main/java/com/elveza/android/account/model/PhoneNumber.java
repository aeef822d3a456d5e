/*
 * Pairs a location code with a phone number. The location is stored as "00" plus its
 * PasswordCrypto conversion, and display formatting is left to PasswordCrypto.
 */
package com.elveza.android.account.model;

import com.elveza.account.util.PasswordCrypto;

public class PhoneNumber {

    private String locationNumber;
    private String phoneNumber;

    public PhoneNumber(String locationNumber, String phoneNumber) {
        this.locationNumber = "00" + PasswordCrypto.convert(locationNumber);
        this.phoneNumber = phoneNumber;
    }

    public String getLocationNumber() {
        return locationNumber;
    }

    /**
     * This converts the stored, "00"-prefixed value again, not the raw constructor argument.
     */
    public String getFormattedLocation()
    {
        return PasswordCrypto.convert(locationNumber);
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getDisplayNumber()
    {
        // Formatting uses the stored prefixed location together with the plain number.
        return PasswordCrypto.format(locationNumber, phoneNumber);
    }

    @Override
    public String toString() {
        return "EMPhoneNumber{" +
            "mLocationNumber='" + locationNumber + '\'' +
            ", mPhoneNumber='" + phoneNumber + '\'' +
            '}';
    }
}
