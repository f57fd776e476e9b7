// Stand-in for XXPermissions' result callback (no registry serves XXPermissions): onGranted() gets
// the granted permissions and whether all asked were granted, onDenied() the denied ones and whether
// the denial is permanent.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    void onGranted(List<String> permissions, boolean all);

    void onDenied(List<String> permissions, boolean never);
}
