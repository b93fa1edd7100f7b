package com.zego.videoconference.utils;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Activity helper: plain screen starts and fragment adds.
 */
public final class ActivityUtil {

    private ActivityUtil() {
    }

    /** Starts target with no extras. */
    public static void startActivity(Activity activity, Class<?> target) {
        if (activity == null) {
            return;
        }
        activity.startActivity(new Intent(activity, target));
    }

    /** Adds fragment into containerId under tag and commits. */
    public static void addFragmentToActivity(FragmentManager fragmentManager, Fragment fragment, int containerId, String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(containerId, fragment, tag);
        transaction.commit();
    }
}
