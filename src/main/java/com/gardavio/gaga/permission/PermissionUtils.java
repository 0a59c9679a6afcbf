/*
 * Static helpers that drive the shared PermissionHelper instance. Each request method first
 * registers an OnPermissionCallback on the helper and only then issues the request.
 * onRequestPermissionsResult passes the system's answer back to that helper, which holds the
 * registered callback.
 */
package com.gardavio.gaga.permission;

import android.Manifest;
import android.content.Context;

public class PermissionUtils {

    /**
     * Lets callers of requestSdCardPermission act once storage access is granted; it has no
     * failure hook because failure is handled by showing a dialog.
     */
    public interface OnSdCardListener {
        void onSuccess();
    }
    /**
     * Asks for storage and location permissions in one batch; a grant triggers no action, and a
     * refusal shows a dialog through the helper.
     */
    public static void requestRecordPermission(Object object, final Context context) {

        //设置监听
        PermissionHelper
                .getInstance()
                .setPermissionListener(new OnPermissionCallback() {
                    @Override
                    public void onSuccess() {
                        //申请成功后的操作
                    }

                    @Override
                    public void onFailure() {
                        PermissionHelper.getInstance().showPermissionDialog(context, "请开启音频，摄像头权限");
                    }
                });

        String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
        //开启授权申请
        PermissionHelper.getInstance().requestPermissions(object, permissions);


    }


    /**
     * onSdCardListener may be null, in which case a grant triggers nothing and only a refusal has
     * a visible effect.
     */
    public static void requestSdCardPermission(Object object, final Context context, final OnSdCardListener onSdCardListener) {

        //设置监听
        PermissionHelper.getInstance().setPermissionListener(new OnPermissionCallback() {
            @Override
            public void onSuccess() {
                //申请成功后的操作
                if (onSdCardListener != null) {
                    onSdCardListener.onSuccess();
                }
            }

            @Override
            public void onFailure() {
                PermissionHelper.getInstance().showPermissionDialog(context, "为了正常使用App，请在设置中开启存储权限");
            }
        });


        // Requests a single permission, unlike the array request in requestRecordPermission.
        PermissionHelper.getInstance().requestPermission(object, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * @param requestCode         申请授权时传入的请求码
     * @param grantResults        申请结果数组，里面可能有多个申请结果
     */
    public static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        // Forwards the request code and grant array unchanged, so the helper can match them to the
        // pending request and fire the callback set earlier.
        PermissionHelper.getInstance().onRequestPermissionsResult(requestCode, grantResults);
    }
}
