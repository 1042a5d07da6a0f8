/*
 * Built with with(activity), set up through the chained addRequestCode, permissions and rationale
 * calls, then started by request. The system's answer does not need the instance, because it comes
 * through the static onRequestPermissionsResult, which the activity must call from its own
 * override. Both paths report only to an activity that implements PermissionCallback, and any
 * other activity gets no callback. checkDeniedPermissionsNeverAskAgain is a separate helper that
 * sends the user to the app's settings page when asking again is no longer possible.
 */
package com.bratevel.answer.preschoolanswer.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission requests. Permissions already held are reported granted at once; the others
 * are asked for, and the activity's result is handed back through onRequestPermissionsResult. The
 * activity receives the outcome as a PermissionCallback.
 */
public class EasyPermission {

    /**
     * Implemented by the activity itself. requestCode is passed through so one activity can tell
     * several requests apart.
     */
    public interface PermissionCallback {
        void onPermissionGranted(int requestCode, List<String> perms);

        void onPermissionDenied(int requestCode, List<String> perms);
    }

    private final Activity activity;
    /**
     * Stays 0 when addRequestCode is never called.
     */
    private int requestCode;
    /**
     * Must be set before request, which iterates it without a null check.
     */
    private String[] permissions;
    /**
     * Optional. When it is null, no explanation dialog appears even if the system suggests one.
     */
    private String rationale;

    private EasyPermission(Activity activity) {
        this.activity = activity;
    }

    public static EasyPermission with(Activity activity) {
        return new EasyPermission(activity);
    }

    public EasyPermission addRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public EasyPermission permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public EasyPermission rationale(String rationale) {
        this.rationale = rationale;
        return this;
    }

    public void request() {
        final List<String> missing = new ArrayList<>();
        // Becomes true when any missing permission was refused before, as
        // shouldShowRequestPermissionRationale reports.
        boolean showRationale = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
                showRationale = showRationale || ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }
        // Nothing is missing, so success is reported at once, before request returns, with the
        // full requested list. An empty permissions array also takes this branch.
        if (missing.isEmpty()) {
            if (activity instanceof PermissionCallback) {
                ((PermissionCallback) activity).onPermissionGranted(requestCode, new ArrayList<>(Arrays.asList(permissions)));
            }
            return;
        }
        // Only the missing permissions are requested. For example, asking for camera and audio
        // while camera is already held requests audio alone.
        final String[] asked = missing.toArray(new String[missing.size()]);
        // The explanation comes first, and the system request runs only on confirm. Cancel reports
        // the missing permissions as denied without asking the system.
        if (showRationale && rationale != null) {
            new AlertDialog.Builder(activity)
                    .setMessage(rationale)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // requestCode is read from the field at tap time, not when the dialog
                            // was built.
                            ActivityCompat.requestPermissions(activity, asked, requestCode);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (activity instanceof PermissionCallback) {
                                ((PermissionCallback) activity).onPermissionDenied(requestCode, missing);
                            }
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, asked, requestCode);
        }
    }

    /**
     * Reports the system's answer to the activity: granted when every asked permission was given,
     * otherwise denied with the refused ones.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // A grantResults entry that is not there counts as denied. With both arrays empty the loop
        // does nothing, and onPermissionGranted is called with an empty list.
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (!(activity instanceof PermissionCallback)) {
            return;
        }
        // All or nothing: one refusal among three permissions calls onPermissionDenied with only
        // that one, and the two granted are not reported.
        if (denied.isEmpty()) {
            ((PermissionCallback) activity).onPermissionGranted(requestCode, granted);
        } else {
            ((PermissionCallback) activity).onPermissionDenied(requestCode, denied);
        }
    }

    /**
     * When a refused permission may no longer be asked for, tells the user so and offers the app's
     * settings page. Returns whether that was the case.
     */
    public static boolean checkDeniedPermissionsNeverAskAgain(final Activity activity, String message, List<String> deniedPerms) {
        boolean neverAskAgain = false;
        for (String permission : deniedPerms) {
            // For a permission that was just refused, false means the system will no longer show
            // the request, so one such permission is enough to offer settings. It is also false
            // for a permission never asked for, so pass only refused ones.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                neverAskAgain = true;
                break;
            }
        }
        if (neverAskAgain) {
            new AlertDialog.Builder(activity)
                    .setMessage(message)
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // A package URI opens this app's own details page in system settings.
                            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                            activity.startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }
        // Tells the caller whether the settings dialog was shown.
        return neverAskAgain;
    }
}
