/*
 * Tracks which permissions one request still waits on and reports the outcome. The all-granted
 * hook fires once the pending set empties, and a denial is reported at once. PermissionManager
 * fills the set through addPending, feeds it each result through onPermissionResult, and drops the
 * callback when that returns true.
 */
package com.ixtafen.permission;

import android.content.pm.PackageManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class PermissionCallback {

    private final Set<String> pendingPermissions = new HashSet<>(1);

    public final synchronized void addPending(String[] permissions) {
        Collections.addAll(pendingPermissions, permissions);
    }

    public abstract void onAllPermissionsGranted();

    public abstract void onPermissionDenied(String permission);

    public final synchronized boolean onPermissionResult(String permission, int result) {
        if (result == PackageManager.PERMISSION_GRANTED) {
            pendingPermissions.remove(permission);
            if (pendingPermissions.isEmpty()) {
                onAllPermissionsGranted();
                return true;
            }
        } else {
            onPermissionDenied(permission);
            return true;
        }
        return false;
    }
}
