package com.zego.videoconference.utils;

import com.zego.videoconference.R;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.utils.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * File helper: log archive, file suffix, icon per document type.
 */
public final class FileUtil {

    private static final String TAG = "FileUtil";
    private static final String LOG_ZIP_NAME = "zegoLog.zip";
    /** Shared-file type of a folder (the docs types are 1..32). */
    private static final int TYPE_FOLDER = 268435456;

    private FileUtil() {
    }

    /** Zips the log folder into zegoLog.zip beside it and returns that file (maybe empty). */
    public static File getZegoLogZipFile() {
        File logDir = new File(StorageUtils.getLogPath());
        File zipFile = new File(logDir.getParentFile(), LOG_ZIP_NAME);
        if (zipFile.getParentFile() != null) {
            zipFile.getParentFile().mkdirs();
        }
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            addToZip(out, logDir, logDir.getName());
        } catch (IOException e) {
            Logger.w(TAG, "getZegoLogZipFile failed: " + e.getMessage());
        }
        return zipFile;
    }

    private static void addToZip(ZipOutputStream out, File file, String entryName) throws IOException {
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    addToZip(out, child, entryName + "/" + child.getName());
                }
            }
            return;
        }
        out.putNextEntry(new ZipEntry(entryName));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        out.closeEntry();
    }

    /** Lower-case extension without the dot ("pptx"), or "" when there is none. */
    public static String getFileSuffix(String path) {
        if (path == null) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return "";
        }
        return name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /** Icon for a docs file type (ppt 1, doc 2, xls 4, pdf 8, image 16, txt 32) or a folder. */
    public static int getFileIcon(int type) {
        switch (type) {
            case 1:
                return R.drawable.ppt2;
            case 2:
                return R.drawable.doc2;
            case 4:
                return R.drawable.excel2;
            case 16:
                return R.drawable.piture2;
            case 32:
                return R.drawable.txt2;
            case TYPE_FOLDER:
                return R.mipmap.filelist_icon_folder_normal;
            case 8:
            default:
                // docs render every other type as pdf pages
                return R.drawable.pdf2;
        }
    }
}
