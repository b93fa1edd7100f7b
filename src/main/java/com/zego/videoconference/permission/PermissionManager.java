package com.zego.videoconference.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Runtime-permission helper (EasyPermissions style): checks, requests and hands out the results.
 * The results go to {@link PermissionCallbacks} and {@link AfterPermissionGranted} methods.
 */
public final class PermissionManager {

    private PermissionManager() {
    }

    public interface PermissionCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);

        /**
         * Before Android 6 permissions cannot be asked for at run time; called there with the
         * requested permissions that are still not granted.
         */
        default void onSupportLowApiPermissions(int requestCode, List<String> perms) {
        }
    }

    /** True when every permission is granted (always true before Android 6). */
    public static boolean hasPermissions(Context context, String... perms) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (context == null) {
            return false;
        }
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Asks the system for perms, with no rationale first; the result comes to the host's onRequestPermissionsResult. */
    public static void requestPermissionsDirectly(Activity activity, int requestCode, String... perms) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            notifyLowApi(activity, activity, requestCode, perms);
            return;
        }
        ActivityCompat.requestPermissions(activity, perms, requestCode);
    }

    public static void requestPermissionsDirectly(Fragment fragment, int requestCode, String... perms) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            notifyLowApi(fragment.getContext(), fragment, requestCode, perms);
            return;
        }
        fragment.requestPermissions(perms, requestCode);
    }

    /**
     * Before Android 6 permissions are granted at install, but app ops can still block one; the
     * blocked ones go to onSupportLowApiPermissions, otherwise all are reported granted.
     */
    private static void notifyLowApi(Context context, Object host, int requestCode, String[] perms) {
        int[] results = new int[perms.length];
        List<String> blocked = new ArrayList<>();
        for (int i = 0; i < perms.length; i++) {
            boolean granted = context != null && PermissionChecker.checkSelfPermission(context, perms[i])
                    == PermissionChecker.PERMISSION_GRANTED;
            results[i] = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            if (!granted) {
                blocked.add(perms[i]);
            }
        }
        if (!blocked.isEmpty() && host instanceof PermissionCallbacks) {
            ((PermissionCallbacks) host).onSupportLowApiPermissions(requestCode, blocked);
            return;
        }
        onRequestPermissionsResult(requestCode, perms, results, host);
    }

    /**
     * Passes a result to every receiver: PermissionCallbacks get the granted and the denied lists
     * (each only when not empty); when nothing was denied, the receivers' methods annotated
     * {@code @AfterPermissionGranted(requestCode)} run.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                PermissionCallbacks callbacks = (PermissionCallbacks) receiver;
                if (!granted.isEmpty()) {
                    callbacks.onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    callbacks.onPermissionsDenied(requestCode, denied);
                }
            }
            // An empty result (request interrupted) is not a grant.
            if (!granted.isEmpty() && denied.isEmpty()) {
                runAnnotatedMethods(receiver, requestCode);
            }
        }
    }

    private static void runAnnotatedMethods(Object receiver, int requestCode) {
        if (receiver == null) {
            return;
        }
        Class<?> clazz = receiver.getClass();
        while (clazz != null && clazz != Object.class) {
            for (Method method : clazz.getDeclaredMethods()) {
                AfterPermissionGranted annotation = method.getAnnotation(AfterPermissionGranted.class);
                if (annotation == null || annotation.value() != requestCode) {
                    continue;
                }
                if (method.getParameterTypes().length > 0) {
                    throw new RuntimeException("@AfterPermissionGranted method " + method.getName()
                            + " must take no arguments");
                }
                try {
                    method.setAccessible(true);
                    method.invoke(receiver);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                }
            }
            clazz = clazz.getSuperclass();
        }
    }

    /**
     * True when perm is denied and the system will no longer show its prompt ("don't ask again").
     * Before the first request the system also gives no rationale, so callers pair this with their
     * own "asked before" flag.
     */
    public static boolean permissionPermanentlyDenied(Activity activity, String perm) {
        return !hasPermissions(activity, perm)
                && !ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
    }

    public static boolean permissionPermanentlyDenied(Fragment fragment, String perm) {
        return !hasPermissions(fragment.getContext(), perm)
                && !fragment.shouldShowRequestPermissionRationale(perm);
    }

    /** True when at least one of perms is permanently denied. */
    public static boolean somePermissionPermanentlyDenied(Activity activity, List<String> perms) {
        for (String perm : perms) {
            if (permissionPermanentlyDenied(activity, perm)) {
                return true;
            }
        }
        return false;
    }
}
