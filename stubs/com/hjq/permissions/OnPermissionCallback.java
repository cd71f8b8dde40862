// Stand-in for XXPermissions' OnPermissionCallback (com.hjq.permissions.OnPermissionCallback), which
// Maven Central does not serve. onGranted gets the granted permissions (all = none was refused);
// onDenied the refused ones (never = at least one is permanently denied).
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    void onGranted(List<String> permissions, boolean all);

    void onDenied(List<String> permissions, boolean never);
}
