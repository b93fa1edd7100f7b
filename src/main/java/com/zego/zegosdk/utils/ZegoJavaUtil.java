package com.zego.zegosdk.utils;

import java.io.File;
import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.TimeZone;

/**
 * Plain-Java helpers: string checks, md5, time zone label, file sizes.
 */
public final class ZegoJavaUtil {

    private ZegoJavaUtil() {
    }

    /** True for a non-null, non-empty string. */
    public static boolean strHasContent(String str) {
        return str != null && str.length() > 0;
    }

    /** True for null or "". */
    public static boolean isStringEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String md5(String str) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        byte[] bytes = digest.digest(str.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    /** The default time zone's current offset, e.g. "GMT+08:00" or "GMT-05:30". */
    public static String getGmtTimeZone() {
        int offsetMinutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        char sign = offsetMinutes < 0 ? '-' : '+';
        offsetMinutes = Math.abs(offsetMinutes);
        return String.format(java.util.Locale.US, "GMT%c%02d:%02d", sign, offsetMinutes / 60, offsetMinutes % 60);
    }

    /** Size in bytes of a file, or of all files below a directory; 0 for null or missing. */
    public static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /** Deletes everything below the directory (the directory itself stays); a plain file is deleted. */
    public static void deleteAllFiles(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isFile()) {
            file.delete();
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAllFiles(child);
                child.delete();
            }
        }
    }

    /** a followed by b in a new array; a null side counts as empty. */
    @SuppressWarnings("unchecked")
    public static <T> T[] concat(T[] a, T[] b, Class<T> type) {
        int lengthA = a == null ? 0 : a.length;
        int lengthB = b == null ? 0 : b.length;
        T[] result = (T[]) Array.newInstance(type, lengthA + lengthB);
        if (lengthA > 0) {
            System.arraycopy(a, 0, result, 0, lengthA);
        }
        if (lengthB > 0) {
            System.arraycopy(b, 0, result, lengthA, lengthB);
        }
        return result;
    }
}
