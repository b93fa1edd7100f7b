package com.zego.videoconference.utils;

import java.util.Locale;

/**
 * Formats a file size in bytes as B, KB, MB, GB or TB.
 */
public final class FileSizeUtil {

    private FileSizeUtil() {
    }

    /** "512B", "1.50KB", "2.00MB", "1.25GB" (1024 steps). */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return Math.max(size, 0) + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }
}
