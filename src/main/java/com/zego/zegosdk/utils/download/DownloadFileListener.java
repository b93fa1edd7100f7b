/*
 * Receives a download's progress percentages, a failure code, or the saved file's Uri.
 */
package com.zego.zegosdk.utils.download;

import android.net.Uri;

public interface DownloadFileListener {

    int ERROR_DOWNLOAD = 1;
    int ERROR_SDCARD = 2;

    void  onProgressUpdate(Integer... values);
    void  downloadFailed(int error);
    void  downloadSuccess(Uri uri);
}
