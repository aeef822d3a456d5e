package com.elveza.permission.model;

import java.util.List;

/**
 * Run after a permission request, with the permissions it concerns.
 */
public interface PermissionAction {
    void onAction(List<String> permissions);
}
