/*
 * Turns a document URL into a local file under the app cache directory and reports the result
 * through a Callback. loadFile derives a cache path from the URL. If that file already exists,
 * loadFile calls loadSuccess at once on the caller's thread. Otherwise it starts a DownloadTask
 * that streams the URL into the file in the background and publishes percentage progress. When the
 * task ends it either passes the file to loadSuccess, or deletes the file and calls loadError with
 * a message. The task holds the provider only weakly, so no callback is made once the provider has
 * been garbage collected.
 */
package com.zego.documentplugin.content_panel;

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
import java.util.concurrent.Executors;

/**
 * @brief 用于兼容插入文档一般在本地有缓存的情况，直接加载文档
 */
public class ContentFileProvide {

    /**
     * Receives success, error and progress; the download result methods skip it when it is null.
     */
    private Callback callback;
    private Context context;
    /**
     * Target of the current download; loadFile sets it just before the task copies it.
     */
    private File file;
    /**
     * Set when a download starts and cleared after its success or error callback.
     */
    private DownloadTask mDownloadTask;
    private final static String TAG = "ContentFileProvide";

    /**
     * Creates the cache directory if it is missing, so the per-URL folders can be made under it.
     */
    ContentFileProvide(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;

        File fileFolder = new File(context.getCacheDir().getAbsolutePath());
        Logger.printLog(TAG, "ContentFileProvide() fileFolder = " + context.getCacheDir().getAbsolutePath());
        if (!fileFolder.exists()) {
            fileFolder.mkdirs();
        }
    }

    /**
     * 加载文件
     *
     * @param url 文件链接
     */
    public void loadFile(String url) {
        Logger.printLog(TAG, "loadFile() called with: url = [" + url + "]");
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // The cache file keeps the guessed file name inside a folder keyed by the URL, so
        // different URLs with the same name keep separate files.
        File cacheFile = createCacheFile(url);

        if (cacheFile.exists()) {
            callback.loadSuccess(cacheFile);
        } else {
            // The task keeps its own copy of this file, which it writes and deletes on error.
            file = cacheFile;

            mDownloadTask = new DownloadTask(ContentFileProvide.this);
            // Downloads run on the shared AsyncTask thread pool.
            mDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        }
    }

    /**
     * Maps a URL to cacheDir/<hex of url.hashCode()>/<guessed name> and creates the folder if
     * needed; for example, a URL whose hash is 255 lands in folder ff. Only the folder is created
     * here; the file itself appears once a download writes it.
     */
    private File createCacheFile(String url) {
        Logger.printLog(TAG, "createCacheFile() called with: url = [" + url + "]");
        String localFilename = URLUtil.guessFileName(url, null, null);
        Logger.printLog(TAG, "createCacheFile() called with: localFilename = [" + localFilename + "]");
        File folder = new File(context.getCacheDir(), Integer.toHexString(url.hashCode()));
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File cacheFile = new File(folder, localFilename);
        return cacheFile;
    }


    private static class DownloadTask extends AsyncTask<String, Integer, String> {


        /**
         * Weak, so a running download does not keep the provider alive.
         */
        private WeakReference<ContentFileProvide> provideWeakReference;
        private final File file;

        DownloadTask(ContentFileProvide provide) {

            provideWeakReference = new WeakReference<>(provide);
            file = provide.file;
        }

        @Override
        protected String doInBackground(String... sUrl) {
            // If the provider is already gone, nothing is downloaded and null is returned.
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
                // Connecting and reading each give up after 15 seconds; the timeout exception is
                // caught below and its text is returned as the error.
                connection.setConnectTimeout(15 * 1000);
                connection.setReadTimeout(15 * 1000);
                connection.connect();

                // 这里要检查一下HTTP的响应码,只有这个码是200时,才是正常的返回
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                // 文件总大小
                int fileLength = connection.getContentLength();

                input = connection.getInputStream();

                // 下载的文件保存为本地缓存文件
                output = new FileOutputStream(file);
                byte data[] = new byte[4096];

                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // 下载过程中取消操作,不需要回调
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }

                    total += count;

                    // getContentLength returns -1 when the server sends no length, and then no
                    // progress is published. Otherwise, 2048 of 8192 bytes gives 2048 * 100 / 8192
                    // = 25. total is a long, so total * 100 does not overflow for large files.
                    if (fileLength > 0) {
                        publishProgress((int) (total * 100 / fileLength));
                    }
                    output.write(data, 0, count);
                }
            } catch (Exception e) {

                // 下载出错,返回错误信息
                return e.toString();

            } finally {

                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }

                } catch (IOException ignored) {
                }

                if (connection != null) {
                    connection.disconnect();
                }
            }
            // Null tells onPostExecute the download succeeded; any non-null string is an error
            // message.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            if (values == null) {
                return;
            }

            // Progress is dropped when the provider or its callback is gone.
            ContentFileProvide provide = provideWeakReference.get();
            if (provide != null && provide.callback != null) {
                provide.callback.updateProgress(values);
            }

        }

        @Override
        protected void onPostExecute(String s) {

            // 加载文件出错
            ContentFileProvide provide = provideWeakReference.get();
            Logger.printLog(TAG, "onPostExecute = " + s);

            if (provide == null) {

                Logger.printLog(TAG, "onPostExecute provide = null");
                return;
            }

            // Removes the partial or empty file so that the exists() check in a later loadFile
            // does not treat it as a cached copy.
            if (s != null) {
                // 删除异常下载的文件
                if (!file.delete()) {

                    Logger.printLog(TAG, "删除异常下载的文件失败");
                }
                provide.fileDownloadError(s);
            } else {

                provide.file = file;
                provide.fileDownloadSuccess();
            }
        }

    }

    /**
     * 文件下载成功
     */
    private void fileDownloadSuccess() {
        Logger.printLog(TAG, "fileDownloadSuccess callback = " + callback);
        if (callback != null) {
            callback.loadSuccess(file);
        }

        mDownloadTask = null;
    }

    /**
     * 文件下载出错
     */
    private void fileDownloadError(String msg) {

        Logger.printLog(TAG, "fileDownloadError callback = " + callback);
        if (callback != null) {
            callback.loadError(msg);
        }

        mDownloadTask = null;
    }

    public interface Callback {
        void loadSuccess(File pdfFile);

        void loadError(String msg);


        void updateProgress(Integer[] progress);

    }
}
