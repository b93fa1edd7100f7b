/*
 * Downloads one URL to a file on a background thread and reports the outcome to a
 * DownloadFileListener on the main thread. doInBackground creates the target directory, streams
 * the HTTP response into filePath/fileName, publishes percentage progress when the size is known,
 * and returns a success or fail flag. onPostExecute turns that flag into downloadSuccess with the
 * file's Uri, or into downloadFailed. The downFile field is set during the background work and
 * read after it, and the listener only receives it on the success path.
 */
package com.zego.zegosdk.utils.download;

import android.net.Uri;
import android.os.AsyncTask;

import com.zego.zegosdk.Logger.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask<String, Integer, String> {
    private static final String TAG = "downloadTask";
    /**
     * Result flags passed from doInBackground to onPostExecute; only their equality matters.
     */
    private static final String DOWNLOAD_SUCCESS_FLAG = "success";
    private static final String DOWNLOAD_FAIL_FLAG = "fail";

    private String downloadUrl;
    private String filePath;
    private DownloadFileListener downloadFileListener;
    private File downFile;
    private String fileName;

    public DownloadTask(String downloadUrl, String filePath, String fileName, DownloadFileListener downloadFileListener) {
        this.downloadUrl = downloadUrl;
        this.filePath = filePath;
        this.downloadFileListener = downloadFileListener;
        this.fileName = fileName;
    }

    @Override
    protected String doInBackground(String... params) {
        Logger.printLog(TAG, "doInBackground,downloadURL: " + downloadUrl);
        HttpURLConnection httpUrlConnection = null;
        InputStream inputStream = null;
        FileOutputStream os = null;
        try {
            File file = new File(filePath);

            if (!file.exists()) {
                file.mkdir();
            }

            URL url = new URL(downloadUrl);
            httpUrlConnection = (HttpURLConnection) url.openConnection();
            httpUrlConnection.connect();

            inputStream = httpUrlConnection.getInputStream();
            // getContentLength is -1 when the server sends no length, which is why progress is
            // only published for a positive size.
            int fileSize = httpUrlConnection.getContentLength();

            downFile = new File(filePath, fileName);

            os = new FileOutputStream(downFile);
            int len = -1;
            byte[] buf = new byte[1024];
            int offset = 0;
            while (true) {
                len = inputStream.read(buf);
                if (len < 0) {
                    break;
                }
                offset += len;
                if (fileSize > 0) {
                    // Cumulative bytes over total size: after 512 of 2048 bytes, 512 / 2048 * 100
                    // = 25.
                    int progress = (int) ((float) offset / fileSize * 100.0f);
                    publishProgress(progress);
                }
                os.write(buf, 0, len);
            }
            os.close();
            inputStream.close();

        } catch (Exception e) {
            Logger.printLog(TAG, "doInBackground() Exception = " + e.toString());
            e.printStackTrace();
            return DOWNLOAD_FAIL_FLAG;
        } finally {
            closeQuietly(os);
            closeQuietly(inputStream);
            if (httpUrlConnection != null) {
                httpUrlConnection.disconnect();
            }
        }
        return DOWNLOAD_SUCCESS_FLAG;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Logger.printLog(TAG, "onPreExecute() " + ", thread id" + Thread.currentThread().getId());
    }

    @Override
    protected void onPostExecute(String flag) {
        super.onPostExecute(flag);
        Logger.printLog(TAG, "onPostExecute() flag = " + flag + ", thread id" + Thread.currentThread().getId());
        // downFile is only read on success, where doInBackground has assigned it.
        if (flag.equals(DOWNLOAD_SUCCESS_FLAG)) {
            downloadFileListener.downloadSuccess(Uri.fromFile(downFile));
        } else {
            downloadFileListener.downloadFailed(DownloadFileListener.ERROR_DOWNLOAD);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        downloadFileListener.onProgressUpdate(values);
    }

    /**
     * Null-tolerant close that swallows IOException, so cleanup in finally cannot replace the
     * method's result.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
