/*
 * Two-outcome callback telling a caller whether a permission request succeeded or failed.
 */
package com.gardavio.gaga.permission;

public interface OnPermissionCallback {

    void onSuccess();

    void onFailure();
}
