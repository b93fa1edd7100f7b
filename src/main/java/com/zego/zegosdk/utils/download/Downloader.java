/*
 * Downloads a URL to a file on disk with OkHttp and reports the outcome through a
 * DownloadFileListener. startOkHttpDownload queues the request and returns at once. OkHttp then
 * calls back on its own worker thread, where the body is streamed into filePath/fileName. Every
 * listener call is posted through a Handler bound to the main looper, so the listener runs on the
 * UI thread. Callers reach the single shared instance through getInstance.
 */
package com.zego.zegosdk.utils.download;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zego.zegosdk.Logger.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class Downloader {

    private static final String TAG = "Downloader";

    /**
     * Bound to the main looper; each listener callback is posted here so progress, success and
     * failure reach the caller on the UI thread rather than on OkHttp's thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private Downloader(){}

    /**
     * The Holder class is initialized by the JVM on the first call, so the instance is created
     * lazily and only once.
     */
    public static Downloader getInstance() {
        return Holder.INSTANCE;
    }

    public void startOkHttpDownload (final String url, final String filePath, final String fileName, final DownloadFileListener listener) {
        Logger.i(TAG, "startOkHttpDownload() ");
        Request request = new Request.Builder().url(url).build();
        // A new client is built on every call, with 60-second connect and read timeouts; the read
        // timeout limits each wait for data, not the whole download.
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
        // enqueue returns at once; either onFailure or onResponse then runs on an OkHttp worker
        // thread.
        mOkHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {
                Logger.i(TAG, "onFailure() " + e.toString());
                onDownloadFailed(listener);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                Logger.i(TAG, "onResponse() response code = " + response.code());

                // Check if response is success
                if (response.isSuccessful() == false) {
                    // Closing the response releases the connection before failure is reported.
                    response.close();
                    onDownloadFailed(listener);
                    return;
                }

                InputStream is = null;
                byte[] buf = new byte[4096];
                int len = 0;
                OutputStream fos = null;

                // Get the response body
                ResponseBody body = response.body();
                if (body == null) {
                    Logger.i(TAG, "onResponse() body == null");
                    onDownloadFailed(listener);
                    return;
                }

                // If the file is missing, its parent folders are made first; an existing file is
                // kept here and later truncated by FileOutputStream, so its old content is
                // replaced.
                File downFile = new File(filePath, fileName);
                if (downFile.exists() == false) {
                    File file = new File(filePath);
                    file.mkdirs();
                    try {
                        downFile.createNewFile();
                    } catch (IOException e) {
                        Logger.i(TAG, "onResponse() createNewFile IOException " + e.toString());
                        body.close();
                        onDownloadFailed(listener);
                        return;
                    }
                }
                Logger.i(TAG, "onResponse() downFile.exists()? " + downFile.exists());

                long pre = System.currentTimeMillis();
                // contentLength is -1 when the server sends no length; total then stays
                // non-positive and no progress updates are posted.
                long total = body.contentLength();
                long current = 0;
                try {
                    is = body.byteStream();
                    is = new BufferedInputStream(is);
                    fos = new FileOutputStream(downFile);
                    fos = new BufferedOutputStream(fos);
                    Logger.i(TAG, "onResponse() total = " + total);

                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        current += len;
                        final long finalCurrent = current;
                        final long finalTotal = total;

                        // Progress is posted at most once per 200 ms. Example: 512000 of 1024000
                        // bytes gives 0.5 * 100 = 50, delivered as a single Integer vararg.
                        if (total > 0 && System.currentTimeMillis() - pre > 200) {
                            Logger.i(TAG, "onResponse() len = " + len + ", current = " + current);
                            pre = System.currentTimeMillis();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onProgressUpdate((int)(((float) finalCurrent/finalTotal) * 100));
                                }
                            });
                        }
                    }
                    Logger.i(TAG, "onResponse() len = " + len + ", current = " + current);
                    // Flushing first writes the buffered tail to the file before success is
                    // announced; the success post runs after any progress posts already queued on
                    // the same Handler.
                    fos.flush();

                    final File finalDownFile = downFile;

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.downloadSuccess(Uri.fromFile(finalDownFile));
                        }
                    });

                } catch (IOException e) {
                    Logger.i(TAG, "onFailure() IOException " + e.toString());
                    onDownloadFailed(listener);
                } finally {
                    // Closing the body stream here ends the response; close errors are only logged
                    // because the outcome was already reported.
                    try {
                        if (is != null)
                            is.close();
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                        Logger.i(TAG, "onResponse() finally IOException e " + e.toString());
                    }

                    Logger.i(TAG, "onResponse() finally current = " + current);
                }
            }
        });
    }

    /**
     * Every failure path uses this, so the listener only ever receives ERROR_DOWNLOAD, on the main
     * thread.
     */
    private void onDownloadFailed(DownloadFileListener listener){
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.downloadFailed(DownloadFileListener.ERROR_DOWNLOAD);
            }
        });
    }

    private static final class Holder {
        private static final Downloader INSTANCE = new Downloader();
    }
}
