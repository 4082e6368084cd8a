/*
 * Requests Android runtime permissions for callers and routes the answers to their
 * PermissionCallback objects. requestPermissions registers the callback, reports permissions that
 * are already granted straight away, and asks the system only for the rest. The hosting activity
 * must forward its onRequestPermissionsResult to this class's method of the same name, or the
 * waiting callbacks never finish. All public methods synchronize on the one shared instance.
 */
package com.ixtafen.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Process-wide singleton; pendingPermissions holds the permissions requested and not yet
 * answered, so they are not requested twice.
 */
public final class PermissionManager {

    private static final String TAG = PermissionManager.class.getSimpleName();
    private static final String[] EMPTY_PERMISSIONS = new String[0];
    private static final PermissionManager INSTANCE = new PermissionManager();

    private final Set<String> pendingPermissions = new HashSet<>(1);
    /**
     * These callbacks still wait on at least one answer; each is removed once its
     * onPermissionResult returns true.
     */
    private final List<PermissionCallback> callbacks = new ArrayList<>(1);

    private PermissionManager() {

    }

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    private synchronized void addCallback(String[] permissions, PermissionCallback callback) {
        if (callback != null) {
            // The callback's pending set takes every required permission, including ones already
            // granted; those are removed below as grant results are reported.
            callback.addPending(permissions);
            callbacks.add(callback);
        }
    }

    public synchronized void requestPermissions(Activity activity, String[] requiredPermissions, PermissionCallback callback) {
        if (activity == null) {
            // A null activity returns before the callback is registered, so that callback never
            // hears back.
            return;
        }
        addCallback(requiredPermissions, callback);
        // Below Marshmallow, permissions are granted at install time, so results are reported
        // directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            for (String permission : requiredPermissions) {
                if (callback != null) {
                    if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                        callback.onPermissionResult(permission, PackageManager.PERMISSION_DENIED);

                    } else {
                        callback.onPermissionResult(permission, PackageManager.PERMISSION_GRANTED);
                    }
                }
            }
            // Every result was delivered synchronously in the loop above, so the callback is no
            // longer needed.
            callbacks.remove(callback);
            return;
        }

        List<String> requestPermissionsList = new ArrayList<>(1);
        for (String permission : requiredPermissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // A permission that an earlier call already requested is not asked for again; this
                // callback still gets its answer, because results are offered to all waiting
                // callbacks.
                if (!pendingPermissions.contains(permission)) {
                    requestPermissionsList.add(permission);
                }
            } else {
                // Example: requiring A (granted) and B (not granted) removes A from the callback's
                // set, returns false, and keeps the callback waiting for B's answer.
                if (callback != null && callback.onPermissionResult(permission, PackageManager.PERMISSION_GRANTED)) {
                    callbacks.remove(callback);
                }
            }
        }
        if (!requestPermissionsList.isEmpty()) {
            String[] realPermissionsArray = requestPermissionsList.toArray(new String[requestPermissionsList.size()]);
            pendingPermissions.addAll(requestPermissionsList);
            // The request code is fixed at 1; onRequestPermissionsResult here does not check it.
            ActivityCompat.requestPermissions(activity, realPermissionsArray, 1);
        }
    }

    /**
     * Hands the system's answer to each waiting callback, dropping a callback once it is done.
     */
    public synchronized void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        // Each answer is offered to every waiting callback, not only the one that requested that
        // permission.
        for (int i = 0; i < permissions.length; i++) {
            // Clearing the pending entry first lets a later requestPermissions call ask for this
            // permission again.
            pendingPermissions.remove(permissions[i]);
            Iterator<PermissionCallback> iterator = callbacks.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().onPermissionResult(permissions[i], grantResults[i])) {
                    iterator.remove();
                }
            }
        }
    }

}
