/*
 * Picks a directory for log files and returns its absolute path, or null if none can be found or
 * created. App-specific external storage is tried first, then the internal files directory. The
 * directory is created if it does not exist.
 */
package com.zego.appdc.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public final class ZegoLogUtil {

    /**
     * @param context 上下文
     * @return 返回应用外部文件目录路径，不可用时返回内部文件目录路径，如果该路径不存在，则创建后返回，如果仍不行，则返回空
     */
    public static String getLogPath(Context context) {

        if (context == null) {
            return null;
        }

        File file = null;
        String logPath = null;

        // External storage is only considered when its state is MEDIA_MOUNTED and it yields a
        // non-empty path.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File externalFilesDir = context.getExternalFilesDir(null);
            if (externalFilesDir != null && !TextUtils.isEmpty(externalFilesDir.getAbsolutePath())) {
                logPath = externalFilesDir.getAbsolutePath();
                file = new File(logPath);
            }
        }

        if (file == null) {
            // Despite the variable name, this is the internal files directory from getFilesDir().
            File externalFilesDir = context.getFilesDir();
            if (externalFilesDir != null && !TextUtils.isEmpty(externalFilesDir.getAbsolutePath())) {
                file = new File(externalFilesDir.getAbsolutePath());
            }
        }


        if (file == null) {
            return null;
        }

        // mkdirs() is not trusted by its return value; exists() is checked again, and null is
        // returned if the directory is still absent.
        if (!file.exists()) {
            file.mkdirs();
            if (!file.exists()) {
                return null;
            }
        }

        return file.getAbsolutePath();

    }
}
