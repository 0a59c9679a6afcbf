/*
 * One shared instance holds a single listener, so the last setPermissionListener call decides who
 * hears the next result. requestPermissions checks each permission against the host's context and
 * asks the system only for those not yet granted, under REQUEST_CODE. The host's callback must
 * hand its results to onRequestPermissionsResult, which is the only place a system answer reaches
 * the listener. showPermissionDialog stands apart from this flow.
 */
package com.gardavio.gaga.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests for an Activity or a Fragment host. The listener hears onSuccess when
 * everything asked for is granted (at once if it already was) and onFailure otherwise; the host
 * forwards its result through onRequestPermissionsResult.
 */
public class PermissionHelper {
    /**
     * 0x5A is 90. Results carrying any other request code are ignored.
     */
    public static final int REQUEST_CODE = 0x5A;
    private static PermissionHelper instance;
    private OnPermissionCallback listener;

    /**
     * synchronized makes sure only one instance is created, even if two threads call this at the
     * same time.
     */
    public static synchronized PermissionHelper getInstance() {
        if (instance == null) instance = new PermissionHelper();
        return instance;
    }

    public void setPermissionListener(OnPermissionCallback listener) {
        this.listener = listener;
    }

    public void requestPermission(Object host, String permission) {
        requestPermissions(host, new String[]{permission});
    }

    public void requestPermissions(Object host, String[] permissions) {
        // An Activity is its own context. A Fragment that is not attached returns null from
        // getContext, and any other host type also gives null.
        Context context = host instanceof Activity ? (Activity) host
                : host instanceof Fragment ? ((Fragment) host).getContext() : null;
        // With no context the request fails at once through onFailure, without asking the system.
        if (context == null) {
            if (listener != null) listener.onFailure();
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        // Example: asking for camera and storage with camera already granted leaves missing =
        // [storage], so only storage is requested. If nothing is missing, success is reported
        // without a request.
        if (missing.isEmpty()) {
            if (listener != null) listener.onSuccess();
            return;
        }
        String[] ask = missing.toArray(new String[0]);
        // A Fragment host asks through its own requestPermissions, so the answer comes back to
        // that fragment's callback.
        if (host instanceof Activity) ActivityCompat.requestPermissions((Activity) host, ask, REQUEST_CODE);
        else ((Fragment) host).requestPermissions(ask, REQUEST_CODE);
    }

    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        // Results with another request code, or arriving when no listener is set, are dropped.
        if (requestCode != REQUEST_CODE || listener == null) return;
        // A null or empty array counts as denied.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (grantResults != null) {
            // One denial is enough: results {GRANTED, DENIED} leave granted false, and onFailure
            // is called.
            for (int r : grantResults) granted &= r == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) listener.onSuccess();
        else listener.onFailure();
    }

    /** Explains message and offers to open the app's settings page, where permissions are granted. */
    public void showPermissionDialog(final Context context, String message) {
        // Nothing is shown for an Activity that is already finishing.
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        new AlertDialog.Builder(context)
                .setTitle("权限申请")
                .setMessage(message)
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_APPLICATION_DETAILS_SETTINGS with a package: URI opens this app's
                        // own details page.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null));
                        // NEW_TASK lets the start work even when context is not an Activity, such
                        // as the application context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                })
                .show();
    }
}
