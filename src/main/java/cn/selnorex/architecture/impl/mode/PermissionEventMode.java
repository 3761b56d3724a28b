/*
 * Wraps a list of permission names and answers whether a given one is present, treating a null
 * list as containing nothing.
 */
package cn.selnorex.architecture.impl.mode;

import java.util.List;

public class PermissionEventMode {
    private List<String> mPermissionList;

    public PermissionEventMode(List<String> permissionList) {
        this.mPermissionList = permissionList;
    }

    public boolean containPermission(String permission) {
        return mPermissionList != null && mPermissionList.contains(permission);
    }
}
