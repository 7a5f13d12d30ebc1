/*
 * Callback for a permission request: either all were granted, or here is the list that was
 * refused.
 */
package com.fenvator.base.permission;

import java.util.List;

/**
 * Result of a runtime permission request.
 */
public interface PermissionListener {

    void onGranted();

    void onDenied(List<String> deniedPermissions);
}
