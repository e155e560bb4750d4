/*
 * Answers whether the user has accepted the terms and granted the permissions the app needs, and
 * groups permission names for requests. Acceptance of the terms is read from the private settings
 * preferences, and permissions are checked against REQUIRED_PERMISSIONS. groupPermissions maps a
 * list of permissions onto the fixed groups.
 */
package com.selrodor.live.utils.helpers;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.selrodor.live.utils.SupportFragmentUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PermissionState {

    public static final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * Each group is returned whole by groupPermissions, and every name here also appears in
     * REQUIRED_PERMISSIONS.
     */
    private static final String[][] PERMISSION_GROUPS = new String[][]{
            {
                    Manifest.permission.RECORD_AUDIO,
            },
            {
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
            },
    };

    private final Context context;

    private final SharedPreferences preferences;

    private PermissionState(@NonNull Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static PermissionState create(@NonNull Context context) {
        return new PermissionState(context);
    }

    public boolean hasAcceptedTerms() {
        return preferences.getBoolean("pref:terms", false);
    }

    public boolean hasPermissions() {
        // A null result from checkPermissions is taken to mean every required permission is
        // granted.
        return SupportFragmentUtils.checkPermissions(context, REQUIRED_PERMISSIONS) == null;
    }

    /**
     * Returns each group that shares at least one permission with the input, once each and in
     * group order. An input of {CAMERA} yields the whole camera and storage group, unknown names
     * yield nothing, and null yields an empty array.
     */
    public static String[][] groupPermissions(String[] permissions) {
        if (permissions == null) {
            return new String[0][];
        }

        Set<String> permissionSet = new HashSet<>(Arrays.asList(permissions));
        List<String[]> activePermissionGroups = new ArrayList<>(PERMISSION_GROUPS.length);
        for (String[] group : PERMISSION_GROUPS) {
            for (String permission : group) {
                if (permissionSet.contains(permission)) {
                    activePermissionGroups.add(group);
                    break;
                }
            }
        }

        String[][] result = new String[activePermissionGroups.size()][];
        activePermissionGroups.toArray(result);
        return result;
    }
}
