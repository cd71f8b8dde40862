// Stand-in for XXPermissions (com.hjq.permissions.XXPermissions), which Maven Central does not serve.
// Answers from Android's real grant state (ContextCompat.checkSelfPermission; overlay permission via
// Settings.canDrawOverlays) and asks Android for missing permissions through a headless fragment,
// reporting the result to the OnPermissionCallback.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {

    /** Request code of the settings screen opened by startPermissionActivity. */
    public static final int REQUEST_CODE = 1025;
    private static final String SYSTEM_ALERT_WINDOW = "android.permission.SYSTEM_ALERT_WINDOW";

    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public void request(OnPermissionCallback callback) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                denied.add(permission);
            }
        }
        Activity activity = findActivity(context);
        if (denied.isEmpty()) {
            callback.onGranted(new ArrayList<>(permissions), true);
        } else if (activity == null || activity.isFinishing()) {
            report(activity, permissions, denied, callback);
        } else {
            RequestFragment fragment = new RequestFragment();
            fragment.permissions = denied;
            fragment.requested = new ArrayList<>(permissions);
            fragment.callback = callback;
            activity.getFragmentManager().beginTransaction().add(fragment, RequestFragment.class.getName())
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Only SYSTEM_ALERT_WINDOW gets its own check here. Every other name goes to
     * checkSelfPermission, including special permissions such as MANAGE_EXTERNAL_STORAGE or
     * REQUEST_INSTALL_PACKAGES, whereas XXPermissions checks those through their own system APIs.
     */
    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (SYSTEM_ALERT_WINDOW.equals(permission)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
                    return false;
                }
            } else if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** True when one of the permissions is refused and Android will no longer ask for it. */
    public static boolean isPermanentDenied(Activity activity, String... permissions) {
        for (String permission : permissions) {
            if (SYSTEM_ALERT_WINDOW.equals(permission)) {
                continue;
            }
            if (!isGranted(activity, permission)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /** Opens this app's settings (the overlay settings for SYSTEM_ALERT_WINDOW), for result 1025. */
    public static void startPermissionActivity(Activity activity, List<String> permissions) {
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        Intent intent;
        if (permissions != null && permissions.contains(SYSTEM_ALERT_WINDOW)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri);
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static void report(Activity activity, List<String> requested, List<String> denied,
                               OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>(requested);
        granted.removeAll(denied);
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            boolean never = activity != null && isPermanentDenied(activity, denied.toArray(new String[0]));
            callback.onDenied(denied, never);
        }
    }

    /** Headless fragment that asks Android and hands the answer to the callback. */
    public static final class RequestFragment extends Fragment {

        List<String> permissions;
        List<String> requested;
        OnPermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null || permissions == null) {
                remove();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Every missing permission goes to the runtime dialog through requestPermissions,
                // SYSTEM_ALERT_WINDOW included. XXPermissions instead opens the matching settings
                // screen for special permissions such as the overlay one.
                requestPermissions(permissions.toArray(new String[0]), 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] grantResults) {
            Activity activity = getActivity();
            OnPermissionCallback target = callback;
            callback = null;
            remove();
            if (target == null || activity == null) {
                return;
            }
            List<String> denied = new ArrayList<>();
            for (String permission : requested) {
                if (!isGranted(activity, permission)) {
                    denied.add(permission);
                }
            }
            report(activity, requested, denied, target);
        }

        private void remove() {
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
