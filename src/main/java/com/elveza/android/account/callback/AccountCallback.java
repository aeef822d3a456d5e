/*
 * Declares the three notifications an account listener gets: login, login with a phone string and
 * token, and logout, each with a possibly null number.
 */
package com.elveza.android.account.callback;

import androidx.annotation.Nullable;

import com.elveza.android.account.model.PhoneNumber;

public interface AccountCallback {
    void onLogin(@Nullable PhoneNumber phoneNumber);

    void onLoginWithToken(@Nullable PhoneNumber phoneNumber, String phone, String token);

    void onLogout(@Nullable PhoneNumber phoneNumber);
}
