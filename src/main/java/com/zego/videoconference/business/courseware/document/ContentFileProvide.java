/*
 * Turns a URL into a file in the app cache, downloading it on a caller-given executor when it is
 * missing, and reports through Callback. loadFile maps the URL to its cache path. If the file is
 * already there, downloadSuccess fires right away on the calling thread. Otherwise a DownloadTask
 * streams the body to that path and publishes percent progress. On the main thread its
 * onPostExecute either deletes the file and reports downloadError, or reports downloadSuccess. The
 * task holds the provider weakly, so a provider that has been collected gets no callbacks.
 */
package com.zego.videoconference.business.courseware.document;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.zego.zegosdk.Logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;

/**
 * Content 文件管理器
 *
 */
public class ContentFileProvide {

    private static final String TAG = "ContentFileProvide";
    private Context context;
    /**
     * File of the latest download; loadFile sets it when starting and onPostExecute sets it back
     * to the finishing task's file before reporting success.
     */
    private File file;

    /**
     * Most recent task, cleared when a task ends through either report method.
     */
    private DownloadTask mDownloadTask;

    /**
     * Downloads run on this executor, not AsyncTask's default serial one.
     */
    ExecutorService newFixedThreadPool;
    private Callback callback;

    public ContentFileProvide(Context context, ExecutorService newFixedThreadPool, Callback callback) {
        super();
        this.context = context;
        this.callback = callback;
        this.newFixedThreadPool = newFixedThreadPool;

        // Makes sure the cache root exists before any per-URL folder is made under it.
        File fileFolder = new File(context.getCacheDir().getAbsolutePath());
        Logger.i(TAG, "ContentFileProvide() fileFolder = " + context.getCacheDir().getAbsolutePath());
        if (!fileFolder.exists()) {
            fileFolder.mkdirs();
        }
    }


    /**
     * A null or empty path returns with no callback at all.
     */
    public void loadFile(String path) {
        Logger.i(TAG, "loadFile() called with: url = [" + path + "]");
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // The cache file keeps the guessed file name inside a folder keyed by the URL, so
        // different URLs with the same name keep separate files.
        File localFile = createCacheFile(path);
        // 如果本地有文件，直接显示，如果没有，那么 需要下载之后才会显示对应的文件
        if (!localFile.exists()) {
            file = localFile;
            mDownloadTask = new DownloadTask(this);
            mDownloadTask.file = localFile;
            // The path becomes sUrl[0] in doInBackground.
            mDownloadTask.executeOnExecutor(newFixedThreadPool, path);
        } else {
            // 文件已存在
            callback.downloadSuccess(localFile);
        }
    }

    /**
     * The name comes from the URL alone, with no content disposition or MIME type. The folder is
     * the URL's hashCode in hex; a hashCode of -1 gives folder "ffffffff".
     */
    private File createCacheFile(String url) {
        Logger.i(TAG, "createCacheFile() called with: url = [" + url + "]");
        String localFilename = URLUtil.guessFileName(url, null, null);
        Logger.i(TAG, "createCacheFile() called with: localFilename = [" + localFilename + "]");
        File folder = new File(context.getCacheDir(), Integer.toHexString(url.hashCode()));
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return new File(folder, localFilename);
    }

    /**
     * Reports the file field, which onPostExecute has just set to this task's file.
     */
    private void fileDownloadSuccess() {
        Logger.i(TAG, "fileDownloadSuccess callback = " + callback);
        if (null != callback) {
            callback.downloadSuccess(file);
        }
        mDownloadTask = null;
    }

    private void fileDownloadError(String errorStr) {
        Logger.i(TAG, "fileDownloadError callback = " + callback);
        if (null != callback) {
            callback.downloadError(errorStr);
        }
        mDownloadTask = null;
    }


    /**
     * downloadSuccess runs either inside loadFile or on the main thread. updateDownloadProgress
     * gets one percent value per call. downloadError gets either the HTTP status text or an
     * exception's toString.
     */
    public interface Callback {
        void downloadSuccess(File file);

        void updateDownloadProgress(Integer[] values);


        void downloadError(String error);
    }

    // 下载用异步任务
    private static class DownloadTask extends AsyncTask<String, Integer, String> {


        private WeakReference<ContentFileProvide> provideWeakReference;

        /**
         * Set by loadFile before execution; it is both the write target and what gets deleted on
         * error.
         */
        private File file;

        DownloadTask(ContentFileProvide provide) {
            this.provideWeakReference = new WeakReference<>(provide);
        }

        @Override
        protected String doInBackground(String... sUrl) {
            ContentFileProvide provide = provideWeakReference.get();
            if (provide == null) {
                return null;
            }

            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                // Each limit is 15000 ms, applied to the connect and to each read.
                connection.setConnectTimeout(15 * 1000);
                connection.setReadTimeout(15 * 1000);
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();
                // Writes to the file this task was started for.
                output = new FileOutputStream(file);

                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // allow canceling
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) { // only if total length is known
                        // The product is computed as a long, so large files do not overflow:
                        // 1,500,000 of 3,000,000 bytes gives 50. Progress is published before the
                        // chunk is written.
                        publishProgress((int) (total * 100 / fileLength));
                    }
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Any failure becomes the result string, which sends onPostExecute down the error
                // path.
                return e.toString();
            } finally {
                // Output is closed before input, and IOException from closing is ignored.
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException e) {
                }

                if (connection != null) {
                    connection.disconnect();
                }
            }
            // A null result means success to onPostExecute.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (null != values) {
                ContentFileProvide provide = provideWeakReference.get();
                if (provide != null) {
                    if (provide.callback != null) {
                        provide.callback.updateDownloadProgress(values);
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {

            ContentFileProvide provide = provideWeakReference.get();
            Logger.i(TAG, "onPostExecute = " + result);
            if (provide == null) {
                Logger.i(TAG, "onPostExecute provide = null");
                return;
            }

            if (result != null) {
                // The file is deleted so a later loadFile does not take a partial file as cached.
                // If no file was created, for example after a non-200 reply, delete fails and this
                // is only logged.
                boolean isDelete = file.delete();
                if (!isDelete) {
                    Logger.i(TAG,"删除异常下载的文件失败");
                }
                provide.fileDownloadError(result);
            } else {
                provide.file = file;
                provide.fileDownloadSuccess();
            }
        }
    }
}
