package com.elveza.permission.model;

import java.util.List;

/**
 * Told the outcome of a permission request, with the permissions it concerns.
 */
public interface PermissionCallback {
    void onResult(List<String> permissions);
}
