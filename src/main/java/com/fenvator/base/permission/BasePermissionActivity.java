/*
 * Base screen that registers itself with ActivityCollector between onCreate and onDestroy. Its
 * requestRuntimePermissions asks only for the permissions still missing. It reports to a
 * PermissionListener either at once or later from onRequestPermissionsResult.
 */
package com.fenvator.base.permission;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.fenvator.base.utils.ActivityCollector;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every screen in ActivityCollector and asks for runtime permissions.
 */
public class BasePermissionActivity extends AppCompatActivity {

    private PermissionListener permissionListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }

    public void requestRuntimePermissions(String[] permissions, PermissionListener listener) {
        // The listener is kept in a field because the system's answer arrives later in
        // onRequestPermissionsResult; a new request replaces the previous listener.
        permissionListener = listener;
        List<String> needed = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                needed.add(permission);
            }
        }
        // When every permission is already granted, or the array is empty, onGranted runs
        // synchronously and no dialog appears, so listener must be non-null here.
        if (needed.isEmpty()) {
            listener.onGranted();
        } else {
            // The request code is always 1, and the result handler does not check it.
            ActivityCompat.requestPermissions(this, needed.toArray(new String[0]), 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> denied = new ArrayList<>();
        // permissions[i] and grantResults[i] describe the same permission, so denied collects the
        // names of the refused ones.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // An empty answer is a cancelled request (one asked while another was pending): no grant.
        if (permissionListener != null && grantResults.length > 0) {
            if (denied.isEmpty()) {
                permissionListener.onGranted();
            } else {
                permissionListener.onDenied(denied);
            }
        }
    }
}
