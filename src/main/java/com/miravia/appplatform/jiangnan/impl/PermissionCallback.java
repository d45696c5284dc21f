/*
 * Reports, per request code, the permission names granted and those denied.
 */
package com.miravia.appplatform.jiangnan.impl;

import java.util.List;

public interface PermissionCallback {
    void onPermissionsGranted(int requestCode, List<String> perms);
    void onPermissionsDenied(int requestCode, List<String> perms);
}
