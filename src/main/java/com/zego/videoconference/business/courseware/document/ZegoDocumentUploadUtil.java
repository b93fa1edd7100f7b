/*
 * startChooseFile opens an ACTION_GET_CONTENT chooser limited to the MIME types of
 * ShareFileSupportType. getPath later maps the Uri returned to onActivityResult back to a
 * filesystem path, and isLocal tells paths from web addresses. getPath tries the file scheme
 * first, then the three document providers it knows by authority, then a generic content query.
 * The shared getDataColumn helper reads the _data column and turns query errors into null. The
 * class holds no state and cannot be instantiated.
 */
package com.zego.videoconference.business.courseware.document;

import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.manager.sharedfiles.ShareFileSupportType;

/**
 * Upload helper of the cloud disk: opens the system document chooser.
 * It turns the chosen Uri into a local file path.
 */
public class ZegoDocumentUploadUtil {
    private static final String TAG = "ZegoDocumentUploadUtil";

    private ZegoDocumentUploadUtil() {
    }

    /**
     * Opens a chooser for the document types the cloud disk takes; the result comes back to the
     * fragment's onActivityResult with requestCode.
     */
    public static void startChooseFile(Fragment fragment, int requestCode, String title) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // The wildcard type lets the EXTRA_MIME_TYPES list on the next line decide which files the
        // chooser offers.
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, ShareFileSupportType.getSupportedFileMimeTypes());
        // Limits results to Uris that can be opened as a stream through ContentResolver.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            fragment.startActivityForResult(Intent.createChooser(intent, title), requestCode);
        } catch (ActivityNotFoundException e) {
            // When no activity handles the intent, the failure is only logged, and the fragment
            // gets no result for requestCode.
            Logger.w(TAG, "startChooseFile() no chooser: " + e);
        }
    }

    /**
     * Local path of a chosen file: file Uris directly, documents of the external-storage,
     * downloads and media providers and other content Uris through their _data column. Null when
     * the Uri names no local file.
     */
    public static String getPath(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // The document id's format differs per provider, so each known authority is parsed on its
        // own, and an unknown one gives null.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // "primary:Download/a.pdf"
                String[] split = docId.split(":", 2);
                // Only the primary volume is mapped: "primary:Download/a.pdf" becomes the
                // external-storage root plus "/Download/a.pdf". Ids of any other volume give null.
                if (split.length == 2 && "primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return null;
            }
            if ("com.android.providers.downloads.documents".equals(authority)) {
                // Such an id carries the path itself: "raw:/storage/emulated/0/Download/a.pdf"
                // returns "/storage/emulated/0/Download/a.pdf".
                if (docId.startsWith("raw:")) {
                    return docId.substring("raw:".length());
                }
                try {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            if ("com.android.providers.media.documents".equals(authority)) {
                // "image:42"
                String[] split = docId.split(":", 2);
                Uri contentUri;
                // The type prefix picks the media table, and any other prefix falls back to the
                // generic external files table.
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    contentUri = MediaStore.Files.getContentUri("external");
                }
                // An id with no colon has no row id to look up.
                if (split.length < 2) {
                    return null;
                }
                // "image:42" queries the images table for _ID 42. Passing the id as a selection
                // argument keeps it out of the SQL text.
                return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
            }
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Other content Uris are queried directly, and providers without a _data column end in
            // null.
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    /**
     * A path is local unless it is missing or a web address.
     */
    public static boolean isLocal(String path) {
        return path != null && !path.startsWith("http://") && !path.startsWith("https://");
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        final String column = MediaStore.MediaColumns.DATA;
        // try-with-resources closes the cursor on every path, and a null cursor is simply skipped.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndex returns -1 when the provider left the column out, which ends in
                // null.
                int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            // Provider errors such as SecurityException or IllegalArgumentException are logged and
            // treated as no path.
            Logger.w(TAG, "getDataColumn() " + uri + ": " + e);
        }
        return null;
    }
}
