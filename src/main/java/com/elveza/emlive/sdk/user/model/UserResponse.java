package com.elveza.emlive.sdk.user.model;

import com.elveza.emlive.sdk.Response;

/**
 * Answer carrying one user's info.
 */
public class UserResponse extends Response {

    private User data;

    public User getData() {
        return data;
    }
}
